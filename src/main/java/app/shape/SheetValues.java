/*
 * Supplies widths for a worksheet from two SegmentWidths tables built with the same limit 16383:
 * valueCells, fed by a Loader over the workbook, and derivedCells, fed by a Percent. Raw lookups
 * read valueCells. Scaled lookups read derivedCells and divide by percentRate.value. Width and
 * normalized lookups divide raw values by scale. load moves only valueCells.
 */
package app.shape;

import app.pdf.TimeSource;

public final class SheetValues implements ValueSource {
   public final SegmentWidths valueCells;
   public final SegmentWidths derivedCells;
   public final double scale;
   public final Percent percentRate;

   public SheetValues(Worksheet4 worksheet) {
      Workbook3 sheets = worksheet.workbook.workbook;
      // The DPI is cut to a whole number before it is stored, so scale holds an integral value.
      this.scale = (double)((int)TimeSource.getDpi());
      this.valueCells = new SegmentWidths(worksheet, '\u3fff', new Loader(sheets, worksheet.workbook.isRowColHeadersHidden()));
      this.percentRate = new Percent(100.0D, 1);
      this.derivedCells = new SegmentWidths(worksheet, '\u3fff', this.percentRate);
   }

   @Override
   public final void load(int[] positions) {
      this.valueCells.seekPosition(positions);
   }

   @Override
   public final double getScaled(int index) {
      Percent p = this.percentRate;
      return (double) this.derivedCells.getWidth(index) / p.value;
   }

   @Override
   public final int getRaw(int index) {
      return this.valueCells.getWidth(index);
   }

   @Override
   public final double getWidth(int index) {
      // Example: a raw width of 192 at 96 DPI gives 2.0.
      return (double) this.getRaw(index) / this.scale;
   }

   @Override
   public final double getScaledRange(int from, int to) {
      Percent p = this.percentRate;
      return (double) this.derivedCells.getRangeWidth(from, to) / p.value;
   }

   @Override
   public final int getRawRange(int from, int to) {
      return this.valueCells.getRangeWidth(from, to);
   }

   @Override
   public final double getNormalizedRange(int from, int to) {
      return (double) this.getRawRange(from, to) / this.scale;
   }
}
