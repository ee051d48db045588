/*
 * Turns a list of issues and a list of fields into a table model: one header per field, and one
 * row per issue. Each row yields one cell per field, in the same order as the headers. Headers and
 * cells read the same fields list, so they line up only while that list is unchanged between
 * calls. Only the SUMMARY field is flagged wide, in both headers and cells.
 */
package ua.com.garrivik.tracker.issuebrowser.action;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.util.Strings;

public class IssueBrowser {

    private List<IssueField> fields;
    private List<Issue> issues;

    public IssueBrowser(List<Issue> issues, List<IssueField> fields) {
        this.issues = issues;
        this.fields = fields;
    }

    /**
     * Builds a fresh list on each call, so changes to the returned list do not touch the browser.
     */
    public List<BrowserHeader> getHeaders() {
        List<BrowserHeader> headers = new ArrayList<BrowserHeader>();
        for (IssueField issueField : fields) {
            headers.add(new BrowserHeader(issueField));
        }
        return headers;
    }

    public List<BrowserRow> getRows() {
        List<BrowserRow> rows = new ArrayList<BrowserRow>();
        for (Issue issue : issues) {
            // Each row keeps the same fields list reference rather than a copy, so its cells
            // follow the header order.
            rows.add(new BrowserRow(issue, fields));
        }
        return rows;
    }

    public static class BrowserHeader {

        private IssueField issueField;

        public BrowserHeader(IssueField issueField) {
            this.issueField = issueField;
        }

        public IssueField getIssueField() {
            return issueField;
        }

        public String getName() {
            return Strings.capitalize(issueField.localizedName());
        }

        public boolean isWide() {
            return issueField.equals(IssueField.SUMMARY);
        }
    }

    public static class BrowserRow {

        private Issue issue;
        private List<IssueField> fields;

        public BrowserRow(Issue issue, List<IssueField> fields) {
            this.issue = issue;
            this.fields = fields;
        }

        public List<BrowserColumn> getColumns() {
            List<BrowserColumn> columns = new ArrayList<BrowserColumn>();
            for (IssueField issueField : fields) {
                columns.add(new BrowserColumn(issue, issueField));
            }
            return columns;
        }
    }

    public static class BrowserColumn {
        private IssueField issueField;
        private Issue issue;

        public BrowserColumn(Issue issue, IssueField issueField) {
            this.issueField = issueField;
            this.issue = issue;
        }

        /**
         * Delegates to the field, which renders this issue's value as HTML; getText returns the
         * plain value from the same field.
         */
        public String getHtml() {
            return issueField.getHtmlValue(issue);
        }

        public String getText() {
            return issueField.getValue(issue);
        }

        public IssueField getIssueField() {
            return issueField;
        }

        public boolean isWide() {
            return issueField.equals(IssueField.SUMMARY);
        }
    }
}
