/*
 * Admin page for replacing the stored license key: update parses the submitted key, rejects it
 * with a message if it is invalid or of type DEMO, or else saves it in the configuration and
 * returns Pages.projectList().
 */
package ua.com.garrivik.tracker.license;

import lime.NamespacePath;

import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.configuration.TrackerConfiguration;
import ua.com.garrivik.tracker.ui.Messages;

@NamespacePath("/tracker/admin")
public class UpdateLicenseAction {

	public String licenseKey = "";

	public Messages messages = new Messages();

	public String display() {
		return "manage/licenseKey";
	}

	public Object update() {
		LicenseKey key = null;
		try {
			key = LicenseKeySerializer.fromString(licenseKey);
			// Reached only when parsing succeeded, so key is non-null here.
			if (key.getType() == KeyType.DEMO)
				messages.addMessage("licenseKey.cannot.update.to.demo");
		} catch (InvalidKeyException e) {
			messages.addMessage("licenseKey.invalid");
		}

		if (!messages.isEmpty())
			return "manage/licenseKey";

		TrackerConfiguration configuration = Configurator.getConfiguration();
		configuration.setLicenseKey(key);
		configuration.save();
		return Pages.projectList();
	}

}
