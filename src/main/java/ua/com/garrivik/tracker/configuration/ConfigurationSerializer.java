/*
 * Keeps each tracker configuration as an XML properties file in a ".clarity" folder under the
 * user's home. The file is named by the configuration key. save writes the backup folder, data
 * folder and license key as text. loadConfiguration reads them back into a new
 * TrackerConfiguration, and delete removes the file if present.
 */
package ua.com.garrivik.tracker.configuration;

import java.io.File;

import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;
import ua.com.garrivik.tracker.license.InvalidKeyException;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.license.LicenseKeySerializer;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Xml;

class ConfigurationSerializer {
	private static Folder getConfigurationRoot() {
		String userHome = System.getProperty("user.home");
		return NativeFileSystem.fromFolder(new File(userHome, ".clarity"));
	}
	
	public static void save(TrackerConfiguration configuration) {
		// The configuration key is the file name, so each key maps to its own file.
		ua.com.garrivik.tracker.fs.File configurationFile = getConfigurationRoot().getFile(configuration.getConfigurationKey());
		Properties properties = new Properties();
		properties.addProperty("backupFolder", configuration.getBackupFolder());
		properties.addProperty("dataFolder", configuration.getDataFolder());
		properties.addProperty("licenseKey", LicenseKeySerializer.toString(configuration.getLicenseKey()));
		Xml.save(configurationFile, "configuration", properties);
	}
	
	public static void delete(String configurationKey) {
		ua.com.garrivik.tracker.fs.File configurationFile = getConfigurationRoot().getFile(configurationKey);
		if (configurationFile.exists()) {
			configurationFile.delete();
		}
	}
	
	public static TrackerConfiguration loadConfiguration(String configurationKey) {
		ua.com.garrivik.tracker.fs.File configurationFile = getConfigurationRoot().getFile(configurationKey);
		// A missing file gives null, which Configurator treats as not yet configured.
		if (!configurationFile.exists()) return null;
		TrackerConfiguration configuration = new TrackerConfiguration(configurationKey);
		String licenseKey = null;
		try {
			Properties properties = Xml.load(configurationFile);
			configuration.setBackupFolder(properties.getProperty("backupFolder"));
			configuration.setDataFolder(properties.getProperty("dataFolder"));
			licenseKey = properties.getProperty("licenseKey");
		}
		catch (RuntimeException e) {
			return null; 
		}
		// The key is parsed outside the first try, so an invalid key still returns the
		// configuration with no license key set.
		try {
			LicenseKey key = LicenseKeySerializer.fromString(licenseKey);
			configuration.setLicenseKey(key);
		} catch (InvalidKeyException e) {
			// an invalid stored license key is ignored
		}
		return configuration;
	}
}
