/*
 * Supplies font bytes held as a Base64 string. read reports whether base64Data holds any non-blank
 * text, and open passes base64Data through fromBase64 and wraps the resulting bytes in a
 * ByteStream. Both fields start empty, so a new instance reports no data until base64Data is
 * assigned.
 */
package app.pdf;

import app.io.ByteSource;
import app.io.ByteStream;
import app.util.StringUtil;

public final class Base64FontSource extends ContentSource {
   public String base64Data;
   public String fontName;

   public Base64FontSource() {
      this.base64Data = "";
      this.fontName = "";
   }

   @Override
   public final ByteSource open() {
      byte[] decoded = androidx.activity.n_2.fromBase64(this.base64Data);
      return new ByteStream(decoded, true);
   }

   @Override
   public final boolean read() {
      return !StringUtil.isBlank(this.base64Data);
   }

   @Override
   public final String toString() {
      return com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder("Base64Font["), this.fontName, "]");
   }
}
