package app.chart;

import cache.CacheStore;
import collect.MapChain;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart3.Callback;
import app.chart3.Decoder;
import hooks.IndexHolder;
import hooks.LayoutHook;
import hooks.Renderable;
import hooks.SharedHelper;
import app.chart3.Styleable;
import java.util.ArrayList;
import labels.LabelFormatter;
import app.util.ListUtil;
import app.office.util.OfficeMathUtil;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import chart.render2.ChartUtils;
import app.shape.AxisModel;
import shape.BarSlot;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import shape.Color2;
import app.shape.DefaultPaint;
import app.shape.DocumentView;
import app.shape.EffectColor;
import app.shape.ElementContainer;
import app.shape.FillHolder;
import shape.ImageState;
import app.shape.MathUtil;
import app.shape.NumberParser;
import app.shape.PackedSettings;
import app.shape.ReportCell;
import app.shape.ResourceEntry3;
import app.shape.ScanParams;
import app.shape.ShapeNode;
import app.shape.ShapeNode2;
import app.shape.ShapeNode3;
import app.shape.SheetMapper;
import app.shape.SheetShape;
import app.shape.SheetStyleHolder;
import app.shape.TaggedValue2;
import app.shape.ThemeSet;
import app.shape.ValueHolder;
import app.shape.Widget2;
import app.util.DocUtils;

public class SeriesLayout implements Callback, Renderable, Decoder, LayoutHook, Styleable {
    public static boolean            initialized;
    public static final IndexHolder  EMPTY          = new IndexHolder(0);
    public static final SharedHelper sharedHelper   = new SharedHelper();
    public static byte[]             keyBytesA      = new byte[]{35, -98, -116, -105, -80, -44, -50, 17, -65, 45, 0,
            -86, 0, 63, 64, -48};
    public static byte[]             keyBytesB      = new byte[]{65, -110, 89, 76, 38, 105, 27, 16, -103, -110, 0,
            0, 11, 101, -58, -7};

    /**
     * Lays the children of parentGroup out in rect as rectangles whose areas are proportional to
     * their values, largest first, filling strips along the shorter side. It then applies each
     * child's bounds and positions its label. Sizes are shares of the value total; with no
     * children, nothing is placed.
     */
    public static void layoutBars(IntRect rect, ShapeNode3 parentGroup, BaseDrawingContext context) {
        ArrayList<BarSlot> slots = new ArrayList<>();

        int idx = 0;
        while (idx < parentGroup.childrenList.getCount()) {
            BaseElement shape = parentGroup.childrenList.getChild(idx);
            BarSlot item = new BarSlot();

            item.index = idx;
            DocUtils.formatDouble(shape.value);
            item.value = shape.value;

            // Insert into sorted list (descending by value)
            if (slots.size() != 0) {
                boolean placed = false;

                // Walking from the end, the item goes right after the last slot whose value is at
                // least its own. This keeps the list descending and keeps equal values in child
                // order. An item larger than every slot goes to the front. An item that belongs at
                // the end leaves placed false and is appended.
                for (int i = slots.size() - 1; i >= 0; i--) {
                    BarSlot other = slots.get(i);
                    if (!(item.value <= other.value)) {
                        if (i == 0) {
                            slots.add(0, item);
                            placed = true;
                        }
                    } else {
                        if (i != slots.size() - 1) {
                            slots.add(i + 1, item);
                            placed = true;
                        }
                        break;
                    }
                }

                if (!placed) {
                    ListUtil.append(item, slots);
                }
            } else {
                ListUtil.append(item, slots);
            }
            idx++;
        }

        // Compute total
        double totalW = rect.width;
        double totalH = rect.height;
        double totalValue = 0.0;
        for (int i = 0; i < slots.size(); i++) {
            BarSlot slot = slots.get(i);
            totalValue += slot.value;
        }
        // The scaled values add up to width*height/100, so each is a slot's share of the
        // rectangle's area in hundredths. For example, a 200x100 rect with values 3 and 1 gives
        // scaleFactor 5000, normFactor 50, and scaled values 150 and 50, which sum to 200.
        double scaleFactor = rect.width * rect.height / totalValue;
        double normFactor = scaleFactor / 100.0;

        // Normalize
        for (int i = 0; i < slots.size(); i++) {
            BarSlot slot = slots.get(i);
            slot.scaled = slot.value * normFactor;
        }

        boolean isWide = totalW > totalH;
        int lastIdx = 0;
        int firstIdx = 0;
        double maxAspect = 999.0;
        double placedW = 0.0;
        double placedH = 0.0;
        double containerW = totalW;
        double containerH = totalH;

        while (lastIdx != slots.size()) {
            double rowSum = 0.0;

            for (int i = firstIdx; i <= lastIdx; i++) {
                BarSlot barSlot = slots.get(i);
                rowSum += barSlot.scaled;
            }

            double stripA;
            double stripB;

            if (isWide) {
                // Multiplying by 100 undoes the /100 above, so the strip's area equals rowSum*100.
                // In the example, the row {150} on the 200x100 rect gives a strip 150 wide and 100
                // high.
                stripA = rowSum / containerH * 100.0;
                stripB = containerH;
            } else {
                stripA = containerW;
                stripB = rowSum / containerW * 100.0;
            }

            // Calculate aspect ratios
            double aspectMax = 0.0;
            for (int i = firstIdx; i <= lastIdx; i++) {
                BarSlot barSlot = slots.get(i);

                if (isWide) {
                    barSlot.ratioA = stripA;
                    barSlot.ratioB = barSlot.scaled / rowSum * stripB;
                } else {
                    barSlot.ratioA = barSlot.scaled / rowSum * stripA;
                    barSlot.ratioB = stripB;
                }

                double h = barSlot.ratioB;
                double w = barSlot.ratioA;
                // After the loop, aspectMax holds the ratio of the last slot in the row, which is
                // at least 1 for positive sizes. Adding the 50 slot to the example row gives slots
                // of 200x75 and 200x25, so this is 8.
                aspectMax = Math.max(h / w, w / h);
            }

            // maxAspect restarts at 999, so the first slot of a row is accepted unless its ratio
            // exceeds that. When a row closes, slots firstIdx..lastIdx-1 still hold the width and
            // height from the last accepted pass, because the rejected trial only overwrote ratioA
            // and ratioB.
            if (aspectMax > maxAspect || aspectMax < 1.0) {
                // This row doesn't fit well; finalize it
                double xOffset = 0.0;
                double yOffset = 0.0;

                for (int i = firstIdx; i < lastIdx; i++) {
                    BarSlot barSlot = slots.get(i);
                    barSlot.x = placedW + xOffset;
                    barSlot.y = placedH + yOffset;
                    if (isWide) {
                        yOffset += barSlot.height;
                    } else {
                        xOffset += barSlot.width;
                    }
                }

                BarSlot firstBar = slots.get(firstIdx);
                if (isWide) {
                    // Every slot in a closed row shares the strip's thickness, so the first slot's
                    // width (wide) or height (tall) is what the row takes from the container. In
                    // the example, 150 is taken, leaving 50x100, which switches to a tall layout.
                    placedW += firstBar.width;
                } else {
                    placedH += firstBar.height;
                }

                containerW = totalW - placedW;
                containerH = totalH - placedH;
                isWide = containerW > containerH;
                // The rejected slot becomes the first slot of the next row. lastIdx is not
                // advanced, so that slot is retried against the smaller container.
                firstIdx = lastIdx;
                maxAspect = 999.0;
            } else {
                // This row fits; assign effective width/height
                for (int i = firstIdx; i <= lastIdx; i++) {
                    BarSlot barSlot = slots.get(i);
                    barSlot.width = barSlot.ratioA;
                    barSlot.height = barSlot.ratioB;
                }
                maxAspect = aspectMax;
                lastIdx++;
            }
        }

        // Final position computation
        double finalX = 0.0;
        double finalY = 0.0;

        // The last open row is never closed inside the loop, so it is positioned here. finalY
        // accumulates widths and feeds x, while finalX accumulates heights and feeds y. In the
        // example, the 50 slot lands at x 150, y 0.
        for (int i = firstIdx; i < lastIdx; i++) {
            BarSlot barSlot = slots.get(i);
            barSlot.x = placedW + finalY;
            barSlot.y = placedH + finalX;
            if (isWide) {
                finalX += barSlot.height;
            } else {
                finalY += barSlot.width;
            }
        }

        // Color table
        CacheStore colorMap = new CacheStore<>();
        colorMap.put(MapChain.putNext(13395456, colorMap,
                MapChain.putNext(8421631, colorMap,
                MapChain.putNext(6684774, colorMap,
                MapChain.putNext(16777164, colorMap,
                MapChain.putNext(13434879, colorMap, MapChain.putNext(6697881, colorMap, MapChain.putNext(16751001, colorMap, 0, 1), 2), 3), 4), 5), 6),
                7), 16764108);
        colorMap.put(8, 8388608);
        colorMap.put(9, 16711935);
        colorMap.put(10, 65535);
        colorMap.put(11, 16776960);
        colorMap.put(12, 8388736);
        colorMap.put(13, 128);
        colorMap.put(14, 8421376);
        colorMap.put(15, 16711680);
        colorMap.put(MapChain.putNext(10040115, colorMap,
                MapChain.putNext(6697881, colorMap,
                MapChain.putNext(13209, colorMap,
                MapChain.putNext(13107, colorMap,
                MapChain.putNext(13056, colorMap,
                MapChain.putNext(6723891, colorMap,
                MapChain.putNext(6697728, colorMap,
                MapChain.putNext(9868950, colorMap,
                MapChain.putNext(10053222, colorMap,
                MapChain.putNext(26367, colorMap,
                MapChain.putNext(39423, colorMap,
                MapChain.putNext(52479, colorMap,
                MapChain.putNext(52377, colorMap,
                MapChain.putNext(13421619, colorMap,
                MapChain.putNext(16737843, colorMap,
                MapChain.putNext(10079487, colorMap,
                MapChain.putNext(16751052, colorMap,
                MapChain.putNext(13408767, colorMap,
                MapChain.putNext(16764057, colorMap,
                MapChain.putNext(10092543, colorMap,
                MapChain.putNext(13434828, colorMap, MapChain.putNext(16777164, colorMap, MapChain.putNext(16763904, colorMap, 16, 17), 18), 19), 20), 21),
                22), 23), 24), 25), 26), 27), 28), 29), 30), 31), 32), 33), 34), 35), 36), 37), 38), 39), 3355443);
        colorMap.put(40, 0);
        colorMap.put(41, 16777215);
        colorMap.put(42, 255);
        colorMap.put(43, 65280);
        colorMap.put(44, 16711680);
        colorMap.put(45, 65535);
        colorMap.put(46, 16711935);
        colorMap.put(47, 16776960);
        colorMap.put(48, 128);
        colorMap.put(49, 32768);
        colorMap.put(50, 8388608);
        colorMap.put(51, 32896);
        colorMap.put(52, 8388736);
        colorMap.put(53, 8421376);
        colorMap.put(54, 12632256);
        colorMap.put(55, 8421504);

        // Apply computed positions to child shapes
        for (int i = 0; i < slots.size(); i++) {
            BarSlot slot = slots.get(i);

            double absX = slot.x + rect.x;
            double absY = slot.y + rect.y;
            double w = slot.width;
            double h = slot.height;
            int shapeIdx = slot.index;

            ShapeNode child = parentGroup.childrenList.getChild(shapeIdx);
            Rect2 bounds = new Rect2((float) absX, (float) absY, (float) w, (float) h);

            child.initStyle();
            child.styleData.drawRect(bounds);
            child.initLabel();
            child.label.setBounds(bounds);
            child.initAuxiliary();

            ReportCell textCache = child.auxiliary;
            // slot.index maps back to the child's original position, because the slots are in
            // sorted order.
            Size3 textSize = LabelFormatter.measure(context, parentGroup.context.owner, parentGroup.parent, parentGroup.indexInParent(), shapeIdx);
            Widget2 textSlot = textCache.context;
            int offset = MathUtil.offset;

            // Position text at bottom-left of bar with 4px inset
            int textY = (int) (bounds.y + bounds.height - 4 - textSize.height + 0.5);
            int textWidth = (int) Math.ceil(textSize.width);
            int textHeight = (int) Math.ceil(textSize.height);
            textSlot.baseBounds = new IntRect((int) (absX + 4 + 0.5), textY, textWidth, textHeight);
            textCache.context.syncBounds();

            LabelFormatter.drawLabel(context, parentGroup.context.owner, parentGroup.parent, parentGroup.indexInParent(), shapeIdx, textCache.context.labelText);
        }
    }

    /**
     * Keeps points sorted by ascending x, with indices as a parallel list of the same length. With
     * insertAfter true, the new point goes before the first point whose x is at least its own, so
     * it precedes equal x values. With false, it goes after the last point whose x is at most its
     * own, so it follows them. A null entry counts as a match in either scan.
     */
    public static void insertSorted(FloatPoint newPt, ArrayList<FloatPoint> points, ArrayList<Integer> indices, int newIdx, boolean insertAfter) {
        if (points.size() == 0) {
            ListUtil.append(newPt, points);
            ListUtil.append(newIdx, indices);
            return;
        }

        boolean inserted = false;

        if (insertAfter) {
            for (int i = 0; i <= points.size() - 1; i++) {
                FloatPoint existing = points.get(i);
                if (existing == null || newPt.x <= existing.x) {
                    points.add(i, newPt);
                    indices.add(i, Integer.valueOf(newIdx));
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                ListUtil.append(newPt, points);
                ListUtil.append(newIdx, indices);
            }
        } else {
            for (int i = points.size() - 1; i >= 0; i--) {
                FloatPoint existing = points.get(i);
                if (existing == null || newPt.x >= existing.x) {
                    if (i == points.size() - 1) {
                        ListUtil.append(newPt, points);
                        ListUtil.append(newIdx, indices);
                    } else {
                        points.add(i + 1, newPt);
                        indices.add(i + 1, Integer.valueOf(newIdx));
                    }
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                points.add(0, newPt);
                indices.add(0, Integer.valueOf(newIdx));
            }
        }
    }

    /**
     * Each non-null entry is {ShapeNode owner, FloatPoint[] end points}, and end points [0] and
     * [1] are the two corners of an edge. Consecutive entries are joined by filled, outlined
     * quadrilaterals; a null entry breaks the chain.
     */
    public static void drawConnectors(BaseDrawingContext context, DocumentView target, ArrayList<Object[]> connectorPairs) {
        // Store connection point data on the slice shapes
        int index = 0;
        while (index < connectorPairs.size()) {
            if (connectorPairs.get(index) != null) {
                Object[] current = connectorPairs.get(index);
                ShapeNode owner = (ShapeNode) current[0];
                if (owner != null) {
                    FloatPoint[] endPoints = (FloatPoint[]) current[1];
                    for (int i = 0; i < endPoints.length; i++) {
                        owner.getChildList().add(endPoints[i]);
                    }
                }
            }
            index++;
        }

        // This returns before saveState, so save and restore stay paired.
        if (target.hasFocus) {
            return;
        }

        // Draw filled quadrilaterals between adjacent slices
        context.saveState();

        if (connectorPairs.size() > 1) {
            int i = 0;
            FloatPoint[] prevPoints = null;

            // Skip leading empty entries and take the first slice's end points
            while (i < connectorPairs.size()) {
                if (connectorPairs.get(i) != null) {
                    prevPoints = (FloatPoint[]) connectorPairs.get(i)[1];
                    i++;
                    break;
                }
                i++;
            }

            for (; i < connectorPairs.size(); i++) {
                if (connectorPairs.get(i) == null) {
                    // A null entry ends the chain, so no quadrilateral spans the gap.
                    prevPoints = null;
                    continue;
                }
                Object[] nextEntry = connectorPairs.get(i);
                ShapeNode slicePart = (ShapeNode) nextEntry[0];
                FloatPoint[] endPoints = (FloatPoint[]) nextEntry[1];

                if (prevPoints != null && endPoints != null && slicePart != null) {
                    slicePart.initStyle();
                    ShapeNode2 styleNode = slicePart.styleData;
                    Path2 quadPath = new Path2();
                    quadPath.setPoints(new FloatPoint[]{prevPoints[0], endPoints[0], endPoints[1], prevPoints[1]});

                    Buffer2 fillStyle;
                    // An axis-aligned outer edge gets the default paint. This check also
                    // guarantees dx is non-zero for the slope below.
                    if (prevPoints[1].x == endPoints[1].x || prevPoints[1].y == endPoints[1].y) {
                        fillStyle = styleNode.createDefaultPaint(quadPath);
                    } else {
                        float dx = prevPoints[1].x - endPoints[1].x;
                        float dy = prevPoints[1].y - endPoints[1].y;
                        // Y is negated to get an upward axis. The line runs through the two [1]
                        // points, and the test asks whether endPoints[0] lies above it. Above
                        // gives factor 0.6; otherwise the factor is 0.95 when cellPadding is
                        // strictly between 0 and 180, and 0.75 if not.
                        float slope = (0.0f - dy) / dx;
                        float intercept = (0.0f - endPoints[1].y) - slope * endPoints[1].x;
                        float lineVal = slope * endPoints[0].x + intercept;
                        float originVal = 0.0f - endPoints[0].y;
                        if (target.cellPadding > 0 && target.cellPadding < 180) {
                            fillStyle = originVal > lineVal ? styleNode.createPaint(quadPath, 0.6f) : styleNode.createPaint(quadPath, 0.95f);
                        } else {
                            fillStyle = originVal > lineVal ? styleNode.createPaint(quadPath, 0.6f) : styleNode.createPaint(quadPath, 0.75f);
                        }
                    }
                    context.drawShape(null, fillStyle, quadPath);

                    slicePart.initLabel();
                    StrokeStyle strokeStyle = slicePart.label.createStroke(quadPath);
                    context.drawLine(strokeStyle, prevPoints[0], endPoints[0]);
                    context.drawLine(strokeStyle, endPoints[0], endPoints[1]);
                    context.drawLine(strokeStyle, endPoints[1], prevPoints[1]);
                    context.drawLine(strokeStyle, prevPoints[1], prevPoints[0]);

                    // The fill and stroke are created for each quadrilateral and released here on
                    // every iteration.
                    fillStyle.close();
                    strokeStyle.dispose();
                }

                // This runs even when the quadrilateral was skipped, so a null end-points array
                // also prevents the next one.
                prevPoints = endPoints;
            }
        }

        context.restoreState();
    }

    public static void applyFormatting(SheetShape shape, FillHolder fills) {
        if (shape.hasOwnFormat) {
            ResourceEntry3 style = new ResourceEntry3(0, shape, shape.host.getContext(), shape.container.owner.workbook);
            fills.applyRecord(style, true);
            if (fills.getStateType() == 4) {
                Object swapped;
                ImageState image = fills.getImageState();
                // For an image fill (state type 4), bit 1 picks the payload kind. When set, a
                // ScanParams payload is replaced by a new DefaultPaint; when clear, a DefaultPaint
                // is replaced by a new ScanParams. Any other payload returns unchanged.
                if ((shape.bits & 1) != 0) {
                    if (!(image.payload instanceof ScanParams)) {
                        return;
                    }
                    swapped = new DefaultPaint();
                } else {
                    if (!(image.payload instanceof DefaultPaint)) {
                        return;
                    }
                    swapped = new ScanParams();
                }
                image.payload = swapped;
            }
        } else if (shape.getType() == 0
                || shape.extension == null
                || shape.extension.fontCharset == null
                || shape.extension.fontCharset.first == null
                || shape.getTheme().fillStyles == null) {
            fills.switchState(1);
        } else {
            SheetMapper mapper = new SheetMapper(shape.container.owner.workbook, shape.container.owner.workbook);
            mapper.formatInfo = (EffectColor) shape.extension.fontCharset.second;
            // The theme reference is one-based, so subtracting 1 gives the list index. Anything
            // outside the list falls back to state 1.
            int themeIdx = androidx.activity.n_2.y((String) shape.extension.fontCharset.first) - 1;
            if (themeIdx < 0 || themeIdx >= shape.getTheme().fillStyles.size()) {
                fills.switchState(1);
            } else {
                fills.copyStateFrom((FillHolder) shape.getTheme().fillStyles.get(themeIdx), mapper);
            }
        }
    }

    /**
     * Measures how far node's value lies from the axis base, relative to the largest distance on
     * the same side across column i of every series, for each i in node.frame. A value equal to
     * base counts as above. If no bar lies on that side, the result is 1.0.
     */
    public static double computeScaleFactor(ShapeNode node) {
        AxisModel axis = node.context.axis;
        // On a log axis, base is transformed while bar values and node.value are compared raw.
        double base = axis.logScale ? axis.applyLogBase(axis.baseValue) : axis.baseValue;
        ElementContainer elements = node.context.elements;
        elements.maxChildCount();
        double maxBelow = 0.0;
        double maxAbove = 0.0;

        for (int i = 0; i < node.frame.size(); i++) {
            for (int j = 0; j < elements.size(); j++) {
                BaseElement bar = elements.elementByIndex(j).childrenList.getChild(i);
                if (bar != null) {
                    double val = bar.value;
                    if (val > base) {
                        double diff = val - base;
                        if (maxAbove < diff) {
                            maxAbove = diff;
                        }
                    }
                    if (val < base) {
                        double diff = base - val;
                        if (maxBelow < diff) {
                            maxBelow = diff;
                        }
                    }
                }
            }
        }

        double result = axis.clampToRange(node.value);
        double scaleValue = 1.0;
        if (node.value >= base) {
            return maxAbove != 0.0 ? androidx.activity.l_2.b(result, base, maxAbove, maxAbove) : scaleValue;
        }
        return maxBelow != 0.0 ? androidx.activity.l_2.b(base, result, maxBelow, maxBelow) : scaleValue;
    }

    public static void applyStyleProperties(SheetShape shape, PackedSettings styleSettings) {
        int flags;
        boolean isNull;
        if (shape.hasOwnFormat) {
            SheetStyleHolder dataStyle = new SheetStyleHolder(0, shape);
            int shapeType = shape.getType();
            // For types 8 and 24, flag 511 defaults to false, which gives state 1.
            boolean fillStyle = shapeType != 8 && shapeType != 24;
            if (!dataStyle.getSheetData().getFlag(511, 3, fillStyle)) {
                styleSettings.setState(1);
            } else {
                TaggedValue2 fillVal = dataStyle.getSheetData().getEntry(448);
                if (fillVal == null) {
                    isNull = true;
                } else if (fillVal.order == 1) {
                    isNull = ChartUtils.isNullOrTransparent((Color2) fillVal.value);
                } else {
                    int colorVal = (Integer) fillVal.value;
                    // The high byte selects how the packed value is read. With 1 or 8, the entry
                    // counts as no fill when the low 24 bits are 64 or more; otherwise, only a
                    // high byte of 16 does.
                    int alphaNibble = (colorVal >> 24) & 0xFF;
                    if (alphaNibble == 1 || alphaNibble == 8) {
                        isNull = (colorVal & 0xFFFFFF) >= 64;
                    } else {
                        isNull = alphaNibble == 16;
                    }
                }

                if (isNull) {
                    styleSettings.setState(0);
                } else {
                    styleSettings.setState(2);
                    ValueHolder fillColor = styleSettings.getHolder();
                    Color2 parsedFillColor = dataStyle.getSheetData().getColor(448, Color2.black());
                    // A transparent primary colour falls back to black.
                    fillColor.setPrimary(ChartUtils.isNullOrTransparent(parsedFillColor) ? Color2.black() : parsedFillColor);
                    styleSettings.getHolder().setSecondary(dataStyle.getSheetData().getColor(450, Color2.white()));
                    if (dataStyle.hasEntry(449)) {
                        ValueHolder secondaryColor = styleSettings.getHolder();
                        // Transparency is 1 minus entry 449 (default 1.0, giving 0), rounded to
                        // two digits, so 0.3 gives 0.7. It is applied to the holder's primary
                        // colour.
                        double alpha = OfficeMathUtil.roundToDigits(1.0 - dataStyle.getSheetData().getFloat(1.0f, 449), 2);
                        secondaryColor.primary = EffectColor.withTransparency(secondaryColor.primary, alpha);
                    }
                }
            }

            if (dataStyle.hasEntry(461)) {
                flags = dataStyle.getSheetData().getInt(461, 0);
                // Codes 1 to 4 are reversed to 4 to 1; anything else maps to 0.
                styleSettings.setCapMode(flags == 1 ? 4 : (flags == 2 ? 3 : (flags == 3 ? 2 : (flags == 4 ? 1 : 0))));
            }

            boolean extendedFormat = dataStyle.workbook.container.owner.workbook.isExtendedFormat();
            // Weights are in EMU, 12700 per point, so after the division at setScaledValue, 9525
            // gives 0.75 pt and 25400 gives 2 pt.
            int defaultWeight = 9525;
            themeWeight:
            {
                if (extendedFormat && dataStyle.workbook.extension != null) {
                    int styleIndex = NumberParser.parseIndex((String) dataStyle.workbook.extension.fontScript.first);
                    if (styleIndex != 0) {
                        ThemeSet themeSet = dataStyle.workbook.extension.source.container.owner.workbook.flags;
                        if (themeSet != null && themeSet.plotStyles != null) {
                            if (themeSet.plotStyles == null) {
                                themeSet.plotStyles = new ArrayList();
                            }
                            if (styleIndex <= themeSet.plotStyles.size()) {
                                if (themeSet.plotStyles == null) {
                                    themeSet.plotStyles = new ArrayList();
                                }
                                PackedSettings themeStyle = (PackedSettings) themeSet.plotStyles.get(styleIndex - 1);
                                if (themeStyle.isDirty(0)) {
                                    defaultWeight = themeStyle.scale;
                                    break themeWeight;
                                }
                            }
                        }
                        if (styleIndex != 0) {
                            if (styleIndex > 1) {
                                defaultWeight = 25400;
                            }
                        } else {
                            defaultWeight = 0;
                        }
                    } else {
                        defaultWeight = 0;
                    }
                }
            }

            // Entry 459 overrides the derived default; for example, 12700 becomes 1.0.
            styleSettings.setScaledValue(dataStyle.getSheetData().getInt(459, defaultWeight) / 12700.0f);
            if (dataStyle.hasEntry(462)) {
                flags = dataStyle.getSheetData().getInt(462, 0);
                int weightLevel;
                if (flags == 0) {
                    weightLevel = 6;
                } else if (flags == 2) {
                    // Code 2 splits on entry 471: 1 gives 5, anything else gives 7. Unlisted codes
                    // give 0.
                    weightLevel = dataStyle.getSheetData().getInt(471, 0) == 1 ? 5 : 7;
                } else if (flags != 7) {
                    weightLevel = flags == 8 ? 1 : (flags == 10 ? 2 : (flags == 9 ? 4 : 0));
                } else {
                    weightLevel = 3;
                }
                styleSettings.setWeightMode(weightLevel);
            }

            dataStyle.hasEntry(471);
            dataStyle.hasEntry(470);

            if (dataStyle.hasEntry(464)) {
                styleSettings.setFillMode(dataStyle.getSheetData().getInt(464, 0));
            }

            if (dataStyle.hasEntry(467)) {
                styleSettings.setLayoutMode(dataStyle.getSheetData().getInt(467, 1));
            }

            if (dataStyle.hasEntry(466)) {
                styleSettings.setJoinMode(dataStyle.getSheetData().getInt(466, 1));
            }

            if (dataStyle.hasEntry(465)) {
                styleSettings.setStrokeMode(dataStyle.getSheetData().getInt(465, 0));
            }

            if (dataStyle.hasEntry(469)) {
                styleSettings.setPhaseMode(dataStyle.getSheetData().getInt(469, 1));
            }

            if (dataStyle.hasEntry(468)) {
                styleSettings.setHintMode(dataStyle.getSheetData().getInt(468, 1));
            }
        } else if (shape.extension == null
                || shape.extension.fontScript == null
                || shape.extension.fontScript.first == null
                || shape.getTheme().plotStyles == null) {
            styleSettings.setState(1);
        } else {
            SheetMapper mapper = new SheetMapper(shape.container.owner.workbook, shape.container.owner.workbook);
            mapper.changed = true;
            mapper.formatInfo = (EffectColor) shape.extension.fontScript.second;
            // This is the same one-based theme reference as above, with out-of-range values
            // falling back to state 1.
            int themeIndex = androidx.activity.n_2.y((String) shape.extension.fontScript.first) - 1;
            if (themeIndex < 0 || themeIndex >= shape.getTheme().plotStyles.size()) {
                styleSettings.setState(1);
            } else {
                PackedSettings themeSettings = (PackedSettings) shape.getTheme().plotStyles.get(themeIndex);
                // scale and bits are copied before copyFrom runs with the mapper.
                styleSettings.scale = themeSettings.scale;
                styleSettings.bits = themeSettings.bits;
                if (!mapper.changed) {
                    styleSettings.dirtyMask = themeSettings.dirtyMask;
                }
                styleSettings.copyFrom(themeSettings, mapper);
            }
        }
    }
}
