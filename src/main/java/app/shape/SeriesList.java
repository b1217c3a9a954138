/*
 * Holds a chart's series and turns a text series formula into ChartSeries entries.
 * parseSeriesFormula builds the series and sends each one through addStyledSeries, which styles it
 * by the owning chart's chartType and by its position in the list before appending it. owner must
 * be a Chart for both, since both cast it. A kind of 0 changes removeAt and clear. putRecord
 * handles BlobRecord items separately: an existing item with the same five fields is replaced, and
 * anything else is appended.
 */
package app.shape;

import android.support.v4.media.a_2;
import androidx.activity.m_2;
import app.format.ColorNames;
import app.util.ListUtil;
import app.pdf.DrawingUtils;
import app.office.util.OfficeMathUtil;
import app.util.StringUtil;
import app.util.StringUtil2;

public final class SeriesList extends RecordList2<ChartSeries> {
    /**
     * Selects the behaviour of removeAt and clear; 0 is the chart-series variant.
     */
    public final int kind;
    /**
     * The owning chart; parseSeriesFormula and addStyledSeries read its type, workbook and
     * elements.
     */
    public Object owner;

    /**
     * Items match only when typeCode and all four text fields compare equal through
     * StringUtil.areEqual. The first match is replaced in place, so a duplicate never grows the
     * list.
     */
    public final void putRecord(BlobRecord blobRecord) {
        int index = -1;
        for (int i = 0; getCount() > i; ++i) {
            BlobRecord existing = (BlobRecord) items.get(i);
            if (existing.typeCode != blobRecord.typeCode
                    || !StringUtil.areEqual(existing.name, blobRecord.name)
                    || !StringUtil.areEqual(existing.title, blobRecord.title)
                    || !StringUtil.areEqual(existing.subtitle, blobRecord.subtitle)
                    || !StringUtil.areEqual(existing.note, blobRecord.note))
                continue;
            index = i;
            break;
        }
        if (index < 0) {
            ListUtil.add(blobRecord, items);

            items.size();
            return;
        }
        items.set(index, blobRecord);
    }


    /**
     * A null formula is ignored. Other formulas are trimmed and then parsed as a SeriesDataRef
     * against the owning chart.
     */
    public final void parseSeriesFormula(String string) {
        if (string == null) {
            return;
        }
        string = string.trim();
        SeriesDataRef v = new SeriesDataRef((Chart) owner, string, null);
        int i = getCount();

        ChartSeries chartSeries = null;
        // Type 2 gives one series holding the text, and type 1 is a reference. Any other type
        // throws SheetStateException 6.
        switch (v.getType()) {
            default: {
                throw new SheetStateException(6, "Invalid series values");
            }
            case 2: {
                chartSeries = new ChartSeries(this, getCount());
                break;
            }
            case 1: {
                AreaRef[] areaRefs = v.getAreas();
                if (areaRefs != null && areaRefs.length == 1) {
                    Chart chart = (Chart) owner;
                    ResolvedReference recordView = OfficeMathUtil.findRecordByRef(chart.workbook, areaRefs[0], chart.parentSheet.sheetIndex);

                    // The single area must resolve to a record whose kind is not 1 before it is
                    // split into columns.
                    if (recordView != null && recordView.getKind() != 1) {
                        int startRow = recordView.area.startRow;
                        int column = recordView.area.startColumn;
                        int endRow = recordView.area.endRow;
                        int endColumn = recordView.area.endColumn;
                        String sheetName = recordView.sheetOwner.name;
                        // The sheet name is wrapped in single quotes when
                        // CoordinateChecker.needsQuotes requires it.
                        String prefix = a_2.g(CoordinateChecker.needsQuotes(sheetName)
                                ? m_2.e("'", sheetName, "'")
                                : sheetName, "!");
                        // one series per column of the referenced area
                        while (column <= endColumn) {
                            ChartSeries columnSeries = new ChartSeries(this, getCount());

                            // Each series covers startRow to endRow of one column, so an area
                            // three columns wide adds three series.
                            columnSeries.setCategoryText(DrawingUtils.newBuilder(prefix).append(ColorNames.formatArea(startRow, column, endRow, column)).toString());
                            int chartType = ((Chart) owner).chartType;
                            columnSeries.resetCurrentType();
                            // Column series stop being added once the list reaches 65535 entries.
                            if (getCount() < 65535) {
                                addStyledSeries(columnSeries);
                            }
                            ++column;
                        }
                        break;
                    }
                    // A single area that did not resolve, or whose record is kind 1, becomes one
                    // series that keeps the parsed reference as categoryFormat rather than as
                    // text.
                    ChartSeries formulaSeries = new ChartSeries(this, getCount());
                    formulaSeries.categoryFormat = v;
                    int chartType = ((Chart) owner).chartType;
                    formulaSeries.resetCurrentType();
                    addStyledSeries(formulaSeries);
                    break;
                }
                // A reference with zero or several areas becomes one series holding the whole
                // formula text.
                chartSeries = new ChartSeries(this, getCount());
            }
        }
        if (chartSeries != null) {
            chartSeries.setCategoryText(string);
            int chartType = ((Chart) owner).chartType;
            chartSeries.resetCurrentType();
            addStyledSeries(chartSeries);
        }

        // The limit is checked after adding, so a call that reaches 256 series throws with those
        // series already in the list.
        if (getCount() >= 256) {
            throw new SheetStateException(10, "The number of series could not exceed 256.");
        }
    }

    /**
     * The styling depends on items.size() before the append, which is the new series' position in
     * the list. currentType must be set when the switch leaves it alone, because getId is called
     * on it.
     */
    public final void addStyledSeries(ChartSeries chartSeries) {
        switch (((Chart) owner).chartType) {
            default: {
                break;
            }
            // Chart type 66 only disables the text style.
            case 66: {
                chartSeries.getTextStyle().setEnabled(false);
                break;
            }
            case 68: {
                // For type 68, the first series takes element 0 and index 4. The next four, while
                // the size is below 5, get element 1 and pattern 5, and their index is one less
                // than their position.
                if (items.size() == 0) {
                    chartSeries.currentType = ((Chart) owner).elementList.getElement(0);
                    chartSeries.index = 4;
                    break;
                }
                if (items.size() < 5) {
                    chartSeries.getTextStyle().setEnabled(false);
                    chartSeries.getPointStyle().setPattern(5);
                    (chartSeries.currentType = ((Chart) owner).elementList.getElement(1)).l(100);
                    chartSeries.index = items.size() - 1;
                }
                break;
            }
            // For type 67, the first series takes element 0 and index 3. The second and third take
            // element 1 with indexes 0 and 1. The fourth also takes element 1, a black pattern-4
            // fill and index 2.
            case 67: {
                chartSeries.getTextStyle().setEnabled(false);
                chartSeries.getPointStyle().setPattern(5);
                if (items.size() == 0) {
                    chartSeries.currentType = ((Chart) owner).elementList.getElement(0);
                    chartSeries.index = 3;
                    break;
                }
                if (items.size() < 3) {
                    chartSeries.currentType = ((Chart) owner).elementList.getElement(1);
                    chartSeries.index = items.size() - 1;
                    break;
                }
                if (items.size() == 3) {
                    chartSeries.currentType = ((Chart) owner).elementList.getElement(1);
                    chartSeries.getPointStyle().setPattern(4);
                    chartSeries.getPointStyle().setForeground(Color2.black());
                    chartSeries.getPointStyle().setBackground(Color2.black());
                    chartSeries.index = items.size() - 1;
                }
                break;
            }
            case 65: {
                chartSeries.getTextStyle().setEnabled(false);
                // Type 65 gives only the third series (position 2) the black pattern-4 fill.
                if (items.size() == 2) {
                    chartSeries.getPointStyle().setPattern(4);
                    chartSeries.getPointStyle().setForeground(Color2.black());
                    chartSeries.getPointStyle().setBackground(Color2.black());
                }
                break;
            }
        }

        // Type 13 gets bold, visibility-off styling only when StringUtil2.isSpecialType also
        // holds, and type 75 switches on data labels.
        int typeId = chartSeries.currentType.getId();
        if (typeId == 13) {
            if (StringUtil2.isSpecialType(typeId)) {
                NodeState format = chartSeries.ensureStyle();
                format.isBold = true;
                format.sizeFlags |= 1;
                format.isVisible = false;
            }
        } else if (typeId == 75) {
            chartSeries.hasDataLabels = true;
        }
        ListUtil.add(chartSeries, items);
    }

    public SeriesList(int n, Object object) {
        super();

        this.kind = n;
        this.owner = object;
    }

    @Override
    public final void removeAt(int n) {
        switch (this.kind) {
            default: {
                super.removeAt(n);
                break;
            }
            // Kind 0 removes the item straight from items instead of going through the superclass.
            case 0: {
                ChartSeries s = (ChartSeries) items.get(n);
                items.remove(n);
            }
        }
    }


    /**
     * Appends without the chart-type styling that addStyledSeries applies.
     */
    public final void addSeries(ChartSeries chartSeries) {
        ListUtil.add(chartSeries, items);
    }

    public final ChartSeries getSeries(int n) {
        return (ChartSeries) items.get(n);
    }


    @Override
    public final void clear() {
        switch (this.kind) {
            default: {
                super.clear();
                break;
            }
            // Kind 0 also drops the chart's data range (the series came from it).
            case 0: {
                super.clear();
                ((Chart) this.owner).dataRange = null;
                break;
            }
        }
    }

    /** getSeries under the name the chart writer uses. */
    public final ChartSeries getItem(int n) {
        return getSeries(n);
    }
}
