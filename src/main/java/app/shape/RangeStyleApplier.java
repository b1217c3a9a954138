package app.shape;

public class RangeStyleApplier
	extends BoxedValue
{
	public CellArea range;

	/**
	 * Walks every existing cell inside range and handles only cells whose status is 5. For each
	 * one it removes the matching drawingList entry and writes cellValue into the cell.
	 */
	public final void applyStyle(Worksheet4 sheet, boolean applyValue)
	{
		ItemSequence row = sheet.currentRow;
		Cursor3 rowIterator = row.iterate(range.startRow, range.endRow, false);
		if (rowIterator == null)
		{
			return;
		}
		ItemList5 styleList = sheet.drawingList;
		if (styleList.size < 1)
		{
			return;
		}
		// In check mode, an entry is removed only if it is unstyled and its tokens start with byte
		// 1 with the expected column and function index. Any other cell is left untouched.
		boolean formulaCheck = needsFormulaCheck();
		FormulaTokenReader tokenReader = null;

		BoxedValue styleData = null;
		if (formulaCheck)
		{
			tokenReader = sheet.workbook.workbook.book.createWriter();
		}
		// One CellValue2 is reused for every cell. When applyValue is false, every cell gets this
		// same unchanged object.
		CellValue2 cellValue = new CellValue2();
		while (true)
		{
			int rowIndex = rowIterator.next();
			if (rowIndex < 0)
			{
				break;
			}
			ItemSequence rowData = row.getChildAt(rowIndex);
			Cursor3 cellIterator = rowData.iterate(range.startColumn, range.endColumn, false);
			if (cellIterator != null)
			{
				while (true)
				{
					int cellIndex = cellIterator.next();
					if (cellIndex < 0)
					{
						break;
					}
					int cellStatus = rowData.sizeOf(cellIndex);
					if (cellStatus != 5)
					{
						continue;
					}
					if (formulaCheck)
					{
						int styleListIndex = rowData.getBlockSize(cellIndex);
						styleData = styleList.get(styleListIndex);

						if (!styleData.isStyled())
						{
							tokenReader.setArray(0, -1, styleData.tokens);
							byte currentTokenType = tokenReader.currentByte();
							if (currentTokenType == 1)
							{
								tokenReader.advance();

								if ((tokenReader.getCol() == this.row) && (tokenReader.getFuncIndex() == this.column))
								{
									styleList.removeAt(styleListIndex);
								}
								else
								{
									continue;
								}
							}
							else
							{
								continue;
							}
						}
						else
						{
							continue;
						}
					}
					else
					{
						int styleListIndex = rowData.getBlockSize(cellIndex);

						if (applyValue)
						{
							// The entry is fetched before removal because its type and value are
							// copied into the cell below.
							styleData = styleList.get(styleListIndex);
						}

						styleList.removeAt(styleListIndex);
					}

					if (applyValue)
					{
						cellValue.valueType = styleData.kind;
						// Type 4 holds a string that is pooled in the workbook's string table (calcEngine, as
						// Workbook2 stores text results) before it is stored.
						cellValue.value = (cellValue.valueType == 4 ?
								sheet.workbook.workbook.calcEngine.acquire((String) styleData.payload) : styleData.payload);
					}

					rowData.setSegment(cellIndex, cellValue);
				}
				rowData.matchesAt(-1, -1);
			}
		}
	}

	@Override
	public final boolean isStyled()
	{
		return true;
	}

	public RangeStyleApplier(int type, int flags, CellArea range)
	{
		super(type, flags);
		this.range = range;
	}

	/**
	 * Whether the cells of the range point at this formula through their own tExp tokens (an
	 * array or shared formula, RawCell), so applyStyle must check each cell's tokens before it
	 * drops the cell's entry; a data table's (FormulaCell) cells are taken as they are.
	 */
	public boolean needsFormulaCheck()
	{
		return isArrayFormula();
	}
}
