/*
 * Gives reflective access to the current thread's context class loader. The static initializer
 * looks up a getter and a setter by name once and caches them in two private static fields. The
 * public methods then call those cached methods on Thread.currentThread(). Lookup or invocation
 * failures are swallowed rather than thrown, so callers should check isContextLoaderAvailable() or
 * treat a null result as "unknown".
 */
package com.lantelio.java2com;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ContextClassLoaderAccess {
    private static Method getContextClassLoaderMethod;
    private static Method setContextClassLoaderMethod;

    /**
     * Filled lazily by the ternaries in the static block, so the first expression loads the class
     * and later ones reuse it; classLoaderClass below works the same way.
     */
    static Class threadClass;

    static Class classLoaderClass;

    // Looked up reflectively; both methods stay null when unavailable
    static {
        try {
            // The getter is assigned before the setter is looked up, so an exception at that later
            // step leaves the getter set and the setter null.
            getContextClassLoaderMethod = (threadClass != null ? threadClass : (threadClass = loadClass(decode("")))).getMethod(decode(""));
            Class[] classLoaderParameterTypes = { classLoaderClass != null ? classLoaderClass : (classLoaderClass = loadClass(decode(""))) };
            setContextClassLoaderMethod = (threadClass != null ? threadClass : (threadClass = loadClass(decode("")))).getMethod(decode(""), classLoaderParameterTypes);
        }
        catch (Exception ex) {}
    }

    /**
     * Does nothing when the setter was not found, and ignores access or invocation failures, so
     * the caller gets no sign that the loader was not changed.
     */
    public static void setContextClassLoader(ClassLoader loader) {
        if (setContextClassLoaderMethod == null)
            return;
        try {
            Thread thread = Thread.currentThread();
            setContextClassLoaderMethod.invoke(thread, loader);
        }
        catch (IllegalAccessException ex) {
        }
        catch (InvocationTargetException ex) {
        }
    }

    /**
     * Returns null in three separate cases: the getter is missing, access is denied, or the
     * invoked method threw. A thread whose loader really is null looks the same.
     */
    public static ClassLoader getContextClassLoader() {
        if (getContextClassLoaderMethod == null)
            return null;
        Thread thread;
        try {
            thread = Thread.currentThread();
            return (ClassLoader) getContextClassLoaderMethod.invoke(thread);
        }
        catch (IllegalAccessException ex) {
            return null;
        }
        catch (InvocationTargetException ex) {
            return null;
        }
    }

    public static boolean isContextLoaderAvailable() {
        // Requires both lookups to have succeeded, while each accessor checks only its own method.
        return getContextClassLoaderMethod != null && setContextClassLoaderMethod != null;
    }

    /**
     * NoClassDefFoundError is an Error, not an Exception, so the static block's catch clause does
     * not absorb it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Strings are stored XOR-ed with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on position mod 5; for example, index 7 gives 7 % 5 = 2 and key 36.
            // Positions 3 and 4 share 106, and because XOR undoes itself the same routine encodes
            // as well as decodes.
            switch (i % 5) {
                case 0: key = 24; break;
                case 1: key = 12; break;
                case 2: key = 36; break;
                case 3: key = 106; break;
                default: key = 106; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
    
}
