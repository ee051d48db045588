/*
 * Shows and saves the tracker-wide system settings on the admin pages. display copies the stored
 * settings into the public fields and adds the backup and data folders from the configuration for
 * display. save checks the public URL and sender address into messages. If both pass, save writes
 * five editable values back, stores them and goes to the project list; otherwise it returns the
 * settings view.
 */
package ua.com.garrivik.tracker.action.manage;

import java.net.MalformedURLException;
import java.net.URL;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import lime.NamespacePath;

import ua.com.garrivik.tracker.SystemSettings;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.configuration.Configurator;
import ua.com.garrivik.tracker.ui.Messages;

@NamespacePath(value = "/tracker/admin")
public class SystemSettingsAction {

    private final Tracker tracker;

    public SystemSettingsAction(Tracker tracker) {
        this.tracker = tracker;
    }

    public Messages messages = new Messages();

    public String smtpHost;
    public String fromEmail;
    public String signature;
    public String publicUrl;
    public String smtpPassword;
    public String backupFolder;
    public String dataFolder;

    public String display() {
        SystemSettings settings = tracker.getSystemSettings();
        smtpHost = settings.getSmtpHost();
        fromEmail = settings.getFromEmail();
        signature = settings.getSignature();
        publicUrl = settings.getPublicUrl();
        smtpPassword = settings.getSmtpPassword();
        // The folders come from the configuration, not from SystemSettings, and save never writes
        // them back.
        backupFolder = Configurator.getConfiguration().getBackupFolder();
        dataFolder = Configurator.getConfiguration().getDataFolder();
        return "manage/settings";
    }

    public Object save() {
        try {
            // Only the URL syntax is checked; the object is built and then discarded.
            new URL(publicUrl);
        } catch (MalformedURLException e) {
            messages.addMessage("settings.invalidPublicUrl");
        }
        try {
            // The InternetAddress is built only to check the sender address syntax; a bad address
            // throws AddressException.
            new InternetAddress(fromEmail);
        } catch (AddressException e) {
            messages.addMessage("settings.invalidFromEmail");
        }
        if (!messages.isEmpty()) {
            return  "manage/settings";
        }
        SystemSettings settings = tracker.getSystemSettings();
        settings.setFromEmail(fromEmail);
        settings.setPublicUrl(publicUrl);
        settings.setSignature(signature);
        settings.setSmtpHost(smtpHost);
        settings.setSmtpPassword(smtpPassword);
        // The setters change the settings object first, and store then persists all five values
        // together.
        settings.store();

        // A successful save leads to the project list, not back to the settings page.
        return Pages.projectList();
    }

}
