package app.shape;

/**
 * The manifest side of ODF format detection (ManifestReader.parseManifest; OdfPackageReader takes
 * hint.alpha as the format id when it is 55, 59 or 60).
 */
public final class ManifestUtil {

    private ManifestUtil() {
    }

    /**
     * Sets hint.alpha from a file-entry's media type and reports whether it names a spreadsheet
     * document: 14 for an OpenDocument spreadsheet, 55 for its template (OTS), 60 for a StarOffice
     * Calc file. Other media types (the parts inside the package) leave the hint and return false.
     */
    public static boolean checkMediaType(Paint2 hint, String mediaType) {
        if (mediaType == null) {
            return false;
        }
        String type = mediaType.trim();
        if (type.equals("application/vnd.oasis.opendocument.spreadsheet")) {
            hint.alpha = 14;
            return true;
        }
        if (type.equals("application/vnd.oasis.opendocument.spreadsheet-template")) {
            hint.alpha = 55;
            return true;
        }
        if (type.startsWith("application/vnd.sun.xml.calc")) {
            hint.alpha = 60;
            return true;
        }
        return false;
    }
}
