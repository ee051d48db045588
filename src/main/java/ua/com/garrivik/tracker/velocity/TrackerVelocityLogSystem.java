/*
 * A Velocity log sink that prints only warnings and errors to standard output, prefixed with
 * [velocity], and drops other levels.
 */
package ua.com.garrivik.tracker.velocity;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogSystem;

public class TrackerVelocityLogSystem implements LogSystem {
	public void init(RuntimeServices rs) throws Exception {
	}

	public void logVelocityMessage(int level, String message) {
		if (level == LogSystem.WARN_ID || level == LogSystem.ERROR_ID) {
			System.out.println("[velocity] " + message);
		}
	}
}
