/*
 * Maps five system settings to and from same-named properties: SMTP host, sender address,
 * signature, public URL and SMTP password. Load builds the settings around the given updater so
 * they can save themselves later. Save writes each field as it is, with no null checks.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

public class SystemSettingsSerializer implements Serializer<SystemSettings> {

    public SystemSettings load(ObjectUpdater<SystemSettings> updater, Properties properties, String key) {
        SystemSettings settings = new SystemSettings(updater);
        settings.setSmtpHost(properties.getProperty("smtpHost"));
        settings.setFromEmail(properties.getProperty("fromEmail"));
        settings.setSignature(properties.getProperty("signature"));
        settings.setPublicUrl(properties.getProperty("publicUrl"));
        settings.setSmtpPassword(properties.getProperty("smtpPassword"));
        return settings;
    }

    public void save(Properties properties, SystemSettings object) {
        properties.addProperty("smtpHost", object.getSmtpHost());
        properties.addProperty("fromEmail", object.getFromEmail());
        properties.addProperty("signature", object.getSignature());
        properties.addProperty("publicUrl", object.getPublicUrl());
        properties.addProperty("smtpPassword", object.getSmtpPassword());
    }

    /**
     * Constant key, so only one settings record is kept.
     */
    public String getKey(SystemSettings object) {
        return "settings";
    }

}
