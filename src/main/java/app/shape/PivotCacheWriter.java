/*
 * writeBody reads a NumberFormatRecord and keeps it in place of any earlier one; writeAnnotation
 * then stores it in labelMap under depth, or skips this if none was read.
 */
package app.shape;

public final class PivotCacheWriter extends FlowHandler {
	public NumberFormatRecord writer = null;
	
	@Override
	public final void writeAnnotation(TableStore store, ChartSeriesReader reader) {
		if(this.writer != null) {
			reader.labelMap.put(depth, this.writer);
		}
	}
	
	@Override
	public final void writeBody(WireReader reader, IndexRange range, TableStore store) {
		this.writer = new NumberFormatRecord();
		this.writer.readRecord(reader);
	}
	
}
