/*
 * Builds a downloadable export of a list of issues. The constructor renders the exportToExcel
 * Velocity template with an IssueBrowser over the given issues and fields, plus the current date
 * and time, and keeps the result as UTF-8 bytes. The Download methods then serve those bytes.
 */
package ua.com.garrivik.tracker.action.issue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import lime.download.Download;

import ua.com.garrivik.tracker.DateFormat;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.issuebrowser.action.IssueBrowser;
import ua.com.garrivik.tracker.velocity.VelocityTemplate;

public class IssuesExcelDownload implements Download {
    private byte[] data;

    public IssuesExcelDownload(List<Issue> issues, List<IssueField> fields) {
        StringWriter stringWriter = new StringWriter();
        
        VelocityTemplate template = new VelocityTemplate("issue/exportToExcel.vm");
        template.put("browser", new IssueBrowser(issues, fields));
        DateFormat dateFormat = User.currentUser().getDateFormat();
        // Date and time are formatted in the current user's format and come from two separate Date
        // objects taken moments apart.
        template.put("date", dateFormat.formatDate(new Date()));
        template.put("time", dateFormat.formatTime(new Date()));
        template.render(stringWriter);
        
        try {
            data = stringWriter.getBuffer().toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            //ignore
        }
    }

    @Override
    public String getContentType() {
        // The body is template output labelled with an Excel MIME type, while the file name ends
        // in .html.
        return "application/vnd.ms-excel; charset=UTF-8";
    }

    @Override
    public String getFileName() {
        return "issues.html";
    }

    @Override
    public InputStream getInputStream() {
        // Each call opens a fresh stream over the same byte array, so the download can be read
        // more than once.
        return new ByteArrayInputStream(data);
    }

    @Override
    public int getSize() {
        return data.length;
    }

}
