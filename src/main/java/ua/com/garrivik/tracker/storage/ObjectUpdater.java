package ua.com.garrivik.tracker.storage;

/**
 * Service object updater can save object back into storage
 */
public interface ObjectUpdater<T> {
    /**
     * Both implementations write the object to its file and then keep it as the current in-memory
     * copy.
     */
    void saveOrUpdate(T object);
}
