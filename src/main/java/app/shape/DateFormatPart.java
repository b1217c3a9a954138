/*
 * Reads one field of a DateValue, chosen by kind, and appends it to a StringBuilder with optional
 * zero padding and digit mapping. Each constructor fixes kind and padding, and creates a
 * DigitWriter only when the format flags are positive, because appendContent reaches the writer
 * only on that branch. appendContent first reduces the selected field to an int. It then writes
 * that int either as plain ASCII digits or, with positive flags, through the context's sub-style
 * digit mapping.
 */
package app.shape;

public final class DateFormatPart extends AffixNode {

    public final int kind;
    public final boolean padded;
    public final DigitWriter digitWriter;

    /**
     * Built from a formatter, the part always has kind 32 and no padding; the formatter's context
     * flags decide whether a DigitWriter exists.
     */
    public DateFormatPart(DateTimePatternFormatter formatter) {
        super(formatter);
        this.kind = 32;
        this.padded = false;
        if (formatter.context.getFlags() > 0) {
            this.digitWriter = new DigitWriter(formatter.context);
            return;
        }
        this.digitWriter = null;
    }

    public DateFormatPart(int kind, ColorTagParser formatProvider, String prefix, String postfix, boolean padded) {
        super(formatProvider, prefix, postfix);
        this.kind = kind;
        this.padded = padded;
        // No writer is needed when flags are not positive, nor for padded kind 1, since that case
        // returns after appending the whole value without touching digitWriter.
        if (formatProvider.getFlags() <= 0 || (kind == 1 && padded)) {
            this.digitWriter = null;
        } else {
            this.digitWriter = new DigitWriter(formatProvider);
        }
    }

    @Override
    public final void appendContent(FragmentLifecycleHolder context, DateValue date, double amountSeconds, StringBuilder sb) {
        int actualHours;
        boolean padHours;
        boolean pad = this.padded;
        switch (this.kind) {
            case 1:
                // In extended mode, field values are computed from the date's serial number;
                // otherwise they are read from the date and a few values are remapped when field 0
                // is 1899.
                if (this.context.isExtended()) {
                    DateValue baseDate = DecimalNode.baseDate;
                    actualHours = DateValue.computeField(0, date.getSerial());
                } else {
                    actualHours = date.getField(0);
                    // A field 0 value of 1899 is written as 1900.
                    if (actualHours == 1899) {
                        actualHours = 1900;
                    }
                }
                // Padded kind 1 writes the whole value and returns; unpadded kind 1 keeps the last
                // two digits and always pads, so 1907 gives 7, written as 07.
                if (pad) {
                    if (this.context.getFlags() > 0) {
                        sb.append(this.context.getSubStyle().mapDigits(Integer.toString(actualHours)));
                        return;
                    } else {
                        sb.append(actualHours);
                        return;
                    }
                }
                actualHours %= 100;
                padHours = true;
                break;
            case 2: {
                DateValue baseDate = DecimalNode.baseDate;
                // Kinds 2 and 4 append field 2 as a decimal string directly, skipping both padding
                // and digit mapping.
                sb.append(String.valueOf(date.getField(2)));
                return;
            }
            case 4: {
                DateValue baseDate = DecimalNode.baseDate;
                sb.append(String.valueOf(date.getField(2)));
                return;
            }
            case 8:
                if (this.context.isExtended()) {
                    DateValue baseDate = DecimalNode.baseDate;
                    actualHours = DateValue.computeField(2, date.getSerial());
                } else {
                    actualHours = date.getField(2);
                    // With field 0 equal to 1899, a field 2 value of 12 is written as 1.
                    if (actualHours == 12 && date.getField(0) == 1899) {
                        actualHours = 1;
                    }
                }
                padHours = pad;
                break;
            case 16:
                if (this.context.isExtended()) {
                    DateValue baseDate = DecimalNode.baseDate;
                    actualHours = DateValue.computeField(3, date.getSerial());
                } else {
                    actualHours = date.getField(3);
                    // With field 0 equal to 1899, a field 3 value of 31 is written as 0.
                    if (actualHours == 31 && date.getField(0) == 1899) {
                        actualHours = 0;
                    }
                }
                padHours = pad;
                break;
            case 32:
                if (this.context.isExtended()) {
                    DateValue baseDate = DecimalNode.baseDate;
                    actualHours = date.getHour();
                } else {
                    actualHours = date.getHour();
                    // Flag 256 moves the hour onto a 12-hour clock: 13 gives 1, 0 gives 12, and 1
                    // through 12 are kept.
                    if (hasFlag(256)) {
                        if (actualHours > 12) {
                            actualHours -= 12;
                        } else if (actualHours == 0) {
                            actualHours = 12;
                        }
                    }
                }
                padHours = pad;
                break;
            case 64:
                if (this.context.isExtended()) {
                    DateValue baseDate = DecimalNode.baseDate;
                    actualHours = date.getMinute();
                } else {
                    actualHours = date.getMinute();
                }
                padHours = pad;
                break;
            case 128:
                if (this.context.isExtended()) {
                    DateValue baseDate = DecimalNode.baseDate;
                    actualHours = date.getSecond();
                } else {
                    actualHours = date.getSecond();
                }
                padHours = pad;
                break;
            // A kind not listed above writes 0.
            default:
                actualHours = 0;
                padHours = pad;
                break;
        }
        // Without positive flags the value is written in ASCII, with one leading '0' when padding
        // is on and the value is below 10, so 7 becomes 07 but 12 stays 12.
        if (this.context.getFlags() <= 0) {
            if (padHours && actualHours < 10) {
                sb.append('0');
            }
            sb.append(actualHours);
            return;
        }
        // Zero is written as the mapped zero digit, twice when padded, without going through the
        // DigitWriter.
        if (actualHours == 0) {
            StringBuilder out = sb;
            char zeroDigit = this.context.getSubStyle().mapDigit('0');
            out.append(zeroDigit);
            if (padHours) {
                out.append(zeroDigit);
                return;
            }
            return;
        }
        // Other values get one mapped zero before a single digit, then the DigitWriter built by
        // the constructor writes the number.
        if (padHours && actualHours < 10) {
            sb.append(this.context.getSubStyle().mapDigit('0'));
        }
        this.digitWriter.appendDigits(actualHours, sb);
    }
}
