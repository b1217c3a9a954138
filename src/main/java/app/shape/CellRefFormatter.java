/*
 * Builds the text of a reference with its sheet prefix: toString picks the prefix from the sheet
 * reference that AreaRef resolves at position, then reference appends its own part.
 */
package app.shape;

import app.util.StringUtil2;

public final class CellRefFormatter {
	
	public AreaRef reference;
	
	public Traversal position;
	
	public Worksheet2 sheet;

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		// A reference with no sheet reference of its own is qualified with the name of the sheet
		// that position belongs to.
		if ( !reference.hasSheetRef() ) {
			sb.append( sheet.name );
			sb.append( '!' );
		} else {
			final CellAddress ref;
			if ( ( ref = reference.resolveSheetRef( position ) ) != null ) {
				final Worksheet2 s;
				final Workbook3 workbook = ( s = sheet ).workbook.
					book.sheets;
				// The 65535 masks keep the low 16 bits of each index. When both sheet indexes are
				// 65534 on an external entry of type 5, the current sheet's name is used.
				if ( ( ref.firstSheet & 65535 ) == 65534 && 
					( ref.lastSheet & 65535 ) == 65534 && workbook.externalSheets.get( ref.bookIndex & 65535 ).type == 5 ) {
					sb.append( s.name );
					sb.append( '!' );
				} else {
					final ColumnInfo extCache;
					// Any other book index names another workbook: its display name goes in
					// brackets, and a sheet name follows only when both sheet indexes fit its
					// sheetNames.
					if ( ( ref.bookIndex & 65535 ) != workbook.activeSheetId ) {
						sb.append( '[' );
						sb.append( ( ( extCache = workbook.externalSheets.get( ref.bookIndex & 65535 ) ).path
							== null || "".equals( extCache.path ) ? null : ColumnInfo.displayName( extCache.path ) ) );
						sb.append( ']' );
						if ( extCache.sheetNames != null && ( Math.max( ref.firstSheet, ref.lastSheet ) 
							& 65535 ) < ( extCache.sheetNames ).length ) {
							sb.append( extCache.sheetNames[ ref.firstSheet & 65535 ] );
							sb.append( '!' );
						}
					} else if ( ref.firstSheet == ref.lastSheet ) {
						if ( ( ref.firstSheet & 65535 ) < workbook.size() ) {
							sb.append( workbook.getSheet( ref.firstSheet & 65535 ).name );
							sb.append( '!' );
						}
					} else if ( ( Math.max( ref.firstSheet, ref.lastSheet ) & 65535 ) < workbook.size() ) {
						sb.append( workbook.getSheet( ref.firstSheet &
							65535 ).name );
						sb.append( ':' );
						sb.append( workbook.getSheet( ref.lastSheet & 65535 ).name );
						sb.append( '!' );
					}
				}
			} else {
				sb.append( ( sheet ).name );
				sb.append( '!' );
			}
		}
		reference.appendTo( sb );
		return StringUtil2.asString( sb );
	}

	/**
	 * sheet is read from position once, here, and is not refreshed afterwards.
	 */
	public CellRefFormatter( final AreaRef reference, final Traversal position ) {
		super();
		this.reference = reference;
		this.position = position;
		sheet = position.sheet;
	}

}
