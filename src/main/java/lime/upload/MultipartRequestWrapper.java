/*
 * Replaces a multipart request's parameter view with values parsed up front by Commons FileUpload.
 * The constructor parses the whole body once and fills params with String[] for form fields and
 * Upload[] for file parts that have a file name. The overridden accessors then read only that map,
 * so getParameter and getParameterValues return null for names that hold only files. wrapIfNeeded
 * is the entry point: it wraps only multipart requests and applies the given total size cap.
 */
package lime.upload;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.FileUploadException;

import ua.com.garrivik.tracker.util.Strings;

@SuppressWarnings({"unchecked"})
public class MultipartRequestWrapper extends HttpServletRequestWrapper {
    // Maps each field name to either a String[] or an Upload[], growing the array by one for each
    // repeated occurrence.
    private final Map<String, Object> params = new HashMap<String, Object>();
    private final FileUpload fileUpload;

    public MultipartRequestWrapper(HttpServletRequest request, FileUpload fileUpload) throws UploadLimitExceededException {
        super(request);
        this.fileUpload = fileUpload;
        parseMultipart(request);
    }

    // Returns the internal map itself, which can hold Upload[] values as well as String[].
    public Map getParameterMap() {
        return params;
    }

    public Enumeration getParameterNames() {
        return new Vector<String>(params.keySet()).elements();
    }

    public String getParameter(String name) {
        Object value = params.get(name);
        if (value != null && (value instanceof String[])) {
            String[] values = (String[]) value;
            if (values.length == 0) {
                return null;
            }
            return values[0];
        }
        return null;
    }

    public String[] getParameterValues(String name) {
        Object value = params.get(name);
        if (value != null && (value instanceof String[])) {
            return (String[]) value;
        }
        return null;
    }

    private void parseMultipart(HttpServletRequest request) throws UploadLimitExceededException {
        List<FileItem> fileItems = null;

        try {
            fileItems = fileUpload.parseRequest(request);
        } catch (FileUploadBase.SizeLimitExceededException e) {
            throw new UploadLimitExceededException(e);
        } catch (FileUploadException e) {
            throw new RuntimeException(e);
        }

        // When the request declares no encoding, form values are decoded by FileItem.getString()
        // with its own default charset.
        String encoding = request.getCharacterEncoding();

        for (FileItem fileItem : fileItems) {
            String name = fileItem.getFieldName();
            if (fileItem.isFormField()) {
                try {
                    String value = encoding == null ? fileItem.getString() : fileItem.getString(encoding);
                    addParam(name, value);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            } else if (!Strings.isBlank(fileItem.getName())) {
                addParam(name, fileItem);
            }
        }
    }

    private void addParam(String name, String value) {
        String[] newArray;
        // Appends by copying into an array one element longer, so a name sent twice maps to a
        // two-element String[] in submission order.
        if (params.containsKey(name)) {
            String[] oldArray = (String[]) params.get(name);
            newArray = new String[oldArray.length + 1];
            System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
            newArray[oldArray.length] = value;
        } else {
            newArray = new String[1];
            newArray[0] = value;
        }

        params.put(name, newArray);
    }

    private void addParam(String name, FileItem fileItem) {
        // Each file part is wrapped in an Upload that holds a reference to its FileItem.
        Upload value = new Upload(fileItem);

        Upload[] newArray;
        if (params.containsKey(name)) {
            Upload[] oldArray = (Upload[]) params.get(name);
            newArray = new Upload[oldArray.length + 1];
            System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
            newArray[oldArray.length] = value;
        } else {
            newArray = new Upload[1];
            newArray[0] = value;
        }

        params.put(name, newArray);
    }


    // Non-multipart requests are returned unchanged; limit becomes the FileUpload size maximum for
    // the whole request, so a larger body makes the constructor throw
    // UploadLimitExceededException.
    public static HttpServletRequest wrapIfNeeded(HttpServletRequest request, long limit) throws UploadLimitExceededException {
        if (FileUpload.isMultipartContent(request)) {
            FileUpload fileUpload = new FileUpload(new DefaultFileItemFactory());
            fileUpload.setSizeMax(limit);
            return new MultipartRequestWrapper(request, fileUpload);
        } else {
            return request;
        }
    }

}
