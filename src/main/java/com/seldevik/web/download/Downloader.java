/*
 * Sends a Downloadable to the client through the given servlet response.
 */
package com.seldevik.web.download;

import javax.servlet.http.HttpServletResponse;

/**
 * Downloader
 */
public interface Downloader {
    
    void download(HttpServletResponse response, Downloadable downloadable);
}
