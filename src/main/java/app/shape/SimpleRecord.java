/*
 * Builds the byte bodies of typed records: every constructor sets type and typeCode, and some also
 * allocate data with optionBits as its length in bytes. The other methods replace or patch data
 * afterwards. writeCoordinates writes offsets 4 to 19 of the existing body without allocating, so
 * it needs at least the 20 bytes that the boolean and type-7 constructors create. writeSeries
 * streams a series block straight to a Sink rather than filling data.
 */
package app.shape;

import app.util.DocUtils;
import app.office.util.OfficeMathUtil;

public final class SimpleRecord extends PrefixedRecord {

    /** Defined Name */
    static final int TYPE_DEFINED_NAME = 2;

    /**
     * 1 for the byte-array constructor, 2 for a defined name, 4 for the boolean one, otherwise the
     * value passed in; initDefault chooses its layout from it.
     */
    public final int type;

    /**
     * Sets typeCode per type, plus optionBits for types 6 and 7. Only type 7 allocates a body here
     * (20 zero bytes); other types get their data from a later set or write method.
     */
    public SimpleRecord(int type) {
        this.type = type;
        switch (type) {
            case 3:
                this.typeCode = (short) 4177;
                break;
            case 5:
                this.typeCode = (short) 2130;
                break;
            case 6:
                this.typeCode = (short) 426;
                this.optionBits = (short) 64;
                break;
            case 7:
                this.typeCode = (short) 2172;
                this.optionBits = (short) 20;
                this.data = new byte[optionBits];
                break;
            default:
                this.typeCode = (short) 47;
        }
    }

    /**
     * Wraps body after a 20-byte prefix whose last byte is -1: a 5-byte body gives optionBits 25
     * and occupies offsets 20 to 24.
     */
    public SimpleRecord(byte[] body) {
        this.type = 1;
        this.typeCode = (short) 6;
        this.optionBits = (short) (20 + body.length);
        this.data = new byte[optionBits];
        this.data[19] = -1;
        System.arraycopy(body, 0, this.data, 20, body.length);
    }

    /**
     * Writes the code the type-3 constructor assigns, then a length. The fields written after it
     * are a marker byte, a flag byte, a short and an int (plus any bytes), matching the declared 8
     * or 6 + length.
     */
    public static void writeSeries(byte markerStyle, CellValue2 cellValue2, Sink dataStream, int dataFormat) {
        dataStream.writeShortValue(4177);
        if (cellValue2 == null) {
            dataStream.writeShortValue(8);
            dataStream.writeByte(markerStyle);
            if (markerStyle != 2) {
                dataStream.writeByte((byte) 1);
            } else {
                dataStream.writeByte((byte) 0);
            }

            dataStream.writeShortValue(0);
            dataStream.writeInt(0);
        } else {
            switch (cellValue2.getKind()) {
                // Kind 1 declares 6 + the byte count. Its four middle bytes carry dataFormat in
                // their second half only for marker style 1. For example, 10 bytes of data declare
                // 16.
                case 1:
                    byte[] bytes = cellValue2.bytes;
                    dataStream.writeShort((short) (6 + bytes.length));
                    dataStream.writeByte(markerStyle);
                    dataStream.writeByte((byte) 2);
                    if (markerStyle == 1) {
                        dataStream.writeShortValue(0);
                        dataStream.writeShort((short) dataFormat);
                    } else {
                        dataStream.writeInt(0);
                    }

                    dataStream.writeAll(bytes);
                    break;
                case 2:
                    dataStream.writeShortValue(8);
                    dataStream.writeByte(markerStyle);
                    dataStream.writeByte((byte) 1);
                    dataStream.writeShortValue(0);
                    dataStream.writeInt(0);
                    break;
                default:
                    throw new FormulaException(6, "Invalid ASeries values/xvalues/bubble sizes.");
            }
        }
    }

    /**
     * ctor
     * @param msoDefineName the defined name
     */
    public SimpleRecord(DefinedName msoDefineName)
    {
        this.type=TYPE_DEFINED_NAME;
        this.typeCode=(short)24;
        // Sizes the body first, as a 14-byte fixed header plus each variable part, then allocates
        // once and fills; the sizing and the writes below must agree.
        this.optionBits = 14;


        // The first two bytes of record.data go into the header at offset 4, so only the remainder
        // adds to the size.
        if (msoDefineName.record.data != null)optionBits+=msoDefineName.record.data.length-2;
        // The name adds a flag byte plus one byte per character when isAsciiString holds, and two
        // per character otherwise; a built-in adds two bytes, with its code at offset 15. Each
        // optional text is sized the same way.
        optionBits+=msoDefineName.isBuiltIn()?2:OfficeMathUtil.isAsciiString(msoDefineName.record.name)?(1+msoDefineName.record.name.length()):(1+msoDefineName.record.name.length()*2);
        if (msoDefineName.menuText != null)optionBits+=OfficeMathUtil.isAsciiString(msoDefineName.menuText)?(1+msoDefineName.menuText.length()):(1+msoDefineName.menuText.length()*2);
        if(msoDefineName.descriptionText != null)optionBits+=OfficeMathUtil.isAsciiString(msoDefineName.descriptionText)?(1+msoDefineName.descriptionText.length()):(1+msoDefineName.descriptionText.length()*2);
        if(msoDefineName.helpText != null)optionBits+=OfficeMathUtil.isAsciiString(msoDefineName.helpText)?(1+msoDefineName.helpText.length()):(1+msoDefineName.helpText.length()*2);
        if(msoDefineName.statusText != null)optionBits+=OfficeMathUtil.isAsciiString(msoDefineName.statusText)?(1+msoDefineName.statusText.length()):(1+msoDefineName.statusText.length()*2);

        // Example: a non-built-in ASCII name of 5 characters with no data and no texts gives 14 +
        // 6 = 20 bytes, with the name at offsets 15 to 19.
        this.data = new byte[optionBits];
        // Header: offsets 0-1 take the first two bytes of intToBytes(flags), 2 the shortcut key, 3
        // the name length or 1, 4-5 the start of record.data, and 8-9 the count; 6-7 stay zero.
        byte[]buffer= DocUtils.intToBytes(msoDefineName.record.flags);
        System.arraycopy(buffer, 0, data, 0, 2);
        data[2] = msoDefineName.shortcutKey;
        data[3] = msoDefineName.isBuiltIn()?(byte)1:(byte)msoDefineName.record.name.length();

        if (msoDefineName.record.data != null)
        {
            System.arraycopy(msoDefineName.record.data, 0, data, 4,2);
        }

        buffer= DocUtils.intToBytes(msoDefineName.record.count);
        System.arraycopy(buffer, 0, data, 8, 2);
        data[10]=(byte)(msoDefineName.menuText==null?0:msoDefineName.menuText.length());
        data[11]=(byte)(msoDefineName.descriptionText==null?0:msoDefineName.descriptionText.length());
        data[12]=(byte)(msoDefineName.helpText==null?0:msoDefineName.helpText.length());
        data[13]=(byte)(msoDefineName.statusText==null?0:msoDefineName.statusText.length());


        // Offset 14 holds the name's width flag (0 when the compact bytes match the character
        // count), so the variable parts start at 15.
        int offset2=15;

        if (msoDefineName.isBuiltIn())
        {
            data[15]=msoDefineName.builtInCode;
            offset2++;
        }
        else
        {
            String name = msoDefineName.record.name;
            if(!"".equals(name))
            {
                byte[] fmlaBytes = OfficeMathUtil.toCompactBytes(name);
                this.data[14] =(byte)(fmlaBytes.length==name.length()?0:1);
                System.arraycopy(fmlaBytes, 0, data, offset2, fmlaBytes.length);
                offset2+=fmlaBytes.length;
            }
            else
            {
                this.data[14] =(byte)0;
            }
        }

        if (msoDefineName.record.data != null)
        {
            System.arraycopy(msoDefineName.record.data, 2, data, offset2, msoDefineName.record.data.length-2);
            offset2+=(msoDefineName.record.data.length-2);
        }

        // Each optional text: a flag byte (0 = compact, 1 = wide) followed by its bytes
        if (msoDefineName.menuText!=null)
        {
            byte[]stringBuffer= OfficeMathUtil.toCompactBytes(msoDefineName.menuText);

            data[offset2++]=(byte)(stringBuffer.length==msoDefineName.menuText.length()?0:1);
            System.arraycopy(stringBuffer, 0, data, offset2, stringBuffer.length);
            offset2+=stringBuffer.length;
        }

        if (msoDefineName.descriptionText!=null)
        {
            byte[]stringBuffer= OfficeMathUtil.toCompactBytes(msoDefineName.descriptionText);
            data[offset2++]=(byte)(stringBuffer.length==msoDefineName.descriptionText.length()?0:1);
            System.arraycopy(stringBuffer, 0, data, offset2, stringBuffer.length);
            offset2+=stringBuffer.length;
        }
        if (msoDefineName.helpText!=null)
        {
            byte[]stringBuffer= OfficeMathUtil.toCompactBytes(msoDefineName.helpText);
            data[offset2++]=(byte)(stringBuffer.length==msoDefineName.helpText.length()?0:1);
            System.arraycopy(stringBuffer, 0, data, offset2, stringBuffer.length);
            offset2+=stringBuffer.length;
        }
        if (msoDefineName.statusText!=null)
        {
            byte[]stringBuffer= OfficeMathUtil.toCompactBytes(msoDefineName.statusText);
            data[offset2++]=(byte)(stringBuffer.length==msoDefineName.statusText.length()?0:1);
            System.arraycopy(stringBuffer, 0, data, offset2, stringBuffer.length);
        }



    }

    /**
     * Fixed 20-byte body: byte 0 is 5 when flag is true and 2 otherwise, byte 2 is 2, and all
     * other bytes are zero.
     */
    public SimpleRecord(boolean flag) {
        this.type = 4;
        this.typeCode = (short) 4175;
        this.optionBits = (short) 20;
        this.data = new byte[20];
        if (flag) {
            this.data[0] = 5;
        } else {
            this.data[0] = 2;
        }

        this.data[2] = 2;
    }

    /**
     * Replaces the body with 12 bytes: a fixed two-byte start, then the first two bytes of
     * intToBytes for x, y, width and height at offsets 4, 6, 8 and 10. typeCode is left unchanged.
     */
    public void writeBounds(int x, int y, int width, int height) {
        optionBits = (short) 12;
        this.data = new byte[optionBits];
        this.data[0] = 82;
        this.data[1] = 8;
        System.arraycopy(DocUtils.intToBytes(x), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.intToBytes(y), 0, this.data, 6, 2);
        System.arraycopy(DocUtils.intToBytes(width), 0, this.data, 8, 2);
        System.arraycopy(DocUtils.intToBytes(height), 0, this.data, 10, 2);
    }

    /**
     * Fills four-byte extents at offsets 4 and 8 and origin values at 12 and 16. Anchor type 3
     * writes right - left and bottom - top, anchor type 4 in a group writes scaled, rotated
     * extents, and other cases write width and height.
     */
    public void writeCoordinates(ParagraphHandler paragraphHandler2) {
        if (paragraphHandler2.anchorType == 3 && (paragraphHandler2.hasBounds() || paragraphHandler2.hasAnchor())) {
            int dx = paragraphHandler2.right - paragraphHandler2.left;
            int dy = paragraphHandler2.bottom - paragraphHandler2.top;
            System.arraycopy(DocUtils.intToBytes(dx), 0, this.data, 4, 4);
            System.arraycopy(DocUtils.intToBytes(dy), 0, this.data, 8, 4);
        }else if (paragraphHandler2.anchorType == 4 && (paragraphHandler2.hasBounds() || paragraphHandler2.hasAnchor())) {
            ShapeGroup shapeGroup1=paragraphHandler2.parent;
            if(shapeGroup1!=null)
            {
                int m=paragraphHandler2.right - paragraphHandler2.left;
                int n=paragraphHandler2.bottom - paragraphHandler2.top;

                // The extent and the frame are both scaled by resolution / 4000, so per axis the
                // result is extent × 1000 / frame value, rounded. For example, m 2000, resolution
                // 96 and chartFrame.x 8000 give 48 × 1000 / 192 = 250.
                float x=1.0f*m*shapeGroup1.chart.dataProvider.getResolution(true)/4000.0F;
                float y=1.0f*n*shapeGroup1.chart.dataProvider.getResolution(false)/4000.0F;
                float w=1.0f*shapeGroup1.chart.chartFrame.x*shapeGroup1.chart.dataProvider.getResolution(true)/4000.0F;
                float h=1.0f*shapeGroup1.chart.chartFrame.w*shapeGroup1.chart.dataProvider.getResolution(false)/4000.0F;

                // Extent relative to the frame, in thousandths
                int w2=(int)( x*1000/w+0.5);
                int h2=(int)( y*1000/h+0.5);


                int w3;
                int h3;


                // Swap and negate the extents according to the group's rotation
                int rotation=shapeGroup1.rotation;
                switch (rotation){
                    case 0:
                        w3=-h2;
                        h3=w2;
                        break;
                    case 1:
                        w3=-h2;
                        h3=-w2;
                        break;
                    case 2:
                        w3=w2;
                        h3=h2;
                        break;
                    case 3:
                        w3=w2;
                        h3=-h2;
                        break;
                    default:
                        w3 = 0;
                        h3 = 0;
                        break;
                }

                // The value computed as h3 goes to offset 4 and w3 to offset 8; an unknown
                // rotation writes zeros.
                System.arraycopy(DocUtils.intToBytes(h3), 0, this.data, 4, 4);
                System.arraycopy(DocUtils.intToBytes(w3), 0, this.data, 8, 4);


            }
            else
            {
                System.arraycopy(DocUtils.intToBytes(paragraphHandler2.width), 0, this.data, 4, 4);
                System.arraycopy(DocUtils.intToBytes(paragraphHandler2.height), 0, this.data, 8, 4);
            }

        }else {
            System.arraycopy(DocUtils.intToBytes(paragraphHandler2.width), 0, this.data, 4, 4);
            System.arraycopy(DocUtils.intToBytes(paragraphHandler2.height), 0, this.data, 8, 4);
        }

        // originX 0 writes fixed values at offsets 12 and 16. Otherwise a zero originY asks the
        // document to update its layout once, and both values are re-read before writing.
        int orientation = paragraphHandler2.originX;
        if (orientation == 0) {
            this.data[12] = 25;
            this.data[16] = 23;
        } else {
            int spID = paragraphHandler2.originY;
            if (orientation == 0 || spID == 0) {
                paragraphHandler2.document.updateLayout(false);
                orientation = paragraphHandler2.originX;
                spID = paragraphHandler2.originY;
            }

            System.arraycopy(DocUtils.intToBytes(orientation), 0, this.data, 12, 4);
            System.arraycopy(DocUtils.intToBytes(spID), 0, this.data, 16, 4);
        }
    }

    /**
     * Builds 54 bytes: 1 at offsets 0, 2 and 4, then the three 16-byte ids at 6, 22 and 38. Each
     * id array must hold at least 16 bytes or arraycopy throws.
     */
    public void writeIdentifiers(AxisCollection axisIds) {
        this.optionBits = (short) 54;
        this.data = new byte[54];
        this.data[0] = 1;
        this.data[2] = 1;
        this.data[4] = 1;
        System.arraycopy(axisIds.firstId, 0, this.data, 6, 16);
        System.arraycopy(axisIds.secondId, 0, this.data, 22, 16);
        System.arraycopy(axisIds.thirdId, 0, this.data, 38, 16);
    }

    /**
     * Stores the same body lengths writeSeries streams: null gives 8 bytes with flag 1 at offset
     * 1. Otherwise it sets flag 2 and puts the payload from offset 6, so a 10-byte payload gives
     * 16.
     */
    public void setPayload(byte[] payload) {
        if (payload == null) {
            this.optionBits = (short) 8;
            this.data = new byte[this.optionBits];
            this.data[1] = 1;
        } else {
            this.optionBits = (short) (6 + payload.length);
            this.data = new byte[this.optionBits];
            this.data[1] = 2;
            System.arraycopy(payload, 0, this.data, 6, payload.length);
        }

    }

    /**
     * Type 3 gets the 8-byte body setPayload(null) builds. Any other type gets the 12-byte frame
     * of writeBounds, with bytes 4 and 6 set to 2 and bytes 8 and 9 set to -1.
     */
    public void initDefault() {
        switch (type) {
            case 3:
                this.optionBits = (short) 8;
                this.data = new byte[this.optionBits];
                this.data[1] = 1;
                break;
            default:
                this.optionBits = (short) 12;
                this.data = new byte[this.optionBits];
                this.data[0] = 82;
                this.data[1] = 8;
                this.data[4] = 2;
                this.data[6] = 2;
                this.data[8] = -1;
                this.data[9] = -1;
        }

    }
}
