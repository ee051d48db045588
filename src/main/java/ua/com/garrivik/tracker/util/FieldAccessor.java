package ua.com.garrivik.tracker.util;

import java.lang.reflect.Field;

public class FieldAccessor {

    /**
     * Reads a field declared in the target's class or one of its superclasses, private ones
     * included.
     */
    public static Object readAccessibleField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                try {
                    field.setAccessible(true);
                } catch (RuntimeException e) {
                    // Java 9+ modules refuse access to non-public members of java.* classes.
                    throw new IllegalAccessException(e.getMessage());
                }
                return field.get(target);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
