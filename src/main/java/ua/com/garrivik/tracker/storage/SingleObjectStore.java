/*
 * Stores a single object in one fixed XML file. The constructor loads it only if the file exists;
 * otherwise getObject returns null until saveOrUpdate is called. saveOrUpdate rewrites the file
 * and then keeps the object in memory, and the store passes itself to the serializer as the
 * updater.
 */
package ua.com.garrivik.tracker.storage;

import ua.com.garrivik.tracker.fs.File;

public class SingleObjectStore<T> implements ObjectUpdater<T> {
    private final Serializer<T> serializer;
    private final File file;
    private T object;

    public SingleObjectStore(Serializer<T> serializer, File file) {
        this.serializer = serializer;
        this.file = file;

        if (file.exists()) {
            load();
        }
    }

    private void load() {
        Properties properties = Xml.load(file);
        object= serializer.load(this, properties, file.getName());
    }

    public void saveOrUpdate(T object) {
        String key = serializer.getKey(object);
        saveObject(key, object);
        this.object = object;
    }

    private void saveObject(String key, T object) {
        Properties properties = new Properties();
        serializer.save(properties, object);
        Xml.save(file, object.getClass().getSimpleName().toLowerCase(), properties);
    }

    public T getObject() {
        return object;
    }
}
