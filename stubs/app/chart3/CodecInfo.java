package app.chart3;

/* Stand-in for the media library's decoder description (not served under this name; written from its callers). */

/** A decoder by name and the MIME types it handles. */
public final class CodecInfo {
    public final String name;
    public final String[] mimeTypes;

    public CodecInfo(String name, String[] mimeTypes) {
        this.name = name;
        this.mimeTypes = mimeTypes;
    }

    public boolean matches(ProjectSettings settings) throws CodecException {
        if (mimeTypes == null) {
            throw new CodecException("no capabilities for " + name);
        }
        for (String type : mimeTypes) {
            if (type.equalsIgnoreCase(settings.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
