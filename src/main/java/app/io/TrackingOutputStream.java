package app.io;

import java.io.IOException;
import java.io.OutputStream;

/** Passes bytes on to another stream and counts them, so position() is the offset written so far. */
public final class TrackingOutputStream extends OutputStream {
   private final OutputStream target;
   private long position;

   public TrackingOutputStream(OutputStream target) {
      this.target = target;
   }

   public final long position() {
      return this.position;
   }

   @Override
   public void write(int b) throws IOException {
      this.target.write(b);
      this.position++;
   }

   @Override
   public void write(byte[] buffer, int offset, int count) throws IOException {
      this.target.write(buffer, offset, count);
      this.position += count;
   }

   @Override
   public void flush() throws IOException {
      this.target.flush();
   }

   /** Closes the stream beneath; a failure comes out unchecked. */
   @Override
   public void close() {
      try {
         this.target.close();
      } catch (IOException e) {
         throw new java.io.UncheckedIOException(e);
      }
   }
}
