package app.io;

import java.io.File;

/**
 * Path helpers: the parts of a file path (directory, file name, base name, extension with its
 * dot) and joining paths. Both '/' and '\\' separate directories.
 */
public final class FileInfo {
    public static final String separator = File.separator;

    private FileInfo() {
    }

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /** The extension with its leading dot, e.g. ".csv"; "" when the name has none; null for null. */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot <= lastSeparator(path) || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot);
    }

    /** The file name after the last separator. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(lastSeparator(path) + 1);
    }

    /** The file name without its extension. */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** The directory part before the last separator, or "" when there is none. */
    public static String getDirectory(String path) {
        if (path == null) {
            return null;
        }
        int end = lastSeparator(path);
        return end < 0 ? "" : path.substring(0, end);
    }

    /** The absolute form of path, against the working directory when relative. */
    public static String fullPath(String path) {
        return new File(path).getAbsolutePath();
    }

    /** second under first; second itself when it is absolute or first is empty. */
    public static String combine(String first, String second) {
        if (first == null || first.isEmpty() || new File(second).isAbsolute()) {
            return second;
        }
        if (first.endsWith("/") || first.endsWith("\\")) {
            return first + second;
        }
        return first + separator + second;
    }

    /** The file name of a path (getFileName), as formula text prefixes workbook-level names with it. */
    public static String extract(String path) {
        return getFileName(path);
    }

    /** The short name of a file an OLE package links to: its file name without the directories (weaker reading). */
    public static String toShortName(String path) {
        return getFileName(path);
    }

    /** The type code of a file: its extension, lower case, without the dot ("" when it has none). */
    public static String codeOf(String path) {
        String extension = getExtension(path);
        return extension == null || extension.isEmpty() ? "" : extension.substring(1).toLowerCase(java.util.Locale.ROOT);
    }
}
