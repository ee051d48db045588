/*
 * Checks a file's name against the other entries in its directory. An entry that matches ignoring
 * case gives true only if its case matches exactly too. With no such entry, the file is created
 * and true is returned.
 */
package ua.com.garrivik.tracker.startup;

import java.io.IOException;

import ua.com.garrivik.tracker.fs.File;

public class FileCaseChecker {
	private File file;

	public FileCaseChecker(File file) {
		this.file = file;
	}

	public boolean check() {
		for (File f: file.getParent().getFiles()) {
			if (f.getName().equalsIgnoreCase(file.getName())) {
				if (f.getName().equals(file.getName())) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		try {
			file.openOutputStream().close();
			return true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
}
