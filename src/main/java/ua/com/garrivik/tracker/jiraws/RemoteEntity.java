package ua.com.garrivik.tracker.jiraws;

/**
 * Named in JiraSoapService signatures only; the migration carries none of its properties.
 */
public class RemoteEntity {
}
