package com.lantelio.jintegra;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The COM side of a Java object: names to DISPIDs and IDispatch calls by
 * reflection, calls through interface descriptions, the lookup of the
 * add- and remove-listener methods behind a connection point, and the
 * expiry of references.
 */
class ObjectProxy {
    /** Milliseconds an export with only its own reference left lives on; 0 for none. */
    static long referenceTimeout = RuntimeSettings.getReferenceTimeout();

    /**
     * Bit flags that may arrive combined in invkind, so a get and a method call can be asked for
     * at once.
     */
    static final int DISPATCH_METHOD = 1;
    static final int DISPATCH_PROPERTYGET = 2;
    static final int DISPATCH_PROPERTYPUT = 4;
    static final int DISPATCH_PROPERTYPUTREF = 8;

    Object target;
    Object context;
    /** When the object expires: 0 not on the expiry list, -1 never again. */
    long countZeroTime;
    /** The DispatchRegistry of each event IID that a client asked a connection point for. */
    Hashtable eventRegistries = new Hashtable();
    /** Objects that answer for the target on an interface (by IID). */
    private Hashtable intermediaries = new Hashtable();
    /** Upper-case member names; a member's DISPID is its index plus one. */
    private Vector memberNames;
    private Object listener;

    ObjectProxy(Object target, Object context) {
        this.target = target;
        this.context = context;
    }

    Object getOwner() {
        return context;
    }

    Object getThreadContext() {
        return context;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /** Drops the reference the proxy holds for itself once its timeout has passed. */
    void expire() {
        releaseReference();
    }

    void releaseReference() {
    }

    void addIntermediary(Uuid iid, Object intermediary) {
        intermediaries.put(iid, intermediary);
    }

    /**
     * Loads the description of interface iid, if it is not loaded yet: the class
     * named after the IID (its dashes as underscores) in the target's package
     * registers it when it initialises.
     */
    void loadInterface(Uuid iid) {
        // Nothing to do when the description is already registered, or when there is no target to
        // take the package from.
        if (InterfaceDesc.forIid(iid) != null || target == null)
            return;
        String name = target.getClass().getName();
        // The package with its trailing dot, or empty for the default package: "a.b.C" gives
        // "a.b.".
        String pkg = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.') + 1);
        try {
            // Initialising the class (true) is what registers the description. A missing class is
            // only logged, and forIid then stays null.
            Class.forName(pkg + iid.toString().replace('-', '_'), true, target.getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.log(Log.LEVEL_DEBUG, iid + " " + e);
        }
    }

    /** Calls member opnum of an interface description on the target (or on its intermediary). */
    Object invokeMember(InterfaceDesc desc, int opnum, Object[] args) throws AutomationException {
        // An intermediary registered for this IID answers instead of the target.
        Object on = intermediaries.get(desc.iid);
        if (on == null)
            on = target;
        MemberDesc member = desc.getMember(opnum);
        try {
            Method method = member.method;
            // Without a bound Method, the member is found by name and parameter types on the
            // object actually called, which may be an intermediary.
            if (method == null)
                method = on.getClass().getMethod(member.name, member.paramTypes);
            return method.invoke(on, args);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the member itself go to fromThrowable. Lookup, access and
            // argument failures become a generic error that names the member.
            throw AutomationException.fromThrowable(e);
        } catch (Exception e) {
            throw new AutomationException(2147614723L, member.name, e.toString());
        }
    }

    /**
     * Built once per proxy in getMethods order, which Java does not specify, so DISPIDs hold only
     * for this proxy. Names clash without regard to case: getName, setName and name all share the
     * DISPID of "NAME".
     */
    private synchronized Vector memberNames() {
        if (memberNames == null) {
            memberNames = new Vector();
            Method[] methods = target.getClass().getMethods();
            for (int i = 0; i < methods.length; i++) {
                String name = methods[i].getName();
                addName(name);
                // A prefix is stripped only when something follows it. Any name starting with
                // "get", "set" or "is" counts: "getter" also adds "TER" and "issue" adds "SUE".
                if (name.length() > 3 && (name.startsWith("get") || name.startsWith("set")))
                    addName(name.substring(3));
                else if (name.length() > 2 && name.startsWith("is"))
                    addName(name.substring(2));
            }
        }
        return memberNames;
    }

    private void addName(String name) {
        name = name.toUpperCase();
        if (!memberNames.contains(name))
            memberNames.addElement(name);
    }

    /** The DISPID of a member named in upper case, or -1. */
    int getIdOfName(String name) {
        int index = memberNames().indexOf(name.toUpperCase());
        // DISPIDs start at 1, so index 0 gives 1.
        return index < 0 ? -1 : index + 1;
    }

    /**
     * Calls a member by DISPID with IDispatch's invoke kind: a method of that name,
     * a getter (get or is) or a setter (set) of that property, whose parameter count
     * is the argument count and whose parameters take the arguments. DISPID_NEWENUM (-4)
     * on a collection answers its enumerator (For Each).
     */
    Variant performIDispatchInvoke(int dispid, long invkind, Variant[] args) throws java.io.IOException {
        // When toVariant gives null, -4 falls through and fails the range check below.
        Variant newEnum = dispid == -4 ? _CollectionProxy.toVariant(target) : null;
        if (newEnum != null)
            return newEnum;
        Vector names = memberNames();
        if (dispid < 1 || dispid > names.size())
            throw new AutomationException(2147614723L);
        String name = (String) names.elementAt(dispid - 1);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            values[i] = args[i] == null ? null : args[i].getVARIANT();

        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String n = m.getName().toUpperCase();
            // A put or putref both look for set methods. The first method in getMethods order that
            // matches name, kind and argument count, and whose arguments convert, is the one
            // called.
            boolean matches = ((invkind & DISPATCH_METHOD) != 0 && n.equals(name))
                || ((invkind & DISPATCH_PROPERTYGET) != 0 && (n.equals("GET" + name) || n.equals("IS" + name)))
                || ((invkind & (DISPATCH_PROPERTYPUT | DISPATCH_PROPERTYPUTREF)) != 0 && n.equals("SET" + name));
            if (!matches || m.getParameterTypes().length != values.length)
                continue;
            Object[] converted = Variant.convertArguments(values, m.getParameterTypes());
            // Null means the arguments do not fit these parameter types; another overload may
            // still fit.
            if (converted == null)
                continue;
            try {
                // Invoking a public method through a class that is not public throws
                // IllegalAccessException, so the method's public declaration is used when there is
                // one.
                Method callable = publicMethod(target.getClass(), m);
                Object result = (callable == null ? m : callable).invoke(target, converted);
                // Void methods give null; any other result is wrapped as a VT_VARIANT named after
                // the member.
                return m.getReturnType() == Void.TYPE ? null : new Variant(name, Variant.VT_VARIANT, result);
            } catch (InvocationTargetException e) {
                throw AutomationException.fromThrowable(e);
            } catch (IllegalAccessException e) {
                throw AutomationException.fromThrowable(e);
            }
        }
        throw new AutomationException(2147614723L);
    }

    /**
     * m as a public class or interface among c and its supertypes declares it, or null: a method
     * of a class that is not public (an iterator, a collection view) is called through it.
     */
    private static Method publicMethod(Class c, Method m) {
        // Reached past the top of a class or interface hierarchy.
        if (c == null)
            return null;
        try {
            Method found = c.getMethod(m.getName(), m.getParameterTypes());
            // getMethod also finds inherited members, so it is the declaring class that must be
            // public. Interfaces are tried before the superclass.
            if (Modifier.isPublic(found.getDeclaringClass().getModifiers()))
                return found;
        } catch (NoSuchMethodException e) {
        }
        Class[] interfaces = c.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Method found = publicMethod(interfaces[i], m);
            if (found != null)
                return found;
        }
        return publicMethod(c.getSuperclass(), m);
    }

    /**
     * The name of the target's public add-listener method whose listener type is the
     * Java interface of the event IID, or null.
     */
    String getEventMethodName(Uuid eventIid) {
        loadInterface(eventIid);
        InterfaceDesc desc = InterfaceDesc.forIid(eventIid);
        if (desc == null || target == null)
            return null;
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            // The first match in getMethods order wins when several add methods accept the event
            // class.
            if (methods[i].getName().startsWith("add") && types.length == 1
                && types[0].isAssignableFrom(desc.targetClass))
                return methods[i].getName();
        }
        return null;
    }

    /**
     * The class that wraps a COM sink as the listener of the add-listener method:
     * its parameter type if that is a class, or null when it is an interface (the
     * wrapper is then found by the interface's name).
     */
    Class findEventInterface(String addMethodName) {
        Method add = findEventMethod(addMethodName, null);
        if (add == null)
            return null;
        Class type = add.getParameterTypes()[0];
        return type.isInterface() ? null : type;
    }

    Class[] parameterTypesFor(Class listenerClass) {
        // Null stays null, which findEventMethod takes as any parameter type.
        return listenerClass == null ? null : new Class[] { listenerClass };
    }

    /** The target's public one-parameter method of that name that takes the types given (any if null). */
    Method findEventMethod(String name, Class[] types) {
        if (name == null || target == null)
            return null;
        Method[] methods = target.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] p = methods[i].getParameterTypes();
            // Static methods are skipped, and the parameter must accept types[0] when types is
            // given.
            if (methods[i].getName().equals(name) && p.length == 1
                && !Modifier.isStatic(methods[i].getModifiers())
                && (types == null || p[0].isAssignableFrom(types[0])))
                return methods[i];
        }
        return null;
    }

    /** The remove-listener method that matches an add-listener method. */
    Method findRemoveListenerMethod(Method addMethod) {
        if (addMethod == null)
            return null;
        // addFooListener gives removeFooListener, which must take the add method's parameter type.
        return findEventMethod("remove" + addMethod.getName().substring(3), addMethod.getParameterTypes());
    }
}
