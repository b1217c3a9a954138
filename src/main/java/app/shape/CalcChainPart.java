/*
 * Writes a calcChain part holding one c entry for the given cell: its address in r, the index in
 * i, l set to 1, and a set to 1 only when the cell holds an array formula.
 */
package app.shape;

public final class CalcChainPart extends AbstractPainter {

	public int index;
	public BoxedValue cell;
	public Document workbook;

	@Override
	public final void paintShape(XmlWriter xh) {
		xh.startDocument();
		xh.writeRaw("<calcChain xmlns=\"" + workbook.namespaces.mainNamespace() + "\">");
		xh.startElement(null, "c");
		xh.attribute("r", (CellNames.toAddress(cell.row, cell.column)));
		xh.attribute("i", NumberParser.formatInt(index));
		xh.attribute("l", "1");
		if (cell.isArrayFormula()) {
			xh.attribute("a","1");
		}
		xh.endElement();//c
		xh.writeRaw("</calcChain>");
		xh.endDocument();
	}

	public CalcChainPart(int i, BoxedValue rc, Document workbook) {
		index = i;
		cell = rc;
		this.workbook = workbook;
	}

}
