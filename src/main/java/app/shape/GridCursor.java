/*
 * Walks a window over an array of SegmentTree columns: span2 rows tall and stride columns wide,
 * with its corner at column startIndex and row startPos, and it may lie partly outside the data,
 * where every position reads as the default value span. rebuild finds the columns
 * firstIndex..lastIndex and the window rows lowerBound..upperBound that overlap data. trimBounds
 * later narrows them, with done recording that it ran, to cells for which containsAt(..., span) is
 * false. isHidden and isMerged move a row-major position (rowIndex, currentIndex) over such cells
 * and store the cell found in currentCell, which getSelection returns; refresh rewinds that
 * position. Slicing methods return narrower cursors, or ConstantFillLayout when a slice touches no
 * data.
 */
package app.shape;

public final class GridCursor extends BaseSpan {
  public final SegmentTree[] segments;
  public final int span2;
  public final int stride;
  /**
   * Per-column amount subtracted from a window row to get the row inside that column's tree; null
   * or empty means no shift.
   */
  public final int[] offsets;
  public final boolean hasOffsets;
  public final int limit;
  /**
   * True for a 1x1 window; rebuild then resolves the one cell into currentCell and marks the
   * cursor exhausted for iteration.
   */
  public final boolean isSingle;
  public int startIndex;
  public int startPos;
  /**
   * lowerBound and upperBound are window rows (0 to span2 - 1), while firstIndex and lastIndex are
   * absolute indices into segments; markExhausted sets all four to -1.
   */
  public int upperBound;
  public int lowerBound;
  public int firstIndex;
  public int lastIndex;
  /**
   * Used only when firstIndex == lastIndex: it is added to a window row to get the row in that
   * single column's tree.
   */
  public int baseOffset = -1;
  public int rowIndex = -1;
  /**
   * Once true, the getters that depend on trimmed bounds stop calling trimBounds.
   */
  public boolean done;
  public boolean exhausted;
  public int currentIndex;
  public Selectable currentCell;
  public final boolean wraps;

  public GridCursor(GridCursor src) {
    super(src.index, src.span, src.startOffset, src.endOffset, src.underlined, src.visible);
    segments = src.segments;
    span2 = src.span2;
    stride = src.stride;
    offsets = src.offsets;
    hasOffsets = src.hasOffsets;
    limit = src.limit;
    isSingle = src.isSingle;
    startIndex = src.startIndex;
    startPos = src.startPos;
    firstIndex = src.firstIndex;
    lastIndex = src.lastIndex;
    baseOffset = src.baseOffset;
    lowerBound = src.lowerBound;
    upperBound = src.upperBound;
    done = src.done;
    exhausted = src.exhausted;
    currentIndex = src.currentIndex;
    currentCell = src.currentCell;
    wraps = src.wraps;
  }

  public GridCursor(SegmentTree[] segments, int startIndex, int startPos, int[] offsets,
      int span2, int stride, int index, Selectable span, int startOffset, int endOffset,
      boolean flagI, boolean flagM, int limit, boolean wraps) {
    super(index, span, startOffset, endOffset, flagI, flagM);
    this.segments = segments;
    this.span2 = span2;
    this.stride = stride;
    this.offsets = offsets;
    this.hasOffsets = offsets != null && offsets.length > 0;
    this.limit = limit;
    this.isSingle = span2 < 2 && stride < 2;
    this.startIndex = startIndex;
    this.startPos = startPos;
    this.wraps = wraps;
    // rebuild runs last because it reads every field assigned above.
    rebuild();
  }

  @Override
  public final int getRowCount() {
    // Column offset of the current cell from the window's left edge.
    return isSingle ? 0 : currentIndex - startIndex;
  }

  @Override
  public final boolean hasMerged() {
    return done;
  }

  @Override
  public final boolean isHidden() {
    if (isSingle || exhausted) return false;

    int i = rowIndex;
    Selectable value;
    int j;
    SegmentTree segment;

    // Single-column mode steps down one row and keeps stepping while the tree row j = i +
    // baseOffset is reported by containsAt for span.
    if (firstIndex == lastIndex) {
      i++;
      rowIndex = i;

      if (i > upperBound) return false;

      segment = segments[firstIndex];

      j = i + baseOffset;
      if (segment.containsAt(j, span)) {

        while (true) {
          i = rowIndex + 1;
          rowIndex = i;

          if (i > upperBound) return false;

          j = i + baseOffset;
          if (!segment.containsAt(j, span)) {
            break;
          }
        }
      }
      value = segment.nodeAt(j);
    } else {
      // Multi-column mode steps one column right, wrapping to firstIndex on the next row after
      // lastIndex; a currentIndex below firstIndex, left there by refresh, is raised to
      // firstIndex.
      j = currentIndex + 1;
      currentIndex = j;
      if (j > lastIndex) {
        i++;
        rowIndex = i;
        if (i > upperBound) return false;
        currentIndex = firstIndex;
      } else if (j < this.firstIndex) {
        currentIndex = this.firstIndex;
      }
      i += this.startPos;
      if (hasOffsets) i -= offsets[currentIndex];
      segment = segments[currentIndex];

      // The search goes on past rows outside the tree, null columns and cells for which containsAt
      // reports span; it ends with false once rowIndex passes upperBound.
      if (i <= -1 || segment == null || i >= segment.depth()
          || segment.containsAt(i, span)) {
        while (true) {
          j = currentIndex + 1;
          currentIndex = j;
          if (j > lastIndex) {
            i = rowIndex + 1;

            rowIndex = i;
            if (i > upperBound) return false;
            currentIndex = firstIndex;
          }
          j = rowIndex;

          i = j + this.startPos;
          if (hasOffsets) i -= offsets[currentIndex];
          segment = segments[currentIndex];

          if (i > -1 && segment != null && i < segment.depth()
              && !segment.containsAt(i, span)) {
            break;
          }
        }
      }
      value = segment.nodeAt(i);
    }
    currentCell = value;
    return true;
  }

  @Override
  public final int getFirstRow() {
    return isSingle ? 0 : rowIndex;
  }

  @Override
  public final int getLinearIndex() {
    // Row-major offset in the window, e.g. stride 3, startIndex 2, rowIndex 1, currentIndex 4
    // gives 3 + 4 - 2 = 5.
    return isSingle ? 0 : (rowIndex * stride) + currentIndex - startIndex;
  }

  @Override
  public final boolean isLocked() {
    return isSingle;
  }

  @Override
  public final Worksheet createView(int rowLimit, int colOffset, int height, int colLimit, int index) {
    // rowLimit and colOffset are offsets from this window's corner; if the new rows miss
    // lowerBound..upperBound (e.g. lowerBound 2, rowLimit 0, height 2, since 0 + 2 <= 2) or the
    // new columns miss firstIndex..lastIndex, every cell is span and a constant layout is
    // returned.
    if (exhausted || rowLimit > upperBound || rowLimit + height <= lowerBound) {
      return new ConstantFillLayout(span, index, height, colLimit);
    }
    final int colIndex = startIndex + colOffset;
    if (colIndex + colLimit <= firstIndex || colIndex > lastIndex) {
      return new ConstantFillLayout(span, index, height, colLimit);
    }
    return new GridCursor(segments, colIndex, startPos + rowLimit, offsets, height, colLimit,
        index, span, startOffset, endOffset, underlined, visible, limit, wraps);
  }

  public final void markExhausted() {
    done = true;
    exhausted = true;
    // Setting currentCell to span lets getSelection still return the default value after
    // exhaustion.
    currentCell = span;
    upperBound = lowerBound = firstIndex = lastIndex = -1;
  }

  public final void rebuild() {
    exhausted = false;
    // The window misses the data entirely when its last column is below 0 (startIndex <= -stride),
    // its first column is past the array, its first row is at or past limit, or its last row is
    // above row 0 (startPos <= -span2).
    if (startIndex <= -stride || startIndex >= segments.length || startPos >= limit
        || (startPos <= -span2)) {
      markExhausted();
      return;
    }
    if (isSingle) {
      // The cursor is marked exhausted so iteration yields nothing, but currentCell still takes
      // the single cell when its column and row exist, and otherwise keeps span.
      markExhausted();
      if (startIndex > -1) {
        currentIndex = startIndex;
        final SegmentTree tree = segments[startIndex];
        if (tree != null) {
          int row = startPos;
          if (hasOffsets) row -= offsets[startIndex];
          if (row > -1 && row < tree.depth()) {
            currentCell = tree.nodeAt(row);
          }
        }
      }
      return;
    }

    // One column is used when stride is 1, when startIndex is the last column, or when startIndex
    // + stride == 1 so that only column 0 is inside (e.g. startIndex -2, stride 3); those cases
    // reach resetColumn below.
    if (stride == 1 || startIndex == segments.length - 1) currentIndex = startIndex;
    else if (stride + startIndex == 1) currentIndex = 0;
    else {
      done = false;
      // Bounds start inverted so the first usable column sets both; done = false leaves the
      // cell-level narrowing to trimBounds.
      lowerBound = span2;
      upperBound = -1;

      firstIndex = Math.max(0, startIndex);
      lastIndex = Math.min(startIndex + stride, segments.length) - 1;
      // run of trailing columns without usable rows
      int runEnd = -1;
      int runStart = -1;
      for (int col = firstIndex, pos; col <= lastIndex; col++) {
        SegmentTree tree = segments[col];
        if (tree != null) {
          pos = startPos;
          if (hasOffsets) pos -= offsets[col];

          // A column counts as usable when the window's rows overlap its tree. E.g. pos -2 lowers
          // lowerBound to at most 2, and depth 5, pos 1, span2 6 gives height 4, raising
          // upperBound to at least 3.
          if (pos > -span2 && pos < tree.depth()) {
            if (pos < 0) {
              final int lead = -pos;
              if (lowerBound > lead) lowerBound = lead;
            } else if (lowerBound > 0) {
              lowerBound = 0;
            }

            final int height = Math.min(tree.depth() - pos, span2);
            upperBound = Math.max(upperBound, height - 1);
            runStart = -1;
            continue;
          }
        }

        // Unusable columns at the left edge move firstIndex right, and the cursor is exhausted
        // when none remain. Other unusable columns are tracked as the latest run runStart..runEnd
        // - 1, and any usable column after a run clears runStart.
        if (col == firstIndex) {
          if (col == lastIndex) {
            markExhausted();
            return;
          }
          firstIndex = col + 1;
        } else if (runEnd == col) runEnd++;
        else {
          runEnd = col + 1;
          runStart = col;
        }

      }

      // The run reaches the right edge only if runEnd passed lastIndex. E.g. columns 2..6 with 4,
      // 5 and 6 unusable give runStart 4 and runEnd 7, so lastIndex becomes 3.
      if (runEnd > lastIndex) lastIndex = runStart - 1;

      // With one column left, baseOffset lets the single-column paths map window rows straight to
      // tree rows.
      if (firstIndex == lastIndex) {
        currentIndex = firstIndex;
        baseOffset = startPos;
        if (hasOffsets) baseOffset -= offsets[firstIndex];
      }
      return;
    }

    resetColumn();
  }

  /**
   * Sets bounds for the single column currentIndex. E.g. pos -2, depth 5, span2 4 gives lowerBound
   * 2 and upperBound min(7, 4) - 1 = 3; pos 3 gives lowerBound 0 and upperBound min(2, 4) - 1 = 1.
   */
  public final void resetColumn() {
    SegmentTree column = segments[currentIndex];

    if (column == null) {
      markExhausted();
      return;
    }

    int pos = startPos;
    if (hasOffsets) pos -= offsets[currentIndex];
    baseOffset = pos;

    if (pos <= -span2 || pos >= column.depth()) {
      markExhausted();
      return;
    }

    done = false;

    lowerBound = pos < 0 ? -pos : 0;
    upperBound = Math.min(column.depth() - baseOffset, span2) - 1;

    lastIndex = firstIndex = currentIndex;
  }

  public final void trimBounds() {
    SegmentTree column;
    int pos;


    if (firstIndex == lastIndex) {
      column = segments[firstIndex];
      // lowerBound climbs past leading rows for which containsAt reports span. At the first other
      // row, done is set and upperBound then drops past trailing such rows; if every row matched,
      // the column is exhausted.
      for (int idx = lowerBound; idx <= upperBound; idx++) {
        if (!column.containsAt(idx + baseOffset, span)) {
          done = true;

          if (lowerBound < upperBound) {
            for (int j = upperBound; j >= lowerBound; --j) {
              if (!column.containsAt(j + baseOffset, span)) {
                return;
              }
              upperBound--;
            }
          }
          return;
        }
        lowerBound++;
      }
      markExhausted();
    } else {
      done = true;
      lowerBound = span2;
      upperBound = -1;

      int runEnd = -1;
      int runStart = -1;
      int idx = firstIndex;

      while (idx <= lastIndex) {
        column = segments[idx];

        if (column != null) {
          pos = startPos;
          if (hasOffsets) pos -= offsets[idx];

          if (pos > -span2 && pos < column.depth()) {
            // first and last rows of this column that are not covered
            int lo = Math.max(pos, 0);
            int hi = Math.min(column.depth(), pos + span2);
            for (; lo < hi; lo++) if (!column.containsAt(lo, span)) {
              {
                int first = lo - pos;
                if (lowerBound > first) {
                  lowerBound = first;
                  if (upperBound < first) upperBound = first;
                }
              }
              hi--;
              if (upperBound < hi) {
                // The upward search from the bottom for the last row without span stops at the row
                // already recorded as upperBound, since rows above it cannot raise the bound.
                int cursor = Math.max(upperBound + pos, lo);
                while (hi > cursor) {
                  if (!column.containsAt(hi, span)) {
                    upperBound = hi - pos;
                    break;
                  }
                  hi--;
                }
              }
              hi++;
              break;
            }
            // lo < hi holds here only if a row without span was found, because the break leaves hi
            // above lo; otherwise the column falls through to the same edge trimming that rebuild
            // uses.
            if (lo < hi) {
              runStart = -1;
              idx++;
              continue;
            }
          }
        }

        if (idx == firstIndex) {
          if (idx == lastIndex) {
            markExhausted();
            return;
          }
          firstIndex = idx + 1;
        } else if (runEnd == idx) runEnd++;
        else {
          runEnd = idx + 1;
          runStart = idx;
        }
        idx++;
      }

      if (runEnd > lastIndex) lastIndex = runStart - 1;

      if (firstIndex == lastIndex) {
        currentIndex = firstIndex;
        baseOffset = startPos;
        if (hasOffsets) baseOffset -= offsets[firstIndex];
      }
    }
  }

  @Override
  public final boolean isWrapped() {
    return isSingle || span2 < 2;
  }

  @Override
  public final int getColumnCount() {
    if (!done) trimBounds();
    // Offset of the last column with data from startIndex, or -1 when exhausted.
    return exhausted ? -1 : lastIndex - startIndex;
  }

  @Override
  public final Worksheet subRange(int rowLimit, int rowOffset, int height, int index) {
    // rowLimit acts as a column offset: the result is that one column, height rows from window row
    // rowOffset, as a RangeCursor3 over its tree.
    if (exhausted) return new ConstantFillLayout(span, index, height, 1);
    final int colIndex = startIndex + rowLimit;
    if (colIndex < firstIndex || colIndex > lastIndex) {
      return new ConstantFillLayout(span, index, height, 1);
    }
    int row = startPos + rowOffset;
    if (hasOffsets) row -= offsets[colIndex];
    // row <= -height means the requested rows end above the tree's first row.
    if (row <= -height || segments[colIndex] == null || row >= segments[colIndex].depth()) {
      return new ConstantFillLayout(span, index, height, 1);
    }
    return new RangeCursor3(segments[colIndex], true, row, height, index, span, startOffset, underlined, wraps);
  }

  @Override
  public final Worksheet mergeRange(int row, int colOffset, int width, int index) {
    // Slices window row row across width columns from colOffset. A window already one row tall and
    // covering the same columns is returned as is.
    if (exhausted || row < lowerBound || row > upperBound) {
      return new ConstantFillLayout(span, index, 1, width);
    }
    if (span2 < 2 && colOffset == 0 && width == stride) return this;
    final int colIndex = colOffset + startIndex;
    // colIndex + width < 1 means the slice ends left of column 0.
    if (colIndex >= segments.length || colIndex + width < 1) {
      return new ConstantFillLayout(span, index, 1, width);
    }
    return new ClippedSpan(new CellArrayView(segments), colIndex, startPos, offsets, false, width, index, span, startOffset, endOffset, false, visible, limit, wraps);
  }

  @Override
  public final Selectable getSelection() {
    return currentCell;
  }

  @Override
  public final Worksheet withIndent(int indent) {
    // A row outside lowerBound..upperBound holds only span; a one-row window is already the
    // requested row.
    if (exhausted || indent < lowerBound || indent > upperBound) {
      return new ConstantFillLayout(span, index, 1, stride);
    }
    return span2 < 2 ? this : new ClippedSpan(new CellArrayView(segments), startIndex, startPos, offsets, false, stride, index, span, startOffset, endOffset, false, visible, limit, wraps);
  }

  @Override
  public final Worksheet reset() {
    return new GridCursor(this);
  }

  @Override
  public final Worksheet withFont(int font) {
    // Column font of this window over its full height.
    return subRange(font, 0, span2, index);
  }

  @Override
  public final Selectable getCellRange(int rowLimit, int colOffset) {
    // Random read that does not move the iteration position. One-row windows ignore rowLimit; a
    // column outside the bounds, a null or empty tree, or a row outside the tree gives span.
    if (isSingle) return currentCell;
    if (exhausted) return span;
    final int colIndex = startIndex + colOffset;
    if (colIndex < firstIndex || colIndex > lastIndex) {return span;}
    SegmentTree tree = segments[colIndex];
    if (tree == null || tree.depth() <= 0) return span;
    int row;
    if (span2 == 1) row = startPos;
    else row = startPos + rowLimit;
    if (hasOffsets) row -= offsets[colIndex];
    return row < 0 || row >= tree.depth()
        ? span
        : tree.nodeAt(row);
  }

  @Override
  public final int getRowHeight() {
    return stride;
  }

  /**
   * Returns the row-major window offset of the first cell whose evaluate(traversal).matches(), or
   * -1. adjusted and c hold the best window row and column so far; check stays true while span,
   * the value of each cell without data, is untested, and span is evaluated at most once, where
   * such a cell is met.
   */
  @Override
  public final int indexOf(Traversal traversal) {
    boolean check;
    // Rows above lowerBound or columns left of firstIndex make cell (0, 0) span-filled, so a
    // matching span answers 0 at once.
    if (lowerBound <= 0 && firstIndex <= startIndex) {
      check = true;
    } else {
      if (span.evaluate(traversal).matches()) return 0;
      check = false;
    }
    int adjusted = span2;
    int c = lastIndex + 1;

    for (int idx = firstIndex; idx <= lastIndex; idx++) {
      SegmentTree tree = segments[idx];

      if (tree == null) {
        if (check) {
          if (span.evaluate(traversal).matches()) return 0;
          check = false;
        }
        continue;
      }

      int pos = startPos;
      if (hasOffsets) pos -= offsets[idx];

      int height;
      if (pos < 0) {
        if (check) {
          if (span.evaluate(traversal).matches()) return 0;
          check = false;
        }

        if (tree.size() == 4 && -pos < span2) {
          // Columns are scanned left to right. Before any match c is lastIndex + 1 and the bound
          // allows the full height; after a match in a column to the left, only a strictly smaller
          // row can win, since at an equal row that earlier column comes first.
          height = Math.min(Math.min(span2 + pos, tree.depth()), (c > idx ? (adjusted + 1) : adjusted) + pos);

          for (int offset = 0; offset < height; offset++)
            if (tree.nodeAt(offset).evaluate(traversal).matches()) {
              adjusted = offset - pos;
              c = idx;
              break;
            }
        } else if (tree.size() == 3 &&
            (-pos < span2) && tree.nodeAt(0).evaluate(traversal).matches()) {
          c = idx;
          adjusted = -pos;
        }

      } else if (span2 + pos > tree.depth()) {
        if (tree.size() == 4) {
          height = Math.min(tree.depth(), (c > idx ? (adjusted + 1) : adjusted) + pos);

          for (int offset = pos; offset < height; offset++)
            if (tree.nodeAt(offset).evaluate(traversal).matches()) {
              adjusted = offset - pos;
              c = idx;
              break;
            }
        } else if (tree.size() == 3) {
          height = Math.min(tree.depth(), (c > idx ? (adjusted + 1) : adjusted) + pos);

          if (height > pos && tree.nodeAt(0).evaluate(traversal).matches()) {
            adjusted = -pos;
            c = idx;
          }
        }

        // Rows below this tree's end are span; if span matches and those rows come before the
        // best, the first of them, depth - pos, becomes the best.
        if (check && (c > idx ? (adjusted + 1) : adjusted) > tree.depth() - pos) {
          if (span.evaluate(traversal).matches()) {
            adjusted = tree.depth() - pos;
            c = idx;
          }
        }

      } else if (tree.size() == 4) {
        height = Math.min(span2 + pos, (c > idx ? (adjusted + 1) : adjusted) + pos);

        for (int offset = pos; offset < height; offset++)
          if (tree.nodeAt(offset).evaluate(traversal).matches()) {
            adjusted = offset - pos;
            c = idx;
            break;
          }
      } else if (tree.size() == 3) {
        height = Math.min(span2 + pos, (c > idx ? (adjusted + 1) : adjusted) + pos);

        if (height > pos && tree.nodeAt(0).evaluate(traversal).matches()) {
          adjusted = -pos;
          c = idx;
        }
      }
    }

    // When the window extends past lastIndex, row 0 ends in span-filled columns, and the first of
    // them, at offset lastIndex - startIndex + 1, comes before any best at a row above 0.
    if (check && adjusted > 0 && lastIndex - startIndex + 1 < stride) {
      if (span.evaluate(traversal).matches()) return lastIndex - startIndex + 1;
    }

    // E.g. adjusted 1, stride 4, c 5, startIndex 3 gives 4 + 2 = 6; an adjusted still equal to
    // span2 means no match.
    return adjusted < span2 ? (adjusted * stride + c - startIndex) : -1;
  }

  @Override
  public final Worksheet withFormat(Traversal traversal) {
    return new GridCursor(this);
  }

  @Override
  public final int getColumnWidth() {
    // Total cell count, e.g. span2 3 and stride 4 give 12.
    return isSingle ? 1 : span2 < 2 ? stride
        : stride < 2? span2 : span2 * stride;
  }

  /**
   * Seeks to window position (row, col) and, like isHidden, advances to the first cell at or after
   * it in row-major order for which containsAt does not report span. Rows above lowerBound start
   * from lowerBound at startIndex, and the call returns true without moving when the cursor is
   * already there.
   */
  @Override
  public final boolean isMerged(int row, int col) {
    int rowPos;
    SegmentTree segment;
    int c;
    if (isSingle || exhausted) {return false;} else if (row < lowerBound) {
      c = startIndex;
      rowPos = lowerBound;
    } else if (row > upperBound) {return false;} else {
      c = col + startIndex;
      rowPos = row;
    }

    if (rowPos == rowIndex && c == currentIndex) return true;

    int j;
    Selectable value;
    if (firstIndex == lastIndex) {
      // In single-column mode a column past the only column means moving to the next row.
      if (c > lastIndex) {
        rowPos++;
        if (rowPos > upperBound) return false;
      }
      segment = segments[firstIndex];

      rowIndex = rowPos;
      j = rowPos + baseOffset;
      if (segment.containsAt(j, span)) {
        while (true) {
          rowPos = rowIndex + 1;
          rowIndex = rowPos;
          if (rowPos > upperBound) return false;
          j++;
          if (!segment.containsAt(j, span)) {
            break;
          }
        }
      }
      value = segment.nodeAt(j);
    } else {
      if (c > lastIndex) {
        rowPos++;
        if (rowPos > upperBound) return false;
        currentIndex = firstIndex;
      } else if (c >= this.firstIndex) {
        currentIndex = c;
      } else {
        currentIndex = this.firstIndex;
      }
      rowIndex = rowPos;
      rowPos += startPos;
      if (hasOffsets) rowPos -= offsets[currentIndex];
      segment = segments[currentIndex];

      if (rowPos <= -1 || segment == null || rowPos >= segment.depth()
          || segment.containsAt(rowPos, span)) {
        while (true) {
          j = currentIndex + 1;
          currentIndex = j;
          if (j > lastIndex) {
            rowPos = rowIndex + 1;

            rowIndex = rowPos;
            if (rowPos > upperBound) return false;
            currentIndex = firstIndex;
          }
          j = rowIndex;

          rowPos = j + startPos;
          if (hasOffsets) rowPos -= offsets[currentIndex];
          segment = segments[currentIndex];

          if (rowPos > -1 && segment != null && rowPos < segment.depth()
              && !segment.containsAt(rowPos, span)) {
            break;
          }
        }
      }
      value = segment.nodeAt(rowPos);
    }
    currentCell = value;
    return true;
  }

  @Override
  public final int getOutlineLevel() {
    if (!done) trimBounds();
    return upperBound;
  }

  @Override
  public final boolean isBold(int index) {
    // Splits a row-major offset, e.g. stride 4 and index 9 give row 2, column 1.
    return isSingle ? false : exhausted ? false : isMerged(index / stride, index % stride);
  }

  @Override
  public final int getPrintArea() {
    if (!done) trimBounds();
    return exhausted ? -1 : firstIndex - startIndex;
  }

  @Override
  public final void applyFormat(Traversal traversal) {
    // underlined makes startPos follow traversal.rowOffset, and visible makes startIndex follow
    // traversal.columnOffset; each shifts by the difference from the recorded offset, e.g.
    // startOffset 3 and rowOffset 5 add 2 to startPos, then rebuilds. If the row offset is
    // unchanged, only the column path runs.
    if (underlined) {
      final int offset = traversal.rowOffset;
      if (offset != startOffset) {
        startPos += offset - startOffset;
        startOffset = offset;
        if (visible) {
          final short depth = traversal.columnOffset;
          if (depth != endOffset) {
            startIndex += depth - endOffset;
            endOffset = depth;
          }
        }
        rebuild();
        return;
      }
    }

    if (!visible) return;

    short depth = traversal.columnOffset;
    if (depth == endOffset) return;

    startIndex += depth - endOffset;
    endOffset = depth;
    rebuild();
  }

  @Override
  public final boolean containsRange(Selectable value) {
    return AbstractArrayView.containsOrEqual(value, isSingle ? currentCell : span);
  }

  @Override
  public final boolean isItalic() {
    return wraps;
  }

  @Override
  public final boolean isProtected() {
    return isSingle || stride < 2;
  }

  @Override
  public final int getZoom() {
    if (!done) trimBounds();
    return lowerBound;
  }

  @Override
  public final void refresh() {
    if (!isSingle && !exhausted) {
      // isHidden increments before reading, so single-column mode starts at lowerBound - 1 and
      // multi-column mode starts at column firstIndex - 1 on row lowerBound.
      if (lastIndex == firstIndex) rowIndex = lowerBound - 1;
      else {
        rowIndex = lowerBound;
        currentIndex = firstIndex - 1;
      }
    }
  }

  @Override
  public final Worksheet getParentSheet() {
    // Same window and columns with stride and span2 passed in the reverse order from this class's
    // constructor.
    return new TransposedSpan(new CellArrayView(segments), startIndex, startPos, offsets, stride, span2, index, span, startOffset, endOffset, underlined, visible, limit, wraps);
  }

  @Override
  public final int getAlignment() {
    return span2;
  }
}
