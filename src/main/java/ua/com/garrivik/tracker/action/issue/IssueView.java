/*
 * Adapts one Issue for display pages, with each getter reading the wrapped issue and returning
 * text ready for a template. The summary is escaped, the description and comments are rendered
 * through one shared IssueTextRenderer, and coded fields are turned into HTML through IssueField.
 * It also builds the lists of Operation objects shown as actions, and wraps comments, work log
 * entries and recorded events for display. Instances are created only through the static wrap
 * methods.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueAttachment;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.issue.operation.AssignIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.AssignToMeOperation;
import ua.com.garrivik.tracker.action.issue.operation.AttachToIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.CloseIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.DeleteIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.EditIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.ReopenIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.ResolveIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.StartIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.StopIssueOperation;
import ua.com.garrivik.tracker.action.issue.operation.StopWatchOperation;
import ua.com.garrivik.tracker.action.issue.operation.WatchOperation;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.text.TextRenderer;
import ua.com.garrivik.tracker.util.Strings;
import ua.com.garrivik.tracker.util.XmlEscaper;

public class IssueView {
    private Issue issue;
    /**
     * Created once per view, so the description and every comment are rendered by the same
     * renderer instance.
     */
    private TextRenderer renderer;

    private IssueView(Issue issue) {
        this.issue = issue;
        renderer = new IssueTextRenderer();
    }

    public String getKey() {
        return issue.getKey();
    }

    public String getSummary() {
        return XmlEscaper.escape(issue.getSummary());
    }

    public String getDescription() {
        // A blank or missing description yields an empty string and never reaches the renderer.
        if (Strings.isBlank(issue.getDescription())) {
            return "";
        }
        return renderer.render(issue.getDescription());
    }

    public String getStatus() {
        return IssueField.STATUS.getHtmlValue(issue);
    }

    public String getPriority() {
        return IssueField.PRIORITY.getHtmlValue(issue);
    }

    public String getType() {
        return IssueField.TYPE.getHtmlValue(issue);
    }

    /**
     * getResolution reads the resolution's name directly, so it is only meaningful when this
     * returns true.
     */
    public boolean displayResolution() {
        return issue.getResolution() != null;
    }

    /**
     * An estimate counts only when it is present and its string form, the same string getEstimate
     * returns, is not blank.
     */
    public boolean displayEstimate() {
        return issue.getEstimate() != null && !Strings.isBlank(issue.getEstimate().toString());
    }

    public String getResolution() {
        return issue.getResolution().getName();
    }

    public String getEstimate() {
        return issue.getEstimate().toString();
    }

    public String getAffects() {
        return IssueField.AFFECTS.getHtmlValue(issue);
    }

    public String getFix() {
        return IssueField.FIX.getHtmlValue(issue);
    }

    public String getComponent() {
        return IssueField.COMPONENT.getHtmlValue(issue);
    }

    public String getAssignee() {
        return IssueField.ASSIGNEE.getHtmlValue(issue);
    }

    public String getReporter() {
        return IssueField.REPORTER.getHtmlValue(issue);
    }

    /**
     * Created and updated use getValue, not getHtmlValue, so these two come back as plain field
     * text.
     */
    public String getCreated() {
        return IssueField.CREATED.getValue(issue);
    }

    public String getUpdated() {
        return IssueField.UPDATED.getValue(issue);
    }

    /**
     * Always returns the same five operations in this order; nothing is filtered here, and any
     * decision about which ones apply is left to the Operation objects.
     */
    public List<Operation> getWorkflowOperations() {
        List<Operation> operations = new ArrayList<Operation>();

        operations.add(new StartIssueOperation(issue));
        operations.add(new StopIssueOperation(issue));
        operations.add(new ResolveIssueOperation(issue));
        operations.add(new CloseIssueOperation(issue));
        operations.add(new ReopenIssueOperation(issue));

        return operations;
    }

    public List<Operation> getOtherOperations() {
        List<Operation> operations = new ArrayList<Operation>();

        // Exactly one of watch or stop-watch is offered: if the current user is already among the
        // watchers, for example after ViewIssueAction.watch added them, the stop operation
        // replaces the watch one.
        if (issue.getWatchers().contains(User.currentUser())) {
            operations.add(new StopWatchOperation(issue));
        } else {
            operations.add(new WatchOperation(issue));
        }
        operations.add(new EditIssueOperation(issue));
        operations.add(new AttachToIssueOperation(issue));
        operations.add(new AssignToMeOperation(issue));
        operations.add(new AssignIssueOperation(issue));

        return operations;
    }

    public Operation getDeleteOperation() {
        return new DeleteIssueOperation(issue);
    }

    /**
     * Comments go through the same renderer as the description.
     */
    public List<CommentView> getComments() {
        return CommentView.wrap(issue.getComments(), renderer);
    }

    public List<WorkLogItemView> getWorkLog() {
        return WorkLogItemView.wrapWorkLog(issue);
    }

    public List<IssueEventView> getEvents() {
        // Events are fetched from the tracker's event recorder on every call and wrapped one per
        // event, in the order the recorder returns them.
        List<IssueEvent> events = Tracker.instance().getEventRecorder().getEvents(issue);
        List<IssueEventView> result = new ArrayList<IssueEventView>();
        for (IssueEvent event : events) {
            result.add(new IssueEventView(event));
        }
        return result;
    }

    public List<IssueAttachment> getAttachments() {
        return issue.getAttachments();
    }

    public static IssueView wrap(Issue issue) {
        return new IssueView(issue);
    }

    /**
     * Wraps each issue in list order; an empty list yields an empty list.
     */
    public static List<IssueView> wrap(List<Issue> issues) {
        List<IssueView> result = new ArrayList<IssueView>();
        for (Issue issue : issues) {
            result.add(new IssueView(issue));
        }
        return result;
    }

}
