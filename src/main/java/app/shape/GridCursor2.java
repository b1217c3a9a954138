/*
 * Combines child cursors into one cursor over a width-by-height grid, where a position is an outer
 * index (column) and an inner index (row), ordered column first. Children fall into three bands by
 * index: below fixedCount each child reports both coordinates, from fixedCount to limit each
 * reports only a row in the current column, and from limit on each reports only a column and takes
 * the row being sought. isMerged seeks and isHidden advances; both reset the position to (width,
 * height) and let each band lower it through assignCell, updateRange or updateCell. Those helpers
 * set matchedFlags on children at the minimum and move currentIndex forward, while pendingFlags
 * marks children that currently hold a position. Bounds are computed lazily and cached.
 */
package app.shape;

public final class GridCursor2 extends AlternationGroup {
  /**
   * Outer indices run 0..width-1 and inner indices 0..height-1; width and height themselves serve
   * as the past-the-end position.
   */
  public final int width;
  public final int height;
  /**
   * Children [0, fixedCount) are positioned in both coordinates and [fixedCount, limit) form the
   * row-only band, so limit > fixedCount tests for a row-only band and limit < children.length for
   * a column-only band.
   */
  public final int fixedCount;
  public final int limit;
  /**
   * Whether the bounds have been computed.
   */
  public boolean boundsKnown;
  /**
   * Cached bounds, valid only while boundsKnown is set; computeBounds fills them and copy and
   * withFormat carry them into new cursors.
   */
  public int minRow;
  public int minCol;
  public int maxRow;
  public int maxCol;
  /**
   * Current position; getLinearIndex flattens it as height * outerIndex + innerIndex.
   */
  public int outerIndex;
  public int innerIndex;

  public GridCursor2(Worksheet[] matches, MatchBuilder context, Traversal rootCursor,
              int gridWidth, int gridHeight, int requiredCount, int optionalCount) {
    super(matches, context, rootCursor);
    width = gridWidth;
    height = gridHeight;
    fixedCount = requiredCount;
    limit = optionalCount;
    // Bounds start unknown, so the first bound getter runs computeBounds.
    boundsKnown = false;
  }

  @Override
  public final int getRowCount() {
    return innerIndex;
  }

  @Override
  public final boolean hasMerged() {
    return boundsKnown;
  }

  /**
   * Moves to the next position matched by the children.
   */
  @Override
  public final boolean isHidden() {
    // A child recorded in failIndex is resumed by itself, and the whole group is then re-sought to
    // the position that child reports.
    if (failIndex > -1) {
      // resume from the child that failed last
      Worksheet child = children[failIndex];      
      if (child.isWrapped()) {
        // A wrapped child with a pending position is reused in the current column; otherwise it is
        // restarted in the next column via refresh and isHidden, giving up once the column reaches
        // width.
        if (pendingFlags.isSet(failIndex)) {
          failIndex = -1;
          return isMerged(outerIndex, child.getRowCount());
        }
        if (++outerIndex < width) {
          child.refresh();
          if (child.isHidden()) {
            failIndex = -1;
            return isMerged(outerIndex, child.getRowCount());
          }
        }
      } else if (child.isProtected()) {
        // A protected child yields only a column, so the seek starts at row 0 of it.
        if (pendingFlags.isSet(failIndex)) {
          failIndex = -1;
          return isMerged(child.getFirstRow(), 0);
        }
      }
      else if (pendingFlags.isSet(failIndex)) {
        failIndex = -1;
        return isMerged(child.getFirstRow(), child.getRowCount());
      }

      failIndex = -1;
      return false;
    }
    lastResult = null;
    // Step one row down; past the last row, wrap to row 0 of the next column. With height 4 the
    // step from (2,3) gives (3,0) with wrapped true, and after refresh (-1, 4) wraps to (0,0).
    int localRow = innerIndex + 1;
    final int rowLimit = height;
    int localCol = outerIndex;
    final boolean wrapped;
    if (localRow >= rowLimit) {
      localRow = 0;
      ++localCol;
      if (localCol >= width) {
        return false;
      }
      wrapped = true;
    } else wrapped = false;
    // Reset to the past-the-end position so that any child position is smaller and becomes the
    // first minimum.
    outerIndex = width;
    innerIndex = rowLimit;
    currentIndex = 0;
    int i = 0;
    for (; i < fixedCount; i++) {
      Worksheet child = children[i];
      // Only children that sat at the old position (matched) are advanced; pending children ahead
      // of it keep their positions and still compete for the minimum.
      if (matchedFlags.isSet(i)) {
        if (child.isHidden()) {
          assignCell(i, child);
        } else {
          // An exhausted child drops both flags, and currentIndex skips it if it was the first
          // candidate.
          pendingFlags.setFlag(i, false);
          matchedFlags.setFlag(i, false);
          if (currentIndex == i) {
            ++currentIndex;
          }
        }
      }
      else if (pendingFlags.isSet(i)) {
        assignCell(i, child);
      }
      else if (currentIndex == i) {
        ++currentIndex;
      }
    }
    if (limit > fixedCount) {
      for (; i < limit; ++i) {
        Worksheet child = children[i];
        // Row-only children count rows within one column, so on a column change each is restarted
        // from its first row instead of advanced.
        if (wrapped) {
          child.refresh();
          if (child.isHidden()) {
            pendingFlags.setFlag(i, true);
            updateRange(localCol, child.getRowCount(), i);
          } else {
            pendingFlags.setFlag(i, false);
            matchedFlags.setFlag(i, false);
            if (currentIndex == i) {
              ++currentIndex;
            }
          }
        } else if (matchedFlags.isSet(i)) {
          if (child.isHidden()) {
            updateRange(localCol, child.getRowCount(), i);
          } else {
            pendingFlags.setFlag(i, false);
            matchedFlags.setFlag(i, false);
            if (currentIndex == i) {
              ++currentIndex;
            }
          }
        } else if (pendingFlags.isSet(i)) {
          updateRange(localCol, child.getRowCount(), i);
        }
        else if (currentIndex == i) {
          ++currentIndex;
        }        
      }
    }
    // Column-only children are consulted only when the column changed or the other bands put the
    // minimum beyond the current column; each is placed at row localRow of its own column.
    if (wrapped || outerIndex > localCol) {
      for (i = limit; i < children.length; ++i) {
        Worksheet child = children[i];
        if (matchedFlags.isSet(i)) {
          if (child.isHidden()) {
            updateCell(child.getFirstRow(), localRow, i);
          } else {
            pendingFlags.setFlag(i, false);
            matchedFlags.setFlag(i, false);
            if (currentIndex == i) {
              ++currentIndex;
            }
          }
        } else if (pendingFlags.isSet(i)) {
          updateCell(child.getFirstRow(), localRow, i);
        }
        else if (currentIndex == i) {
          ++currentIndex;
        }
      }
    }
    // When the minimum lies beyond the current column, row-only children could still match in the
    // very next column, so the position is capped at localCol + 1. If it had to be lowered,
    // matches from currentIndex on are cleared and the row is reset to height before reorderTail
    // restarts the row-only band there.
    if (outerIndex > localCol && limit > fixedCount) {
      int nextCol = localCol + 1;
      if (outerIndex > nextCol) {
        outerIndex = nextCol;
        if (currentIndex < children.length) {
          matchedFlags.fillFlags(currentIndex, children.length, false);
        }
        innerIndex = height;
      }
      reorderTail();
      return true;
    }
    // True when some child still holds a candidate position.
    return currentIndex < children.length;
  }

  @Override
  public final int getFirstRow() {
    return outerIndex;
  }

  @Override
  public final int getLinearIndex() {
    // With height 4 and position (2,1) this gives 9, which isBold maps back through 9 / 4 and 9 %
    // 4.
    return (height * outerIndex) + innerIndex;
  }

  /**
   * Restarts each row-only child from its first row and lowers innerIndex to the smallest row
   * found, marking the children at that row. currentIndex restarts at fixedCount. It is called
   * after outerIndex has been moved to a new column.
   */
  public final void reorderTail() {
    int i = fixedCount;
    currentIndex = i;
    for (; i < limit; ++i) {
      Worksheet child = children[i];
      child.refresh();
      if (child.isHidden()) {
        pendingFlags.setFlag(i, true);
        int localCol = child.getRowCount();
        if (localCol == innerIndex) {
          // cannot advance currentIndex
          matchedFlags.setFlag(i, true);
          continue;
        } else if (localCol < innerIndex) {
          // advances currentIndex
          innerIndex = localCol;
          matchedFlags.setFlag(i, true);
          if (currentIndex < i) {
            matchedFlags.fillFlags(currentIndex, i, false);
            currentIndex = i;
          }
          continue;
        }
      } else {
        pendingFlags.setFlag(i, false);
        matchedFlags.setFlag(i, false);
      }
      if (currentIndex == i) {
        ++currentIndex;
      }
    }  
  }

  /**
   * A row-only band can cover any column, so columns span the whole width, and a column-only band
   * likewise forces the full row range. Otherwise the range is the union of the children's own
   * bounds. A negative lower bound is replaced by the next child's value and is never chosen over
   * a nonnegative one.
   */
  public final void computeBounds() {
    boundsKnown = true;
    if (limit > fixedCount) {
      minCol = 0;
      maxCol = width - 1;
      if (limit < children.length) {
        minRow = 0;
        maxRow = height - 1;
      } else {
        Worksheet child = children[0];
        minRow = child.getPrintArea();
        maxRow = child.getColumnCount();
        for (int i = 1; i < children.length; ++i) {
          child = children[i];
          if (minRow < 0) {
            minRow = child.getPrintArea();
          } else {
            int nextRow = child.getPrintArea();
            if (nextRow > -1 && nextRow < minRow) {
              minRow = nextRow;
            }
          }
          maxRow = Math.max(maxRow, child.getColumnCount());
        }
      }
    } else {
      minRow = 0;
      maxRow = height - 1;
      Worksheet child = children[0];
      minCol = child.getZoom();
      maxCol = child.getOutlineLevel();
      for (int i = 1; i < children.length; ++i) {
        child = children[i];
        if (minCol < 0) {
          minCol = child.getZoom();
        } else {
          int nextCol = child.getZoom();
          if (nextCol > -1 && nextCol < minCol) {
            minCol = nextCol;
          }
        }
        maxCol = Math.max(maxCol, child.getOutlineLevel());
      }
    }
  }

  /**
   * Compares a fully positioned child with the current minimum, column first and then row. An
   * equal position joins the matched set and a later one is unmarked. An earlier one becomes the
   * new minimum, clears matched flags from currentIndex up to i, and moves currentIndex to i. For
   * example, with minimum (3,2) and the child at (3,1), innerIndex becomes 1.
   */
  public final void assignCell(int i, Worksheet cell) {
    int localCol = cell.getFirstRow();
    int nextRow;
    if (localCol == outerIndex) {
      nextRow = cell.getRowCount();
      if (nextRow == innerIndex) {
        matchedFlags.setFlag(i, true);
        return;
      } else if (nextRow > innerIndex) {
        matchedFlags.setFlag(i, false);
        return;
      }      
    } else if (localCol > outerIndex) {
      matchedFlags.setFlag(i, false);
      return;
    } else {
      outerIndex = localCol;
      nextRow = cell.getRowCount();
    }
    innerIndex = nextRow;
    matchedFlags.setFlag(i, true);
    if (currentIndex < i) {
      matchedFlags.fillFlags(currentIndex, i, false);
      currentIndex = i;
    }
  }

  /**
   * Places a row-only child at column localCol, row endRow. A smaller column always wins and takes
   * the row. Otherwise only the row is compared with innerIndex: an equal row joins the matched
   * set and a smaller one replaces innerIndex.
   */
  public final void updateRange(int localCol, int endRow, int i) {
    if (outerIndex > localCol) {
      outerIndex = localCol;
      innerIndex = endRow;
      matchedFlags.setFlag(i, true);
      if (currentIndex >= i) {
        return;
      }
    } else if (endRow > innerIndex) {
      matchedFlags.setFlag(i, false);
      return;
    } else {
      matchedFlags.setFlag(i, true);
      if (endRow >= innerIndex) {
        return;
      }
      innerIndex = endRow;
      if (currentIndex >= i) {
        return;
      }
    }
    if (currentIndex < i) {
      matchedFlags.fillFlags(currentIndex, i, false);
      currentIndex = i;
    }
  }

  @Override
  public final boolean isWrapped() {
    return false;
  }

  @Override
  public final int getColumnCount() {
    // getColumnCount, getOutlineLevel, getPrintArea and getZoom report maxRow, maxCol, minRow and
    // minCol, the same getters computeBounds reads from children.
    if (!boundsKnown) {
      computeBounds();
    }
    return maxRow;
  }

  @Override
  public final Worksheet subRange(int x, int y, int w, int h) {
    // With a row-only band the whole cursor is wrapped in a SparseIntCursor; otherwise each child
    // is offset and the results are regrouped in a plain GroupNode.
    if (limit > fixedCount) {
      return new SparseIntCursor(x, this).withBorder(y, w, h, true);
    }
    Worksheet[] matches = new Worksheet[children.length];
    for (int i = 0; i < children.length; ++i) {
      matches[i] = children[i].offsetRange(x, y, w);
    }
    return new GroupNode(matches, context, rootCursor);
  }

  /**
   * Returns a reversed copy of the same width and height.
   */
  @Override
  public final Worksheet copy() {
    // Once the computed bounds have a negative maxCol, a ConstantFillLayout of the same size
    // stands in for the group and no children are copied.
    if (boundsKnown && maxCol < 0) {
      Selectable activeCell = getActiveCell();
      return new ConstantFillLayout(
      		getStyleIndex(), width, height, activeCell, isItalic());
    }
    Worksheet[] matches = copyChildren();
    // The copy shares firstResult and gets a context copied for rootCursor.
    MatchBuilder matcher = (MatchBuilder)context.copyWith(rootCursor);
    GridCursor2 res = new GridCursor2(matches, matcher, rootCursor,
                    width, height, fixedCount, limit);
    res.firstResult = firstResult;
    // The assignment copies boundsKnown and tests it in one step, so mirrored bounds are written
    // only when the source had them.
    if (res.boundsKnown = boundsKnown) {
      // Bounds are mirrored against the old size; with width 10, minCol 2 and maxCol 5 the copy
      // gets minCol 4 and maxCol 7.
      res.minCol = width - 1 - maxCol;
      res.minRow = height - 1 - maxRow;
      res.maxCol = width - 1 - minCol;
      res.maxRow = height - 1 - minRow;
    }
    return res;
  }

  @Override
  public final Worksheet mergeRange(int x, int y, int w, int h) {
    // With a column-only band the whole cursor is wrapped in a FixedIndexCursor; otherwise each
    // child is shifted and the results are regrouped.
    if (limit < children.length) {
      return new FixedIndexCursor(x, this).withBorder(y, w, h, false);
    }
    Worksheet[] matches = new Worksheet[children.length];
    for (int i = 0; i < children.length; ++i) {
      matches[i] = children[i].shiftRange(x, y, w);
    }
    return new GroupNode(matches, context, rootCursor);
  }

  /**
   * Places a column-only child at column localCol, row nextRow. A later column is unmarked and an
   * earlier column replaces both indices; within the same column only a smaller row moves
   * innerIndex. currentIndex moves to i only when the minimum changed.
   */
  public final void updateCell(int localCol, int nextRow, int i) {
    if (localCol > outerIndex) {
      matchedFlags.setFlag(i, false);
      return;
    }
    matchedFlags.setFlag(i, true);
    if (localCol < outerIndex) {
      outerIndex = localCol;
      innerIndex = nextRow;
    } else if (nextRow >= innerIndex) {
      return;
    } else {
      innerIndex = nextRow;
    }
    
    if (currentIndex < i) {
      matchedFlags.fillFlags(currentIndex, i, false);
      currentIndex = i;
    }
  }

  @Override
  public final Worksheet withIndent(int val) {
    if (limit < children.length) {
      return new FixedIndexCursor(val, this);
    }
    Worksheet[] matches = new Worksheet[children.length];
    for (int i = 0; i < children.length; ++i) {
      matches[i] = children[i].withIndent(val);
    }
    return new GroupNode(matches, context, rootCursor);
  }

  @Override
  public final Worksheet withFont(int val) {
    if (limit > fixedCount) {
      return new SparseIntCursor(val, this);
    }
    Worksheet[] matches = new Worksheet[children.length];
    for (int i = 0; i < children.length; ++i) {
      matches[i] = children[i].withFont(val);
    }
    return new GroupNode(matches, context, rootCursor);
  }

  /**
   * Returns <code>height</code>.
   */
  @Override
  public final int getRowHeight() {
    return height;
  }

  @Override
  public final Worksheet withFormat(Traversal fmt) {
    if (boundsKnown && maxCol < 0) {
      Selectable activeCell = getActiveCell();
      return new ConstantFillLayout(
      		getStyleIndex(), width, height, activeCell, isItalic());
    }
    // Children and context are rebuilt for fmt, but the result keeps rootCursor and the bounds
    // unchanged.
    Worksheet[] matches = copyChildrenAt(fmt);
    MatchBuilder matcher = (MatchBuilder)context.copyWith(fmt);
    GridCursor2 res = new GridCursor2(matches, matcher, rootCursor,
                     width, height, fixedCount, limit);
    res.firstResult = firstResult;
    if (res.boundsKnown = boundsKnown) {
      res.minCol = minCol;
      res.minRow = minRow;
      res.maxCol = maxCol;
      res.maxRow = maxRow;
    }
    return res;    
  }

  /**
   * Returns <code>width times height</code>.
   */
  @Override
  public final int getColumnWidth() {
    return width * height;
  }

  /**
   * Seeks to the first child position at or after (x, y). If the cursor already stands there, it
   * returns at once without touching children.
   */
  @Override
  public final boolean isMerged(int x, int y) {
    if (outerIndex == x && innerIndex == y) {
      return true;
    }
    lastResult = null;
    outerIndex = width;
    innerIndex = height;
    currentIndex = 0;
    int i = 0;
    for (; i < fixedCount; ++i) {
      Worksheet child = children[i];
      if (child.isMerged(x, y)) {
        pendingFlags.setFlag(i, true);
        assignCell(i, child);
      } else {
        pendingFlags.setFlag(i, false);
        matchedFlags.setFlag(i, false);
        if (currentIndex == i) {
          ++currentIndex;
        }
      }
    }
    if (limit > fixedCount) {
      for (; i < limit; ++i) {
        Worksheet child = children[i];
        // Row-only children are sought by row y alone and placed in column x.
        if (child.isBold(y)) {
          pendingFlags.setFlag(i, true);
          updateRange(x, child.getRowCount(), i);
        } else {
          pendingFlags.setFlag(i, false);
          matchedFlags.setFlag(i, false);
          if (currentIndex == i) {
            ++currentIndex;
          }
        }
      }
    }
    for (i = limit; i < children.length; ++i) {
      Worksheet child = children[i];
      // Column-only children are sought by column x alone and placed at row y.
      if (child.isBold(x)) {
        pendingFlags.setFlag(i, true);
        updateCell(child.getFirstRow(), y, i);
      } else {
        pendingFlags.setFlag(i, false);
        matchedFlags.setFlag(i, false);
        if (currentIndex == i) {
          ++currentIndex;
        }
      }
    }
    if (outerIndex > x && limit > fixedCount) {
      int nextCol = x + 1;
      if (outerIndex > nextCol) {
        outerIndex = nextCol;
        if (currentIndex < children.length) {
          matchedFlags.fillFlags(currentIndex, children.length, false);
        }
        innerIndex = height;
      }
      reorderTail();
      return true;
    }
    return currentIndex < children.length;
  }

  @Override
  public final int getOutlineLevel() {
    if (!boundsKnown) {
      computeBounds();
    }
    return maxCol;
  }

  @Override
  public final boolean isBold(int i) {
    // Splits a linear index into column and row; with height 4, index 9 seeks (2,1).
    return isMerged(i / height, i % height);
  }

  @Override
  public final int getPrintArea() {
    if (!boundsKnown) {
      computeBounds();
    }
    return minRow;
  }

  @Override
  public final boolean isProtected() {
    return false;
  }

  @Override
  public final int getZoom() {
    if (!boundsKnown) {
      computeBounds();
    }
    return minCol;
  }

  /**
   * Sets outerIndex and innerIndex back to their (invalid)
   * initial values.
   */
  @Override
  public final void refresh() {
    super.refresh();
    // outerIndex -1 with innerIndex height makes the next isHidden wrap to (0,0) with wrapped set,
    // so every row-only child restarts.
    outerIndex = -1;
    innerIndex = height;
  }

  @Override
  public final Worksheet getCell(Traversal fmt) {
    // Only the call that computes the bounds returns this cursor when maxCol is negative; once
    // bounds are known, a CachedCursor is built every time.
    if (!boundsKnown) {
      computeBounds();
      if (maxCol < 0) {
        return this;
      }
    }
    return new CachedCursor(this,
    								new IndexMap(this, firstResult), fmt);
  }

  /**
   * Returns <code>width</code>.
   */
  @Override
  public final int getAlignment() {
    return width;
  }
}
