/*
 * Defers one release of remote references. execute first subtracts the count from the owning
 * exporter's local tallies, then queues the same count for that exporter's next batched flush. A
 * static suppressed flag, set by releaseAll, turns every later execute into a no-op.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executable;

class ReleaseTask implements Executable {
    private RemObjectExporter owner;
    private Uuid objectId = null;
    private long key;
    private int count;
    /**
     * Static, so one setSuppressed(true) silences queued tasks of every exporter, not only the one
     * being released.
     */
    static boolean suppressed = false;
    static Class executableClass;

    ReleaseTask(RemObjectExporter source, Uuid objectId, long key, int count) {
        owner = source;
        this.objectId = objectId;
        this.key = key;
        this.count = count;
    }

    static void setSuppressed(boolean suppressed) {
        ReleaseTask.suppressed = suppressed;
    }

    public void execute() {
        try {
         // Locks on a class object that is looked up by name once and cached in executableClass,
         // so all tasks serialize on the same monitor.
         synchronized(executableClass==null ? executableClass = loadClass(decodeString("")) : executableClass) { 
            if (!suppressed) {
                owner.releaseReference(objectId, key, count);
                owner.addPendingReference(objectId, key, count);
            }
         }   
        } catch (Exception e) {
            com.lantelio.jintegra.Log.info(Messages.translate(Messages.RELEASER_GOT_EXCEPTION, e,
                                                   objectId));
        }
    }
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch(ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());		
    	}
    }
    
    private static String decodeString(String encoded) {
      char[] encodedChars = encoded.toCharArray();
      int len = encodedChars.length;
      for(int i = 0; i < len; i++) {
      	encodedChars[i] = (char)(encodedChars[i] ^ 
      	  (i % 5 == 0 ? 0x19 : 
      	  (i % 5 == 1 ? 0x46 : 
      	  (i % 5 == 2 ? 0x20 : 
      	  (i % 5 == 3 ? 0x06 : 0x3A)))));
      }
      return new String(encodedChars);
    }    
	
}
