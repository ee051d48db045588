/*
 * Keeps a folder of XML files in step with an in-memory map from key to object, with one file per
 * object named by its key. The constructor reads every file through the serializer. It passes
 * itself as the updater, so loaded objects can write themselves back. saveOrUpdate writes one file
 * and then updates the map, delete removes a file and its entry, and save rewrites the whole
 * folder from the map.
 */
package ua.com.garrivik.tracker.storage;

import java.util.HashMap;
import java.util.Map;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.Folder;

public class ObjectDirectory<T> implements ObjectUpdater<T> {
    private final Serializer<T> serializer;
    private final Folder folder;
    /**
     * Keys are file names in the folder, so each entry matches at most one file.
     */
    private final Map<String, T> objects = new HashMap<String, T>();

    public ObjectDirectory(Serializer<T> serializer, Folder folder) {
        this.serializer = serializer;
        this.folder = folder;

        load();
    }

    private void load() {
        objects.clear();

        for (File file : folder.getFiles()) {
            String key = file.getName();
            Properties properties = Xml.load(file);
            T object = serializer.load(this, properties, key);
            objects.put(key, object);
        }
    }

    void save() {
        // Deleting every file first ensures that files whose keys were removed from the map do not
        // survive a full save.
        clearDirectory();

        for (String key : objects.keySet()) {
            T object = objects.get(key);
            saveObject(key, object);
        }
    }

    private void clearDirectory() {
        for (File file : folder.getFiles()) {
            file.delete();
        }
    }

    private void saveObject(String key, T object) {
        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }
        if (key.trim().equals("")) {
            throw new IllegalArgumentException("key is blank");
        }

        Properties properties = new Properties();
        serializer.save(properties, object);
        // The root element is the lowercased simple class name, so an object of class Issue is
        // written as an issue element.
        Xml.save(folder.getFile(key), object.getClass().getSimpleName().toLowerCase(), properties);
    }

    public void saveOrUpdate(T object) {
        String key = serializer.getKey(object);
        // The file is written before the map changes, so if serializing or writing throws, the map
        // keeps the previous object for that key.
        saveObject(key, object);
        objects.put(key, object);
    }

    public Map<String, T> getObjects() {
        // Returns the live map, so changes made through it are what a later save writes.
        return objects;
    }

    public void delete(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key==null");
        }

        if (!objects.containsKey(key)) {
            throw new IllegalArgumentException("can't find object with key '"+key+"'");
        }

        folder.getFile(key).delete();
        objects.remove(key);
    }
}
