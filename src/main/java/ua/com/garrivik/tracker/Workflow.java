/*
 * Enforces the allowed issue status transitions. Each action has a matching canBe check: the
 * action tests it, sets the new status when allowed and otherwise throws IllegalStateException, so
 * callers can test first to avoid the exception. reopen, start and stop store the issue
 * themselves, while close and resolve only change the status and leave storing to the caller.
 */
package ua.com.garrivik.tracker;

public class Workflow
{
    public void close(Issue issue)
    {
        if (canBeClosed(issue))
        {
            issue.setStatus(IssueStatus.CLOSED);
        }
        else
        {
            throw new IllegalStateException();
        }
    }

    /**
     * Open, reopened, in-progress and resolved issues may close; an issue already CLOSED cannot be
     * closed again.
     */
    public boolean canBeClosed(Issue issue)
    {
        return issue.getStatus().equals(IssueStatus.OPEN)
                || issue.getStatus().equals(IssueStatus.RESOLVED)
                || issue.getStatus().equals(IssueStatus.REOPENED)
                || issue.getStatus().equals(IssueStatus.IN_PROGRESS);
    }

    public void resolve(Issue issue)
    {
        if (canBeResolved(issue))
        {
            issue.setStatus(IssueStatus.RESOLVED);
        }
        else
        {
            throw new IllegalStateException();
        }
    }

    /**
     * RESOLVED is excluded, so resolving an issue twice throws.
     */
    public boolean canBeResolved(Issue issue)
    {
        return issue.getStatus().equals(IssueStatus.OPEN)
                || issue.getStatus().equals(IssueStatus.REOPENED)
                || issue.getStatus().equals(IssueStatus.IN_PROGRESS);
    }

    public void reopen(Issue issue)
    {
        if (canBeReopened(issue))
        {
            issue.setStatus(IssueStatus.REOPENED);
            issue.store();
        }
        else
        {
            throw new IllegalStateException();
        }
    }

    public boolean canBeReopened(Issue issue)
    {
        // Only finished issues, resolved or closed, can be reopened.
        return issue.getStatus().equals(IssueStatus.RESOLVED)
                || issue.getStatus().equals(IssueStatus.CLOSED);
    }

    public boolean canBeStarted(Issue issue)
    {
        return issue.getStatus().equals(IssueStatus.OPEN)
                || issue.getStatus().equals(IssueStatus.REOPENED);
    }

    public void start(Issue issue)
    {
        if (canBeStarted(issue))
        {
            issue.setStatus(IssueStatus.IN_PROGRESS);
            issue.store();
        }
        else
        {
            throw new IllegalStateException();
        }
    }
    
    public boolean canBeStopped(Issue issue)
    {
        return issue.getStatus().equals(IssueStatus.IN_PROGRESS);
    }
    
    /**
     * Stopping returns an in-progress issue to OPEN, not REOPENED, whatever status it had before
     * it was started.
     */
    public void stop(Issue issue)
    {
        if (canBeStopped(issue))
        {
            issue.setStatus(IssueStatus.OPEN);
            issue.store();
        }
        else
        {
            throw new IllegalStateException();
        }
    }
    
}
