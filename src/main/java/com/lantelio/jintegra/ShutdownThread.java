/*
 * Releases everything registered with Cleaner when run, logging a debug line before and after.
 */
package com.lantelio.jintegra;

class ShutdownThread extends Thread {
	public void run() {
		Log.debug(decode(""));
		Cleaner.releaseAll();
		Log.debug(decode(""));
	}

	// XOR-decodes an embedded string
	private static String decode(String s){
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles through five constants by index, so XORing again with the same keys
			// restores the input.
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 121;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
