package app.pdf;

/**
 * A PDF object whose whole body is one value, such as a destination array ([page /XYZ x y 0]);
 * toPdfString gives that value. ContentWriter writes the entries the document registered when it
 * finishes the file, so outline items and links can refer to them by reference.
 */
public abstract class ActionEntry extends NamedObject {
    public ContextHolder holder;

    public ActionEntry(ContextHolder holder) {
        super(holder);
        this.holder = holder;
    }

    /** The object's value as PDF text. */
    public abstract String toPdfString();

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.writeText(toPdfString());
        writer.writeObjectEnd();
    }
}
