/*
 * Feeds byte chunks to a FormulaTokenReader and visits them with a ChildStep, which resolves each
 * reference token to a row and asks the concrete subclass through isReady.
 */
package app.shape;

import android.support.v4.media.g_2;

public abstract class FrameStep extends g_2
{

	public final ChildStep step;
	public final FormulaTokenReader state;

	/**
	 * Loads the chunk into the shared reader and visits it; it always returns false.
	 */
	@Override
	public final boolean writeChunk(int start, int length, byte[] bytes)
	{
		state.setArray(start, length, bytes);
		state.visit(step);
		return false;
	}

	public abstract boolean isReady(int id);

	/**
	 * Shares the outer reader as its data, so each read advances the same position that writeChunk
	 * set.
	 */
	public final class ChildStep extends SheetHolder
	{
		public final Workbook3 owner;
		public final int expectedId;
		public final FrameStep parent;

		public ChildStep(Workbook3 owner, int expectedId, FrameStep parent, FormulaTokenReader state)
		{
			super(0, state);
			this.owner = owner;
			this.expectedId = expectedId;
			this.parent = parent;
		}

		@Override
		public final boolean isQueued()
		{
			((FormulaTokenReader) data).advance();
			int refId = ((FormulaTokenReader) data).readShort();
			// A reference outside the expected sheet whose sheet is not included skips the next 4
			// bytes instead of reading a row index.
			int sheetId = owner.refTable.getBookIndex(refId);

			// References to other sheets are skipped unless the sheet entry is included
			if (sheetId == expectedId || owner.externalSheets.getSheet(sheetId).isIncluded())
			{
				int row = ((FormulaTokenReader) data).readRefIndex();
				return parent.isReady(row);
			}
			else
			{
				((FormulaTokenReader) data).skipBytes(4);
				return false;
			}
		}

		/**
		 * Same-sheet form with no sheet id: the row index follows directly.
		 */
		@Override
		public final boolean isEmbedded()
		{
			((FormulaTokenReader) data).advance();
			int row = ((FormulaTokenReader) data).readRefIndex();
			return parent.isReady(row);
		}
	}

	/**
	 * expectedId is the workbook's active sheet at construction time and does not follow later
	 * changes to it.
	 */
	public FrameStep(Workbook3 owner)
	{
		this.state = owner.book.createWriter();
		this.step = new ChildStep(owner, owner.activeSheetId, this, state);
	}
}
