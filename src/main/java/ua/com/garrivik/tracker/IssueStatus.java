/*
 * Fixed set of issue statuses, each with a numeric code used for storage and in IssueMatcher's
 * status expressions. Equality and hashCode depend only on the code, while the name drives
 * toString and the localized text key; OPEN, IN_PROGRESS and REOPENED count as open.
 */
package ua.com.garrivik.tracker;

import java.util.Arrays;

import ua.com.garrivik.tracker.i18n.Resources;

public class IssueStatus {

	public final static IssueStatus OPEN = new IssueStatus("OPEN", 1);
    public final static IssueStatus IN_PROGRESS = new IssueStatus("IN_PROGRESS", 2);
    public final static IssueStatus REOPENED = new IssueStatus("REOPENED", 3);
    public final static IssueStatus RESOLVED = new IssueStatus("RESOLVED", 4);
    public final static IssueStatus CLOSED = new IssueStatus("CLOSED", 5);
    
    private int code;
    private String name;
    
    /**
     * Parses a decimal code, so "4" gives RESOLVED; non-numeric text throws NumberFormatException
     * and any number outside 1 to 5 throws IllegalArgumentException.
     */
    public static IssueStatus fromCode(String code) {
        int c = Integer.parseInt(code);
        if (c == 1) {
            return OPEN;
        } else if (c == 2) {
            return IN_PROGRESS;
        } else if (c == 3) {
            return REOPENED;
        } else if (c == 4) {
            return RESOLVED;
        } else if (c == 5) {
            return CLOSED;
        } else {
            throw new IllegalArgumentException("unknown IssueStatus code "+c);
        }
    }
    
    /**
     * A new array on each call, so a caller changing it does not affect isOpen.
     */
    public static IssueStatus[] openStatuses() {
        return new IssueStatus[] {OPEN, IN_PROGRESS, REOPENED};
    }
    
    private IssueStatus(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isOpen() {
        return Arrays.asList(openStatuses()).contains(this);
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IssueStatus that = (IssueStatus) o;

        if (code != that.code) return false;

        return true;
    }

    public String name()
    {
        return name;
    }

    /**
     * For IN_PROGRESS the looked-up key is "issueStatus.in_progress".
     */
    public String localizedName() {
    	return Resources.getText("issueStatus."+name.toLowerCase());		
    }
    
	public int hashCode()
    {
        return code;
    }

    public String toString()
    {
        return name;
    }
}
