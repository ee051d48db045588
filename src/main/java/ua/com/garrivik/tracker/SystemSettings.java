package ua.com.garrivik.tracker;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.util.Strings;

/**
 * The single settings object. Changes reach storage only when store() is called.
 */
public class SystemSettings {
    private final ObjectUpdater<SystemSettings> updater;
    private String smtpHost;
    private String fromEmail;
    private String signature;
    private String publicUrl;
    private String smtpPassword;

    public SystemSettings(ObjectUpdater<SystemSettings> updater) {
        this.updater = updater;
    }

    public void store() {
        updater.saveOrUpdate(this);
    }

    /**
     * Returns null when no SMTP host is set. The host may be written "host:port". With a password
     * set, the session authenticates as fromEmail.
     */
    public Session getMailSession() {
        if (Strings.isBlank(smtpHost))
            return null;
        Properties properties = new Properties();
        String host = smtpHost.trim();
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            properties.setProperty("mail.smtp.port", host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        properties.setProperty("mail.smtp.host", host);
        Authenticator authenticator = null;
        if (!Strings.isBlank(smtpPassword)) {
            properties.setProperty("mail.smtp.auth", "true");
            final PasswordAuthentication authentication = new PasswordAuthentication(fromEmail, smtpPassword);
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return authentication;
                }
            };
        }
        // JavaMail 1.4.7 reads the charset for non-ASCII text and subjects only from this system
        // property, not from the session; the JVM default charset may garble Cyrillic.
        System.setProperty("mail.mime.charset", "UTF-8");
        return Session.getInstance(properties, authenticator);
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    public void setSmtpPassword(String smtpPassword) {
        this.smtpPassword = smtpPassword;
    }
}
