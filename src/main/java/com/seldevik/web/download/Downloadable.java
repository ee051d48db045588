package com.seldevik.web.download;

import java.io.InputStream;

/**
 * Downloadable object
 */
public interface Downloadable {

    /**
     * Getter for content size
     * @return object size
     */
    public int getSize();
    
    /**
     * Getter for stream
     * @return input stream
     */
    public InputStream getInputStream();
    
    /**
     * 
     * @return file name of file to download
     */
    public String getFileName();
    
    /**
     * 
     * @return content contentType
     */
    public String getContentType();
}
