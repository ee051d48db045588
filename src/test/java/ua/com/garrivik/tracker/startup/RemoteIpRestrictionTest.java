/*
 * Runs Main in a separate JVM inside a fresh temporary folder that holds a clarity.conf naming a
 * free port and a RemoteIpRestriction file listing one address, then requests "/" from 127.0.0.1.
 * One test lists another address and expects a 200 page saying access is not allowed. The other
 * lists the loopback address and expects the normal redirect to the configuration action.
 */
package ua.com.garrivik.tracker.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Starts the server as the README does, in a folder with its own clarity.conf and RemoteIpRestriction. */
public class RemoteIpRestrictionTest {

    /** Answers the status, the Location header and the page for "/". */
    private String[] requestRoot(String allowedAddress) throws Exception {
        File folder = Files.createTempDirectory("server").toFile();
        int port;
        // Port 0 lets the system pick a free port, and the socket is closed again so the child JVM
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.write(new File(folder, "clarity.conf").toPath(), ("port=" + port).getBytes());
        Files.write(new File(folder, "RemoteIpRestriction").toPath(), (allowedAddress + "\n").getBytes());
        // user.home and the working directory both point at the temp folder, so the child starts
        // beside the two files written above, and its output goes to server.log.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + folder, "-cp", System.getProperty("java.class.path"), Main.class.getName())
                .directory(folder).redirectErrorStream(true).redirectOutput(new File(folder, "server.log")).start();
        try {
            // Retries only while the connection is refused, up to 100 tries 200 ms apart (about 20
            // s); any other IOException ends the test at once.
            for (int i = 0; i < 100; i++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
                    connection.setInstanceFollowRedirects(false);
                    int status = connection.getResponseCode();
                    // HttpURLConnection throws from getInputStream for statuses of 400 and above,
                    // so those bodies are read from the error stream.
                    byte[] page = (status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
                    // Index 0 holds the status as text, 1 the Location (null when absent) and 2
                    // the body as UTF-8.
                    return new String[] {"" + status, connection.getHeaderField("Location"), new String(page, StandardCharsets.UTF_8)};
                } catch (java.net.ConnectException e) {
                    Thread.sleep(200);
                }
            }
            throw new AssertionError("server did not start");
        } finally {
            // The child is stopped and awaited on every path, so no server outlives the test.
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void anAddressNotListedGetsTheFakePage() throws Exception {
        String[] answer = requestRoot("192.0.2.1");
        assertEquals("200", answer[0]);
        assertTrue(answer[2], answer[2].contains("not allowed"));
    }

    @Test
    public void aListedAddressIsServedAsUsual() throws Exception {
        String[] answer = requestRoot("127.0.0.1");
        assertEquals("302", answer[0]);
        assertTrue(answer[1], answer[1].contains("/configuration/ConfigurationAction"));
    }
}
