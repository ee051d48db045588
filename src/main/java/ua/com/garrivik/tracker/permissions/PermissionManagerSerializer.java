/*
 * Saves a PermissionManager as a list of type entries, each with a key plus lists of user logins
 * and group keys. Loading resolves those names through the Tracker and rebuilds the manager
 * through allow, so repeated names collapse to one entry.
 */
package ua.com.garrivik.tracker.permissions;

import java.util.List;
import java.util.Map;

import ua.com.garrivik.tracker.Group;
import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.storage.ObjectUpdater;
import ua.com.garrivik.tracker.storage.Properties;
import ua.com.garrivik.tracker.storage.Serializer;

public class PermissionManagerSerializer implements Serializer<PermissionManager> {

	private final Tracker tracker;

	public PermissionManagerSerializer(Tracker tracker) {
		this.tracker = tracker;
	}
	
	public PermissionManager load(ObjectUpdater<PermissionManager> updater, Properties fullProperties, String keyInFullProperties) {
		
		PermissionManager permissions = new PermissionManager(updater);
		
		List<Properties> types = fullProperties.getList("types");
		
		for (Properties typeProperties : types) {
			// valueOf throws IllegalArgumentException for a key that is not a PermissionType
			// constant, which stops the whole load.
			PermissionManager.PermissionType type = PermissionManager.PermissionType.valueOf(typeProperties.getProperty("key"));
			
			List<Properties> users = typeProperties.getList("users");
			List<Properties> groups = typeProperties.getList("groups");
			
			for (Properties userProperties : users) {
				String name = userProperties.getProperty("name");
				User user = tracker.getUser(name);
				// Users or groups the tracker no longer knows are dropped silently, so the next
				// save leaves them out.
				if (user != null)
					permissions.allow(type, user);
			}
			
			for (Properties groupProperties : groups) {
				String groupKey = groupProperties.getProperty("key");
				Group group = tracker.getGroup(groupKey);
				if (group != null)
					permissions.allow(type, group);
			}
		}
		
		return permissions;
	}

	public void save(Properties fullProperties, PermissionManager object) {
		
		Map<PermissionManager.PermissionType, List> permissionMap = object.getPermissionMap();
		
		List<Properties> types = fullProperties.addList("types", "type");
		
		// Every PermissionType is written, including those with empty lists, since the constructor
		// filled the map with all of them.
		for (PermissionManager.PermissionType type : permissionMap.keySet()) {
			Properties typeProperties = new Properties();
			types.add(typeProperties);
			typeProperties.addProperty("key", type.name());
			List<Properties> users = typeProperties.addList("users", "user");
			List<Properties> groups = typeProperties.addList("groups", "group");
			
			List usersAndGroups = permissionMap.get(type);
			for (Object o : usersAndGroups) {
				Properties p = new Properties();
				if (o instanceof User) {
					User user = (User)o;
					p.addProperty("name", user.getLogin());
					users.add(p);
				} else {
					Group group = (Group)o;
					p.addProperty("key", group.getKey());
					groups.add(p);
				}
			}
		}
	}

	public String getKey(PermissionManager object) {
		return "permissons";
	}

}
