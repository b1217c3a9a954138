/*
 * Decodes a packed flag byte into the direction, mode and enabled fields of the builder in format.
 * The constructor only captures the workbook and its table styles, so format must be set before
 * decodeFlags is called.
 */
package app.shape;

public final class FlagsDecoder
{
  public RecordStream reader;
  public TableStyleBuilder format;
  public String label;
  public int count;
  public byte[] buffer;
  public Workbook2 workbook;
  public TileList styleTable;

  public FlagsDecoder(XlsbPartReader reader)
  {
    workbook = reader.workbook;
    styleTable = workbook.sheets.getTableStyles();
  }

  public final void decodeFlags(byte flags){
    int bits = flags & 0xFF;
    // Bits 0-1: a value of 1 gives direction 0 and 2 gives direction 1, while 0 or 3 leave
    // direction as it was.
    if ((bits & 0x03) == 1) {
      format.direction = 0;
    } else if ((bits & 0x03) == 2)
      format.direction = 1;
    if ((bits >> 2 & 0x03) == 1)
      format.mode = 1;
    else if ((bits >> 2 & 0x03) == 2)
      format.mode = 2;
    else
      format.mode = 0;
    if ((bits >> 4 & 0x01) != 0)
      format.enabled = true;
    else
      format.enabled = false;
  }
}
