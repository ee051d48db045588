/*
 * Represents a named set of users with a fixed key, and saves itself through the ObjectUpdater it
 * was built with. equals and hashCode use only the key, while compareTo uses only the name. So two
 * groups with the same name sort together yet stay unequal, and renaming a group never changes its
 * identity.
 */
package ua.com.garrivik.tracker;

import java.util.Iterator;
import java.util.Set;

import ua.com.garrivik.tracker.storage.ObjectUpdater;

public class Group implements Comparable<Group> {
  
  public static final String ADMINISTRATORS = "administrators";
  public static final String USERS = "users";
  
  private final String          key;
  private       String          name;
  /**
   * The set is kept as passed, not copied; getUsers exposes it, and GroupSerializer fills it after
   * construction.
   */
  private final Set<User>       users;
  private final ObjectUpdater<Group>  updater;
  
  public Group(String key, ObjectUpdater<Group> updater, String name, Set<User> users) {
    this.key = key;
    this.updater = updater;
    this.name = name;
    this.users = users;
  }
  
  /**
   * Groups name
   */
  public String getName() {
    return name;
  }
  
  public String getKey() {
    return key;
  }
      
  public Set<User> getUsers() {
    return users;
  }
  
  public void addUser(User user) {
    users.add(user);
  }
  
  /**
   * Hands the whole group to the updater; setName, addUser and removeUser change only the object
   * in memory.
   */
  public void store() {
    updater.saveOrUpdate(this);
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Removes every member whose login matches, going through the iterator so the set can shrink
   * during the loop.
   */
  public void removeUser(String userName) {
    Iterator<User> i = users.iterator();
    while (i.hasNext()) {
      if (i.next().getLogin().equals(userName)) {
        i.remove();
      }
    }
  }
  
  public boolean containsUser(User user) {
    return users.contains(user);
  }
  
  /**
   * Check that group is system group
   */
  public boolean isSystem() {
    // Decided by name alone, so renaming any group to 'users' makes it a system group.
    return ADMINISTRATORS.equals(name) || USERS.equals(name);
  }
  
  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Group) {
      Group that = (Group)obj;
      return getKey().equals(that.getKey());
    }
    else {
      return false;
    }
  }

  public int compareTo(Group o) {
    return getName().compareTo(o.getName());
  }

  @Override
  public String toString() {
    return "Group{"+name+"}";
  }
  
}
