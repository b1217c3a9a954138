package app.shape;

/**
 * Where a cell value (CellValue2.line) is anchored: the sheet and the shape whose anchor cell
 * holds it. FormulaToken2's kind 3 writes it as Sheet!A1 from the shape's anchor column and row.
 * No reader links a value to a shape yet, so CellValue2.line stays null.
 */
public final class TextLine {
    public Worksheet2 parentSheet;
    public SheetShape dataProvider;
}
