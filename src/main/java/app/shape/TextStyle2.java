package app.shape;

import app.chart.geom.Font;
import app.core.Disposable;

/**
 * Text formatting setters; implementations are also disposable.
 */
public interface TextStyle2 extends Disposable {
	void setEditable(boolean editable);

	void setColor(Color2 color);

	void setBold(boolean bold);

	ChartElement getFont2();

	void setPath(Font font);

	void setItalic(boolean italic);

	void setUnderline(boolean underline);

	/* ChartConverter's names for the data table's line, text colour and font. */
	default ChartElement n() { return getFont2(); }
	default void f0(Color2 color) { setColor(color); }
	default void n0(Font font) { setPath(font); }

	/** ChartConverter's name for setBold: the data table's outline border (DocumentSession.visible, drawn round the table). */
	default void E(boolean outline) { setBold(outline); }
	/*
	 * ChartConverter's names for the data table's other borders and keys, as drawDataTable reads
	 * them (DocumentSession enabled / verticalLines / showKeys; WidgetController enabled / focusable /
	 * active): horizontal lines = setItalic, vertical lines = setUnderline, legend keys = setEditable.
	 */
	default void v(boolean horizontal) { setItalic(horizontal); }
	default void m(boolean vertical) { setUnderline(vertical); }
	default void o(boolean keys) { setEditable(keys); }
}
