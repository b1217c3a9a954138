/*
 * Adapts a SegmentWidths over one sheet index to ValueSource. Widths are returned raw, divided by
 * the screen DPI truncated to an int, or converted by TextUtil.scaleValue for the workbook.
 */
package app.shape;

import app.pdf.TimeSource;
import app.util.TextUtil;

public final class ScaledValueProvider implements ValueSource {
    public final SegmentWidths mapper;
    public final double scale;
    public final Loader cache;

    public ScaledValueProvider(int index, Worksheet4 sheet) {
        scale = (int)TimeSource.getDpi();
        Worksheet2 owner;
        cache = new Loader((owner = sheet.workbook).workbook, owner.isRowColHeadersHidden());
        mapper = new SegmentWidths(sheet, index, cache);
    }

    @Override
    public final double getWidth(int index) {
        return (double)this.mapper.getWidth(index) / this.scale;
    }

    @Override
    public final double getNormalizedRange(int row, int col) {
        return (double)this.mapper.getRangeWidth(row, col) / this.scale;
    }

    @Override
    public final double getScaled(int index) {
        int width = this.mapper.getWidth(index);
        // When the Loader is halved, the width is halved by shifting before scaling, so 7 becomes
        // 3.
        int effective = this.cache.halved ? (width >> 1) : width;
        return TextUtil.scaleValue(effective, this.cache.workbook);
    }

    @Override
    public final double getScaledRange(int row, int col) {
        int range = this.mapper.getRangeWidth(row, col);
        int effective = this.cache.halved ? (range >> 1) : range;
        return TextUtil.scaleValue(effective, this.cache.workbook);
    }

    @Override
    public final void load(int[] positions) {
        this.mapper.seekPosition(positions);
    }

    /**
     * The raw accessors skip both the DPI division and halving.
     */
    @Override
    public final int getRaw(int index) {
        return this.mapper.getWidth(index);
    }

    @Override
    public final int getRawRange(int row, int col) {
        return this.mapper.getRangeWidth(row, col);
    }
}
