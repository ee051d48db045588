/*
 * Drives the issue editor for both creating and editing issues through one IssueForm. editIssue
 * and newIssue fill the form and show the editor, and form shows it again for the form's project.
 * store validates the form, then either updates the existing issue named by the form's key or
 * creates a new issue in the form's project. Either way it stores the issue and records a matching
 * event. Validation messages go to messages, and comment is optional text added as a comment on
 * update.
 */
package ua.com.garrivik.tracker.action.issue;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Comment;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.NoSuchProject;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.NoSuchIssue;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.events.IssueEvent;
import ua.com.garrivik.tracker.ui.Message;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class IssueAction {

    private Tracker tracker;
    private CurrentProject currentProject;
    public IssueForm issueForm;
    public Messages messages = new Messages();
    public String comment = "";

    public IssueAction(Tracker tracker, CurrentProject currentProject) {
        this.tracker = tracker;
        this.currentProject = currentProject;
        this.issueForm = new IssueForm(tracker);
    }

    public Object editIssue() {
        Issue issue = tracker.getIssue(issueForm.key);
        if (issue == null) {
            return new NoSuchIssue(issueForm.key);
        }

        issueForm.editIssue(issue);
        return "issue/issueEditor";
    }

    public Object newIssue() {
        // With no visible projects there is nothing to create an issue in, so a message is
        // returned before the current project is requested.
        if (tracker.getVisibleProjects().size() == 0) {
            return new Message("issueAction.no.projects");
        }
        Project project = currentProject.getCurrentProject();
        if (!project.getPermissions().canCreateIssue()) {
            return new Message("issueAction.no.permission.to.create");
        }
        issueForm.newIssue(project, User.currentUser());
        return "issue/issueEditor";
    }

    /**
     * Looks up the project named by the form's projectKey, so that key must name an existing
     * project.
     */
    public boolean canAssign() {
        return tracker.getProject(issueForm.projectKey).getPermissions().canAssignIssue();
    }

    public Object form() {
        Project project = tracker.getProject(issueForm.projectKey);
        if (project == null) {
            return new NoSuchProject(issueForm.projectKey);
        }
        return "issue/issueEditor";
    }


    public Object store() {
        // Invalid input shows the editor again with the messages that valid collected.
        if (!issueForm.valid(messages)) {
            return "issue/issueEditor";
        }

        if (issueForm.isEditing()) {
            Issue issue = tracker.getIssue(issueForm.key);
            // The event and its list of updated fields are built before any setter runs.
            // getUpdatedFields therefore compares the form with the values the issue had before
            // this update.
            IssueEvent event = new IssueEvent();
            event.setIssue(issue);
            event.setAction("notification.updated");
            event.setUpdatedFields(issueForm.getUpdatedFields(issue));

            if (!Strings.isBlank(comment)) {
                Comment c = new Comment(User.currentUser(), comment);
                issue.addComment(c);
                event.setComment(c);
            }
            issue.setSummary(issueForm.summary);
            issue.setDescription(issueForm.description);
            issue.setAssignee(issueForm.getAssignee());
            issue.setReporter(issueForm.getReporter());
            issue.setAffectsVersion(issueForm.getAffectsVersion());
            issue.setFixVersion(issueForm.getFixVersion());
            issue.setType(issueForm.getIssueType());
            issue.setPriority(issueForm.getPriority());
            issue.setResolution(issueForm.getResolution());
            issue.setComponent(issueForm.getComponent());
            issue.setEstimate(issueForm.getEstimate());

            issue.store();

            tracker.addEvent(event);
            return Pages.viewIssue(issue.getKey());
        } else {
            Project project = issueForm.getProject();
            if (!project.getPermissions().canCreateIssue()) {
                return new Message("issueAction.no.permission.to.create");
            }
            // The editor offers the assignee only to users who may assign.
            if (!canAssign()) {
                // Replaces any submitted assignee before getAssignee reads it below.
                issueForm.assignee = IssueForm.AUTOMATIC_ASSIGNEE;
            }
            User assignee = issueForm.getAssignee();
            Issue issue = project.createIssue(issueForm.summary, issueForm.description,
                    issueForm.getReporter(), assignee, issueForm.getAffectsVersion(),
                    issueForm.getFixVersion(), issueForm.getIssueType(),
                    issueForm.getPriority(), null);
            // Component and estimate are not arguments of createIssue, so they are set afterwards,
            // before the single store.
            issue.setComponent(issueForm.getComponent());
            issue.setEstimate(issueForm.getEstimate());
            issue.store();

            IssueEvent event = new IssueEvent();
            event.setIssue(issue);
            event.setAction("notification.created");
            // The creation event carries the summary as its details, while an update event carries
            // the changed fields.
            event.setDetails(issue.getSummary());
            tracker.addEvent(event);

            return Pages.viewIssue(issue.getKey());
        }
    }
}
