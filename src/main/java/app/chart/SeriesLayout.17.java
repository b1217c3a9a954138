package app.chart;

import app.pdf.EvalContext;

import android.content.Context;
import android.util.Log;
import android.view.View;
import app.chart3.Action;
import app.chart3.Callback;
import app.chart3.Config;
import app.chart3.Decoder;
import app.chart3.Marker;
import app.chart3.ResultHandler;
import app.chart3.Styleable;
import app.chart3.ValueConsumer;
import app.script.ArrayValue;
import app.script.FailureValue;
import app.script.MethodValue;
import app.script.NumberValue;
import app.script.Options3;
import app.script.ScriptFunction;
import app.script.Value;
import app.shape.AbstractTokenizer;
import app.shape.Cell7;
import app.shape.DocumentPage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class SeriesLayout implements Callback, ValueConsumer, Decoder, ResultHandler, Styleable {

    public static final Marker EMPTY = new Marker(0);

    public static Field reflectedField;
    public static boolean initialized = false;

    public static float getScalePercent(final DocumentPage page, final boolean flag) {
        float pct = 250.0f;
        if (flag) {
            if (page.getHeight() > 480.0f) {
                // Each 480 units over 480 lowers the percentage by 100. Example: height 960 gives
                // 150, and 1440 gives 50, which is then clamped to 100.
                pct = 250.0f - ((page.getHeight() - 480.0f) / 480.0f) * 100.0f;
            }
        } else {
            if (page.getWidth() > 288.0f) {
                pct = 250.0f - ((page.getWidth() - 288.0f) / 288.0f) * 100.0f;
            }
        }
        if (pct < 100.0f) {
            pct = 100.0f;
        }
        return pct;
    }

    public static int getPadding(final int a, final int b) {
        int padding = 0;
        // With b == 2, a is padded to even. Otherwise it is padded to a multiple of 4, so a = 5
        // gives 3.
        if (b == 2) {
            if (a % 2 != 0) {
                padding = 1;
            }
        } else {
            if (a % 4 != 0) {
                padding = 4 - a % 4;
            }
        }
        return padding;
    }

    @Override
    public void onResult(final boolean b, final Context context, final Config config) {
    }

    public static int getFlagState(final Cell7 cell) {
        final int kind = cell.getKind();
        switch (kind) {
            case 0:
                // The result is 1 for true or nonzero, 0 for false or zero, and 2 for other kinds.
                // NaN counts as nonzero.
                return cell.getBoolValue() ? 1 : 0;
            case 1:
            case 4:
                return (cell.getNumberValue() == 0.0) ? 0 : 1;
            default:
                return 2;
        }
    }

    public static boolean isSpecialType(final int n) {
        switch (n) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public static boolean isExistingFile(final String pathname) {
        boolean b = false;
        // Null, empty and directory paths give false.
        if (pathname != null && !"".equals(pathname)) {
            final File file = new File(pathname);
            if (file.exists() && !file.isDirectory()) {
                b = true;
            }
        }
        return b;
    }

    public static final boolean charsMatch(final char c, final char c2, final boolean b) {
        if (c == c2) {
            return true;
        }
        if (!b) {
            return false;
        }
        final char upperCase = Character.toUpperCase(c);
        final char upperCase2 = Character.toUpperCase(c2);
        // Both case forms are compared because case mappings are not one-to-one for every
        // character.
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    public static int findMatchingValue(final int n) {
        for (int array[] = {1, 2, 3, 4, 5, 6}, length = array.length, i = 0; i < length; ++i) {
            final int n2 = array[i];
            if ((n2 & -n2) == 0x0) {
                throw new NullPointerException();
            }
            // Returns n + 1 for n in 0..5, otherwise 1.
            if (n2 - 1 == n) {
                return n2;
            }
        }
        return 1;
    }

    public static int readLittleEndianShort(final int n, final byte[] array) {
        // Masking keeps negative bytes from sign-extending, so the result stays in 0..65535.
        // Example: {0x34, 0x12} gives 0x1234. The array needs index n + 1.
        return (array[n] & (char) 255) | (array[n + 1] & (char) 255) << 8;
    }

    public static String toAsciiLowerCase(final String s) {
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            // Copying starts at the first uppercase ASCII letter. A string without one is returned
            // as the same instance, and non-ASCII characters are left alone.
            if ((s.charAt(i) < 'A' || s.charAt(i) > 'Z') ? false : true) {
                final char[] charArray = s.toCharArray();
                while (i < length) {
                    final char c = charArray[i];
                    charArray[i] = ((c < 'A' || c > 'Z') ? c : ((char) (c ^ '\u0020')));
                    ++i;
                }
                return String.valueOf(charArray);
            }
        }
        return s;
    }

    public static String toAsciiUpperCase(final String s) {
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            if ((s.charAt(i) < 'a' || s.charAt(i) > 'z') ? false : true) {
                final char[] charArray = s.toCharArray();
                while (i < length) {
                    final char c = charArray[i];
                    charArray[i] = ((c < 'a' || c > 'z') ? c : ((char) (c ^ ' ')));
                    ++i;
                }
                return String.valueOf(charArray);
            }
        }
        return s;
    }

    public static ArrayValue filterArray(final ArrayValue array, final EvalContext context, final ScriptFunction callback, final Boolean b, final Boolean b2) {
        final ArrayValue result = new ArrayValue();
        final Iterator iterator = array.indexIterator();
        while (iterator.hasNext()) {
            final int intValue = (int) iterator.next();
            if (!array.hasIndex(intValue)) {
                continue;
            }
            final Value value = callback.call(context, Arrays.asList(new Value[]{array.get(intValue), new NumberValue((double) intValue), array}));
            // A callback result equal to b stops the whole walk, keeping what was already
            // collected. When b is null, the walk never stops early.
            if (value.asBoolean().equals(b)) {
                break;
            }
            // When b2 is set, only callback results equal to b2 are kept. The callback result is
            // stored at the element's index, not the element itself.
            if (b2 != null && !value.asBoolean().equals(b2)) {
                continue;
            }
            result.set(intValue, value);
        }
        return result;
    }

    public static Value reduceArray(final ArrayValue array, final EvalContext context, final ArrayList<Value> list, final boolean b) {
        Options3.checkMinArgs(list, 1, "reduce");
        Options3.checkMaxArgs(list, 2, "reduce");
        final Value callbackValue = context.evaluate(list.get(0));
        if (!(callbackValue instanceof MethodValue)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        Value initialValue = null;
        if (list.size() == 2) {
            initialValue = context.evaluate(list.get(1));
            if (initialValue instanceof FailureValue) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else if (array.length() == 0) {
            // An empty array with an initial value returns that value, because the loop condition
            // is negative from the start in either direction.
            throw new IllegalStateException("Empty array with no initial value error");
        }
        final MethodValue method = (MethodValue) callbackValue;
        final int k = array.length();
        int i;
        if (b) {
            i = 0;
        } else {
            i = k - 1;
        }
        final int end = b ? (k - 1) : 0;
        final int step = b ? 1 : -1;
        Value start;
        if (initialValue == null) {
            start = array.get(i);
            i += step;
        } else {
            start = initialValue;
        }
        int j = i;
        Value accumulator = start;
        // walks the indices from j towards end, inclusive, in the given direction
        while ((end - j) * step >= 0) {
            // Indices without a value are skipped, and the accumulator carries over unchanged.
            if (array.hasIndex(j)) {
                final Value value = method.call(context, Arrays.asList(new Value[]{accumulator, array.get(j), new NumberValue((double) j), array}));
                if (value instanceof FailureValue) {
                    throw new IllegalStateException("Reduce operation failed");
                }
                accumulator = value;
            }
            j += step;
        }
        return accumulator;
    }

    public static boolean hasOpenParen(final String s) {
        if (s == null) {
            return false;
        }
        final char[] charArray = s.toCharArray();
        int i = 0;
        while (i < charArray.length) {
            final char c = charArray[i];
            if (c == '(') {
                return true;
            }
            // A backslash escapes the next character. An escaped '(' still counts, and a trailing
            // backslash ends the scan with false.
            if (c == '\\') {
                if (++i >= charArray.length) {
                    return false;
                }
                if (charArray[i] != '(') {
                    ++i;
                }
                else {
                    return true;
                }
            }
            else {
                i = AbstractTokenizer.skipToken(charArray, i, charArray.length);
            }
        }
        return false;
    }

    public static boolean equalsIgnoreCaseAscii(final String s, final CharSequence charSequence) {
        final int length = s.length();
        // The length is read first, so s must not be null.
        if (s == charSequence) {
            return true;
        }
        if (length != charSequence.length()) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            final char char1 = s.charAt(i);
            final char char2 = charSequence.charAt(i);
            if (char1 != char2) {
                // differing chars only match when both are the same ASCII letter
                final char letterIndex = (char) ((char1 | ' ') - 'a');
                if (letterIndex >= '\u001a' || letterIndex != (char) ((char2 | ' ') - 'a')) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isUtf8CharStart(final byte b) {
        // Signed -128..-65 is 0x80..0xBF, the continuation bytes, so ASCII and lead bytes return
        // true.
        return b > -65;
    }

    @Override
    public Object apply(final Object o) {
        final Exception ex = (Exception) o;
        return "";
    }

    @Override
    public void accept(final Object o) {
        final Action action = (Action) o;
        action.perform();
    }

    @Override
    public Object getDefault() {
        return -1;
    }

    // Replaces the visibility bits (mask 0xC) of View.mViewFlags via reflection.
    public void setViewFlags(final View view, final int n) {
        // The lookup runs once. On failure the field stays null, and later calls do nothing.
        if (!SeriesLayout.initialized) {
            try {
                (SeriesLayout.reflectedField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            }
            catch (NoSuchFieldException ex) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            SeriesLayout.initialized = true;
        }
        if (SeriesLayout.reflectedField != null) {
            try {
                // n is ORed in unmasked, so it should hold only bits within 0xC. All other flag
                // bits are kept.
                SeriesLayout.reflectedField.setInt(view, (0xFFFFFFF3 & SeriesLayout.reflectedField.getInt(view)) | n);
            }
            catch (IllegalAccessException ex2) {}
        }
    }
}
