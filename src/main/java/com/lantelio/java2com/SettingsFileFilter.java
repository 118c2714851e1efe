package com.lantelio.java2com;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the directories and the files with the given extension in a file chooser.
 */
class SettingsFileFilter extends FileFilter {
	private String extension;
	private String description;

	SettingsFileFilter(String extension, String description) {
		// Both sides are lower-cased, so ".XML" matches ".xml". Matching is a plain suffix test,
		// with no dot added.
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	public String getDescription() {
		return description;
	}
}
