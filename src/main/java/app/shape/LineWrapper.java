/*
 * Answers line-fitting questions for text drawn in a given cell style, against a line twelve base
 * digits wide. It caches one FontMeasurer and one digit width per style index. index selects the
 * style; resolveCell turns it into the slot whose measurer and width are used, measuring lazily
 * and sharing one slot between styles with the same font. recalculate must run after zoom changes,
 * because scale, width and slots 0 and 15 all come from the base font at the current zoom.
 */
package app.shape;

import app.util.StringUtil;

public final class LineWrapper extends androidx.fragment.app.z_2
{
    public final boolean fallback;
    public int index;

    public final boolean kerning;
    public final boolean hinting;
    public final CellStyleSource source;
    public double zoom = 1.0;
    public double scale;
    public final FontMeasurer baseCell;
    public double width;
    // -2: not measured yet, -1: cannot be measured, <= -10.5: same font as cell (-value - 10)
    public final double[] cellWidths;
    public final FontMeasurer[] cells;
    public final boolean fixedWidth;

    public LineWrapper(Workbook2 wb, boolean keepStartStyle)
    {
        CellStyle dummy;
        this.source = wb.sheets.cellStyles;
        this.hinting = true;
        this.kerning = keepStartStyle;
        this.fixedWidth = true;
        CellStyle2 ds = wb.getDataTable();
        this.fallback = ds.isHidden();
        dummy = ds.getCellStyle();
        this.baseCell = new FontMeasurer(dummy.getFontName(), dummy.getSize(), dummy.getStyle(), (FontMeasurer) null);
        int len = this.source.styleCount();
        this.cells = new FontMeasurer[len];
        // Slots 0 and 15 share the base measurer, and recalculate writes their widths. For this
        // reason the fill below starts at 1, and the reset in recalculate skips 15.
        this.cells[0] = this.baseCell;
        this.cells[0xf] = this.baseCell;
        this.cellWidths = new double[len];
        java.util.Arrays.fill(this.cellWidths, 1, len, -2.0);
        this.recalculate();
    }

    public int resolveCell()
    {
        int idx = this.index;
        double w = this.cellWidths[idx];
        // For a shared slot, the slot number is recovered from the marker -k - 10.5; for example,
        // -13.5 gives 3. That slot's digit width is measured if it is still marked unmeasured, and
        // the slot number is returned instead of the requested index.
        if (w < -9.5)
        {
            int orig = (int)(-w) - 0xa;
            w = this.cellWidths[orig];
            if (w < -1.5)
            {
                w = this.cells[orig].measureDigit(this.hinting, this.kerning, this.zoom);
                if (!(this.fixedWidth))
                    w = w / this.scale;
                this.cellWidths[orig] = w;
            }
            idx = orig;
        }
        else if (w > (-1.0 + -0.5))
        {
            // already resolved
        }
        else
        {
            CellStyle2 style = this.source.styleAt(idx);
            if (style == null)
            {
                this.cells[idx] = this.baseCell;
                // A missing style uses the base font. Its width is -1 (cannot measure) when the
                // data table's style is hidden, otherwise the base digit width.
                w = this.fallback ? -1.0 : (this.fixedWidth ? this.scale : 1.0);
                this.cellWidths[idx] = w;
            }
            else if (style.isHidden())
            {
                this.cellWidths[idx] = -1.0;
            }
            else
            {
                CellStyle style2 = style.font;
                // A style without its own font borrows its parent style's font, but only when
                // parentIndex is positive and not 15.
                if ((style2 == null) && ((style.parentIndex > 0) && (style.parentIndex != 0xf)))
                    style2 = this.source.styleAt(style.parentIndex).font;
                if ((style2 == null) || ((style2.getSize() == this.baseCell.size) && (style2.getStyle() == this.baseCell.style) && StringUtil.sameText(style2.getFontName(), this.baseCell.family)))
                {
                    this.cells[idx] = this.baseCell;
                    w = this.fallback ? -1.0 : (this.fixedWidth ? this.scale : 1.0);
                    this.cellWidths[idx] = w;
                }
                else
                {
                    // Looks for an already measured slot (width above -0.5) with the same size,
                    // style and family. If one is found, this index is marked as sharing it and
                    // that slot is returned at once. The requested slot is below -1.5 at this
                    // point, so it never matches itself.
                    for (int k = 0; k < this.cellWidths.length; k++)
                    {
                        if (this.cellWidths[k] > -0.5)
                        {
                            FontMeasurer test = this.cells[k];
                            if ((test.size == style2.getSize()) && (test.style == style2.getStyle()) && (StringUtil.sameText(style2.getFontName(), test.family)))
                            {
                                this.cellWidths[idx] = -k - 0xa - 0.5;
                                return k;
                            }
                        }
                    }
                    FontMeasurer mr = new FontMeasurer(style2.getFontName(), style2.getSize(), style2.getStyle(), this.baseCell);
                    this.cells[idx] = mr;
                    // Otherwise a new measurer is created, with the base measurer as its fallback,
                    // and its digit width is cached in this slot.
                    this.cellWidths[idx] = this.fixedWidth ? mr.measureDigit(this.hinting, this.kerning, this.zoom) : mr.measureDigit(this.hinting, this.kerning, this.zoom) / this.scale;
                }
            }
        }
        return idx;
    }

    @Override
    public int F(String text)
    {
        // Counts how many copies of text fit in the line. An unmeasurable slot gives 1, and text
        // that measures zero or less gives 0.
        int ci = this.resolveCell();
        if (this.cellWidths[ci] < -0.5)
            return 1;
        FontMeasurer fr = this.cells[ci];
        double wa = fr.measureText(text, this.hinting, this.kerning, this.zoom);
        if (wa <= 0.0)
            return 0;
        double widthAvail = this.fixedWidth ? this.width : this.width * this.scale;
        if (!(StringUtil.isBlank(null)))
            widthAvail -= fr.measureText(null, this.hinting, this.kerning, this.zoom);
        return (int)(widthAvail / wa);
    }

    @Override
    public int i(String text)
    {
        // Counts the digit widths left after text. An unmeasurable slot falls back to 11 minus the
        // text length, so "abc" gives 8 and blank text gives 11.
        int ci = this.resolveCell();
        double w = this.cellWidths[ci];
        if (w < -0.5)
        {
            return StringUtil.isBlank(text) ? 10 + 1 : 10 + 1 - text.length();
        }
        else if (w <= 0.0)
        {
            return 0;
        }
        else if (StringUtil.isBlank(text))
        {
            return (int)(this.width / w);
        }
        else
        {
            double widthAvail = this.width;
            widthAvail -= this.fixedWidth ? this.cells[ci].measureText(text, this.hinting, this.kerning, this.zoom) : this.cells[ci].measureText(text, this.hinting, this.kerning, this.zoom) / this.scale;
            return (int)(widthAvail / w);
        }
    }

    @Override
    public boolean R(String text)
    {
        int ci = this.resolveCell();
        // An unmeasurable slot falls back to the base measurer, so the fit test always has a font
        // to measure with.
        FontMeasurer fr = this.cellWidths[ci] < -0.5 ? this.baseCell : this.cells[ci];
        double t = fr.measureText(text, this.hinting, this.kerning, this.zoom);
        double lim = this.fixedWidth ? this.width : this.width * this.scale;
        return t <= lim;
    }

    @Override
    public int c(char c, String sep)
    {
        int idx = this.resolveCell();
        if (this.cellWidths[idx] < -0.5)
            return 1;
        FontMeasurer measurer = this.cells[idx];
        double item = measurer.measureChar(c, this.hinting, this.kerning, this.zoom);
        double prefix = 0.0;
        if (item <= 0.0)
            return 0;
        double counter = this.fixedWidth ? this.width : this.width * this.scale;
        if (!(StringUtil.isBlank(sep)))
            prefix = measurer.measureText(sep, this.hinting, this.kerning, this.zoom);
        counter -= prefix;
        counter /= item;
        return (int)counter;
    }

    /**
     * scale depends on zoom, so call this after zoom changes. Entries 0 and 15 and the width are
     * refreshed here, and other measured entries go back to "not measured".
     */
    public void recalculate()
    {
        // Only measured slots (above -0.5) are reset to -2. Shared-slot markers and the -1
        // unmeasurable marker survive, and shared markers pick up the owning slot's width once it
        // is measured again.
        for (int k = 1; k < this.cellWidths.length; k++)
            if ((k != 0xf) && (this.cellWidths[k] > -0.5))
                this.cellWidths[k] = -2.0;
        this.scale = this.baseCell.measureDigit(this.hinting, this.kerning, this.zoom);
        if (this.fixedWidth)
        {
            this.cellWidths[0] = this.scale;
            this.cellWidths[0xf] = this.scale;
            // The line is 12 digit widths long; a scale of 7.0 gives a width of 84.
            this.width = this.scale * (10 + 1 + 1);
        }
        else
        {
            this.cellWidths[0] = 1.0;
            this.cellWidths[0xf] = 1.0;
            this.width = 10 + 1 + 1;
        }
    }

}
