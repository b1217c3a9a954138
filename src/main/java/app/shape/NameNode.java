package app.shape;

/**
 * Operand node (kind -1) for a bare name in a formula: a cell, row or column reference, a sheet
 * name in front of '!', or a defined name. The text is either a span of the formula's chars
 * ({@link Range}) or text of its own ({@link Text}, e.g. after unescaping or joining). It is
 * resolved to a reference or name operand by {@link #skip}.
 */
public abstract class NameNode extends RefPart implements MatchNode {
    /** Position of the name in the formula's chars. */
    public final int index;

    protected NameNode(int index) {
        super(index);
        this.index = index;
    }

    public static NameNode ofRange(int start, int length) {
        return new Range(start, length);
    }

    public abstract int length();

    public abstract char charAt(char[] src, int i);

    public abstract String substringFrom(char[] src, int from);

    /** True when the text is the formula's own chars, unchanged. */
    public abstract boolean isSimple();

    public final String getName(char[] src) {
        return substringFrom(src, 0);
    }

    /**
     * The application|topic prefix of a DDE/OLE link name, resolved through the workbook's links;
     * null for any other name.
     */
    public final String getPrefix(char[] src) {
        String name = getName(src);
        return name.indexOf('|') > 0 ? name : null;
    }

    /**
     * The name read as an A1 cell, whole-row or whole-column reference within the parser's
     * limits, or 0x30000000000000L when it is not one.
     */
    public abstract long getPacked(char[] src, FormulaParser2 parser);

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isOptional() {
        return false;
    }

    @Override
    public final byte getKind() {
        return -1;
    }

    @Override
    public final int getLength() {
        return 64;
    }

    @Override
    public final boolean sameAs(MatchNode other, FormulaParser2 parser) {
        parser.throwWithMessage("Simple name should not have child.");
        return false;
    }

    @Override
    public final void emit(char[] src, FormulaParser2 parser, StringBuilder builder) {
        builder.append(getName(src));
    }

    /**
     * A plain cell reference becomes a RefPtg; anything else (whole rows and columns only form
     * references with a partner in a range) is looked up as a name.
     */
    @Override
    public final MatchNode skip(char[] src, FormulaParser2 parser) {
        long packed = getPacked(src, parser);
        if ((packed & 0x30000000000000L) == 0L) {
            return new FormulaPtgUtil.RefPtg(packed);
        }
        return FormulaPtgUtil.createNamePtg(null, getName(src), parser);
    }

    /** The name, not read as a cell, looked up in the given sheet or book (as BracketNode.toPtg). */
    public final MatchNode toPtg(FormulaToken sheetRef, char[] src, FormulaParser2 parser) {
        return FormulaPtgUtil.createNamePtg(sheetRef, getName(src), parser);
    }

    @Override
    public final MatchNode matchSpan(char[] src, FormulaParser2 parser, EncodeState state) {
        MatchNode resolved = skip(src, parser);
        return resolved == null ? null : resolved.matchSpan(src, parser, state);
    }

    @Override
    public final MatchNode matchRest(char[] src, FormulaParser2 parser, EncodeState state) {
        MatchNode resolved = skip(src, parser);
        return resolved == null ? null : resolved.matchRest(src, parser, state);
    }

    @Override
    public final Selectable scan(char[] src, FormulaParser2 parser) {
        MatchNode resolved = skip(src, parser);
        return resolved == null ? null : resolved.scan(src, parser);
    }

    /** A name held as its own text. */
    public static class Text extends NameNode {
        public final String text;

        public Text(int index, String text) {
            super(index);
            this.text = text;
        }

        @Override
        public final int length() {
            return text.length();
        }

        @Override
        public final char charAt(char[] src, int i) {
            return text.charAt(i);
        }

        @Override
        public final String substringFrom(char[] src, int from) {
            return text.substring(from);
        }

        @Override
        public final boolean isSimple() {
            return false;
        }

        @Override
        public final long getPacked(char[] src, FormulaParser2 parser) {
            if (text.length() == 0) {
                return FormulaPtgUtil.Ref3DPtg.INVALID_ADDRESS;
            }
            return FormulaPtgUtil.parseA1(text.toCharArray(), 0, text.length(), parser.maxCharCode, parser.maxByteCode);
        }

        @Override
        public final void appendTo(StringBuilder builder) {
            builder.append(text);
        }
    }

    /** A name '$'-stripped for an absolute sheet reference. */
    public static final class AbsoluteName extends Text {
        public AbsoluteName(int index, String text) {
            super(index, text);
        }
    }

    /** A name that is a span of the formula's chars. */
    public static final class Range extends NameNode {
        public final int count;

        public Range(int index, int count) {
            super(index);
            this.count = count;
        }

        @Override
        public final int length() {
            return count;
        }

        @Override
        public final char charAt(char[] src, int i) {
            return src[index + i];
        }

        @Override
        public final String substringFrom(char[] src, int from) {
            return new String(src, index + from, count - from);
        }

        @Override
        public final boolean isSimple() {
            return true;
        }

        @Override
        public final long getPacked(char[] src, FormulaParser2 parser) {
            return FormulaPtgUtil.parseA1(src, index, index + count, parser.maxCharCode, parser.maxByteCode);
        }

        @Override
        public final void appendTo(StringBuilder builder) {
            // The chars are not available here, so only the span is shown.
            builder.append("...[").append(index).append('-').append(index + count).append("]...");
        }
    }

    @Override
    public final int charCount() {
        return length();
    }

    @Override
    public final String textFrom(char[] text, int from) {
        return substringFrom(text, from);
    }
}
