/*
 * Converts a User to and from the storage layer's Properties, with the login as the record key.
 * load rebuilds the user in a fixed order: core fields, preferences, password, filters,
 * issue-browser fields, date format, then homepage portlets. save writes the same property names
 * that load reads. Unknown enum names are skipped instead of failing the load, and empty field or
 * portlet lists fall back to defaults.
 */
package ua.com.garrivik.tracker;

import java.util.List;

import ua.com.garrivik.tracker.issuebrowser.IssueBrowserConfiguration;
import ua.com.garrivik.tracker.portlet.HomepageSettings;
import ua.com.garrivik.tracker.portlet.PortletName;
import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

class UserSerializer implements Serializer<User>
{
    public User load(ObjectUpdater<User> updater, Properties properties, String key)
    {
        // The key argument becomes the login, so it must be what getKey returned at save time.
        User user = new User(key, properties.getProperty("email"), properties.getProperty("fullName"),
                updater);
        // Preferences load before the date format because setPatterns below reads the locale.
        try
        {
            user.getPreferences().setIssuePageSize(Integer.parseInt(properties.getProperty("issuePageSize")));
            user.getPreferences().setEmailMyChangesToMe(
                    Boolean.parseBoolean(properties.getProperty("emailMyChangesToMe")));
            user.getPreferences().setLocale(properties.getProperty("locale"));
        }
        catch (Exception ne)
        {
            // Any failure in the block above, such as parseInt on a missing issuePageSize, lands
            // here; with assertions off the load continues and settings not yet reached keep their
            // defaults, so a bad page size also leaves the e-mail flag and locale at default.
            assert false : "Migrating data between internal versions";
        }

        // Copied as stored, so either digest form survives a load and save round trip unchanged.
        user.setEncodedPassword(properties.getProperty("password"));
        List<Properties> issueFilters = properties.getList("filters");
        for (Properties p : issueFilters)
        {
            IssueFilter issueFilter = new IssueFilter(p.getProperty("key"), p.getProperty("project"));
            issueFilter.setName(p.getProperty("name"));
            issueFilter.setReporter(p.getProperty("reporter"));
            issueFilter.setAssignee(p.getProperty("assignee"));
            issueFilter.setAffects(p.getProperty("affects"));
            issueFilter.setFix(p.getProperty("fix"));
            issueFilter.setStatus(p.getProperty("status"));
            issueFilter.setPriority(p.getProperty("priority"));
            issueFilter.setIssueType(p.getProperty("issueType"));
            issueFilter.setText(p.getProperty("text"));
            // A component is applied only when stored, otherwise the filter keeps its own default.
            if (p.getProperty("component")!=null)
                issueFilter.setComponent(p.getProperty("component"));
            String comparatorName = p.getProperty("comparator");
            if (comparatorName != null)
            {
                try
                {
                    // valueOf throws IllegalArgumentException for a name not in IssueField, in
                    // which case the filter keeps whatever comparator it already has.
                    IssueField comparator = IssueField.valueOf(comparatorName);
                    issueFilter.setComparator(comparator);
                }
                catch (IllegalArgumentException e)
                {
                    // Unknown comparator name is ignored
                }
            }
            String directionName = p.getProperty("direction");
            if (directionName != null)
            {
                try
                {
                    Direction direction = Direction.valueOf(directionName);
                    issueFilter.setDirection(direction);
                }
                catch (IllegalArgumentException e)
                {
                    // Unknown direction name is ignored
                }
            }
            user.addCustomFilter(issueFilter);
        }

        IssueBrowserConfiguration issueBrowserConfiguration = user.getIssueBrowserConfiguration();
        for (Properties p : properties.getList("issueFields"))
        {
            try
            {
                IssueField issueField = IssueField.valueOf(p.getProperty("issueField"));
                issueBrowserConfiguration.addField(issueField);
            }
            catch (IllegalArgumentException e)
            {
                // Perhaps data is migrated from the earlier version
            }
        }
        // If no stored field name was recognised, the browser falls back to its default columns
        // rather than showing none.
        if (issueBrowserConfiguration.getFields().isEmpty())
            issueBrowserConfiguration.resetToDefault();

        DateFormat dateFormat = user.getDateFormat();
        // Patterns are applied only when a date pattern was stored; the time pattern is passed
        // exactly as read, possibly null.
        if (properties.getProperty("datePattern") != null)
            dateFormat.setPatterns(properties.getProperty("datePattern"),
                    properties.getProperty("timePattern"), user.getPreferences()
                            .getLocale());

        HomepageSettings homepageSettings = user.getHomepageSettings();
        for (Properties p : properties.getList("portletNames"))
        {
            try
            {
                PortletName portletName = PortletName.valueOf(p.getProperty("portletName"));
                homepageSettings.addPortlet(portletName);
            }
            catch (IllegalArgumentException e)
            {
                // Perhaps data is migrated from the earlier version
            }
        }
        // As with the issue fields, an empty result falls back to the default portlets.
        if (homepageSettings.getPortletNames().isEmpty())
            homepageSettings.resetToDefault();

        return user;
    }

    /**
     * Writes each property load reads; the page size and flag go in as strings, e.g. 25 becomes
     * "25" and is parsed back by load.
     */
    public void save(Properties properties, User user)
    {
        properties.addProperty("password", user.getEncodedPassword());
        properties.addProperty("email", user.getEmail());
        properties.addProperty("fullName", user.getName());
        properties.addProperty("locale", user.getPreferences().getLocale());
        properties.addProperty("issuePageSize", "" + user.getPreferences().getIssuePageSize());
        properties.addProperty("emailMyChangesToMe", ""
                + user.getPreferences().isEmailMyChangesToMe());
        List<Properties> filterProperties = properties.addList("filters", "filter");
        for (IssueFilter issueFilter : user.getIssueFilters())
        {
            Properties p = new Properties();
            p.addProperty("project", issueFilter.getProject());
            p.addProperty("key", issueFilter.getKey());
            p.addProperty("name", issueFilter.getName());
            p.addProperty("reporter", issueFilter.getReporter());
            p.addProperty("assignee", issueFilter.getAssignee());
            p.addProperty("affects", issueFilter.getAffects());
            p.addProperty("fix", issueFilter.getFix());
            p.addProperty("status", issueFilter.getStatus());
            p.addProperty("priority", issueFilter.getPriority());
            p.addProperty("issueType", issueFilter.getIssueType());
            p.addProperty("component", issueFilter.getComponent());
            p.addProperty("text", issueFilter.getText());
            // name() needs a non-null comparator and direction on every filter, and writes the
            // exact names valueOf reads back.
            p.addProperty("comparator", issueFilter.getComparator().name());
            p.addProperty("direction", issueFilter.getDirection().name());
            filterProperties.add(p);
        }

        List<Properties> issueFieldsProperties = properties.addList("issueFields", "issueField");
        for (IssueField issueField : user.getIssueBrowserConfiguration().getFields())
        {
            Properties p = new Properties();
            p.addProperty("issueField", issueField.name());
            issueFieldsProperties.add(p);
        }

        properties.addProperty("datePattern", user.getDateFormat().getDatePattern());
        properties.addProperty("timePattern", user.getDateFormat().getTimePattern());

        List<Properties> portletNamesProperties = properties.addList("portletNames", "portletName");
        for (PortletName portletName : user.getHomepageSettings().getPortletNames())
        {
            Properties p = new Properties();
            p.addProperty("portletName", portletName.name());
            portletNamesProperties.add(p);
        }
    }

    /**
     * The login is the storage key, matching the key load passes to the User constructor.
     */
    public String getKey(User object)
    {
        return object.getLogin();
    }
}
