/*
 * Holds one range entry: its first code and a short value.
 */
package app.pdf;

public final class CodeRange {
  public final int firstCode;
  public final short value;

  public CodeRange(int firstCode, short value) {
    this.firstCode = firstCode;
    this.value = value;
  }
}
