/*
 * A record of fixed type 513 holding a row range, written as five short values that end in a zero.
 */
package app.shape;

public final class SizeRecord extends PrefixedRecord
{
   public int firstRow;
   public int lastRow;
   public SizeRecord(int firstRow, int lastRow)
   {
      typeCode = 513;
      optionBits = 6;
      this.firstRow = firstRow;
      this.lastRow = lastRow;
   }
   @Override
   public final void writeTo(Sink sink)
   {
      sink.writeShort(typeCode);
      sink.writeShort(optionBits);
      sink.writeUShort(firstRow);
      sink.writeUShort(lastRow);
      sink.writeUShort(0);
   }
}
