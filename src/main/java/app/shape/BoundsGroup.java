/*
 * Walks a group of child worksheets that share a grid of width by height positions, both taken
 * from the first child. isMerged and isHidden keep two bit sets: pendingFlags marks children
 * holding the queried position, and matchedFlags marks those tied at the smallest (first row, row
 * count) pair, with currentIndex at the first such child. The bounding box over the children is
 * computed lazily and carried into clones: copy mirrors it, getParentSheet swaps its axes and
 * withFormat keeps it. Range and format transforms rebuild each child and wrap the results in a
 * GroupNode.
 */
package app.shape;

final public
class BoundsGroup extends AlternationGroup {
	public int maxX;
	public int maxY;
	
	public int minX;
	public int minY;
	
	/**
	 * computeBounds sets this and hasMerged reports it; the four bound getters call computeBounds
	 * only while it is false.
	 */
	public boolean computed;
	
	public final int height;
	public final int width;
	
	
	
	// Collects the smallest non-negative minimums and the largest maximums of all children.
	public final void computeBounds() {
		computed = true;
		Worksheet anchor = children[0];
		minX = anchor.getZoom();
		minY = anchor.getPrintArea();
		maxX = anchor.getOutlineLevel();
		maxY = anchor.getColumnCount();
		for (int i = 1; i < children.length; i++) {
			Worksheet elem = children[i];
			int zoom = elem.getZoom();
			// A negative minimum counts as unset and is replaced by the next value whatever its
			// sign, while a negative value never replaces a set one. Zooms 3, -1, 2 give minX 2;
			// zooms -1, 4 give 4.
			if (minX < 0) {
				minX = zoom;
			} else if ((-1 < zoom) && (zoom < minX)) {
				minX = zoom;
			}
			int printArea = elem.getPrintArea();
			if (minY < 0) {
				minY = printArea;
			} else if ((-1 < printArea) && (printArea < minY)) {
				minY = printArea;
			}
			maxX = Math.max(maxX, elem.getOutlineLevel());
			maxY = Math.max(maxY, elem.getColumnCount());
		}
	}
	
	@Override
	public final boolean hasMerged() {
		return this.computed;
	}
	
	@Override
	public final boolean isWrapped() {
		return false;
	}
	
	// Advances to the child with the smallest position among those still matching.
	@Override
	public final boolean isHidden() {
		Worksheet item;
		int rowIdx;
		int rowCount;
		// A pending failIndex is used only once. If that child still holds a position, the step
		// becomes a fresh isMerged at the child's position and the loop is skipped.
		if (failIndex > -1) {
			item = children[failIndex];
			boolean pending = pendingFlags.isSet(failIndex);
			failIndex = -1;
			if (pending) {
				rowIdx = item.getFirstRow();
				rowCount = item.getRowCount();
				return (isMerged(rowIdx, rowCount));
			}
			return (false);
		}
		lastResult = null;
		int rowDiff;
		// The grid size is the starting comparison pair, so any child whose first row is below
		// width replaces it.
		rowIdx = width;
		rowCount = height;
		currentIndex = 0;
		for (int i = 0; i < children.length; i++) {
			item = children[i];
			if (matchedFlags.isSet(i)) {
				// Each matched child advances one step; a child that reports false has run out and
				// leaves both sets.
				if (!item.isHidden()) {
					pendingFlags.setBit(i, false);
					matchedFlags.setBit(i, false);
					if (currentIndex == i) {
						currentIndex++;
					}
				} else {
					// Ordering is by first row, then row count. A strictly smaller pair becomes
					// the new minimum and clears the matched bits from currentIndex up to i; an
					// equal pair keeps its bit and a larger one loses it.
					if (0 != (rowDiff = item.getFirstRow() - rowIdx)) {
						if (rowDiff <= 0) {
							rowIdx = item.getFirstRow();
							rowCount = item.getRowCount();
							if (currentIndex < i) {
								matchedFlags.setRange(currentIndex, i, false);
								currentIndex = i;
							}
						} else {
							matchedFlags.setBit(i, false);
						}
					} else {
						if (0 != (rowDiff = item.getRowCount() - rowCount)) {
							if (rowDiff > 0) {
								matchedFlags.setBit(i, false);
							} else {
								rowIdx = item.getFirstRow();
								rowCount = item.getRowCount();
								if (currentIndex < i) {
									matchedFlags.setRange(currentIndex, i, false);
									currentIndex = i;
								}
							}
						}
					}
				}
			} else {
				// A pending child that is not matched is compared at its current position without
				// being stepped; it can become currentIndex, but its matched bit is not set here.
				if (pendingFlags.isSet(i)) {
					if (0 != (rowDiff = item.getFirstRow() - rowIdx)) {
						if (rowDiff <= 0) {
							rowIdx = item.getFirstRow();
							rowCount = item.getRowCount();
							if (currentIndex < i) {
								matchedFlags.setRange(currentIndex, i, false);
								currentIndex = i;
							}
						} else {
							matchedFlags.setBit(i, false);
						}
					} else {
						if (0 != (rowDiff = item.getRowCount() - rowCount)) {
							if (rowDiff > 0) {
								matchedFlags.setBit(i, false);
							} else {
								rowIdx = item.getFirstRow();
								rowCount = item.getRowCount();
								if (currentIndex < i) {
									matchedFlags.setRange(currentIndex, i, false);
									currentIndex = i;
								}
							}
						}
					}
				} else {
					// A child that is neither pending nor matched is out of the walk, and
					// currentIndex moves past it if it is first.
					matchedFlags.setBit(i, false);
					if (currentIndex == i) {
						currentIndex++;
					}
				}
			}
		}
		return ((currentIndex < children.length) ? true : false);
	}
	
	@Override
	public final int getColumnCount() {
		if (!computed) {
			computeBounds();
		}
		return (maxY);
	}
	
	@Override
	public final Worksheet subRange(int firstRow, int nRows, int nCols, int step) {
		Worksheet[] shifted = new Worksheet[children.length];
		for (int i = 0; i < shifted.length; i++) {
			// Each child is offset on its own. The result is a plain GroupNode, so no cached
			// bounds are carried over.
			shifted[i] = children[i].offsetRange(firstRow, nRows, nCols);
		}
		return new GroupNode(shifted, context, rootCursor, firstResult);
	}
	
	@Override
	public final int getRowHeight() {
		return (height);
	}
	
	@Override
	public final int getColumnWidth() {
		return (width * height);
	}
	
	// Marks the children containing the position and advances to the one with the smallest position.
	@Override
	public final boolean isMerged(int row, int col) {
		int index = currentIndex;
		int len = children.length;
		Worksheet elem;
		int rowDiff;
		// When the current child already sits at the queried position, the flags are left
		// untouched.
		if (index < len && row == (elem = children[index]).getFirstRow() && col == elem.getRowCount()) {
			return (true);
		}
		lastResult = null;
		int rowIdx = width;
		int rowCount = height;
		currentIndex = 0;
		
		for (int i = 0; i < children.length; i++) {
			elem = children[i];
			// Example with a 10 by 4 grid and three children holding the position at (3,2), (1,5)
			// and (1,5): child 0 beats (10,4) and is matched. Child 1 has row 1 < 3, so bit 0 is
			// cleared and currentIndex becomes 1. Child 2 ties, leaving bits {1,2} and a result of
			// true.
			if (elem.isMerged(row, col)) {
				pendingFlags.setBit(i, true);
				if (0 != (rowDiff = elem.getFirstRow() - rowIdx)) {
					if (rowDiff <= 0) {
						matchedFlags.setBit(i, true);
						rowIdx = elem.getFirstRow();
						rowCount = elem.getRowCount();
						if (currentIndex < i) {
							matchedFlags.setRange(currentIndex, i, false);
							currentIndex = i;
						}
					} else {
						matchedFlags.setBit(i, false);
					}
				} else {
					if (0 != (rowDiff = elem.getRowCount() - rowCount)) {
						if (rowDiff > 0) {
							matchedFlags.setBit(i, false);
						} else {
							matchedFlags.setBit(i, true);
							rowIdx = elem.getFirstRow();
							rowCount = elem.getRowCount();
							if (currentIndex < i) {
								matchedFlags.setRange(currentIndex, i, false);
								currentIndex = i;
							}
						}
					} else {
						matchedFlags.setBit(i, true);
					}
				}
			} else {
				pendingFlags.setBit(i, false);
				matchedFlags.setBit(i, false);
				if (currentIndex == i) {
					currentIndex++;
				}
			}
		}
		return ((currentIndex < children.length) ? true : false);
	}
	
	@Override
	public final int getOutlineLevel() {
		if (!computed) {
			computeBounds();
		}
		return (maxX);
	}
	
	@Override
	public final int getPrintArea() {
		if (!computed) {
			computeBounds();
		}
		return (minY);
	}
	
	@Override
	public final boolean isProtected() {
		return false;
	}
	
	@Override
	public final int getZoom() {
		if (!this.computed) {
			this.computeBounds();
		}
		return (minX);
	}
	
	@Override
	public final boolean isBold(int index) {
		// Splits a linear index into a pair with height positions per row; with height 4, index 9
		// asks for (2, 1).
		return (isMerged(index / this.height, index % height));
	}
	
	@Override
	public final
	Worksheet getCell(Traversal path) {
		if (!this.computed) {
			this.computeBounds();
			// This applies only right after the first computation: a negative maxX means every
			// child's outline level is negative, and the group itself is returned.
			if (maxX < 0) {
				return this;
			}
		}
		IndexMap offset = new IndexMap(this, firstResult);
		return new CachedCursor(this, offset, path);
	}
	public BoundsGroup(Worksheet[] items, MatchBuilder match, Traversal path) {
		super(items, match, path);
		// Width and height come from the first child only, so items must not be empty.
		width = items[0].getAlignment();
		height = items[0].getRowHeight();
		computed = false;
	}
	@Override
	public final
	Worksheet getParentSheet() {
		// A computed group with a negative maxX becomes a ConstantFillLayout. Here height and
		// width go in as itemCount and length, the reverse of copy and withFormat.
		if (computed && maxX < 0) {
			Selectable active = getActiveCell();
			int margin = getStyleIndex();
			int itemCount = height;
			int length = width;
			boolean flip = isItalic();
			return new ConstantFillLayout(margin, itemCount, length, active, flip);
		}
		Worksheet[] refs = copyParents();
		MatchBuilder match = (MatchBuilder)context.copyWith(rootCursor);
		Traversal path = rootCursor;
		BoundsGroup clone = new BoundsGroup(refs, match, path);
		clone.firstResult = firstResult;
		clone.computed = computed;
		if (clone.computed) {
			// The parent view transposes the cached box, so the X bounds come from Y and the Y
			// bounds from X.
			clone.minX = minY;
			clone.minY = minX;
			clone.maxX = maxY;
			clone.maxY = maxX;
		}
		return clone;
	}
	@Override
	public final
	Worksheet copy() {
		if (computed && maxX < 0) {
			Selectable active = getActiveCell();
			int margin = getStyleIndex();
			int itemCount = width;
			int length = height;
			boolean flip = isItalic();
			return new ConstantFillLayout(margin, itemCount, length, active, flip);
		}
		Worksheet[] refs = copyChildren();
		MatchBuilder match = (MatchBuilder)context.copyWith(rootCursor);
		Traversal path = rootCursor;
		BoundsGroup clone = new BoundsGroup(refs, match, path);
		clone.firstResult = firstResult;
		clone.computed = computed;
		if (clone.computed) {
			int width = this.width;
			int height = this.height;
			// The bounds are mirrored within width and height. With width 10, minX 2 and maxX 5,
			// the clone gets minX 4 and maxX 7.
			clone.minX = (width - 1 - maxX);
			clone.minY = (height - 1 - maxY);
			clone.maxX = (width - 1 - minX);
			clone.maxY = (height - 1 - minY);
		}
		return clone;
	}
	@Override
	public final Worksheet mergeRange(int x0, int y0, int x1, int y1) {
		Worksheet[] shifted = new Worksheet[this.children.length];
		for (int i = 0; i < shifted.length; i++) {
			shifted[i] = this.children[i].shiftRange(x0, y0, x1);
		}
		return (new GroupNode(shifted, this.context, this.rootCursor, this.firstResult));
	}
	@Override
	public final
	Worksheet withFormat(Traversal path) {
		if (computed && maxX < 0) {
			Selectable active = getActiveCell();
			int margin = getStyleIndex();
			int itemCount = width;
			int length = height;
			boolean flip = isItalic();
			return new ConstantFillLayout(margin, itemCount, length, active, flip);
		}
		Worksheet[] refs = copyChildrenAt(path);
		// Unlike copy, the given path replaces rootCursor for both the context copy and the
		// traversal, and the bounds stay unchanged.
		MatchBuilder match = (MatchBuilder)context.copyWith(path);
		Traversal t = path;
		BoundsGroup clone = new BoundsGroup(refs, match, t);
		clone.firstResult = firstResult;
		clone.computed = computed;
		if (clone.computed) {
			clone.minX = minX;
			clone.minY = minY;
			clone.maxX = maxX;
			clone.maxY = maxY;
		}
		return clone;
	}
	@Override
	public final
	Worksheet withIndent(int indent) {
		Worksheet[] refs = new Worksheet[this.children.length];
		for (int i = 0; i < refs.length; i++) {
			refs[i] = this.children[i].withIndent(indent);
		}
		return new GroupNode(refs, this.context, this.rootCursor, this.firstResult);
	}
	@Override
	public final
	Worksheet withFont(int weight) {
		Worksheet[] refs = new Worksheet[this.children.length];
		for (int i = 0; i < refs.length; i++) {
			refs[i] = this.children[i].withFont(weight);
		}
		return new GroupNode(refs, context, rootCursor, firstResult);
	}
	@Override
	public final int getAlignment() {
		return this.width;
	}
}
