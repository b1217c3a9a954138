/*
 * Writes PDF objects to a stream and records each object's byte offset in an XrefTable for the
 * cross-reference section.
 */
package app.pdf;

import app.emf.StreamWriter;
import app.io.TrackingOutputStream;
import java.io.OutputStream;

public final class PdfWriter extends StreamWriter {
   public XrefTable xref;

   public PdfWriter(OutputStream sink) {
      super(sink);
      this.xref = new XrefTable();
      // Entry 0 is reserved at offset 0 before any real object is recorded.
      this.xref.add(0, 0);
   }

   public final void writeObjectStart(PdfObject obj) {
      // The offset is taken before the header text is written, so it points at the first byte of
      // "N 0 obj". The output must be a TrackingOutputStream.
      this.xref.add(obj.objectNumber, (int)((TrackingOutputStream)super.output).position());
      String num = Integer.toString(obj.objectNumber);
      this.writeText(num);
      this.writeText(" 0 obj");
      this.writeNewline();
   }

   public final void writeObjectEnd() {
      this.writeText("\r\nendobj\r\n");
   }

   /** A dictionary entry with a whole-number value, key first. */
   public final void put(String key, long value) {
      this.writeEntry(key, Long.toString(value));
   }
}
