package app.chart2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.rallatix.office.ebook.pdf.reader.R;

import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.ContainerExtractor;
import app.chart3.Extractor;
import app.chart3.ExtractorDefaults;
import app.chart3.FeatureFlags;
import app.chart3.FillInfo;
import app.chart3.FillKey;
import app.chart3.KeyedFillInfo;
import app.chart3.MediaDefaults;
import app.chart3.Placeholder;
import app.chart3.Releasable;
import app.chart3.Spacer;
import app.chart3.StreamExtractor;

import app.office.util.OfficeMathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.shape.Workbook2;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;

import app.flags.ChartComponent;
import app.flags.ConfigDefaults;
import app.shape.ElementContainer;
import app.shape.RecordList2;
import app.shape.Color2;
import app.shape.ShapeNode3;

public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, ChartComponent, Callback {

    public static final PieChartRenderer DEFAULT = new PieChartRenderer();
    public static final PieChartRenderer DEFAULT2 = new PieChartRenderer();

    private static final double DEG_TO_RAD = Math.PI / 180.0;
    private static final double RAD_TO_DEG = 180.0 / Math.PI;

    public static final Spacer DEFAULT_LOCK = new Spacer(0);
    public static final Placeholder HELPER = new Placeholder();

    public static final int[] paddingAttrs = {
        R.attr.md_reduce_padding_no_title_no_buttons
    };

    public static double degToRad(double degrees) {
        return degrees * DEG_TO_RAD;
    }

    public static double radToDeg(double radians) {
        return radians * RAD_TO_DEG;
    }

    /**
     * The sign of value is ignored and a zero total gives 0. For example, 25 of 100 gives 90
     * degrees.
     */
    public static double fractionToDegrees(double value, double total) {
        if (total == 0) return 0;
        return (Math.abs(value) / total) * 360.0;
    }

    /**
     * An 8-bit channel is decoded from the sRGB curve. For example, 255 gives 1.0 and 10 gives
     * about 0.0030 on the linear segment. Inputs above 255 clamp to 1.
     */
    public static double channelToLinear(int v8) {
        double v = (double) v8 / 0xFF;
        if (v < 0) {
            return 0;
        } else if (v <= 0.04045) {
            return v / 12.92;
        } else if (v <= 1.0) {
            return Math.pow((v + 0.055) / 1.055, 2.4);
        } else {
            return 1.0;
        }
    }

    /**
     * Pixels are converted at 96 per inch and points at 72 per inch, so 96 px gives 72 pt.
     */
    public static double pxToPt(double value) {
        return value / 96.0 * 72.0;
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        int initMarker = ExtractorDefaults.initMarker;
        return createDefaultDecoders();
    }

    public Extractor[] createDefaultDecoders() {
        int initMarker = MediaDefaults.initMarker;
        return new Extractor[]{new ContainerExtractor(), new StreamExtractor()};
    }

    /** Adds a no-op animator spanning the longest animator so the set runs for the full time. */
    public static void playTogetherWithMaxDuration(AnimatorSet animatorSet, ArrayList animatorList) {
        int size = animatorList.size();
        long maxEndTime = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) animatorList.get(i);
            long endTime = animator.getStartDelay() + animator.getDuration();
            maxEndTime = Math.max(maxEndTime, endTime);
        }
        Animator fakeAnimator = ValueAnimator.ofInt(0, 0);
        fakeAnimator.setDuration(maxEndTime);
        // This changes the caller's list by putting the filler animator first. An empty list
        // yields a filler with duration 0.
        animatorList.add(0, fakeAnimator);
        animatorSet.playTogether(animatorList);
    }

    public static void truncateItems(ElementContainer elements, int maxItems) {
        for (int i = 0; i < elements.getElementCount(); i++) {
            ShapeNode3 element = elements.elementByIndex(i);
            if (element.isBodyShape()) continue;
            RecordList2 children = element.childrenList;
            int count = children.size();
            // A list is trimmed only when it holds more than maxItems + 1 entries. Body shapes are
            // never trimmed.
            if (count - 1 > maxItems) {
                children.trimTo(maxItems);
            }
        }
    }

    /**
     * Every side is compared against maxOverflow[0], so it ends up holding the single largest
     * overflow on any side. It only grows, so the caller seeds it. For a parent at x 0, width 100
     * and a child at x -5, width 120, the left overflow is 5 and the right is 15, giving 15.
     */
    public static void maxOverflow(Rect2 parent, Rect2 child, float[] maxOverflow) {
        if (child.x < parent.x) {
            float dx = parent.x - child.x;
            if (dx > maxOverflow[0]) {
                maxOverflow[0] = dx;
            }
        }

        if (child.y < parent.y) {
            float dy = parent.y - child.y;
            if (dy > maxOverflow[0]) {
                maxOverflow[0] = dy;
            }
        }

        float rightChild = child.x + child.width;
        float rightParent = parent.x + parent.width;
        if (rightChild > rightParent) {
            float dx = rightChild - rightParent;
            if (dx > maxOverflow[0]) {
                maxOverflow[0] = dx;
            }
        }

        float bottomChild = child.y + child.height;
        float bottomParent = parent.y + parent.height;
        if (bottomChild > bottomParent) {
            float dy = bottomChild - bottomParent;
            if (dy > maxOverflow[0]) {
                maxOverflow[0] = dy;
            }
        }
    }

    /**
     * This is the inverse of channelToLinear, clamped to the range 0 to 255. For example, 1.0
     * gives 255.
     */
    public static int linearToSrgbInt(double v) {
        double s;
        if (v < 0) {
            s = 0;
        } else if (v <= 0.0031308) {
            s = v * 12.92;
        } else if (v < 1.0) {
            s = Math.pow(v, 1.0 / 2.4) * 1.055 - 0.055;
        } else {
            s = 1.0;
        }
        s *= 255.0;
        return (int) OfficeMathUtil.roundToDigits(s, 0);
    }

    public static int findAngleRangeIndex(double angle, double[] starts, double[] ends) {
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = ends[i] % 360;
            // The match is open at the start and closed at the end, so an angle exactly on a start
            // boundary falls to the previous range.
            if (angle > start && angle <= end + starts[i]) {
                return i;
            }
        }
        // A second pass with the angle raised by 360 catches ranges whose start lies above the raw
        // angle. When neither pass matches, including empty arrays, index 0 is returned.
        double normalized = angle + 360.0;
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = ends[i] % 360;
            if (normalized > start && normalized <= end + starts[i]) {
                return i;
            }
        }
        return 0;
    }

    /** Point at the given angle and radius; y grows downward, so the sine part is subtracted. */
    public static FloatPoint polarToPoint(double cx, double cy, double degrees, double r) {
        // With y growing downward, 90 degrees at radius 10 around (0, 0) lands at about (0, -10).
        double rad = degrees * Math.PI / 180.0 % (Math.PI * 2.0);
        double dx = Math.cos(rad) * r;
        double dy = Math.sin(rad) * r;
        return new FloatPoint((float)(cx + dx), (float)(cy - dy));
    }

    /** Doubles a 16-byte block in GF(2^128): shift left by one bit, reduce with 0x87. */
    public static byte[] gfDoubleBlock(byte[] value) {
        if (value.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        } else {
            byte[] result = new byte[16];

            for(int i = 0; i < result.length; ++i) {
                // Doubling one byte moves every bit up by one, and the mask keeps the result in
                // eight bits with the lowest bit clear to take the carry.
                result[i] = (byte)((value[i] + value[i]) & 254);
                if (i < result.length - 1) {
                    // The top bit of the next byte becomes this byte's lowest bit, so the 16 bytes
                    // shift as one 128-bit big-endian value. The last byte gets no carry.
                    result[i] = (byte)(result[i] | value[i + 1] >> 7 & 1);
                }
            }

            // The arithmetic shift of the signed first byte yields all ones when its top bit is
            // set and zero otherwise. The 0x87 reduction is therefore applied only when a bit was
            // shifted out of the block, without branching.
            result[16 - 1] = (byte)(result[16 - 1] ^ (byte)(value[0] >> 7 & 135));
            return result;
        }
    }

    public static boolean nullSafeEquals(String a, Object b) {
        // Reference equality also covers the case where both arguments are null.
        if (a == b) {
            return true;
        } else if (a == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }

    /**
     * The root itself is never checked. The first match in child order wins.
     */
    public static View findDescendantById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        } else {
            ViewGroup viewGroup = (ViewGroup) root;
            int count = viewGroup.getChildCount();

            View child;
            for (int i = 0; i < count; ++i) {
                child = viewGroup.getChildAt(i);
                child = child.findViewById(id);
                if (child != null) {
                    return child;
                }
            }

            return null;
        }
    }

    public static int toIntWithDefaults(String name, int value, int min, int max, int defaultFlags) {
        // Flag bit 8 lifts the upper bound to Integer.MAX_VALUE, and bit 4 forces the lower bound
        // to 1.
        int maxValue = (defaultFlags & 8) != 0 ? Integer.MAX_VALUE : max;
        int minValue = (defaultFlags & 4) != 0 ? 1 : min;
        return (int) getLongProperty(value, minValue, maxValue, name);
    }

    /**
     * An empty oldStr would match at every position and the loop would never end.
     */
    public static void replaceAllInBuilder(String oldStr, String newStr, StringBuilder sb) {
        if ("".equals(oldStr)) {
            throw new IllegalArgumentException("oldStr");
        } else {
            int oldStrLength = oldStr.length();

            int start;
            // The search resumes after the inserted text, so a replacement that contains oldStr is
            // not matched again. For example, "a" to "aa" on "aa" gives "aaaa".
            for(start = 0; (start = sb.indexOf(oldStr, start)) >= 0; start += newStr.length()) {
                sb.replace(start, start + oldStrLength, newStr);
            }

        }
    }


    public static Color2 paletteColor(int index) {
        switch (index) {
            case 0: return Color2.fromInt(-3618616);
            case 1: return Color2.standard();
            case 2: return Color2.fromInt(-6703919);
            case 3: return Color2.fromInt(-4207141);
            case 4: return Color2.fromInt(-986896);
            case 5: return Color2.alternate();
            case 6: return Color2.fromInt(-10197916);
            case 7: return Color2.standard();
            case 8: return Color2.standard();
            case 9: return Color2.standard();
            case 10: return Color2.fromInt(-4934476);
            case 11: return Color2.fromInt(-722948);
            case 12: return Color2.fromInt(-5526613);
            case 13: return Color2.fromInt(-13395457);
            case 14: return Color2.alternate();
            case 15: return Color2.fromInt(-986896);
            case 16: return Color2.fromInt(-6250336);
            case 17: return Color2.fromInt(-9605779);
            case 18: return Color2.standard();
            case 19: return Color2.fromInt(-12366252);
            case 20: return Color2.alternate();
            case 21: return Color2.fromInt(-9868951);
            case 22: return Color2.fromInt(-1842205);
            case 23: return Color2.standard();
            case 24: return Color2.fromInt(-31);
            // Any index outside 0 to 24 gets a fresh Color2.
            default: return new Color2();
        }
    }

    public static final Set singletonIfEnabled(FillKey key, FillInfo fillInfo) {
        if ((Boolean) FeatureFlags.singletonFlag.get()) {
            return Collections.singleton(new KeyedFillInfo(key, fillInfo));
        } else {
            return Collections.emptySet();
        }
    }

    @Override
    public Object get() {
        List defaults = ConfigDefaults.entries;
        return Workbook2.INSTANCE.get().value();
    }

    @Override
    public void execute() {
    }

    @Override
    public void reportFailure(Throwable error, String message, float weight) {
    }

    @Override
    public void logFailure(String message, Throwable error) {
    }

    @Override
    public void accept(Object target) {
        ((Releasable) target).release();
    }
}
