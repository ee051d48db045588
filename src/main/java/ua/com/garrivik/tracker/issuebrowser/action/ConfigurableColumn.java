/*
 * Describes one configured column for the settings page: its capitalized localized name, and
 * redirect paths that ask IssueBrowserConfigurationAction to move or delete it, passing the
 * field's enum name as the column. The first column gets no left path and the last gets no right
 * path, because those getters return null at the list ends.
 */
package ua.com.garrivik.tracker.issuebrowser.action;

import java.util.List;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.util.Strings;

public class ConfigurableColumn {

    private List<IssueField> all;
    private IssueField issueField;

    public ConfigurableColumn(IssueField issueField, List<IssueField> all) {
        this.issueField = issueField;
        this.all = all;
    }

    public String getName() {
        return Strings.capitalize(issueField.localizedName());
    }

    public String getMoveLeftUrl() {
        int position = all.indexOf(issueField);
        if (position == 0) {
            return null;
        }
        return new Redirect(IssueBrowserConfigurationAction.class, "moveColumn", "column",
                issueField.name(), "direction", "left").getPath();
    }

    public String getMoveRightUrl() {
        int position = all.indexOf(issueField);
        // With a single column, size minus one is 0, so neither move path is built.
        if (position >= all.size() - 1) {
            return null;
        }

        return new Redirect(IssueBrowserConfigurationAction.class, "moveColumn", "column",
                issueField.name(), "direction", "right").getPath();
    }

    public String getDeleteUrl() {
        return new Redirect(IssueBrowserConfigurationAction.class, "deleteColumn", "column",
                issueField.name()).getPath();
    }
}
