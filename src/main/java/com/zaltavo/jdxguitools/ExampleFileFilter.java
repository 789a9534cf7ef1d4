package com.zaltavo.jdxguitools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for the given file extensions. Directories always pass, so the user can move
 * through them; the extension "" lets every file pass.
 */
public class ExampleFileFilter extends FileFilter {

	String[] extensions;
	String description;

	public ExampleFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (int i = 0; i < extensions.length; i++) {
			if (extensions[i].length() == 0 || name.endsWith("." + extensions[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
