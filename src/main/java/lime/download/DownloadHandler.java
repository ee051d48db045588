/*
 * Returns false for any outcome that is not a Download, so that other outcome handlers can take
 * it. For a Download it sets the content type, length and an attachment header with the file name,
 * then copies the download's stream to the response in 8 KB chunks.
 */
package lime.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lime.executor.OutcomeHandler;

/**
 * Sends a Download outcome to the client as an attachment.
 */
public class DownloadHandler implements OutcomeHandler {

    public boolean handle(Object action, Object outcome, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        if (!(outcome instanceof Download)) {
            return false;
        }
        Download download = (Download) outcome;
        // The headers are set before any body bytes are written, because they cannot change once
        // the response is committed.
        response.setContentType(download.getContentType());
        response.setContentLength(download.getSize());
        response.setHeader("Content-Disposition", "attachment; filename=\"" + download.getFileName() + "\"");
        InputStream in = download.getInputStream();
        // The finally block closes the download's input stream even when the copy fails. The
        // response stream is only flushed, never closed.
        try {
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            in.close();
        }
        return true;
    }
}
