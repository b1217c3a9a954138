package pdf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The font resources of a PDF a ContentWriter writes: the font references in use and the font entries by resource
 * name, and the encoding new entries take (WinAnsiEncoding, the standard fonts' text encoding).
 */
public final class ResourceTable {
    /** The fonts: references in use and entries by name. */
    public static final class FontTable {
        public final ArrayList<FontReference> entries = new ArrayList<>();
        public final HashMap<String, FontEntry> byName = new HashMap<>();
    }

    public final FontTable fonts = new FontTable();
    public String defaultEncoding = "WinAnsiEncoding";
}
