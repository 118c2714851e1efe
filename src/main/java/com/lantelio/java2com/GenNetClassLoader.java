package com.lantelio.java2com;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes to analyze from the class path given in the settings.
 * Before a class path is set, classes come from the generator's own loader.
 */
class GenNetClassLoader extends URLClassLoader {
	private static GenNetClassLoader current;

	private GenNetClassLoader(URL[] urls) {
		// The parent is this tool's own loader, which is asked first, so classes it can see come
		// from there.
		super(urls, GenNetClassLoader.class.getClassLoader());
	}

	/**
	 * Makes a new loader over the given class path entries (directories or archives).
	 */
	static void createClassLoader(String[] classPath) {
		URL[] urls = new URL[classPath.length];
		for (int i = 0; i < classPath.length; i++) {
			try {
				// toURI gives an existing directory a trailing slash, which URLClassLoader needs
				// to read it as a directory, not an archive.
				urls[i] = new File(classPath[i]).toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(classPath[i]);
			}
		}
		// Replaces the previous loader. Classes already loaded stay with that old loader.
		current = new GenNetClassLoader(urls);
	}

	static Class getClassForName(String name) throws ClassNotFoundException {
		if (current == null) {
			// false loads the class without running its static initializers.
			return Class.forName(name, false, GenNetClassLoader.class.getClassLoader());
		}
		return Class.forName(name, false, current);
	}
}
