/*
 * Serializes a text entry as a record with id 201. The constructor sizes a byte array from 23
 * fixed bytes plus each present string, setting one flag bit per string. It then fills the fixed
 * fields and writes the strings after them. Strings are sized and written in the same order (name,
 * caption, hint, note, link), so the write offsets match the computed size.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class TextEntryRecord extends BinaryRecord {
    public TextEntryRecord(TextEntry entry) {
        this.recordId = 201;
        String name = entry.name;
        // Strings start at byte 23, after the fixed fields.
        int offset = 23;
        int size;
        byte flags;
        // each present string adds to the size and sets its flag bit
        if (name != null) {
            size = RecordUtil.stringSize(name, 2, 4 + 23);
            // Flag bits are name 1, caption 2, hint 4, note 8 and link 0x10; e.g. only name and
            // link give 0x11.
            flags = (byte) 1;
        } else {
            size = 23;
            flags = 0;
        }
        String caption = entry.caption;
        if (caption != null) {
            size = RecordUtil.stringSize(caption, 2, 4 + size);
            flags |= 2;
        }
        String hint = entry.hint;
        if (hint != null) {
            size = RecordUtil.stringSize(hint, 2, 4 + size);
            flags |= 4;
        }
        String note = entry.note;
        if (note != null) {
            size = RecordUtil.stringSize(note, 2, 4 + size);
            flags |= 8;
        }
        String link = entry.link;
        if (link != null) {
            size = RecordUtil.stringSize(link, 2, 4 + size);
            flags |= 0x10;
        }
        byte[] bytes = new byte[size];
        data = bytes;
        bytes[0] = entry.kind;
        bytes[1] = entry.level;
        // Enabled is stored as 1 and disabled as 2.
        bytes[2] = (byte) (entry.enabled ? 1 : 2);
        // Only the first two bytes of the index's four-byte encoding are kept.
        System.arraycopy(DocUtils.intToBytes(entry.index), 0, data, 4, 2);
        System.arraycopy(DocUtils.shortToBytes(entry.options), 0, data, 6, 2);
        data[8] = flags;
        System.arraycopy(DocUtils.intToBytes(entry.identifier), 0, data, 10, 4);
        // Modes 2 and 3 are stored as they are; 1 and any other value become 1.
        int mode = entry.mode;
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    data[14] = 1;
                } else {
                    data[14] = 3;
                }
            } else {
                data[14] = 2;
            }
        } else {
            data[14] = 1;
        }
        System.arraycopy(DocUtils.intToBytes(entry.value), 0, data, 18, 4);
        // Alignment 0 gives 0, 1 gives 1 and 3 gives 2; any other value leaves the byte at its
        // initial 0.
        int alignment = entry.alignment;
        if (alignment != 0) {
            if (alignment != 1) {
                if (alignment == 3) {
                    data[22] = 2;
                }
            } else {
                data[22] = 1;
            }
        } else {
            data[22] = 0;
        }
        String name1 = entry.name;
        if (name1 != null) {
            // Each write returns the offset just past its string, and the next string starts
            // there; the last result is not needed.
            offset = OfficeMathUtil.writeLengthPrefixed(name1, data, 23);
        }
        String caption1 = entry.caption;
        if (caption1 != null) {
            offset = OfficeMathUtil.writeLengthPrefixed(caption1, data, offset);
        }
        String hint1 = entry.hint;
        if (hint1 != null) {
            offset = OfficeMathUtil.writeLengthPrefixed(hint1, data, offset);
        }
        String note1 = entry.note;
        if (note1 != null) {
            offset = OfficeMathUtil.writeLengthPrefixed(note1, data, offset);
        }
        String link1 = entry.link;
        if (link1 != null) {
            OfficeMathUtil.writeLengthPrefixed(link1, data, offset);
        }
    }
}
