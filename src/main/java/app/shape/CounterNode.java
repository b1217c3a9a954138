package app.shape;

public final class CounterNode extends PptPart {
  public int               index4;
  public CellArea          owner;

  @Override
  public final int getKind() {
    return 10;
  }

  /** The record's GUID (16 bytes; the revision reader fills it, BiffWriter writes it at offset 8). */
  public byte[] key;
  /** The sheet id the revision record names. */
  public int sheetId;
} // CounterNode
