/*
 * Static helpers that read one attribute from a Context's theme and turn it into a color, color
 * state list, boolean, drawable or dialog gravity, with a fallback when the attribute is absent.
 * Each resolver obtains a one-entry TypedArray for the attribute and recycles it in a finally
 * block. The color helpers also build a 40% alpha disabled variant and test darkness from weighted
 * luminance.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.GravityEnum;

public final class ThemeResolver {
    @NonNull
    public static ColorStateList createDisabledColorStateList(@NonNull final Context context, @ColorInt int baseColor) {
        final int textColor = resolveColor(android.R.attr.textColorPrimary, 0, context);
        if (baseColor == Color.TRANSPARENT) {
            baseColor = textColor;
        }
        // {-state_enabled} matches when not enabled, and the empty set matches any state, so the
        // disabled entry has to come first.
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{modulateAlpha(0.40F, baseColor), baseColor});
    }

    @NonNull
    public static GravityEnum resolveGravity(@NonNull final Context context, @AttrRes final int resId, @NonNull final GravityEnum defaultValue) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resId});
        try {
            // The attribute holds 0 for start, 1 for center and 2 for end.
            final int ordinal = defaultValue.ordinal();
            // The fallback is defaultValue's ordinal mapped to the same codes; any stored value
            // other than 1 or 2 gives START.
            final int gravity = a.getInt(0, ordinal != 1 ? (ordinal != 2 ? 0 : 2) : 1);
            switch (gravity) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }
    }

    @ColorInt
    public static int modulateAlpha(final float alpha, @ColorInt final int color) {
        return Color.argb(
                Math.round((float) Color.alpha(color) * alpha),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    public static boolean isColorDark(@ColorInt final int color) {
        // Channels are weighted 0.299, 0.587 and 0.114. Pure red gives 1 - 76.245 / 255, about
        // 0.70, so it counts as dark.
        final double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    @Nullable
    public static ColorStateList resolveColorStateList(@NonNull final Context context, int resId, @Nullable final ColorStateList defaultValue) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resId});
        try {
            final TypedValue value = a.peekValue(0);
            if (value == null) {
                return defaultValue;
            }
            // A plain color value is expanded into a state list with a disabled variant, not
            // returned as a single-color list.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return createDisabledColorStateList(context, value.data);
            }
            final ColorStateList resolved = a.getColorStateList(0);
            return (resolved != null ? resolved : defaultValue);
        } finally {
            a.recycle();
        }
    }

    public static boolean resolveBoolean(@NonNull final Context context, @AttrRes final int resId, final boolean defaultValue) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resId});
        try {
            return a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    @ColorInt
    public static int resolveColor(@AttrRes final int resId, @ColorInt final int defaultValue, @NonNull final Context context) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resId});
        try {
            return a.getColor(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    @Nullable
    public static Drawable resolveDrawable(@NonNull final Context context, @AttrRes final int resId) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{resId});
        try {
            // Returns null when the attribute holds no drawable.
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
