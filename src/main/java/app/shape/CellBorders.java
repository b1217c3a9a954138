/*
 * Holds the border sides of one cell style in an eight-slot array. The constructor always creates
 * six slots, for flags 8, 16, 32, 1, 2 and 4. Slots 6 and 7, for flags 128 and 64, stay null until
 * getSide or copyFrom creates them. All lookups by flag go through getSide, and a side counts as
 * set when its sign is non-zero; comparison, emptiness, orientation and the formula value all rest
 * on that test.
 */
package app.shape;

public final class CellBorders {

    public CellStyle2 styles;
    /**
     * Indexed by slot, not by flag; getSide holds the flag-to-slot mapping, and the last two slots
     * may be null.
     */
    public MotionState2[] sides;
    public boolean flagged;

    public CellBorders(CellStyle2 styles) {
        // The branches give each slot the phase of the flag getSide maps to it: slot 0 gets 8,
        // slot 1 gets 16, slot 2 gets 32, slot 3 gets 1, slot 4 gets 2 and slot 5 gets 4.
        int index = 0;
        this.flagged = false;
        this.styles = styles;
        this.sides = new MotionState2[8];
        while (index < 6) {
            MotionState2 side = new MotionState2(this);
            if (index != 0) {
                int phase = 1;
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            phase = 4;
                            if (index == 4) {
                                side.phase = 2;
                            } else if (index == 5) {
                                side.phase = phase;
                            }
                        } else {
                            side.phase = phase;
                        }
                    } else {
                        phase = 32;
                        side.phase = phase;
                    }
                } else {
                    phase = 16;
                    side.phase = phase;
                }
            } else {
                side.phase = 8;
            }
            this.sides[index] = side;
            ++index;
        }
    }

    /**
     * Compares only slots 0 to 5, so slots 6 and 7 never affect the result. Signs must match, and
     * for a set side the states are also compared against the two workbooks. A null other gives
     * true exactly when every slot, the optional ones included, has sign 0.
     */
    public final boolean isSameAs(CellBorders other, Workbook2 workbook, Workbook2 otherWorkbook) {
        if (other == null) {
            return !this.isEmpty();
        }
        for (int index = 0; index < 6; ++index) {
            MotionState2 side = this.sides[index];
            MotionState2 otherSide = other.sides[index];
            if (side.sign != otherSide.sign) {
                return false;
            }
            if (side.sign != 0 && side.state.differsFrom(otherSide.state, workbook, otherWorkbook)) {
                return false;
            }
        }
        return true;
    }

    // Returns true when any side, including the optional ones, is set.
    public final boolean isEmpty() {
        MotionState2[] sides = this.sides;
        boolean result = false;
        // A non-zero sign in any fixed slot, or a present optional slot with a non-zero sign,
        // gives true. False needs all six fixed slots clear and each optional slot either null or
        // clear.
        if (sides[0].sign == 0 && sides[1].sign == 0 && sides[2].sign == 0 && sides[3].sign == 0 && sides[4].sign == 0 && sides[5].sign == 0) {
            MotionState2 side128 = sides[6];
            if (side128 == null || side128.sign == 0) {
                MotionState2 side64 = sides[7];
                if (side64 == null || side64.sign == 0) {
                    return result;
                }
            }
        }
        return true;
    }

    /**
     * Prefers slot 2 (flag 32). When that side is unset, slot 1's state is returned even if slot 1
     * is unset too.
     */
    public final EffectColor getFormulaValue() {
        MotionState2 side = this.sides[2];
        if (side.sign == 0) {
            side = this.sides[1];
        }
        return side.state;
    }

    /**
     * Fixed slots are assigned in place, so existing side objects are kept. Optional slots that
     * are present in other are replaced with fresh sides, while those null in other keep whatever
     * this instance already had.
     */
    public final void copyFrom(CellBorders other) {
        int index = 0;
        while (index < 6) {
            MotionState2 otherSide = other.sides[index];
            this.sides[index].assignFrom(otherSide);
            ++index;
        }
        for (int extra = 6; extra < 8; ++extra) {
            if (other.sides[extra] != null) {
                this.sides[extra] = new MotionState2(this);
                this.sides[extra].assignFrom(other.sides[extra]);
            }
        }
    }

    // Maps a side flag to its slot; the 64 and 128 sides are created on demand.
    public final MotionState2 getSide(int flag) {
        switch (flag) {
            case 1:
                return this.sides[3];
            case 2:
                return this.sides[4];
            case 4:
                return this.sides[5];
            case 8:
                return this.sides[0];
            case 16:
                return this.sides[1];
            case 32:
                return this.sides[2];
            case 64:
                if (this.sides[7] == null) {
                    this.sides[7] = new MotionState2(this, 64);
                }
                return this.sides[7];
            case 128:
                if (this.sides[6] == null) {
                    this.sides[6] = new MotionState2(this, 128);
                }
                return this.sides[6];
            default:
                return null;
        }
    }

    /**
     * Bit 1 marks the flag-16 side as set and bit 2 the flag-32 side, so both set gives 3, only
     * flag 32 gives 2, and neither gives 0.
     */
    public final byte getOrientation() {
        MotionState2 first = this.getSide(16);
        MotionState2 second = this.getSide(32);
        if (first.sign != 0) {
            if (second.sign != 0) {
                return 3;
            }
            return 1;
        }
        if (second.sign != 0) {
            return 2;
        }
        return 0;
    }

    /** The side for a side flag (1 left, 2 right, 4 top, 8 bottom, 16 and 32 the diagonals). */
    public final MotionState2 getBorder(int side) {
        return getSide(side);
    }

    /** The side for a side flag, as getSide. */
    public final MotionState2 getEdge(int side) {
        return getSide(side);
    }

    /** getSide under the name the table-style grid uses. */
    public final MotionState2 side(int flag) {
        return getSide(flag);
    }

    /** The diagonal lines' colour (both diagonals take one colour: side 16, as the extended format's op 11 sets it). */
    public final EffectColor getDiagonal() {
        // Returns the flag-16 side's state whether or not that side is set.
        return this.getSide(16).state;
    }
}
