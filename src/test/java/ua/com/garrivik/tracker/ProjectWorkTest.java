/*
 * Drives the tracker's web actions as a given user through get and post helpers, then checks both
 * the rendered HTML and the model objects afterwards. Before each test a fresh project PRJ and a
 * user bob are created; tracker, admin, createUser, get, post and html come from TrackerTestCase.
 * In the cases checked, a failed validation re-renders the form with the typed values and leaves
 * the model unchanged, while a successful store answers with a redirect.
 */
package ua.com.garrivik.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.permissions.PermissionManager.PermissionType;
import ua.com.garrivik.tracker.worklog.Period;
import ua.com.garrivik.tracker.worklog.WorkLogItem;

/** Profile, preferences, versions, components, time report, timeline. */
public class ProjectWorkTest extends TrackerTestCase {
    private Project project;
    private User bob;

    @Before
    public void setUpProject() throws Exception {
        // Runs before every test, so each test starts from its own new project and user.
        project = tracker.createProject("PRJ", "Project");
        bob = createUser("bob");
    }

    private static void assertRedirect(MockHttpServletResponse response, String path) {
        // A prefix match lets the redirect carry query parameters after the action path. The URL
        // itself is the failure message, so a wrong target shows where it went.
        assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith(path));
    }

    /**
     * Joins names in the project's current order, e.g. "1.0 2.0 3.0"; trim drops the trailing
     * space, and no versions give "".
     */
    private String versionNames() {
        String names = "";
        for (Version version : project.getVersions())
            names += version.getName() + " ";
        return names.trim();
    }

    @Test
    public void profileSaved() throws Exception {
        assertTrue(html(get(bob, "/tracker/ProfileAction.form")).contains("value=\"bob@example.com\""));
        // A bad address with a blank password is rejected; the page shows the error and keeps the
        // typed value in the field.
        String page = html(post(bob, "/tracker/ProfileAction.store", "email", "not an address", "fullName", "Bob",
                "password", "", "confirmPassword", ""));
        assertTrue(page, page.contains("Invalid e-mail address.") && page.contains("value=\"not an address\""));
        // A valid address with mismatched password and confirmation is rejected as well.
        page = html(post(bob, "/tracker/ProfileAction.store", "email", "b@example.com", "fullName", "Bob",
                "password", "one", "confirmPassword", "two"));
        assertTrue(page.contains("Password and confirmation do not match."));
        // Neither rejected post changed the stored address.
        assertEquals("bob@example.com", bob.getEmail());

        // A valid post redirects home and stores the address, the full name and the new password
        // together.
        assertRedirect(post(bob, "/tracker/ProfileAction.store", "email", "b@example.com", "fullName", "Bob Smith",
                "password", "secret", "confirmPassword", "secret"), "/tracker/HomeAction.home");
        assertEquals("b@example.com", bob.getEmail());
        assertEquals("Bob Smith", bob.getName());
        assertTrue(bob.isCorrectPassword("secret"));
        assertTrue(html(get(bob, "/tracker/ProfileAction.form")).contains("value=\"Bob Smith\""));
    }

    @Test
    public void preferencesSaved() throws Exception {
        // Saved so the test can show the rejected post below left the page size alone.
        int pageSize = bob.getPreferences().getIssuePageSize();
        // A page size of 2 is below the minimum of 3, so the form is shown again with the entered
        // value.
        String page = html(post(bob, "/tracker/PreferencesAction.store", "locale", "en", "issuePageSize", "2",
                "datePattern", "yyyy-MM-dd", "timePattern", "HH:mm"));
        assertTrue(page, page.contains("Issues per page must be at least 3.") && page.contains("value=\"2\""));
        assertEquals(pageSize, bob.getPreferences().getIssuePageSize());
        // The rejected post also carried yyyy-MM-dd, yet bob keeps the pattern he had, so a failed
        // store saves none of its fields.
        assertEquals("dd.MM.yyyy", bob.getDateFormat().getDatePattern());

        // A checkbox sends "on" when checked; a valid post with every field filled in redirects
        // home.
        assertRedirect(post(bob, "/tracker/PreferencesAction.store", "locale", "ru", "issuePageSize", "7",
                "datePattern", "yyyy-MM-dd", "timePattern", "hh:mm aaa", "emailMyChangesToMe", "on"),
                "/tracker/HomeAction.home");
        assertEquals("ru", bob.getPreferences().getLocale());
        assertEquals(7, bob.getPreferences().getIssuePageSize());
        assertTrue(bob.getPreferences().isEmailMyChangesToMe());
        assertEquals("yyyy-MM-dd", bob.getDateFormat().getDatePattern());
        page = html(get(bob, "/tracker/PreferencesAction.form"));
        // With the locale now ru, the form's labels are in Russian and ru is the selected option.
        assertTrue(page, page.contains("Задач на странице") && page.contains("<option value=\"ru\" selected>"));
        assertTrue(page.contains("value=\"7\"") && page.contains("<option value=\"yyyy-MM-dd\" selected>")
                && page.contains("checked"));
    }

    @Test
    public void versionsAddedReorderedEditedRemoved() throws Exception {
        // Formatted with admin's own date pattern, which the form parses and the list prints, so
        // the same string is expected back.
        String planned = admin.getDateFormat().formatDate(new Date());
        // Three versions are added; only 1.0 gets a planned date.
        for (String name : new String[] { "1.0", "2.0", "3.0" })
            assertRedirect(post(admin, "/tracker/VersionAction.addVersion", "projectKey", "PRJ", "name", name,
                    "plannedTo", name.equals("1.0") ? planned : ""), "/tracker/VersionAction.versionList");
        // A second 1.0 is refused, and the form is shown again with the error.
        String page = html(post(admin, "/tracker/VersionAction.addVersion", "projectKey", "PRJ", "name", "1.0", "plannedTo", ""));
        assertTrue(page.contains("A version with this name already exists."));
        page = html(get(admin, "/tracker/VersionAction.versionList?projectKey=PRJ"));
        // The planned date appears in the 1.0 row exactly as it was entered.
        assertTrue(page, page.contains("<td>1.0</td><td>" + planned + "</td>"));
        assertEquals("1.0 2.0 3.0", versionNames());

        List<Version> versions = project.getVersions();
        // Keys are taken before reordering; the move actions below pass a version key in the
        // parameter called name.
        String first = versions.get(0).getKey(), last = versions.get(2).getKey();
        get(admin, "/tracker/VersionAction.up?projectKey=PRJ&name=" + last);
        // up on the last key swaps 3.0 with 2.0: 1.0 2.0 3.0 becomes 1.0 3.0 2.0.
        assertEquals("1.0 3.0 2.0", versionNames());
        get(admin, "/tracker/VersionAction.bottom?projectKey=PRJ&name=" + first);
        // bottom on 1.0 moves it to the end: 1.0 3.0 2.0 becomes 3.0 2.0 1.0.
        assertEquals("3.0 2.0 1.0", versionNames());
        get(admin, "/tracker/VersionAction.top?projectKey=PRJ&name=" + first);
        get(admin, "/tracker/VersionAction.down?projectKey=PRJ&name=" + last);
        // top on 1.0 gives 1.0 3.0 2.0, then down on 3.0 gives 1.0 2.0 3.0 again.
        assertEquals("1.0 2.0 3.0", versionNames());
        try {
            // Position 3 is rejected for a list of three versions, and the order must stay as it
            // was.
            project.setVersionPosition(versions.get(0), 3);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("1.0 2.0 3.0", versionNames());
        }

        // The edit form shows the stored planned date in the same format it was entered.
        assertTrue(html(get(admin, "/tracker/EditVersionAction.versionForm?projectKey=PRJ&versionKey=" + first))
                .contains("value=\"" + planned + "\""));
        // An empty name and an unparsable date are both reported on the same page.
        page = html(post(admin, "/tracker/EditVersionAction.storeVersion", "projectKey", "PRJ", "versionKey", first,
                "name", "", "plannedTo", "soon"));
        assertTrue(page.contains("Version name is required.") && page.contains("Invalid planned date."));
        // An empty plannedTo is accepted and clears the planned date.
        assertRedirect(post(admin, "/tracker/EditVersionAction.storeVersion", "projectKey", "PRJ", "versionKey", first,
                "name", "1.1", "plannedTo", ""), "/tracker/VersionAction.versionList");
        assertNull(project.getVersion(first).getPlannedTo());
        assertEquals("1.1 2.0 3.0", versionNames());

        get(admin, "/tracker/VersionAction.removeVersion?projectKey=PRJ&name=" + last);
        // removeVersion on the last key drops 3.0 and leaves 1.1 2.0.
        assertEquals("1.1 2.0", versionNames());
        assertFalse(html(get(admin, "/tracker/VersionAction.versionList?projectKey=PRJ")).contains("3.0"));
    }

    @Test
    public void versionsChangeOnlyWithTheManagePermission() throws Exception {
        // Versions are added through the model directly, so no permission check applies to this
        // setup.
        project.addVersion(new Version("1.0", null));
        project.addVersion(new Version("2.0", null));
        project.store();
        // The permission is taken from the all-users group, so bob can no longer manage versions.
        project.getPermissionManager().disallow(PermissionType.ManageVersions, tracker.getAllUsersGroup());
        project.getPermissionManager().store();
        String first = project.getVersions().get(0).getKey();
        // Adding answers with a permission message on the page.
        assertTrue(html(post(bob, "/tracker/VersionAction.addVersion", "projectKey", "PRJ", "name", "3.0", "plannedTo", ""))
                .contains("You have no permission for this action."));
        // Moves and removal without permission still redirect to the list with no message; the
        // order check below shows nothing changed.
        for (String change : new String[] { "down", "bottom", "removeVersion" })
            assertRedirect(get(bob, "/tracker/VersionAction." + change + "?projectKey=PRJ&name=" + first), "/tracker/VersionAction.versionList");
        assertRedirect(post(bob, "/tracker/EditVersionAction.storeVersion", "projectKey", "PRJ", "versionKey", first,
                "name", "1.1", "plannedTo", ""), "/tracker/VersionAction.versionList");
        // The rename by bob was not applied either.
        assertEquals("1.0 2.0", versionNames());
        // An unknown project key also ends in a redirect to the list rather than an error page.
        assertRedirect(get(admin, "/tracker/VersionAction.removeVersion?projectKey=NONE&name=" + first), "/tracker/VersionAction.versionList");
    }

    @Test
    public void componentsAddedEditedDeleted() throws Exception {
        // A name of only whitespace counts as missing.
        String page = html(post(admin, "/tracker/ComponentAction.addComponent", "projectKey", "PRJ", "name", " ", "lead", ""));
        assertTrue(page, page.contains("Component name is required."));
        assertRedirect(post(admin, "/tracker/ComponentAction.addComponent", "projectKey", "PRJ", "name", "Core",
                "lead", ""), "/tracker/ComponentAction.components");
        Component component = project.getComponents().get(0);
        // An empty lead parameter leaves the component with no lead.
        assertNull(component.getLead());

        page = html(get(admin, "/tracker/ComponentAction.editComponent?projectKey=PRJ&componentKey=" + component.getKey()));
        // The lead dropdown lists bob by login value with BOB as its label.
        assertTrue(page, page.contains("value=\"Core\"") && page.contains("<option value=\"bob\">BOB</option>"));
        assertRedirect(post(admin, "/tracker/ComponentAction.saveComponent", "projectKey", "PRJ", "componentKey",
                component.getKey(), "name", "Web", "lead", "bob"), "/tracker/ComponentAction.components");
        // The same Component object reflects the saved name and lead, so the change is made in
        // place.
        assertEquals("Web", component.getName());
        assertEquals(bob, component.getLead());
        // The list shows the new name with the lead's label BOB.
        assertTrue(html(get(admin, "/tracker/ComponentAction.components?projectKey=PRJ")).contains("<td>Web</td><td>BOB</td>"));

        get(admin, "/tracker/ComponentAction.deleteComponent?projectKey=PRJ&componentKey=" + component.getKey());
        // After deletion the project has no components left.
        assertTrue(project.getComponents().isEmpty());
    }

    @Test
    public void timeReportOverLoggedWork() throws Exception {
        // This issue gets an estimate of 4h and a work log entry of 2h by bob.
        Issue open = project.createIssue("Open work", "", bob, null, null, null, IssueType.TASK, Priority.IMPORTANT, null);
        open.setEstimate(Period.fromLocalString("4h"));
        WorkLogItem item = new WorkLogItem();
        item.setUser(bob);
        item.setPeriod(Period.fromLocalString("2h"));
        open.getWorkLog().add(item);
        open.store();
        // A second issue is created already RESOLVED under key PRJ-2.
        project.createIssue("Done work", "", bob, null, null, null, "PRJ-2", IssueStatus.RESOLVED, IssueType.TASK,
                Priority.IMPORTANT, null);

        String page = html(get(bob, "/tracker/TimeReportAction.configure?projectKey=PRJ"));
        // The configure form preselects the All filter.
        assertTrue(page, page.contains("<option value=\"All\" selected>"));
        page = html(get(bob, "/tracker/TimeReportAction.display?projectKey=PRJ"));
        assertTrue(page, page.contains("Time report: Project") && page.contains("Open work") && page.contains("Done work"));
        // 2h logged against a 4h estimate shows as 50%; the period text uses the same locale
        // formatting the page uses.
        assertTrue(page.contains("<td>" + Period.fromLocalString("2h").toLocalString() + "</td><td>50%</td>"));
        // The Resolved filter keeps only the resolved issue, here sorted by accuracy.
        page = html(get(bob, "/tracker/TimeReportAction.display?projectKey=PRJ&filterKey=Resolved&sortKey=Accuracy"));
        assertTrue(page.contains("Done work") && !page.contains("Open work"));
    }

    @Test
    public void timelineShowsTheDaysEvents() throws Exception {
        Issue issue = project.createIssue("Crash on start", "", bob, null, null, null, IssueType.DEFECT, Priority.CRASH, null);
        // The event is built by hand and added to the tracker, so the timeline has one entry for
        // today.
        IssueEvent event = new IssueEvent(issue, "notification.created");
        event.setUserName("BOB");
        event.setDetails(issue.getSummary());
        tracker.addEvent(event);

        String page = html(get(bob, "/tracker/TimelineAction.display"));
        // The page heading is today's day, formatted in bob's date format.
        assertTrue(page, page.contains("<h2>" + bob.getDateFormat().formatDay(new Date()) + "</h2>"));
        assertTrue(page.contains(">PRJ-1</a>") && page.contains("BOB created an issue") && page.contains("Crash on start"));
        // The project of the event is the selected option in the project filter.
        assertTrue(page.contains("<option value=\"PRJ\" selected>"));
        assertFalse(page.contains("startDay="));
    }
}
