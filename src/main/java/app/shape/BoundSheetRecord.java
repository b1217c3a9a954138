/*
 * Builds a type-133 record that holds a sheet index and a name. The name is stored either one byte
 * per character or as UTF-16LE, and optionBits is set to the number of bytes writeTo emits after
 * the type and option fields.
 */
package app.shape;

public final class BoundSheetRecord extends PrefixedRecord {
    public short index;

    public BoundSheetRecord(short index, String text) {
        this.typeCode = 133;
        this.index = index;
        boolean unicode = false;
        byte[] encoded = text.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);

        // length is first the scan position and is later reused for the payload size stored in
        // optionBits.
        int length;
        // Any non-ASCII byte in the two-byte encoding forces the unicode form.
        for (length = 0; length < encoded.length; ++length) {
            if (length % 2 == 0) {
                if ((encoded[length] & 255) > 127) {
                    unicode = true;
                    break;
                }
            } else if ((encoded[length] & 255) != 0) {
                unicode = true;
                break;
            }
        }

        if (unicode) {
            this.data = new byte[com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(text, 2, 2)];
            // The character count is cast to a byte, so only its low 8 bits are kept; a
            // 300-character name stores 44.
            this.data[0] = (byte) text.length();
            // Flag 1 marks two-byte characters and 0 marks one-byte characters.
            this.data[1] = 1;
            System.arraycopy(encoded, 0, this.data, 2, encoded.length);
            // The 8 covers writeTo's four zero bytes, the two index bytes and the two header bytes
            // in data, so a two-character unicode name gives 12.
            length = text.length() * 2 + 8;
        } else {
            this.data = new byte[text.length() + 2];
            this.data[0] = (byte) text.length();
            byte[] compressed = new byte[text.length()];
            this.data[1] = 0;

            for (int i = 0; i < compressed.length; ++i) {
                // Keeping only each pair's low byte loses nothing here, because the scan found
                // every high byte zero.
                compressed[i] = encoded[i * 2];
            }

            System.arraycopy(compressed, 0, this.data, 2, compressed.length);
            // For "Sheet1" this is 6 + 8 = 14: the 4 + 2 + 2 header bytes plus 6 name bytes.
            length = text.length() + 8;
        }

        this.optionBits = (short) length;
    }

    @Override
    public final void writeTo(Sink sink) {
        sink.writeShort(this.typeCode);
        sink.writeShort(this.optionBits);
        sink.writeInt(0);
        sink.writeShort(this.index);
        sink.writeAll(this.data);
    }
}
