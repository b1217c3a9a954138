package app.shape;

/**
 * An embedded object of an ODS drawing (draw:object or draw:object-ole): where it lives in the
 * package (href), or its inline content and root element name, and its class id.
 */
public final class ObjectData {
    public String href;
    public String content;
    public String rootElement;
    public String classId;

    /** True when href names a part of the package being read rather than an outside file. */
    public final boolean isInArchive(SheetContext2 context) {
        if (this.href == null || this.href.length() == 0 || context.archive == null) {
            return false;
        }
        return !this.href.startsWith("../") && this.href.indexOf("://") < 0 && !this.href.startsWith("file:");
    }
}
