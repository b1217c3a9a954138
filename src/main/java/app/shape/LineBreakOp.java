/*
 * Replaces Unicode line separators in the label with newlines, then stores the calc engine's
 * holder for it in tokens.fillMap under depth.
 */
package app.shape;

public final class LineBreakOp extends FlowHandler
{
	@Override
	public final void writeAnnotation(TableStore writer, ChartSeriesReader tokens)
	{
		if (label != null)
		{
			String newText = label.replace('\u2028', '\n');
			label = newText;
		}

		IntHolder2 data = writer.document.sheets.calcEngine.acquire(label);
		tokens.fillMap.put(depth, data);
	}
}
