/*
 * Decides which remote IP addresses may connect, based on a file with one address per line. A
 * missing file allows every address; an existing but empty file allows none, since the set stays
 * empty.
 */
package ua.com.garrivik.tracker.startup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashSet;
import java.util.Set;

public class RemoteIpRestriction {
	private Set<String> allowedIps = new HashSet<>();
	private boolean allowAny = false;

	public RemoteIpRestriction(String restrictionFile) {
        File remoteIpList = new File(restrictionFile);
        try {
        	LineNumberReader lineReader = new LineNumberReader(new InputStreamReader(new FileInputStream(remoteIpList)));
        	String ip;
			while ((ip = lineReader.readLine()) != null) {
				allowedIps.add(ip.trim());
			}
			// Blank lines trim to empty strings and are dropped here.
			allowedIps.remove("");
			lineReader.close();
		} catch (FileNotFoundException e) {
			allowAny = true;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public boolean canAccessFromIp(final String ip) {
		if (allowAny) {
			return true;
		}
		// Matching is an exact string comparison, with no ranges or masks.
		return allowedIps.contains(ip);
	}

	public Set<String> allowedIps() {
		return allowedIps;
	}
}
