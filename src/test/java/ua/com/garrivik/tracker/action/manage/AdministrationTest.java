/*
 * Drives the administration pages through the mocked request helpers inherited from
 * TrackerTestCase (get, post, html), acting as the admin user or as a freshly created ordinary
 * user. After each request it checks both the rendered HTML and the tracker's stored state. Most
 * tests walk one feature from form through submit, validation errors and edit to delete.
 * Validation is checked by looking for the localized message text, so the tests follow whatever
 * wording the resource bundle holds.
 */
package ua.com.garrivik.tracker.action.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.util.XmlEscaper;
import utils.DemoKeyGen;

/**
 * Administration pages: projects, permissions, users and the licence's user limit, groups, system
 * settings, the administrators-only namespace and the licence key page.
 */
public class AdministrationTest extends TrackerTestCase {

    /**
     * Base path of the admin namespace; every admin URL and every expected redirect target here is
     * built from it.
     */
    private static final String ADMIN = "/tracker/admin/";

    /**
     * True when the page contains the localized message for key, escaped the way the pages escape
     * text, so messages with quotes or ampersands still match.
     */
    private static boolean shows(String html, String key) {
        return html.contains(XmlEscaper.escape(Resources.getText(key)));
    }

    @Test
    public void projectCreatedEditedDeleted() throws Exception {
        // With no project yet, the no-projects page must offer a link to the new-project form.
        assertTrue(html(get(admin, ADMIN + "ProjectAction.noProjects")).contains("ProjectAction.newProjectForm"));
        assertTrue(html(get(admin, ADMIN + "ProjectAction.newProjectForm")).contains("name=\"key\""));
        // The key is sent with surrounding spaces, and the later lookup by "AB" shows the action
        // trims it before storing.
        MockHttpServletResponse response = post(admin, ADMIN + "ProjectAction.addProject", "key", " AB ", "name", "Alpha");
        assertEquals(ADMIN + "ProjectAction.projectList", response.getRedirectedUrl());
        assertEquals("Alpha", tracker.getProject("AB").getName());

        // "a1" fails the key-letters check and the empty name fails on its own; both messages show
        // in one response, and the rejected key is echoed back into the form.
        String html = html(post(admin, ADMIN + "ProjectAction.addProject", "key", "a1", "name", ""));
        assertTrue(shows(html, "project.error.key.letters"));
        assertTrue(shows(html, "project.error.name.empty"));
        assertTrue(html.contains("value=\"a1\""));
        // A key that is already taken gives only the duplicate error, not the letters error as
        // well.
        html = html(post(admin, ADMIN + "ProjectAction.addProject", "key", "AB", "name", "Again"));
        assertTrue(shows(html, "project.error.key.duplicate"));
        assertFalse(shows(html, "project.error.key.letters"));

        // The edit form lists users as assignee options, with the login as value and ADMIN as the
        // label.
        html = html(get(admin, ADMIN + "ProjectAction.editProjectForm?key=AB"));
        assertTrue(html.contains("<option value=\"admin\">ADMIN</option>"));
        // Posting defaultAssignee=admin makes the admin user object the project's default
        // assignee.
        post(admin, ADMIN + "ProjectAction.saveProject", "key", "AB", "name", "Beta", "defaultAssignee", "admin");
        Project project = tracker.getProject("AB");
        assertEquals("Beta", project.getName());
        assertEquals(admin, project.getDefaultAssignee());
        html = html(get(admin, ADMIN + "ProjectAction.projectList"));
        assertTrue(html.contains("<td>Beta</td>"));
        assertTrue(html.contains("<td>ADMIN</td>"));
        // After saving, the edit form preselects the stored assignee.
        assertTrue(html(get(admin, ADMIN + "ProjectAction.editProjectForm?key=AB")).contains("value=\"admin\" selected"));

        // A name of only spaces counts as empty on save as well as on add.
        assertTrue(shows(html(post(admin, ADMIN + "ProjectAction.saveProject", "key", "AB", "name", " ", "defaultAssignee", "")),
                "project.error.name.empty"));
        // An empty defaultAssignee clears the assignee to null rather than keeping the previous
        // one.
        post(admin, ADMIN + "ProjectAction.saveProject", "key", "AB", "name", "Beta", "defaultAssignee", "");
        assertNull(tracker.getProject("AB").getDefaultAssignee());

        get(admin, ADMIN + "ProjectAction.delete?key=AB");
        // A plain GET to delete removes the project, so the lookup returns null.
        assertNull(tracker.getProject("AB"));
    }

    @Test
    public void browsePermissionDecidesWhetherUserSeesProject() throws Exception {
        tracker.createProject("AB", "Alpha");
        User bob = createUser("bob");
        // Key of the group that holds every user; the display page already lists it as a Browse
        // holder before any add in this test.
        String users = tracker.getAllUsersGroup().getKey();
        // Adds admin as an individual user, so Browse now has one group entry and one user entry.
        post(admin, ADMIN + "ProjectPermissionsAction.add", "projectKey", "AB", "type", "Browse", "users", "admin");

        String html = html(get(admin, ADMIN + "ProjectPermissionsAction.display?projectKey=AB"));
        assertTrue(html.contains(XmlEscaper.escape(Resources.getText("permission.type.browse"))));
        // Each holder gets its own remove link carrying the type and either a groups or a users
        // parameter.
        assertTrue(html.contains("ProjectPermissionsAction.remove?projectKey=AB&type=Browse&groups=" + users));
        assertTrue(html.contains("ProjectPermissionsAction.remove?projectKey=AB&type=Browse&users=admin"));

        get(admin, ADMIN + "ProjectPermissionsAction.remove?projectKey=AB&type=Browse&groups=" + users);
        // With the group entry removed only admin holds Browse, so bob's home page redirects to
        // the no-projects error.
        assertEquals("/tracker/ErrorAction.noProjects", get(bob, "/tracker/HomeAction.display").getRedirectedUrl());
        assertFalse(html(get(admin, ADMIN + "ProjectPermissionsAction.display?projectKey=AB"))
                .contains("remove?projectKey=AB&type=Browse&groups="));

        // Granting Browse back to the group lets bob's home page render without a redirect and
        // list the project.
        post(admin, ADMIN + "ProjectPermissionsAction.add", "projectKey", "AB", "type", "Browse", "groups", users);
        MockHttpServletResponse response = get(bob, "/tracker/HomeAction.display");
        assertNull(response.getRedirectedUrl());
        assertTrue(html(response).contains("Alpha"));
    }

    @Test
    public void userCreatedEditedDeleted() throws Exception {
        tracker.createProject("AB", "Alpha");
        // Field names and values alternate in one flat list, the form that post() takes as
        // varargs.
        List<String> fields = new ArrayList<String>(Arrays.asList("userForm.login", "carol",
                "userForm.name", "Carol", "userForm.email", "carol@example.com",
                "userForm.password", "secret", "userForm.confirmPassword", "secret"));
        // Every hidden input the rendered form carries is copied into the submission, so the post
        // sends back whatever hidden values the form holds, as a browser would.
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"")
                .matcher(html(get(admin, ADMIN + "UserAction.userForm")));
        while (hidden.find()) {
            fields.add(hidden.group(1));
            fields.add(hidden.group(2));
        }
        MockHttpServletResponse response = post(admin, ADMIN + "UserAction.storeUser", fields.toArray(new String[0]));
        assertEquals(ADMIN + "UserAction.userList", response.getRedirectedUrl());
        assertTrue(tracker.getUser("carol").isCorrectPassword("secret"));
        String html = html(get(admin, ADMIN + "UserAction.userList"));
        assertTrue(html.contains("<td>carol@example.com</td>"));
        // The list page shows the user count over the licence limit; with carol added it reads 2 /
        // 10.
        assertTrue(html.contains("2 / 10"));

        // Four errors come back at once: the login carol exists, "bad" is not a valid address, the
        // name is empty and the passwords differ.
        html = html(post(admin, ADMIN + "UserAction.storeUser", "userForm.login", "carol", "userForm.name", "",
                "userForm.email", "bad", "userForm.password", "a", "userForm.confirmPassword", "b"));
        assertTrue(shows(html, "user.error.login.duplicate"));
        assertTrue(shows(html, "user.error.email.invalid"));
        assertTrue(shows(html, "user.error.name.empty"));
        assertTrue(shows(html, "user.error.password.confirmation"));
        // A login of ".." is refused, and an address with a comma is invalid.
        html = html(post(admin, ADMIN + "UserAction.storeUser", "userForm.login", "..", "userForm.email", "a,b@example.com"));
        assertTrue(shows(html, "user.error.login.invalid"));
        assertTrue(shows(html, "user.error.email.invalid"));

        // Passing a login opens the form in edit mode, marked by a hidden editing=true field and
        // prefilled values.
        html = html(get(admin, ADMIN + "UserAction.userForm?userForm.login=carol"));
        assertTrue(html.contains("name=\"userForm.editing\" value=\"true\""));
        assertTrue(html.contains("value=\"Carol\""));
        // Editing with both password fields empty changes name and email but keeps the old
        // password, as the checks below show.
        post(admin, ADMIN + "UserAction.storeUser", "userForm.editing", "true", "userForm.login", "carol",
                "userForm.name", "Carol King", "userForm.email", "king@example.com",
                "userForm.password", "", "userForm.confirmPassword", "");
        User carol = tracker.getUser("carol");
        assertEquals("Carol King", carol.getName());
        assertEquals("king@example.com", carol.getEmail());
        assertTrue(carol.isCorrectPassword("secret"));

        get(admin, ADMIN + "UserAction.deleteUser?userForm.login=carol");
        // A GET to deleteUser removes the account.
        assertNull(tracker.getUser("carol"));
    }

    @Test
    public void licenceUserLimitStopsNewUsers() throws Exception {
        tracker.createProject("AB", "Alpha");
        // Together with admin, user1 to user9 make ten accounts, which reaches the limit shown on
        // the list page.
        for (int i = 1; i < 10; i++) {
            createUser("user" + i);
        }
        String html = html(get(admin, ADMIN + "UserAction.userList"));
        assertTrue(html.contains("10 / 10"));
        assertTrue(shows(html, "admin.users.limitReached"));
        // The store redirects to the list just as a success would, so the refusal is checked by
        // the user lookup, not by the response.
        MockHttpServletResponse response = post(admin, ADMIN + "UserAction.storeUser", "userForm.login", "extra",
                "userForm.name", "Extra", "userForm.email", "extra@example.com",
                "userForm.password", "x", "userForm.confirmPassword", "x");
        assertEquals(ADMIN + "UserAction.userList", response.getRedirectedUrl());
        assertNull(tracker.getUser("extra"));
    }

    @Test
    public void groupCreatedRenamedMemberAddedAndRemoved() throws Exception {
        tracker.createProject("AB", "Alpha");
        createUser("bob");
        // Adding a group redirects to the list; the group is then found by its name because its
        // key is generated.
        assertEquals(ADMIN + "GroupAction.list", post(admin, ADMIN + "GroupAction.add", "name", "devs").getRedirectedUrl());
        Group group = tracker.getGroupWithName("devs");
        assertNotNull(group);
        assertTrue(shows(html(post(admin, ADMIN + "GroupAction.add", "name", " ")), "group.name.empty"));
        // The name "users" is already taken, so renaming to it fails with the duplicate error.
        assertTrue(shows(html(post(admin, ADMIN + "GroupAction.setGroupName", "key", group.getKey(), "name", "users")),
                "group.name.duplicate"));
        // Renaming keeps the key, and a lookup by that same key returns the new name.
        post(admin, ADMIN + "GroupAction.setGroupName", "key", group.getKey(), "name", "qa");
        assertEquals("qa", tracker.getGroup(group.getKey()).getName());
        assertTrue(html(get(admin, ADMIN + "GroupAction.list")).contains("value=\"qa\""));

        // Members page of the group; adding a member redirects back to it.
        String members = ADMIN + "GroupUsersAction.list?key=" + group.getKey();
        // Users outside the group are offered as options, with the login as value and BOB as the
        // label.
        assertTrue(html(get(admin, members)).contains("<option value=\"bob\">BOB</option>"));
        assertEquals(members, post(admin, ADMIN + "GroupUsersAction.add", "key", group.getKey(), "login", "bob").getRedirectedUrl());
        assertTrue(tracker.getGroup(group.getKey()).containsUser(tracker.getUser("bob")));
        assertTrue(html(get(admin, members)).contains("GroupUsersAction.remove?key=" + group.getKey() + "&login=bob"));
        // An unknown login renders the page with an error instead of redirecting.
        assertTrue(shows(html(post(admin, ADMIN + "GroupUsersAction.add", "key", group.getKey(), "login", "nobody")),
                "group.nosuchuser"));
        get(admin, ADMIN + "GroupUsersAction.remove?key=" + group.getKey() + "&login=bob");
        assertFalse(tracker.getGroup(group.getKey()).containsUser(tracker.getUser("bob")));
        get(admin, Pages.deleteGroup(group.getKey()).getPath());
        // The group is deleted through the path that Pages builds, and a lookup by key then
        // returns null.
        assertNull(tracker.getGroup(group.getKey()));
    }

    @Test
    public void settingsSavedAndReadBack() throws Exception {
        tracker.createProject("AB", "Alpha");
        // An unparseable public URL alone rejects the save: only its message shows and the public
        // URL stays unset.
        String html = html(post(admin, ADMIN + "SystemSettingsAction.save", "smtpHost", "127.0.0.1",
                "fromEmail", "tracker@example.com", "signature", "Bye", "publicUrl", "not a url", "smtpPassword", "pw"));
        assertTrue(shows(html, "settings.invalidPublicUrl"));
        assertFalse(shows(html, "settings.invalidFromEmail"));
        assertNull(tracker.getSystemSettings().getPublicUrl());

        MockHttpServletResponse response = post(admin, ADMIN + "SystemSettingsAction.save", "smtpHost", "127.0.0.1",
                "fromEmail", "tracker@example.com", "signature", "Bye", "publicUrl", "http://localhost:8080/", "smtpPassword", "pw");
        // A save with every field valid redirects to the project list.
        assertEquals(ADMIN + "ProjectAction.projectList", response.getRedirectedUrl());
        html = html(get(admin, ADMIN + "SystemSettingsAction.display"));
        assertTrue(html.contains("name=\"publicUrl\" value=\"http://localhost:8080/\""));
        assertTrue(html.contains("name=\"fromEmail\" value=\"tracker@example.com\""));
        assertTrue(html.contains("name=\"smtpHost\" value=\"127.0.0.1\""));
        assertTrue(html.contains(">Bye</textarea>"));
        // The settings page also shows the data folder taken from the configuration.
        assertTrue(html.contains(configuration.getDataFolder()));
    }

    @Test
    public void nonAdministratorRefused() throws Exception {
        tracker.createProject("AB", "Alpha");
        User bob = createUser("bob");
        // An ordinary user asking for an admin page is redirected to the no-permissions error.
        assertEquals("/tracker/ErrorAction.noPermissions", get(bob, ADMIN + "UserAction.userList").getRedirectedUrl());
        // Posting to an admin action directly stores nothing either.
        post(bob, ADMIN + "ProjectAction.addProject", "key", "CD", "name", "Gamma");
        assertNull(tracker.getProject("CD"));
    }

    @Test
    public void licencePageRefusesGarbageAndDemoKeys() throws Exception {
        tracker.createProject("AB", "Alpha");
        // The current licence's company, "test", is shown on the page.
        assertTrue(html(get(admin, ADMIN + "UpdateLicenseAction.display")).contains("<td>test</td>"));
        // A string that does not parse as a key is refused.
        String html = html(post(admin, ADMIN + "UpdateLicenseAction.update", "licenseKey", "garbage!!"));
        assertTrue(shows(html, "licenseKey.invalid"));
        // A well-formed demo key is refused too, with its own message.
        html = html(post(admin, ADMIN + "UpdateLicenseAction.update", "licenseKey", DemoKeyGen.generateDemoLicense("Demo", 5, -10)));
        assertTrue(shows(html, "licenseKey.cannot.update.to.demo"));
        // After both refusals the configured licence still belongs to the same company.
        assertEquals("test", configuration.getLicenseKey().getCompany());
    }
}
