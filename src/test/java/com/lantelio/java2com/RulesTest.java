/*
 * Checks MethodComparator on the methods of a nested sample class, two of which are overloads of
 * one name.
 */
package com.lantelio.java2com;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

public class RulesTest {
	public static class Sample {
		public void set(String s) {}
		public void set(int i) {}
		public void add() {}
	}

	@Test
	public void methodsSortByNameThenSignature() throws Exception {
		// this order numbers the DISPIDs
		Method[] methods = { Sample.class.getMethod("set", String.class), Sample.class.getMethod("add"),
				Sample.class.getMethod("set", int.class) };
		// The input starts out shuffled. After sorting, add comes first by name, and of the two
		// set overloads the int one sorts before the String one.
		Arrays.sort(methods, new MethodComparator());
		assertEquals("add", methods[0].getName());
		assertEquals(int.class, methods[1].getParameterTypes()[0]);
		assertEquals(String.class, methods[2].getParameterTypes()[0]);
	}
}
