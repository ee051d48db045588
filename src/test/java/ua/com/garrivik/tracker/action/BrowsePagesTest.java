/*
 * Tests issue browsing, saved filters, export and list columns, all as admin. Each test starts
 * with four issues in PRJ, created as Bravo, Delta needle, Alpha and Charlie, so Delta needle
 * becomes PRJ-2. Admin's page size is 2. The filter, sort and paging state lives in admin's kept
 * session, so a later request with no filter parameters reuses what an earlier post set.
 */
package ua.com.garrivik.tracker.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueFilter;
import ua.com.garrivik.tracker.IssueType;
import ua.com.garrivik.tracker.Priority;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.TrackerTestCase;

public class BrowsePagesTest extends TrackerTestCase {

    private static final String BROWSE = "/tracker/BrowseIssuesAction.browse";

    @Before
    public void createIssues() throws Exception {
        Project project = tracker.createProject("PRJ", "Project");
        for (String summary : new String[] { "Bravo", "Delta needle", "Alpha", "Charlie" }) {
            project.createIssue(summary, "", admin, null, null, null, IssueType.TASK, Priority.IMPORTANT, null);
        }
        // With a page size of 2, the four issues fill exactly two pages.
        admin.getPreferences().setIssuePageSize(2);
    }

    @Test
    public void browseFiltersSortsAndPages() throws Exception {
        // The filter text is upper case while the summary is lower case, so the match is expected
        // to ignore case. The '<' after PRJ-1 looks for that key as the text of an element.
        String found = html(post(admin, BROWSE, "filter.text", "NEEDLE"));
        assertTrue(found, found.contains("PRJ-2") && !found.contains("PRJ-1<"));
        assertTrue(found, found.contains("value=\"NEEDLE\""));

        // Sorted by summary in descending order, the list is Delta needle, Charlie, Bravo, Alpha,
        // so page one holds only the first two. The header link flips the direction to ASC.
        String sorted = html(post(admin, BROWSE, "filter.text", "", "filter.comparator", "SUMMARY", "filter.direction", "DESC"));
        assertTrue(sorted, sorted.indexOf(">Delta needle<") < sorted.indexOf(">Charlie<"));
        assertFalse(sorted, sorted.contains(">Bravo<"));
        assertTrue(sorted, sorted.contains("/img/sort_desc.gif"));
        assertTrue(sorted, sorted.contains("filter.comparator=SUMMARY&filter.direction=ASC"));
        assertTrue(sorted, sorted.contains("<b>1 .. 2</b>"));

        // No filter parameters are sent, so the descending sort from the previous post still
        // holds. Starting at 2 gives the range 3 .. 4: Bravo, then Alpha, with no Charlie.
        String second = html(get(admin, BROWSE + "?paging.pageStart=2"));
        assertTrue(second, second.indexOf(">Bravo<") < second.indexOf(">Alpha<"));
        assertFalse(second, second.contains(">Charlie<"));
        assertTrue(second, second.contains("<b>3 .. 4</b>"));
    }

    @Test
    public void savedFilterIsUsedAndDeletedFromHome() throws Exception {
        // saveFilter stores the filter currently in the session, here the text "needle", under the
        // posted name. It becomes admin's first saved filter.
        post(admin, BROWSE, "filter.text", "needle");
        String saved = html(post(admin, "/tracker/BrowseIssuesAction.saveFilter", "filter.name", "My needles"));
        assertTrue(saved, saved.contains("value=\"My needles\""));
        IssueFilter filter = admin.getIssueFilters().get(0);
        assertEquals("needle", filter.getText());

        // The session text is cleared first, so only useFilter can bring back the "needle" match.
        post(admin, BROWSE, "filter.text", "");
        String used = html(get(admin, "/tracker/BrowseIssuesAction.useFilter?filter.key=" + filter.getKey()));
        assertTrue(used, used.contains(">Delta needle<") && !used.contains(">Alpha<"));

        String home = html(get(admin, "/tracker/HomeAction.home"));
        // The home page lists the saved filter with its match count, which is 1.
        assertTrue(home, home.contains(">My needles</a></td><td>1</td>"));
        get(admin, "/tracker/HomeAction.deleteIssueFilter?filterKey=" + filter.getKey());
        assertTrue(admin.getIssueFilters().isEmpty());
    }

    @Test
    public void exportDownloadsTheMatchedIssuesAsTable() throws Exception {
        // The export takes the filter from the session. It arrives as an HTML table attachment
        // that holds only the matching issue.
        post(admin, BROWSE, "filter.text", "needle");
        MockHttpServletResponse response = get(admin, "/tracker/BrowseIssuesAction.exportToExcel");
        assertEquals("attachment; filename=\"issues.html\"", response.getHeader("Content-Disposition"));
        String table = html(response);
        assertTrue(table, table.contains("<td>PRJ-2</td><td>Task</td><td>Open</td><td>Delta needle</td>"));
        assertFalse(table, table.contains("PRJ-1"));
    }

    @Test
    public void issueListColumnsAddMoveDeleteAndShowLoggedWork() throws Exception {
        // Given the asserted result, the new LOGGED_WORK column must come after ASSIGNEE, and one
        // move left swaps those two. Deleting TYPE then removes it from the list.
        post(admin, "/tracker/IssueBrowserConfigurationAction.addColumn", "column", "LOGGED_WORK");
        get(admin, "/tracker/IssueBrowserConfigurationAction.moveColumn?column=LOGGED_WORK&direction=left");
        get(admin, "/tracker/IssueBrowserConfigurationAction.deleteColumn?column=TYPE");
        assertEquals(Arrays.asList(IssueField.KEY, IssueField.STATUS, IssueField.SUMMARY, IssueField.REPORTER,
                IssueField.LOGGED_WORK, IssueField.ASSIGNEE), admin.getIssueBrowserConfiguration().getFields());

        String page = html(get(admin, "/tracker/IssueBrowserConfigurationAction.editConfiguration"));
        assertTrue(page, page.contains("<td>Logged work</td>") && page.contains("<option value=\"TYPE\">Type</option>"));
        String browse = html(get(admin, BROWSE));
        assertTrue(browse, browse.contains("<th><a href=\"/tracker/BrowseIssuesAction.browse?filter.comparator=LOGGED_WORK"));
        // No work is logged and no issue has an assignee, so both of those cells show "-". The
        // reporter shows the upper-case name that createUser gives.
        assertTrue(browse, browse.contains("<td>ADMIN</td><td>-</td><td>-</td></tr>"));
    }

    @Test
    public void addingAnUnknownColumnShowsAMessage() throws Exception {
        // An empty column name is refused with a message instead of changing the list.
        String page = html(post(admin, "/tracker/IssueBrowserConfigurationAction.addColumn", "column", ""));
        assertTrue(page, page.contains("No such column."));
    }
}
