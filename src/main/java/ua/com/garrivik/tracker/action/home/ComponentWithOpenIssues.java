/*
 * Row model for a per-component open-issue summary in one project, built the same way as the
 * assignee rows. wrap() returns an empty list when the project has no components. Otherwise it
 * keeps each component with at least one open issue, then a no-component row if that count is
 * above zero. Each row labels itself, counts with a new IssueMatcher on every call, and links to a
 * browse page with the same filter, sorted by priority, descending.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Component;
import ua.com.garrivik.tracker.Direction;
import ua.com.garrivik.tracker.IssueField;
import ua.com.garrivik.tracker.IssueMatcher;
import ua.com.garrivik.tracker.IssueStatus;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.BrowseIssuesUrl;
import ua.com.garrivik.tracker.i18n.Resources;

public class ComponentWithOpenIssues {

    public ComponentWithOpenIssues(Component component, Tracker tracker,
            Project project) {
        this.component = component;
        this.tracker = tracker;
        this.project = project;
    }

    public String getComponent() {
        // Null means issues without a component, and the label comes from localized resources.
        if (this.component == null) {
            return Resources.getText("projectInfo.issuesByComponent.none.component");
        }
        return this.component.getName();
    }

    public int getOpenIssues() {
        IssueMatcher matcher = new IssueMatcher(tracker, project.getKey());
        if (this.component != null) {
            matcher.setComponent(this.component.getKey());
        } else {
            // "-" is used for the null case in both the matcher and the URL, so the count and the
            // link agree.
            matcher.setComponent("-");
        }
        matcher.setStatuses(IssueStatus.openStatuses());
        return matcher.getMatchedIssues().size();
    }

    public String getUrl() {
        BrowseIssuesUrl url = new BrowseIssuesUrl(true);
        if (this.component != null) {
            url.setComponent(this.component.getKey());
        } else {
            url.setComponent("-");
        }
        url.setStatuses(IssueStatus.openStatuses());
        url.setIssueComparator(IssueField.PRIORITY);
        url.setIssueDirection(Direction.DESC);
        return url.getPath();
    }

    private Component component;
    private Tracker tracker;
    private Project project;

    public static List<ComponentWithOpenIssues> wrap(Tracker tracker,
            Project project) {
        List<ComponentWithOpenIssues> result = new ArrayList<ComponentWithOpenIssues>();
        // Because of this early return, a project with zero components gives an empty list even
        // when it has open issues.
        if (project.getComponents().isEmpty()) {
            return result;
        }
        for (Component component : project.getComponents()) {
            ComponentWithOpenIssues componentWithOpenIssues = new ComponentWithOpenIssues(
                    component, tracker, project);
            if (componentWithOpenIssues.getOpenIssues() > 0) {
                result.add(componentWithOpenIssues);
            }
        }
        ComponentWithOpenIssues noneComponentWithIssues = new ComponentWithOpenIssues(
                null, tracker, project);
        if (noneComponentWithIssues.getOpenIssues() > 0) {
            result.add(noneComponentWithIssues);
        }
        return result;
    }

}
