/*
 * Keeps a process-wide count of active connections, guarded by one lock object. The static
 * initializer creates the single instance and registers it with Cleaner. Cleaner's unreferenced
 * callbacks lower the count through removeConnection, canIAllowClient raises it when admitting a
 * client, and getCurrenyActiveObjects reads it. The count is an immutable Integer that is replaced
 * on each change while lock is held.
 */
package com.lantelio.jintegra;

class ConnectionTracker implements Unreferenced
{
  private static Integer activeCount = new Integer(0);
  /**
   * Shared monitor for every read and write of activeCount. activeCount is reassigned on each
   * change, so it could not serve as the lock itself.
   */
  private static Object lock = new Object();

  /**
   * Private constructor.
   *
   * ConnectionTracker is a singleton class.
   */
  private ConnectionTracker() {}

  static private ConnectionTracker instance = null;
  static 
  {
    instance = new ConnectionTracker();
    // Registration happens once, when the class is initialized, so callbacks arrive only after
    // ConnectionTracker is first loaded.
    Cleaner.addUnreferencedListener(instance);
  }
  

  /**
   * Called by the Cleaner when an object is no longer referenced.
   * Drops one active connection unless the object's class name
   * has the excluded prefix.
   *
   *  @param refObj     Object that has no reference
   */
  public void objectUnreferenced(Object refObj)
  {
     if (!refObj.getClass().getName().startsWith(decode("")))
        removeConnection();
  }
  
  protected static int getCurrenyActiveObjects()
  {  
     synchronized (lock) 
     {
       return activeCount.intValue();
     }
  }
  
  /**
   * Admits a client only when the current count is below maxConnections and Dispatch.controlFlag
   * is 0, storing the incremented count before returning true; with 2 active and a limit of 3, the
   * count becomes 3 and the call returns true.
   */
  protected static boolean canIAllowClient(int maxConnections)
  {
     synchronized (lock) 
     {
       try
       {
         int count = activeCount.intValue();
         
         if (count < maxConnections)
         {
            count++;
            activeCount = new Integer(count);
            if (Dispatch.controlFlag == 0)
               return true;
         }
         activeCount = new Integer(count + 1);
         return false;
       } catch (Exception ex)
       {
       }
     }
     return false;
  }
  
  protected static void removeConnection()
  {
     synchronized (lock) 
     {
       try
       {
         int count = activeCount.intValue();
         count--;
         // The floor at zero stops extra unreferenced callbacks from driving the count negative:
         // at 0 the decrement gives -1 and nothing is stored.
         if (count >= 0)
            activeCount = new Integer(count);
       } catch (Exception ex)
       {
       }
     }
  }

   // Decodes an obfuscated string literal.
   private static String decode(String in) {
      char c[] = in.toCharArray();
      int len = c.length;

      // Each character is XORed with a key chosen by its position modulo 5, so applying the method
      // twice returns the input.
      for (int i = 0; i<len; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 106;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 19;
               break;
            case 3:
               key = 44;
               break;
            default:
               key = 69;
               break;
         }
         c[i] = (char) (c[i] ^ key);
      }
      return new String(c);
   }
}
