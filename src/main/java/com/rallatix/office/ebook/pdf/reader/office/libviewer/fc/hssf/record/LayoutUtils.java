/*
 * Static helpers that each do one small step: float scaling arithmetic, drawing a path segment and
 * then reading a rectangle's center, putting or adding new entries into raw collections, setting a
 * RecyclerView's layout manager, appending to a StringBuffer, and mapping an index to a system
 * property key. The class has no fields, so no state is shared between calls and they can be made
 * in any order.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record;

import android.graphics.Path;
import android.graphics.Rect;

import androidx.activity.n_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import items.NamedEntry;

import app.shape.StyleRef;

import java.util.ArrayList;
import java.util.HashMap;

import entries.StyledEntry;

public final class LayoutUtils {
    public static float scaleValue(int value, float divisor, float factor) {
        // The int goes through n_2.f first, and that result is then divided and multiplied in the
        // same order as the float overload below.
        return n_2.f(value) / divisor * factor;
    }

    public static int lineToRectCenter(float y, float offset, Path path, float x, Rect rect) {
        // The path gets a line to (x, y - offset), so y=10 and offset=4 draws to (x, 6); the
        // returned value comes only from rect and is unaffected by the path.
        path.lineTo(x, y - offset);
        return rect.centerX();
    }

    public static void putStyledEntry(int first, int second, StyleRef ref, HashMap map, Integer key) {
        // HashMap.put replaces any entry already stored under key, and a null key is allowed, so
        // duplicates keep only the newest StyledEntry.
        map.put(key, new StyledEntry(first, second, ref));
    }

    public static void applyLinearLayoutManager(int orientation, RecyclerView view) {
        // The context is taken from the view itself and reverseLayout is false; any layout manager
        // already set is replaced.
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false));
    }

    public static void addNamedEntry(String value, ArrayList list) {
        list.add(new NamedEntry(value));
    }

    public static void appendParts(StringBuffer buffer, int value, String prefix, String suffix) {
        // No separators are inserted, so value 5 with "a" and "b" appends "5ab"; the order is
        // value, then prefix, then suffix.
        buffer.append(value);
        buffer.append(prefix);
        buffer.append(suffix);
    }

    // Maps a 1-based index to a standard system property key; any other index throws.
    public static String getSystemPropertyName(int index) {
        if (index == 1) {
            return "java.version";
        }
        if (index == 2) {
            return "java.vendor";
        }
        if (index == 3) {
            return "java.vendor.url";
        }
        if (index == 4) {
            return "java.home";
        }
        if (index == 5) {
            return "java.vm.specification.version";
        }
        if (index == 6) {
            return "java.vm.specification.vendor";
        }
        if (index == 7) {
            return "java.vm.specification.name";
        }
        if (index == 8) {
            return "java.vm.version";
        }
        if (index == 9) {
            return "java.vm.vendor";
        }
        if (index == 10) {
            return "java.vm.name";
        }
        if (index == 11) {
            return "java.specification.version";
        }
        if (index == 12) {
            return "java.specification.vendor";
        }
        if (index == 13) {
            return "java.specification.name";
        }
        if (index == 14) {
            return "java.class.version";
        }
        if (index == 15) {
            return "java.class.path";
        }
        if (index == 16) {
            return "java.library.path";
        }
        if (index == 17) {
            return "java.io.tmpdir";
        }
        if (index == 18) {
            return "java.compiler";
        }
        if (index == 19) {
            return "java.ext.dirs";
        }
        if (index == 20) {
            return "os.name";
        }
        if (index == 21) {
            return "os.arch";
        }
        if (index == 22) {
            return "os.version";
        }
        if (index == 23) {
            return "file.separator";
        }
        if (index == 24) {
            return "path.separator";
        }
        if (index == 25) {
            return "line.separator";
        }
        if (index == 26) {
            return "user.name";
        }
        if (index == 27) {
            return "user.home";
        }
        if (index == 28) {
            return "user.dir";
        }
        // Throwing null raises a NullPointerException for any index below 1 or above 28.
        throw null;
    }

    public static float scaleWithOffset(float value, float factor, float divisor, float offset) {
        // Example: value 2, factor 3, divisor 4, offset 1 gives 6 / 4 + 1 = 2.5; a zero divisor
        // yields Infinity or NaN rather than an exception, since this is float math.
        return ((value * factor) / divisor) + offset;
    }

    /** Divides before multiplying: value / divisor * factor. */
    public static float scaleValue(float value, float divisor, float factor) {
        // Example: 6 / 4 * 2 = 3.0.
        return value / divisor * factor;
    }

    /** Multiplies before dividing, then scales: value * factor / divisor * scale. */
    public static float scaleProduct(float value, float factor, float divisor, float scale) {
        // Example: 2 * 3 / 4 * 2 = 3.0.
        return value * factor / divisor * scale;
    }

    /** Converts value from one unit to another and adds offset: value / from * to + offset. */
    public static float rescale(float value, float from, float to, float offset) {
        // Example: value 1 with from 2, to 10 and offset 1 gives 1 / 2 * 10 + 1 = 6.0.
        return value / from * to + offset;
    }

    /** The axis renderer's name for scaleWithOffset: value * factor / divisor + offset. */
    public static float scaleAdd(float value, float factor, float divisor, float offset) {
        // Arguments are passed through in the same order, so results match scaleWithOffset
        // exactly.
        return scaleWithOffset(value, factor, divisor, offset);
    }
}
