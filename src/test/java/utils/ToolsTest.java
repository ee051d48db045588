/*
 * Checks the command-line utilities and the backup code. KeyGen and MigrateData run in separate
 * JVMs through run, DemoKeyGen is called directly, and Backup and ZipArchiver work on
 * NativeFileSystem folders in temporary directories. The backup test reaches Backup's private
 * BackupTask by reflection so that one timed pass runs on demand.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Assume;
import org.junit.Test;

import ua.com.garrivik.tracker.Tracker;
import ua.com.garrivik.tracker.User;
import ua.com.garrivik.tracker.fs.FileSystemException;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;
import ua.com.garrivik.tracker.license.KeyType;
import ua.com.garrivik.tracker.license.LicenseKey;
import ua.com.garrivik.tracker.license.LicenseKeySerializer;
import ua.com.garrivik.tracker.util.Backup;
import ua.com.garrivik.tracker.util.ZipArchiver;

public class ToolsTest {

    /** Runs a class's main in a new JVM started in the given folder, and returns what it printed. */
    static String run(File folder, String mainClass) throws Exception {
        // The child uses this test's classpath and starts in the given folder, so relative paths
        // resolve there; stderr is merged so the returned text shows errors too.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), mainClass)
                .directory(folder).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps a child that fills the pipe from blocking
        // forever.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with the printed text as the message.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    @Test
    public void keyGenPrintsAnExpiredEvaluationKey() throws Exception {
        String printed = run(new File("."), "utils.KeyGen");
        // At least one line break must be printed; the whole output is then parsed as the key.
        assertTrue(printed, printed.contains("\n"));
        LicenseKey key = LicenseKeySerializer.fromString(printed);
        assertEquals(KeyType.DEMO, key.getType());
        assertTrue(key.isExpired());
    }

    @Test
    public void demoKeyGenMakesDemoKeys() throws Exception {
        // With -1 as the last argument, the key that comes back is already expired.
        LicenseKey key = LicenseKeySerializer.fromString(DemoKeyGen.generateDemoLicense("Ann", 5, -1));
        assertEquals("Ann", key.getCompany());
        assertEquals(KeyType.DEMO, key.getType());
        assertTrue(key.isExpired());
    }

    @Test
    public void migrateDataStoresEveryObjectBack() throws Exception {
        File folder = Files.createTempDirectory("migrate").toFile();
        Tracker tracker = Tracker.configure(new NativeFileSystem().getFolder(new File(folder, "data").getPath()));
        tracker.createUser("ann", "secret", "ann@example.com", "Ann");
        File userFile = new File(folder, "data/users/ann");
        // A modification time of 0 lets the check below see that MigrateData rewrote the file.
        assertTrue(userFile.setLastModified(0));

        // The temp folder is the working directory, so MigrateData finds data/ there.
        run(folder, "utils.MigrateData");

        assertTrue(userFile.lastModified() > 0);
        // Reopening the data folder from disk shows the rewritten user still loads, with its
        // password intact.
        User ann = Tracker.configure(new NativeFileSystem().getFolder(new File(folder, "data").getPath())).getUser("ann");
        assertNotNull(ann);
        assertTrue(ann.isCorrectPassword("secret"));
    }

    @Test
    public void backupZipsTheDataFolder() throws Exception {
        File folder = Files.createTempDirectory("backup").toFile();
        NativeFileSystem fileSystem = new NativeFileSystem();
        Tracker.configure(fileSystem.getFolder(new File(folder, "data").getPath())).createUser("ann", "a", "a@b.c", "Ann");
        Backup backup = new Backup(fileSystem.getFolder(new File(folder, "backup").getPath()), fileSystem.getFolder(new File(folder, "data").getPath()));
        // The timer's task, run now instead of at midnight.
        java.lang.reflect.Constructor<?> task = Class.forName(Backup.class.getName() + "$BackupTask").getDeclaredConstructor(Backup.class);
        task.setAccessible(true);
        // A day whose run fails (the backup folder is a plain file) ends quietly, as the timer must go on.
        File blocked = new File(folder, "backup");
        assertTrue(blocked.createNewFile());
        ((Runnable) task.newInstance(backup)).run();
        assertTrue(blocked.delete());
        ((Runnable) task.newInstance(backup)).run();

        File[] zips = new File(folder, "backup").listFiles();
        assertEquals(1, zips.length);
        Set<String> names = new HashSet<String>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries()))
                names.add(entry.getName());
        }
        // The zip must hold the user file under a path containing users/ann.
        assertTrue(names.toString(), names.toString().contains("users/ann"));

        // A folder that does not exist lists no subfolders rather than failing.
        assertTrue(fileSystem.getFolder(new File(folder, "missing").getPath()).getFolders().isEmpty());
    }

    @Test
    public void aBackupThatCannotBeClosedFails() throws Exception {
        // Skipped where /dev/full is absent; on Linux every write to it fails with "No space left
        // on device".
        Assume.assumeTrue(new File("/dev/full").exists());
        NativeFileSystem fileSystem = new NativeFileSystem();
        Folder empty = fileSystem.getFolder(Files.createTempDirectory("empty").toString());
        try {
            // Even an empty archive has bytes to write, so packing onto the full device fails, and
            // the failure must come through as FileSystemException carrying the system's message.
            ZipArchiver.pack(empty, fileSystem.getFolder("/dev").getFile("full"));
            fail();
        } catch (FileSystemException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No space left"));
        }
    }
}
