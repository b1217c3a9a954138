/*
 * Presents a grid of Selectable cells through a cursor and builds derived views of it. isHidden()
 * advances to the next cell the source does not skip, getFirstRow() and getRowCount() give that
 * cell's row and column, getSelection() its value, refresh() restarts, and isMerged/isBold seek.
 * Skipped cells count as holding getActiveCell(). Search (indexOf) and conversion into double
 * arrays (fillFromValues, fillFromArray) are written only against these cursor calls. The inner
 * views wrap a source held as delegate and remap its coordinates, iteration and optional bounds,
 * so the cursor is shared state that every walk moves.
 */
package app.shape;

import java.util.Arrays;

public abstract class AbstractArrayView implements Worksheet {
   @Override
   public abstract int getFirstRow();

   @Override
   public abstract Selectable getCellRange(final int row, final int col);

   @Override
   public abstract Selectable getSelection();

   @Override
   public abstract boolean isHidden();

   @Override
   public abstract int getStyleIndex();

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public boolean isItalic() {
      return false;
   }

   /**
    * Value taken for every cell the iteration skips; indexOf and both fill methods read it as the
    * content of gaps. The base default is the empty value, which containsRange also treats as
    * skipped.
    */
   @Override
   public Selectable getActiveCell() {
      return EmptyValue.INSTANCE;
   }

   @Override
   public abstract void refresh();

   @Override
   public abstract int getOutlineLevel();

   /**
    * Slices the first length cells, in linear order, as a one-line view with this view's style;
    * vertical picks a column-shaped LineView, otherwise a row-shaped one.
    */
   @Override
   public final Worksheet withOrientation(final int length, final boolean vertical) {
      return this.withBorder(0, length, this.getStyleIndex(), vertical);
   }

   /**
    * Hands the choice of view shape to createView, using this view's style.
    */
   @Override
   public final Worksheet windowOf(final int row, final int col, final int rowSpan, final int colSpan) {
      return this.createView(row, col, rowSpan, colSpan, this.getStyleIndex());
   }

   @Override
   public abstract Worksheet withFormat(final Traversal ctx);

   /**
    * Takes the line chosen by withIndent(x0), then a vertical slice of it: rowSpan is passed as
    * the slice start and colSpan as its length, so the result covers positions rowSpan to rowSpan
    * + colSpan - 1 of that line.
    */
   @Override
   public Worksheet subRange(final int x0, final int rowSpan, final int colSpan, final int fmt) {
      return this.withIndent(x0).withBorder(rowSpan, colSpan, fmt, true);
   }

   /**
    * Row-major index of the cursor cell, with getFirstRow() as the row, getRowCount() as the
    * column and getRowHeight() as the stride: a stride of 4 with row 2 and column 1 gives 4 * 2 +
    * 1 = 9. getCell(int) splits an index back the same way.
    */
   @Override
   public int getLinearIndex() {
      return this.getRowHeight() * this.getFirstRow() + this.getRowCount();
   }

   @Override
   public final int getDimensions() {
      return 3;
   }

   @Override
   public final CellCursor subCursor(final Traversal ctx) {
      return this.getCell(ctx);
   }

   @Override
   public abstract int getRowCount();

   @Override
   public abstract int getRowHeight();

   @Override
   public final void setCell(final Traversal ctx, final Worksheet cell) {
   }

   @Override
   public abstract Worksheet withFont(final int row);

   @Override
   public abstract Worksheet withIndent(final int col);

   /**
    * Returns the row-major index of the first cell that tests as an error, or -1. It restarts the
    * cursor with refresh() and leaves it where the walk stopped. Gaps between stored cells hold
    * getActiveCell(), so that value decides how they count: an error fill makes the first gap a
    * hit, a literal fill means gaps are not examined, and any other fill is evaluated with ctx
    * once, at the first gap met.
    */
   @Override
   public int indexOf(final Traversal ctx) {
      this.refresh();
      int i;
      int j;
      // The fill is already an error, so any gap is a hit without evaluating anything; stored
      // cells are tested directly with isError(), without ctx.
      if (this.getActiveCell().isError()) {
         // Two-dimensional case: (i, j) is the position expected next if nothing were skipped,
         // starting one column past where refresh() left the cursor; j wraps to the next row when
         // it reaches the stride.
         if (!this.isProtected() && !this.isWrapped()) {
            i = this.getFirstRow();
            j = this.getRowCount() + 1;
            if (j == this.getRowHeight()) {
               ++i;
               j = 0;
            }

            while(this.isHidden()) {
               // A cursor beyond (i, j) means the cell at (i, j) was skipped and holds the error
               // fill, so its index is returned; otherwise (i, j) is the current cell and its own
               // value decides. Example: stride 3, stored non-error cells at 0 and 2: at cell 2
               // the expected j is 1, so index 1 is returned.
               if (this.getRowCount() > j || this.getFirstRow() > i || this.getSelection().isError()) {
                  return i * this.getRowHeight() + j;
               }

               ++j;
               if (j == this.getRowHeight()) {
                  ++i;
                  j = 0;
               }
            }
         } else {
            // Vector case: the same gap test on linear indices; a current index above i means
            // index i was skipped.
            i = this.getLinearIndex() + 1;

            while(this.isHidden()) {
               if (i < this.getLinearIndex() || this.getSelection().isError()) {
                  return i;
               }

               ++i;
            }
         }

         // The walk ends with the last stored cell, so positions after it are not examined.
         return -1;
      } else if (this.getActiveCell().isLiteral()) {
         // With a literal fill only stored cells are evaluated; the first whose evaluated value is
         // an error gives its linear index.
         while(this.isHidden()) {
            if (this.getSelection().evaluate(ctx).isError()) {
               return this.getLinearIndex();
            }
         }

         return -1;
      } else {
         // altApproach turns true once the fill has been evaluated at a gap and did not match; gap
         // tracking then stops, since every later gap holds the same value.
         boolean altApproach = false;
         int ofs;
         if (!this.isProtected() && !this.isWrapped()) {
            i = this.getFirstRow();
            j = this.getRowCount() + 1;
            if (j == this.getRowHeight()) {
               ++i;
               j = 0;
            }

            while(true) {
               if (!this.isHidden()) {
                  return -1;
               }

               if (!altApproach) {
                  // Cursor at the expected position: advance the expectation. Otherwise a gap lies
                  // at (i, j); the fill is evaluated there and, on a match, the gap's index wins
                  // over the current cell, which lies after it.
                  if (this.getRowCount() <= j && this.getFirstRow() <= i) {
                     ++j;
                     if (j == this.getRowHeight()) {
                        ++i;
                        j = 0;
                     }
                  } else {
                     if (this.getActiveCell().evaluate(ctx).isError()) {
                        return i * this.getRowHeight() + j;
                     }

                     altApproach = true;
                  }
               }

               // Runs every round, including the round in which a gap was just rejected, so the
               // current stored cell is always tested too.
               if (this.getSelection().evaluate(ctx).isError()) {
                  return this.getLinearIndex();
               }
            }
         } else {
            // Vector form of the same scan, with ofs as the expected next linear index.
            ofs = this.getLinearIndex() + 1;

            while(true) {
               if (!this.isHidden()) {
                  return -1;
               }

               if (!altApproach) {
                  if (ofs >= this.getLinearIndex()) {
                     ++ofs;
                  } else {
                     if (this.getActiveCell().evaluate(ctx).isError()) {
                        return ofs;
                     }

                     altApproach = true;
                  }
               }

               if (this.getSelection().evaluate(ctx).isError()) {
                  return this.getLinearIndex();
               }
            }
         }
      }
   }

   /**
    * Builds the view that reverses cell order. A 1x1 view is its own reverse, a single row or
    * column gets a ReversedView over its one index sequence, and any other shape a FlippedView
    * mirroring rows and columns. Both views return this view from their own copy(), so two calls
    * undo each other.
    */
   @Override
   public Worksheet copy() {
      if (this.isLocked()) {
         return this;
      } else {
         return (Worksheet)(!this.isWrapped() && !this.isProtected() ? this.new FlippedView(this, this.getStyleIndex()) : this.new ReversedView(this, this.getStyleIndex()));
      }
   }

   @Override
   public void clearContents() {
   }

   /**
    * Reports the bounded span as linear indices: out[0] takes getFillIndex() and out[1]
    * getFirstColumn(). out[0] is written even on failure, holding the negative value that caused
    * it; out needs room for two entries.
    */
   @Override
   public boolean tryFillInto(final Traversal ctx, final int[] out) {
      if ((out[0] = this.getFillIndex()) < 0) {
         return false;
      } else {
         out[1] = this.getFirstColumn();
         return true;
      }
   }

   /**
    * Row-and-column form of tryFillInto: out[0..3] take getZoom(), getPrintArea(),
    * getOutlineLevel() and getColumnCount(). out needs four entries and keeps the negative first
    * value when the call fails.
    */
   @Override
   public boolean tryReadFrom(final Traversal ctx, final int[] out) {
      if ((out[0] = this.getZoom()) < 0) {
         return false;
      } else {
         out[1] = this.getPrintArea();
         out[2] = this.getOutlineLevel();
         out[3] = this.getColumnCount();
         return true;
      }
   }

   @Override
   public Selectable getUsedRange() {
      return EmptyValue.INSTANCE;
   }

   /**
    * The iteration skips the cells this accepts; the base rule skips only the empty value,
    * compared by identity.
    */
   @Override
   public boolean containsRange(final Selectable ref) {
      return ref == EmptyValue.INSTANCE;
   }

   /**
    * The rule of views whose every cell holds one value: besides the empty value, a cell holding
    * that value itself is skipped, since skipped cells are taken to hold it.
    */
   public static boolean containsOrEqual(final Selectable ref, final Selectable fill) {
      return ref == EmptyValue.INSTANCE || ref == fill;
   }

   @Override
   public abstract int getColumnCount();

   /**
    * True for a view of one row (getAlignment) by one column (getRowHeight); copy() then returns
    * the view itself.
    */
   @Override
   public boolean isLocked() {
      return this.getAlignment() == 1 && this.getRowHeight() == 1;
   }

   /**
    * Total cell count, rows times the stride: 3 rows of 4 give 12. The fill methods use it as the
    * end of the linear index range.
    */
   @Override
   public int getColumnWidth() {
      return this.getAlignment() * this.getRowHeight();
   }

   @Override
   public abstract int getAlignment();

   @Override
   public void applyFormat(final Traversal ctx) {
   }

   @Override
   public abstract int getZoom();

   /**
    * Linear index of the first bounded cell, from the first bounded row (getZoom) and column
    * (getPrintArea): getZoom 2, getPrintArea 1 and a stride of 4 give 9. A negative getZoom means
    * no bound and yields -1.
    */
   @Override
   public int getFillIndex() {
      return this.getZoom() < 0 ? -1 : this.getZoom() * this.getRowHeight() + this.getPrintArea();
   }

   @Override
   public boolean isDirty() {
      return false;
   }

   /**
    * subRange with this view's own style.
    */
   @Override
   public Worksheet offsetRange(final int col, final int start, final int length) {
      return this.subRange(col, start, length, this.getStyleIndex());
   }

   /**
    * Row counterpart of subRange: takes the line chosen by withFont(row) and slices it
    * horizontally, length cells from start.
    */
   @Override
   public Worksheet mergeRange(final int row, final int start, final int length, final int fmt) {
      return this.withFont(row).withBorder(start, length, fmt, false);
   }

   @Override
   public Worksheet shiftRange(final int row, final int start, final int length) {
      return this.mergeRange(row, start, length, this.getStyleIndex());
   }

   @Override
   public boolean isUnderlined() {
      return false;
   }

   @Override
   public boolean isRotated() {
      return true;
   }

   @Override
   public Worksheet getCell(final Traversal ctx) {
      return this;
   }

   @Override
   public abstract int getPrintArea();

   @Override
   public abstract boolean isActive();

   /**
    * TransposedView's own getParentSheet hands this view back, so transposing twice yields the
    * source.
    */
   @Override
   public Worksheet getParentSheet() {
      return this.new TransposedView(this, this.getStyleIndex());
   }

   /**
    * Splits a row-major index by the stride: with a stride of 4, index 9 reads row 2, column 1.
    */
   @Override
   public Selectable getCell(final int index) {
      return this.getCellRange(index / this.getRowHeight(), index % this.getRowHeight());
   }

   /**
    * The LineView covers linear indices start to start + length - 1 of this view, with fmt as its
    * style.
    */
   @Override
   public Worksheet withBorder(final int start, final int length, final int fmt, final boolean vertical) {
      return new LineView(this, fmt, vertical, start, start + length);
   }

   @Override
   public abstract void setActive(final boolean active);

   /**
    * Linear index of the last bounded cell, built like getFillIndex from the last bounded row
    * (getOutlineLevel) and column (getColumnCount); -1 when getOutlineLevel is negative.
    */
   @Override
   public int getFirstColumn() {
      return this.getOutlineLevel() < 0 ? -1 : this.getOutlineLevel() * this.getRowHeight() + this.getColumnCount();
   }

   @Override
   public boolean isProtected() {
      // A stride of 1 makes the view a single column.
      return this.getRowHeight() == 1;
   }

   @Override
   public boolean isWrapped() {
      // One row makes the view a single row.
      return this.getAlignment() == 1;
   }

   /**
    * Identity is tested first, so the same object matches without calling isEqualTo; otherwise b
    * decides.
    */
   public static boolean valuesEqual(final Selectable a, final Selectable b) {
      return b == a || b.isEqualTo(a);
   }

   /**
    * Converts one value into out[0] under the rules in ctrlCode and returns the number of values
    * produced (ONE or ZERO) or a value reporting the failure. When ctrlCode.isHidden() is false
    * nothing is evaluated and ONE comes back with out untouched.
    */
   public static Selectable resolveFirst(final double[] out, final Selectable src, final Traversal ctx, final NumberCoercionOptions ctrlCode) {
      if (!ctrlCode.isHidden()) {
         return NumberValue.ONE;
      } else {
         Selectable current = src.evaluate(ctx);
         // An error from src is returned only when isBold() allows it, replaced by getVAlign()
         // when that is set; otherwise control falls to the count rule at the end.
         if (current.isError()) {
            if (ctrlCode.isBold()) {
               Selectable override = ctrlCode.getVAlign();
               return override != null ? override : current;
            }
         } else {
            // copyFor converts with the pattern id; null means no conversion, and getHAlign(),
            // when set, is returned instead of a count.
            NumberValue num = current.copyFor(ctrlCode.getPatternId(), ctx);
            if (num != null) {
               out[0] = num.value;
               return NumberValue.ONE;
            }

            if (ctrlCode.getHAlign() != null) {
               return ctrlCode.getHAlign();
            }
         }

         // Nothing was written: isLocked() reports zero values, otherwise one.
         return (Selectable)(ctrlCode.isLocked() ? NumberValue.ZERO : NumberValue.ONE);
      }
   }

   /**
    * Same rules as resolveFirst, but a converted value fills out[0..count) and the counts are
    * count or ZERO. Example: count 3 and a value converting to 2.5 give out = {2.5, 2.5, 2.5} and
    * a result of 3.
    */
   public static Selectable resolveFilled(final double[] out, final Selectable src, final Traversal ctx, final NumberCoercionOptions ctrlCode, final int count) {
      if (!ctrlCode.isHidden()) {
         return new NumberValue(count);
      } else {
         Selectable current = src.evaluate(ctx);
         if (current.isError()) {
            if (ctrlCode.isBold()) {
               Selectable override = ctrlCode.getVAlign();
               return override != null ? override : current;
            }
         } else {
            NumberValue num = current.copyFor(ctrlCode.getPatternId(), ctx);
            if (num != null) {
               Arrays.fill(out, 0, count, num.value);
               return new NumberValue(count);
            }

            if (ctrlCode.getHAlign() != null) {
               return ctrlCode.getHAlign();
            }
         }

         return (Selectable)(ctrlCode.isLocked() ? NumberValue.ZERO : new NumberValue(count));
      }
   }

   /**
    * Copies converted cell values into out as [row][column] and returns null on success or the
    * value that stopped it. value is the pattern id for copyFor; checkAlternative makes a failed
    * conversion stop with getHAlign(), and allowed makes an error cell stop with getVAlign() or
    * the error itself, while without them such cells keep their old content. The cursor is driven
    * from wherever it stands; no refresh() is done here.
    */
   @Override
   public ErrorValue fillFromValues(final double[][] out, final Traversal ctx, final NumberCoercionOptions ctrlCode) {
      int value = ctrlCode.getPatternId();
      boolean checkAlternative = ctrlCode.getHAlign() != null;
      boolean allowed = ctrlCode.isBold();
      // isHidden() on ctrlCode asks for gaps to be accounted for: they take the converted fill,
      // or, when the fill cannot be converted, may be reported as failures.
      if (ctrlCode.isHidden()) {
         Selectable active = this.getActiveCell().evaluate(ctx);
         NumberValue fill = active.copyFor(value, ctx);
         if (fill != null) {
            // cells the iteration skips are set to the fill value
            final double num = fill.value;
            double[] row = out[0];
            int col = 0;
            int rowIndex = 0;

            // Row-major walk: on entering a new row, the rest of the row being left and every
            // whole row passed over are filled first, then the gap before the cell within its row.
            // Filled widths come from the row being left, so all rows are taken to be as long as
            // out[0].
            while (this.isHidden()) {
               int cellRow = this.getFirstRow();
               int cellCol = this.getRowCount();
               if (cellRow > rowIndex) {
                  if (col < row.length) {
                     Arrays.fill(row, col, row.length, num);
                  }

                  if (++rowIndex < cellRow) {
                     for (; rowIndex < cellRow; rowIndex++) {
                        Arrays.fill(out[rowIndex], 0, row.length, num);
                     }
                  }

                  row = out[rowIndex];
                  col = 0;
               }

               if (cellCol > col) {
                  Arrays.fill(row, col, cellCol, num);
               }

               // col moves past the cell before it is evaluated, so an error cell passed over
               // keeps its old content in out and is not filled.
               col = cellCol + 1;
               Selectable current = this.getSelection().evaluate(ctx);
               if (current.isError()) {
                  if (allowed) {
                     ErrorValue err = ctrlCode.getVAlign();
                     return err == null ? (ErrorValue)current : err;
                  }

                  continue;
               }

               NumberValue nested = current.copyFor(value, ctx);
               if (nested != null) {
                  out[cellRow][cellCol] = nested.value;
                  continue;
               }

               if (checkAlternative) {
                  return ctrlCode.getHAlign();
               }
            }

            // Trailing fill after the last stored cell. Example: out of 2 rows of 3, fill 0 and
            // one stored 5 at (1, 1) ends as {0, 0, 0} and {0, 5, 0}.
            if (col < row.length) {
               Arrays.fill(row, col, row.length, num);
            }

            int nextRow = rowIndex + 1;
            if (nextRow < out.length) {
               for (; nextRow < out.length; nextRow++) {
                  Arrays.fill(out[nextRow], 0, row.length, num);
               }
            }

            return null;
         }

         // The fill cannot be converted. When the case calls for reporting (an error fill while
         // errors stop the call, or another fill while failed conversions do), any gap fails the
         // whole call; otherwise the plain loop below copies stored cells only.
         if (active.isError() ? allowed : checkAlternative) {
            // every cell has to be present, a gap is reported
            double[] row = out[0];
            int rowIndex = 0;
            int col = 0;

            while (this.isHidden()) {
               int cellRow = this.getFirstRow();
               int cellCol = this.getRowCount();
               // A new row may only be entered if the previous row was complete and no row was
               // passed over; the failure is the fill error or getVAlign() for an error fill, else
               // getHAlign().
               if (cellRow > rowIndex) {
                  rowIndex++;
                  if (col < row.length || cellRow > rowIndex) {
                     if (active.isError()) {
                        ErrorValue err = ctrlCode.getVAlign();
                        return err == null ? (ErrorValue)active : err;
                     }

                     return ctrlCode.getHAlign();
                  }

                  row = out[cellRow];
                  col = 0;
               }

               // A gap inside a row is reported through getHAlign().
               if (cellCol > col) {
                  return ctrlCode.getHAlign();
               }

               col = cellCol + 1;
               Selectable current = this.getSelection().evaluate(ctx);
               if (current.isError()) {
                  if (allowed) {
                     ErrorValue err = ctrlCode.getVAlign();
                     return err == null ? (ErrorValue)current : err;
                  }

                  continue;
               }

               NumberValue nested = current.copyFor(value, ctx);
               if (nested == null) {
                  return ctrlCode.getHAlign();
               }

               out[cellRow][cellCol] = nested.value;
            }

            // Success also needs the last row reached to be complete and to be the view's last
            // row.
            if (col >= this.getRowHeight() && rowIndex + 1 >= this.getAlignment()) {
               return null;
            }

            return ctrlCode.getHAlign();
         }
      }

      // Stored cells only: each converted value goes to its own [row][column], and gaps keep what
      // out held before.
      while(this.isHidden()) {
         Selectable current = this.getSelection().evaluate(ctx);
         if (current.isError()) {
            if (allowed) {
               ErrorValue err0 = ctrlCode.getVAlign();
               return err0 == null ? (ErrorValue)current : err0;
            }

            continue;
         }

         NumberValue nested = current.copyFor(value, ctx);
         if (nested != null) {
            out[this.getFirstRow()][this.getRowCount()] = nested.value;
            continue;
         }

         if (checkAlternative) {
            return ctrlCode.getHAlign();
         }
      }

      return null;
   }

   /**
    * One-dimensional counterpart of fillFromValues: writes converted values into tmp by linear
    * index and returns the number of entries produced as a NumberValue, or the value that stopped
    * it. isLocked() selects packing, where a dropped error cell leaves no hole and later values
    * move down.
    */
   @Override
   public Selectable fillFromArray(final double[] tmp, final Traversal ctx, final NumberCoercionOptions ctrlCode) {
      int value = ctrlCode.getPatternId();
      ErrorValue fail = ctrlCode.getHAlign();
      int firstIndex = 0;
      boolean checkAlternative = fail != null;
      boolean allowed = ctrlCode.isBold();
      if (ctrlCode.isHidden()) {
         Selectable active = this.getActiveCell().evaluate(ctx);
         NumberValue fill = active.copyFor(value, ctx);
         // Gaps take the converted fill. firstIndex is the next linear index not yet written, and
         // skipped counts error cells dropped under isLocked(); every target index is shifted down
         // by skipped.
         if (fill != null) {
            final double defValue = fill.value;
            boolean strict = ctrlCode.isLocked();
            int skipped = 0;

            while (this.isHidden()) {
               int posIndex = this.getLinearIndex();
               // Example: width 5, a stored 7 at index 1 and an error at index 3, with isLocked()
               // and a fill of 0: tmp ends as {0, 7, 0, 0} and the count is 4, since index 4 moved
               // down to 3.
               if (posIndex > firstIndex) {
                  Arrays.fill(tmp, firstIndex - skipped, posIndex - skipped, defValue);
                  firstIndex = posIndex + 1;
               } else {
                  ++firstIndex;
               }

               Selectable current = this.getSelection().evaluate(ctx);
               if (current.isError()) {
                  if (allowed) {
                     Selectable override1 = ctrlCode.getVAlign();
                     return override1 != null ? override1 : current;
                  }

                  if (strict) {
                     ++skipped;
                  }

                  continue;
               }

               NumberValue nested = current.copyFor(value, ctx);
               if (nested != null) {
                  tmp[posIndex - skipped] = nested.value;
                  continue;
               }

               if (checkAlternative) {
                  return ctrlCode.getHAlign();
               }
            }

            // The tail fill and the count stop at the smaller of getColumnWidth() and tmp.length.
            int lastIndex = Math.min(this.getColumnWidth(), tmp.length);
            int count;
            if (lastIndex > firstIndex) {
               count = lastIndex - skipped;
               Arrays.fill(tmp, firstIndex - skipped, count, defValue);
            } else {
               count = lastIndex - skipped;
            }

            return new NumberValue(count);
         }

         // The fill cannot be converted: gapIsError decides whether a gap stops the call, by the
         // same rule as fillFromValues, and firstIndex then counts indices confirmed present.
         boolean gapIsError;
         if (active.isError()) {
            gapIsError = allowed;
         } else {
            gapIsError = checkAlternative;
         }

         // Packed form: stored values go to consecutive slots from 0 and posIndex is the count;
         // error cells that are passed over take no slot.
         if (ctrlCode.isLocked()) {
            int posIndex = 0;

            while (this.isHidden()) {
               if (gapIsError) {
                  if (this.getLinearIndex() > firstIndex) {
                     if (active.isError()) {
                        Selectable override = ctrlCode.getVAlign();
                        return override != null ? override : active;
                     }

                     return ctrlCode.getHAlign();
                  }

                  ++firstIndex;
               }

               Selectable current = this.getSelection().evaluate(ctx);
               if (current.isError()) {
                  if (allowed) {
                     Selectable override = ctrlCode.getVAlign();
                     return override != null ? override : current;
                  }

                  continue;
               }

               NumberValue nested = current.copyFor(value, ctx);
               if (nested != null) {
                  tmp[posIndex] = nested.value;
                  ++posIndex;
                  continue;
               }

               if (checkAlternative) {
                  return ctrlCode.getHAlign();
               }
            }

            // With checkAlternative set, a view not covered to its end (getColumnWidth() above
            // firstIndex) fails with getHAlign(); firstIndex advances only while gaps are being
            // checked.
            return checkAlternative && this.getColumnWidth() > firstIndex ? ctrlCode.getHAlign() : new NumberValue(posIndex);
         }

         // Unpacked form: each value goes to its own linear index, and the count is the view size
         // capped at tmp.length.
         while (this.isHidden()) {
            int posIndex = this.getLinearIndex();
            if (gapIsError) {
               if (this.getLinearIndex() > firstIndex) {
                  if (active.isError()) {
                     Selectable override = ctrlCode.getVAlign();
                     return override != null ? override : active;
                  }

                  return ctrlCode.getHAlign();
               }

               ++firstIndex;
            }

            Selectable current = this.getSelection().evaluate(ctx);
            if (current.isError()) {
               if (allowed) {
                  Selectable override = ctrlCode.getVAlign();
                  return override != null ? override : current;
               }

               continue;
            }

            NumberValue nested = current.copyFor(value, ctx);
            if (nested != null) {
               tmp[posIndex] = nested.value;
               continue;
            }

            if (checkAlternative) {
               return ctrlCode.getHAlign();
            }
         }

         int size = this.getColumnWidth();
         return checkAlternative && size > firstIndex ? ctrlCode.getHAlign() : new NumberValue(Math.min(size, tmp.length));
      } else {
         if (ctrlCode.isLocked()) {
            // errors are left out and the following values move up
            while(this.isHidden()) {
               Selectable current = this.getSelection().evaluate(ctx);
               if (current.isError()) {
                  if (allowed) {
                     Selectable override = ctrlCode.getVAlign();
                     return override != null ? override : current;
                  }

                  // firstIndex counts dropped errors here; subtracting it from the linear index
                  // closes their holes and it also lowers the returned count. Example: width 4
                  // with values a, c, d at 0, 2, 3 and an error at 1 gives tmp {a, c, d} and a
                  // count of 3.
                  ++firstIndex;
                  continue;
               }

               NumberValue nested = current.copyFor(value, ctx);
               if (nested != null) {
                  tmp[this.getLinearIndex() - firstIndex] = nested.value;
                  continue;
               }

               if (checkAlternative) {
                  return ctrlCode.getHAlign();
               }
            }

            return new NumberValue(Math.min(this.getColumnWidth() - firstIndex, tmp.length));
         } else {
            // Plain copy by linear index; gaps keep tmp's previous content and the count is the
            // full view size capped at tmp.length.
            while(this.isHidden()) {
               Selectable current = this.getSelection().evaluate(ctx);
               if (current.isError()) {
                  if (allowed) {
                     Selectable override = ctrlCode.getVAlign();
                     return override != null ? override : current;
                  }

                  continue;
               }

               NumberValue nested = current.copyFor(value, ctx);
               if (nested != null) {
                  tmp[this.getLinearIndex()] = nested.value;
                  continue;
               }

               if (checkAlternative) {
                  return ctrlCode.getHAlign();
               }
            }

            return new NumberValue(Math.min(this.getColumnWidth(), tmp.length));
         }
      }
   }

   /**
    * Picks the shape from the spans: one cell when both are 1, a row slice through mergeRange when
    * only rowSpan is 1, a column slice through subRange when only colSpan is 1, else a BoxWrapper
    * over rows rs to rs + rowSpan - 1 and columns ofs to ofs + colSpan - 1. subRange takes the
    * column first, hence ofs before rs there.
    */
   public Worksheet createView(final int rs, final int ofs, final int rowSpan, final int colSpan, final int fmt) {
      return rowSpan == 1 ? (colSpan == 1 ? new SingleNodeSpan(fmt, this.getCellRange(rs, ofs)) : this.mergeRange(rs, ofs, colSpan, fmt)) : (colSpan == 1 ? this.subRange(ofs, rs, rowSpan, fmt) : new BoxWrapper(this, fmt, rs, ofs, rs + rowSpan, ofs + colSpan));
   }

   /**
    * Mirrors the source both ways: view cell (r, c) is source cell (lastRow - r, lastCol - c), so
    * a walk runs from the source's last cell back to its first. rowIndex and colIndex hold the
    * cursor in view coordinates and current the cell it stands on.
    */
   public final class FlippedView extends BaseCursor {
      public int rowIndex;
      public int colIndex;
      public Selectable current;
      public final int type;
      public final int lastRow;
      public final int lastCol;

      public FlippedView(final Worksheet source, final int type) {
         super(1, source);
         this.type = type;
         // Largest row and column index of the source, fixed at construction; all mirroring is
         // computed against them.
         this.lastRow = source.getAlignment() - 1;
         this.lastCol = source.getRowHeight() - 1;
      }

      @Override
      public final int getRowCount() {
         return this.colIndex;
      }

      @Override
      public final int getFirstRow() {
         return this.rowIndex;
      }

      @Override
      public final int getLinearIndex() {
         return this.delegate.getRowHeight() * this.rowIndex + this.colIndex;
      }

      /**
       * Bounds are mirrored and swap roles, the view's last column being lastCol minus the
       * source's first. Example: lastCol 4 and source columns 1 to 3 give view columns 1 to 3,
       * while lastRow 2 and source rows 0 to 1 give view rows 1 to 2.
       */
      @Override
      public final int getColumnCount() {
         return this.lastCol - this.delegate.getPrintArea();
      }

      @Override
      public final int getOutlineLevel() {
         return this.lastRow - this.delegate.getZoom();
      }

      @Override
      public final int getPrintArea() {
         return this.lastCol - this.delegate.getColumnCount();
      }

      @Override
      public final Selectable getSelection() {
         return this.current;
      }

      @Override
      public final int getZoom() {
         return this.lastRow - this.delegate.getOutlineLevel();
      }

      @Override
      public final boolean isBold(final int cellIndex) {
         return this.isMerged(cellIndex % this.delegate.getAlignment(), cellIndex / this.delegate.getRowHeight());
      }

      @Override
      public final boolean hasMerged() {
         return this.delegate.hasMerged();
      }

      /**
       * Same kind of view over another source with the same style; the mirror limits are read from
       * the new source.
       */
      @Override
      public final Worksheet wrap(final Worksheet newDelegate) {
         return AbstractArrayView.this.new FlippedView(newDelegate, this.type);
      }

      /**
       * Advances to the next cell the source does not skip, column by column and then to the next
       * row, and returns false past the last row. With source bounds, columns run from lastCol
       * minus the source's last column to lastCol minus its first; rows continue from wherever
       * refresh() or a seek put them.
       */
      @Override
      public final boolean isHidden() {
         ++this.colIndex;
         int colEnd = this.delegate.hasMerged() ? this.lastCol - this.delegate.getPrintArea() : this.lastCol;
         if (this.colIndex > colEnd) {
            ++this.rowIndex;
            if (this.rowIndex > (this.delegate.hasMerged() ? this.lastRow - this.delegate.getZoom() : this.lastRow)) {
               return false;
            }

            this.colIndex = this.delegate.hasMerged() ? this.lastCol - this.delegate.getColumnCount() : 0;
         }

         // current is set even for skipped cells; only a true result means it holds the cell to
         // read.
         Selectable cell = this.current = this.delegate.getCellRange(this.lastRow - this.rowIndex, this.lastCol - this.colIndex);
         if (!this.delegate.containsRange(cell)) {
            return true;
         } else {
            int rowEnd = this.delegate.hasMerged() ? this.lastRow - this.delegate.getZoom() : this.lastRow;

            // skip cells the source treats as empty
            while(true) {
               ++this.colIndex;
               if (this.colIndex > colEnd) {
                  ++this.rowIndex;
                  if (this.rowIndex > rowEnd) {
                     return false;
                  }

                  this.colIndex = this.delegate.hasMerged() ? this.lastCol - this.delegate.getColumnCount() : 0;
               }

               Selectable next = this.current = this.delegate.getCellRange(this.lastRow - this.rowIndex, this.lastCol - this.colIndex);
               if (!this.delegate.containsRange(next)) {
                  return true;
               }
            }
         }
      }

      /**
       * Seeks so reading resumes at (row, col): the cursor goes one column before it, or before
       * the next row when col is past the column end, and isHidden() then moves onto the first
       * kept cell from there. Past the last row it parks after the end and returns false.
       */
      @Override
      public final boolean isMerged(final int row, final int col) {
         int rowEnd = this.delegate.hasMerged() ? this.lastRow - this.delegate.getZoom() : this.lastRow;
         int colEnd = this.delegate.hasMerged() ? this.lastCol - this.delegate.getPrintArea() : this.lastCol;
         this.rowIndex = row;
         if (col > colEnd) {
            this.rowIndex = row + 1;
            this.colIndex = -1;
         } else {
            this.colIndex = col - 1;
         }

         if (this.rowIndex > rowEnd) {
            ++rowEnd;
            this.rowIndex = rowEnd;
            this.colIndex = 0;
            return false;
         } else {
            return this.isHidden();
         }
      }

      @Override
      public final Worksheet copy() {
         return this.delegate;
      }

      /**
       * Maps the request onto the source: view column rs is source column lastCol - rs, and view
       * rows ofs to ofs + rowSpan - 1 are source rows lastRow - ofs - rowSpan + 1 to lastRow -
       * ofs, which copy() turns back into view order. Example: lastRow 4, ofs 1, rowSpan 2 take
       * source rows 2 to 3.
       */
      @Override
      public final Worksheet subRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         return this.delegate.offsetRange(this.lastCol - rs, this.lastRow - ofs - rowSpan + 1, rowSpan).copy();
      }

      /**
       * Row counterpart of subRange, with the same mirroring applied to columns.
       */
      @Override
      public final Worksheet mergeRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         return this.delegate.shiftRange(this.lastRow - rs, this.lastCol - ofs - rowSpan + 1, rowSpan).copy();
      }

      @Override
      public final Selectable getCellRange(final int row, final int col) {
         return this.delegate.getCellRange(this.lastRow - row, this.lastCol - col);
      }

      @Override
      public final int getStyleIndex() {
         return this.type;
      }

      @Override
      public final Worksheet withIndent(final int indent) {
         // A whole view column is the mirrored source column, lastRow + 1 cells long, reversed by
         // copy().
         return this.delegate.subRange(this.lastCol - indent, 0, this.lastRow + 1, this.type).copy();
      }

      @Override
      public final Worksheet withFont(final int font) {
         return this.delegate.mergeRange(this.lastRow - font, 0, this.lastCol + 1, this.type).copy();
      }

      /**
       * The source holds the same cells, so a negative source result means no match anywhere and
       * returns at once; otherwise the mirrored order means the source's first match need not be
       * the view's, and the inherited walk runs.
       */
      @Override
      public final int indexOf(final Traversal format) {
         int c = this.delegate.indexOf(format);
         return c < 0 ? c : super.indexOf(format);
      }

      /**
       * Parks just before the first column of row 0, or just before the first mirrored bounded
       * column when the source has bounds.
       */
      @Override
      public final void refresh() {
         this.rowIndex = 0;
         this.colIndex = this.delegate.hasMerged() ? this.lastCol - this.delegate.getColumnCount() - 1 : -1;
      }
   }

   /**
    * Reverses a single-row or single-column source: view index k is source index lastIndex - k.
    * cursor holds the source index and moves downward, and firstIndex is the lowest source index
    * the walk may reach.
    */
   public final class ReversedView extends BaseCursor {
      public Selectable current;
      public final int type;
      public int cursor;
      public final int lastIndex;
      public int firstIndex;

      public ReversedView(final Worksheet source, final int type) {
         super(1, source);
         this.type = type;
         // cursor starts one past the last index to visit, since isHidden() decrements before
         // reading; with source bounds that is one past getFirstColumn(), and firstIndex is the
         // bound's start.
         this.lastIndex = (this.cursor = this.delegate.getColumnWidth()) - 1;
         if (this.delegate.hasMerged()) {
            this.firstIndex = this.delegate.getFillIndex();
            this.cursor = this.delegate.getFirstColumn() + 1;
         } else {
            this.firstIndex = 0;
         }

      }

      @Override
      public final int getRowCount() {
         // The position along the source's axis is lastIndex - cursor; isWrapped() on the source
         // tells whether that axis is the columns.
         return this.delegate.isWrapped() ? this.lastIndex - this.cursor : 1;
      }

      @Override
      public final int getFirstRow() {
         return this.delegate.isWrapped() ? 1 : this.lastIndex - this.cursor;
      }

      @Override
      public final int getLinearIndex() {
         return this.lastIndex - this.cursor;
      }

      @Override
      public final int getColumnCount() {
         // Bounds mirror the source's bounds along its axis and are 0 across it.
         return this.delegate.isWrapped() ? this.lastIndex - this.delegate.getPrintArea() : 0;
      }

      @Override
      public final int getOutlineLevel() {
         return this.delegate.isWrapped() ? 0 : this.lastIndex - this.delegate.getZoom();
      }

      @Override
      public final int getPrintArea() {
         return this.delegate.isWrapped() ? this.lastIndex - this.delegate.getColumnCount() : 0;
      }

      @Override
      public final Selectable getSelection() {
         return this.current;
      }

      @Override
      public final int getZoom() {
         return this.delegate.isWrapped() ? 0 : this.lastIndex - this.delegate.getOutlineLevel();
      }

      @Override
      public final boolean isBold(final int cursor) {
         // Stores the argument as the source-side cursor and advances from it, so the first cell
         // read is at source index cursor - 1.
         this.cursor = cursor;
         return this.isHidden();
      }

      @Override
      public final boolean hasMerged() {
         return this.delegate.hasMerged();
      }

      @Override
      public final Worksheet wrap(final Worksheet newDelegate) {
         return AbstractArrayView.this.new ReversedView(newDelegate, this.type);
      }

      /**
       * Steps the source index down and stops below firstIndex; cells the source skips are passed
       * over in the same downward direction.
       */
      @Override
      public final boolean isHidden() {
         if (--this.cursor < this.firstIndex) {
            return false;
         }

         Selectable cell = this.current = this.delegate.getCell(this.cursor);
         if (!this.delegate.containsRange(cell)) {
            return true;
         } else {
            // skip cells the source treats as empty
            while(true) {
               --this.cursor;
               if (this.cursor < this.firstIndex) {
                  return false;
               }

               Selectable next = this.current = this.delegate.getCell(this.cursor);
               if (!this.delegate.containsRange(next)) {
                  return true;
               }
            }
         }
      }

      @Override
      public final boolean isMerged(final int x, final int y) {
         // The + 1 offsets the decrement in isHidden(), so the first source index read is y for a
         // single-row source and x otherwise.
         this.cursor = this.delegate.isWrapped() ? y + 1 : x + 1;
         return this.isHidden();
      }

      @Override
      public final Worksheet copy() {
         return this.delegate;
      }

      @Override
      public final Worksheet subRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // On a single-column source, a request covering the whole length returns this view and
         // any other slice is the mirrored source slice reversed by copy(); on other sources the
         // result is one cell, at source index lastIndex - rs.
         if (this.delegate.isProtected()) {
            return ofs == 0 && rowSpan == this.lastIndex + 1 ? this : this.delegate.subRange(0, this.lastIndex - ofs - rowSpan + 1, rowSpan, this.type).copy();
         } else {
            return new SingleNodeSpan(this.type, this.delegate.getCell(this.lastIndex - rs));
         }
      }

      @Override
      public final Worksheet mergeRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // Row counterpart of subRange, keyed on a single-row source.
         if (this.delegate.isWrapped()) {
            return ofs == 0 && rowSpan == this.lastIndex + 1 ? this : this.delegate.mergeRange(0, this.lastIndex - ofs - rowSpan + 1, rowSpan, this.type).copy();
         } else {
            return new SingleNodeSpan(this.type, this.delegate.getCell(this.lastIndex - rs));
         }
      }

      @Override
      public final int getStyleIndex() {
         return this.type;
      }

      @Override
      public final Worksheet withIndent(final int indent) {
         // On a single-column source its one column is the whole view; otherwise a column is one
         // cell.
         return (Worksheet)(this.delegate.isProtected() ? this : new SingleNodeSpan(this.type, this.delegate.getCell(this.lastIndex - indent)));
      }

      @Override
      public final Worksheet withFont(final int font) {
         return (Worksheet)(this.delegate.isWrapped() ? this : new SingleNodeSpan(this.type, this.delegate.getCell(this.lastIndex - font)));
      }

      @Override
      public final Selectable getCell(final int index) {
         return this.delegate.getCell(this.lastIndex - index);
      }

      @Override
      public final Selectable getCellRange(final int x, final int y) {
         Worksheet source = this.delegate;
         // Only the coordinate along the source's axis is used, mirrored and read by linear index.
         return source.getCell(this.lastIndex - (source.isWrapped() ? y : x));
      }

      @Override
      public final int indexOf(final Traversal format) {
         // A negative source result means no match in the view either; otherwise the reversed
         // order needs the inherited walk.
         int c = this.delegate.indexOf(format);
         return c < 0 ? c : super.indexOf(format);
      }

      /**
       * Restores the constructor's start, reading the source bounds again each time.
       */
      @Override
      public final void refresh() {
         int start;
         if (this.delegate.hasMerged()) {
            this.firstIndex = this.delegate.getFillIndex();
            start = this.delegate.getFirstColumn();
         } else {
            start = this.lastIndex;
         }

         this.cursor = start + 1;
      }
   }

   /**
    * Swaps rows and columns: view cell (r, c) is source cell (c, r), and stride, row count and
    * bounds trade places with the source's. rowCursor and colCursor are the cursor in view
    * coordinates.
    */
   public final class TransposedView extends BaseCursor {
      public int rowCursor;
      public int colCursor;
      public Selectable current;
      public final int type;

      public TransposedView(final Worksheet source, final int type) {
         super(1, source);
         this.type = type;
      }

      @Override
      public final int getRowCount() {
         return this.colCursor;
      }

      @Override
      public final int getFirstRow() {
         return this.rowCursor;
      }

      @Override
      public final int getColumnCount() {
         return this.delegate.getOutlineLevel();
      }

      @Override
      public final int getRowHeight() {
         return this.delegate.getAlignment();
      }

      @Override
      public final int getAlignment() {
         return this.delegate.getRowHeight();
      }

      @Override
      public final int getOutlineLevel() {
         return this.delegate.getColumnCount();
      }

      @Override
      public final int getPrintArea() {
         return this.delegate.getZoom();
      }

      @Override
      public final Selectable getSelection() {
         return this.current;
      }

      @Override
      public final int getZoom() {
         return this.delegate.getPrintArea();
      }

      @Override
      public final boolean isBold(final int cellIndex) {
         return this.isMerged(cellIndex % this.delegate.getAlignment(), cellIndex / this.delegate.getRowHeight());
      }

      @Override
      public final boolean hasMerged() {
         return this.delegate.hasMerged();
      }

      @Override
      public final Worksheet wrap(final Worksheet newDelegate) {
         return AbstractArrayView.this.new TransposedView(newDelegate, this.type);
      }

      /**
       * Walks view rows, each across the source's rows: a view row ends at the source's row count,
       * or one past its last bounded row, and the walk ends at the source's stride, or one past
       * its last bounded column. Columns restart at 0 on each new row, bounds or not.
       */
      @Override
      public final boolean isHidden() {
         ++this.colCursor;
         int colEnd = this.delegate.hasMerged() ? this.delegate.getOutlineLevel() + 1 : this.delegate.getAlignment();
         if (this.colCursor >= colEnd) {
            ++this.rowCursor;
            if (this.rowCursor >= (this.delegate.hasMerged() ? this.delegate.getColumnCount() + 1 : this.delegate.getRowHeight())) {
               return false;
            }

            this.colCursor = 0;
         }

         Selectable cell = this.current = this.delegate.getCellRange(this.colCursor, this.rowCursor);
         if (!this.delegate.containsRange(cell)) {
            return true;
         } else {
            int rowEnd = this.delegate.hasMerged() ? this.delegate.getColumnCount() + 1 : this.delegate.getRowHeight();

            // skip cells the source treats as empty
            while(true) {
               ++this.colCursor;
               if (this.colCursor >= colEnd) {
                  ++this.rowCursor;
                  if (this.rowCursor >= rowEnd) {
                     return false;
                  }

                  this.colCursor = 0;
               }

               Selectable next = this.current = this.delegate.getCellRange(this.colCursor, this.rowCursor);
               if (!this.delegate.containsRange(next)) {
                  return true;
               }
            }
         }
      }

      /**
       * Seek like FlippedView.isMerged but with exclusive ends; past the end the cursor parks at
       * (rowEnd, colEnd) and false is returned.
       */
      @Override
      public final boolean isMerged(final int row, final int col) {
         int rowEnd = this.delegate.hasMerged() ? this.delegate.getColumnCount() + 1 : this.delegate.getRowHeight();
         int colEnd = this.delegate.hasMerged() ? this.delegate.getOutlineLevel() + 1 : this.delegate.getAlignment();
         this.rowCursor = row;
         if (col >= colEnd) {
            this.rowCursor = row + 1;
            this.colCursor = -1;
         } else {
            this.colCursor = col - 1;
         }

         if (this.rowCursor >= rowEnd) {
            this.rowCursor = rowEnd;
            this.colCursor = colEnd;
            return false;
         } else {
            return this.isHidden();
         }
      }

      @Override
      public final Worksheet subRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // View column rs is source row rs: that row slice comes from shiftRange and is wrapped in
         // a vertical LineView of rowSpan cells to give it column shape, with colSpan as its
         // style.
         return this.delegate.shiftRange(rs, ofs, rowSpan).withBorder(0, rowSpan, colSpan, true);
      }

      @Override
      public final Worksheet mergeRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // Mirror of subRange: a source column slice reshaped as a row.
         return this.delegate.offsetRange(rs, ofs, rowSpan).withBorder(0, rowSpan, colSpan, false);
      }

      @Override
      public final Worksheet getParentSheet() {
         // Transposing back yields the source itself.
         return this.delegate;
      }

      @Override
      public final int getStyleIndex() {
         return this.type;
      }

      @Override
      public final Worksheet withIndent(final int indent) {
         // A view column is a source row, laid out again as a vertical line as long as the
         // source's stride.
         return this.delegate.withFont(indent).withBorder(0, this.delegate.getRowHeight(), this.type, true);
      }

      @Override
      public final Worksheet withFont(final int font) {
         return this.delegate.withIndent(font).withBorder(0, this.delegate.getAlignment(), this.type, false);
      }

      @Override
      public final int indexOf(final Traversal format) {
         // Transposed order differs from the source's, so only a negative source result can be
         // reused directly.
         int c = this.delegate.indexOf(format);
         return c < 0 ? c : super.indexOf(format);
      }

      @Override
      public final Selectable getCellRange(final int x, final int y) {
         return this.delegate.getCellRange(y, x);
      }

      @Override
      public final void refresh() {
         // Just before (0, 0), so the first isHidden() lands on column 0.
         this.rowCursor = 0;
         this.colCursor = -1;
      }
   }

   /**
    * Rectangular window over the source: rows rowOffset to rowLimit - 1 and columns colOffset to
    * colLimit - 1, with cell (r, c) at source (rowOffset + r, colOffset + c). The cursor is the
    * source's own, so walking the window moves the source. startRow, startCol, endRow and endCol
    * cache the source bounds in window coordinates, computed marks them ready, and startRow starts
    * at -1.
    */
   public final class BoxWrapper extends BaseCursor {
      public int endRow;
      public int startCol;
      public int endCol;
      public boolean computed = false;
      public int startRow = -1;
      public final int type;
      public final int rowOffset;
      public final int rowLimit;
      public final int colOffset;
      public final int colLimit;

      public BoxWrapper(final Worksheet source, final int type, final int rowOffset, final int colOffset, final int rowLimit, final int colLimit) {
         super(1, source);
         this.type = type;
         this.rowOffset = rowOffset;
         this.rowLimit = rowLimit;
         this.colOffset = colOffset;
         this.colLimit = colLimit;
      }

      @Override
      public final int getRowCount() {
         // Source column minus colOffset; meaningful while the source cursor is inside the window,
         // which isHidden() keeps it.
         return this.delegate.getRowCount() - this.colOffset;
      }

      @Override
      public final boolean hasMerged() {
         // Reads the source bounds once. Bounds wholly inside the window are translated; bounds
         // missing it become all -1, meaning nothing stored inside; both set computed and return
         // true. A partial overlap leaves computed false, so hasMerged() reports false until a
         // bound getter has clipped the bounds through recompute().
         if (!this.computed && this.startRow < 0 && this.delegate.hasMerged()) {
            this.startRow = this.delegate.getZoom();
            this.startCol = this.delegate.getPrintArea();
            this.endRow = this.delegate.getOutlineLevel();
            int lastCol = this.delegate.getColumnCount();
            this.endCol = lastCol;
            int firstRow = this.startRow;
            if (firstRow >= 0 && firstRow < this.rowLimit && this.endRow >= this.rowOffset && this.startCol < this.colLimit && lastCol >= this.colOffset) {
               // only a source range lying wholly inside the box is taken over here
               if (firstRow >= this.rowOffset && this.startCol >= this.colOffset && this.endRow < this.rowLimit && lastCol < this.colLimit) {
                  this.startRow = firstRow - this.rowOffset;
                  this.endRow = this.endRow - this.rowOffset;
                  this.startCol = this.startCol - this.colOffset;
                  this.endCol = lastCol - this.colOffset;
                  this.computed = true;
                  return true;
               }

               return this.computed;
            }

            this.startRow = -1;
            this.endRow = -1;
            this.startCol = -1;
            this.endCol = -1;
            this.computed = true;
            return true;
         } else {
            return this.computed;
         }
      }

      @Override
      public final int getFirstRow() {
         return this.delegate.getFirstRow() - this.rowOffset;
      }

      @Override
      public final int getLinearIndex() {
         // Window row-major index with the window width as stride. Example: rowOffset 1, colOffset
         // 2, colLimit 5 and the source at (2, 4) give 4 + 3 * 1 - 2 = 5, window cell (1, 2).
         return this.delegate.getRowCount() + (this.colLimit - this.colOffset) * (this.delegate.getFirstRow() - this.rowOffset) - this.colOffset;
      }

      @Override
      public final boolean isLocked() {
         // A window never reports 1x1, nor single row or column through isWrapped() and
         // isProtected(); createView only builds one when neither span is 1.
         return false;
      }

      @Override
      public final int getPrintArea() {
         // Bound getters clip the source bounds on first use through recompute().
         if (!this.computed) {
            this.recompute();
         }

         return this.startCol;
      }

      @Override
      public final int getZoom() {
         if (!this.computed) {
            this.recompute();
         }

         return this.startRow;
      }

      @Override
      public final int getOutlineLevel() {
         if (!this.computed) {
            this.recompute();
         }

         return this.endRow;
      }

      @Override
      public final int getColumnCount() {
         if (!this.computed) {
            this.recompute();
         }

         return this.endCol;
      }

      @Override
      public final boolean isBold(final int cellIndex) {
         int rows = this.rowLimit - this.rowOffset;
         return this.delegate.isMerged(cellIndex / rows + this.rowOffset, cellIndex % rows + this.colOffset);
      }

      // clips the source's bounds to the box
      public final void recompute() {
         this.computed = true;
         this.startRow = this.delegate.getZoom();
         this.startCol = this.delegate.getPrintArea();
         this.endRow = this.delegate.getOutlineLevel();
         this.endCol = this.delegate.getColumnCount();
         // Example: source rows 0 to 6 and columns 3 to 4 in a window with row offset 2, row limit
         // 5, column offset 1 and column limit 4 give local rows 0 to 2 and column 2 only. A start
         // at or before the offset clips to 0, an end at or past the limit to the last window
         // index.
         if (this.startRow >= 0 && this.startRow < this.rowLimit && this.endRow >= this.rowOffset && this.startCol < this.colLimit && this.endCol >= this.colOffset) {
            if (this.startRow > this.rowOffset) {
               this.startRow -= this.rowOffset;
            } else {
               this.startRow = 0;
            }

            if (this.startCol > this.colOffset) {
               this.startCol -= this.colOffset;
            } else {
               this.startCol = 0;
            }

            if (this.endRow < this.rowLimit) {
               this.endRow -= this.rowOffset;
            } else {
               this.endRow = this.rowLimit - this.rowOffset - 1;
            }

            if (this.endCol < this.colLimit) {
               this.endCol -= this.colOffset;
            } else {
               this.endCol = this.colLimit - this.colOffset - 1;
            }
         } else {
            this.startRow = -1;
            this.endRow = -1;
            this.startCol = -1;
            this.endCol = -1;
         }

      }

      /**
       * Advances the source and pulls it back into the window: a cell above it seeks to
       * (rowOffset, colOffset), one right of it moves on to the next row at colOffset, and one
       * left of it seeks to colOffset in the same row. A failed seek, or reaching rowLimit, ends
       * the walk.
       */
      @Override
      public final boolean isHidden() {
         if (!this.delegate.isHidden()) {
            return false;
         } else {
            int row = this.delegate.getFirstRow();
            if (row < this.rowOffset) {
               if (!this.delegate.isMerged(this.rowOffset, this.colOffset)) {
                  return false;
               }

               row = this.delegate.getFirstRow();
            }

            if (row >= this.rowLimit) {
               return false;
            } else {
               int col = this.delegate.getRowCount();
               if (col >= this.colLimit) {
                  ++row;
                  if (row >= this.rowLimit) {
                     return false;
                  }
               } else if (col >= this.colOffset) {
                  return true;
               }

               // The checks repeat after every seek, since the source may land on a later row or
               // outside the columns again.
               while(this.delegate.isMerged(row, this.colOffset)) {
                  row = this.delegate.getFirstRow();
                  if (row >= this.rowLimit) {
                     return false;
                  }

                  int nextCol = this.delegate.getRowCount();
                  if (nextCol >= this.colLimit) {
                     ++row;
                     if (row >= this.rowLimit) {
                        return false;
                     }
                  } else if (nextCol >= this.colOffset) {
                     return true;
                  }
               }

               return false;
            }
         }
      }

      @Override
      public final boolean isMerged(final int x, final int y) {
         // Seeks the source to window cell (x, y).
         return this.delegate.isMerged(this.rowOffset + x, this.colOffset + y);
      }

      @Override
      public final Worksheet wrap(final Worksheet newDelegate) {
         return AbstractArrayView.this.new BoxWrapper(newDelegate, this.type, this.rowOffset, this.colOffset, this.rowLimit, this.colLimit);
      }

      @Override
      public final Selectable getCellRange(final int row, final int col) {
         return this.delegate.getCellRange(this.rowOffset + row, this.colOffset + col);
      }

      @Override
      public final boolean isWrapped() {
         return false;
      }

      @Override
      public final boolean isProtected() {
         return false;
      }

      @Override
      public final int getRowHeight() {
         return this.colLimit - this.colOffset;
      }

      @Override
      public final int getAlignment() {
         return this.rowLimit - this.rowOffset;
      }

      @Override
      public final int getColumnWidth() {
         return (this.colLimit - this.colOffset) * (this.rowLimit - this.rowOffset);
      }

      @Override
      public final Selectable getSelection() {
         return this.delegate.getSelection();
      }

      @Override
      public final Worksheet subRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // Shifts the column argument by colOffset and the slice start by rowOffset, then lets the
         // source build the slice.
         return this.delegate.subRange(rs + this.colOffset, this.rowOffset + ofs, rowSpan, colSpan);
      }

      @Override
      public final Worksheet mergeRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         return this.delegate.mergeRange(rs + this.rowOffset, this.colOffset + ofs, rowSpan, colSpan);
      }

      @Override
      public final int indexOf(final Traversal format) {
         // A first source match in the window's first row, within its columns, is also the
         // window's first, since every window cell before it comes earlier in source order; its
         // local index is col - colOffset. Any other position needs the full walk.
         int first = this.delegate.indexOf(format);
         if (first < 0) {
            return first;
         }

         int columns = this.delegate.getRowHeight();
         int row = first / columns;
         int col = first % columns;
         if (row == this.rowOffset && col >= this.colOffset && col < this.colLimit) {
            return (this.colLimit - this.colOffset) * (row - this.rowOffset) + col - this.colOffset;
         }

         return super.indexOf(format);
      }

      @Override
      public final int getStyleIndex() {
         return this.type;
      }

      @Override
      public final Worksheet withIndent(final int indent) {
         // A window column is the source column slice covering the window's rows.
         return this.delegate.subRange(indent + this.colOffset, this.rowOffset, this.rowLimit - this.rowOffset, this.type);
      }

      @Override
      public final Worksheet withFont(final int font) {
         return this.delegate.mergeRange(font + this.rowOffset, this.colOffset, this.colLimit - this.colOffset, this.type);
      }

      @Override
      public final Selectable getCell(final int x) {
         // rows holds the window width, used as the stride: with width 3, index 5 reads window
         // cell (1, 2).
         int rows = this.colLimit - this.colOffset;
         return this.delegate.getCellRange(x / rows + this.rowOffset, x % rows + this.colOffset);
      }
   }

   /**
    * One line cut from the source's linear order: view index k is source index start + k, for k
    * below end - start. vertical gives column shape (stride 1, end - start rows), otherwise row
    * shape. firstIndex and lastIndex cache the source bounds as indices into the line.
    */
   public final class LineView extends BaseCursor {
      public int lastIndex;
      public int firstIndex = -1;
      public boolean computed = false;
      public final int type;
      public final boolean vertical;
      public final int start;
      public final int end;

      public LineView(final Worksheet source, final int type, final boolean vertical, final int start, final int end) {
         super(1, source);
         this.type = type;
         this.vertical = vertical;
         this.start = start;
         this.end = end;
      }

      @Override
      public final int getRowCount() {
         // The position along the line is the column for a row-shaped line and the row for a
         // column-shaped one; the other coordinate is 0.
         return this.vertical ? 0 : this.delegate.getLinearIndex() - this.start;
      }

      @Override
      public final boolean hasMerged() {
         // Same scheme as BoxWrapper.hasMerged on linear indices: bounds inside the line are
         // shifted by start, bounds missing it become -1, and a partial overlap leaves hasMerged()
         // false until a bound getter has run recompute().
         if (!this.computed && this.firstIndex < 0 && this.delegate.hasMerged()) {
            this.firstIndex = this.delegate.getFillIndex();
            int last = this.delegate.getFirstColumn();
            this.lastIndex = last;
            int first = this.firstIndex;
            if (first < 0 || first >= this.end || last < this.start) {
               this.firstIndex = -1;
               this.lastIndex = -1;
               this.computed = true;
               return true;
            }

            // only a source range lying wholly inside the line is taken over here
            if (first >= this.start && last < this.end) {
               this.firstIndex = first - this.start;
               this.lastIndex = last - this.start;
               this.computed = true;
               return true;
            }
         }

         return this.computed;
      }

      @Override
      public final boolean isHidden() {
         // Advances the source; an index at or past end finishes the walk, and one before start
         // seeks the source to start through isBold(start), whose result is returned.
         if (this.delegate.isHidden()) {
            int index = this.delegate.getLinearIndex();
            if (index >= this.end) {
               return false;
            }

            if (index < this.start) {
               return this.delegate.isBold(this.start);
            }

            return true;
         }

         return false;
      }

      @Override
      public final int getFirstRow() {
         return this.vertical ? this.delegate.getLinearIndex() - this.start : 0;
      }

      @Override
      public final int getLinearIndex() {
         return this.delegate.getLinearIndex() - this.start;
      }

      @Override
      public final boolean isLocked() {
         return false;
      }

      @Override
      public final int getFirstColumn() {
         // Reads the cached field directly, like getFillIndex, without recompute(); it holds
         // clipped values only after hasMerged() or a bound getter has computed them.
         return this.lastIndex;
      }

      @Override
      public final Worksheet wrap(final Worksheet newDelegate) {
         return AbstractArrayView.this.new LineView(newDelegate, this.type, this.vertical, this.start, this.end);
      }

      // clips the source's bounds to the line
      public final void recompute() {
         this.computed = true;
         this.firstIndex = this.delegate.getFillIndex();
         int last = this.delegate.getFirstColumn();
         this.lastIndex = last;
         int first = this.firstIndex;
         // Example: source bounds 3 to 9 and a line over 5 to 7 (end 8) give 0 to 2: a start
         // before the line clips to 0 and an end past it to end - start - 1.
         if (first >= 0 && first < this.end && last >= this.start) {
            this.firstIndex = first > this.start ? first - this.start : 0;
            if (last < this.end) {
               this.lastIndex = last - this.start;
            } else {
               this.lastIndex = this.end - this.start - 1;
            }

            return;
         }

         this.firstIndex = -1;
         this.lastIndex = -1;
      }

      @Override
      public final boolean isWrapped() {
         return !this.vertical;
      }

      @Override
      public final int getColumnCount() {
         // Turns line bounds into row and column bounds: along the line they are firstIndex and
         // lastIndex, across it 0, and every getter returns -1 when no bound exists.
         if (!this.computed) {
            this.recompute();
         }

         int bound = this.firstIndex;
         if (bound >= 0) {
            bound = this.vertical ? 0 : this.lastIndex;
         }

         return bound;
      }

      @Override
      public final Worksheet subRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // On a column-shaped line a slice is a narrower LineView over the same source, with
         // colSpan as its style, or this line when the slice covers all of it; on a row-shaped
         // line a column is the single cell at rs.
         if (this.vertical) {
            if (ofs == 0 && rowSpan == this.end - this.start) {
               return this;
            }

            int from = this.start + ofs;
            return AbstractArrayView.this.new LineView(this.delegate, colSpan, true, from, from + rowSpan);
         }

         return new SingleNodeSpan(this.delegate.getCell(rs + this.start));
      }

      @Override
      public final Worksheet mergeRange(final int rs, final int ofs, final int rowSpan, final int colSpan) {
         // Mirror of subRange: a row-shaped line is sliced, a column-shaped one yields the single
         // cell at rs.
         if (this.vertical) {
            return new SingleNodeSpan(this.delegate.getCell(rs + this.start));
         }

         if (ofs == 0 && rowSpan == this.end - this.start) {
            return this;
         }

         int from = this.start + ofs;
         return AbstractArrayView.this.new LineView(this.delegate, colSpan, false, from, from + rowSpan);
      }

      @Override
      public final Selectable getSelection() {
         return this.delegate.getSelection();
      }

      @Override
      public final Selectable getCell(final int index) {
         return this.delegate.getCell(this.start + index);
      }

      @Override
      public final int getStyleIndex() {
         return this.type;
      }

      @Override
      public final Worksheet withFont(final int font) {
         // On a column-shaped line a row is one cell; on a row-shaped line its only row is the
         // line itself.
         if (this.vertical) {
            return new SingleNodeSpan(this.delegate.getCell(font + this.start));
         }

         return this;
      }

      @Override
      public final Worksheet withIndent(final int indent) {
         if (this.vertical) {
            return this;
         }

         return new SingleNodeSpan(this.delegate.getCell(indent + this.start));
      }

      @Override
      public final Selectable getCellRange(final int row, final int col) {
         // Only the coordinate along the line is used.
         return this.delegate.getCell(this.start + (!this.vertical ? col : row));
      }

      @Override
      public final int getRowHeight() {
         return this.vertical ? 1 : this.end - this.start;
      }

      @Override
      public final int indexOf(final Traversal format) {
         int first = this.delegate.indexOf(format);
         if (first < 0) {
            return first;
         }

         // A first source match inside the slice converts directly; any other position falls back
         // to the full walk.
         if (first >= this.start && first < this.end) {
            return first - this.start;
         }

         return super.indexOf(format);
      }

      @Override
      public final int getColumnWidth() {
         return this.end - this.start;
      }

      @Override
      public final boolean isMerged(final int row, final int col) {
         // Seek by linear index: the coordinate along the line is added to start and handed to the
         // source's isBold.
         return this.delegate.isBold(this.start + (!this.vertical ? col : row));
      }

      @Override
      public final int getOutlineLevel() {
         if (!this.computed) {
            this.recompute();
         }

         int bound = this.firstIndex;
         if (bound >= 0) {
            bound = this.vertical ? this.lastIndex : 0;
         }

         return bound;
      }

      @Override
      public final boolean isBold(final int index) {
         return this.delegate.isBold(this.start + index);
      }

      @Override
      public final int getPrintArea() {
         if (!this.computed) {
            this.recompute();
         }

         int bound = this.firstIndex;
         return bound >= 0 && this.vertical ? 0 : bound;
      }

      @Override
      public final int getFillIndex() {
         return this.firstIndex;
      }

      @Override
      public final boolean isProtected() {
         return this.vertical;
      }

      @Override
      public final int getZoom() {
         if (!this.computed) {
            this.recompute();
         }

         int bound = this.firstIndex;
         return bound >= 0 && !this.vertical ? 0 : bound;
      }

      @Override
      public final Worksheet getParentSheet() {
         // Transposing a line only changes its shape, so the same slice with the other orientation
         // serves.
         return AbstractArrayView.this.new LineView(this.delegate, this.type, !this.vertical, this.start, this.end);
      }

      @Override
      public final int getAlignment() {
         return this.vertical ? this.end - this.start : 1;
      }
   }
}
