/*
 * Checks two parts of the class picker: classes become loadable through GenNetClassLoader only
 * after it is built from a directory list, and a package node's selected and dirty flags follow
 * its children. The first test compiles a small source at run time with the platform compiler into
 * a temporary directory, so it needs a full JDK and not just a runtime.
 */
package com.lantelio.java2com;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

public class ClassPathTest {
	/**
	 * Writes a public class and a package-private class whose static initialiser always throws,
	 * compiles both with -d into the same directory, then deletes the source so only the
	 * class-file tree under demo remains.
	 */
	static File compiledClasses() throws Exception {
		File dir = Files.createTempDirectory("j2c").toFile();
		File src = new File(dir, "Greeter.java");
		FileWriter w = new FileWriter(src);
		w.write("package demo; public class Greeter { public String greet(String s) { return s; } } class Other { static { if (true) throw new RuntimeException(); } }");
		w.close();
		// Zero is the compiler's success exit status, so any compile error fails the test here
		// before any loading is tried.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
		src.delete();
		return dir;
	}

	@Test
	public void classesLoadFromTheSettingsClassPath() throws Exception {
		File dir = compiledClasses();
		// Before createClassLoader the temporary directory is on no search path, so this lookup
		// has to throw ClassNotFoundException.
		try {
			GenNetClassLoader.getClassForName("demo.Greeter");
			fail();
		} catch (ClassNotFoundException expected) {
		}
		GenNetClassLoader.createClassLoader(new String[] { dir.getPath() });
		Class greeter = GenNetClassLoader.getClassForName("demo.Greeter");
		assertTrue(greeter.getClassLoader() instanceof GenNetClassLoader);
		// loaded without initialising: a failing static initialiser is left to analyzeClasses' catch
		GenNetClassLoader.getClassForName("demo.Other");
		// Platform classes still resolve to the very same Class object the JVM already uses.
		assertSame(String.class, GenNetClassLoader.getClassForName("java.lang.String"));
	}

	@Test
	public void nodeHoldingSomeSelectedClassesIsDirty() {
		SelectableNode pkg = new SelectableNode("demo", null);
		SelectableNode a = new SelectableNode("A", "demo.A");
		pkg.add(a);
		pkg.add(new SelectableNode("B", "demo.B"));
		// With no child selected, the package is neither selected nor dirty. Selecting one of its
		// two children makes it dirty but not selected. Selecting the package itself marks it
		// selected and clears the dirty state.
		assertFalse(pkg.isSelected() || pkg.isDirty());
		a.setSelected(true);
		assertTrue(pkg.isDirty());
		assertFalse(pkg.isSelected());
		pkg.setSelected(true);
		assertTrue(pkg.isSelected());
		assertFalse(pkg.isDirty());
	}
}
