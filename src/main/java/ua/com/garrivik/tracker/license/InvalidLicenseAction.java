/*
 * Lets a user enter a new license key from the invalid-license page: display shows the error view,
 * and update parses the submitted licenseKey, stays on that view with a message if parsing fails,
 * or else saves the key in the configuration and returns Pages.logout().
 */
package ua.com.garrivik.tracker.license;

import lime.NamespacePath;

import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.ui.Messages;

@NamespacePath("/license")
public class InvalidLicenseAction {
	public String licenseKey = "";

	public Messages messages = new Messages();

	public String display() {
		return "error/invalidLicense";
	}

	public Object update() {

		LicenseKey key = null;
		try {
			key = LicenseKeySerializer.fromString(licenseKey);
		} catch (InvalidKeyException e) {
			messages.addMessage("licenseKey.invalid");
		}

		// Saving depends on messages being empty, not on key being non-null.
		if (!messages.isEmpty())
			return "error/invalidLicense";

		TrackerConfiguration configuration = Configurator.getConfiguration();
		configuration.setLicenseKey(key);
		configuration.save();
		return Pages.logout();
	}

}
