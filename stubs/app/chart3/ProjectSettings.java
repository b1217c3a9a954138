package app.chart3;

/* Stand-in for the media library's format description (not served under this name; written from its callers). */

/** The media format a codec must handle: its MIME type. */
public final class ProjectSettings {
    public final String mimeType;

    public ProjectSettings(String mimeType) {
        this.mimeType = mimeType;
    }
}
