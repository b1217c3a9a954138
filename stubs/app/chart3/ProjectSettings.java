package app.chart3;

/** The media format a codec must handle: its MIME type. */
public final class ProjectSettings {
    public final String mimeType;

    public ProjectSettings(String mimeType) {
        this.mimeType = mimeType;
    }
}
