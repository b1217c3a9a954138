/*
 * Base for PDF font objects, holding a font descriptor, unit and flag values, and a lazily
 * computed name. Subclasses supply the name and the embedding flag, and may override writeContent
 * and getCidIndex. toThousandths scales glyph units by the descriptor's unitsPerEm, not by this
 * object's own field.
 */
package app.pdf;

import app.io.ByteStream;
import app.office.util.OfficeMathUtil;

public abstract class FontBase extends PdfObject {
    public FontDescriptor descriptor;
    public int unitsPerEm;
    public int flags2;
    public String name = null;

    public int getCidIndex() {
        return -1;
    }

    public final int toThousandths(int value) {
        // Scales to thousandths of an em and rounds. For example, 1024 units with a descriptor
        // unitsPerEm of 2048 gives 500.
        return (int) OfficeMathUtil.roundToLong((value * 1000.0f) / this.descriptor.unitsPerEm);
    }

    public FontBase(ContextHolder contextHolder, FontDescriptor fontDescriptor, int flags2, int unitsPerEm) {
        super(contextHolder);
        this.flags2 = flags2;
        this.unitsPerEm = unitsPerEm;
        this.descriptor = fontDescriptor;
    }

    public final boolean needsSymbolEncoding() {
        int fontFlags = this.flags2;
        // True only when bit 2 is set in flags2 but not in the descriptor's flags.
        return ((fontFlags & 2) == 0 || (this.descriptor.flags & 2) != 0) ? false : true;
    }

    public final boolean needsTextEncoding() {
        int fontFlags = this.flags2;
        // True only when bit 1 is set in flags2 but not in the descriptor's flags.
        return ((fontFlags & 1) == 0 || (this.descriptor.flags & 1) != 0) ? false : true;
    }

    public void writeContent(ByteStream out) {
    }

    public abstract String computeName();

    public abstract boolean isEmbedded();

    @Override
    public final int getResourceType() {
        return 1;
    }

    public final String getName2() {
        // computeName runs on first use and its result is cached; a null result is recomputed on
        // the next call.
        if (this.name == null) {
            this.name = computeName();
        }
        return this.name;
    }
}
