package app.pdf;

/**
 * A PDF object registered under a key in the document's registry (the map of
 * PdfOutputDocument.idGenerator), so that links written before it can point at it: ContentWriter gives
 * each linked FieldEntry the object registered under its key when it finishes the file.
 */
public abstract class NamedObject extends PdfObject {
    public NamedObject(ContextHolder holder) {
        super(holder);
    }
}
