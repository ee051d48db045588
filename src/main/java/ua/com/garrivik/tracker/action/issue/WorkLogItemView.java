/*
 * Presents one work log entry of an issue on the page. It formats the begin date and a localized
 * description for the current user, tells whether that user may delete the entry, and builds its
 * delete link; wrapWorkLog makes one view per entry in the issue's work log.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.worklog.WorkLogItem;

public class WorkLogItemView {
    private final WorkLogItem item;
    private final Issue issue;

    public WorkLogItemView(Issue issue, WorkLogItem item) {
        this.issue = issue;
        this.item = item;
    }

    public String getBegin() {
        return User.currentUser().getDateFormat().formatDate(item.getBegin());
    }

    public String getText() {
        // With a recorded user, the text names that user and the period; without one, only the
        // period is shown, through a different message key.
        if (item.getUser() != null) {
            return Resources.getText("issue.workLog.userSpent",
                    item.getUser().getName(),
                    item.getPeriod().toLocalString()
            );
        } else {
            return Resources.getText("issue.workLog.spent", item.getPeriod().toLocalString());
        }
    }

    public boolean canDelete() {
        // Only the user who logged the entry may delete it, and an entry with no user matches
        // nobody.
        return User.currentUser().equals(item.getUser());
    }

    public String getDeleteUrl() {
        return Pages.deleteWorkLogItem(issue.getKey(), item.getKey()).getPath();
    }

    public static List<WorkLogItemView> wrapWorkLog(Issue issue) {
        List<WorkLogItemView> result = new ArrayList<WorkLogItemView>();
        for (WorkLogItem item : issue.getWorkLog().getItems()) {
            result.add(new WorkLogItemView(issue, item));
        }
        return result;
    }
}
