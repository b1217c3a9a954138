package app.shape;

/**
 * The revision records of one revision log entry (or of a group record), in their order.
 */
public final class RecordStore extends ElementList
{
	public int kind;

	public RecordStore(int kind, Object owner)
	{
		super(kind, owner);
		this.kind = kind;
	}

	/**
	 * Runs processor over the formulas the records hold: the old and new formula values of each
	 * cell change record (FormulaRecord, value type 5), each rewritten when the processor changes it
	 * (the workbook's format conversion, Workbook2.exportTo; the revision log's refresh).
	 */
	public final void convertAll(android.support.v4.media.g_2 processor)
	{
		for (Object item : this.items)
		{
			if (item instanceof FormulaRecord)
			{
				FormulaRecord record = (FormulaRecord) item;
				convertValue(record.firstValue, processor);
				convertValue(record.secondValue, processor);
			}
		}
	}

	/** convertAll under the name the revision log's refresh (DocumentModel) uses. */
	public final void apply(android.support.v4.media.g_2 processor)
	{
		this.convertAll(processor);
	}

	private static void convertValue(CellValue2 value, android.support.v4.media.g_2 processor)
	{
		if (value == null || value.valueType != 5 || !(value.value instanceof BoxedValue))
		{
			return;
		}
		BoxedValue formula = (BoxedValue) value.value;
		if (formula.tokens != null && processor.writeChunk(0, -1, formula.tokens))
		{
			formula.tokens = processor.getPayload();
		}
	}
}
