/*
 * Supplies the relationship type URIs of the strict variant of the Office Open XML package format,
 * as answers to a RelationshipTypes. Each getter returns a string literal. The literals share one
 * namespace prefix and differ only in the last path segment, which matches the method name without
 * its Type suffix. The class holds no state, so reset and releaseResources do nothing and one
 * instance can serve any number of documents.
 */
package app.shape;

public final class StrictRelationshipTypes extends RelationshipTypes {
	/**
	 * No state is kept, so there is nothing to clear between documents.
	 */
	@Override
	public final void reset() {}

	/**
	 * Nothing is allocated, so nothing needs releasing.
	 */
	@Override
	public final void releaseResources() {}

	@Override
	public final String officeDocumentType() {
		// The value is a compile-time literal, so every call returns the same interned String
		// without allocating.
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
	}
	@Override
	public final String extendedPropertiesType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
	}
	@Override
	public final String customPropertiesType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
	}
	@Override
	public final String themeType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
	}
	/**
	 * The themeOverride segment begins with theme, so an exact comparison keeps the two apart
	 * where a prefix test against the theme value would match both.
	 */
	@Override
	public final String themeOverrideType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride";
	}
	@Override
	public final String sharedStringsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings";
	}
	@Override
	public final String stylesType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
	}
	@Override
	public final String worksheetType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet";
	}
	@Override
	public final String chartsheetType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet";
	}
	@Override
	public final String dialogsheetType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet";
	}
	/**
	 * The segment keeps the lowercase xl prefix exactly as in the method name; comparisons against
	 * it are case-sensitive with equals.
	 */
	@Override
	public final String xlMacrosheetType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/xlMacrosheet";
	}
	@Override
	public final String drawingType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing";
	}
	@Override
	public final String chartUserShapesType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
	}
	/**
	 * The table segment is also the start of tableSingleCells, so match this value exactly.
	 */
	@Override
	public final String tableType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/table";
	}
	@Override
	public final String tableSingleCellsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells";
	}
	@Override
	public final String queryTableType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable";
	}
	@Override
	public final String pivotTableType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable";
	}
	@Override
	public final String pivotCacheDefinitionType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition";
	}
	@Override
	public final String pivotCacheRecordsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords";
	}
	@Override
	public final String commentsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
	}
	@Override
	public final String printerSettingsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/printerSettings";
	}
	@Override
	public final String hyperlinkType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
	}
	/**
	 * The chart segment is the start of both chartsheet and chartUserShapes, so only an exact
	 * match separates them.
	 */
	@Override
	public final String chartType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
	}
	@Override
	public final String oleObjectType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
	}
	@Override
	public final String packageType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/package";
	}
	@Override
	public final String imageType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/image";
	}
	@Override
	public final String calcChainType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain";
	}
	@Override
	public final String xmlMapsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/xmlMaps";
	}
	/**
	 * externalLink and externalLinkPath differ only by a trailing word, so compare with equals
	 * rather than startsWith.
	 */
	@Override
	public final String externalLinkType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink";
	}
	@Override
	public final String externalLinkPathType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLinkPath";
	}
	@Override
	public final String connectionsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/connections";
	}
	@Override
	public final String usernamesType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames";
	}
	@Override
	public final String revisionLogType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog";
	}
	@Override
	public final String revisionHeadersType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders";
	}
	/**
	 * customXml is likewise the start of customXmlProps, and the two name different part kinds.
	 */
	@Override
	public final String customXmlType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
	}
	@Override
	public final String customXmlPropsType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
	}
}
