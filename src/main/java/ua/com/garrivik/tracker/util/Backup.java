/*
 * Runs a daily zip backup of the data folder into the backup folder on a daemon timer. After
 * start, the first run comes at the next midnight and then one runs every 24 hours. Each run names
 * its archive after the minute it starts, and a failed run only prints the error.
 */
package ua.com.garrivik.tracker.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.Folder;

public class Backup {

	private Folder backupFolder;
	private Folder dataFolder;
	private static final long ONE_DAY = 1000L * 60 * 60 * 24;
	/**
	 * A daemon thread, so a pending backup never keeps the JVM from exiting.
	 */
	private Timer timer = new Timer("backup", true);

	public Backup(Folder backupFolder, Folder dataFolder) {
		this.backupFolder = backupFolder;
		this.dataFolder = dataFolder;
	}

	public void start() {
		timer.scheduleAtFixedRate(new BackupTask(), tomorrowMidnight(), ONE_DAY);
	}

	/**
	 * Example: called at 15:40 on the 3rd, adding a day gives 15:40 on the 4th. Clearing AM/PM,
	 * hour, minute and second then gives 00:00:00 on the 4th.
	 */
	private Date tomorrowMidnight() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, 1);
		calendar.set(Calendar.AM_PM, Calendar.AM);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime();
	}

	private class BackupTask extends TimerTask {
		@Override
		public void run() {
			String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm").format(new Date());
			// A failed run is reported and caught, so the timer thread lives on for the next day.
			try {
				File backupFile = backupFolder.getFile("tracker-backup-" + timeStamp + ".zip");

				System.out.println("Creating backup ... ");
				ZipArchiver.pack(dataFolder, backupFile);
				System.out.println("Backup done");
			} catch (RuntimeException e) {
				System.out.println("Backup failed: " + e);
			}
		}
	}
}
