/*
 * Precomputes column widths for a grid so that single widths, range sums and position seeks need
 * no further measuring. Columns before the split use the default width, and columns from the split
 * on use the head entry's width. Column infos below limitIndex override single columns through a
 * prefix-sum array that covers columns 0 up to the highest such column. The constructor sets every
 * field once; the other methods only read them, and seekPosition rewrites a caller-owned three-int
 * array in place.
 */
package app.shape;

public final class SegmentWidths {
	
	public final int leadingWidth;
	public final int trailingWidth;
	/**
	 * prefixSums[k] is the total width of columns 0 to k; it is null when no column info lies
	 * below limitIndex.
	 */
	public final int[] prefixSums;
	public final int splitIndex;
	/**
	 * This is the width of the default-width columns between the array's end and splitIndex, and
	 * zero when there is no array.
	 */
	public final int extraWidth;
	
	public SegmentWidths(Worksheet4 grid, int limitIndex, ValueMeasurer measurer) {
		IntervalSeries infos = grid.columnInfos;
		Cell6 head = infos.head;
		
		this.leadingWidth = measurer.measure(infos.defaultValue);
		
		int split;
		if (head != null) {
			split = head.column;
			this.trailingWidth = head.isHiddenFlag() ? 0 : measurer.measure(head.value);
		} else {
			this.trailingWidth = this.leadingWidth;
			// Without a head entry, trailing and leading widths match and the split sits just past
			// limitIndex.
			split = limitIndex + 1;
		}
		
		// Scan backwards to find the last column info whose column lies below limitIndex.
		int[] sums = null;
		int count = infos.size();
		if (count > 0) {
			int entryIndex = count - 1;
			do {
				Cell6 c = infos.entryAt(entryIndex);
				short col = c.column;
				if (col < limitIndex) {
					count = col + 1;
					sums = new int[count];
					sums[col] = c.isHiddenFlag() ? 0 : measurer.measure(c.value);
					// When the split falls inside the array, columns from the split up to col take
					// the trailing width and the split moves to the array end, so no default-width
					// gap follows the array.
					if (split < count) {
						for (int i = 0; i < split; i++) {
							sums[i] = this.leadingWidth;
						}
						for (int i = count - 2; i >= split; i--) {
							sums[i] = this.trailingWidth;
						}
						split = count;
					} else {
						for (int i = count - 2; i > -1; i--) {
							sums[i] = this.leadingWidth;
						}
					}
					
					// Iterate remaining columns to populate sums array.
					for (int j = entryIndex - 1; j > -1; j--) {
						Cell6 d = infos.entryAt(j);
						sums[d.column] = d.isHiddenFlag() ? 0 : measurer.measure(d.value);
					}
					
					// Prefix sum the array.
					for (int k = 1; k < count; k++) {
						// Example: widths {5, 10, 15} become {5, 15, 30}.
						sums[k] += sums[k - 1];
					}
					break;
				}
			} while (--entryIndex >= 0);
		}
		
		this.prefixSums = sums;
		this.splitIndex = split;
		if (this.prefixSums != null && this.splitIndex > this.prefixSums.length) {
			// Example: array length 3, split 5 and default width 10 give 20 for columns 3 and 4.
			this.extraWidth = (this.splitIndex - this.prefixSums.length) * this.leadingWidth;
		} else {
			this.extraWidth = 0;
		}
	}
	
	public final int getWidth(int index) {
		int[] ps = this.prefixSums;
		if (ps != null && index < ps.length) {
			return index == 0 ? ps[0] : ps[index] - ps[index - 1];
		}
		return index >= this.splitIndex ? this.trailingWidth : this.leadingWidth;
	}
	
	/**
	 * Sums the widths of columns startIndex to endIndex inclusive. Example: leading 10, trailing
	 * 20, prefixSums {5, 15, 30}, split 5 and extraWidth 20 make the range 0..6 equal to 30 + 20 +
	 * 2 * 20 = 90.
	 */
	public final int getRangeWidth(int startIndex, int endIndex) {
		int[] ps = this.prefixSums;
		if (ps != null && startIndex < ps.length) {
			if (endIndex < ps.length) {
				// Both within the custom prefix sums array.
				return startIndex == 0 ? ps[endIndex] : ps[endIndex] - ps[startIndex - 1];
			} else if (startIndex == 0) {
				if (endIndex < this.splitIndex) {
					int tail = ps[ps.length - 1];
					int rem = this.leadingWidth;
					return tail + (endIndex - ps.length + 1) * rem;
				}
				int tail = ps[ps.length - 1] + this.extraWidth;
				return tail + (endIndex - this.splitIndex + 1) * this.trailingWidth;
			} else if (endIndex < this.splitIndex) {
				int tail = ps[ps.length - 1] - ps[startIndex - 1];
				int rem = this.leadingWidth;
				return tail + (endIndex - ps.length + 1) * rem;
			} else {
				int tail = ps[ps.length - 1] - ps[startIndex - 1] + this.extraWidth;
				return tail + (endIndex - this.splitIndex + 1) * this.trailingWidth;
			}
		}
		
		int rem;
		if (startIndex < this.splitIndex) {
			// The range straddles the split, so the leading and trailing parts are counted
			// separately.
			if (endIndex >= this.splitIndex) {
				rem = (this.splitIndex - startIndex) * this.leadingWidth;
				return rem + (endIndex - this.splitIndex + 1) * this.trailingWidth;
			}
			rem = this.leadingWidth;
		} else {
			rem = this.trailingWidth;
		}
		
		return (endIndex - startIndex + 1) * rem;
	}
	
	// posState holds {index, offset into that segment, distance to its end};
	// a negative posState[2] moves backwards by that amount.
	public final void seekPosition(int[] posState) {
		int index = posState[0];
		int delta = posState[2];
		
		if (delta < 0) {
			// Seeking negative
			int remaining = -delta - posState[1];
			if (remaining <= 0) {
				posState[2] = -remaining;
				posState[1] = 0;
				seekPosition(posState);
				return;
			}
			
			int prevIndex = index - 1;
			// A move before column 0 clamps to the start of column 0.
			if (prevIndex < 0) {
				posState[1] = 0;
				posState[2] = this.prefixSums == null ? this.leadingWidth : this.prefixSums[0];
				return;
			}
			
			if (prevIndex >= this.splitIndex) {
				int trailingRem = this.trailingWidth;
				if (trailingRem > 0) {
					// Example: trailing 20, prevIndex 6 and remaining 25 give skip 1, so the
					// result is index 5, offset 15, with 5 left to its end.
					int skip = (remaining - 1) / trailingRem;
					int newIdx = prevIndex - skip;
					if (newIdx >= this.splitIndex) {
						remaining -= skip * trailingRem;
						posState[0] = newIdx;
						posState[1] = trailingRem - remaining;
						posState[2] = remaining;
						return;
					}
					// The move passes the whole trailing run, so its width is removed and the
					// search continues at the last leading column.
					remaining -= (prevIndex - this.splitIndex + 1) * trailingRem;
				}
				prevIndex = this.splitIndex - 1;
			}
			
			if (this.prefixSums == null) {
				int leadingRem = this.leadingWidth;
				if (leadingRem > 0) {
					int skip = (remaining - 1) / leadingRem;
					if (prevIndex >= skip) {
						remaining -= skip * leadingRem;
						posState[0] = prevIndex - skip;
						posState[1] = leadingRem - remaining;
						posState[2] = remaining;
					} else {
						posState[0] = 0;
						posState[1] = 0;
						posState[2] = leadingRem;
					}
				} else {
					posState[0] = prevIndex;
					posState[1] = 0;
					posState[2] = remaining;
				}
			} else {
				if (prevIndex >= this.prefixSums.length) {
					int gapWidth = (prevIndex - this.prefixSums.length + 1) * this.leadingWidth;
					if (remaining > gapWidth) {
						remaining -= gapWidth;
						prevIndex = this.prefixSums.length - 1;
					} else {
						int rem = this.leadingWidth;
						int skip = (remaining - 1) / rem;
						remaining -= skip * rem;
						posState[0] = prevIndex - skip;
						posState[1] = rem - remaining;
						posState[2] = remaining;
						return;
					}
				}
				
				// absoluteRem is the target's distance from the start of column 0. The scan takes
				// the first column whose start is at or before it, so a target on a boundary lands
				// at offset 0 of the later column.
				int absoluteRem = this.prefixSums[prevIndex] - remaining;
				if (absoluteRem > 0) {
					for (int k = prevIndex - 1; k > -1; k--) {
						if (this.prefixSums[k] <= absoluteRem) {
							posState[0] = k + 1;
							posState[1] = absoluteRem - this.prefixSums[k];
							posState[2] = this.prefixSums[k + 1] - absoluteRem;
							return;
						}
					}
				}
				
				// If no earlier sum is at or below the target, it lies in column 0, and a target
				// before the grid start clamps to offset 0.
				posState[0] = 0;
				posState[1] = absoluteRem > 0 ? absoluteRem : 0;
				posState[2] = this.prefixSums[0] - posState[1];
			}
		} else {
			// Seeking positive
			int acc = posState[1] + delta;
			if (this.prefixSums != null && index < this.prefixSums.length) {
				int cursor = index;
				if (index > 0) {
					acc += this.prefixSums[index - 1];
				}
				
				while (cursor < this.prefixSums.length) {
					// Using <= puts a target on a boundary at the end of the earlier column, the
					// reverse of the backward seek.
					if (acc <= this.prefixSums[cursor]) {
						posState[0] = cursor;
						posState[1] = cursor > 0 ? acc - this.prefixSums[cursor - 1] : acc;
						posState[2] = this.prefixSums[cursor] - acc;
						return;
					}
					cursor++;
				}
				
				acc -= this.prefixSums[this.prefixSums.length - 1];
				if (acc < this.extraWidth) {
					int rem = this.leadingWidth;
					int skip = (acc - 1) / rem;
					acc -= skip * rem;
					posState[0] = skip + this.prefixSums.length;
					posState[1] = acc;
					posState[2] = rem - acc;
					return;
				} else if (acc == this.extraWidth) {
					posState[0] = this.splitIndex - 1;
					posState[1] = this.leadingWidth;
					posState[2] = 0;
					return;
				}
				
				acc -= this.extraWidth;
				index = this.splitIndex;
			}
			
			if (index < this.splitIndex) {
				int leadingRem = this.leadingWidth;
				if (leadingRem > 0) {
					int skip = (acc - 1) / leadingRem;
					if (index + skip < this.splitIndex) {
						acc -= skip * leadingRem;
						posState[0] = index + skip;
						posState[1] = acc;
						posState[2] = leadingRem - acc;
						return;
					}
					acc -= (this.splitIndex - index) * leadingRem;
				}
				index = this.splitIndex;
			}
			
			int trailingRem = this.trailingWidth;
			if (trailingRem > 0) {
				// (acc - 1) / width counts whole columns passed, so a target on a multiple of the
				// width ends one column earlier, at its full width.
				int skip = (acc - 1) / trailingRem;
				acc -= skip * trailingRem;
				posState[0] = index + skip;
				posState[1] = acc;
				posState[2] = trailingRem - acc;
			} else {
				posState[0] = index;
				posState[1] = acc;
				posState[2] = -acc;
			}
		}
	}
}
