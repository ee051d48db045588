/*
 * Backs the issue create and edit page: string fields hold the selected keys, logins and codes,
 * with SelectOption.NONE_OPTION.value as the empty choice. newIssue or editIssue fill the fields
 * first; valid then checks them against the tracker and project, and the typed getters resolve
 * them into users, versions, components, priorities and periods. getUpdatedFields compares those
 * resolved values with a stored issue, listing each changed field with old and new display text.
 * Many getters go through getProject, so projectKey must name an existing project before they are
 * called.
 */
package ua.com.garrivik.tracker.action.issue;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Component;
import ua.com.garrivik.tracker.Issue;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.IssueType;
import ua.com.garrivik.tracker.Priority;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Resolution;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.Version;
import ua.com.garrivik.tracker.action.SelectOptions;
import ua.com.garrivik.tracker.events.UpdatedField;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Objects;
import ua.com.garrivik.tracker.util.Strings;
import ua.com.garrivik.tracker.worklog.Period;

public class IssueForm {
	/**
	 * Assignee value meaning the component lead, else the project default assignee; getAssignee
	 * resolves it.
	 */
	public static final String AUTOMATIC_ASSIGNEE = "automatic-assignee";

	/**
	 * Every field starts empty; an empty resolution keeps canEditResolution false.
	 */
	public String projectKey = "";
	public String key = "";
	public String summary = "";
	public String description = "";
	public String reporter = "";
	public String assignee = "";
	public String fix = "";
	public String affects = "";
	public String issueType = "";
	public String priority = "";
	public String resolution = "";
	public String component = "";
	public String estimate = "";

	private final Tracker tracker;

	public IssueForm(Tracker tracker) {
		this.tracker = tracker;
	}

	/**
	 * A null project stores the none value, which getProject then looks up as a key.
	 */
	void selectProject(Project project) {
		if (project != null)
			projectKey = project.getKey();
		else
			projectKey = SelectOption.NONE_OPTION.value;
	}

	/**
	 * A nonblank issue key marks edit mode; new issues keep the empty key.
	 */
	public boolean isEditing() {
		return !Strings.isBlank(key);
	}

	public Project getProject() {
		return tracker.getProject(projectKey);
	}

	public List<SelectOption> getVersionOptions() {
		return SelectOptions.version(getProject().getVersions(), true);
	}

	public List<SelectOption> getComponentOptions() {
		return SelectOptions.components(getProject().getComponents(), true);
	}

	public List<SelectOption> getPriorityOptions() {
		return SelectOptions.priority();
	}

	public List<SelectOption> getIssueTypeOptions() {
		return SelectOptions.issueType();
	}

	public List<SelectOption> getProjectOptions() {
		return SelectOptions.project(tracker.getVisibleProjects(), false);
	}

	public List<SelectOption> getResolutionOptions() {
		return SelectOptions.resolution(getProject().getResolutions());
	}

	public List<SelectOption> getReporterOptions() {
		return SelectOptions.user(tracker.getUsers(), true);
	}

	/**
	 * The automatic entry goes to index 0, ahead of whatever SelectOptions.user returns for the
	 * project's assignees.
	 */
	public List<SelectOption> getAssigneeOptions() {
		List<SelectOption> result = SelectOptions.user(getProject().getPermissions().getAssignees(), true);
		result.add(0, new SelectOption(AUTOMATIC_ASSIGNEE, Resources.getText("issueEditor.assign.automatically")));
		return result;
	}

	/**
	 * Adds one message key per failed check and returns true only when messages is empty, so
	 * messages present before the call also make it fail. The none value skips each lookup, and
	 * assignee also skips the automatic value; for example, fix set to a key missing from the
	 * project adds issueAction.error.no.such.fix.
	 */
	public boolean valid(Messages messages) {
		if (Strings.isBlank(summary)) 
			messages.addMessage("issueAction.error.empty.summary");

		if (!SelectOption.NONE_OPTION.value.equals(reporter) && tracker.getUser(reporter) == null) 
			messages.addMessage("issueAction.error.no.such.reporter");

		if (!AUTOMATIC_ASSIGNEE.equals(assignee) && !SelectOption.NONE_OPTION.value.equals(assignee) && tracker.getUser(assignee) == null) 
			messages.addMessage("issueAction.error.no.such.assignee");

		if (!SelectOption.NONE_OPTION.value.equals(affects) && getProject().getVersion(affects) == null) 
			messages.addMessage("issueAction.error.no.such.affects");

		if (!SelectOption.NONE_OPTION.value.equals(fix) && getProject().getVersion(fix) == null) 
			messages.addMessage("issueAction.error.no.such.fix");

		if (!SelectOption.NONE_OPTION.value.equals(component) && getProject().getComponent(component) == null) 
			messages.addMessage("issueAction.error.no.such.component");

		// An estimate is optional, but nonblank text must parse with Period.fromLocalString.
		if (!Strings.isBlank(estimate) && Period.fromLocalString(estimate) == null) 
			messages.addMessage("issueAction.error.invalidEstimate");

		return messages.isEmpty();
	}

	public User getReporter() {
		if (SelectOption.NONE_OPTION.value.equals(reporter))
			return null;
		return tracker.getUser(reporter);
	}

	/**
	 * Automatic assignment is resolved at call time: the chosen component's lead if set, else the
	 * project's default assignee, else null. For example, with component none and a project
	 * default assignee, that user is returned.
	 */
	public User getAssignee() {
		if (SelectOption.NONE_OPTION.value.equals(assignee))
			return null;
		if (AUTOMATIC_ASSIGNEE.equals(assignee)) {
			if (getComponent() != null && getComponent().getLead() != null)
				return getComponent().getLead();
			if (getProject() != null && getProject().getDefaultAssignee() != null)
				return getProject().getDefaultAssignee();
			return null;
		}
		return tracker.getUser(assignee);
	}

	public Component getComponent() {
		if (SelectOption.NONE_OPTION.value.equals(component)) 
			return null;
		return getProject().getComponent(component);
	}

	public Version getFixVersion() {
		if (SelectOption.NONE_OPTION.value.equals(fix))
			return null;
		return getProject().getVersion(fix);
	}

	public Version getAffectsVersion() {
		if (SelectOption.NONE_OPTION.value.equals(affects))
			return null;
		return getProject().getVersion(affects);
	}

	/**
	 * Blank means no estimate; unparseable text also yields null here, which valid reports
	 * beforehand.
	 */
	public Period getEstimate() {
		if (!Strings.isBlank(estimate))
			return Period.fromLocalString(estimate);
		return null;
	}

	/**
	 * Comparisons use resolved values, so automatic assignee counts as a change only when it
	 * resolves to a different user. Users, versions and resolutions are reported by name, priority
	 * and type by localized name, and the estimate by its local string, with null kept as null.
	 * The stored summary is the receiver of equals, so it must not be null.
	 */
	public List<UpdatedField> getUpdatedFields(Issue issue) {
		List<UpdatedField> updatedFields = new ArrayList<UpdatedField>();
		if (!issue.getSummary().equals(summary))
			updatedFields.add(new UpdatedField("summary", issue.getSummary(), summary));
		if (!Objects.equals(issue.getDescription(), description))
			updatedFields.add(new UpdatedField("description", issue.getDescription(), description));
		if (!Objects.equals(issue.getAssignee(), getAssignee()))
			updatedFields.add(new UpdatedField("assignee",
					issue.getAssignee() != null ? issue.getAssignee().getName() : null,
							getAssignee() != null ? getAssignee().getName() : null));
		if (!Objects.equals(issue.getReporter(), getReporter()))
			updatedFields.add(new UpdatedField("reporter",
					issue.getReporter() != null ? issue.getReporter().getName() : null,
							getReporter() != null ? getReporter().getName() : null));
		if (!Objects.equals(issue.getAffects(), getAffectsVersion()))
			updatedFields.add(new UpdatedField("affects",
					issue.getAffects() != null ? issue.getAffects().getName() : null,
					getAffectsVersion() != null ? getAffectsVersion().getName() : null));
		if (!Objects.equals(issue.getFix(), getFixVersion()))
			updatedFields.add(new UpdatedField("fix",
					issue.getFix() != null ? issue.getFix().getName() : null,
					getFixVersion() != null ? getFixVersion().getName() : null));
		if (!Objects.equals(issue.getResolution(), getResolution()))
			updatedFields.add(new UpdatedField("resolution",
					issue.getResolution() != null ? issue.getResolution().getName() : null,
							getResolution() != null ? getResolution().getName() : null));
		if (!Objects.equals(issue.getPriority(), getPriority()))
			updatedFields.add(new UpdatedField("priority",
					issue.getPriority().localizedName(), 
					getPriority().localizedName()));
		if (!Objects.equals(issue.getType(), getIssueType()))
			updatedFields.add(new UpdatedField("type",
					issue.getType().localizedName(),
					getIssueType().localizedName()));
		if (!Objects.equals(issue.getEstimate(), getEstimate()))
			updatedFields.add(new UpdatedField("estimate", 
					issue.getEstimate() == null ? null : issue.getEstimate().toLocalString(), 
							getEstimate() == null ? null : getEstimate().toLocalString()));
		return updatedFields;
	}

	/**
	 * Expects the enum constant name stored by newIssue or editIssue; the initial empty string
	 * makes valueOf throw IllegalArgumentException.
	 */
	public Priority getPriority() {
		return Priority.valueOf(priority);
	}

	public IssueType getIssueType() {
		return IssueType.valueOf(issueType);
	}

	/**
	 * resolution holds a numeric code as text, set by editIssue only for resolved or closed
	 * issues; non-numeric text makes parseInt throw NumberFormatException.
	 */
	public Resolution getResolution() {
		if (canEditResolution()) 
			return getProject().getResolution(Integer.parseInt(resolution));
		return null;
	}

	/**
	 * Reporter defaults to the given user, assignee to automatic, and versions and component to
	 * none, while type and priority come from project defaults. project is dereferenced here, so
	 * it must not be null.
	 */
	public void newIssue(Project project, User reporter) {
		selectProject(project);
		this.reporter = reporter.getLogin();

		this.assignee = AUTOMATIC_ASSIGNEE;
		this.affects = SelectOption.NONE_OPTION.value;
		this.fix = SelectOption.NONE_OPTION.value;
		this.component = SelectOption.NONE_OPTION.value;

		issueType = project.getDefaultIssueType().name();
		priority = project.getDefaultPriority().name();
	}

	/**
	 * Mirrors the getters: each related object is stored by key or login, and a missing one
	 * becomes the none value.
	 */
	public void editIssue(Issue issue) {
		key = issue.getKey();
		selectProject(issue.getProject());
		summary = issue.getSummary();
		description = issue.getDescription();

		User assignee = issue.getAssignee();
		if (assignee != null) {
			this.assignee = assignee.getLogin();
		} else {
			this.assignee = SelectOption.NONE_OPTION.value;
		}

		User reporter = issue.getReporter();
		if (reporter != null) {
			this.reporter = reporter.getLogin();
		} else {
			this.reporter = SelectOption.NONE_OPTION.value;
		}

		Version affects = issue.getAffects();
		if (affects != null) {
			this.affects = affects.getKey();
		} else {
			this.affects = SelectOption.NONE_OPTION.value;
		}

		Version fix = issue.getFix();
		if (fix != null) {
			this.fix = fix.getKey();
		} else {
			this.fix = SelectOption.NONE_OPTION.value;
		}

		if (issue.getComponent() != null) {
			component = issue.getComponent().getKey();
		} else {
			component = SelectOption.NONE_OPTION.value;
		}

		// Only resolved or closed issues get a resolution code, falling back to the project's
		// default; for other statuses the field stays empty on a fresh form, so canEditResolution
		// returns false.
		if (issue.getStatus().equals(IssueStatus.RESOLVED) || issue.getStatus().equals(IssueStatus.CLOSED)) {
			if (issue.getResolution() != null) {
				resolution = "" + issue.getResolution().getCode();
			} else {
				resolution = "" + issue.getProject().getDefaultResolution().getCode();
			}
		}

		issueType = issue.getType().name();
		priority = issue.getPriority().name();
		// A null estimate leaves the field as it was, empty on a fresh form.
		if (issue.getEstimate() != null) {
			estimate = issue.getEstimate().toLocalString();
		}
	}

	/**
	 * True only once editIssue has stored a resolution code.
	 */
	public boolean canEditResolution() {
		return !"".equals(resolution);
	}
}
