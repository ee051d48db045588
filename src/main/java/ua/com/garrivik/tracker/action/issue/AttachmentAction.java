/*
 * Adds, downloads and deletes the file attachments of an issue. Each method first resolves the
 * issue by issueKey and returns NoSuchIssue when it is absent. Uploads are capped by the
 * UploadLimit annotation at 1024 * 1024 * 10 = 10,485,760 bytes. limitExceeded reads that same
 * annotation, so the reported cap and the enforced cap come from one value.
 */
package ua.com.garrivik.tracker.action.issue;

import java.io.IOException;

import lime.NamespacePath;
import lime.executor.UploadLimit;
import lime.upload.Upload;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueAttachment;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.NoSuchIssue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.ui.Messages;

@NamespacePath("/tracker")
@UploadLimit(limit = 1024 * 1024 * 10, limitExceededMethod = "limitExceeded")
public class AttachmentAction {

    public String issueKey;
    public Upload file;
    public String name;
    public Messages messages = new Messages();

    private Tracker tracker;

    public AttachmentAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public String form() {
        return "issue/addAttachment";
    }

    /**
     * Reports the limit as the raw byte count from the annotation, e.g. 10485760.
     */
    public Message limitExceeded() {
        UploadLimit uploadLimit = this.getClass().getAnnotation(UploadLimit.class);
        long limit = uploadLimit.limit();
        return new Message("message.upload.limit.exceeded", limit);
    }

    public Object addAttachment() throws IOException {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        // A submission with no file shows the form again with an error message instead of failing.
        if (file == null) {
            messages.addMessage("attachment.error.notselected");
            return "issue/addAttachment";
        }

        // The long size is narrowed to int, which holds any size within the 10,485,760-byte cap.
        // The content is read from the upload's stream.
        issue.addAttachment(file.getInputStream(), file.getName(), file.getContentType(),
                (int) file.getSize());
        issue.store();

        return Pages.viewIssue(issueKey);
    }

    public Object downloadAttachment() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }
        IssueAttachment attachment = issue.getAttachment(name);
        // An unknown attachment name falls back to the issue page rather than an error.
        if (attachment == null) {
            return Pages.viewIssue(issueKey);
        }
        return new IssueAttachmentDownload(attachment);
    }

    public Object deleteAttachment() {
        Issue issue = tracker.getIssue(issueKey);
        if (issue == null) {
            return new NoSuchIssue(issueKey);
        }

        issue.deleteAttachment(name);
        issue.store();
        return Pages.viewIssue(issueKey);
    }

}
