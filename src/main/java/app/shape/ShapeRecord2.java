/*
 * Binary record 46 whose setShapeAt writes, at a given offset of its data, a colour index byte
 * followed by an encoded colour resolved through the host workbook.
 */
package app.shape;

public final class ShapeRecord2 extends BinaryRecord
{
    public Workbook2 host;

    public ShapeRecord2(Workbook2 shapeFactory)
    {
        this.recordId = 46;
        this.host = shapeFactory;
    }

    public final void setShapeAt(final int i, final SideSnapshot entry)
    {
        // The entry's value is parsed as an int and mapped to a colour index byte at i. The colour
        // is encoded from i + 2 with 64, so data must already be long enough.
        data[i] = (byte) CellStyleMapper.mapColorIndexFromCode(NumberParser.parseInt((String) entry.value));
        BinaryRecord.encodeValue(data, i + 2, (EffectColor) entry.color, 64, host);
    }
}
