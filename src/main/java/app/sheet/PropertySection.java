package app.sheet;

import app.core.Guid;
import app.io.ByteSource;
import app.io.PeekReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;

/**
 * A section of an OLE property set (such as the summary information): its format id and its
 * properties. Values are typed as they are written: Short VT_I2, Integer VT_I4, Long VT_I8,
 * Double VT_R8, Boolean VT_BOOL, String VT_LPWSTR (UTF-16, the section's code page is 1200),
 * Date VT_FILETIME and byte[] VT_BLOB; each value is padded to 4 bytes.
 */
public final class PropertySection {
    private static final long FILETIME_EPOCH_DIFF = 11644473600000L;

    public final Guid formatId;
    public final PropertyList properties = new PropertyList();

    public PropertySection(Guid formatId) {
        this.formatId = formatId;
    }

    /**
     * Reads the section that starts at the reader's position: its size, the id/offset pairs, the
     * name dictionary (id 0) and the values. The code page (id 1) decides how 8-bit strings are
     * read; it is not kept as a property.
     */
    public PropertySection(Guid formatId, PeekReader reader) {
        this.formatId = formatId;
        ByteSource stream = reader.source;
        long start = stream.position();
        reader.readInt();
        int count = reader.readInt();
        int[] ids = new int[count];
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = reader.readInt();
            offsets[i] = reader.readInt();
        }
        Charset codePage = StandardCharsets.UTF_16LE;
        for (int i = 0; i < count; i++) {
            if (ids[i] == 1) {
                stream.seek(start + offsets[i]);
                Object value = readValue(reader, codePage);
                if (value instanceof Short && (Short) value != 1200) {
                    codePage = charsetOf((Short) value & 0xFFFF);
                }
            }
        }
        HashMap<Integer, String> names = new HashMap<>();
        for (int i = 0; i < count; i++) {
            if (ids[i] == 0) {
                stream.seek(start + offsets[i]);
                int entries = reader.readInt();
                for (int n = 0; n < entries; n++) {
                    int id = reader.readInt();
                    int length = reader.readInt();
                    String name;
                    if (codePage == StandardCharsets.UTF_16LE) {
                        name = new String(reader.readBytes(length * 2), StandardCharsets.UTF_16LE);
                        if (length % 2 != 0) {
                            reader.readBytes(2);
                        }
                    } else {
                        name = new String(reader.readBytes(length), codePage);
                    }
                    names.put(id, trimNull(name));
                }
            }
        }
        for (int i = 0; i < count; i++) {
            if (ids[i] > 1) {
                stream.seek(start + offsets[i]);
                this.properties.add(new Property(ids[i], names.get(ids[i]), readValue(reader, codePage)));
            }
        }
    }

    /** A dictionary name: its length in characters, the UTF-16 text with a closing null, padded to 4 bytes by the caller. */
    public static void writeString(LittleEndianWriter writer, String text) {
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.UTF_16LE);
        writer.writeInt(text.length() + 1);
        writer.write(bytes);
    }

    /** A typed value (type, 2 padding bytes, data), padded to a multiple of 4 bytes. */
    public static void writeValue(LittleEndianWriter writer, Object value) {
        if (value instanceof Short) {
            writer.writeInt(2);
            writer.writeShort((Short) value);
            writer.writeShort(0);
        } else if (value instanceof Integer) {
            writer.writeInt(3);
            writer.writeInt((Integer) value);
        } else if (value instanceof Long) {
            writer.writeInt(20);
            writer.writeLong((Long) value);
        } else if (value instanceof Double || value instanceof Float) {
            writer.writeInt(5);
            writer.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            writer.writeInt(11);
            writer.writeInt((Boolean) value ? 0xFFFF : 0);
        } else if (value instanceof Date) {
            writer.writeInt(64);
            writer.writeLong((((Date) value).getTime() + FILETIME_EPOCH_DIFF) * 10000L);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            writer.writeInt(65);
            writer.writeInt(bytes.length);
            writer.write(bytes);
            pad(writer, bytes.length);
        } else if (value == null) {
            writer.writeInt(0);
        } else {
            byte[] bytes = (value + "\0").getBytes(StandardCharsets.UTF_16LE);
            writer.writeInt(31);
            writer.writeInt(bytes.length / 2);
            writer.write(bytes);
            pad(writer, bytes.length);
        }
    }

    private static void pad(LittleEndianWriter writer, int length) {
        int rest = (4 - length % 4) % 4;
        if (rest > 0) {
            writer.write(new byte[rest]);
        }
    }

    private static Object readValue(PeekReader reader, Charset codePage) {
        int type = reader.readInt() & 0xFFFF;
        switch (type) {
            case 2:
                return reader.readShort();
            case 3:
                return reader.readInt();
            case 11:
                return reader.readShort() != 0;
            case 5:
                return Double.longBitsToDouble(reader.readLong());
            case 20:
                return reader.readLong();
            case 64:
                return new Date(reader.readLong() / 10000L - FILETIME_EPOCH_DIFF);
            case 65:
                return reader.readBytes(reader.readInt());
            case 30:
                return trimNull(new String(reader.readBytes(reader.readInt()), codePage));
            case 31:
                return trimNull(new String(reader.readBytes(reader.readInt() * 2), StandardCharsets.UTF_16LE));
            default:
                return null;
        }
    }

    private static Charset charsetOf(int codePage) {
        switch (codePage) {
            case 65001:
                return StandardCharsets.UTF_8;
            case 1252:
                return Charset.forName("windows-1252");
            default:
                String name = "windows-" + codePage;
                return Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.ISO_8859_1;
        }
    }

    private static String trimNull(String text) {
        int end = text.indexOf('\0');
        return end >= 0 ? text.substring(0, end) : text;
    }
}
