package com.lantelio.jintegra;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Vector;

/**
* A Collection implementation which works against Java Vectors.
*/
public class JavaUtilVectorCollector implements Collectionable {

    // Vector to operate on
    Vector vector;

    /**
    * Method: Item()
    * Returns a specific element in a collection.
    */
    public Object item(Object index) throws AutomationException {
        // collection indexes start at 1, java.util.Vector indexes at 0
        if (index != null) {
            if (index.getClass().isArray()) {
                index = Array.get(index, 0);
            }
        }
        if (index != null && index instanceof Number) {
            Object obj = vector.elementAt(((Number) index).intValue() - 1);
            if (obj != null) {
                return obj;
            }
            else {
                throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH);
            }
        }
        else {
            throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH);
        }
    }

    /**
    * Method: Add()
    * Adds an element to a collection.
    */
    public void add(Object object, Object key, Object before, Object after) throws AutomationException {
        Log.log(Log.LEVEL_DEBUG, decodeString("")+key);
        // java.util.Vector does not support keys so fail
        if (key != null) {
            throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.KEY_CANNOT_BE_SPECIFIED);
        }
        // to insert before a specified element
        if (before != null) {
            if (after != null) {
                throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED);
            }
            // find out which item to add before
            int index = -1;
            if (before instanceof Number) {
                index = ((Number) before).intValue() - 1;
            }
            else {
                // otherwise use the object itself
                index = vector.indexOf(before);
                if (index == -1) {
                    throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.BEFORE_OBJECT_NOT_FOUND);
                }
            }
            vector.insertElementAt(object, index);
        }
        // to insert after a specified element
        else if (after != null) {
            if (before != null) {
                throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED);
            }
            // find out which item to add after
            int index = -1;
            if (after instanceof Number) {
                index = ((Number) after).intValue() - 1;
            }
            else {
                // otherwise use the object itself
                index = vector.indexOf(after);
                if (index == -1) {
                    throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.AFTER_OBJECT_NOT_FOUND);
                }
            }
            vector.insertElementAt(object, index + 1);
        }
        // inserting at end on list
        else {
            vector.addElement(object);
        }
    }

    /**
    * Method: Count()
    * Returns the number of items in the collection.
    */
    public int count() throws AutomationException {
        return vector.size();
    }

    /**
    * Method: _NewEnum()
    * Returns an enumeration of the collection.
    */
    public Enumeration _NewEnum() throws AutomationException {
        return new EnumerationWrapper(vector.elements());
    }

    /**
    * Method: Remove()
    * Remove an item from the collection.
    */
    public void remove(Object index) throws AutomationException {
        if (index != null) {
            if (index instanceof Number) {
                vector.removeElementAt(((Number) index).intValue() - 1);
            }
            else {
                if (!vector.removeElement(index)) {
                    throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.OBJECT_NOT_FOUND);
                }
            }
        }
        else {
            throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH);
        }
    }

    /**
    * Determine whether the receiver can provide a Collection-like implementation class
    * for a given object.
    *
    * @param test The object to test.
    * @return true if this receiver can produce an implementation of Collection, false if not.
    */
    public boolean canHandle(Object test) {
        if (test instanceof Vector) {
            vector = (Vector) test;
            return true;
        }
        else {
            return false;
        }
    }

    private static String decodeString(String s) {
        char [] cs = s.toCharArray(); int n = cs.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 89;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 62;
                break;
            case 3:
                key = 107;
                break;
            default:
                key = 126;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
