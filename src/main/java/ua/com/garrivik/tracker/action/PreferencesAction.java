/*
 * Backs the user preferences page. form() copies the current user's stored preferences and date
 * format into the public string fields. store() validates those same fields once the form posts
 * them back, collecting any problems in messages. Any problem sends the user back to the
 * "preferences" view with the entered values kept. Otherwise store() writes the values onto the
 * current user's preferences and date format, stores the user and returns the home page. The
 * option getters supply the choices for locale, date pattern and time pattern.
 */
package ua.com.garrivik.tracker.action;

import java.util.ArrayList;
import java.util.List;

import lime.NamespacePath;

import ua.com.garrivik.tracker.DateFormat;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.UserPreferences;
import ua.com.garrivik.tracker.ui.Messages;
import ua.com.garrivik.tracker.ui.SelectOption;
import ua.com.garrivik.tracker.util.Strings;

@NamespacePath("/tracker")
public class PreferencesAction {
    
    public PreferencesAction() {
        
    }
    
    public String form() {
        UserPreferences preferences = User.currentUser().getPreferences();
        // The field is left null when the setting is off, because store() treats any non-null
        // value as on.
        if (preferences.isEmailMyChangesToMe()) {
            emailMyChangesToMe = "checked";
        }
        this.locale = preferences.getLocale();
        // The size is turned into text because store() parses and range-checks this field as a
        // string.
        this.issuePageSize = "" + preferences.getIssuePageSize();
        
        DateFormat dateFormat = User.currentUser().getDateFormat();
        this.datePattern = dateFormat.getDatePattern();
        this.timePattern = dateFormat.getTimePattern();
        return "preferences";
    }
    
    public List<SelectOption> getLocaleOptions() {
        List<SelectOption> result = new ArrayList<SelectOption>(); 
        // The list is fixed at two locales and does not depend on the user.
        result.add(new SelectOption("ru", "Русский"));
        result.add(new SelectOption("en", "English"));
        return result;
    }
    
    public List<SelectOption> getDatePatternOptions() {
        List<SelectOption> options = new ArrayList<SelectOption>();
        DateFormat dateFormat = User.currentUser().getDateFormat();
        for (String pattern : dateFormat.getSupportedDatePatterns()) {
            // Each supported pattern is paired with its localized form from the same DateFormat
            // instance.
            options.add(new SelectOption(pattern, dateFormat.localizePattern(pattern)));
        }
        return options;
    }

    public List<SelectOption> getTimePatternOptions() {
        List<SelectOption> options = new ArrayList<SelectOption>();
        DateFormat dateFormat = User.currentUser().getDateFormat();
        for (String pattern : dateFormat.getSupportedTimePatterns()) {
            options.add(new SelectOption(pattern, dateFormat.localizePattern(pattern)));
        }
        return options;
    }

    
    public Object store() {
        // The checks do not return early, so every problem is reported together in one pass.
        if (Strings.isBlank(locale)) {
            messages.addMessage("preferences.invalidLocale");
        }
        if (Strings.isBlank(issuePageSize)) {
            messages.addMessage("preferences.pageSize.empty");
        } else {
            try {
                int pageSize = Integer.parseInt(issuePageSize);
                // The valid range is 3 to 100 inclusive. For example, "2" adds tooSmall with
                // argument 3, "101" adds tooBig with argument 100, and "abc" adds invalidFormat.
                if (pageSize < 3) {
                    messages.addMessage("preferences.pageSize.tooSmall", 3);
                }
                if (pageSize > 100) {
                    messages.addMessage("preferences.pageSize.tooBig", 100);
                }
            } catch (NumberFormatException e) {
                messages.addMessage("preferences.pageSize.invalidFormat");
            }
        }
        // Any submitted checkbox value becomes "checked", so the re-shown form keeps it ticked.
        if (emailMyChangesToMe != null) {
            emailMyChangesToMe = "checked";
        }
        // Returning the view name re-renders the form with the posted fields and the messages, and
        // nothing is written.
        if (!messages.isEmpty()) {
            return "preferences";
        }
        
        UserPreferences preferences = User.currentUser().getPreferences();
        preferences.setEmailMyChangesToMe(emailMyChangesToMe != null);
        // This parse cannot fail, since a blank or non-numeric value already added a message and
        // returned above.
        preferences.setIssuePageSize(Integer.parseInt(issuePageSize));
        preferences.setLocale(locale);
        DateFormat dateFormat = User.currentUser().getDateFormat();
        dateFormat.setPatterns(datePattern, timePattern, locale);
        // The user is stored only after every setter has run, so all the changes go through this
        // single call.
        User.currentUser().store();
        return Pages.home();
    }
    
    //Form fields
    
    public String emailMyChangesToMe;
    
    public String locale;
    
    /**
     * The value is kept as text; store() parses it and reports blank, non-numeric or out-of-range
     * input.
     */
    public String issuePageSize;
    
    public String datePattern = "";
    
    public String timePattern = "";
    
    /**
     * A fresh instance per action object; store() proceeds only when no check added a message.
     */
    public Messages messages = new Messages();

}
