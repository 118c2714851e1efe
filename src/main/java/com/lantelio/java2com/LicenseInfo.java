/*
 * Holds a company name, contact email and license code, and provides an AWT frame to edit, load
 * and save them. isLicenseValid reads the three text fields and hashes a key built from company
 * and email with MessageDigester. It compares the 16-byte result to the 32-hex-digit code and, on
 * a match, stores the field values and keeps the digest in signature. exportLicense revalidates,
 * then prints lines derived from a second digest that chains a string with the stored signature.
 * Only the three strings are serialized; the UI and signature are transient and rebuilt lazily by
 * buildFrame.
 */
package com.lantelio.java2com;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.io.Serializable;

class LicenseInfo implements Serializable, ActionListener, TextListener {
    /**
     * Serialized state; the empty defaults let buildFrame seed the text fields even before any
     * license is loaded.
     */
    String company = "";
    String contactEmail = "";
    String licenseCode = "";
    
    transient String lastDirectory;         // The last directory accessed to save/load the license
    transient String fileName;         // The last file name used to save/load the license
    /**
     * loadButton doubles as the "frame already built" flag checked in buildFrame.
     */
    transient Button loadButton, saveButton, closeButton;
    transient Frame licenseFrame;
    transient TextField emailField, companyField, codeField;
    /**
     * Set only by a successful isLicenseValid in this instance. Being transient, it is absent from
     * a deserialized object until validation runs again.
     */
    transient byte[] signature;

    /**
     * Registered on all three text fields, so every edit revalidates. When the input is valid,
     * that also copies the values into the serialized fields.
     */
    public void textValueChanged(TextEvent event) {
        saveButton.setEnabled(isLicenseValid());
    }

    boolean isLicenseValid() {
        // Builds the UI if needed, because exportLicense can call this before showDialog ever has.
        buildFrame();
        String company = companyField.getText().trim();
        String email = emailField.getText().trim();
        String licenseCode = codeField.getText().trim();

        // Only the length of the code is checked here. A non-hex pair makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch.
        if (company.length() == 0 || email.length() == 0 || licenseCode.length() != 32)
            return false;

        String keyString = new StringBuffer().append(decode("")).append(company).append(decode("")).append(email).append(decode("")).toString();
        // getBytes uses the platform default charset, so non-ASCII company or email text can hash
        // differently on different platforms.
        byte[] keyBytes = keyString.getBytes();
        // Replaces the last five bytes with fixed values, so the tail of the built string never
        // reaches the digest. This needs the key to be at least five bytes long.
        keyBytes[keyBytes.length - 4] = 101;
        keyBytes[keyBytes.length - 3] = 110;
        keyBytes[keyBytes.length - 2] = 117;
        keyBytes[keyBytes.length - 5] = 120;
        keyBytes[keyBytes.length - 1] = 33;

        MessageDigester md5 = new MessageDigester();
        md5.init();
        md5.update(keyBytes, keyBytes.length);
        byte[] digest = md5.digest();
        
// Check if this license is valid
        for (int i = 0; i < 16; i++) {
            byte b;
            // Each pair of hex digits becomes one signed byte. For example, "7f" gives 127, and
            // "ff" gives 255, which byteValue turns into -1 to match the signed digest byte.
            b = Integer.valueOf(licenseCode.substring(i * 2, i * 2 + 2), 16).byteValue();
            if (digest[i] != b) {
                return false;
            }
        }
        // Reached only when all 16 bytes match; any mismatch returns early and leaves the previous
        // values untouched.
        this.company = company;
        this.contactEmail = email;
        this.licenseCode = licenseCode;
        
        this.signature = digest;
        
        return true;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == closeButton) {
            licenseFrame.setVisible(false);
        }
        
        // Separate ifs rather than else, but an event has only one source, so at most one branch
        // runs.
        if (actionEvent.getSource() == saveButton) {
            FileDialog dlg = new FileDialog(licenseFrame, TranslatedMessages.SAVE_LICENSE_DIALOG_TITLE, FileDialog.SAVE);
            
            dlg.setDirectory(lastDirectory);
            dlg.setFile(fileName);
            
            // Blocks until the user closes the dialog; getFile() returns null on cancel.
            dlg.show();

            if (dlg.getFile() == null)
                return;
            lastDirectory = dlg.getDirectory();
            fileName = dlg.getFile();
            
            try {
                File file = new File(dlg.getDirectory(), dlg.getFile());
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                // Transient fields are skipped, so the file holds only the three strings. A write
                // failure is silently ignored.
                out.writeObject(this);
                out.close();
            }
            catch (IOException ex) {}
        }
        
        if (actionEvent.getSource() == loadButton) {
            FileDialog dlg = new FileDialog(licenseFrame, TranslatedMessages.LOAD_LICENSE_DIALOG_TITLE, FileDialog.LOAD);
            
            dlg.setDirectory(lastDirectory);
            dlg.setFile(fileName);
            
            dlg.show();

            if (dlg.getFile() == null)
                return;
            
            lastDirectory = dlg.getDirectory();
            fileName = dlg.getFile();

            try {
                File file = new File(lastDirectory, fileName);
                // Rejects any class descriptor other than LicenseInfo, so the stream can only
                // yield this type.
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
                    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!desc.getName().equals(LicenseInfo.class.getName()))
                            throw new InvalidClassException(desc.getName());
                        return super.resolveClass(desc);
                    }
                };
                LicenseInfo loadedLicense = (LicenseInfo) in.readObject();
                in.close();
                // Only the three strings are copied into this instance. Any exception before this
                // point leaves the current values unchanged.
                company = loadedLicense.company;
                contactEmail = loadedLicense.contactEmail;
                licenseCode = loadedLicense.licenseCode;
                companyField.setText(company);
                emailField.setText(loadedLicense.contactEmail);
                codeField.setText(loadedLicense.licenseCode);
            }
            catch (Exception ex) {}
        }
    }
    
    void exportLicense(PrintStream outStream, String currentTypeLibAndVersion) throws IOException {
        try {
            // Revalidates from the current text field contents, which also refreshes signature.
            // When the license is invalid, three fixed lines are printed instead.
            if (!isLicenseValid()) {
                outStream.println(decode(""));
                outStream.println(decode(""));
                outStream.println(decode(""));
                return;
            }
            outStream.println(new StringBuffer().append(decode("")).append(company).append(decode("")).toString());

// Now produce a digest from the company name, the MD5 signature, and the type library name and version
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            String digestString = new StringBuffer().append(decode("")).append(company).append(decode("")).append(currentTypeLibAndVersion).append(decode("")).toString();
            byte[] digestBytes = digestString.getBytes();
            // The first byte is overwritten with 7 after the string is built, so the string must
            // not be empty.
            digestBytes[0] = 7;

            MessageDigester md5 = new MessageDigester();
            md5.init();
            md5.update(digestBytes, digestBytes.length);
            // Chaining the 16-byte signature makes the output depend on both the license digest
            // and currentTypeLibAndVersion.
            md5.update(signature, 16);
            byte[] digest = md5.digest();

            outStream.print(decode(""));

            for (int i = 0; i < digest.length; i++) {
                // Bytes print as signed decimals; for example, 0xF0 prints as -16.
                outStream.print(new StringBuffer().append(digest[i]).append(decode("")).toString());
            }    
            
            outStream.println(decode(""));
            outStream.print(decode(""));

            for (int i = 0; i < signature.length; i++) {
                // The int cast keeps the same signed value, so signature prints in the same form
                // as the digest above.
                outStream.print(new StringBuffer().append((int) signature[i]).append(decode("")).toString());
            }    
            outStream.println(decode(""));

        }
        catch (Exception ex) {
            // Failures are printed and not rethrown, so the declared IOException never reaches the
            // caller from this block.
            ex.printStackTrace();
        }
    }

    void buildFrame() {
        // Runs once per instance. The text fields are seeded from the current string fields, so
        // values restored by deserialization appear in them.
        if (loadButton != null)
            return;
        loadButton = new Button(TranslatedMessages.LOAD);
        saveButton = new Button(TranslatedMessages.SAVE);
        closeButton = new Button(TranslatedMessages.CLOSE);
        licenseFrame = new Frame(TranslatedMessages.LICENSE_INFORMATION);
        emailField = new TextField(contactEmail, 40);
        companyField = new TextField(company, 40);
        codeField = new TextField(licenseCode, 40);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        // REMAINDER ends the row at each constrained component. The labels keep default
        // constraints, so each label shares a row with its field.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;

        licenseFrame.setLayout(gbl);
        licenseFrame.add(new Label(TranslatedMessages.COMPANY));
        licenseFrame.add(companyField);
        gbl.setConstraints(companyField, gbc);
        licenseFrame.add(new Label(TranslatedMessages.CONTACT_EMAIL));
        licenseFrame.add(emailField);
        gbl.setConstraints(emailField, gbc);
        licenseFrame.add(new Label(TranslatedMessages.LICENSE_CODE));
        licenseFrame.add(codeField);
        gbl.setConstraints(codeField, gbc);
        Panel buttonPanel = new Panel();
        buttonPanel.add(loadButton, decode(""));
        buttonPanel.add(saveButton, decode(""));
        buttonPanel.add(closeButton, decode(""));
        licenseFrame.add(buttonPanel);
        gbl.setConstraints(buttonPanel, gbc);
        licenseFrame.pack();
        // Listeners are attached last, so the setup above triggers no validation.
        loadButton.addActionListener(this);
        saveButton.addActionListener(this);
        closeButton.addActionListener(this);
        emailField.addTextListener(this);
        companyField.addTextListener(this);
        codeField.addTextListener(this);
    }
    
    void showDialog() {
        buildFrame();
        // Enables Save only for a valid license, before the frame is shown.
        saveButton.setEnabled(isLicenseValid());
        licenseFrame.setVisible(true);
    }

    // Strings are stored XOR-ed with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                // Uses the same scheme as the other classes but with its own keys; for example,
                // index 6 gives 6 % 5 = 1 and key 125.
                case 0: key = 106; break;
                case 1: key = 125; break;
                case 2: key = 108; break;
                case 3: key = 72; break;
                default: key = 125; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
