package app.shape;

public final class StreamTask extends ObjectState {
	
	public int pendingId;
	
	@Override
	public final CellStyle buildChart() {
		// The style is built once and cached, so later calls return the same instance.
		if (cachedStyle == null) {
			String fmt = chart.getContext().fontResolver.resolve(chart.workbook.settings.defaults.font.name, false);
			CellStyle style = new ThemeFontRun(chart.workbook, this);
			cachedStyle = style;
			if (fmt != null) {
				style.fontName = fmt;
			}
			// The size is set before inheriting, so a style-table entry can replace it.
			style.setFontSize(10.0);
			if (styleIndex != -1) {
				CellStyle rf = chart.workbook.styleTable.styleAt(styleIndex);
				rf.owner = this;
				cachedStyle.inherit(rf, null);
				cachedStyle.refresh();
				BoundsState s1 = chart.boundsFor(styleIndex);
				if (s1 != null) {
					// A new BoundsState is filled rather than assigning s1 itself.
					BoundsState s2 = new BoundsState(0, s1.owner, false);
					s2.copyFrom(s1);
					cachedStyle.bounds = s2;
				} else if (useDefaultBounds) {
					cachedStyle.bounds = new BoundsState(10, chart, true);
				}
			} else if (useDefaultBounds) {
				cachedStyle.bounds = new BoundsState(10, chart, true);
			}
		}
		return cachedStyle;
	}
	
	public StreamTask(Chart chart) {
		super(chart);
		mode = 0;
		this.pendingId = -1;
	}
	
	@Override
	public final int getPrimaryIndex() {
		return this.primaryIndex;
	}
	
	@Override
	public final int getSecondaryIndex() {
		return this.secondaryIndex;
	}

	/** The chart's default text style, as buildChart: what titles and labels start from. */
	public final CellStyle getOptions() {
		return buildChart();
	}
}
