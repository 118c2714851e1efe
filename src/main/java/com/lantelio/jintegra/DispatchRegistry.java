package com.lantelio.jintegra;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

final class DispatchRegistry {
   static long nextId = 1;
   Object target;
   Method registerMethod;
   Method releaseMethod;
   Uuid uuid;
   Object context;
   Constructor dispatchConstructor;
   /**
    * Maps non-zero Long ID numbers onto Dispatch proxy
    * objects.
    */
   Hashtable dispatches = new Hashtable();
   /**
    * Maps client keys (Objects) onto Enumeration objects.
    */
   Hashtable enumerations = new Hashtable();
   static Class proxyClass;

   Object getContext() {
      return context;
   }
   
   Uuid getUuid() {
      return uuid;
   }
   
   DispatchRegistry(Object target, Method registerMethod,
   Method releaseMethod, Class dispatchClass, Object context, Uuid uuid)
   throws NoSuchMethodException {
      this.target = target;
      this.registerMethod = registerMethod;
      this.releaseMethod = releaseMethod;
      this.context = context;
      this.uuid = uuid;
      dispatchConstructor =
       dispatchClass.getConstructor(proxyClass == null
        ? (proxyClass = loadClass(decode("")))
        : proxyClass);
   }
   
   DispatchRegistry(Object target, Method registerMethod,
   Method releaseMethod, String dispatchClassBaseName, Object context, Uuid uuid)
   throws ClassNotFoundException, NoSuchMethodException {
      this(target, registerMethod, releaseMethod,
       Class.forName(dispatchClassBaseName + decode("")),
       context, uuid);
   }
   
   long registerObject(StdObjRef interfacePtr)
   throws InstantiationException, IllegalAccessException,
   InvocationTargetException {
      // Create the dispatch proxy object:
      Object args[] = new Object[1];
      args[0] = interfacePtr;
      Dispatch dispatch = (Dispatch) dispatchConstructor.newInstance(args);
      try {
         dispatch.queryInterface();
         if (dispatch.getObjRef() != interfacePtr) {
            Cleaner.release(interfacePtr);
         }
      } catch (IOException e) {
         // Ignore errors.
      }
      args[0] = dispatch;
      Log.log(Log.LEVEL_DEBUG, decode("") + registerMethod);
      registerMethod.invoke(target, args);
      long id = nextId++;
      dispatches.put(new Long(id), dispatch);
      Log.debug(decode("") + id
       + decode("") + dispatches);
      return id;
   }
   
   /**
    * Unregisters an object, passes it to the release method
    * and releases it.
    *
    * @param id     ID of the object as returned by {@link #registerObject}.
    *
    * @return    The dispatch object that was released.
    */
   Dispatch releaseObject(long id)
   throws IllegalAccessException, InvocationTargetException {
      Dispatch dispatch = (Dispatch) dispatches.remove(new Long(id));
      Log.debug(decode("") + id
       + decode("") + dispatches);
      Object args[] = new Object[1];
      args[0] = dispatch;
      releaseMethod.invoke(target, args);
      Cleaner.release(dispatch);
      return dispatch;
   }
   
   /**
    * Fills the arrays with the next batch of registered IDs
    * and their object references for a client enumeration.
    *
    * @param context     Client key for the enumeration being examined.
    *
    * @return    The number of entries filled.
    */
   int enumerateRefs(Object context, long ids[], StdObjRef refs[])
   throws IOException {
      int flag = Dispatch.controlFlag;
      Enumeration e = (Enumeration) enumerations.get(context);
      Log.log(Log.LEVEL_DEBUG, decode("") + context
       + decode("") + e);
      dispatches.size();
      if (e == null) {
         e = dispatches.keys();
         enumerations.put(context, e);
      }
      boolean doAgain = flag == 0;
      for (int i = 0; ; /* nada */) {
         int haveMore;
         if (doAgain) {
            if (i < ids.length) {
               doAgain = false;
               continue;
            }
            Log.log(Log.LEVEL_DEBUG, decode("") + context
             + decode("") + ids.length + decode(""));
            haveMore = ids.length;
            if (flag == 0) {
               return haveMore;
            }
         } else {
            haveMore = e.hasMoreElements() ? 1 : 0;
         }
         if (haveMore == 0) {
            Log.log(Log.LEVEL_DEBUG, decode("") + context
             + decode("") + i + decode(""));
            return i;
         }
         Long id = (Long) e.nextElement();
         ids[i] = id.longValue();
         refs[i] = ((Dispatch) dispatches.get(id)).getObjRef();
         i++;
         doAgain = true;
      }
   }
   
   /**
    * Deregisters a client enumeration.
    * Should be called after the client has no
    * further need of the enumeration.
    *
    * @param context     Client key for the enumeration.
    */
   void removeEnumeration(Object context) {
      Log.log(Log.LEVEL_DEBUG, decode("") + context + decode(""));
      enumerations.remove(context);
   }

   static Class loadClass(String s) {
      try {
         return Class.forName(s);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }


   // Decodes an obfuscated string literal.
   private static String decode(String in) {
      char c[] = in.toCharArray();
      int len = c.length;

      for (int i = 0; i<len; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 123;
               break;
            case 1:
               key = 43;
               break;
            case 2:
               key = 4;
               break;
            case 3:
               key = 68;
               break;
            default:
               key = 122;
               break;
         }
         c[i] = (char) (c[i] ^ key);
      }
      return new String(c);
   }
}
