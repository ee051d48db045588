package ua.com.garrivik.tracker.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.FileSystemException;
import ua.com.garrivik.tracker.fs.Folder;

public class ZipArchiver {
	/**
	 * Entries for top-level files and folders get no prefix. Example: file c.txt in sub-folder b
	 * of sub-folder a is stored as "a/b/c.txt". I/O errors, closing included, become
	 * FileSystemException.
	 */
	public static void pack(Folder folder, File targetFile) {
		ZipOutputStream zipOutputStream = new ZipOutputStream(targetFile.openOutputStream());

		try {
			for (File file : folder.getFiles()) {
				addFile(zipOutputStream, file, "");
			}
			for (Folder subFolder : folder.getFolders()) {
				addFolder(zipOutputStream, subFolder, "");
			}
		} catch (IOException e) {
			throw new FileSystemException(e);
		} finally {
			// The zip stream is always closed, which writes the central directory. A failure while
			// closing leaves the archive incomplete, so it is thrown as well.
			try {
				zipOutputStream.close();
			} catch (IOException e) {
				throw new FileSystemException(e);
			}
		}
	}

	private static void addFolder(ZipOutputStream zipOutputStream, Folder folder, String pathPrefix) throws IOException {
		// Only empty folders get an explicit "name/" entry. Non-empty ones are implied by their
		// files' paths.
		if (folder.getFiles().isEmpty() && folder.getFolders().isEmpty()) {
			zipOutputStream.putNextEntry(new ZipEntry(pathPrefix + folder.getName() + "/"));
		}

		for (File file : folder.getFiles()) {
			addFile(zipOutputStream, file, pathPrefix + folder.getName() + "/");
		}

		for (Folder subFolder : folder.getFolders()) {
			addFolder(zipOutputStream, subFolder, pathPrefix + folder.getName() + "/");
		}
	}

	private static void addFile(ZipOutputStream zipOutputStream, File file, String pathPrefix) throws IOException {
		// Opening a new entry also closes the previous one, so no explicit closeEntry is needed.
		zipOutputStream.putNextEntry(new ZipEntry(pathPrefix + file.getName()));
		InputStream fileInputStream = file.openInputStream();

		try {
			// Only the file's input stream is closed here. The zip stream stays open for the
			// following entries.
			StreamPump.pump(fileInputStream, zipOutputStream);
		} finally {
			fileInputStream.close();
		}
	}
}
