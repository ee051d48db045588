package ua.com.garrivik.tracker.storage;

/**
 * Converts objects to and from Properties; load also receives the updater that stores the object.
 */
public interface Serializer<T> {
    /**
     * Recreate object from properties
     */
    T load(ObjectUpdater<T> updater, Properties properties, String key);

    /**
     * Save object as properties
     */
    void save(Properties properties, T object);

    /**
     * Unique object key
     */
    String getKey(T object);
}
