/*
 * Holds the ordered list of issue fields shown by the issue browser, which callers can add to,
 * reorder and remove from. getFields hands out a copy, so changes take effect only through the
 * mutating methods.
 */
package ua.com.garrivik.tracker.issuebrowser;

import java.util.ArrayList;
import java.util.List;

import ua.com.garrivik.tracker.IssueField;

public class IssueBrowserConfiguration {
  private List<IssueField> issueFields;
  
  public IssueBrowserConfiguration() {
    this.issueFields = new ArrayList<IssueField>();
  }

  public List<IssueField> getFields() {
    return new ArrayList<IssueField>(issueFields);
  }

  public void addField(IssueField issueField) {
    issueFields.add(issueField);
  }
  
  public void moveField(IssueField issueField, int position) {
    if (!issueFields.contains(issueField)) {
      throw new IllegalArgumentException(issueField + " is not in collection");
    }
    if (issueField == null) {
      throw new IllegalArgumentException("issueField is null");
    }

    // Position is the field's index after the move. In a list of four, moving the field at 0 to
    // position 2 first removes it, leaving three, then inserts it at index 2.
    if (position >= 0 && position < issueFields.size()) {
      issueFields.remove(issueField);
      issueFields.add(position, issueField);
    } else {
      throw new IllegalArgumentException("invalid position " + position);
    }
  }
  
  public void deleteField(IssueField issueField) {
    if (!issueFields.contains(issueField)) {
      throw new IllegalArgumentException(issueField + " is not in collection");
    }
    issueFields.remove(issueField);
  }
  
  public void resetToDefault() {
    // Appends the six default fields without clearing the list, so call it on an empty
    // configuration to get only the defaults.
    addField(IssueField.KEY);
    addField(IssueField.TYPE);
    addField(IssueField.STATUS);
    addField(IssueField.SUMMARY);
    addField(IssueField.REPORTER);
    addField(IssueField.ASSIGNEE);
  }
}
