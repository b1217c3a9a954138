/*
 * Turns a spreadsheet chart model (Chart) into a renderer object and draws it. buildRenderer does
 * the conversion: it picks a DocumentView (kept in renderer3d) when autoLayout is set, else a
 * DocumentPage (kept in renderer2d), and fills in fonts, palette, frames, legend, titles, series,
 * axes, drawings and nested charts. sortAndLayoutSeries calls applySeriesLayout, buildSeries and
 * reorderPoints, so category entries and series values end in matching order. renderImage,
 * renderBitmap, renderToGraphics and createRenderer3D rescale the chart to the screen DPI for the
 * build, then restore its size. Fields such as model, settings, renderer and autoLayout hold
 * per-build state that the helpers read, so buildRenderer must run before them.
 */
package app.shape;

import app.chart.geom.Canvas;
import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.paint.Transform;
import app.pdf.SheetChartRenderer;
import app.pdf.TimeSource;
import app.util.ListUtil;
import app.util.StringUtil2;
import app.util.TextUtil;
import app.io.ByteSource;
import chart.render2.ChartUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Converts an e0_2 chart model into a qm renderer instance.
 */
public final class ChartConverter implements app.core.Disposable {

    /**
     * Export options handed to the renderer through W0 and to ChartUtils.createChartCanvas; the
     * constructor swaps a null argument for a new ExportOptions, so after construction this is a
     * real object unless reassigned from outside.
     */
    public ExportOptions options;

    /**
     * The chart being converted; buildRenderer sets it early and many helpers (buildSeries,
     * applyAxisSettings, copyTextProperties, applyDefaultText) read it, so they only work once a
     * build has started.
     */
    public Chart model;

    /**
     * The renderer from the most recent buildRenderer call; renderImage, renderBitmap and
     * renderToGraphics read it straight after building, and helpers use it to reach series groups
     * (O()), axes and the chart title.
     */
    public PageSize renderer;

    /**
     * True when the chart's formula text is non-empty; ORed with compact it becomes the text-only
     * flag passed to every SeriesDataRef read, which makes buildSeriesName return the range text
     * directly.
     */
    public boolean hasText = false;

    /**
     * Selects between the two build paths: true builds a DocumentView with theme colours and
     * style-driven formats, false a DocumentPage with the workbook palette. buildRenderer sets it
     * from layoutMode (2 gives false, 1 gives true, anything else isShapeRenderable()).
     */
    public boolean autoLayout = true;

    /**
     * Copied from chart.q0 in buildRenderer; it has the same effect as hasText wherever the two
     * are ORed into the text-only flag.
     */
    public boolean compact = false;

    /**
     * Largest value count seen among series that use the primary category group (primary series,
     * or secondary ones when categories are shared); it starts at 0, only grows, and reorderPoints
     * uses it as the number of entries it may move.
     */
    public int categoryCount = 0;

    /**
     * Largest value count among secondary series whose categories are not shared; reorderPoints
     * takes it instead of categoryCount when the axis's j() is false and categories are not
     * shared.
     */
    public int seriesCount = 0;

    /**
     * Guard for releaseResources: once true, further release calls return without touching the
     * renderers.
     */
    public boolean disposed = false;

    /**
     * Taken from the options' u flag in the constructor; when set, buildSeries and buildDataPoint
     * copy each fill's b(index) value into the target's A field, and buildRenderer passes it to
     * the renderer through N0.
     */
    public boolean keepCellText = false;

    /**
     * The chart's workbook book, assigned first in buildRenderer; its settings.style supplies
     * number format strings (f), value formatting (formatValue), date checks and the date1904 flag
     * used throughout.
     */
    public Workbook2 settings;

    /**
     * DocumentPage built on the autoLayout-false path; kept so releaseResources can release it and
     * so drawings can be added to its pageBuilder.
     */
    public DocumentPage renderer2d;

    /**
     * DocumentView built on the autoLayout path; kept for release, for drawings added to its
     * dispatcher, and for createRenderer3D, which lays it out after building.
     */
    public DocumentView renderer3d;

    /**
     * A null options argument is replaced before its u flag is read, so keepCellText always comes
     * from an actual ExportOptions instance.
     */
    public ChartConverter(ExportOptions options) {
        this.options = options;
        if (options == null) {
            this.options = new ExportOptions();
        }
        this.keepCellText = this.options.u;
    }

    /**
     * Explicit disposal: passes true, so both renderers are released and cleared before the
     * converter is marked disposed.
     */
    @Override
    public final void dispose() {
        releaseResources(true);
    }

    /**
     * Runs from the garbage collector and passes false, so the renderers are not released from
     * here; only the disposed flag is set, which also makes a later dispose() do nothing.
     */
    @Override
    public final void finalize() {
        releaseResources(false);
    }

    /**
     * Runs its body once: the first call sets disposed whatever isDisposing is, and every later
     * call returns at once. Renderers are released with release(true) and their fields nulled only
     * when isDisposing is true.
     */
    public final void releaseResources(boolean isDisposing) {
        if (!this.disposed) {
            if (isDisposing) {
                // Each renderer is read into a local, released, and the field nulled, so neither
                // renderer can be released twice through this object.
                DocumentPage twoD = this.renderer2d;
                if (twoD != null) {
                    twoD.release(true);
                    this.renderer2d = null;
                }
                DocumentView threeD = this.renderer3d;
                if (threeD != null) {
                    threeD.release(true);
                    this.renderer3d = null;
                }
            }
            this.disposed = true;
        }
    }

    /**
     * Builds the renderer for one chart and stores chart, settings and renderer in fields that the
     * helpers and render methods read. The steps run in a fixed order: path choice, document
     * settings, the "Other" label, palette, frame and plot area, legend, titles, the is3D block,
     * series, axes, drawings, nested charts, and the closing group-74 adjustment. Axes come after
     * sortAndLayoutSeries because applyAxisSettings scans the built series groups to find
     * percent-stacked types. usePrinter is passed unchanged to nested chart builds.
     */
    public final PageSize buildRenderer(Chart chart, boolean usePrinter) {
        // settings is assigned before anything else because the area-fill resolution below
        // (resolveWith(this.settings, ...)) and every later format lookup read it.
        Workbook2 chartSettings = this.settings = chart.workbook.book;
        // layoutMode 2 forces the DocumentPage path and 1 the DocumentView path; any other value
        // lets the workbook decide through isShapeRenderable().
        int layoutMode = chart.layoutMode;
        if (layoutMode == 2) {
            this.autoLayout = false;
        } else if (layoutMode == 1) {
            this.autoLayout = true;
        } else {
            this.autoLayout = chartSettings.settings.isShapeRenderable();
        }
        this.model = chart;

        // The series list is bound from the data range only when there is formula text and no
        // series exist yet, so charts that already hold series are left as they are.
        String text = chart.formula;
        this.hasText = text != null && text.length() > 0;
        if (hasText && chart.seriesList.getCount() == 0) {
            chart.bindDataRange();
        }
        // compact joins hasText in the text-only flag given to every SeriesDataRef read in this
        // build.
        this.compact = chart.q0;

        // The area fill comes from I's font colour, unless that font has N() or its colour has the
        // b flag. Otherwise, in the kx0 path with a chart style (c()), it is the style colour
        // resolved through jr.c. Without either, it stays an empty Color2.
        Color2 areaFill = new Color2();
        // The frame font is taken unconditionally here; only the fill colour below depends on the
        // N() and hasAlpha checks.
        Font areaFont = chart.getChartFrame().o().toFont();
        if (!chart.getChartFrame().o().N() && !chart.getChartFrame().o().z().hasAlpha) {
            // k() is the colour's alpha byte (applyLayoutSettings reads it into a variable named
            // alpha); with 0 the ARGB value is ORed with 0xff000000, so 0x00336699 becomes
            // 0xff336699.
            if (chart.getChartFrame().o().z().k() == 0) {
                // force an opaque colour
                areaFill = Color2.fromInt(chart.getChartFrame().o().z().argb | 0xff000000);
            } else {
                areaFill = chart.getChartFrame().o().z();
            }
        } else if (this.autoLayout && chart.c() && chart.i().c().e != null) {
            // Chart-style colours are resolved against the workbook settings and the chart itself,
            // which is why settings had to be set first.
            areaFill = chart.i().c().e.c.b.resolveWith(this.settings, chart);
        }

        PageSize renderer;
        // Both renderer kinds share the PageSize type, so everything after this block goes through
        // renderer; only the drawings section and createRenderer3D use the concrete fields. The
        // field of the path not taken keeps what an earlier build left there.
        if (this.autoLayout) {
            DocumentView threeD = new DocumentView(areaFont, areaFill);
            renderer = threeD;
            this.renderer3d = threeD;
        } else {
            DocumentPage twoD = new DocumentPage(areaFont, areaFill);
            renderer = twoD;
            this.renderer2d = twoD;
        }

        this.renderer = renderer;

        // chart and model refer to the same object from here on (model was set above), so the mix
        // of chart and model in these calls reads one chart.
        renderer.P(chart.parentSheet.workbook.book.H0());
        renderer.R(model.parentSheet.workbook.book.settings.style.date1904);
        renderer.J0(model.widgetCopier.z());
        renderer.T0(model.workbook.book.settings.style);
        renderer.U(model.styleIndex);
        renderer.Q0(model.revision);
        renderer.h0(model.u);
        // If l0() still reports -1 after U(styleIndex), U is applied again with 2 as a fallback
        // value.
        if (renderer.l0() == -1) {
            renderer.U(2);
        }

        // localized "Other" label, chosen by the document's country code
        int countryCode = model.workbook.book.settings.countryCode;
        String otherName;
        // Several country codes share one label through fallthrough cases; any code not listed
        // gets the English default "Other", which setCategory then receives.
        switch (countryCode) {
            case 3:
                otherName = "Alium";
                break;
            case 7:
                otherName = "\u0414\u0440\u0443\u0433\u0438\u0435";
                break;
            case 81:
                otherName = "\u305d\u306e\u4ed6";
                break;
            case 82:
                otherName = "\ub2e4\ub978";
                break;
            case 90:
                otherName = "Di\u011fer";
                break;
            case 91:
                otherName = "\u0905\u0928\u094d\u092f";
                break;
            case 972:
                otherName = "\u05d0\u05b7\u05d7\u05b5\u05e8";
                break;
            case 20:
            case 213:
            case 216:
            case 218:
            case 961:
            case 962:
            case 963:
            case 964:
            case 965:
            case 966:
            case 971:
            case 974:
                otherName = "\u0622\u062e\u0631";
                break;
            case 30:
                otherName = "\u03ac\u03bb\u03bb\u03b1";
                break;
            case 31:
            case 32:
            case 41:
            case 43:
            case 49:
                otherName = "Andere";
                break;
            case 33:
                otherName = "Autre";
                break;
            case 34:
            case 52:
                otherName = "Otro";
                break;
            case 36:
                otherName = "M\u00e1s";
                break;
            case 39:
                otherName = "Altro";
                break;
            case 45:
                otherName = "Andet";
                break;
            case 46:
                otherName = "Annan";
                break;
            case 47:
                otherName = "Annen";
                break;
            case 48:
                otherName = "Inny";
                break;
            case 55:
            case 351:
                otherName = "Outros";
                break;
            case 66:
                otherName = "\u0e2d\u0e37\u0e48\u0e19 \u0e46";
                break;
            case 84:
                otherName = "Kh\u00e1c";
                break;
            case 86:
            case 886:
                otherName = "\u5176\u4ed6";
                break;
            case 354:
                otherName = "Anna\u00f0";
                break;
            case 358:
                otherName = "Muut";
                break;
            case 420:
                otherName = "Jin\u00fd";
                break;
            case 981:
                otherName = "\u062f\u06cc\u06af\u0631";
                break;
            default:
                otherName = "Other";
                break;
        }
        renderer.setCategory(otherName);

        // colour palette
        Workbook2 documentSettings = model.workbook.book;
        // Default colour count passed to layoutPages; the DocumentPage path always uses 6, and the
        // style path may replace it with the number of style colour entries.
        int colorCount = 6;
        if (this.autoLayout) {
            ThemeSet theme = model.g();
            boolean themeComplete = false;
            // Theme colours are used only when the list is non-empty and has no null entry.
            // Otherwise the workbook theme (documentSettings.flags) supplies them.
            if (theme != null && theme.colors != null && theme.colors.length != 0) {
                themeComplete = true;
                for (int i = 0; i < theme.colors.length; i++) {
                    if (theme.colors[i] == null) {
                        themeComplete = false;
                        break;
                    }
                }
            }
            // The model theme is used only after the scan above proved it complete; the workbook
            // theme in documentSettings.flags is used without a null check on its entries.
            ProjectIcon[] themeColors = (themeComplete ? model.g() : documentSettings.flags).colors;
            // Twelve slots are filled from the theme list; a shorter list leaves the tail null and
            // a longer one is cut at twelve.
            Color2[] palette = new Color2[12];
            for (int i = 0; i < 12 && i < themeColors.length; i++) {
                palette[i] = (Color2) themeColors[i].value;
            }
            // With a chart style, its colour entries override palette slots from index 4 on: entry
            // i's text from index 6 is parsed as a number, and values 1 to 6 are shifted by 4, so
            // a parsed 2 gives accentIndex 6 and palette[i + 4] takes themeColors[5]. Text that
            // does not parse leaves -1 and the slot is kept.
            if (model.c()) {
                // An empty style colour list falls back to the default of 6 colours rather than 0.
                colorCount = model.h().a.size() > 0 ? model.h().a.size() : 6;
                for (int i = 0; i < model.h().a.size(); i++) {
                    String accent = (String) model.h().a.get(i);
                    int accentIndex = -1;
                    try {
                        accentIndex = Integer.parseInt(accent.substring(6));
                    } catch (Exception e) {
                    }
                    if (accentIndex > 0 && accentIndex < 7) {
                        accentIndex += 4;
                        palette[i + 4] = (Color2) themeColors[accentIndex - 1].value;
                    }
                }
            }
            // The style's c and b values travel with the palette; on the DocumentPage path 0 and
            // null are passed instead.
            renderer.layoutPages(palette, model.h().c, colorCount, model.h().b);
        } else {
            // Workbook palette order: indices 24 to the end come first, then 8 to 23, giving size
            // - 8 colours; with 64 stored colours that is 40 from 24..63 followed by 16 from
            // 8..23. Entries 0 to 7 are never used.
            app.cache.CacheStore colors = documentSettings.settings.palette.colors;
            Color2[] palette = new Color2[colors.size - 8];
            int index = 0;
            // Each stored int keeps red in its low byte, so 0x00FF8000 gives red 0x00, green 0x80
            // and blue 0xFF when split into the three fromRgb arguments.
            for (int i = 24; i < colors.size; i++, index++) {
                int rgb = (Integer) colors.valueAt(i);
                palette[index] = Color2.fromRgb(rgb & 0xff, (rgb & 0xff00) >> 8, (rgb & 0xff0000) >> 16);
            }
            for (int i = 8; i < 24; i++, index++) {
                int rgb = (Integer) colors.valueAt(i);
                palette[index] = Color2.fromRgb(rgb & 0xff, (rgb & 0xff00) >> 8, (rgb & 0xff0000) >> 16);
            }
            renderer.layoutPages(palette, 0, 6, null);
        }

        renderer.setType(model.chartType);
        renderer.b0(model.R);
        renderer.T(model.v);
        renderer.setAnchor(model);

        // The style fill is copied first so that applyLayoutSettings, which copies the frame's own
        // fill into the same t().e() target, wins when the frame has one; copyFillFormat does
        // nothing for a null source.
        if (this.autoLayout && model.c()) {
            copyFillFormat(model.i().c().c, renderer.t().e());
        }
        this.applyLayoutSettings(model.getChartFrame(), renderer.t());

        // t() receives the widget's rounded width (true) and height (false); O0 and P0 below take
        // the model's i and j values only when the k and l flags are set.
        renderer.t().j(model.widgetCopier.getRoundedSize(true));
        renderer.t().p(model.widgetCopier.getRoundedSize(false));

        if (model.k) {
            renderer.O0(model.k ? model.i : model.widgetCopier.getRoundedSize(true));
        }
        if (model.l) {
            renderer.P0(model.l ? model.j : model.widgetCopier.getRoundedSize(false));
        }

        // chart area
        if (this.autoLayout && model.c()) {
            copyFillFormat(model.i().c().c, renderer.Z().e());
        }

        // Same layering as the frame: the style fill goes on Z() first, then the plot area frame's
        // own line, fill, font and bounds.
        this.applyLayoutSettings(model.plotAreaFrame, renderer.Z());

        // The mask needs both bits 0x08 and 0x10: flags 0x1A gives 0x18 and passes, 0x12 gives
        // 0x10 and fails. Together with model.x, the plot area's outer offset and size are written
        // to Z().
        if ((model.flags & 0xff & 0x18) == 24 && model.x) {
            renderer.Z().c(model.plotAreaFrame.offsetX);
            renderer.Z().f(model.plotAreaFrame.offsetY);
            renderer.Z().j(model.plotAreaFrame.width);
            renderer.Z().p(model.plotAreaFrame.height);
        }

        // With inner layout on, the plot rectangle replaces those bounds unless the frame is both
        // z() and autoSize; dirty is cleared first, matching applyLayoutSettings before it sets
        // bounds.
        renderer.Q(model.plotAreaFrame.innerLayout);

        if (model.plotAreaFrame.innerLayout && (!model.plotAreaFrame.z() || !model.plotAreaFrame.autoSize)) {
            renderer.Z().dirty = false;
            renderer.Z().c(model.plotAreaFrame.plotLeft);
            renderer.Z().f(model.plotAreaFrame.plotTop);
            renderer.Z().j(model.plotAreaFrame.plotWidth);
            renderer.Z().p(model.plotAreaFrame.plotHeight);
        }

        // legend
        if (!model.showLegend) {
            // E(false) turns the legend off; the legend formatting below is only copied when the
            // legend is shown and a legend record exists.
            renderer.E(false);
        } else {
            renderer.E(true);
            if (model.legend != null) {
                LayerSettings legendFormat = model.D();
                CellModel legend = renderer.Y();

                legend.overlay = legendFormat.overlay;
                legend.textRotation = legendFormat.rotation;
                applyLayoutSettings(legendFormat, legend.a());

                int position = legendFormat.stateMode;
                // stateMode maps 0 to 0, 1 to 1, 2 to 5, 3 to 4 and 7 to 3; every other value
                // becomes 2.
                legend.position = position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 7 ? 2 : 3 : 4 : 5 : 1 : 0;

                legend.customPosition = legendFormat.needsRedraw;

                legend.a().autoFit = legendFormat.autoSize;
                legend.a().columnWidthAuto = legendFormat.anchoredX;
                legend.a().rowHeightAuto = legendFormat.anchoredY;

                // On the DocumentPage path a stateMode 3 legend without columnWidthAuto gets it
                // when the plot area frame is both autoSize and z().
                if (!this.autoLayout && legendFormat.stateMode == 3 && !legend.a().columnWidthAuto) {
                    ObjectState chartArea = model.plotAreaFrame;
                    if (chartArea.autoSize && chartArea.z()) {
                        legend.a().columnWidthAuto = true;
                    }
                }

                // Width and height are written only for a manually sized legend; an autoSize
                // legend keeps what applyLayoutSettings set.
                if (!legendFormat.autoSize) {
                    legend.a().j(legendFormat.width);
                    legend.a().p(legendFormat.height);
                }

                // A manual, unanchored legend whose right edge passes 4000 is moved left so it
                // ends at 4000: offsetX 3500 with width 800 reaches 4300, so x becomes 3200. The
                // vertical check below works the same way with offsetY and height.
                if (!legendFormat.anchoredX && !legendFormat.autoSize && legendFormat.offsetX + legendFormat.width > 4000) {
                    legend.a().c(4000 - legendFormat.width);
                }
                if (!legendFormat.anchoredY && !legendFormat.autoSize && legendFormat.offsetY + legendFormat.height > 4000) {
                    legend.a().f(4000 - legendFormat.height);
                }

                // legend entry fonts
                if (legendFormat.rootGroup != null) {
                    LayerSettings entriesFormat = model.D();
                    CellModel entriesLegend = renderer.Y();
                    // Each legend entry record is matched to the renderer's entry through its
                    // sheetId, then receives its own font run, font, effects, colour and deleted
                    // state.
                    for (int i = 0; i < entriesFormat.L().A0(); i++) {
                        StyleRef entryText = (StyleRef) entriesFormat.L().items.get(i);
                        DisposableResource legendEntry = entriesLegend.b().findById(entryText.sheetId);
                        // The font run starts from the entry's style; applyDefaultText then fills
                        // face names from the theme's minor font when the run has none.
                        ThemeFontRun font = new ThemeFontRun(model.workbook, model);
                        font.g(entryText.b(), new SheetMapper());

                        applyDefaultText(font);

                        legendEntry.a(font);

                        legendEntry.n0(entryText.b().toFont());
                        // Effect flags are copied only when hasVisibleContent finds at least one
                        // effect in the style.
                        if (hasVisibleContent(entryText.b())) {
                            copyFontProperties(entryText.b(), legendEntry.handle);
                        }

                        // Colour rule shared with titles and frames: hasNoColor gives an empty
                        // Color2, a colour with hasAlpha leaves the entry unchanged, and otherwise
                        // a zero alpha byte is forced opaque.
                        if (entryText.b().hasNoColor()) {
                            legendEntry.f0(new Color2());
                        } else if (!entryText.b().z().hasAlpha) {
                            Color2 tempColor = entryText.b().z().k() == 0
                                    ? Color2.fromInt(entryText.b().z().argb | 0xff000000)
                                    : entryText.b().z();
                            legendEntry.f0(tempColor);
                        }
                        legendEntry.setDeleted(entryText.pending);
                    }
                }
            }
        }

        // chart title
        renderer.v(model.showDataLabels);
        // v starts from showDataLabels and is switched off at the first series whose group type
        // passes any of the five StringUtil2 tests; one match is enough, so the loop breaks.
        for (ChartSeries series : (Iterable<ChartSeries>) model.seriesList) {
            if (StringUtil2.isSpecialType(series.currentType.typeCode) || StringUtil2.isMarkerVariant(series.currentType.typeCode) || StringUtil2.isLayoutVariant(series.currentType.typeCode)
                    || StringUtil2.isPie(series.currentType.typeCode) || StringUtil2.isDoughnut(series.currentType.typeCode)) {
                renderer.v(false);
                break;
            }
        }

        if (model.showDataLabels) {
            LazyPivotCell title = model.getDataLabels();
            TextStyle2 chartTitle = renderer.l();

            copyTextProperties(title.b(), chartTitle.n());

            // Font and colour come from the record only when a() is set or cellIndex is not -1;
            // otherwise only the line format and the four flags below are copied.
            if (title.a() != null || title.cellIndex != -1) {
                chartTitle.n0(title.c().toFont());
                if (title.c().hasNoColor()) {
                    chartTitle.f0(new Color2());
                } else if (!title.c().z().hasAlpha) {
                    Color2 tempColor = title.c().z();
                    // The colour is rebuilt with 255 in front of the red, green and blue bytes.
                    chartTitle.f0(Color2.fromArgb(255, tempColor.redByte() & 0xff, tempColor.greenByte() & 0xff,
                            (byte) (tempColor.argb & 0xff) & 0xff));
                }
            }
            // The four flags are copied whenever showDataLabels is true, whatever the font branch
            // did.
            chartTitle.v(title.showHeader);
            chartTitle.o(title.visible);
            chartTitle.E(title.enabled);
            chartTitle.m(title.showTotals);
        }

        if (this.autoLayout) {
            // On the DocumentView path a title record is applied when auto text is allowed
            // (noAutoText false) or C() has text; a record with neither leaves the title
            // untouched.
            if (model.title != null && (!model.K().noAutoText || !TextUtil.isNullOrEmpty(model.K().C()))) {
                applySeriesTitle(model.K(), renderer.g0(), true);
            }
        } else {
            // DocumentPage path. Without a title record, a single series with a usable name
            // (textFormat present and u() false) supplies the title text only; applySeriesTitle is
            // not called, so no formatting is copied.
            if (model.title == null) {
                // take the name of the series if there is only one series
                if (model.seriesList.getCount() == 1) {
                    SeriesDataRef names = model.seriesList.getSeries(0).textFormat;
                    if (names != null && !names.u()) {
                        String seriesName = buildSeriesName(model.seriesList.getSeries(0), true);
                        if (seriesName != null) {
                            renderer.g0().text = seriesName;
                        }
                    }
                }
            } else if (model.K().C() == null) {
                // With a title record but no C() text, the series name is used only under
                // autoText, and only for exactly one series or a pie chart with at least one
                // series; the first series' name is taken either way.
                if (model.K().autoText && (model.seriesList.getCount() == 1 || StringUtil2.isPie(model.chartType)) && model.seriesList.getCount() > 0) {
                    SeriesDataRef names = model.seriesList.getSeries(0).textFormat;
                    if (names != null && !names.u()) {
                        String seriesName = buildSeriesName(model.seriesList.getSeries(0), true);
                        if (seriesName != null) {
                            renderer.g0().text = seriesName;
                            applySeriesTitle(model.K(), renderer.g0(), true);
                        }
                    }
                }
            } else if (!"".equals(model.K().C())) {
                // A title record whose C() is the empty string is skipped; any other text is
                // applied with full formatting.
                applySeriesTitle(model.K(), renderer.g0(), true);
            }
        }

        // The is3D block passes model values straight to the renderer setters; x takes the gap
        // width of the first chart group, not the chart's own gapWidth.
        if (StringUtil2.is3D(model.chartType)) {
            renderer.setRotation(model.firstSliceAngle);
            renderer.x(model.elementList.getAt(0).gapWidth);
            renderer.setGapWidth(model.elevation);
            renderer.setBordered(model.flatLayout);
            renderer.setFitWidth(model.showTitle);
            renderer.setMinWidth(model.depthPercent);
            renderer.setMaxWidth(model.gapWidth);
            renderer.setZoomLevel(model.heightPercent);

            // The plot area record, when present, supplies both the fill and the line format of
            // u().
            if (model.plotArea != null) {
                ShapeContainer lines = model.getPlotArea();
                SheetPart linesFormat = renderer.u();
                copyFillFormat(lines, linesFormat.getFormatting());
                copyTextProperties(lines.formatRecords, linesFormat.getSheet());
            }

            // The three wall targets get: i0 takes L() when W is set, j0 takes W itself when set,
            // and k0 takes X when set, else L() when W is set.
            if (model.W != null) {
                copyAxisFormat(model.L(), renderer.i0());
            }
            if (model.W != null) {
                if (StringUtil2.is3D(model.chartType) && model.W == null) {
                    model.W = new WallState(model);
                }
                copyAxisFormat(model.W, renderer.j0());
            } else if (model.W != null) {
                copyAxisFormat(model.L(), renderer.j0());
            }
            if (model.X != null) {
                if (StringUtil2.is3D(model.chartType) && model.X == null) {
                    model.X = new WallState(model);
                }
                copyAxisFormat(model.X, renderer.k0());
            } else if (model.W != null) {
                copyAxisFormat(model.L(), renderer.k0());
            }
        }

        // Series are built before the axes because applyAxisSettings scans the built groups to
        // decide percent scaling, and reorderPoints inside needs the category groups filled by
        // applySeriesLayout.
        sortAndLayoutSeries();

        // axes
        applyAxisSettings(model.categoryAxis, renderer.f(), renderer.O().h());
        // Value axes pass null as the group, which turns off the date-interval block at the end of
        // applyAxisSettings; both category axes pass the primary group h().
        applyAxisSettings(model.valueAxis, renderer.a0(), null);
        applyAxisSettings(model.secondaryCategoryAxis, renderer.w(), renderer.O().h());
        applyAxisSettings(model.secondaryValueAxis, renderer.c0(), null);

        // For radar groups without their labels shown, the matching axis (w() for secondary, f()
        // otherwise) gets labelPosition 3, overriding what applyAxisSettings set.
        for (int i = 0; i < model.elementList.getCount(); i++) {
            // Only groups whose type passes isLayoutVariant take part; groups showing their labels
            // keep what applyAxisSettings set.
            ChartGroup seriesGroup = model.elementList.getAt(i);
            if (StringUtil2.isLayoutVariant(seriesGroup.typeCode)) {
                ChartOptions axis;
                if (seriesGroup.secondary) {
                    if (seriesGroup.showRadarLabels) {
                        continue;
                    }
                    axis = renderer.w();
                } else {
                    if (seriesGroup.showRadarLabels) {
                        continue;
                    }
                    axis = renderer.f();
                }
                axis.labelPosition = 3;
            }
        }

        // depth axis
        int chartType = model.chartType;
        // For the six chart types listed, H() supplies the third axis, copied into e0() without a
        // category group.
        if (chartType == 3 || chartType == 17 || chartType == 27 || chartType == 34 || chartType == 43
                || chartType == 56) {
            applyAxisSettings(model.H(), renderer.e0(), null);
        }

        // drawings placed on the chart
        if (this.autoLayout) {
            // Drawings on the DocumentView path go into the view's dispatcher list with the
            // chart's hidden and flipped flags copied onto each drawing before conversion.
            DocumentView threeD = this.renderer3d;
            RecordList2 drawings = chart.drawingView;
            if (drawings != null && drawings.count() != 0) {
                for (SheetShape drawing : (Iterable<SheetShape>) chart.I()) {
                    // Drawings with P0() set and kind-5 drawings are skipped here; kind-5 drawings
                    // hold nested charts and are handled after this block.
                    if (drawing.P0() || drawing.t0() == 5) {
                        continue;
                    }
                    RecordList2 shapes = threeD.dispatcher;
                    // The shape is added to the list before convert fills it in, so the list keeps
                    // the drawing order.
                    ShapeElement3 shape = new ShapeElement3(DrawingShapeConverter.kindOf(drawing.t0()));
                    ListUtil.add(shape, shapes.items);
                    drawing.renderHidden = chart.hidden;
                    drawing.renderFlipped = chart.flipped;
                    DrawingShapeConverter.convert(drawing, shape);
                }
            }
        } else {
            DocumentPage twoD = this.renderer2d;
            RecordList2 drawings = chart.drawingView;
            if (drawings != null && drawings.count() != 0) {
                for (SheetShape drawing : (Iterable<SheetShape>) chart.I()) {
                    if (drawing.P0() || drawing.t0() == 5) {
                        continue;
                    }
                    // The DocumentPage path adds shapes to pageBuilder.shapes and does not copy
                    // the hidden and flipped flags onto the drawing.
                    ArrayList shapes = twoD.pageBuilder.shapes;
                    ShapeElement3 shape = new ShapeElement3(DrawingShapeConverter.kindOf(drawing.t0()));
                    ListUtil.add(shape, shapes);
                    DrawingShapeConverter.convert(drawing, shape);
                    // shrink the drawing slightly so it stays inside the chart
                    float scaleX = (float) (twoD.N() - 10) / twoD.N();
                    // The scale maps 0..N() onto 5..N()-5. With N() = 410 the factor is 400/410,
                    // about 0.9756, so x 100 becomes (int)(97.56 + 5) = 102 and width 200 becomes
                    // 195; e() plays the same role vertically.
                    float scaleY = (float) (twoD.e() - 10) / twoD.e();
                    // Sideways shapes take the factors swapped, scaleY for x and width and scaleX
                    // for y and height.
                    if (!shape.isSideways()) {
                        shape.x = (int) (shape.x * scaleX + 5);
                        shape.y = (int) (shape.y * scaleY + 5);
                        shape.width = (int) (shape.width * scaleX);
                        shape.height = (int) (shape.height * scaleY);
                    } else {
                        shape.x = (int) (shape.x * scaleY + 5);
                        shape.y = (int) (shape.y * scaleX + 5);
                        shape.width = (int) (shape.width * scaleY);
                        shape.height = (int) (shape.height * scaleX);
                    }
                }
            }
        }

        // embedded charts
        for (SheetShape drawing : (Iterable<SheetShape>) model.I()) {
            // Kind 5 marks a drawing that wraps a nested Chart through WidgetCopier; it is built
            // by a new ChartConverter sharing only options, so the nested build does not overwrite
            // this converter's fields.
            if (drawing.t0() == 5) {
                Chart nestedChart = ((WidgetCopier) drawing).widget;
                // This runs before hidden and flipped are cleared below, so nested charts inherit
                // the parent's current values.
                nestedChart.hidden = model.hidden;
                nestedChart.flipped = model.flipped;
                PageSize nestedRenderer = new ChartConverter(this.options).buildRenderer(nestedChart, usePrinter);
                // P is reset to null after the nested build set it, and c and f then take the
                // drawing's m0() and D0() values before the nested renderer joins the child views.
                nestedRenderer.P(null);
                nestedRenderer.c(drawing.m0());
                nestedRenderer.f(drawing.D0());
                renderer.getChildViews().onChange(nestedRenderer);
            }
        }

        // The renderer takes hidden and flipped, then both model flags are cleared, so a second
        // build of the same chart sees them false.
        renderer.V(model.hidden);
        model.hidden = false;
        renderer.W(model.flipped);
        model.flipped = false;

        if (usePrinter) {
            for (ChartSeries series : (Iterable<ChartSeries>) model.seriesList) {
                StringUtil2.isSpecialType(series.currentType.typeCode);
            }
        }

        // keepCellText is passed after all series are built; the loop that follows inspects the
        // groups those builds created.
        this.renderer.N0(this.keepCellText);
        // Only the first group with m() of 74 changes the axes. The break matters because reversed is
        // toggled, and a second match would undo it.
        for (int i = 0; i < ((RecordList2) this.renderer.O()).count(); i++) {
            if (renderer.O().c(i).m() != 74) {
                continue;
            }
            renderer.a0().visible = false;
            renderer.c0().visible = false;
            renderer.f().reversed = !renderer.f().reversed;
            WorkbookRef axisTitle = renderer.f().J();
            axisTitle.rotation = 90;
            axisTitle.vertical = false;
            break;
        }

        return renderer;
    }

    /**
     * Fills font face slots only when the run has none yet (A0() == 0). If the theme's minor font
     * has neither first nor second name, nothing changes; otherwise slot 0 takes first and slot 1
     * takes second, each falling back to the run's own B() name. With first null and second set,
     * slot 0 gets B() and slot 1 gets second.
     */
    public final void applyDefaultText(ThemeFontRun font) {
        if (font.j0().A0() == 0) {
            app.chart3.Triple defaultText = model.getFontStyle().fonts.minor;
            if ((String) defaultText.first == null && (String) defaultText.second == null) {
                return;
            }
            String defaultFontName = font.B();

            String defaultFaceName = (String) defaultText.first;
            font.j0().U0(0, defaultFaceName == null ? defaultFontName : defaultFaceName);

            defaultFaceName = (String) defaultText.second;
            font.j0().U0(1, defaultFaceName != null ? defaultFaceName : defaultFontName);
        }
    }

    /**
     * Copies effect flags from a style into an InputState: F() == 1 sets c, y() == 2 sets g and
     * y() == 1 sets h, so g and h are never both true. buildRichTextRuns repeats the same mapping
     * inline for each run, so a change here must be mirrored there.
     */
    public static void copyFontProperties(CellStyle sourceFont, InputState targetFont) {
        targetFont.b(sourceFont.K());
        targetFont.c(sourceFont.F() == 1);
        targetFont.d(sourceFont.M());
        targetFont.e(sourceFont.L());
        targetFont.velocity = sourceFont.D();
        targetFont.g(sourceFont.y() == 2);
        targetFont.h(sourceFont.y() == 1);
        targetFont.blocked = sourceFont.J();
    }

    /**
     * Renders the chart into a raster context of the renderer's q0() size. A 1x1 Canvas is created
     * only to read DPI values: when its dpiX differs from TimeSource.getDpi(), width and height
     * are rescaled for the build and restored after the canvas is created, so the model keeps its
     * size. port and quality go unchanged to ChartUtils.createChartCanvas.
     */
    public final RasterDrawingContext renderImage(Chart chart, ByteSource port, CellType quality) {
        Canvas graphics = new Canvas(1, 1);
        int screenDpi = (int) TimeSource.getDpi();
        int width = chart.widgetCopier.getRoundedSize(true);
        int height = chart.widgetCopier.getRoundedSize(false);
        boolean resized;

        // scale the chart size when the measuring resolution differs from the screen
        if (graphics != null) {
            // Only dpiX decides whether to rescale; inside the branch the height is rescaled with
            // dpiY, so a canvas whose dpiX matches the screen leaves both sizes alone.
            float dpiX = graphics.dpiX;
            float targetDpi = screenDpi;
            if (dpiX != targetDpi) {
                int scaledWidth = (int) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.rescale(width, dpiX, targetDpi, 0.5F);
                int scaledHeight = (int) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.rescale(height, graphics.dpiY, targetDpi, 0.5F);
                chart.widgetCopier.x(scaledWidth, true);
                chart.widgetCopier.x(scaledHeight, false);
                resized = true;
            } else {
                resized = false;
            }
        } else {
            resized = false;
        }
        // The measuring canvas is released before building, so only its DPI values are used.
        graphics.release();

        // buildRenderer stores its result in this.renderer, which the next lines read; the return
        // value is not needed here.
        buildRenderer(chart, true);

        renderer.W0(this.options);
        Size2 size = renderer.q0();
        // The drawing happens while the widget still has the rescaled size; the size is put back
        // only after this call returns.
        RasterDrawingContext result = ChartUtils.createChartCanvas(size.width, size.height, quality, this.options, port, renderer, new FontFallback(null));

        // restore the original size
        if (resized) {
            chart.widgetCopier.x(width, true);
            chart.widgetCopier.x(height, false);
        }

        return result;
    }

    public final Canvas renderBitmap(Chart chart) {
        // A chart with zero width or height, or one of the types hasRenderableData excludes,
        // yields an empty 0x0 Canvas without building anything.
        if (!hasRenderableData(chart)) {
            return new Canvas(0, 0);
        }
        Canvas graphics = new Canvas(1, 1);
        int screenDpi = (int) TimeSource.getDpi();
        int width = chart.widgetCopier.getRoundedSize(true);
        int height = chart.widgetCopier.getRoundedSize(false);
        boolean resized;

        if (graphics != null) {
            float dpiX = graphics.dpiX;
            float targetDpi = screenDpi;
            if (dpiX != targetDpi) {
                int scaledWidth = (int) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.rescale(width, dpiX, targetDpi, 0.5F);
                int scaledHeight = (int) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.rescale(height, graphics.dpiY, targetDpi, 0.5F);
                chart.widgetCopier.x(scaledWidth, true);
                chart.widgetCopier.x(scaledHeight, false);
                resized = true;
            } else {
                resized = false;
            }
        } else {
            resized = false;
        }
        graphics.release();

        PageSize built = buildRenderer(chart, true);
        renderer.W0(this.options);
        // Same sequence as renderImage, but with STANDARD quality and no port, and the raster
        // context is turned into an image with toImage after the size is restored.
        RasterDrawingContext result = ChartUtils.createChartCanvas(renderer.q0().width, renderer.q0().height, CellType.STANDARD, this.options, null, built, new FontFallback(null));

        if (resized) {
            chart.widgetCopier.x(width, true);
            chart.widgetCopier.x(height, false);
        }
        return result.toImage();
    }

    /**
     * Builds a series name from its textFormat reference. Without a reference the result is null.
     * A reference without tokens, or any reference in text-only mode (hasText or compact), returns
     * its p() range text when there is one. Otherwise the referenced values are read, formatted
     * and joined by single spaces. want matters only on the DocumentView path, where an empty
     * joined name becomes a single space.
     */
    public final String buildSeriesName(ChartSeries series, boolean want) {
        SeriesDataRef values = series.textFormat;
        if (values == null) {
            return null;
        }

        String range = values.p();

        if (values.tokens == null && range != null) {
            return range;
        }

        boolean firstCellIsTextOnly = this.hasText || this.compact;
        if (firstCellIsTextOnly && range != null) {
            return range;
        }

        // The one-element array is the out-parameter through which e() reports missing data.
        boolean[] isMissingData = {false};
        ArrayList data = values.e(false, firstCellIsTextOnly, isMissingData, true);
        boolean missing = isMissingData[0];

        // when the first cell is missing, look at the preceding series
        if (missing && values.y() != null) {
            // The walk goes backwards from the series before this one. In text-only mode a series
            // with inline strings is passed over; the first earlier reference with tokens and y()
            // whose data is not missing replaces data. If none qualifies, data and missing stay as
            // returned by the last reference tried.
            for (int i = series.b() - 1; i >= 0; i--) {
                SeriesDataRef valueRef = series.owner.getSeries(i).textFormat;
                if (valueRef != null) {
                    if (firstCellIsTextOnly) {
                        ArrayList inlineStrings = valueRef.d;
                        if (inlineStrings != null && inlineStrings.size() > 0) {
                            continue;
                        }
                    }
                    if (valueRef.tokens != null && valueRef.y() != null) {
                        boolean[] isMissingData1 = {missing};
                        data = valueRef.e(false, firstCellIsTextOnly, isMissingData1, true);
                        missing = isMissingData1[0];
                        if (!missing) {
                            break;
                        }
                    }
                }
            }
        }

        // Missing data, or a read that produced an empty list, falls back to n(); a null list with
        // nothing missing returns null on the next check.
        if (missing || (data != null && data.size() == 0)) {
            return series.textFormat.n();
        }

        if (data == null || data.size() == 0) {
            return null;
        }

        // Each value is formatted, then joined: a non-empty text is appended, and a space
        // separates it from the next unless the name already ends in one.
        String seriesName = "";
        for (int i = 0; i < data.size(); i++) {
            SeriesDataValue valueInst = (SeriesDataValue) data.get(i);
            Workbook2 chartSettings = this.settings;

            String tempData = null;
            boolean formatted = false;
            // Types other than 1 are formatted as stored when they have a non-empty string form;
            // type 1 values are taken as serial numbers, converted through fromSerial with the
            // date1904 flag, then formatted.
            if (valueInst.valueType != 1) {
                if (valueInst.value != null && !"".equals(valueInst.getValueString())) {
                    // Format lookup used in several methods: the value's own name string wins; a
                    // null or empty one falls back to the numeric format id in flags through
                    // style.f, where 0 means no id. An empty string that remains is turned into
                    // null before formatValue.
                    String formatString = valueInst.name;
                    if (formatString == null || "".equals(formatString)) {
                        int formatIndex = valueInst.flags;
                        if (formatIndex != 0) {
                            formatString = chartSettings.settings.style.f(formatIndex);
                        }
                    }
                    if (formatString != null && "".equals(formatString)) {
                        formatString = null;
                    }
                    tempData = chartSettings.settings.style.formatValue(formatString, valueInst.value, false);
                    formatted = true;
                }
            } else if (valueInst.value != null && !"".equals(valueInst.getValueString())) {
                Double number = null;
                try {
                    // A type-1 value that is not a Double throws here, is caught, and ends up as
                    // its raw string below.
                    number = (Double) valueInst.value;
                } catch (Exception e) {
                    // not a number, the raw text is used
                }
                if (number != null) {
                    String formatString = valueInst.name;
                    if (formatString == null || "".equals(formatString)) {
                        int formatIndex = valueInst.flags;
                        if (formatIndex != 0) {
                            formatString = chartSettings.settings.style.f(formatIndex);
                        }
                    }
                    boolean dateFlag = chartSettings.settings.style.date1904;
                    Object parsedValue = StringUtil2.fromSerial(number, dateFlag);
                    if (formatString != null && "".equals(formatString)) {
                        formatString = null;
                    }
                    tempData = chartSettings.settings.style.formatValue(formatString, parsedValue, false);
                    formatted = true;
                }
            }
            // Values that were empty, or not numbers under type 1, keep their raw string form.
            if (!formatted) {
                tempData = valueInst.getValueString();
            }

            // An empty text adds at most one space. Values "North", "" and "East" give "North
            // East": after "North" a separator space is added, the empty value adds nothing
            // because the name already ends in a space. Values "North" and "" give "North " with
            // the trailing space kept.
            if (java.util.Objects.equals(tempData, "")) {
                if (seriesName.length() > 0 && seriesName.charAt(seriesName.length() - 1) != ' ') {
                    seriesName = android.support.v4.media.a_2.g(seriesName, " ");
                }
            } else {
                seriesName = android.support.v4.media.a_2.g(seriesName, tempData);
            }
            if (i != data.size() - 1 && seriesName.length() > 0
                    && seriesName.charAt(seriesName.length() - 1) != ' ') {
                seriesName = android.support.v4.media.a_2.g(seriesName, " ");
            }
        }
        // On the DocumentView path with want set, an empty name is returned as a single space
        // rather than "".
        if (autoLayout && want) {
            return java.util.Objects.equals(seriesName, "") ? " " : seriesName;
        }
        // Otherwise an empty joined name falls back to n(), but only when n() exists and s() has
        // text.
        if (java.util.Objects.equals(seriesName, "") && values.n() != null && !TextUtil.isNullOrEmpty(values.s())) {
            return values.n();
        }
        return seriesName;
    }

    /**
     * Translates a model fill into a ChartStepper. phase carries the fill kind: fill style 1 gives
     * 0, 2 gives 2, anything else 1, and a detailed fill then sets 3, 4 or 5, or falls back to 0.
     * A null source returns at once and leaves the target untouched. At the end dirty mirrors the
     * source's forced flag and locked is always cleared.
     */
    public final void copyFillFormat(ColorStyle sourceElement, ChartStepper targetElement) {
        if (sourceElement == null) {
            return;
        }

        // Fills owned by a StyleBox are not marked active here; any other owner sets active to
        // true, and nothing here sets it back to false.
        if (!(sourceElement.owner instanceof StyleBox)) {
            targetElement.active = true;
        }

        int fillStyle = sourceElement.l();
        targetElement.phase = fillStyle != 1 ? fillStyle != 2 ? 1 : 2 : 0;

        // For fill style 2 both colours take their alpha from m() as a percentage, with integer
        // division: m() of 50 gives 50 * 255 / 100 = 127.
        if (sourceElement.l() == 2) {
            if (!sourceElement.i().hasAlpha) {
                Color2 tempColor = sourceElement.i();
                targetElement.primaryBuffer = Color2.withAlphaFrom(sourceElement.m() * 255 / 100, tempColor);
                if (sourceElement.f() != null && sourceElement.f().A()) {
                    sourceElement.f();
                }
            }
            if (!sourceElement.k().hasAlpha) {
                Color2 tempColor = sourceElement.k();
                targetElement.secondaryBuffer = Color2.withAlphaFrom(sourceElement.m() * 255 / 100, tempColor);
                // The secondary colour's g() reference is kept in transitCache only when it passes
                // A().
                if (sourceElement.g() != null && sourceElement.g().A()) {
                    targetElement.transitCache = sourceElement.g();
                }
            }
        }

        // A detailed fill (d()) decides the final phase from its kind i(): 3 copies gradient stops
        // through copyBorderStyle, 4 a picture, 5 a gradient; other kinds keep the phase set
        // above.
        if (sourceElement.d()) {
            FillHolder fillFormat = sourceElement.j();
            TextProps fillTarget = targetElement.createHandler();
            int fillType = fillFormat.i();
            if (fillType == 3) {
                targetElement.phase = 3;
                MotionState pattern = fillFormat.j();
                // The GradientPaint is created on first use and reused afterwards, so stops from
                // an earlier copy are appended to rather than replaced.
                if (fillTarget.renderer == null) {
                    fillTarget.renderer = new GradientPaint();
                }
                copyBorderStyle(pattern, fillTarget.renderer);
            } else if (fillType == 4) {
                // picture fill
                if (fillFormat.n().e() != null) {
                    // The picture bytes are read before copyPictureFormat runs; if anything in the
                    // block throws, phase falls back to 0. A picture without bytes also ends with
                    // phase 0.
                    try {
                        targetElement.phase = 4;
                        byte[] buf = fillFormat.n().e();
                        copyPictureFormat(fillFormat, fillFormat.n(), fillTarget.ensureImageData());
                        fillTarget.ensureImageData().data = buf;
                    } catch (Exception e) {
                        targetElement.phase = 0;
                    }
                } else {
                    targetElement.phase = 0;
                }
            } else if (fillType == 5) {
                // gradient fill
                targetElement.phase = 5;
                // Gradient kinds 0 and 50 set phase 0 instead of building a gradient; for other
                // kinds each end colour takes its alpha from its own EffectColor opacity, scaled
                // from 0..100 to 0..255.
                if (fillFormat.l().kind != 0 && fillFormat.l().kind != 50) {
                    Color2 colorFrom = fillFormat.l().f();
                    colorFrom = Color2.withAlphaFrom(EffectColor.getOpacity(fillFormat.l().colRefs) * 255 / 100, colorFrom);
                    Color2 colorTo = fillFormat.l().e();
                    colorTo = Color2.withAlphaFrom(EffectColor.getOpacity(fillFormat.l().rowRefs) * 255 / 100, colorTo);

                    int gradientType = 4;
                    // k() codes map to renderer gradient types as follows: 2 to 4 add 4, 5 to 12
                    // add 5, 13 gives 9, 14 to 27 add 4, 28 and 29 give 33 and 32, 30 to 44 add 4,
                    // and 46 to 49 add 3. Codes 0, 1, 45 and any other value keep the starting 4.
                    switch (fillFormat.k()) {
                        case 2:
                            gradientType = 6;
                            break;
                        case 3:
                            gradientType = 7;
                            break;
                        case 4:
                            gradientType = 8;
                            break;
                        case 5:
                            gradientType = 10;
                            break;
                        case 6:
                            gradientType = 11;
                            break;
                        case 7:
                            gradientType = 12;
                            break;
                        case 8:
                            gradientType = 13;
                            break;
                        case 9:
                            gradientType = 14;
                            break;
                        case 10:
                            gradientType = 15;
                            break;
                        case 11:
                            gradientType = 16;
                            break;
                        case 12:
                            gradientType = 17;
                            break;
                        case 13:
                            gradientType = 9;
                            break;
                        case 14:
                            gradientType = 18;
                            break;
                        case 15:
                            gradientType = 19;
                            break;
                        case 16:
                            gradientType = 20;
                            break;
                        case 17:
                            gradientType = 21;
                            break;
                        case 18:
                            gradientType = 22;
                            break;
                        case 19:
                            gradientType = 23;
                            break;
                        case 20:
                            gradientType = 24;
                            break;
                        case 21:
                            gradientType = 25;
                            break;
                        case 22:
                            gradientType = 26;
                            break;
                        case 23:
                            gradientType = 27;
                            break;
                        case 24:
                            gradientType = 28;
                            break;
                        case 25:
                            gradientType = 29;
                            break;
                        case 26:
                            gradientType = 30;
                            break;
                        case 27:
                            gradientType = 31;
                            break;
                        case 28:
                            gradientType = 33;
                            break;
                        case 29:
                            gradientType = 32;
                            break;
                        case 30:
                            gradientType = 34;
                            break;
                        case 31:
                            gradientType = 35;
                            break;
                        case 32:
                            gradientType = 36;
                            break;
                        case 33:
                            gradientType = 37;
                            break;
                        case 34:
                            gradientType = 38;
                            break;
                        case 35:
                            gradientType = 39;
                            break;
                        case 36:
                            gradientType = 40;
                            break;
                        case 37:
                            gradientType = 41;
                            break;
                        case 38:
                            gradientType = 42;
                            break;
                        case 39:
                            gradientType = 43;
                            break;
                        case 40:
                            gradientType = 44;
                            break;
                        case 41:
                            gradientType = 45;
                            break;
                        case 42:
                            gradientType = 46;
                            break;
                        case 43:
                            gradientType = 47;
                            break;
                        case 44:
                            gradientType = 48;
                            break;
                        case 46:
                            gradientType = 49;
                            break;
                        case 47:
                            gradientType = 50;
                            break;
                        case 48:
                            gradientType = 51;
                            break;
                        case 49:
                            gradientType = 52;
                            break;
                        default:
                            break;
                    }
                    fillTarget.b(gradientType, colorFrom, colorTo);

                    // colRefs with effects become the secondary layer; the primary layer is
                    // colRefs when kind is 1 and rowRefs otherwise, set only when that reference
                    // exists and has effects. With kind 1 both layers can end up the same colRefs.
                    if (fillFormat.l().colRefs != null && fillFormat.l().colRefs.hasEffects()) {
                        fillTarget.secondaryLayer = fillFormat.l().colRefs;
                    }
                    FormulaRef gradient = fillFormat.l();
                    if ((gradient.kind == 1 ? gradient.colRefs : gradient.rowRefs) != null) {
                        FormulaRef gradient2 = fillFormat.l();
                        if ((gradient2.kind == 1 ? gradient2.colRefs : gradient2.rowRefs).hasEffects()) {
                            FormulaRef gradient3 = fillFormat.l();
                            fillTarget.primaryLayer = gradient3.kind == 1 ? gradient3.colRefs : gradient3.rowRefs;
                        }
                    }
                } else {
                    targetElement.phase = 0;
                }
            }
        }
        // dirty follows the source's forced flag whatever branch ran, and locked is cleared for
        // every copied fill.
        targetElement.dirty = sourceElement.forced;
        targetElement.locked = false;
    }

    public static void copyPictureFormat(FillHolder fillFormat, PictureFill picture, DisposableBuffer target) {
        // data always receives h(), even when picture is null and nothing else is copied.
        target.data = fillFormat.h();
        if (picture == null) {
            return;
        }
        // i records whether the picture is tiled (a DefaultPaint payload), and the branch below follows that flag.
        if (target.dirty = picture.payload instanceof DefaultPaint) {
            // tiled picture
            target.offsetX = target.a(picture.getListData().tx / 12700.0, -2112.0, 2112.0);
            // tx and ty are divided by 12700 before a() bounds them to -2112..2112: tx 127000
            // gives 10.0. The scales are divided by 1000 and bounded to 0..100, so scaleX 50000
            // gives 50.0.
            target.offsetY = target.a(picture.getListData().ty / 12700.0, -2112.0, 2112.0);
            target.minX = target.a(picture.getListData().scaleX / 1000.0, 0.0, 100.0);
            target.maxX = target.a(picture.getListData().scaleY / 1000.0, 0.0, 100.0);
            int alignment;
            // Alignment codes 0, 1 and 2 all become 0, 3 becomes 2, 4, 5, 6 and 8 pass through,
            // and 7 or any other value becomes 7.
            switch (picture.getListData().alignment) {
                case 0:
                case 1:
                case 2:
                    alignment = 0;
                    break;
                case 3:
                    alignment = 2;
                    break;
                case 4:
                    alignment = 4;
                    break;
                case 5:
                    alignment = 5;
                    break;
                case 6:
                    alignment = 6;
                    break;
                case 8:
                    alignment = 8;
                    break;
                default:
                    alignment = 7;
                    break;
            }
            target.lineStyle = alignment;
            // Flip codes 1, 2 and 3 pass through to fillIndex; anything else, including 0, becomes
            // 0.
            int flip = picture.getListData().flip;
            int flipMode = 0;
            if (flip == 1) {
                flipMode = 1;
            } else if (flip == 2) {
                flipMode = 2;
            } else if (flip == 3) {
                flipMode = 3;
            }
            target.fillIndex = flipMode;
        } else {
            // stretched picture
            int stretch = picture.f().offset;
            // Stretch values 1 and 2 pass through, and anything else becomes 0. The four offsets
            // are divided by 1000 and bounded to -100..100 (left, right, top, bottom into startX,
            // startY, endX, endY).
            int stretchMode = 0;
            if (stretch == 1) {
                stretchMode = 1;
            } else if (stretch == 2) {
                stretchMode = 2;
            }
            target.fillStyle = stretchMode;
            target.startX = target.a(picture.f().left / 1000.0, -100.0, 100.0);
            target.startY = target.a(picture.f().right / 1000.0, -100.0, 100.0);
            target.endX = target.a(picture.f().top / 1000.0, -100.0, 100.0);
            target.endY = target.a(picture.f().bottom / 1000.0, -100.0, 100.0);
            // The units per picture are clamped into 0..1E09 here directly, without a target.a call.
            double stretchValue = picture.f().scale;
            // Example: a scale of 2.5E9 is stored as 1E09, and -3.0 as 0.0.
            if (stretchValue < 0.0) {
                target.alpha = 0.0;
            } else if (stretchValue > 1E09) {
                target.alpha = 1E09;
            } else {
                target.alpha = stretchValue;
            }
        }
    }

    /**
     * Draws the chart into an existing drawing context, scaled to targetSize. Unlike renderImage,
     * the original widget size is restored right after building and before drawing. The chart's
     * q0() size plus 2 in each direction is scaled onto targetSize, with the origin moved one unit
     * in.
     */
    public final void renderToGraphics(Chart chart, BaseDrawingContext recorder, Rect2 targetSize) {
        // Charts with zero size or an excluded type draw nothing and leave the recorder and
        // targetSize untouched.
        if (!hasRenderableData(chart)) {
            return;
        }

        Canvas graphics = new Canvas(1, 1);
        int screenDpi = (int) TimeSource.getDpi();
        int width = chart.widgetCopier.getRoundedSize(true);
        int height = chart.widgetCopier.getRoundedSize(false);
        boolean resized;

        if (graphics != null) {
            float dpiX = graphics.dpiX;
            float targetDpi = screenDpi;
            if (dpiX != targetDpi) {
                int scaledWidth = (int) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.rescale(width, dpiX, targetDpi, 0.5F);
                int scaledHeight = (int) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.rescale(height, graphics.dpiY, targetDpi, 0.5F);
                chart.widgetCopier.x(scaledWidth, true);
                chart.widgetCopier.x(scaledHeight, false);
                resized = true;
            } else {
                resized = false;
            }
        } else {
            resized = false;
        }
        graphics.release();

        buildRenderer(chart, true);
        renderer.W0(this.options);

        if (resized) {
            chart.widgetCopier.x(width, true);
            chart.widgetCopier.x(height, false);
        }

        renderer.g(recorder);

        // A q0() of 400x300 gives 402x302, so a target of 804x604 scales by 2.0 in both
        // directions.
        float chartWidth = renderer.q0().width + 2;
        float chartHeight = renderer.q0().height + 2;

        // The caller's Rect2 is changed in place: x or y at 2 or below becomes 2, which the
        // translation below then moves to 3.
        if (targetSize.x <= 2.0F) {
            targetSize.x = 2.0F;
        }
        if (targetSize.y <= 2.0F) {
            targetSize.y = 2.0F;
        }

        Transform matrix = new Transform();
        matrix.translate(targetSize.x + 1.0F, targetSize.y + 1.0F);
        matrix.scale(targetSize.width / chartWidth, targetSize.height / chartHeight);

        // The transform is applied to the recorder before a() draws, so all drawing lands in the
        // target rectangle.
        recorder.applyTransform(matrix, 0);
        renderer.a();
    }

    /**
     * Fills one renderer series group (dest) from a model series: type, name, values reordered to
     * follow the category order, x values, bubble sizes, markers, fill, line, per-point formats,
     * labels and group options. It also raises categoryCount or seriesCount. hasSecondaryX is the
     * sharedCategories flag from sortAndLayoutSeries; when true, secondary series use the primary
     * category group.
     */
    public final void buildSeries(ChartSeries source, Session dest, boolean hasSecondaryX) {
        int chartType = source.k();
        int seriesType;
        // k() values 1 to 5 pass through as the series type; every other value becomes 0.
        switch (chartType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                seriesType = chartType;
                break;
            default:
                seriesType = 0;
                break;
        }
        dest.p(seriesType);

        // SERIES NAME
        String name = this.buildSeriesName(source, false);
        // A null name leaves the group's name as it was; an empty name is still set.
        if (name != null) {
            dest.l(name);
        }

        // VALUES
        SeriesDataRef values = source.valueFormat;
        // A series without values gets only its type and name; nothing below runs.
        if (values == null) {
            return;
        }
        boolean[] isMissingData = {false};
        // Values are read with the first argument true, unlike the name read, which passes false.
        ArrayList data = values.e(true, this.hasText || this.compact, isMissingData, false);
        boolean missing = isMissingData[0];

        // The list is stored on valueFormat.b before reordering, but the reordering below changes
        // that same list object, so b ends in the final order.
        source.valueFormat.b = data;
        if (data.size() == 0) {
            return;
        }

        boolean onSecondary = source.currentType.secondary;
        ShapeGroup axisSettings = onSecondary ? model.secondaryCategoryAxis : model.categoryAxis;
        ContentSink group;
        // Only a secondary series whose categories are not shared uses the secondary group e();
        // everything else uses the primary group h().
        if (onSecondary && !hasSecondaryX) {
            group = renderer.O().e();
        } else {
            group = renderer.O().h();
        }

        // Values are reordered only when the group has entries and shouldUseSeriesNames accepts
        // it, which never happens on the DocumentPage path.
        if (((RecordList2) group).count() != 0 && data.size() != 0 && shouldUseSeriesNames(axisSettings, group)) {
            boolean shouldSort = hasNoChildren(group);
            if (!autoLayout || !shouldSort) {
                // move the values behind the first missing category forward
                int first = 0;
                // Trace: categories [A, missing, C, D] with values [a, b, c, d]. first stops at 1;
                // j = 2 moves c to index 1, j = 3 moves d to index 2, giving [a, c, d, b].
                // reorderPoints later moves the category entries the same way, so both end as [A,
                // C, D, missing].
                while (true) {
                    RecordList2 entries = (RecordList2) group;
                    if (first >= entries.count()) {
                        break;
                    }
                    if (group.c(first).locked) {
                        for (int j = first + 1; j < entries.count(); j++) {
                            if (!group.c(j).locked && data.size() > j) {
                                SeriesDataValue temp = (SeriesDataValue) data.get(j);
                                data.remove(j);
                                data.add(first, temp);
                                first++;
                            }
                        }
                        break;
                    }
                    first++;
                }
            } else {
                // The key from androidx.appcompat.widget.q_2.toSerialDate and the IndexedSortKey pairs are the same as
                // in reorderPoints, so values and categories get the same permutation.
                // Collections.sort is stable, so equal keys keep their order.
                ArrayList pairs = new ArrayList<>();
                RecordList2 entries = (RecordList2) group;
                // Only the first min(category entries, values) items are keyed and sorted; items
                // past that keep their place after the sorted block.
                int count = entries.count() > data.size() ? data.size() : entries.count();
                for (int i = 0; i < count; i++) {
                    int[] sortKey = {0};
                    androidx.appcompat.widget.q_2.toSerialDate(group.c(i).value, this.renderer.o0(), sortKey);
                    ListUtil.add(new IndexedSortKey(i, sortKey[0]), pairs);
                }

                Collections.sort(pairs);

                ArrayList newData = new ArrayList<>();
                for (int i = 0; i < pairs.size(); i++) {
                    ListUtil.add((SeriesDataValue) data.get(((IndexedSortKey) pairs.get(i)).index), newData);
                }

                // The sorted block replaces the first count values: with five values, three
                // categories and sorted pairs holding indices 1, 2, 0, the values become [v1, v2,
                // v0, v3, v4].
                ListUtil.removeRange(data, 0, count);
                data.addAll(0, newData);
            }
        }

        // Secondary series with unshared categories raise seriesCount; all others raise
        // categoryCount, and reorderPoints later reads whichever fits the axis.
        if (source.currentType.secondary && !hasSecondaryX) {
            if (data.size() > seriesCount) {
                seriesCount = data.size();
            }
        } else if (data.size() > categoryCount) {
            categoryCount = data.size();
        }

        int valuesLen = data.size();
        ArrayList xData = null;
        int combination;
        SeriesDataRef categories;
        // For isMarkerVariant or isSpecialType groups with categories, the x values are read with
        // d(). combination 1 means a single level, so valuesLen is cut to the x count when that is
        // shorter and non-empty; with several levels the first level's length caps it instead.
        if ((StringUtil2.isMarkerVariant(source.currentType.typeCode) || StringUtil2.isSpecialType(source.currentType.typeCode)) && (categories = source.categoryFormat) != null) {
            int[] combinationRef = {1};
            boolean[] ignore = {false};
            xData = categories.d(data, source.valueFormat.A(), this.hasText || this.compact, combinationRef, ignore);
            combination = combinationRef[0];
            int xValuesLen = xData.size();
            if (combination == 1) {
                if (xValuesLen < valuesLen && xData.size() > 0) {
                    valuesLen = xData.size();
                }
            } else if (xValuesLen > 0) {
                int firstLength = ((ArrayList) xData.get(0)).size();
                if (firstLength < valuesLen) {
                    valuesLen = firstLength;
                }
            }
        } else {
            combination = 1;
        }

        boolean secondaryGroup = source.currentType.secondary;
        ShapeGroup categoryAxis = secondaryGroup ? model.secondaryCategoryAxis : model.categoryAxis;
        ContentSink categoryGroup;
        if (secondaryGroup) {
            categoryGroup = renderer.O().e();
        } else {
            categoryGroup = renderer.O().h();
        }

        // When the group passes shouldUseSeriesNames and has fewer top-level entries than values,
        // valuesLen is cut to countLeafPoints of the group (the primary one when categories are
        // shared).
        boolean isXContent = shouldUseSeriesNames(categoryAxis, categoryGroup);
        if (isXContent) {
            if (hasSecondaryX) {
                if (((RecordList2) renderer.O().h()).count() < valuesLen && ((RecordList2) renderer.O().h()).count() > 0) {
                    valuesLen = countLeafPoints(renderer.O().h());
                }
            } else {
                RecordList2 entries = (RecordList2) categoryGroup;
                if (entries.count() < valuesLen && entries.count() > 0) {
                    valuesLen = countLeafPoints(categoryGroup);
                }
            }
        }

        boolean flatGroup = hasNoChildren(categoryGroup);
        // allMissing stays true only if every category entry is null or locked.
        boolean allMissing = true;
        RecordList2 categoryEntries = (RecordList2) categoryGroup;
        for (int i = 0; i < categoryEntries.count(); i++) {
            Setting child = categoryGroup.c(i);
            if (child != null && !child.locked) {
                allMissing = false;
                break;
            }
        }

        int added = 0;
        for (int i = 0; i < data.size(); i++) {
            SeriesDataValue dataPoint = (SeriesDataValue) data.get(i);
            // When model.G() is set, disabled points are skipped without counting toward
            // valuesLen.
            if (this.model.G() && !dataPoint.enabled) {
                continue;
            }
            if (added == valuesLen) {
                break;
            }
            // On the DocumentView path, with flat categories that failed shouldUseSeriesNames and
            // are all missing, a series that is neither pie nor doughnut stops once it has as many
            // points as there are category entries, and only when there are more than one.
            if (autoLayout && !isXContent && flatGroup
                    && (categoryEntries.count() > 1 && added >= categoryEntries.count() && allMissing
                    && !StringUtil2.isPie(source.currentType.typeCode) && !StringUtil2.isDoughnut(source.currentType.typeCode))) {
                break;
            }
            added++;

            double[] rawValue = {0.0};
            // The parsed number goes into a new point from dest.z().q; tag keeps the original
            // value and state its value type.
            parseNumericValue(dataPoint, rawValue);
            BaseElement element = dest.z().q(rawValue[0]);
            element.tag = dataPoint.value;
            element.state = dataPoint.valueType;
            String format = dataPoint.name;
            if (format == null || "".equals(format)) {
                int formatIndex = dataPoint.flags;
                if (formatIndex != 0) {
                    format = settings.settings.style.f(formatIndex);
                }
            }
            element.label = format;

            // Empty points in groups other than types 39 and 42 follow model.revision (read as
            // emptyMode): 0 hides the point, 2 hides it and sets c, other values leave it visible.
            if (dataPoint.empty) {
                int type = source.currentType.typeCode;
                if (!(type == 39 || type == 42)) {
                    int emptyMode = model.revision;
                    if (emptyMode == 0) {
                        element.hidden = true;
                    } else if (emptyMode == 2) {
                        element.c = true;
                        element.hidden = true;
                    }
                }
            }
            // valueType 2 values become read-only points.
            if (dataPoint.valueType == 2) {
                element.readOnly = true;
            }

            // The chart style's line is copied onto every point only on the DocumentView path and
            // when the style line exists and its colorSpec fails A().
            if (autoLayout && model.c() && model.i().b().b != null && !model.i().b().b.colorSpec.A()) {
                StyleBox styleEntry = model.i().b();
                if (styleEntry.b == null) {
                    styleEntry.b = new RunProperties(styleEntry.a, styleEntry);
                }
                copyTextProperties(styleEntry.b, element.d());
            }
        }

        // SERIES X
        if (StringUtil2.isMarkerVariant(source.currentType.typeCode) || StringUtil2.isSpecialType(source.currentType.typeCode)) {
            // renumber ends true when there are no categories, or when some x value has kind 5 or
            // 6; the points then get positions 1..n instead of the x values.
            boolean renumber;
            if (source.categoryFormat != null) {
                ArrayList xPoints;
                if (combination > 1 && xData.size() > 1) {
                    // combine the category levels into one value
                    xPoints = (ArrayList) xData.get(0);
                    // The first level's list is changed in place: each value becomes the
                    // concatenation of all levels' strings and takes type 5. Levels ["East",
                    // "West"] and ["A", "B"] give "EastA" and "WestB".
                    for (int i = 1; i < xData.size(); i++) {
                        ArrayList level = (ArrayList) xData.get(i);
                        for (int j = 0; j < xPoints.size(); j++) {
                            SeriesDataValue target = (SeriesDataValue) xPoints.get(j);
                            SeriesDataValue part = (SeriesDataValue) level.get(j);
                            target.value = target.getValueString() + part.getValueString();
                            target.valueType = 5;
                        }
                    }
                } else {
                    boolean[] missingRef = {missing};
                    // A single-level category reference is read again with e(), and its missing
                    // flag carries into the bubble read below.
                    xPoints = source.categoryFormat.e(false, this.hasText || this.compact, missingRef, false);
                    missing = missingRef[0];
                }
                // The x values are stored back on categoryFormat.b, just as the y values were
                // stored on valueFormat.b.
                source.categoryFormat.b = xPoints;
                int xIndex = 0;
                renumber = false;
                // x values fill the existing points in order; values beyond the point count are
                // ignored, and disabled ones are skipped under G() without using up a point.
                for (int i = 0; i < xPoints.size() && xIndex < ((RecordList2) dest.z()).count(); i++) {
                    SeriesDataValue dataPoint = (SeriesDataValue) xPoints.get(i);
                    if (model.G() && !dataPoint.enabled) {
                        continue;
                    }
                    double[] rawValue = {0.0};
                    parseNumericValue(dataPoint, rawValue);
                    BaseElement element = dest.z().c(xIndex);
                    xIndex++;
                    element.n = rawValue[0];
                    element.y = dataPoint.value;
                    element.A = true;
                    element.x = dataPoint.valueType;
                    String format = dataPoint.name;
                    if (format == null || "".equals(format)) {
                        int formatIndex = dataPoint.flags;
                        if (formatIndex != 0) {
                            format = settings.settings.style.f(formatIndex);
                        }
                    }
                    element.C = format;
                    element.D = false;

                    int kind = dataPoint.valueType;
                    if (kind == 2) {
                        element.i = true;
                    }
                    // Kind 2 always sets b (and i above); an empty value under revision 0 sets b
                    // too; kinds 5 and 6 set renumber.
                    if (dataPoint.empty && model.revision == 0) {
                        element.b = true;
                    } else if (kind != 2) {
                        if (kind == 5 || kind == 6) {
                            renumber = true;
                        }
                    } else {
                        element.b = true;
                    }
                }
            } else {
                renumber = true;
            }

            // number the points 1..n, skipping trailing missing points
            if (renumber) {
                // Trace with four points of kinds [1, 5, 3, 3]: the walk starts at index 3 and
                // skips trailing kind-3 points, so indices 3 and 2 keep their values, then index 1
                // gets n = 2 and index 0 gets n = 1, and both lose their b and i flags.
                int last = ((RecordList2) dest.z()).count() - 1;
                boolean isMissingPoint = dest.z().c(last).x == 3;
                for (int i = last; i >= 0; i--) {
                    BaseElement category = dest.z().c(i);
                    if (!isMissingPoint || category.x != 3) {
                        category.b = false;
                        category.i = false;
                        category.n = i + 1;
                        isMissingPoint = false;
                    }
                }
                // Special-type groups also get m1(1.0) on the primary category axis after
                // renumbering.
                if (StringUtil2.isSpecialType(source.currentType.typeCode)) {
                    this.renderer.f().m1(1.0);
                }
            }
        }

        // SERIES BUBBLE
        if (StringUtil2.isSpecialType(source.currentType.typeCode) && source.percentFormat != null) {
            // Bubble settings come from the group; y() of 0 is passed as 0 and any other value as
            // 1.
            dest.U(source.currentType.bubbleScale);
            dest.T(source.currentType.z);
            dest.D0(source.currentType.y == 0 ? 0 : 1);

            boolean[] bIsMissingData = {missing};
            // Bubble sizes are matched to points in order like the x values: O gets the number and
            // P the format, disabled values are skipped under G(), and extras beyond the point
            // count are ignored.
            ArrayList bubbleData = source.percentFormat.e(true, this.hasText || this.compact, bIsMissingData, false);
            source.percentFormat.b = bubbleData;
            int iBubble = 0;
            for (int i = 0; i < bubbleData.size() && iBubble < ((RecordList2) dest.z()).count(); i++) {
                SeriesDataValue dataPoint = (SeriesDataValue) bubbleData.get(i);
                if (model.G() && !dataPoint.enabled) {
                    continue;
                }
                double[] rawValue = {0.0};
                parseNumericValue(dataPoint, rawValue);
                BaseElement element = dest.z().c(iBubble);
                iBubble++;
                element.O = rawValue[0];

                String format = dataPoint.name;
                if (format == null || "".equals(format)) {
                    int formatIndex = dataPoint.flags;
                    if (formatIndex != 0) {
                        format = settings.settings.style.f(formatIndex);
                    }
                }
                element.P = format;
            }
        }

        // markers
        boolean hasMarkers;
        // The listed group types copy the series marker from q() into the group's marker target.
        switch (source.currentType.typeCode) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 57:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                hasMarkers = true;
                break;
            default:
                hasMarkers = false;
                break;
        }
        if (hasMarkers) {
            copyMarkerFormat(source.q(), dest.w());
        }

        // fill
        if (source.g() != null) {
            // Fill precedence: the series' own fill, then the group default q(), then, on the
            // DocumentView path with a chart style, the style fill, which is also copied onto
            // every point.
            copyFillFormat(source.j(), dest.D());
            // With keepCellText, the group fill also takes the series fill's b value for this
            // series index.
            if (keepCellText) {
                dest.D().A = source.j().b(source.index);
            }
        } else if (source.currentType.q() != null) {
            copyFillFormat(source.currentType.q(), dest.D());
        } else if (autoLayout && model.c()) {
            copyFillFormat(model.i().b().c, dest.D());
            for (int i = 0; i < ((RecordList2) dest.z()).count(); i++) {
                copyFillFormat(model.i().b().c, dest.z().c(i).b());
            }
        }

        // line
        if (source.h() != null) {
            // Line precedence: the series' own line, then the chart style's line (only when the
            // group has no p() and the style applies), then the group default p().
            copyTextProperties(source.l(), dest.f());
            int modelType = model.chartType;
            // For chart types 79 and 75, a line whose t() is false gets a fixed width of 3.0 after
            // copying.
            if ((modelType == 79 || modelType == 75) && !source.l().t()) {
                dest.f().a().q(3.0);
            }
        } else if (source.currentType.p() == null) {
            if (autoLayout && model.c() && model.i().b().b != null && !model.i().b().b.colorSpec.A()) {
                copyTextProperties(model.i().b().b, dest.f());
                for (int i = 0; i < ((RecordList2) dest.z()).count(); i++) {
                    copyTextProperties(model.i().b().b, dest.z().c(i).d());
                }
            }
        } else {
            copyTextProperties(source.currentType.p(), dest.f());
            int modelType = model.chartType;
            if ((modelType == 79 || modelType == 75) && !source.currentType.p().t()) {
                dest.f().a().q(3.0);
            }
        }

        // data points
        boolean pointsFormatted;
        // Explicit data point records go through buildDataPoint for every point; types 49 and 46
        // also format the extra e() point, with the point count as its index.
        if (source.dataPoints != null) {
            for (int i = 0; i < ((RecordList2) dest.z()).count(); i++) {
                buildDataPoint(source, dest.z().c(i), i);
            }
            int type = source.currentType.typeCode;
            if (type == 49 || type == 46) {
                buildDataPoint(source, dest.e(), ((RecordList2) dest.z()).count());
            }
            pointsFormatted = true;
        } else if ((source.h() == null || source.l().q()) && (source.g() == null || source.j().l() == 0)
                && (source.H() == null || source.q().state == 0) && (source.H() == null || source.q().f().k() == 0)
                && (source.H() == null || source.q().e().l() == 0)) {
            // No series-level format worth copying: no visible line override, no fill style, and a
            // marker with no state, no fill and no line fill. Points are left as they are.
            pointsFormatted = false;
        } else {
            // Otherwise the series format is copied onto each point, plus e() for types 49 and 46.
            for (int i = 0; i < ((RecordList2) dest.z()).count(); i++) {
                applySeriesFormatToPoint(source, dest.z().c(i), i);
            }
            int type = source.currentType.typeCode;
            if (type == 49 || type == 46) {
                applySeriesFormatToPoint(source, dest.e(), ((RecordList2) dest.z()).count());
            }
            pointsFormatted = true;
        }
        // Types 49 and 46 format e() even when no point was formatted, so that point never misses
        // the series format.
        if (!pointsFormatted) {
            int type = source.currentType.typeCode;
            if (type == 49 || type == 46) {
                applySeriesFormatToPoint(source, dest.e(), ((RecordList2) dest.z()).count());
            }
        }

        // When the marker's i() is not 1, types 62 and 64 are switched to 61 and 63.
        if (dest.w().i() != 1) {
            int kind = dest.m();
            if (kind == 62) {
                dest.j(61);
            } else if (kind == 64) {
                dest.j(63);
            }
        }
        dest.o(source.currentType.secondary);
        dest.v(source.currentType.p);

        if (source.A() != null) {
            applyLabelFormat(source.A(), dest.c(), source.currentType.typeCode, 0);
            // Each point gets the series label only when points were not formatted above, since
            // buildDataPoint and applySeriesFormatToPoint apply labels per point themselves.
            if (!pointsFormatted) {
                for (int i = 0; i < ((RecordList2) dest.z()).count(); i++) {
                    applyLabelFormat(source.A(), dest.z().c(i).k(), source.currentType.typeCode, i);
                }
            }
        }
        // The two SceneNode formats go through applyAxisFormat into n() and i(); each is copied
        // only when its record exists.
        if (source.fillRenderer != null) {
            applyAxisFormat(source.x(), dest.n());
        }
        if (source.strokeRenderer != null) {
            applyAxisFormat(source.y(), dest.i());
        }
        dest.m(source.v());
        dest.E(source.currentType.y());
        if (source.currentType.y()) {
            copyTextProperties(source.currentType.z(), dest.H());
        }
        dest.b0(source.currentType.u());
        if (source.currentType.u()) {
            copyTextProperties(source.currentType.v(), dest.I());
        }
        dest.d0(source.z());
        if (source.z()) {
            copyTextProperties(source.currentType.a(), dest.B());
        }
        dest.Q(source.currentType.A());
        if (source.currentType.A()) {
            copyLabelFormat(source.currentType.B(), dest.K());
            copyLabelFormat(source.currentType.C(), dest.L());
        }
        // Gap width, first slice angle, overlap and hole size are narrowed to short.
        dest.x((short) source.currentType.gapWidth);
        dest.r((short) source.currentType.firstSliceAngle);
        dest.F((short) source.currentType.overlap);
        dest.G(source.currentType.secondPieSize);
        dest.S((short) source.currentType.holeSize);

        NodeState seriesFormat = source.styleState;
        boolean noFormat;
        // j1 gets n() only when the series' style or the group's default style has a spanState.
        if (seriesFormat == null || seriesFormat.spanState == null) {
            NodeState defaultFormat = source.currentType.defaultStyle;
            noFormat = defaultFormat == null || defaultFormat.spanState == null;
        } else {
            noFormat = false;
        }
        if (!noFormat) {
            dest.j1(source.n());
        }

        int labelLayout = source.currentType.splitType;
        // splitType 4 sets I0(0) and nothing else. Otherwise 0 to 3 map to 1 to 4, any other value
        // to 0, the split value is copied, and only type 3 also copies customSplit.
        if (labelLayout != 4) {
            int mappedLayout;
            switch (labelLayout) {
                case 0:
                    mappedLayout = 1;
                    break;
                case 1:
                    mappedLayout = 2;
                    break;
                case 2:
                    mappedLayout = 3;
                    break;
                case 3:
                    mappedLayout = 4;
                    break;
                default:
                    mappedLayout = 0;
                    break;
            }
            dest.I0(mappedLayout);
            dest.q(source.currentType.splitValue);
            ChartGroup seriesGroup = source.currentType;
            if (seriesGroup.splitType == 3) {
                dest.M(seriesGroup.customSplit);
            }
        } else {
            dest.I0(0);
        }
        dest.R(source.currentType.w());
        if (source.currentType.w()) {
            copyTextProperties(source.currentType.x(), dest.X());
        }
        // c first takes the series index; overrideIndex further down replaces it when
        // non-negative.
        dest.c(source.index);
        dest.f(source.b());
        // V comes from the series format or the group default, and is false when both are null.
        {
            NodeState format = source.styleState;
            boolean flag;
            if (format == null && (format = source.currentType.defaultStyle) == null) {
                flag = false;
            } else {
                flag = format.isDirty;
            }
            dest.V(flag);
        }
        dest.W(source.t());

        String title = dest.y();
        CellStyle areaFont = model.getChartFrame().o();
        // The series' y() text is split into runs with line count 1 and the chart frame font, then
        // written into C() with the frame's colour and effects.
        MathUtil.buildRuns(MathUtil.splitRuns(title, 1, areaFont, false), dest.C(), renderer.t().A(), renderer.t().J(), renderer.t().selectionModel);

        // For type 78, each tag index within the point count sets V(true) on that point;
        // out-of-range indices are ignored.
        if (source.currentType.typeCode == 78 && source.p().tags.length > 0) {
            for (int i = 0; i < source.p().tags.length; i++) {
                int pointIndex = source.p().tags[i];
                if (pointIndex < ((RecordList2) dest.z()).count()) {
                    dest.z().c(pointIndex).V(true);
                }
            }
        }
        dest.b1(source.p());
        dest.h0(source.y);
        // A non-negative overrideIndex replaces the index set by c(source.index) above.
        int order = source.overrideIndex;
        if (order >= 0) {
            dest.c(order);
        }
        // A negative A value falls back to 1.
        if (source.y) {
            int value = source.A;
            dest.L0(value >= 0 ? value : 1);
        }
        if (source.textRender != null) {
            copyTextProperties(source.c(), dest.v());
        }
    }

    /**
     * Builds the category entries of one axis group from a series' category reference. values.d
     * returns either one flat list (orientation 1) or one list per level. Flat lists give one
     * entry per point; several levels give a tree when the axis uses multiLevelLabels, and one
     * newline-joined entry per point otherwise. The ordered data is kept on values.b.
     */
    public final void applySeriesLayout(boolean secondary, SeriesDataRef values, ArrayList data, ContentSink group) {
        boolean isNested = (secondary ? model.secondaryCategoryAxis : model.categoryAxis).multiLevelLabels;

        boolean hasMultiLevel = false;
        // hasMultiLevel becomes true when any series on the same axis side has a valueFormat with
        // A() set; it is passed to d().
        for (int i = 0; i < model.seriesList.getCount(); i++) {
            ChartSeries series = model.seriesList.getSeries(i);
            SeriesDataRef xValues = model.seriesList.getSeries(i).valueFormat;
            if (series.currentType.secondary == secondary && xValues != null && xValues.A()) {
                hasMultiLevel = true;
                break;
            }
        }

        int[] orientationResult = {1};
        boolean[] ignore = {false};
        ArrayList orderedData = values.d(data, hasMultiLevel, this.hasText || this.compact, orientationResult, ignore);
        int orientation = orientationResult[0];
        values.b = orderedData;
        // A null or empty result adds no entries, not even the placeholder the flat branch adds.
        if (orderedData == null || orderedData.size() == 0) {
            return;
        }

        if (orientation == 1) {
            // single-level categories
            boolean formatText = false;
            // formatText turns on when any usable point (enabled or G() off, not empty) is a
            // non-empty type-5 value; then every point's value goes through formatValue with its
            // own format string.
            for (int i = 0; i < orderedData.size(); i++) {
                SeriesDataValue dataPoint = (SeriesDataValue) orderedData.get(i);
                if ((!this.model.G() || dataPoint.enabled) && !dataPoint.empty && dataPoint.valueType == 5
                        && !dataPoint.getValueString().equals("")) {
                    formatText = true;
                    break;
                }
            }

            for (int i = 0; i < orderedData.size(); i++) {
                SeriesDataValue dataPoint = (SeriesDataValue) orderedData.get(i);
                if (this.model.G() && !dataPoint.enabled) {
                    continue;
                }

                Object value = dataPoint.value;
                if (formatText && value != null) {
                    String dataPointFormat = dataPoint.name;
                    if (dataPointFormat != null && "".equals(dataPointFormat)) {
                        dataPointFormat = null;
                    }
                    value = settings.settings.style.formatValue(dataPointFormat, dataPoint.value, false);
                }
                // m0 adds a new entry for the value; its locked flag marks an empty point.
                Setting child = group.m0(value);
                child.locked = dataPoint.empty;
                child.name = dataPoint.name;
                child.b(dataPoint.valueType);
                // Type 1 copies modified into visible. Type 5 with modified set and an empty
                // string is treated as missing: locked is set and visible copies modified.
                int kind = dataPoint.valueType;
                if (kind != 1) {
                    if (kind == 5 && dataPoint.modified && TextUtil.isNullOrEmpty(dataPoint.getValueString())) {
                        child.locked = true;
                        child.visible = dataPoint.modified;
                    }
                } else {
                    child.visible = dataPoint.modified;
                }
                // A numeric format id replaces the name string set above.
                int dataPointFormatId = dataPoint.flags;
                if (dataPointFormatId != 0) {
                    child.name = settings.settings.style.f(dataPointFormatId);
                }
            }
            // An empty group gets one locked "" entry, so the group never ends empty.
            if (((RecordList2) group).count() == 0) {
                group.m0("").locked = true;
            }
            return;
        }

        int columns = orderedData.size();
        if (isNested) {
            // keep only the innermost level when hidden levels are followed by visible ones
            boolean skipped = false;
            // Trace with levels [L0 enabled, L1 disabled, L2 enabled]: i = 2 is the last level and
            // passes, i = 1 sets skipped, i = 0 is enabled after a skip, so the whole list becomes
            // [L0] alone.
            for (int i = columns - 1; i >= 0; i--) {
                ArrayList column = (ArrayList) orderedData.get(i);
                SeriesDataValue first = (SeriesDataValue) column.get(0);
                if (model.G() && !first.enabled) {
                    if (i != orderedData.size() - 1) {
                        skipped = true;
                    }
                } else if (skipped) {
                    orderedData.clear();
                    ListUtil.add(column, orderedData);
                    break;
                }
            }
            int levelCount = orderedData.size();
            ArrayList[] currentLevelCategories = new ArrayList[levelCount];
            if (levelCount == 0) {
                return;
            }
            ArrayList[] rows = new ArrayList[levelCount];
            for (int i = 0; i < levelCount; i++) {
                rows[i] = (ArrayList) orderedData.get(i);
                currentLevelCategories[i] = new ArrayList<>();
            }
            int lastLevel = levelCount - 1;
            rows[lastLevel] = (ArrayList) orderedData.get(lastLevel);
            // Each row is one point; the walk goes level by level within a point, and level is
            // reset to 0 after each point.
            int rowCount = rows[0].size();
            // pendingIndex remembers an entry put at top level because its parent level had no
            // entry yet; it is moved under the next parent found.
            int pendingIndex = -1;
            int level = 0;
            int point = 0;
            while (point < rowCount) {
                boolean addedInRow = false;
                for (; level < levelCount; level++) {
                    SeriesDataValue dataPoint = (SeriesDataValue) rows[level].get(point);
                    if (this.model.G() && !dataPoint.enabled) {
                        continue;
                    }
                    // An empty value on a non-last level, after the first point and before
                    // anything was added for this point, is skipped unless every later point at
                    // this level and deeper is empty too.
                    if (point != 0 && !addedInRow && level != lastLevel) {
                        Object value = dataPoint.value;
                        if (value == null || value instanceof String && "".equals((String) value)) {
                            boolean restEmpty = allValuesEmpty(rows, level, point + 1);
                            int lastPoint = rowCount - 1;
                            boolean lastEmpty = point == lastPoint ? allValuesEmpty(rows, level, lastPoint) : true;
                            if (!restEmpty || !lastEmpty) {
                                continue;
                            }
                        }
                    }
                    Setting child;
                    // Level 0 entries go straight into the group; deeper ones become children of
                    // the latest entry at the level above.
                    if (level == 0) {
                        child = group.m0(dataPoint.value);
                    } else {
                        ArrayList parents = currentLevelCategories[level - 1];
                        if (parents.size() > 0) {
                            Setting parent = (Setting) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(parents, 1);
                            // The pending entry is moved under this parent unless it is the parent
                            // itself, and is then removed from the top level.
                            if (pendingIndex != -1) {
                                if (parent != group.c(pendingIndex)) {
                                    parent.d().A(0, group.c(pendingIndex));
                                }
                                group.f(pendingIndex);
                                pendingIndex = -1;
                            }
                            child = parent.d().m0(dataPoint.value);
                        } else {
                            child = group.m0(dataPoint.value);
                            pendingIndex = ((RecordList2) group).count() - 1;
                        }
                    }
                    // selected marks entries backed by a usable point: enabled and not read-only.
                    child.selected = dataPoint.enabled && !dataPoint.readOnly;
                    child.locked = dataPoint.empty;
                    child.name = dataPoint.name;
                    child.b(dataPoint.valueType);
                    if (dataPoint.valueType == 1) {
                        child.visible = dataPoint.modified;
                    }
                    int dataPointFormatId = dataPoint.flags;
                    if (dataPointFormatId != 0) {
                        child.name = settings.settings.style.f(dataPointFormatId);
                    }
                    ListUtil.add(child, currentLevelCategories[level]);
                    addedInRow = true;
                }
                point++;
                level = 0;
            }
            // Top-level entries not selected and with no selected descendant are removed, walking
            // backwards so removal does not shift unvisited indices; pruneEmptyChildren also
            // deletes empty subtrees.
            for (int i = ((RecordList2) group).count() - 1; i >= 0; i--) {
                Setting child = group.c(i);
                boolean keep = pruneEmptyChildren(child);
                if (!child.selected && !keep) {
                    group.f(i);
                }
            }
            // The per-level lists are pruned by the same rule, and pruneEmptyChildren runs again
            // on each entry.
            for (int i = 0; i < levelCount; i++) {
                ArrayList levelEntries = currentLevelCategories[i];
                for (int j = levelEntries.size() - 1; j >= 0; j--) {
                    Setting child = (Setting) levelEntries.get(j);
                    boolean keep = pruneEmptyChildren(child);
                    if (!child.selected && !keep) {
                        levelEntries.remove(j);
                    }
                }
            }
            return;
        }

        // one label per point, joining all levels with line breaks
        ArrayList[] rows = new ArrayList[columns];
        ArrayList[] currentLevelCategories = new ArrayList[columns];
        for (int i = 0; i < columns; i++) {
            rows[i] = (ArrayList) orderedData.get(i);
            currentLevelCategories[i] = new ArrayList<>();
        }
        int lastColumn = columns - 1;
        rows[lastColumn] = (ArrayList) orderedData.get(lastColumn);
        int rowCount = rows[0].size();
        for (int i = 0; i < rowCount; i++) {
            String currentCategory = null;
            // Levels are joined from last to first: with levels ["East", "West"] and ["A", "B"],
            // point 0 becomes "A\nEast". Empty parts are skipped, and the first part taken starts
            // the text even if empty.
            for (int j = lastColumn; j >= 0; j--) {
                SeriesDataValue point = (SeriesDataValue) rows[j].get(i);
                if (point != null) {
                    if (TextUtil.isNullOrEmpty(currentCategory)) {
                        currentCategory = point.getValueString();
                    } else if (!TextUtil.isNullOrEmpty(point.getValueString())) {
                        currentCategory = app.text.BuilderUtil.concat(currentCategory, "\n").append(point.getValueString()).toString();
                    }
                }
            }
            group.m0(currentCategory);
        }
    }

    /**
     * Applies to the category entries the reordering buildSeries applied to each series' values,
     * so values and categories keep matching positions. Nothing happens for an empty group or one
     * that fails shouldUseSeriesNames. It runs after all series are built, because buildSeries
     * decides its moves from the entries' order before this call.
     */
    public final void reorderPoints(ShapeGroup axis, ContentSink group, boolean sharedCategories) {
        if (((RecordList2) group).count() == 0) {
            return;
        }

        if (!shouldUseSeriesNames(axis, group)) {
            return;
        }

        // count is categoryCount, or seriesCount when the axis's j() is false and categories are
        // not shared.
        int count = this.categoryCount;
        if (!axis.j() && !sharedCategories) {
            count = this.seriesCount;
        }

        boolean shouldSort = hasNoChildren(group);

        // Sorting branch: the first min(count, entries) entries get the same keys and sort as in
        // buildSeries, so both lists receive the same permutation.
        if (autoLayout && shouldSort) {
            ArrayList pairs = new ArrayList<>();
            RecordList2 entries = (RecordList2) group;
            // count is capped at the entry count so the key loop never reads past the group.
            if (entries.count() <= count) {
                count = entries.count();
            }
            for (int i = 0; i < count; i++) {
                int[] sortKey = {0};
                androidx.appcompat.widget.q_2.toSerialDate(group.c(i).value, this.renderer.o0(), sortKey);
                ListUtil.add(new IndexedSortKey(i, sortKey[0]), pairs);
            }

            Collections.sort(pairs);

            ArrayList newData = new ArrayList<>();
            for (int i = 0; i < pairs.size(); i++) {
                ListUtil.add(group.c(((IndexedSortKey) pairs.get(i)).index), newData);
            }

            // replace the entries with the sorted ones
            group.k(0, count);
            group.y0(newData);
            return;
        }

        // move the entries behind the first missing entry forward
        int first = 0;
        RecordList2 entries;
        while (true) {
            entries = (RecordList2) group;
            if (first >= entries.count()) {
                return;
            }
            if (group.c(first).locked) {
                break;
            }
            first++;
        }
        // Entries at or past count are never moved, matching the data.size() > j check in
        // buildSeries, so a series with fewer values only reorders the entries it covers.
        for (int j = first + 1; j < entries.count(); j++) {
            Setting temp = group.c(j);
            if (!temp.locked && j < count) {
                group.f(j);
                group.A(first, temp);
                first++;
            }
        }
    }

    /**
     * Returns true when no column from columnIndex to the last has a non-null, non-empty value at
     * or after startPointIndex. With rows[2] = ["x", "", null], columnIndex 2 and start 1, the
     * result is true. A start index past a column's size checks nothing in that column.
     */
    public static boolean allValuesEmpty(ArrayList[] rows, int columnIndex, int startPointIndex) {
        for (int i = columnIndex; i >= columnIndex && i < rows.length; i++) {
            ArrayList column = rows[i];
            for (int j = startPointIndex; j < column.size(); j++) {
                Object val = ((SeriesDataValue) column.get(j)).value;
                boolean hasVal = !(val == null || (val instanceof String && "".equals((String) val)));
                if (hasVal) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when no entry has children, so the categories are single-level; null entries are
     * ignored and an empty group counts as flat.
     */
    public static boolean hasNoChildren(ContentSink group) {
        for (int i = 0; i < ((RecordList2) group).count(); i++) {
            Setting entity = group.c(i);
            if (entity != null && ((RecordList2) entity.d()).count() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the leaf entities recursively for the given entity group.
     *
     * @param group The group to count the leaf points
     * @return The number of leaf points
     */
    public static int countLeafPoints(ContentSink group) {
        int result = 0;
        for (int i = 0; i < ((RecordList2) group).count(); i++) {
            Setting entity = group.c(i);
            if (entity != null) {
                // As soon as an entry without children is met, the whole group's count is
                // returned. With entries [P with 3 leaf children, Q with none], P adds 3 first,
                // then Q returns 2.
                if (((RecordList2) entity.d()).count() == 0) {
                    return ((RecordList2) group).count();
                }
                result = countLeafPoints(entity.d()) + result;
            }
        }
        return result;
    }

    /**
     * True when L() or M() is set together with a non-zero D(), or y() is non-zero, or J() is set;
     * callers copy font effects only when this holds.
     */
    public static boolean hasVisibleContent(CellStyle font) {
        return (font.L() || font.M()) && font.D() != 0.0 || font.y() != 0 || font.J();
    }

    /**
     * Writes the numeric form into value[0]. Type 0 converts and falls back to 0.0 on any
     * exception; types 1 and 4 convert without a catch unless their string is empty; every other
     * type gives 0.0.
     */
    public static void parseNumericValue(SeriesDataValue dataPoint, double[] value) {
        switch (dataPoint.valueType) {
            case 0:
                try {
                    value[0] = androidx.activity.n_2.z(dataPoint.value);
                } catch (Exception e) {
                    value[0] = 0.0;
                }
                return;
            case 1:
            case 4:
                if (!"".equals(dataPoint.getValueString())) {
                    value[0] = androidx.activity.n_2.z(dataPoint.value);
                    return;
                }
                value[0] = 0.0;
                return;
            case 2:
            case 5:
            case 6:
                value[0] = 0.0;
                return;
            case 3:
                value[0] = 0.0;
                return;
            default:
                value[0] = 0.0;
                return;
        }
    }

    public final void applyAxisFormat(SceneNode axis, Listener target) {
        int barType;
        // valueType 0, 2, 3 and 4 pass through as the bar type; 1 and any other value give 1.
        switch (axis.valueType) {
            case 0:
                barType = 0;
                break;
            case 2:
                barType = 2;
                break;
            case 3:
                barType = 3;
                break;
            case 4:
                barType = 4;
                break;
            default:
                barType = 1;
                break;
        }
        target.f(barType);
        target.q(axis.value);

        int direction;
        // direction 0, 1 and 3 pass through; 2 and any other value give 2.
        switch (axis.direction) {
            case 0:
                direction = 0;
                break;
            case 1:
                direction = 1;
                break;
            case 3:
                direction = 3;
                break;
            default:
                direction = 2;
                break;
        }
        target.c(direction);

        // For valueType 0, direction 0 or 1 reads plus values and 0 or 3 minus values. A reference
        // passing B() switches the bar type to 1 instead of supplying values.
        if (axis.valueType == 0) {
            int includeMode = axis.direction;
            if (includeMode == 0 || includeMode == 1) {
                SeriesDataRef plusValues = axis.plusValues;
                if (plusValues != null) {
                    if (plusValues.B()) {
                        target.f(1);
                    } else {
                        // expandValues repeats a single value once per point, so one value can
                        // cover the whole series.
                        target.b(expandValues(axis.context, plusValues));
                    }
                }
            }
            includeMode = axis.direction;
            if (includeMode == 0 || includeMode == 3) {
                SeriesDataRef minusValues = axis.minusValues;
                if (minusValues != null) {
                    if (minusValues.B()) {
                        target.f(1);
                    } else {
                        target.a(expandValues(axis.context, minusValues));
                    }
                }
            }
        }

        target.setBold(axis.endCap);
        target.setItalic(axis.vertical);
        copyTextProperties(axis, target.e());
    }

    /**
     * Orders the visible series (G()), lays out the primary and secondary category groups, decides
     * whether secondary series share the primary categories, builds every series group in rank
     * order with its trendlines, and reorders category entries to match the values. The category
     * layout must come first, because buildSeries reads those groups when it reorders and caps
     * values.
     */
    public final void sortAndLayoutSeries() {
        ChartSeries firstNonY2Series = null;
        if (model.seriesList.getCount() != 0) {
            ArrayList sortedSeries = new ArrayList<>();
            // On the DocumentView path series are collected group by group; a series with
            // non-negative a() is inserted before the first collected series with a larger a().
            // Values 2, 0, 1 give 0, 1, 2, and a -1 is appended where it comes. The comparison
            // spans all groups collected so far.
            if (autoLayout) {
                for (ChartGroup partialSeries : (Iterable<ChartGroup>) model.elementList) {
                    for (ChartSeries orgseries : (Iterable<ChartSeries>) model.seriesList) {
                        if (!orgseries.G() || orgseries.currentType != partialSeries) {
                            continue;
                        }
                        // series with a negative number keep their place at the end
                        boolean inserted = false;
                        if (orgseries.a() >= 0) {
                            for (int i = 0; i < sortedSeries.size(); i++) {
                                ChartSeries other = (ChartSeries) sortedSeries.get(i);
                                if (orgseries.a() < other.a()) {
                                    sortedSeries.add(i, orgseries);
                                    inserted = true;
                                    break;
                                }
                            }
                        }
                        if (!inserted) {
                            ListUtil.add(orgseries, sortedSeries);
                        }
                    }
                }
            } else {
                for (ChartSeries orgseries : (Iterable<ChartSeries>) model.seriesList) {
                    if (!orgseries.G()) {
                        continue;
                    }
                    ListUtil.add(orgseries, sortedSeries);
                }
            }

            // The primary group is laid out from the first primary series that has categories and
            // whose group type does not take x values; values are passed along unless model.x is
            // set. The loop for the secondary group follows the same rule.
            for (ChartSeries sourceSeries : (ArrayList<ChartSeries>) sortedSeries) {
                ChartGroup partialSeries = sourceSeries.currentType;
                if (partialSeries.secondary || StringUtil2.supportsXValues(partialSeries.typeCode) || sourceSeries.categoryFormat == null) {
                    continue;
                }
                SeriesDataRef xValues;
                ArrayList secondaryAxisData;
                if (!model.x && (xValues = sourceSeries.valueFormat) != null) {
                    boolean[] ignore = {false};
                    secondaryAxisData = xValues.e(true, this.hasText || this.compact, ignore, false);
                } else {
                    secondaryAxisData = null;
                }
                this.applySeriesLayout(false, sourceSeries.categoryFormat, secondaryAxisData, this.renderer.O().h());
                break;
            }

            for (ChartSeries sourceSeries : (ArrayList<ChartSeries>) sortedSeries) {
                ChartGroup partialSeries = sourceSeries.currentType;
                if (!partialSeries.secondary || StringUtil2.supportsXValues(partialSeries.typeCode) || sourceSeries.categoryFormat == null) {
                    continue;
                }
                SeriesDataRef xValues;
                ArrayList secondaryAxisData;
                if (!model.x && (xValues = sourceSeries.valueFormat) != null) {
                    boolean[] ignore = {false};
                    secondaryAxisData = xValues.e(true, this.hasText || this.compact, ignore, false);
                } else {
                    secondaryAxisData = null;
                }
                this.applySeriesLayout(true, sourceSeries.categoryFormat, secondaryAxisData, this.renderer.O().e());
                break;
            }
        }

        ArrayList gallerySeriesList = new ArrayList<>();
        // With a chart style (c()), only the first visible series enters the list, with rank 0, so
        // only that series is built.
        if (model.c()) {
            for (ChartSeries sourceSeries : (Iterable<ChartSeries>) model.seriesList) {
                if (!sourceSeries.G()) {
                    continue;
                }
                RankedItem galleryItem = new RankedItem(sourceSeries);
                galleryItem.rank = 0;
                ListUtil.add(galleryItem, gallerySeriesList);
                break;
            }
        } else {
            // Otherwise every visible series gets an index, in group order and then encounter
            // order. RankedItem's ordering decides the final sort.
            Iterator iterator = model.elementList.iterator();
            int seriesIndex = 0;
            while (iterator.hasNext()) {
                ChartGroup partialSeries = (ChartGroup) iterator.next();
                for (ChartSeries sourceSeries : (Iterable<ChartSeries>) model.seriesList) {
                    if (!sourceSeries.G() || sourceSeries.currentType != partialSeries) {
                        continue;
                    }
                    RankedItem galleryItem = new RankedItem(sourceSeries);
                    galleryItem.rank = seriesIndex;
                    seriesIndex++;
                    ListUtil.add(galleryItem, gallerySeriesList);
                }
            }
        }

        // RankedItem's ordering decides the final order; Collections.sort is stable, so equal
        // ranks keep their insertion order.
        Collections.sort(gallerySeriesList);

        ArrayList seriesCollection = new ArrayList<>();
        ArrayList seriesCollectionY2 = new ArrayList<>();
        ChartSeries firstY2Series = null;
        // The sorted list is split by axis side, remembering the first series of each side for the
        // checks below.
        for (int i = 0; i < gallerySeriesList.size(); i++) {
            RankedItem galleryListItem = (RankedItem) gallerySeriesList.get(i);
            ChartSeries series = galleryListItem.item;
            if (!series.currentType.secondary) {
                ListUtil.add(series, seriesCollection);
                if (firstNonY2Series == null) {
                    firstNonY2Series = galleryListItem.item;
                }
            } else {
                ListUtil.add(series, seriesCollectionY2);
                if (firstY2Series == null) {
                    firstY2Series = galleryListItem.item;
                }
            }
        }

        boolean sharedCategories;
        // Categories are shared only when: the secondary category axis is not enabled, no visible
        // series belongs to a group of type 57, 58 or 59, some visible series is secondary, it is
        // not the case that all primary series pass isMarkerVariant while secondary ones do not,
        // the first secondary series is not a pie, and both first series agree on isDateCategory.
        if (seriesCollectionY2.size() > 0) {
            boolean seriesIsDateCategory = firstNonY2Series == null ? false : isDateCategory(firstNonY2Series.currentType.typeCode);
            boolean secondarySeriesIsDateCategory = firstY2Series == null ? false : isDateCategory(firstY2Series.currentType.typeCode);
            boolean primaryOnlySpecial = hasOnlySpecialSeries(seriesCollection);
            boolean secondaryOnlySpecial = hasOnlySpecialSeries(seriesCollectionY2);

            boolean hasSecondaryXAxis = false;
            if (!model.secondaryCategoryAxis.enabled) {
                boolean hasExcludedGroup = false;
                for (ChartGroup partialSeries : (Iterable<ChartGroup>) model.elementList) {
                    for (ChartSeries series : (Iterable<ChartSeries>) model.seriesList) {
                        if (!series.G()) {
                            continue;
                        }
                        ChartGroup seriesGroup = series.currentType;
                        if (seriesGroup != partialSeries) {
                            continue;
                        }
                        int type = seriesGroup.typeCode;
                        if (type == 57 || type == 59 || type == 58) {
                            hasExcludedGroup = true;
                            break;
                        }
                    }
                    if (hasExcludedGroup) {
                        break;
                    }
                }
                if (!hasExcludedGroup) {
                    boolean hasSecondarySeries = false;
                    for (ChartGroup partialSeries : (Iterable<ChartGroup>) model.elementList) {
                        for (ChartSeries series : (Iterable<ChartSeries>) model.seriesList) {
                            if (!series.G()) {
                                continue;
                            }
                            ChartGroup seriesGroup = series.currentType;
                            if (seriesGroup != partialSeries || !seriesGroup.secondary) {
                                continue;
                            }
                            hasSecondarySeries = true;
                            break;
                        }
                        if (hasSecondarySeries) {
                            break;
                        }
                    }
                    hasSecondaryXAxis = hasSecondarySeries && !(primaryOnlySpecial && !secondaryOnlySpecial)
                            && !StringUtil2.isPie(firstY2Series.currentType.typeCode);
                }
            }
            sharedCategories = hasSecondaryXAxis && seriesIsDateCategory == secondarySeriesIsDateCategory;
        } else {
            sharedCategories = false;
        }

        for (int j = 0; j < gallerySeriesList.size(); j++) {
            RankedItem curListItem = (RankedItem) gallerySeriesList.get(j);

            int seriesGroupType = curListItem.item.currentType.typeCode;
            // Each series gets a group created for its type; the rank is stored before building so
            // the group keeps the sort position.
            Session group = this.renderer.O().f(seriesGroupType);
            group.F0(curListItem.rank);

            this.buildSeries(curListItem.item, group, sharedCategories);

            // A group left without points is removed as the last entry of O().
            if (((RecordList2) group.z()).count() == 0) {
                // drop the group again when the series produced no points
                CellAccessor groups = this.renderer.O();
                int last = ((RecordList2) this.renderer.O()).count() - 1;
                ((RecordList2) groups).removeAt(last);
            } else if (curListItem.item.w() != null && curListItem.item.w().A0() > 0) {
                ChartSeries series = curListItem.item;
                for (Widget trendlineSettings : (Iterable<Widget>) series.w()) {
                    int trendlineType;
                    // Trendline index values 1 to 5 pass through; any other value becomes 0. The
                    // slot is then found with indexOf on the group's layout.
                    switch (trendlineSettings.index) {
                        case 1:
                            trendlineType = 1;
                            break;
                        case 2:
                            trendlineType = 2;
                            break;
                        case 3:
                            trendlineType = 3;
                            break;
                        case 4:
                            trendlineType = 4;
                            break;
                        case 5:
                            trendlineType = 5;
                            break;
                        default:
                            trendlineType = 0;
                            break;
                    }

                    int index = group.getLayout().indexOf(trendlineType);
                    PageChartTrendline trendLine = (PageChartTrendline) group.getLayout().getItem(index);

                    // An autoSize trendline keeps its default label; otherwise label is copied.
                    trendLine.v(trendlineSettings.autoSize);
                    if (!trendlineSettings.autoSize) {
                        trendLine.l(trendlineSettings.label);
                    }

                    copyTextProperties(trendlineSettings, trendLine.h());

                    // Type 4 takes spacingX and type 3 spacingY; other types take neither.
                    if (trendlineType == 4) {
                        trendLine.c(trendlineSettings.spacingX);
                    } else if (trendlineType == 3) {
                        trendLine.f(trendlineSettings.spacingY);
                    }

                    trendLine.k1(trendlineSettings.posX);
                    trendLine.q(trendlineSettings.posY);

                    applyLabelFormat(trendlineSettings.B(), trendLine.e(), series.currentType.typeCode, 0);

                    if (trendlineSettings.selected) {
                        trendLine.m1(trendlineSettings.rotation);
                    }

                    trendLine.o(trendlineSettings.hovered);
                    trendLine.m(trendlineSettings.pressed);
                    trendLine.j(trendlineSettings.zOrder);
                }
            }
        }

        // Primary categories are always reordered; secondary ones only when not shared, since
        // shared series used the primary group.
        reorderPoints(model.categoryAxis, this.renderer.O().h(), sharedCategories);

        if (!sharedCategories) {
            reorderPoints(model.secondaryCategoryAxis, this.renderer.O().e(), sharedCategories);
        }
    }

    /**
     * Decides whether a category group is treated as value-like by testing entry values with
     * isDateValue and type codes. Always false on the DocumentPage path and for alignment 1.
     * Alignment 0 returns the scan result alone; other alignments also return true for an empty
     * group.
     */
    public final boolean shouldUseSeriesNames(ShapeGroup axisSettings, ContentSink entities) {
        if (!autoLayout) {
            return false;
        }

        int labelAlignment = axisSettings.alignment;
        if (labelAlignment == 1) {
            return false;
        }

        boolean singleDimensionCategory;

        if (((RecordList2) entities).count() > 0) {
            // find the first entity with a value
            Setting firstEntity = entities.c(0);
            RecordList2 entityList = (RecordList2) entities;
            // firstEntity becomes the first entry that is not locked; if every entry is locked, it
            // stays at entry 0.
            for (int i = 0; i < entityList.count(); i++) {
                Setting thisEntity = entities.c(i);
                if (!thisEntity.locked) {
                    firstEntity = thisEntity;
                    break;
                }
            }
            boolean firstMatches;
            // The first entry is tested with isDateValue only when it is locked, visible, or at
            // level 2 or 4; otherwise it fails.
            if (firstEntity.locked || firstEntity.visible || firstEntity.level == 2 || firstEntity.level == 4) {
                firstMatches = settings.settings.style.isDateValue(firstEntity.value, firstEntity.name);
            } else {
                firstMatches = false;
            }

            // With N of 2 the scan runs even when the first entity fails. Each entity considered
            // (not missing, not selected, level not 2) needs a value whose StringUtil.typeCode is 3, 9, 14
            // or 16. When N is 0, it must also pass ea.w_2.S unless it has d. An empty value
            // passes only with d.
            if (firstMatches || labelAlignment == 2) {
                boolean allMatch = true;
                boolean noneChecked = true;
                for (int i = 0; i < entityList.count(); i++) {
                    Setting nextEntity = entities.c(i);
                    if (!nextEntity.locked && !nextEntity.selected && nextEntity.level != 2) {
                        Object value = nextEntity.value;
                        if (!(value == null || value.equals(""))) {
                            int dataType = app.util.StringUtil.typeCode(nextEntity.value.getClass());
                            if (!(dataType == 3 || dataType == 9 || dataType == 14 || dataType == 16)) {
                                allMatch = false;
                                noneChecked = false;
                                break;
                            }
                            if (labelAlignment == 0 && !nextEntity.visible) {
                                if (!settings.settings.style.isDateValue(nextEntity.value, nextEntity.name)) {
                                    allMatch = false;
                                    noneChecked = false;
                                    break;
                                }
                            }
                        } else if (!nextEntity.visible) {
                            allMatch = false;
                            noneChecked = false;
                            break;
                        }
                        noneChecked = false;
                    }
                }
                // noneChecked keeps a group in which every entry was skipped (locked, selected or
                // level 2) from passing: the result is then false.
                singleDimensionCategory = allMatch && !noneChecked;
            } else {
                singleDimensionCategory = false;
            }
        } else {
            singleDimensionCategory = false;
        }

        if (axisSettings.alignment == 0) {
            return singleDimensionCategory;
        }
        return singleDimensionCategory || ((RecordList2) entities).count() <= 0;
    }

    /**
     * Reads a values reference and returns only the raw values. A single value is repeated
     * s().pointCount() times, so one value 5 with 4 counted points gives [5, 5, 5, 5]; otherwise
     * the values are copied in order.
     */
    public final ArrayList expandValues(ChartSeries series, SeriesDataRef values) {
        boolean[] isMissingData = new boolean[1];
        isMissingData[0] = false;
        ArrayList sourceData = values.e(true, this.hasText || this.compact, isMissingData, false);
        ArrayList destData = new ArrayList<>();

        if (sourceData.size() == 1) {
            // single value, repeated for every point of the series
            int numValues = series.s().pointCount();
            Object value = ((SeriesDataValue) sourceData.get(0)).value;
            for (int i = 0; i < numValues; i++) {
                ListUtil.add(value, destData);
            }
        } else {
            for (int i = 0; i < sourceData.size(); i++) {
                ListUtil.add(((SeriesDataValue) sourceData.get(i)).value, destData);
            }
        }

        return destData;
    }

    /**
     * True for the fifteen listed type codes; sortAndLayoutSeries compares only the results for
     * the first primary and first secondary series.
     */
    public final boolean isDateCategory(int category) {
        switch (category) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 24:
            case 25:
            case 26:
            case 31:
            case 32:
            case 33:
            case 53:
            case 54:
            case 55:
                return true;

            default:
                return false;
        }
    }

    /**
     * True only for a non-empty list in which every series passes isMarkerVariant; an empty list
     * gives false.
     */
    public final boolean hasOnlySpecialSeries(ArrayList series) {
        boolean hasSpecial = false, hasNonSpecial = false;
        for (ChartSeries s : (ArrayList<ChartSeries>) series) {
            if (StringUtil2.isMarkerVariant(s.currentType.typeCode)) {
                hasSpecial = true;
            } else {
                hasNonSpecial = true;
            }
        }

        return hasSpecial && !hasNonSpecial;
    }

    /**
     * Copies one model axis into a renderer axis. percentScale is decided before cross value,
     * units, minimum and maximum, because on the DocumentView path each of these is then
     * multiplied by 0.01: a manual maximum of 80 becomes 0.8. Manual numbers go through
     * roundToPrecision; date minimums and maximums become serials. group is used only by the
     * closing date-interval check.
     */
    public final void applyAxisSettings(ShapeGroup srcAxis, ChartOptions axis, ContentSink group) {
        axis.visible = srcAxis.enabled;
        axis.axisType = srcAxis.axisType;
        axis.crossBetween = srcAxis.betweenCategories;
        // In the jx0 path, a series axis (type 2) always crosses between its categories.
        if (!this.autoLayout && srcAxis.type == 2) {
            axis.crossBetween = true;
        }
        if (srcAxis.outline != null) {
            copyTextProperties(srcAxis.d(), axis.f());
        }

        int labelAlignment = srcAxis.alignment;
        // Alignment 1 and 2 pass through; any other value becomes 0.
        axis.alignment = labelAlignment != 1 ? labelAlignment != 2 ? 0 : 2 : 1;
        if (labelAlignment != 1) {
            // defaultVisible copies P; only when it is false does the label style O map 1 to 2, 2
            // to 3 and anything else to 1. Tick codes R and S use the same mapping. None of the
            // three is copied for alignment 1.
            if (!(axis.defaultVisible = srcAxis.P)) {
                int labelStyle = srcAxis.O;
                axis.j(labelStyle != 1 ? labelStyle != 2 ? 1 : 3 : 2);
            }
            int majorTicks = srcAxis.R;
            axis.markerSize = majorTicks != 1 ? majorTicks != 2 ? 1 : 3 : 2;
            int minorTicks = srcAxis.S;
            axis.labelMode = minorTicks != 1 ? minorTicks != 2 ? 1 : 3 : 2;
        }

        boolean percentScale = false;
        // Percent scale applies only to value axes (type 1), and only when some group passing
        // c2.f0_2.i1 has a t() that differs from srcAxis.j().
        if (srcAxis.type == 1) {
            for (int i = 0; i < ((RecordList2) this.renderer.O()).count(); i++) {
                Session seriesGroup = this.renderer.O().c(i);
                boolean matches = (!seriesGroup.t() && srcAxis.j())
                        ? StringUtil2.isPercentStacked(seriesGroup.m())
                        : (seriesGroup.t() && !srcAxis.j() && StringUtil2.isPercentStacked(seriesGroup.m()));
                if (matches) {
                    percentScale = true;
                    break;
                }
            }
        }
        axis.percent = percentScale;

        // Cross modes 1 to 3 pass through and anything else becomes 0; mode 1 also sets a.
        int crosses = srcAxis.crossMode;
        int crossMode;
        switch (crosses) {
            case 1:
                crossMode = 1;
                break;
            case 2:
                crossMode = 2;
                break;
            case 3:
                crossMode = 3;
                break;
            default:
                crossMode = 0;
                break;
        }
        axis.crossMode = crossMode;
        if (crossMode == 1) {
            axis.a = true;
        }
        axis.W0 = crossMode;
        // Mode 3 uses the model's cross value, scaled by 0.01 under percent scaling; mode 0 on a
        // log scale crosses at 1.0.
        if (crosses == 3) {
            axis.setCrossValue(srcAxis.crossValue);
            if (percentScale && autoLayout) {
                axis.setCrossValue(axis.crossValue * 0.01);
            }
        } else if (crosses == 0 && srcAxis.logScale) {
            axis.setCrossValue(1.0);
        }
        axis.logScale = srcAxis.logScale;
        axis.setLogBase(srcAxis.logBase);
        axis.reversed = srcAxis.reversed;

        // Each auto flag is copied, and a value is written only when the flag is false, leaving
        // the renderer's automatic value in place otherwise.
        if (!(axis.autoMajor = srcAxis.autoMajor)) {
            axis.setMajorUnit(roundToPrecision(srcAxis.majorUnit));
            if (percentScale && autoLayout) {
                axis.setMajorUnit(axis.majorUnit * 0.01);
            }
        }
        if (!(axis.autoMinor = srcAxis.autoMinor)) {
            axis.setMinorUnit(roundToPrecision(srcAxis.minorUnit));
            if (percentScale && autoLayout) {
                axis.setMinorUnit(axis.minorUnit * 0.01);
            }
        }
        if (!(axis.autoMin = srcAxis.autoMin)) {
            Object minimum = srcAxis.minValue;
            double value;
            // A DateValue is converted to a serial with the workbook's date1904 flag; any other
            // minimum is cast to Double and rounded.
            if (minimum instanceof DateValue) {
                DateValue dateValue = (DateValue) minimum;
                boolean dateFlag = model.parentSheet.workbook.book.settings.style.date1904;
                value = StringUtil2.toSerial(dateValue, dateFlag);
            } else {
                value = roundToPrecision((Double) minimum);
            }
            axis.A0(value);
            if (percentScale && autoLayout) {
                axis.A0(axis.minValue * 0.01);
            }
        }
        if (!(axis.autoMax = srcAxis.autoMax)) {
            Object maximum = srcAxis.maxValue;
            double value;
            if (maximum instanceof DateValue) {
                DateValue dateValue = (DateValue) maximum;
                boolean dateFlag = model.parentSheet.workbook.book.settings.style.date1904;
                value = StringUtil2.toSerial(dateValue, dateFlag);
            } else {
                value = roundToPrecision((Double) maximum);
            }
            axis.E0(value);
            if (percentScale && autoLayout) {
                axis.E0(axis.maxValue * 0.01);
            }
        }

        if (srcAxis.fill != null) {
            copyTextProperties(srcAxis.f(), axis.q1());
        } else {
            // Without a fill or shadow record, q1() and r1() are set to b(0).
            axis.q1().b(0);
        }

        if (srcAxis.shadow != null) {
            copyTextProperties(srcAxis.g(), axis.r1());
        } else {
            axis.r1().b(0);
        }

        // axis title
        if (srcAxis.title != null && (!TextUtil.isNullOrEmpty(srcAxis.i().C()) || srcAxis.i().autoText)) {
            applySeriesTitle(srcAxis.i(), axis.J(), false);
        }

        if (srcAxis.hasFormat) {
            // Tick mark codes 1, 2 and 3 pass through; anything else becomes 0.
            int majorTickMark = srcAxis.majorTickMark;
            axis.majorTickMark = majorTickMark != 1 ? majorTickMark != 2 ? majorTickMark != 3 ? 0 : 3 : 2 : 1;
            int minorTickMark = srcAxis.minorTickMark;
            axis.minorTickMark = minorTickMark != 1 ? minorTickMark != 2 ? minorTickMark != 3 ? 0 : 3 : 2 : 1;
            int labelPosition;
            // Label position 0, 1 and 3 pass through; 2 and any other value become 2.
            switch (srcAxis.labelPosition) {
                case 0:
                    labelPosition = 0;
                    break;
                case 1:
                    labelPosition = 1;
                    break;
                case 3:
                    labelPosition = 3;
                    break;
                default:
                    labelPosition = 2;
                    break;
            }
            axis.labelPosition = labelPosition;

            // m1 mirrors F. A positive E sets l1. With F set in the kx0 path, on a date axis (axisType 2)
            // whose q1 is false, l1 comes from d1 as an int, and m1 is cleared again.
            if (!(axis.autoLabelStep = srcAxis.intervalLocked)) {
                int labelInterval = srcAxis.labelInterval;
                if (labelInterval > 0) {
                    axis.labelInterval = labelInterval;
                }
            } else if (this.autoLayout && !axis.autoMajor && srcAxis.axisType == 2) {
                // The major unit is converted to an int and used as the label interval only when
                // positive.
                int iv = androidx.activity.n_2.y(axis.majorUnit);
                if (iv > 0) {
                    axis.labelInterval = iv;
                }
                axis.autoLabelStep = false;
            }
            int tickInterval = srcAxis.markInterval;
            if (tickInterval > 0) {
                axis.stepMultiplier = tickInterval;
            }

            // tick labels
            if (srcAxis.settings != null) {
                AxisSettings labels = srcAxis.settings;
                LayoutNode tickLabels = axis.getDataSource();
                // The tick label font and colour follow the same rules as the title colour: an
                // empty Color2 for hasNoColor, opaque red, green and blue otherwise, untouched
                // when hasAlpha is set.
                if (labels.cellStyle != null) {
                    tickLabels.setTarget(labels.cellStyle.toFont());
                    if (labels.cellStyle.hasNoColor()) {
                        tickLabels.setParent(new Color2());
                    } else if (!labels.cellStyle.z().hasAlpha) {
                        Color2 tempColor = labels.cellStyle.z();
                        tickLabels.setParent(Color2.fromArgb(255, tempColor.redByte() & 0xff, tempColor.greenByte() & 0xff,
                                (byte) (tempColor.argb & 0xff) & 0xff));
                    }
                    tickLabels.index = labels.cellStyle.index;
                }
                // Linked labels keep the source format. An unlinked label with index 0 and a
                // custom code uses the code, except that "m/d/yyyy" in any letter case is replaced
                // by built-in format 14's code; any other index uses style.f.
                if (!(tickLabels.linkedToSource = labels.sourceLinked)) {
                    int formatIndex = labels.resolveFormatIndex();
                    String formatCode = labels.formatCode;
                    if (formatIndex == 0 && labels.customFormat) {
                        if (!TextUtil.isNullOrEmpty(formatCode)) {
                            tickLabels.numberFormat = formatCode;
                            if ("m/d/yyyy".equals(formatCode.toLowerCase())) {
                                formatIndex = 14;
                            } else {
                                formatIndex = 0;
                            }
                            if (formatIndex != 0) {
                                tickLabels.numberFormat = settings.settings.style.f(formatIndex);
                            }
                        }
                    } else {
                        tickLabels.numberFormat = settings.settings.style.f(formatIndex);
                    }
                }
                tickLabels.depth = labels.markerStyle;
                // Rotation is copied only when autoRotation is off; stacked labels later reset it
                // to 0 and set text direction 2.
                if (!labels.autoRotation) {
                    tickLabels.setSize(labels.rotation);
                }
                tickLabels.offset = labels.readingOrder;
                tickLabels.textDirection = labels.textDirection;
                // The tick label font run is built from the axis font like legend entries,
                // including theme face names from applyDefaultText.
                ThemeFontRun labelFont = new ThemeFontRun(model.workbook, model);
                labelFont.g(labels.getFont(model), new SheetMapper());
                applyDefaultText(labelFont);
                tickLabels.config = labelFont;
                if (tickLabels.stacked = labels.stacked) {
                    tickLabels.setSize(0);
                    tickLabels.textDirection = 2;
                }
            }
        }

        // display units
        if (srcAxis.displayUnit != 0) {
            DisplayUnitsStyle displayUnits = axis.u0();
            int unit;
            // Unit codes 1 to 8 map to -2 to -9, 9 to -12 and 11 to -11; 10 and any other value
            // map to 0. The value written for code 11 then takes customDisplayUnit.
            switch (srcAxis.displayUnit) {
                case 1:
                    unit = -2;
                    break;
                case 2:
                    unit = -3;
                    break;
                case 3:
                    unit = -4;
                    break;
                case 4:
                    unit = -5;
                    break;
                case 5:
                    unit = -6;
                    break;
                case 6:
                    unit = -7;
                    break;
                case 7:
                    unit = -8;
                    break;
                case 8:
                    unit = -9;
                    break;
                case 9:
                    unit = -12;
                    break;
                case 11:
                    unit = -11;
                    break;
                default:
                    unit = 0;
                    break;
            }
            displayUnits.c(unit);
            if (axis.u0().i() == -11) {
                axis.u0().f(srcAxis.customDisplayUnit);
            }
            if (srcAxis.showLabel) {
                axis.u0().E(true);
                DisplayUnitsLabel unitsLabel = srcAxis.e();
                DisplayUnitsStyle unitsFormat = axis.u0();
                applyLayoutSettings(unitsLabel, unitsFormat.c());
                unitsFormat.p(unitsLabel.orientation);
                unitsFormat.x(unitsLabel.alignment);
                unitsFormat.j(unitsLabel.rotation);
                unitsFormat.m(unitsLabel.wrap);
                unitsFormat.r(unitsLabel.lineCount);
                unitsFormat.v(unitsLabel.justify);
                // A justified label forces j(0) and r(2) after the copied values, as titles and
                // data labels do.
                if (unitsLabel.justify) {
                    unitsFormat.j(0);
                    unitsFormat.r(2);
                }
                if (!TextUtil.isNullOrEmpty(unitsLabel.C())) {
                    unitsFormat.l(unitsLabel.C());
                }
                // Manual placement sets gridVisible and the full rectangle; a left-anchored label
                // clears gridVisible and sets only its position.
                if (unitsLabel.manual) {
                    unitsFormat.c().gridVisible = true;
                    unitsFormat.c().c(unitsLabel.offsetX);
                    unitsFormat.c().f(unitsLabel.offsetY);
                    unitsFormat.c().j(unitsLabel.width);
                    unitsFormat.c().p(unitsLabel.height);
                } else if (unitsLabel.hasLeft) {
                    unitsFormat.c().gridVisible = false;
                    unitsFormat.c().c(unitsLabel.left);
                    unitsFormat.c().f(unitsLabel.indent);
                }
            } else {
                axis.u0().E(false);
            }
        }

        if (srcAxis.style != null) {
            copyFillFormat(srcAxis.c(), axis.D());
        }

        // In the kx0 path, a date axis (axisType 2) of type 0, whose entries are not names, takes label
        // and tick intervals from o and q as ints. This happens only when they are set manually
        // and are positive.
        if (autoLayout && srcAxis.type == 0 && group != null && srcAxis.axisType == 2
                && !shouldUseSeriesNames(srcAxis, group)) {
            // Manual units on this date axis become integer intervals: a major unit of 7.0 gives a
            // label interval of 7, while 0 or negative results leave the interval unchanged.
            if (!srcAxis.autoMajor) {
                int majorUnit = androidx.activity.n_2.y(srcAxis.majorUnit);
                if (majorUnit > 0) {
                    axis.labelInterval = majorUnit;
                }
            }
            if (!srcAxis.autoMinor) {
                int minorUnit = androidx.activity.n_2.y(srcAxis.minorUnit);
                if (minorUnit > 0) {
                    axis.stepMultiplier = minorUnit;
                }
            }
        }
    }

    /**
     * Builds through renderImage (its raster result is dropped) and then lays out and paints
     * renderer3d. Returns null when the chart has no size or an excluded type. renderer3d is set
     * by buildRenderer only on the autoLayout path.
     */
    public final DocumentView createRenderer3D(Chart chart) {
        if (!hasRenderableData(chart)) {
            return null;
        }

        this.renderImage(chart, null, CellType.STANDARD);

        DocumentView threeD = this.renderer3d;

        // renderTask is created from the view's content bounds and mode before layout, so the
        // layout steps below see it.
        threeD.renderTask = new IndexedBinding(threeD.getContentBounds(), threeD.mode);

        // A standalone view skips layout; others are laid out by SheetChartRenderer in alternate
        // mode or by the 2D layout otherwise.
        if (!threeD.standalone) {
            if (threeD.isAlternateMode()) {
                SheetChartRenderer.layoutChartArea(threeD);
            } else {
                androidx.appcompat.widget.q_2.layout2D(threeD);
            }
        }

        threeD.mainPane.scrollPane.validate();
        threeD.mainPane.box.initStyle();

        // y1 is true only for the s or paint2D call, and is reset right after.
        threeD.layoutPending = true;

        // Painting follows the same mode split as layout, between the layoutPending flags.
        if (threeD.isAlternateMode()) {
            SheetChartRenderer.drawChartSeries(threeD);
        } else {
            androidx.appcompat.widget.q_2.paint2D(threeD);
        }

        threeD.layoutPending = false;

        return this.renderer3d;
    }

    public static boolean hasRenderableData(Chart chart) {
        // Both rounded sizes must be non-zero, and chart types 69 to 72 are excluded even with a
        // size.
        if (chart.widgetCopier.getRoundedSize(false) != 0 && chart.widgetCopier.getRoundedSize(true) != 0) {
            switch (chart.chartType) {
                case 69:
                case 70:
                case 71:
                case 72:
                    break;
                default:
                    return true;
            }
        }
        return false;
    }

    public final void copyLabelFormat(ProcessorHolder source, SheetViewBase2 target) {
        if (source.streamHandler != null) {
            copyFillFormat(source.getStreamHandler(), target.e());
        }

        if (source.readerHandler != null) {
            copyTextProperties(source.getReaderHandler(), target.s());
        }
    }

    public final void copyAxisFormat(WallState source, PlotContext target) {
        copyFillFormat(source.k(), target.getPlotArea());
        copyTextProperties(source.runProps, target.getLayout());
    }

    /**
     * Copies a RunProperties format into a ChartElement. Null leaves the target unchanged; r()
     * false sets b(0) and stops. q() sets b(1) and, for LineShape2 targets of kind 2, 3, 4 or 13
     * with a theme font style, copies direction, anchor and width into its ChartStyle, then stops.
     * Otherwise the style code and colour are copied, then theme text attributes on the
     * DocumentView path or legacy rotation and weight on the DocumentPage path.
     */
    public final void copyTextProperties(RunProperties source, ChartElement target) {
        if (source == null) {
            return;
        }

        if (!source.r()) {
            target.b(0);
            return;
        }

        if (source.q()) {
            target.b(1);

            if (target instanceof LineShape2) {
                LineShape2 lblFont = (LineShape2) target;
                int kind = lblFont.kind;
                if ((kind == 2 || kind == 3 || kind == 4 || kind == 13) && this.model.getFontStyle().c() != null) {
                    if (source.g().C0(2) != null) {
                        Geometry textFormat = lblFont.a();
                        int direction = source.h();
                        ((ChartStyle) textFormat).mode = direction != 0 ? direction != 2 ? direction != 3 ? 2 : 0 : 3 : 1;
                    }
                    if (source.g().C0(0) != null) {
                        Geometry textFormat = lblFont.a();
                        PropertyList properties = source.attributes;
                        Object raw;
                        int anchor;
                        if (properties != null && (raw = properties.C0(0)) != null) {
                            anchor = (Integer) raw;
                        } else {
                            anchor = 0;
                        }
                        int anchorValue;
                        switch (anchor) {
                            case 1:
                                anchorValue = 1;
                                break;
                            case 2:
                                anchorValue = 2;
                                break;
                            case 3:
                                anchorValue = 3;
                                break;
                            case 4:
                                anchorValue = 4;
                                break;
                            default:
                                anchorValue = 0;
                                break;
                        }
                        ((ChartStyle) textFormat).rowIndex = anchorValue;
                    }
                    if (source.t()) {
                        Geometry textFormat = lblFont.a();
                        ((ChartStyle) textFormat).factor = source.p() * (int) TimeSource.getDpi() / 72.0;
                    }
                }
            }
            return;
        }

        int alignment = source.k();
        // Style code k() maps 1 to 2, 2 to 0, 3 to 3, and anything else to 1.
        target.b(alignment != 1 ? alignment != 2 ? alignment != 3 ? 1 : 3 : 0 : 2);

        // A colour with hasAlpha marks the target dirty and leaves style unset; otherwise the
        // opacity percentage becomes the alpha, so 40 percent gives 40 * 255 / 100 = 102.
        if (source.i().hasAlpha) {
            target.dirty = true;
        } else {
            target.dirty = false;
            Color2 color = source.i();
            target.style = Color2.withAlphaFrom(EffectColor.getOpacity(source.colorSpec) * 255 / 100, color);
            EffectColor colorTransform = source.colorSpec;
            if (colorTransform != null && colorTransform.hasEffects()) {
                target.paint = source.colorSpec;
            }
        }

        if (this.autoLayout) {
            // A set width is scaled by dpi/72: 1.5 at 144 dpi gives 3.0.
            if (source.t()) {
                target.a().q(source.p() * (int) TimeSource.getDpi() / 72.0);
            }

            Geometry textFormat = target.a();
            PropertyList properties = source.attributes;
            Object raw;
            int anchor;
            if (properties != null && (raw = properties.C0(0)) != null) {
                anchor = (Integer) raw;
            } else {
                anchor = 0;
            }
            // Anchor codes 1 to 4 pass through; a missing attribute or any other value gives 0.
            textFormat.c(anchor != 1 ? anchor != 2 ? anchor != 3 ? anchor != 4 ? 0 : 4 : 3 : 2 : 1);

            int verticalType = source.j();
            int rotation;
            // Vertical type 0, 1, 5 and 7 pass through, 2 gives 4, 3 gives 2, 4 gives 3, and
            // anything else 6.
            switch (verticalType) {
                case 0:
                    rotation = 0;
                    break;
                case 1:
                    rotation = 1;
                    break;
                case 2:
                    rotation = 4;
                    break;
                case 3:
                    rotation = 2;
                    break;
                case 4:
                    rotation = 3;
                    break;
                case 5:
                    rotation = 5;
                    break;
                case 7:
                    rotation = 7;
                    break;
                default:
                    rotation = 6;
                    break;
            }
            target.a().f(rotation);

            int direction = source.h();
            target.a().j(direction != 0 ? direction != 2 ? direction != 3 ? 2 : 0 : 3 : 1);

            // Slots 3 to 9 of g() hold optional Integer codes. Slot 3 (default 0) maps 1 to 2, 2
            // to 3, 3 to 0, else 1. Slots 6, 5 and 9 (default 1) keep 1 and 2 and turn anything
            // else into 0. Slots 4 and 7 (default 0) keep 1 to 5 and give 0 otherwise.
            Object overflow = source.g().C0(3);
            int overflowValue = overflow != null ? (Integer) overflow : 0;
            target.a().p(overflowValue != 1 ? overflowValue != 2 ? overflowValue != 3 ? 1 : 0 : 3 : 2);

            Object horizontalOverflow = source.g().C0(6);
            int horizontalOverflowValue = horizontalOverflow != null ? (Integer) horizontalOverflow : 1;
            target.a().F(horizontalOverflowValue != 1 ? horizontalOverflowValue != 2 ? 0 : 2 : 1);

            Object wrapMode = source.g().C0(4);
            int wrapValue = wrapMode != null ? (Integer) wrapMode : 0;
            int wrap;
            switch (wrapValue) {
                case 1:
                    wrap = 1;
                    break;
                case 2:
                    wrap = 2;
                    break;
                case 3:
                    wrap = 3;
                    break;
                case 4:
                    wrap = 4;
                    break;
                case 5:
                    wrap = 5;
                    break;
                default:
                    wrap = 0;
                    break;
            }
            target.a().x(wrap);

            Object verticalOverflow = source.g().C0(5);
            int verticalOverflowValue = verticalOverflow != null ? (Integer) verticalOverflow : 1;
            target.a().r(verticalOverflowValue != 1 ? verticalOverflowValue != 2 ? 0 : 2 : 1);

            Object upright = source.g().C0(9);
            int uprightValue = upright != null ? (Integer) upright : 1;
            target.a().U(uprightValue != 1 ? uprightValue != 2 ? 0 : 2 : 1);

            Object autoFit = source.g().C0(7);
            int autoFitValue = autoFit != null ? (Integer) autoFit : 0;
            int autoFitMode;
            switch (autoFitValue) {
                case 1:
                    autoFitMode = 1;
                    break;
                case 2:
                    autoFitMode = 2;
                    break;
                case 3:
                    autoFitMode = 3;
                    break;
                case 4:
                    autoFitMode = 4;
                    break;
                case 5:
                    autoFitMode = 5;
                    break;
                default:
                    autoFitMode = 0;
                    break;
            }
            target.a().G(autoFitMode);

            // Slot 8 defaults to 1; 1 and 2 pass through and anything else gives 0.
            Object anchorCenter = source.g().C0(8);
            int anchorCenterValue = anchorCenter != null ? (Integer) anchorCenter : 1;
            int anchorCenterMode = 0;
            if (anchorCenterValue == 1) {
                anchorCenterMode = 1;
            } else if (anchorCenterValue == 2) {
                anchorCenterMode = 2;
            }
            target.a().S(anchorCenterMode);

            if (source.l() != null) {
                copyBorderStyle(source.l(), target.c());
            }
        } else {
            int rotation;
            // Legacy rotation codes map 1 to 0, 2 to 10, 3 to 1, 4 to 9, 6 to 8, 7 to 12, 8 to 11,
            // and anything else, including 5, to 6.
            switch (source.m()) {
                case 1:
                    rotation = 0;
                    break;
                case 2:
                    rotation = 10;
                    break;
                case 3:
                    rotation = 1;
                    break;
                case 4:
                    rotation = 9;
                    break;
                case 6:
                    rotation = 8;
                    break;
                case 7:
                    rotation = 12;
                    break;
                case 8:
                    rotation = 11;
                    break;
                default:
                    rotation = 6;
                    break;
            }
            target.a().f(rotation);

            // line weight
            int weight = source.o();
            double width;
            // At 144 dpi: weight -1 gives 144 * 0.25 / 72 = 0.5, weight 0 gives 2.0, 1 gives 4.0
            // and 2 gives 6.0; any other weight gives 2.0 like 0.
            if (weight != -1) {
                int scaled;
                if (weight != 0) {
                    if (weight == 1) {
                        scaled = (int) TimeSource.getDpi() * 2;
                    } else if (weight == 2) {
                        scaled = (int) TimeSource.getDpi() * 3;
                    } else {
                        scaled = (int) TimeSource.getDpi() * 1;
                    }
                } else {
                    scaled = (int) TimeSource.getDpi() * 1;
                }
                width = scaled / 72.0;
            } else {
                width = (int) TimeSource.getDpi() * 0.25 / 72.0;
            }
            target.a().q(width);
        }
    }

    /**
     * Applies title settings to a WorkbookRef: line and fill, font and colour, position, text,
     * alignment, then text runs. isChartTitle selects the automatic chart-title text; an auto
     * title with a parent gets the per-country axis text instead.
     */
    public final void applySeriesTitle(ParagraphHandler titleSettings, WorkbookRef formatting, boolean isChartTitle) {
        copyTextProperties(titleSettings.n(), formatting.a().s());
        copyFillFormat(titleSettings.k(), formatting.a().e());

        // Without its own font (x() null and linkedIndex -1), the font is still set on the
        // DocumentView path when the chart frame has no x() or no linked index; the DocumentPage
        // path then keeps its default font.
        if (titleSettings.x() == null && titleSettings.linkedIndex == -1) {
            if (autoLayout && (titleSettings.chart.getChartFrame().x() == null || titleSettings.chart.getChartFrame().linkedIndex == -1)) {
                formatting.a().n0(titleSettings.o().toFont());
            }
        } else {
            formatting.a().n0(titleSettings.o().toFont());
            // A title with its own font also copies effects (when present) and colour, with zero
            // alpha forced opaque.
            if (hasVisibleContent(titleSettings.o())) {
                copyFontProperties(titleSettings.o(), formatting.a().selectionModel);
            }
            if (titleSettings.o().hasNoColor()) {
                formatting.a().f0(new Color2());
            } else if (!titleSettings.o().N() && !titleSettings.o().z().hasAlpha) {
                if (titleSettings.o().z().k() == 0) {
                    formatting.a().f0(Color2.fromInt(titleSettings.o().z().argb | 0xff000000));
                } else {
                    formatting.a().f0(titleSettings.o().z());
                }
            }
        }

        if (autoLayout) {
            // On the DocumentView path the position is copied unless z() holds; gridVisible turns
            // on if either h() or i() does, and overlay is copied.
            if (!titleSettings.z()) {
                formatting.a().c(titleSettings.offsetX);
                formatting.a().f(titleSettings.offsetY);
            }
            formatting.a().gridVisible = titleSettings.h() || titleSettings.i();
            formatting.overlay = titleSettings.overlay;
        } else if (!titleSettings.z()) {
            // On the DocumentPage path a manual title sets gridVisible and its offset; a
            // left-anchored one clears gridVisible and uses left and indent.
            if (titleSettings.manual) {
                formatting.a().gridVisible = true;
                formatting.a().c(titleSettings.offsetX);
                formatting.a().f(titleSettings.offsetY);
            } else if (titleSettings.hasLeft) {
                formatting.a().gridVisible = false;
                formatting.a().c(titleSettings.left);
                formatting.a().f(titleSettings.indent);
            }
        }
        // autoFit is always turned on, and vertical is reset here before justify may change it
        // again.
        formatting.a().autoFit = true;
        formatting.rotation = titleSettings.rotation;
        formatting.vertical = false;

        if (titleSettings.autoText) {
            if (isChartTitle) {
                if (autoLayout) {
                    // A chart title with auto text takes the first series' name, cut to 255
                    // characters (a 300-character name keeps its first 255), when there is one
                    // series, or a pie chart with at least one series. Otherwise, or without a
                    // usable name, it takes the default title for the document's country code.
                    if ((model.seriesList.getCount() == 1 || StringUtil2.isPie(model.chartType)) && model.seriesList.getCount() >= 1) {
                        SeriesDataRef names = model.seriesList.getSeries(0).textFormat;
                        String seriesName;
                        if (names != null && !names.u()
                                && (seriesName = buildSeriesName(model.seriesList.getSeries(0), true)) != null) {
                            String shortName = seriesName.length() > 255 ? seriesName.substring(0, 255) : seriesName;
                            renderer.g0().text = shortName;
                        } else {
                            formatting.text = defaultChartTitle(model.parentSheet.workbook.book.settings.countryCode);
                        }
                    } else {
                        formatting.text = defaultChartTitle(model.parentSheet.workbook.book.settings.countryCode);
                    }
                }
            } else if (titleSettings.parent != null) {
                // Axis titles (with a parent axis) get a default text chosen by country code 81, 86 or 90, and
                // "Axis Title" for any other code.
                int countryCode = model.parentSheet.workbook.book.settings.countryCode;
                formatting.text = countryCode != 81
                        ? countryCode != 86 ? countryCode != 90 ? "Axis Title" : "Eksen Ba\u015fl\u0131\u011f\u0131"
                        : "\u5750\u6807\u8f74\u6807\u9898" : "\u8ef8\u30bf\u30a4\u30c8\u30eb";
            }
        } else if (titleSettings.C() == null) {
            // Without M, a title without text of its own gets "". A title's own text C() is
            // taken with its sequences applied.
            formatting.text = "";
        } else {
            // Own text is taken with its runs: with more than one run, buildRichTextRuns fills
            // textRuns and reports whether all runs look alike. Uniform text, or a single run,
            // then takes the first run's font and colour for the whole title.
            formatting.text = titleSettings.C();
            ArrayList listSequencies = titleSettings.runs;
            if (listSequencies != null
                    && ((listSequencies.size() > 1
                    ? buildRichTextRuns(titleSettings.runs, titleSettings.C(), titleSettings.lineCount, formatting.textRuns)
                    : false) || titleSettings.runs.size() == 1)) {
                CellRecord sequence = (CellRecord) titleSettings.runs.get(0);
                formatting.a().n0(sequence.f().toFont());
                if (sequence.f().hasNoColor()) {
                    formatting.a().f0(new Color2());
                } else if (!sequence.f().z().hasAlpha) {
                    if (sequence.f().z().k() == 0) {
                        formatting.a().f0(Color2.fromInt(sequence.f().z().argb | 0xff000000));
                    } else {
                        formatting.a().f0(sequence.f().z());
                    }
                }
            }
        }

        formatting.horizontalAlign = titleSettings.orientation;
        formatting.verticalAlign = titleSettings.alignment;
        formatting.wrapText = titleSettings.wrap;
        formatting.textDirection = titleSettings.lineCount;
        // Justified titles reset rotation to 0, vertical to false and text direction to 2 after
        // the copied values.
        if (formatting.stacked = titleSettings.justify) {
            formatting.rotation = 0;
            formatting.vertical = false;
            formatting.textDirection = 2;
        }
        // When no rich runs were kept (buildRichTextRuns clears them for uniform text), runs are
        // built from the whole text with the title font.
        if (formatting.textRuns.A0() == 0) {
            MathUtil.buildRuns(MathUtil.splitRuns(formatting.text, titleSettings.lineCount, titleSettings.o(), false), formatting.textRuns,
                    formatting.a().A(), formatting.a().J(), formatting.a().selectionModel);
        }
    }

    /**
     * Copies an ObjectState's line, fill, optional font and bounds into a SheetViewBase2. It
     * serves frames, the legend, display unit labels and data labels.
     */
    public final void applyLayoutSettings(ObjectState source, SheetViewBase2 target) {
        copyTextProperties(source.n(), target.s());
        copyFillFormat(source.k(), target.e());
        // The font branch runs only when w() holds; otherwise the target keeps its current font
        // and colour.
        if (source.w()) {
            CellStyle templateFont = source.o();
            // A fresh font run is built from the template and completed with theme face names
            // before being set.
            ThemeFontRun newFont = new ThemeFontRun(model.workbook, model);
            newFont.g(templateFont, new SheetMapper());

            applyDefaultText(newFont);
            target.cellStyle = newFont;
            target.n0(templateFont.toFont());

            if (hasVisibleContent(templateFont)) {
                copyFontProperties(templateFont, target.selectionModel);
            }

            if (templateFont.hasNoColor()) {
                target.f0(new Color2());
            } else if (!templateFont.N() && !templateFont.z().hasAlpha) {
                byte alpha = templateFont.z().k();
                Color2 tempColor = templateFont.z();
                if (alpha == 0) {
                    tempColor = Color2.fromInt(tempColor.argb | 0xff000000);
                }
                target.f0(tempColor);
            }
        }

        // Position and size are copied unless layerType is 5 (a data label), or both z() and G hold.
        if (source.layerType != 5 && (!source.z() || !source.autoSize)) {
            // dirty is cleared before the bounds and auto flags are written.
            target.dirty = false;
            target.c(source.offsetX);
            target.f(source.offsetY);
            target.j(source.r());
            target.p(source.p());
            target.autoFit = source.autoSize;
            target.columnWidthAuto = source.anchoredX;
            target.rowHeightAuto = source.anchoredY;
        }
    }

    /**
     * Appends rich text runs to target for each sequence (a start and length slice of text) and
     * returns whether the whole text looks uniform. When it is uniform, target is cleared so the
     * caller can format the text as one block. Sequences starting at or past the text end are
     * skipped.
     */
    public final boolean buildRichTextRuns(ArrayList sequences, String text, int wrap, EventList target) {
        Color2 firstColor = new Color2();
        Font firstFont = null;
        boolean uniform = true;
        for (int i = 0; i < sequences.size(); i++) {
            CellRecord sequence = (CellRecord) sequences.get(i);
            if (sequence.start < text.length()) {
                int start = sequence.start;
                String part = text.substring(start, sequence.length + start);
                Font font = sequence.f().toFont();
                CellStyle sequenceFont = sequence.f();
                // The effects are built inline with the same mapping as copyFontProperties.
                InputState effects = new InputState();
                effects.b(sequenceFont.K());
                effects.c(sequenceFont.F() == 1);
                effects.d(sequenceFont.M());
                effects.e(sequenceFont.L());
                effects.velocity = sequenceFont.D();
                effects.g(sequenceFont.y() == 2);
                effects.h(sequenceFont.y() == 1);
                effects.blocked = sequenceFont.J();
                // The first run sets the reference font and colour; only later runs are compared,
                // and only while the text still looks uniform.
                if (i == 0) {
                    firstColor = sequence.f().z();
                    firstFont = font;
                } else if (uniform) {
                    // Each later run is compared with the first on font name, the five font
                    // getters, and the colour's red, green and blue bytes.
                    if (java.util.Objects.equals(firstFont.name, font.name) && firstFont.size == font.size && firstFont.style == font.style
                            && firstFont.unit == font.unit) {
                        Color2 color = sequence.f().z();
                        if (!(firstColor.redByte() == color.redByte() && firstColor.greenByte() == color.greenByte()
                                && (byte) (firstColor.argb & 0xff) == (byte) (color.argb & 0xff))) {
                            uniform = false;
                        }
                    } else {
                        uniform = false;
                    }
                    // A later run with effects or any of the field markers makes the text
                    // non-uniform; the first run is never checked for these.
                    if (hasVisibleContent(sequence.f()) || part.indexOf("[SERIES NAME]") >= 0
                            || part.indexOf("[CATEGORY NAME]") >= 0 || part.indexOf("[VALUE]") >= 0
                            || part.indexOf("[XVALUE]") >= 0 || part.indexOf("[YVALUE]") >= 0
                            || part.indexOf("[CELLRANGE]") >= 0 || part.indexOf("[PERCENTAGE]") >= 0) {
                        uniform = false;
                    }
                }
                // 255 is the top of the percentage scale used with Color2.withAlphaFrom elsewhere, where 100
                // percent gives 255.
                Color2 color = Color2.withAlphaFrom(255, sequence.f().z());
                ArrayList parts = MathUtil.splitRuns(part, wrap, sequence.f(), false);
                EventList partRuns = new EventList(0);
                MathUtil.buildRuns(parts, partRuns, font, color, effects);
                // Each run built from the split parts is copied into target with its text, font,
                // colour and effects; an empty split adds the slice as one run.
                if (parts.size() > 0) {
                    for (int j = 0; j < parts.size(); j++) {
                        target.H0(partRuns.C0(j).e(), partRuns.C0(j).c(), partRuns.C0(j).i(), partRuns.C0(j).n());
                    }
                } else {
                    target.H0(part, font, color, effects);
                }
            }
        }
        // a uniformly formatted text needs no separate runs
        if (uniform) {
            target.clear();
        }
        return uniform;
    }

    public final void copyMarkerFormat(MarkerController source, Controller target) {
        // A manual size is scaled by dpi/72 and rounded: size 7 at 160 dpi gives (int)(15.56 +
        // 0.5) = 16.
        if (!source.autoSize) {
            target.c((int) (source.markerSize * (int) TimeSource.getDpi() / 72.0F + 0.5F));
        }
        int markerStyle;
        // Marker state codes map 1 to 7, 2 to 10, 3 to 2, 4 to 9, 5 to 1, 6 to 8, 7 to 3, 8 to 6,
        // 9 to 4, 10 to 5 and 11 to 11; anything else gives 0.
        switch (source.state) {
            case 1:
                markerStyle = 7;
                break;
            case 2:
                markerStyle = 10;
                break;
            case 3:
                markerStyle = 2;
                break;
            case 4:
                markerStyle = 9;
                break;
            case 5:
                markerStyle = 1;
                break;
            case 6:
                markerStyle = 8;
                break;
            case 7:
                markerStyle = 3;
                break;
            case 8:
                markerStyle = 6;
                break;
            case 9:
                markerStyle = 4;
                break;
            case 10:
                markerStyle = 5;
                break;
            case 11:
                markerStyle = 11;
                break;
            default:
                markerStyle = 0;
                break;
        }
        target.f(markerStyle);
        RunProperties line = source.sheetView;
        if (line != null) {
            copyTextProperties(line, target.e());
        }
        ColorStyle fill = source.layoutState;
        if (fill != null) {
            copyFillFormat(fill, target.h());
        }
    }

    /**
     * Post-order walk: removes every child that is not selected and has no selected descendant,
     * and returns true when any child survives. The parent's own selected flag is not considered;
     * callers check it.
     */
    public static boolean pruneEmptyChildren(Setting parent) {
        ContentSink group = parent.d();
        boolean keep = false;
        if (group != null && ((RecordList2) parent.d()).count() != 0) {
            // Children are visited from the end so removals do not shift indices still to be
            // visited.
            for (int i = ((RecordList2) parent.d()).count() - 1; i >= 0; i--) {
                Setting child = parent.d().c(i);
                boolean childHasPoint = child.selected;
                if (pruneEmptyChildren(child)) {
                    childHasPoint = true;
                }
                if (childHasPoint) {
                    keep = true;
                } else {
                    parent.d().f(i);
                }
            }
        }
        return keep;
    }

    /**
     * Formats one point from its data point record, falling back to the series' own format and
     * then the group default for line, fill and marker. Without a record, a missing series label
     * ends the method before the label step. With a record, the label is skipped when n0() is
     * false and the point is not available.
     */
    public final void buildDataPoint(ChartSeries source, BaseElement dest, int pointIndex) {
        PivotTable collection = source.s();
        int pointCount = collection.pointCount();

        ChartContext dataPoint;
        // The record at pointIndex is used when its seriesIndex matches; otherwise findEntry
        // searches the whole range. With records for points 0, 2 and 5, get(2) holds point 5, so
        // point 2 is found through findEntry.
        if (pointCount == 0) {
            dataPoint = null;
        } else if (collection.pointCount() > pointIndex) {
            dataPoint = (ChartContext) ((ArrayList) collection.data).get(pointIndex);
            if (dataPoint.seriesIndex != pointIndex) {
                dataPoint = collection.findEntry(pointIndex, 0, collection.pointCount() - 1);
            }
        } else {
            dataPoint = collection.findEntry(pointIndex, 0, collection.pointCount() - 1);
        }

        CellFormat4 miscData;
        if (dataPoint == null) {
            // Without a record, the point takes the series' selected state and the series or group
            // formats.
            dest.selected = source.t();

            RunProperties fontData = source.h();
            if (fontData == null) {
                fontData = source.currentType.p();
            }
            if (fontData != null) {
                copyTextProperties(fontData, dest.d());
                int modelType = model.chartType;
                if ((modelType == 79 || modelType == 75) && !fontData.t()) {
                    dest.d().a().q(3.0);
                }
            }

            ColorStyle fillData = source.g();
            if (fillData == null) {
                fillData = source.currentType.q();
            }
            if (fillData != null) {
                copyFillFormat(fillData, dest.b());
            }

            MarkerController markerData = source.H();
            if (markerData == null) {
                NodeState defaultFormat = source.currentType.defaultStyle;
                markerData = defaultFormat != null ? defaultFormat.measureState : null;
            }
            if (markerData != null) {
                copyMarkerFormat(markerData, dest.w());
            }

            miscData = source.A();
            if (miscData == null) {
                return;
            }
        } else {
            dest.selected = dataPoint.k();

            boolean noOverride;
            // scale is taken from the point only when the point, its series or the series' group
            // default has a spanState; otherwise useDefaultScale keeps its value.
            if (dataPoint.layout == null || dataPoint.getLayout().spanState == null) {
                ChartSeries owner = dataPoint.series;
                if (owner != null) {
                    NodeState ownerFormat = owner.styleState;
                    if (ownerFormat != null && ownerFormat.spanState != null) {
                        noOverride = false;
                    } else {
                        NodeState defaultFormat = owner.currentType.defaultStyle;
                        noOverride = !(defaultFormat != null && defaultFormat.spanState != null);
                    }
                } else {
                    noOverride = true;
                }
            } else {
                noOverride = false;
            }
            if (!noOverride) {
                dest.scale = dataPoint.getSeriesIndex();
                dest.useDefaultScale = false;
            }

            RunProperties fontData;
            // Line, fill and marker each try the point's own record first, then the series, then
            // the group default.
            if (dataPoint.e() == null) {
                fontData = source.h();
            } else {
                fontData = dataPoint.e();
            }
            if (fontData == null) {
                fontData = source.currentType.p();
            }
            if (fontData != null) {
                copyTextProperties(fontData, dest.d());
                int modelType = model.chartType;
                if ((modelType == 79 || modelType == 75) && !fontData.t()) {
                    dest.d().a().q(3.0);
                }
            }

            ColorStyle fillData;
            if (dataPoint.m() == null) {
                fillData = source.g();
            } else {
                fillData = dataPoint.m();
            }
            if (fillData == null) {
                fillData = source.currentType.q();
            }
            if (fillData != null) {
                copyFillFormat(fillData, dest.b());
                // With keepCellText, the point fill's b value at this point index is copied into
                // the target.
                if (keepCellText) {
                    dest.b().A = fillData.b(pointIndex);
                }
            }

            MarkerController markerData;
            if (dataPoint.n() == null) {
                markerData = source.H();
            } else {
                markerData = dataPoint.n();
            }
            if (markerData == null) {
                NodeState defaultFormat = source.currentType.defaultStyle;
                if (defaultFormat == null) {
                    markerData = null;
                } else {
                    markerData = defaultFormat.measureState;
                }
            }
            if (markerData != null) {
                copyMarkerFormat(markerData, dest.w());
            }

            miscData = dataPoint.renderer;
            if (miscData == null) {
                miscData = source.A();
            }
            if (miscData == null) {
                return;
            }
            // Applies only to labels whose w() is false: the series label's font is copied in,
            // with theme bounds when defaultFlag is set. Its custom number format is copied when
            // the point label has none of its own.
            if (!miscData.w()) {
                // take the font of the series label
                CellFormat4 masterSettings = source.A();
                if (masterSettings != null) {
                    if (masterSettings.cellStyle != null || masterSettings.linkedIndex != -1) {
                        Chart owner = miscData.chart;
                        miscData.cellStyle = new ThemeFontRun(owner.workbook, owner);
                        CellStyle chartFont = masterSettings.o();
                        miscData.cellStyle.copyFrom(chartFont, null);
                        if (miscData.defaultFlag) {
                            CellStyle labelFont = miscData.cellStyle;
                            Chart labelOwner = miscData.chart;
                            int themeIndex = chartFont.getAnchorId();
                            labelFont.bounds = new BoundsState(themeIndex, labelOwner, true);
                        }
                    }
                    if (masterSettings.hasOwnFormat() && !miscData.hasOwnFormat()) {
                        miscData.customFormat = masterSettings.customFormat;
                        miscData.numberFormatId = masterSettings.numberFormatId;
                        miscData.markCustomFormat();
                    }
                }
            }

            if (!miscData.n0() && dest.isNotAvailable()) {
                return;
            }
        }
        applyLabelFormat(miscData, dest.k(), source.currentType.typeCode, pointIndex);
    }

    /**
     * Same fallbacks as buildDataPoint without a record, but the label is applied whenever the
     * series has one, and selected is set last.
     */
    public final void applySeriesFormatToPoint(ChartSeries source, BaseElement dest, int pointIndex) {
        RunProperties fontData;
        if (source.h() == null) {
            fontData = source.currentType.p();
        } else {
            fontData = source.h();
        }
        if (fontData != null) {
            copyTextProperties(fontData, dest.d());
            int modelType = model.chartType;
            if ((modelType == 79 || modelType == 75) && !fontData.t()) {
                dest.d().a().q(3.0);
            }
        }

        ColorStyle fillData;
        if (source.g() == null) {
            fillData = source.currentType.q();
        } else {
            fillData = source.g();
        }
        if (fillData != null) {
            copyFillFormat(fillData, dest.b());
        }

        MarkerController markerData;
        if (source.H() == null) {
            NodeState defaultFormat = source.currentType.defaultStyle;
            if (defaultFormat == null) {
                markerData = null;
            } else {
                markerData = defaultFormat.measureState;
            }
        } else {
            markerData = source.H();
        }
        if (markerData != null) {
            copyMarkerFormat(markerData, dest.w());
        }

        CellFormat4 miscData = source.A();
        if (miscData != null) {
            applyLabelFormat(miscData, dest.k(), source.currentType.typeCode, pointIndex);
        }
        dest.selected = source.t();
    }

    /**
     * Applies a label format to a renderer label: flags, text (including [CELLRANGE] and [CELLREF]
     * fields filled from cell values), position, number format and layout. For series-level labels
     * it also copies the settings into the series' point label at labelIndex.
     */
    public final void applyLabelFormat(CellFormat4 source, Lifecycle dest, int seriesType, int labelIndex) {
        dest.K0(source);

        // N set gives empty label text and stops; no other setting is copied.
        if (source.N) {
            dest.h1("");
            return;
        }

        dest.o(source.j0());
        dest.m(source.k0());
        dest.v(source.l0());
        dest.b0(source.m0());
        dest.E(source.n0());
        dest.Q(source.i0());
        dest.l(source.h0());
        dest.W(source.autoText);

        // The owner decides the path: a ChartSeries owner means a series-level label; a
        // ChartContext owner is a point label whose range values come from its series label's
        // cellValue.
        Object owner = source.source;
        ChartSeries series = owner instanceof ChartSeries ? (ChartSeries) owner : null;

        int ownerIndex;
        ArrayList arrValues;
        if (series == null) {
            Object pointOwner = source.source;
            ChartContext dimPoint = pointOwner instanceof ChartContext ? (ChartContext) pointOwner : null;
            CellFormat4 seriesLabel;
            if (dimPoint != null) {
                ownerIndex = dimPoint.seriesIndex;
                seriesLabel = dimPoint.series.A();
                if (seriesLabel != null) {
                    SeriesDataRef sourceFormula = seriesLabel.cellValue;
                    if (sourceFormula != null) {
                        arrValues = sourceFormula.e(false, false, new boolean[]{false}, true);
                    } else {
                        arrValues = null;
                    }
                } else {
                    arrValues = null;
                }
            } else {
                seriesLabel = null;
                ownerIndex = -1;
                arrValues = null;
            }

            // default "[CELLRANGE],[VALUE]" text for labels taken from a cell range
            if (seriesLabel != null && dest.u() && source.runs == null && arrValues != null
                    && ownerIndex < arrValues.size() && (TextUtil.isNullOrEmpty(source.text) || source.v0)) {
                CellStyle labelFont = null;
                if (source.x() != null) {
                    labelFont = source.o();
                }
                ArrayList sequences = new ArrayList<>();
                // Three sequences of lengths 11, 1 and 7 cover "[CELLRANGE],[VALUE]", with start
                // going 0, 11, 12.
                String[] fields = {"[CELLRANGE]", ",", "[VALUE]"};
                int start = 0;
                for (int i = 0; i < 3; i++) {
                    int length = fields[i].length();
                    CellRecord sequence = new CellRecord(start, length, source.chart.workbook, source);
                    if (labelFont != null) sequence.f().g(labelFont, new SheetMapper());
                    start += length;
                    ListUtil.add(sequence, sequences);
                }
                // l0 and v0 record the generated text; v0 also lets the next call rebuild it,
                // since the condition above accepts v0 as well as empty text.
                source.l0 = "[CELLRANGE],[VALUE]";
                source.v0 = true;
                buildRichTextRuns(sequences, "[CELLRANGE],[VALUE]", source.lineCount, dest.C());
                // The [CELLRANGE] field is filled with the formatted value at this point's own
                // index.
                replaceCellRangeText(arrValues, ownerIndex, dest.C());
            }
        } else {
            ownerIndex = -1;
            arrValues = null;
        }

        // A series label takes its format from the series' trendline record, else from the group's
        // format.
        CellFormat4 seriesFormat;
        if (series != null) {
            seriesFormat = series.trendline;
            if (seriesFormat == null) {
                seriesFormat = series.currentType.format;
            }
        } else {
            seriesFormat = null;
        }

        // Manual text: null C() gives empty text; otherwise runs are built and fields replaced,
        // but the plain text is written to dest only for point labels (ChartContext owners).
        if (!source.autoText) {
            if (source.C() == null) {
                dest.h1("");
            } else {
                ArrayList sequences = source.runs;
                if (sequences != null) {
                    boolean uniform;
                    if (sequences.size() > 1) {
                        uniform = buildRichTextRuns(source.runs, source.C(), source.lineCount, dest.C());
                        // With several runs, [CELLRANGE] is filled from the values at labelIndex.
                        if (arrValues != null && ownerIndex >= 0) {
                            replaceCellRangeText(arrValues, labelIndex, dest.C());
                        }
                        if (source.Z() != null && source.Z().A0() > 0 && ownerIndex >= 0) {
                            LabelFieldRefs definedNames = source.Z();
                            EventList runs = dest.C();
                            int matchCount = 0;
                            // [CELLREF] markers are replaced in run order by the texts of H0(0),
                            // H0(1) and so on; the loop stops at the first missing name.
                            for (int i = 0; i < runs.A0(); i++) {
                                TextItem run = runs.C0(i);
                                if (run.e().indexOf("[CELLREF]") >= 0) {
                                    if (definedNames.H0(matchCount) == null || definedNames.H0(matchCount).b == null) {
                                        break;
                                    }
                                    String refText = definedNames.H0(matchCount).b.s();
                                    run.l(run.e().replace("[CELLREF]", refText));
                                    matchCount++;
                                }
                            }
                        }
                    } else {
                        uniform = false;
                    }
                    if (uniform || source.runs.size() == 1) {
                        CellRecord sequence = (CellRecord) source.runs.get(0);
                        dest.e().n0(sequence.f().toFont());
                        if (sequence.f().hasNoColor()) {
                            dest.e().f0(new Color2());
                        } else if (!sequence.f().z().hasAlpha) {
                            if (sequence.f().z().k() == 0) {
                                dest.e().f0(Color2.fromInt(sequence.f().z().argb | 0xff000000));
                            } else {
                                dest.e().f0(sequence.f().z());
                            }
                        }
                    }
                } else {
                    // Without runs, a text starting with [CELLRANGE] for a CELLRANGE label has
                    // that field replaced through S, when the value index is in range.
                    if ("CELLRANGE".equals(source.u0) && source.C().startsWith("[CELLRANGE]")) {
                        if (arrValues != null && ownerIndex >= 0 && ownerIndex < arrValues.size()) {
                            SeriesDataValue value = (SeriesDataValue) arrValues.get(ownerIndex);
                            String rangeText = format.LabelFormatter.format(renderer.o0(), value.value, value.name, renderer.isLocked());
                            source.S(source.C().replace("[CELLRANGE]", rangeText));
                        }
                    } else if ("CELLREF".equals(source.u0) && "[CELLREF]".equals(source.text) && source.source instanceof ChartContext
                            && source.Z() != null && source.Z().A0() > 0) {
                        source.S(source.Z().H0(0).b.s());
                    }
                }
                if (source.source instanceof ChartContext) {
                    dest.h1(source.C());
                }
            }
        } else if (seriesFormat != null && seriesFormat.k0()) {
            // Automatic text with a series format whose k0() holds takes the formatted cell value
            // at labelIndex; an index outside the list leaves the text unset.
            SeriesDataRef sourceFormula = seriesFormat.cellValue;
            if (sourceFormula != null) {
                arrValues = sourceFormula.e(false, false, new boolean[]{false}, true);
            }
            if (arrValues != null && labelIndex >= 0 && labelIndex < arrValues.size()) {
                SeriesDataValue value = (SeriesDataValue) arrValues.get(labelIndex);
                dest.h1(format.LabelFormatter.format(renderer.o0(), value.value, value.name, renderer.isLocked()));
            }
        }

        Object pointOwner = source.source;
        CellFormat4 ownerLabel;
        if (pointOwner instanceof ChartContext) {
            ownerLabel = ((ChartContext) pointOwner).series.A();
        } else {
            ownerLabel = null;
        }

        // label position
        int position;
        // An automatic position (alignDefault) uses a default per series type, unless the owning series
        // label has a manual position, which then wins.
        if (source.alignDefault) {
            if (ownerLabel == null || ownerLabel.alignDefault) {
                // Defaults in the renderer's numbering: the first list of types gets 4 (outside
                // end), the second 8 (right), types 44 to 49 get 0 (best fit), and everything else
                // 1 (centre).
                switch (seriesType) {
                    case 6:
                    case 9:
                    case 14:
                    case 17:
                    case 18:
                    case 21:
                    case 24:
                    case 27:
                    case 28:
                    case 31:
                    case 34:
                    case 50:
                    case 53:
                    case 56:
                    case 75:
                    case 78:
                    case 79:
                        position = 4;
                        break;
                    case 12:
                    case 13:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 60:
                    case 61:
                    case 62:
                    case 63:
                    case 64:
                        position = 8;
                        break;
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                        position = 0;
                        break;
                    default:
                        position = 1;
                        break;
                }
            } else {
                // A manual position on the owning series label wins over the type default.
                position = toLabelPosition(ownerLabel.horizontalAlign);
            }
        } else {
            position = toLabelPosition(source.horizontalAlign);
        }
        dest.c(position);

        // K0 gets the mapped position of K0 only when L0 is false.
        if (!source.L0) {
            dest.f(toLabelPosition(source.K0));
        }
        // Layout goes through applyLayoutSettings, which a CellFormat4 passes as an ObjectState.
        applyLayoutSettings(source, dest.e());
        dest.T(source.e0());
        // A label not linked to the source takes numeric format c0() when non-zero; otherwise its
        // d0() text, with "m/d/yyyy" in any case replaced by built-in format 14's code, as on axis
        // tick labels.
        if (!source.e0()) {
            if (source.c0() != 0) {
                dest.P(settings.settings.style.f(source.c0()));
            } else if (source.d0() != null && !"".equals(source.d0())) {
                dest.P(source.d0());
                int builtInFormat;
                if ("m/d/yyyy".equals(dest.B().toLowerCase())) {
                    builtInFormat = 14;
                } else {
                    builtInFormat = 0;
                }
                if (builtInFormat != 0) {
                    dest.P(settings.settings.style.f(builtInFormat));
                }
            }
        }
        dest.p(source.rotation);
        dest.x(source.orientation);
        dest.r(source.alignment);
        dest.d0(source.wrap);
        dest.F(source.lineCount);
        dest.R(source.justify);
        // Justified labels reset rotation to 0 and line count to 2 after the copies.
        if (source.justify) {
            dest.p(0);
            dest.F(2);
        }
        if (source.manual) {
            dest.e().gridVisible = true;
            dest.e().c(source.offsetX);
            dest.e().f(source.offsetY);
            dest.e().j(source.width);
            dest.e().p(source.height);
        } else if (source.hasLeft) {
            dest.e().gridVisible = false;
            dest.e().c(source.left);
            dest.e().f(source.indent);
        }
        // A label that is not autoSize takes its width and height even when placement was not
        // manual.
        if (!source.autoSize) {
            dest.e().j(source.width);
            dest.e().p(source.height);
        }
        dest.V(source.d0);
        dest.G(source.i0);
        // Each M0 entry is copied into a new ValueEntry in dest.O().
        if (source.M0 != null) {
            for (int i = 0; i < source.Y().A0(); i++) {
                ValueEntry range = source.Y().getEntry(i);
                dest.O().addEntry(new ValueEntry(range.key, range.formula));
            }
        }

        // copy the label settings to the data point label
        if (series != null) {
            // getOrCreateEntry makes sure a point record exists at labelIndex. Settings are copied
            // only when dest.u() holds, and the point label then replaces the source set on dest
            // at the top.
            PivotTable points = series.dataPoints;
            if (points != null) {
                CellFormat4 pointLabel = points.getOrCreateEntry(labelIndex).getRenderer();
                if (dest.u()) {
                    SheetMapper copyOptions = new SheetMapper(0);
                    pointLabel.flagI = source.flagI;
                    pointLabel.defaultFlag = source.defaultFlag;
                    pointLabel.linkedIndex = -1;
                    CellStyle labelFont = source.cellStyle;
                    if (labelFont != null || source.linkedIndex != -1) {
                        boolean copyFont;
                        // A label with no font but a linked index keeps the link when the copy
                        // options keep references; otherwise a font copy is made from x().
                        if (labelFont == null && (copyOptions.keepsReferences() || copyOptions.keepsSharedReferences())) {
                            pointLabel.linkedIndex = source.linkedIndex;
                            pointLabel.cellStyle = null;
                            copyFont = false;
                        } else {
                            copyFont = true;
                        }
                        if (copyFont) {
                            pointLabel.cellStyle = new ThemeFontRun(pointLabel.chart.workbook, pointLabel);
                            CellStyle sourceFont = source.x();
                            pointLabel.cellStyle.copyFrom(sourceFont, copyOptions);
                            BoundsState theme = source.y();
                            if (theme != null && source.defaultFlag) {
                                BoundsState themeCopy = new BoundsState(0, pointLabel.chart, false);
                                themeCopy.copyFrom(theme);
                                pointLabel.cellStyle.bounds = themeCopy;
                            }
                        }
                    }
                    // The layout rectangle is copied field by field into a new Rect2, so the point
                    // label does not share the source's object.
                    if (source.rect != null) {
                        app.shape.Rect2 layout = new app.shape.Rect2(1);
                        pointLabel.rect = layout;
                        app.shape.Rect2 sourceLayout = source.rect;
                        layout.left = sourceLayout.left;
                        layout.top = sourceLayout.top;
                        layout.right = sourceLayout.right;
                        layout.bottom = sourceLayout.bottom;
                    }
                    pointLabel.rotation = source.rotation;
                    pointLabel.orientation = source.orientation;
                    pointLabel.alignment = source.alignment;
                    pointLabel.wrap = source.wrap;
                    pointLabel.lineCount = source.lineCount;
                    pointLabel.N = source.N;
                    pointLabel.keepWithNext = source.keepWithNext;
                    // Runs are rebuilt with the point label as owner, each copying its style from
                    // the source run.
                    ArrayList sequences = source.runs;
                    if (sequences != null && sequences.size() > 0) {
                        pointLabel.runs = new ArrayList<>();
                        for (int i = 0; i < source.runs.size(); i++) {
                            CellRecord sequence = (CellRecord) source.runs.get(i);
                            CellRecord sequenceCopy = new CellRecord(sequence.start, sequence.length, pointLabel.chart.workbook, pointLabel);
                            sequenceCopy.f().g(sequence.f(), null);
                            ListUtil.add(sequenceCopy, pointLabel.runs);
                        }
                    }
                    pointLabel.widowControl = source.widowControl;
                }
                dest.K0(pointLabel);
            }
        }
    }

    /**
     * Replaces [CELLRANGE] in every run with the formatted value at index; an index past the list
     * blanks those runs entirely, and a negative index changes nothing.
     */
    public final void replaceCellRangeText(ArrayList values, int index, EventList runs) {
        if (index >= 0) {
            for (int i = 0; i < runs.A0(); i++) {
                TextItem run = runs.C0(i);
                if (run.e().indexOf("[CELLRANGE]") >= 0) {
                    String text;
                    if (index < values.size()) {
                        SeriesDataValue value = (SeriesDataValue) values.get(index);
                        String rangeText = format.LabelFormatter.format(renderer.o0(), value.value, value.name, renderer.isLocked());
                        text = run.e().replace("[CELLRANGE]", rangeText);
                    } else {
                        text = "";
                    }
                    run.l(text);
                }
            }
        }
    }

    public final void copyBorderStyle(MotionState sourceBorder, GradientPaint target) {
        target.offset = sourceBorder.k();

        int gradientKind = sourceBorder.m();
        // Spread mode m() maps 0 to 0, 1 to 2, 3 to 3, and anything else to 1.
        target.spreadMode = gradientKind != 0 ? gradientKind != 1 ? gradientKind != 3 ? 1 : 3 : 2 : 0;

        // Shade codes 0 to 4 pass through as the direction; any other value gives 5.
        int shadeKind = sourceBorder.l();
        int shade;
        switch (shadeKind) {
            case 0:
                shade = 0;
                break;
            case 1:
                shade = 1;
                break;
            case 2:
                shade = 2;
                break;
            case 3:
                shade = 3;
                break;
            case 4:
                shade = 4;
                break;
            default:
                shade = 5;
                break;
        }
        target.direction = shade;

        // One stop is added per entry, with the colour's opacity percentage scaled to 0..255 and its position
        // as a float.
        for (int intBorder = 0; intBorder < sourceBorder.keyframes.size(); intBorder++) {
            StyleHolder2 sourceEntry = sourceBorder.keyframes.getEntry(intBorder);
            Color2 baseColor = sourceEntry.formatInfo.resolveWith(this.settings, this.model);
            // Opacity 75 percent gives 75 * 255 / 100 = 191 as the stop's alpha.
            Color2 targetEntry = Color2.withAlphaFrom(EffectColor.getOpacity(sourceEntry.formatInfo) * 255 / 100, baseColor);

            if (target.stops == null) {
                target.stops = new NodeList(0);
            }
            RecordList2 stops = target.stops;
            ParentLink stop = new ParentLink();
            stop.parent = targetEntry;
            stop.weight = (float) sourceEntry.getWidth();
            ListUtil.add(stop, stops.items);

            EffectColor colorTransform = sourceEntry.formatInfo;
            if (colorTransform != null && colorTransform.hasEffects()) {
                if (target.stops == null) {
                    target.stops = new NodeList(0);
                }
                // getItem(intBorder) is the stop just added as long as target.stops started empty.
                target.stops.getItem(intBorder).setPaint(sourceEntry.formatInfo);
            }
        }
    }

    /**
     * Values above 1.0 come back unchanged. For everything else, including zero and negatives, the
     * text from Double.toString decides whether the value has more than 14 digits after the separator,
     * and only then is the value recomputed.
     */
    public final double roundToPrecision(double value) {
        if (value > 1.0) {
            return value;
        }

        // This must be the separator that Double.toString writes, because every later indexOf and every
        // rebuilt string depends on it.
        char decimalSeparator = '.';

        // The decision is made on Double.toString's text, so a value's printed digits, not its
        // exact binary form, decide whether it is recomputed.
        String rt = Double.toString(value);

        int exPos = rt.indexOf("E");
        int expos = rt.indexOf("e");

        // expand an exponent notation into plain digits
        if (exPos > 0 || expos > 0) {
            // The text is split at the exponent letter into mantissa and exponent parts.
            String[] parts = app.office.util.OfficeMathUtil.splitByAny(rt, new String[] {exPos > 0 ? "E" : "e"});

            // The sign is removed only from the string; value keeps its sign for the final
            // arithmetic.
            if (parts[0].charAt(0) == '-') {
                parts[0] = parts[0].substring(1);
            }

            int commaPos = parts[0].indexOf(decimalSeparator);
            // n is the exponent's size without its sign.
            int n = Math.abs(androidx.activity.n_2.y(parts[1]));
            StringBuilder builder;

            if (commaPos > 0) {
                rt = parts[0].substring(0, commaPos) + parts[0].substring(commaPos + 1);
                if (parts[1].charAt(0) == '-') {
                    // shift is how many leading zeros are needed. Trace 1.2345E-4: mantissa digits
                    // "12345", commaPos 1, n 4, shift 4. Each pass puts a "0" in front through
                    // appendBoth; the builder made on the pass where shift reaches 0 is empty and
                    // receives the first character, the separator and the rest, giving
                    // "0.00012345".
                    int shift = n - (commaPos - 1);
                    if (shift > 0) {
                        while (true) {
                            builder = new StringBuilder();
                            if (shift <= 0) {
                                break;
                            }
                            rt = com.itextpdf.text.pdf.a_2.appendBoth(builder, "0", rt);
                            shift--;
                        }
                        builder.append(Character.toString(rt.charAt(0)));
                        builder.append(decimalSeparator);
                        rt = builder.append(rt.substring(1)).toString();
                    } else if (shift < 0) {
                        builder = new StringBuilder();
                        int i = commaPos + shift;
                        builder.append(rt.substring(0, i));
                        builder.append(decimalSeparator);
                        rt = builder.append(rt.substring(i)).toString();
                    }
                } else {
                    // A positive exponent appends n zeros to the digits, which then have no
                    // separator, so zeroCount stays 1 and the value is returned unchanged.
                    for (; n > 0; n--) {
                        rt = android.support.v4.media.a_2.g(rt, "0");
                    }
                }
            } else {
                rt = parts[0];
                if (parts[1].charAt(0) == '-') {
                    int shift = n - (rt.length() - 1);
                    if (shift > 0) {
                        while (true) {
                            builder = new StringBuilder();
                            if (shift <= 0) {
                                break;
                            }
                            rt = com.itextpdf.text.pdf.a_2.appendBoth(builder, "0", rt);
                            shift--;
                        }
                        builder.append(Character.toString(rt.charAt(0)));
                        builder.append(decimalSeparator);
                        rt = builder.append(rt.substring(1)).toString();
                    } else if (shift < 0) {
                        builder = new StringBuilder();
                        builder.append(rt.substring(0, rt.length() + shift));
                        builder.append(decimalSeparator);
                        rt = builder.append(rt.substring(rt.length() + shift)).toString();
                    }
                } else {
                    for (; n > 0; n--) {
                        rt = android.support.v4.media.a_2.g(rt, "0");
                    }
                }
            }
        }

        // limit the value to 15 significant digits
        int decOk = rt.indexOf(decimalSeparator, 0);
        // zeroCount is 1 plus the number of characters after the separator: "0.30000000000000004"
        // has 17, giving 18.
        int zeroCount = 1;
        if (decOk > 0) {
            for (int i = decOk + 1; i < rt.length(); i++) {
                zeroCount++;
            }
        }

        // With zeroCount 20, value is multiplied by 10^4, rounded to 15 decimals, and the
        // result is multiplied by 10^-4.
        if (zeroCount > 15) {
            // For zeroCount 18 the value is multiplied by 10^2, rounded to 15 decimals, and
            // multiplied by 10^-2.
            double preResult = MathUtil.round(Math.pow(10.0, zeroCount - 15 - 1) * value, 15);
            return Math.pow(10.0, 16 - zeroCount) * preResult;
        }

        // Values whose printed form has at most 14 digits after the separator come back unchanged,
        // such as 0.1 (zeroCount 2).
        return value;
    }

    /* Chart's names: releaseResources, renderToGraphics and hasRenderableData. */
    public final void o(boolean isDisposing) {
        // Forwards the flag unchanged, so o(false) only marks the converter disposed.
        releaseResources(isDisposing);
    }

    /**
     * Forwards to renderToGraphics, which may change bounds in place.
     */
    public final void renderTo(Chart chart, BaseDrawingContext graphics, Rect2 bounds) {
        renderToGraphics(chart, graphics, bounds);
    }

    public static boolean canRender(Chart chart) {
        return hasRenderableData(chart);
    }

    /**
     * The automatic chart title's text by the document's country code, as applySeriesTitle picks
     * the axis title's: Japanese (81), Chinese (86), Turkish (90), else "Chart Title".
     */
    public static String defaultChartTitle(int countryCode) {
        switch (countryCode) {
            case 81:
                return "\u30b0\u30e9\u30d5 \u30bf\u30a4\u30c8\u30eb";
            case 86:
                return "\u56fe\u8868\u6807\u9898";
            case 90:
                return "Grafik Ba\u015fl\u0131\u011f\u0131";
            default:
                return "Chart Title";
        }
    }

    /**
     * A data label position of the model (CellFormat4.horizontalAlign: 0 centre, 1 inside base,
     * 2 inside end, 3 outside end, 4 above, 5 below, 6 left, 7 right, 8 best fit, 9 moved by hand)
     * as the label renderers number it (0 best fit, 1 centre, 2 inside base, 3 inside end,
     * 4 outside end, 5 above, 6 below, 7 left, 8 right, 9 the series' default: PieChartRenderer,
     * ChartRenderer.placeLabel, SheetChartRenderer.defaultPosition).
     */
    static int toLabelPosition(int position) {
        // Codes 0 to 7 shift up by one, 8 becomes 0, and anything else, including negatives,
        // becomes 9: 3 gives 4, 8 gives 0 and 10 gives 9.
        if (position >= 0 && position < 8) {
            return position + 1;
        }
        if (position == 8) {
            return 0;
        }
        return 9;
    }

    /* Chart's names: renderImage (drawWithOptions writes its image out with commit) and the render result. */
    public final RasterDrawingContext A(Chart chart, ByteSource port, CellType quality) {
        return renderImage(chart, port, quality);
    }

    /**
     * The chart drawn as a node tree (Chart.createRenderResult: what the vector and page-stream
     * outputs write): rendered as renderImage renders it, with the options' mode, then drawn into
     * the context, whose root node is returned.
     */
    public final app.pdf.TilingElement d(Chart chart) {
        // Quality comes from options.getMode() rather than STANDARD; render() runs on the
        // context's chart before rootNode is read.
        RasterDrawingContext canvas = renderImage(chart, null, this.options.getMode());
        canvas.chart.render();
        return canvas.rootNode;
    }
}
