/*
 * Wraps one portlet from a user's homepage settings for the configuration page. It answers whether
 * the portlet can move in a given direction and builds paths to the delete and move actions of
 * HomepageSettingsAction.
 */
package ua.com.garrivik.tracker.portlet.action;

import lime.outcome.Redirect;

import ua.com.garrivik.tracker.portlet.HomepageSettings;
import ua.com.garrivik.tracker.portlet.PortletName;

public class ConfigurablePortlet {

	private PortletName portletName;
	private HomepageSettings settings;

	public ConfigurablePortlet(PortletName portletName, HomepageSettings settings) {
		this.portletName = portletName;
		this.settings = settings;
	}

	public String getName() {
		return portletName.localizedName();
	}
	
	/**
	 * Example with [A, B, C]: A gives false for up and top, C gives false for down and bottom, and
	 * B gives true for all four. Any other direction string gives false.
	 */
	public boolean canMove(String direction) {
		int position = settings.getPortletNames().indexOf(portletName);
		if ("up".equals(direction) || "top".equals(direction)) {
			return position > 0; 
		}
		if ("down".equals(direction) || "bottom".equals(direction)) {
			return position < settings.getPortletNames().size() - 1;
		}
		return false;
	}

	public String getDeleteUrl() {
		return new Redirect(HomepageSettingsAction.class, "deletePortlet", "portletName", portletName.name()).getPath();
	}
	
	public String getMoveUrl(String direction) {
		return new Redirect(HomepageSettingsAction.class, "movePortlet", "portletName", portletName.name(), "direction", direction).getPath();
	}
}
