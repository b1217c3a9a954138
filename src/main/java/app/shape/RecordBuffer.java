package app.shape;

public final class RecordBuffer
{
  public byte flags;
  public String name;
  public int length;
  public int count;
  public byte[] data;
  public Selectable shape;

  public final boolean isIncomplete(Workbook3 in)
  {
    // Needs at least 3 bytes, or 5 when the book uses the extended format.
    if (data == null)
      return true;
    if ((data.length < 3) || ((in != null) && (in.book.isExtendedFormat()) && (data.length < 5))) {
      return true;
    }
    return false;
  }

  public RecordBuffer(boolean compact)
  {
    if (compact)
      flags = 1;
  }

  public final void setOutline(byte level, boolean o)
  {
    // The two layouts differ in length, 4 or 6 bytes, and place the level last.
    if (o)
      data = new byte[] { 2, 0, 28, level };
    else
      data = new byte[] { 2, 0, 0, 0, 28, level };
    shape = ErrorValue.fromCode(level);
    // Clears bit 2 and keeps bits 0 and 1.
    flags = ((byte)(flags & 0xFFFFFFFB));
  }

  public final void setBit1(boolean on)
  {
    if (on)
      flags = ((byte)(flags | 0x2));
    else {
      flags = ((byte)(flags & 0xFFFFFFFD));
    }
  }

  public final boolean isShortFor(FormulaToken2 formula)
  {
    if (data == null)
      return true;
    if ((data.length < 3) || ((!formula.isVolatile()) && (data.length <= 5))) {
      return true;
    }
    return false;
  }

  public final boolean hasMarker(boolean short8)
  {
    if (data == null)
      return false;
    // The marker sits at offset 2 or 4, and at least offset + 5 bytes are required.
    int offset = short8 ? 2 : 4;
    if ((data.length > offset + 4) && ((this.data[offset] & 0xFF) == 0x19) && (data[(offset + 1)] == 1)) {
      return true;
    }
    return false;
  }

  /**
   * Whether the name's formula starts with the volatile attribute token: the formula behind a
   * 2-byte length prefix when wideChars is set, else a 4-byte one (see hasMarker).
   */
  public final boolean isVolatile(boolean wideChars)
  {
    return hasMarker(wideChars);
  }

  /** isIncomplete under FrameRewriter's name: the name has no formula body to carry over into in. */
  public final boolean isResolvedIn(Workbook3 in)
  {
    return isIncomplete(in);
  }
}
