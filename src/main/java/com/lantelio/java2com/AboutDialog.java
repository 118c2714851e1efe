package com.lantelio.java2com;

import com.lantelio.jintegra.Version;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About box of both main windows.
 */
class AboutDialog extends Dialog implements ActionListener {
	private Button okButton = new Button(TranslatedMessages.OK);
	private Button licenseButton = new Button(TranslatedMessages.LICENSE_INFORMATION);

	AboutDialog(Frame owner) {
		super(owner, TranslatedMessages.ABOUT_DIALOG_TITLE, true);
		// Zero rows and one column let the grid stack any number of labels, each in a full-width
		// row.
		Panel text = new Panel(new GridLayout(0, 1));
		text.add(new Label(TranslatedMessages.ABOUT_PRODUCT_NAME, Label.CENTER));
		text.add(new Label(TranslatedMessages.ABOUT_TOOL_NAME, Label.CENTER));
		text.add(new Label(TranslatedMessages.translate(TranslatedMessages.PRODUCT_VERSION, Version.getVersion()), Label.CENTER));
		text.add(new Label(TranslatedMessages.ABOUT_COPYRIGHT_1, Label.CENTER));
		text.add(new Label(TranslatedMessages.ABOUT_COPYRIGHT_2, Label.CENTER));
		add(text, BorderLayout.CENTER);
		Panel buttons = new Panel();
		buttons.add(okButton);
		buttons.add(licenseButton);
		add(buttons, BorderLayout.SOUTH);
		okButton.addActionListener(this);
		licenseButton.addActionListener(this);
		addWindowListener(new CloseListener(this));
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e) {
		// The About box is disposed before the licence dialog is shown, so the two are never open
		// together.
		dispose();
		if (e.getSource() == licenseButton)
			new LicenseInfo().showDialog();
	}
}
