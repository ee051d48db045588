/*
 * Tests the issue pages against project DEMO, which is created before each test. Issues made
 * through issue() get the keys DEMO-1, DEMO-2 and so on, in order. Requests run as admin or as
 * extra users. The tests check the HTML, and also the Issue and Project objects, which are
 * expected to reflect what the actions changed. The store helper posts a full issue form, follow
 * replays a link taken from a rendered page, and upload builds a multipart body by hand.
 */
package ua.com.garrivik.tracker.action.issue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.IssueType;
import ua.com.garrivik.tracker.Priority;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;
import ua.com.garrivik.tracker.permissions.PermissionManager;
import ua.com.garrivik.tracker.permissions.PermissionManager.PermissionType;

/**
 * Issue pages: the issue editor, the issue page with its comments, work log and operations, the
 * workflow pages, deletion and attachments.
 */
public class IssuePagesTest extends TrackerTestCase {
    /**
     * The issue key is appended to this prefix. It also matches the redirect target after a
     * successful store.
     */
    private static final String VIEW = "/tracker/ViewIssueAction.display?issueKey=";
    private Project project;

    @Before
    public void createProject() throws Exception {
        project = tracker.createProject("DEMO", "Demo");
    }

    /**
     * Makes a DEFECT of IMPORTANT priority, reported by admin, with no assignee.
     */
    private Issue issue(String summary, String description) {
        return project.createIssue(summary, description, admin, null, null, null, IssueType.DEFECT, Priority.IMPORTANT, null);
    }

    private MockHttpServletResponse store(String key, String summary, String priority, String comment) throws Exception {
        return store(admin, key, summary, priority, comment, "automatic-assignee");
    }

    /**
     * Posts every field of the issue form. An empty key creates a new issue, and an existing key
     * edits that issue. Type TASK and estimate 1d are always sent.
     */
    private MockHttpServletResponse store(User user, String key, String summary, String priority, String comment, String assignee) throws Exception {
        return post(user, "/tracker/IssueAction.store", "issueForm.key", key, "issueForm.projectKey", "DEMO",
                "issueForm.summary", summary, "issueForm.description", "Text", "issueForm.reporter", "admin",
                "issueForm.assignee", assignee, "issueForm.affects", "", "issueForm.fix", "",
                "issueForm.component", "", "issueForm.issueType", "TASK", "issueForm.priority", priority,
                "issueForm.estimate", "1d", "comment", comment);
    }

    /** Follows a link of a page: the query values are decoded, as a browser's request would carry them. */
    private MockHttpServletResponse follow(User user, String link) throws Exception {
        // Links in the HTML carry '&' as &amp;, so this is undone before the query is split. The
        // link must contain '?', and each pair must contain '=', or substring throws.
        link = link.replace("&amp;", "&");
        String path = link.substring(0, link.indexOf('?'));
        List<String> nameValues = new ArrayList<String>();
        for (String pair : link.substring(link.indexOf('?') + 1).split("&")) {
            nameValues.add(pair.substring(0, pair.indexOf('=')));
            // The values are decoded and passed as separate pairs, so request() sees no query
            // string. The names are used as they are.
            nameValues.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        return get(user, path, nameValues.toArray(new String[0]));
    }

    private static String link(String page, String start) {
        // The offset 6 is the length of href=" and the quote. The method returns the first link
        // that starts with start, up to its closing quote.
        int from = page.indexOf("href=\"" + start) + 6;
        return page.substring(from, page.indexOf('"', from));
    }

    /**
     * The issueKey part is always written. The file part is left out when fileName is null, which
     * the test uses to submit without a file. The closing boundary "--XyZ--" ends the body, and
     * the boundary is also named in the content type.
     */
    private MockHttpServletResponse upload(String issueKey, String fileName, byte[] content) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"issueKey\"\r\n\r\n" + issueKey + "\r\n").getBytes("UTF-8"));
        if (fileName != null) {
            body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
            body.write(content);
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write("--XyZ--\r\n".getBytes("UTF-8"));
        MockHttpServletRequest request = request("POST", "/tracker/AttachmentAction.addAttachment");
        request.setContentType("multipart/form-data; boundary=XyZ");
        request.setContent(body.toByteArray());
        return send(admin, request);
    }

    @Test
    public void createIssueAndRefuseAnEmptySummary() throws Exception {
        String page = html(get(admin, "/tracker/IssueAction.newIssue"));
        assertTrue(page.contains("<option value=\"automatic-assignee\" selected>Automatic</option>"));
        assertTrue(page.contains("<option value=\"DEMO\" selected>Demo</option>"));
        assertTrue(page.contains("formaction=\"/tracker/IssueAction.form\""));

        // A summary of only a space counts as empty. The form comes back keeping the chosen
        // priority, and no issue is created.
        page = html(store("", " ", "CRITICAL", ""));
        assertTrue(page.contains("Summary is required."));
        assertTrue(page.contains("<option value=\"CRITICAL\" selected>"));
        assertNull(project.getIssue("DEMO-1"));

        // The summary is stored verbatim, markup included. The posted type TASK and estimate 1d
        // replace nothing, because this is a new issue.
        assertEquals(VIEW + "DEMO-1", store("", "First <one>", "CRITICAL", "").getRedirectedUrl());
        Issue issue = project.getIssue("DEMO-1");
        assertEquals("First <one>", issue.getSummary());
        assertEquals(Priority.CRITICAL, issue.getPriority());
        assertEquals(IssueType.TASK, issue.getType());
        assertEquals("1d", issue.getEstimate().toLocalString());
    }

    @Test
    public void storeKeepsTheCreateAndAssignPermissions() throws Exception {
        User ivan = createUser("ivan");
        PermissionManager permissions = project.getPermissionManager();
        // Both rights are taken from all users before ivan's first try, so creating is refused.
        permissions.disallow(PermissionType.CreateIssue, tracker.getAllUsersGroup());
        permissions.disallow(PermissionType.Assign, tracker.getAllUsersGroup());
        permissions.store();
        assertTrue(html(store(ivan, "", "Sneaked", "CRITICAL", "", "admin"))
                .contains("You have no permission to create issues in this project."));
        assertNull(project.getIssue("DEMO-1"));

        // No store() follows this allow, so the test expects the action to see the change on the
        // same manager object. Assign stays disallowed, so the posted assignee "admin" is dropped,
        // and the issue is stored unassigned.
        permissions.allow(PermissionType.CreateIssue, ivan);
        assertEquals(VIEW + "DEMO-1", store(ivan, "", "Allowed", "CRITICAL", "", "admin").getRedirectedUrl());
        assertNull(project.getIssue("DEMO-1").getAssignee());
    }

    @Test
    public void editIssueAndSeeTheUpdatedFieldsInTheHistory() throws Exception {
        issue("Old summary", "");
        String page = html(get(admin, "/tracker/IssueAction.editIssue", "issueForm.key", "DEMO-1"));
        assertTrue(page.contains("value=\"Old summary\""));
        assertTrue(page.contains("name=\"comment\""));

        // An edit with a comment must be recorded in the history. Each changed field shows its old
        // and new value, with the quotes escaped as &#39;.
        assertEquals(VIEW + "DEMO-1", store("DEMO-1", "New summary", "CRASH", "Why").getRedirectedUrl());
        assertEquals(Priority.CRASH, project.getIssue("DEMO-1").getPriority());
        page = html(get(admin, VIEW + "DEMO-1"));
        assertTrue(page.contains("ADMIN updated an issue"));
        assertTrue(page.contains("Summary was &#39;Old summary&#39; set to &#39;New summary&#39;"));
        assertTrue(page.contains("Priority was &#39;Important&#39; set to &#39;Crash&#39;"));
        assertTrue(page.contains("Why"));
    }

    @Test
    public void viewIssueRendersMarkupAndIssueLinks() throws Exception {
        issue("Target", "");
        // The description uses bold markup and a lower-case key. The key is expected to become a
        // link to DEMO-1.
        issue("Second <b>", "**bold** see demo-1");
        // The key is sent in lower case as well, and it must still find DEMO-2.
        String page = html(get(admin, "/tracker/ViewIssueAction.display", "issueKey", "demo-2"));
        assertTrue(page.contains("DEMO-2 Second &lt;b&gt;"));
        assertTrue(page.contains("<b>bold</b> see <a href='/tracker/ViewIssueAction.display?issueKey=DEMO-1'>DEMO-1</a>"));
        assertTrue(page.contains(">Resolve</a>"));
        assertTrue(page.contains(">Delete</a>"));
        assertTrue(html(get(admin, VIEW + "DEMO-9")).contains("Issue DEMO-9 does not exist."));
    }

    @Test
    public void commentAndDeleteTheComment() throws Exception {
        issue("Commented", "");
        User ivan = createUser("ivan");
        ivan.setName("Ivan <b>");
        // Ivan's name contains markup to check that the author is escaped. Admin may not delete
        // ivan's comment, but ivan may.
        post(ivan, "/tracker/ViewIssueAction.comment", "issueKey", "DEMO-1", "comment", "Mine");
        String comment = project.getIssue("DEMO-1").getComments().get(0).getKey();
        assertTrue(html(get(admin, "/tracker/ViewIssueAction.deleteComment?issueKey=DEMO-1&commentKey=" + comment))
                .contains("You have no permission for this action."));
        assertTrue(html(get(admin, VIEW + "DEMO-1")).contains("Ivan &lt;b&gt;&nbsp;"));
        get(ivan, "/tracker/ViewIssueAction.deleteComment?issueKey=DEMO-1&commentKey=" + comment);
        // A comment made only of a space is refused.
        assertTrue(html(post(admin, "/tracker/ViewIssueAction.comment", "issueKey", "DEMO-1", "comment", " "))
                .contains("Comment text is required."));
        assertEquals(VIEW + "DEMO-1", post(admin, "/tracker/ViewIssueAction.comment", "issueKey", "DEMO-1",
                "comment", "Hello **world**").getRedirectedUrl());
        String page = html(get(admin, VIEW + "DEMO-1"));
        assertTrue(page.contains("Hello <b>world</b>"));
        assertTrue(page.contains("ADMIN commented on an issue"));

        // Ivan's comment is already gone, so the first delete link on the page belongs to admin's
        // comment.
        follow(admin, link(page, "/tracker/ViewIssueAction.deleteComment"));
        assertTrue(project.getIssue("DEMO-1").getComments().isEmpty());
        assertTrue(html(get(admin, VIEW + "DEMO-1")).contains("ADMIN deleted a comment on an issue"));
    }

    @Test
    public void logWorkRefuseABadPeriodAndDeleteTheItem() throws Exception {
        issue("Worked", "");
        // The date is formatted with admin's own date format, so the action can parse it back.
        String today = admin.getDateFormat().formatDate(new Date());
        // "2 hours" is not an accepted period. The form comes back keeping the entered text, and
        // "99/x" is refused as a start date.
        String page = html(post(admin, "/tracker/ViewIssueAction.logWork", "issueKey", "DEMO-1", "begin", today, "period", "2 hours"));
        assertTrue(page.contains("Invalid time spent"));
        assertTrue(page.contains("value=\"2 hours\""));
        assertTrue(html(post(admin, "/tracker/ViewIssueAction.logWork", "issueKey", "DEMO-1", "begin", "99/x", "period", "2h"))
                .contains("Invalid start date."));

        // "1d 2h" is accepted. It is shown with the date and the user, and it makes up the whole
        // time spent.
        post(admin, "/tracker/ViewIssueAction.logWork", "issueKey", "DEMO-1", "begin", today, "period", "1d 2h");
        page = html(get(admin, VIEW + "DEMO-1"));
        assertTrue(page.contains(today + " ADMIN logged 1d 2h"));
        assertEquals("1d 2h", project.getIssue("DEMO-1").getWorkLog().getTimeSpent().toLocalString());

        follow(admin, link(page, "/tracker/ViewIssueAction.deleteWorkLog"));
        assertTrue(project.getIssue("DEMO-1").getWorkLog().getItems().isEmpty());
    }

    @Test
    public void startStopWatchAndAssignToMe() throws Exception {
        // The test keeps this Issue object and expects the page actions to change it directly.
        Issue issue = issue("Moving", "");
        User ivan = createUser("ivan");
        get(ivan, "/tracker/ViewIssueAction.start?issueKey=DEMO-1");
        assertEquals(IssueStatus.IN_PROGRESS, issue.getStatus());
        assertEquals(ivan, issue.getAssignee());
        assertTrue(html(get(ivan, VIEW + "DEMO-1")).contains(">Stop progress</a>"));
        get(ivan, "/tracker/ViewIssueAction.stop?issueKey=DEMO-1");
        assertEquals(IssueStatus.OPEN, issue.getStatus());

        get(admin, "/tracker/ViewIssueAction.watch?issueKey=DEMO-1");
        assertTrue(issue.getWatchers().contains(admin));
        assertTrue(html(get(admin, VIEW + "DEMO-1")).contains(">Stop watching</a>"));
        get(admin, "/tracker/ViewIssueAction.stopWatch?issueKey=DEMO-1");
        assertFalse(issue.getWatchers().contains(admin));

        get(admin, "/tracker/ViewIssueAction.assignToMe?issueKey=DEMO-1");
        assertEquals(admin, issue.getAssignee());
    }

    @Test
    public void assignIssue() throws Exception {
        Issue issue = issue("Assigned", "");
        User ivan = createUser("ivan");
        String page = html(get(admin, "/tracker/AssignIssueAction.assignIssueForm?issueKey=DEMO-1"));
        assertTrue(page.contains("<option value=\"ivan\">IVAN</option>"));
        // An unknown login is refused with a message. A valid assignment saves the posted comment
        // as the issue's first comment, and the form then preselects the new assignee.
        assertTrue(html(post(admin, "/tracker/AssignIssueAction.assign", "issueKey", "DEMO-1", "assignee", "nobody"))
                .contains("User nobody does not exist."));
        assertEquals(VIEW + "DEMO-1", post(admin, "/tracker/AssignIssueAction.assign", "issueKey", "DEMO-1",
                "assignee", "ivan", "comment", "yours").getRedirectedUrl());
        assertEquals(ivan, issue.getAssignee());
        assertEquals("yours", issue.getComments().get(0).getText());
        assertTrue(html(get(admin, "/tracker/AssignIssueAction.assignIssueForm?issueKey=DEMO-1"))
                .contains("<option value=\"ivan\" selected>IVAN</option>"));
    }

    @Test
    public void resolveThenReopenThenClose() throws Exception {
        Issue issue = issue("Flow", "");
        String page = html(get(admin, "/tracker/ResolveIssueAction.display?issueKey=DEMO-1"));
        assertTrue(page.contains("<option value=\"0\" selected>Fixed</option>"));
        // Resolution code 0 is the default choice on the form and is shown as Fixed.
        post(admin, "/tracker/ResolveIssueAction.process", "issueKey", "DEMO-1", "resolution", "0", "assignee", "admin", "comment", "done");
        assertEquals(IssueStatus.RESOLVED, issue.getStatus());
        assertEquals(0, issue.getResolution().getCode());
        assertTrue(html(get(admin, VIEW + "DEMO-1")).contains("ADMIN resolved an issue"));

        get(admin, "/tracker/ReopenIssueAction.process?issueKey=DEMO-1");
        assertEquals(IssueStatus.REOPENED, issue.getStatus());

        // With the resolution cleared, the close form falls back to Fixed, and the assignee choice
        // shows the current assignee, admin.
        issue.setResolution(null);
        page = html(get(admin, "/tracker/CloseIssueAction.display?issueKey=DEMO-1"));
        assertTrue(page.contains("<option value=\"0\" selected>Fixed</option>"));
        assertTrue(page.contains("<option value=\"admin\" selected>ADMIN</option>"));
        // An empty assignee leaves the closed issue unassigned. Reopening the form then preselects
        // the stored code 2.
        post(admin, "/tracker/CloseIssueAction.process", "issueKey", "DEMO-1", "resolution", "2", "assignee", "");
        assertEquals(IssueStatus.CLOSED, issue.getStatus());
        assertEquals(2, issue.getResolution().getCode());
        assertNull(issue.getAssignee());
        page = html(get(admin, "/tracker/CloseIssueAction.display?issueKey=DEMO-1"));
        assertTrue(page.contains("<option value=\"2\" selected>Duplicate</option>"));
    }

    @Test
    public void onlyAUserWithTheDeletePermissionMayDelete() throws Exception {
        issue("Doomed", "");
        User closer = createUser("closer");
        User deleter = createUser("deleter");
        PermissionManager permissions = project.getPermissionManager();
        // Each user gets exactly one right: closer may only close, and deleter may only delete.
        permissions.disallow(PermissionType.CloseIssue, tracker.getAllUsersGroup());
        permissions.disallow(PermissionType.DeleteIssue, tracker.getAllUsersGroup());
        permissions.allow(PermissionType.CloseIssue, closer);
        permissions.allow(PermissionType.DeleteIssue, deleter);
        permissions.store();

        // The delete link is hidden from closer, and calling the URL directly is refused too.
        // Deleter's close is refused as well, so the status stays OPEN.
        assertFalse(html(get(closer, VIEW + "DEMO-1")).contains(">Delete</a>"));
        assertTrue(html(get(closer, "/tracker/DeleteIssueAction.process?issueKey=DEMO-1"))
                .contains("You have no permission for this action."));
        assertTrue(html(post(deleter, "/tracker/CloseIssueAction.process", "issueKey", "DEMO-1", "resolution", "0", "assignee", ""))
                .contains("You have no permission for this action."));
        assertEquals(IssueStatus.OPEN, project.getIssue("DEMO-1").getStatus());

        String page = html(get(deleter, VIEW + "DEMO-1"));
        // Deleter follows the delete link from the page and is sent to the issue list.
        assertEquals("/tracker/BrowseIssuesAction.browse", follow(deleter, link(page, "/tracker/DeleteIssueAction.process"))
                .getRedirectedUrl());
        assertNull(project.getIssue("DEMO-1"));
    }

    @Test
    public void uploadDownloadAndDeleteAnAttachment() throws Exception {
        issue("Attached", "");
        assertTrue(html(get(admin, "/tracker/AttachmentAction.form?issueKey=DEMO-1")).contains("enctype=\"multipart/form-data\""));
        // Without a file part, the upload is refused with a message.
        assertTrue(html(upload("DEMO-1", null, null)).contains("Select a file to attach."));

        // The zero and 0xff bytes check that binary content makes the round trip unchanged.
        byte[] content = { 0, 1, 2, (byte) 0xff, 'x' };
        // The characters &, +, space and # check three things: the name is escaped in the HTML,
        // survives the link query (follow decodes it), and appears raw in the Content-Disposition
        // header.
        assertEquals(VIEW + "DEMO-1", upload("DEMO-1", "a&b+c #1.txt", content).getRedirectedUrl());
        String page = html(get(admin, VIEW + "DEMO-1"));
        // The page shows the size (5 bytes) and the posted content type.
        assertTrue(page.contains(">a&amp;b+c #1.txt</a> (5, text/plain)"));

        MockHttpServletResponse download = follow(admin, link(page, "/tracker/AttachmentAction.downloadAttachment"));
        assertArrayEquals(content, download.getContentAsByteArray());
        assertEquals("attachment; filename=\"a&b+c #1.txt\"", download.getHeader("Content-Disposition"));

        follow(admin, link(page, "/tracker/AttachmentAction.deleteAttachment"));
        assertTrue(project.getIssue("DEMO-1").getAttachments().isEmpty());
    }

    @Test
    public void anUploadOverTheLimitShowsTheLimit() throws Exception {
        issue("Big", "");
        // 10 * 1024 * 1024 + 1 = 10,485,761 bytes, one byte over the 10,485,760 limit that the
        // message shows. Nothing is attached.
        String page = html(upload("DEMO-1", "big.bin", new byte[10 * 1024 * 1024 + 1]));
        assertTrue(page.contains("The file is too large. The limit is 10,485,760 bytes."));
        assertTrue(project.getIssue("DEMO-1").getAttachments().isEmpty());
    }

    @Test
    public void workLogOfADeletedUserSurvivesStoreAndReload() throws Exception {
        issue("Logged", "");
        User ivan = createUser("ivan");
        // An empty start date is accepted for this log entry.
        post(ivan, "/tracker/ViewIssueAction.logWork", "issueKey", "DEMO-1", "begin", "", "period", "3h");
        tracker.deleteUser("ivan");
        // Reloading from the data folder after ivan is deleted leaves the work item with no user.
        // Storing it and reloading again must keep the 3h.
        Tracker reloaded = Tracker.configure(new NativeFileSystem().getFolder(configuration.getDataFolder()));
        Issue issue = reloaded.getProject("DEMO").getIssue("DEMO-1");
        assertNull(issue.getWorkLog().getItems().get(0).getUser());
        issue.store();
        issue = Tracker.configure(new NativeFileSystem().getFolder(configuration.getDataFolder())).getProject("DEMO").getIssue("DEMO-1");
        assertEquals("3h", issue.getWorkLog().getTimeSpent().toLocalString());
        // The entry shows no user name before "Logged".
        assertTrue(html(get(admin, VIEW + "DEMO-1")).contains(" Logged 3h"));
    }
}
