package chart.render;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import chart.AxisBase;
import chart.AxisInfo;
import app.shape.BaseDrawingContext;
import chart.Color2;
import app.shape.RecordList2;
import app.shape.Setting;
import app.shape.ThemeFontRun;

import ga.c_2;

import app.chart.geom.Font;
import app.chart.geom.IntRect;

import ha.b0_2;
import ha.c0_2;
import ha.d0_2;
import ha.j_2;
import ha.x_2;

import app.chart3.a90;
import app.chart3.ew;
import app.chart3.xy;
import app.chart3.yy;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.List;

import m7.b1_2;

import model.AxisTag;

public class AxisRenderer implements j_2, a90, x_2 {
    public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];
    public static final int[] ATTR_TYPE_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final int[] ATTR_TYPE_NAME_ID_TAG = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    /**
     * 沿水平坐标轴绘制主刻度线
     * <p>
     * 刻度样式 tickMarkStyle 取值：
     *   - 0: 上下两侧都绘制
     *   - 1、3: 按 clipToGrid 与对侧轴的设置决定绘制在哪一侧
     *   - 2: 不绘制
     */
    public static void drawHorizontalGridLines(AxisInfo axis, boolean clipToGrid, float y, float left, float right) {
        if (axis.tickMarkStyle == 2) return;
        AxisBase otherAxis = getAxisForPosition(axis);
        boolean topLine = false;
        boolean extend = clipToGrid;
        switch (axis.tickMarkStyle) {
            case 0:
                topLine = true;
                extend = true;
                break;
            case 1:
                if (!otherAxis.mirrored) {
                    topLine = !clipToGrid;
                } else if (!clipToGrid) {
                    extend = true;
                } else {
                    extend = false;
                    topLine = true;
                }
                break;
            case 3:
                if (!otherAxis.mirrored) {
                    topLine = clipToGrid;
                    extend = !clipToGrid;
                } else if (!clipToGrid) {
                    extend = false;
                    topLine = true;
                }
                break;
            default:
                extend = false;
                break;
        }
        double maxVal;
        if (axis.logScale) {
            maxVal = axis.applyLogBase(axis.maxValue);
        } else {
            maxVal = axis.maxValue;
        }
        double minVal;
        if (axis.logScale) {
            minVal = axis.applyLogBase(axis.minValue);
        } else {
            minVal = axis.minValue;
        }
        double stepVal;
        if (axis.logScale) {
            stepVal = axis.applyLogBase(axis.majorUnit);
        } else {
            stepVal = axis.majorUnit;
        }
        float range = right - left;
        // For example, min 0, max 100, majorUnit 20 over 500 px gives a step of 100 px, producing
        // ticks at 0, 100, and so on up to 500.
        float step = (float) ((stepVal / (maxVal - minVal)) * range);
        float startX = left;
        // A reversed axis walks from right to left with a negative step.
        if (axis.reversed) {
            step = -step;
            startX = right;
        }
        float currentX = startX;
        // The do-while draws at least the first tick even when left equals right.
        do {
            if (topLine) {
                // topLine draws upward from y, and extend draws downward.
                axis.axisLine.drawLine(currentX, y, currentX, y - axis.tickLength);
            }
            if (extend) {
                axis.axisLine.drawLine(currentX, y, currentX, y + axis.tickLength);
            }
            currentX += step;
        } while (left <= currentX && currentX <= right);
    }

    /**
     * 绘制刻度线
     * <p>
     * 刻度样式取值含义同 drawHorizontalGridLines
     */
    public static void drawTickMarks(AxisInfo axis, boolean clipToGrid, float x, float top, float bottom, double maxVal, double minVal) {
        if (axis.tickMarkStyle == 2) return;
        AxisBase otherAxis = getAxisForPosition(axis);
        boolean leftLine = false;
        // Right-side ticks are on by default. Only style 0 and some style 1/3 cases add or move
        // them to the left.
        boolean rightLine = true;
        switch (axis.tickMarkStyle) {
            case 0:
                leftLine = true;
                break;
            case 1:
                if (!otherAxis.mirrored) {
                    leftLine = !clipToGrid;
                    rightLine = clipToGrid;
                } else if (clipToGrid) {
                    leftLine = true;
                    rightLine = false;
                }
                break;
            case 3:
                if (!otherAxis.mirrored) {
                    leftLine = clipToGrid;
                    rightLine = !clipToGrid;
                } else if (!clipToGrid) {
                    leftLine = true;
                    rightLine = false;
                }
                break;
            default:
                rightLine = false;
                break;
        }
        double minNonLog = axis.toScaleValue(minVal);
        double maxNonLog = axis.toScaleValue(maxVal);
        // The tick spacing divides the scaled maximum, not the span, and the loop starts at one
        // tick rather than at the minimum. With max 10, min 0 and 5 divisions, the ticks fall at
        // 2, 4, 6 and 8.
        double tick = maxNonLog / axis.minorDivisions;
        if (axis.reversed) {
            // Ticks within 0.4 of a step above the minimum or within 0.5 of a step below the
            // maximum are skipped.
            double threshold = tick * 0.4 + minNonLog;
            double limit = maxNonLog - tick * 0.5;
            for (double val = tick; val < limit; val += tick) {
                if (val > threshold) {
                    // On a reversed axis, values map downward from top instead of upward from
                    // bottom.
                    float y = (float) (top + (bottom - top) * (axis.applyLogBase(val) - axis.getMinimum()) / (axis.getMaximum() - axis.getMinimum()));
                    if (leftLine) {
                        axis.axisLine.drawLine(x, y, x + axis.tickLength, y);
                    }
                    if (rightLine) {
                        axis.axisLine.drawLine(x - axis.tickLength, y, x, y);
                    }
                }
            }
        } else {
            double threshold = tick * 0.4 + minNonLog;
            double limit = maxNonLog - tick * 0.5;
            for (double val = tick; val < limit; val += tick) {
                if (val > threshold) {
                    float y = (float) (bottom - (bottom - top) * (axis.applyLogBase(val) - axis.getMinimum()) / (axis.getMaximum() - axis.getMinimum()));
                    if (leftLine) {
                        axis.axisLine.drawLine(x, y, x + axis.tickLength, y);
                    }
                    if (rightLine) {
                        axis.axisLine.drawLine(x - axis.tickLength, y, x, y);
                    }
                }
            }
        }
    }

    @Override
    public void d(Object handle) {
        xy engineRef = (xy) handle;
        b1_2.k("Ending javascript session.");
        yy session = (yy) engineRef;
        // Each handler is unregistered first, and the set is cleared only after the loop, so it is
        // never modified while it is being iterated.
        for (AbstractMap.SimpleEntry entry : (HashSet<AbstractMap.SimpleEntry>) session.b) {
            b1_2.k("Unregistering eventhandler: " + String.valueOf(((ew) entry.getValue()).toString()));
            session.a.f((String) entry.getKey(), (ew) entry.getValue());
        }
        session.b.clear();
    }

    public AxisRenderer(int i) {}

    @Override
    public Object zza_3() {
        // A new instance is created on every call.
        return new c_2();
    }

    // 将 IBinder 转换为资源包服务接口
    @Override
    public Object a(IBinder binder) {
        int serviceMarker = c0_2.a;
        d0_2 iface;
        if (binder == null) {
            iface = null;
        } else {
            // Within the same process the local implementation is returned directly, otherwise a
            // proxy wraps the binder. A null binder yields null.
            IInterface queried = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
            if (queried instanceof d0_2) {
                iface = (d0_2) queried;
            } else {
                iface = new b0_2(binder);
            }
        }
        return iface;
    }

    // 辅助方法：写入 IBinder 字段
    public static void writeBinderField(Parcel parcel, int fieldId, IBinder binder) {
        // A null value writes nothing at all, so the field is simply absent from the parcel. The
        // other field writers follow the same rule.
        if (binder == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入Parcelable字段
    public static void writeParcelableField(Parcel parcel, int fieldId, Parcelable parcelable, int flags) {
        if (parcelable == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字符串字段
    public static void writeStringField(Parcel parcel, int fieldId, String value) {
        if (value == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeString(value);
        finishHeader(parcel, sizePos);
    }

    // 以空标签调用 drawTextLabel
    public static void drawText(BaseDrawingContext context, IntRect bounds, String text, int index, ThemeFontRun run, Font font, Color2 color, int padding, int offset, boolean flag) {
        drawTextLabel(context, bounds, text, index, run, font, color, padding, offset, null, flag);
    }

    // 辅助方法：写入Bundle字段
    public static void writeBundleField(Parcel parcel, int fieldId, Bundle bundle) {
        if (bundle == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字节数组字段
    public static void writeByteArrayField(Parcel parcel, int fieldId, byte[] array) {
        if (array == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeByteArray(array);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字符串数组字段
    public static void writeStringArrayField(Parcel parcel, int fieldId, String[] array) {
        if (array == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeStringArray(array);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字符串列表字段
    public static void writeStringListField(Parcel parcel, int fieldId, List list) {
        if (list == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeStringList(list);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入Parcelable数组字段
    public static void writeParcelableArrayField(Parcel parcel, int fieldId, Parcelable[] array, int flags) {
        if (array == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        int length = array.length;
        // The element count comes first, then one entry per element, each either 0 for null or a
        // length-prefixed object.
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable item = array[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, item, flags);
            }
        }
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入Parcelable列表字段
    public static void writeParcelableListField(Parcel parcel, int fieldId, List list) {
        if (list == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) list.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, unlike the array variant.
                writeNestedParcelable(parcel, item, 0);
            }
        }
        finishHeader(parcel, sizePos);
    }

    // 写入字段头并返回大小位置
    public static int writeHeader(Parcel parcel, int fieldId) {
        // The high 16 bits set to all ones mark a header whose size follows as a separate int,
        // written here as a 0 placeholder. Field ids must fit in the low 16 bits. The returned
        // position is just after the placeholder, so finishHeader can patch it.
        int headerWithExtendedSize = fieldId | 0xFFFF0000;
        parcel.writeInt(headerWithExtendedSize);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // 完成字段写入，更新数据长度
    public static void finishHeader(Parcel parcel, int sizePos) {
        int currentPos = parcel.dataPosition();
        // The size slot sits 4 bytes before sizePos. The position is restored afterwards so later
        // writes append rather than overwrite.
        parcel.setDataPosition(sizePos - 4);
        int dataSize = currentPos - sizePos;
        parcel.writeInt(dataSize);
        parcel.setDataPosition(currentPos);
    }

    // 写入嵌套的Parcelable对象（包含长度头）
    public static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        int startPos = parcel.dataPosition();
        // This 1 is only a placeholder. It is overwritten below with the byte length of the
        // written object, while a null element is written as a bare 0.
        parcel.writeInt(1);
        int dataStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int endPos = parcel.dataPosition();
        parcel.setDataPosition(startPos);
        int dataSize = endPos - dataStart;
        parcel.writeInt(dataSize);
        parcel.setDataPosition(endPos);
    }

    // 数值舍入到指定精度
    public static double roundToPrecision(byte roundingMode, double value, int precision) {
        if (value == 0.0) return value;
        boolean isNegative = value < 0.0;
        if (isNegative) value = -value;
        // magnitude is the digit count left of the decimal point, for example 3 for 123.456 and -1
        // for 0.0123. It is computed from the value after the sign is removed.
        int magnitude = (int)(value >= 1.0 ? Math.log10(value) : Math.floor(Math.log10(value))) + 1;
        // targetExp is the total number of significant digits kept. With precision 2 and 123.456
        // it is 5.
        int targetExp = precision + magnitude;
        // If the requested digits lie more than one place beyond the value, the result is 0,
        // except in mode 1, which still rounds away from zero.
        if (targetExp < -1 && roundingMode != 1) return 0.0;
        if (targetExp > 15) targetExp = 15;

        double scaledValue;
        // At extreme exponents a single power of ten would overflow or underflow, so the value is
        // scaled in two steps with an extra 1e14.
        if (magnitude >= 339 || magnitude <= -294) {
            if (1 > magnitude) {
                double factor = Math.pow(10.0, 1 - magnitude);
                double rounded = Math.floor(value * factor * 1.0E14 + 0.51) / factor;
                scaledValue = rounded / 1.0E14;
            } else {
                double factor = Math.pow(10.0, magnitude - 1);
                double rounded = Math.floor(value / factor * 1.0E14 + 0.51) * factor;
                scaledValue = rounded / 1.0E14;
            }
        } else if (magnitude > 15) {
            double factor = Math.pow(10.0, magnitude - 15);
            scaledValue = Math.floor(value / factor + 0.51) * factor;
        } else if (magnitude >= 15) {
            scaledValue = Math.floor(value + 0.51);
        } else {
            // The value is first normalised to 15 significant digits to strip binary noise.
            int shift = 15 - magnitude;
            double factor = Math.pow(10.0, shift);
            scaledValue = Math.floor(value * factor + 0.51) / factor;
        }

        int operation = 0;
        int intermediateExp = targetExp - magnitude;
        double multiplier = 1.0;
        double divisor = 1.0;

        // The same overflow guard applies here. The scaling is split into a targetExp part and a
        // magnitude part, and the operation code records which inverse to apply: 1 or 2 for the
        // multiplier, plus 3 or 6 for the divisor.
        if (intermediateExp <= -324 || intermediateExp >= 309) {
            if (targetExp < 0) {
                double factor = Math.pow(10.0, -targetExp);
                scaledValue /= factor;
                operation = 1;
                multiplier = factor;
            } else if (targetExp > 0) {
                double factor = Math.pow(10.0, targetExp);
                scaledValue *= factor;
                operation = 2;
                multiplier = factor;
            }

            if (magnitude < 0) {
                double factor = Math.pow(10.0, -magnitude);
                scaledValue *= factor;
                divisor = factor;
                operation += 3;
            } else {
                double factor = Math.pow(10.0, magnitude);
                scaledValue /= factor;
                divisor = factor;
                operation += 6;
            }
        } else {
            if (intermediateExp < 0) {
                double factor = Math.pow(10.0, -intermediateExp);
                scaledValue /= factor;
                operation = 1;
                multiplier = factor;
            } else if (intermediateExp > 0) {
                double factor = Math.pow(10.0, intermediateExp);
                scaledValue *= factor;
                operation = 2;
                multiplier = factor;
            }
        }

        double rounded;
        // Mode -1 truncates toward zero, mode 1 rounds away from zero, and any other mode rounds
        // half up. The 10^(targetExp-16) term offsets representation error near the 15-digit
        // limit. For example, 12345.6 becomes 12346, and operation 2 turns that into 123.46.
        if (roundingMode == -1) {
            rounded = Math.floor(Math.pow(10.0, targetExp - 16) + scaledValue);
        } else if (roundingMode == 1) {
            rounded = Math.floor(scaledValue + 1.0 - 5.0 * Math.pow(10.0, targetExp - 16));
        } else {
            rounded = Math.floor(scaledValue + 0.5 + Math.pow(10.0, targetExp - 16));
        }

        // The sign is reapplied only after rounding, so every mode rounds the magnitude
        // symmetrically.
        switch (operation) {
            case 1:
                if (isNegative) rounded = -rounded;
                return rounded * multiplier;
            case 2:
                if (isNegative) rounded = -rounded;
                return rounded / multiplier;
            case 3:
                if (isNegative) rounded = -rounded;
                return rounded / divisor;
            case 4:
                if (isNegative) rounded = -rounded;
                return (rounded / divisor) * multiplier;
            case 5:
                if (isNegative) rounded = -rounded;
                return (rounded / divisor) / multiplier;
            case 6:
                if (isNegative) rounded = -rounded;
                return rounded * divisor;
            case 7:
                if (isNegative) rounded = -rounded;
                return rounded * divisor * multiplier;
            case 8:
                if (isNegative) rounded = -rounded;
                return rounded * divisor / multiplier;
            default:
                if (isNegative) rounded = -rounded;
                return rounded;
        }
    }

    // 计算设置树的叶子节点数量
    public static int countLeaves(Setting setting) {
        // 判断是否为叶子节点（无子节点或子节点数量为0）
        if (setting.getChild() == null || ((RecordList2) setting.getChild()).getCount() == 0) {
            // A node with no children counts as one leaf, so the minimum result is 1.
            return 1;
        }
        // 递归统计所有子节点的叶子数量
        int totalLeaves = 0;
        for (int i = 0; i < ((RecordList2) setting.getChild()).getCount(); i++) {
            Setting childSetting = setting.getChild().childAt(i);
            // Recursion depth equals the depth of the tree.
            totalLeaves += countLeaves(childSetting);
        }
        return totalLeaves;
    }
}
