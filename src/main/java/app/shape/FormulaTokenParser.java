/*
 * Turns each text token of an import into a typed cell value and writes it into a row's segment
 * table, reusing one CellValue2 for every call. The constructor picks a style host for the import
 * locale and builds the lookups the options enable, plus a per-text cache when options.active is
 * set. parseToken then tries, in order, an apostrophe prefix, the cache, TRUE and FALSE, and the
 * lookups; it converts dates and numbers and resolves a format style against the cell's column.
 * storeText is the fallback that stores an error value or a shared string. A negative segment
 * index from the table means a new segment at its decoded insertion point.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.chart3.ChartRenderer;
import app.io.FileInfo;
import locale.DateFormatLocale;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.HashMap;

public final class FormulaTokenParser
{
	public final CellValue2 cellValue;
	public final CsvOptions options;
	public final StyleHost parseContext;
	public final Worksheet4 context;
	public final RowSet formatSource;
	/**
	 * The first flag is passed to every date conversion and to isLeapAware. The second, when set,
	 * makes text over 32767 characters raise an error through ChartRenderer.throwStringTooLong.
	 */
	public final boolean useLocaleDecimal, strictLength;
	public final HashMap cache; // text to its CellValue2, or to {CellValue2, format code, format index}
	/**
	 * Holds the string table's key index when it has keys, else null; a token found in it skips
	 * both function lookups.
	 */
	public final HashMap nameMap;
	public final IndexedCache stringTable;
	/**
	 * When set, cache hits are written as stored, and new formatted values resolve their style
	 * with no column (-1).
	 */
	public boolean skipFormulas;
	public final WorkbookStyleTable valueFactory;
	public final Workbook3 settings;
	/**
	 * One instance is reused for every TRUE or FALSE token, so its fields are overwritten on each
	 * call.
	 */
	public final DefaultStyle constantValue;
	public final FunctionLookup functionLookup;
	public final NamedFunctionLookup namedFunctions;

	public FormulaTokenParser( Worksheet4 context, CsvOptions options )
	{
		this.cellValue = new CellValue2();
		this.context = context;
		this.settings = context.workbook.workbook;
		Workbook2 book = settings.book;
		this.formatSource = context.sheetData;
		DocumentConfig config = book.settings;
		this.useLocaleDecimal = config.style.date1904;
		this.strictLength = config.printable;
		this.stringTable = (IndexedCache)settings.calcEngine;
		this.nameMap = stringTable.indexByKey.size() > 0 ? stringTable.indexByKey : null;
		this.valueFactory = (WorkbookStyleTable)settings.styles;
		this.options = options;
		
		StyleHost scanContext = null;
		DefaultStyle defaultStyle = null;
		HashMap cacheMap = null;

		if( options.visible2 )
		{
			DateFormatLocale locale = options.locale;
			// The configured style is reused when no locale is given or its id matches the
			// workbook's; any other locale gets its own StyleHost.
			scanContext = locale == null || locale.id == config.style.locale.id ? config.style : new StyleHost( locale );
			functionLookup = scanContext.createFunctionLookup();
			defaultStyle = new DefaultStyle();
			// The cache exists only when options.active is set together with visible2 or enabled2,
			// and parseToken reads it only under those same conditions.
			cacheMap = options.active ? new HashMap() : null;
		}
		else
			functionLookup = null;

		NamedFunctionLookup customLookup = null;
		// With enabled2 alone, the style host and cache are set up here; the named lookup is
		// created whenever a style host exists.
		if( options.enabled2 )
		{
			if( !options.visible2 )
			{
				DateFormatLocale locale = options.locale;
				scanContext = locale == null || locale.id == config.style.locale.id ? config.style : new StyleHost( locale );
				if( defaultStyle == null )
					defaultStyle = new DefaultStyle();
				if( options.active )
					cacheMap = new HashMap();
			}
			if( scanContext != null )
				customLookup = scanContext.createNamedFunctionLookup();
		}

		this.namedFunctions = customLookup;
		this.parseContext = scanContext;
		this.constantValue = defaultStyle;
		this.cache = cacheMap;

		if( options.sheetNameFromFile && !StringUtil.isEmpty( book.fileName ) )
		{
			String fileName = FileInfo.getFileName( book.fileName );
			// For "report.final.csv" the first dot is at 6, so the sheet is named "report".
			int dot = fileName.indexOf( '.' );
			if( dot != -1 )
				fileName = fileName.substring( 0, Math.min( dot, 31 ) ); // the name before the extension, at most 31 characters
			
			// square brackets are replaced by round ones in the sheet name
			fileName = fileName.replace( '[', '(' ).replace( ']', ')' );
			book.sheets.getSheet( 0 ).name = fileName;
		}
	}

	/**
	 * Parses a token and stores it as a cell value in the table.
	 * @return the index of the segment that was written, or segmentHint for an empty token
	 */
	public final int parseToken( ItemSequence table, int startRow, int segmentHint, int column, StringBuilder token )
	{
		if( token.length() == 0 )
			return segmentHint;

		// A negative result encodes the insertion point as -index - 1, which is decoded wherever a
		// new segment is written.
		int segmentIndex = table.binarySearch( column, segmentHint );
		if( segmentIndex > -1 )
		{
			int existingToken = table.sizeOf( segmentIndex );
			// An existing segment whose size is 5 or 4 goes through Cell7.apply before it is
			// overwritten.
			if( existingToken == 5 || existingToken == 4 )
				new Cell7( segmentIndex, new TableRow( context, formatSource, table, false ) ).apply();
		}

		int colNum;
		final String lines;

		// A leading apostrophe stores the rest verbatim as text and gives the cell a
		// quote-prefixed style, so "'007" keeps "007" as a string. The length limit is checked
		// without the apostrophe.
		if( !options.keepLeadingApostrophe && token.charAt( 0 ) == '\'' )
		{
			cellValue.clearTo( column );
			if( strictLength )
			{
				if( token.length() - 1 > 32767 )
				{
					ChartRenderer.throwStringTooLong( CellNames.toAddress( table.getCount(), column ) );
					throw null;
				}
			}
			cellValue.valueType = 4;
			cellValue.value = stringTable.acquire( token.substring( 1, token.length() - 1 + 1 ) );
			token.setLength( 0 );
			if( segmentIndex < 0 )
			{
				// A new segment copies the column's default style; an existing segment copies its
				// own style, falling back to the column's when it has none.
				CellStyle2 style = new CellStyle2( settings );
				style.copyFrom( valueFactory.getStyle( Cell7.styleIndexAt( context, startRow, column ) ), null );
				style.setQuotePrefix( true );
				cellValue.refIndex = valueFactory.addStyle( style );
				segmentIndex = -segmentIndex - 1;
				table.writeRange( segmentIndex, cellValue );
			}
			else
			{
				colNum = table.indexOfKey( segmentIndex );
				if( colNum < 0 )
					colNum = Cell7.styleIndexAt( context, startRow, column );
				CellStyle2 style = new CellStyle2( settings );
				style.copyFrom( valueFactory.getStyle( colNum ), null );
				style.setQuotePrefix( true );
				cellValue.refIndex = valueFactory.addStyle( style );
				table.setSegment( segmentIndex, cellValue );
			}
			return segmentIndex;
		}
		else
		{
			lines = TextUtil.asString( token );
			// The builder is cleared so the caller can reuse it for the next token.
			token.setLength( 0 );
		}

		boolean precachedText = options.active;
		AbstractStyle val = null;
		Object cachedValue; // CellValue2 or {CellValue2, String, Integer}
		if( options.visible2 || options.enabled2 )
		{
			if( lines.length() > 30 )
			{
				// a long token is only parsed further if a decimal separator within the first 30 characters is followed by digits alone
				colNum = lines.indexOf( '.' );
				if( colNum < 0 )
				{
					// The locale's separator is tried only when the token contains no '.' at all.
					char separator = parseContext.decimal;
					if( separator != '.' )
						colNum = lines.indexOf( separator );
				}
				// A separator beyond index 30 counts as none. For a 34-character token with '.' at
				// index 28 and only digits after it, parsing continues.
				if( colNum <= 30 && colNum > -1 )
				{
					int i = colNum;
					for( i++; i < lines.length(); i++ )
						if( lines.charAt( i ) < '0' || lines.charAt( i ) > '9' )
							break;
					if( i < lines.length() )
						colNum = -1;
				}
				else
					colNum = -1;
				if( colNum < 0 )
				{
					cellValue.clearTo( column );
					return storeText( table, segmentIndex, column, lines );
				}
			}
			if( options.active )
			{
				// Entries are keyed by the exact token text. A plain CellValue2 is written as is.
				// An array entry holds the value, its format code and its format index, and its
				// style is re-resolved against this cell's column.
				cachedValue = cache.get( lines );
				if( cachedValue != null )
				{
					if( skipFormulas )
					{
						if( segmentIndex < 0 )
						{
							segmentIndex = -segmentIndex - 1;
							CellValue2 valObj = (CellValue2)cachedValue;
							// The cached object is shared across cells, so its column code is
							// overwritten before each write.
							valObj.code = (short)column;
							table.writeRange( segmentIndex, valObj );
						}
						else
							table.setRange( segmentIndex, 6, (CellValue2)cachedValue );
						return segmentIndex;
					}
					Object[] arr;
					if( segmentIndex < 0 )
					{
						int absSegmentIndex = -segmentIndex - 1;
						if( cachedValue instanceof CellValue2 )
						{
							CellValue2 valObj = (CellValue2)cachedValue;
							valObj.code = (short)column;
							table.writeRange( absSegmentIndex, valObj );
						}
						else
						{
							int refColumnIdx = Cell7.styleIndexAt( context, startRow, column );
							arr = (Object[])cachedValue;
							CellValue2 typedVal = (CellValue2)arr[0];
							typedVal.code = (short)column;
							if( refColumnIdx < 0 )
							{
								// With no column style, a style is resolved once and stored on the
								// cached value itself.
								if( typedVal.refIndex < 0 )
									typedVal.refIndex = valueFactory.resolveFormatStyle( (Integer)arr[2], -1, (String)arr[1] );
								table.writeRange( absSegmentIndex, typedVal );
							}
							else
							{
								// refIndex is swapped in for the write and then restored, so the
								// cached entry keeps its own style for later hits.
								int currentColumnIdx = typedVal.refIndex;
								typedVal.refIndex = valueFactory.resolveFormatStyle( (Integer)arr[2], refColumnIdx, (String)arr[1] );
								table.writeRange( absSegmentIndex, typedVal );
								typedVal.refIndex = currentColumnIdx;
							}
						}
						return absSegmentIndex;
					}
					else if( cachedValue instanceof CellValue2 )
						table.setSegment( segmentIndex, (CellValue2)cachedValue );
					else
					{
						// An existing segment's own style takes precedence over the column's
						// default.
						int refColumnIdx = table.indexOfKey( segmentIndex );
						if( refColumnIdx < 0 )
							refColumnIdx = Cell7.styleIndexAt( context, startRow, column );
						arr = (Object[])cachedValue;
						CellValue2 typedVal = (CellValue2)arr[0];
						int currentColumnIdx = typedVal.refIndex;
						if( refColumnIdx < 0 )
						{
							if( currentColumnIdx < 0 )
								typedVal.refIndex = valueFactory.resolveFormatStyle( (Integer)arr[2], -1, (String)arr[1] );
							table.setRange( segmentIndex, 6, typedVal );
						}
						else
						{
							typedVal.refIndex = valueFactory.resolveFormatStyle( (Integer)arr[2], refColumnIdx, (String)arr[1] );
							table.setRange( segmentIndex, 6, typedVal );
							typedVal.refIndex = currentColumnIdx;
						}
					}
					return segmentIndex;
				}
			}

			cellValue.clearTo( column );
			if( !StringUtil.isEmpty( lines ) )
			{
				// TRUE and FALSE are matched case-insensitively before any lookup. A token that is
				// a key of nameMap skips both lookups and, unless it is a boolean, ends as text.
				if( UtilityHelper.equalsIgnoreCase( lines, "TRUE" ) )
				{
					val = constantValue;
					constantValue.level = 0;
					constantValue.value = WorkbookConstants.trueValue;
					constantValue.formatCode = null;
				}
				else if( UtilityHelper.equalsIgnoreCase( lines, "FALSE" ) )
				{
					val = constantValue;
					constantValue.level = 0;
					constantValue.value = WorkbookConstants.falseValue;
					constantValue.formatCode = null;
				}
				else if( nameMap == null || !nameMap.containsKey( lines ) )
				{
					if( options.visible2 && functionLookup.find( lines ) != null )
						val = functionLookup.result;
					else if( options.enabled2 && namedFunctions.find( lines ) != null )
						val = namedFunctions.result;
				}
				if( val != null )
				{
					String linkSetup = (String)val.formatCode;
					int timeFormatIndex = val.getKind();

					switch( timeFormatIndex )
					{
						// Kind 0 values are stored as they are, with valueType 2 and no format.
						case 0:
							cellValue.valueType = 2;
							cellValue.value = val.value;
							timeFormatIndex = -1;
							break;
						case 1: // a date stays a number only if it converts
							DateValue dateValue = (DateValue)val.value;
							// A date that fails isLeapAware falls back to the original token as
							// text. options.depth decides the format: 1 keeps the format index, 0
							// drops the format code, and other values keep the code alone.
							DateConverter converter = (DateConverter)val;
							if( !converter.isLeapAware( useLocaleDecimal ) )
							{
								linkSetup = null;
								timeFormatIndex = -1;
								cellValue.valueType = 4;
								cellValue.value = stringTable.acquire( lines );
								break;
							}
							timeFormatIndex = -1;
							if( options.depth == 1 )
								timeFormatIndex = val.getFormatIndex();
							else if( options.depth == 0 )
								linkSetup = null;
							ChartRenderer.storeNumericValue( TextUtil.toSerialValue( dateValue, useLocaleDecimal ), cellValue );
							break;
						case 4:
							// A DefaultNumberFormat is reparsed from its literal text rather than
							// taken as a Double. The depth rules apply only when there is a format
							// code.
							if( val instanceof DefaultNumberFormat )
								ChartRenderer.parseNumericString( ((DefaultNumberFormat)val).literal, cellValue );
							else
								ChartRenderer.storeNumericValue( (Double)val.value, cellValue );
							timeFormatIndex = -1;
							if( linkSetup != null )
							{
								if( options.depth == 1 )
									timeFormatIndex = val.getFormatIndex();
								else if( options.depth == 0 )
									linkSetup = null;
							}
							break;
						default:
							// setObject returning true means the value was stored without a
							// format. Otherwise, a valueType other than 1 turns the value into
							// shared text. valueType 1 is taken as a DateValue, and a negative
							// serial makes the cell the original token as text.
							if( cellValue.setObject( val.value, true ) )
							{
								timeFormatIndex = -1;
								break;
							}
							else if( cellValue.valueType != 1 )
							{
								cellValue.valueType = 4;
								String text = TextUtil.asString( cellValue.value );
								if( strictLength )
								{
									if( text.length() > 32767 )
									{
										ChartRenderer.throwStringTooLong( CellNames.toAddress( table.getCount(), column ) );
										throw null;
									}
								}
								cellValue.value = stringTable.acquire( text );
								timeFormatIndex = -1;
								break;
							}

							double dd = TextUtil.toSerialValue( (DateValue)cellValue.value, useLocaleDecimal );
							if( dd < 0 )
							{
								linkSetup = null;
								timeFormatIndex = -1;
								cellValue.valueType = 4;
								cellValue.value = stringTable.acquire( lines );
								break;
							}
							timeFormatIndex = -1;
							if( options.depth == 1 )
								timeFormatIndex = val.getFormatIndex();
							else if( options.depth == 0 )
								linkSetup = null;
							ChartRenderer.storeNumericValue( dd, cellValue );
					}

					// Values with neither a format index nor a code are cached plainly. Otherwise
					// the style is resolved against the column's default style. The cached copy
					// keeps that style only when the column had none (-1) or had style 15; for
					// other columns it stores -1, so later hits resolve again.
					if( segmentIndex < 0 )
					{
						segmentIndex = -segmentIndex - 1;
						String valLen = linkSetup;
						int oldRefIndex = -1;
						if( timeFormatIndex <= -1 && valLen == null )
						{
							if( precachedText )
								cache.put( lines, new CellValue2( cellValue ) );
						}
						else if( !skipFormulas )
						{
							int col = Cell7.styleIndexAt( context, startRow, column );
							cellValue.refIndex = valueFactory.resolveFormatStyle( timeFormatIndex, col, valLen );
							if( precachedText )
							{
								CellValue2 cachedVal = new CellValue2( cellValue );
								if( col > -1 && col != 15 )
									cachedVal.refIndex = oldRefIndex;
								cachedValue = new Object[]{ cachedVal, valLen, timeFormatIndex };
								cache.put( lines, cachedValue );
							}
						}
						else
						{
							// With skipFormulas set, the style ignores the column and the entry is
							// cached plainly, matching how skipFormulas hits are written.
							cellValue.refIndex = valueFactory.resolveFormatStyle( timeFormatIndex, -1, valLen );
							if( precachedText )
								cache.put( lines, new CellValue2( cellValue ) );
						}
						table.writeRange( segmentIndex, cellValue );
					}
					else
					{
						// For an existing segment, the style comes from the segment or else the
						// column, and the resolved value is cached plainly.
						String valLen = linkSetup;
						if( timeFormatIndex <= -1 && valLen == null )
						{
							if( precachedText )
								cache.put( lines, new CellValue2( cellValue ) );
							table.setSegment( segmentIndex, cellValue );
						}
						else
						{
							colNum = table.indexOfKey( segmentIndex );
							if( colNum < 0 )
								colNum = Cell7.styleIndexAt( context, startRow, column );
							cellValue.refIndex = valueFactory.resolveFormatStyle( timeFormatIndex, colNum, valLen );
							if( precachedText )
								cache.put( lines, new CellValue2( cellValue ) );
							table.setRange( segmentIndex, 6, cellValue );
						}
					}
					return segmentIndex;
				}
			}
		}
		else
			cellValue.clearTo( column );

		// String
		return storeText( table, segmentIndex, column, lines );
	}

	public final int storeText( ItemSequence table, int segmentIndex, int columnIdx, String val )
	{
		if( strictLength )
		{
			if( val.length() > 32767 )
			{
				ChartRenderer.throwStringTooLong( CellNames.toAddress( table.getCount(), columnIdx ) );
				throw null;
			}
		}

		// Text that parses as an error value becomes an error cell (valueType 3) holding its code;
		// anything else is interned through the string table as valueType 4.
		ErrorValue err = ErrorValue.parse( val );
		if( err != null )
		{
			cellValue.valueType = 3;
			cellValue.value = err.getCode();
		}
		else
		{
			cellValue.valueType = 4;
			cellValue.value = stringTable.acquire( val );
		}
		// The segment is inserted at the decoded point or overwritten in place, and the index
		// written is returned.
		if( segmentIndex < 0 )
		{
			segmentIndex = -segmentIndex - 1;
			table.writeRange( segmentIndex, cellValue );
		}
		else
			table.setSegment( segmentIndex, cellValue );
		return segmentIndex;
	}
}
