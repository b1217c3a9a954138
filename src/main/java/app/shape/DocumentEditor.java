/*
 * Editor options with a cell mode, PDF style and export layout. Both constructors set count to 13
 * and enable the layout, and the copying one does this before copyFrom runs.
 */
package app.shape;

import pdf.PdfSettings;

public final class DocumentEditor extends CopyableOptions {
	public CellType mode = CellType.DEFAULT;
	public PdfSettings style = new PdfSettings();
	public ExportOptions layout = new ExportOptions();

	public DocumentEditor()
	{
		count = 13;
		layout.enabled = true;
	}

	public DocumentEditor(CopyableOptions other)
	{
		count = 13;
		layout.enabled = true;
		copyFrom(other);
	}
}
