package app.emf;

import app.io.TrackingOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes the text syntax of a PDF file: text as Latin-1 bytes, line ends as CR LF, names,
 * dictionaries and their entries. output counts what was written, so objects can record their
 * offsets.
 */
public class StreamWriter {
   public final OutputStream output;

   public StreamWriter(OutputStream target) {
      this.output = new TrackingOutputStream(target);
   }

   public final void writeBytes(byte[] bytes, int offset, int count) {
      try {
         this.output.write(bytes, offset, count);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public final void writeText(String text) {
      byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
      writeBytes(bytes, 0, bytes.length);
   }

   public final void writeByte(byte value) {
      writeBytes(new byte[] { value }, 0, 1);
   }

   public final void writeNewline() {
      writeText("\r\n");
   }

   /** A name such as /Resources, followed by a space. */
   public final void writeName(String name) {
      writeText(name);
      writeText(" ");
   }

   public final void beginDictionary() {
      writeText("<<");
      writeNewline();
   }

   public final void endDictionary() {
      writeText(">>");
   }

   /** A dictionary entry on its own line: key, space, value. */
   public final void writeEntry(String key, String value) {
      writeText(key);
      writeText(" ");
      writeText(value);
      writeNewline();
   }

   /** A dictionary entry with a whole-number value. */
   public final void writeEntry(int value, String key) {
      writeEntry(key, Integer.toString(value));
   }
}
