/*
 * Extends a delegate layout past its primaryLength: positions inside it go to the delegate, and
 * positions beyond it become ErrorValue.NA, either as a single value or as a ConstantFillLayout.
 * The sizes it reports come from the inherited scale and secondaryLength rather than from the
 * delegate.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;

public abstract class WrappedLayoutBase extends DimensionProvider
{
    public int wrapCount;
    public int wrapSize;
    
    public WrappedLayoutBase(final int lastIndex, final Worksheet worksheet) {
        super(worksheet, lastIndex, false);
    }
    
    @Override
    public final Worksheet mergeRange(final int delta, final int offset, final int width, final int segments) {
        // Example with primaryLength 4: offset 5 gives an NA fill; offset 1 with width 3 stays
        // inside and goes to the delegate; offset 2 with width 5 asks the delegate for 2 cells and
        // hands that result, with width 5, to repeatRows.
        final int primaryLength = this.primaryLength;
        if (offset >= primaryLength) {
            return new ConstantFillLayout(ErrorValue.NA, segments, 1, width);
        }
        if (offset + width <= primaryLength) {
            return this.delegate.mergeRange(delta, offset, width, segments);
        }
        return FormulaFunctions.repeatRows(width, this.delegate.mergeRange(delta, offset, primaryLength - offset, segments));
    }
    
    @Override
    public final Worksheet withIndent(final int position) {
        return FormulaFunctions.repeatRows(this.scale, this.delegate.withIndent(position));
    }
    
    @Override
    public final boolean isBold(final int position) {
        // Splits a flat position by the delegate's row height: height 3 and position 7 check row
        // 2, column 1.
        final int rowHeight = this.delegate.getRowHeight();
        return this.isMerged(position / rowHeight, position % rowHeight);
    }
    
    @Override
    public final int getLinearIndex() {
        // Flattens back: scale 3, startFrame 2 and endFrame 1 give 7.
        return this.startFrame * this.scale + this.endFrame;
    }
    
    @Override
    public final Worksheet subRange(final int delta, final int offset, final int width, final int segments) {
        if (delta < this.primaryLength) {
            return this.delegate.subRange(delta, offset, width, segments);
        }
        return new ConstantFillLayout(ErrorValue.NA, segments, width, 1);
    }
    
    @Override
    public final int getAlignment() {
        return this.secondaryLength;
    }
    
    @Override
    public final Selectable getCellRange(final int primary, final int secondary) {
        if (secondary < this.primaryLength) {
            return this.delegate.getCellRange(primary, secondary);
        }
        return ErrorValue.NA;
    }
    
    @Override
    public final int getRowHeight() {
        return this.scale;
    }
    
    @Override
    public final Worksheet withFont(final int position) {
        if (position < this.primaryLength) {
            return this.delegate.withFont(position);
        }
        // Past the end, builds an NA fill from the delegate's style index and secondaryLength.
        return new ConstantFillLayout(ErrorValue.NA, this.delegate.getStyleIndex(), this.secondaryLength, 1);
    }
}
