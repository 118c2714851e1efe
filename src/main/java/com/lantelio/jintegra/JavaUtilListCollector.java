package com.lantelio.jintegra;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.List;

/**
* A Collection implementation which works against Java Lists.
*/
public class JavaUtilListCollector implements Collectionable {

    // List to operate on
    List list;

    /**
    * Constructor.
    */
    JavaUtilListCollector() throws ClassNotFoundException {
        // fails with ClassNotFoundException if the required class is missing
        Class.forName(decodeString(""));
    }

    /**
    * Method: Item()
    * Returns a specific element in a collection.
    */
    public Object item(Object index) throws AutomationException {

        // collection indexes start at 1, java.util.List indexes at 0
        if (index != null) {
            if (index.getClass().isArray()) {
                index = Array.get(index, 0);
            }
        }
        if (index != null && index instanceof Number) {
            Object obj = list.get(((Number) index).intValue() - 1);
            if (obj != null) {
                return obj;
            }
            else {
                throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH);
            }
        }
        else {
            // log the non-numeric parameter before failing
            Log.info(Messages.translate(Messages.PARAMETER_NOT_A_NUMBER, index));
            throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH);
        }
    }

    /**
    * Method: Add()
    * Adds an element to a collection.
    */
    public void add(Object object, Object key, Object before, Object after) throws AutomationException {
        // java.util.List does not support keys so fail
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
                index = list.indexOf(before);
                if (index == -1) {
                    throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.BEFORE_OBJECT_NOT_FOUND);
                }
            }
            list.add(index, object);
        }
        // to insert after a specified element
        else if (after != null) {
            if (before != null) {
                throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED);
            }
            // find out which item to add after
            int index = -1;
            if (after instanceof Number) {
                index = ((Number) after).intValue();
            }
            else {
                // otherwise use the object itself
                index = list.indexOf(after);
                if (index == -1) {
                    throw new AutomationException(AutomationException.DISP_E_TYPEMISMATCH, Messages.AFTER_OBJECT_NOT_FOUND);
                }
                // insert after the found element
                index += 1;
            }
            list.add(index, object);
        }
        // inserting at end on list
        else {
            list.add(object);
        }
    }

    /**
    * Method: Count()
    * Returns the number of items in the collection.
    */
    public int count() throws AutomationException {
        return list.size();
    }

    /**
    * Method: _NewEnum()
    * Returns an enumeration of the collection.
    */
    public Enumeration _NewEnum() throws AutomationException {
        return new EnumerationWrapper(new ListIteratorWrapper(list.listIterator()));
    }

    /**
    * Method: Remove()
    * Remove an item from the collection.
    */
    public void remove(Object elOrIndex) throws AutomationException {
        if (elOrIndex != null) {
            if (elOrIndex instanceof Number) {
                // collection indexes start at 1, java.util.List indexes at 0
                list.remove(((Number) elOrIndex).intValue() - 1);
            }
            else {
                if (!list.remove(elOrIndex)) {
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
        if (test instanceof List) {
            list = (List) test;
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
                key = 3;
                break;
            case 1:
                key = 69;
                break;
            case 2:
                key = 115;
                break;
            case 3:
                key = 46;
                break;
            default:
                key = 78;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
