/*
 * Issue categories; IssueSerializer may read a stored ordinal, so constant order matters.
 */
package ua.com.garrivik.tracker;

import ua.com.garrivik.tracker.i18n.Resources;

public enum IssueType {

    DEFECT, TASK, IMPROVEMENT, FEAUTURE;

    public String localizedName() {
        return Resources.getText("issueType."+name().toLowerCase());
    }
    
}
