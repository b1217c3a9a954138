package app.shape;

/**
 * The data source of a pivot cache: kind 1 is one sheet range (ExternalReference), kind 4 a
 * consolidation of several ranges (CompositeFunctionRunner); other kinds keep only their code
 * (ByteCodec).
 */
public abstract class ImageSettings {

    /** The source kind: 1 sheet range, 4 consolidation, others as read from the file. */
    public abstract byte getKind();

    /** The source ranges as text, one per range. */
    public abstract String[] toStringArray(FormulaTextBuilder builder);

    /** Parses the source's formula text again with the parser given, which is returned. */
    public abstract FormulaParser2 evaluate(FormulaParser2 parser);

    /** Resolves the source's ranges again from their compiled bytes. */
    public abstract void reparse();
}
