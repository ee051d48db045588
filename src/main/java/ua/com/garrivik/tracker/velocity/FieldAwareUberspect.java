/*
 * Lets Velocity templates read public fields. For a property reference it first looks for a public
 * field of that name, inherited ones included, and only otherwise uses the default getter lookup.
 * A public field therefore wins over a getter with the same name.
 */
package ua.com.garrivik.tracker.velocity;

import java.lang.reflect.Field;

import org.apache.velocity.util.introspection.Info;
import org.apache.velocity.util.introspection.UberspectImpl;
import org.apache.velocity.util.introspection.VelPropertyGet;

public class FieldAwareUberspect extends UberspectImpl {

    public VelPropertyGet getPropertyGet(final Object obj, final String identifier, Info info) throws Exception {


        try {
            final Field f = obj.getClass().getField(identifier);

            // Reads the field from the object passed to invoke. isCacheable lets Velocity reuse
            // this accessor for later lookups.
            return new VelPropertyGet() {

                public Object invoke(Object o) throws Exception {
                    return f.get(o);
                }

                public boolean isCacheable() {
                    return true;
                }

                public String getMethodName() {
                    return f.getName();
                }
            };

        } catch (NoSuchFieldException ignored) {
            // This instance is the one Velocity initialises, with its logger and introspector.
            return super.getPropertyGet(obj, identifier, info);
        }
    }
}
