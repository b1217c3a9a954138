package app.shape;

public final class LineBreakOp extends FlowHandler
{
	@Override
	public final void writeAnnotation(TableStore writer, ChartSeriesReader tokens)
	{
		if (content != null)
		{
			// Unicode line separators become newlines before parsing. Null content skips the
			// replacement.
			String newText = content.replace('\u2028', '\n');
			content = newText;
		}

		ParsedValue data = writer.document.context.parser.parse(content);
		tokens.fillMap.put(depth, data);
	}
}
