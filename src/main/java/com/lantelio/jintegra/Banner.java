package com.lantelio.jintegra;

/**
 * Prints the product banner.
 */
public class Banner {

	public static void printBanner() {
		// Goes to standard error, leaving standard output free.
		System.err.println(Build.BANNER);
	}
}
