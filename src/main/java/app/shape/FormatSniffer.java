/*
 * Classifies a stream by a sample of at most 4096 bytes read from its current position, which is
 * restored afterwards even if a read throws. The sample is decoded after any byte order mark,
 * trimmed, and then tested in a fixed order: MIME headers first, then a leading bracket for JSON,
 * then, only for text starting with "<", namespace and tag markers.
 */
package app.shape;

import app.io.ByteSource;
import app.io.PeekReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Tells text formats apart by the start of a stream: 1 JSON, 2 HTML, 3 MIME HTML, 4 flat
 * OpenDocument XML, 5 XML spreadsheet 2003, 6 SVG, 0 none of these. The stream's position is
 * left where it was.
 */
public final class FormatSniffer {
    private static final int SAMPLE = 4096;

    private FormatSniffer() {
    }

    /** first8 is the stream's first 8 bytes read little-endian, as the caller has them. */
    public static int detect(ByteSource source, PeekReader reader, long first8) {
        long start = source.getPosition();
        // A stream with 1000 bytes left after start gets a 1000-byte sample; past the end the size
        // is 0, not negative.
        byte[] sample = new byte[(int) Math.min(SAMPLE, Math.max(0L, source.length() - start))];
        int count = 0;
        try {
            while (count < sample.length) {
                int n = source.read(sample, count, sample.length - count);
                // A read of zero or less ends the sample early, so count may be below the array
                // length.
                if (n <= 0) {
                    break;
                }
                count += n;
            }
        } finally {
            source.seek(start);
        }
        return detect(sample, count);
    }

    private static int detect(byte[] sample, int count) {
        int offset = 0;
        Charset charset = StandardCharsets.UTF_8;
        // Only a UTF-8 or UTF-16 byte order mark changes the decoding; the offset keeps it out of
        // the text.
        if (count >= 3 && (sample[0] & 0xFF) == 0xEF && (sample[1] & 0xFF) == 0xBB && (sample[2] & 0xFF) == 0xBF) {
            offset = 3;
        } else if (count >= 2 && (sample[0] & 0xFF) == 0xFF && (sample[1] & 0xFF) == 0xFE) {
            offset = 2;
            charset = StandardCharsets.UTF_16LE;
        } else if (count >= 2 && (sample[0] & 0xFF) == 0xFE && (sample[1] & 0xFF) == 0xFF) {
            offset = 2;
            charset = StandardCharsets.UTF_16BE;
        }
        String text = new String(sample, offset, count - offset, charset).trim();
        String lower = text.toLowerCase(Locale.ROOT);
        // Header lines such as "From:" only count as MIME when "mime-version:" also appears in the
        // sample.
        if (lower.startsWith("mime-version:") || lower.startsWith("content-type: multipart/related")
                || (lower.startsWith("from:") || lower.startsWith("subject:") || lower.startsWith("date:"))
                && lower.contains("mime-version:")) {
            return 3;
        }
        if (text.startsWith("{") || text.startsWith("[")) {
            return 1;
        }
        if (!text.startsWith("<")) {
            return 0;
        }
        // The namespace tests come before the HTML tests, so markup holding both is classed by
        // namespace.
        if (lower.contains("urn:schemas-microsoft-com:office:spreadsheet")) {
            return 5;
        }
        if (lower.contains("urn:oasis:names:tc:opendocument:xmlns:office") && lower.contains("<office:document")) {
            return 4;
        }
        // SVG inside an HTML page falls through to 2, as does a bare "<table" fragment.
        if (lower.contains("<svg") && !lower.startsWith("<!doctype html") && !lower.contains("<html")) {
            return 6;
        }
        if (lower.startsWith("<!doctype html") || lower.contains("<html") || lower.contains("<table")) {
            return 2;
        }
        return 0;
    }
}
