package app.shape;

import app.export2.ExportWriter;
import app.util.StringUtil2;
import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Style parts are created on first use; until then, reads fall back to the current group's
 * defaults.
 */
public final class ChartSeries {
	public final SeriesList owner;
	public int index, overrideFlags, ownFlags, overrideIndex = -1, lastIndex;
	public int selectedIndex = -1, activeIndex = -1;
	public SceneNode fillRenderer, strokeRenderer;
	public boolean autoText = false, autoSize = true, hasDataLabels;
	public ExportWriter colorPalette = null;
	public SeriesDataRef categoryFormat, valueFormat, percentFormat, textFormat;
	public RunProperties labelPart = null;
	public ImageMeta extras;
	public PivotTable dataPoints;
	public ViewNode labelLayout, markerStyle, outlineLayout;
	public ErrorBarList errorBars;
	public ChartGroup currentType;
	public CellFormat4 trendline;
	public NodeState styleState;
	public RunProperties textRender = null;
	public SeriesPlot plot;

	/**
	 * A null text still leaves an empty textFormat, with no tokens or cached data, rather than
	 * none.
	 */
	public final void setLabelText(String a) {
		if (a == null)
			textFormat = null;
		if (textFormat == null)
			textFormat = new SeriesDataRef((Chart) owner.owner);
		textFormat.cachedData = null;
		textFormat.tokens = null;
		// Text not starting with '=' is parsed as literal values. The empty check comes first so
		// charAt never sees an empty string.
		if (a != null)
			if ("".equals(a) || (a.charAt(0) != '='))
				ListUtil.parseValues(a, textFormat.tokens = new ArrayList());
			else
				textFormat.parseFormula(a);
	}

	public final void setSmooth(final boolean a) {
		// Bit 2 of sizeFlags makes this series' own isDirty win over the group default, as
		// isVaryColors reads it.
		ensureStyle().isDirty = a;
		styleState.sizeFlags |= 2;
		styleState.isVisible = false;
	}

	/**
	 * Order matters: whole-chart cases first, then variant swaps that keep the group, then
	 * regrouping.
	 */
	public final void setChartType(int a) {
		if (currentType.typeCode == a)
			return;
		Chart chart = (Chart) owner.owner;
		// A lone series, or a whole-chart type on either side, changes the type of the entire
		// chart.
		if (owner.getCount() == 1) {
			chart.setChartType(a);
			return;
		}
		if (StringUtil2.isWholeChartType(a)) {
			chart.setChartType(a);
			return;
		}
		if (StringUtil2.isWholeChartType(chart.chartType)) {
			chart.setChartType(a);
			return;
		}
		if (StringUtil2.isExclusiveType(a))
			throw new SheetStateException(0, "Some chart types could not be combined with other chart types.");
		// Swaps among marker variants keep the group and change only text style, smoothing and
		// point style. 61 sets point state 0, the others set 5, and an unknown target changes
		// nothing.
		if (StringUtil2.isMarkerVariant(a) && StringUtil2.isMarkerVariant(currentType.typeCode)) {
			switch (a) {
			case 60:
				getTextStyle().resetState(false);
				break;
			case 61:
				getTextStyle().resetState(true);
				setSmooth(true);
				getPointStyle().setState(0);
				return;
			case 62:
				getTextStyle().resetState(true);
				setSmooth(true);
				break;
			case 63:
			case 64:
				getTextStyle().resetState(true);
				setSmooth(false);
				break;
			default:
				return;
			}
			getPointStyle().setState(5);
			return;
		}
		// switching to the paired type only changes the point style
		if (StringUtil2.isPairedVariant(a))
			switch (a) {
			case 37:
				if (currentType.typeCode != 40)
					break;
				getPointStyle().setState(5);
				return;
			case 38:
				if (currentType.typeCode != 41)
					break;
				getPointStyle().setState(5);
				return;
			case 39:
				if (currentType.typeCode != 42)
					break;
				getPointStyle().setState(5);
				return;
			case 40:
				if (currentType.typeCode != 37)
					break;
				getPointStyle().setState(0);
				return;
			case 41:
				if (currentType.typeCode != 38)
					break;
				getPointStyle().setState(0);
				return;
			case 42:
				if (currentType.typeCode != 39)
					break;
				getPointStyle().setState(0);
				return;
			}
		// From 59, a target of 57 or 58 only retypes the group. A target of 57 from 58, or of 58
		// from 57, changes the point variant and style instead. A target of 59 retypes the group
		// and still goes on to regrouping.
		if (StringUtil2.isLayoutVariant(currentType.typeCode))
			switch (a) {
			case 57:
				if (currentType.typeCode != 58) {
					if (currentType.typeCode != 59)
						break;
					currentType.setType(a);
					return;
				}
				getPoints().setVariant(1);
				getPointStyle().setState(5);
				return;
			case 58:
				if (currentType.typeCode != 57) {
					if (currentType.typeCode != 59)
						break;
					currentType.setType(a);
					return;
				}
				getPoints().setVariant(1);
				getPointStyle().setState(0);
				return;
			case 59:
				currentType.setType(a);
				break;
			}
		ChartGroup ct = currentType;
		final boolean u = ct.getSeriesCount() == 1, tt = ct.secondary;
		boolean secondary = true;
		// From here the series may change group, so its per-point entries are dropped.
		dataPoints = null;
		// A type that cannot share the current group moves to the secondary axis, which fails when
		// the series is already there.
		if (!StringUtil2.areCombinable(ct.typeCode, a)) {
			if (ct.secondary)
				throw new SheetStateException(0, "Some chart types could not be combined with other chart types.");
			boolean found = false;
			for (final ChartGroup g : (Iterable<ChartGroup>) chart.elementList)
				if (g.secondary) {
					found = true;
					break;
				}
			// No secondary group exists yet. A series alone in its group retypes that group and
			// puts it on the secondary axis; otherwise the series gets a new secondary group.
			if (!found) {
				ct = this.currentType;
				if (u) {
					ct.setType(a);
					if (!(ct = this.currentType).secondary)
						ct.setSecondary(true);
				} else {
					ct.release();
					this.currentType = new ChartGroup(chart.elementList, a, true);
					chart.elementList.addGroup(this.currentType);
				}
				return;
			}
			if (!StringUtil2.areCombinable(chart.elementList.findGroup(true).typeCode, a))
				throw new SheetStateException(0, "Some chart types could not be combined with other chart types.");
		} else
			secondary = tt;
		// A group whose only series is leaving is removed before searching for a target.
		if (u)
			chart.elementList.items.remove(this.currentType);
		// Reuse a group on the chosen axis with the same type, then one of the same family retyped
		// to a, and create a group only if neither exists.
		for (ChartGroup t : (Iterable<ChartGroup>) chart.elementList) {
			if (t.secondary != secondary)
				continue;
			if (t.typeCode == a) {
				currentType = t;
				return;
			}
			if (StringUtil2.isSameFamily(t.typeCode, a)) {
				(currentType = t).setType(a);
				return;
			}
		}
		currentType = new ChartGroup(chart.elementList, a, secondary);
		chart.elementList.addGroup(currentType);
	}

	public final void setCategoryText(final String a) {
		final String d = trimFormula(a);
		if (d == null || "".equals(d)) {
			categoryFormat = null;
		} else {
			categoryFormat = new SeriesDataRef((Chart) owner.owner, d, categoryFormat);
			// New categories trim data point entries to countEntries and zero the renderer offset
			// and length of those kept.
			final PivotTable list = dataPoints;
			if (list != null) {
				int n = list.countEntries();
				if (n < ((ArrayList) list.data).size()) {
					final ArrayList entries = (ArrayList) list.data;
					ListUtil.removeRange(entries, n, entries.size() - n);
				}
				for (final ChartContext c : (ArrayList<ChartContext>) dataPoints.data) {
					c.getRenderer().setOffset(0);
					c.getRenderer().setLength(0);
				}
			}
		}
	}

	public final void setValueText(final String a) {
		final String b = trimFormula(a);
		if (b == null || "".equals(b))
			valueFormat = null;
		else
			valueFormat = new SeriesDataRef((Chart) owner.owner, b, valueFormat);
	}

	public final boolean hasAnyLabels() {
		// Only when the chart flag is set do labels depend on a valid category range.
		if (((Chart) owner.owner).hasFlag())
			return categoryFormat == null ? false : categoryFormat.isValid();
		return true;
	}

	// own measure state first, then the one of the group's default style
	public final MarkerController getAxisState() {
		MarkerController a = null;
		if (styleState != null)
			a = styleState.measureState;
		if (a != null)
			return a;
		if (currentType.defaultStyle == null)
			return null;
		return currentType.defaultStyle.measureState;
	}

	/**
	 * Returns 0 when this series is not found, the same as for the first series.
	 */
	public final int indexInHost() {
		for (int i = 0; i < owner.getCount(); i++)
			if (owner.getSeries(i) == this)
				return i;
		return 0;
	}

	public final RunProperties getLabelRender() {
		RunProperties a = textRender;
		if (a == null)
			a = textRender = new RunProperties((Chart) owner.owner, this);
		return a;
	}

	/**
	 * Replaces only the parts given; a null argument keeps the current one.
	 */
	public final void setLabelData(final String d, final byte[] b) {
		if (textFormat == null)
			textFormat = new SeriesDataRef((Chart) owner.owner);
		if (b != null)
			textFormat.cachedData = b;
		if (d != null) {
			textFormat.tokens = new ArrayList();
			ListUtil.parseValues(d, textFormat.tokens);
		}
	}

	public ChartSeries(final SeriesList s1, final int i) {
		index = i;
		owner = s1;
		colorPalette = new ExportWriter(2);
	}

	public final void resetCurrentType() {
		currentType = ((Chart) owner.owner).elementList.getAt(0);
	}

	/**
	 * Strips surrounding blanks and one leading '='. "  =A1 " gives "A1", while null, blank or a
	 * lone '=' give null.
	 */
	public static String trimFormula(final String c) {
		if (c == null)
			return null;
		String formula = c.trim();
		if (formula == null || "".equals(formula))
			return null;
		if (formula.charAt(0) == '=')
			formula = formula.substring(1);
		if (formula == null || "".equals(formula))
			return null;
		return formula;
	}

	/**
	 * Own trendline first, then the group format, or null with neither.
	 */
	public final CellFormat4 getDataLabel() {
		return trendline == null ? currentType == null ? null : currentType.format : trendline;
	}

	/**
	 * Unlike getAxisState, this has no fallback to the group default.
	 */
	public final MarkerController getAxis() {
		if (styleState == null)
			return null;
		return styleState.measureState;
	}

	/**
	 * overrideIndex counts only when autoSize is off and it is not negative.
	 */
	public final int getOrder() {
		return autoSize ? index : overrideIndex < 0 ? index : overrideIndex;
	}

	public final ColorStyle getFormatState() {
		if (styleState == null)
			return null;
		return styleState.layoutState;
	}

	public final RunProperties getLabelStyle() {
		if (styleState == null)
			return null;
		return styleState.styleState;
	}

	public final ImageMeta getExtras() {
		if (extras == null)
			extras = new ImageMeta();
		return extras;
	}

	public final PivotTable getDataPointList() {
		if (dataPoints == null)
			dataPoints = new PivotTable(this);
		return dataPoints;
	}

	/**
	 * Checks styleState first so the query never creates one.
	 */
	public final boolean isValueAxis() {
		if (styleState == null)
			return false;
		return ensureStyle().isLocked;
	}

	public final ErrorBarList getErrorBars() {
		if (errorBars == null)
			errorBars = new ErrorBarList(this);
		return errorBars;
	}

	public final SceneNode getFillRenderer() {
		if (fillRenderer == null)
			fillRenderer = new SceneNode(this, false);
		return fillRenderer;
	}

	public final SceneNode getStrokeRenderer() {
		if (strokeRenderer == null)
			strokeRenderer = new SceneNode(this, true);
		return strokeRenderer;
	}

	/**
	 * A new style starts as a copy of the group default, so later edits affect only this series.
	 */
	public final NodeState ensureStyle() {
		if (styleState == null) {
			styleState = new NodeState(this);
			final NodeState parent = currentType.defaultStyle;
			if (parent != null)
				styleState.copyFrom(parent, null);
		}
		return styleState;
	}

	public final ColorStyle getPoints() {
		final NodeState n = ensureStyle();
		n.ensureLayoutState();
		return n.layoutState;
	}

	public final int getPointCount() {
		// Only whole-chart types have a count here; other types give 0.
		if (!StringUtil2.isWholeChartType(currentType.typeCode))
			return 0;
		if (styleState == null)
			return currentType.defaultStyle == null ? 0 : currentType.defaultStyle.getFixedOrType();
		return ensureStyle().getFixedOrType();
	}

	public final boolean hasOwnFlag() {
		final boolean w = currentType.defaultFlag;
		// Bit 1 of ownFlags decides whether bit 1 of overrideFlags or the group default applies.
		return (ownFlags & 1) != 0 ? (overrideFlags & 1) != 0 : w;
	}

	public final boolean isSmoothed() {
		if (StringUtil2.isSmoothableType(currentType.typeCode)) {
			// The own value counts only with bit 1 of sizeFlags set; otherwise the group default's
			// value applies.
			if (styleState != null && (styleState.sizeFlags & 1) != 0)
				return ensureStyle().isBold;
			if (currentType.defaultStyle != null)
				return currentType.defaultStyle.isBold;
		}
		return false;
	}

	public final RunProperties getTextStyle() {
		final NodeState n = ensureStyle();
		n.ensureStyleState();
		return n.styleState;
	}

	/**
	 * A new trendline starts as a copy of the group format.
	 */
	public final CellFormat4 ensureTrendline() {
		if (trendline == null) {
			trendline = new CellFormat4((Chart) owner.owner, this);
			if (currentType != null && currentType.format != null) {
				final SheetMapper context = new SheetMapper(0);
				trendline.copyFrom(currentType.format, context);
			}
		}
		return trendline;
	}

	public final int getMarkerKind() {
		if (styleState != null && styleState.measureState != null)
			return styleState.measureState.state;
		final NodeState n = currentType.defaultStyle;
		if (n != null && n.measureState != null)
			return n.measureState.state;
		return 0;
	}

	public final MarkerController getPointStyle() {
		final NodeState n = ensureStyle();
		n.ensureMeasureState();
		return n.measureState;
	}

	public final String getLabelString() {
		if (textFormat == null)
			return null;
		final ChartGroup ct = currentType;
		final int octType = ct == null ? ((Chart) owner.owner).chartType : ct.typeCode;
		// Cached data wins over tokens, and a single literal token is returned as is. Otherwise
		// range texts are joined by single spaces, and a set flag gives null.
		if (textFormat.cachedData != null)
			return textFormat.decodeCached(octType);
		if (textFormat.tokens == null || textFormat.tokens.size() <= 0)
			return null;
		if (textFormat.tokens.size() == 1) {
			final Object o = textFormat.tokens.get(0);
			final String s = o instanceof String ? (String) o : null;
			if (s != null)
				return s;
		}
		final boolean[] flag = { false };
		final ArrayList<AreaRef> list = textFormat.collectRanges(flag);
		if (flag[0] || list.size() == 0)
			return null;
		final StringBuilder sb = new StringBuilder();
		for (final AreaRef t : list) {
			sb.append(textFormat.formatRange(t));
			sb.append(' ');
		}
		// Drops the trailing space.
		return sb.substring(0, sb.length() - 1 + 0);
	}

	public final ViewNode getMarkerLayout() {
		if (outlineLayout == null)
			outlineLayout = new ViewNode((Chart) owner.owner, this, 8);
		return outlineLayout;
	}

	public final boolean isVaryColors() {
		// The own value counts only with bit 2 of sizeFlags set, as set by setSmooth.
		if (styleState != null && ((styleState.sizeFlags & 2) != 0))
			return ensureStyle().isDirty;
		if (currentType.defaultStyle != null)
			return currentType.defaultStyle.isDirty;
		return false;
	}


	/** The series' data label (its own, else the group's): getDataLabel under its data points' name. */
	public final CellFormat4 getLabel() {
		return getDataLabel();
	}

	/*
	 * ChartConverter's names. The peeking getters (H, g, h) give null when the series has no part
	 * of its own; the ensuring ones (q, j, l) create it.
	 */
	public final MarkerController H() {
		return getAxis();
	}

	public final MarkerController q() {
		return getPointStyle();
	}

	public final ColorStyle g() {
		return getFormatState();
	}

	public final ColorStyle j() {
		return getPoints();
	}

	public final RunProperties h() {
		return getLabelStyle();
	}

	public final RunProperties l() {
		return getTextStyle();
	}

	public final CellFormat4 A() {
		return getDataLabel();
	}

	/** The X error bars. */
	public final SceneNode x() {
		return getFillRenderer();
	}

	/** The Y error bars. */
	public final SceneNode y() {
		return getStrokeRenderer();
	}

	/** The trendlines. */
	public final ErrorBarList w() {
		return getErrorBars();
	}

	public final PivotTable s() {
		return getDataPointList();
	}

	public final int a() {
		return getOrder();
	}

	/** The series' own label format, made on first use (ElementFormatter's name for ensureTrendline). */
	public final CellFormat4 getTrendline() {
		return ensureTrendline();
	}

	/** ChartConverter's name for indexInHost: the series' place in its chart's series list. */
	public final int b() {
		return indexInHost();
	}

	/** The series' area format, made when missing (getPoints; getFormatState is the one that may be null). */
	public final ColorStyle getFormat() {
		return getPoints();
	}

	/** The data points, under the layout copy-back's name. */
	public final PivotTable getContexts() {
		return getDataPointList();
	}

	/** ChartConverter's name for isValueAxis: the series' own style flag, the one a point's isSelected falls back to. */
	public final boolean t() {
		return isValueAxis();
	}

	/** ChartConverter's name for getLabelRender (the peeking side is the textRender field). */
	public final RunProperties c() {
		return getLabelRender();
	}

	/** ChartConverter's name for getPointCount: the 3-D bar shape of the series (0 box, 1, 3, 4 by type; 0 outside the 3-D types). */
	public final int k() {
		return getPointCount();
	}

	/**
	 * The series' own pie explosion (its format's span state), else its chart group's default,
	 * else 0: what a point without its own explosion takes (ChartContext.getSeriesIndex).
	 */
	public final int getIndexOffset() {
		if (styleState != null && styleState.spanState != null)
			return styleState.spanState.flags;
		if (currentType.defaultStyle != null && currentType.defaultStyle.spanState != null)
			return currentType.defaultStyle.spanState.flags;
		return 0;
	}

	/**
	 * ChartConverter's test for a series taken into the theme-path layout: one that has values
	 * (weaker reading: no reader keeps a filtered-series flag).
	 */
	public final boolean G() {
		return valueFormat != null;
	}

	/** ChartConverter's name for getExtras: the series' chart-extension settings (tags = a waterfall's subtotal points). */
	public final ImageMeta p() {
		return getExtras();
	}

	/*
	 * A chart-extension series flag and its count (ChartConverter's y and A: the renderer gets the
	 * flag, and the count when it is set, a negative count meaning 1). Weaker reading: no reader
	 * sets them yet.
	 */
	public boolean y;
	public int A = -1;

	/** ChartConverter's name for isSmoothed. */
	public final boolean v() {
		return isSmoothed();
	}

	/** ChartConverter's name for getIndexOffset: the explosion the series' pie slices take. */
	public final int n() {
		return getIndexOffset();
	}

	/**
	 * Whether the series' data labels are joined to their points by leader lines (dLbls
	 * showLeaderLines); on as the renderers start, no reader sets it yet.
	 */
	public boolean showLeaderLines = true;

	/** ChartConverter's name for showLeaderLines. */
	public final boolean z() {
		return showLeaderLines;
	}
}
