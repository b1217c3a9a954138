package app.shape;

import style.StyleOptions;

public final class DocumentEditor extends CopyableOptions {
	public CellType mode = CellType.DEFAULT;
	public StyleOptions style = new StyleOptions();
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
		// copyFrom runs after the defaults, so anything it copies overrides them.
		copyFrom(other);
	}
}
