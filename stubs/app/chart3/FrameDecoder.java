package app.chart3;

/*
 * Stand-in for the media library's ID3 frame decoder: frame headers are checked and each frame is
 * kept with its raw body (the bodies are not decoded into text, picture or comment frames, and
 * no frame predicate is consulted).
 */
public final class FrameDecoder {
    private FrameDecoder() {
    }

    /** Drops each 0x00 that follows a 0xFF in the next length bytes; returns the new length. */
    public static int removeUnsynchronization(int length, Sample data) {
        byte[] bytes = data.data;
        int start = data.position;
        int i = start;
        while (i + 1 < start + length) {
            if ((bytes[i] & 0xFF) == 0xFF && bytes[i + 1] == 0) {
                int end = start + length;
                System.arraycopy(bytes, i + 2, bytes, i + 1, end - i - 2);
                length--;
            }
            i++;
        }
        return length;
    }

    /** Whether every frame header from the position fits in the data; the position is kept. */
    public static boolean validateFrames(Sample data, int majorVersion, int frameHeaderSize, boolean unsignedSizes) {
        int start = data.position;
        try {
            while (data.limit - data.position >= frameHeaderSize) {
                int id;
                long size;
                int flags;
                if (majorVersion >= 3) {
                    id = data.readInt();
                    size = data.readUnsignedInt();
                    flags = data.readUnsignedShort();
                } else {
                    id = data.readInt24();
                    size = data.readInt24();
                    flags = 0;
                }
                if (id == 0 && size == 0 && flags == 0) {
                    return true;
                }
                if (majorVersion == 4 && !unsignedSizes) {
                    if ((size & 0x808080L) != 0) {
                        return false;
                    }
                    size = (size & 0xFF) | (((size >> 8) & 0xFF) << 7) | (((size >> 16) & 0xFF) << 14) | (((size >> 24) & 0xFF) << 21);
                }
                if (size > data.limit - data.position) {
                    return false;
                }
                data.skip((int) size);
            }
            return true;
        } finally {
            data.setPosition(start);
        }
    }

    /** The next frame, or null for padding (which ends the frames). */
    public static Frame decodeFrame(int majorVersion, Sample data, boolean unsignedSizes, int frameHeaderSize, Object framePredicate) {
        int id0 = data.readUnsignedByte();
        int id1 = data.readUnsignedByte();
        int id2 = data.readUnsignedByte();
        int id3 = majorVersion >= 3 ? data.readUnsignedByte() : 0;
        int size;
        if (majorVersion == 4) {
            size = unsignedSizes ? data.readInt() : data.readSyncSafeInt();
        } else if (majorVersion == 3) {
            size = data.readInt();
        } else {
            size = data.readInt24();
        }
        if (majorVersion >= 3) {
            data.readUnsignedShort();
        }
        if (id0 == 0 && id1 == 0 && id2 == 0 && id3 == 0 && size == 0) {
            data.setPosition(data.limit);
            return null;
        }
        int end = data.position + size;
        if (size < 0 || end > data.limit) {
            data.setPosition(data.limit);
            return null;
        }
        StringBuilder id = new StringBuilder().append((char) id0).append((char) id1).append((char) id2);
        if (majorVersion >= 3) {
            id.append((char) id3);
        }
        byte[] body = new byte[size];
        data.readBytes(0, size, body);
        return new Frame(id.toString(), body);
    }
}
