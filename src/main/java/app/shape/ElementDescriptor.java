/*
 * Captures a text layer's orientation, line count, style, text and runs, together with a workbook.
 */
package app.shape;

import app.chart2.PieChartRenderer;
import java.util.ArrayList;

public final class ElementDescriptor {
	public int kind;
	public int level;
	public CellStyle style;
	public String name;
	public ArrayList runs;
	public Workbook2 workbook;
	public String label;
	public boolean enabled;

	public ElementDescriptor() {
		this.enabled = false;
		this.kind = 7;
		this.level = 1;
		this.style = null;
		this.name = null;
		this.runs = null;
		this.workbook = null;
	}

	/**
	 * Runs are merged over the text's length and attached only when both runs and text exist. The
	 * descriptor then holds the layer's own runs list, the same reference.
	 */
	public static ElementDescriptor fromSource(TextLayer layer, Workbook2 workbook) {
		ElementDescriptor descriptor = new ElementDescriptor();
		descriptor.kind = layer.orientation;
		descriptor.level = layer.lineCount;
		descriptor.style = layer.getStyle();
		descriptor.name = layer.text;
		if (layer.runs != null && descriptor.name != null) {
			PieChartRenderer.mergeSpans(layer.runs, descriptor.name.length(), layer.getStyle());
			descriptor.runs = layer.runs;
		}

		descriptor.workbook = workbook;
		return descriptor;
	}
}
