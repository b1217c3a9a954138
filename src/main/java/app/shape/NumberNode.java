/*
 * Represents a numeric literal in a formula tree. A whole number within int range becomes an int
 * node; any other value becomes a double node. Encoding takes two passes: matchSpan advances the
 * encoder position by the byte count the node needs, and matchRest writes those bytes. Both must
 * agree for every value. Number nodes are leaves and have no children.
 */
package app.shape;

import app.export2.BinaryUtils;
import app.export2.Codes;

public abstract class NumberNode implements MatchNode {
    public abstract double doubleValue();

    public abstract int intValue();

    public abstract NumberNode negate();

    /**
     * Casting to int and comparing back picks the node type. Example: 3.0 gives IntNode(3) and 2.5
     * gives DoubleNode. 1e10 gives DoubleNode because the cast saturates at Integer.MAX_VALUE; NaN
     * also gives DoubleNode, and -0.0 becomes IntNode(0).
     */
    public static NumberNode of(double d) {
        int truncated = (int) d;
        return truncated == d ? new IntNode(truncated) : new DoubleNode(d);
    }

    @Override // app.shape.MatchNode
    public final void appendTo(StringBuilder sb) {
        // Appends toString(), so int nodes print as plain integers and double nodes go through
        // Codes.format.
        sb.append((Object) this);
    }

    @Override // app.shape.MatchNode
    public final void emit(char[] buf, FormulaParser2 p, StringBuilder buffer) {
        buffer.append((Object) this);
    }

    @Override // app.shape.MatchNode
    public final boolean isEmpty() {
        return true;
    }

    @Override // app.shape.MatchNode
    public final boolean isOptional() {
        return false;
    }

    @Override // app.shape.MatchNode
    public final MatchNode skip(char[] buf, FormulaParser2 p) {
        return this;
    }

    @Override // app.shape.MatchNode
    public final int getLength() {
        return 64;
    }

    @Override // app.shape.MatchNode
    public final boolean sameAs(MatchNode o, FormulaParser2 ctx2) {
        // A number node has no children to compare, so this reports an error through the parser
        // context.
        ctx2.throwWithMessage("Simple double should not have child.");
        return false;
    }

    public static final class IntNode extends NumberNode {
        public final int value;

        public IntNode(int value) {
            this.value = value;
        }

        @Override // app.shape.MatchNode
        public final MatchNode matchSpan(char[] buf, FormulaParser2 p, EncodeState es) {
            int number = this.value;
            // Must match the bytes matchRest writes. That is 3 for 0..65535, 4 for -65535..-1
            // (marker, two bytes, trailing 19), and 9 otherwise (marker 31 plus an 8-byte double).
            es.position = number < 0 ? number > -65536 ? es.position + 4 : es.position + 9 : number < 65536 ? es.position + 3 : es.position + 9;
            return this;
        }

        @Override // app.shape.MatchNode
        public final MatchNode matchRest(char[] buf, FormulaParser2 p, EncodeState es) {
            int number = this.value;
            // A negative value in range stores its magnitude as two bytes, low byte first,
            // followed by the byte 19. Example: -5 writes 30, 5, 0, 19.
            if (number < 0) {
                if (number > -65536) {
                    byte[] buffer = es.buffer;
                    int start = es.position;
                    es.position = start + 1;
                    buffer[start] = 30;
                    int magnitude = -number;
                    int next = start + 1 + 1;
                    buffer[start + 1] = (byte) (magnitude & 255);
                    es.position = next + 1;
                    buffer[next] = (byte) (magnitude >> 8);
                    es.buffer[es.position++] = 19;
                    return this;
                }
            } else if (number < 65536) {
                byte[] buffer = es.buffer;
                int start = es.position;
                es.position = start + 1;
                buffer[start] = 30;
                int next = start + 1 + 1;
                buffer[start + 1] = (byte) (number & 255);
                es.position = next + 1;
                buffer[next] = (byte) (number >> 8);
                return this;
            }
            // Values outside the two-byte range, such as 70000 or -70000, are written as a double
            // after marker 31.
            byte[] buffer = es.buffer;
            int start = es.position;
            es.position = start + 1;
            buffer[start] = 31;
            BinaryUtils.writeDouble(buffer, start + 1, this.value);
            es.position += 8;
            return this;
        }

        @Override // app.shape.MatchNode
        public final byte getKind() {
            return (byte) 30;
        }

        @Override // app.shape.NumberNode
        public final int intValue() {
            return this.value;
        }

        @Override // app.shape.NumberNode
        public final NumberNode negate() {
            int number = this.value;
            // Only positive values are negated. Zero and negative values return null, so callers
            // must handle null.
            if (number > 0.0d) {
                return new IntNode(-number);
            }
            return null;
        }

        @Override // app.shape.NumberNode
        public final double doubleValue() {
            return this.value;
        }

        @Override // app.shape.MatchNode
        public final Selectable scan(char[] buf, FormulaParser2 p) {
            return new NumberValue(this.value);
        }

        @Override
        public final String toString() {
            int number = this.value;
            String[] names = Codes.NAMES;
            return Integer.toString(number);
        }
    }

    public static final class DoubleNode extends NumberNode {
        public final double value;

        public DoubleNode(double d) {
            this.value = d;
        }

        @Override // app.shape.MatchNode
        public final MatchNode matchSpan(char[] buf, FormulaParser2 p, EncodeState es) {
            // Always 9 bytes: the marker plus an 8-byte double, as matchRest writes.
            es.position += 9;
            return this;
        }

        @Override // app.shape.MatchNode
        public final MatchNode matchRest(char[] buf, FormulaParser2 p, EncodeState es) {
            byte[] buffer = es.buffer;
            int start = es.position;
            es.position = start + 1;
            buffer[start] = 31;
            BinaryUtils.writeDouble(buffer, start + 1, this.value);
            es.position += 8;
            return this;
        }

        @Override // app.shape.MatchNode
        public final byte getKind() {
            return (byte) 31;
        }

        @Override // app.shape.NumberNode
        public final int intValue() {
            // A double node never converts to int, so callers must check getKind first or use
            // doubleValue.
            throw new SheetStateException(5, "Should not use double as int directly");
        }

        @Override // app.shape.NumberNode
        public final NumberNode negate() {
            double d = this.value;
            // Only positive values are negated. Zero, negative values and NaN return null.
            if (d > 0.0d) {
                return new DoubleNode(-d);
            }
            return null;
        }

        @Override // app.shape.NumberNode
        public final double doubleValue() {
            return this.value;
        }

        @Override // app.shape.MatchNode
        public final Selectable scan(char[] buf, FormulaParser2 p) {
            return new NumberValue(this.value);
        }

        @Override
        public final String toString() {
            return Codes.format(this.value);
        }
    }
}
