package app.util;

import java.io.File;

/* Stand-in for the app-update library's files of install sessions under one base directory. */
public final class SessionStorage {
    public final File baseDirectory;

    public SessionStorage(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public File getSessionDirectory(int sessionId, long version, String name) {
        return new File(new File(new File(baseDirectory, "sessions"), String.valueOf(version)), name + "_" + sessionId);
    }

    public File getOutputDirectory(int sessionId, long version, String name) {
        return new File(new File(new File(baseDirectory, "output"), String.valueOf(version)), name + "_" + sessionId);
    }

    /** Deletes the file, or the directory with everything in it. */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        boolean deleted = true;
        if (children != null) {
            for (File child : children) {
                deleted &= deleteRecursively(child);
            }
        }
        return file.delete() && deleted;
    }
}
