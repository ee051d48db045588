package ua.com.garrivik.tracker.action.manage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ua.com.garrivik.tracker.TrackerTestCase;
import ua.com.garrivik.tracker.i18n.Resources;

public class MigrateActionTest extends TrackerTestCase {

    @Test
    public void reportsEachEmptyFieldAndStartsNothing() throws Exception {
        String html = html(post(admin, "/tracker/admin/MigrateAction.migrateJira",
                "jiraUrl", "http://127.0.0.1:1", "login", "remote", "password", "", "projectKey", " "));
        assertTrue(html.contains(Resources.getText("migration.error.password.empty")));
        assertTrue(html.contains(Resources.getText("migration.error.projectKey.empty")));
        assertFalse(html.contains(Resources.getText("migration.error.jiraUrl.invalid")));
        assertFalse(html.contains(Resources.getText("migration.error.login.empty")));
        assertTrue(html.contains("name=\"login\" value=\"remote\""));
        assertFalse(html.contains(Resources.getText("migration.completed")));

        html = html(post(admin, "/tracker/admin/MigrateAction.migrateJira"));
        assertTrue(html.contains(Resources.getText("migration.error.jiraUrl.invalid")));
        assertTrue(html.contains(Resources.getText("migration.error.login.empty")));
    }
}
