/*
 * Builds fixed-size binary record payloads. Each constructor sets a type code, a payload length in
 * optionBits and a data array, filled from a chart axis, a row-range holder or a flag/value pair.
 * The axis constructor starts from a default flag byte and clears one bit for each setting given
 * explicitly. It uses convertToNumber to turn the axis bounds into the integers stored in the
 * record.
 */
package app.shape;

import app.util.DateConversion;
import app.util.DocUtils;

public final class PropertyBlock
extends PrefixedRecord {
    public PropertyBlock() {
        this.typeCode = 2133;
    }

    /**
     * Turns a bound, which must be a Double or a DateValue (anything else fails the cast), into a
     * number. With dateUnits, baseUnit 1 counts months and baseUnit 2 counts years from base year
     * 1900, or 1904 when date1904 is set. For example, a DateValue with field 0 = 1905 and field 2
     * = 3 gives 5 × 12 + 3 − 1 = 62 for baseUnit 1 and 5 for baseUnit 2. With any other base unit,
     * or without dateUnits, a Double comes back unchanged and a DateValue as its serial number.
     */
    public static double convertToNumber(int baseUnit, Object value, boolean dateUnits, boolean date1904) {
        double number;
        if (dateUnits) {
            int baseYear = 1900;
            if (value instanceof Double) {
                number = (Double)value;
                int units;
                if (baseUnit != 1) {
                    if (baseUnit != 2) {
                        return number;
                    }
                    // A Double is first converted to a date so that it can be counted in whole
                    // units.
                    units = DateConversion.toDate(number, date1904).get(0) - (date1904 ? 1904 : baseYear);
                } else {
                    DateValue date = DateConversion.toDate(number, date1904);
                    int months = (date.get(0) - (date1904 ? 1904 : baseYear)) * 12;
                    units = date.get(2) + months - 1;
                }
                number = units;
            } else {
                DateValue date = (DateValue)value;
                int units;
                if (baseUnit != 1) {
                    if (baseUnit != 2) {
                        return DateConversion.toSerial(date, date1904);
                    }
                    units = date.get(0) - (date1904 ? 1904 : baseYear);
                } else {
                    int months = (date.get(0) - (date1904 ? 1904 : baseYear)) * 12;
                    units = date.get(2) + months - 1;
                }
                number = units;
            }
        } else if (value instanceof Double) {
            number = (Double)value;
        } else {
            DateValue date = (DateValue)value;
            number = DateConversion.toSerial(date, date1904);
        }
        return number;
    }

    /**
     * Payload layout: bytes 0–1 minimum, 2–3 maximum, 4–5 major unit, 6 major scale, 8–9 minor
     * unit, 10 minor scale, 12 base unit, 14–15 crossing value, 16 flags. Major and minor units
     * default to 1, and the flags start at 0xEF.
     */
    public PropertyBlock(ChartAxis axis) {
        this.typeCode = 4194;
        this.optionBits = 18;
        this.data = new byte[18];
        this.data[4] = 1;
        this.data[8] = 1;
        this.data[16] = -17;
        boolean date1904 = axis.date1904;
        boolean dateUnits = false;
        if (axis.axisType == 2) {
            // Axis type 2 starts from 0xFF instead, so its 0x10 bit stays set.
            this.data[16] = -1;
            if (!axis.autoBaseUnit) {
                this.data[16] = (byte)(this.data[16] & 0xdf);
                // Bounds are converted to date units only in this case: axis type 2 with an
                // explicit, nonzero base unit.
                dateUnits = axis.baseUnit != 0;
            }
            switch (axis.baseUnit) {
                case 1: {
                    this.data[12] = 1;
                    break;
                }
                case 2: {
                    this.data[12] = 2;
                }
            }
        }
        // each option bit is cleared when the matching value is given explicitly
        if (!axis.autoMajorUnit) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] & 0xfb);
            if (axis.axisType == 2 || axis.axisType == 0) {
                switch (axis.majorUnitScale) {
                    case 1: {
                        this.data[6] = 1;
                        break;
                    }
                    case 2: {
                        this.data[6] = 2;
                    }
                }
            }
            // Here and for the other two-byte fields, the value is cast to int and only the first
            // two bytes of intToBytes are stored, so any fractional part is dropped.
            System.arraycopy(DocUtils.intToBytes((int)axis.majorUnit), 0, this.data, 4, 2);
        }
        if (!axis.autoMinorUnit) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] & 0xf7);
            if (axis.axisType == 2 || axis.axisType == 0) {
                switch (axis.minorUnitScale) {
                    case 1: {
                        this.data[10] = 1;
                        break;
                    }
                    case 2: {
                        this.data[10] = 2;
                    }
                }
            }
            System.arraycopy(DocUtils.intToBytes((int)axis.minorUnit), 0, this.data, 8, 2);
        }
        if (!axis.autoMinimum) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] & 0xfe);
            Object object = axis.minimum;
            System.arraycopy(DocUtils.intToBytes((int)PropertyBlock.convertToNumber(axis.baseUnit, object, dateUnits, date1904)), 0, this.data, 0, 2);
        }
        if (!axis.autoMaximum) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] & 0xfd);
            Object object = axis.maximum;
            System.arraycopy(DocUtils.intToBytes((int)PropertyBlock.convertToNumber(axis.baseUnit, object, dateUnits, date1904)), 0, this.data, 2, 2);
        }
        // Bit 0x80 stays set only for axis type 0.
        if (axis.axisType != 0) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] & 0x7f);
        }
        if (axis.crossesMode == 3) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] & 0xbf);
            System.arraycopy(DocUtils.intToBytes((int)axis.crossesAt), 0, this.data, 14, 2);
        }
        // Runs after the crossesMode check, so automatic crossing sets bit 0x40 again even when
        // crossesMode 3 has just cleared it.
        if (axis.autoCrosses) {
            byte[] bytes = this.data;
            bytes[16] = (byte)(bytes[16] | 64);
        }
    }

    /**
     * Stores firstIndex, lastIndex and rangeEnd as two-byte fields at offsets 0, 2 and 4. Bytes
     * 6–7 hold the style table's size, or stay zero when there is no table.
     */
    public PropertyBlock(CellStyleHolder rowInfo) {
        this.typeCode = 246;
        this.optionBits = 8;
        this.data = new byte[8];
        System.arraycopy(DocUtils.intToBytes(rowInfo.firstIndex), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.intToBytes(rowInfo.lastIndex), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(rowInfo.rangeEnd), 0, this.data, 4, 2);
        if (rowInfo.styleTable != null) {
            System.arraycopy(DocUtils.intToBytes(rowInfo.getStyleTable().size()), 0, this.data, 6, 2);
        }
    }

    /**
     * Byte 2 gets bit 0x01 when flag is true and bit 0x02 otherwise; bytes 0–1 hold value.
     */
    public PropertyBlock(boolean flag, int value) {
        this.typeCode = 4163;
        this.optionBits = 4;
        this.data = new byte[4];
        if (flag) {
            this.data[2] = (byte)(this.data[2] | 1);
        } else {
            this.data[2] = (byte)(this.data[2] | 2);
        }
        System.arraycopy(DocUtils.intToBytes(value), 0, this.data, 0, 2);
    }

    /** The AXCEXT record of the axis (ChartWriter writes one after each axis's CATSERRANGE). */
    public PropertyBlock(ShapeGroup axis) {
        this(new ChartAxis(axis));
    }
}
