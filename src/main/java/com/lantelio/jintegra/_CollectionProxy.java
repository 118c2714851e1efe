/*
 * Exposes Java objects that a Collectionable handler accepts as COM enumerations. The static
 * initializer resolves the target class, builds an InterfaceDesc of five members keyed by a fixed
 * Uuid, and registers it in InterfaceDesc.descriptors and through registerIid, so the description
 * exists once the class is loaded. toVariant asks findHandler for the first named handler whose
 * canHandle accepts the object. It wraps that handler's _NewEnum result in an EnumerationWrapper
 * inside a dispatch Variant, or returns null when no handler accepts.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;

/**
* Dispatch proxy for collections. Objects accepted by a
* {@link Collectionable} handler are exposed to COM clients
* through an {@link EnumerationWrapper}.
*
* @see Collectionable
* @see EnumerationWrapper
* @see Dispatch
*/
public class _CollectionProxy extends Dispatch {
   /**
    * Candidate handler class names, tried in this order by findHandler; the first whose instance
    * accepts the target wins.
    */
   private static final String[] handlerClassNames = {decode(""),decode("")};
   public static final Class targetClass;
      /**
       * Class references are cached in these static fields the first time loadClass resolves them,
       * so the repeated conditional expressions below load each class only once.
       */
      static Class proxyClassRef;
   static InterfaceDesc interfaceDesc;
      static Class uuidClassRef;
      static Class variantClassRef;
   static {
      targetClass = proxyClassRef == null
       ? (proxyClassRef = loadClass(decode("")))
       : proxyClassRef;
      interfaceDesc = new InterfaceDesc(
         new Uuid(decode("")),
         (uuidClassRef == null ? (uuidClassRef = loadClass(decode(""))) : uuidClassRef),
         null,
         7,
         new MemberDesc[] {
            new MemberDesc(decode(""), new Class[] { variantClassRef == null ? (variantClassRef = loadClass(decode(""))) : variantClassRef }, new Param[] { new Param(decode(""), 16396, 2, 8, null, null), new Param(decode(""), 12, 20, 8, null, null) }),
            new MemberDesc(decode(""), new Class[] { variantClassRef == null ? (variantClassRef = loadClass(decode(""))) : variantClassRef, variantClassRef == null ? (variantClassRef = loadClass(decode(""))) : variantClassRef, variantClassRef == null ? (variantClassRef = loadClass(decode(""))) : variantClassRef, variantClassRef == null ? (variantClassRef = loadClass(decode(""))) : variantClassRef }, new Param[] { new Param(decode(""), 16396, 2, 8, null, null), new Param(decode(""), 16396, 10, 8, null, null), new Param(decode(""), 16396, 10, 8, null, null), new Param(decode(""), 16396, 10, 8, null, null), new Param("", 24, 8, -842150451, null, null) }),
            new MemberDesc(decode(""), new Class[] { }, new Param[] { new Param(decode(""), 3, 20, 8, null, null) }),
            new MemberDesc(decode(""), new Class[] { variantClassRef == null ? (variantClassRef = loadClass(decode(""))) : variantClassRef }, new Param[] { new Param(decode(""), 16396, 2, 8, null, null), new Param("", 24, 8, -842150451, null, null) }),
            new MemberDesc(decode(""), new Class[] { }, new Param[] { new Param(decode(""), 13, 20, 8, null, null) })
         }
      );
      // Registering the descriptor in the static initializer ties its availability to class
      // loading, so the interface is unknown until _CollectionProxy is first touched.
      InterfaceDesc.descriptors.put(
         interfaceDesc.iid,
         interfaceDesc
      );
      InterfaceDesc.registerIid(
         interfaceDesc.iid
      );
   }
   static Collectionable findHandler(Object target) {
      boolean doAgain;
      // When controlFlag is 0, the bound check runs on every pass and the loop ends with null
      // after the last name; otherwise the first pass skips it.
      doAgain = ((Dispatch.controlFlag) == 0);
      Collectionable handler;
      for (int i = 0; ; /* nada */) {
         if (doAgain) {
            if (i >= handlerClassNames.length) {
               break;
            }
         }
         doAgain = false;
         try {
            // A fresh handler is built with its no-argument constructor for each name on every
            // call. Any exception or error from loading, constructing or canHandle is swallowed so
            // the next name is tried.
            handler = (Collectionable)Class.forName(handlerClassNames[i]).newInstance();
            if (handler.canHandle(target)) {
               return handler;
            }
         } catch (Throwable exImpossible) {
            // Handler not available; try the next one.
         }
         doAgain = true;
         i++;
      }
      return null;
   }
   static Variant toVariant(Object target)
   throws java.io.IOException {
      Collectionable handler = findHandler(target);
      if (handler != null) {
         // Only the handler is asked for the enumeration; the target is passed to canHandle but
         // not to _NewEnum.
         Enumeration jenum = handler._NewEnum();
         Log.log(Log.LEVEL_DEBUG, decode("") + target + decode("") + jenum);
         return new Variant(decode(""), Variant.VT_DISPATCH, new EnumerationWrapper(jenum));
      }
      return null;
   }
   protected String getJintegraVersion() {
      return Messages.CONFIG_VERSION;
   }
   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails inside the
    * static initializer without needing a checked-exception handler there.
    */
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

      // Each character is XORed with a key chosen by its position modulo 5; the same call reverses
      // itself.
      for (int i = 0; i<len; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 23;
               break;
            case 1:
               key = 20;
               break;
            case 2:
               key = 61;
               break;
            case 3:
               key = 16;
               break;
            default:
               key = 6;
               break;
         }
         c[i] = (char) (c[i] ^ key);
      }
      return new String(c);
   }

}
