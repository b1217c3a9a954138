package app.pdf;

import app.chart.geom.Rect2;

/**
 * A link annotation of a page (a FontNameRef's area): a link into the document ("#" names, linked:
 * its target is the object registered under the name, looked up when the file is finished; a
 * link without a target is written without a destination) or a URI action for any other name.
 * The page lists it in /Annots; ContentWriter writes it at the end of the file. The area is given
 * in the page's downward drawing space (PageState) and written in the page's own upward space.
 */
public final class FieldEntry extends PdfObject {
    public final Rect2 area;
    public final boolean linked;
    public final String key;
    public NamedObject target;
    public final float pageHeight;

    public FieldEntry(ContextHolder holder, FontNameRef ref, float pageHeight) {
        super(holder);
        this.pageHeight = pageHeight;
        this.area = ref.source;
        this.linked = ref.hidden;
        this.key = ref.name;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Annot");
        writer.writeEntry("/Subtype", "/Link");
        StringBuilder rect = new StringBuilder(48);
        rect.append('[');
        StreamWriter.appendNumber(this.area.x, rect);
        rect.append(' ');
        StreamWriter.appendNumber(this.pageHeight - this.area.y - this.area.height, rect);
        rect.append(' ');
        StreamWriter.appendNumber(this.area.x + this.area.width, rect);
        rect.append(' ');
        StreamWriter.appendNumber(this.pageHeight - this.area.y, rect);
        rect.append(']');
        writer.writeEntry("/Rect", rect.toString());
        writer.writeEntry("/Border", "[0 0 0]");
        if (this.linked) {
            if (this.target != null) {
                writer.writeEntry("/Dest", this.target.reference());
            }
        } else if (this.document.getSecurity().securityHandler != null) {
            byte[] bytes = this.document.encrypt(this.objectNumber, this.key.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            writer.writeEntry("/A", "<< /S /URI /URI <" + PdfOutputDocument.toHex(bytes) + "> >>");
        } else {
            StringBuilder uri = new StringBuilder(this.key.length() + 24);
            uri.append("<< /S /URI /URI (");
            for (int i = 0; i < this.key.length(); i++) {
                char c = this.key.charAt(i);
                if (c == '(' || c == ')' || c == '\\') {
                    uri.append('\\');
                }
                uri.append(c);
            }
            uri.append(") >>");
            writer.writeEntry("/A", uri.toString());
        }
        writer.endDictionary();
        writer.writeObjectEnd();
    }
}
