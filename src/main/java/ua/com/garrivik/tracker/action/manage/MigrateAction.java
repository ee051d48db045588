/*
 * Starts a JiraMigration into this tracker from the admin pages and reports its progress.
 * migrateJira checks the remote URL, login, password and project key, collecting every error in
 * messages. Only when there are no errors does it build a JiraMigration and hand it to the shared
 * Migrator. The migration page reads the migrator's state and log through the getters, and
 * cleanMigrationResults clears them through migrator.clean.
 */
package ua.com.garrivik.tracker.action.manage;

import java.net.URL;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.JiraMigration;
import ua.com.garrivik.tracker.Migrator;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath(value = "/tracker/admin")
public class MigrateAction {

    private final Migrator migrator;

    private final Tracker tracker;

    public MigrateAction(Tracker tracker, Migrator migrator) {
        this.tracker = tracker;
        this.migrator = migrator;

    }

    public String display() {
        return "manage/migration";
    }

    public Redirect cleanMigrationResults() {
        migrator.clean();
        return Pages.migration();
    }


    public Messages messages = new Messages();
    public String projectKey;
    public String jiraUrl;
    public String login;
    public String password;

    public Object migrateJira() {
        try {
            // The URL object is built only to test the syntax and is then discarded. Any exception
            // counts as an invalid URL, so a null value is reported the same way.
            new URL(jiraUrl);
        } catch (Exception e) {
            messages.addMessage("migration.error.jiraUrl.invalid");
        }
        if (Strings.isBlank(login)) {
            messages.addMessage("migration.error.login.empty");
        }
        if (Strings.isBlank(password)) {
            messages.addMessage("migration.error.password.empty");
        }
        if (Strings.isBlank(projectKey)) {
            messages.addMessage("migration.error.projectKey.empty");
        }
        // All four checks run before this test, so one submission reports every problem; for
        // example, a blank login and a blank password add two messages.
        if (!messages.isEmpty()) {
            return "manage/migration";
        }

        JiraMigration migration = new JiraMigration(jiraUrl, tracker, login, password, projectKey);
        // The migrator receives the migration, and the action returns to the migration page, where
        // progress is read through the getters below.
        migrator.startMigration(migration);
        return Pages.migration();
    }

    public boolean isMigrationCompleted() {
        return migrator.isMigrationCompleted();
    }


    public boolean isMigrationInProgress() {
        return migrator.isMigrationInProgress();
    }

    public boolean isCanStartMigration() {
        return migrator.canStartMigration();
    }

    public String getMigrationLog() {
        return migrator.getMigrationLog();
    }
}
