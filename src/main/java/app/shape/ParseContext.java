/*
 * Holds per-token parse state for its owning FormulaParser and hosts helpers for the formula tree.
 * reduceOperands folds operands on a parse stack into one group node. readOperand fills levels and
 * flags from a wire reader's tagged fields. RangeNode turns a cell or area reference, with
 * relative or absolute parts, into a ptg node and forwards matching, scanning and encoding to it.
 */
package app.shape;

import java.util.Stack;

public final class ParseContext {
    public FormulaParser owner;
    public int lineCount;
    public int startOffset;
    public int startLevel;
    public BoxSpacing styleRef;
    /**
     * leftLevel, rightLevel, leftFlag and rightFlag are filled by readOperand.
     */
    public int leftLevel;
    public int rightLevel;
    public boolean leftFlag;
    public boolean rightFlag;
    public int blockCount;
    public double ratio;
    public int endOffset;
    public int endLevel;
    public int count;
    public double weight;
    public boolean cacheable;
    public String name;
    public String label;

    /**
     * count and endLevel start at 1 and both flags start true, so a context that reads no fields
     * keeps these defaults.
     */
    public ParseContext(FormulaParser formulaParser) {
        this.owner = formulaParser;
        this.count = 1;
        this.endLevel = 1;
        this.leftFlag = true;
        this.rightFlag = true;
    }

    // Pops the operands from the stack, joins them into unions and pushes them as one group.
    public static void reduceOperands(Stack stack, int n, boolean bl) {
        // With n of zero or less nothing is popped, and the shared EmptyOperand is pushed instead
        // of a group.
        if (n <= 0) {
            stack.push(EmptyOperand.INSTANCE);
            return;
        }
        RegexNode group = new RegexNode.GroupNode();
        MatchNode operand = (MatchNode)stack.pop();
        // Folds right-nested from the top of the stack. Example: with a, b, c pushed, n 3 and bl
        // false, c is popped, then b gives union(b, c), then a gives union(a, union(b, c)).
        if (n > (bl ? 1 : 0) + 1) {
            int n3 = n - 1;
            while (n3 > (bl ? 1 : 0) + 0) {
                MatchNode left = (MatchNode)stack.pop();
                BinaryOperation union = BinaryOperation.newUnion();
                union.left = left;
                union.right = operand;
                --n3;
                operand = union;
            }
        }
        // For n of 2 or more, n items are popped in total. With bl true the deepest is dropped and
        // only the other n-1 form the union.
        if (bl) {
            MatchNode skipped = (MatchNode)stack.pop();
        }
        group.child = operand;
        stack.push(group);
    }

    /**
     * Reads tags until one has maxIndex 0. Field 1 is a signed level and field 2 a boolean, and
     * any other field is skipped using minIndex. With bl true the level goes to leftLevel and the
     * flag to rightFlag. With bl false they go to rightLevel and leftFlag.
     */
    public final void readOperand(WireReader reader, boolean bl) {
        reader.pushLimit();
        while (true) {
            IndexRange tag = reader.readTag();
            int n = tag.maxIndex;
            if (n == 0) {
                return;
            }
            if (n != 1) {
                if (n != 2) {
                    reader.skipField(tag.minIndex);
                    continue;
                }
                // The stored flag is the negation, so a wire value of true clears it.
                boolean flag = !reader.readBool();
                if (bl) {
                    this.rightFlag = flag;
                    continue;
                }
                this.leftFlag = flag;
                continue;
            }
            int level = reader.readSInt32();
            if (bl) {
                this.leftLevel = level;
                continue;
            }
            this.rightLevel = level;
        }
    }

    /**
     * A cell reference, or an area from this cell to next's cell when next is set. A non-null
     * child makes it a 3D reference.
     */
    public static final class RangeNode
    implements MatchNode {
        public RangeNode next;
        public FormulaToken child;
        public final int row;
        public final int column;
        public final boolean rowRelative;
        public final boolean columnRelative;

        public RangeNode(FormulaToken.ExternIndexToken externIndexToken, int n, boolean bl, int n2, boolean bl2) {
            this.child = externIndexToken;
            this.row = n;
            this.column = n2;
            this.rowRelative = bl;
            this.columnRelative = bl2;
        }

        // Resolves relative references against the parser's base position.
        @Override
        public final MatchNode skip(char[] arrc, FormulaParser2 formulaParser2) {
            int row = this.row;
            boolean rowRelative = this.rowRelative;
            // Relative parts are offsets from the parser's base: relative row 2 with the parser at row 10
            // resolves to 12. Absolute parts are used as stored.
            int resolvedRow = rowRelative ? row + formulaParser2.row : row;
            int column = this.column;
            boolean columnRelative = this.columnRelative;
            // Each resolved corner is packed into a long by encodeCell together with its relative
            // flags.
            long l = FormulaPtgUtil.encodeCell(resolvedRow, columnRelative ? column + formulaParser2.column : column, rowRelative, columnRelative);
            RangeNode next = this.next;
            // Without next the result is RefPtg, or Ref3DPtg when child is set. With next it is
            // AreaPtg or Area3DPtg over both corners.
            if (next == null) {
                FormulaToken token = this.child;
                if (token == null) {
                    return new FormulaPtgUtil.RefPtg(l);
                }
                return new FormulaPtgUtil.Ref3DPtg(token, l);
            }
            int nextRow = next.row;
            boolean nextRowRelative = next.rowRelative;
            // The second corner resolves its relative parts against the same parser base as the
            // first.
            int resolvedNextRow = nextRowRelative ? nextRow + formulaParser2.row : nextRow;
            int nextColumn = next.column;
            boolean nextColumnRelative = next.columnRelative;
            long l2 = FormulaPtgUtil.encodeCell(resolvedNextRow, nextColumnRelative ? nextColumn + formulaParser2.column : nextColumn, nextRowRelative, nextColumnRelative);
            FormulaToken token = this.child;
            if (token == null) {
                return new FormulaPtgUtil.AreaPtg(l, l2);
            }
            return new FormulaPtgUtil.Area3DPtg(token, l, l2);
        }

        @Override
        public final void appendTo(StringBuilder stringBuilder) {
            // Writes only the stored row and column. Example: row 2, column 5 gives "R|2,5|", with
            // next and the relative flags left out.
            stringBuilder.append("R|");
            stringBuilder.append(this.row);
            stringBuilder.append(',');
            stringBuilder.append(this.column);
            stringBuilder.append('|');
        }

        @Override
        public final void emit(char[] arrc, FormulaParser2 formulaParser2, StringBuilder stringBuilder) {
            this.appendTo(stringBuilder);
        }

        @Override
        public final int getLength() {
            return 32;
        }

        @Override
        public final byte getKind() {
            // Kind 36 marks a single cell and 37 an area.
            byte by = this.next == null ? (byte)36 : 37;
            return by;
        }

        @Override
        public final boolean isEmpty() {
            return true;
        }

        @Override
        public final boolean isOptional() {
            return false;
        }

        @Override
        public final MatchNode matchRest(char[] arrc, FormulaParser2 formulaParser2, EncodeState encodeState) {
            // Each call resolves a fresh ptg through skip and delegates to it. matchRest and
            // matchSpan still return this node rather than the ptg.
            this.skip(arrc, formulaParser2).matchRest(arrc, formulaParser2, encodeState);
            return this;
        }

        @Override
        public final MatchNode matchSpan(char[] arrc, FormulaParser2 formulaParser2, EncodeState encodeState) {
            this.skip(arrc, formulaParser2).matchSpan(arrc, formulaParser2, encodeState);
            return this;
        }

        @Override
        public final boolean sameAs(MatchNode matchNode, FormulaParser2 formulaParser2) {
            // A reference node has no children, so this reports an error through the parser and
            // otherwise returns false.
            formulaParser2.throwWithMessage("Simple node should not have child.");
            return false;
        }

        @Override
        public final Selectable scan(char[] arrc, FormulaParser2 formulaParser2) {
            return this.skip(arrc, formulaParser2).scan(arrc, formulaParser2);
        }
    }

    // A formula token's counts, read from the token's fields 2, 3, 11, 12 and 18 by FormulaParser.

    /** The function's index, for a function token. */
    public int functionIndex;
    /** The number of operands a function or union token takes. */
    public int argCount;
    /** An array constant's width and height. */
    public int columnCount;
    public int rowCount;
    /** The number of operands of a function called by name (label). */
    public int namedArgCount;
}
