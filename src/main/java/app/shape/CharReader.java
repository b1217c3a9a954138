/*
 * Contract for a character source that fills a char buffer from an offset and reports a remaining
 * count.
 */
package app.shape;

public interface CharReader {
   int read(char[] buffer, int offset);

   int remaining();
}
