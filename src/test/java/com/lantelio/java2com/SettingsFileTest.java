/*
 * Parses settings XML with XmlElement and checks what NameMapSettings takes from it: the classes
 * path, the library name, UUID and output directory, the autosave flag, the name mappings, the
 * UUID table and the optional class path. HEAD and UUIDS are fragments that each test joins into a
 * full document. The tests pick children by position, so the order of the elements in HEAD
 * matters.
 */
package com.lantelio.java2com;

import static org.junit.Assert.*;

import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.Test;

public class SettingsFileTest {
	/**
	 * Supplies children 0 to 2 of the settings root (classes, library, autosave), so the mappings
	 * element that a test appends becomes child 3.
	 */
	static final String HEAD = "<?xml version=\"1.0\"?>\n<settings>\n <classes>lib/app.jar</classes>\n"
			+ " <library name=\"Demo\" uuid=\"0A1B\" dir=\"out\"/>\n <autosave>true</autosave>\n";
	/**
	 * A single uuid entry that carries four attributes, which gives exactly one entry in the UUID
	 * cache.
	 */
	static final String UUIDS = " <uuids>\n  <uuid cls=\"a.B\" clsid=\"C1\" iid=\"I1\" event=\"E1\"/>\n </uuids>\n";

	static XmlElement parse(String xml) throws Exception {
		// read the way Main and both windows read it
		return new XmlElement(new PushbackReader(new StringReader(xml), 2));
	}

	@Test
	public void settingsFileAsMainReadsIt() throws Exception {
		NameMapSettings settings = new NameMapSettings(parse(HEAD + " <mappings></mappings>\n" + UUIDS
				+ " <classpath>lib/a.jar</classpath>\n</settings>\n"));
		assertEquals("lib/app.jar", settings.classesNode.text);
		assertEquals("Demo", settings.libraryNode.attributes.get("name"));
		assertEquals("0A1B", settings.libraryNode.attributes.get("uuid"));
		assertEquals("out", settings.libraryNode.attributes.get("dir"));
		assertEquals("true", settings.autoSaveNode.text);
		// An empty mappings element gives no name mappings.
		assertEquals(0, settings.nameMappings.size());
		assertEquals("I1", ((XmlElement) settings.uuidsNode.children.get(0)).attributes.get("iid"));
		// the UUID cache holds {class UUID, IID, event UUID}, as ComWrapper reads it
		assertEquals(1, settings.uuidCache.size());
		assertEquals(3, ((String[]) settings.uuidCache.elements().nextElement()).length);
		assertEquals("lib/a.jar", settings.classPathNode.text);

		// the class path is optional
		assertNull(new NameMapSettings(parse(HEAD + " <mappings/>\n" + UUIDS + "</settings>")).classPathNode);
	}

	@Test
	public void nameMappingEntries() throws Exception {
		// Child 3 is the mappings element. Both the self-closing map and the open-and-close map
		// are read as elements whose attributes hold the values.
		XmlElement mappings = (XmlElement) parse(HEAD + " <mappings>\n  <map java=\"class a.B\" com=\"Thing\"/>\n"
				+ "  <map java=\"size\" com=\"Count\"></map>\n </mappings>\n</settings>").children.get(3);
		assertEquals(2, mappings.children.size());
		XmlElement second = (XmlElement) mappings.children.get(1);
		assertEquals("map", second.tagName);
		assertEquals("size", second.attributes.get("java"));
		assertEquals("Count", second.attributes.get("com"));
		assertEquals("class a.B", ((XmlElement) mappings.children.get(0)).attributes.get("java"));
	}

	@Test
	public void escapedLessThanInTextStaysText() throws Exception {
		// "&;" is the one entity XmlElement decodes to '<' (its name is a blank string)
		XmlElement classes = (XmlElement) parse(HEAD.replace("lib/app.jar", "a&;b")
				+ " <mappings/>\n" + UUIDS + "</settings>").children.get(0);
		// The decoded character is added to the text and does not start a child element, so
		// classes has no children.
		assertEquals("a<b", classes.text);
		assertEquals(0, classes.children.size());
	}
}
