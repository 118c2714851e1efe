/*
 * Reports version information. main prints the banner, a blank line, the library version and
 * several JVM system properties, and prints a single fallback message if anything throws. The
 * getters return constants held in other classes.
 */
package com.lantelio.jintegra;

/**
 * This class contains static methods for retrieving the version number for this component.
 * 
 */
public final class Version {

	/**
	 * Prints out the version.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(Build.BANNER);
		System.out.println("");

		// A single try covers every line, so a failure midway leaves the earlier lines printed
		// before the fallback message.
		try {
			System.out.println(decode("") + Messages.IS + " " + getVersion());
			System.out.println(decode("") + Messages.IS + " " + System.getProperty(decode("")));
			System.out.println(decode("") + Messages.IS + " " + System.getProperty(decode("")));
			System.out.println(decode("") + Messages.IS + " " + System.getProperty(decode("")));
			System.out.println(decode("") + System.getProperty(decode("")));
			System.out.println(decode("") + Messages.IS + " " + System.getProperty(decode("")) + ""
					+ System.getProperty(decode("")) + "" + System.getProperty(decode("")));
		}
		catch (Throwable t) {
			System.out.println(Messages.CANNOT_GET_JVM_VERSION_INFO);
		}
	}

	/**
	 * This returns the full version number.
	 */
	public static String getVersion() {
		return Build.VERSION;
	}

	public static String getRootVersion() {
		return Messages.ROOT_VERSION;
	}

	public static String getSBVersion() {
		return Messages.SB_VERSION;
	}
	private static String decode(String s){char[] c=s.toCharArray();
        int len=c.length;
        for(int i=0;i<len;i++){switch(i%5){case 0:c[i]^=81;break;case 1:c[i]^=41;break;case 2:c[i]^=105;break;case 3:c[i]^=19;break;default:c[i]^=34;break;}}
        return new String(c);
    }

	
}
