/*
 * Backs the issue browser page. filter holds the search criteria plus the saved filter's key and
 * name, and paging supplies the issues of the current page. saveFilter and useFilter copy criteria
 * between the form and the current user's saved IssueFilter objects. Both end in browse, which
 * clears the key and name whenever they no longer name one of that user's filters. Table columns
 * come from the user's IssueBrowserConfiguration, both for the page and for the Excel export.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.List;

import lime.NamespacePath;
import lime.download.Download;

import ua.com.garrivik.tracker.IssueFilter;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.issuebrowser.IssueBrowserConfiguration;
import ua.com.garrivik.tracker.issuebrowser.action.IssueBrowser;

@NamespacePath("/tracker")
public class BrowseIssuesAction {

    public final IssueFilterForm filter;
    public final IssuePaging paging;

    public BrowseIssuesAction(IssueFilterForm filter, IssuePaging issuePaging) {
        this.filter = filter;
        paging = issuePaging;
    }

    public List<IssueView> getIssues() {
        return IssueView.wrap(paging.getIssues());
    }

    public String saveFilter() {
        User user = User.currentUser();
        IssueFilter issueFilter = user.getIssueFilter(filter.key);
        // An unknown key creates a new filter bound to the form's project and adds it to the user.
        // The key is then copied back so that browse finds the filter and keeps the key and name.
        if (issueFilter == null) {
            issueFilter = new IssueFilter(filter.project);
            user.addCustomFilter(issueFilter);
        }
        filter.key = issueFilter.getKey();

        issueFilter.setName(filter.name);

        issueFilter.setAssignee(filter.assignee);
        issueFilter.setReporter(filter.reporter);

        issueFilter.setAffects(filter.affects);
        issueFilter.setFix(filter.fix);

        issueFilter.setStatus(filter.status);
        issueFilter.setPriority(filter.priority);
        issueFilter.setIssueType(filter.issueType);

        issueFilter.setComponent(filter.component);
        issueFilter.setText(filter.text);

        issueFilter.setComparator(filter.comparator);
        issueFilter.setDirection(filter.direction);

        user.store();
        return browse();
    }

    public String useFilter() {
        User user = User.currentUser();
        IssueFilter issueFilter = user.getIssueFilter(filter.key);
        if (issueFilter == null) {
            return browse();
        }
        filter.useFilter(issueFilter);
        // Loading a saved filter changes the result set, so paging restarts at the first item.
        paging.setPageStart(0);
        return browse();
    }

    public String browse() {
        if (User.currentUser().getIssueFilter(filter.key) == null) {
            filter.key = "";
            filter.name = "";
        }
        return "issue/browseIssues";
    }

    public IssueBrowser getBrowser() {
        IssueBrowserConfiguration browserConfiguration = User.currentUser().getIssueBrowserConfiguration();
        return new IssueBrowser(paging.getIssues(), browserConfiguration.getFields());
    }

    public HeaderSorting getHeaderSorting(IssueBrowser.BrowserHeader header) {
        return new HeaderSorting(header.getIssueField(), filter.comparator, filter.direction);
    }

    /**
     * Takes its issues from the filter form rather than from paging.
     */
    public Download exportToExcel() {
        IssueBrowserConfiguration browserConfiguration = User.currentUser().getIssueBrowserConfiguration();
        return new IssuesExcelDownload(filter.getIssues(), browserConfiguration.getFields());
    }
}
