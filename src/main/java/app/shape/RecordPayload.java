/*
 * Serializes several kinds of source object into binary records, one constructor per kind. Each
 * constructor sets recordId and fills a byte array with fields at fixed offsets. Integers go
 * through DocUtils.intToBytes and shortToBytes and are cut to the slot width by the arraycopy
 * length. Strings are placed with OfficeMathUtil.writeLengthPrefixed, after RecordUtil.stringSize
 * has sized the array. Bytes that no branch writes stay zero, and fillFormatData rebuilds the data
 * of an existing instance.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import java.util.HashMap;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class RecordPayload extends BinaryRecord {

    public RecordPayload(int mode) {
        // Mode 4 sets recordId 0 and leaves data unset. Any other mode builds a 48-byte record 128
        // with four length-prefixed strings from offset 16, each written at the offset the
        // previous call returned.
        switch (mode) {
            case 4:
                this.recordId = 0;
                break;
            default:
                this.recordId = 128;
                data = new byte[48];
                int offset =
                        OfficeMathUtil.writeLengthPrefixed("xl", data, 16);
                offset = OfficeMathUtil.writeLengthPrefixed("4", data, offset);
                offset = OfficeMathUtil.writeLengthPrefixed("4", data, offset);
                offset = OfficeMathUtil.writeLengthPrefixed("4505", data, offset);
                return;
        }
    }

    public RecordPayload(SpanInfo mode) {
        this.recordId = 457;
        // Bit 16 of the caller's flags is cleared and set again only when text is present. This
        // changes the source object itself, and the written flags then say whether a string
        // follows at offset 12.
        mode.flags &= ~16;
        int len = 12;
        if (mode.text != null) {
            mode.flags |= 16;
            len = RecordUtil.stringSize(mode.text, 2, 4 + 12);
        }
        this.data = new byte[len];
        System.arraycopy(DocUtils.intToBytes(mode.flags), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(mode.kind), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(mode.fontId), 0, this.data, 8, 4);
        if (mode.text != null) {
            OfficeMathUtil.writeLengthPrefixed(mode.text, data, 12);
        }
    }

    public RecordPayload(BitFlags3 mode) {
        recordId = 251;
        data = new byte[11];
        byte[] level = DocUtils.intToBytes(mode.getLevel());
        System.arraycopy(level, 0, data, 0, 2);
        // When the low 16 bits of the level equal 65534, bytes 2 and 3 are set to 0xFF; otherwise
        // they stay zero.
        if ((mode.getLevel() & 0xFFFF) == 65534) {
            data[2] = (byte) 255;
            data[3] = (byte) 255;
        }
        // With no entries list, the count at offset 4 stays zero.
        if (mode.entries != null) {
            byte[] cnt = DocUtils.intToBytes(mode.entries.size());
            System.arraycopy(cnt, 0, data, 4, 4);
        }
        short flags = 0;
        // The value 1 is inverted: it is set when the item is not collapsed. For example,
        // collapsed false, locked true and bold true give 1 | 2 | 16 = 19.
        flags = (short) (mode.collapsed ? 0 : 1);
        flags |= (short) (mode.locked ? 2 : 0);
        flags |= (short) (mode.readOnly ? 4 : 0);
        flags |= (short) (mode.strokeFlag ? 8 : 0);
        flags |= (short) (mode.bold ? 16 : 0);
        flags |= (short) (mode.italic ? 32 : 0);
        flags |= (short) (mode.underline ? 64 : 0);
        flags |= (short) (mode.strike ? 128 : 0);
        flags |= (short) (mode.fixed ? 256 : 0);
        flags |= (short) (mode.wrapped ? 512 : 0);
        flags |= (short) (mode.rotated ? 1024 : 0);
        flags |= (short) (mode.mirrored ? 2048 : 0);
        flags |= (short) (mode.hiddenRow ? 4096 : 0);
        System.arraycopy(DocUtils.shortToBytes(flags), 0, data, 8, 2);
        data[10] = (byte) (mode.isStrokeFlag() ? 1 : 0);
    }

    /**
     * A pivot data item (XLSB 293, as SheetReader2 reads it back). The fixed part is 25 bytes.
     * Byte 24 is set to 1 only when a length-prefixed name follows at offset 25.
     */
    public RecordPayload(ConnectionRequest mode) {
        this.recordId = 293;
        DataFieldInfo format = mode.dataInfo;
        int len = 25;
        if (format.name != null) {
            len = RecordUtil.stringSize(format.name, 2, 4 + 25);
        }
        this.data = new byte[len];
        System.arraycopy(DocUtils.intToBytes(mode.cellStyle.id), 0, this.data, 0, 4);
        int labelType = 0;
        // Functions 1 to 10 keep their number; any other value, such as 0 or 11, writes 0.
        switch (format.function) {
            case 1:
                labelType = 1;
                break;
            case 2:
                labelType = 2;
                break;
            case 3:
                labelType = 3;
                break;
            case 4:
                labelType = 4;
                break;
            case 5:
                labelType = 5;
                break;
            case 6:
                labelType = 6;
                break;
            case 7:
                labelType = 7;
                break;
            case 8:
                labelType = 8;
                break;
            case 9:
                labelType = 9;
                break;
            case 10:
                labelType = 10;
                break;
        }
        System.arraycopy(DocUtils.intToBytes(labelType), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(format.showAs), 0, this.data, 8, 4);
        System.arraycopy(DocUtils.intToBytes(format.baseField), 0, this.data, 12, 4);
        // Offset 16 holds a fixed code for the previous (0) and next (1) item, else the base item.
        if (mode.getMode() == 0) {
            System.arraycopy(DocUtils.intToBytes(1048828), 0, this.data, 16, 4);
        } else if (mode.getMode() == 1) {
            System.arraycopy(DocUtils.intToBytes(1048829), 0, this.data, 16, 4);
        } else {
            System.arraycopy(DocUtils.intToBytes(format.baseItem), 0, this.data, 16, 4);
        }
        // Bytes 22 and 23 are never written and stay zero.
        System.arraycopy(DocUtils.shortToBytes(format.formatId), 0, this.data, 20, 2);
        if (format.name != null) {
            data[24] = (byte) 1;
            OfficeMathUtil.writeLengthPrefixed(format.name, data, 25);
        }
    }

    public RecordPayload(ValueSlot mode) {
        // Only when the slot is neither enabled nor visible does it become the 8-byte record 25;
        // otherwise it is the 14-byte record 32.
        this.recordId = !mode.enabled && !mode.visible ? 25 : 32;
        this.data = new byte[!mode.enabled && !mode.visible ? (short) 8 : (short) 14];
        // mode.value must be a DateValue; the first two fields written take two bytes each and the
        // rest one byte each.
        DateValue dt = (DateValue) mode.value;
        System.arraycopy(DocUtils.intToBytes(dt.valueAt(0)), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.intToBytes(dt.valueAt(2)), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(dt.valueAt(3)), 0, this.data, 4, 1);
        System.arraycopy(DocUtils.intToBytes(dt.getHour()), 0, this.data, 5, 1);
        System.arraycopy(DocUtils.intToBytes(dt.getMinute()), 0, this.data, 6, 1);
        System.arraycopy(DocUtils.intToBytes(dt.getSecond()), 0, this.data, 7, 1);

        // Byte 8 is written only in the 14-byte case, because reaching either branch means enabled
        // or visible is true; bytes 9 to 13 stay zero.
        if (mode.enabled) {
            this.data[8] = (byte) (this.data[8] | 2);
        }
        if (mode.visible) {
            this.data[8] = (byte) (this.data[8] | 1);
        }
    }

    /**
     * Rebuilds data as 25 bytes and leaves recordId as it was. The style key is attrs.styleIndex
     * when the row has its own style, and 15 otherwise.
     */
    public void fillFormatData(ItemSequence source, int firstValue, int secondValue, HashMap colorMap) {
        this.data = new byte[25];
        Attributes attrs = source.fillBuffer(new Attributes(), 15);
        System.arraycopy(DocUtils.intToBytes(attrs.row), 0, this.data, 0, 4);
        Object colorRef = attrs.hasStyle() ? Integer.valueOf(attrs.styleIndex) : Integer.valueOf(15);
        // colorMap must map the chosen key to an Integer; a missing key unboxes null and throws
        // NullPointerException.
        System.arraycopy(DocUtils.intToBytes((Integer) colorMap.get(colorRef)), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.shortToBytes(attrs.height), 0, this.data, 8, 2);
        // The low four bits come from attrs.bits, so value 8 can come from bits or from isCollapsed.
        // Value 32 is set for a custom height.
        byte myFlags = (byte) (attrs.bits & 255 & 15);
        myFlags |= (byte) (attrs.isCollapsed() ? 8 : 0);
        myFlags |= (byte) (attrs.isHidden() ? 16 : 0);
        myFlags |= (byte) (attrs.isFlagged() ? 32 : 0);
        if (attrs.hasStyle()) {
            // Example: bits 0x1A keep 0x0A, a hidden row adds 16 to give 26, and an own style adds
            // 64 to give 90.
            myFlags |= 64;
        }
        this.data[11] = myFlags;
        // Byte 12 is left zero; offset 13 always holds 1, followed by the two caller values.
        System.arraycopy(DocUtils.intToBytes(1), 0, this.data, 13, 4);
        System.arraycopy(DocUtils.intToBytes(firstValue), 0, this.data, 17, 4);
        System.arraycopy(DocUtils.intToBytes(secondValue), 0, this.data, 21, 4);
    }

    public RecordPayload(ProtectionSettings mode, boolean skipKey) {
        this.recordId = 534;
        this.data = new byte[6];
        // With skipKey set, bytes 0 to 3 stay zero and only the flag byte is filled.
        if (!skipKey) {
            System.arraycopy(DocUtils.intToBytes(mode.getKeyLength()), 0, this.data, 0, 2);
            // Bytes 2 and 3 copy the first two bytes of legacyKey.data, and only when key,
            // legacyKey and its data are all non-null.
            if ((mode.key != null) && (mode.legacyKey != null) && (mode.legacyKey.data != null)) {
                System.arraycopy((byte[]) mode.legacyKey.data, 0, this.data, 2, 2);
            }
        }
        // Byte 4 gathers encrypted as 1, writeProtected as 2 and hidden as 4; byte 5 stays zero.
        if (mode.encrypted) {
            data[4] = (byte) (data[4] | 1);
        }
        if (mode.writeProtected) {
            data[4] = (byte) (data[4] | 2);
        }
        if (mode.hidden) {
            data[4] = (byte) (data[4] | 4);
        }
    }
}
