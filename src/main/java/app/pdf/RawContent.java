/*
 * A PDF object whose body is the text field, written unchanged between its "N 0 obj" header and
 * endobj.
 */
package app.pdf;

public final class RawContent extends PdfObject {
   public String text;

   public RawContent(ContextHolder document, String text) {
      super(document);
      this.text = text;
   }

   @Override
   public final void write(PdfWriter stream) {
      stream.writeObjectStart(this);
      stream.writeText(this.text);
      stream.writeObjectEnd();
   }
}
