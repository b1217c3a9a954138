package app.shape;

public final class StreamTask extends ObjectState {
	
	public int pendingId;

	/**
	 * The style table indexes of the chart's text font and of its copy with the other scale
	 * basis; -1 until Chart.updateFonts places them.
	 */
	public int primaryIndex = -1;
	public int secondaryIndex = -1;
	
	@Override
	public final CellStyle buildChart() {
		// The style is built once and cached, so later calls return the same instance.
		if (cellStyle == null) {
			String fmt = chart.workbook.getDefaultStyle().getFont().fontName;
			CellStyle style = new ThemeFontRun(chart.workbook, this);
			cellStyle = style;
			if (fmt != null) {
				style.fontName = fmt;
			}
			// The size is set before inheriting, so a style-table entry can replace it.
			style.setFontSize(10.0);
			if (linkedIndex != -1) {
				CellStyle rf = chart.workbook.fontTable.getStyleAt(linkedIndex);
				rf.parent = this;
				cellStyle.inherit(rf, null);
				cellStyle.resolve();
				BoundsState s1 = chart.findGroupByIndex(linkedIndex);
				if (s1 != null) {
					// A new BoundsState is filled rather than assigning s1 itself.
					BoundsState s2 = new BoundsState(0, s1.owner, false);
					s2.copyFrom(s1);
					cellStyle.bounds = s2;
				} else if (defaultFlag) {
					cellStyle.bounds = new BoundsState(10, chart, true);
				}
			} else if (defaultFlag) {
				cellStyle.bounds = new BoundsState(10, chart, true);
			}
		}
		return cellStyle;
	}
	
	public StreamTask(Chart chart) {
		super(chart);
		mode = 0;
		this.pendingId = -1;
	}
	
	public final int getPrimaryIndex() {
		return this.primaryIndex;
	}
	
	public final int getSecondaryIndex() {
		return this.secondaryIndex;
	}

	/** The chart's default text style, as buildChart: what titles and labels start from. */
	public final CellStyle getOptions() {
		return buildChart();
	}

	/** The chart's default text font, built once (ObjectState.buildChart's base for unlinked text). */
	public final CellStyle build() {
		return buildChart();
	}
}
