/*
 * Matches error values against an error kept as an index in bits 3-5 of the inherited flags (mask
 * 56, shifted right 3); for example, flags 40 give index 5. Each comparison subtracts two error
 * codes read as unsigned bytes and passes the difference to the base class's matches. Values that
 * are not errors fall back to the base class's isError result.
 */
package app.shape;

public final class RookPiece extends ConditionRule {
    @Override
    public final boolean evaluate(int kind, Object value) {
        // Kind 3 means value is a Byte holding an error code; any other kind skips the comparison.
        if (kind == 3) {
            return super.matches((((Byte)value).byteValue() & 255) - (ErrorValue.fromIndex((super.flags & 56) >> 3).getCode() & 255));
        } else {
            return super.isError();
        }
    }

    @Override
    public final boolean accepts(Selectable candidate) {
        if (candidate.isError()) {
            return super.matches((((ErrorValue)candidate).getCode() & 255) - (ErrorValue.fromIndex((super.flags & 56) >> 3).getCode() & 255));
        } else {
            return super.isError();
        }
    }

    @Override
    public final boolean matches(Selectable candidate) {
        // Unlike accepts, this casts the candidate without a check, so it must be an ErrorValue.
        return super.matches((((ErrorValue)candidate).getCode() & 255) - (ErrorValue.fromIndex((super.flags & 56) >> 3).getCode() & 255));
    }

    @Override
    public final int rank(Selectable candidate) {
        // For example, a candidate code of 7 against a stored code of 15 gives -8.
        return (((ErrorValue)candidate).getCode() & 255) - (ErrorValue.fromIndex((super.flags & 56) >> 3).getCode() & 255);
    }

    public RookPiece(byte direction, ErrorValue value) {
        // The constructor stores the index at bit 3 so getValue can recover it; an index above 7
        // spills past the mask.
        super(direction, value.getIndex() << 3);
    }

    public RookPiece(byte direction, RookPiece source) {
        super(direction, source);
    }

    @Override
    public final int getPriority() {
        return 4;
    }

    @Override
    public final int compare(Selectable first, Selectable second) {
        return (((ErrorValue)first).getCode() & 255) - (((ErrorValue)second).getCode() & 255);
    }

    @Override
    public final ConditionRule withOperator(byte direction) {
        // The copy keeps this rule's flags, and only the direction changes.
        return new RookPiece(direction, this);
    }

    // Bits 3-5 of the flags hold the error value's index.
    @Override
    public final Selectable getValue() {
        return ErrorValue.fromIndex((super.flags & 56) >> 3);
    }

    @Override
    public final Selectable getResult() {
        return super.isError() ? this.getValue() : EmptyValue.INSTANCE;
    }
}
