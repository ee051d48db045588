/*
 * Home page portlet that renders the given projects as SelectableProject items in
 * ProjectSwitchPortlet.vm. Each item gives the project name, whether it equals the portlet's
 * current project, and a URL that selects that project through Pages.selectProject.
 */
package ua.com.garrivik.tracker.action.home;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.action.Portlet;
import ua.com.garrivik.tracker.velocity.VelocityTemplate;

public class ProjectSwitchPortlet implements Portlet {

	public ProjectSwitchPortlet(List<Project> projects, Project current) {
		this.projects = projects;
		this.current = current;
	}

	@Override
	public String render() {
		VelocityTemplate template = new VelocityTemplate("portlet/ProjectSwitchPortlet.vm");
		List<SelectableProject> selectableProjects = new ArrayList<SelectableProject>();
		for (Project project : projects) {
			selectableProjects.add(new SelectableProject(project));
		}
		template.put("projects", selectableProjects);
		return template.render();
	}

	/**
	 * This is an inner, non-static class so that isCurrent() can read the enclosing portlet's
	 * current field.
	 */
	public class SelectableProject {

		private Project project;

		public SelectableProject(Project project) {
			this.project = project;
		}

		public String getName() {
			return project.getName();
		}

		public boolean isCurrent() {
			// current is the argument to equals, so a null current makes every item non-current.
			return project.equals(current);
		}

		public String getUrl() {
			return Pages.selectProject(project.getKey()).getPath();
		}

	}

	private List<Project> projects;
	private Project current;

}
