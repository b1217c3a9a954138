package app.chart;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.MixedHelpers;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.Lifecycle;
import app.chart3.Renderable;
import app.chart3.Sentinel;
import app.chart3.ResultCache;
import app.chart3.Styleable;
import app.label.LabelFormatter;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.DefaultPaint;
import app.shape.DocumentView;
import app.shape.EffectColor;
import app.shape.ExportAdapter;
import app.shape.ExternalRef2;
import app.shape.FillHolder;
import app.shape.FillParser;
import app.shape.ParentLink;
import app.shape.RecordList2;
import app.shape.ResourceEntry3;
import app.shape.ScanParams;
import app.shape.AxisModel;
import app.shape.GraphicsState;
import app.shape.LineShape2;
import app.shape.NumberParser;
import app.shape.Shading;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.shape.XmlReader;
import app.shape.ElementContainer;
import app.util.ListUtils;
import chart.render2.ChartUtils;
import java.util.ArrayList;
import java.util.HashMap;

public class SeriesLayout
        implements Callback, Renderable, Decoder, Lifecycle, Styleable {

    public static final ResultCache sharedHelper = new ResultCache(0);

    public static final Sentinel EMPTY = new Sentinel();

    // raw 16-byte value
    public static byte[] keyBytes2 = {(byte)'`',(byte)0x1D,(byte)0xD2,(byte)0x8B,(byte)0x42,(byte)0xEC,(byte)0xCE,(byte)0x11,(byte)0x9E,(byte)0x0D,(byte)0x00,(byte)0xAA,(byte)0x00,(byte)'`',(byte)0x02,(byte)0xF3};

    // =====================================================================
    // readShapeProperties — parse the stored sp3d and scene3d XML of the
    // state into its fields, then drop the stored XML.
    // =====================================================================
    public static void readShapeProperties(GraphicsState gs) {
        // -- sp3d: attributes, then bevel and colour children --
        if (gs.label != null) {
            XmlReader xr = new XmlReader(gs.label);
            xr.seek(0);
            xr.next();
            if (xr.hasAttributes()) {
                while (xr.nextAttribute()) {
                    if ("z".equals(xr.token.name))               gs.decoration = NumberParser.parseNumber(xr.token.value);
                    else if ("extrusionH".equals(xr.token.name)) gs.leading = NumberParser.parseNumber(xr.token.value);
                    else if ("contourW".equals(xr.token.name))   gs.stretch = NumberParser.parseNumber(xr.token.value);
                    else if ("prstMaterial".equals(xr.token.name)) gs.priority = NumberParser.parseMaterial(xr.token.value);
                }
                // The attribute scan must be closed before the reader moves on to the children.
                xr.endAttributes();
            }
            // An empty element has no children to enter, so it is skipped whole.
            if (xr.isEmptyElement()) {
                xr.skip();
            } else {
                xr.next();
                while (ChartUtils.readBoolean(xr)) {
                    // bevelT / bevelB / extrusionClr / contourClr
                    int bevelKind; // 0=top,1=bottom
                    if      ("bevelT".equals(xr.token.name))        bevelKind = 0;
                    else if ("bevelB".equals(xr.token.name))        bevelKind = 1;
                    else if ("extrusionClr".equals(xr.token.name)) { gs.outlineStyle = FillParser.parseColor(xr); continue; }
                    else if ("contourClr".equals(xr.token.name))   { gs.lineStyle = FillParser.parseColor(xr); continue; }
                    else { xr.skip(); continue; }
                    // bevel element
                    int bW = -1, bH = -1, bPrst = 3;
                    if (xr.hasAttributes()) {
                        while (xr.nextAttribute()) {
                            if      ("w".equals(xr.token.name))    bW = NumberParser.parseNumber(xr.token.value);
                            else if ("h".equals(xr.token.name))    bH = NumberParser.parseNumber(xr.token.value);
                            else if ("prst".equals(xr.token.name)) bPrst = NumberParser.parsePreset(xr.token.value);
                        }
                        xr.endAttributes();
                    }
                    xr.skip();
                    // An absent w or h stays -1 and leaves the current field unchanged. The preset
                    // is always written, and it is 3 when prst is absent.
                    if (bevelKind == 0) {
                        gs.opacity = bPrst;
                        if (bW != -1) gs.mode = bW;
                        if (bH != -1) gs.alignment = bH;
                    } else {
                        gs.offset = bPrst;
                        if (bW != -1) gs.spacing = bW;
                        if (bH != -1) gs.weight = bH;
                    }
                }
            }
            // Clearing the XML means a second call leaves the parsed fields as they are.
            gs.label = null;  // consumed
        }

        // -- scene3d: backdrop, camera and light rig --
        if (gs.source != null) {
            XmlReader xr = new XmlReader(gs.source);
            xr.seek(0);
            xr.next();
            if (xr.isEmptyElement()) {
                xr.skip();
            } else {
                xr.next();
                while (ChartUtils.readBoolean(xr)) {
                    // Shading is created only when a backdrop is present, and an existing one is
                    // reused.
                    if      ("backdrop".equals(xr.token.name))  { if(gs.shading==null) gs.shading=new Shading(); parseAnchorVectors(xr,gs.shading); }
                    else if ("camera".equals(xr.token.name))    parseCamera(xr, gs.getFillInfo());
                    else if ("lightRig".equals(xr.token.name))  parseLightRig(xr, gs.getColorInfo());
                    else                                 xr.skip();
                }
            }
            gs.source = null;  // consumed
        }
    }

    // =====================================================================
    // layoutLines — lay out the bars of one series group inside the plot
    // rectangle, draw each visible bar and its connector line, and return
    // {group index, point index, label rect, category axis, value >= 0}
    // records for the bars that pass the coverage check.
    // =====================================================================
    public static ArrayList layoutLines(
            BaseDrawingContext gfx, ShapeNode3 g,
            IntRect rcPlot, float cyCoord, double maxVal, int stationCap) {
        DocumentView ct = g.context;
        ElementContainer doc = ct.children;
        int t = g.getLevel();

        // category axis and value axis selection (t==1 → first pair)
        AxisModel ax1 = (t == 1) ? ct.firstTab  : ct.secondTab;
        AxisModel ax2 = (t == 1) ? ct.thirdTab : ct.fourthTab;

        double primMax = ax2.logScale ? ax2.applyLogBase(ax2.maxValue) : ax2.maxValue;
        double primMin = ax2.logScale ? ax2.applyLogBase(ax2.minValue) : ax2.minValue;
        // maxVal is put into the same log space as the axis bounds, so the offsets below compare
        // like values.
        if (ax2.logScale) maxVal = ax2.applyLogBase(maxVal);

        float overlapFactor = (float)g.adjustment / 100f;
        float widthFactor   = (float)g.shapeWidth / 100f;

        ArrayList geoms = new ArrayList<>();
        int total = ax1.fixedCount ? (int)ax1.maxValue : stationCap;
        float groupCount = total;
        // When the axis does not cross between categories, the slots are count - 1, with a floor
        // of 1 so the division below stays finite, plus half a slot when the axis is deleted.
        if (!ax1.crossBetween && !ct.paused) {
            groupCount--;
            if (groupCount == 0) groupCount = 1;
            if (ax1.deleted) groupCount += 0.5f;
        }
        // For example, width 400 and total 5 give 4 slots of 100 each, or 4.5 slots of about 88.9
        // when the axis is deleted.
        double groupW = (double)rcPlot.width / groupCount;  // width of one category slot
        int bandCount = doc.indexOfInSubset(g, t, 78);
        // A series that is not in the subset gives an empty list.
        if (bandCount == -1) return geoms;
        int gIdx0 = g.indexInParent();

        SortedPointSeries s = g.childrenList;
        FloatPoint prevRight = FloatPoint.zero();  // end of the previous bar, start of the next connector
        double runningV = 0;

        for (int i = 0; i < s.size(); i++) {
            ShapeNode pt = s.getItemAt(i);
            float groupWf = (float)groupW;
            float slotW = groupWf / (1 - 0*overlapFactor + widthFactor);
            float slotX = androidx.recyclerview.widget.d_2.b(slotW * widthFactor, 2.0F, groupWf * i, (slotW - slotW * overlapFactor) * bandCount);
            // Moves the bars back half a slot so they centre on the tick marks in that same mode.
            if (!ax1.crossBetween && !ct.paused) slotX -= (float)(groupW / 2.0);
            float barX;
            if (ax1.reversedDirection) {
                barX = rcPlot.x + rcPlot.width - slotX - slotW;
            } else {
                barX = rcPlot.x + slotX;
            }
            // The position depends on i, so a hidden or null point still keeps its slot empty.
            // prevRight is not updated, so the next connector starts at the last bar that was
            // drawn.
            if (pt == null || pt.hidden) continue;

            double v = pt.value;
            // resetSum starts a new running total at this value; other points add to it, so each
            // bar floats at the level the earlier points reached.
            if (pt.resetSum) runningV  = v;
            else             runningV += v;
            double y = Math.abs(v);
            double lo = primMax - primMin;
            float barH = (float)(rcPlot.height * (y / lo));
            // The bar base follows the running total, not zero. With height 200, an axis span of
            // 0..100, maxVal 100 and a running total of 30, baseY is cyCoord + 140; a bar of 30 is
            // 60 tall and reaches cyCoord + 200.
            float baseY =  cyCoord + (float)(rcPlot.height * ((maxVal - runningV) / lo));
            if (v < 0) baseY -= barH;

            Rect2 barRect = new Rect2(barX, baseY, slotW, barH);
            // copy used for the label position and the hit record
            Rect2 snapped = new Rect2(barRect.x, barRect.y, barRect.width, barRect.height);
            ct.contentWidth();
            Size3 txtSize = LabelFormatter.measureLabel(gfx, ax1, doc, gIdx0, i);
            if (barRect.y < rcPlot.y) {
                float over = rcPlot.y - barRect.y;
                barRect.height -= over;
                barRect.y = rcPlot.y;
                snapped.y = rcPlot.y;
            }
            // One unit of overhang at the bottom is allowed before clipping.
            if (barRect.y + barRect.height > rcPlot.y + rcPlot.height + 1) {
                float over = (barRect.y + barRect.height)
                           - (rcPlot.y + rcPlot.height);
                barRect.height -= over;
                snapped.height = barRect.height;
            }

            // keep room below a negative bar for its label
            if (v < 0) {
                float snappedY = snapped.y;
                float labelBottom = snapped.height + snappedY + txtSize.height;
                if (labelBottom > rcPlot.y + rcPlot.height + 3) {
                    // Moves only the label copy up. If the label would end 10 past the plot
                    // bottom, it moves up by 5.
                    snapped.y = snappedY - (labelBottom - (rcPlot.y + rcPlot.height) - 2 - 3.0F);
                }
            }

            // After both clips the height is negative when the bar lies wholly above or below the
            // plot.
            if (barRect.height < 0) barRect.height = 0;

            // clamp the bar to the horizontal extent of the plot.
            if (barRect.x + barRect.width < rcPlot.x
             || barRect.x                    > rcPlot.x + rcPlot.width)
                continue;
            if (barRect.x < rcPlot.x) {
                float over = rcPlot.x - barRect.x;
                barRect.width -= over;
                barRect.x = rcPlot.x;
            } else if (barRect.x + barRect.width > rcPlot.x + rcPlot.width) {
                float over = (barRect.x + barRect.width)
                           - (rcPlot.x + rcPlot.width);
                barRect.width -= over;
            }
            // skip bars clipped to a small part of their slot.
            if (barRect.width + 1 < (slotW - 1) / 3f) continue;

            drawSegment(gfx, pt, barRect, rcPlot);

            // start point of this bar's connector.
            FloatPoint top;
            // A reset bar's connector meets the new total: the unclipped top (baseY) if it is
            // positive, the bottom if it is negative. Other bars meet the previous total, which is
            // at the bottom of a rising bar and the top of a falling one.
            if (pt.resetSum) {
                top = (v >= 0)
                    ? new FloatPoint(barRect.x,                        baseY)
                    : new FloatPoint(barRect.x, barRect.y + barRect.height);
            } else {
                top = (v >= 0)
                    ? new FloatPoint(barRect.x, barRect.y + barRect.height)
                    : new FloatPoint(barRect.x,                        barRect.y);
            }
            // connector from the previous bar to this one.
            if (!prevRight.isZero() && g.styleFlags.hasFlag(128, true)) {
                LineShape2 ps = g.leftStyle;
                boolean seg = false;
                if ((!ps.visible || ps.mode == 0) && ps.mode != 1) {
                    if (ps.mode == 2) {
                        seg = ps.paint != null && ps.paint.isSpecialType();
                    } else if (ps.mode == 3) {
                        RecordList2 records = ps.getEffectList().getRecords();
                        for (int j = 0; j < records.size(); j++) {
                            EffectColor target = ((ParentLink) records.items.get(j)).target;
                            if (target != null && target.isSpecialType()) {
                                seg = true;
                                break;
                            }
                        }
                    }
                }
                // Those styles are replaced by a plain line in theme colour "tx1" at 0.75 alpha.
                if (seg || g.leftStyle.getOptions().enabled) {
                    Color2 base = ((ExportAdapter)ct.dataModel.adapter).findColor("tx1");
                    Color2 alphaC = Color2.withAlphaFrom(0xFF,
                            ExportAdapter.toAlpha(0.75, base));
                    gfx.drawLine(new StrokeStyle(alphaC), prevRight, top);
                } else {
                    g.leftStyle.drawSegment(prevRight, top);
                }
            }
            // Records where the running total stands after this bar, for the next connector.
            if (v >= 0) {
                prevRight = new FloatPoint(barRect.x + barRect.width,
                                           barRect.y);                  // top-right
            } else {
                prevRight = new FloatPoint(barRect.x + barRect.width,
                                           barRect.y + barRect.height); // bottom-right
            }

            Object[] hitRec = new Object[]{ gIdx0, i, snapped, ax1, v >= 0 };
            pt.initAuxiliary();  // lazy-init pt.auxiliary
            // The bar is drawn either way. Only its record depends on this coverage check.
            if (isCoveredBy(snapped, rcPlot, pt.auxiliary, false)) {
                ListUtils.append(hitRec, geoms);
            }
        }
        return geoms;
    }

    // =====================================================================
    // readBlipFill — read a blipFill element into the image state of the
    // fill: the embedded picture with its alpha, and a stretch or tile
    // description. Relationship ids are resolved through the given map.
    // =====================================================================
    public static void readBlipFill(XmlReader xr, FillHolder info, HashMap localXrMap2) {
        // An empty blipFill returns before the state switch, so the fill keeps its previous state.
        if (xr.isEmptyElement()) { xr.skip(); return; }
        info.switchState(4);
        ResourceEntry3 bi = info.getImageState();
        xr.next();  // enter blipFill
        while (ChartUtils.readBoolean(xr)) {
            if ("blip".equals(xr.token.name)) {
                String embedRid = xr.findAttribute("embed");
                // A blip with no embed id, or with no children, is skipped and sets no handle.
                if (embedRid == null || xr.isEmptyElement()) { xr.skip(); continue; }
                ExternalRef2 hr = (ExternalRef2) localXrMap2.get(embedRid);
                bi.handle = hr.getStatus();
                // A handle of -1 skips the resource lookup and leaves bitDepth unchanged.
                if (bi.handle != -1) {
                    bi.bitDepth = ResourceEntry3.typeCodeOf(bi.findResource());
                }
                xr.next();
                while (ChartUtils.readBoolean(xr)) {
                    if ("alphaModFix".equals(xr.token.name)) {
                        String amt = xr.getAttribute("amt");
                        xr.skip();
                        if (amt != null) {
                            bi.maxSize = NumberParser.parseNumber(amt);
                        }
                    } else xr.skip();
                }
            } else if ("stretch".equals(xr.token.name)) {
                // The payload is replaced before the empty check, so even an empty stretch resets
                // it to fresh ScanParams.
                bi.payload = new ScanParams();
                ScanParams cm = bi.getBlobData();
                if (xr.isEmptyElement()) { xr.skip(); continue; }
                xr.next(); // enter stretch
                while (ChartUtils.readBoolean(xr)) {
                    if ("fillRect".equals(xr.token.name)) {
                        String l = xr.getAttribute("l"), t = xr.getAttribute("t"), r = xr.getAttribute("r"), b = xr.getAttribute("b");
                        xr.skip();
                        // Each edge is the parsed value times 1000, rounded by adding 0.5 before
                        // truncation. A parsed 7 gives 7000.
                        if (l != null) cm.left   = (int)(NumberParser.parseNumber(l) * 1000.0 + 0.5);
                        if (t != null) cm.top    = (int)(NumberParser.parseNumber(t) * 1000.0 + 0.5);
                        if (r != null) cm.right  = (int)(NumberParser.parseNumber(r) * 1000.0 + 0.5);
                        if (b != null) cm.bottom = (int)(NumberParser.parseNumber(b) * 1000.0 + 0.5);
                    } else xr.skip();
                }
            } else if ("tile".equals(xr.token.name)) {
                // stretch and tile share one payload, so whichever of them comes last wins.
                bi.payload = new DefaultPaint();
                if (xr.hasAttributes()) {
                    DefaultPaint ti = bi.getListData();
                    while (xr.nextAttribute()) {
                        final String an = xr.token.name, av = xr.token.value;
                        if      ("tx".equals(an))   ti.tx  = (int)(MixedHelpers.parseScale(av, 12700.0, 0.5));
                        else if ("ty".equals(an))   ti.ty  = (int)(MixedHelpers.parseScale(av, 12700.0, 0.5));
                        else if ("sx".equals(an))   ti.scaleX = (int)(NumberParser.parseInteger(av) / 1000.0 * 1000.0 + 0.5);
                        else if ("sy".equals(an))   ti.scaleY = (int)(NumberParser.parseInteger(av) / 1000.0 * 1000.0 + 0.5);
                        else if ("flip".equals(an)) {
                            String s = xr.token.value;
                            int code = NumberParser.flipCodes.lookup(s);
                            // Only three flip codes map to 1, 2 and 3. Any other value, including
                            // an unknown one, gives 0.
                            ti.flip = (code == 239 ? 1
                                  : (code == 454 ? 2
                                  : (code == 455 ? 3 : 0)));
                        }
                        else if ("algn".equals(an)) ti.alignment = NumberParser.parseAlignment(av);
                    }
                    xr.endAttributes();
                }
                // Moves past the tile element after its attributes have been read.
                xr.skip();
            } else xr.skip();
        }
    }

}
