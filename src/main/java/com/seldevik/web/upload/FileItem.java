/*
 * Serializable wrapper around a Commons FileUpload item. It exposes the upload's file name,
 * content type, size and content, and it deletes the stored data when delete is called or the
 * wrapper is finalized.
 */
package com.seldevik.web.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class FileItem implements Serializable {
	
	private final org.apache.commons.fileupload.FileItem fileItem;

	public FileItem(org.apache.commons.fileupload.FileItem fileItem) {
		this.fileItem = fileItem;
	}
	
	public String getName() {
		String name = fileItem.getName();
		int index = 0;
		
		// Strips any client-supplied directory in Windows or Unix style, e.g. C:\docs\a.txt and
		// /tmp/a.txt both give a.txt.
		if ((index = name.lastIndexOf('\\')) != -1)
			name = name.substring(index+1);
		
		if ((index = name.lastIndexOf('/')) != -1)
			name = name.substring(index+1);
		
		return name;
	}
	
	public String getContentType() {
		return fileItem.getContentType();
	}

	public long getSize() {
		return fileItem.getSize();
	}
	
	public InputStream getInputStream() throws IOException{
		return fileItem.getInputStream();
	}
	
	public void write(File file) throws Exception{
		fileItem.write(file);
	}
	
	public void delete() {
		fileItem.delete();
	}
	
	/**
	 * Deletes the stored data when the wrapper is garbage collected, so callers must read or write
	 * the content before dropping the last reference.
	 */
	@Override
	protected void finalize() throws Throwable {
		fileItem.delete();
		super.finalize();
	}

}
