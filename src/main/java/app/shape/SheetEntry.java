/*
 * Pairs a control property part with a sheet shape, with optional label and name and a level
 * starting at 1.
 */
package app.shape;

public final class SheetEntry {
public ControlPropertyPart book;
public String label = null;
public String name = null;
public SheetShape sheet;
public int level = 1;
public SheetEntry(final ControlPropertyPart book2, final SheetShape sheet2) {
	book = book2;
	sheet = sheet2;
}
}
