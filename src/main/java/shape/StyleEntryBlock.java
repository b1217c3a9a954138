package shape;

import app.shape.DataBlock;
import app.shape.StyleEntry;

/**
 * The differential format of a revision's cell: its style's DXFN, with bit 2 of byte 4 set for a
 * hidden cell (RecordParser.readAttributes reads it back).
 */
public final class StyleEntryBlock extends DataBlock
{
	public StyleEntryBlock(StyleEntry entry)
	{
		super(entry.colorRef);
		if(entry.hidden)
		{
			data[4] |= 4;
		}
	}
}
