/*
 * Runs Executable tasks on background daemon threads in one of three ways. Tasks without a context
 * go to single-run threads that are recycled through the active and finished lists. In keyed mode
 * each context gets its own dedicated thread, up to maxThreads contexts. Otherwise tasks go to a
 * pool of at most maxThreads threads that move between the busy and idle lists. ExecutorThread
 * instances report back through threadFinished, which returns them to the idle or finished list,
 * and through releaseThread, which drops them from all bookkeeping. The instance monitor guards
 * the lists and maps, and acquireThread waits on it until threadFinished signals that a pool
 * thread went idle.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.util.Hashtable;
import java.util.Vector;

public class ExecutorImpl implements Executor {
	/**
	 * Read once at construction, so the choice between one thread per context and the shared pool
	 * holds for the executor's whole life.
	 */
	private boolean keyedMode = RuntimeSettings.isFlagSetting6();
	private Hashtable threadsByKey = new Hashtable(); // keyed mode: context -> thread
    /**
     * The current-thread context methods below also write into this map, so an entry can come from
     * keyed mode or from those calls.
     */
    private Hashtable keysByThread = new Hashtable(); // thread -> context

    private Vector busyThreads = new Vector(); // pool threads, non-keyed mode
    private Vector idleThreads = new Vector(); // pool threads, non-keyed mode

    private Vector activeThreads = new Vector(); // single-run threads
    private Vector finishedThreads = new Vector(); // single-run threads
    
    private int keyedThreadCount;
    
    /**
     * Passed by value to each ExecutorThread at creation, so a later setIdleThreadTimeout affects
     * only threads created afterwards; it is zero until set.
     */
    private long idleTimeout;
    /**
     * Caps both the busy pool size in non-keyed mode and the number of bound contexts in keyed
     * mode; single-run and repeating threads are not counted.
     */
    private int maxThreads = RuntimeSettings.getMaxThreads();
    
    private long threadNameCounter = 0;
    
    public ExecutorImpl(){
        Log.debug(decodeString("") + maxThreads);
    }
    
    /**
     * Threads flagged daemon are pool or keyed threads, and the others are single-run threads.
     * Removing a thread from both lists of a pair means the caller need not know which state it
     * was in.
     */
    synchronized void releaseThread(ExecutorThread thread){
    	Log.debug(decodeString("") + thread + decodeString(""));
    	if (thread.daemon){
    		if(keyedMode){
    			// Removing the reverse entry first makes a second release of the same keyed thread
    			// a no-op.
    			Object key = keysByThread.remove(thread);
    			if(key == null){
    				// already released
    				return;
    			}
				threadsByKey.remove(key);
				Log.debug(decodeString("") + thread + decodeString("") + key + decodeString(""));
			}else{
		        busyThreads.removeElement(thread);
		        idleThreads.removeElement(thread);
			}
    	}else{    		
        	activeThreads.removeElement(thread);
        	finishedThreads.removeElement(thread);
    	}

    }
    /**
     * Keyed threads are in no busy list, so for them nothing changes and the method returns early.
     * A single-run thread moves from active to finished, where obtainFinishedThread can reuse it.
     */
    void threadFinished(ExecutorThread thread){
    	Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);
    	if(thread.daemon){
        	boolean changed = false;
            synchronized(this) {
                if(busyThreads.removeElement(thread)) {
                    changed = true;
                    idleThreads.addElement(thread);
                    // Exactly one thread was freed, so waking a single waiter in acquireThread is
                    // enough.
                    notify();
                }
            }
            if(changed) {
            	Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);
        	}else{
        		return;
        	}
    	}else{
    		synchronized(this){
	        	if(activeThreads.removeElement(thread)) {
	        		finishedThreads.addElement(thread);
	        		Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);
	        	}
    		}
    	}
    }
    /**
     * For use in non-keyed mode; waits while all pool threads are busy.
     * @return a pool thread marked busy, or null when the wait is interrupted
     */
    private synchronized ExecutorThread acquireThread(){
    	Log.log(Log.LEVEL_DEBUG,decodeString("") + busyThreads.size() + decodeString(""));

    	while(true){
    		// Example: with maxThreads 4 and four busy threads the caller blocks; once
    		// threadFinished moves one thread to idle and notifies, the loop checks again and
    		// takes that idle thread.
    		if(busyThreads.size() == maxThreads){
    			// all threads busy: wait until one turns idle, then check again
            	Log.log(Log.LEVEL_DEBUG,decodeString(""));
                try{
                	wait();
                }catch(InterruptedException  ex){
                	// Restores the interrupt flag so the caller still sees it; executeOnce turns
                	// the null into false.
                	Thread.currentThread().interrupt();
                	return null;
                }
                continue;
    		}

    		ExecutorThread thread = null;

    		if(idleThreads.size() != 0){
        		Log.log(Log.LEVEL_DEBUG,decodeString("") + idleThreads.size() + decodeString(""));
        		thread = (ExecutorThread)idleThreads.firstElement();
        		idleThreads.removeElementAt(0);
        		Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);

        	}
        	else{
        		// The pool grows lazily until the busy count reaches maxThreads. The thread is not
        		// started here; executeOnce starts it after enqueueing.
        		thread = new ExecutorThread(idleTimeout,this,true);
        		thread.setDaemon(true);
        		thread.setName(decodeString("") + (threadNameCounter++));
        		Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);
        	}

        	busyThreads.addElement(thread);
        	return thread;
    	}
    }

    /**
     * For work without a context.
     * @return the thread
     */
    private synchronized ExecutorThread obtainFinishedThread(){

    	ExecutorThread thread = null;
		// No limit applies here, so contextless work creates a new thread whenever no finished one
		// is waiting.
		if (finishedThreads.size() != 0){
			thread = (ExecutorThread)finishedThreads.firstElement();
			finishedThreads.removeElementAt(0);
			Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);
		}
		else{
			thread = new ExecutorThread(idleTimeout,this,false);
			thread.setDaemon(true);
			thread.setName(decodeString(""));
			Log.log(Log.LEVEL_DEBUG,decodeString("") + thread);
		}
		activeThreads.addElement(thread);
        return thread;
    }

    /**
     * Runs the task on a single-run thread when the context is null, on the
     * context's own thread in keyed mode, else on a pool thread. Returns false
     * when no thread is available.
     */
    public boolean executeOnce(Executable runnable, Object context, CallerCredentials credentials){
    	// A reused finished thread is already alive, so start is called only on a newly created
    	// thread.
    	if (context == null){
    		ExecutorThread thread = obtainFinishedThread();
    		if(!thread.submit(runnable,credentials)){
    			releaseThread(thread);
    			// A thread that refuses the task is dropped, and the whole call is retried with
    			// another or a new thread.
    			return executeOnce(runnable,context,credentials);
    		}
			if(!thread.isAlive()) {
				thread.start();
			}
    		return true;
    	}
        if(keyedMode){
        	ExecutorThread thread = null;
	        synchronized(this){
	        	Log.log(Log.LEVEL_DEBUG,decodeString("") + context);
	            thread = (ExecutorThread)threadsByKey.get(context);
	            if(thread == null){
	            	
		            // Example: with maxThreads 2 and two contexts already bound, a third new
		            // context gets false, while tasks for the two bound contexts still go through.
		            if(threadsByKey.size() >= maxThreads){
		            	Log.log(Log.LEVEL_DEBUG,decodeString("") + context + decodeString(""));
		            	return false;
		            	
		            } 
		            Log.log(Log.LEVEL_DEBUG,decodeString("") + context + decodeString(""));
	            	thread = new ExecutorThread(idleTimeout,this,true);
	            	thread.setDaemon(true);
	            	thread.setName(decodeString("") + keyedThreadCount++);
					// Unlike pool threads, a keyed thread is started before it is registered and
					// before any task is enqueued.
					thread.start();
	            	threadsByKey.put(context,thread);
	            	keysByThread.put(thread,context);
	            }

	            Log.debug(decodeString("") + thread + decodeString("") + context);
}

        	// Runs outside the monitor. A refusal unbinds the context through releaseThread, so
        	// the retry creates a fresh thread for it.
        	if(!thread.enqueue(runnable,credentials)){
        		releaseThread(thread);
        		return executeOnce(runnable,context,credentials);
        	}
        }else{

        	// Blocks while the pool is full; null means the wait was interrupted.
        	ExecutorThread thread = acquireThread();
        	if(thread == null){
        		return false;
        	}
        	if(!thread.enqueue(runnable,credentials)){
        		releaseThread(thread);
        		return executeOnce(runnable,context,credentials);
        	}
			if(!thread.isAlive()) {
				thread.start();
			}
        }
        return true;
    }

    /**
     * On a keyed thread this returns the context that the thread serves, because the lookup uses
     * the same map.
     */
    public Object getCurrentThreadContext(){
    	return keysByThread.get(Thread.currentThread());
    	
    }
    
    /**
     * Setting or clearing the context on a keyed thread replaces or removes its binding, which
     * changes what releaseThread finds for that thread.
     */
    public void setCurrentThreadContext(Object context){
    	keysByThread.put(Thread.currentThread(),context);
    }
    
    public void clearCurrentThreadContext(){
	    keysByThread.remove(Thread.currentThread());
    }
    

    /**
     * Each call creates a dedicated thread outside all lists, so repeating tasks never count
     * against maxThreads.
     */
    public void executeRepeatedly(Executable runnable, long intervalMillis){

    	ExecutorThread thread = new ExecutorThread(idleTimeout,this,false);
        thread.setDaemon(true);
        thread.setName(decodeString("") + runnable);
        thread.submitRepeating(runnable,intervalMillis, null);
        thread.start();
    }

            /**
             * Only the thread is shut down and the binding stays; executeOnce removes it through
             * releaseThread when enqueue on that thread fails.
             */
            public void releaseThreadContext(Object context){
        ExecutorThread thread = (ExecutorThread)threadsByKey.get(context);
        if(thread != null){
        	thread.shutdown();
        }

    }

    /**
     * Any Throwable counts as unavailable, not only exceptions.
     */
    public boolean isThreadingAvailable() {
        try{
            Thread test = new Thread(decodeString(""));
            test.setDaemon(true);
            test.start();
        } catch(Throwable th) {
            // some JVMs fail here with any kind of throwable
            return false;
        }
        return true;
    }
    
    /**
     * Sets the idle timeout given to newly created threads.
     */
    public void setIdleThreadTimeout(long value){
    	this.idleTimeout = value;
    }

    /**
     * Each char is XORed with one of five fixed keys, chosen by its position modulo 5, so applying
     * the method twice restores the input.
     */
    private static String decodeString(String encoded){
        char[] chars = encoded.toCharArray();
        for(int index = 0; index < chars.length; index++){
            int key;
            switch(index % 5){
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars);
    }
}
