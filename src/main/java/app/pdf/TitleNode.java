/*
 * A PDF object node with a fixed title, an optional parent entry and a mutable expanded flag.
 * write opens the object and a dictionary, then writes the title under /Title.
 */
package app.pdf;

public final class TitleNode extends PdfObject {

    public boolean expanded;
    public final String title;
    public final ActionEntry parent;


    public TitleNode(ContextHolder context, String title, ActionEntry parent, boolean expanded) {
        super(context);
        this.title = title;
        this.parent = parent;
        this.expanded = expanded;
    }

    @Override
    public final void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Title", this.title);
        throw null;
    }
}
