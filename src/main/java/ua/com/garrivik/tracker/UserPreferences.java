/*
 * Holds a user's mutable preferences with defaults of no e-mail for own changes, locale "en" and
 * 25 issues per page; every setter stores its value without checks.
 */
package ua.com.garrivik.tracker;

public class UserPreferences
{
    private boolean emailMyChangesToMe = false;
    private String locale = "en";
    private int issuePageSize = 25;

    public boolean isEmailMyChangesToMe()
    {
        return emailMyChangesToMe;
    }

    public void setEmailMyChangesToMe(boolean emailMyChangesToMe)
    {
        this.emailMyChangesToMe = emailMyChangesToMe;
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public int getIssuePageSize()
    {
        return issuePageSize;
    }

    public void setIssuePageSize(int pageSize)
    {
        this.issuePageSize = pageSize;
    }
}
