/*
 * Packs a top value plus seven left and seven right values into one int, two bits each, and
 * decodes them back. Only 32 and 96 are stored, and any other value leaves its bits zero and reads
 * back as 64. The top sits at shift 0, left side n at shift 2 + 4n and right side n at 4 + 4n.
 */
package app.shape;

public abstract class PackedBorders implements FormulaParam {
    public final int bits;

    // Stores a 2-bit code at the given shift: 32 -> 1, 96 -> 2, other values leave the bits unset
    public static int packBits(int value, int shift, int acc) {
        int code;
        if (value == 32) {
            code = 1;
        } else if (value != 96) {
            return acc;
        } else {
            code = 2;
        }
        return acc | (code << shift);
    }

    /**
     * second fills the left shifts 26 down to 2 and third fills the right shifts 28 down to 4, so
     * every side gets the same pair.
     */
    public PackedBorders(int first, int second, int third) {
        int acc = packBits(first, 0, 0);
        for (int shift = 28; shift > 1; shift -= 4) {
            acc = packBits(second, shift - 2, packBits(third, shift, acc));
        }
        this.bits = acc;
    }

    public PackedBorders(int[] array1, int[] array2, int border) {
        int acc = packBits(border, 0, 0);
        int shift = 2;
        int defaultValue = 64;
        int secondValue = 64;
        // A shorter array repeats its last entry for the remaining sides, and an empty one leaves
        // 64. For example, array1 {32} gives all seven left sides 32.
        for (int i = 0; i < 7; i++) {
            if (i < array1.length) {
                defaultValue = array1[i];
            }
            acc = packBits(defaultValue, shift, acc);
            shift += 2;
            if (i < array2.length) {
                secondValue = array2[i];
            }
            acc = packBits(secondValue, shift, acc);
            shift += 2;
        }
        this.bits = acc;
    }

    public final int decodeSide(int shift) {
        // A zero code decodes as 64, so an ignored value such as 50 reads back as 64.
        int code = (this.bits & (3 << shift)) >> shift;
        if (code == 0) {
            return 64;
        }
        if (code != 2) {
            return 32;
        }
        return 96;
    }

    @Override
    public final int getTop() {
        return decodeSide(0);
    }

    @Override
    public final int getLeft(int side) {
        // Sides past 6 clamp to the last stored pair.
        if (side >= 7) {
            side = 6;
        }
        return decodeSide(2 + (side * 4));
    }

    @Override
    public final int getRight(int side) {
        if (side >= 7) {
            side = 6;
        }
        return decodeSide(4 + (side * 4));
    }
}
