/*
 * Serializable handle on one uploaded file that passes name, content type, size, stream access,
 * writing and deletion through to its Commons FileUpload FileItem.
 */
package lime.upload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.fileupload.FileItem;

public class Upload implements Serializable {

    private final FileItem fileItem;

    public Upload(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public String getName() {
        return fileItem.getName();
    }

    public String getContentType() {
        return fileItem.getContentType();
    }

    public long getSize() {
        return fileItem.getSize();
    }

    public InputStream getInputStream() throws IOException {
        return fileItem.getInputStream();
    }

    public void write(File file) throws Exception {
        fileItem.write(file);
    }

    public void delete() {
        fileItem.delete();
    }

    /**
     * Deletes the item's stored data when the object is finalized, even if delete was never
     * called.
     */
    protected void finalize() throws Throwable {
        fileItem.delete();
        super.finalize();
    }
}
