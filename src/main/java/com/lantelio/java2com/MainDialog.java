/*
 * Builds the Swing main window of a tool that turns the Java classes chosen in a class tree into a
 * generated type library, and routes every button, menu, window and checkbox event back to this
 * frame. The constructor lays out the tree, output-directory and library-name fields and a status
 * line, fills the shared default name-mapping table, then quietly tries to restore settings from
 * settingsDir and settingsFileName. Generating and opening the names dialog both rebuild
 * GenNetClassLoader from the tree's classpath before passing the selected class list to Main.
 * writeSettingsFile writes settings as text. loadSettings reads them back either by parsing an
 * XmlElement or by deserializing a Settings object through a stream that admits only names
 * accepted by isSettingsClassName.
 */
package com.lantelio.java2com;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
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
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Acts as the listener for its own controls, so each handler tells events apart by comparing the
 * event source with the component fields.
 */
public class MainDialog extends JFrame implements ActionListener, WindowListener, ItemListener
{
    /**
     * Replaced by a fresh Settings on every save and filled from the current fields just before
     * writing.
     */
    Settings settings = new Settings();

    /**
     * Together with settingsFileName, names the file that loadSettings opens and writeSettingsFile
     * writes; the save and load choosers update both.
     */
    String settingsDir = "";
    String settingsFileName = decodeString("");

    JTextField libraryNameField;
    JTextField outputDirField;

    /**
     * Starts as the very same Hashtable object as the static defaultNameMappings, so the
     * constructor's puts fill it; loading settings swaps the reference rather than clearing the
     * defaults.
     */
    Hashtable nameMappings = defaultNameMappings;
    /**
     * Replaced on load and handed to ComWrapper so UUIDs from a settings file are reused.
     */
    Hashtable uuidCache = new Hashtable();
    /**
     * Assigned only by the serialized-settings branch of loadSettings.
     */
    Vector extraEntries = new Vector();

    /**
     * Single read-only AWT line that receives every status and error message, usually an
     * exception's toString.
     */
    TextField statusField;

    JButton outputBrowseButton = new JButton(decodeString(""));

    JButton generateButton = new JButton(com.lantelio.java2com.TranslatedMessages.GENERATE);
    JButton exitButton = new JButton(decodeString(""));

    JButton addButton = new JButton(decodeString(""));

    JMenuItem aboutMenuItem = new JMenuItem(com.lantelio.java2com.TranslatedMessages.ABOUT);
    JMenuItem exitMenuItem = new JMenuItem(decodeString(""));
    JMenuItem saveMenuItem = new JMenuItem(com.lantelio.java2com.TranslatedMessages.SAVE_SETTINGS);
    JMenuItem loadMenuItem = new JMenuItem(com.lantelio.java2com.TranslatedMessages.LOAD_SETTINGS);
    JMenuItem namesMenuItem = new JMenuItem(com.lantelio.java2com.TranslatedMessages.NAMES);

    JCheckBoxMenuItem debugItem;
    JCheckBoxMenuItem autoSaveItem;

    /**
     * Created in the constructor; it is the source of the classpath and of the selected class list
     * used by generation, saving and the names dialog.
     */
    ClassTreeViewPanel classTreePanel = null;

    /**
     * Starts empty, so the first Add chooser opens at the absolute form of the empty path, which
     * is the working directory; updated after each Add dialog.
     */
    String lastBrowseDir = "";

    /**
     * Static, so each constructed window puts the same keys into one shared table again,
     * overwriting earlier values.
     */
    private static Hashtable defaultNameMappings = new Hashtable();

    public static void main(String[] args)
    {

        // A failure to set the look and feel is ignored, leaving Swing's default in place.
        try
        {
            UIManager.setLookAndFeel(decodeString(""));
        }
        catch(Exception e)
        {
        }

        MainDialog dlg = new MainDialog();
        dlg.setTitle(com.lantelio.java2com.TranslatedMessages.MAIN_DIALOG_TITLE);
        // Runs after the constructor's setSize(500, 400), so centering uses that size.
        dlg.centerOnScreen();
        dlg.setVisible(true);
    }

    /**
     * Positions the dialog in the center of the screen.
     */
    private void centerOnScreen()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        // Example: on a 1920x1080 screen a 500x400 window is placed at ((1920-500)/2,
        // (1080-400)/2) = (710, 340); a window larger than the screen gets negative coordinates.
        setLocation( (screenSize.width - bounds.width) / 2,
                (screenSize.height - bounds.height) / 2 );
    }

    /**
     * Builds the whole window and ends with loadSettings(true), so a missing or unreadable
     * settings file at startup leaves the defaults in place without an error message.
     */
    public MainDialog()
    {
        // These puts land in the static table and are visible through nameMappings, which aliases
        // it.
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), "");
        defaultNameMappings.put(decodeString(""), decodeString(""));
        defaultNameMappings.put(decodeString(""), decodeString(""));
        defaultNameMappings.put(decodeString(""), decodeString(""));
        defaultNameMappings.put(decodeString(""), decodeString(""));
        defaultNameMappings.put(decodeString(""), decodeString(""));
        defaultNameMappings.put(decodeString(""), decodeString(""));
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(decodeString(""))));

        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c;

        c = new GridBagConstraints();

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new CompoundBorder(BorderFactory.createTitledBorder(decodeString("")), new EmptyBorder(2, 5, 3, 4)));

        classTreePanel = new ClassTreeViewPanel();

        // The tree occupies row 0 across three columns and takes all spare space in both
        // directions.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 3;

        panel.add(classTreePanel, c);

        {
            // Locate the archive the core classes were loaded from
            File typelibJarFile = null;
            String libDirCanonicalName = null;
            try
            {
                // Object.class resolves the empty resource name relative to its own package. The
                // file part of the URL is cut from index 6 up to the first '!'. For example,
                // "file:/C:/lib/a.jar!/java/lang/" yields "C:/lib/a.jar". A null URL or a missing
                // '!' throws here and drops into the fallback below.
                URL urlTypelibJar = new Object().getClass().getResource("");
                String typelibJarFileName = urlTypelibJar.getFile();
                libDirCanonicalName = typelibJarFileName.substring(6, typelibJarFileName.indexOf('!'));
            }
            catch(Exception exc)
            {
                // Fall back to a path built from a system property
                try
                {
                    // The path is built by concatenation and is not checked for existence; only an
                    // exception here leaves the name null.
                    typelibJarFile = new File(System.getProperty(decodeString("")) + decodeString(""));
                    libDirCanonicalName = typelibJarFile.getAbsolutePath();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    libDirCanonicalName = null;
                }
            }

            // The tree gets this entry only when one of the two attempts produced a name.
            if (libDirCanonicalName != null)
            {
                classTreePanel.addJar(libDirCanonicalName, libDirCanonicalName + decodeString(""));
            }
        }

        // The normalized working directory serves both as a classpath entry in the tree and as the
        // initial output directory.
        String appDir = new File("").getAbsolutePath();
        appDir = new File( appDir ).toPath().normalize().toString();

        classTreePanel.addPath( appDir, appDir + decodeString("") );

        JPanel addPanel = new JPanel(new GridBagLayout());
        addButton.addActionListener(this);
        // The Add button sits in column 3 at the top; the glue in row 2 takes the vertical slack
        // so the button stays anchored to the north.
        addPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 2, 0), 0, 0));
        addPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        c.gridx = 3;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.gridwidth = 1;
        panel.add(addPanel, c);

        // The constraints object c is reused, so every field not reset here keeps its earlier
        // value; for instance, gridwidth stays 1 from the Add panel until the library-name field
        // sets it to 2.
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        // The top inset of 10 separates the output-directory row from the tree above.
        c.insets = new Insets(10, 0, 1, 0);

        // Panel for output directory
        panel.add(new Label(com.lantelio.java2com.TranslatedMessages.OUTPUT_DIRECTORY), c);

        outputDirField = new JTextField(appDir, 48);

        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.CENTER;
        panel.add(outputDirField, c);

        outputBrowseButton.addActionListener(this);

        c.gridx = 2;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.insets = new Insets(0, 2, 0, 0);
        panel.add(outputBrowseButton, c);

        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(new Label(com.lantelio.java2com.TranslatedMessages.NAME_OF_GENERATED_IDL_FILE), c);

        // The column count only sets the preferred width; HORIZONTAL fill with weight 1.0
        // stretches the field across columns 1 and 2.
        libraryNameField = new JTextField(5);
        libraryNameField.setText(decodeString(""));

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        panel.add(libraryNameField, c);

        GridBagConstraints c2;
        c2 = new GridBagConstraints();

        // FlowLayout places the buttons right-aligned in the order they are added, exit first and
        // then generate.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        exitButton.addActionListener(this);
        c2.gridx = 0;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.gridwidth = 1;
        buttonPanel.add(exitButton);

        generateButton.addActionListener(this);
        c2.gridx = 1;
        buttonPanel.add(generateButton);

        // The main panel in row 1 alone has weighty 1.0, so it absorbs vertical resizing while the
        // button row and status line keep their preferred heights.
        c2.gridx = 0;
        c2.gridy = 1;
        c2.weighty = 1.0;
        c2.weightx = 1;
        c2.fill = GridBagConstraints.BOTH;
        c2.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(panel, c2);

        c2.gridx = 0;
        c2.gridy = 2;
        c2.fill = GridBagConstraints.HORIZONTAL;
        c2.anchor = GridBagConstraints.SOUTH;
        c2.weighty = 0;
        c2.weightx = 0;
        getContentPane().add(buttonPanel, c2);

        statusField = new TextField("", 20);
        statusField.setEditable(false);

        c2.gridx = 0;
        c2.gridy = 3;
        c2.insets = new Insets(0, 0, 0, 0);
        c2.anchor = GridBagConstraints.SOUTH;

        getContentPane().add(statusField, c2);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(decodeString(""));
        JMenu optionsMenu = new JMenu(decodeString(""));
        JMenu helpMenu = new JMenu(decodeString(""));
        menuBar.add(fileMenu);
        menuBar.add(optionsMenu);
        menuBar.add(helpMenu);
        this.setJMenuBar(menuBar);

        fileMenu.add(saveMenuItem);
        fileMenu.add(loadMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(exitMenuItem);
        exitMenuItem.addActionListener(this);
        saveMenuItem.addActionListener(this);
        loadMenuItem.addActionListener(this);

        // Both checkboxes report to itemStateChanged.
        debugItem = new JCheckBoxMenuItem(decodeString(""));
        debugItem.addItemListener(this);
        optionsMenu.add(debugItem);

        autoSaveItem = new JCheckBoxMenuItem(decodeString(""));
        autoSaveItem.addItemListener(this);
        // Autosave stays disabled until a settings file has been written or applied, because
        // saveSettings(false) needs a known target file.
        autoSaveItem.setEnabled(false);
        optionsMenu.add(autoSaveItem);

        optionsMenu.add(namesMenuItem);
        namesMenuItem.addActionListener(this);

        helpMenu.add(aboutMenuItem);
        aboutMenuItem.addActionListener(this);

        setSize(500, 400);
        addWindowListener(this);
        // auto = true suppresses error text; only a successful load reaches the status message.
        loadSettings(true);

    }

    /**
     * Checks the source against each control in turn; branches after generate return early, and
     * the generate branch falls through to checks that cannot match its source.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == generateButton)
        {
            // Do generate...
            if (!validateInputs())
            {
                return;
            }

            try
            {
                // Set up the class loader for the current classpath
                GenNetClassLoader.createClassLoader(classTreePanel.getSaneClasspath());
                String libName = libraryNameField.getText();
                // Everything from the first dot onward is dropped; "MyLib.idl" becomes "MyLib" and
                // "a.b.c" becomes "a".
                if (libName.indexOf('.') != -1)
                {
                    // Remove file name extension
                    libName = libName.substring(0, libName.indexOf('.'));
                }
                Main.writeTypeLibrary(outputDirField.getText(), classTreePanel.getSelectedClassesCommaSeparatedList(), libName, statusField, nameMappings);
            }
            catch (Exception exc)
            {
                // Any failure in loading or generation shows up only as the exception's toString
                // in the status line.
                statusField.setText(exc + "");
            }
        }

        if (e.getSource() == exitButton)
        {
            // Autosave writes to the current settingsDir and settingsFileName without a dialog,
            // and only when the option is both enabled and checked; the process then exits.
            if (autoSaveItem.isEnabled() && autoSaveItem.isSelected())
            {
                saveSettings(false);
            }
            System.exit(0);
        }
        if (e.getSource() == exitMenuItem)
        {
            if (autoSaveItem.isEnabled() && autoSaveItem.isSelected())
            {
                saveSettings(false);
            }
            System.exit(0);
        }

        if (e.getSource() == outputBrowseButton)
        {
            // Show dialog to choose target output directory
            JFileChooser fc = new JFileChooser(com.lantelio.java2com.TranslatedMessages.OUTPUT_DIRECTORY_DIALOG_TITLE);
            // The chooser opens at whatever text the output field currently holds.
            fc.setCurrentDirectory(new File(outputDirField.getText()));
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int result = fc.showDialog(this, decodeString(""));

            if (result == JFileChooser.APPROVE_OPTION)
            {
                // Handle selected directory
                outputDirField.setText(fc.getSelectedFile().getAbsolutePath());
            }
            return;
        }

        if (e.getSource() == saveMenuItem)
        {
            saveSettingsAs();
            return;
        }

        if (e.getSource() == loadMenuItem)
        {
            loadSettingsAs();
            return;
        }

        if (e.getSource() == namesMenuItem)
        {
            // Set up the class loader for the current classpath
            GenNetClassLoader.createClassLoader(classTreePanel.getSaneClasspath());
            showNamesDialog();
            return;
        }

        if (e.getSource() == addButton)
        {
            JFileChooser fc = new JFileChooser(new File(lastBrowseDir).getAbsolutePath());
            fc.setFileFilter(new SettingsFileFilter(
                    decodeString(""),
                    decodeString("")));
            fc.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
            // If Cancel pressed - do nothing
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                // OK pressed - add selected file to class path
                String path = fc.getSelectedFile().getAbsolutePath();
                String ext = "";
                // The last four characters of the absolute path, compared case-insensitively,
                // decide between jar handling and plain-path handling; paths shorter than four
                // characters are always treated as plain paths.
                if (path.length() >= 4)
                {
                    ext = path.substring(path.length() - 4, path.length());
                }

                if (ext.equalsIgnoreCase(decodeString("")))
                {
                    classTreePanel.addJar(path, path);
                    // When Main.flag is nonzero, a jar is also registered as a plain path.
                    if(com.lantelio.java2com.Main.flag != 0)
                    {
                        classTreePanel.addPath(path, path);
                    }
                }
                else
                {
                    classTreePanel.addPath(path,path);
                }
            }
            // This is updated even when the dialog was cancelled, so the next Add starts where the
            // user last browsed.
            lastBrowseDir = fc.getCurrentDirectory().getAbsolutePath();
            return;
        }

        if (e.getSource() == aboutMenuItem)
        {
            showAboutDialog();
            return;
        }

    }

    /**
     * Shows the names dialog for the selected classes.
     */
    private void showNamesDialog()
    {
        // Analyzes the selected classes with an empty pass-one string and a fresh table, then
        // passes the resulting map together with the current nameMappings to NamesDialog; failures
        // are printed and shown in the status line.
        try
        {
            String passOneOutput = "";
            Hashtable namesMap = Main.analyzeClasses(classTreePanel.getSelectedClassesCommaSeparatedList(), statusField, passOneOutput, new Hashtable());
            NamesDialog nameMapDlg = new NamesDialog(this, namesMap, nameMappings);
            nameMapDlg.setVisible(true);
            statusField.setText("");
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
            statusField.setText(exc + "");
        }
    }

    private void showAboutDialog()
    {
        AboutDialog about = new AboutDialog(this);
        about.setVisible(true);
    }

    private void saveSettingsAs()
    {
        saveSettings(true);
    }

    /**
     * With saveAs true it first analyzes the selected classes, then collects the fields and asks
     * for a target file. With saveAs false it writes straight to the current settingsDir and
     * settingsFileName.
     */
    private void saveSettings(boolean saveAs)
    {
        // Analyze the selected classes before saving; failures are ignored
        if (saveAs)
        {
            try
            {
                // Catching Throwable means that even errors raised during analysis do not stop the
                // save.
                Main.analyzeClasses(classTreePanel.getSelectedClassesCommaSeparatedList(), statusField, "", new Hashtable());
            }
            catch (Throwable t)
            {
            }
        }

        settings = new Settings();

        settings.selectedClasses = classTreePanel.getSelectedClassesCommaSeparatedList();
        settings.libraryName = libraryNameField.getText();
        settings.outputDir = outputDirField.getText();
        settings.nameMappings = this.nameMappings;
        // The typelib UUID is added to the cache taken from ComWrapper under the same fixed key
        // that loadSettings reads it back from.
        settings.uuidCache = ComWrapper.getUuidCache();
        // Also store typelib UUID
        settings.uuidCache.put("", Main.typelibUuid);

        if (saveAs)
        {
            // Show dialog to choose the settings file
            JFileChooser fc = new JFileChooser(com.lantelio.java2com.TranslatedMessages.SAVE_SETTINGS_DIALOG_TITLE);
            fc.setCurrentDirectory(new File(settingsDir));
            fc.setSelectedFile(new File(settingsFileName));
            fc.setFileFilter(new SettingsFileFilter(
                    decodeString(""),
                    decodeString("")));
            int result = fc.showDialog(this, decodeString(""));
            if (result != JFileChooser.APPROVE_OPTION)
            {
                // On cancel the freshly built settings are kept in memory, but nothing is written
                // and the target file is unchanged.
                return;
            }

            // The chosen location is remembered so later autosaves and loads use the same file.
            settingsDir = fc.getCurrentDirectory().getAbsolutePath();
            settingsFileName = fc.getSelectedFile().getName();

            writeSettingsFile();
            // When Main.flag is 0 the file is written once here; otherwise control continues to
            // the write below.
            if (Main.flag == 0)
            {
                return;
            }
        }
        writeSettingsFile();
    }

    /**
     * Writes the fixed header lines, then the selected classes, the library name, the typelib
     * UUID, the output directory, the autosave state, each name mapping, each three-part UUID
     * entry and finally the classpath string.
     */
    private void writeSettingsFile()
    {
        try
        {
            File xmlFile = new File(settingsDir, settingsFileName);
            FileOutputStream xmlStream = new FileOutputStream(xmlFile);
            PrintWriter xml = new PrintWriter(xmlStream);

            xml.println(decodeString(""));
            xml.println(decodeString(""));
            xml.println(decodeString("") + settings.selectedClasses + decodeString(""));
            xml.println(decodeString("") + settings.libraryName + decodeString("") + Main.typelibUuid + decodeString("") + settings.outputDir + decodeString(""));
            xml.println(decodeString("") + (autoSaveItem.isEnabled() && autoSaveItem.isSelected()) + decodeString(""));
            xml.println(decodeString(""));

            // A null table is replaced by an empty one, so the loop simply writes no mapping
            // lines.
            if (settings.nameMappings == null)
            {
                settings.nameMappings = new Hashtable();
            }
            Enumeration nameMappingKeys = settings.nameMappings.keys();
            while (nameMappingKeys.hasMoreElements())
            {
                // Keys and values are turned into text by concatenation with an empty string.
                String key = nameMappingKeys.nextElement() + "";
                String value = settings.nameMappings.get(key) + "";
                if (key.startsWith(""))
                {
                    key = decodeString("") + key.substring(1);
                }
                xml.println(decodeString("") + key + decodeString("") + value + decodeString(""));
            }
            xml.println(decodeString(""));
            xml.println(decodeString(""));
            if (settings.uuidCache == null)
            {
                settings.uuidCache = new Hashtable();
            }
            nameMappingKeys = settings.uuidCache.keys();
            while (nameMappingKeys.hasMoreElements())
            {
                String key = nameMappingKeys.nextElement() + "";
                Object value = settings.uuidCache.get(key);
                // Only array entries are written
                if (value instanceof String[])
                {
                    String uuids[] = (String[]) value;
                    // Each array needs at least three elements; a shorter one throws
                    // ArrayIndexOutOfBoundsException, which the IOException handler below does not
                    // catch.
                    xml.println(decodeString("") + key + decodeString("") + uuids[0] + decodeString("") + uuids[1] + decodeString("") + uuids[2] + decodeString(""));

                }
            }
            xml.println(decodeString(""));
            xml.println(decodeString("") + classTreePanel.getSaneClasspathString() + decodeString(""));
            xml.println(decodeString(""));

            // PrintWriter does not throw IOException on write, so the handler catches failures
            // from opening the file and from getCanonicalPath.
            xml.close();
            xmlStream.close();

            statusField.setText(com.lantelio.java2com.TranslatedMessages.translate(com.lantelio.java2com.TranslatedMessages.SETTINGS_SAVED_TO, xmlFile.getCanonicalPath()));
            // Autosave becomes available only after a successful write, since a target file is now
            // known.
            autoSaveItem.setEnabled(true);
        }
        catch (IOException e1)
        {
            statusField.setText(e1 + "");
        }
    }

    /**
     * Cancel leaves everything unchanged; otherwise the chosen location is recorded and loaded
     * with auto = false so that errors are reported.
     */
    void loadSettingsAs()
    {
        JFileChooser fc = new JFileChooser(com.lantelio.java2com.TranslatedMessages.LOAD_SETTINGS_DIALOG_TITLE);
        fc.setCurrentDirectory(new File(settingsDir));
        fc.setSelectedFile(new File(settingsFileName));
        fc.setFileFilter(new SettingsFileFilter(
                decodeString(""),
                decodeString("")));
        int result = fc.showDialog(this, decodeString(""));
        if (result != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        settingsDir = fc.getCurrentDirectory().getAbsolutePath();
        settingsFileName = fc.getSelectedFile().getName();

        loadSettings(false);
    }

    private void applySettings(XmlElement docElem)
    {
        NameMapSettings newSettings = new NameMapSettings(docElem);

        // The classpath node is optional, while the classes, library and autosave nodes are used
        // without null checks; a missing one throws, and loadSettings catches and reports the
        // exception.
        if (newSettings.classPathNode != null)
        {
            classTreePanel.setClasspath(newSettings.classPathNode.text);
        }

        classTreePanel.setClassesSelected(newSettings.classesNode.text);
        // A missing attribute comes back as null and, after concatenation, becomes the text "null"
        // in the field.
        libraryNameField.setText(newSettings.libraryNode.attributes.get(decodeString("")) + "");
        outputDirField.setText(newSettings.libraryNode.attributes.get(decodeString("")) + "");
        Main.typelibUuid = newSettings.libraryNode.attributes.get(decodeString("")) + "";
        nameMappings = newSettings.nameMappings;
        this.uuidCache = newSettings.uuidCache;
        ComWrapper.setUuidCache(uuidCache);
        autoSaveItem.setEnabled(true);
        // The box is checked only when the node text equals the decoded constant; any other text
        // unchecks it.
        autoSaveItem.setSelected(newSettings.autoSaveNode.text.equals(decodeString("")));
    }

    void loadSettings(boolean auto)
    {
        Settings lastSettings = new Settings();
        String fileFullName = "";

        // The labelled block lets the XML branch skip the serialized read with break and still
        // reach the success message; any exception returns before that message.
        loading:
        {
            FileInputStream xmlStream = null;
            try
            {
                File xmlFile = new File(settingsDir, settingsFileName);
                fileFullName = xmlFile.getPath();
                xmlStream = new FileInputStream(xmlFile);
                // A case-insensitive suffix test on the file name selects the text parser; other
                // files are read only as a serialized Settings object.
                if (fileFullName.toLowerCase().endsWith(decodeString("")))
                {
                    // The pushback buffer lets the parser unread up to two characters.
                    PushbackReader xml = new PushbackReader(new InputStreamReader(xmlStream), 2);
                    XmlElement docElem = new XmlElement(xml);
                    xml.close();

                    applySettings(docElem);

                    // When Main.flag is 0 the parsed file is final and the serialized read is
                    // skipped.
                    if (Main.flag == 0)
                    {
                        break loading;
                    }
                }

                ObjectInputStream in = new ObjectInputStream(xmlStream)
                {
                    // Rejects every class whose name isSettingsClassName refuses, throwing
                    // InvalidClassException before super.resolveClass can load it.
                    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                        if (!isSettingsClassName(desc.getName()))
                        {
                            throw new InvalidClassException(desc.getName());
                        }
                        return super.resolveClass(desc);
                    }
                };
                // A stream holding another admitted type fails the cast with ClassCastException,
                // which lands in the handler below.
                lastSettings = (Settings) in.readObject();
                in.close();

                classTreePanel.setClassesSelected(lastSettings.selectedClasses);
                libraryNameField.setText(lastSettings.libraryName);
                outputDirField.setText(lastSettings.outputDir);

                // These fields are replaced wholesale and may become null if the stored object
                // held null; ComWrapper is updated only when a cache is present.
                nameMappings = lastSettings.nameMappings;
                uuidCache = lastSettings.uuidCache;
                extraEntries = lastSettings.extraEntries;
                if (lastSettings.uuidCache != null)
                {
                    ComWrapper.setUuidCache(lastSettings.uuidCache);
                    // Also read typelib UUID
                    Object typelibUid = lastSettings.uuidCache.get("");
                    if (typelibUid != null)
                    {
                        Main.typelibUuid = (String) typelibUid;
                    }
                }

                xmlStream.close();
            }
            catch (Exception exc)
            {
                // On failure the stream is closed and any error raised while closing is ignored.
                if (xmlStream != null)
                {
                    try { xmlStream.close(); } catch (IOException closeExc) { }
                }
                // Automatic loads stay silent, so starting without a settings file shows no error.
                if (!auto)
                {
                    statusField.setText(exc + "");
                }
                return;
            }
        }

        statusField.setText(com.lantelio.java2com.TranslatedMessages.translate(com.lantelio.java2com.TranslatedMessages.SETTINGS_LOADED_FROM, fileFullName));
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
        // Closing the window follows the same autosave-then-exit path as the exit button and the
        // exit menu item.
        if (autoSaveItem.isEnabled() && autoSaveItem.isSelected())
        {
            saveSettings(false);
        }
        System.exit(0);
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    /**
     * Validates user input, ensuring that all fields
     * are populated and that input is consistent.
     * <code>statusField</code> is updated with appropriate error
     * messages.
     *
     * @return <code>true</code> if and only if all fields on the screen
     * are populated and consistent.
     */
    private boolean validateInputs()
    {
        String classNames = classTreePanel.getSelectedClassesCommaSeparatedList();
        // The name is trimmed before the checks, so outer blanks pass but inner ones fail. For
        // example, " My Lib.idl" becomes "My Lib" and is rejected, while "MyLib.idl " becomes
        // "MyLib" and passes.
        String libName = libraryNameField.getText().trim();
        // Remove file name extension if any
        if (libName.indexOf('.') != -1)
        {
            libName = libName.substring(0, libName.indexOf('.'));
        }

        // Basic validation
        if (classNames.length() == 0)
        {
            statusField.setText(decodeString(""));
            return false;
        }
        if (libName.trim().length() == 0)
        {
            statusField.setText(com.lantelio.java2com.TranslatedMessages.TYPE_LIBRARY_NAME_NOT_SPECIFIED);
            return false;
        }
        if (libName.indexOf(' ') != -1 || libName.indexOf('\t') != -1)
        {
            statusField.setText(com.lantelio.java2com.TranslatedMessages.TYPE_LIBRARY_NAME_NO_WHITESPACE);
            return false;
        }

        return true;
    }


    /**
     * Tells whether a class may appear in a stored settings object:
     * the settings types and the core language and collection types.
     */
    private static boolean isSettingsClassName(String className)
    {
        // Leading '[' characters are stripped. What remains for a primitive array is a single
        // descriptor letter, so "[[I" is accepted. An object array such as "[Ljava.lang.String;"
        // is unwrapped to "java.lang.String".
        String name = className;
        boolean isArray = false;
        while (name.startsWith("["))
        {
            name = name.substring(1);
            isArray = true;
        }
        if (isArray)
        {
            if (name.startsWith("L") && name.endsWith(";"))
            {
                name = name.substring(1, name.length() - 1);
            }
            else
            {
                return name.length() == 1;
            }
        }
        // Only exact package matches count: "java.util.concurrent.Foo" has package
        // "java.util.concurrent" and is refused, as are other subpackages.
        int dot = name.lastIndexOf('.');
        String pkg = dot == -1 ? "" : name.substring(0, dot);
        String settingsName = Settings.class.getName();
        int settingsDot = settingsName.lastIndexOf('.');
        String settingsPkg = settingsDot == -1 ? "" : settingsName.substring(0, settingsDot);
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals(settingsPkg);
    }

    /**
     * Runs for either checkbox and ignores which one changed: it copies the debug box state into
     * ComWrapper.debug and always sets ComWrapper.eventSupport to true.
     */
    public void itemStateChanged(ItemEvent e)
    {
        ComWrapper.debug = debugItem.getState();
        ComWrapper.eventSupport = true;
    }

    /**
     * Returns a string of the same length whose characters are each XORed with a key chosen by
     * position modulo 5, cycling 80, 104, 82, 42, 1. For example, position 7 uses 7 % 5 = 2, so
     * the key is 82. XOR undoes itself, so applying the method twice gives back the input.
     */
    private static String decodeString(String encoded)
    {
        char[] encodedChars = encoded.toCharArray();
        int encodedLength = encodedChars.length;
        for(int i = 0; i < encodedLength; i++)
        {
            // Each position uses one of five XOR values in turn
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 1;
                    break;
            }
            encodedChars[i] = (char) (encodedChars[i] ^ key);
        }
        return new String(encodedChars);
    }
}
