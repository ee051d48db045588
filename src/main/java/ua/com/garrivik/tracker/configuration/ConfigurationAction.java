/*
 * First-run setup form. It checks the new data and backup folders, the administrator login and
 * password, and the registration key. On success it writes the shared configuration and starts the
 * tracker on it. It then creates the administrator account, adds it to the administrators group
 * and logs out.
 */
package ua.com.garrivik.tracker.configuration;

import java.io.File;
import java.net.MalformedURLException;

import lime.NamespacePath;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.license.InvalidKeyException;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.license.LicenseKeySerializer;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/configuration")
public class ConfigurationAction {
	public String display() {
		return "configuration";
	}

	public String dataFolder = "";
	public String backupFolder = "";
	public String login = "";
	public String password = "";
	public String confirmPassword = "";
	public String registrationKey = "";
	public Messages messages = new Messages();
	
	public Object save() throws MalformedURLException {
		if (Strings.isBlank(dataFolder)) {
			messages.addMessage("configuration.dataFolder.empty");
		} else {
			// A folder must not exist yet; mkdirs followed by delete tests that it can be created.
			// delete removes only the last directory, so parents created by mkdirs remain.
			File file = new File(dataFolder);
			if (file.exists()) {
				messages.addMessage("configuration.dataFolder.exist");
			} else {
				if (!file.mkdirs()) {
					messages.addMessage("configuration.dataFolder.noaccess");
				}
				else {
					file.delete();
				}
			}
		}
		if (Strings.isBlank(backupFolder)) {
			messages.addMessage("configuration.backupFolder.empty");
		} else {
			File file = new File(backupFolder);
			if (file.exists()) {
				messages.addMessage("configuration.backupFolder.exist");
			} else {
				if (!file.mkdirs()) {
					messages.addMessage("configuration.backupFolder.noaccess");
				}
				else {
					file.delete();
				}
			}
		}
		if (Strings.isBlank(login)) {
			messages.addMessage("configuration.login.empty");
		}
		if (!Strings.isValidLogin(login)) {
			messages.addMessage("configuration.login.invalid");
		}
		if (Strings.isBlank(password)) {
			messages.addMessage("configuration.password.empty");
		} else if (!password.equals(confirmPassword)){
			messages.addMessage("configuration.password.mismatch");
		}
		// key stays null only when parsing failed, and then the messages check below returns
		// before key is used.
		LicenseKey key = null;
		try {
			key = LicenseKeySerializer.fromString(registrationKey);
		} catch (InvalidKeyException e) {
			messages.addMessage("configuration.invalidKey");
		}
		
		if (!messages.isEmpty()) {
			return "configuration";
		}

		// save writes the configuration file before initTracker, and initTracker must run before
		// Tracker.instance because it calls Tracker.configure.
		TrackerConfiguration configuration = Configurator.getConfiguration();
		configuration.setBackupFolder(backupFolder);
		configuration.setDataFolder(dataFolder);
		configuration.setLicenseKey(key);
		configuration.save();

		configuration.initTracker();

		Tracker tracker = Tracker.instance();
		// The administrator gets a fixed email and display name, and only the group is stored
		// explicitly here.
		User admin = tracker.createUser(login, password, "nobody@mail.example", "System User");
		tracker.getAdministratorsGroup().addUser(admin);
		tracker.getAdministratorsGroup().store();
		
		return Pages.logout();
	}
}
