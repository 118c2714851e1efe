package com.lantelio.java2com;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings that both main windows save and load.
 */
class Settings implements Serializable {
	/**
	 * Serialized as a whole; changing the fields changes the saved form, so older settings files
	 * may fail to load.
	 */
	String selectedClasses;
	String libraryName;
	String outputDir;
	Hashtable nameMappings;
	Hashtable uuidCache;
	Vector extraEntries;
}
