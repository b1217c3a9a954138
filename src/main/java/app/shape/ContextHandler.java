/*
 * Parses a formula from the wire when the footer is written, then registers it under the inherited
 * depth in the reader's marker map when the annotation is written.
 */
package app.shape;

public final class ContextHandler extends FlowHandler {
    public FormulaParser inner = null;

    @Override
    public final void writeAnnotation(TableStore store, ChartSeriesReader reader) {
        // Nothing is registered unless writeFooter ran first and built the parser.
        if (inner != null)
            reader.markerMap.put(depth, inner);
    }

    @Override
    public final void writeFooter(WireReader wire, IndexRange range, ChartSeriesReader reader) {
        inner = new FormulaParser(reader);
        inner.parse(wire, reader.formatter);
    }
}
