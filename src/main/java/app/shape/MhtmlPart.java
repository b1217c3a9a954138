/*
 * Writes one part of a multipart web-archive document: a boundary line, a Content-Location header,
 * then the part's bytes, either base64-encoded or quoted-printable. The constructor derives the
 * boundary, delimiter, location prefix and HTML content-type header once, so every writePart call
 * on the same object shares them. The writer field must be assigned before writePart is called.
 * Each call rewinds the part's stream, reads it to the end and closes it.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.chart3.DateFormatter;
import java.util.ArrayList;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.FileInfo;
import app.io.LineReader;
import app.io.OutputCloser;

public final class MhtmlPart {
    public OutputCloser writer;
    public CharsetCodec charset = null;
    public String boundary;
    public String delimiter;
    public String location;
    public String contentType;
    public ArrayList parts;
    public ExportStream firstPart;
    public ExportStream secondPart;

    public MhtmlPart() {
        this.charset = CharsetCodec.utf8();
        String date = DateFormatter.format(DateValue.now(), "yyyymmdd");
        this.boundary = android.support.v4.media.a_2.g("----=_NextPart_aspose01.", date);
        this.delimiter = DrawingUtils.newBuilder("--").append(this.boundary).toString();
        this.location = androidx.activity.m_2.e("file:///C:/aspose01/", date, "/");
        // The charset named in this header is the UTF-8 codec set above. It does not depend on the
        // codec later passed to writePart, which is used only for decoding the text.
        this.contentType = com.itextpdf.text.pdf.a_2.appendBoth(DrawingUtils.newBuilder("Content-Type: text/html; charset=\""), this.charset.charset.name(), "\"");
    }

    public final void writePart(ExportStream exportStream, CharsetCodec charsetCodec) {
        this.writer.writeLine(this.delimiter);
        this.writer.writeLine(DrawingUtils.newBuilder("Content-Location: ").append(this.location).append(exportStream.name).toString());
        // Rewinds to the start so that a stream that was just written can be read out in full.
        exportStream.stream.seek(0, 0L);
        if (exportStream.base64) {
            this.writer.writeLine("Content-Transfer-Encoding: base64");
            this.writer.writeLine(DrawingUtils.newBuilder("Content-Type: image/").append(FileInfo.getExtension(exportStream.name).substring(1)).toString());
            this.writer.newLine();
            // The base64 branch requires the stream to be a ByteStream; any other ByteSource fails
            // this cast.
            ByteStream byteStream = (ByteStream)exportStream.stream;
            byte[] buffer = byteStream.getBuffer();
            String encoded = androidx.activity.n_2.toBase64((int)byteStream.getLength(), buffer);
            this.writer.writeLine(encoded);
        } else {
            this.writer.writeLine("Content-Transfer-Encoding: quoted-printable");
            this.writer.writeLine(this.contentType);
            this.writer.newLine();
            ByteSource byteSource = exportStream.stream;
            OutputCloser outputCloser = this.writer;
            LineReader lineReader = new LineReader(byteSource, charsetCodec, 0);
            // Reads one character ahead. current is written only once next is known, because a
            // space just before CR or LF is written as "=20" instead of passing through.
            int firstCode = lineReader.read();
            char current = (char)firstCode;
            int lineLength = 1;
            while (lineReader.peek() != -1) {
                int nextCode = lineReader.read();
                char next = (char)nextCode;
                String escape;
                // Printable ASCII other than '=', plus CR, LF and space, pass through unchanged,
                // except for the space-before-break case.
                if (current >= '!' && current <= '~' && current != '=' || current == '\r' || current == '\n' || current == ' ') {
                    if (nextCode <= -1 || (current != '\t' || next != '\n' && next != '\r') && (current != ' ' || next != '\n' && next != '\r')) {
                        outputCloser.writeChar(current);
                    } else {
                        // whitespace before a line break must be encoded
                        escape = current == ' ' ? "=20" : "=09";
                        outputCloser.write(escape);
                        lineLength += 2;
                    }
                } else {
                    // Other characters are escaped as '=' plus lowercase hex. Below 0x10 a zero is
                    // padded in (tab 9 becomes "=09"); from 0x10 to 0x7f the hex is used as is
                    // ('=' 0x3d becomes "=3d"). Characters above 0x7f are written unescaped.
                    String hex = Long.toString(current, 16);
                    if (current >= '\u0010') {
                        if (current > '\u007f') {
                            outputCloser.writeChar(current);
                            lineLength++;
                        } else {
                            outputCloser.write("=" + hex);
                            lineLength += hex.length();
                        }
                    } else {
                        escape = android.support.v4.media.a_2.g("=0", hex);
                        outputCloser.write(escape);
                        lineLength += 2;
                    }
                }
                // lineLength tracks the output column: one per plain character plus the extra
                // width of escapes. It restarts at 1 when the next character is LF.
                if (current != '\n') {
                    ++lineLength;
                }
                if (next == '\n') {
                    lineLength = 1;
                }
                // soft line break
                if (lineLength >= 75) {
                    // When 75 is reached, a lone '=' ends the output line as a soft break, which
                    // quoted-printable decoders remove when rejoining the text.
                    outputCloser.writeLine("=");
                    lineLength = 1;
                }
                current = next;
            }
            // After the loop the last character is still pending in current. An empty stream
            // (first read returns -1) writes nothing here.
            if (firstCode != -1) {
                outputCloser.writeChar(current);
            }
            outputCloser.flush(true, true);
        }
        this.writer.newLine();
        this.writer.newLine();
        // The stream is closed here, so callers must not use the part's stream after writePart
        // returns.
        exportStream.stream.close();
    }
}
