/*
 * Tests the dashboard, the project pages and the homepage settings as admin. Portlets are added
 * straight to admin's settings or through the settings action. The results are checked both in the
 * HTML and in admin's stored portlet list.
 */
package ua.com.garrivik.tracker.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import ua.com.garrivik.tracker.IssueType;
import ua.com.garrivik.tracker.Priority;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.portlet.PortletName;

public class HomePagesTest extends TrackerTestCase {

    /**
     * The name "Beta & Co" checks that the ampersand is escaped as &amp;. The issue is both
     * reported by and assigned to admin, so it shows in both added portlets. split(...).length - 1
     * counts its two occurrences, which works because the page goes on after the last one.
     */
    @Test
    public void dashboardShowsEveryPortletSelectsProjectAndListsProjects() throws Exception {
        tracker.createProject("AAA", "Alpha");
        Project beta = tracker.createProject("BBB", "Beta & Co");
        beta.createIssue("Mine to do", "", admin, admin, null, null, IssueType.TASK, Priority.IMPORTANT, null);
        admin.getHomepageSettings().addPortlet(PortletName.ASSIGNED_TO_ME);
        admin.getHomepageSettings().addPortlet(PortletName.REPORTED_BY_ME);

        // selectProject answers with a redirect home. The next home page must show the chosen
        // project and offer a switch link to the other one.
        assertEquals("/tracker/HomeAction.home", get(admin, "/tracker/HomeAction.selectProject?projectKey=BBB").getRedirectedUrl());
        String home = html(get(admin, "/tracker/HomeAction.home"));
        assertTrue(home, home.contains("Current project: Beta &amp; Co (BBB)"));
        assertTrue(home, home.contains("<b>Beta &amp; Co</b>"));
        assertTrue(home, home.contains("HomeAction.selectProject?projectKey=AAA"));
        assertTrue(home, home.contains("In progress"));
        assertEquals(2, home.split("Mine to do").length - 1);

        String projects = html(get(admin, "/tracker/HomeAction.display"));
        assertTrue(projects, projects.contains("Alpha") && projects.contains("Beta &amp; Co"));
        assertTrue(projects, projects.contains("BrowseIssuesAction.browse?filter.project=BBB"));
    }

    @Test
    public void homepageSettingsAddMoveAndDeletePortlets() throws Exception {
        tracker.createProject("AAA", "Alpha");
        // The expected list implies that the defaults include CURRENT_PROJECT, PROJECT_SWITCH and
        // IN_PROGRESS. The added portlet is moved to the top, and CURRENT_PROJECT is deleted.
        post(admin, "/tracker/HomepageSettingsAction.addPortlet", "portletName", "REPORTED_BY_ME");
        get(admin, "/tracker/HomepageSettingsAction.movePortlet?portletName=REPORTED_BY_ME&direction=top");
        get(admin, "/tracker/HomepageSettingsAction.deletePortlet?portletName=CURRENT_PROJECT");
        assertEquals(Arrays.asList(PortletName.REPORTED_BY_ME, PortletName.PROJECT_SWITCH, PortletName.IN_PROGRESS),
                admin.getHomepageSettings().getPortletNames());

        String page = html(get(admin, "/tracker/HomepageSettingsAction.configure"));
        assertTrue(page, page.contains("<option value=\"CURRENT_PROJECT\">Current project</option>"));
        // IN_PROGRESS ends up last, so it gets an up link but no down link.
        assertTrue(page, page.contains("portletName=IN_PROGRESS&direction=up"));
        assertTrue(page, !page.contains("portletName=IN_PROGRESS&direction=down"));
    }
}
