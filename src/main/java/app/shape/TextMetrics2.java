/*
 * Measures cell text and derives display values for spreadsheet rendering. Most measurers build a
 * TextBox from a FontStyle made from a CellStyle. They then convert the point-based box size to
 * pixels by dividing by 72 and multiplying by the static scale. Other helpers substitute fonts for
 * segments that fail the provider check, pick red or green from a semicolon-separated number
 * format, map size codes, find the coordinate range containing a cell and give column widths
 * scaled by 72. All state is static: the scale, read once at class load, and a code map filled in
 * the static initializer.
 */
package app.shape;

import app.pdf.CharCode;
import fonts.EncodingTable;
import app.pdf.FontDescriptor;
import fonts.FontFamilyIndex;
import app.pdf.FontStyle;
import pdf.ScreenInfo;
import app.pdf.TextBox;
import app.chart.geom.FloatPoint;
import app.chart.geom.Size3;
import app.shape.NumberPattern;
import app.util.AngleMath;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TextMetrics2 {
    /**
     * Read once at class initialization from ScreenInfo.dpi(). At 96, for example, a 36-point
     * width converts to 36 / 72 * 96 = 48 pixels.
     */
    public static float scale = ScreenInfo.dpi();
    public static final HashMap windows1252Map;

    /**
     * Segments are sorted first, then visited in order. A segment whose provider check on charset,
     * font name and text returns false gets a clone of its style with a new font name. The name
     * comes from the fallback, or else from the first family in the index whose descriptor covers
     * the segment's first character code. When neither source yields a font, the segment keeps its
     * original style.
     */
    public static void substituteMissingFonts(ArrayList<TextSegment> segments, Workbook2 workbook, FontFallback fallback) {
        TextMeasurer.sortSegments(segments);
        Iterator<TextSegment> iter = segments.iterator();
        while (iter.hasNext()) {
            TextSegment seg = iter.next();
            androidx.fragment.app.z_2 provider = ContextHolder.getCurrent();
            String fontName = seg.style.getFontName();
            if (!provider.C(seg.style.getCharset(), fontName, seg.text, false)) {
                FontDescriptor match = null;
                CellStyle cloned = new CellStyle(workbook.sheets, null, false);
                cloned.copyFrom(seg.style, null);
                cloned.setFontSize(seg.style.getSize());
                String targetFont = seg.style.getFontName();
                String fallbackName = fallback.resolveFont(seg.style.getCharset(), targetFont, seg.text);

                if (fallbackName == null) {
                    CharCode[] codes = EncodingTable.standard.codesFor(seg.text);
                    // If the encoding gives no codes, for example for empty text, there is no
                    // character to test coverage against, so the segment is skipped.
                    if (codes.length <= 0) {
                        continue;
                    }

                    int segCharset = seg.style.getCharset();
                    int firstChar = codes[0].code;
                    FontFamilyIndex familyIndex = ContextHolder.getCurrent().getFamilyIndex();
                    // Only the first character code is tested. When several families cover it, the
                    // key-set iteration order decides which one wins.
                    Iterator familyIter = familyIndex.families.keySet().iterator();
                    while (familyIter.hasNext()) {
                        String key = TextUtil.toText(familyIter.next());
                        FontDescriptor candidate = familyIndex.lookupDescriptor(key, segCharset);
                        if (candidate.coverage.contains(firstChar)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match == null) {
                        continue;
                    }
                    fallbackName = match.name;
                }

                cloned.setFontName(fallbackName);
                // The segment gets the clone, so the original style object is never edited.
                seg.style = cloned;
            }
        }
    }

    /**
     * Returns true when the two font colors differ in argb, when a's font color type is non-zero,
     * or when a has borders and any of sides 4, 8, 1 or 2 has a non-zero sign.
     */
    public static boolean differsInFormatting(CellStyle2 a, CellStyle2 b) {
        if (a.getFont().getColor().argb != b.getFont().getColor().argb) {
            return true;
        }
        if (a.getFont().getColor().getType() != 0) {
            return true;
        }
        return a.borders != null && (a.getBorders().getSide(4).sign != 0
                || a.getBorders().getSide(8).sign != 0
                || a.getBorders().getSide(1).sign != 0
                || a.getBorders().getSide(2).sign != 0);
    }

    /**
     * Chooses a format section by sign: section 0 for positive values, section 1 for negative
     * values if it exists, and section 2 for values within 1e-14 of zero if it exists. Otherwise
     * the default color is used. For example, with "[Green]0;[Red]-0", -5 picks "[Red]-0" and
     * gives red, while 0 finds no third section and gets the default. A tiny negative such as
     * -1e-15 is caught by the negative test before the zero test.
     */
    public static Color2 selectByValue(double value, String fmt, Color2 defaultColor) {
        String[] parts = StringUtil.splitOn(';', fmt);
        if (parts.length >= 1) {
            String segment;
            if (value > 0.0) {
                segment = parts[0];
            } else if (value < 0.0 && parts.length >= 2) {
                segment = parts[1];
            } else if (Math.abs(value) < 1.0E-14d && parts.length >= 3) {
                segment = parts[2];
            } else {
                return defaultColor;
            }
            return parseColorTag(segment, defaultColor);
        }
        return defaultColor;
    }

    /**
     * The match ignores case. "[red]" is tested before "[green]", so a section that contains both
     * tags yields red.
     */
    public static Color2 parseColorTag(String segment, Color2 defaultColor) {
        if (segment == null || segment.length() == 0) {
            return defaultColor;
        }
        String lower = segment.toLowerCase();
        return lower.indexOf("[red]") >= 0 ? Color2.red() : lower.indexOf("[green]") >= 0 ? Color2.green() : defaultColor;
    }

    /**
     * Zero stops return 0 without a font lookup. Otherwise the font's scaled measure at the zoomed
     * size is tripled and multiplied by the stop count, so 2 stops give six times that measure.
     */
    public static float measureTabStop(int stops, CellStyle style, double zoom) {
        if (stops == 0) {
            return 0.0f;
        }
        FontDescriptor fontDesc = ContextHolder.getCurrent().getFont(style.getFontName(), style.getCharset());
        double size = style.getSize();
        return fontDesc.measureScaled(AngleMath.scaledValue(size, (float) zoom), 32) * 3.0f * stops;
    }

    /**
     * Measures three spaces at the style's size, with the size floored at 0.1. The width is
     * converted to pixels, rounded half up, and then 1 is added. For example, 9 points at scale 96
     * gives 12 + 0.5, truncated to 12, plus 1, which is 13.
     */
    public static int measureSpaceWidth(CellStyle cellStyle) {
        TextSegment textSegment = new TextSegment();
        textSegment.text = "   ";
        textSegment.style = cellStyle;
        float fontSize = Math.max(0.1f, ((float) cellStyle.getSize()) * 1.0f);
        int charset = cellStyle.getCharset();
        FontStyle fontStyleCreate = FontStyle.create(fontSize, textSegment.style.getFontName(), charset);
        TextBox textBox = new TextBox(fontStyleCreate, Color2.black(), new FloatPoint(0.0f, 0.0f), textSegment.text, textSegment.style.isOutline(), textSegment.style.isFilled());
        float lineWidth = textBox.getTextRect().width;
        return (int) (lineWidth / 72.0f * scale * 1.0d + 0.5d) + 1;
    }

    /**
     * Style bits are bold 1, italic 2, underline 4 and strikeout 8. Both 90 and -90 measure the
     * box height; any other angle measures the width. Adding 0.999 rounds up, so 30 points at
     * scale 96 gives 40, but 30.1 points gives 41.
     */
    public static int measureRotatedExtent(String text, CellStyle style, int angle) {
        TextSegment segment = new TextSegment();
        segment.text = text;
        segment.style = style;
        float fontSize = Math.max(0.1f, ((float) style.getSize()) * 1.0f);
        int fontStyle = (segment.style.isBold() ? 1 : 0) | (segment.style.isItalic() ? 2 : 0) | (segment.style.isStrikeout() ? 8 : 0) | (segment.style.getUnderline() != 0 ? 4 : 0);
        FontStyle fontStyleCreate = FontStyle.create(fontSize, segment.style.getFontName(), fontStyle);
        TextBox textBox = new TextBox(fontStyleCreate, Color2.black(), new FloatPoint(0.0f, 0.0f), segment.text, segment.style.isOutline(), segment.style.isFilled());
        int i = Math.abs(angle);
        Size3 textRect = textBox.getTextRect();
        // Text turned by 90 degrees takes its height as extent
        return (int) ((i == 90 ? textRect.height : textRect.width) / 72.0f * scale + 0.999f);
    }

    /**
     * The size is scaled by zoom and floored at 0.1, then enlarged by TextMeasurer.boldScale for
     * filled or outlined text. The result uses getTextSize rather than getTextRect and is returned
     * unrounded, in pixels.
     */
    public static float measureTextWidth(String text, CellStyle style, double zoom) {
        TextSegment segment = new TextSegment();
        segment.text = text;
        segment.style = style;
        double size = style.getSize();
        float fontSize = Math.max(0.1f, AngleMath.scaledValue(size, (float) zoom));
        if (style.isFilled() || style.isOutline()) {
            fontSize *= TextMeasurer.boldScale;
        }
        int charset = style.getCharset();
        FontStyle fontStyleCreate = FontStyle.create(fontSize, segment.style.getFontName(), charset);
        TextBox textBox = new TextBox(fontStyleCreate, Color2.black(), new FloatPoint(0.0f, 0.0f), segment.text, segment.style.isOutline(), segment.style.isFilled());
        return textBox.getTextSize().width / 72.0f * scale;
    }

    /**
     * Measures a "|" at the unzoomed size and rounds the height up; there is no conversion by
     * scale here.
     */
    public static int measureLineHeight(CellStyle style) {
        return (int) Math.ceil(FontDescriptor.measureText(style.getFontName(), "|", (float) style.getSize(), style.getCharset()).height);
    }

    /**
     * Values below 999, negatives included, are measured as "999", so small numbers share one
     * minimum label width. The width adds two maximum digit widths and 1 to the measured string.
     * The height is the "|" height scaled by 72 / scale.
     */
    public static Size3 measureLabelSize(int value, CellStyle style) {
        float fontSize = (float) style.getSize();
        int charset = style.getCharset();
        FontDescriptor descriptor = ContextHolder.getCurrent().getFont(style.getFontName(), charset);
        String numStr = value < 999 ? "999" : Integer.toString(value);
        float labelWidth = descriptor.measureScaled(numStr, fontSize) * 72.0f / FontDescriptor.REFERENCE_DPI
                + TextMetrics.maxDigitWidth(fontSize, style.getFontName(), charset) * 2 + 1.0f;
        float labelHeight = (FontDescriptor.measureText(style.getFontName(), "|", fontSize, charset).height * 72.0f) / scale;
        return new Size3(labelWidth, labelHeight);
    }

    /**
     * Codes 2 to 18 map to the listed codes; any other input, such as 0, 1 or 19, returns 0.
     */
    public static int mapSizeCode(int knownSizeCode) {
        switch (knownSizeCode) {
            case 2:
                return 12;
            case 3:
                return 14;
            case 4:
                return 9;
            case 5:
                return 29;
            case 6:
                return 28;
            case 7:
                return 20;
            case 8:
                return 21;
            case 9:
                return 49;
            case 10:
                return 46;
            case 11:
                return 25;
            case 12:
                return 24;
            case 13:
                return 18;
            case 14:
                return 19;
            case 15:
                return 48;
            case 16:
                return 10;
            case 17:
                return 8;
            case 18:
                return 7;
            default:
                return 0;
        }
    }

    /**
     * A font color of type 0 gives a freshly constructed Color2; any other type is resolved
     * against the workbook's book.
     */
    public static Color2 resolveOrDefault(CellStyle2 st) {
        if (st.getFont().getColor().getType() == 0) {
            return new Color2();
        }
        return st.getFont().getColor().resolveColor(st.workbook.book);
    }

    /**
     * result must have at least one slot. It is reset first, so a miss leaves the fixed
     * Coordinate(1, 1, 0, 0) there. The scan stops at the first range whose startX exceeds row,
     * which relies on coords being ordered by startX. Bounds are inclusive: with a range of 2..4
     * by 0..3, row 3 col 1 is found, while row 1 stops at once.
     */
    public static boolean findCellAt(int row, int col, ArrayList<Coordinate> coords, Coordinate[] result) {
        result[0] = new Coordinate(1, 1, 0, 0);
        Iterator<Coordinate> iter = coords.iterator();
        while (iter.hasNext()) {
            Coordinate coord = iter.next();
            if (row < coord.startX) {
                break;
            }
            if (row >= coord.startX && row <= coord.endX && col >= coord.startY && col <= coord.endY) {
                result[0] = coord;
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the index width by 72, so a width of 1.0 gives 72.
     */
    public static double columnWidthInPoints(int col, Worksheet4 sheet) {
        return sheet.columnIndex.widthAt(col) * 72.0d;
    }

    /**
     * A reversed range returns 0 without consulting the column index.
     */
    public static double rangeWidthInPoints(Worksheet4 sheet, int startCol, int endCol) {
        if (startCol > endCol) {
            return 0.0d;
        }
        return sheet.columnIndex.widthBetween(startCol, endCol) * 72.0d;
    }

    static {
        // Runs once when the class is initialized, so the map is filled before any code can read
        // windows1252Map.
        windows1252Map = new HashMap();
        // Windows-1252 code table for the 0x80-0x9F range
        windows1252Map.put(android.support.v4.media.c_2.e(158, windows1252Map,
                android.support.v4.media.c_2.e(156, windows1252Map,
                android.support.v4.media.c_2.e(155, windows1252Map,
                android.support.v4.media.c_2.e(154, windows1252Map,
                android.support.v4.media.c_2.e(153, windows1252Map,
                android.support.v4.media.c_2.e(152, windows1252Map,
                android.support.v4.media.c_2.e(151, windows1252Map,
                android.support.v4.media.c_2.e(150, windows1252Map,
                android.support.v4.media.c_2.e(149, windows1252Map,
                android.support.v4.media.c_2.e(148, windows1252Map,
                android.support.v4.media.c_2.e(147, windows1252Map,
                android.support.v4.media.c_2.e(146, windows1252Map,
                android.support.v4.media.c_2.e(145, windows1252Map,
                android.support.v4.media.c_2.e(142, windows1252Map,
                android.support.v4.media.c_2.e(140, windows1252Map,
                android.support.v4.media.c_2.e(139, windows1252Map,
                android.support.v4.media.c_2.e(138, windows1252Map,
                android.support.v4.media.c_2.e(137, windows1252Map,
                android.support.v4.media.c_2.e(136, windows1252Map,
                android.support.v4.media.c_2.e(135, windows1252Map,
                android.support.v4.media.c_2.e(134, windows1252Map,
                android.support.v4.media.c_2.e(133, windows1252Map,
                android.support.v4.media.c_2.e(132, windows1252Map,
                android.support.v4.media.c_2.e(131, windows1252Map,
                android.support.v4.media.c_2.e(130, windows1252Map, android.support.v4.media.c_2.e(128, windows1252Map, 8364, 8218), 402), 8222),
                8230), 8224), 8225), 710), 8240), 352), 8249), 338), 381), 8216), 8217), 8220), 8221), 8226), 8211),
                8212), 732), 8482), 353), 8250), 339), 382), 376), 159);
    }
}
