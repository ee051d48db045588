/*
 * Converts groups to and from storage Properties. save writes the name and one entry per member
 * login, and load rebuilds the group and turns each login back into a user through the Tracker.
 */
package ua.com.garrivik.tracker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

class GroupSerializer implements Serializer<Group> {
  
  private final Tracker tracker;
  
  public GroupSerializer(Tracker tracker) {
    this.tracker = tracker;
  }
  
  public Group load(ObjectUpdater<Group> updater, Properties properties, String key) {
    Set<User> users = new HashSet<User>();
    String name = properties.getProperty("name");
    // The group holds this same set object, so users added below show up in the group.
    Group group = new Group(key, updater, name, users);
    // Entries without a name, or whose login getUser returns null for, are skipped, so those
    // members drop out on load.
    for (Properties p : properties.getList("users")) {
      User user = null;
      if (p.getProperty("name")!=null) {
        user = tracker.getUser(p.getProperty("name"));
      }
      if (user != null) {
        users.add(user);
      }
    }
    return group;
  }
  
  public void save(Properties properties, Group group) {
    properties.addProperty("name", group.getName());
    List<Properties> usersProperties = properties.addList("users", "user");
    for (User user : group.getUsers()) {
      Properties p = new Properties();
      p.addProperty("name", user.getLogin());
      usersProperties.add(p);
    }
  }
  
  public String getKey(Group group) {
    return group.getKey();
  }
  
}
