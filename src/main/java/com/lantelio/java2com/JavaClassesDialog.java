package com.lantelio.java2com;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal editor of the Java classes field of the AWT window. OK puts the edited
 * text into the buffer it was given; Cancel leaves the buffer as it was.
 */
class JavaClassesDialog extends Dialog implements ActionListener {
	private StringBuffer buffer;
	private TextArea classesArea;
	private Button okButton = new Button(TranslatedMessages.OK);
	private Button cancelButton = new Button(TranslatedMessages.CANCEL);

	JavaClassesDialog(Frame owner, StringBuffer buffer) {
		super(owner, TranslatedMessages.JAVA_CLASSES_AND_INTERFACES, true);
		this.buffer = buffer;
		classesArea = new TextArea(buffer.toString(), 10, 60);
		add(classesArea, BorderLayout.CENTER);
		Panel buttons = new Panel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Closing the window acts as Cancel.
		addWindowListener(new CloseListener(this));
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			// Only OK changes the buffer. Leading and trailing white space is trimmed.
			buffer.setLength(0);
			buffer.append(classesArea.getText().trim());
		}
		dispose();
	}
}
