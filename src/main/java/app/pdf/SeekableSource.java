/*
 * Declares positioned byte reading: seek to an offset, report the position and read.
 */
package app.pdf;

public interface SeekableSource {
   void seek(long offset);

   long position();

   int read();
}
