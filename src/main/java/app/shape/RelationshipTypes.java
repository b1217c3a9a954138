package app.shape;

/**
 * The relationship type URIs of a spreadsheet package, one getter for each kind of part; the
 * transitional and the strict schema each supply their own.
 */
public abstract class RelationshipTypes {
    public abstract String calcChainType();

    public abstract String chartType();

    public abstract String chartUserShapesType();

    public abstract String chartsheetType();

    public abstract String commentsType();

    public abstract String connectionsType();

    public abstract String customPropertiesType();

    public abstract String customXmlPropsType();

    public abstract String customXmlType();

    public abstract String dialogsheetType();

    public abstract String drawingType();

    public abstract String extendedPropertiesType();

    public abstract String externalLinkPathType();

    public abstract String externalLinkType();

    public abstract String hyperlinkType();

    public abstract String imageType();

    public abstract String officeDocumentType();

    public abstract String oleObjectType();

    public abstract String packageType();

    public abstract String pivotCacheDefinitionType();

    public abstract String pivotCacheRecordsType();

    public abstract String pivotTableType();

    public abstract String printerSettingsType();

    public abstract String queryTableType();

    public abstract String revisionHeadersType();

    public abstract String revisionLogType();

    public abstract String sharedStringsType();

    public abstract String stylesType();

    public abstract String tableSingleCellsType();

    public abstract String tableType();

    public abstract String themeOverrideType();

    public abstract String themeType();

    public abstract String usernamesType();

    public abstract String worksheetType();

    public abstract String xlMacrosheetType();

    public abstract String xmlMapsType();

    /** Called before a package is read or written. */
    public abstract void reset();

    /** Called after a package has been read or written. */
    public abstract void releaseResources();
}
