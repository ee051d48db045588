/*
 * Holds a user's ordered list of homepage portlets and lets it be appended to, reordered or
 * pruned; list order is display order.
 */
package ua.com.garrivik.tracker.portlet;

import java.util.ArrayList;
import java.util.List;

public class HomepageSettings {
	private List<PortletName> portletNames = new ArrayList<>();
	
	public void addPortlet(PortletName portletName) {
		portletNames.add(portletName);
	}

	public List<PortletName> getPortletNames() { 
		return new ArrayList<>(portletNames); 
	}

	public void deletePortlet(PortletName portletName) {
		portletNames.remove(portletName);
	}

	public void movePortlet(PortletName portletName, int position) {
		// The position counts within the list after removal. Example: moving C to 0 in [A, B, C]
		// first gives [A, B], then [C, A, B].
		portletNames.remove(portletName);
		portletNames.add(position, portletName);		
	}

	public void resetToDefault() {
		addPortlet(PortletName.PROJECT_SWITCH);
		addPortlet(PortletName.CURRENT_PROJECT);
		addPortlet(PortletName.IN_PROGRESS);
	}
}
