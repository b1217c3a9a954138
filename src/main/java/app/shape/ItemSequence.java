package app.shape;

public abstract class ItemSequence extends androidx.fragment.app.z_2
{	public final int kind;

	public ItemSequence(int id)
	{	super();
		this.kind = id;
	}

	public abstract Object getPayload();

	public abstract boolean isEmpty();

	/** The number of entries. */
	public abstract int size();

	public abstract int getCount();
	public abstract int getLength();
	public abstract int getSize();
	public abstract ItemSequence getChild(Object id);

	public abstract ItemSequence getChildAt(int ndx);

	public abstract void skipItem(int offset);

	public abstract int sizeOf(int offset);

	/** Creates a token wrapping the given labels and rows.
	 *
	 * @param startIdx the start idx
	 * @param labels the labels
	 * @param rows the rows
	 * @return the token */
	public Token newWrapper(int startIdx, Worksheet4 labels, RowSet rows)
	{	return new SimpleToken(labels, rows);
	 }

	public abstract void writeByteAt(byte data, int offset);

	public abstract void setStyleByte(byte data, int offset);

	public abstract void setSegment(int offset, CellValue2 style);

	public abstract CellValue2 extractRange(int offset, CellValue2 style);

	public abstract CellValue2 readRange(int startIdx, int extent, CellValue2 dest);

	public abstract int writeRange(int offset, CellValue2 data);

	public abstract void putBuffer(Attributes buffer, int idx);

	public abstract byte readByteAt(int offset);

	public abstract byte getByteAt(int id);

	public abstract Attributes getSlice(int offset, int extent, Attributes target);

	public abstract int insertAt(int queueIdx, int handle, Attributes buffer);

	public abstract Object getObject(int offset);

	public abstract void setValueAt(int offset, int data);

	public abstract Attributes fillBuffer(Attributes buffer, int mask);

	public abstract void setRange(int x, int y, CellValue2 style);

	public abstract void clearAll();

	public abstract void fillRange(int x, int y, int style, int dim);

	public abstract void removeAt(int offset);

	public abstract void removeRange(int start, int end);

	public abstract int indexOfKey(int key);

	public abstract boolean matchesAt(int key, int value);

	public abstract int getDepth();

	/** The key (row or column number) of the entry at position. */
	public abstract int keyAt(int position);

	/** The position of the entry with key, or -(insertion point) - 1 when there is none. */
	public int findIndex(int key)
	{	int low = 0;
		int high = this.size() - 1;
		while (low <= high)
		{	int middle = (low + high) >>> 1;
			int found = this.keyAt(middle);
			if (found < key)
				low = middle + 1;
			else if (found > key)
				high = middle - 1;
			else
				return middle;
		 }
		return -low - 1;
	 }

	/** The next position after position (before it when backward); a negative position starts at the first (last) entry. Past the end: forward -size - 1, backward -1. */
	public abstract int stepIndex(int position, boolean backward);

	/** The position of key between positions from and to (negative to: the last), or -(insertion point) - 1. */
	public abstract int findIn(int key, int from, int to);

	/** The position of key, searched by stepping from position from; or -(insertion point) - 1. */
	public abstract int binarySearch(int key, int from);

	/** The position of key, narrowed by its key distance from position limit; or -(insertion point) - 1. */
	public abstract int findInRange(int key, int limit);

	/**
	 * Walks the entries whose keys lie from firstKey to lastKey (a negative key leaves that end
	 * open: -1, -1 walks all entries); null when there is none.
	 */
	public Cursor3 openCursor(int firstKey, int lastKey, boolean reverse)
	{	int from = firstKey < 0 ? 0 : this.findIndex(firstKey);
		if (from < 0)
			from = -from - 1;
		int to = lastKey < 0 ? this.size() - 1 : this.findIndex(lastKey);
		if (to < 0)
			to = -to - 2;
		if (from > to)
			return null;
		return this.iterate(from, to, reverse);
	 }

	/** Walks the entries from position from to position to (negative: the first and the last), backwards when reverse is set. */
	public abstract Cursor3 iterate(int from, int to, boolean reverse);

	/** Walks all entries. */
	public abstract Cursor3 cellIterator();

	/**
	 * Any ReadOnlySequence instance reports false.
	 */
	public boolean isWritable()
	{	return !(this instanceof ReadOnlySequence);
	 }

	/** Sets or clears bit 0x20 of the first byte; kind 0 ignores the flag. */
	public void setFlag(boolean flag)
	{	switch (this.kind)
		{	case 0 :
				break;

			default :
				// 0xDF clears only bit 0x20. For example, 0x25 becomes 0x05 when cleared, and 0x05
				// becomes 0x25 when set.
				byte val = this.readByteAt(0);
				boolean present = Attributes.isFlagSet(val);
				// The byte is written only when the bit actually changes.
				if (present != flag)
					this.setStyleByte((byte) (flag ? (val | 0x20) : (val & 0xDF)), 0);
				break;
		}
	}

	public abstract int getBlockSize(int depth);

	public abstract void deleteAt(int offset);

	public void copyAllFrom(ItemBuffer.SegmentCursor cursor)
	{	this.clearAll();
		// Copies the whole cursor segment, using its count as the extent.
		this.copyRange(-1, cursor, -1, cursor.segment.size, false);
	}

	public int insertFrom(int idx, ItemBuffer.SegmentCursor s)
	{	Attributes matrix = s.fillBuffer(new Attributes(), 0xF);
		// The slot is inserted with the item count first, and its child is then filled from the
		// same cursor.
		int integer = this.insertAt(idx, s.segment.size, matrix);
		ItemSequence child = this.getChildAt(integer);
		// With a count of 0 nothing is copied, and the child stays as insertAt left it.
		if (s.segment.size > 0)
			child.copyRange(-1, s, -1, s.segment.size, false);

		return integer;
	 }

	/** Appends the given data.
	 *
	 * @param offset the offset
	 * @param attributes the attributes
	 * @param extent the extent
	 * @return the resulting offset */
	public abstract int appendRuns(int offset, CellValue2[] attributes, int extent);

	/** Copies the given data.
	 *
	 * @param offset the offset
	 * @param source the source sequence
	 * @param idx the idx
	 * @param extent the extent
	 * @param append set to <code>true</code> to copy returned values into fresh instances
	 * @return the resulting offset */
	public int copyRange(int offset, ItemSequence source, int idx, int extent, boolean append)
	{	CellValue2[] attributes = new CellValue2[extent];
		Cursor3 arrayIterator = source.iterate(idx, -1, false);

		CellValue2 attr = new CellValue2();
		for (int i = 0; i < extent; i++)
		{	CellValue2 data = source.readRange(arrayIterator.next(), 7, attr);
			// readRange may return the scratch instance passed in. In that case the scratch is
			// kept and a new one is allocated, so the next read does not overwrite this entry.
			if(data == attr)
			{	attributes[i] = data;
				attr = new CellValue2();
			 }
			else
			{	if(append)
				{	attr.copyFrom(data);
					attributes[i] = attr;
					attr = new CellValue2();
				 }
				else
					attributes[i] = data;
			 }
		}

		return this.appendRuns(offset, attributes, extent);
	 }

	/** The position of the entry at ordinal index; a paged sequence maps it to its page and slot. */
	public int toOffset(int index)
	{	return index;
	 }

	/** The ordinal of the entry at position; the inverse of toOffset. */
	public int toIndex(int offset)
	{	return offset;
	 }

	/** Whether the entries are kept in packed blocks (PackedPageList) rather than in an array of rows. */
	public boolean usesBlocks()
	{	return false;
	 }

	/** Sets the table that holds the entries' objects; a sequence that keeps its objects itself has none. */
	public void setObjectTable(ListStore objectTable)
	{ }

	/** Moves a sequence that views one entry of a larger store to position; a standalone sequence stays where it is. */
	public void setPosition(int position)
	{ }

	/** Writes the style value of the entry this sequence stands on. */
	public void writeItem(int style)
	{	this.setValueAt(0, style);
	 }

	/** Walks the entries from (startRow, startIndex) to (endRow, endIndex); a flat sequence has only rows. */
	public Cursor3 query(int startRow, int startIndex, int endRow, int endIndex, boolean backward)
	{	return this.rangeCursor(startRow, startIndex, endRow, endIndex, !backward);
	 }

	/** Walks the entries from (position, value) to (start, end), forward when forward is set. */
	public Cursor3 rangeCursor(int position, int value, int start, int end, boolean forward)
	{	return this.iterate(position, start, !forward);
	 }

	/** Sets the object index kept by the entry at index. */
	public void setObjectIndex(int index, int value)
	{	this.setValueAt(index, value);
	 }

	/** Removes count entries from index on. */
	public void removeCount(int index, int count)
	{	for (int i = 0; i < count; i++)
			this.removeAt(index);
	 }

	/** Removes the entries from fromIndex to toIndex and returns fromIndex. */
	public int removeEntries(int fromIndex, int toIndex)
	{	this.removeRange(fromIndex, toIndex);
		return fromIndex;
	 }

	/** The position of the entry at index once the sequence's layout is known; a flat sequence keeps index. */
	public int getDeep(int index)
	{	return index;
	 }

	/** Clears the range cached by a paged sequence; a flat sequence caches none. */
	public void clearRange()
	{ }

	/** Fills entry with the header of this sequence (see fillBuffer). */
	public Attributes fillEntry(Attributes entry, int flags)
	{	return this.fillBuffer(entry, flags);
	 }

	/** Whether the sequence is a plain (not special) one; only a segment cursor is. */
	public boolean isNotSpecial()
	{	return false;
	 }

	/** Copies count entries of source from srcIndex to index (see copyRange). */
	public int copyFrom(int index, ItemSequence source, int srcIndex, int count, boolean flag)
	{	return this.copyRange(index, source, srcIndex, count, flag);
	 }

	/** Inserts refValue at index (see writeRange). */
	public int insertAt(int index, CellValue2 refValue)
	{	return this.writeRange(index, refValue);
	 }

	/** Empties the sequence. */
	public void clear()
	{	this.clearAll();
	 }

	/** Removes the entries from position from through to (negative: the first and the last) and returns how many went. */
	public int countBetween(int from, int to)
	{	if (from < 0)
			from = 0;
		if (to < 0)
			to = this.size() - 1;
		int count = 0;
		for (int i = to; i >= from; i--, count++)
			this.removeAt(i);
		return count;
	 }

	/** The style byte at byteIndex (see readByteAt). */
	public byte getStyleByte(int byteIndex)
	{	return this.readByteAt(byteIndex);
	 }

	/** Removes the entries from from to to (see removeRange). */
	public void removeRange3(int from, int to)
	{	this.removeRange(from, to);
	 }

	/** Whether the sequence is the root item of its store; only a segment cursor is. */
	public boolean isRootItem()
	{	return false;
	 }

	/** Sets the listener that keeps the entries' objects (see setObjectTable). */
	public void setListener(ListStore listener)
	{	this.setObjectTable(listener);
	 }

	/** Trims unused room from the backing storage; true when it shrank. A sequence without spare room has none to trim. */
	public boolean tryGrow()
	{	return false;
	 }

	/** The child sequence at index (see getChildAt). */
	public ItemSequence childAt(int index)
	{	return this.getChildAt(index);
	 }

	/** Sets the shared-formula table the entries' formula objects live in (setObjectTable under the workbook's name). */
	public void setSharedFormulas(ListStore formulas)
	{	this.setObjectTable(formulas);
	 }

	/** setObjectTable under the name the row cursor cache uses. */
	public void setStore(ListStore store)
	{	this.setObjectTable(store);
	 }

	/** openCursor under the name the row set uses. */
	public Cursor3 open(int firstKey, int lastKey, boolean reverse)
	{	return this.openCursor(firstKey, lastKey, reverse);
	 }

	/**
	 * Sets the storage's growth steps, createCellTable's capacity and block size (the CSV import raises them while
	 * it appends rows and sets them back after compacting). A sequence whose storage grows by doubling, as
	 * ItemBuffer's segment list, has no steps to set; the block-based table takes them.
	 */
	public void setGrowth(int capacity, int blockSize)
	{ }

	/**
	 * Points a row's cell cursor at the row now at position (rows before it may have come or gone
	 * since the cursor was made; RowCursorCache). A sequence that is no row's cursor has no row
	 * position to move.
	 */
	public void moveTo(int position)
	{
	 }

	/**
	 * Removes the entries whose keys lie from firstKey to lastKey (a row's cells in a column span:
	 * Worksheet4's range clear, after their values were released); nothing when none lies there.
	 */
	public void removeKeys(int firstKey, int lastKey)
	{	int from = firstKey < 0 ? 0 : this.findIndex(firstKey);
		if (from < 0)
			from = -from - 1;
		int to = lastKey < 0 ? this.size() - 1 : this.findIndex(lastKey);
		if (to < 0)
			to = -to - 2;
		if (from <= to)
			this.removeEntries(from, to);
	 }

	/** Sets the height (in twentieths of a point) of the row this sequence holds. */
	public void setHeight(int twips)
	{	Attributes header = this.fillBuffer(new Attributes(), 5);
		header.height = (short) twips;
		this.putBuffer(header, 5);
	 }

	/** The position of the entry at ordinal index (toOffset), under the name the cell cursor's offset tracking uses. */
	public int offsetOf(int index)
	{	return this.toOffset(index);
	 }
}
