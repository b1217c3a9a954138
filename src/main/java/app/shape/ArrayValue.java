/*
 * Represents an array constant in a formula as a grid of rows of nodes. sameAs fills the grid from
 * a parsed operand, flattening a chain of kind-16 operations into a single row. appendTo and emit
 * print the grid with ',' between columns and ';' between rows, and scan turns it into a runtime
 * value. Encoding takes two passes over one EncodeState. matchSpan moves the token cursor
 * (position) and the data cursor (extraPosition) forward, and matchRest then writes bytes, sized
 * for constant cells to match that advance, in one of two layouts chosen by parser.wideChars. Both
 * passes may replace cells inside the grid in place.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import app.export2.BinaryUtils;
import app.util.ListUtil;
import app.pdf.DrawingUtils;
import java.util.ArrayList;
import app.util.TextUtil;

public final class ArrayValue implements MatchNode {
    /**
     * The grid, stored row by row. A null or zero-length grid prints as "{}". matchRest takes its
     * column count from row 0 only.
     */
    public MatchNode[][] elements;

    @Override
    public final boolean isEmpty() {
        return elements != null;
    }

    /**
     * Walks a right-leaning chain. Each kind-16 node adds its left operand, and the first right
     * operand of another kind ends the walk and is added last. For op(a, op(b, c)) the result is
     * [a, b, c]. Items are collected in a list and then copied into an array of exactly that size.
     */
    public static MatchNode[] flatten(BinaryOperation operation) {
        ArrayList items = new ArrayList();

        while (true) {
            ListUtil.append(operation.left, items);
            Indexed right = operation.right;
            if (right.getKind() != 16) {
                ListUtil.append(right, items);
                MatchNode[] nodes = new MatchNode[items.size()];

                for (int index = 0; index < nodes.length; ++index) {
                    nodes[index] = (MatchNode) items.get(index);
                }

                return nodes;
            }

            // The walk continues in this loop rather than by recursion, so a long chain does not
            // deepen the call stack.
            operation = (BinaryOperation) right;
        }
    }

    public ArrayValue() {
    }

    /**
     * The grid is kept as given, and the encoding passes later replace cells inside it.
     */
    public ArrayValue(MatchNode[][] elements) {
        this.elements = elements;
    }

    public final MatchNode[][] getElements() {
        return this.elements;
    }

    /**
     * Every cell is followed by ','. The last ',' of each row is overwritten with ';', and the
     * final ';' with '}'. A 2x2 grid of a, b, c, d gives {a,b;c,d}, while a null or empty grid
     * gives {}.
     */
    @Override
    public final void appendTo(StringBuilder builder) {
        if (this.elements != null && this.elements.length >= 1) {
            builder.append('{');
            MatchNode[][] rows = this.elements;
            int rowCount = rows.length;

            for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                MatchNode[] row = rows[rowIndex];
                int columnCount = row.length;

                for (int column = 0; column < columnCount; ++column) {
                    MatchNode node = row[column];
                    // Appending the node object writes its toString text.
                    builder.append(node);
                    builder.append(',');
                }

                builder.setCharAt(builder.length() - 1, ';');
            }

            builder.setCharAt(builder.length() - 1, '}');
        } else {
            builder.append("{}");
        }

    }

    @Override
    public final byte getKind() {
        return 32;
    }

    /**
     * Uses the same layout as appendTo, but each cell writes itself through its own emit with the
     * formula text and parser, instead of through toString.
     */
    @Override
    public final void emit(char[] formula, FormulaParser2 parser, StringBuilder builder) {
        if (this.elements != null && this.elements.length >= 1) {
            builder.append('{');
            MatchNode[][] rows = this.elements;
            int rowCount = rows.length;

            for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
                MatchNode[] row = rows[rowIndex];
                int columnCount = row.length;

                for (int column = 0; column < columnCount; ++column) {
                    MatchNode node = row[column];
                    node.emit(formula, parser, builder);
                    builder.append(',');
                }

                builder.setCharAt(builder.length() - 1, ';');
            }

            builder.setCharAt(builder.length() - 1, '}');
        } else {
            builder.append("{}");
        }

    }

    /**
     * Stores node as the array's content instead of comparing it, replacing any earlier grid. A
     * null node reports "Array cannot be empty" through the parser. A kind-16 node becomes one row
     * of its flattened operands, and any other node becomes a 1x1 grid.
     */
    @Override
    public final boolean sameAs(MatchNode node, FormulaParser2 parser) {
        if (node == null) {
            parser.throwWithMessage("Array cannot be empty");
            // This false is returned only if throwWithMessage returns normally.
            return false;
        } else {
            if (node.getKind() == 16) {
                this.elements = new MatchNode[][]{flatten((BinaryOperation) node)};
            } else {
                this.elements = new MatchNode[][]{new MatchNode[]{node}};
            }

            return true;
        }
    }

    /**
     * Arrays resolve to themselves, so no lookup takes place.
     */
    @Override
    public final MatchNode skip(char[] formula, FormulaParser2 parser) {
        return this;
    }

    /**
     * Needs at least one row. A single row, including a 1x1 array, becomes a RepeatedArray with flag
     * false. A single column becomes one with flag true. Any other shape becomes a RangeView of
     * per-row trees.
     */
    @Override
    public final Selectable scan(char[] formula, FormulaParser2 parser) {
        // An elements array of length zero fails here with ArrayIndexOutOfBoundsException.
        if (this.elements.length == 1) {
            MatchNode[] row = this.elements[0];
            Selectable[] values = new Selectable[row.length];

            for (int index = 0; index < values.length; ++index) {
                values[index] = row[index].scan(formula, parser);
            }

            return new RepeatedArray(FormulaFunctions.toTokenArray(0, values.length, EmptyValue.INSTANCE, values), false, 0, values.length, 0, 1, EmptyValue.INSTANCE);
        } else if (this.elements[0].length == 1) {
            Selectable[] values = new Selectable[this.elements.length];

            for (int index = 0; index < values.length; ++index) {
                values[index] = this.elements[index][0].scan(formula, parser);
            }

            return new RepeatedArray(FormulaFunctions.toTokenArray(0, values.length, EmptyValue.INSTANCE, values), true, 0, values.length, 0, 1, EmptyValue.INSTANCE);
        } else {
            // Each row is scanned separately and gets a tree sized to its own length, so this
            // branch does not depend on the other rows' lengths.
            SegmentTree[] rowTrees = new SegmentTree[this.elements.length];

            for (int rowIndex = 0; rowIndex < rowTrees.length; ++rowIndex) {
                MatchNode[] row = this.elements[rowIndex];
                Selectable[] values = new Selectable[row.length];

                for (int column = 0; column < row.length; ++column) {
                    values[column] = row[column].scan(formula, parser);
                }

                rowTrees[rowIndex] = FormulaFunctions.toTokenArray(0, values.length, EmptyValue.INSTANCE, values);
            }

            return new RangeView(new CellArrayView(rowTrees));
        }
    }

    /**
     * Builds the text through appendTo, so for example a 2x2 grid of 1, 2, 3, 4 gives {1,2;3,4}.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        this.appendTo(builder);
        return TextUtil.toText(builder);
    }

    /**
     * This is the first encoding pass. The method writes no bytes itself; it only advances
     * state.position and state.extraPosition by the space the array will take. It returns null to
     * abort when a cell cannot be resolved or its kind is unsupported.
     */
    @Override
    public final MatchNode matchSpan(char[] formula, FormulaParser2 parser, EncodeState state) {
        if (parser.wideChars) {
            // Compact layout: 8-byte token, 3-byte array header, 9 bytes per constant.
            state.position += 8;
            state.extraPosition += 3;

            for (MatchNode[] row : this.elements) {
                for (int column = 0; column < row.length; ++column) {
                    // A kind-23 cell sizes itself through its own matchSpan. Its advance of the
                    // token cursor, plus one byte, is moved onto the data cursor, and then the
                    // token cursor is restored. With tokenPos 100, a nested advance to 106 and
                    // extraPosition 50, extraPosition becomes 57 and position returns to 100.
                    if (row[column].getKind() == 23) {
                        int tokenPos = state.position;
                        row[column] = row[column].matchSpan(formula, parser, state);
                        int dataPos = state.extraPosition;
                        state.extraPosition = state.position + 1 - tokenPos + dataPos;
                        state.position = tokenPos;
                    } else {
                        // Every other cell counts as 9 data bytes without a kind check.
                        // Unsupported kinds are rejected later, in matchRest.
                        state.extraPosition += 9;
                    }
                }
            }
        } else {
            // Wide layout: 15-byte token, 8-byte array header.
            state.position += 15;
            state.extraPosition += 8;

            for (MatchNode[] row : this.elements) {
                int column = 0;

                while (column < row.length) {
                    switch (row[column].getKind()) {
                        // A kind -1 cell is first resolved through skip and stored back into the
                        // row, and null aborts the whole pass. A result of kind 29 or 28 is sized
                        // like those cases below, and any other result breaks out to the
                        // unsupported-token error.
                        case -1: {
                            MatchNode resolved = row[column].skip(formula, parser);
                            if (resolved == null) {
                                return null;
                            }

                            row[column] = resolved;
                            if (resolved.getKind() == 29) {
                                state.extraPosition += 2;
                                ++column;
                                continue;
                            }

                            if (resolved.getKind() == 28) {
                                state.extraPosition += 5;
                                ++column;
                                continue;
                            }
                            break;
                        }
                        // This does the same relocation as the compact layout, but without the
                        // extra byte. An advance from 100 to 106 with extraPosition 50 gives 56.
                        case 23: {
                            int tokenPos = state.position;
                            row[column] = row[column].matchSpan(formula, parser, state);
                            int dataPos = state.extraPosition;
                            state.extraPosition = state.position - tokenPos + dataPos;
                            state.position = tokenPos;
                            ++column;
                            continue;
                        }
                        // These sizes match matchRest's wide layout. A kind-28 cell takes 5 bytes
                        // (type, code and 3 padding), a kind-29 cell takes 2 (type and value), and
                        // a kind-30 or kind-31 cell takes 9 (type and an 8-byte double).
                        case 28:
                            state.extraPosition += 5;
                            ++column;
                            continue;
                        case 29:
                            state.extraPosition += 2;
                            ++column;
                            continue;
                        case 30:
                        case 31:
                            state.extraPosition += 9;
                            ++column;
                            continue;
                        default:
                            break;
                    }

                    // This is reached from the switch's default and from a kind -1 cell that
                    // resolves to an unsupported kind. The cell's emitted text is added to the
                    // message before throwWithText, and null is returned if that call comes back.
                    StringBuilder message = DrawingUtils.newBuilder("Unsupported token for Array: ");
                    row[column].emit(formula, parser, message);
                    parser.throwWithText(message);
                    return null;
                }
            }
        }

        return this;
    }

    /**
     * This is the second encoding pass. It writes one byte at state.position for the token, then
     * the array data at state.extraPosition, and returns null to abort as matchSpan does. Cell
     * kinds are handled by casts: 28 as ErrorValue, 29 as BoolValue, 30 and 31 as NumberNode, and
     * 23 as a nested node encoded recursively.
     */
    @Override
    public final MatchNode matchRest(char[] formula, FormulaParser2 parser, EncodeState state) {
        byte lastOp = parser.lastOp;
        if (lastOp != -1) {
            // Masking lastOp with 96 keeps only bits 0x20 and 0x40, so 0x45 becomes 0x40. With no
            // last operator (-1), 64 is written only outside an array when maxLength is 64, and 96
            // is written otherwise.
            state.buffer[state.position] = (byte) (lastOp & 255 & 96);
        } else if (!parser.inArray && parser.maxLength == 64) {
            state.buffer[state.position] = 64;
        } else {
            state.buffer[state.position] = 96;
        }

        if (parser.wideChars) {
            state.position += 8;
            byte[] buffer = state.buffer;
            int headerPos = state.extraPosition;
            int rowCountPos = headerPos + 1;
            state.extraPosition = rowCountPos;
            MatchNode[][] rows = this.elements;
            // Both counts are stored minus one: first a column byte taken from row 0, then a row
            // short. A grid of 2 rows and 3 columns writes 2, then 1. The casts wrap above 256
            // columns or 65536 rows, and an empty grid fails at rows[0].
            buffer[headerPos] = (byte) (rows[0].length - 1);
            BinaryUtils.writeShort(rowCountPos, (short) (rows.length - 1), buffer);
            state.extraPosition = rowCountPos + 2;

            for (MatchNode[] row : this.elements) {
                int column = 0;

                while (column < row.length) {
                    switch (row[column].getKind()) {
                        // A kind -1 cell is resolved by skip and stored back, then written exactly
                        // like the kind 29 or 28 case below. A null result from skip aborts the
                        // pass.
                        case -1: {
                            MatchNode resolved = row[column].skip(formula, parser);
                            if (resolved == null) {
                                return null;
                            }

                            row[column] = resolved;
                            if (resolved.getKind() == 29) {
                                byte[] data = state.buffer;
                                int pos = state.extraPosition;
                                int next = pos + 1;
                                state.extraPosition = next;
                                data[pos] = 4;
                                if (resolved == BoolValue.TRUE) {
                                    state.extraPosition = next + 1;
                                    data[next] = 1;
                                } else {
                                    state.extraPosition = next + 1;
                                    data[next] = 0;
                                }

                                state.extraPosition += 7;
                                ++column;
                                continue;
                            }

                            if (resolved.getKind() == 28) {
                                byte[] data = state.buffer;
                                int pos = state.extraPosition;
                                int next = pos + 1;
                                data[pos] = 16;
                                state.extraPosition = next + 1;
                                data[next] = ((ErrorValue) resolved).getCode();
                                state.extraPosition += 7;
                                ++column;
                                continue;
                            }
                            break;
                        }
                        case 23: {
                            // Type byte 2 comes first. The nested node is then encoded with
                            // tokenPos pointed into the data area, and its length in characters is
                            // written as a short. Data continues where the nested token ended, and
                            // the outer tokenPos is restored.
                            byte[] data = state.buffer;
                            int pos = state.extraPosition;
                            int start = state.extraPosition = pos + 1;
                            data[pos] = 2;
                            int tokenPos = state.position;
                            state.position = start;
                            MatchNode encoded = row[column] = row[column].matchRest(formula, parser, state);
                            byte[] target = state.buffer;
                            BinaryUtils.writeShort(state.extraPosition, (short) ((StringNode) encoded).length(), target);
                            state.extraPosition = state.position;
                            state.position = tokenPos;
                            ++column;
                            continue;
                        }
                        // An error cell takes type byte 16, then its code, then 7 bytes skipped
                        // without writing, filling the 9-byte slot that matchSpan counted.
                        case 28: {
                            byte[] data = state.buffer;
                            int pos = state.extraPosition;
                            int next = pos + 1;
                            data[pos] = 16;
                            state.extraPosition = next + 1;
                            data[next] = ((ErrorValue) row[column]).getCode();
                            state.extraPosition += 7;
                            ++column;
                            continue;
                        }
                        // A boolean cell takes type byte 4, then 1 only for the BoolValue.TRUE
                        // instance (an identity check) and 0 for anything else, then 7 unwritten
                        // bytes.
                        case 29: {
                            byte[] data = state.buffer;
                            int pos = state.extraPosition;
                            int next = pos + 1;
                            state.extraPosition = next;
                            data[pos] = 4;
                            if (row[column] == BoolValue.TRUE) {
                                state.extraPosition = next + 1;
                                data[next] = 1;
                            } else {
                                state.extraPosition = next + 1;
                                data[next] = 0;
                            }

                            state.extraPosition += 7;
                            ++column;
                            continue;
                        }
                        // A number cell takes type byte 1, followed by its 8-byte double, 9 bytes
                        // in all.
                        case 30:
                        case 31: {
                            byte[] data = state.buffer;
                            int pos = state.extraPosition;
                            int next = pos + 1;
                            state.extraPosition = next;
                            data[pos] = 1;
                            BinaryUtils.writeDouble(data, next, ((NumberNode) row[column]).doubleValue());
                            state.extraPosition = next + 8;
                            ++column;
                            continue;
                        }
                        default:
                            break;
                    }

                    StringBuilder message = DrawingUtils.newBuilder("Unsupported token for Array: ");
                    row[column].emit(formula, parser, message);
                    parser.throwWithText(message);
                    return null;
                }
            }

            return this;
        }

        // In the wide layout the token takes 15 bytes. The data starts with full int counts, rows
        // first and then columns, which is the reverse of the compact header and without the minus
        // one. A 2x3 grid writes 2, then 3.
        state.position += 15;
        int headerPos = state.extraPosition;
        BinaryUtils.writeInt(headerPos, this.elements.length, state.buffer);
        int columnCountPos = headerPos + 4;
        state.extraPosition = columnCountPos;
        BinaryUtils.writeInt(columnCountPos, this.elements[0].length, state.buffer);
        state.extraPosition = columnCountPos + 4;

        for (MatchNode[] row : this.elements) {
            int column = 0;

            while (column < row.length) {
                switch (row[column].getKind()) {
                    // A kind -1 cell is resolved through skip as in the compact branch, and the
                    // result is written with this layout's type bytes and sizes.
                    case -1: {
                        MatchNode resolved = row[column].skip(formula, parser);
                        if (resolved == null) {
                            return null;
                        }

                        row[column] = resolved;
                        if (resolved.getKind() == 29) {
                            byte[] data = state.buffer;
                            int pos = state.extraPosition;
                            int next = pos + 1;
                            state.extraPosition = next;
                            data[pos] = 2;
                            if (resolved == BoolValue.TRUE) {
                                state.extraPosition = next + 1;
                                data[next] = 1;
                            } else {
                                state.extraPosition = next + 1;
                                data[next] = 0;
                            }

                            ++column;
                            continue;
                        }

                        if (resolved.getKind() == 28) {
                            byte[] data = state.buffer;
                            int pos = state.extraPosition;
                            int next = pos + 1;
                            data[pos] = 4;
                            state.extraPosition = next + 1;
                            data[next] = ((ErrorValue) resolved).getCode();
                            state.extraPosition += 3;
                            ++column;
                            continue;
                        }
                        break;
                    }
                    // The nested node is written with state.position pointed at the data cursor. A
                    // 1 is then stored at the current data cursor, the data cursor jumps to where
                    // the nested write ended, and the outer token cursor is restored.
                    case 23: {
                        int tokenPos = state.position;
                        state.position = state.extraPosition;
                        row[column] = row[column].matchRest(formula, parser, state);
                        state.buffer[state.extraPosition] = 1;
                        state.extraPosition = state.position;
                        state.position = tokenPos;
                        ++column;
                        continue;
                    }
                    // An error cell takes type 4, then its code, then 3 unwritten bytes, 5 bytes
                    // in all as matchSpan counted.
                    case 28: {
                        byte[] data = state.buffer;
                        int pos = state.extraPosition;
                        int next = pos + 1;
                        data[pos] = 4;
                        state.extraPosition = next + 1;
                        data[next] = ((ErrorValue) row[column]).getCode();
                        state.extraPosition += 3;
                        ++column;
                        continue;
                    }
                    // A boolean cell takes type 2 and one value byte, which is 1 only for the
                    // BoolValue.TRUE instance.
                    case 29: {
                        byte[] data = state.buffer;
                        int pos = state.extraPosition;
                        int next = pos + 1;
                        state.extraPosition = next;
                        data[pos] = 2;
                        if (row[column] == BoolValue.TRUE) {
                            state.extraPosition = next + 1;
                            data[next] = 1;
                        } else {
                            state.extraPosition = next + 1;
                            data[next] = 0;
                        }

                        ++column;
                        continue;
                    }
                    // A number cell takes type 0, then the 8-byte double.
                    case 30:
                    case 31: {
                        byte[] data = state.buffer;
                        int pos = state.extraPosition;
                        int next = pos + 1;
                        state.extraPosition = next;
                        data[pos] = 0;
                        BinaryUtils.writeDouble(data, next, ((NumberNode) row[column]).doubleValue());
                        state.extraPosition = next + 8;
                        ++column;
                        continue;
                    }
                    default:
                        break;
                }

                StringBuilder message = DrawingUtils.newBuilder("Unsupported token for Array: ");
                row[column].emit(formula, parser, message);
                parser.throwWithText(message);
                return null;
            }
        }

        return this;
    }

    /**
     * Every array reports the same fixed length, whatever its contents.
     */
    @Override
    public final int getLength() {
        return 96;
    }

    @Override
    public final boolean isOptional() {
        return false;
    }
}
