/*
 * Runtime-retained annotation holding an upload size limit and the name of a method for when it is
 * exceeded.
 */
package lime.executor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UploadLimit {
    long limit();
    String limitExceededMethod();
}
