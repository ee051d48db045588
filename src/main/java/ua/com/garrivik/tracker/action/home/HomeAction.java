/*
 * Action behind the home page. selectProject() stores the chosen project in the CurrentProject
 * holder and redirects to home(). The getters feed the page with portlets, project views and the
 * current user's filters for that project. getPortlets() reads the user's homepage settings and
 * builds portlets in the configured order. selectProject() and deleteIssueFilter() read the form
 * fields projectKey and filterKey.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.IssueFilter;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.ObjectPair;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.Portlet;
import ua.com.garrivik.tracker.action.issue.CurrentProject;
import ua.com.garrivik.tracker.portlet.HomepageSettings;
import ua.com.garrivik.tracker.portlet.PortletName;

@NamespacePath("/tracker")
public class HomeAction {

    public HomeAction(Tracker tracker, CurrentProject currentProject) {
        this.tracker = tracker;
        this.currentProject = currentProject;
    }

    public Redirect selectProject() {
        Project project = tracker.getProject(this.projectKey);
        currentProject.setCurrentProject(project);
        // Redirecting after the change makes home() render with the new current project.
        return new Redirect(HomeAction.class, "home");
    }

    public String display() {
        return "viewProjects";
    }

    public List<Portlet> getPortlets() {
      ArrayList<Portlet> portlets = new ArrayList<Portlet>();
      HomepageSettings settings = User.currentUser().getHomepageSettings();
      for (PortletName portletName : settings.getPortletNames()) {
        // The checks are independent ifs, so a name that matches none of them adds nothing; the
        // three user portlets each show at most 5 issues.
        if (portletName == PortletName.CURRENT_PROJECT) {
          portlets.add(new CurrentProjectPortlet(currentProject.getCurrentProject(), tracker));
        }
        if (portletName == PortletName.PROJECT_SWITCH) {
          // The switch portlet offers only visible projects and marks the current one.
          portlets.add(new ProjectSwitchPortlet(tracker.getVisibleProjects(), currentProject.getCurrentProject()));
        }
        if (portletName == PortletName.ASSIGNED_TO_ME) {
          portlets.add(new AssignedToPortlet(User.currentUser(), 5, tracker));
        }
        if (portletName == PortletName.REPORTED_BY_ME) {
          portlets.add(new ReportedByPortlet(User.currentUser(), 5, tracker));
        }
        if (portletName == PortletName.IN_PROGRESS) {
          portlets.add(new InProgressPortlet(User.currentUser(), 5, tracker));
        }
      }
      return portlets;
    }

    public List<ObjectPair> getProjectPairs() {
        List<ProjectView> projectViews = ProjectView.wrap(tracker, tracker.getVisibleProjects());
        return ObjectPair.wrap(projectViews);
    }
    
    public List<ProjectView> getProjects() {
        return ProjectView.wrap(tracker, tracker.getVisibleProjects());
    }

    public String home() {
        return "home";
    }
    
    public List<IssueFilterView> getCustomFilters() {
        List<IssueFilter> issueFilters = User.currentUser().getIssueFilters();
        // iterator.remove() drops every filter whose project differs from the current project's
        // key. A current project must be set, since its key is read for each filter.
        Iterator<IssueFilter> iterator = issueFilters.iterator();
        while (iterator.hasNext()) {
            IssueFilter issueFilter = iterator.next();
            if (!this.currentProject.getCurrentProject().getKey().equals(issueFilter.getProject())) {
                iterator.remove();
            }
        }
        return IssueFilterView.wrap(issueFilters);
    }
    
    public Redirect deleteIssueFilter() {
        User user = User.currentUser();
        user.deleteCustomFilter(filterKey);
        // The user is stored right after the deletion, as in the other actions that change the
        // user.
        user.store();
        return Pages.home();
    }
    
    // Form fields
    
    public String filterKey;
    
    public String projectKey;
    
    public ProjectView getCurrentProject() {
        return ProjectView.wrap(tracker, currentProject.getCurrentProject());
    }

    private Tracker tracker;

    /**
     * Shared holder of the selected project; selectProject() writes it and the getters read it.
     */
    private CurrentProject currentProject;
}
