/*
 * Read at runtime by Namespace.addAction to tie an action class to a namespace path.
 */
package lime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NamespacePath {
	String value();
}
