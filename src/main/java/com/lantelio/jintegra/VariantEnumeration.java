/*
 * Adapts a native enumerator to java.util.Enumeration by fetching one element per vtblInvoke call
 * at index 3. A runtime flag read once chooses the lookahead mode. In cached mode the constructor
 * prefetches the first element, and each nextElement returns the held element while fetching the
 * next. Otherwise hasMoreElements fetches only when nothing is pending. A null fetch result ends
 * the enumeration, so a null element stops it too.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class VariantEnumeration extends Dispatch implements Enumeration {

	private boolean hasMore = true;
	private Object pending = null;

	static boolean cached = false;
	static {
		try {
			Class.forName(decode(""));
		}
		catch (Throwable t) {
		}

		cached = RuntimeSettings.isFlagSetting1();
	}

	protected String getJintegraVersion() {
		return Messages.INTERNAL_VERSION;
	}

	public VariantEnumeration(Object nativePeer) throws IOException {
		super(nativePeer, decode(""));
		if (cached) {
			pending = fetchNext();
			hasMore = (pending != null);
		}
	}

	public boolean hasMoreElements() {
		// not cached: look one element ahead, so that the end is known before nextElement
		if (!cached && hasMore && pending == null) {
			pending = fetchNext();
			hasMore = (pending != null);
		}
		return hasMore;
	}

	public Object nextElement() throws NoSuchElementException {
		if (!hasMore) {
			throw new NoSuchElementException();
		}
		Object obj = (cached || pending == null) ? fetchNext() : pending;

		if (cached) {
			Object result = pending;
			pending = obj;
			if (pending == null) {
				hasMore = false;
			}
			return result;
		}

		pending = null;
		if (obj == null) {
			hasMore = false;
			throw new NoSuchElementException();
		}
		else {
			return obj;
		}
	}

	private Object fetchNext() {
		Object[] hresult = { null };
		Object[] elements = { null };
		int[] fetched = { 0 };
		// Requests one element; the arrays are out-parameters that the invoke fills in. An
		// IOException is treated like an exhausted enumerator.
		Object[] argValues = { new Integer(1), elements, fetched, hresult };

		try {
			vtblInvoke(decode(""), 3, argValues);
			if (fetched[0] == 0) {
				return null;
			}
			else if (elements[0] instanceof Object[]) {
				return ((Object[]) elements[0])[0];
			}
			else {
				return elements[0];
			}
		}
		catch (IOException e) {
			return null;
		}
	}
	private static String decode(String s){char[] c=s.toCharArray();
        int len=c.length;
        for(int i=0;i<len;i++){switch(i%5){case 0:c[i]^=34;break;case 1:c[i]^=62;break;case 2:c[i]^=69;break;case 3:c[i]^=98;break;default:c[i]^=60;break;}}
        return new String(c);
    }

	
}
