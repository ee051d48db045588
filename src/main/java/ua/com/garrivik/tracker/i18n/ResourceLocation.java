/*
 * Describes a found resource by name, gives its bytes as a stream and reports when it was last
 * modified.
 */
package ua.com.garrivik.tracker.i18n;

import java.io.InputStream;

public interface ResourceLocation {
  String getName();
  InputStream getInputStream();
  long lastModified();
}
