/*
 * Describes a downloadable payload by its size, byte stream, file name and content type.
 */
package lime.download;

import java.io.InputStream;

public interface Download {
    int getSize();

    InputStream getInputStream();

    String getFileName();

    String getContentType();
}
