/*
 * Reflects over one Java class or interface and writes COM-facing text for it: IDL interface,
 * event and class blocks, integer and string constant blocks, property listings and generated Java
 * wrapper sources. The constructor fixes the UUIDs, reusing entries from the shared uuidCache
 * keyed by class name. It then decides whether the type is treated as an interface, derives names,
 * and collects the public methods and fields that pass the exclusion rules, queuing each
 * referenced type on Main.classesToAnalyze. The write methods read those collected vectors. They
 * rely on state shared by all wrappers: nameMappings must be set before any wrapper is built,
 * Main.classesAnalyzed must hold a wrapper for each referenced non-builtin type, and the
 * dispatch-id counters and methodIds cache number methods across the whole run.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Uuid;
import com.lantelio.jintegra.Version;

import java.awt.TextField;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class ComWrapper {
	/**
	 * Dispatch-id bases. Methods declared in classes get METHOD_ID_BASE plus a run-wide counter,
	 * and interface methods get INTERFACE_ID_BASE plus interfaceIdCounter. Fields get
	 * FIELD_ID_BASE plus their 1-based position in fields, so the third field is 0x40030003.
	 */
	static final int METHOD_ID_BASE = 0x60030000;
	static final int INTERFACE_ID_BASE = 0x50030000;
	static final int FIELD_ID_BASE = 0x40030000;
	/**
	 * When set, the constructor, collectMethod, collectField and queueTypeForAnalysis print what
	 * they visit.
	 */
	static boolean debug = false;
	/**
	 * Read into a local by writeWrapper to pick its output shape: when true it writes an id map
	 * and, for interfaces, stubs from writeMethodStub; when false it writes hand-built dispatch
	 * code for methods and fields.
	 */
	static boolean eventSupport = true;
	/**
	 * Set by any constructor that meets an interface method it cannot collect; nothing in this
	 * class clears it again.
	 */
	static boolean willNotCompile = false;

	/**
	 * Each wrapper starts with new UUIDs. The constructor replaces the first three from uuidCache
	 * when the class name was seen before; libraryUuid is not part of the cache entry.
	 */
	private Uuid classUuid = new Uuid();
	private Uuid iid = new Uuid();
	private Uuid eventUuid = new Uuid();
	private Uuid libraryUuid = new Uuid();
	private String simpleName;
	private String progId;
	private boolean interfaceFlag;
	/**
	 * Lower-cased property names already declared by writePropertyDecl; writeIdl replaces the
	 * table before its properties pass, so names from an earlier call do not suppress output.
	 */
	private Hashtable fieldNames = new Hashtable();
	/**
	 * Per-name use counts that drive the numeric suffixes added by saveNameMappings and
	 * writeMethodDecl; a stored value n means the next colliding use gets suffix n+1.
	 */
	private Hashtable methodNameCounts = new Hashtable();
	/**
	 * Methods and fields accepted by collectMethod and collectField, in collection order; that
	 * order fixes how name suffixes and dispatch ids are handed out in every write method.
	 */
	private Vector methods = new Vector();
	private Vector fields = new Vector();
	/**
	 * Static final fields split off by collectField: integral values within int range, and String
	 * values. These are written as constants rather than properties.
	 */
	private Vector constants = new Vector();
	private Vector stringConstants = new Vector();
	private String idlClassName;
	private String idlInterfaceName;
	private boolean hasEventSource;
	private String wrapperName;

	/**
	 * Shared map from a member's or class's toString, or from a bare member name, to its IDL name;
	 * an empty value excludes that member or type. It stays null until setNameMappings is called,
	 * and mappedName dereferences it, so it must be set first.
	 */
	private static Hashtable nameMappings;
	/**
	 * Maps a class name, with $ turned into dots, to a three-element String array holding the
	 * class UUID, the IID and the event UUID; the constructor both fills and reads it.
	 */
	private static Hashtable uuidCache = new Hashtable();
	/**
	 * Optional text read from a system property in the static block below; writeWrapper writes a
	 * header line and a class-name prefix only when it differs from the default.
	 */
	static String fileHeader = "";

	boolean pendingFlag = false;
	/**
	 * Listener parameter types found by collectMethod on classes, newest first; writeIdl names
	 * each one's wrapper interface in the class block.
	 */
	private Vector eventListenerTypes = new Vector();

	/**
	 * The class or interface being wrapped; set once by the constructor and read by all write
	 * methods.
	 */
	Class wrappedClass;

	static {
		// A missing property leaves the default header. Any exception while reading it, such as a
		// SecurityException, is ignored with the same result.
		try {
			String s = System.getProperty(decodeString(""));
			if (s != null) fileHeader = s;
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Sets the name mappings (a map of Java class and member names to
	 * IDL names.) A member or type mapped to an empty string is excluded.
	 * @param map the map to use.
	 */
	static void setNameMappings(Hashtable map) {
		// The map is kept by reference: saveNameMappings writes new entries into it, so the
		// caller's map holds the assigned names afterwards.
		nameMappings = map;
	}

	/**
	 * Sets the UUID cache map to use.
	 */
	static void setUuidCache(Hashtable map) {
		// Passing a map filled by an earlier set of wrappers makes new wrappers for the same class
		// names reuse the same three UUIDs.
		uuidCache = map;
	}

	/**
	 * Return the UUID cache map.
	 */
	static Hashtable getUuidCache() {
		return uuidCache;
	}

	/**
	 * Returns true if this wrapper wraps a Java interface.
	 * @return true if the wrapped type is an interface
	 */
	public boolean isInterface() {
		// True for Java interfaces and, as set by the constructor, also for abstract classes and
		// for classes without a public no-argument constructor.
		return interfaceFlag;
	}

	/**
	 * Returns the interface IID.
	 * @return the interface's IID
	 * @see Uuid
	 */
	public Uuid getIid() {
		return iid;
	}

	public String getIdlClassName() {
		return idlClassName;
	}

	public String getIdlInterfaceName() {
		return idlInterfaceName;
	}

	/**
	 * Returns the live vector, not a copy; changing it changes what every write method emits.
	 */
	public Vector getMethods() {
		return methods;
	}

	public Vector getFields() {
		return fields;
	}

	/**
	 * Saves the name mappings for methods that are not already mapped.
	 */
	public void saveNameMappings() {
		// Gives each collected method that lacks a full-signature mapping a name unique among the
		// collected methods, and stores it under the method's toString. The first method with a
		// given name keeps it, and each later one gets the next free index. With three unmapped
		// overloads of add and no other conflicts, the first stays add with count 1, the second
		// becomes add2 with count 2 and the third add3 with count 3. Entries are written as the
		// loop runs, so later nameConflicts checks see the names already assigned.
		Enumeration enu = methods.elements();
		while (enu.hasMoreElements()) {
			Method method = (Method) enu.nextElement();
			String name = mappedName(method);

			// Only the full-signature key counts as already mapped here. A method mapped by bare
			// name still passes, and its mapped name is then stored under its full signature.
			if (nameMappings.get(method.toString()) == null) {
				// Resolve collision with existing member
				Integer count = (Integer) methodNameCounts.get(name);
				if (count == null) {
					methodNameCounts.put(name, new Integer(1));
				} else {
					// Collision - add index to name.
					Integer index = new Integer(count.intValue() + 1);
					String indexedName;
					// Tries count+1, count+2 and so on until no collected method's mapped name
					// equals the candidate, so a real method named add2 pushes the next add
					// overload to add3.
					do {
						indexedName = name + index;
						if (nameConflicts(indexedName)) {
							index = new Integer(index.intValue() + 1);
						} else
							break;
					} while (true);
					// Records the index actually used, so the next collision on this name
					// continues after it.
					methodNameCounts.remove(name);
					methodNameCounts.put(name, index);
					name = indexedName;
				}

				nameMappings.put(method.toString(), name);
			} else {
				// An already mapped method sets its name's count to 1, replacing any higher count,
				// so a later unmapped method with that name restarts its search at index 2.
				methodNameCounts.put(name, new Integer(1));
			}
		}	// end while more methods
	}

	/**
	 * Writes one line for the interface name, a second one when the interface is an event source,
	 * and one more for the class name when this wrapper is a class.
	 */
	void writeInterfaceHeader(PrintStream ps) {
		ps.println(decodeString("") + idlInterfaceName + "");
		if (hasEventSource) {
			ps.println(decodeString("") + idlInterfaceName + "");
		}
		if (idlClassName != null) {
			ps.println(decodeString("") + idlClassName + "");
		}
	}


	/**
	 * Linear scan that calls mappedName on every collected method, so each candidate tried in
	 * saveNameMappings costs time in proportion to the method count.
	 */
	private boolean nameConflicts(String name) {
		Enumeration enu = methods.elements();
		while (enu.hasMoreElements()) {
			Method method = (Method) enu.nextElement();
			if (mappedName(method).equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Looks up the member's full toString first, such as "public int a.B.get(int)", then its bare
	 * name with $ turned into dots, and otherwise uses that bare name itself. A mapping to an
	 * empty string returns null, which callers treat as excluded; any $ in a mapped value also
	 * becomes a dot.
	 */
	static String mappedName(Member member) {
		String name = (String) nameMappings.get(member + "");
		if (name != null) {
			return name.length() == 0 ? null : name.replace('$', '.');
		}
		name = (String) nameMappings.get(member.getName().replace('$', '.'));
		if (name != null) {
			return name.length() == 0 ? null : name.replace('$', '.');
		}
		return member.getName().replace('$', '.');
	}

	/**
	 * Integer constants are written first, then String constants; each writer returns at once when
	 * its vector is empty.
	 */
	void writeConstants(PrintStream ps) {
		writeIntConstants(ps);
		writeStringConstants(ps);
	}

	void writeIntConstants(PrintStream ps) {
		// constant interface support
		if (constants.size() == 0) {
			return;
		}

		// Writes one block per wrapper. A constant whose mapped name is null or already written is
		// skipped, so the first field with a given name wins.
		ps.println(decodeString("") + idlInterfaceName + decodeString(""));
		Vector names = new Vector();
		Enumeration enu = constants.elements();
		while (enu.hasMoreElements()) {
			Field field = (Field) enu.nextElement();
			try {
				String name = mappedName(field);
				if (name == null || names.indexOf(name) != -1)
					continue;
				// collectField put only Integer, Long, Short and Byte values within int range into
				// constants, so this cast holds and longValue prints the exact value.
				Number value = (Number) field.get(null);
				ps.println(decodeString("") + idlInterfaceName +
						"" + name +
						decodeString("") + value.longValue() +
						"" );
				names.addElement(name);
			} catch (Exception e) {
				// A failure on one field is printed and the loop moves on to the next constant, so
				// one bad field does not abort the block.
				System.out.println(TranslatedMessages.translate(
						TranslatedMessages.UNEXPECTED_EXCEPTION, e));
			}
		}
		ps.println(decodeString("") + idlInterfaceName + decodeString(""));
		ps.println("");
	}

	void writeStringConstants(PrintStream ps) {
		if (stringConstants.size() == 0) {
			return;
		}

		ps.println(decodeString("") + idlInterfaceName + decodeString(""));
		Vector names = new Vector();
		Enumeration enu = stringConstants.elements();
		while (enu.hasMoreElements()) {
			Field field = (Field) enu.nextElement();
			try {
				String name = mappedName(field);
				if (name == null || names.indexOf(name) != -1)
					continue;
				String str = (String) field.get(null);
				// Backslash, line feed, form feed, tab and carriage return are each replaced by an
				// escape sequence; every other character is copied as it is.
				String escapedStr = "";
				char chars[] = str.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					switch (chars[i]) {
						case '\\':
							escapedStr += decodeString("");
							break;
						case 0x0A:
							escapedStr += decodeString("");
							break;
						case 0x0C:
							escapedStr += decodeString("");
							break;
						case 0x09:
							escapedStr += decodeString("");
							break;
						case 0x0D:
							escapedStr += decodeString("");
							break;
						default:
							escapedStr += chars[i];
					}
				}

				ps.println(decodeString("") + simpleName +
						"" + name +
						decodeString("") + escapedStr + decodeString("") );
				names.addElement(name);
			} catch (Exception e) {
				System.out.println(TranslatedMessages.translate(
						TranslatedMessages.UNEXPECTED_EXCEPTION, e));
			}
		}
		ps.println(decodeString(""));
		ps.println("");
	}

	/**
	 * Writes two listings of the wrapped class's properties. asp gets a header with the library
	 * UUID, the library file name and the class name, then one line per field with its Java name
	 * and variant type code. esp gets a header with the library UUID, one declaration per field
	 * with its IDL type and mapped name, and a closing line naming idlClassName. Only the fields
	 * vector is read, so constants do not appear.
	 */
	void writeFieldsToFiles(PrintStream asp, PrintStream esp, String
			libraryFileName) {
		asp.println(decodeString(""));
		asp.println(decodeString("") + libraryUuid + decodeString(""));
		asp.println(decodeString("") + libraryFileName + decodeString(""));
		asp.println(decodeString(""));
		asp.println(decodeString(""));
		asp.println(decodeString("") +
				wrappedClass.getName().replace('$', '.') + decodeString(""));
		asp.println(decodeString(""));

		// ESP header
		esp.println(decodeString(""));
		esp.println("");
		esp.println(decodeString("") + libraryUuid + "");
		esp.println("");
		esp.println(decodeString(""));
		esp.println("");

		Hashtable propNames = new Hashtable();
		Enumeration enu = fields.elements();
		while (enu.hasMoreElements()) {
			Field field = (Field) enu.nextElement();
			// Array fields, fields whose type has no variantTypes entry, and fields whose entry
			// equals the marker tested below are left out of both files.
			String variantType = (String) (variantTypes.get(field.getType()));
			if (field.getType().isArray()) {
				continue;
			}
			if (variantType == null) {
				continue;
			}

			// this field is not automation compatible.
			if (variantType.equals(decodeString(""))) {
				continue;
			}

			// idlTypeName throws for a type with no wrapper, but the variantTypes check above has
			// already limited fields to primitives and the four builtin classes, all of which are
			// keys of idlTypeNames.
			String mappedName = mappedName(field);
			esp.println(decodeString("") +
					idlTypeName(field.getType()) + " " + mappedName + "");
			String fixedVariantType;
			if (variantType == null) {
				fixedVariantType = "";
			} else {
				fixedVariantType = variantType;
			}
			asp.println(decodeString("") +
					field.getName().replace('$', '.') + decodeString("") +
					fixedVariantType + decodeString(""));
		}
		asp.println(decodeString(""));
		esp.println(decodeString("") + idlClassName + decodeString(""));
	}


	/**
	 * Writes the IDL in up to three parts. The main interface carries the IID and progId and holds
	 * every collected method followed by the properties. An event interface with the same methods
	 * follows when hasEventSource is set. For classes, a class block with classUuid lists the main
	 * interface and, as sources, the wrapper interface of each recorded listener type.
	 */
	void writeIdl(PrintStream ps) {
		// main class declaration
		ps.println("");
		ps.println(decodeString(""));
		ps.println(decodeString("") + iid +
				decodeString(""));
		ps.println(decodeString("") +
				progId + decodeString(""));
		ps.println(decodeString(""));
		ps.println(decodeString(""));
		ps.println("");
		ps.println(decodeString("") +
				idlInterfaceName + decodeString(""));

		// Two reserved names are pre-counted, so a method with either name is written with suffix
		// 2.
		methodNameCounts.put(decodeString(""), new Integer(1));
		methodNameCounts.put(decodeString(""), new Integer(1));
		// Property ids start at FIELD_ID_BASE + 1, and offset advances for every field, including
		// ones writePropertyDecl skips. Each field's id therefore equals FIELD_ID_BASE plus its
		// index plus 1, the same value writeWrapper computes.
		int offset = 1;
		// Interface method ids are not cached, so this reset makes the pass produce the sequence
		// INTERFACE_ID_BASE + 1, + 2, and so on, the same as the event pass and writeWrapper
		// produce for the same method order.
		interfaceIdCounter = 1;
		new Hashtable();

		// write the methods
		Enumeration enu = methods.elements();
		while (enu.hasMoreElements()) {
			Method method = (Method) enu.nextElement();
			// For class methods getDispId returns the cached id of the topmost overridden
			// declaration, so a method gets the same id on every pass.
			writeMethodDecl(ps, method, getDispId(method));
		}
		fieldNames = new Hashtable();
		enu = fields.elements();
		while (enu.hasMoreElements()) {
			Field field = (Field) enu.nextElement();
			writePropertyDecl(ps, field, offset);
			offset++;
		}
		ps.println(decodeString(""));

		// event interface, if we have one
		if (hasEventSource) {
			ps.println("");
			ps.println(decodeString("") +
					eventUuid +
					decodeString(""));
			ps.println(decodeString("") +
					progId + decodeString(""));
			ps.println("");
			ps.println(decodeString("") +
					idlInterfaceName + decodeString(""));
			ps.println(decodeString(""));
			ps.println(decodeString(""));
			// A fresh count table, seeded with the same two reserved names, makes the event
			// interface's suffixes independent of the main pass.
			methodNameCounts = new Hashtable();
			methodNameCounts.put(decodeString(""), new Integer(1));
			methodNameCounts.put(decodeString(""), new Integer(1));
			interfaceIdCounter = 1;
			enu = methods.elements();
			while (enu.hasMoreElements()) {
				Method method = (Method) enu.nextElement();
				writeMethodDecl(ps, method, getDispId(method));
			}
			ps.println(decodeString(""));
		}

		// class statement
		if (interfaceFlag) {
			// Interfaces, and types treated as interfaces, get no class block.
			ps.println("");
		} else {
			ps.println("");
			ps.println(decodeString("") + classUuid +
					decodeString(""));
			ps.println(decodeString("") +
					progId + decodeString(""));
			ps.println("");
			ps.println(decodeString("") + idlClassName + decodeString(""));
			ps.println(decodeString("") +
					idlInterfaceName + "");
			// collectMethod inserted these types at the front, so the most recently found listener
			// is listed first.
			enu = eventListenerTypes.elements();
			while (enu.hasMoreElements()) {
				Class listenerType = (Class) enu.nextElement();
				ComWrapper eventWrapper =
						(ComWrapper) Main.classesAnalyzed.get(listenerType);
				// Every listener type was queued by collectMethod; if its wrapper has not been
				// built by now, generation stops with a RuntimeException.
				if (eventWrapper == null) {
					throw new RuntimeException(
							TranslatedMessages.translate(
									TranslatedMessages.CANNOT_FIND_WRAPPER_FOR_SOURCE_INTERFACE, listenerType));
				}
				ps.println(decodeString("") +
						eventWrapper.idlInterfaceName + "");
			}
			ps.println(decodeString(""));
			ps.println("");
		}
	}

	/**
	 * Declares a field as one to three property entries that share the id FIELD_ID_BASE + offset
	 * in hex: a getter, a setter unless the field is final, and a by-reference setter when
	 * isComplexType holds. For offset 2 the id prints as 40030002. The help text is the field's
	 * toString, cut to 200 characters plus a marker.
	 */
	void writePropertyDecl(PrintStream ps, Field field, int offset) {
		String str = field.toString();
		if (str.length() > 200) {
			str = str.substring(0, 200) + decodeString("");
		}
		String name = mappedName(field);
		// Names are compared case-insensitively, so for fields Size and size only the first is
		// declared. mappedName cannot be null here because collectField dropped fields with null
		// names.
		String key = name.toLowerCase();
		if (fieldNames.get(key) != null) {
			return;
		}
		fieldNames.put(key, new Integer(1));

		ps.println(decodeString("") +
				Integer.toHexString(FIELD_ID_BASE + offset) +
				decodeString("") + str + decodeString(""));
		ps.println(
				decodeString("") + name + decodeString("") +
						idlTypeName(field.getType()) + decodeString(""));
		ps.println("");
		if (!Modifier.isFinal(field.getModifiers())) {
			ps.println(decodeString("") +
					Integer.toHexString(FIELD_ID_BASE + offset) +
					decodeString("") + str + decodeString(""));
			ps.println(decodeString("") + name + decodeString("") +
					idlTypeName(field.getType()) + decodeString(""));
			ps.println("");

			if (isComplexType(field.getType())) {
				ps.println(decodeString("") +
						Integer.toHexString(FIELD_ID_BASE + offset) +
						decodeString("") + str + decodeString(""));
				ps.println(decodeString("") + name + decodeString("") +
						idlTypeName(field.getType()) + decodeString(""));
				ps.println("");
			}
		}
	}

	/**
	 * Writes one method entry: the dispatch id in hex, the method's toString cut to 200 characters
	 * as help text, the name, parameters named 1, 2 and so on by position, and the return type as
	 * a final entry unless it is void. Continuation lines are indented by spaces as wide as the
	 * opening line, so parameters line up under it.
	 */
	void writeMethodDecl(PrintStream ps, Method method, int dispId) {
		String str = method.toString();
		if (str.length() > 200) {
			str = str.substring(0, 200) + decodeString("");
		}

		ps.println(decodeString("") +
				Integer.toHexString(dispId) +
				decodeString("") + str + decodeString(""));
		String name = mappedName(method);

		// append an index to names that were already used
		if (!Main.mapAll) {
			// Unless Main.mapAll is set, each repeat of a name gets count+1 appended, so overloads
			// add, add, add become add, add2, add3. Unlike saveNameMappings, the suffixed name is
			// not checked against other method names.
			Integer count = (Integer) methodNameCounts.get(name);
			if (count == null) {
				methodNameCounts.put(name, new Integer(1));
			} else {
				// Collision - add index to name.
				Integer index = new Integer(count.intValue() + 1);
				methodNameCounts.remove(name);
				methodNameCounts.put(name, index);
				name = name + index;
			}
		}

		String line = decodeString("") + name + "";
		ps.print(line);
		String space = "";

		for (int i = 0; i < line.length(); i++)
			space += " ";

		// add the params
		Class params[] = method.getParameterTypes();
		for (int i = 0; i < params.length; i++) {
			if (i != 0) {
				ps.println("");
				ps.print(space);
			}
			ps.print(decodeString("") + idlTypeName(params[i]) + decodeString("") + (i + 1));
		}

		// add the return type
		Class retType = method.getReturnType();
		// The return type goes on its own continuation line only when parameters were printed; a
		// method with no parameters keeps it on the opening line.
		if (retType != void.class) {
			if (params.length != 0) {
				ps.println("");
				ps.print(space);
			}
			ps.print(decodeString("") +
					idlTypeName(retType)
					+ decodeString(""));
		}


		ps.println(decodeString(""));
		ps.println("");
	}

	/*
	 *	Returns true for object types other than String, Vector and Hashtable.
	 */
	private boolean isComplexType(Class type) {
		// Decides whether a property gets an extra by-reference setter, both in writePropertyDecl
		// and in writeWrapper.
		if (!type.isPrimitive() && !type.isArray() &&
				type != stringClass &&
				type != vectorClass && type != hashtableClass) {
			return true;
		}
		return false;
	}

	/**
	 * Primitives and the four builtin classes come from idlTypeNames, and every array maps to one
	 * fixed name whatever its component type. Any other type must already have a wrapper in
	 * Main.classesAnalyzed, or a RuntimeException is thrown. A wrapper's class name is preferred,
	 * so abstract classes and interfaces, whose idlClassName is null, resolve to their interface
	 * name.
	 */
	private String idlTypeName(Class type) {
		String name = (String) idlTypeNames.get(type);
		if (name != null) {
			return name;
		}
		if (type.isArray()) {
			return decodeString("");
		}
		ComWrapper wrapper = (ComWrapper) Main.classesAnalyzed.get(type);
		if (wrapper == null) {
			throw new RuntimeException(
					TranslatedMessages.translate(
							TranslatedMessages.CANNOT_FIND_WRAPPER_FOR, type));
		}
		return (wrapper.idlClassName != null ?
				wrapper.idlClassName : wrapper.idlInterfaceName) + "";
	}

	/*
	 *	Convert UUID string representation to one suitable for use as a filename.
	 */
	static String formatUuid(Uuid uuid) {
		// Overwrites the characters at offsets 11, 16, 21 and 26 of the prefixed UUID text with
		// underscores. The combined text must be at least 27 characters long, or setCharAt throws
		// StringIndexOutOfBoundsException. The result names the generated wrapper files and also
		// appears in describeParam and describeType output.
		StringBuffer str = new StringBuffer(decodeString("") + uuid);
		str.setCharAt(11, '_');
		str.setCharAt(16, '_');
		str.setCharAt(21, '_');
		str.setCharAt(26, '_');
		return str.toString();
	}

	/*
	 * Generate the method signature for the given method.
	 */
	void writeMethodSignature(Method method, int dispId, PrintStream ps) {
		// Writes one describeParam entry per parameter, with the input direction and names
		// numbered from 0, then one entry for the return type with the return direction.
		ps.println(decodeString(""));
		Class params[] = method.getParameterTypes();

		// write out each param
		for (int i = 0; i < params.length; i++) {
			ps.print(decodeString("") +
					describeParam(params[i], decodeString("") +
							i, false));
			ps.println(decodeString(""));
		}
		ps.print(decodeString(""));
		ps.print(describeParam(method.getReturnType(), decodeString(""), true));
		ps.println("");
		ps.println(decodeString(""));
	}

	/*
	 * Write out the stub for a method in the class implementation.
	 */
	void writeMethodStub(Method method, int dispId, PrintStream ps) {
		// Writes the stub for one method. A non-void method first gets a result declaration built
		// from javaTypeName and returnTypeCode. Then comes one argument entry per parameter,
		// primitives wrapped through primitiveNames and others named by index alone, and a call
		// line carrying the Java method name and dispId in decimal. A failure section using
		// UNEXPECTED_EXCEPTION_TEXT follows, and non-void methods end with a line typed by
		// javaTypeName.
		Class retType = method.getReturnType();
		if (retType != void.class) {
			ps.println(decodeString("") +
					javaTypeName(retType) + decodeString("") +
					returnTypeCode(retType) + decodeString(""));
		} else {
			ps.println(decodeString(""));
		}

		Class params[] = method.getParameterTypes();
		Class paramType;
		ps.print(decodeString(""));
		for (int i = 0; i < params.length; i++) {
			paramType = params[i];
			if (paramType.isPrimitive()) {
				ps.print(decodeString("") +
						primitiveNames.get(params[i]) +
						decodeString("") + i + decodeString(""));
			} else {
				ps.print("" + i + decodeString(""));
			}
		}

		ps.println(decodeString(""));
		ps.println(decodeString(""));
		ps.println(decodeString("") +
				method.getName().replace('$', '.') + decodeString("") +
				dispId + decodeString(""));

		// throw unexpected exception
		ps.println(decodeString(""));
		ps.println(decodeString("") +
				TranslatedMessages.UNEXPECTED_EXCEPTION_TEXT + decodeString(""));
		ps.println(decodeString(""));
		if (retType != void.class) {
			ps.println(decodeString("") +
					javaTypeName(retType) + decodeString(""));
		}
	}

	/**
	 * Decides whether a type is itself generated output, so that it is never wrapped and never
	 * used as a parameter type. An interface counts when it has a public field of one specific
	 * name typed String; any reflection failure makes it not count. A class counts when its direct
	 * superclass is one specific class or it implements one specific interface; both are loaded on
	 * first use and kept in static fields. The marker checks here only print diagnostics and never
	 * change the result.
	 */
	static boolean isGeneratedClass(Class candidate) {
		if (candidate.toString().indexOf(decodeString("")) != -1) {
			System.out.println(TranslatedMessages.translate(
					TranslatedMessages.WAS_GENERATED_BY_COM2JAVA, candidate));
		}

		if (candidate.isInterface()) {
			try {
				if (candidate.toString().indexOf(decodeString("")) != -1) {
					System.out.println("" + (candidate.getField(decodeString("")).getType() == stringClass));
				}
				return candidate.getField(decodeString("")).getType() == stringClass;
			} catch (Throwable e) {
				return false;
			}
		} else {
			// loadClass throws NoClassDefFoundError if this class cannot be found; the error is
			// not caught here and reaches isExcludedType and its callers.
			if (candidate.getSuperclass() == (wrapperSuperclass == null
					? (wrapperSuperclass = loadClass(decodeString(""))) : wrapperSuperclass))
				return true;
			if ((comObjectInterface == null
					? (comObjectInterface = loadClass(decodeString("")))
					: comObjectInterface).isAssignableFrom(candidate)) {
				if (candidate.toString().indexOf(decodeString("")) != -1) {
					System.out.println(TranslatedMessages.YES);
				}
				return true;
			}
		}
		return false;
	}


	/*
	 * Write the wrapper class to disk.
	 */
	void writeWrapper(TextField progress, String outputFolder)
			throws IOException {
		// don't create wrappers for generated classes.
		if (isGeneratedClass(wrappedClass)) {
			// Generated types get no wrapper file at all, not even the event class file.
			return;
		}

		// Writes the wrapper for one analysed type into outputFolder, in a file named from
		// formatUuid(iid), plus a second file for the event class when hasEventSource is set.
		// Dispatch numbers in hand-built code are offset + 7, with offset counting collected
		// methods from 0, so the third method uses 9; fields continue the same count. The id map
		// written when events are supported instead uses getDispId and FIELD_ID_BASE plus index
		// plus 1, the same numbers writeIdl puts in the IDL.
		if (progress != null) {
			progress.setText(TranslatedMessages.translate(
					TranslatedMessages.CREATING_WRAPPER_FOR, wrappedClass));
		} else {
			System.out.println(TranslatedMessages.translate(
					TranslatedMessages.CREATING_WRAPPER_FOR, wrappedClass));
		}

		// In interface mode the generated class is declared as implementing the wrapped interface
		// and gets one Java method per distinct collected method; for classes only dispatch
		// entries and the id map are written.
		boolean interfaceMode = wrappedClass.isInterface();

		String className = formatUuid(iid) + decodeString("");
		String filename = className + decodeString("");
		File wrapperFile = new File(outputFolder, filename);
		PrintStream ps = new PrintStream(new FileOutputStream(wrapperFile));

		// The header line appears only when a header was supplied through the system property read
		// at class load.
		if (!fileHeader.equals("")) {
			ps.println(decodeString("") + fileHeader + "");
		}

		ps.println(decodeString(""));
		ps.print(decodeString("") + className +
				decodeString(""));
		if (interfaceMode) {
			ps.print(decodeString("") +
					wrappedClass.getName().replace('$', '.'));
		}
		ps.println(decodeString(""));
		ps.println(decodeString("") +
				wrappedClass.getName().replace('$', '.') + decodeString(""));
		ps.println("");
		ps.println(decodeString("") +
				Version.getVersion() + decodeString(""));
		ps.println("");
		if (interfaceMode) {
			// write implementation of interface info
			ps.println(decodeString("") +
					className + decodeString(""));
			ps.println(decodeString("") + iid + decodeString("") );
			ps.println(decodeString(""));
			ps.println("");
		}

		// Write the methods
		Vector writtenDecls = new Vector();
		int offset = 0;
		String methodSig;
		// Read once, so the whole file uses one shape even if eventSupport changes while it is
		// being written.
		boolean eventsSupported = eventSupport;
		Enumeration enu = methods.elements();
		while (enu.hasMoreElements()) {
			Method method = (Method) enu.nextElement();
			Class params[] = method.getParameterTypes();
			Class retType = method.getReturnType();

			// With events unsupported, every collected method gets a dispatch case numbered offset
			// + 7, whether the wrapped type is a class or an interface.
			if (!eventsSupported) {
				// write index
				ps.print(decodeString("") + (offset + 7) + decodeString(""));
				ps.println(decodeString("") + wrappedClass.getName().replace('$', '.') +
						decodeString(""));

				// write method decl
				for (int i = 0; i < params.length; i++) {
					ps.print(decodeString("") + javaTypeName(params[i]) + decodeString("") + i + decodeString(""));
					ps.println(describeType(params[i], "" + i) + "");
				}

				ps.println(decodeString(""));
				if (retType != void.class) {
					ps.println(decodeString("") + javaTypeName(retType) + decodeString("") + returnTypeCode(retType) + "");
				}

				// write method impl
				ps.println(decodeString(""));
				if (retType != void.class) {
					ps.print(decodeString(""));
				} else {
					ps.print(decodeString(""));
				}
				ps.print(decodeString("") + method.getName().replace('$', '.') + "");
				for (int i = 0; i < params.length; i++) {
					if (i != 0) {
						ps.print(decodeString(""));
					}
					ps.print("" + i);
				}

				ps.println(decodeString(""));
				ps.println(decodeString(""));
				if (retType != void.class) {
					ps.println(decodeString("") + describePointerType(retType, decodeString("")) + "");
				}
				ps.println(decodeString(""));
				ps.println(decodeString(""));
			}

			// Classes need no Java method bodies, but offset still advances so dispatch numbers
			// stay aligned with method positions.
			if (!interfaceMode) {
				offset++;
				continue;
			}

			// Cuts the name and parameter list out of toString. For "public void a.B.run(int)
			// throws x.E", the search for run runs backward from '(' and s becomes "run(int)".
			// methodSig keeps the text from ')' on, here ") throws x.E", so the generated method
			// repeats the throws clause.
			methodSig = method.toString();
			String s = methodSig.substring(methodSig.
					lastIndexOf(method.getName().replace('$', '.'), methodSig.indexOf('(')));
			s = s.substring(0, s.indexOf(')') + 1);
			if (writtenDecls.contains(s)) {
				// already written out for point in inheritance chain
				offset++;
				continue;
			}
			writtenDecls.addElement(s);
			methodSig = methodSig.substring(methodSig.indexOf(')'));

			ps.print(decodeString("") + javaTypeName(retType) + " " + method.getName().replace('$', '.') + "");
			for (int i = 0; i < params.length; i++) {
				if (i != 0) {
					ps.print(decodeString(""));
				}
				ps.print(javaTypeName(params[i]) + decodeString("") + i);
			}
			ps.println(methodSig + decodeString(""));

			// With events supported the body comes from writeMethodStub; otherwise it is built
			// inline with the same offset + 7 number as the dispatch case above.
			if (eventsSupported) {
				writeMethodStub(method, offset + 7, ps);
			} else {
				ps.println(decodeString(""));
				ps.println(decodeString("") + method.getName().replace('$', '.') + decodeString(""));
				for (int i = 0; i < params.length; i++) {
					ps.println(decodeString("") + describePointerType(params[i], "" + i) + "");
				}

				ps.println(decodeString("") + method.getName().replace('$', '.') +
						decodeString("") + (offset + 7) + decodeString(""));
				if (retType != void.class) {
					ps.print(decodeString("") + javaTypeName(retType) + decodeString(""));
					ps.println(describeType(retType, decodeString("")) + "");
				}
				ps.println(decodeString(""));
				if (retType != void.class)
					ps.println(decodeString(""));
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				ps.println(decodeString(""));
			}
			ps.println(decodeString(""));
			offset++;
		}

		enu = fields.elements();
		// Field accessors are written only in the events-unsupported shape. Each getter, setter
		// and by-reference setter takes the next offset + 7 number, in that order, and final
		// fields skip both setters.
		if (!eventsSupported)
			while (enu.hasMoreElements()) {
				Field field = (Field) enu.nextElement();

				// write get
				ps.print(decodeString("") + (offset + 7) + decodeString(""));
				ps.println(decodeString("") + wrappedClass.getName().replace('$', '.') +
						decodeString(""));
				ps.println(decodeString("") + describePointerType(field.getType(),
						decodeString("") + field.getName().replace('$', '.')) + "");
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				offset++;

				// write value props
				if (Modifier.isFinal(field.getModifiers()))
					continue;


				// write set
				ps.print(decodeString("") + (offset + 7) + decodeString(""));
				ps.println(decodeString("") +
						wrappedClass.getName().replace('$', '.') + decodeString(""));
				ps.println(decodeString("") + field.getName().replace('$', '.') +
						decodeString("")
						+ describeType(field.getType(), field.getName().replace('$', '.')) + "");
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				offset++;

				if (isComplexType(field.getType())) {

					// write ref set
					ps.print(decodeString("") + (offset + 7) + decodeString(""));
					ps.println(decodeString("") +
							wrappedClass.getName().replace('$', '.') + decodeString(""));
					ps.println(decodeString("") +
							field.getName().replace('$', '.') + decodeString("") +
							describeType(field.getType(), field.getName().replace('$', '.')) + "");
					ps.println(decodeString(""));
					ps.println(decodeString(""));

					offset++;
				}
			}

		// Writes the id map: each method with its getDispId value in hex and its parameter type
		// names, then each field as a getter and, unless final, a setter, plus a by-reference
		// setter for complex types.
		if (eventsSupported) {
			// write the interface map for the methods and fields
			ps.println(decodeString(""));
			String headerPrefix = fileHeader.equals("") ? "" : fileHeader + "";
			ps.println(decodeString("") + iid + decodeString("") + headerPrefix + className +
					decodeString(""));
			offset = 0;
			// Resetting the counter makes getDispId hand interface methods the same ids writeIdl
			// gave them, as long as the methods vector is unchanged between the two calls.
			interfaceIdCounter = 1;
			enu = methods.elements();
			while (enu.hasMoreElements()) {
				Method method = (Method) enu.nextElement();
				ps.println(decodeString("") + method.getName().replace('$', '.') + decodeString(""));
				ps.println(decodeString("") + Integer.toHexString(getDispId(method)) + "");
				ps.print(decodeString(""));
				Class params[] = method.getParameterTypes();
				for (int i = 0; i < params.length; i++) {
					ps.print(paramTypeName(params[i]) + decodeString(""));
				}
				ps.println(decodeString(""));
				writeMethodSignature(method, offset + 7, ps);
				offset++;
			}

			enu = fields.elements();
			while (enu.hasMoreElements()) {
				Field field = (Field) enu.nextElement();
				// All entries for one field share this id; the first field uses 0x40030001 for its
				// getter and setters alike, just as writePropertyDecl declared it.
				int fieldId = FIELD_ID_BASE + fields.indexOf(field) + 1;

				ps.println(decodeString("") + field.getName().replace('$', '.') + decodeString(""));
				ps.println(decodeString("") + Integer.toHexString(fieldId) + "");
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				ps.print(decodeString(""));
				ps.print(describeParam(field.getType(), decodeString(""), true));
				ps.println(decodeString(""));
				offset++;

				// write value props
				if (Modifier.isFinal(field.getModifiers()))
					continue;

				ps.println(decodeString("") + field.getName().replace('$', '.') + decodeString(""));
				ps.println(decodeString("") + Integer.toHexString(fieldId) + "");
				ps.println(decodeString("") +
						paramTypeName(field.getType()) + decodeString(""));
				ps.println(decodeString(""));
				ps.print(decodeString(""));
				ps.print(describeParam(field.getType(), decodeString(""), false));
				ps.println(decodeString(""));
				ps.print(decodeString(""));
				ps.print(describeParam(void.class, decodeString(""), true));
				ps.println(decodeString(""));
				offset++;

				if (isComplexType(field.getType())) {

					ps.println(decodeString("") + field.getName().replace('$', '.') + decodeString(""));
					ps.println(decodeString("") + Integer.toHexString(fieldId) + "");
					ps.println(decodeString("") +
							paramTypeName(field.getType()) + decodeString(""));
					ps.println(decodeString(""));
					ps.print(decodeString(""));
					ps.print(describeParam(field.getType(), decodeString(""), false));
					ps.println(decodeString(""));
					ps.println(decodeString(""));
					ps.print(describeParam(void.class, decodeString(""), true));
					ps.println(decodeString(""));
					offset++;
				}
			}
			ps.println(decodeString(""));
			ps.println(decodeString(""));
		}
		ps.println("");
		ps.close();

		// write event class iface, if any
		if (hasEventSource) {
			// The event class file is named from formatUuid(eventUuid). It lists every public
			// method of the wrapped interface from getMethods, not the collected methods vector.
			String eventClassName = formatUuid(eventUuid)
					+ decodeString("");
			filename = eventClassName + decodeString("");
			wrapperFile = new File(outputFolder, filename);
			ps = new PrintStream(new FileOutputStream(wrapperFile));

			if (!fileHeader.equals("")) {
				ps.println(decodeString("") + fileHeader + "");
			}

			ps.println(decodeString(""));
			ps.println(decodeString("") +
					eventClassName + decodeString("") +
					wrappedClass.getName().replace('$', '.') + decodeString(""));
			ps.println(decodeString("") + wrappedClass.getName().replace('$', '.') + decodeString(""));
			ps.println("");
			ps.println("");
			ps.println(decodeString("") +
					Version.getVersion() + decodeString(""));
			ps.println("");

			// Implementation map for the interface
			ps.println(decodeString("") +
					eventClassName + decodeString(""));
			ps.println(decodeString("") + eventUuid + decodeString(""));
			ps.println(decodeString(""));
			ps.println("");

			// This local array hides the methods field for the rest of the block. getMethods
			// returns methods in no particular order, while the constructor sorted its array
			// before collecting.
			Method[] methods = wrappedClass.getMethods();
			// Ids restart at INTERFACE_ID_BASE + 1, and only the void methods that reach getDispId
			// below take one.
			interfaceIdCounter = 1;
			for (int i = 0; i < methods.length; i++) {
				String name = methods[i].getName().replace('$', '.');
				// Names listed in ignoredMethodNames get no entry in the event class.
				if (ignoredMethodNames.contains(name))
					continue;

				String methodText = methods[i].toString();
				String s = methodText.substring(methodText.indexOf(')'));
				Class params[] = methods[i].getParameterTypes();
				// A non-void listener method does not fit the event pattern. A warning goes to
				// stderr, and the method gets a body carrying the non-standard-event text instead
				// of the variant entries and call written for void methods.
				if (methods[i].getReturnType() != void.class) {
					System.err.println(
							TranslatedMessages.translate(
									TranslatedMessages.METHOD_DECL_NOT_CONFIRMED_TO_EVENT_STANDARD, methodText));
					ps.print(decodeString("") +
							javaTypeName(methods[i].getReturnType()) + " " +
							methods[i].getName().replace('$', '.') + "");
					for (int j = 0; j < params.length; j++) {
						if (j != 0) {
							ps.print(decodeString(""));
						}
						ps.print(javaTypeName(params[j]) + decodeString("") + j);
					}
					ps.println(s + decodeString(""));
					ps.println(decodeString("") +
							TranslatedMessages.METHOD_NOT_CONFORMED_TO_STANDARD_EVENT_SPEC + decodeString(""));
					ps.println(decodeString(""));
					continue;
				}

				// Write signature and forward to methods in main class
				ps.print(decodeString("") + name + "");
				// Parameters are named by 1-based position, and javaClassName expresses at most
				// one array level.
				for (int j = 0; j < params.length; j++) {
					ps.print(javaClassName(params[j]) + decodeString("") + (j + 1));
					if (j != (params.length - 1)) {
						ps.print("");
					}
				}
				ps.println(s + decodeString(""));
				ps.println(decodeString(""));
				ps.print(decodeString(""));

				for (int j = 0; j < params.length; j++) {
					Class baseType = params[j];
					if (params[j].isArray()) {
						baseType = params[j].getComponentType();
					}
					// Arrays are looked up by component type, and a type with no variantTypes
					// entry gets 9. An array then adds 8192, so a parameter of type x.Foo[] with
					// no entry for x.Foo gets 9 + 8192 = 8201.
					String vtType = (String) variantTypes.get(baseType);
					int vt = vtType == null ? 9 : Integer.parseInt(vtType);
					if (params[j].isArray()) {
						// mark the variant type as an array
						vt += 8192;
						ps.print(decodeString("") + (j + 1) + decodeString("") + vt +
								decodeString("") + javaClassName(params[j]) +
								decodeString("") + (j + 1) + decodeString(""));
					} else {
						ps.print(decodeString("") + (j + 1) + decodeString("") + vt +
								decodeString("") + (j + 1) + decodeString(""));
					}
				}
				ps.println(decodeString(""));
				// The call carries the method name and its getDispId value in decimal, while the
				// IDL prints the same ids in hex.
				ps.println(decodeString("") + name + decodeString("") +
						getDispId(methods[i]) + decodeString(""));
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				ps.println(decodeString(""));
				ps.println("");
			}
			ps.println("");
			ps.close();
		}
	}

	/**
	 * A non-array type gives its class name with $ turned into dots; an array gives its component
	 * type name plus a fixed suffix, so only one array level is expressed.
	 */
	String javaClassName(Class type) {
		if (!type.isArray()) {
			return type.getName().replace('$', '.');
		} else {
			return type.getComponentType().getName().replace('$', '.') +
					decodeString("");
		}
	}


	/*
	 * Loads the base class used to detect event sources, or returns null
	 * if it cannot be loaded.
	 */
	private static Class loadEventBaseClass() {
		// Any failure, including a missing class, yields null. computeNames then throws
		// NullPointerException for any interface, because it calls isAssignableFrom on this value.
		try {
			return Class.forName(decodeString(""));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Primitive names come from primitiveNames and others from javaTypeName; both get the same
	 * suffix.
	 */
	static String paramTypeName(Class type) {
		if (!type.isPrimitive()) {
			return javaTypeName(type) + decodeString("");
		} else {
			return primitiveNames.get(type) + decodeString("");
		}
	}


	/*	Describes a parameter.
	 *	If retParam is true, the param is a return param.
	 */
	static String describeParam(Class type, String name, boolean retParam) {

		// figure out the in/out param tag
		int paramType = 0;
		// The direction flag is 2 for an ordinary parameter, 20 for a non-void return and 8 for a
		// void return. Arrays are then treated as Object. The output has three shapes: one with
		// the variantTypes code for variant-compatible types, one with only the flag for types
		// that have no wrapper, and one with the wrapper's IID and formatUuid(iid) for wrapped
		// types.
		if (retParam) {
			if (type.equals(void.class)) {
				paramType = 8;
			} else {
				paramType = 20;
			}
		} else {
			paramType = 2;
		}

		if (type.isArray()) {
			type = objectClass;
		}

		// if the type is variant compatible then get the type code
		String vtType = (String) (variantTypes.get(type));
		if (vtType != null) {
			return "" + name + decodeString("") + vtType +
					decodeString("") + paramType + decodeString("");
		}

		ComWrapper wrapper = (ComWrapper) Main.classesAnalyzed.get(type);
		if (wrapper == null) {
			return "" + name + decodeString("") +
					paramType + decodeString("");
		}

		return "" + name + decodeString("") +
				paramType + decodeString("") + wrapper.iid + decodeString("") +
				formatUuid(wrapper.iid) + decodeString("") + decodeString("");
	}


	/**
	 * Primitives and builtins use typeDescriptors, and non-array types differ only by whether a
	 * wrapper exists, which adds formatUuid(iid). Arrays of primitives or builtins name the
	 * component type. An array of arrays unwraps just one more level, so int[][] names int. Other
	 * object arrays name their component type twice.
	 */
	static String describeType(Class type, String name) {
		String primitiveName = (String) (typeDescriptors.get(type));
		if (primitiveName != null) {
			return primitiveName + "" +
					name + decodeString("");
		}

		if (!type.isArray()) {
			ComWrapper wrapper = (ComWrapper) Main.classesAnalyzed.get(type);
			if (wrapper == null) {
				return "" + type.getName().replace('$', '.') +
						decodeString("") + name +
						decodeString("");
			} else {
				return "" + type.getName().replace('$', '.') +
						decodeString("") + name +
						decodeString("") + formatUuid(wrapper.iid) +
						decodeString("") + decodeString("");
			}
		} else {
			Class componentType = type.getComponentType();
			if (componentType.isPrimitive() || componentType == stringClass ||
					componentType == vectorClass ||
					componentType == hashtableClass) {
				return "" + componentType.getName().replace('$', '.') +
						decodeString("") + name + decodeString("");
			} else {
				if (componentType.isArray()) {
					componentType = componentType.getComponentType();
					return "" + componentType.getName().replace('$', '.') +
							decodeString("") + name + decodeString("");
				}
				return "" + componentType.getName().replace('$', '.') +
						decodeString("") +
						decodeString("") + name +
						decodeString("") + componentType.getName().replace('$', '.') +
						decodeString("");
			}
		}
	}

	/**
	 * Works like describeType but reads pointerTypeDescriptors. A wrapped non-array type also
	 * carries its IID, while arrays and unwrapped types use forms that carry only the name.
	 */
	static String describePointerType(Class type, String name) {
		String primitiveName = (String) (pointerTypeDescriptors.get(type));
		if (primitiveName != null) {
			return primitiveName + name + decodeString("") + name + decodeString("");
		}

		if (!type.isArray()) {
			ComWrapper wrapper = (ComWrapper) Main.classesAnalyzed.get(type);
			if (wrapper == null) {
				return decodeString("") + name + decodeString("") +
						name + decodeString("");
			} else {
				return decodeString("") + name + decodeString("") + name +
						decodeString("") + wrapper.iid + decodeString("");
			}
		} else {
			return decodeString("") +
					name + decodeString("") + name + decodeString("");
		}
	}


	/**
	 * Types in returnTypeCodes, which are the primitives and void, get their own code; every other
	 * type, including String, gets one default code.
	 */
	static String returnTypeCode(Class type) {
		String typeCode = (String) (returnTypeCodes.get(type));
		if (typeCode == null)
			typeCode = decodeString("");
		else
			return typeCode;
		return typeCode;
	}


	/**
	 * Create a wrapper class to analyze the given class.
	 */
	ComWrapper(Class classToWrap, String wrapperName) {
		// Runs in a fixed order: UUIDs, type classification, names, then members. computeNames
		// needs interfaceFlag, and collectMethod needs the names and nameMappings.
		if (debug)
			System.out.println(classToWrap);
		wrappedClass = classToWrap;
		this.wrapperName = wrapperName;

		// The first wrapper for a class name stores the string forms of its three fresh UUIDs.
		// Later wrappers for the same name rebuild the UUIDs from those strings, so ids stay
		// stable for as long as the cache is kept.
		String iids[] = (String[]) uuidCache.get(classToWrap.getName().replace('$', '.'));
		if (iids == null) {
			iids = new String[]{
					classUuid + "",
					iid + "",
					eventUuid + ""
			};
			uuidCache.put(classToWrap.getName().replace('$', '.') + "", iids);
		} else {
			classUuid = new Uuid(iids[0]);
			iid = new Uuid(iids[1]);
			eventUuid = new Uuid(iids[2]);
		}

		interfaceFlag = classToWrap.isInterface();
		if (!interfaceFlag) {
			interfaceFlag = (classToWrap.getModifiers() & Modifier.ABSTRACT) != 0;
		}
		// getConstructor() finds only a public no-argument constructor, so a class whose
		// constructors all take arguments or are not public is treated as an interface.
		if (!interfaceFlag) {
			try {
				classToWrap.getConstructor();
			} catch (NoSuchMethodException e) {
				interfaceFlag = true;
			}
		}

		computeNames();

		// Get the methods
		boolean badTypesFound = false;
		boolean collected;
		Method allMethods[] = classToWrap.getMethods();
		// Sorting with MethodComparator fixes the order in which methods are collected, and that
		// order later decides name suffixes and dispatch ids.
		Arrays.sort(allMethods, new MethodComparator());
		for (int i = 0; i < allMethods.length; i++) {
			// The warning fires at most once per wrapper and only for Java interfaces;
			// standardMethodNames holds names that may go uncollected without a warning.
			collected = collectMethod(allMethods[i]);

			// Warn once about an interface method that cannot be wrapped
			if (!badTypesFound && classToWrap.isInterface() && !collected && !standardMethodNames.contains(allMethods[i].getName().replace('$', '.'))) {
				System.err.println(TranslatedMessages.translate(
						TranslatedMessages.GENERATED_WRAPPERS_WILL_NOT_COMPILE, allMethods[i]));
				badTypesFound = true;
				willNotCompile = true;
			}
		}

		// Get the fields
		Field allFields[] = classToWrap.getFields();
		// getFields returns public fields, inherited ones included; collectField sorts each into
		// constants, string constants or properties.
		for (int i = 0; i < allFields.length; i++) {
			collectField(allFields[i]);
		}
	}	// end constructor


	/**
	 * Compute the names for the types.
	 */
	private void computeNames() {
		// Remove the dots from the class name, capitalizing each part.
		simpleName = wrappedClass.getName().replace('$', '.');
		// Each dot is removed and the letter after it upper-cased, and then the first letter is
		// upper-cased too. java.util.Map$Entry becomes java.util.Map.Entry, then javaUtilMapEntry,
		// then JavaUtilMapEntry.
		int dotPos = simpleName.indexOf('.');
		while (dotPos != -1) {
			String prefix = this.simpleName.substring(0, dotPos);
			String suffix = simpleName.substring(dotPos + 1);
			suffix = new String(
					suffix.substring(0, 1).toUpperCase()) + suffix.substring(1);
			simpleName = prefix + suffix;
			dotPos = simpleName.indexOf('.');
		}

		// capitalize
		simpleName = new String(simpleName.substring(0, 1).toUpperCase()) +
				simpleName.substring(1);

		progId = decodeString("") +
				wrappedClass.getName().replace('$', '.') + decodeString("");

		// Only a real Java interface that extends eventBaseClass is an event source; the class
		// branch below clears the flag again.
		hasEventSource = (wrappedClass.isInterface() && eventBaseClass.isAssignableFrom(wrappedClass)) ? true : false;

		// A mapping keyed by the Class toString, such as "class a.B", overrides simpleName for
		// both IDL names.
		String autoClassName = (String) nameMappings.get(wrappedClass + "");
		if (autoClassName == null)
			autoClassName = simpleName;

		// set the interface name.
		if (interfaceFlag) {
			idlInterfaceName = autoClassName;
			idlInterfaceName = idlInterfaceName.replace('$', '.');
			idlClassName = null;
		} else {
			idlInterfaceName = "" + autoClassName;
			idlInterfaceName = idlInterfaceName.replace('$', '.');
			idlClassName = autoClassName;
			idlClassName = idlClassName.replace('$', '.');
			hasEventSource = false;
		}
	}


	/**
	 * Add a method to the list of IDL methods to be generated.
	 * Returns true if the method was added.
	 */
	private boolean collectMethod(Method method) {
		// Rejects a method in four cases: its mapped name is null; its name matches the first
		// prefix and suffix pair and the wrapped type is a class; its return type or any parameter
		// type is excluded; or it is a single-parameter method of the second pattern on a class,
		// which records the parameter as a listener type instead. Accepted methods have their
		// return and parameter types queued.
		if (debug)
			System.out.println(decodeString("") + method);

		if (mappedName(method) == null) {
			return false;
		}

		Class params[];
		String name = method.getName().replace('$', '.');

		params = method.getParameterTypes();
		if ((name.startsWith(decodeString("")) && name.endsWith(decodeString(""))) &&
				!wrappedClass.isInterface()) {
			return false;
		}

		// methods with a single parameter of this form register a listener type
		if ((name.startsWith(decodeString("")) && name.endsWith(decodeString(""))) &&
				params.length == 1) {
			// The listener type is queued for analysis even when the method is then rejected,
			// since writeIdl later needs its wrapper.
			queueTypeForAnalysis(params[0]);
			if (!wrappedClass.isInterface()) {
				eventListenerTypes.insertElementAt(params[0], 0);
				return false;
			}
		}

		Class retType = method.getReturnType();
		if (isExcludedType(retType)) {
			return false;
		}

		// If any parameter has a type we are excluding we discard the whole method.
		for (int i = 0; i < params.length; i++) {
			if (isExcludedType(params[i])) {
				return false;
			}
		}

		methods.addElement(method);

		// Add the types in the method signature to the final class list.
		queueTypeForAnalysis(method.getReturnType());
		for (int i = 0; i < params.length; i++) {
			queueTypeForAnalysis(params[i]);
		}

		return true;
	}


	/**
	 * Collect a field of the class.
	 */
	private void collectField(Field field) {
		// Static final fields holding an Integer, Long, Short or Byte within int range become
		// constants, while Long.MAX_VALUE fails the range check and becomes a property. Static
		// final String values become string constants, and their type is not queued. Everything
		// else becomes a property: other static final values such as Boolean, Character, Float or
		// Double, a null value, or a field whose read throws.
		if (debug)
			System.out.println(decodeString("") + field);

		if (mappedName(field) == null) {
			return;
		}

		if (isExcludedType(field.getType())) {
			return;
		}

		// Static fields that are final...seem to be constants.
		if (Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) {
			try {
				Object val = field.get(null);
				if (val instanceof Integer || val instanceof Long ||
						val instanceof Short || val instanceof Byte) {
					long longVal = ((Number) val).longValue();
					if (longVal >= Integer.MIN_VALUE && longVal <= Integer.MAX_VALUE) {
						constants.addElement(field);
						queueTypeForAnalysis(field.getType());
						return;
					}
				} else if (val instanceof String) {
					stringConstants.addElement(field);
					return;
				}
			} catch (Exception e) {
				System.err.println(
						TranslatedMessages.translate(TranslatedMessages.UNEXPECTED_EXCEPTION, e));
			}
		}
		fields.addElement(field);
		queueTypeForAnalysis(field.getType());
	}

	/**
	 * Returns the way to refer to a type in a Java file.
	 */
	static String javaTypeName(Class type) {
		// Unwraps at most two array levels, each adding its suffix; a deeper array keeps the JVM
		// name of the array type that remains.
		if (type.isArray()) {
			type = type.getComponentType();
			if (type.isArray()) {
				type = type.getComponentType();
				return type.getName().replace('$', '.') + decodeString("");
			} else {
				return type.getName().replace('$', '.') + decodeString("");
			}
		} else {
			return type.getName().replace('$', '.');
		}
	}

	/*
	 *	This function returns true if the given type is one that
	 *  is excluded from the COM wrappers.
	 */
	static boolean isExcludedType(Class type) {
		// Generated classes always get skipped.
		if (isGeneratedClass(type)) {
			return true;
		}

		// isGeneratedClass has already run on the type as given. Array levels are now stripped,
		// and the element type is excluded when nameMappings maps its toString, such as "class
		// a.B", to an empty string. If the classes isGeneratedClass loads cannot be found,
		// NoClassDefFoundError propagates from here.
		while (type.isArray()) {
			type = type.getComponentType();
		}
		String name = (String) (nameMappings.get(type + ""));
		if (name != null && name.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Queues a type for later analysis if it hasn't already been queued
	 * or it is not excluded from analysis. (Arrays and primitive types
	 * also don't require analysis.)
	 */
	static void queueTypeForAnalysis(Class type) {
		// Only element types are queued. Primitives, excluded types, types already queued or
		// analysed, and the four builtin classes are left out, so each type enters
		// Main.classesToAnalyze at most once.
		while (type.isArray()) {
			type = type.getComponentType();
		}
		if (isExcludedType(type)) {
			return;
		}
		if (!type.isPrimitive() &&
				!Main.classesToAnalyze.contains(type) &&
				!Main.classesAnalyzed.containsKey(type) &&
				!builtinTypes.contains(type)) {
			if (debug) {
				System.out.println(decodeString("") +
						TranslatedMessages.translate(TranslatedMessages.ADDING_TYPE,
								type));
			}
			Main.classesToAnalyze.addElement(type);
		}
	}


	// Global counters
	static int methodIdCounter = 1;
	/**
	 * Nothing in this class resets methodIdCounter, so class-method ids are unique for the whole
	 * run; callers reset interfaceIdCounter before each pass. methodIds maps the topmost declaring
	 * Method to its id.
	 */
	static int interfaceIdCounter = 1;
	static Hashtable methodIds = new Hashtable();

	/*
	 *	Returns the DISPID associated with a method. For class methods this id
	 *  is the same for all methods that override the given method.
	 */
	static int getDispId(Method method) {
		// Lookup method to find the base method it overrides.
		String name = method.getName().replace('$', '.');
		// For a class method, the loop climbs superclasses below Object while each still has a
		// public method with the same signature, ending on the Method of the topmost such class.
		// If C extends B extends A and all three declare run(), calls for C.run and B.run both end
		// on A.run and share one id, such as 0x60030001 on first use. Interface-declared methods
		// get a fresh INTERFACE_ID_BASE + counter value on every call and are never cached.
		Class params[] = method.getParameterTypes();
		Class impl = method.getDeclaringClass();
		if (impl.isInterface()) {
			return INTERFACE_ID_BASE + interfaceIdCounter++;
		}

		Class parent = impl.getSuperclass();
		while (parent != null && parent != objectClass) {
			try {
				method = parent.getMethod(name, params);
				parent = parent.getSuperclass();
			} catch (NoSuchMethodException e) {
				break;
			}
		}

		Integer id = (Integer) methodIds.get(method);
		if (id == null) {
			id = new Integer(METHOD_ID_BASE + methodIdCounter++);
			methodIds.put(method, id);
		}
		return id.intValue();
	}

	/**
	 * Turns the checked ClassNotFoundException into an error, so loads can sit inside static
	 * initializers and conditional expressions.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Each is filled on first use by a conditional expression in the static block or in
	 * isGeneratedClass; later uses read the stored Class.
	 */
	static Class stringClass;
	static Class vectorClass;
	static Class objectClass;
	static Class hashtableClass;
	static Class wrapperSuperclass;
	static Class comObjectInterface;

	/**
	 * Method names skipped when writing the event class file.
	 */
	private static Vector ignoredMethodNames = new Vector();
	/**
	 * Holds String, Vector, Object and Hashtable, added below; queueTypeForAnalysis never queues
	 * these.
	 */
	private static Vector builtinTypes = new Vector(); // types that need no analysis
	private static Hashtable idlTypeNames = new Hashtable();
	private static Hashtable variantTypes = new Hashtable();
	/**
	 * Initialized in textual order during class loading, before the static block below runs; it is
	 * null when loadEventBaseClass fails.
	 */
	private static final Class eventBaseClass = loadEventBaseClass();
	private static Hashtable returnTypeCodes = new Hashtable();
	private static Hashtable typeDescriptors = new Hashtable();
	private static Hashtable pointerTypeDescriptors = new Hashtable();
	private static Hashtable primitiveNames = new Hashtable();
	/**
	 * Method names that may go uncollected on an interface without the will-not-compile warning;
	 * the block below adds seven.
	 */
	private static Vector standardMethodNames = new Vector();

	static {
		standardMethodNames.addElement(decodeString(""));
		standardMethodNames.addElement(decodeString(""));
		standardMethodNames.addElement(decodeString(""));
		standardMethodNames.addElement(decodeString(""));
		standardMethodNames.addElement(decodeString(""));
		standardMethodNames.addElement(decodeString(""));
		standardMethodNames.addElement(decodeString(""));

		// Each conditional expression loads the class only while its field is still null, so the
		// first statement for a type loads it and the later tables reuse it.
		builtinTypes.addElement(stringClass == null ? ( stringClass = loadClass(decodeString(""))) : stringClass);
		builtinTypes.addElement(vectorClass == null ? ( vectorClass = loadClass(decodeString(""))) : vectorClass);
		builtinTypes.addElement(objectClass == null ? ( objectClass = loadClass(decodeString("")) ) : objectClass);
		builtinTypes.addElement(hashtableClass == null ? ( hashtableClass = loadClass(decodeString(""))) : hashtableClass);

		// Association between Java types and IDL types
		idlTypeNames.put(boolean.class, decodeString(""));
		idlTypeNames.put(byte.class, decodeString(""));
		idlTypeNames.put(short.class, decodeString(""));
		idlTypeNames.put(char.class, decodeString(""));
		idlTypeNames.put(int.class, decodeString(""));
		idlTypeNames.put(long.class, decodeString(""));
		idlTypeNames.put(float.class, decodeString(""));
		idlTypeNames.put(double.class, decodeString(""));
		idlTypeNames.put(stringClass == null ? (stringClass = loadClass(decodeString(""))) : stringClass, decodeString(""));
		idlTypeNames.put(objectClass == null ? (objectClass = loadClass(decodeString(""))) : objectClass, decodeString(""));
		idlTypeNames.put(vectorClass == null ? (vectorClass = loadClass(decodeString(""))) : vectorClass, decodeString(""));
		idlTypeNames.put(hashtableClass == null ? (hashtableClass = loadClass(decodeString(""))) : hashtableClass, decodeString(""));

		typeDescriptors.put(boolean.class, decodeString(""));
		typeDescriptors.put(byte.class, decodeString(""));
		typeDescriptors.put(short.class, decodeString(""));
		typeDescriptors.put(char.class, decodeString(""));
		typeDescriptors.put(int.class, decodeString(""));
		typeDescriptors.put(long.class, decodeString(""));
		typeDescriptors.put(float.class, decodeString(""));
		typeDescriptors.put(double.class, decodeString(""));
		typeDescriptors.put(stringClass == null ? (stringClass = loadClass(decodeString(""))) : stringClass, decodeString(""));
		typeDescriptors.put(objectClass == null ? (objectClass = loadClass(decodeString(""))) : objectClass, decodeString(""));
		typeDescriptors.put(vectorClass == null ? (vectorClass = loadClass(decodeString(""))) : vectorClass, decodeString(""));
		typeDescriptors.put(hashtableClass == null ? (hashtableClass = loadClass(decodeString(""))) : hashtableClass, decodeString(""));

		// Values are string forms of variant type codes; writeWrapper parses them with
		// Integer.parseInt, and writeFieldsToFiles compares them with a marker.
		variantTypes.put(void.class, decodeString(""));
		variantTypes.put(boolean.class, decodeString(""));
		variantTypes.put(byte.class, decodeString(""));
		variantTypes.put(short.class, "");
		variantTypes.put(char.class, "");
		variantTypes.put(int.class, "");
		variantTypes.put(long.class, "");
		variantTypes.put(float.class, "");
		variantTypes.put(double.class, "");
		variantTypes.put(stringClass == null ? (stringClass = loadClass(decodeString(""))) : stringClass, "");
		variantTypes.put(objectClass == null ? (objectClass = loadClass(decodeString(""))) : objectClass, decodeString(""));
		variantTypes.put(vectorClass == null ? (vectorClass = loadClass(decodeString(""))) : vectorClass, "");
		variantTypes.put(hashtableClass == null ? (hashtableClass = loadClass(decodeString(""))) : hashtableClass, decodeString(""));

		primitiveNames.put(boolean.class, decodeString(""));
		primitiveNames.put(byte.class, decodeString(""));
		primitiveNames.put(short.class, decodeString(""));
		primitiveNames.put(char.class, decodeString(""));
		primitiveNames.put(int.class, decodeString(""));
		primitiveNames.put(long.class, decodeString(""));
		primitiveNames.put(float.class, decodeString(""));
		primitiveNames.put(double.class, decodeString(""));

		// pointer type descriptors
		pointerTypeDescriptors.put(boolean.class, decodeString(""));
		pointerTypeDescriptors.put(byte.class, decodeString(""));
		pointerTypeDescriptors.put(short.class, decodeString(""));
		pointerTypeDescriptors.put(char.class, decodeString(""));
		pointerTypeDescriptors.put(int.class, decodeString(""));
		pointerTypeDescriptors.put(long.class, decodeString(""));
		pointerTypeDescriptors.put(float.class, decodeString(""));
		pointerTypeDescriptors.put(double.class, decodeString(""));
		pointerTypeDescriptors.put(stringClass == null ? (stringClass = loadClass(decodeString(""))) : stringClass, decodeString(""));
		pointerTypeDescriptors.put(objectClass == null ? (objectClass = loadClass(decodeString(""))) : objectClass, decodeString(""));
		pointerTypeDescriptors.put(vectorClass == null ? (vectorClass = loadClass(decodeString(""))) : vectorClass, decodeString(""));
		pointerTypeDescriptors.put(hashtableClass == null ? (hashtableClass = loadClass(decodeString(""))) : hashtableClass, decodeString(""));

		returnTypeCodes.put(boolean.class, decodeString(""));
		returnTypeCodes.put(byte.class, "");
		returnTypeCodes.put(short.class, "");
		returnTypeCodes.put(char.class, "");
		returnTypeCodes.put(int.class, "");
		returnTypeCodes.put(long.class, "");
		returnTypeCodes.put(float.class, decodeString(""));
		returnTypeCodes.put(double.class, decodeString(""));
		returnTypeCodes.put(void.class, "");
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, cycling through 68, 55, 127,
	 * 99 and 125. The character at index 6 uses 6 % 5 = 1, so its key is 55. Applying the method
	 * twice restores the input.
	 */
	private static String decodeString(String coded) {
		char[] characters = coded.toCharArray();
		for (int i = 0, len = characters.length; i < len; i++) {
			int k = 0;
			switch (i % 5) {
				case 0:
					k = 68;
					break;
				case 1:
					k = 55;
					break;
				case 2:
					k = 127;
					break;
				case 3:
					k = 99;
					break;
				default:
					k = 125;
					break;
			}
			characters[i] = (char) (characters[i] ^ k);
		}
		return new String(characters);
	}

}
