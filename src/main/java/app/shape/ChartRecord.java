/*
 * Builds records whose type id and fixed body layout depend on the model object passed in. The
 * body is one of these: a length-prefixed string, a block of pivot table positions and paging
 * counts, a view's id, type, flags and formula, a two-flag record, or an entry count. Each
 * constructor sets recordId and data for BinaryRecord.writeTo to serialize.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class ChartRecord extends BinaryRecord
{
	public ChartRecord(String fileMap)
	{
		this.recordId = 0xA7;
		byte[] result = new byte[RecordUtil.stringSize(fileMap, 2, 4)];
		this.data = result;
		OfficeMathUtil.writeLengthPrefixed(fileMap, result, 0);
	}

	public ChartRecord( PivotTable2 pivotTable )
	{
		this.recordId = 0x13A;
		this.data = new byte[36];

		// Seven 4-byte fields sit at offsets 0 to 24; offset 28 then holds rows per page and
		// offset 32 the page count.
		System.arraycopy( DocUtils.intToBytes( pivotTable.firstRow ), 0, data, 0, 4 );
		System.arraycopy( DocUtils.intToBytes( pivotTable.dataFirstRow ), 0, data, 4, 4 );
		System.arraycopy( DocUtils.intToBytes( pivotTable.firstCol ), 0, data, 8, 4 );
		System.arraycopy( DocUtils.intToBytes( pivotTable.dataFirstCol ), 0, data, 12, 4 );
		System.arraycopy( DocUtils.intToBytes( pivotTable.itemColBase ), 0, data, 16, 4 );
		System.arraycopy( DocUtils.intToBytes( pivotTable.itemRowBase ), 0, data, 20, 4 );
		System.arraycopy( DocUtils.intToBytes( pivotTable.dataCols ), 0, data, 24, 4 );

		// Paging is recorded only when rows per page is set and differs from the row count. The
		// page count rounds up: 25 rows at 10 per page gives 1 + 2 = 3, while 20 rows gives 0 + 2
		// = 2. A negative rows per page leaves the count bytes zero.
		if( pivotTable.getRowsPerPage() != pivotTable.fieldSet.rows.count() && pivotTable.getRowsPerPage() != 0 )
		{
			System.arraycopy( DocUtils.intToBytes( pivotTable.getRowsPerPage() ), 0, data, 28, 4 );

			int dataRows = pivotTable.fieldSet.rows.count();
			int pages = 1;
			if( dataRows > 0 && pivotTable.getRowsPerPage() > 0 )
			{
				if( dataRows % pivotTable.getRowsPerPage() == 0 )
					pages = 0;
				pages += dataRows / pivotTable.getRowsPerPage();
				System.arraycopy( DocUtils.intToBytes( pages ), 0, data, 32, 4 );
			}
		}
		else
		{
			// Otherwise the whole row count is one page, and an empty table leaves the page count
			// zero.
			System.arraycopy( DocUtils.intToBytes( pivotTable.fieldSet.rows.count() ), 0, data, 28, 4 );
			if( pivotTable.fieldSet.rows.count() > 0 )
				System.arraycopy( DocUtils.intToBytes( 1 ), 0, data, 32, 4 );
		}
	}

	public ChartRecord( ShapeOptions view )
	{
		this.recordId = 0x1BF;
		this.data = new byte[RecordUtil.stringSize(view.formula, 2, 14)];

		// Layout: id in bytes 0 to 3, type in bytes 4 and 5, flags in bytes 6 to 9, and the
		// formula from byte 10.
		System.arraycopy( DocUtils.intToBytes( view.id ), 0, data, 0, 4 );
		System.arraycopy( DocUtils.intToBytes( view.type ), 0, data, 4, 2 );
		System.arraycopy( DocUtils.intToBytes( view.flags ), 0, data, 6, 4 );
		OfficeMathUtil.writeLengthPrefixed(view.formula, data, 10);
	}

	public ChartRecord( ValueSlot slot )
	{
		boolean enabled = slot.enabled;
		boolean visible = slot.visible;

		// If neither flag is set, the record is 0x14 with no body, which writeTo emits with a zero
		// length. Otherwise a 6-byte body carries enabled as bit 1 and visible as bit 0 of its
		// first byte.
		this.recordId = visible || enabled ? 0x1B : 0x14;
		if( visible || enabled )
			this.data = new byte[6];

		if( enabled )
			this.data[0] = 0x2;
		if( visible )
			this.data[0] |= 0x1;
	}

	public ChartRecord( PivotAreaRule validation )
	{
		this.recordId = 0xF9;
		this.data = new byte[4];

		System.arraycopy( DocUtils.intToBytes( validation.entries.size() ), 0, data, 0, 4 );
	}

}
