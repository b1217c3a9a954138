/*
 * Wraps one sheet row, held as an ItemSequence cursor inside a Worksheet4, and serves cell lookup,
 * row attributes and styling on top of it. Cell retrieval goes through the RowAccessor chosen in
 * the constructor, while height, hidden state, lock bit and row style index are read from and
 * written to the cursor through Attributes buffers and header byte 0. Style changes resolve styles
 * through the owning workbook's style table and write the resulting indices back into the cursor.
 * Methods that call checkNotRemoved throw once the cursor's size has gone negative.
 */
package app.shape;

import java.util.HashMap;
import java.util.Iterator;

public final class TableRow implements Iterable {
	public ItemSequence rowCursor;
	public Worksheet4 table;
	public RowSet owner;
	public RowAccessor cellAccess;
	
	
	public TableRow(Worksheet4 z_, RowSet firstrow_, ItemSequence fc_, boolean flag_) {
		this.table = z_;
		this.owner = firstrow_;
		this.rowCursor = fc_;
		// The sheet's storageFlag takes precedence over flag_, which only chooses between LruCache
		// and NodeCache.
		this.cellAccess = (z_.storageFlag ? new LayerSource(this)
				: (flag_ ? new LruCache(this) : new NodeCache(this)));
	}

	
	/**
	 * Returns false as soon as the row's attributes differ from the sheet defaults: a style index
	 * above 15, a flag equal to the sync setting, another height, or another hidden state.
	 * Otherwise every cell, read with 7, must match the row's style index under um. A row with
	 * default attributes and no cells yields true.
	 */
	public static boolean isSameCellKey(Worksheet4 z_, ItemSequence fc_, IntMapper um) {
		Attributes e_ = fc_.fillBuffer(new Attributes(), 13);
		boolean flag_ = (e_.styleIndex > 15 || e_.isFlagged() == z_.isDefaultRowHeightSynced()
				|| e_.height != z_.defaultRowHeight || e_.isHidden() != z_.isDefaultRowHidden());
		
		if (flag_) {
			return false;
		} else if (fc_.size() != 0) {
			int i_ = e_.styleIndex;
			Cursor3 zn_ = fc_.cellIterator();
			CellValue2 az_ = new CellValue2();
			
			for (int pos_ = zn_.next(); pos_ >= 0; pos_ = zn_.next()) {
				if (!Cell7.matchesKey(fc_.readRange(pos_, 7, az_), i_, um)) return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Yields -1 unless header byte 0 passes Attributes.isNoValue; only then is getLength taken as
	 * the row's own style index. getFirstColumn and applyStyleToRows depend on that -1.
	 */
	public static int getStyleIndex(ItemSequence fc_) {
		if (!Attributes.isNoValue(fc_.readByteAt(0))) return -1;
		return fc_.getLength();
	}
	
	
	/**
	 * Height of slot i_ read with 5, or 0 when that slot is hidden.
	 */
	public static int readShortAttr(ItemSequence fc_, int i_) {
		Attributes e_ = fc_.getSlice(i_, 5, new Attributes());
		return (e_.isHidden() ? 0 : e_.height);
	}
	
	
	public final boolean isAlternate() {
		return Attributes.isFlagSet(rowCursor.readByteAt(0));
	}
	
	
///////////////////
///////////////////
// Retrieving cells.
///////////////////
///////////////////
	
	
	public final Cell7 getCell(int idx) {	
		return cellAccess.get(idx);
	}
	
	
	/**
	 * The flags go straight to the accessor: getCellNoCreate passes (true, false) and
	 * getInsertCell passes (false, true).
	 */
	public final Cell7 getCellAt(int pos_, boolean flag1_, boolean flag2_) {
		return this.cellAccess.getCell(pos_, flag1_, flag2_);
	}
	
	
	
	public final int getCellCount() {
		return this.rowCursor.size();
	}
	
	
	public final Cell7 getCellByIndex(int idx) {
		this.checkNotRemoved();
		// idx counts the row cursor's positions (getCellCount is its size), the position cellAccess.get reads.
		return this.getCell(idx);
	}
	
	
	public final Cell7 getCellNoCreate(int idx) {
		return this.getCellAt(idx, true, false);
	}
	
	
	/**
	 * Height is stored in twentieths of a point, so a stored 300 gives 15.0; a hidden row gives
	 * 0.0.
	 */
	public final double getSpacing() {
		Attributes e_ = rowCursor.fillBuffer(new Attributes(), 5);
		return e_.isHidden() ? 0.0 : (e_.height / 20.0);
	}
		
		
	public final int getRowId() {
		return this.rowCursor.getCount();
	}
		
	
	
			
	/**
	 * A negative cursor size marks the row as removed; error code 7 carries the row id.
	 */
	public final void checkNotRemoved() {
		if (rowCursor.getSize() < 0) {
			throw new SheetStateException(7, 
					"Row has been removed: " + rowCursor.getCount());
		}
	}


	/**
	 * Two rows are equal when they share a sheet and either the same cursor or the same row id,
	 * which matches hashCode's use of the sheet identity and getCount.
	 */
	@Override
	public final boolean equals(Object obj) {
		boolean result = true;
		
		if (obj == this) result = true;
		else if (!(obj instanceof TableRow)) {
			result = false;
		} else {
			final TableRow other = (TableRow)obj;
			
			if (other == this) {
				result = true;
			} else {
				result = (table == other.table
						&& (rowCursor == other.rowCursor
							|| rowCursor.getCount() 
								== other.rowCursor.getCount()));
			}
		}
		
		return result;
	}
	
	@Override
	public final int hashCode() {
		return System.identityHashCode(table) * 31 + rowCursor.getCount();
	}
			
	
	/**
	 * Clears the workbook-level entries and sets the sheet's cellCount to -1 before emptying the
	 * accessor and then the cursor.
	 */
	public final void clearRow() {
		table.workbook.workbook.book.clearEntries();
		table.cellCount = -1;
		cellAccess.clear();
		rowCursor.clearAll();
	}
	
	
	/**
	 * Always returns a new CellStyle2. It is set to the row's own style index when that index is
	 * below the workbook's style count, and is otherwise a copy of the default style: an index of
	 * 20 with 18 styles falls back to the copy.
	 */
	public final CellStyle2 buildDefaultRef() {
		Workbook3 dm_ = table.workbook.workbook;
		EffectColor t_ = new EffectColor(false);
    	new EffectColor(false).clearMode();
    	t_.clearMode();
    	
    	Worksheet4 z_ = table;
    	ItemSequence fc_ = rowCursor;
		CellStyle2 ls_ = new CellStyle2(z_.workbook.workbook);
		Workbook3 m_;
		
		if (!Attributes.isNoValue(fc_.readByteAt(0))) {
			m_ = z_.workbook.workbook;
		} else {
			int styleIdx_ = fc_.getLength();
			int styleCount_ = z_.workbook.workbook.styles.count();
			m_ = z_.workbook.workbook;
			
			if (styleIdx_ < styleCount_) {
				ls_.setIndex(styleIdx_, m_);
				return ls_;
			}
		}
		
		ls_.copyFrom(m_.getDefaultStyle(), null);
		return ls_;
	}
	
	
	/**
	 * Unlike buildDefaultRef, returns the workbook's style object itself, not a copy.
	 */
	public final CellStyle2 getCellRef() {
		Worksheet4 z_ = table;
		ItemSequence fc_ = rowCursor;
		
		boolean flag_ = Attributes.isNoValue(fc_.readByteAt(0));
		Workbook3 dm_ = z_.workbook.workbook;
		
		return !flag_ ? dm_.getDefaultStyle() : dm_.getStyle(fc_.getLength());
	}
	
	
	public final int getFirstColumn() {
		return getStyleIndex(rowCursor);
	}
	
	
///////////////////
///////////////////
// Copying cells from another row.
///////////////////
///////////////////
	

	
	public final void copyContentFrom(TableRow z_) {
		Attributes e_ = new Attributes();
		Attributes e2_ = z_.rowCursor.fillBuffer(e_, 15);
		
		if (e2_ != e_) e_.copyFrom(e2_);
		
		Workbook3 dm_ = table.workbook.workbook;
		
		if (dm_ != z_.table.workbook.workbook) {
			e_.styleIndex = dm_.indexOfStyle(z_.getCellRef());
		}
		
		rowCursor.putBuffer(e_, 13);
	}
	
	
	/**
	 * Appends a cell whose code is index and raises the sheet's maxOutlineLevel to at least index.
	 * The Cell7 wraps the position writeRange returns.
	 */
	public final Cell7 insertCell(int index) {
		CellValue2 e_ = new CellValue2();
		e_.code = (short)index;
		int pos_ = rowCursor.writeRange(-1, e_);
		
		if (index > this.table.maxOutlineLevel) {
			this.table.maxOutlineLevel = (short)index;
		}
		
		return new Cell7(pos_, this);
	}
	
	
	public final Cell7 getInsertCell(int index) {
		return this.getCellAt(index, false, true);
	}
	
	
///////////////////
///////////////////
// Setting style reference.
///////////////////
///////////////////
	
	
	public final void setStyleRef(CellStyle2 styleRef) {
		final ItemSequence sc_ = rowCursor;
		sc_.setStyleByte(
				(byte)(sc_.readByteAt(0) | (1 << 7)), 0);
		
		final int index_ = table.workbook
				.workbook.indexOfStyle(styleRef);
		final ItemSequence fc_ = rowCursor;
		
		if (index_ == -1) {
			fc_.deleteAt(15);
		} else {
			fc_.deleteAt(index_);
			fc_.setStyleByte(
					(byte)(fc_.readByteAt(0) | (1 << 7)), 0);
		}
	}
	
	
	/**
	 * Merges ls_ into the style of every cell, of the cells each column default needs, and of the
	 * row itself, as selected by es_. When the mask is marked, setStyleRef is applied to the whole
	 * row instead and every cell is pointed at the row's style index.
	 */
	public final void applyStyleToRows(CellStyle2 ls_, StyleMask es_) {
		this.checkNotRemoved();
		
		Worksheet4 z_ = this.table;
		IntervalSeries al_ = z_.columnInfos;
		int defStyleIndex_;
		
		if (!Attributes.isNoValue(rowCursor.readByteAt(0))) {
			// With no row style of its own, the first column entry's xfIndex becomes the default,
			// provided that entry has a reference and a column below 8191.
			Cell6 vq_ = al_.head;
			
			if (vq_ != null && vq_.hasReference() && al_.head.column < 8191) {
				defStyleIndex_ = al_.head.xfIndex;
			} else {
				defStyleIndex_ = -1;
			}
			
			// Materialise cells for columns whose style differs from the default.
			if (defStyleIndex_ != -1 && defStyleIndex_ != 15) {
				int colCounter_ = -1;
				
				// colCounter_ tracks the next expected column so gaps are filled. Column entries
				// at 2 and 5 create cells 0 and 1, then cell 2 if its xfIndex differs from the
				// default, then cells 3 and 4, then cell 5 if it differs.
				for (Iterator it = al_.iterator(); it.hasNext();) {
					Cell6 qq_ = (Cell6)it.next();
					
					++colCounter_;
					if (colCounter_ != qq_.column) {
						for (; colCounter_ < qq_.column; ++colCounter_) {
							this.getCellAt(colCounter_, false, true);
						}
					}
					
					if (qq_.xfIndex != defStyleIndex_) {
						this.getCellAt(qq_.column, false, true);
					}
					
					colCounter_ = qq_.column;
				}
				
				Cell6 qq_ = al_.head;
				if (qq_ != null) {
					++colCounter_;
					
					if (colCounter_ != qq_.column) {
						for (; colCounter_ < qq_.column; ++colCounter_) {
							this.getCellAt(colCounter_, false, true);
						}
					}
					
					if (qq_.xfIndex != defStyleIndex_) {
						this.getCellAt(qq_.column, false, true);
					}
				}
			}
		} else {
			defStyleIndex_ = -1;
		}
		
		Cursor3 zn_ = rowCursor.cellIterator();
		
		if (es_.isMarked()) {
			setStyleRef(ls_);
			
			int firstColIndex_ = getFirstColumn();
			int pi_ = zn_.next();
			
			while (pi_ >= 0) {
				rowCursor.setValueAt(pi_, firstColIndex_);
				pi_ = zn_.next();
			}
			
			return;
		}
		
		// Maps each source style index to its merged index, so each distinct source style is
		// merged and registered only once.
		HashMap<Integer, Integer> yl_ = new HashMap<>();
		int pi_ = zn_.next();
		
		while (pi_ >= 0) {
			ItemSequence fc_ = rowCursor;
			int styleIndex_ = fc_.indexOfKey(pi_);
			
			// The cell's own index is tried first, then the row style, then the column style, and
			// finally 15.
			if (styleIndex_ <= -1) {
				styleIndex_ = getStyleIndex(fc_);
				
				if (styleIndex_ < 0) {
					styleIndex_ = z_.getColumnStyleIndex(
							fc_.keyAt(pi_));
				}
				
				if (styleIndex_ < 0) {
					styleIndex_ = 15;
				}
			}
			
			if (yl_.get(styleIndex_) != null) {
				rowCursor.setValueAt(pi_, yl_.get(styleIndex_));
			} else {
				CellStyle2 cellStyleSource_ = new CellStyle2(table.workbook.workbook);
				cellStyleSource_.copyFrom(
						table.workbook.workbook.getStyle(
							styleIndex_), null);
				StyleWriter.write(ls_, cellStyleSource_, es_);
				int newIndex_ = table.workbook.workbook.indexOfStyle(cellStyleSource_);
				rowCursor.setValueAt(pi_, newIndex_);
				yl_.put(styleIndex_, newIndex_);
			}
			
			pi_ = zn_.next();
		}
		
		rowCursor.readByteAt(0);
		int firstCellColumnIndex_ = getFirstColumn();
		
		// Adds a cell for each referenced column that has none in the row. findIndex encodes the
		// insertion point as -colPos_ - 1, so -3 inserts at 2. The style comes from the row if it
		// has one, otherwise from the column.
		for (int pos_ = 0; pos_ < al_.size(); ++pos_) {
			Cell6 qq_ = al_.entryAt(pos_);
			
			if (qq_.hasReference()) {
				int colPos_ = rowCursor.findIndex(qq_.column);
				
				if (colPos_ < 0) {
					CellValue2 az_ = new CellValue2();
					
					az_.code = qq_.column;
					int kj_;
					
					if (firstCellColumnIndex_ < 0) {
						kj_ = qq_.xfIndex;
					} else {
						kj_ = firstCellColumnIndex_;
					}
					
					if (yl_.get(kj_) != null) {
						az_.refIndex = yl_.get(kj_);
					} else {
						CellStyle2 vr_ = new CellStyle2(this.table.workbook.workbook);
						vr_.copyFrom(table.workbook.workbook.getStyle(kj_), null);
						StyleWriter.write(ls_, vr_, es_);
						az_.refIndex = table.workbook.workbook.indexOfStyle(vr_);
						yl_.put(kj_, az_.refIndex);
					}
					
					rowCursor.writeRange(-colPos_ - 1, az_);
				}
			}
		}
		
		CellStyle2 vr_;
		
		// The row's own style is rebuilt from the column default when that default was found and
		// is not 15, and from buildDefaultRef otherwise.
		if (!Attributes.isNoValue(
				rowCursor.readByteAt(0)) && (defStyleIndex_ != -1
						&& defStyleIndex_ != 15)) {
			vr_ = new CellStyle2(this.table.workbook.workbook);
			vr_.setIndex(defStyleIndex_, this.table.workbook.workbook);
		} else {
			vr_ = this.buildDefaultRef();
		}
		
		StyleWriter.write(ls_, vr_, es_);
		this.setStyleRef(vr_);
	}

	@Override
	public final Iterator iterator() {
		this.checkNotRemoved();
	    return new ResultIterator(this);
	}
	
	
	/**
	 * Converts points to twentieths with rounding, so 12.3 gives 246.5 and is stored as 246. Zero
	 * or negative hides the row with height 0, and both paths clear the flag.
	 */
	public final void setWidthPoints(double points_) {
		final ItemSequence fc_ = rowCursor;
		Attributes e_ = fc_.fillBuffer(
				new Attributes(), 5);
		
		if (points_ <= 0) {
			e_.setHidden(true);
			e_.height = 0;
		} else {
			e_.setHidden(false);
			e_.height = (short)(20 * points_ 
					+ 0.5);
		}
		
		e_.setFlagged(false);
		fc_.putBuffer(e_, 5);
	}
	
	
	/**
	 * Sets or clears bit 5 (value 32) of header byte 0; -33 is that bit's complement.
	 */
	public final void setLocked(boolean flag_) {
		final ItemSequence fc_ = rowCursor;
	    byte i_ = fc_.readByteAt(0);
	    fc_.setStyleByte((byte)(flag_ ? i_ | 32
	    		: i_ & -33), 0);
	}
	
	
	public final boolean isEmptyValue() {
		return Attributes.isNoValue(rowCursor.readByteAt(0));
	}
	
	
	// True when the row has no cells, or only empty cells and empty strings.
	public final boolean hasTextContent() {
		this.checkNotRemoved();
    	ItemSequence fc_ = rowCursor;
    	int i_ = fc_.size();
	    boolean flag_ = false;
	    
	    if (i_ != 0) {
	    	Cursor3 zn_ = fc_.cellIterator();
	    	int pos_ = zn_.next();
	    	
	    	while (pos_ >= 0) {
	    		int type_ = fc_.sizeOf(pos_);
	    		
	    		// Type 0 cells, and type 4 cells with empty text, are passed over. Any other cell
	    		// ends the scan with false.
	    		if (type_ != 0 && (type_ != 4
	    				|| ((IntHolder2)fc_
	    						.getObject(pos_)).text
	    							.length() > 0)) {
	    			return flag_;
	    		}
	    		
	    		pos_ = zn_.next();
	    	}
	    }
		
		return true;
	}
}
