package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;

import java.lang.reflect.Method;
import java.util.Vector;

class ExecutorThread extends Thread {

	private static ThreadGroup mainGroup;

	static {
		ThreadGroup group = null;
		if (RuntimeSettings.isMainThreadGroupUsed()) {
			group = getMainThreadGroup();
		}
		mainGroup = group;
	}

	private Vector pendingExecutables = new Vector();
	private Vector pendingCredentials = new Vector();

	boolean daemon = false;

	private boolean stopRequested = false;
	// set once an idle wait has ended with nothing queued; the thread then ends and takes no more work
	private boolean ended = false;
	ExecutorImpl executor;
	private long idleTimeout;

	// Time interval in ms the executable should be submitted again after execution
	// ( -1 means no repetition)
	long repeatInterval = -1;

	ExecutorThread(long idleTimeout, ExecutorImpl executor, boolean daemon) {
		super(mainGroup, "");
		this.idleTimeout = idleTimeout;
		this.executor = executor;
		this.daemon = daemon;
	}

	synchronized void shutdown(){
		stopRequested = true;
		this.notify();
	}

	synchronized boolean submit(Executable e, CallerCredentials c){
		return enqueue(e, c);
	}

	synchronized void submitRepeating(Executable e, long repeatInterval, CallerCredentials c) {
		enqueue(e, c);
		this.repeatInterval = repeatInterval;
	}

	synchronized boolean enqueue(Executable e, CallerCredentials c) {
		if (ended) return false;
		pendingExecutables.addElement(e);

		// Need to store something in the list, so use a dummy object if no credentials.
		pendingCredentials.addElement(c != null ? c : new Object());
		this.notify();
		return true;
	}

	private synchronized void take(Executable[] runnable, CallerCredentials[] caller) throws InterruptedException{
		if (pendingExecutables.size() == 0 && !stopRequested) {
			executor.threadFinished(this);

			// Wait up to the idle timeout; if nothing arrives the thread ends.
			wait(idleTimeout);

		}

		// Stop now if shutdown is requested, before running any further pending requests.
		if(stopRequested)return;

		if(pendingExecutables.size() != 0){

			// Take the first entry.
			runnable[0] = (Executable)pendingExecutables.firstElement();
			Object javaCreds = pendingCredentials.firstElement();
			caller[0] = (javaCreds instanceof CallerCredentials)
				? (CallerCredentials)javaCreds
				: null;  // Dummy present instead
			pendingExecutables.removeElementAt(0);
			pendingCredentials.removeElementAt(0);

			Log.log(Log.LEVEL_DEBUG, (new StringBuffer().append(decode("")).append(runnable[0]).append(decode("")).append(this)).toString());

			return;
		}
		ended = true;
	}

	public void run(){
		try {
			Class c = Class.forName(decode(""));
			Method m = c.getMethod(decode(""));
			m.invoke(null);

			Log.log(Log.LEVEL_DEBUG, (new StringBuffer()
			.append(decode("")).append(this)).toString());
		}
		catch(Throwable th) {
		}

		try {
			boolean checkStop = Dispatch.controlFlag == 0;
			while (true) {

				if(checkStop && stopRequested) {
					return;
				}
				checkStop = true;

				// Take the first request from the queue (will wait if none)
				Executable[] executables = new Executable[1];
				CallerCredentials[] credentials = new CallerCredentials[1];
				take(executables, credentials);

				// check if shutdown requested
				if(stopRequested)break;

				// Null when the wait ended without a request
				if(executables[0] == null)break;

				// Run the executable handling exceptions.
				try {
					AuthInfo.setCurrentCredentials(credentials[0]);
					executables[0].execute();
				} catch(Throwable ex) {

					Log.info(Messages.translate(Messages.EXECUTOR_UNEXPECTED_ERROR, ex, executables[0]));

					Log.printStackTrace(ex);
				} finally {
					AuthInfo.setCurrentCredentials(null);
				}

				// Check if the executable requested repetition. If yes, submit a new
				// execution to the thread queue and wait some time before executing it.
				if(stopRequested)
					break;
				if(repeatInterval != -1) {
					enqueue(executables[0], null);
					Thread.sleep(repeatInterval);
				} // if
			} // while
		} catch(InterruptedException ex) {
		} finally {
			executor.releaseThread(this);
		}
	}

	public static ThreadGroup getMainThreadGroup() {
		ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
		if (!currentGroup.getName().equals(decode(""))) {
			while (currentGroup.getParent() != null) {
				currentGroup = currentGroup.getParent();
				ThreadGroup group = currentGroup;
				while (group.getName().equals(decode(""))) {
					group = currentGroup;
					if (Dispatch.controlFlag == 0) {
						return group;
					}
				}
			}
		}
		return currentGroup;
	}

	// XOR-decodes an embedded string
	private static String decode(String s){
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
