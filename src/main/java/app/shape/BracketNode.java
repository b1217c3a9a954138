package app.shape;

import app.util.TextUtil;

/**
 * Operand node (kind -3) for a bracketed part of a formula: a table's structured reference such
 * as Table1[Column] or Table1[[#This Row],[Column]], or the book of an external reference such as
 * [1]Sheet1. The prefix is the name before '[', the index what stands inside the brackets and the
 * suffix the name after ']' (a sheet name, or a sheet span once the parser joins one).
 */
public abstract class BracketNode implements MatchNode {
    public MatchNode prefix;
    public MatchNode index;
    public MatchNode suffix;

    /**
     * The suffix read as an A1 cell, whole-row or whole-column reference within the parser's
     * limits, or 0x30000000000000L when there is no such suffix.
     */
    public final long getPacked(char[] src, FormulaParser2 parser) {
        if (suffix != null && suffix.getKind() == -1) {
            return ((NameNode) suffix).getPacked(src, parser);
        }
        return FormulaPtgUtil.Ref3DPtg.INVALID_ADDRESS;
    }

    /** The bracket's text as a name in the given sheet or book, resolved when encoding. */
    public final MatchNode toPtg(FormulaToken sheetRef, char[] src, FormulaParser2 parser) {
        StringBuilder text = new StringBuilder();
        emit(src, parser, text);
        return FormulaPtgUtil.createNamePtg(sheetRef, TextUtil.toText(text), parser);
    }

    @Override
    public final boolean isOptional() {
        return false;
    }

    @Override
    public final byte getKind() {
        return -3;
    }

    @Override
    public final int getLength() {
        return 64;
    }

    @Override
    public final void emit(char[] src, FormulaParser2 parser, StringBuilder builder) {
        if (prefix != null) {
            prefix.emit(src, parser, builder);
        }
        builder.append('[');
        if (index != null) {
            index.emit(src, parser, builder);
        }
        builder.append(']');
        if (suffix != null) {
            suffix.emit(src, parser, builder);
        }
    }

    @Override
    public final void appendTo(StringBuilder builder) {
        if (prefix != null) {
            prefix.appendTo(builder);
        }
        builder.append('[');
        if (index != null) {
            index.appendTo(builder);
        }
        builder.append(']');
        if (suffix != null) {
            suffix.appendTo(builder);
        }
    }

    @Override
    public final MatchNode skip(char[] src, FormulaParser2 parser) {
        return toPtg(null, src, parser);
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
}
