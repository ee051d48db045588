/*
 * Parses a key of the form project-number, such as ABC-12, into a value object whose equality and
 * hash use both parts. A null key throws NullPointerException from split.
 */
package ua.com.garrivik.tracker.util;

public class IssueKey {
    private String projectKey;
    private int issueIndex;

    public IssueKey(String issueKey) throws InvalidIssueKeyException {
        // split drops trailing empty strings, so ABC- gives one part and fails the length check.
        // -5 gives an empty first part and fails the next check, and A-B-1 gives three parts.
        String[] parts = issueKey.split("-");

        if (parts.length != 2) {
            throw new InvalidIssueKeyException(issueKey);
        }

        if (parts[0].length() == 0 || parts[1].length() == 0) {
            throw new InvalidIssueKeyException(issueKey);
        }

        projectKey = parts[0];
        try {
            // Leading zeros are lost, so ABC-007 parses to 7 and equals ABC-7. A number past the
            // int range, or text such as ABC-x, is rejected.
            issueIndex = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            throw new InvalidIssueKeyException(issueKey);
        }
    }

    public String getProjectKey() {
        return projectKey;
    }

    public int getIssueIndex() {
        return issueIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IssueKey issueKey = (IssueKey) o;

        if (issueIndex != issueKey.issueIndex) return false;
        if (!projectKey.equals(issueKey.projectKey)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = projectKey.hashCode();
        result = 29 * result + issueIndex;
        return result;
    }

    @Override
    public String toString() {
        return "IssueKey{" +
                projectKey + "-" + issueIndex +
                '}';
    }
}
