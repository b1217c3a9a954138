/*
 * Turns a database cursor into a list of records through apply, the CursorHelper.Transform method.
 * It also holds small static arithmetic and string helpers that share no state with apply.
 */
package android.support.v4.media;

import android.database.Cursor;
import android.os.Parcel;
import android.util.Base64;

import app.chart3.ParcelRecycler;

import java.util.ArrayList;

import records.RowRecord;
import records.RowRecordFactory;

import app.shape.AnnotationState;

import storage.CursorHelper;

import columns.ColumnTypes;

import app.util.ListUtil;

public final class b_2 implements CursorHelper.Transform {
    public static float b(AnnotationState state, float scale, float offset) {
        return state.line.getZoom() * scale + offset;
    }
    /**
     * Zoom 8, divisor 4, offset 1 and base 10 give 10 - (1 + 2) = 7.
     */
    public static float c(AnnotationState state, float divisor, float offset, float base) {
        return base - (offset + state.line.getZoom() / divisor);
    }
    /**
     * The returned sum does not depend on the list; the add is only a side step before it.
     */
    public static int e(int value, ArrayList list, int first, int second) {
        ListUtil.add(value, list);
        return first + second;
    }
    /**
     * The result is first + second and says nothing about the copy. Positions outside either array
     * throw IndexOutOfBoundsException from arraycopy.
     */
    public static int d(int offset, int base, byte[] source, int sourceOffset, byte[] target, int length, int first, int second) {
        System.arraycopy(source, sourceOffset, target, base + offset, length);
        return first + second;
    }
    public static String g(int first, int second, StringBuilder builder, String suffix) {
        builder.append(first + second);
        builder.append(suffix);
        return builder.toString();
    }
    public static void h(StringBuilder builder, int first, String firstText, int second, String secondText) {
        builder.append(first);
        builder.append(firstText);
        builder.append(second);
        builder.append(secondText);
    }
    /**
     * Any kind other than 1 to 4 throws NullPointerException through throw null.
     */
    public static int a(int kind) {
        if (kind == 1) {
            return 1;
        } else if (kind == 2) {
            return 2;
        } else if (kind == 3) {
            return 3;
        } else if (kind == 4) {
            return 4;
        } else {
            throw null;
        }
    }
    // Builds one record per row from columns 1 to 3; column 3 holds Base64 data or null.
    @Override
    public Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        ArrayList list = new ArrayList();
        // moveToNext runs before each read, so the loop starts from the cursor's current position.
        // An empty cursor yields an empty list.
        while (cursor.moveToNext()) {
            RowRecord.RowRecordBuilder builder = RowRecordFactory.newBuilder();
            builder.setName(cursor.getString(1));
            builder.setType(ColumnTypes.fromInt(cursor.getInt(2)));
            String encoded = cursor.getString(3);
            // Malformed text makes Base64.decode throw IllegalArgumentException, which ends the
            // whole transform rather than skipping the row.
            builder.data = encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
            list.add(builder.build());
        }
        return list;
    }
}
