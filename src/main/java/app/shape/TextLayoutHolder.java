/*
 * Caches per-workbook formula helpers: two text builders, two parsers and two traversals. Builders
 * and parsers are created lazily for the current mode. setFlags records the active flags and
 * accumulates dirty flags. reset can dispose groups of helpers selected by bits of the given flag,
 * and always clears those bits from both flag fields.
 */
package app.shape;

import app.core.Disposable;
import app.util.StringUtil;

public final class TextLayoutHolder implements Disposable
{
    public final Workbook2 context;
    public FormulaTextBuilder textBuilder;
    public FormulaTextBuilder secondTextBuilder;
    public FormulaParser2 parser;
    public FormulaParser2 secondParser;

    public int flags = 0;
    public int dirtyFlags = 0;
    public int mode;

    public Traversal traversal;

    public Traversal secondTraversal;

    public TextLayoutHolder(Workbook2 context)
    {
        this.context = context;
    }

    public final FormulaTextBuilder getTextBuilder()
    {
        if (textBuilder == null) {
            textBuilder = new FormulaTextBuilder(context, mode, false);
            // Modes 1 and 2 turn off double-byte support. Mode is read only at creation, so a
            // later setFlags leaves an existing builder or parser unchanged until reset drops it.
            if (mode == 2 || mode == 1) textBuilder.doubleByteSupport = false;
        }
        return textBuilder;
    }

    public final void setFlags(final int flags, final int mode)
    {
        this.flags = flags;
        // flags is replaced while dirtyFlags keeps every bit ever set. For example, setting 0b01
        // and then 0b10 leaves flags 0b10 and dirtyFlags 0b11.
        this.dirtyFlags |= flags;
        this.mode = mode;
    }

    public final void reset(final int oldFlag, final boolean reset)
    {
        if (reset) {
            // The masks 2097153, 4194305 and 8388609 are 0x200001, 0x400001 and 0x800001, so each
            // pairs bit 0 with one helper bit.
            if (StringUtil.testFlags(oldFlag, 2097153)) {
                if (textBuilder != null) {
                    textBuilder.dispose();
                    textBuilder = null;
                }
                if (secondTextBuilder != null) {
                    secondTextBuilder.dispose();
                    secondTextBuilder = null;
                }
            }

            if (StringUtil.testFlags(oldFlag, 4194305)) {
                if (parser != null) {
                    parser.dispose();
                    parser = null;
                }
                if (secondParser != null) {
                    secondParser.dispose();
                    secondParser = null;
                }
            }

            if (StringUtil.testFlags(oldFlag, 8388609)) {
                if (traversal != null) {
                    traversal.dispose();
                    traversal = null;
                }
            }

            // secondTraversal is tested directly against bits 24 and 25 (0x3000000), so either bit
            // alone disposes it.
            if ((oldFlag & 50331648) != 0) {
                if (secondTraversal != null) {
                    secondTraversal.dispose();
                    secondTraversal = null;
                }
            }
        }
        // Runs even when reset is false, clearing oldFlag's bits and setting dirtyFlags to what
        // remains of flags. For example, flags 0b110 with dirtyFlags 0b111 and oldFlag 0b010
        // leaves both at 0b100.
        this.dirtyFlags = this.flags &= ~oldFlag;
    }

    public final FormulaParser2 getParser()
    {
        if (parser == null) {
            parser = new FormulaParser2(context, mode, false);
            if (mode == 2 || mode == 1) parser.doubleByteSupport = false;
        }
        return parser;
    }
}
