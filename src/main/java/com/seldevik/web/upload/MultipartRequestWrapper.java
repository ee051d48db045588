/*
 * Wraps a servlet request so that multipart form uploads appear through the usual parameter
 * methods. The constructor parses the body once with the given FileUpload and stores form fields
 * as String[] and non-empty uploads as FileItem[] in one map. For other requests every parameter
 * call goes to the wrapped request. getParameterMap returns the mixed map, while getParameter and
 * getParameterValues see only string fields.
 */
package com.seldevik.web.upload;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;

@SuppressWarnings({"unchecked", "deprecation"})
public class MultipartRequestWrapper extends HttpServletRequestWrapper {

	// Each name maps to a String[] or a FileItem[] that grows by one element per part with that
	// name, in parse order.
	private final Map<String, Object>	params = new HashMap<String, Object>();
	private final FileUpload			fileUpload;
	// Set once in the constructor; when false, every parameter lookup delegates to the wrapped
	// request.
	private final boolean				isMultipart;
	
	public MultipartRequestWrapper(HttpServletRequest request, FileUpload fileUpload) {
		super(request);
		this.fileUpload = fileUpload;
		
		// parseMultipart returns true whenever it returns normally; a failure throws instead.
		if (FileUpload.isMultipartContent(request))
			isMultipart = parseMultipart(request);
		else
			isMultipart = false;
	}

	@Override
	public Map getParameterMap() {
		if (! isMultipart)
			return super.getParameterMap();
		return params;
	}

	@Override
	public Enumeration getParameterNames() {
		if (! isMultipart)
			return super.getParameterNames();
		return new Vector(params.keySet()).elements();
	}

	@Override
	public String getParameter(String name) {
		if (! isMultipart)
			return super.getParameter(name);
		
		Object value = params.get(name);
		
		// Upload fields hold FileItem[] and so return null here; they are reachable only through
		// getParameterMap.
		if (value != null && value instanceof String[]) {
			String[] values = (String[]) value;
			if (values.length == 0)
				return null;
			return values[0];
		}
		return null;
	}

	@Override
	public String[] getParameterValues(String name) {
		if (! isMultipart)
			return super.getParameterValues(name);
		
		Object value = params.get(name);
		
		if (value!= null && value instanceof String[])
			return (String[])value;
		return null;
	}
	
	private boolean parseMultipart(HttpServletRequest request) {
		List<org.apache.commons.fileupload.FileItem> fileItems;
		try {
			fileItems = fileUpload.parseRequest(request);
		} catch (FileUploadException e) {
			// A parse failure surfaces as an unchecked exception from the constructor.
			throw new RuntimeException(e);
		}
		// Null when the request declares no encoding, in which case each field uses the item's
		// default decoding.
		String characterEncoding = request.getCharacterEncoding();
		
		for (org.apache.commons.fileupload.FileItem fileItem : fileItems) {
			String name = fileItem.getFieldName();
			if (fileItem.isFormField()) {
				try {
					String value = characterEncoding == null ? fileItem.getString() : fileItem.getString(characterEncoding);
					addParam(name, value);
				} catch (UnsupportedEncodingException e) {
					// A field whose encoding is unsupported is dropped rather than aborting the
					// parse.
					continue;
				}
			} else {
				// Zero-byte uploads, such as a file input left blank, are not recorded.
				if (fileItem.getSize() > 0)
					addParam(name, fileItem);
			}
		}
		return true;
	}
	
	// Copies the values into an array one element longer, so a name seen three times ends as a
	// three-element array in arrival order.
	private void addParam(String name, String value) {
		String[] newArray;
		if (params.containsKey(name)) {
			String[] oldArray = (String[])params.get(name);
			newArray = new String[oldArray.length + 1];
			System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);	
			newArray[oldArray.length] = value;
		} else {
			newArray = new String[1];
			newArray[0] = value;
		}
		params.put(name, newArray);
	}
	
	// Grows the array the same way as the string variant, wrapping each item in the local FileItem
	// type.
	private void addParam(String name, org.apache.commons.fileupload.FileItem item) {
		FileItem value = new FileItem(item);
		FileItem[] newArray;
		if (params.containsKey(name)) {
			FileItem[] oldArray = (FileItem[])params.get(name);
			newArray = new FileItem[oldArray.length + 1];
			System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);	
			newArray[oldArray.length] = value;
		} else {
			newArray = new FileItem[1];
			newArray[0] = value;
		}
		params.put(name, newArray);
	}
}
