package pdf;

import java.util.ArrayList;
import java.util.HashMap;

/** The fonts a PDF file uses: the references in the order written, and the fonts by name. */
public final class FontTable {
    public final ArrayList entries = new ArrayList();
    public final HashMap byName = new HashMap();
}
