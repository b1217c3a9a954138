package app.shape;

/**
 * Reads the records of a binary workbook part (XLSB): each record is an id and a size, both
 * written seven bits a byte with the high bit set while more bytes follow (as
 * BinaryRecord.encodeLength writes them), then size bytes of payload.
 */
public final class RecordStream {
    public final byte[] data;
    public int position;

    public RecordStream(byte[] data) {
        this.data = data;
    }

    /** The next record's id, or -1 at the end of the part. The record's size follows it. */
    public int nextId() {
        if (position >= data.length) {
            return -1;
        }
        return readVarInt(2);
    }

    /** The current record's size, read from the stream; its payload follows. */
    public int readSize() {
        return readVarInt(4);
    }

    /** Reads the current record's size and then its payload. */
    public byte[] readPayload() {
        int size = readSize();
        byte[] payload = new byte[size];
        System.arraycopy(data, position, payload, 0, size);
        position += size;
        return payload;
    }

    public void skip(long count) {
        position = (int) Math.min(data.length, position + count);
    }

    /** The bytes left in the current record, read just after its id: its size, as the stream holds it. */
    public int remaining() {
        return readSize();
    }

    private int readVarInt(int maxBytes) {
        int value = 0;
        for (int i = 0; i < maxBytes && position < data.length; i++) {
            int b = data[position++] & 0xFF;
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return value;
    }
}
