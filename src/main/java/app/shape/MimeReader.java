/*
 * Works out the boundary and charset from a message's headers, then splits its body into decoded
 * parts. The reader field must be set before readHeaders runs, because readHeaders reads lines
 * through it and fills boundary and charsetName. readParts then needs boundary; it builds its own
 * LineReader at the given position and adds a MimePart to parts for each part it finds. decode is
 * shared by readParts and decodeBody, and turns a body's text back into bytes by its transfer
 * encoding.
 */
package app.shape;

import app.io.ByteSource;
import app.io.ByteStream;
import app.io.LineReader;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;

/**
 * Reads a MIME multipart message (a web archive): readHeaders takes the boundary from the
 * message's Content-Type header and the charset name from the first Content-Type header that
 * names one, which may be the first part's; readParts then splits the stream at the boundary
 * lines and decodes each part's body by its Content-Transfer-Encoding.
 */
public final class MimeReader {
    /**
     * Replaced by the codec passed to readParts; decode uses it to turn text back into bytes.
     */
    public CharsetCodec charset = CharsetCodec.utf8();
    /**
     * readHeaders reads from whatever reader is assigned here; readParts replaces it with a new
     * one.
     */
    public LineReader reader;
    public String boundary;
    public String charsetName;
    /**
     * Filled by readParts, one MimePart per part, in the order the parts stand in the stream.
     */
    public ArrayList parts = new ArrayList();

    public final void readHeaders() {
        // Set once the first boundary line is seen, so that the blank line ending that part's
        // headers stops the scan.
        boolean inFirstPart = false;
        ArrayList headers = new ArrayList();
        String line;
        while ((line = reader.readLine()) != null) {
            // A boundary line begins a part's headers, so lines gathered before it (the preamble)
            // are dropped.
            if (boundary != null && line.startsWith("--" + boundary)) {
                inFirstPart = true;
                headers.clear();
                continue;
            }
            if (line.length() == 0) {
                readContentType(headers);
                headers.clear();
                // The message headers end at the first blank line; without a boundary there
                // are no parts to look into.
                if (boundary == null || inFirstPart || charsetName != null) {
                    break;
                }
                continue;
            }
            addHeaderLine(headers, line);
        }
        // Catches a Content-Type header left over when the stream ends before any blank line.
        readContentType(headers);
    }

    /** Reads the parts of the message from position on, decoding its text with charset. */
    public final void readParts(long position, ByteSource stream, CharsetCodec charset) {
        stream.setPosition(position);
        this.charset = charset;
        this.reader = new LineReader(stream, charset, 0);
        String delimiter = "--" + boundary;
        String line;
        // Skips the message headers and the preamble.
        do {
            line = reader.readLine();
        } while (line != null && !line.startsWith(delimiter));
        // The closing delimiter "--boundary--" also starts with the plain delimiter, so it is
        // tested first and ends the loop.
        while (line != null && !line.startsWith(delimiter + "--")) {
            ArrayList headers = new ArrayList();
            while ((line = reader.readLine()) != null && line.length() > 0) {
                addHeaderLine(headers, line);
            }
            MimePart part = new MimePart();
            for (Object header : headers) {
                String text = (String) header;
                int colon = text.indexOf(':');
                // A header with no name before its colon, or with no colon at all, is ignored.
                if (colon <= 0) {
                    continue;
                }
                String name = text.substring(0, colon).trim().toLowerCase();
                String value = text.substring(colon + 1).trim();
                if ("content-type".equals(name)) {
                    int semicolon = value.indexOf(';');
                    // Parameters and case are dropped, so "Text/HTML; charset=utf-8" becomes
                    // "text/html".
                    part.contentType = (semicolon == -1 ? value : value.substring(0, semicolon)).trim().toLowerCase();
                } else if ("content-transfer-encoding".equals(name)) {
                    part.transferEncoding = value.toLowerCase();
                } else if ("content-location".equals(name)) {
                    part.location = value;
                } else if ("content-id".equals(name)) {
                    part.contentId = value;
                }
            }
            StringBuilder body = new StringBuilder();
            boolean first = true;
            // Body lines are joined with CRLF and get no trailing CRLF, so the line break before
            // the next delimiter is not part of the body.
            while ((line = reader.readLine()) != null && !line.startsWith(delimiter)) {
                if (!first) {
                    body.append("\r\n");
                }
                body.append(line);
                first = false;
            }
            part.body = new ByteStream(decode(body.toString(), part.transferEncoding, charset), true);
            parts.add(part);
        }
    }

    /** The whole stream decoded as one body of the given transfer encoding. */
    public static ByteStream decodeBody(ByteSource stream, String encoding, CharsetCodec charset) {
        // Reads from the stream's current position, which is not reset here.
        LineReader lineReader = new LineReader(stream, charset, 0);
        StringBuilder text = new StringBuilder();
        String line;
        boolean first = true;
        while ((line = lineReader.readLine()) != null) {
            if (!first) {
                text.append("\r\n");
            }
            text.append(line);
            first = false;
        }
        return new ByteStream(decode(text.toString(), encoding, charset), true);
    }

    private static byte[] decode(String text, String encoding, CharsetCodec charset) {
        if ("base64".equals(encoding)) {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // The CRLFs joined into the body are removed here together with any other white
                // space before decoding.
                if (!Character.isWhitespace(c)) {
                    data.append(c);
                }
            }
            try {
                return Base64.getDecoder().decode(data.toString());
            } catch (IllegalArgumentException e) {
                // Base64 text that does not decode gives an empty body instead of an exception.
                return new byte[0];
            }
        }
        if ("quoted-printable".equals(encoding)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (c == '=') {
                    // "=" at a line end is a soft break; "=XX" is a byte in hex.
                    if (text.startsWith("\r\n", i + 1)) {
                        // Skips "=", CR and LF, so "ab=\r\ncd" decodes to "abcd".
                        i += 3;
                        continue;
                    }
                    // "=41" writes byte 0x41. An "=" with no two hex digits after it, or one at
                    // the very end of the text, falls through and is kept as it is.
                    if (i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                        out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                        i += 3;
                        continue;
                    }
                }
                // Any other char is written as the charset encodes it, so 8-bit text keeps its
                // charset bytes.
                byte[] bytes = charset.encode(String.valueOf(c));
                out.write(bytes, 0, bytes.length);
                i++;
            }
            return out.toByteArray();
        }
        // Any other or missing encoding, such as 7bit or 8bit, is the text encoded with charset.
        return charset.encode(text);
    }

    private static boolean isHex(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
    }

    /** A line starting with white space continues the header before it. */
    private static void addHeaderLine(ArrayList headers, String line) {
        // "Content-Type: multipart/related;" followed by "\tboundary=x" joins into one header with
        // a single space between them.
        if (!headers.isEmpty() && (line.startsWith(" ") || line.startsWith("\t"))) {
            headers.set(headers.size() - 1, headers.get(headers.size() - 1) + " " + line.trim());
        } else {
            headers.add(line);
        }
    }

    private void readContentType(ArrayList headers) {
        for (Object header : headers) {
            String text = (String) header;
            if (!text.toLowerCase().startsWith("content-type")) {
                continue;
            }
            String value = parameter(text, "boundary");
            // Only the first boundary and the first charset found are kept; later headers never
            // replace them.
            if (value != null && boundary == null) {
                boundary = value;
            }
            value = parameter(text, "charset");
            if (value != null && charsetName == null) {
                charsetName = value;
            }
        }
    }

    /** The value of a name=value parameter of a header, without quotes, or null. */
    private static String parameter(String header, String name) {
        String lower = header.toLowerCase();
        int index = lower.indexOf(name + "=");
        if (index == -1) {
            return null;
        }
        // For `boundary="a;b"; type=x` the text after "boundary=" starts with a quote, so the
        // value is a;b. Unquoted values end at the next ';'.
        String value = header.substring(index + name.length() + 1).trim();
        if (value.startsWith("\"")) {
            int end = value.indexOf('"', 1);
            return end == -1 ? value.substring(1) : value.substring(1, end);
        }
        int end = value.indexOf(';');
        return (end == -1 ? value : value.substring(0, end)).trim();
    }
}
