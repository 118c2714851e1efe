/*
 * A modal AWT dialog that lists analyzed classes, sorted, in a ClassPropertyPanel for editing name
 * mappings. The caller's mappings table is shared with the panel. OK replaces that table's whole
 * contents with the panel's mappings; Cancel leaves it unchanged. The bold message label is also
 * handed to the panel and driven by displayMessage and clearMessage.
 */
package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class NamesDialog extends Dialog implements ActionListener {
    /**
     * The caller's table, changed in place only when OK is pressed.
     */
    private Hashtable mappings;
    private JButton okButton = new JButton(decode(""));
    private JButton cancelButton = new JButton(TranslatedMessages.CANCEL);
    ClassPropertyPanel propertyPanel;
    JLabel messageLabel = null;
    /**
     * The icon is loaded by resource name relative to a class resolved by name; that class is
     * cached in iconClass for later dialogs.
     */
    ImageIcon messageIcon = new ImageIcon((iconClass == null ? (iconClass = loadClass(decode(""))) : iconClass).getResource(decode("")));
    static Class iconClass;

    NamesDialog(Frame owner, Hashtable analyzedClasses, Hashtable mappings) {
        // true makes the dialog modal.
        super(owner, true);
        setTitle(decode(""));

        this.mappings = mappings;
        setLayout(new BorderLayout());

        JPanel innerPropertyPanel = new JPanel();
        innerPropertyPanel.setBorder(BorderFactory.createTitledBorder(decode("")));
        messageLabel = new JLabel("", null, JLabel.LEFT);
        messageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

// Make the message label bold
        messageLabel.setFont(new Font(decode(""), Font.BOLD, 10));
        // The panel gets the same mappings table and the label created above.
        propertyPanel = new ClassPropertyPanel(mappings, messageLabel);
        innerPropertyPanel.setLayout(new BorderLayout());
        innerPropertyPanel.add(propertyPanel, decode(""));
        add(innerPropertyPanel, decode(""));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.weightx = 1;
        c.weighty = 0;
        c.gridx = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.BOTH;
        // This replaces the insets set two lines up, giving the label a 10-pixel left margin.
        c.insets = new Insets(2, 10, 2, 2);
        buttonPanel.add(messageLabel, c);
        c.gridx = 1;
        c.weightx = 0;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.EAST;
        buttonPanel.add(cancelButton, c);
        c.gridx = 2;
        buttonPanel.add(okButton, c);
        add(buttonPanel, decode(""));

        setSize(600, 400);

// Add the classes to the panel in sorted order
        Vector values = new Vector(analyzedClasses.values());
        Collections.sort(values, new ClassNameComparator(this));

        for (int i = 0; i < values.size(); i++) {
            // Classes appear in the panel in the order they are added, so the sort sets the
            // display order.
            propertyPanel.addClass((ComWrapper) values.get(i));
        }
        addWindowListener(new CloseListener(this));
    }

    public void displayMessage(String message) {
        messageLabel.setText(message);
        // Sets text and icon together; clearMessage removes both.
        messageLabel.setIcon(messageIcon);
    }

    public void clearMessage() {
        messageLabel.setText("");
        messageLabel.setIcon(null);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // Clearing before putAll drops entries the panel no longer returns, rather than
            // merging with them.
            mappings.clear();
            mappings.putAll(propertyPanel.getNameMappings());
            // Both buttons dispose the dialog; only OK writes to mappings.
            dispose();
        }
        else if (event.getSource() == cancelButton) {
            dispose();
        }
    }

    static Class loadClass(String className) {
        try {
            // Any ClassNotFoundException is rethrown as NoClassDefFoundError, so a missing icon
            // class fails dialog construction.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    // Strings are stored XOR-ed with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                // The key cycles by position; for example, index 9 gives 9 % 5 = 4 and the default
                // key 106.
                case 0: key = 26; break;
                case 1: key = 36; break;
                case 2: key = 74; break;
                case 3: key = 105; break;
                default: key = 106; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
