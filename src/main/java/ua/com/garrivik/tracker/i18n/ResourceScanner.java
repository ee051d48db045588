/*
 * Finds locale bundle files in folders named "i18n" and passes each one to the listener as a
 * ResourceLocation. There are four sources: a folder tree, the classpath (class folders and jars),
 * an exploded WAR's classes folder, and a packed WAR read through the servlet context. Each
 * location opens its stream only when the listener asks for it. Results are combined with OR, so
 * one bundle found anywhere makes a search return true.
 */
package ua.com.garrivik.tracker.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.ServletContext;

import ua.com.garrivik.tracker.fs.File;
import ua.com.garrivik.tracker.fs.Folder;
import ua.com.garrivik.tracker.fs.nativefs.NativeFileSystem;

/**
 * Finds bundle files named "<bundle>_<locale>.properties" in folders named "i18n" and reports each
 * one to the listener. Every find method returns whether any bundle was found.
 */
public class ResourceScanner {

    private static final String FOLDER = "i18n";

    /**
     * The WAR's class folder for i18n, relative to the web application root.
     */
    private static final String WAR_FOLDER = "/WEB-INF/classes/i18n/";

    private final ResourceListener listener;

    public ResourceScanner(ResourceListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the whole tree below the folder. A missing folder gives false; nothing is created.
     */
    public boolean findInFileSystem(Folder folder) {
        // A missing folder ends this branch early, before its files and subfolders are listed.
        if (!folder.exists()) {
            return false;
        }
        boolean found = false;
        // Only files directly inside a folder named "i18n" are checked, but recursion goes into
        // every subfolder. So a/b/i18n/x_en.properties is found as well.
        if (folder.getName().equals(FOLDER)) {
            for (final File file : folder.getFiles()) {
                if (isBundle(file.getName())) {
                    // The anonymous location keeps a reference to the file, so the stream is
                    // opened only when bundleFound asks for it.
                    listener.bundleFound(new ResourceLocation() {
                        public String getName() {
                            return file.getName();
                        }

                        public InputStream getInputStream() {
                            return file.openInputStream();
                        }

                        public long lastModified() {
                            return file.lastModified();
                        }
                    });
                    found = true;
                }
            }
        }
        for (Folder child : folder.getFolders()) {
            // The non-short-circuit |= visits every child and keeps true once any child has found
            // a bundle.
            found |= findInFileSystem(child);
        }
        return found;
    }

    /**
     * Handles "i18n" folders in class folders (file: URLs) and in jars (jar: URLs).
     */
    public boolean findInClasspath() {
        boolean found = false;
        try {
            // Returns one URL per classpath root that contains an i18n entry, so several class
            // folders and jars can each add bundles.
            Enumeration<URL> urls = ResourceScanner.class.getClassLoader().getResources(FOLDER);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // toURI decodes escapes such as %20 into the real folder path. URLs with other
                    // protocols are skipped.
                    found |= findInFileSystem(NativeFileSystem.fromFolder(new java.io.File(url.toURI())));
                } else if ("jar".equals(url.getProtocol())) {
                    // The jar: URL's connection exposes the whole jar file, which findInJar scans
                    // from its root.
                    found |= findInJar(((JarURLConnection) url.openConnection()).getJarFile());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return found;
    }

    private boolean findInJar(final JarFile jar) {
        boolean found = false;
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            final JarEntry entry = entries.nextElement();
            // Only entries under the top-level "i18n/" folder of the jar are considered.
            if (!entry.getName().startsWith(FOLDER + "/")) {
                continue;
            }
            final String name = entry.getName().substring(FOLDER.length() + 1);
            // A name without a slash keeps only files directly in the folder. Deeper entries are
            // skipped, and the folder entry itself, whose name is empty, fails isBundle.
            if (name.indexOf('/') < 0 && isBundle(name)) {
                listener.bundleFound(new ResourceLocation() {
                    public String getName() {
                        return name;
                    }

                    public InputStream getInputStream() {
                        try {
                            return jar.getInputStream(entry);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    public long lastModified() {
                        // JarEntry.getTime gives -1 when the entry has no time.
                        return entry.getTime();
                    }
                });
                found = true;
            }
        }
        return found;
    }

    /**
     * An exploded WAR maps its classes folder to a real path, which is scanned as a file system.
     */
    public boolean findInExplodedWar(ServletContext context) {
        // getRealPath returns null when the WAR is not unpacked to disk, and then the method
        // returns false without scanning.
        String path = context.getRealPath(WAR_FOLDER);
        return path != null && findInFileSystem(NativeFileSystem.fromFolder(new java.io.File(path)));
    }

    /**
     * A packed WAR has no real path, so the bundles are read through the servlet context.
     */
    public boolean findInTomcatWar(final ServletContext context) {
        // Lists the folder's direct children, or null when it does not exist. A subfolder's path
        // ends with "/", so its name is empty and fails isBundle.
        Set<?> paths = context.getResourcePaths(WAR_FOLDER);
        if (paths == null) {
            return false;
        }
        boolean found = false;
        for (Object each : paths) {
            final String path = (String) each;
            final String name = path.substring(path.lastIndexOf('/') + 1);
            if (isBundle(name)) {
                listener.bundleFound(new ResourceLocation() {
                    public String getName() {
                        return name;
                    }

                    public InputStream getInputStream() {
                        return context.getResourceAsStream(path);
                    }

                    public long lastModified() {
                        // No modification time is available through the servlet context, so 0 is
                        // reported.
                        return 0;
                    }
                });
                found = true;
            }
        }
        return found;
    }

    private static boolean isBundle(String name) {
        // The underscore must come after the first character. "messages_en.properties" passes,
        // while "_en.properties" and "messages.properties" fail.
        return name.endsWith(".properties") && name.indexOf('_') > 0;
    }
}
