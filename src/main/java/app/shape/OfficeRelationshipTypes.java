/*
 * Returns fixed relationship type strings for part kinds such as worksheets, styles, charts and
 * pivot tables, one constant per overridden method of RelationshipTypes. All but the macro sheet
 * type share the transitional Office Open XML officeDocument relationships namespace; the macro
 * sheet type uses a separate vendor namespace. The class has no fields and both lifecycle hooks
 * are empty, so any instance behaves the same and can be reused.
 */
package app.shape;

public final class OfficeRelationshipTypes extends RelationshipTypes
{
  /**
   * This is the type that a package's root relationships use to point at the main document part.
   */
  @Override
  public String officeDocumentType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
  }

  /**
   * custom-properties contains a hyphen, unlike the camel-case names elsewhere, so it must be
   * matched exactly as written.
   */
  @Override
  public String customPropertiesType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
  }

  /**
   * customXmlProps names the properties part that belongs to a custom XML part, while
   * customXmlType below names the custom XML data part itself.
   */
  @Override
  public String customXmlPropsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps";
  }

  @Override
  public String calcChainType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain";
  }

  @Override
  public String customXmlType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
  }

  @Override
  public String drawingType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
  }

  @Override
  public String tableType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table";
  }

  @Override
  public String chartType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
  }

  @Override
  public String commentsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
  }

  @Override
  public String externalLinkType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink";
  }

  @Override
  public String externalLinkPathType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
  }

  @Override
  public String hyperlinkType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
  }

  @Override
  public String imageType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
  }

  @Override
  public String sharedStringsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
  }

  @Override
  public String stylesType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
  }

  @Override
  public String worksheetType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
  }

  @Override
  public String oleObjectType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject";
  }

  @Override
  public String packageType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";
  }

  @Override
  public String printerSettingsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/printerSettings";
  }

  @Override
  public String themeOverrideType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride";
  }

  @Override
  public String themeType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
  }

  @Override
  public String connectionsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections";
  }

  /**
   * The pivot cache is split across two parts, a definition and its records, and each has its own
   * relationship type.
   */
  @Override
  public String pivotCacheDefinitionType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition";
  }

  @Override
  public String pivotCacheRecordsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords";
  }

  @Override
  public String tableSingleCellsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells";
  }

  @Override
  public String xmlMapsType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps";
  }

  @Override
  public String chartsheetType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet";
  }

  @Override
  public String dialogsheetType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet";
  }

  /**
   * Only this type lives outside the shared officeDocument relationships namespace, so code that
   * tests for that common prefix will not match it.
   */
  @Override
  public String xlMacrosheetType()
  {
    return "http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet";
  }

  /**
   * extended-properties is hyphenated, like custom-properties.
   */
  @Override
  public String extendedPropertiesType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
  }

  @Override
  public String queryTableType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable";
  }

  @Override
  public String pivotTableType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable";
  }

  /**
   * chartUserShapes links a chart part to the drawing that holds shapes drawn over the chart.
   */
  @Override
  public String chartUserShapesType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
  }

  /**
   * usernames, revisionLog and revisionHeaders together cover the parts used for shared-workbook
   * revision tracking.
   */
  @Override
  public String usernamesType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames";
  }

  @Override
  public String revisionLogType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog";
  }

  @Override
  public String revisionHeadersType()
  {
    return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders";
  }

  /**
   * Nothing is held, so there is nothing to release.
   */
  @Override
  public void releaseResources()
  {
  }

  /**
   * No state exists to reset.
   */
  @Override
  public void reset()
  {
  }
}
