/*
 * Holds one process-wide TrackerConfiguration in a static field. initConfiguration derives a key
 * from the request, then loads the stored configuration and starts its tracker. If nothing is
 * stored, it creates an empty configuration that is not yet configured.
 */
package ua.com.garrivik.tracker.configuration;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

public class Configurator {
	private static TrackerConfiguration configuration;

	public static TrackerConfiguration getConfiguration() {
		return configuration;
	}

	public static void setConfiguration(TrackerConfiguration configuration) {
		Configurator.configuration = configuration;
	}
	
	public static TrackerConfiguration initConfiguration(HttpServletRequest request) throws MalformedURLException {
		String key = getConfigurationKey(request);
		configuration = ConfigurationSerializer.loadConfiguration(key);
		if (configuration != null) {
			configuration.initTracker();
		} else {
			configuration = new TrackerConfiguration(key);
		}
		return configuration;
	}

	private static String getConfigurationKey(HttpServletRequest request) throws MalformedURLException {
		URL url = new URL(request.getRequestURL().toString());
		// Host "localhost" with context path "/app" gives "localhost__app"; an empty context path
		// gives "localhost_".
		return url.getHost() + "_" + request.getContextPath().replace('/', '_');
	}
}
