/*
 * An AWT window that gathers Java class names, a type library name and an output directory, then
 * passes them with the current name mappings to Main.writeTypeLibrary, which reports into the
 * read-only status field. Settings are written as text lines to the file named by directory and
 * fileName, and read back from that file. A file with a certain suffix is parsed as an XML tree
 * through XmlElement and NameMapSettings; any other file is read as a serialized Settings object.
 * Name mappings, the UUID cache and Main.typelibUuid are shared with Main and ComWrapper through
 * static state. The constructor loads settings silently at startup, and closing with auto-save
 * enabled and checked saves before exiting.
 */
package com.lantelio.java2com;

import com.lantelio.jintegra.Log;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClassicMainDialog 
  extends Frame
  implements
  ActionListener,
  WindowListener,
  ItemListener  
  {
  /**
   * Replaced by a fresh snapshot of the current fields on every save.
   */
  Settings settings = new Settings();
  /**
   * Together with fileName this names the settings file that both loading and saving use; the file
   * dialogs update both, and the startup load uses their initial values.
   */
  String directory = "";
  String fileName  = decode("");
  TextField javaClassesField, idlNameField, outputDirField;
  /**
   * Holds the static defaultMap itself, not a copy, so the constructor's entries appear here and
   * changes through this field alter defaultMap until a load replaces the reference.
   */
  Hashtable nameMappings = defaultMap;
  /**
   * Replaced on load and then handed to ComWrapper, so both refer to the same table.
   */
  Hashtable uuidCache = new Hashtable();
  Vector entries = new Vector(); 
  Checkbox dumpAnalysisBox, autoSaveBox;
  TextField statusField; 
  Button 
     outputDirButton = new Button(decode("")),
     generateButton = new Button(TranslatedMessages.GENERATE),
     aboutButton = new Button(TranslatedMessages.ABOUT), 
     closeButton = new Button(TranslatedMessages.CLOSE),
     saveSettingsButton = new Button(TranslatedMessages.SAVE_SETTINGS),
     loadSettingsButton = new Button(TranslatedMessages.LOAD_SETTINGS),
     namesButton = new Button(TranslatedMessages.NAMES),
     javaClassesButton = new Button(decode(""));

/**
 * Only sets the title and shows the frame; building the components and the startup load of
 * settings happen in the constructor.
 */
public static void main(String[] args)
	{
	com.lantelio.java2com.ClassicMainDialog cmd = new com.lantelio.java2com.ClassicMainDialog(); 
	cmd.setTitle(TranslatedMessages.MAIN_DIALOG_TITLE);
	cmd.setVisible(true);
  }
	
/** Creates components and adds them to the window
 *
 */ 
public ClassicMainDialog()
    {
    super();

    int flag = com.lantelio.java2com.Main.flag;

    // These entries land in the static map that every instance shares and that nameMappings
    // aliases; Hashtable.put replaces the value of an existing key, so building a second window
    // does not add duplicates.
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), "");
    defaultMap.put(decode(""), decode(""));
    defaultMap.put(decode(""), decode(""));
    defaultMap.put(decode(""), decode(""));
    defaultMap.put(decode(""), decode(""));
    defaultMap.put(decode(""), decode(""));
    defaultMap.put(decode(""), decode(""));
    
    GridBagLayout 
        lout = new GridBagLayout();
    GridBagConstraints 
        constraints = new GridBagConstraints();

    // One constraints object serves every panel, because GridBagLayout.setConstraints keeps its
    // own copy. A gridwidth of 0 is REMAINDER, so each panel ends its row, and fill BOTH with
    // weightx 1 stretches it across the window.
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridwidth = 0;
    constraints.weightx = 1;
    // Stacks the four input rows, one per line.
    Panel panel1 = new Panel(lout);

    // In each row the label goes to one border region, the field to CENTER (add without a
    // constraint), and any button to another region.
    Panel 
    	p1 = new Panel(new BorderLayout()),
    	p2 = new Panel(new BorderLayout()),
    	p3 = new Panel(new BorderLayout()),
    	p4 = new Panel(new BorderLayout()),
    	p5 = new Panel();

    // java classes and interfaces
    p1.add(new Label(TranslatedMessages.JAVA_CLASSES_AND_INTERFACES) , decode(""));
    javaClassesField = new TextField(10);
    p1.add(javaClassesField);
    p1.add(javaClassesButton, decode(""));
    javaClassesButton.addActionListener(this);
    lout.setConstraints( p1, constraints );
    panel1.add(p1);

    // name of generated idl file
    p2.add(new Label(TranslatedMessages.NAME_OF_GENERATED_IDL_FILE) , decode(""));
    idlNameField = new TextField(5);
    p2.add(idlNameField);
    lout.setConstraints( p2, constraints );
    panel1.add(p2);

    // output directory
    p3.add(new Label(TranslatedMessages.OUTPUT_DIRECTORY) , decode(""));
    // At 48 columns this is the widest field, so it largely sets the window width that pack
    // computes.
    outputDirField = new TextField("",48);
    p3.add(outputDirField);
    p3.add(outputDirButton, decode(""));
    outputDirButton.addActionListener(this);
    lout.setConstraints( p3, constraints );
    panel1.add(p3);

	// checkboxes
	p4.add(  dumpAnalysisBox = new Checkbox(TranslatedMessages.DUMP_ANALYSIS), decode(""));
    dumpAnalysisBox.addItemListener(this);
	p4.add(  autoSaveBox     = new Checkbox(TranslatedMessages.AUTO_SAVE_SETTINGS_ON_EXIT));
	autoSaveBox.addItemListener(this);
	autoSaveBox.setEnabled(false); // until settings saved
	lout.setConstraints( p4, constraints );
	panel1.add(p4);

	// buttons
	p5.add(generateButton);
    generateButton.addActionListener(this);
	p5.add(aboutButton);
	aboutButton.addActionListener(this);
	p5.add(closeButton);
	closeButton.addActionListener(this);
	p5.add(saveSettingsButton);
	saveSettingsButton.addActionListener(this);
	p5.add(loadSettingsButton);
    loadSettingsButton.addActionListener(this);
	p5.add(namesButton);
    namesButton.addActionListener(this);
 
	// A second grid holds the button row above a full-width status row.
	GridBagLayout gbl = new GridBagLayout();
	Panel panel = new Panel(gbl);
	gbl.setConstraints( p5, constraints );

	panel.add(p5);
	Panel statusPanel = new Panel(new GridLayout(1,1));
	panel.add(statusPanel);
	statusField = new TextField("",20);
	// Read-only, so it shows messages from this class and from the Main calls it is passed to.
	statusField.setEditable(false);
	statusPanel.add(statusField);
	gbl.setConstraints( statusPanel, constraints );

	// frame components
    GridBagLayout gb = new GridBagLayout();
    this.setLayout( gb );
    gb.setConstraints(panel1, constraints);
    gb.setConstraints(panel, constraints); 
    this.add(panel1);
    this.add(panel);
    // The layout is packed before settings are loaded, so loaded text fills fields that are
    // already sized and does not resize the window.
    this.pack();

    this.addWindowListener(this);
    // Passing true suppresses the error message, so a missing or unreadable settings file at
    // startup leaves the status line empty.
    this.loadSettings(true);
    
	if (Log.verbose)
		{
		flag++;
		com.lantelio.java2com.Main.flag = flag;
		}
    }

/**  Event handler
 *
 */    
public void actionPerformed(ActionEvent ev) 
    { 
    // Sources are compared by identity. This branch does not return, but none of the later checks
    // can match the generate button.
    if (ev.getSource() == generateButton)
      {
      // validateInputs has already written the reason to the status field.
      if (!validateInputs())
	  	return;

      try {
        // The status field is passed along so the generator can report into it; any exception's
        // text replaces the status and its trace is printed.
        com.lantelio.java2com.Main.writeTypeLibrary(
		  this.outputDirField.getText(),
		  this.javaClassesField.getText(),
		  this.idlNameField.getText(),
		  this.statusField,
		  this.nameMappings);
      } catch (Exception ex) {
        statusField.setText( ex + "" );
        ex.printStackTrace();
      }
	  }
    // Does the same as windowClosing, so the close button and the window's close box behave alike.
    if (ev.getSource() == this.closeButton)
    {
		if ( this.autoSaveBox.isEnabled() && this.autoSaveBox.getState() )
		{
			// save the settings NOW!
			this.saveSettings( false );
		}
	    
	    System.exit(0);
	}
	if (ev.getSource() == this.outputDirButton)
	{
		// A SAVE dialog is used to pick a folder: only its directory is kept, and a null directory
		// after cancelling leaves the field unchanged.
		FileDialog fileDialog = new FileDialog(this, TranslatedMessages.OUTPUT_DIRECTORY_DIALOG_TITLE, FileDialog.SAVE);
		fileDialog.setDirectory( this.outputDirField.getText() );
		fileDialog.setFile(decode(""));
		fileDialog.show();
		if (fileDialog.getDirectory() != null)
			this.outputDirField.setText( fileDialog.getDirectory() );
		return;
	}
	if (ev.getSource() == this.saveSettingsButton)
	{
		this.saveSettingsAs();
		return;
	}
	if (ev.getSource() == this.loadSettingsButton)
	{
		this.loadSettingsAs();
		return;
	}
	if (ev.getSource() == this.namesButton)
	{
		this.showNames();
		return;
	}
	if (ev.getSource() == this.javaClassesButton)
	{
		this.editJavaClasses();
		return;
	}
	if (ev.getSource() == this.aboutButton)
	{
		this.showAbout();
		return;
	}
	}

	/**
	 * Analyses the listed classes into a fresh table and opens NamesDialog with that result and
	 * the live nameMappings; any exception's text goes to the status field.
	 */
	private void showNames() {
		try
		{
			Hashtable hashtable = com.lantelio.java2com.Main.analyzeClasses(this.javaClassesField.getText(), statusField, "", new Hashtable());
			NamesDialog d = new NamesDialog(this, hashtable, this.nameMappings);
			d.setVisible( true );
			statusField.setText("");
		}
		catch (Exception ex2){
			statusField.setText(ex2 + "");
		}
	}
	/**
	 * The dialog gets a StringBuffer seeded with the field text, and the field is set from the
	 * buffer once setVisible returns.
	 */
	private void editJavaClasses () {
		try
		{
			StringBuffer buffer = new StringBuffer( javaClassesField.getText() );
			JavaClassesDialog d = new JavaClassesDialog(this, buffer); 	
			d.setVisible(true);
			javaClassesField.setText( buffer + "" );
			this.statusField.setText("");
		}
		catch (Exception ex2){
			ex2.printStackTrace();
			statusField.setText(ex2 + "");
		}
	}
	private void showAbout() {
        AboutDialog d = new AboutDialog(this);
        d.setVisible(true);
	}
	private void saveSettingsAs() {
		saveSettings( true );
	}

	/**
	 * true comes from the Save button and asks for a file. false comes from auto-save on exit and
	 * writes to the current directory and fileName without asking.
	 */
	private void saveSettings(boolean showFileChooser) {
	if (showFileChooser)
	{
		try
		{
			// Any Throwable from the analysis is ignored, so the save goes ahead.
			com.lantelio.java2com.Main.analyzeClasses(this.javaClassesField.getText(), statusField, "", new Hashtable());
		}
		catch(Throwable tr)
		{}
	}
	this.settings = new Settings();
    this.settings.selectedClasses = this.javaClassesField.getText();
	this.settings.libraryName = this.idlNameField.getText();
    this.settings.outputDir = this.outputDirField.getText();
    // This stores a reference, not a copy, of the live mapping table.
    this.settings.nameMappings = this.nameMappings;
    this.settings.uuidCache = ComWrapper.getUuidCache();
    // The library UUID is put into the cache under the same key that loadSettings later looks up
    // in a deserialized cache.
    this.settings.uuidCache.put("", com.lantelio.java2com.Main.typelibUuid);

	if (showFileChooser)
	{
	FileDialog fileDialog = new FileDialog(this, TranslatedMessages.SAVE_SETTINGS_DIALOG_TITLE, FileDialog.SAVE);
    fileDialog.setDirectory( this.directory );
    fileDialog.setFile(this.fileName);
	fileDialog.show();
	// Cancelling returns before writing and leaves the remembered directory and fileName
	// unchanged.
	if (fileDialog.getFile() == null)
		return;
	this.directory = fileDialog.getDirectory();
    this.fileName = fileDialog.getFile();
	writeSettingsFile();
	if (com.lantelio.java2com.Main.flag == 0)
		return;
	}
	writeSettingsFile();
  }
  /**
   * Writes the snapshot as text lines. First come header lines, then the selected classes, then
   * the library name, typelib UUID and output directory, then the auto-save state. After these it
   * writes one line per name mapping, one line per String[] entry in the UUID cache, and closing
   * lines. An IOException puts its text in the status field.
   */
  private void writeSettingsFile() {
    
    int flag = com.lantelio.java2com.Main.flag;
    try {
      File file = null;    
      FileOutputStream fileOutputStream;

        file = new File(this.directory, this.fileName);
        fileOutputStream = new FileOutputStream(file);
        PrintWriter pwriter = new PrintWriter(fileOutputStream);
        pwriter.println(decode(""));
        pwriter.println(decode(""));
        pwriter.println(decode("") + this.settings.selectedClasses + decode(""));
        pwriter.println(decode("") + this.settings.libraryName + decode("") + com.lantelio.java2com.Main.typelibUuid + decode("") + this.settings.outputDir + decode("") );
        pwriter.println(decode("") + (this.autoSaveBox.isEnabled() && this.autoSaveBox.getState()) + decode(""));
        
        pwriter.println(decode(""));
        
        // A null table is replaced by an empty one, so no mapping lines are written.
        if (this.settings.nameMappings == null)
            this.settings.nameMappings = new Hashtable();
        Enumeration 
            keys = this.settings.nameMappings.keys();

        // with the flag set, the first element is read without checking for one
        boolean skipCheck = flag != 0;
        for (; skipCheck || keys.hasMoreElements(); skipCheck = false) {
            String 
                key = "" + keys.nextElement();
            String 
                value = "" + this.settings.nameMappings.get(key);
            if (key.startsWith(""))
                key = decode("") + key.substring(1);
            pwriter.println(decode("") + key + decode("") + value + decode(""));
            }
            
        pwriter.println(decode(""));
        pwriter.println(decode(""));
      
        // A null cache is likewise replaced by an empty table before its keys are enumerated.
        if (this.settings.uuidCache == null) this.settings.uuidCache = new Hashtable();
        Enumeration 
            extraKeys = this.settings.uuidCache.keys();

        skipCheck = flag != 0;
        do {
        for (; skipCheck || extraKeys.hasMoreElements(); skipCheck = false) {
    
            String ekey = "" + extraKeys.nextElement();
          
            java.lang.Object eobj = this.settings.uuidCache.get(ekey);
       
            // Values that are not String[] are skipped. An array with fewer than three elements
            // throws ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
            if (eobj instanceof String[]) {
           
                String[] es = (String[]) eobj;
                
                {
                    pwriter.println(decode("") + ekey + decode("") + es[0] + decode("") + es[1] + decode("") + es[2] + decode("") );
                }
            }
        }
    
        pwriter.println(decode(""));
        pwriter.println(decode(""));
        
        pwriter.close();
        fileOutputStream.close();
        // The auto-save box is enabled only after a file has been written, so auto-save always
        // targets a file known to be writable.
        this.statusField.setText(TranslatedMessages.translate(TranslatedMessages.SETTINGS_SAVED_TO, file.getCanonicalPath()));
        this.autoSaveBox.setEnabled(true);
        } while (flag != 0 && extraKeys.hasMoreElements());
    } catch (IOException ex) {
      this.statusField.setText( ex + "" ); 
      
    }
  }
/**
 * Cancelling leaves everything as it was. Otherwise the chosen file becomes the remembered one and
 * is loaded with errors reported, because startupTime is false.
 */
void loadSettingsAs() {  
  FileDialog fileDialog = new FileDialog(this, TranslatedMessages.LOAD_SETTINGS_DIALOG_TITLE, FileDialog.LOAD);
  fileDialog.setDirectory(this.directory);
  fileDialog.setFile(this.fileName);
  fileDialog.show();
  if (fileDialog.getFile() == null)
  	return;
    this.directory = fileDialog.getDirectory();
    this.  fileName =  fileDialog.getFile();
    loadSettings(false);
  }
  /**
   * Pushes the parsed values into the fields, Main.typelibUuid and ComWrapper. Because of the "" +
   * concatenation, a missing attribute becomes the text "null" instead of null.
   */
  private void applyParsedSettings(XmlElement root) {
    com.lantelio.java2com.NameMapSettings nameMapSettings = new com.lantelio.java2com.NameMapSettings(root);    
    this.javaClassesField.setText(nameMapSettings.classesNode.text);
    this.idlNameField.setText("" + nameMapSettings.libraryNode.attributes.get(decode("")));
    this.outputDirField.setText("" + nameMapSettings.libraryNode.attributes.get(decode("")));
    com.lantelio.java2com.Main.typelibUuid = "" + nameMapSettings.libraryNode.attributes.get(decode(""));
    this.nameMappings = nameMapSettings.nameMappings;
    this.uuidCache = nameMapSettings.uuidCache;
    ComWrapper.setUuidCache( this.uuidCache );
    this.autoSaveBox.setEnabled(true);
    // The box ends up checked only when the node's text equals the decoded constant exactly; any
    // other text clears it.
    this.autoSaveBox.setState( nameMapSettings.autoSaveNode.text.equals(decode("")) );
  }
  /**
   * Chooses the format from the lower-cased file name's suffix. Any exception closes the stream,
   * shows its text unless loading at startup, and returns before the success message.
   */
  void loadSettings(boolean startupTime) {
    new Settings();
  	String filePath = "";
	FileInputStream in = null;
	
	load:
	try
	{
		File file = new File(this.directory, this.fileName);
		filePath = file.getPath();
		in = new FileInputStream(file);       
    
    if (filePath.toLowerCase().endsWith(decode(""))) {
    	InputStreamReader ir = new InputStreamReader( in );
		// A pushback buffer of two characters lets XmlElement look up to two characters ahead
		// while parsing.
		PushbackReader pr = new PushbackReader(ir, 2);
		XmlElement root = new XmlElement(pr);
		// Closing the reader also closes the underlying FileInputStream.
		pr.close();
    	applyParsedSettings(root);
      	if (com.lantelio.java2com.Main.flag == 0)
			        break load;
    }

    // read using serialization
    {
    ObjectInputStream objectInputStream = new ObjectInputStream(in);

	  // The stream must hold a Settings object; any other class fails the cast with
	  // ClassCastException, which lands in the catch below.
	  com.lantelio.java2com.Settings loaded = (com.lantelio.java2com.Settings) objectInputStream.readObject(); 
    objectInputStream.close();
    this.javaClassesField.setText(loaded.selectedClasses);
    this.idlNameField.setText(loaded.libraryName);
    this.outputDirField.setText(loaded.outputDir);
    
    this.nameMappings  = loaded.nameMappings;
    this.uuidCache = loaded.uuidCache;
    this.entries  = loaded.extraEntries;
    
    // With no cache in the file, ComWrapper's cache and Main.typelibUuid stay as they were. This
    // path, unlike the XML one, does not enable the auto-save box.
    if (loaded.uuidCache != null)
    {
	   	ComWrapper.setUuidCache(loaded.uuidCache);
	 	Object uuid = loaded.uuidCache.get("");
	 	if (uuid != null)
	 		com.lantelio.java2com.Main.typelibUuid = (String) uuid;
	}
    }
    in.close();   
  
    } catch (Exception ex) {
	  if (in != null)
	    try { in.close(); } catch (IOException closeEx) {}
	  if (!startupTime)
      this.statusField.setText( ex + ""  );
      return;
    }
    
	// Reached only when no exception occurred, so the message names the file just read.
	this.statusField.setText( TranslatedMessages.translate(TranslatedMessages.SETTINGS_LOADED_FROM, filePath));
  }
  public void windowOpened(WindowEvent evt) {}
  /**
   * Auto-save writes to the last used settings file and then ends the JVM, even when the save
   * reports an error.
   */
  public void windowClosing(WindowEvent evt) {
    if ( this.autoSaveBox.isEnabled() && this.autoSaveBox.getState() )
		{
			// save the settings NOW!
			this.saveSettings( false );
		}
    System.exit(0); 
  }
  
  public void windowClosed(WindowEvent evt) {}
  public void windowIconified(WindowEvent evt) {}
  public void windowDeiconified(WindowEvent evt) {}
  public void windowActivated(WindowEvent evt) {}
  public void windowDeactivated(WindowEvent evt) {}
  /**
   * Trims both fields, then checks in order that classes are listed, that a library name is given,
   * and that the name has no space or tab. The first failure sets the status and returns false.
   * For example, " My Lib " trims to "My Lib" and fails the whitespace check.
   */
  private boolean validateInputs() {
    String javaClasses = this.javaClassesField.getText().trim();
    String idlName     = this.idlNameField.getText().trim();

    if (javaClasses.length() == 0)
    {
      this.statusField.setText(decode(""));
      return false;
    }

    if (idlName.trim().length() == 0)
    {
      this.statusField.setText(TranslatedMessages.TYPE_LIBRARY_NAME_NOT_SPECIFIED);
      return false;
    }

    if (idlName.indexOf(' ') != -1 || idlName.indexOf('\t') != -1)
    {
      this.statusField.setText(TranslatedMessages.TYPE_LIBRARY_NAME_NO_WHITESPACE);
      return false;
    }
    return true;
  }
  /**
   * Both checkboxes send their changes here. Each change copies the dump box's state into
   * ComWrapper.debug and turns on ComWrapper.eventSupport, while the auto-save box's state is read
   * only when saving or closing.
   */
  public void itemStateChanged(ItemEvent ie) {
    ComWrapper.debug = this.dumpAnalysisBox.getState();
    ComWrapper.eventSupport = true;
  } 
  /**
   * XORs each character with a five-value key repeated by index modulo 5, so the sixth character
   * uses the first key value again. XOR is its own inverse, so the same function both encodes and
   * decodes.
   */
  private static String decode(String encoded) { 
    char encodeXor[] = {
      34,22,72,30,49};
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    for(int i=0; i<length; i++)
      chars[i] = (char)(chars[i] ^ encodeXor[i % encodeXor.length]);
    return new String(chars);
  }

  /**
   * A static map shared by all instances, and the constructor puts the default entries into it.
   */
  private static Hashtable defaultMap = new Hashtable();
}
