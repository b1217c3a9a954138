/*
 * Models the text label of a chart element and works out the settings that actually apply to it. A
 * data point label reads several settings from its series label: the format and separator getters
 * do so when the override bits say it has none of its own, and the style-flag getters do so while
 * it is not dirty. Going the other way, a series label's setters push each value down to every
 * data point that already has a renderer label. buildChart computes the label's font style once
 * and caches it in cellStyle, while getNumericValue walks a similar chain through throwaway
 * copies. getText takes the text from a bound cell value, from a "[CELLRANGE]" lookup in the
 * series label's cell values, or from override text.
 */
package app.shape;

import app.util.ListUtil;
import app.shape.StringIndex;
import app.util.StringUtil2;
import app.util.StringUtil;
import java.util.ArrayList;

/**
 * Text label of a chart element. The source may be a ChartSeries, a data point (ChartContext) or a
 * Widget. Many getters on a data point label fall back to its series label: format and separator
 * do so when this label has no own override bit, and the style flags do so when this label is not
 * dirty.
 */
public final class CellFormat4 extends TextLayer
{
    /**
     * parseSeparator maps the position of a string in this list to a separator kind: 0 to kind 2,
     * 1 to 4, 2 to 3, 3 to 1 and 4 to 5. Any string not in the list becomes kind 6. Each mapped
     * pair matches the string that setSeparatorKind assigns for that kind.
     */
    public static final StringIndex SEPARATORS = new StringIndex(", ", ". ", "; ", " ", "\n");
    /**
     * Fixed at construction. Whether it is a ChartContext, a ChartSeries or a Widget decides which
     * fallback and propagation paths the methods below take.
     */
    public final Object source;
    /**
     * These four flags, with hidden and wrapText, are read through getters that may answer with
     * the series label's value. hasBorder and sameAs read the fields directly instead.
     */
    public boolean underline;
    public boolean strikethrough;
    public boolean italic;
    public boolean bold;
    /**
     * Set by the setters. While it is false on a point label, each is* getter answers with the
     * series label's value whenever that series label is dirty.
     */
    public boolean dirty;
    public boolean hidden;
    public boolean wrapText;
    /**
     * Left null until getRules first asks for it.
     */
    public IntPairList rules;
    /**
     * Starts at 3, or at 0 for 100% stacked bar charts. It is ignored while alignDefault holds and
     * a chart-type default applies.
     */
    public int horizontalAlign;
    /**
     * Stays true until setHorizontalAlign runs. While it holds, getHorizontalAlign may return a
     * chart-type default or the series label's alignment.
     */
    public boolean alignDefault;
    public int fontSize;
    public boolean visible;
    /**
     * getNumberFormatId only passes this on when it is between 0 and 58; any other value reads as
     * 0.
     */
    public int numberFormatId;
    public String customFormat;
    /**
     * When this holds and customFormat is null, getNumberFormat takes the format linked to the
     * source's value cells.
     */
    public boolean formatDefault;
    /**
     * Only compared, in sameAs, and copied, in copyFrom.
     */
    public int rotation2;
    /** The font pairs (primary and secondary face, as NamedPair2 holds them). */
    public java.util.ArrayList<FontFallback> pairs;
    /**
     * Each has*Border flag decides whether the matching value below shows up in getBorderStyles.
     */
    public boolean hasTopBorder;
    public boolean hasLeftBorder;
    public boolean hasBottomBorder;
    public boolean hasRightBorder;
    public int topBorder;
    public int bottomBorder;
    public int leftBorder;
    public int rightBorder;
    public ArrayList children;
    // Bit 1: own number format, bit 2: own separator.
    public byte overrideFlags;
    /**
     * getText returns this in place of text only while autoText is true.
     */
    public String overrideText;
    /**
     * Set on point labels by propagateFlag code 10, without touching dirty.
     */
    public boolean linked;
    public String rawText;
    /**
     * 0 means no kind is set. Kinds 1 to 5 each carry a fixed string, and kind 6 carries a custom
     * string, which is why sameAs compares separator only for kind 6.
     */
    public int separatorKind;
    public String separator;
    public boolean shrinkToFit;

    /**
     * Sets the defaults that sameAs and the getters depend on, such as alignDefault and
     * formatDefault true, horizontalAlign 3, fontSize 9 and an empty separator.
     */
    public CellFormat4(Chart chart, Object source)
    {
        super(chart);
        this.rotation2 = 0;
        this.hasTopBorder = false;
        this.hasLeftBorder = false;
        this.hasBottomBorder = false;
        this.hasRightBorder = false;
        this.linked = false;
        this.customFormat = null;
        this.numberFormatId = 0;
        this.formatDefault = true;
        this.separatorKind = 0;
        this.separator = "";
        this.dirty = false;
        this.horizontalAlign = 3;
        this.alignDefault = true;
        this.fontSize = 9;
        this.visible = true;
        this.source = source;

        // Copies the axis layout's defaultFlag, which decides later whether buildChart and
        // getNumericValue attach new bounds to the style.
        if (chart != null && chart.axisLayout != null)
        {
            this.defaultFlag = chart.axisLayout.defaultFlag;
        }

        // Labels of 100% stacked bar and column charts start centred (0) rather than at the default 3.
        if (chart != null && StringUtil2.isPercentStacked(chart.chartType) && StringUtil2.isStackedBar(chart.chartType))
        {
            this.horizontalAlign = 0;
        }

        // A Widget source gets layer type 6. Every other source, null included, gets 5.
        this.layerType = (source != null && source instanceof Widget) ? 6 : 5;

        // Only a series label whose chart type is not a special type gets these values. Top and
        // left (36576) are twice bottom and right (18288). The has*Border flags stay false, so
        // getBorderStyles still returns four nulls.
        if (source != null && source instanceof ChartSeries && ((ChartSeries)source).currentType != null && (!StringUtil2.isSpecialType(((ChartSeries)source).currentType.typeCode)))
        {
            this.topBorder = 36576;
            this.leftBorder = 36576;
            this.bottomBorder = 18288;
            this.rightBorder = 18288;
        }
    }

    /**
     * Sets the level on each existing point renderer label of the series first, then stores it
     * here. Points without a renderer are skipped, and any other source only stores the level.
     */
    @Override
    public final void setLevel(int level)
    {
        if (this.source != null && this.source instanceof ChartSeries && ((ChartSeries)this.source).dataPoints != null)
        {
            // The loop bound comes from getDataPointList().nextInt() and is read again on each
            // pass.
            for (int index = 0; index < ((ChartSeries)this.source).getDataPointList().nextInt(); ++index)
            {
                ChartContext point = ((ChartSeries)this.source).getDataPointList().getEntryAt(index);

                if (point.renderer != null)
                {
                    point.getRenderer().setLevel(level);
                }
            }
        }

        this.level = level;
    }

    /**
     * Works through three cases in order: a bound cell value, a "[CELLRANGE]" point label, and
     * stored or override text. Only the first case writes the text field.
     */
    @Override
    public final String getText()
    {
        if (this.cellValue != null)
        {
            // A point label reads the value at its own seriesIndex; a series or widget label reads
            // index 0. Clearing runs keeps the old formatted runs from standing beside the new
            // text.
            this.text = this.cellValue.valueAt(this.source instanceof ChartContext ? ((ChartContext)this.source).seriesIndex : 0);
            this.runs = null;
        }
        else if (this.isCellRange())
        {
            // Reached only when isCellRange has confirmed that the series label and its cellValue
            // exist.
            TextLayer seriesLabel = ((ChartContext)this.source).series.getLabel();
            boolean[] flags = new boolean[] {false};
            ArrayList values = seriesLabel.cellValue.collect(false, false, flags, true);
            ArrayList selected = new ArrayList();

            // Keeps only SeriesDataValue entries that are enabled, so the index used below counts
            // enabled entries only.
            for (Object item : values)
            {
                if (item instanceof SeriesDataValue)
                {
                    SeriesDataValue value = (SeriesDataValue)item;

                    if (value.enabled)
                    {
                        selected.add(value);
                    }
                }
            }

            // For example, with enabled entries a, b and c, a seriesIndex of 2 picks c. With only
            // two enabled entries it picks nothing and falls through to the last return.
            int renderMode = ((ChartContext)this.source).seriesIndex;

            if (renderMode < selected.size())
            {
                SeriesDataValue value = (SeriesDataValue)selected.get(renderMode);
                Workbook2 workbook = ((Chart)((ChartContext)this.source).series.owner.owner).parentSheet.workbook.book;
                String name = value.name;

                // An empty or null name with nonzero flags is replaced by the workbook's format
                // code for that id. With flags 0 the name stays as it is.
                if (name == null || "".equals(name))
                {
                    int flagsValue = value.flags;

                    if (flagsValue != 0)
                    {
                        name = formatCodeAt(workbook, flagsValue);
                    }
                }

                // The formatted value is returned directly and is not stored in text.
                return workbook.settings.style.formatValue(name, value.value, false);
            }
        }

        // overrideText wins only when autoText is on and overrideText is non-null; otherwise the
        // stored text, possibly null, is returned.
        return this.autoText && this.overrideText != null ? this.overrideText : this.text;
    }

    /**
     * Returns the type code of the point's series, or of the series itself. A Widget or null
     * source gives 14, which the separator getters also use.
     */
    public final int getDataType()
    {
        return this.source instanceof ChartContext
               ? ((ChartContext)this.source).series.currentType.typeCode : (this.source instanceof ChartSeries
                       ? ((ChartSeries)this.source).currentType.typeCode : 14);
    }

    /**
     * Returns entries in the order top, bottom, left, right, with null for each side whose
     * has*Border flag is off. For example, a top border of 36576 alone gives {"36576", null, null,
     * null}.
     */
    public final String[] getBorderStyles()
    {
        String top = this.hasTopBorder ? Integer.toString(this.topBorder) : null;
        String bottom = this.hasBottomBorder ? Integer.toString(this.bottomBorder) : null;
        String left = this.hasLeftBorder ? Integer.toString(this.leftBorder) : null;
        String right = this.hasRightBorder ? Integer.toString(this.rightBorder) : null;
        return new String[] {top, bottom, left, right};
    }

    /**
     * Returns the value of a style without storing it in cellStyle, unlike buildChart. Precedence:
     * own cellStyle, then the series label's style (for a point with no linkedIndex), then the
     * workbook style at linkedIndex, then the axis layout's style.
     */
    public final double getNumericValue()
    {
        if (this.cellStyle != null)
        {
            return this.cellStyle.getValue();
        }

        Chart chart = this.chart;
        CellStyle style = null;

        // Only a point label with no linked index considers its series label, and only if that
        // series label has a cached style or a link of its own.
        if (this.linkedIndex == -1 && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && (seriesLabel.cellStyle != null || seriesLabel.linkedIndex != -1))
            {
                // This call may create and cache the series label's own cellStyle, even though
                // this label caches nothing.
                CellStyle base = seriesLabel.buildChart();
                // A fresh style of the same class as the base is filled from it, so setting
                // bounds here do not change the series label's style.
                CellStyle copy;

                if (base instanceof ThemeFontRun)
                {
                    copy = new ThemeFontRun(chart.workbook, null);
                }
                else
                {
                    copy = new CellStyle(chart.workbook, null, true);
                }

                copy.copyFrom(base, null);

                // The new bounds are anchored on the base style's anchor id, not on the fixed 10
                // used further down.
                if (this.defaultFlag)
                {
                    copy.bounds = new BoundsState(base.getAnchorId(), this.chart, true);
                }

                return copy.getValue();
            }
        }

        // cellStyle is always null here, because a non-null style was returned at the top.
        if (this.cellStyle == null)
        {
            if (this.linkedIndex != -1)
            {
                // A linked label copies the workbook font-table style at linkedIndex into a fresh
                // object of the same class.
                CellStyle base = this.chart.workbook.fontTable.getStyleAt(this.linkedIndex);

                if (base instanceof ThemeFontRun)
                {
                    style = new ThemeFontRun(chart.workbook, null);
                }
                else
                {
                    style = new CellStyle(chart.workbook, null, true);
                }

                // Precision is set before copyFrom, in the same order buildChart uses.
                style.setPrecision(10);
                style.copyFrom(base, null);
                style.resolve();
                // The group's bounds are copied into a new BoundsState, so the style never holds
                // the group's own object.
                BoundsState group = this.chart.findGroupByIndex(this.linkedIndex);

                if (group != null)
                {
                    BoundsState state = new BoundsState(0, group.owner, false);
                    state.copyFrom(group);
                    style.bounds = state;
                }
            }
            else
            {
                // Unlike buildChart, this path does not apply the chart style's data label entry,
                // and it picks the copy's class from the base rather than always using
                // ThemeFontRun.
                CellStyle base = chart.axisLayout.buildChart();

                if (base instanceof ThemeFontRun)
                {
                    style = new ThemeFontRun(chart.workbook, null);
                }
                else
                {
                    style = new CellStyle(chart.workbook, null, true);
                }

                style.setPrecision(10);
                style.copyFrom(base, null);

                if (this.defaultFlag)
                {
                    style.bounds = new BoundsState(10, this.chart, true);
                }
            }
        }

        return style != null ? style.getValue() : chart.axisLayout.buildChart().getValue();
    }

    /**
     * Pushes one flag to every data point label of a series. It does nothing unless the source is
     * a ChartSeries with dataPoints. The codes are one lower than those of setShown: 0 bold, 1
     * italic, 2 underline, 3 strikethrough, 4 wrap, 5 shrink, 10 seriesLinked, 11 hidden. Codes 6
     * to 9 and unknown codes are ignored.
     */
    public final void propagateFlag(byte flag, boolean value)
    {
        // Codes reach point labels only from a series label. A point or widget label ignores the
        // call.
        if (this.source instanceof ChartSeries)
        {
            if (((ChartSeries)this.source).dataPoints == null)
            {
                return;
            }

            int count = ((ChartSeries)this.source).dataPoints.countEntries();

            for (int index = 0; index < count; ++index)
            {
                // Each index up to countEntries is fetched through getOrCreateEntry. Points whose
                // renderer is null are skipped and keep no record of the flag.
                ChartContext point = ((ChartSeries)this.source).dataPoints.getOrCreateEntry(index);

                if (point.renderer != null)
                {
                    // Codes 0 to 3 go through the point label's own setters, which set dirty and,
                    // for strikethrough and italic, store the value only for certain chart types.
                    // Codes 4, 5 and 11 write the field directly and recurse, and the recursive
                    // call acts only when that label's source is itself a ChartSeries.
                    switch (flag)
                    {
                        case 0:
                            point.getRenderer().setBold(value);
                            break;

                        case 1:
                            point.getRenderer().setItalic(value);
                            break;

                        case 2:
                            point.getRenderer().setUnderline(value);
                            break;

                        case 3:
                            point.getRenderer().setStrikethrough(value);
                            break;

                        case 4:
                            CellFormat4 wrapLabel = point.getRenderer();
                            wrapLabel.propagateFlag((byte)4, value);
                            wrapLabel.wrapText = value;
                            wrapLabel.dirty = true;
                            break;

                        case 5:
                            CellFormat4 shrinkLabel = point.getRenderer();
                            shrinkLabel.propagateFlag((byte)5, value);
                            shrinkLabel.shrinkToFit = value;
                            shrinkLabel.dirty = true;
                            break;

                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        default:
                            break;

                        case 10:
                            point.getRenderer().linked = value;
                            break;

                        case 11:
                            CellFormat4 hiddenLabel = point.getRenderer();
                            hiddenLabel.propagateFlag((byte)11, value);

                            // Hidden marks the point label dirty only when the value changes,
                            // whereas wrap and shrink always mark it.
                            if (hiddenLabel.hidden != value)
                            {
                                hiddenLabel.hidden = value;
                                hiddenLabel.dirty = true;
                            }
                    }
                }
            }
        }
    }

    /**
     * Text that is set and not cleared always needs rendering. Otherwise the answer depends on the
     * chart type. Pie or doughnut counts italic (percentages); bubble counts strikethrough (sizes). Other types count
     * neither. Underline, bold and strikethrough are read from the fields here; wrap and hidden go
     * through the getters that may defer to the series label.
     */
    public final boolean isDisplayed()
    {
        // For example, a pie label with null text and only italic set is displayed. The same flags
        // on a chart that is not pie, doughnut or a special type give false.
        return this.text != null && !this.N ? true : (!StringUtil2.isPie(this.getDataType()) && !StringUtil2.isDoughnut(this.getDataType())
                ? (StringUtil2.isSpecialType(this.getDataType()) ? this.isWrapText() || this.underline || this.bold
                        || this.strikethrough || this.isHidden() : this.isWrapText() || this.underline
                        || this.bold || this.isHidden()) : this.isWrapText() || this.underline || this.bold
                || this.italic || this.isHidden());
    }

    /**
     * True only for a point label whose text is exactly "[CELLRANGE]" and whose series label has a
     * cellValue to read from.
     */
    public final boolean isCellRange()
    {
        if (this.text != null && "[CELLRANGE]".equals(this.text) && this.source instanceof ChartContext)
        {
            TextLayer seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.cellValue != null)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks equality field by field and stops at the first difference. Fields not listed, such as
     * hidden, dirty, overrideText, linked, visible and fontSize, do not affect the result.
     */
    public final boolean sameAs(CellFormat4 other)
    {
        if (other == null)
        {
            return false;
        }
        else if (this.overrideFlags != other.overrideFlags)
        {
            return false;
        }
        else if (this.separatorKind != other.separatorKind)
        {
            return false;
        }
        else if (this.separatorKind == 6 && !StringUtil.equal(this.separator, other.separator))
        {
            return false;
        }
        else if (this.underline != other.underline)
        {
            return false;
        }
        else if (this.italic != other.italic)
        {
            return false;
        }
        else if (this.bold != other.bold)
        {
            return false;
        }
        else if (this.shrinkToFit != other.shrinkToFit)
        {
            return false;
        }
        else if (this.strikethrough != other.strikethrough)
        {
            return false;
        }
        else if (this.wrapText != other.wrapText)
        {
            return false;
        }
        else if (this.horizontalAlign != other.horizontalAlign)
        {
            return false;
        }
        else if (this.alignDefault != other.alignDefault)
        {
            return false;
        }
        else if (!StringUtil.equal(this.customFormat, other.customFormat))
        {
            return false;
        }
        else if (this.numberFormatId != other.numberFormatId)
        {
            return false;
        }
        else if (this.formatDefault != other.formatDefault)
        {
            return false;
        }
        else if (this.rotation2 != other.rotation2)
        {
            return false;
        }
        else if ((this.hasTopBorder != other.hasTopBorder || this.hasBottomBorder != other.hasBottomBorder) || this.hasLeftBorder != other.hasLeftBorder)
        {
            return false;
        }
        else if ((this.hasRightBorder != other.hasRightBorder || this.topBorder != other.topBorder) || this.bottomBorder != other.bottomBorder)
        {
            return false;
        }
        else if (this.leftBorder != other.leftBorder)
        {
            return false;
        }
        else if (this.rightBorder != other.rightBorder)
        {
            return false;
        }
        else if ((this.pairs == null && other.pairs != null) || (this.pairs != null && other.pairs == null))
        {
            return false;
        }
        else
        {
            if (this.pairs != null && other.pairs != null)
            {
                if (this.pairs.size() != other.pairs.size())
                {
                    return false;
                }

                // Pairs are compared in order, by both the primary and the secondary face.
                for (int index = 0; index < this.pairs.size(); ++index)
                {
                    FontFallback own = this.pairs.get(index);
                    FontFallback theirs = other.pairs.get(index);

                    if (!StringUtil.equal(own.primaryFont, theirs.primaryFont))
                    {
                        return false;
                    }

                    if (!StringUtil.equal(own.secondaryFont, theirs.secondaryFont))
                    {
                        return false;
                    }
                }
            }

            // rect is compared only when both labels have one; if either is null, rect does not
            // matter.
            return this.fontScale == other.fontScale && this.size == other.size
                    && this.lineSpacing == other.lineSpacing && this.lineCount == other.lineCount
                    && StringUtil.equal(this.text, other.text) && this.autoText == other.autoText
                    && this.N == other.N && this.vertical == other.vertical
                    && this.rotation == other.rotation && this.defaultFlag == other.defaultFlag
                    && this.level == other.level && this.linkedIndex == other.linkedIndex
                    && this.orientation == other.orientation && this.alignment == other.alignment
                    && this.indent == other.indent && this.spacing == other.spacing
                    && this.alpha == other.alpha && this.colorIndex == other.colorIndex
                    && this.padLeft == other.padLeft && this.padTop == other.padTop
                    && this.pattern == other.pattern && this.offsetX == other.offsetX
                    && this.offsetY == other.offsetY && this.width == other.width
                    && this.height == other.height && this.fillMode == other.fillMode
                    && this.flipH == other.flipH && this.flipV == other.flipV
                    && this.padRight == other.padRight && this.padBottom == other.padBottom
                    && this.zOrder == other.zOrder && this.anchorMode == other.anchorMode
                    && (this.rect == null || other.rect == null || this.rect.left == other.rect.left && this.rect.top == other.rect.top && this.rect.right == other.rect.right && this.rect.bottom == other.rect.bottom);
        }
    }

    /**
     * A point label with no own format takes the series label's id, but only when the series label
     * has its own format bit. For example, an id of 60 reads as 0 and 14 stays 14; the byte cast
     * changes nothing within 0 to 58.
     */
    public final int getNumberFormatId()
    {
        if (!this.hasOwnFormat() && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.hasOwnFormat())
            {
                return seriesLabel.numberFormatId >= 0 && seriesLabel.numberFormatId < 59 ? (byte)seriesLabel.numberFormatId : 0;
            }
        }

        return this.numberFormatId >= 0 && this.numberFormatId < 59 ? (byte)this.numberFormatId : 0;
    }

    public final String getNumberFormat()
    {
        if (!this.hasOwnFormat() && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.hasOwnFormat())
            {
                // Returns the series label's customFormat even when it is null, without trying the
                // id or linked-format routes.
                return seriesLabel.customFormat;
            }
        }

        if (this.customFormat == null)
        {
            // A non-default format with a nonzero id resolves to the workbook's code for that id.
            // For example, id 14 returns whatever formatCodeAt gives for 14.
            if (!this.isDefaultFormat() && this.getNumberFormatId() != 0)
            {
                return formatCodeAt(this.chart.parentSheet.workbook.book, this.getNumberFormatId());
            }

            // For a default format, the series label reads entry 0 and a point label reads entry
            // seriesIndex of the series' linked value formats. A null result falls through to
            // customFormat.
            if (this.isDefaultFormat())
            {
                String format = null;

                if (this.source != null && this.source instanceof ChartSeries)
                {
                    format = this.getNumberFormat2((ChartSeries)this.source, 0);
                }
                else if (this.source != null && this.source instanceof ChartContext)
                {
                    format = this.getNumberFormat2(((ChartContext)this.source).series, ((ChartContext)this.source).seriesIndex);
                }

                if (format != null)
                {
                    return format;
                }
            }
        }

        return this.customFormat;
    }

    /**
     * Returns null when the series is null, the format is not default, there is no valueFormat, or
     * the index is past the end of the collected entries. Otherwise it returns the entry's name,
     * falling back to the workbook format code for its flags when the name is empty.
     */
    private String getNumberFormat2(ChartSeries series, int index)
    {
        if (series != null && this.isDefaultFormat() && series.valueFormat != null)
        {
            boolean[] flags = new boolean[] {false};
            ArrayList values = series.valueFormat.collect(true, false, flags, false);

            if (values.size() > index)
            {
                SeriesDataValue value = (SeriesDataValue)values.get(index);
                String name = value.name;

                if ((name == null || "".equals(name)) && value.flags != 0)
                {
                    return formatCodeAt(this.chart.parentSheet.workbook.book, value.flags);
                }

                return name;
            }
        }

        return null;
    }

    /**
     * Follows the same fallback rule as getNumberFormatId, so both agree on whose format settings
     * apply.
     */
    public final boolean isDefaultFormat()
    {
        if (!this.hasOwnFormat() && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.hasOwnFormat())
            {
                return seriesLabel.formatDefault;
            }
        }

        return this.formatDefault;
    }

    /**
     * A default point label defers only when the series label is also default; the recursive call
     * then gives 8 for pie, 0 for stacked bar, or the series' stored value. If the series label
     * has its own alignment, the point label returns its own horizontalAlign, not the series'
     * value.
     */
    public final int getHorizontalAlign()
    {
        if (this.source != null && this.source instanceof ChartContext && this.alignDefault)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.alignDefault)
            {
                return seriesLabel.getHorizontalAlign();
            }
        }
        else if (this.alignDefault)
        {
            if (StringUtil2.isPie(this.chart.chartType))
            {
                return 8;
            }

            if (StringUtil2.isStackedBar(this.chart.chartType))
            {
                return 0;
            }
        }

        return this.horizontalAlign;
    }

    /**
     * Delegates to the series label when only that label has its own separator bit. Otherwise,
     * kind 0 on a pie chart with underline and italic on and wrap and bold off reads as 5, the
     * newline kind.
     */
    public final int getSeparatorKind()
    {
        if (!this.hasOwnSeparator() && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.hasOwnSeparator())
            {
                return seriesLabel.getSeparatorKind();
            }
        }

        if (this.separatorKind == 0)
        {
            int type = 14;

            if (this.source instanceof ChartContext)
            {
                // A point label takes the type of its series; a widget or null source keeps 14,
                // which is not a pie type.
                type = ((ChartContext)this.source).series.currentType.typeCode;
            }
            else if (this.source instanceof ChartSeries)
            {
                type = ((ChartSeries)this.source).currentType.typeCode;
            }

            if (StringUtil2.isPie(type) && this.isUnderline() && this.isItalic() && !this.isWrapText() && !this.isBold())
            {
                return 5;
            }
        }

        return this.separatorKind;
    }

    /**
     * Follows the same fallback as getSeparatorKind. A null separator reads as "", and the pie
     * newline default applies only while the own-separator bit is clear.
     */
    public final String getSeparator()
    {
        if (!this.hasOwnSeparator() && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.hasOwnSeparator())
            {
                return seriesLabel.getSeparator();
            }
        }

        String result = this.separator == null ? "" : this.separator;

        // setSeparatorKind sets the own bit even for kind 0, so parseSeparator("") leaves "" here
        // without the pie default.
        if ("".equals(result) && !this.hasOwnSeparator())
        {
            int type = 14;

            if (this.source instanceof ChartContext)
            {
                type = ((ChartContext)this.source).series.currentType.typeCode;
            }
            else if (this.source instanceof ChartSeries)
            {
                type = ((ChartSeries)this.source).currentType.typeCode;
            }

            if (StringUtil2.isPie(type) && this.isUnderline() && this.isItalic() && !this.isWrapText() && !this.isBold())
            {
                result = "\n";
            }
        }

        return result;
    }

    /**
     * Defers one level only: the series label's source is a ChartSeries, so its getter returns its
     * own field. For example, a clean point label whose series label is dirty with strikethrough
     * true returns true, whatever its own field holds.
     */
    public final boolean isStrikethrough()
    {
        if (!this.dirty && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.dirty)
            {
                return seriesLabel.isStrikethrough();
            }
        }

        return this.strikethrough;
    }

    /**
     * Has the same fallback as isStrikethrough. Its value also feeds the pie separator defaults.
     */
    public final boolean isUnderline()
    {
        if (!this.dirty && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.dirty)
            {
                return seriesLabel.isUnderline();
            }
        }

        return this.underline;
    }

    /**
     * Has the same fallback, and isDisplayed counts it for every chart type.
     */
    public final boolean isHidden()
    {
        if (!this.dirty && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.dirty)
            {
                return seriesLabel.isHidden();
            }
        }

        return this.hidden;
    }

    /**
     * Has the same fallback; the pie separator defaults need this to be true.
     */
    public final boolean isItalic()
    {
        if (!this.dirty && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.dirty)
            {
                return seriesLabel.isItalic();
            }
        }

        return this.italic;
    }

    /**
     * Has the same fallback; isDisplayed and hasBorderOrFormat read it.
     */
    public final boolean isWrapText()
    {
        if (!this.dirty && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.dirty)
            {
                return seriesLabel.isWrapText();
            }
        }

        return this.wrapText;
    }

    /**
     * Has the same fallback; the pie separator defaults need this to be false.
     */
    public final boolean isBold()
    {
        if (!this.dirty && this.source != null && this.source instanceof ChartContext)
        {
            CellFormat4 seriesLabel = ((ChartContext)this.source).series.getLabel();

            if (seriesLabel != null && seriesLabel.dirty)
            {
                return seriesLabel.isBold();
            }
        }

        return this.bold;
    }

    /**
     * Builds once and caches in cellStyle; later calls return the cached style. A point label
     * without a linkedIndex uses the axis layout's chart data when there is some, without setting
     * precision.
     */
    @Override
    public final CellStyle buildChart()
    {
        Chart chart = this.chart;

        // A point label with no link, whose axis layout has chart data, copies that data into a
        // new ThemeFontRun. It sets no precision, applies no data label entry and adds no bounds.
        if (this.cellStyle == null && this.linkedIndex == -1)
        {
            if (this.source != null && this.source instanceof ChartContext && chart.axisLayout.hasChart())
            {
                this.cellStyle = new ThemeFontRun(chart.workbook, chart);
                CellStyle base = chart.axisLayout.chartData();
                this.cellStyle.copyFrom(base, null);
                return this.cellStyle;
            }
        }

        if (this.cellStyle == null)
        {
            // Unlike getNumericValue, the cached style is always a ThemeFontRun, whatever the
            // base's class.
            this.cellStyle = new ThemeFontRun(chart.workbook, chart);
            this.cellStyle.setPrecision(10);

            if (this.linkedIndex != -1)
            {
                CellStyle base = this.chart.workbook.fontTable.getStyleAt(this.linkedIndex);
                this.cellStyle.copyFrom(base, null);
                this.cellStyle.resolve();
                // The group's bounds are copied into a new state rather than shared.
                BoundsState group = this.chart.findGroupByIndex(this.linkedIndex);

                if (group != null)
                {
                    BoundsState state = new BoundsState(0, group.owner, false);
                    state.copyFrom(group);
                    this.cellStyle.bounds = state;
                }
            }
            else
            {
                CellStyle base = chart.axisLayout.buildChart();
                this.cellStyle.copyFrom(base, null);

                // Applied after the axis base, so the chart style's data label entry (the fourth
                // of the chart style part's entries) overrides it where both set a value.
                StyleBox labelEntry = chart.getPivotSettings().getStyleD();
                if (labelEntry.getValue() != null && labelEntry.getValue().getFormat() != null)
                {
                    this.cellStyle.applyFrom(labelEntry.getValue().getFormat(), null);
                }

                if (this.defaultFlag)
                {
                    this.cellStyle.bounds = new BoundsState(10, this.chart, true);
                }
            }
        }

        return this.cellStyle;
    }

    /**
     * Sets the own-format bit, clears the id and marks the format non-default. For a series label,
     * each point label with a renderer gets the same call, so it gains its own bit and stops
     * reading the series label's format.
     */
    public final void setCustomFormat(String format)
    {
        this.overrideFlags = (byte)(this.overrideFlags | 1);
        this.customFormat = format;
        this.numberFormatId = 0;
        this.formatDefault = false;

        if (this.source != null && this.source instanceof ChartSeries && ((ChartSeries)this.source).dataPoints != null)
        {
            for (int index = 0; index < ((ChartSeries)this.source).getDataPointList().nextInt(); ++index)
            {
                ChartContext point = ((ChartSeries)this.source).getDataPointList().getEntryAt(index);

                if (point.renderer != null)
                {
                    point.getRenderer().setCustomFormat(format);
                }
            }
        }
    }

    /**
     * Kinds 1 to 5 set the matching string. Kinds 0, 6 and any other value leave separator as it
     * was. The own-separator bit is set in every case.
     */
    public final void setSeparatorKind(int kind)
    {
        this.separatorKind = kind;

        switch (kind)
        {
            case 1:
                this.separator = " ";
                break;

            case 2:
                this.separator = ", ";
                break;

            case 3:
                this.separator = "; ";
                break;

            case 4:
                this.separator = ". ";
                break;

            case 5:
                this.separator = "\n";
        }

        this.overrideFlags = (byte)(this.overrideFlags | 2);
    }

    /**
     * Maps a type code to a fixed width. For example, 11 and 13 give 6, 7 to 9 give 2, and 1 gives
     * 1, while 2 and unknown codes give 0.
     */
    public static int getTypeWidth(int type)
    {
        switch (type)
        {
            case 1:
                return 1;

            case 2:
            default:
                return 0;

            case 3:
            case 4:
            case 5:
            case 6:
                return 4;

            case 7:
            case 8:
            case 9:
                return 2;

            case 10:
            case 12:
                return 4;

            case 11:
            case 13:
                return 6;
        }
    }

    /**
     * Auto size is the autoText flag, which also decides whether getText uses overrideText.
     */
    @Override
    public final boolean isAutoSize()
    {
        return this.autoText;
    }

    @Override
    public final void setAutoSize(boolean autoSize)
    {
        this.autoText = autoSize;
    }

    /**
     * The & 255 widens the signed byte without sign bits before testing bit 1. sameAs and copyFrom
     * treat overrideFlags as a whole.
     */
    public final boolean hasOwnFormat()
    {
        return (this.overrideFlags & 255 & 1) != 0;
    }

    public final boolean hasOwnSeparator()
    {
        return (this.overrideFlags & 255 & 2) != 0;
    }

    /**
     * Codes 1 to 6 are one higher than propagateFlag's codes, and nothing is pushed to point
     * labels. dirty is set only when value is true, so clearing a flag on a clean point label
     * leaves it reading the series label. Other codes still set dirty when value is true.
     */
    public final void setShown(int flag, boolean value)
    {
        if (value)
        {
            this.dirty = true;
        }

        switch (flag)
        {
            case 1:
                this.bold = value;
                break;

            case 2:
                this.italic = value;
                break;

            case 3:
                this.underline = value;
                break;

            case 4:
                this.strikethrough = value;
                break;

            case 5:
                this.wrapText = value;
                break;

            case 6:
                this.hidden = value;
        }
    }

    /**
     * Setting null marks the text cleared, so isDisplayed falls back to the style flags.
     * Dropping textLayout makes getText return this value.
     */
    public final void replaceText(String value)
    {
        this.text = value;
        this.cellValue = null;
        // Turning autoText off keeps getText from returning overrideText in place of the new
        // value.
        this.autoText = false;
        this.overrideText = null;

        if (value == null)
        {
            this.N = true;
        }
        else
        {
            this.N = false;
        }

        this.runs = null;
    }

    /**
     * Copies the label settings on top of the superclass copy. source stays this label's own, and
     * rules, visible and fontSize are not copied.
     */
    public final void copyFrom(CellFormat4 other, SheetMapper context)
    {
        super.copyFrom(other, context);
        this.overrideFlags = other.overrideFlags;
        this.separatorKind = other.separatorKind;
        this.separator = other.separator;
        this.underline = other.underline;
        this.italic = other.italic;
        this.bold = other.bold;
        this.shrinkToFit = other.shrinkToFit;
        this.strikethrough = other.strikethrough;
        this.wrapText = other.wrapText;
        this.hidden = other.hidden;
        this.dirty = other.dirty;
        this.horizontalAlign = other.horizontalAlign;
        this.alignDefault = other.alignDefault;
        this.customFormat = other.customFormat;
        this.numberFormatId = other.numberFormatId;
        this.formatDefault = other.formatDefault;
        this.rotation2 = other.rotation2;
        // Assigns the reference, so both labels share one pairs list, and changes made through
        // getPairs on either label show in the other.
        this.pairs = other.pairs;
        this.hasTopBorder = other.hasTopBorder;
        this.hasLeftBorder = other.hasLeftBorder;
        this.hasBottomBorder = other.hasBottomBorder;
        this.hasRightBorder = other.hasRightBorder;
        this.topBorder = other.topBorder;
        this.bottomBorder = other.bottomBorder;
        this.leftBorder = other.leftBorder;
        this.rightBorder = other.rightBorder;
        this.overrideText = other.overrideText;
        this.linked = other.linked;
    }

    /**
     * Reads the four fields directly, so a point label's result ignores the series label even
     * while it is clean.
     */
    public final boolean hasBorder()
    {
        return this.strikethrough || this.underline || this.italic || this.bold;
    }

    /**
     * Adds wrap through its getter, which unlike the other four may answer with the series label's
     * value.
     */
    public final boolean hasBorderOrFormat()
    {
        return this.hasBorder() || this.isWrapText();
    }

    /**
     * Creates an empty list on first use; after that, sameAs no longer treats this label as having
     * no pairs.
     */
    public final java.util.ArrayList<FontFallback> getPairs()
    {
        if (this.pairs == null)
        {
            this.pairs = new java.util.ArrayList<>(1);
        }

        return this.pairs;
    }

    public final IntPairList getRules()
    {
        if (this.rules == null)
        {
            this.rules = new IntPairList(2);
        }

        return this.rules;
    }

    /**
     * Sets the same format state as setCustomFormat but does not cascade to point labels.
     */
    public final void setFormatText(String format)
    {
        this.customFormat = format;
        this.numberFormatId = 0;
        this.formatDefault = false;
        this.overrideFlags = (byte)(this.overrideFlags | 1);
    }

    @Override
    public final ColorStyle getColorStyle()
    {
        // Mode 1 is applied only on the call that finds colorStyle null; later calls return the
        // field untouched.
        if (this.colorStyle == null)
        {
            super.getColorStyle().setMode(1);
        }

        return this.colorStyle;
    }

    @Override
    public final int getLevel()
    {
        return this.level;
    }

    @Override
    public final RunProperties getRunProps()
    {
        // The reset flag is cleared only on the call that finds runProps null.
        if (this.runProps == null)
        {
            super.getRunProps().setResetFlag(false);
        }

        return this.runProps;
    }

    /**
     * Clearing alignDefault stops both the chart-type defaults and the deferral to the series
     * label in getHorizontalAlign.
     */
    public final void setHorizontalAlign(int align)
    {
        this.horizontalAlign = align;
        this.alignDefault = false;
    }

    /**
     * Sets only the own-format bit, so point-label format getters stop deferring while
     * customFormat, the id and formatDefault keep their values.
     */
    public final void markCustomFormat()
    {
        this.overrideFlags = (byte)(this.overrideFlags | 1);
    }

    /**
     * For example, "; " sits at index 2 and becomes kind 3, while "|" is not listed and becomes
     * kind 6 with separator "|". Null or "" becomes kind 0, which still sets the own-separator
     * bit.
     */
    public final void parseSeparator(String value)
    {
        if (value != null && !"".equals(value))
        {
            int index = SEPARATORS.indexOf(value);

            switch (index)
            {
                case 0:
                    this.setSeparatorKind(2);
                    break;

                case 1:
                    this.setSeparatorKind(4);
                    break;

                case 2:
                    this.setSeparatorKind(3);
                    break;

                case 3:
                    this.setSeparatorKind(1);
                    break;

                case 4:
                    this.setSeparatorKind(5);
                    break;

                default:
                    this.setSeparatorKind(6);
            }

            // Runs after setSeparatorKind, so the given text replaces the kind's string and is cut
            // to its first 255 characters.
            this.separator = value.length() > 255 ? value.substring(0, 255) : value;
        }
        else
        {
            this.setSeparatorKind(0);
        }
    }

    /**
     * Propagates first. The own field changes only when the data type is 12 or 13, but dirty is
     * set every time.
     */
    public final void setStrikethrough(boolean value)
    {
        this.propagateFlag((byte)3, value);

        if (this.strikethrough != value)
        {
            int type = this.getDataType();

            if (type == 12 || type == 13)
            {
                this.strikethrough = value;
            }
        }

        this.dirty = true;
    }

    /**
     * Propagates, marks dirty and always stores the value, whatever the chart type.
     */
    public final void setUnderline(boolean value)
    {
        this.propagateFlag((byte)2, value);
        this.dirty = true;

        if (this.underline != value)
        {
            this.underline = value;
        }
    }

    /**
     * Propagates and marks dirty, but stores the value only for the listed data types.
     */
    public final void setItalic(boolean value)
    {
        this.propagateFlag((byte)1, value);
        this.dirty = true;

        if (this.italic != value)
        {
            int type = this.getDataType();

            if (type == 35 || type == 36 || type == 44 || type == 45 || type == 46
                    || type == 47 || type == 48 || type == 49)
            {
                this.italic = value;
            }
        }
    }

    /**
     * Propagates, but marks dirty only when the value actually changes.
     */
    public final void setBold(boolean value)
    {
        this.propagateFlag((byte)0, value);

        if (this.bold != value)
        {
            this.bold = value;
            this.dirty = true;
        }
    }

    /**
     * The number format code of a format id: the workbook's own format with that id, or else the
     * built-in code (General for an id with none).
     */
    private static String formatCodeAt(Workbook2 book, int id)
    {
        return book.settings.style.f(id);
    }

    /* ChartConverter's names: the number format linked to the source, its built-in index and its code. */
    public final boolean e0()
    {
        return isDefaultFormat();
    }

    public final int c0()
    {
        return getNumberFormatId();
    }

    public final String d0()
    {
        return getNumberFormat();
    }

    /*
     * ChartConverter's names, in the order of the getters above: the separator and what the label
     * shows (the BIFF DataLabExtContents reader's parts: bubble size, category name, legend key,
     * percentage, series name, value).
     */
    public final String h0()
    {
        return getSeparator();
    }

    public final boolean i0()
    {
        return isStrikethrough();
    }

    public final boolean j0()
    {
        return isUnderline();
    }

    public final boolean k0()
    {
        return isHidden();
    }

    public final boolean l0()
    {
        return isItalic();
    }

    public final boolean m0()
    {
        return isWrapText();
    }

    public final boolean n0()
    {
        return isBold();
    }

    /*
     * The label writer's names for what the label shows (the parts above: category name =
     * underline, bubble size = strikethrough, series name = wrapText) and for the separator kind.
     */
    public final boolean isCategoryShown()
    {
        return isUnderline();
    }

    public final boolean isBubbleShown()
    {
        return isStrikethrough();
    }

    public final boolean isSeriesNameShown()
    {
        return isWrapText();
    }

    public final int getSeparatorType()
    {
        return getSeparatorKind();
    }

    /** ParagraphStyle's name for getStyle: the label's font, which a run without its own size starts from. */
    public final CellStyle getAlignmentOf() {
        return getStyle();
    }

    /*
     * A point label's place in its series' categories (the first one and the count it covers);
     * new categories zero both (ChartSeries.setCategoryText).
     */
    public int offset;
    public int length;

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setLength(int length) {
        this.length = length;
    }

    /*
     * The label's text field (c15 field of a data label: "[CELLRANGE]", "[CELLREF]"...): u0 = its
     * type, l0 = the label text template, v0 = the template was set from the cell range. No label
     * reader sets them yet (ChartConverter sets the CELLRANGE default).
     */
    public String u0;
    public String l0;
    public boolean v0;
    /** A second label placement (K0, the position code) used unless L0 (automatic) holds. */
    public boolean L0 = true;
    public int K0;

    /** Chart's test for a label with a text of its own (not the automatic text): auto text off. */
    public final boolean cellValue() {
        return !this.autoText;
    }

    /* The ATTACHEDLABEL writer's names (PacketHeader.setFlags): value, percentage, category, bubble size shown, the chart type. */
    public final boolean hasBaseFlag() {
        return isBold();
    }

    public final boolean hasValue() {
        return isItalic();
    }

    public final boolean isEnabled() {
        return isCategoryShown();
    }

    public final boolean hasAlternate() {
        return isBubbleShown();
    }

    /**
     * Returns the data type code from getDataType, not a label value.
     */
    public final int getValue() {
        return getDataType();
    }

    /*
     * The data label's shape (a label drawn in a preset shape, e.g. a callout: c15 spPr): d0 = the
     * preset kind, i0 = a flag handed on with it, M0 = the shape's adjust values (name and
     * formula, as DrawingML's a:gd), Y() = the list, made on first use. ChartConverter hands them
     * to the renderer label (Lifecycle V, G, O()). Weaker reading: no reader sets them yet.
     */
    public int d0;
    public boolean i0;
    public ValueList2 M0;

    /**
     * Creates an empty list on first use, so the result is never null.
     */
    public final ValueList2 Y() {
        if (this.M0 == null) {
            this.M0 = new ValueList2(0);
        }
        return this.M0;
    }

    /** The label's [CELLREF] fields and the references they show (ChartConverter's Z()); null without any. */
    public LabelFieldRefs fieldRefs;

    /**
     * Returns the field as stored, which is null when the label has no fields.
     */
    public final LabelFieldRefs Z() {
        return this.fieldRefs;
    }
}
