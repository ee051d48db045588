/*
 * Callback notified with the location of each resource bundle found.
 */
package ua.com.garrivik.tracker.i18n;

public interface ResourceListener {
  void bundleFound(ResourceLocation resourceLocation);
}
