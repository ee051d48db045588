/*
 * Ends the handler chain by passing the response and the downloadable to a Downloader; process
 * returns null, which stops the servlet's handler loop.
 */
package com.seldevik.web.download;

import com.seldevik.web.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadHandler implements Handler {
    private final Downloader downloader;
    private final Downloadable downloadable;

    public DownloadHandler(Downloader downloader, Downloadable downloadable) {
        this.downloader = downloader;
        this.downloadable = downloadable;
    }

    public Handler process(HttpServletRequest httpServletRequest, HttpServletResponse response, Handler prevHandler) {
        downloader.download(response, downloadable);
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadHandler) {
            DownloadHandler that = (DownloadHandler)obj;
            // Two download handlers are equal when their downloadables report the same file name;
            // the downloader and the content are not compared.
            return this.downloadable.getFileName().equals(that.downloadable.getFileName());
        }
        return false;
    }
}
