package app.shape;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A text encoding: turns strings into bytes and back. unicode() is UTF-16 little-endian, the form
 * that binary records store; latin1() keeps the low byte of each character, the "compressed"
 * form of those records.
 */
public final class CharsetCodec {
    private static final CharsetCodec UNICODE = new CharsetCodec(StandardCharsets.UTF_16LE, 1200);
    private static final CharsetCodec UTF8 = new CharsetCodec(StandardCharsets.UTF_8, 65001);
    private static final CharsetCodec LATIN1 = new CharsetCodec(StandardCharsets.ISO_8859_1, 28591);
    private static final CharsetCodec ASCII = new CharsetCodec(StandardCharsets.US_ASCII, 20127);

    public final Charset charset;
    public final int codePage;
    /** The charset's name as documents declare it (such as "UTF-8" or "windows-1252"). */
    public final String name;

    public CharsetCodec(Charset charset, int codePage) {
        this.charset = charset;
        this.codePage = codePage;
        this.name = charset.name();
    }

    public static CharsetCodec unicode() {
        return UNICODE;
    }

    public static CharsetCodec utf8() {
        return UTF8;
    }

    public static CharsetCodec latin1() {
        return LATIN1;
    }

    public static CharsetCodec ascii() {
        return ASCII;
    }

    /** The codec of a Windows code page number; an unknown page gives windows-1252. */
    public static CharsetCodec forCodePage(int codePage) {
        switch (codePage) {
            case 1200:
                return UNICODE;
            case 65001:
                return UTF8;
            case 20127:
                return ASCII;
            case 28591:
                return LATIN1;
            case 10000:
                return of("x-MacRoman", codePage);
            case 1201:
                return new CharsetCodec(StandardCharsets.UTF_16BE, codePage);
            default:
                break;
        }
        for (String name : new String[]{"windows-" + codePage, "Cp" + codePage, "x-windows-" + codePage, "IBM" + codePage}) {
            if (Charset.isSupported(name)) {
                return new CharsetCodec(Charset.forName(name), codePage);
            }
        }
        return of("windows-1252", 1252);
    }

    /** The codec of a charset name such as "utf-8" or "gb2312"; an unknown name throws. */
    public static CharsetCodec forName(String name) {
        Charset charset = Charset.forName(name);
        if (charset.equals(StandardCharsets.UTF_8)) {
            return UTF8;
        }
        if (charset.equals(StandardCharsets.UTF_16LE)) {
            return UNICODE;
        }
        return new CharsetCodec(charset, 0);
    }

    private static CharsetCodec of(String name, int codePage) {
        return new CharsetCodec(Charset.isSupported(name) ? Charset.forName(name) : StandardCharsets.ISO_8859_1, codePage);
    }

    public byte[] encode(String text) {
        return text.getBytes(charset);
    }

    public byte[] encode(char[] chars) {
        ByteBuffer buffer = charset.encode(CharBuffer.wrap(chars));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public byte[] encode(char[] chars, int offset, int count) {
        ByteBuffer buffer = charset.encode(CharBuffer.wrap(chars, offset, count));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    public String decode(byte[] bytes) {
        return new String(bytes, charset);
    }

    public String decode(int offset, int length, byte[] bytes) {
        return new String(bytes, offset, length, charset);
    }

    @Override
    public String toString() {
        return charset.name();
    }

    /** The codec of a charset name, or this codec when the name is unknown. */
    public CharsetCodec resolve(String name) {
        try {
            return Charset.isSupported(name) ? forName(name) : this;
        } catch (IllegalArgumentException e) {
            return this;
        }
    }

    /** A codec of its own for one set of load options (UTF-8, the default of LayoutOptions), which charset detection may replace. */
    public static CharsetCodec createStyle() {
        return new CharsetCodec(StandardCharsets.UTF_8, 65001);
    }

    /** createStyle under the name the HTML export job uses. */
    public static CharsetCodec create() {
        return createStyle();
    }
}
