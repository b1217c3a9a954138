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

	ChartElement getFont();

	void setPath(Font font);

	void setItalic(boolean italic);

	void setUnderline(boolean underline);
}
