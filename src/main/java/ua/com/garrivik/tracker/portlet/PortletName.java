/*
 * Lists the portlet kinds a homepage can show. localizedName looks up text under "portletName."
 * followed by the constant's name.
 */
package ua.com.garrivik.tracker.portlet;

import ua.com.garrivik.tracker.i18n.Resources;

public enum PortletName {
	CURRENT_PROJECT,
	PROJECT_SWITCH,
	ASSIGNED_TO_ME,
	REPORTED_BY_ME,
	IN_PROGRESS;
	
	public String localizedName() {
		return Resources.getText("portletName." + name());
	}
}
