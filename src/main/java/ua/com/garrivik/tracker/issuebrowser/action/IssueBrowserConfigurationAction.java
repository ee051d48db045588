/*
 * Serves the column settings page for the current user's issue browser. It lists the chosen
 * columns and the fields still available to add, and it handles move, add and delete requests.
 * Each handler changes the user's configuration, stores the user and returns the settings page.
 * The public column and direction fields match the parameter names used in ConfigurableColumn's
 * paths, and the action methods read them.
 */
package ua.com.garrivik.tracker.issuebrowser.action;

import java.util.ArrayList;
import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.issuebrowser.IssueBrowserConfiguration;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class IssueBrowserConfigurationAction {

    public IssueField column;
    public String direction = "";
    public Messages messages = new Messages();

    public String editConfiguration() {
        return "issueBrowserConfiguration";
    }

    /**
     * Offers every IssueField not yet in the configuration, in enum order, keyed by enum name and
     * labelled with the capitalized localized name.
     */
    public List<SelectOption> getColumnOptions() {
        List<SelectOption> result = new ArrayList<SelectOption>();
        IssueBrowserConfiguration configuration = User.currentUser().getIssueBrowserConfiguration();
        for (IssueField issueField : IssueField.values()) {
            if (!configuration.getFields().contains(issueField)) {
                result.add(new SelectOption(issueField.name(), Strings.capitalize(issueField.localizedName())));
            }
        }
        return result;
    }

    public List<ConfigurableColumn> getColumns() {
        List<ConfigurableColumn> columns = new ArrayList<ConfigurableColumn>();
        List<IssueField> issueFields = User.currentUser().getIssueBrowserConfiguration().getFields();
        for (IssueField issueField : issueFields) {
            columns.add(new ConfigurableColumn(issueField, issueFields));
        }
        return columns;
    }

    public Object moveColumn() {
        IssueBrowserConfiguration configuration = User.currentUser().getIssueBrowserConfiguration();
        // A column not in the list gives -1 and the request is ignored. At either end the position
        // stays put; for example, moving index 0 left keeps it at 0, and nothing changes except
        // the store call.
        int position = configuration.getFields().indexOf(column);
        if (position != -1) {
            if ("left".equals(direction) && position > 0) {
                position--;
            }
            if ("right".equals(direction) && position < configuration.getFields().size() - 1) {
                position++;
            }
            configuration.moveField(column, position);
            User.currentUser().store();
        }
        return Pages.editIssueBrowserConfiguration();
    }

    public Object addColumn() {
        IssueBrowserConfiguration configuration = User.currentUser().getIssueBrowserConfiguration();
        // A column already present returns at once, so no duplicate is ever added.
        if (configuration.getFields().contains(column)) {
            return Pages.editIssueBrowserConfiguration();
        }

        if (column == null) {
            messages.addMessage("issueBrowser.column.not.found");
        }

        // When a message was recorded, the view name is returned instead of the redirect page, and
        // nothing is added or stored.
        if (!messages.isEmpty()) {
            return editConfiguration();
        }

        configuration.addField(column);
        User.currentUser().store();
        return Pages.editIssueBrowserConfiguration();
    }

    public Object deleteColumn() {
        IssueBrowserConfiguration configuration = User.currentUser().getIssueBrowserConfiguration();
        if (configuration.getFields().contains(column)) {
            configuration.deleteField(column);
            User.currentUser().store();
        }
        return Pages.editIssueBrowserConfiguration();
    }
}
