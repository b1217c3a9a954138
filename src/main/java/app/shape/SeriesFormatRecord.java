/*
 * Assembles chart-format record bytes at fixed offsets, starting each with a two-byte code or id
 * followed by a length from byte 2. buildSeriesRecord and buildFormatRecord allocate data and then
 * call writeFormat, which fills bytes 4 to 11 of that array, so data must exist before writeFormat
 * runs.
 */
package app.shape;

import java.util.ArrayList;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class SeriesFormatRecord extends PrefixedRecord {

    public ArrayList items;
    /**
     * Layout: code at 0, total length at 2, character count at 4 and the encoded text from 6; the
     * total comes from RecordUtil.stringSize.
     */
    public static byte[] encodeStringRecord(int alert, String s) {
        int len = RecordUtil.stringSize(s, 2, 6);
        byte[] tmp = new byte[len];

        System.arraycopy(DocUtils.intToBytes(alert), 0, tmp, 0, 2);
        System.arraycopy(DocUtils.intToBytes(len), 0, tmp, 2, 2);
        System.arraycopy(DocUtils.intToBytes(s.length()), 0, tmp, 4, 2);

        byte[] tmp2 = CharsetCodec.unicode().encode(s);
        System.arraycopy(tmp2, 0, tmp, 6, tmp2.length);

        return tmp;
    }

    public final byte[] buildSeriesRecord(int id, MotionState2 def, Workbook2 wb) {
        // Fourteen bytes: header, the format at 4 to 11 and the mapped color index at 12.
        data = new byte[14];

        System.arraycopy(DocUtils.intToBytes(id), 0, data, 0, 2);
        data[2] = (byte) (data.length);

        writeFormat(def.state, wb);

        System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapColorIndexFromCode(def.sign)), 0, data, 12, 2);

        return data;
    }
    public SeriesFormatRecord() {
        typeCode = (short) 0x88D;
    }
    /**
     * Five bytes: code, length 5 at byte 2, byte 3 left zero and the flags at 4.
     */
    public static byte[] encodeFlagRecord(byte flags, int alert) {
        byte[] tmp = new byte[5];

        System.arraycopy(DocUtils.intToBytes(alert), 0, tmp, 0, 2);
        tmp[2] = (byte) (tmp.length);
        tmp[4] = flags;

        return tmp;
    }
    public static byte[] encodePairRecord(int d, int alert) {
        byte[] tmp = new byte[6];

        System.arraycopy(DocUtils.intToBytes(d), 0, tmp, 0, 2);
        tmp[2] = (byte) (tmp.length);
        System.arraycopy(DocUtils.intToBytes(alert), 0, tmp, 4, 2);

        return tmp;
    }

    public final void writeFormat(EffectColor fmt, Workbook2 wb) {
        if (fmt.isNone()) {
            // A format that is none writes only the flag byte and the value 64 at 5, leaving bytes
            // 7 to 11 zero.
            data[4] = (byte) 0x01;
            System.arraycopy(DocUtils.intToBytes(64), 0, data, 5, 2);
        }
        else {
            int type;

            // Types map 0 to 0, 3 to 1, 2 to 2, 4 to 3 and anything else, 1 included, to 4; the
            // result is shifted left one bit with bit 0 set, so type 3 gives 0x03.
            switch (fmt.getType()) {
                case 0:
                    type = 0;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 1;
                    break;
                case 4:
                    type = 3;
                    break;
                default:
                    type = 4;
                    break;
            }

            data[4] = (byte) ((type & 0xff) << 1 | 0x01);
            data[5] = (byte) (fmt.getValue());

            // Alpha fraction scaled to 32767 and truncated toward zero: 0.5 gives 16383.
            byte[] b =
                    DocUtils.shortToBytes((short) (int) (fmt.getAlphaFraction() * 32767.0));

            System.arraycopy(b, 0, data, 6, 2);

            // Bits 16 to 23, 8 to 15 and 0 to 7 of the color go to bytes 8, 9 and 10, so 0x336699
            // gives 0x33, 0x66 and 0x99.
            int rgba = fmt.getRgb(wb);
            data[8] = (byte) (((rgba & 0x00ff0000) >> 16) & 0xff);
            data[9] = (byte) (((rgba & 0x0000ff00) >> 8) & 0xff);
            data[10] = (byte) (rgba & 0x000000ff);
            
            data[11] = (byte) (0xff);
        }
    }

    public final byte[] buildFormatRecord(int id, EffectColor fmt, Workbook2 wb) {
        data = new byte[12];

        System.arraycopy(DocUtils.intToBytes(id), 0, data, 0, 2);
        data[2] = (byte) (data.length);

        writeFormat(fmt, wb);

        return data;
    }


}
