/*
 * Starts PDF output on the given stream. The constructor links a ContextHolder to this document
 * and creates the writer, trailer and content options on it. It then writes the file header,
 * copies the descriptive fields from PdfSettings into the trailer and builds two GUID-based
 * identifiers. toHex renders a byte array as upper-case text.
 */
package app.pdf;

import app.core.Guid;
import app.shape.ItemList;
import app.shape.StyleTable;
import app.util.ListUtil;
import java.io.OutputStream;
import pdf.PdfSettings;
import app.shape.DateValue;
import app.util.StringUtil;
import app.util.StringUtil2;

public final class PdfOutputDocument {
   public ContextHolder context;
   public PageState metadata;
   public PdfWriter writer;
   public ContentOptions contentOptions;
   public androidx.appcompat.widget.n_2 idGenerator;
   public Trailer trailer;
   public ItemList outlines;
   /** The tagged-PDF structure table (ContextHolder.getStyles): null, tagged PDF is not written. */
   public StyleTable colorSpace;
   public byte[] idBytes;
   public byte[] idBytesCopy;
   public Annotations pageTree;
   public PdfSettings pageOptions;
   public boolean finished = false;

   public PdfOutputDocument(OutputStream sink, PdfSettings options) {
      this.pageOptions = options;
      // The context is created first because the trailer, the content options and the
      // binary-header check below all use it.
      this.context = new ContextHolder(this);
      this.writer = new PdfWriter(sink);
      this.idGenerator = new androidx.appcompat.widget.n_2(2);
      this.trailer = new Trailer(this.context);
      this.contentOptions = new ContentOptions(this.context);
      this.writer.writeText("%PDF-1.4");
      this.writer.writeNewline();
      // A comment line of four bytes with the high bit set, followed by CR LF, marks the file as
      // holding binary data, as the PDF format recommends.
      if(this.context.getPage().hasBinaryHeader()) {
         this.writer.writeText("%");
         this.writer.writeByte((byte)-56);
         this.writer.writeByte((byte)-55);
         this.writer.writeByte((byte)-54);
         this.writer.writeByte((byte)-53);
         this.writer.writeByte((byte)13);
         this.writer.writeByte((byte)10);
      }

      this.trailer.title = options.title;
      this.trailer.subject = options.subject;
      this.trailer.keywords = options.keywords;
      this.trailer.creator = options.creator;
      this.trailer.producer = options.producer;
      this.trailer.creationDate = DateValue.now();
      this.trailer.version = options.version;
      // PDF/A (XMP metadata, output intent) and tagged-PDF (structure tree) parts: no writer in
      // the engine writes them. PdfSettings.pdfA/taggedStructure default off and nothing sets
      // them, so outlines and colorSpace stay null and these parts are skipped.

      this.idBytes = Guid.newGuid().toByteArray();
      // Bytes 6 to 10 of the first GUID are overwritten with fixed values. idBytesCopy below comes
      // from a second, independent GUID, not from idBytes.
      this.idBytes[6] = 99;
      this.idBytes[7] = 101;
      this.idBytes[8] = 108;
      this.idBytes[9] = 108;
      this.idBytes[10] = 115;
      this.idBytesCopy = Guid.newGuid().toByteArray();
   }

   public static String toHex(byte[] bytes) {
      StringBuilder sb = new StringBuilder(bytes.length);

      for(byte b : bytes) {
         // Each byte's toHex text is left-padded to width 2, so a one-character result still takes
         // two places before the final upper-casing.
         sb.append(StringUtil.padLeft(androidx.activity.n_2.toHex(b), 2));
      }

      return StringUtil2.build(sb).toUpperCase();
   }
}
