/*
 * Ties a workbook reader to the workbook being filled, keeping the workbook's worksheet at
 * construction, and turns XML from a reader into tree nodes bound to the reader's source view.
 */
package app.shape;

import app.shape.StringIndex;

public final class WorksheetContext {
    /**
     * Holds a braced identifier string and four list names in one StringIndex.
     */
    public static final StringIndex unsupportedListNames = new StringIndex("{7E03D99C-DC04-49d9-9315-930204A7B6E9}",
            "sparklineGroups", "conditionalFormattings", "dataValidations", "slicerList");
    public Worksheet2 sheetStyles = null;

    public WorkbookReader context;
    public Workbook sheetContext;

    public final xml.TreeNode createXmlWriter(XmlReader reader) {
        WorkbookView view = this.context.source;
        xml.TreeNode node = new xml.TreeNode(view);
        node.content = XmlParser.parse(reader, false);
        return node;
    }

    public WorksheetContext(WorkbookReader context, Workbook workbook) {
        this.context = context;
        this.sheetContext = workbook;
        this.sheetStyles = workbook.worksheet;
    }
}
