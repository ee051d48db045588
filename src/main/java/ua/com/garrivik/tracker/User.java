/*
 * Holds one tracker account: login, contact details, a stored password digest, preferences, date
 * format, homepage layout, issue-browser columns and saved issue filters. Identity is the login,
 * which equals and hashCode use, while compareTo orders users by display name. Changes stay in
 * memory until store hands the object to the ObjectUpdater given at construction. Passwords are
 * kept only as digests built by the two hash methods and checked by isCorrectPassword, and a
 * per-thread current user sits in a static ThreadLocal.
 */
package ua.com.garrivik.tracker;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import ua.com.garrivik.tracker.issuebrowser.IssueBrowserConfiguration;
import ua.com.garrivik.tracker.portlet.HomepageSettings;
import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.util.Strings;

public class User implements Comparable<User>
{
    /**
     * Shared by salt generation in setPassword and letter picking in generateNewPassword.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private String login;
    /**
     * Either a Base64 MD5 digest or a salt$digest string from hash(String, String); setPassword
     * never stores the plain password here.
     */
    private String encodedPassword;
    private String email;
    private String name;
    private UserPreferences preferences = new UserPreferences();
    private DateFormat dateFormat = new DateFormat();
    private HomepageSettings homepageSettings = new HomepageSettings();
    private List<IssueFilter> customFilters = new ArrayList<IssueFilter>();
    private ObjectUpdater<User> updater;
    private IssueBrowserConfiguration issueBrowserConfiguration = new IssueBrowserConfiguration();

    /**
     * Per-thread slot written by setCurrentUser and read by currentUser; a thread that never set
     * it reads null.
     */
    static ThreadLocal<User> threadLocalUser = new ThreadLocal<User>();

    /**
     * Package-private; the password and the embedded settings objects start unset or default and
     * are filled in afterwards, as UserSerializer.load does.
     */
    User(String login, String email, String name, ObjectUpdater<User> updater)
    {
        this.login = login;
        this.email = email;
        this.name = name;
        this.updater = updater;
    }

    public String getLogin()
    {
        return login;
    }

    public String getEmail()
    {
        return email;
    }

    public String getName()
    {
        return name;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setName(String fullName)
    {
        this.name = fullName;
    }

    /**
     * Sorts by display name, while equals and hashCode use the login instead.
     */
    public int compareTo(User right)
    {
        return name.compareTo(right.name);
    }

    /**
     * Persists the whole user through the updater supplied at construction; the setters alone
     * change only this in-memory object.
     */
    public void store()
    {
        updater.saveOrUpdate(this);
    }

    public UserPreferences getPreferences()
    {
        return preferences;
    }

    public DateFormat getDateFormat()
    {
        return dateFormat;
    }

    public HomepageSettings getHomepageSettings()
    {
        return homepageSettings;
    }

    public void addCustomFilter(IssueFilter filter)
    {
        customFilters.add(filter);
    }

    /**
     * Returns a copy, so callers can sort or alter the list without touching the user's own list;
     * the filter objects themselves are shared.
     */
    public List<IssueFilter> getIssueFilters()
    {
        return new ArrayList<IssueFilter>(customFilters);
    }

    /**
     * Linear scan returning the first filter whose key equals filterKey, or null when none
     * matches.
     */
    public IssueFilter getIssueFilter(String filterKey)
    {
        for (IssueFilter issueFilter : customFilters)
            if (issueFilter.getKey().equals(filterKey))
                return issueFilter;
        return null;
    }

    /**
     * Removes every filter with that key, not just the first; going through the iterator's remove
     * avoids a ConcurrentModificationException mid-loop.
     */
    public void deleteCustomFilter(String filterKey)
    {
        for (Iterator<IssueFilter> iterator = customFilters.iterator(); iterator.hasNext();)
        {
            IssueFilter issueFilter = iterator.next();
            if (issueFilter.getKey().equals(filterKey))
                iterator.remove();
        }
    }

    public boolean equals(Object that)
    {
        if (this == that)
            return true;
        if ((that == null) || !(that instanceof User))
            return false;
        User user = (User) that;
        return user.login.equals(login);
    }

    public int hashCode()
    {
        return login.hashCode();
    }

    /**
     * Blank input returns false before the stored value is read. The stored form picks the check:
     * a salted value, such as a 24-character Base64 salt, '$', then a 44-character digest, has its
     * salt cut at the first '$' and re-hashed with the candidate. Base64 never produces '$', so
     * that first '$' is the separator. Expects encodedPassword to have been set.
     */
    public boolean isCorrectPassword(String s)
    {
        if (Strings.isBlank(s))
            return false;
        int dollar = encodedPassword.indexOf('$');
        // A password stored before salting is a bare MD5 digest.
        if (dollar == -1)
            return encodedPassword.equals(hash(s));
        return encodedPassword.equals(hash(s, encodedPassword.substring(0, dollar)));
    }

    /**
     * Draws 16 fresh random bytes each call, which Base64 encodes to a 24-character salt, so
     * setting the same password twice gives different stored strings.
     */
    public void setPassword(String password)
    {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        encodedPassword = hash(password, java.util.Base64.getEncoder().encodeToString(salt));
    }

    void setEncodedPassword(String encodedPassword)
    {
        this.encodedPassword = encodedPassword;
    }

    /** Used only by UserSerializer. */
    String getEncodedPassword()
    {
        return encodedPassword;
    }

    /**
     * Base64 of the MD5 digest of the string's bytes in the platform default charset; the 16
     * digest bytes become 24 characters. isCorrectPassword uses it for stored values without '$'.
     */
    static String hash(String s)
    {
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
        md.update(s.getBytes());
        byte[] result = md.digest();
        return java.util.Base64.getEncoder().encodeToString(result);
    }

    /** PBKDF2 of the password with the given salt, written as salt$digest. */
    static String hash(String s, String salt)
    {
        // Runs 100000 PBKDF2 iterations for a 256-bit key, whose 32 bytes Base64 to 44 characters;
        // the salt string's own bytes, not the random bytes it encodes, are the salt.
        try
        {
            PBEKeySpec spec = new PBEKeySpec(s.toCharArray(), salt.getBytes(), 100000, 256);
            byte[] result = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return salt + "$" + java.util.Base64.getEncoder().encodeToString(result);
        }
        catch (GeneralSecurityException e)
        {
            // Rethrows a missing algorithm or bad key spec as unchecked, so callers need no
            // checked exception handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces the stored digest and returns the new plain password, which is not kept anywhere on
     * the user.
     */
    public String resetPassword()
    {
        String password = generateNewPassword();
        setPassword(password);
        return password;
    }

    /** Seven letters from 'A' to 'W'. */
    private static String generateNewPassword()
    {
        // 23 letters over 7 positions give 23^7 = 3,404,825,447 possible passwords.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 7; i++)
            buffer.append((char) ('A' + RANDOM.nextInt(23)));
        return buffer.toString();
    }

    public IssueBrowserConfiguration getIssueBrowserConfiguration()
    {
        return issueBrowserConfiguration;
    }

    public String toString()
    {
        return "User{" + login + "}";
    }

    public static User currentUser()
    {
        return threadLocalUser.get();
    }

    public static void setCurrentUser(User user)
    {
        threadLocalUser.set(user);
    }

}
