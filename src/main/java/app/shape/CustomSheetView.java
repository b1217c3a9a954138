/*
 * Keeps one worksheet's view settings. These are a mode byte, two packed flag words, size numbers
 * and helper objects that the getters create on first call and then reuse. bitsA is read and
 * written through named accessors, while bitsB is only written here.
 */
package app.shape;

import app.core.Guid;

public final class CustomSheetView
{
    public String name;
    /**
     * Only 0, 1 and 2 are stored through setMode; getMode reports any other stored value as 0.
     */
    public byte mode;
    public short bitsB;
    /**
     * Bits read by the is methods: bit 0 visible, 1 fixed, 2 alt, 4 label, 7 grid.
     */
    public int bitsA;
    public Info labelFormat;
    public RowRangeList gridStyle;
    public CellArea lines;
	public PageBreakList textStyle;
    public FontInfo axis;
	public Worksheet2 owner;
    public EffectColor drawer;
    public CipherSpec colorSet;
    public double minValue = -1, maxValue = -1;
    public boolean flag = false;
    public int level, widthPx, heightPx, margin;
    public Guid scale;
    public CustomSheetView(Worksheet2 owner)
    {
    	this.lines = new CellArea();
    	// 182 is binary 10110110, so bits 1, 2, 4, 5 and 7 start set: fixed, alt, label and grid
    	// are on and visible is off.
    	this.bitsA = 182;
        this.level = 1;
        this.margin = 64;
        this.owner = owner;
        this.drawer = new EffectColor(false);
        // This replaces the level of 1 set above, and owner must not be null.
        this.level = owner.sheetIndex + 1;
        this.bitsB = 0;
        this.colorSet = new CipherSpec(owner);
    }

    public final boolean isLabelEnabled() {
        // Masking with 0xffff keeps the test within the low 16 bits.
        return (bitsA & 0xffff & (1 << 4)) != 0;
    }

    public final boolean isGridVisible() {
        return (bitsA & 0xffff & (1 << 7)) != 0;
    }

    public final int getSeriesCount() {
        return colorSet.zoom();
    }

    public final int getMode() {
        if (mode == 1)
            return 1;
        if (mode == 2)
            return 2;
        return 0;
    }
    
    public final void setFlagOne(boolean value) {
        // Sets or clears bit 0 of bitsB; the other bitsB setters do the same for bits 1, 3, 5, 8
        // and 9.
        bitsB = (short) (value ? (bitsB | (1 << 0)) : (bitsB & ~(1 << 0)));
    }
    public final void setFlagTwo(boolean value) {
        bitsB = (short) (value ? (bitsB | (1 << 1)) : (bitsB & ~(1 << 1)));
    }
    public final void setFlagEight(boolean value) {
        bitsB = (short) (value ? (bitsB | (1 << 3)) : (bitsB & ~(1 << 3)));
    }
    /**
     * Any value other than 0, 1 or 2 returns without change, keeping the previous mode.
     */
    public final void setMode(int value) {
        switch (value) {
            case 0:
                mode = 0;
                break;
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                return;
        }
    }
    public final void setFlagTwenty(boolean value) {
        bitsB = (short) (value ? (bitsB | (1 << 5)) : (bitsB & ~(1 << 5)));
    }
    /**
     * The SheetPane is stored on colorSet rather than on this view, so every holder of the same
     * CipherSpec sees the same pane.
     */
    public final SheetPane getStyle() {
        CipherSpec colorSet = this.colorSet;
        if (colorSet.pathBuilder == null)
            colorSet.pathBuilder = new SheetPane(colorSet);
        return colorSet.pathBuilder;
    }

    public final void setFlagHundred(boolean value) {
        bitsB = (short) (value ? (bitsB | (1 << 8)) : (bitsB & ~(1 << 8)));
    }

    public final void setFlagTwoHundred(boolean value) {
        bitsB = (short) (value ? (bitsB | (1 << 9)) : (bitsB & ~(1 << 9)));
    }
    public final void setVisibleFlag(boolean value) {
        // Clearing uses the mask 0xfffe, which also drops any bits above 15; the other bitsA
        // setters clear in the same way.
        bitsA = (value ? (bitsA | (1 << 0)) : (bitsA & 0xfffe));
    }
    public final void setFixedFlag(boolean value) {
        bitsA = (value ? (bitsA | (1 << 1)) : (bitsA & 0xfffd));
    }
    public final void setAltFlag(boolean value) {
        bitsA = (value ? (bitsA | (1 << 2)) : (bitsA & 0xfffb));
    }
    public final void setLabelFlag(boolean value) {
        bitsA = (value ? (bitsA | (1 << 4)) : (bitsA & 0xffef));
    }
    public final void setGridFlag(boolean value) {
        bitsA = (value ? (bitsA | (1 << 7)) : (bitsA & 0xff7f));
    }
    /**
     * Values of 64 or more clear the drawer's mode; smaller values, negatives included, are passed
     * as setValue(3, value).
     */
    public final void setLevel(int value) {
        if(value >= 64)
            drawer.clearMode();
        else
            drawer.setValue(3, value);
    }
    public final boolean isVisible() {
        return (bitsA & 0xffff & (1 << 0)) != 0;
    }
    public final boolean isFixed() {
        return (bitsA & 0xffff & (1 << 1)) != 0;
    }
	public final boolean isAlt() {
        return (bitsA & 0xffff & (1 << 2)) != 0;
    }
    public final PageBreakList getLines() {
        if(textStyle == null)
            textStyle = new PageBreakList();
        return textStyle;
    }
    public final RowRangeList getLineSet() {
        if(gridStyle == null)
            gridStyle = new RowRangeList();
        return gridStyle;
    }
    public final FontInfo getAxis() {
        if(this.axis == null)
            axis = new FontInfo(owner, this);
        return axis;
    }   
	public final Info getScale() {
        if(this.labelFormat == null)
            labelFormat = new Info(owner, this);
        return this.labelFormat;
    }      
}
