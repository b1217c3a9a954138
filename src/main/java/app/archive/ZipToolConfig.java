/*
 * Reads one system property once, when the class loads. An exact match for "APACHE" sets
 * useApacheZip, an exact match for "TEMPFILE" sets useTempFile, and any other value or none leaves
 * both false, so this block never sets both.
 */
package app.archive;

import app.io.SystemConfig;

public final class ZipToolConfig {
    public static boolean useApacheZip;
    public static boolean useTempFile;

    static {
        String property = SystemConfig.getProperty("Aspose.Cells.ZipTool");
        if (property != null) {
            if ("APACHE".equals(property)) {
                useApacheZip = true;
                useTempFile = false;
            } else if ("TEMPFILE".equals(property)) {
                useApacheZip = false;
                useTempFile = true;
            } else {
                useApacheZip = false;
                useTempFile = false;
            }
        } else {
            useApacheZip = false;
            useTempFile = false;
        }
    }
}
