/*
 * Collects static helpers that other code calls one step at a time: string building, XmlBeans
 * schema handle lookup, length encoding before a stream write, copying a border side, closing an
 * XML writer, splitting text into color indices, and small float formulas. Most of the file is
 * three parallel tables: codePage, javaCharsetName and webCharsetName. Each maps the same encoding
 * index, from 1 to 45, to one value through an if-else chain. The tables share no data, so a
 * change to an index in one must be made in the other two by hand. The class has no fields, and
 * each method depends only on its arguments.
 */
package android.support.v4.media;

import app.util.StringUtil;

import org.apache.xmlbeans.SchemaComponent;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import app.chart.geom.Rect2;

import app.shape.BinaryRecord;
import app.shape.CellStyle2;
import app.shape.MotionState2;
import app.shape.SubtotalStyler;
import app.shape.XmlWriter;

import app.io.ByteStream;

public final class a_2 {
    /**
     * Appends to whatever the builder already holds and returns the whole text, not just the new
     * part. For example, a builder holding "id=", a String argument and suffix ";" give
     * "id=java.lang.String;". A null eval throws NullPointerException at getClass.
     */
    public static String appendClassName(Object eval, StringBuilder builder, String suffix) {
        builder.append(eval.getClass().getName());
        builder.append(suffix);
        return builder.toString();
    }
    /**
     * A null argument shows up as the text "null" in the result, as Java string concatenation
     * does.
     */
    public static String g(String first, String second) {
        return first + second;
    }
    /**
     * Finds the type system by name through the class loader of the given class, then asks it to
     * resolve the handle; the class only supplies the loader.
     */
    public static SchemaComponent resolveSchemaHandle(Class type, String typeSystemName, String handle) {
        SchemaTypeSystem typeSystem = XmlBeans.typeSystemForClassLoader(type.getClassLoader(), typeSystemName);
        return typeSystem.resolveHandle(handle);
    }
    /**
     * Each encodeLength call receives the length returned by the one before, and the final value
     * is the number of bytes written from buffer starting at bufferOffset. The caller's length is
     * only the seed for the first call, since the parameter is overwritten.
     */
    public static void i(int length, int firstOffset, byte[] first, int secondOffset, byte[] second, ByteStream out, byte[] buffer, int bufferOffset) {
        length = BinaryRecord.encodeLength(length, firstOffset, first);
        length = BinaryRecord.encodeLength(length, secondOffset, second);
        out.write(buffer, bufferOffset, length);
    }
    public static void j(CellStyle2 source, int index, MotionState2 state, CellStyle2 target, int value) {
        state.assignFrom(source.getBorders().getSide(index));
        target.markSet(value);
    }
    public static void finishDocument(XmlWriter writer) {
        writer.close();
        writer.closeGroup();
        writer.closeAll();
    }
    /**
     * Drops the first start characters before splitting, so start must not exceed the length of
     * text or substring throws StringIndexOutOfBoundsException. For example, text "#1,2,3" with
     * start 1 and separator ',' passes "1,2,3" to split, and the pieces go to toColorIndices.
     */
    public static int[] l(String text, int start, char separator) {
        text = text.substring(start);
        return SubtotalStyler.toColorIndices(StringUtil.split(separator, text));
    }
    // Maps an encoding index to its Windows code page number.
    public static int codePage(int index) {
        // Indexes 1 to 45 are shared with javaCharsetName and webCharsetName, and the three tables must stay aligned. For
        // example, index 23 gives 1252 here, "windows-1252" in javaCharsetName and "Windows-1252" in webCharsetName.
        if (index == 1) {
            return 20127;
        } else if (index == 2) {
            return 65000;
        } else if (index == 3) {
            return 65001;
        } else if (index == 4) {
            // Index 4 maps to the same value as index 3. Both also map to UTF-8 in javaCharsetName and webCharsetName.
            return 65001;
        } else if (index == 5) {
            return 1200;
        } else if (index == 6) {
            return 1201;
        } else if (index == 7) {
            // Indexes 7 to 17 run in step with ISO-8859 names in both name tables, but the part
            // numbers skip. Index 16 gives 28603 with "ISO-8859-13" and 17 gives 28605 with
            // "ISO-8859-15", so the value can't be computed from the index.
            return 28591;
        } else if (index == 8) {
            return 28592;
        } else if (index == 9) {
            return 28593;
        } else if (index == 10) {
            return 28594;
        } else if (index == 11) {
            return 28595;
        } else if (index == 12) {
            return 28596;
        } else if (index == 13) {
            return 28597;
        } else if (index == 14) {
            return 28598;
        } else if (index == 15) {
            return 28599;
        } else if (index == 16) {
            return 28603;
        } else if (index == 17) {
            return 28605;
        } else if (index == 18) {
            return 866;
        } else if (index == 19) {
            return 20866;
        } else if (index == 20) {
            return 21866;
        } else if (index == 21) {
            // Indexes 21 to 29 give 1250 to 1258, which is the index plus 1229. Both name tables
            // follow the same numbers; only index 23 is capitalised differently in webCharsetName.
            return 1250;
        } else if (index == 22) {
            return 1251;
        } else if (index == 23) {
            return 1252;
        } else if (index == 24) {
            return 1253;
        } else if (index == 25) {
            return 1254;
        } else if (index == 26) {
            return 1255;
        } else if (index == 27) {
            return 1256;
        } else if (index == 28) {
            return 1257;
        } else if (index == 29) {
            return 1258;
        } else if (index == 30) {
            return 932;
        } else if (index == 31) {
            return 51932;
        } else if (index == 32) {
            return 50220;
        } else if (index == 33) {
            return 50221;
        } else if (index == 34) {
            return 50222;
        } else if (index == 35) {
            return 936;
        } else if (index == 36) {
            // Indexes 35 and 36 share this value but differ in javaCharsetName, which gives "x-mswin-936" and
            // "gb2312".
            return 936;
        } else if (index == 37) {
            return 950;
        } else if (index == 38) {
            return 54936;
        } else if (index == 39) {
            return 949;
        } else if (index == 40) {
            return 1361;
        } else if (index == 41) {
            return 51949;
        } else if (index == 42) {
            return 50225;
        } else if (index == 43) {
            return 874;
        } else if (index == 44) {
            return 10000;
        } else if (index == 45) {
            return 10001;
        } else {
            // Any index outside 1 to 45, including 0 and negatives, reaches throw null, which
            // raises NullPointerException rather than an exception naming the bad index.
            throw null;
        }
    }
    // Maps an encoding index to its Java charset name.
    public static String javaCharsetName(int index) {
        // Returns literal names only; nothing here checks that the running Java platform supports
        // a name.
        if (index == 1) {
            return "US-ASCII";
        } else if (index == 2) {
            return "UTF-7";
        } else if (index == 3) {
            return "UTF-8";
        } else if (index == 4) {
            return "UTF-8";
        } else if (index == 5) {
            return "UTF-16LE";
        } else if (index == 6) {
            return "UTF-16BE";
        } else if (index == 7) {
            return "ISO-8859-1";
        } else if (index == 8) {
            return "ISO-8859-2";
        } else if (index == 9) {
            return "ISO-8859-3";
        } else if (index == 10) {
            return "ISO-8859-4";
        } else if (index == 11) {
            return "ISO-8859-5";
        } else if (index == 12) {
            return "ISO-8859-6";
        } else if (index == 13) {
            return "ISO-8859-7";
        } else if (index == 14) {
            return "ISO-8859-8";
        } else if (index == 15) {
            return "ISO-8859-9";
        } else if (index == 16) {
            return "ISO-8859-13";
        } else if (index == 17) {
            return "ISO-8859-15";
        } else if (index == 18) {
            return "IBM866";
        } else if (index == 19) {
            return "KOI8-R";
        } else if (index == 20) {
            return "KOI8-U";
        } else if (index == 21) {
            return "windows-1250";
        } else if (index == 22) {
            return "windows-1251";
        } else if (index == 23) {
            return "windows-1252";
        } else if (index == 24) {
            return "windows-1253";
        } else if (index == 25) {
            return "windows-1254";
        } else if (index == 26) {
            return "windows-1255";
        } else if (index == 27) {
            return "windows-1256";
        } else if (index == 28) {
            return "windows-1257";
        } else if (index == 29) {
            return "windows-1258";
        } else if (index == 30) {
            return "Windows-31J";
        } else if (index == 31) {
            return "EUC-JP";
        } else if (index == 32) {
            return "x-windows-50220";
        } else if (index == 33) {
            return "x-windows-50221";
        } else if (index == 34) {
            return "ISO-2022-JP";
        } else if (index == 35) {
            return "x-mswin-936";
        } else if (index == 36) {
            return "gb2312";
        } else if (index == 37) {
            return "x-windows-950";
        } else if (index == 38) {
            return "GB18030";
        } else if (index == 39) {
            return "x-windows-949";
        } else if (index == 40) {
            return "x-Johab";
        } else if (index == 41) {
            return "EUC-KR";
        } else if (index == 42) {
            return "ISO-2022-KR";
        } else if (index == 43) {
            return "x-windows-874";
        } else if (index == 44) {
            return "MacRoman";
        } else if (index == 45) {
            // Index 45 keeps the same text in both name tables, while codePage gives it 10001.
            return "x-JISAutoDetect";
        } else {
            // An out-of-range index throws NullPointerException, as in codePage.
            throw null;
        }
    }
    // Maps an encoding index to its web charset label.
    public static String webCharsetName(int index) {
        // Several indexes share one label here even though codePage and javaCharsetName keep them apart. For example,
        // 30 and 32 to 34 all give "iso-2022-jp", and 39 and 40 both give "ks_c_5601-1987".
        if (index == 1) {
            return "us-ascii";
        } else if (index == 2) {
            return "utf-7";
        } else if (index == 3) {
            return "utf-8";
        } else if (index == 4) {
            return "utf-8";
        } else if (index == 5) {
            // Indexes 5 and 6 differ in byte order in javaCharsetName, "UTF-16LE" and "UTF-16BE".
            // Here index 5 is only "utf-16" and index 6 is "unicodeFFFE".
            return "utf-16";
        } else if (index == 6) {
            return "unicodeFFFE";
        } else if (index == 7) {
            return "iso-8859-1";
        } else if (index == 8) {
            return "iso-8859-2";
        } else if (index == 9) {
            return "iso-8859-3";
        } else if (index == 10) {
            return "iso-8859-4";
        } else if (index == 11) {
            return "iso-8859-5";
        } else if (index == 12) {
            return "iso-8859-6";
        } else if (index == 13) {
            return "iso-8859-7";
        } else if (index == 14) {
            return "iso-8859-8";
        } else if (index == 15) {
            return "iso-8859-9";
        } else if (index == 16) {
            return "iso-8859-13";
        } else if (index == 17) {
            return "iso-8859-15";
        } else if (index == 18) {
            return "cp866";
        } else if (index == 19) {
            return "koi8-r";
        } else if (index == 20) {
            return "koi8-u";
        } else if (index == 21) {
            return "windows-1250";
        } else if (index == 22) {
            return "windows-1251";
        } else if (index == 23) {
            // Index 23 is the only windows- label here with a capital W, so a case-sensitive
            // comparison with "windows-1252" does not match it.
            return "Windows-1252";
        } else if (index == 24) {
            return "windows-1253";
        } else if (index == 25) {
            return "windows-1254";
        } else if (index == 26) {
            return "windows-1255";
        } else if (index == 27) {
            return "windows-1256";
        } else if (index == 28) {
            return "windows-1257";
        } else if (index == 29) {
            return "windows-1258";
        } else if (index == 30) {
            return "iso-2022-jp";
        } else if (index == 31) {
            // Index 31 is the only one of 30 to 34 with a label of its own in this table.
            return "euc-jp";
        } else if (index == 32) {
            return "iso-2022-jp";
        } else if (index == 33) {
            return "iso-2022-jp";
        } else if (index == 34) {
            return "iso-2022-jp";
        } else if (index == 35) {
            return "gb2312";
        } else if (index == 36) {
            return "gb2312";
        } else if (index == 37) {
            // Index 37 gives 950 in codePage and "x-windows-950" in javaCharsetName but "big5"
            // here, so this label cannot be built from the number.
            return "big5";
        } else if (index == 38) {
            return "GB18030";
        } else if (index == 39) {
            return "ks_c_5601-1987";
        } else if (index == 40) {
            return "ks_c_5601-1987";
        } else if (index == 41) {
            return "euc-kr";
        } else if (index == 42) {
            // Indexes 41 and 42 both give "euc-kr" here, although javaCharsetName gives "EUC-KR"
            // and "ISO-2022-KR" and codePage gives 51949 and 50225.
            return "euc-kr";
        } else if (index == 43) {
            return "windows-874";
        } else if (index == 44) {
            return "macintosh";
        } else if (index == 45) {
            return "x-JISAutoDetect";
        } else {
            // An out-of-range index throws NullPointerException, as in codePage and javaCharsetName.
            throw null;
        }
    }
    /**
     * Measures the distance from origin, divides it by divisor and steps back from base. For
     * example, value 10, origin 2, divisor 4 and base 100 give 100 - 8 / 4 = 98. A divisor of 0
     * yields an infinite or NaN result under float rules, not an exception.
     */
    public static float d(float value, float origin, float divisor, float base) {
        return base - (value - origin) / divisor;
    }
    /**
     * For example, a height of 40, divisor 2 and offset 5 give 25; as in d, a zero divisor gives
     * an infinite or NaN result.
     */
    public static float e(Rect2 rect, float divisor, float offset) {
        return rect.getHeight() / divisor + offset;
    }

}
