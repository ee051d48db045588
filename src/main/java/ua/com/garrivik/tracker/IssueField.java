/*
 * Defines the issue columns a list can show and sort by. Each constant is a Comparator over issues
 * and gives a plain-text getValue, and by default getHtmlValue escapes that text for HTML.
 * Constants that emit links, icons or markup override getHtmlValue and escape free text
 * themselves. Missing optional values show as '-', and nullable values are compared through
 * Objects.compare.
 */
package ua.com.garrivik.tracker;

import java.util.Comparator;
import java.util.Date;

import ua.com.garrivik.tracker.action.Pages;
import ua.com.garrivik.tracker.i18n.Resources;
import ua.com.garrivik.tracker.util.InvalidIssueKeyException;
import ua.com.garrivik.tracker.util.IssueKey;
import ua.com.garrivik.tracker.util.Objects;
import ua.com.garrivik.tracker.util.XmlEscaper;

public enum IssueField implements Comparator<Issue> {
  
  KEY {
    public int compare(Issue leftIssue, Issue rightIssue) {
      try {
        IssueKey left = new IssueKey(leftIssue.getKey());
        IssueKey right = new IssueKey(rightIssue.getKey());
        // Compares the numeric index, so issue 10 follows issue 9, where string order would put it
        // first; keys that fail to parse raise an unchecked exception.
        return left.getIssueIndex()-right.getIssueIndex();
      }
      catch (InvalidIssueKeyException e) {
        throw new RuntimeException(e);
      }
    }
    public String getValue(Issue issue) {
      return issue.getKey();
    }
    public String getHtmlValue(Issue issue) {
      // Links the key to the issue's view page.
      return "<a href='"+Pages.viewIssue(issue.getKey())+"'>"+issue.getKey()+"</a>";
    }
  },
  
  TYPE {
    public int compare(Issue left, Issue right) {
      // Uses the declaration order of IssueType, not the localized name that is shown.
      return left.getType().compareTo(right.getType());
    }
    public String getValue(Issue issue) {
      return issue.getType().localizedName();
    }
    public String getHtmlValue(Issue issue) {
      // The icon file is named after the lowercased constant, so a renamed constant needs a
      // matching image.
      return "<img src='/img/issue_type/"+issue.getType().name().toLowerCase()+".gif'/>";
    }
  },
  
  SUMMARY {
    public int compare(Issue left, Issue right) {
      return left.getSummary().compareTo(right.getSummary());
    }
    public String getValue(Issue issue) {
      return issue.getSummary();
    }
    public String getHtmlValue(Issue issue) {
      // The summary is escaped here because this override replaces the default escaping.
      return "<a class='black' href='"+Pages.viewIssue(issue.getKey())+"'>"+
        XmlEscaper.escape(issue.getSummary())+"</a>";
    }
  },
  
  REPORTER {
    public int compare(Issue left,Issue right) {
      // The reporter may be null, so the comparison goes through Objects.compare; this constant
      // keeps the default escaped HTML.
      return Objects.compare(left.getReporter(), right.getReporter());
    }
    public String getValue(Issue issue) {
      User reporter = issue.getReporter();
      if (reporter != null) {
        return reporter.getName();
      }
      else {
        return "-";
      }
    }
  },
  
  ASSIGNEE {
    public int compare(Issue left,Issue right) {
      return Objects.compare(left.getAssignee(), right.getAssignee());
    }
    public String getValue(Issue issue) {
      User assignee = issue.getAssignee();
      if (assignee != null) {
        return assignee.getName();
      }
      else {
        return "-";
      }
    }
  },
  
  FIX {
    public int compare(Issue left,Issue right) {
      // Versions are ordered by name string, so '1.10' sorts before '1.9'.
      return Objects.compare(left.getFix(), right.getFix(), new VersionNameComparator());
    }
    public String getValue(Issue issue) {
      Version fix = issue.getFix();
      if (fix!=null) {
        return fix.getName();
      }
      else {
        return "-";
      }
    }
  },
  
  AFFECTS {
    public int compare(Issue left,Issue right) {
      return Objects.compare(left.getAffects(), right.getAffects(), new VersionNameComparator());
    }
    public String getValue(Issue issue) {
      Version affects = issue.getAffects();
      if (affects!=null) {
        return affects.getName();
      }
      else {
        return "-";
      }
    }
  },
  
  COMPONENT {
    public int compare(Issue left,Issue right) {
      return Objects.compare(left.getComponent(), right.getComponent());
    }
    public String getValue(Issue issue) {
      Component component = issue.getComponent();
      if (component!=null) {
        return component.getName();
      }
      else {
        return "-";
      }
    }
  },
  
  STATUS {
    public int compare(Issue left,Issue right) {
      // Subtracting codes gives a negative result when the left status has the smaller code, which
      // sorts it first.
      return left.getStatus().getCode()-right.getStatus().getCode();
    }
    public String getValue(Issue issue) {
      return issue.getStatus().localizedName();
    }
    public String getHtmlValue(Issue issue) {
      IssueStatus status = issue.getStatus();
      String html = "<table border='0' cellpadding='0' cellspacing='0'><tr>";
      // Status icons are taken from the issue_status/new folder and named after the lowercased
      // constant.
      html += "<td><img src='/img/issue_status/new/"+status.name().toLowerCase()+".gif'/></td>";
      html += "<td class='text' nowrap style='color:gray; padding-left:4px;'>"+status.localizedName()+"</td>";
      html += "</tr></table>";
      return html;
    }
  },
  
  ESTIMATE {
    public int compare(Issue left,Issue right) {
      return Objects.compare(left.getEstimate(), right.getEstimate());
    }
    public String getValue(Issue issue) {
      // An issue with no estimate shows '-'.
      if (issue.getEstimate()==null) {
        return "-";
      }
      else {
        return issue.getEstimate().toLocalString();
      }
    }
  },
  
  LOGGED_WORK {
    public int compare(Issue left,Issue right) {
      return Objects.compare(left.getWorkLog().getTimeSpent(), right.getWorkLog().getTimeSpent());
    }
    public String getValue(Issue issue) {
      // A null time spent shows '-'.
      if (issue.getWorkLog().getTimeSpent()==null) {
        return "-";
      }
      return issue.getWorkLog().getTimeSpent().toLocalString();
    }
  },
  
  PRIORITY {
    public int compare(Issue left,Issue right) {
      // Uses the declaration order of the Priority constants, not their display text.
      return left.getPriority().compareTo(right.getPriority());
    }
    public String getValue(Issue issue) {
      return issue.getPriority().localizedName();
    }
    public String getHtmlValue(Issue issue) {
      Priority priority = issue.getPriority();
      String html = "<table border='0' cellpadding='0' cellspacing='0'><tr>";
      html += "<td><img src='/img/priority/"+priority.name().toLowerCase()+".gif'/></td>";
      html += "<td class='text' nowrap style='color:gray; padding-left:4px;'>"+priority.localizedName()+"</td>";
      html += "</tr></table>";
      return html;
    }
  },
  
  CREATED {
    public String getValue(Issue issue) {
      // new Date(0) is the value Issue returns when the issue has no events.
      if (issue.getCreated().equals(new Date(0))) {
        return "-";
      }
      else {
        // Formatted with the current user's patterns, so the same issue reads differently for each
        // user.
        return User.currentUser().getDateFormat().formatDateTime(issue.getCreated());
      }
    }
    public int compare(Issue left, Issue right) {
      // Issues with no events carry the epoch, so they sort first in ascending order.
      return left.getCreated().compareTo(right.getCreated());
    }
  },
  
  UPDATED {
    public String getValue(Issue issue) {
      if (issue.getUpdated().equals(new Date(0))) {
        return "-";
      }
      else {
        return User.currentUser().getDateFormat().formatDateTime(issue.getUpdated());
      }
    }
    public int compare(Issue left, Issue right) {
      return left.getUpdated().compareTo(right.getUpdated());
    }
  };
  
  /**
   * Compares names only; FIX and AFFECTS use it.
   */
  private static class VersionNameComparator implements Comparator<Version> {
    public int compare(Version left, Version right) {
      return left.getName().compareTo(right.getName());
    }
  }
  
  public String localizedName() {
    // Resource key from the lowercased constant, e.g. 'issueField.logged_work'.
    return Resources.getText("issueField."+name().toLowerCase());
  }
  
  /**
   * Each constant must supply this; compare comes from Comparator.
   */
  public abstract String getValue(Issue issue);
  
  public String getHtmlValue(Issue issue) {
    // Default for constants without an override: the plain value, escaped.
    return XmlEscaper.escape(getValue(issue));
  }
  
}
