package com.lantelio.spi;

import java.lang.reflect.Modifier;

/**
 * Hands out the service implementations.
 */
public class Manager {

    /**
     * Returns a new instance of whichever of the two classes is a concrete implementation of the other,
     * or null when there is none.
     */
    public static Object get(Class first, Class second) {
        // Trying second as the implementation of first, then the reverse, lets callers pass the
        // pair in either order.
        Object service = create(second, first);
        return service != null ? service : create(first, second);
    }

    private static Object create(Class implementation, Class service) {
        if (implementation == null || service == null || !service.isAssignableFrom(implementation)
                || implementation.isInterface() || Modifier.isAbstract(implementation.getModifiers())) {
            return null;
        }
        try {
            return implementation.getDeclaredConstructor().newInstance();
        }
        catch (Exception e) {
            // A missing or inaccessible no-argument constructor, or one that throws, gives null,
            // just as a missing implementation does.
            return null;
        }
    }
}
