/*
 * Settings for one tracker: its data folder, backup folder and license key, under a fixed
 * configuration key. It counts as configured once a data folder is set. initTracker starts the
 * tracker on the data folder after a file-case check, then starts backups and sets up the wiki.
 * save persists the settings through ConfigurationSerializer.
 */
package ua.com.garrivik.tracker.configuration;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.startup.FileCaseChecker;
import ua.com.garrivik.tracker.util.Backup;
import ua.com.garrivik.tracker.wiki.Wiki;

public class TrackerConfiguration {
	private final String configurationKey;
	private String dataFolder;
	private String backupFolder;
	private LicenseKey licenseKey;
	
	public TrackerConfiguration(String configurationKey) {
		this.configurationKey = configurationKey;
	}

	public boolean isConfigured() {
		// Only the data folder decides this; the backup folder and license key may still be unset.
		return getDataFolder() != null;
	}

	public String getDataFolder() {
		return dataFolder;
	}

	public void setDataFolder(String dataFolder) {
		this.dataFolder = dataFolder;
	}

	public String getBackupFolder() {
		return backupFolder;
	}

	public void setBackupFolder(String backupFolder) {
		this.backupFolder = backupFolder;
	}

	public LicenseKey getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(LicenseKey licenseKey) {
		this.licenseKey = licenseKey;
	}
	
	public void initTracker() {
		NativeFileSystem fileSystem = new NativeFileSystem();
		Folder trackerFolder = fileSystem.getFolder(getDataFolder());

		FileCaseChecker fileCaseChecker = new FileCaseChecker(trackerFolder.getFile("FileCaseChecker"));
		// Throwing here stops before Tracker.configure, so the tracker is not started on a data
		// folder that failed the case check.
		if (!fileCaseChecker.check()) {
			throw new RuntimeException("Wrong file name case in tracker's data folder. " +
				"Please restore data from backup.");
		}

		Tracker.configure(trackerFolder);
		Folder backupFolder = fileSystem.getFolder(getBackupFolder());
		Backup backup = new Backup(backupFolder, trackerFolder);
		backup.start();
		// The wiki lives in the "wiki" subfolder of the data folder.
		Wiki.configure(trackerFolder.getFolder("wiki"));
	}

	/**
	 * Package-private; ConfigurationSerializer uses it as the file name.
	 */
	String getConfigurationKey() {
		return configurationKey;
	}

	public void save() {
		ConfigurationSerializer.save(this);
	}
}
