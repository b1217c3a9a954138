package app.shape;

/**
 * Relationship type URIs for packages in the strict OOXML conformance class. All of them share one
 * namespace prefix and differ only in the last path segment, which is the same name as in the
 * transitional namespace. Callers compare relationship types against these strings exactly, so a
 * changed character in any of them stops the matching part from being found.
 */
public final class StrictRelationshipTypes extends RelationshipTypes {
	/**
	 * Holds no state, so there is nothing to set up or release around a parse.
	 */
	@Override
	public final void onStart() {}

	@Override
	public final void onEnd() {}

	/**
	 * Type of the package-level relationship that points at the main workbook part; every other
	 * part is found from that part.
	 */
	@Override
	public final String officeDocumentRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
	}
	@Override
	public final String extendedPropertiesRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
	}
	@Override
	public final String customPropertiesRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
	}
	@Override
	public final String themeRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
	}
	@Override
	public final String themeOverrideRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride";
	}
	@Override
	public final String sharedStringsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings";
	}
	@Override
	public final String stylesRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
	}
	@Override
	public final String worksheetRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet";
	}
	@Override
	public final String chartsheetRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet";
	}
	@Override
	public final String dialogsheetRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet";
	}
	@Override
	public final String xlMacrosheetRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/xlMacrosheet";
	}
	@Override
	public final String drawingRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing";
	}
	@Override
	public final String chartUserShapesRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
	}
	@Override
	public final String tableRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/table";
	}
	@Override
	public final String tableSingleCellsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells";
	}
	@Override
	public final String queryTableRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable";
	}
	@Override
	public final String pivotTableRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable";
	}
	@Override
	public final String pivotCacheDefinitionRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition";
	}
	@Override
	public final String pivotCacheRecordsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords";
	}
	@Override
	public final String commentsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
	}
	@Override
	public final String printerSettingsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/printerSettings";
	}
	@Override
	public final String hyperlinkRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
	}
	@Override
	public final String chartRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
	}
	@Override
	public final String oleObjectRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
	}
	@Override
	public final String packageRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/package";
	}
	@Override
	public final String imageRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/image";
	}
	@Override
	public final String calcChainRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain";
	}
	@Override
	public final String xmlMapsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/xmlMaps";
	}
	@Override
	public final String externalLinkRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink";
	}
	/**
	 * Separate from externalLinkRelType, which names the link part itself rather than its path.
	 */
	@Override
	public final String externalLinkPathRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLinkPath";
	}
	@Override
	public final String connectionsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/connections";
	}
	@Override
	public final String usernamesRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames";
	}
	@Override
	public final String revisionLogRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog";
	}
	@Override
	public final String revisionHeadersRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders";
	}
	@Override
	public final String customXmlRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
	}
	/**
	 * Separate from customXmlRelType, which names the XML data part rather than its properties
	 * part.
	 */
	@Override
	public final String customXmlPropsRelType() {
		return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
	}
}
