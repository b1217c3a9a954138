package app.shape;

public final class SheetCellView extends SheetShape {
public CellComment context;
/**
 * Creates its own text document on the list's workbook, bound to this view.
 */
public SheetCellView(final ShapeList shapeList, final CellComment cell) {
	super(shapeList, 25, shapeList);
	context = cell;
	textFrame = new TextDocument(shapeList.workbook, this);
}

/** The comment's text document (CellComment.getOptions/getContent). */
public final TextDocument getDocument() {
	return textFrame;
}

/** Whether the comment holds no text. */
public final boolean isEmpty() {
	return textFrame == null || textFrame.text == null || textFrame.text.isEmpty();
}
}
