/*
 * Copies byte or character streams through a buffer of 256 K elements until the source reports end
 * of stream.
 */
package ua.com.garrivik.tracker.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class StreamPump {
	/**
	 * Blocks until the source ends. Neither stream is closed or flushed here, so the caller still
	 * owns both.
	 */
	public static void pump(InputStream source, OutputStream target) throws IOException {
		byte[] buffer = new byte[256 * 1024];
		while (true) {
			int actuallyRead = source.read(buffer);
			if (actuallyRead == -1) {
				return;
			}
			target.write(buffer, 0, actuallyRead);
		}
	}

	public static void pump(Reader source, Writer target) throws IOException {
		char[] buffer = new char[256 * 1024];
		while (true) {
			int actuallyRead = source.read(buffer);
			if (actuallyRead == -1) {
				return;
			}
			target.write(buffer, 0, actuallyRead);
		}
	}

	/**
	 * Closes the source and then the target in finally, even when copying fails. Any copy error
	 * still propagates.
	 */
	public static void pumpAndClose(InputStream source, OutputStream target) throws IOException {
		try {
			pump(source, target);
		} finally {
			source.close();
			target.close();
		}
	}

	public static void pumpAndClose(Reader source, Writer target) throws IOException {
		try {
			pump(source, target);
		} finally {
			source.close();
			target.close();
		}
	}
}
