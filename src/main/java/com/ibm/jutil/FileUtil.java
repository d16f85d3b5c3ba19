package com.ibm.jutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Locates and loads files by name: first as given (absolute, or relative to the
 * current directory), then in the directories of the class path, and finally as
 * a resource inside the jars of the class path.
 */
public class FileUtil {

    /**
     * Called back by {@link FileUtil#loadFile(String,boolean,boolean,FindFilePath)}
     * with the path of the file that was loaded.
     */
    public static interface FindFilePath {
        public void setFoundPath(String path);
    }

    /** The default constructor is protected; all operations are static. */
    protected FileUtil() {
    }

    /**
     * Returns the file of that name, as given or, when <code>searchInClassPath</code>
     * is true, in one of the class path directories.
     *
     * @return the file, or null when it is not found
     */
    public static synchronized File findFile(String fileName, boolean searchInClassPath) {
        // The name as given is tried first, so a file in the current directory hides one of the
        // same name in the class path.
        File file = new File(fileName);
        if (file.isFile()) {
            return file;
        }
        if (searchInClassPath) {
            StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
            while (st.hasMoreTokens()) {
                // Jars of the class path are not directories and are skipped here; findResource
                // covers them.
                File dir = new File(st.nextToken());
                if (dir.isDirectory()) {
                    file = new File(dir, fileName);
                    if (file.isFile()) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true if the file can be found as {@link #findFile(String,boolean)} does or,
     * when <code>searchInJars</code> is true, as a resource of the class path.
     */
    public static synchronized boolean locateFile(String fileName, boolean searchInClassPath, boolean searchInJars) {
        // Jars are searched only when no file is found, the same order loadFile uses.
        return findFile(fileName, searchInClassPath) != null
               || (searchInJars && findResource(fileName) != null);
    }

    /**
     * Opens the file found as {@link #locateFile(String,boolean,boolean)} finds it.
     *
     * @throws FileNotFoundException if it is found nowhere
     */
    public static InputStream loadFile(String fileName, boolean searchInClassPath, boolean searchInJars) throws IOException {
        return loadFile(fileName, searchInClassPath, searchInJars, null);
    }

    /**
     * Opens the file found as {@link #locateFile(String,boolean,boolean)} finds it and
     * tells <code>findFilePath</code> (if not null) where it was found.
     *
     * @throws FileNotFoundException if it is found nowhere
     */
    public static InputStream loadFile(String fileName, boolean searchInClassPath, boolean searchInJars, FindFilePath findFilePath) throws IOException {
        File file = findFile(fileName, searchInClassPath);
        if (file != null) {
            if (findFilePath != null) {
                // The path passed on is an absolute file path for a file, but a URL string for a
                // jar resource.
                findFilePath.setFoundPath(file.getAbsolutePath());
            }
            return new FileInputStream(file);
        }
        if (searchInJars) {
            URL url = findResource(fileName);
            if (url != null) {
                if (findFilePath != null) {
                    findFilePath.setFoundPath(url.toString());
                }
                return url.openStream();
            }
        }
        throw new FileNotFoundException(fileName);
    }

    /**
     * Copies a file, replacing the target.
     */
    public static void copyFile(File source, File target) throws FileNotFoundException, IOException {
        InputStream in = new FileInputStream(source);
        try {
            // The target is truncated before copying; the finally blocks close both streams even
            // when a read or write fails.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
    }

    /**
     * Returns true when running on Windows.
     */
    public static boolean isWindows() {
        // The empty default keeps toLowerCase from failing when os.name is not set.
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    private static URL findResource(String fileName) {
        // Resource names use '/' and have no leading slash, so "\conf\a.txt" becomes "conf/a.txt".
        String name = fileName.replace('\\', '/');
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        // The thread's context loader is asked first, then the loader of FileUtil, so a resource
        // seen by either is found.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL url = (loader == null ? null : loader.getResource(name));
        return (url != null ? url : FileUtil.class.getClassLoader().getResource(name));
    }
}
