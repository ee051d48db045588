/*
 * Serves the homepage settings page for the current user. getPortlets and getPortletOptions give
 * the view the placed portlets and the ones not yet placed. deletePortlet, addPortlet and
 * movePortlet change the user's HomepageSettings, store the user and redirect to the configure
 * page. Each method fetches User.currentUser() afresh.
 */
package ua.com.garrivik.tracker.portlet.action;

import java.util.ArrayList;
import java.util.List;

import lime.NamespacePath;
import lime.outcome.Redirect;

import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.portlet.HomepageSettings;
import ua.com.garrivik.tracker.portlet.PortletName;
import ua.com.garrivik.tracker.ui.SelectOption;

@NamespacePath("/tracker")
public class HomepageSettingsAction {
	public PortletName portletName;
	/**
	 * Starts as an empty string so the equals checks in movePortlet work when no direction is
	 * given; the position then stays unchanged.
	 */
	public String direction = "";
	
	public List<ConfigurablePortlet> getPortlets() {
		List<ConfigurablePortlet> portlets = new ArrayList<>();
		
		HomepageSettings settings = User.currentUser().getHomepageSettings();
		
		for (PortletName portletName: settings.getPortletNames()) {
			portlets.add(new ConfigurablePortlet(portletName, settings));
		}
		
		return portlets;
	}
	
	public String configure() {
		return "homepageSettings";
	}

	public List<SelectOption> getPortletOptions() {
		ArrayList<SelectOption> options = new ArrayList<>();
		
		HomepageSettings settings = User.currentUser().getHomepageSettings();
		for (PortletName portletName: PortletName.values()) {
			if (!settings.getPortletNames().contains(portletName)) {
				options.add(new SelectOption(portletName.name(), portletName.localizedName()));				
			}
		}
		
		return options;
	}

	public Redirect deletePortlet() {
		if (portletName != null) {
			HomepageSettings settings = User.currentUser().getHomepageSettings();
			settings.deletePortlet(portletName);
			User.currentUser().store();
		}
				
		return Pages.configureHomepage();
	}

	public Redirect addPortlet() {
		HomepageSettings settings = User.currentUser().getHomepageSettings();
		// The contains check keeps each portlet in the list at most once.
		if (portletName != null && !settings.getPortletNames().contains(portletName)) {
			settings.addPortlet(portletName);
			User.currentUser().store();
		}
		
		return Pages.configureHomepage();		
	}

	public Redirect movePortlet() {
		HomepageSettings settings = User.currentUser().getHomepageSettings();		
		if (portletName != null) {
			int position = settings.getPortletNames().indexOf(portletName);			
			if (direction.equals("up") && position > 0) {
				position--;
			}
			if (direction.equals("top")) {
				position = 0;
			}
			// Up and down stop at the ends of the list, while top and bottom jump straight there.
			// Example: moving B to the bottom of [A, B, C] sets position to 2. movePortlet then
			// removes B, giving [A, C], and inserts it at 2, giving [A, C, B].
			if (direction.equals("down") && position < settings.getPortletNames().size() - 1) {
				position++;
			}
			if (direction.equals("bottom")) {
				position = settings.getPortletNames().size() - 1;
			}
			
			settings.movePortlet(portletName, position);
			User.currentUser().store();
		}
		
		return Pages.configureHomepage();		
	}
}
