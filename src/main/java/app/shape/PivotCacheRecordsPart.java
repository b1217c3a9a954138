/*
 * Writes pivot cache records as an XML document: a pivotCacheRecords root with the definition's
 * namespaces and, when the pivot table's render state has items, a count and one r element per
 * row. Each row is an Object array whose values become typed elements carrying a v attribute.
 * Nothing is written when the save options omit cache records.
 */
package app.shape;

import app.chart.PageTreeInfo;
import app.chart3.EscapedTextWriter;
import app.export2.Codes;
import locale.DateFormatLocale;
import java.util.ArrayList;

public final class PivotCacheRecordsPart
    extends AbstractPainter {
	
	public ImageStreamBase pivotTable;
	
	public Document cacheDef;

	@Override
	public final void paintShape( final XmlWriter writer ) {
		// Returning here writes no document at all, not even an empty root.
		if ( pivotTable.document.owner.book.saveOptions.omitsCacheRecords() ) return;
		writer.startDocument( true );
		writer.startElement( null, "pivotCacheRecords" );
		writer.attribute( "xmlns", cacheDef.namespaces.mainNamespace() );
		writer.attribute( "xmlns", "r", cacheDef.namespaces.relationshipNamespace() );
		final PageTreeInfo s = pivotTable.renderState;
		// A missing render state is treated as having no items: the root is written without a
		// count or rows.
		final ArrayList data = s == null ? null : (ArrayList) s.items;
		if ( data != null ) {
			final int l = data.size();
			writer.attribute( "count", NumberText.intToString( l ) );
			for ( int k = 0; k < l; ++k ) {
				writer.startElement( null, "r" );
				for ( final Object o : (Object[]) ( data ).get( k ) ) {
					// A null writes an empty m element, then matches no type below and is skipped
					// by continue.
					if ( o == null ) writer.emptyElement( "m", null );
					String value;
					if ( o instanceof String ) {
						writer.startElement( null, "s" );
						value = (String) o;
					}  else { 
						String name;
						// Double and Short values become n elements, Integer becomes x, dates
						// become d with a fixed pattern, and booleans become b with 1 or 0; any
						// other type is dropped.
						if ( o instanceof Double ) { 
							name = "n";
							value = Codes.formatDouble( (Double) o );
						} else if ( o instanceof Integer ) { 
							name = "x";
							value = NumberText.intToString( ( (Integer) o ) );
						} else if ( o instanceof Short ) { 
							name = "n";
							value = NumberText.shortToString( ( (Short) o ) );
						} else if ( o instanceof DateValue ) { 
							name = "d";
							value = EscapedTextWriter.formatDate( (DateValue) o
								, "yyyy-MM-dd\\THH:mm:ss.fff", DateFormatLocale.DEFAULT );
						} else if (!( o instanceof Boolean ) ) continue;
						else {
							name = "b";
							value = ( (Boolean) o ).booleanValue() ? "1" : "0";
						}
						writer.startElement( null, name );
					}
					writer.attribute( "v", value );
					writer.endElement();
				}
				writer.endElement();
			}
		}
		android.support.v4.media.a_2.finishDocument( writer );
	}

	public PivotCacheRecordsPart( final Document cacheDef, final ImageStreamBase pivotTable ) {
		super();
		this.cacheDef = cacheDef;
		this.pivotTable = pivotTable;
	}

}
