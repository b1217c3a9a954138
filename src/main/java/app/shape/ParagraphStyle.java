/*
 * Holds paragraph and character settings and writes them onto different text targets: text layers,
 * paragraph handlers and cell formats. Most apply methods follow the same shape. They make sure
 * charStyle exists, fit it to the chart through applyStyle, and apply rotation from fontName and
 * the tab count. They then turn runs into either one styled text or a list of CellRecord fragments
 * with character offsets into the joined text, and finally copy flags such as wrap and justify.
 * Several methods create charStyle or scale run strokes in place, so calling them changes this
 * object and the strokes held in runs.
 */
package app.shape;

import app.util.ListUtil;

import app.util.StringUtil;
import app.util.TextUtil;
import java.util.ArrayList;

// Paragraph-level style settings
public final class ParagraphStyle {
    /**
     * Read only as a rotation value, by applyTimeOffset and by the three-argument applyToRun,
     * never as a font name.
     */
    public String fontName;
    /**
     * When non-null it becomes the target's cellValue and turns autoText off.
     */
    public SeriesDataRef frame;
    /**
     * These four values are written by applyToParagraph only when the matching has flag is set.
     */
    public int spaceBefore;
    public int indentStart;
    public int spaceAfter;
    public int indentEnd;
    public String altText;
    public String hyperlink;
    /**
     * When false, tabCount is pushed to the target through setTabCount.
     */
    public boolean useDefaultIndent = true;
    public boolean keepWithNext = true;
    public boolean widowControl = false;
    public boolean noAutoSize = false;
    public boolean wrap = false;
    public boolean justify = false;
    public boolean hasSpaceBefore = false;
    public boolean hasIndentStart = false;
    public boolean hasSpaceAfter = false;
    public boolean hasIndentEnd = false;
    public boolean pageBreakBefore = false;
    public int tabCount = 7;
    /**
     * Created lazily by most apply methods, or adopted from the caller in mergeInto.
     */
    public Stroke charStyle = null;
    /**
     * Holds ResourceEntry items: name is the run text, source its stroke, and path the raw text
     * used by applyToParagraph.
     */
    public ArrayList runs = null;
    /**
     * Copied to the target's lineCount.
     */
    public int scale = 1;
    public boolean keepLines = false;

    // "-60000000" marks automatic rotation; other values are converted to degrees
    public final void applyTimeOffset(TextLayer target) {
        // Example: if parseOffset yields 5400000, deg is -90 and the rotation is -90, since Java's
        // % keeps the sign. A yield of -30000000 gives 500 degrees, stored as 140. A magnitude of
        // 1440 or more leaves the target untouched.
        if (fontName == null) return;
        if ("-60000000".equals(fontName)) {
            target.autoRotation = true;
        } else {
            int deg = NumberParser.parseOffset(fontName) / -60000;
            if (Math.abs(deg) < 1440) {
                target.rotation = deg % 360;
                target.autoRotation = false;
            }
        }
    }

    public final void applyToTable(TextLayer target, Workbook3 ctx) {
        if (frame != null) {
            target.cellValue = frame;
            target.autoText = false;
        }

        // charStyle must exist before applyStyle, which reads and changes it; the new Stroke stays
        // on this object for later calls.
        if (charStyle == null) charStyle = new Stroke();

        applyStyle(target.chart, false);
        applyTimeOffset(target);

        if (!useDefaultIndent) target.setTabCount(tabCount);

        // With no runs, the character style goes onto the target's existing style if there is one;
        // otherwise a new cell style is built from it.
        if (runs == null || runs.size() == 0) {
            if (target.getStyleOrNull() != null) {
                charStyle.applyTo(target.getStyle());
            } else {
                target.cellStyle = NumberParser.buildFormat(charStyle, ctx);
            }
        } else {
            // Only the first run is read. An empty runs list is handled like a null one above.
            ResourceEntry mp = (ResourceEntry) runs.get(0);
            // A first run without a name leaves both text and style unchanged.
            if (mp.name != null) {
                target.text = mp.name;
                Stroke s = (mp.source != null) ? mp.source : charStyle;
                if (s != null) {
                    if (target.getStyleOrNull() != null) {
                        s.applyTo(target.getStyle());
                    } else {
                        target.cellStyle = NumberParser.buildFormat(s, ctx);
                    }
                }
            }
        }

        target.wrap = wrap;
        target.justify = justify;
        target.lineCount = scale;
    }

    public final void applyToRun(TextLayer target, Workbook3 wb, boolean isHeading) {
        // Read before the lazy creation below, so the default font applies only to a charStyle
        // that already existed.
        boolean hadCharStyle = (charStyle != null);
        if (charStyle == null) {
            charStyle = new Stroke();
        }

        applyStyle(target.chart, isHeading);

        LayerSettings ls = (target instanceof LayerSettings) ? (LayerSettings) target : null;
        // Checked after applyStyle, which may already have set a font name taken from the chart.
        if (ls != null && hadCharStyle && charStyle.fontName == null && (charStyle.fontList == null || charStyle.fontList.size() == 0)) {
            charStyle.setFontName("Calibri");
        }

        ParagraphHandler handler = (target instanceof ParagraphHandler) ? (ParagraphHandler) target : null;
        // Headings get an angle of 360 unless flag 2048 is already set; for ParagraphHandler
        // targets, flag 2 is set and fontSet is marked.
        if (isHeading && !charStyle.flags.hasFlag(2048L)) charStyle.setAngle(360);
        if (!charStyle.flags.hasFlag(2L) && handler != null) {
            charStyle.fontSet = true;
            charStyle.flags.setFlag(2L);
        }

        if (target.getStyleOrNull() != null) {
            charStyle.applyTo(target.getStyle());
        } else {
            target.cellStyle = NumberParser.buildFormat(charStyle, wb);
        }

        target.pageBreakBefore = pageBreakBefore;
        target.altText = altText;
        target.hyperlink = hyperlink;
        target.keepLines = keepLines;

        applyTimeOffset(target);

        if (!useDefaultIndent) target.setTabCount(tabCount);

        if (runs != null && runs.size() > 0) {
            String joinedText;
            // With one run, the target's style flags are cleared first, so the run's stroke, or
            // charStyle when the run has none, decides them; the run name becomes the text even if
            // it is null.
            if (runs.size() == 1) {
                ResourceEntry mp = (ResourceEntry) runs.get(0);
                Stroke applied = (mp.source != null) ? mp.source : charStyle;
                if (applied != null) {
                    target.getStyle().styleFlags = 0;
                    applied.applyTo(target.getStyle());
                }
                joinedText = mp.name;
            } else {
                target.runs = new ArrayList();
                StringBuilder sb = new StringBuilder();
                int offset = 0;
                // Each named run becomes a CellRecord over its slice of the joined text. Example:
                // runs ab and cde give records at 0 with length 2 and at 2 with length 3, and the
                // text abcde. A run with a null name takes no space.
                for (int i = 0; i < runs.size(); ++i) {
                    ResourceEntry mp = (ResourceEntry) runs.get(i);
                    if (mp.name != null) {
                        int len = mp.name.length();
                        CellRecord obj = new CellRecord(offset, len, wb, target);
                        if (mp.source != null) {
                            // scaleFrom changes the run's own stroke in place, fitting it to
                            // charStyle before it is applied to a fresh CellStyle.
                            mp.source.scaleFrom(charStyle, 1.0);
                            CellStyle s2 = new CellStyle(wb, null, true);
                            mp.source.applyTo(s2);
                            obj.style = s2;
                        } else {
                            charStyle.applyTo(obj.getStyle());
                        }
                        offset += len;
                        sb.append(mp.name);
                        ListUtil.add(obj, target.runs);
                    }
                }
                joinedText = TextUtil.asString(sb);
            }
            target.setText(joinedText);
        }

        // Set after setText, so autoText ends false whenever frame is present.
        if (frame != null) {
            target.cellValue = frame;
            target.autoText = false;
        }

        target.wrap = wrap;
        target.justify = justify;
        target.lineCount = scale;
    }

    public final void applyToParagraph(CellFormat4 target, Workbook3 ctx) {
        // Spacing and indent flags land on border fields: space before on top, space after on
        // left, indent start on bottom and indent end on right. The flags are always copied, the
        // values only when their flag is set.
        target.hasTopBorder = hasSpaceBefore;
        target.hasLeftBorder = hasSpaceAfter;
        target.hasBottomBorder = hasIndentStart;
        target.hasRightBorder = hasIndentEnd;

        if (hasSpaceBefore) target.topBorder = spaceBefore;
        if (hasSpaceAfter) target.leftBorder = spaceAfter;
        if (hasIndentStart) target.bottomBorder = indentStart;
        if (hasIndentEnd) target.rightBorder = indentEnd;

        if (noAutoSize) target.setAutoSize(false);

        if (frame != null) {
            target.cellValue = frame;
            target.autoText = false;
        }

        if (charStyle == null) {
            // Shape-backed targets without a character style only take over the run texts
            if (target.source != null && target.source instanceof ChartContext) {
                // This branch returns early, so charStyle stays null and wrap, justify and the
                // other trailing fields are not copied; with no runs and noAutoSize set, the text
                // is cleared.
                if (runs != null) {
                    if (runs.size() == 1) {
                        ResourceEntry pe = (ResourceEntry) runs.get(0);
                        target.rawText = pe.path;
                        if (pe.name != null) {
                            target.text = pe.name;
                            target.autoText = false;
                            Stroke peStyle = pe.source;
                            // Rotation is applied here only when the single run has a name.
                            applyTimeOffset(target);
                            if (peStyle != null) {
                                if (target.getStyleOrNull() != null) {
                                    peStyle.applyTo(target.getStyle());
                                } else {
                                    target.cellStyle = NumberParser.buildFormat(peStyle, ctx);
                                }
                            }
                        }
                    } else {
                        target.runs = new ArrayList();
                        StringBuilder accumulatedText = new StringBuilder();
                        int offset = 0;
                        for (int i = 0; i < runs.size(); ++i) {
                            ResourceEntry entry = (ResourceEntry) runs.get(i);
                            if (entry.name != null) {
                                int len = entry.name.length();
                                CellRecord frag = new CellRecord(offset, len, ctx, target);
                                if (entry.source != null) {
                                    CellStyle fragStyle = new CellStyle(ctx, null, true);
                                    // A run whose stroke lacks flag 8 first gets the target's own
                                    // alignment format, then its stroke on top.
                                    if (!entry.source.flags.hasFlag(8L)) {
                                        fragStyle.applyFormat(target.getAlignmentOf());
                                    }
                                    entry.source.applyTo(fragStyle);
                                    frag.style = fragStyle;
                                }
                                offset += len;
                                accumulatedText.append(entry.name);
                                ListUtil.add(frag, target.runs);
                            }
                        }
                        // autoText turns off only when at least one run contributed characters.
                        if (accumulatedText.length() > 0) target.autoText = false;
                        target.text = TextUtil.asString(accumulatedText);
                    }
                } else if (noAutoSize) {
                    target.replaceText("");
                }
                return;
            }
            charStyle = new Stroke();
        }

        applyStyle(target.chart, false);
        applyTimeOffset(target);

        if (!useDefaultIndent) target.setTabCount(tabCount);

        target.keepWithNext = keepWithNext;

        // A null list, one run and several runs take different paths. An empty, non-null list
        // falls to the last branch, which yields empty text with autoText off.
        if (runs == null) {
            if (target.getStyleOrNull() != null) {
                charStyle.applyTo(target.getStyle());
            } else {
                target.cellStyle = NumberParser.buildFormat(charStyle, ctx);
            }

            // Fragments already on the target are restyled with charStyle as well.
            if (target.runs != null && target.runs.size() > 0) {
                for (CellRecord frag : (ArrayList<CellRecord>) target.runs) {
                    frag.getStyle();
                    charStyle.applyTo(frag.getStyle());
                }
            }
        } else if (runs.size() == 1) {
            ResourceEntry entry = (ResourceEntry) runs.get(0);
            if (entry.name != null) {
                boolean isChartSeries = target.source instanceof ChartSeries;
                ChartContext shapeWrap = (target.source instanceof ChartContext) ? (ChartContext) target.source : null;
                boolean isShape = shapeWrap != null;
                // Chart-series targets, and shape targets already bound to a value, keep their
                // text and only take the style.
                boolean isFormula = isShape && target.cellValue != null;

                if (!isChartSeries && !isFormula) {
                    target.text = entry.name;
                    target.autoText = false;
                    target.rawText = entry.path;
                }

                Stroke entrySt = entry.source;
                Stroke applied = (entrySt != null) ? entrySt : charStyle;
                if (applied != null) {
                    // When the run has no stroke, this scales charStyle from itself.
                    applied.scaleFrom(charStyle, 1.0);
                    if (target.getStyleOrNull() != null) {
                        CellStyle st = target.getStyle();
                        boolean isShapeForStyle = target.source != null && target.source instanceof ChartContext;
                        // The previous flags are saved and OR-ed back, so they are kept. For shape
                        // targets applyTo starts from zero flags; for other targets it works on
                        // top of the existing flags.
                        int styleFlags = st.styleFlags;
                        if (isShapeForStyle) st.styleFlags = 0;
                        applied.applyTo(st);
                        st.styleFlags |= styleFlags;
                    } else {
                        target.cellStyle = NumberParser.buildFormat(applied, ctx);
                    }
                }
            }
        } else {
            // With several runs, charStyle covers the whole target first, then each named run gets
            // its own fragment and style.
            if (target.getStyleOrNull() != null) {
                charStyle.applyTo(target.getStyle());
            } else {
                target.cellStyle = NumberParser.buildFormat(charStyle, ctx);
            }
            target.runs = new ArrayList();
            StringBuilder allText = new StringBuilder();
            int offset = 0;
            for (int i = 0; i < runs.size(); ++i) {
                ResourceEntry entry = (ResourceEntry) runs.get(i);
                if (entry.name != null) {
                    int len = entry.name.length();
                    CellRecord frag = new CellRecord(offset, len, ctx, target);
                    if (entry.source != null) {
                        entry.source.scaleFrom(charStyle, 1.0);
                        CellStyle fragStyle = new CellStyle(ctx, null, true);
                        if (!entry.source.flags.hasFlag(8L)) {
                            fragStyle.applyFormat(target.getAlignmentOf());
                        }
                        entry.source.applyTo(fragStyle);
                        frag.style = fragStyle;
                    } else {
                        charStyle.applyTo(frag.getStyle());
                    }
                    offset += len;
                    allText.append(entry.name);
                    ListUtil.add(frag, target.runs);
                }
            }
            target.autoText = false;
            target.text = TextUtil.asString(allText);
        }

        target.wrap = wrap;
        target.justify = justify;
        target.pageBreakBefore = pageBreakBefore;
        target.altText = altText;
        target.hyperlink = hyperlink;
        target.keepLines = keepLines;
        target.lineCount = scale;
        // keepWithNext and widowControl are copied only by this method.
        target.widowControl = widowControl;
    }

    public final void applyStyle(Chart target, boolean is_title) {
        // Needs charStyle to be non-null. Without a chart stroke, the size is set to 18 for titles
        // or 10 otherwise unless flag 8 is set, and the chart's font name is set unless flag 32 is
        // set. With a chart stroke, charStyle is scaled from it by 1.2 for titles or 1.0
        // otherwise.
        if (target == null) return;

        Stroke base = target.formatting.stroke;
        if (base == null) {
            if (!charStyle.flags.hasFlag(8L)) charStyle.setSize(is_title ? 18.0 : 10.0);
            if (!charStyle.flags.hasFlag(32L)) charStyle.setFontName(target.axisLayout.buildChart().getFontName());
        } else {
            charStyle.scaleFrom(base, is_title ? 1.2 : 1.0);
        }
    }

    // Applies paragraph settings to a text property holder
    public final void applyToRun(TextLayer target, Chart chart, Workbook3 wb) {
        // Same rotation rule as applyTimeOffset.
        if (fontName != null) {
            if ("-60000000".equals(fontName)) {
                target.autoRotation = true;
            } else {
                int deg = NumberParser.parseOffset(fontName) / -60000;
                if (Math.abs(deg) < 1440) {
                    target.rotation = deg % 360;
                    target.autoRotation = false;
                }
            }
        }

        // Unlike the other methods, a null charStyle is not created here, and an existing one
        // always yields a new cellStyle rather than updating the target's style; runs, frame and
        // tab count are ignored.
        if (charStyle != null) {
            applyStyle(chart, false);
            target.cellStyle = NumberParser.buildFormat(charStyle, wb);
        }

        target.wrap = wrap;
        target.justify = justify;
        target.lineCount = scale;
        target.pageBreakBefore = pageBreakBefore;
        target.altText = altText;
        target.hyperlink = hyperlink;
        target.keepLines = keepLines;
    }

    // Merges paragraph settings and applies character style to a paragraph handler
    public final void mergeInto(Stroke st, ParagraphHandler target, Workbook3 wb, boolean isTitle) {
        // A missing charStyle adopts the reference st and skips applyStyle; later scaleFrom and
        // applyTo calls then act on that same stroke.
        if (charStyle == null) {
            charStyle = st;
        } else {
            applyStyle(target.chart, isTitle);
        }

        applyTimeOffset(target);

        if (!useDefaultIndent) target.setTabCount(tabCount);

        if (runs != null && runs.size() > 0) {
            String joinedText;
            if (runs.size() == 1) {
                ResourceEntry mp = (ResourceEntry) runs.get(0);
                // A run with its own stroke has that stroke scaled from charStyle in place;
                // without one, charStyle is applied directly.
                Stroke src = (mp.source != null) ? mp.source : charStyle;
                if (mp.source != null) src.scaleFrom(charStyle, 1.0);

                CellStyle mps = target.getStyle();

                if (src != null) src.applyTo(mps);
                joinedText = mp.name;
            } else {
                target.runs = new ArrayList();
                StringBuilder sb = new StringBuilder();
                int offset = 0;
                for (int i = 0; i < runs.size(); ++i) {
                    ResourceEntry mp = (ResourceEntry) runs.get(i);
                    if (mp.name != null) {
                        int len = mp.name.length();
                        CellRecord obj = new CellRecord(offset, len, wb, target);

                        Stroke src = (mp.source != null) ? mp.source : charStyle;
                        if (mp.source != null) src.scaleFrom(charStyle, 1.0);

                        // Runs whose stroke has a theme name or hyperlink get a ThemeFontRun
                        // style, others a plain CellStyle. Chart-level cell settings are applied
                        // before the run stroke, so the stroke is applied last.
                        CellStyle mps = (mp.source != null && (!StringUtil.isEmpty(mp.source.themeName) || !StringUtil.isEmpty(mp.source.hyperlink))) ? (CellStyle) new ThemeFontRun(wb, target.chart) : new CellStyle(wb, null, true);
                        ParagraphHandler.applyCellSettings(target.chart, mps, isTitle);

                        if (src != null) src.applyTo(mps);
                        obj.style = mps;

                        offset += len;
                        sb.append(mp.name);
                        ListUtil.add(obj, target.runs);
                    }
                }
                joinedText = TextUtil.asString(sb);
            }
            target.setText(joinedText);
        }

        // As in applyToRun, frame is set after the text, so autoText ends false whenever frame is
        // present.
        if (frame != null) {
            target.cellValue = frame;
            target.autoText = false;
        }

        target.wrap = wrap;
        target.justify = justify;
        target.lineCount = scale;
        target.pageBreakBefore = pageBreakBefore;
        target.altText = altText;
        target.hyperlink = hyperlink;
        target.keepLines = keepLines;
    }
}
