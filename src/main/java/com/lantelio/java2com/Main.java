/*
 * Generates a type library description and companion files for a set of Java classes, either from
 * a settings file given on the command line or through one of two dialogs. main parses the
 * settings, installs a class loader, UUID cache and name mappings, then calls writeTypeLibrary.
 * That method calls analyzeClasses, which fills the shared classesToAnalyze queue and drains it
 * into classesAnalyzed as one ComWrapper per class. It then sorts the wrappers by class name and
 * writes two output files plus per-wrapper output. Static state (typelibUuid, structClasses,
 * mapAll) is set at class load and read throughout, and analyzeClasses resets the two class
 * collections on each call.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Uuid;

import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Main {
    private final static String emptyString= "";
    private final static String helpMessage = TranslatedMessages.MAIN_HELP_MESSAGE;
    public static Vector classesToAnalyze;
    public static Hashtable classesAnalyzed;
    /**
     * Default library id, made a String by concatenation; main replaces it with the settings
     * file's value, and it is written into both output files.
     */
    public static String typelibUuid = new Uuid() + emptyString;
    /**
     * Classes listed here are left out of the per-class id lines in the second output file and
     * instead write their fields through writeFieldsToFiles.
     */
    public static Vector structClasses = new Vector();
    /**
     * Fixed once at class load: true when the system property with the decoded name is set at all,
     * whatever its value.
     */
    public static boolean mapAll=System.getProperty(decodeString(emptyString))!=null;
    // when nonzero, progress shown in the text field is also printed
    public static int DEB;
    // control-flow flag, stays 0
    public static int flag;
    static{
	// Resolves each name through GenNetClassLoader at class load; unresolvable names and any other
	// failure are dropped silently, so structClasses may end up shorter than the list or empty.
	try {
	    String s = System.getProperty(decodeString(emptyString));
	    if(s!=null) {
		s = new String(s);
		try {
		    // semicolon-separated list of struct class names
		    int semi = s.indexOf(';');
		    while (semi != -1) {
			String classname = s.substring(0, semi);
			try {
			    structClasses.addElement(GenNetClassLoader.getClassForName(classname));
			}
			catch (ClassNotFoundException cnfe) {
			}
			// Trace for "a.B;c.D": the first pass adds a.B and leaves "c.D"; with no semicolon
			// left the loop ends and c.D is added below.
			s = s.substring(semi + 1);
			semi = s.indexOf(';');
		    }
		    // Adds the text after the last semicolon, or the whole value when there was no
		    // semicolon.
		    try {
			structClasses.addElement(GenNetClassLoader.getClassForName(s));
		    }
		    catch (ClassNotFoundException cnfe) {
		    }
		}
		catch (Exception e) {
		}
	    }
	}
	catch (Exception e) {
	}
    }

    public static void main(String args[]) throws ClassNotFoundException,IOException {
	// No arguments opens MainDialog, two or more prints help, and one argument is either the
	// decoded keyword for ClassicMainDialog or a settings file path.
	if(args.length == 0) {
	    MainDialog.main(args);
	}
        else if(args.length != 1) {
            System.out.println(helpMessage);
	    return;
        }
	else if(args[0].equals(decodeString(emptyString))) {
	    ClassicMainDialog.main(args);
	}
	else {
	    try {
		File f = new File(args[0]);
		if (!f.exists()) {
		    System.err.println(TranslatedMessages.SETTINGS_FILE_NOT_EXIST);
		    // Exits with status 0 even though this is an error path.
		    System.exit(0);
		}
		
		PushbackReader sspbr;
                String settingsFileName = f.getPath();
		FileInputStream fis=new FileInputStream(f);
                // Only a file whose lower-cased name ends with the decoded suffix is processed;
                // any other name returns without output and without System.exit.
                if(settingsFileName.toLowerCase().endsWith(decodeString(emptyString))){
                    // Lets the XML parser push back up to two characters while it reads.
                    sspbr = new PushbackReader(new InputStreamReader(fis), 2);
                    
                    XmlElement root = new XmlElement(sspbr);
                    
                    // The reader is closed once the whole tree is built; everything after works on
                    // the parsed tree only.
                    sspbr.close();
                    NameMapSettings settings = new NameMapSettings(root);
                    
                    // An empty class list leaves nothing to analyze, so the run stops here.
                    if(settings.classesNode.text.length() == 0){
                        System.err.println(TranslatedMessages.SETTINGS_FILE_NOT_EXIST_OR_CORRUPTED);
                        System.exit(0);
		    }
                    // Overrides the generated default id before any output is written.
                    typelibUuid = settings.libraryNode.attributes.get(decodeString(emptyString)) + emptyString;
		    if (settings.classPathNode != null) {
			Vector cp = new Vector();
			// Each token becomes one class path entry; the loader is created before
			// writeTypeLibrary so that every later class lookup goes through it.
			for (StringTokenizer classPathTokenizer = new StringTokenizer(settings.classPathNode.text, emptyString);
			     classPathTokenizer.hasMoreTokens(); ) {
			    cp.add(classPathTokenizer.nextToken());
			}
			GenNetClassLoader.createClassLoader((String[])cp.
							    toArray(new
								    String[0]));
		    }

		    // Set before writeTypeLibrary so the cache is in place while wrappers are built.
		    ComWrapper.setUuidCache(settings.uuidCache);
		    // Output directory, class list and library name come from library node attributes;
		    // passing null for the text field sends progress to standard output.
		    writeTypeLibrary(settings.libraryNode.attributes.get(decodeString(emptyString)) + emptyString,
					     settings.classesNode.text,
					     settings.libraryNode.attributes.get(decodeString(emptyString)) + emptyString, null, settings.nameMappings);
                }
                else {
                    return;
                }
	    }
	    catch(Exception e) {
		System.out.println(e);
		e.printStackTrace();
	    }
	    // Reached on success and after a printed exception alike, so the exit status is 0 either
	    // way.
	    System.exit(0);
	}
    }

    static Hashtable analyzeClasses(String loadClasses, TextField currentClass,
                                    String libname, Hashtable mappings)
                throws ClassNotFoundException,IOException {
        // Mappings must be installed before any ComWrapper is constructed below.
        ComWrapper.setNameMappings(mappings);

        // Fresh collections on each call, so a second run from a dialog starts without the
        // previous classes.
        classesToAnalyze = new Vector();
        classesAnalyzed = new Hashtable();

        if(loadClasses.trim().equals(emptyString)){
            // list() returns null when the path cannot be listed, so the loop condition ends at
            // once, and the index bound is checked inside.
            String classFilesInDir[] = new File(emptyString).getAbsoluteFile().list();
            for(int i = 0 ; classFilesInDir != null ;i++) {
		if (i >= classFilesInDir.length) {
		    break;
		}
		if(classFilesInDir[i].endsWith(decodeString(emptyString))){
		    // Strips the decoded suffix from the entry name to get the class name to load.
		    ComWrapper.queueTypeForAnalysis(
                        GenNetClassLoader.getClassForName(
                        classFilesInDir[i].substring(0,classFilesInDir[i].
						     length()-decodeString(emptyString).length())));
                }
            }
        }
        else if(loadClasses.trim().endsWith(decodeString(emptyString))){
            // The argument names an archive; directory entries are skipped and each matching entry
            // path becomes a dotted class name, e.g. com/x/A plus the suffix becomes com.x.A.
            ZipFile zip = new ZipFile(loadClasses);
            for (Enumeration e = zip.entries();
		 e.hasMoreElements();) {
                ZipEntry ze = (ZipEntry)e.nextElement();
                if(ze.isDirectory()) {
                    continue;
                }
                String entry = ze.getName().replace('/','.');
                if(entry.endsWith(decodeString(emptyString))){
                    ComWrapper.queueTypeForAnalysis(GenNetClassLoader.getClassForName(entry.substring(0,entry.length()-decodeString(emptyString).length())));
                }
            }
            zip.close();
        }
        else {
            // Otherwise the argument is a list of class names split on the decoded delimiters.
            for (StringTokenizer st = new StringTokenizer(loadClasses, decodeString(emptyString));
		 st.hasMoreTokens();)
            {
                ComWrapper.queueTypeForAnalysis(GenNetClassLoader.getClassForName(st.nextToken()));
            }
        }

        // First-in, first-out; the size is checked again on every pass, so classes appended during
        // a ComWrapper constructor are analyzed too.
        while (classesToAnalyze.size()!=0) {
            Class theClass = (Class)classesToAnalyze.firstElement();
            classesToAnalyze.removeElementAt(0);
            if (currentClass!=null) {
                currentClass.setText(TranslatedMessages.translate(TranslatedMessages.ANALYZING_CLASS,theClass));
		if (DEB != 0) System.out.println(TranslatedMessages.translate(TranslatedMessages.ANALYZING_CLASS,theClass));
            }
            else {
                System.out.println(TranslatedMessages.translate(TranslatedMessages.ANALYZING_CLASS,theClass));
            }
            try {
                // Keyed by Class, so each class has at most one wrapper.
                classesAnalyzed.put(theClass, new ComWrapper(theClass,libname));
            }
            catch (ExceptionInInitializerError e) {
                // Reports the exception the failed static initializer threw, then rethrows, which
                // ends the whole analysis.
                Throwable exc = e.getException();
                if (currentClass!=null) {
                    currentClass.setText(TranslatedMessages.translate(TranslatedMessages.UNEXPECTED_EXCEPTION,exc));
		    if (DEB != 0) System.out.println(TranslatedMessages.translate(TranslatedMessages.UNEXPECTED_EXCEPTION,exc));
                }
                else {
                    System.out.println(TranslatedMessages.translate(TranslatedMessages.UNEXPECTED_EXCEPTION,
						   exc));
                }
                throw (e);
            }
        }
        return classesAnalyzed;
    }

    static void writeTypeLibrary(String destinationDir,String jarFileName,
                                 String libraryName, TextField currentClass,
                                 Hashtable mappings)
                 throws ClassNotFoundException,IOException {

        // Cleared first so the closing warning reflects only this run.
        ComWrapper.willNotCompile = false;

        classesAnalyzed = analyzeClasses(jarFileName,currentClass,libraryName,
                                         mappings);

        // create sorted list of wrappers
        Vector sortedWrappers = new Vector();
        // Insertion sort by class name: each wrapper goes before the first listed name that
        // compares greater, else at the end. With [a.A, c.C], b.B is inserted at index 1, and
        // equal names keep their arrival order.
        for (Enumeration e = classesAnalyzed.elements(); e.hasMoreElements();)
        {
            ComWrapper currentWrapper = (ComWrapper)e.nextElement();
            String currentName = currentWrapper.wrappedClass.getName();

            boolean inserted = false;
            int siz = sortedWrappers.size();
            for (int i=0; i<siz; i++)
            {
                ComWrapper wrapperFromList = (ComWrapper)sortedWrappers.elementAt(i);
                String name = wrapperFromList.wrappedClass.getName();
                if (currentName.compareTo(name)<0)
                {
                    sortedWrappers.insertElementAt(currentWrapper, i);
                    inserted = true;
                    break;

                }
            }
            if (!inserted)
                sortedWrappers.addElement(currentWrapper);
        }

	// if the flag is set, save the name mappings of all wrappers
	if(mapAll) {
	    for (Enumeration e = sortedWrappers.elements();
		 e.hasMoreElements();) {
		((ComWrapper)e.nextElement()).saveNameMappings();
	    }
	}


        if(currentClass!=null){
            currentClass.setText(TranslatedMessages.translate(TranslatedMessages.CREATING_TYPE_LIB,libraryName));
	    if (DEB != 0) System.out.println(TranslatedMessages.translate(TranslatedMessages.CREATING_TYPE_LIB,
							 libraryName));
	}
        else {
            System.out.println(TranslatedMessages.translate(TranslatedMessages.CREATING_TYPE_LIB,libraryName));
	}

        // Appends the decoded extension unless the library name already ends with it.
        String outName = libraryName;
        if (!outName.endsWith(decodeString(emptyString)))
            outName += (decodeString(emptyString));
        File dof = new File(destinationDir,outName);
        PrintStream idlFile = new PrintStream(new FileOutputStream(dof));
        idlFile.println(emptyString);
        idlFile.println(decodeString(emptyString)+typelibUuid+decodeString(emptyString));
        idlFile.println(decodeString(emptyString));
        String constLine = libraryName+decodeString(emptyString)+jarFileName+decodeString(emptyString);
        // Lines of 255 or more characters are shortened by cutting truncLen characters from the
        // end of the jar name and adding a marker. With a 300-character line, truncLen is 60, so a
        // 100-character jar name keeps 40 characters. If the jar name is 60 characters or shorter,
        // the line is left as it was.
        if(constLine.length() >= 255){
            int truncLen = constLine.length()-240;
            String truncName = jarFileName.substring(0,Math.max(0,jarFileName.length()-truncLen));
            truncName += decodeString(emptyString);
            if(jarFileName.length()-truncLen > 0)
                constLine = libraryName + decodeString(emptyString) + truncName + decodeString(emptyString);
        }
        idlFile.println(decodeString(emptyString)+constLine+decodeString(emptyString));
        idlFile.println(emptyString);
        idlFile.println(decodeString(emptyString)+libraryName+decodeString(emptyString));
        idlFile.println(decodeString(emptyString));
        idlFile.println(emptyString);
        idlFile.println(decodeString(emptyString));
        // Three separate passes write every header, then every constants block, then every body,
        // each in sorted order.
        for (Enumeration e = sortedWrappers.elements(); e.hasMoreElements();)
        {
            ComWrapper currentWrapper = (ComWrapper)e.nextElement();

            currentWrapper.writeInterfaceHeader(idlFile);
        }

        idlFile.println(emptyString);

        for (Enumeration e = sortedWrappers.elements(); e.hasMoreElements();)
            ((ComWrapper)e.nextElement()).writeConstants(idlFile);
        for (Enumeration e = sortedWrappers.elements(); e.hasMoreElements();)
            ((ComWrapper)e.nextElement()).writeIdl(idlFile);

        // Second output file, written beside the first in destinationDir.
        File dofh = new File(destinationDir,decodeString(emptyString));
        PrintStream idlFileh = new PrintStream(new FileOutputStream(dofh));

        // The header line is written only when fileHeader is not the empty string.
        if(!ComWrapper.fileHeader.equals(emptyString)){
            idlFileh.println(decodeString(emptyString)+ComWrapper.fileHeader+emptyString);
        }

        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(emptyString);
        idlFileh.println(decodeString(emptyString));

        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));

        for (Enumeration e = sortedWrappers.elements(); e.hasMoreElements();)
        {
            ComWrapper currentWrapper = (ComWrapper)e.nextElement();
            if(structClasses.contains(currentWrapper.wrappedClass))
                continue;
            // One line per non-struct wrapper, holding its class name and formatted interface id.
            idlFileh.println(decodeString(emptyString)+currentWrapper.wrappedClass.getName()+decodeString(emptyString)+ComWrapper.formatUuid(currentWrapper.getIid())+decodeString(emptyString));
        }

        if (structClasses.size() > 0) {
            for (Enumeration e = sortedWrappers.elements(); e.hasMoreElements();)
            {
                ComWrapper currentWrapper = (ComWrapper)e.nextElement();
                if(structClasses.contains(currentWrapper.wrappedClass)){
                    // Struct wrappers write to both streams and receive the library id.
                    currentWrapper.writeFieldsToFiles(idlFileh, idlFile, typelibUuid);
                }
            }
        }

        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(emptyString);
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(emptyString);
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(emptyString);
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(decodeString(emptyString));
        idlFileh.println(emptyString);
        idlFile.println(emptyString);
        // Both files are closed before the per-wrapper output below.
        idlFileh.close();
        idlFile.close();

        for (Enumeration e = sortedWrappers.elements(); e.hasMoreElements();)
            ((ComWrapper)e.nextElement()).writeWrapper(currentClass,destinationDir);
        String toPrint = libraryName + decodeString(emptyString);
        // willNotCompile may be set by wrappers during analysis or writing; if so, the final
        // status line carries the warning text.
        if(ComWrapper.willNotCompile)
            toPrint += decodeString(emptyString) + TranslatedMessages.THERE_WERE_WARNINGS;
        if(currentClass!=null)
            currentClass.setText(toPrint);
	else
	    System.out.println(toPrint);
    }

    /**
     * Each character is XORed with one of five fixed values picked by its position mod 5, so
     * positions 0 to 6 use values 1, 2, 3, 4, 5, 1, 2 of the cycle. Applying it twice returns the
     * input, and the output length always equals the input length.
     */
    private static String decodeString(String str){
	char[] chars = str.toCharArray();
	for(int i = 0, cn = chars.length; i < cn; i++){
	    char charId = chars[i];
	    switch(i%5){
	    case 0:
		charId = (char)(charId ^ 72);
		break;
	    case 1:
		charId = (char)(charId ^ 70);
		break;
	    case 2:
		charId = (char)(charId ^ 81);
		break;
	    case 3:
		charId = (char)(charId ^ 94);
		break;
	    default:
		charId = (char)(charId ^ 82);
	    }
	    chars[i] = charId;
	}
	return new String(chars);
    }
}
