package app.office.util;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * String record I/O for the binary formats (UTF-16LE text with a 4-byte character count, -1 for none;
 * "compact" text with one Latin-1 byte per character when every character fits) and a few number helpers.
 */
public final class OfficeMathUtil {

    public static double variance(double[] values, int count) {
        return sampleVariance(values, count);
    }

    /**
     * Adds a shape's area to the running bounds held in bounds[0]: the rectangle's corners are
     * mapped through transform when there is one, and the box around them is joined with the
     * bounds. An empty running bound (no width or height yet) is replaced by the area.
     */
    public static void addRectPath(app.paint.Transform transform, Rect2 rect, Rect2[] bounds) {
        FloatPoint[] corners = {new FloatPoint(rect.x, rect.y), new FloatPoint(rect.x + rect.width, rect.y),
                new FloatPoint(rect.x + rect.width, rect.y + rect.height), new FloatPoint(rect.x, rect.y + rect.height)};
        if (transform != null) {
            transform.transformPoints(corners);
        }
        Rect2 area = boundsOf(corners);
        Rect2 current = bounds[0];
        if (current == null || current.isEmpty()) {
            bounds[0] = area;
            return;
        }
        float left = Math.min(current.x, area.x);
        float top = Math.min(current.y, area.y);
        float right = Math.max(current.x + current.width, area.x + area.width);
        float bottom = Math.max(current.y + current.height, area.y + area.height);
        bounds[0] = new Rect2(left, top, right - left, bottom - top);
    }

    private static final int NULL_LENGTH = -1;

    /** One byte per character when all are below 256, else UTF-16LE. */
    public static byte[] toCompactBytes(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xff) {
                return text.getBytes(StandardCharsets.UTF_16LE);
            }
        }
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** toCompactBytes under the name the cell value buffer uses. */
    public static byte[] encodeString(String text) {
        return toCompactBytes(text);
    }

    public static boolean isAsciiString(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xff) {
                return false;
            }
        }
        return true;
    }

    public static byte[] encodeUtf16Chars(char[] chars, int offset, int count) {
        return new String(chars, offset, count).getBytes(StandardCharsets.UTF_16LE);
    }

    public static String readCompactString(int pos, int count, byte[] data) {
        return new String(data, pos, count, StandardCharsets.ISO_8859_1);
    }

    /** Bytes the text takes as UTF-16LE (0 for none). */
    public static int encodedStringSize(String text) {
        return text == null ? 0 : text.length() * 2;
    }

    /**
     * A range list (XLSB sqrfx) at pos: the 4-byte count, then per range its first and last row
     * and first and last column, 4 bytes each, little-endian. Null writes nothing.
     */
    public static void writeItems(int pos, java.util.List<app.shape.CellArea> items, byte[] data) {
        if (items == null) {
            return;
        }
        int[] values = new int[1 + 4 * items.size()];
        values[0] = items.size();
        for (int i = 0; i < items.size(); i++) {
            app.shape.CellArea area = items.get(i);
            values[1 + 4 * i] = area.startRow;
            values[2 + 4 * i] = area.endRow;
            values[3 + 4 * i] = area.startColumn;
            values[4 + 4 * i] = area.endColumn;
        }
        for (int v : values) {
            data[pos++] = (byte) v;
            data[pos++] = (byte) (v >> 8);
            data[pos++] = (byte) (v >> 16);
            data[pos++] = (byte) (v >> 24);
        }
    }

    /** Writes the character count and the UTF-16LE text; returns the position after it. */
    public static int writeLengthPrefixed(String text, byte[] buffer, int pos) {
        putInt(text.length(), buffer, pos);
        return writeStringBody(text, buffer, pos + 4) + pos + 4;
    }

    /** As writeLengthPrefixed, with a count of -1 for no text. */
    public static int writeNullableString(String text, byte[] buffer, int pos) {
        if (text == null) {
            putInt(NULL_LENGTH, buffer, pos);
            return pos + 4;
        }
        return writeLengthPrefixed(text, buffer, pos);
    }

    public static int putNullableString(String text, byte[] buffer, int pos) {
        return writeNullableString(text, buffer, pos);
    }

    public static int putString(String text, byte[] buffer, int pos) {
        return writeNullableString(text, buffer, pos);
    }

    /**
     * A string at pos from its encoded bytes (toCompactBytes): the 2-byte character count, a flag
     * byte (1 when the bytes are UTF-16LE), then the bytes; 3 + bytes.length in all.
     */
    public static void writeStringWithBytes(int pos, String text, byte[] data, byte[] bytes) {
        data[pos] = (byte) text.length();
        data[pos + 1] = (byte) (text.length() >> 8);
        data[pos + 2] = (byte) (bytes.length != text.length() ? 1 : 0);
        System.arraycopy(bytes, 0, data, pos + 3, bytes.length);
    }

    /** Writes the UTF-16LE text alone; returns the number of bytes written. */
    public static int writeStringBody(String text, byte[] buffer, int pos) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(bytes, 0, buffer, pos, bytes.length);
        return bytes.length;
    }

    public static String readLengthPrefixedString(int pos, byte[] data) {
        int count = readInt(data, pos);
        if (count == NULL_LENGTH) {
            return null;
        }
        return new String(data, pos + 4, count * 2, StandardCharsets.UTF_16LE);
    }

    public static String readString(int pos, byte[] data) {
        return readLengthPrefixedString(pos, data);
    }

    /** Reads a counted UTF-16LE text (null for a count of -1) at pos[0], and moves pos[0] past it. */
    public static String readNullableString(byte[] data, int[] pos) {
        String text = readLengthPrefixedString(pos[0], data);
        pos[0] += 4 + (text == null ? 0 : text.length() * 2);
        return text;
    }

    public static String readOptionalString(byte[] data, int[] pos) {
        return readNullableString(data, pos);
    }

    /** Splits at each of the separators. */
    public static String[] splitByAny(String text, String[] separators) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        outer:
        while (i < text.length()) {
            for (String sep : separators) {
                if (!sep.isEmpty() && text.startsWith(sep, i)) {
                    parts.add(text.substring(start, i));
                    i += sep.length();
                    start = i;
                    continue outer;
                }
            }
            i++;
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Rounds half away from zero to the number of decimals. */
    public static double roundToDigits(double value, int digits) {
        return new java.math.BigDecimal(Double.toString(value)).setScale(digits, java.math.RoundingMode.HALF_UP)
                .doubleValue();
    }

    public static double round(double value, int digits) {
        return roundToDigits(value, digits);
    }

    /** Rounds half away from zero. */
    public static long roundToLong(double value) {
        return value < 0 ? -Math.round(-value) : Math.round(value);
    }

    public static double logBase(double value, double base) {
        return Math.log(value) / Math.log(base);
    }

    /** The value at a fractional position of the sorted values (linear between neighbours). */
    public static double interpolateValue(double position, double[] sorted) {
        int low = (int) Math.floor(position);
        double fraction = position - low;
        if (low + 1 >= sorted.length) {
            return sorted[sorted.length - 1];
        }
        return sorted[low] + fraction * (sorted[low + 1] - sorted[low]);
    }

    public static double sampleMean(double[] values, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return sum / count;
    }

    /** The sample variance (divided by count - 1). */
    public static double sampleVariance(double[] values, int count) {
        double mean = sampleMean(values, count);
        double sum = 0;
        for (int i = 0; i < count; i++) {
            sum += (values[i] - mean) * (values[i] - mean);
        }
        return sum / (count - 1);
    }

    public static Rect2 boundsOf(FloatPoint[] points) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (FloatPoint p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        return points.length == 0 ? new Rect2() : new Rect2(minX, minY, maxX - minX, maxY - minY);
    }

    private static void putInt(int value, byte[] buffer, int pos) {
        buffer[pos] = (byte) value;
        buffer[pos + 1] = (byte) (value >> 8);
        buffer[pos + 2] = (byte) (value >> 16);
        buffer[pos + 3] = (byte) (value >> 24);
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
    }

    // ---- custom line caps (BaseDrawingContext strokes lines whose caps are style 255 with these)

    /** The scale of a cap's own units: the pen width times the cap's width scale. */
    private static float capScale(app.paint.Component cap, app.pdf.StrokeStyle pen) {
        return pen.state.width * cap.widthScale;
    }

    /**
     * The filled part of a cap in its own frame, scaled to the pen: the tip is at 0,0 and the cap
     * lies along negative y. Null when the cap has no filled part.
     */
    public static app.paint.Path2 createCapPath(app.paint.Component cap, app.pdf.StrokeStyle pen) {
        if (cap == null) {
            return null;
        }
        float scale = capScale(cap, pen);
        if (cap instanceof app.paint.ArrowCap) {
            app.paint.ArrowCap arrow = (app.paint.ArrowCap) cap;
            float halfWidth = arrow.width * scale / 2.0F;
            float length = arrow.height * scale;
            app.paint.Path2 path = new app.paint.Path2();
            path.addPolygon(new FloatPoint[] {
                new FloatPoint(0.0F, 0.0F),
                new FloatPoint(-halfWidth, -length),
                new FloatPoint(0.0F, -length * (1.0F - arrow.indent)),
                new FloatPoint(halfWidth, -length)
            });
            return path;
        }
        if (cap instanceof app.pdf.PairLayer && ((app.pdf.PairLayer) cap).first != null) {
            app.paint.Path2 path = ((app.pdf.PairLayer) cap).first.copy();
            app.paint.Transform scaling = new app.paint.Transform(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F);
            path.transform(scaling);
            return path;
        }
        return null;
    }

    /** The stroked part of a cap in its own frame, scaled to the pen; null when it has none. */
    public static app.paint.Path2 createCapOutline(app.paint.Component cap, app.pdf.StrokeStyle pen) {
        if (cap instanceof app.pdf.PairLayer && ((app.pdf.PairLayer) cap).second != null) {
            float scale = capScale(cap, pen);
            app.paint.Path2 path = ((app.pdf.PairLayer) cap).second.copy();
            path.transform(new app.paint.Transform(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F));
            return path;
        }
        return null;
    }

    /**
     * The direction a line leaves through its end point p0 (from p1 toward p0), in radians. When
     * p0 and p1 coincide the third point p2 gives the direction and index[0] is 1, the end point
     * then being p1.
     */
    public static void computeCapAngle(app.pdf.StrokeStyle pen, FloatPoint p0, FloatPoint p1, FloatPoint p2,
            app.paint.Component cap, double[] angle, int[] index) {
        if (p0.x == p1.x && p0.y == p1.y) {
            angle[0] = Math.atan2(p1.y - p2.y, p1.x - p2.x);
            index[0] = 1;
        } else {
            angle[0] = Math.atan2(p0.y - p1.y, p0.x - p1.x);
            index[0] = 0;
        }
    }

    /**
     * Draws the caps at both ends of points with the pen's brush and pen, turned to the given
     * outward angles, and pulls those ends back by each cap's base inset so the line ends under
     * the cap. The start is points[startIndex] and the end points[length - 1 - endIndex].
     */
    public static void drawCaps(app.shape.BaseDrawingContext context, app.pdf.StrokeStyle pen,
            app.paint.Path2 startPath, app.paint.Path2 endPath, app.paint.Path2 startOutline, app.paint.Path2 endOutline,
            double startAngle, double endAngle, app.paint.Component startCap, app.paint.Component endCap,
            int startIndex, int endIndex, FloatPoint[] points) {
        int start = startIndex;
        int end = points.length - 1 - endIndex;
        if (startCap != null) {
            drawCap(context, pen, startPath, startOutline, startAngle, points[start]);
            points[start] = inset(points[start], startAngle, startCap.baseInset * capScale(startCap, pen));
        }
        if (endCap != null) {
            drawCap(context, pen, endPath, endOutline, endAngle, points[end]);
            points[end] = inset(points[end], endAngle, endCap.baseInset * capScale(endCap, pen));
        }
    }

    private static FloatPoint inset(FloatPoint tip, double angle, float distance) {
        return new FloatPoint((float) (tip.x - Math.cos(angle) * distance), (float) (tip.y - Math.sin(angle) * distance));
    }

    private static void drawCap(app.shape.BaseDrawingContext context, app.pdf.StrokeStyle pen,
            app.paint.Path2 fill, app.paint.Path2 outline, double angle, FloatPoint tip) {
        // The cap's +y axis turns onto the outward direction, its x axis to the right of it.
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        app.paint.Transform place = new app.paint.Transform(sin, -cos, cos, sin, tip.x, tip.y);
        if (fill != null) {
            app.paint.Path2 placed = fill.copy();
            placed.transform(place);
            context.fillPath(pen.state.brush, placed);
        }
        if (outline != null) {
            app.paint.Path2 placed = outline.copy();
            placed.transform(place);
            context.drawShape(new app.pdf.StrokeStyle(pen.state.brush, pen.state.width), null, placed);
        }
    }

    /** Writes a cell range as four 4-byte values (first row, last row, first column, last column) at pos. */
    public static void writeRecord(int pos, app.shape.CellArea area, byte[] buffer) {
        putInt(area.startRow, buffer, pos);
        putInt(area.endRow, buffer, pos + 4);
        putInt(area.startColumn, buffer, pos + 8);
        putInt(area.endColumn, buffer, pos + 12);
    }

    /**
     * An XML reader over the archive entry called name (compared ignoring case when ignoreCase is
     * set), moved onto its root element; null when the archive has no such entry.
     */
    public static app.shape.XmlReader openXml(app.archive.ZipArchive archive, String name, boolean ignoreCase) {
        String entry = chart.render2.ChartUtils.findZipEntry(archive, name, ignoreCase);
        if (entry == null) {
            return null;
        }
        java.io.InputStream input = archive.archive.openStream(entry);
        if (input == null) {
            return null;
        }
        app.shape.XmlReader reader;
        try {
            reader = new app.shape.XmlReader(input);
            reader.moveToContent();
        } catch (RuntimeException e) {
            try {
                input.close();
            } catch (java.io.IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
        return reader;
    }

    /**
     * Starts the archive entry called name and gives an XML writer whose text goes into it, encoded
     * as UTF-8 when utf8 is set, else as UTF-16. The caller writes the declaration, if any, and
     * closes the writer.
     */
    public static app.shape.XmlWriter createNamedRegion(String name, app.archive.ZipWriter archive, boolean utf8) {
        app.archive.ZipEntryInfo entry = archive.createEntry(name);
        entry.owner = app.shape.DateValue.now();
        archive.putEntry(entry);
        return new app.shape.XmlWriter(archive.target, utf8 ? app.shape.CharsetCodec.utf8() : app.shape.CharsetCodec.unicode());
    }

    /** Reads a cell range written by writeRecord: four 4-byte values (first row, last row, first column, last column) at pos. */
    public static app.shape.CellArea readRecord(int pos, byte[] data) {
        return app.shape.CellArea.create(app.util.DocUtils.readIntLE(data, pos), app.util.DocUtils.readIntLE(data, pos + 8),
                app.util.DocUtils.readIntLE(data, pos + 4), app.util.DocUtils.readIntLE(data, pos + 12));
    }

    /** Reads a list of cell ranges at pos: a 4-byte count, then each range as readRecord reads it. */
    public static java.util.ArrayList readRecordRefList(int pos, byte[] data) {
        int count = app.util.DocUtils.readIntLE(data, pos);
        java.util.ArrayList ranges = new java.util.ArrayList(count);
        for (int i = 0; i < count; i++) {
            ranges.add(readRecord(pos + 4 + i * 16, data));
        }
        return ranges;
    }

    /** splitByAny and sampleVariance under the names the shape converter and the statistics code use. */
    public static String[] split(String text, String[] separators) {
        return splitByAny(text, separators);
    }


    /**
     * Writes text at pos[0] as a counted string: the character count (2 bytes), a flag byte (0 when
     * every character fits in one byte, which is then written alone; 1 for UTF-16LE), then the
     * characters. Moves pos[0] past it and returns the bytes written.
     */
    public static int writeOptionalString(byte[] data, int[] pos, String text) {
        int start = pos[0];
        int count = text.length();
        data[start] = (byte) count;
        data[start + 1] = (byte) (count >> 8);
        boolean compact = isAsciiString(text);
        data[start + 2] = (byte) (compact ? 0 : 1);
        byte[] chars = text.getBytes(compact ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16LE);
        System.arraycopy(chars, 0, data, start + 3, chars.length);
        pos[0] = start + 3 + chars.length;
        return pos[0] - start;
    }

    /** logBase with a whole-number base, as the log-axis annotations call it. */
    public static double log(double value, int base) {
        return logBase(value, base);
    }

    /** A UTF-16LE text after its 16-bit character count (CodecUtils' reader). */
    public static String readShortPrefixedString(int pos, byte[] data) {
        return android.support.v4.media.CodecUtils.readShortPrefixedString(pos, data);
    }

    /**
     * An SVG elliptical arc (path commands A/a) from one point to another, added to the figure as cubic Bezier pieces of at
     * most 90 degrees each: radii, the x-axis rotation in degrees, and the large-arc and sweep flags as SVG gives them.
     * Radii too small for the two points are scaled up; a zero radius gives a straight line, equal points nothing.
     */
    public static void appendArc(FloatPoint from, FloatPoint to, app.chart.geom.Size3 radii, Float rotation, boolean largeArc,
            boolean sweep, app.pdf.PathBuilder figure) {
        if (from.x == to.x && from.y == to.y) {
            return;
        }
        double rx = Math.abs(radii.width);
        double ry = Math.abs(radii.height);
        if (rx == 0 || ry == 0) {
            figure.addFloatPoints(new FloatPoint[] {from, to});
            return;
        }
        double phi = Math.toRadians(rotation == null ? 0 : rotation);
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);
        double dx = (from.x - to.x) / 2.0;
        double dy = (from.y - to.y) / 2.0;
        double x1 = cos * dx + sin * dy;
        double y1 = -sin * dx + cos * dy;
        double scale = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
        if (scale > 1) {
            rx *= Math.sqrt(scale);
            ry *= Math.sqrt(scale);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        double root = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cx1 = root * rx * y1 / ry;
        double cy1 = -root * ry * x1 / rx;
        double cx = cos * cx1 - sin * cy1 + (from.x + to.x) / 2.0;
        double cy = sin * cx1 + cos * cy1 + (from.y + to.y) / 2.0;
        double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double extent = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - start;
        if (sweep && extent < 0) {
            extent += 2 * Math.PI;
        } else if (!sweep && extent > 0) {
            extent -= 2 * Math.PI;
        }
        int pieces = (int) Math.ceil(Math.abs(extent) / (Math.PI / 2) - 1e-9);
        double step = extent / pieces;
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        double angle = start;
        FloatPoint previous = from;
        for (int i = 0; i < pieces; i++) {
            double a1 = angle + step;
            double c0 = Math.cos(angle), s0 = Math.sin(angle), c1 = Math.cos(a1), s1 = Math.sin(a1);
            FloatPoint control1 = arcPoint(cx, cy, rx, ry, cos, sin, c0 - k * s0, s0 + k * c0);
            FloatPoint control2 = arcPoint(cx, cy, rx, ry, cos, sin, c1 + k * s1, s1 - k * c1);
            FloatPoint end = i == pieces - 1 ? to : arcPoint(cx, cy, rx, ry, cos, sin, c1, s1);
            figure.add(new app.pdf.Stroke(previous, control1, control2, end));
            previous = end;
            angle = a1;
        }
    }

    /** A point of the unit circle (ux, uy) mapped onto the rotated ellipse around (cx, cy). */
    private static FloatPoint arcPoint(double cx, double cy, double rx, double ry, double cos, double sin, double ux, double uy) {
        double x = rx * ux;
        double y = ry * uy;
        return new FloatPoint((float) (cos * x - sin * y + cx), (float) (sin * x + cos * y + cy));
    }

    /**
     * Writes text as a BIFF8 string body without its count: a flag byte (0 when every character fits one byte, then one
     * Latin-1 byte each; 1 for UTF-16LE) and the characters. Returns the position after them.
     */
    public static int writeCompactString(String text, byte[] data, int pos) {
        boolean compact = isAsciiString(text);
        data[pos] = (byte) (compact ? 0 : 1);
        byte[] bytes = toCompactBytes(text);
        System.arraycopy(bytes, 0, data, pos + 1, bytes.length);
        return pos + 1 + bytes.length;
    }

    /** A copy of the 16-byte GUID that starts at offset in data. */
    public static byte[] readGuid(int offset, byte[] data) {
        byte[] guid = new byte[16];
        System.arraycopy(data, offset, guid, 0, 16);
        return guid;
    }

    /**
     * Adds len bytes of buf from off to a running Adler-32 checksum (zlib's adler32). A null buf gives the
     * checksum's start value 1.
     */
    public static long updateAdler32(long adler, byte[] buf, int off, int len) {
        if (buf == null) {
            return 1L;
        }
        long a = adler & 0xffff;
        long b = (adler >>> 16) & 0xffff;
        for (int i = off; i < off + len; i++) {
            a = (a + (buf[i] & 0xff)) % 65521;
            b = (b + a) % 65521;
        }
        return (b << 16) | a;
    }

    /**
     * The Student t tail probability of a test statistic (T.TEST's result): tails (1 or 2) times
     * the probability that |t| is exceeded with the given degrees of freedom, as TDIST gives it.
     * Too few values or no variance (no degrees of freedom, an undefined statistic) give #DIV/0!.
     */
    public static app.shape.BaseValue normalIntegral(double statistic, double degreesOfFreedom, int tails) {
        if (!(degreesOfFreedom > 0.0) || Double.isNaN(statistic)) {
            return app.shape.ErrorValue.DIV0;
        }
        double tail = 1.0 - new org.apache.commons.math3.distribution.TDistribution(null, degreesOfFreedom).cumulativeProbability(Math.abs(statistic));
        return new app.shape.NumberValue(tails * tail);
    }

    /**
     * A chart series reference resolved onto the workbook (SeriesList.add): a reference with no
     * EXTERNSHEET index lies on the sheet at sheetIndex (the chart's sheet), kind 0; one with an
     * index is kind 1, not resolved here (the caller keeps the parsed text). null for no reference
     * or no such sheet. Weaker reading: a sheet name written in the series text is kept by
     * SeriesDataRef apart from its AreaRef, so it is not seen here.
     */
    public static app.shape.ResolvedReference findRecordByRef(app.shape.Workbook3 workbook, app.shape.AreaRef ref, int sheetIndex) {
        if (ref == null) {
            return null;
        }
        int c1 = ref.firstColumn & app.shape.AreaRef.COLUMN_MASK;
        int c2 = ref.lastColumn & app.shape.AreaRef.COLUMN_MASK;
        app.shape.CellArea area = app.shape.CellArea.create(Math.min(ref.firstRow, ref.lastRow), Math.min(c1, c2),
                Math.max(ref.firstRow, ref.lastRow), Math.max(c1, c2));
        if (ref.sheetIndex >= 0) {
            return new app.shape.ResolvedReference(1, null, area);
        }
        if (sheetIndex < 0 || sheetIndex >= workbook.getSheetCount()) {
            return null;
        }
        return new app.shape.ResolvedReference(0, workbook.getSheet(sheetIndex), area);
    }
}
