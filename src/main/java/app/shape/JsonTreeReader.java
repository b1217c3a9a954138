/*
 * Converts an XML element tree into nested map, list and scalar nodes. readObject walks the reader
 * recursively: attributes and text become scalars through parseScalar, child elements become
 * nested MapValue entries, and addToObject merges repeated names into a list. parseScalar
 * recognises true, false and null, then uses CurrencyMatcher with the workbook's style settings to
 * find booleans, dates and numbers, and keeps anything else as a string.
 */
package app.shape;

import app.shape.StringIndex;

public final class JsonTreeReader
{
	public static final StringIndex LITERALS = new StringIndex( "true", "false", "null" );
	public EmptyShape novalueNodes; // may be null
	public Workbook2 context;
	public StyleHost options;

	public JsonTreeReader( Workbook2 context )
	{
		this.context = context;
		this.options = context.settings.style;
	}

	public static void addToObject( MapValue obj, String name, Slot val )
	{
		// The first value under a name is stored directly and its name appended to order. A second
		// value creates a list holding both in arrival order, which replaces the entry while
		// keeping its original position; later values are appended to that list.
		Slot innerVal = (Slot)obj.entries.get( name );
		if( innerVal == null )
		{
			obj.entries.put( name, val );
			obj.order.add( name );
			return;
		}

		// a repeated name collects its values in a list
		FormatConditionList arr = FormatConditionList.class.isInstance( innerVal ) ? (FormatConditionList)innerVal : null;
		if( arr != null )
			arr.rules.add( val );
		else
		{
			arr = new FormatConditionList();
			arr.rules.add( innerVal );
			arr.rules.add( val );
			obj.entries.put( name, arr );
		}
	}

	public final Slot parseScalar( String valStr )
	{
		Slot node;
		// The literals are matched case-insensitively, so "NULL" also yields the empty node. Dates
		// and numbers keep the format code as their label.
		switch( LITERALS.indexOf( valStr.toLowerCase() ) )
		{
		case 0: node = BoolNode.TRUE; break;
		case 1: node = BoolNode.FALSE; break;
		case 2: node = EmptyNode.EMPTY; break;
		default:
			AbstractStyle ac = CurrencyMatcher.parse( valStr, options );
			if( ac != null )
			{
				switch( ac.getKind() )
				{
				case 0: return ((Boolean)ac.value).booleanValue() ? BoolNode.TRUE : BoolNode.FALSE;
				case 1: node = new JsonDateNode( (DateValue)ac.value ); ((JsonDateNode)node).label = (String)ac.formatCode; break;
				case 4: node = new JsonNumberNode( (Double)ac.value ); ((JsonNumberNode)node).label = (String)ac.formatCode; break;
				default: node = new StringValue( valStr );
				}
			}
			else
				node = new StringValue( valStr );
			
		}
		return node;
	}

	public final void readObject( XmlReader reader, String valStr, MapValue obj )
	{
		Slot nodeValue = null;

		if( reader.hasAttributes() ) // read attributes
		{
			while( reader.nextAttribute() )
			{
				String aName = reader.current.name;
				String aVal = reader.current.value;
				addToObject( obj, aName, parseScalar( aVal ) );
			}
			reader.endAttributes();
		}

		// An empty element is stepped past and contributes only its attributes, so <a/> yields an
		// empty map.
		if( reader.isEmptyElement() )
		{
			reader.read();
			return;
		}

		reader.enter();
		
		while( true )
		{
			// Only states 0, 1, 3 and 4 are handled; the read at the loop's end passes over any
			// other state.
			switch( reader.current.index )
			{
			case 0: return; // end of document
			case 1: // child element
				MapValue curChild = new MapValue();

				nodeValue = curChild;
				String childName = reader.current.name;
				// Text inside the child is keyed by the child's own name. So <price>12</price>
				// gives a map whose single entry is price, which is then unwrapped to the number
				// 12; a child that also has an attribute stays a map.
				readObject( reader, childName, curChild );
				// a single entry is unwrapped by the child's name
				if( curChild.entries.size() == 1 && curChild.entries.containsKey( childName ) )
					nodeValue = curChild.lookup( childName );

				addToObject( obj, childName, nodeValue );
				// The recursive call has already moved the reader past the child, so the read at
				// the loop's end is skipped.
				continue;
			case 3: addToObject( obj, valStr, parseScalar( reader.current.value ) ); break; // text
			case 4: // end of this element
				reader.enter();
				return;
			}
			reader.read();
		}
	}

}
