/*
 * Reads a workbook record stream. On a seekable source it peeks at the first record, which must
 * have type 2057, then rewinds, and passes streams whose payload word at offset 2 is 5 to the base
 * parser. All other streams, including every non-seekable one, where type stays 0, are read here
 * and then finished. Two overrides copy one-byte records into print flags.
 */
package app.shape;

import app.util.DocUtils;
import java.io.IOException;
import app.io.ByteSource;

public final class WorkbookReader3 extends BiffRecordReader
{
  @Override
  public final void parseRecords(ByteSource source)
    throws IOException
  {
    BiffStream in = new BiffStream(source);
    int type = 0;
    if (source.canSeek())
    {
      byte[] header = new byte[2];
      if ((in.readShort(header) & 0xFFFF) != 2057)
        throw new SheetStateException(6, "Bad Workbook file format.");
      in.readFully(recordData = new byte[recordLength = in.readShort(header)]);
      // Steps back over the payload and its 4-byte header, so that either parser starts at the
      // first record.
      in.skip(-((recordLength & 0xFFFF) + 4));
      type = DocUtils.readShortLE(2, recordData);
    }
    if (type == 5)
      super.parseRecords(source);
    else
    {
      readRecords(in);
      finish();
    }
  }

  @Override
  public final void readGridFlag(BiffStream in)
  {
    readRecordPayload(1, in);
    sheet.getPageSetup().printGridlines = (recordData[0] != 0);
  }

  @Override
  public final void readDisplayFlag(BiffStream in)
  {
    readRecordPayload(1, in);
    sheet.getPageSetup().printHeadings = (recordData[0] != 0);
  }

  public WorkbookReader3(Workbook2 workbook, TextStyle options)
  {
    super(workbook, options);
  }
}
