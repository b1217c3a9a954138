/*
 * Holds a cell's formula as token bytes, together with four margin values and a flag byte. The
 * full constructor builds the tokens for its own row and column, then sets the flag bits (16
 * hidden, 32 locked, 8 wide, 4 selecting the left pair). It then parses one or two reference
 * strings into the margins. The short constructor leaves tokens, margins and flags to the caller,
 * and copyTo fills them in this way. usesLeftMargins and usesTopMargins read back from the flags
 * which margin pairs hold parsed values.
 */
package app.shape;

public final class FormulaCell extends RangeStyleApplier
{
	public int leftMargin;
	public int rightMargin;
	public int topMargin;
	public int bottomMargin;
	public byte flags;

	public FormulaCell(int row, int column, CellArea area, Worksheet4 sheet, boolean wide, boolean useLeft, String firstReference, String secondReference, boolean hidden, boolean locked)
	{
		super(row, column, area);
		this.tokens = FormulaParser2.buildPtgBytes(row, column, sheet.workbook.workbook.book.isExtendedFormat() ^ true, (byte)2);
		byte oldFlags = this.flags;
		byte newFlags;
		if(hidden)
		{
			newFlags = (byte)(oldFlags | 16);
		}
		else
		{
			newFlags = (byte)(oldFlags & 239);
		}

		this.flags = newFlags;
		// Bit 32 is cleared before the locked argument sets it again, so it always reflects that
		// argument.
		byte cleared = (byte)(newFlags & 223);
		this.flags = cleared;
		if(locked)
		{
			this.flags = (byte)(cleared | 32);
		}

		// A wide cell parses both strings, the first into left/right and the second into
		// top/bottom. Otherwise only firstReference is parsed, into left/right when useLeft is set
		// and into top/bottom when it is not, and secondReference goes unused.
		if(wide)
		{
			this.setWideFlag(true);
			this.parseLeftMargins(firstReference);
			this.parseTopMargins(secondReference);
		}
		else
		{
			this.setWideFlag(false);
			if(useLeft)
			{
				this.flags = (byte)(this.flags | 4);
				this.parseLeftMargins(firstReference);
			}
			else
			{
				this.flags = (byte)(this.flags & 251);
				this.parseTopMargins(firstReference);
			}
		}

	}

	public FormulaCell(int row, int column, CellArea area)
	{
		super(row, column, area);
	}

	public final void parseLeftMargins(String reference)
	{
		// Both margins are zeroed first, so a null parse result leaves them at 0. A -1 in either
		// parsed slot also becomes 0.
		byte fallback = 0;
		this.leftMargin = 0;
		this.rightMargin = 0;
		int[] parsed = CellNames.parseReference(reference.toCharArray(), 0, reference.length() - 1, true);
		if(parsed != null)
		{
			int value;
			if(parsed[0] == -1)
			{
				value = 0;
			}
			else
			{
				value = parsed[0];
			}

			this.leftMargin = value;
			if(parsed[1] == -1)
			{
				value = fallback;
			}
			else
			{
				value = parsed[1];
			}

			this.rightMargin = value;
		}
	}

	public final void parseTopMargins(String reference)
	{
		byte fallback = 0;
		this.bottomMargin = 0;
		this.topMargin = 0;
		// Same steps as parseLeftMargins: slot 0 feeds topMargin and slot 1 feeds bottomMargin.
		int[] parsed = CellNames.parseReference(reference.toCharArray(), 0, reference.length() - 1, true);
		if(parsed != null)
		{
			int value;
			if(parsed[0] == -1)
			{
				value = 0;
			}
			else
			{
				value = parsed[0];
			}

			this.topMargin = value;
			if(parsed[1] == -1)
			{
				value = fallback;
			}
			else
			{
				value = parsed[1];
			}

			this.bottomMargin = value;
		}
	}

	public final void setWideFlag(boolean wide)
	{
		byte newFlags;
		if(wide)
		{
			newFlags = (byte)(this.flags | 8);
		}
		else
		{
			newFlags = (byte)(this.flags & 247);
		}

		this.flags = newFlags;
	}

	public final boolean isHidden()
	{
		return (this.flags & 255 & 16) != 0;
	}

	public final boolean isLocked()
	{
		return (this.flags & 255 & 32) != 0;
	}

	public final boolean isWide()
	{
		return (this.flags & 255 & 8) != 0;
	}

	public final boolean usesLeftMargins()
	{
		// A wide cell uses both pairs. Otherwise bit 4 decides, so exactly one of these two
		// methods answers true.
		return this.isWide() || (this.flags & 255 & 4) != 0;
	}

	public final boolean usesTopMargins()
	{
		return this.isWide() || (this.flags & 255 & 4) == 0;
	}

	@Override
	public final BoxedValue copyTo(int row, int column, SheetMapper context)
	{
		new CellArea().startRow = row;
		CellArea range = this.range;
		// The copy keeps the source range's size but starts at (row, column): for example, rows 2
		// to 5 copied to row 10 end at row 13, and columns shift the same way.
		int shiftedEnd = range.endRow + row;
		int startRow = range.startRow;
		int endRow = shiftedEnd - startRow;
		int startColumn = range.startColumn;
		int endColumn = range.endColumn + column - startColumn;
		FormulaCell copy = new FormulaCell(row, column, CellArea.create(row, column, endRow, endColumn));
		copy.copyFrom(this);
		// The state is reset to 0. The tokens are not shared with the source; they are rewritten
		// by FrameRewriter against context.
		copy.setState((byte)0);
		copy.leftMargin = this.leftMargin;
		copy.rightMargin = this.rightMargin;
		copy.topMargin = this.topMargin;
		copy.bottomMargin = this.bottomMargin;
		byte[] bytes = this.tokens;
		copy.tokens = FrameRewriter.rewriteFrames(bytes, -1, context);
		copy.flags = this.flags;
		return copy;
	}

	@Override
	public final boolean isFormulaBased(boolean strict)
	{
		return true;
	}

	@Override
	public final boolean isTextBased(boolean strict)
	{
		return false;
	}
}
