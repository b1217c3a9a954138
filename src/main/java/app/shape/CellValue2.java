/*
 * Holds one cell value as a numeric type tag and an object payload, along with a short code, a
 * reference index and a hidden flag. Java objects enter through setObject, which asks
 * StringUtil.typeIdOf for a type id and passes it to assignValue. assignValue sorts each input
 * into a tag: 0 empty, 1 Double or DateValue, 2 boolean constant, 3 error code byte, 4 text, 6
 * packed integer. Tag 5 wraps another kind and payload in a BoxedValue. The readers (formatValue,
 * asDouble, isNumeric, asText, getTypeCode and unwrapValue) all branch on the same tags, and
 * asDouble and unwrapValue read tag-5 boxes and tag-6 packed integers through
 * ChartRenderer.decodePackedDouble.
 */
package app.shape;

import app.chart2.NameUtil;
import app.chart3.ChartRenderer;
import app.export2.BinaryUtils;
import app.export2.Codes;
import app.locale.Locale2;
import app.util.StringUtil;
import app.util.StringUtil2;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;

public final class CellValue2 {
    /**
     * Set to -1 by every constructor except the copy constructor, and by clearTo.
     */
    public int refIndex;
    /**
     * Chooses how every reader interprets value, so the two fields must be changed together.
     */
    public int valueType;
    public boolean hidden;
    /**
     * Stored as a short, so int codes passed to the constructor or clearTo keep only their low 16
     * bits.
     */
    public short code;
    public Object value;

    /**
     * Renders a tag and payload as text. Tag 2 (boolean) and any unlisted tag fall through to
     * StringUtil2.toText. A tag-5 box is rendered by recursing on its inner kind and payload with
     * useRaw false, so a boxed text payload is read as a plain String.
     */
    public static String formatValue(int type, Object data, boolean useRaw, DocumentConfig config) {
        switch (type) {
            case 0:
                return "";
            case 1:
                if (data instanceof DateValue) {
                    return StringUtil2.toText(data);
                }
                // A tag-1 payload that is not a DateValue is taken to be a Double.
                double num = ((Double) data).doubleValue();
                if (config.colorIndex == -1) {
                    Random random = CellNames.random;
                }
                String[] codes = Codes.table;
                // Double.toString gives, for example, "3.0" for 3 and "1.0E21" for 1e21.
                return Double.toString(num);
            case 3:
                return errorCodeToString(data);
            case 4:
                // With useRaw set, an IntHolder2 payload shows its text field; otherwise the
                // payload is cast to String directly.
                return useRaw && data instanceof IntHolder2 ? ((IntHolder2) data).text : (String) data;
            case 5:
                BoxedValue boxed = (BoxedValue) data;
                return formatValue(boxed.kind, boxed.payload, false, config);
            case 6:
                return ChartRenderer.formatPackedValue((Integer) data);
        }
        return StringUtil2.toText(data);
    }

    /**
     * Stores val under the tag that matches typeId and reports a result. It returns false for the
     * date (16), text (18 when not an error literal) and character (4) branches. In the fallback
     * branch it also returns false for text, and for tag 1 when the stored value is not a Double.
     * Every other branch returns true.
     */
    public final boolean assignValue(int typeId, Object val, boolean flag) {
        if (typeId == 0) {
            this.valueType = 0;
            this.value = null;
            return true;
        }
        // A DateValue is kept as is under tag 1, with no conversion.
        if (typeId == 16) {
            this.valueType = 1;
            this.value = (DateValue) val;
            return false;
        }
        // A string is first tried as an error literal. Only if ErrorValue.parse rejects it is the
        // string stored as tag-4 text.
        if (typeId == 18) {
            ErrorValue err = ErrorValue.parse((String) val);
            if (err != null) {
                this.valueType = 3;
                this.value = err.getCode();
                return true;
            }
            this.valueType = 4;
            this.value = val;
            return false;
        }
        switch (typeId) {
            // Type id 2 leaves the switch and reaches the clearing code at the end, so the cell
            // becomes empty.
            case 2:
                break;
            case 3:
                this.valueType = 2;
                // Booleans are stored as the shared WorkbookConstants values rather than as
                // Boolean objects.
                this.value = ((Boolean) val).booleanValue() ? WorkbookConstants.trueValue : WorkbookConstants.falseValue;
                return true;
            case 4:
                this.valueType = 4;
                this.value = Character.toString(((Character) val).charValue());
                return false;
            case 5:
            case 6:
                // Byte, short and int inputs all widen to long and go through setLongValue with
                // false as the last argument.
                ChartRenderer.setLongValue(((Byte) val).byteValue(), this, false);
                return true;
            case 7:
                ChartRenderer.setLongValue(((Short) val).shortValue(), this, false);
                return true;
            case 8:
                ChartRenderer.setLongValue(((Integer) val).intValue(), this, false);
                return true;
            case 9:
                ChartRenderer.setLongValue(BinaryUtils.toInt(val), this, false);
                return true;
            case 10:
                // The mask keeps only the low 32 bits as an unsigned value, so -1L is stored as
                // 4294967295.
                ChartRenderer.setLongValue(((Long) val).longValue() & 0xFFFFFFFFL, this, false);
                return true;
            case 11:
                ChartRenderer.setLongValue(((Long) val).longValue(), this, false);
                return true;
            case 12:
                ChartRenderer.storeNumericValue(((Long) val).longValue(), this);
                return true;
            case 13:
                // A Float is first rendered as text with NameUtil.format in Locale2.defaultLocale,
                // and that text is then parsed by parseNumericString.
                ChartRenderer.parseNumericString(NameUtil.format((Float) val, Locale2.defaultLocale), this);
                return true;
            case 14: {
                double d = ((Number) val).doubleValue();
                // NaN and both infinities cannot be stored as numbers, so they become error tag 3
                // with code byte 42.
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    this.valueType = 3;
                    this.value = Byte.valueOf((byte) 42);
                } else if (d < 2.2250738585072014E-308d && d > -2.2250738585072014E-308d) {
                    // subnormal values are stored as a packed zero
                    this.valueType = 6;
                    this.value = 2;
                } else if (flag) {
                    ChartRenderer.storeNumericValue(((Double) val).doubleValue(), this);
                } else {
                    this.valueType = 1;
                    this.value = Double.valueOf(d);
                }
                return true;
            }
            default: {
                boolean done = true;
                // The zone offset at that instant is added to the UTC millis, so the stored date
                // is the calendar's local wall-clock time. For example, in UTC+2 the offset adds
                // 7,200,000 ms.
                if (val instanceof Calendar) {
                    this.valueType = 1;
                    Calendar cal = (Calendar) val;
                    long millis = cal.getTimeInMillis();
                    TimeZone tz = cal.getTimeZone();
                    this.value = new DateValue(DateValue.fromMillis(tz.getOffset(millis) + millis), 1L);
                } else if (val instanceof Date) {
                    this.valueType = 1;
                    long time = ((Date) val).getTime();
                    // A plain Date is shifted by the JVM default time zone's offset at that time.
                    this.value = new DateValue(DateValue.fromMillis(TimeZone.getDefault().getOffset(time) + time), 1L);
                } else if (val instanceof Number && !(val instanceof BigDecimal)) {
                    double d2 = ((Number) val).doubleValue();
                    if (d2 < 2.2250738585072014E-308d && d2 > -2.2250738585072014E-308d) {
                        this.valueType = 6;
                        this.value = 2;
                    } else if (flag) {
                        ChartRenderer.storeNumericValue(d2, this);
                    } else {
                        this.valueType = 1;
                        this.value = Double.valueOf(d2);
                    }
                } else if (val instanceof BigDecimal) {
                    if (flag) {
                        ChartRenderer.parseNumericString(val.toString(), this);
                    } else {
                        this.valueType = 1;
                        this.value = Double.valueOf(((BigDecimal) val).doubleValue());
                    }
                } else {
                    // java.time types are matched by class name and read through reflection. Any
                    // reflective failure sets done to false, so the value falls back to text.
                    Class<?> clazz = val.getClass();
                    String clsName = clazz.getName();
                    try {
                        if (clsName.equals("java.time.LocalDate")) {
                            int year = ((Number) clazz.getMethod("getYear").invoke(val)).intValue();
                            int month = ((Number) clazz.getMethod("getMonthValue").invoke(val)).intValue();
                            int day = ((Number) clazz.getMethod("getDayOfMonth").invoke(val)).intValue();
                            this.value = new DateValue(year, month, day);
                            this.valueType = 1;
                        } else if (clsName.equals("java.time.LocalTime") || clsName.equals("java.time.OffsetTime")) {
                            // A time-only value is placed on 1899-12-31. Nanoseconds are rounded
                            // to milliseconds: 123,600,000 ns becomes (123,600,000 + 500,000) /
                            // 1,000,000 = 124 ms.
                            this.value = new DateValue(1899, 12, 31, ((Number) clazz.getMethod("getHour").invoke(val)).intValue(), ((Number) clazz.getMethod("getMinute").invoke(val)).intValue(), ((Number) clazz.getMethod("getSecond").invoke(val)).intValue(), (((Number) clazz.getMethod("getNano").invoke(val)).intValue() + 500000) / 1000000);
                            this.valueType = 1;
                        } else if (clsName.equals("java.time.LocalDateTime") || clsName.equals("java.time.ZonedDateTime") || clsName.equals("java.time.OffsetDateTime")) {
                            this.value = new DateValue(((Number) clazz.getMethod("getYear").invoke(val)).intValue(), ((Number) clazz.getMethod("getMonthValue").invoke(val)).intValue(), ((Number) clazz.getMethod("getDayOfMonth").invoke(val)).intValue(), ((Number) clazz.getMethod("getHour").invoke(val)).intValue(), ((Number) clazz.getMethod("getMinute").invoke(val)).intValue(), ((Number) clazz.getMethod("getSecond").invoke(val)).intValue(), (((Number) clazz.getMethod("getNano").invoke(val)).intValue() + 500000) / 1000000);
                            this.valueType = 1;
                        } else {
                            done = false;
                        }
                    } catch (Exception e) {
                        done = false;
                    }
                }
                if (done) {
                    return this.valueType != 4 && (this.valueType != 1 || (this.value instanceof Double));
                }
                // Any object not handled above is turned into text and sent through type id 18, so
                // a string that reads as an error literal still becomes an error code.
                return assignValue(18, StringUtil2.toText(val), flag);
            }
        }
        this.valueType = 0;
        this.value = null;
        return true;
    }

    /**
     * Returns a copy whose payload is flattened: text becomes a plain String, a box becomes its
     * inner kind and payload, and packed integers are decoded. For every other tag it returns this
     * same instance, so changes to the result also change this value.
     */
    public final CellValue2 unwrapValue() {
        switch (this.valueType) {
            case 4: {
                CellValue2 clone = new CellValue2(this);
                // Here the payload must be an IntHolder2; the copy keeps tag 4 but holds only its
                // text.
                clone.value = ((IntHolder2) this.value).text;
                return clone;
            }
            case 5: {
                BoxedValue bv = (BoxedValue) this.value;
                CellValue2 clone2 = new CellValue2(this);
                if (bv.kind == 6) {
                    int packed = ((Integer) bv.payload).intValue();
                    // When the low two bits are 2, the packed value is an integer in the upper
                    // bits. For example, 22 (binary 10110) gives 22 & 3 = 2 and 22 >> 2 = 5. Any
                    // other pattern is decoded as a double.
                    if ((packed & 3) == 2) {
                        clone2.valueType = 6;
                        clone2.value = packed >> 2;
                    } else {
                        clone2.valueType = 1;
                        clone2.value = ChartRenderer.decodePackedDouble(packed);
                    }
                    return clone2;
                }
                // Non-packed boxed kinds are copied across as they are, giving the copy the inner
                // tag.
                clone2.valueType = bv.kind;
                clone2.value = bv.payload;
                return clone2;
            }
            case 6: {
                CellValue2 clone3 = new CellValue2(this);
                int packed_f = ((Integer) this.value).intValue();
                if ((packed_f & 3) == 2) {
                    clone3.valueType = 6;
                    clone3.value = packed_f >> 2;
                } else {
                    clone3.valueType = 1;
                    clone3.value = ChartRenderer.decodePackedDouble(packed_f);
                }
                return clone3;
            }
            default:
                return this;
        }
    }

    /**
     * A new value is empty, with refIndex -1 and code 0.
     */
    public CellValue2() {
        this.refIndex = -1;
        this.valueType = 0;
        this.hidden = false;
    }

    public CellValue2(int initCode) {
        this.refIndex = -1;
        this.valueType = 0;
        this.hidden = false;
        this.code = (short) initCode;
    }

    /**
     * The payload object is shared with other, not duplicated.
     */
    public CellValue2(CellValue2 other) {
        this.code = other.code;
        this.refIndex = other.refIndex;
        this.valueType = other.valueType;
        this.value = other.value;
        this.hidden = other.hidden;
    }

    /**
     * Expects a Byte error code; codes that ErrorValue.fromCode does not know are shown as
     * "#VALUE!".
     */
    public static String errorCodeToString(Object code) {
        Byte b = (Byte) code;
        ErrorValue errorFromCode = ErrorValue.fromCode(b);
        return errorFromCode == null ? "#VALUE!" : errorFromCode.getDisplay();
    }

    public final String toDisplayString(DocumentConfig config) {
        return formatValue(this.valueType, this.value, true, config);
    }

    /**
     * Resets every field to the empty state while setting a new code.
     */
    public final void clearTo(int newCode) {
        this.code = (short) newCode;
        this.refIndex = -1;
        this.valueType = 0;
        this.value = null;
        this.hidden = false;
    }

    /**
     * flags is a bit mask: 1 copies code, 2 copies refIndex, and 4 copies valueType, value and
     * hidden together. For example, flags 5 takes code and value but keeps this refIndex; 7 takes
     * everything through copyFrom.
     */
    public final void mergeFrom(int flags, CellValue2 source) {
        if (flags == 7) {
            this.copyFrom(source);
            return;
        }
        if ((flags & 1) != 0) {
            this.code = source.code;
        }
        if ((flags & 2) != 0) {
            this.refIndex = source.refIndex;
        }
        if ((flags & 4) != 0) {
            this.valueType = source.valueType;
            this.value = source.value;
            this.hidden = source.hidden;
        }
    }

    public final void copyFrom(CellValue2 other) {
        this.code = other.code;
        this.refIndex = other.refIndex;
        this.valueType = other.valueType;
        this.value = other.value;
        this.hidden = other.hidden;
    }

    /**
     * A null input clears the value and returns true without looking up a type id.
     */
    public final boolean setObject(Object value, boolean flag) {
        if (value == null) {
            this.valueType = 0;
            this.value = null;
            return true;
        }
        return assignValue(StringUtil.typeIdOf(value.getClass()), value, flag);
    }

    /**
     * Returns 0.0 for every tag that isn't numeric, including a box with a non-numeric kind, so
     * 0.0 alone does not tell a zero apart from a non-number.
     */
    public final double asDouble() {
        switch (this.valueType) {
            case 1:
                return ((Double) this.value).doubleValue();
            case 5:
                BoxedValue boxed = (BoxedValue) this.value;
                if (boxed.kind == 1) {
                    return ((Double) boxed.payload).doubleValue();
                }
                if (boxed.kind == 6) {
                    return ChartRenderer.decodePackedDouble(((Integer) boxed.payload).intValue());
                }
                return 0.0d;
            case 6:
                return ChartRenderer.decodePackedDouble(((Integer) this.value).intValue());
            default:
                return 0.0d;
        }
    }

    /**
     * Accepts exactly the tags and boxed kinds for which asDouble decodes a number.
     */
    public final boolean isNumeric() {
        switch (this.valueType) {
            case 1:
            case 6:
                return true;
            case 5:
                BoxedValue bv = (BoxedValue) this.value;
                return bv.kind == 1 || bv.kind == 6;
            default:
                return false;
        }
    }

    /**
     * Reads the payload, unboxing tag 5 first, as an error code byte.
     */
    public final String asText() {
        Object val = this.valueType == 5 ? ((BoxedValue) this.value).payload : this.value;
        return errorCodeToString(val);
    }

    /**
     * Maps the tag, or a box's inner kind, to another numbering. A null value or tag 0 gives 3,
     * tag 1 gives 4, tag 2 gives 0, tag 3 gives 2, tag 4 gives 5, and tag 6 or anything else gives
     * 6.
     */
    public final int getTypeCode() {
        int type;
        if (this.value == null) {
            return 3;
        }
        int vt = this.valueType;
        if (vt == 5) {
            type = ((BoxedValue) this.value).kind;
        } else {
            type = vt;
        }
        switch(type) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 0;
            case 3:
                return 2;
            case 4:
                return 5;
            default:
                return 6;
        }
    }

    /** The sheet and shape anchoring this value (FormulaToken2 kind 3); null when not anchored. */
    public TextLine line;
}
