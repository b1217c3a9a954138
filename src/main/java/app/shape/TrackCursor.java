/*
 * Base for cursors whose selection is built from a cached cell value on first request and then
 * kept in cachedCursor. clearContents only sets the dirty flag. buildCursor and buildCursorFor
 * pass that flag to FormulaFunctions.referenceValue, except that a type 5 value is turned into a
 * SheetReference on the track's sheet when dirty is set and the traversal's context has boxedRefs.
 * describe wraps a value as a SingleNodeSpan with style 11.
 */
package app.shape;

public abstract class TrackCursor extends AbstractArrayView
{
	public final Worksheet2 tracks;
	public final Traversal context;
	public CellValue2 cachedState;
	public Selectable cachedCursor;
	public boolean dirty = false;
	public int level = 5;

	@Override
	public final Selectable getSelection()
	{
		// Built once; later calls reuse the same cursor.
		if (cachedCursor == null) {
			cachedCursor = buildCursor();
		}
		return cachedCursor;
	}

	@Override
	public final int getStyleIndex()
	{
		return 11;
	}

	@Override
	public final void clearContents()
	{
		dirty = true;
	}

	public final Selectable buildCursor()
	{
		if (dirty && cachedState.valueType == 5
				&& context.context.boxedRefs) {
			return new SheetReference(tracks.sheetIndex,
					(BoxedValue) cachedState.value);
		}
		return android.support.v4.media.FormulaFunctions.referenceValue(tracks,
				cachedState, dirty, context);
	}

	public final Selectable buildCursorFor(CellValue2 value)
	{
		if (dirty && value.valueType == 5
				&& context.context.boxedRefs) {
			return new SheetReference(tracks.sheetIndex,
					(BoxedValue) value.value);
		}
		return android.support.v4.media.FormulaFunctions.referenceValue(tracks,
				value, dirty, context);
	}

	public TrackCursor(Traversal value, Worksheet2 ctx)
	{
		tracks = ctx;
		context = value;
	}

	public static SingleNodeSpan describe(CellValue2 value)
	{
		if (value == null) {
			// A null value becomes the empty value.
			return new SingleNodeSpan(EmptyValue.INSTANCE, 11, false);
		}
		int fieldbox = value.valueType;
		// Only type 5 sets the span's flag to true; both branches convert the value the same way.
		return fieldbox != 5
				? new SingleNodeSpan(android.support.v4.media.FormulaFunctions.toPlainValue(fieldbox,
				value.value), 11, false)
				: new SingleNodeSpan(android.support.v4.media.FormulaFunctions.toPlainValue(fieldbox,
				value.value), 11, true);
	}

	/**
	 * Shares cachedState and cachedCursor by reference rather than rebuilding them.
	 */
	public final void copyFrom(TrackCursor field)
	{
		dirty = field.dirty;
		level = field.level;
		cachedState = field.cachedState;
		cachedCursor = field.cachedCursor;
	}

	@Override
	public final boolean isRotated()
	{
		return dirty;
	}

	@Override
	public final boolean isItalic()
	{
		return true;
	}
}
