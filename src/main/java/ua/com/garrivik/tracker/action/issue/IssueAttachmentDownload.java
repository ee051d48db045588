/*
 * Adapts an issue attachment to the lime Download interface. Size, content stream, file name and
 * content type are each passed straight through from the wrapped attachment.
 */
package ua.com.garrivik.tracker.action.issue;

import java.io.InputStream;

import lime.download.Download;

import ua.com.garrivik.tracker.IssueAttachment;

class IssueAttachmentDownload implements Download {

	private IssueAttachment attachment;

	public IssueAttachmentDownload(IssueAttachment attachment) {
		this.attachment = attachment;
	}

	public int getSize() {
		return attachment.getSize();
	}

	public InputStream getInputStream() {
		return attachment.getInputStream();
	}

	public String getFileName() {
		return attachment.getName();
	}

	public String getContentType() {
		return attachment.getContentType();
	}
}
