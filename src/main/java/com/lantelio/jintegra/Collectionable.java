package com.lantelio.jintegra;

import java.util.Enumeration;

/**
 * A handler that shows a kind of Java collection to COM clients as a
 * Visual Basic collection.
 */
public interface Collectionable {
    /**
     * The other methods may assume a target that this handler accepted, as they take no target of
     * their own.
     */
    boolean canHandle(Object target);

    Object item(Object index) throws AutomationException;

    /**
     * The arguments follow Visual Basic's Collection.Add: the item, then its key, then the item it
     * goes before or after.
     */
    void add(Object object, Object key, Object before, Object after) throws AutomationException;

    int count() throws AutomationException;

    Enumeration _NewEnum() throws AutomationException;

    void remove(Object elementOrIndex) throws AutomationException;
}
