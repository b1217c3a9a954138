/*
 * Holds one date in packed integer and byte fields, where kind decides how many parts are kept.
 * matches compares only those parts with a DateValue, and toDateValue builds a DateValue from
 * them, filling the rest with fixed values. Any kind outside 0 to 5 never matches and gives
 * DateValue.createDefault.
 */
package app.shape;

// Which of the date parts below are compared and rebuilt depends on kind.
public final class FormatKey {
    public int kind;

    /**
     * Read through 0xffff, so it is treated as an unsigned 16-bit number.
     */
    public int value1;
    /**
     * The byte fields are read through 0xff, so a stored byte of -56 compares and rebuilds as 200.
     */
    public byte value2;
    public byte value3;
    public byte value4;
    public byte value5;
    public byte value6;

    /**
     * The parts compared grow by kind: 5 uses only get(0), 3 adds get(2), 0 adds get(3), 1 adds
     * the hour, 2 adds the minute and 4 adds the second.
     */
    public final boolean matches(DateValue date) {
        switch (kind) {
            case 0: {
                return date.get(0) == (0xffff & value1) && date.get(2) == (0xff & value2) && date.get(3) == (0xff & value3);
            }

            case 1: {
                return date.get(0) == (0xffff & value1) && date.get(2) == (0xff & value2) && date.get(3) == (0xff & value3) && date.getHour() == (0xff & value4);
            }

            case 2: {
                return date.get(0) == (0xffff & value1) && date.get(2) == (0xff & value2) && date.get(3) == (0xff & value3) && date.getHour() == (0xff & value4) && date.getMinute() == (0xff & value5);
            }

            case 3: {
                return date.get(0) == (0xffff & value1) && date.get(2) == (0xff & value2);
            }

            case 4: {
                return date.get(0) == (0xffff & value1) && date.get(2) == (0xff & value2) && date.get(3) == (0xff & value3) && date.getHour() == (0xff & value4) && date.getMinute() == (0xff & value5) && date.getSecond() == (0xff & value6);
            }

            case 5: {
                return date.get(0) == (0xffff & value1);
            }

            default: {
            }
            break;
        }

        return false;
    }

    public final DateValue toDateValue() {
        switch (kind) {
            case 0: return new DateValue(0xffff & value1, (0xff & value2), (0xff & value3));

            case 1: return new DateValue(0xffff & value1, (0xff & value2), (0xff & value3), (0xff & value4), 0, 0);

            case 2: return new DateValue(0xffff & value1, (0xff & value2), (0xff & value3), (0xff & value4), (0xff & value5), 0);

            // Kind 3 keeps no third part, so 1 is put in its place; kind 5 below puts 1 in both of
            // the two lower parts.
            case 3: return new DateValue(0xffff & value1, (0xff & value2), 1);

            case 4: return new DateValue(0xffff & value1, (0xff & value2), (0xff & value3), (0xff & value4), (0xff & value5), (0xff & value6));

            case 5:   return new DateValue(0xffff & value1, 1, 1);

            default: return DateValue.createDefault();
        }
    }
}
