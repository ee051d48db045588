/*
 * Lists, adds, edits, saves and deletes a project's components. Public fields hold the project
 * key, component key and form values that each method reads, and editComponent also fills them for
 * the form. Every action first looks up the project and, where needed, the component, and returns
 * a NoSuchProject or NoSuchComponent message when either is missing. Validation errors collect in
 * messages and send the form back. A successful change is stored through the project and redirects
 * to the component list.
 */
package ua.com.garrivik.tracker.action;

import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Component;
import ua.com.garrivik.tracker.NoSuchProject;
import ua.com.garrivik.tracker.Project;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class ComponentAction {

	private Tracker tracker;
	public String projectKey = "";
	public String componentKey = "";
	public String name = "";
	public String lead = "";
	public Messages messages = new Messages();
	
	public ComponentAction(Tracker tracker) {
		this.tracker = tracker;
	}
	
	/**
	 * Only checks that the project exists before choosing the list view. getComponents and
	 * getLeadOptions then look it up again with no null check, so they rely on this check having
	 * passed.
	 */
	public Object components() {
		if (tracker.getProject(projectKey) == null) {
			return new NoSuchProject(projectKey);
		}
		return "manage/componentList";
	}
	
	public List<Component> getComponents() {
		return tracker.getProject(projectKey).getComponents();
	}
	
	public List<SelectOption> getLeadOptions() {

		return SelectOptions.user(tracker.getProject(projectKey).getPermissions().getAssignees(), true);
	}
	
	public Object addComponent() {
		Project project = tracker.getProject(projectKey);
		if ( project == null ) {
			return new NoSuchProject(projectKey);
		}
		// Both checks run before anything is decided, so the form can show every error at once.
		if (Strings.isBlank(name)) {
			messages.addMessage("components.error.name.required");
		}
		
		if (getComponentWithName(project, name) != null) {
			messages.addMessage("components.error.duplicate.name");
		}
		
		if (!messages.isEmpty()) {
			return "manage/componentList";
		}
		
		Component component = project.addComponent(new Component(name));
		component.setLead(tracker.getUser(lead));
		project.store();
		return Pages.manageComponents(projectKey);
	}
	
	/**
	 * Uses a case-sensitive exact match and returns the first component with that name, or null.
	 */
	private Component getComponentWithName(Project project, String name) {
		for( Component component : project.getComponents() ) {
			if (component.getName().equals(name)) {
				return component;
			}
		}
		
		return null;
	}

	public Object editComponent() {
		Project project = tracker.getProject(projectKey);
		if ( project == null ) {
			return new NoSuchProject(projectKey);
		}
		Component component = project.getComponent(componentKey);
		if (component == null) {
			return new NoSuchComponent(componentKey);
		}
		
		componentKey = component.getKey();
		name = component.getName();
		// If the component has no lead, lead keeps the value that was already there, which is
		// empty by default.
		if (component.getLead() != null) {
			lead = component.getLead().getLogin();
		}
		
		return "manage/editComponent";
	}
	
	public Object saveComponent() {
		Project project = tracker.getProject(projectKey);
		if ( project == null ) {
			return new NoSuchProject(projectKey);
		}
		Component component = project.getComponent(componentKey);
		if (component == null) {
			return new NoSuchComponent(componentKey);
		}
		
		if (Strings.isBlank(name)) {
			messages.addMessage("components.error.name.required");
		} 
		
		// A match on the component being edited is allowed, so saving without renaming passes.
		// Only a different component holding the name counts as a duplicate.
		if (getComponentWithName(project, name) != null && !component.equals(getComponentWithName(project, name))) {
			messages.addMessage("components.error.duplicate.name");
		} 
		
		if (!messages.isEmpty()) {
			return "manage/editComponent";
		}
		
		component.setName(name);
		component.setLead(tracker.getUser(lead));
		project.store();
		return Pages.manageComponents(projectKey);
	}

	public Object deleteComponent() {
		Project project = tracker.getProject(projectKey);
		if ( project == null ) {
			return new NoSuchProject(projectKey);
		}
		Component component = project.getComponent(componentKey);
		if (component == null) {
			return new NoSuchComponent(componentKey);
		}
		
		project.deleteComponent(component);
		project.store();
		return Pages.manageComponents(projectKey);
	}
	
}
