package chart.render;

import attrs.AttributeTable;
import app.chart3.Listener;
import app.chart.geom.FloatPoint;
import host.Bindable;
import host.LabelHost;
import java.util.ArrayList;
import layout.AngleRounding;
import math.CoordinateMath;
import app.shape.ContainerNode;
import app.shape.DescriptorNode;
import app.shape.DocumentPage;
import app.shape.FieldProperties;
import app.shape.FlaggedRecord;
import app.shape.FlaggedState;
import app.shape.FootnoteNode;
import app.shape.HeaderRowCounter;
import app.shape.LabelElement;
import app.shape.LabeledAttribute;
import app.shape.MaskedToken;
import app.shape.MathConstants;
import app.shape.MathUtil;
import app.shape.NumberParser;
import app.shape.PaintState;
import shape.RunPropertiesWriter;
import app.shape.ShapeProperties2;
import app.shape.ShapeRecord3;
import app.shape.TextElement;
import app.shape.XmlWriter;

// Writes OOXML math nodes and computes the corner points of a rotated frame.
public class AxisRenderer implements LabelHost, Listener, Bindable {
    /**
     * Array position is the lookup index: 0 is name, 1 is id, 2 is tag.
     */
    public static final int[] NAME_ID_TAG_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    /**
     * The properties element is written only when the node is marked, and it then holds nothing
     * but ctrlPr. An unmarked node gets no properties element at all.
     */
    public static void writePropsIfPresent(XmlWriter serializer, ContainerNode node, String propsName) {
        if (node.isMarked()) {
            serializer.startTag(null, propsName);
            writeCtrlPr(serializer, node);
            serializer.endTag();
        }
    }

    /**
     * Writes every child of nodes in child order and recurses into each child's own children, so
     * the XML nests exactly as the node tree does. The type code picks both the element and the
     * cast. A node whose class does not match its type code throws ClassCastException. A node with
     * no children produces an element with only its properties.
     */
    public static void writeNodes(XmlWriter serializer, ContainerNode nodes) {
        for (ContainerNode node : (ArrayList<ContainerNode>) nodes.getChildren()) {
            String accentChar;
            switch (node.type) {
                case 0 -> writeMathPara(serializer, (HeaderRowCounter) node);
                case 1 -> {
                    // The math namespace is declared on each oMath element, so the m: names
                    // written beneath it are bound within that element itself.
                    serializer.startTag(null, "m:oMath");
                    serializer.attribute("xmlns:m",
                            "http://schemas.openxmlformats.org/officeDocument/2006/math");
                    writeNodes(serializer, node);
                    serializer.endTag();
                }
                case 2 -> {
                    serializer.startTag(null, "m:sSup");
                    writePropsIfPresent(serializer, node, "m:sSupPr");
                    writeNodes(serializer, node);
                    serializer.endTag();
                }
                case 3 -> {
                    MaskedToken base = (MaskedToken) node;
                    // Argument containers (e, sup, den, num, fName, sub, deg) share one layout.
                    // ctrlPr is written directly in the container when marked, and argPr follows
                    // when flag 1 is set. argSz appears inside argPr only when flag 2 is also set,
                    // so flag 1 alone writes an empty argPr.
                    serializer.startTag(null, "m:e");
                    if (base.isMarked()) {
                        writeCtrlPr(serializer, base);
                    }
                    if (base.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (base.hasFlag(2)) {
                            int argSz = base.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, base);
                    serializer.endTag();
                }
                case 4 -> {
                    MaskedToken control = (MaskedToken) node;
                    serializer.startTag(null, "m:sup");
                    if (control.isMarked()) {
                        writeCtrlPr(serializer, control);
                    }
                    if (control.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (control.hasFlag(2)) {
                            int argSz = control.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, control);
                    serializer.endTag();
                }
                case 5 -> {
                    PaintState compound = (PaintState) node;
                    serializer.startTag(null, "m:f");
                    // Flag 1 gates the whole fPr element. When it is clear, ctrlPr and type are
                    // skipped too, even if the node is marked or flag 2 is set. The same rule
                    // holds for every element below that wraps its properties this way.
                    if (compound.hasFlag(1)) {
                        serializer.startTag(null, "m:fPr");
                        if (compound.isMarked()) {
                            writeCtrlPr(serializer, compound);
                        }
                        if (compound.hasFlag(2)) {
                            serializer.startTag(null, "m:type");
                            int kind = compound.kind;
                            AttributeTable attrs = MathConstants.attributeTable;
                            // kind 1, 2 and 3 map to lin, noBar and skw; 0 and any other value
                            // write bar.
                            String val = switch (kind) {
                                case 1 -> "lin";
                                case 2 -> "noBar";
                                case 3 -> "skw";
                                default -> "bar";
                            };
                            serializer.attribute("val", val);
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, compound);
                    serializer.endTag();
                }
                case 6 -> {
                    MaskedToken bottomMiddle = (MaskedToken) node;
                    serializer.startTag(null, "m:den");
                    if (bottomMiddle.isMarked()) {
                        writeCtrlPr(serializer, bottomMiddle);
                    }
                    if (bottomMiddle.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (bottomMiddle.hasFlag(2)) {
                            int argSz = bottomMiddle.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, bottomMiddle);
                    serializer.endTag();
                }
                case 7 -> {
                    MaskedToken middleTop = (MaskedToken) node;
                    serializer.startTag(null, "m:num");
                    if (middleTop.isMarked()) {
                        writeCtrlPr(serializer, middleTop);
                    }
                    if (middleTop.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (middleTop.hasFlag(2)) {
                            int argSz = middleTop.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, middleTop);
                    serializer.endTag();
                }
                case 9 -> {
                    MaskedToken functionName = (MaskedToken) node;
                    serializer.startTag(null, "m:fName");
                    if (functionName.isMarked()) {
                        writeCtrlPr(serializer, functionName);
                    }
                    if (functionName.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (functionName.hasFlag(2)) {
                            int argSz = functionName.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, functionName);
                    serializer.endTag();
                }
                case 8 -> {
                    serializer.startTag(null, "m:func");
                    writePropsIfPresent(serializer, node, "m:funcPr");
                    writeNodes(serializer, node);
                    serializer.endTag();
                }
                case 10 -> {
                    DescriptorNode grouping = (DescriptorNode) node;
                    serializer.startTag(null, "m:d");
                    // Each delimiter property has its own flag: 2 begChr, 4 endChr, 8 grow, 16
                    // sepChr, 32 shp. The properties are written in this fixed order whatever
                    // combination is set.
                    if (grouping.hasFlag(1)) {
                        serializer.startTag(null, "m:dPr");
                        if (grouping.isMarked()) {
                            writeCtrlPr(serializer, grouping);
                        }
                        if (grouping.hasFlag(2)) {
                            serializer.startTag(null, "m:begChr");
                            serializer.attribute("m:val", grouping.openToken);
                            serializer.endTag();
                        }
                        if (grouping.hasFlag(4)) {
                            serializer.startTag(null, "m:endChr");
                            serializer.attribute("m:val", grouping.closeToken);
                            serializer.endTag();
                        }
                        if (grouping.hasFlag(8)) {
                            serializer.startTag(null, "m:grow");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(grouping.compact));
                            serializer.endTag();
                        }
                        if (grouping.hasFlag(16)) {
                            serializer.startTag(null, "m:sepChr");
                            serializer.attribute("m:val", grouping.separator);
                            serializer.endTag();
                        }
                        if (grouping.hasFlag(32)) {
                            serializer.startTag(null, "m:shp");
                            int mode = grouping.mode;
                            AttributeTable attrs = MathConstants.attributeTable;
                            // Only mode 1 writes match; every other value writes centered.
                            serializer.attribute("m:val", mode == 1 ? "match" : "centered");
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, grouping);
                    serializer.endTag();
                }
                case 13 -> {
                    ShapeProperties2 rad = (ShapeProperties2) node;
                    serializer.startTag(null, "m:rad");
                    if (rad.hasFlag(1)) {
                        serializer.startTag(null, "m:radPr");
                        if (rad.isMarked()) {
                            writeCtrlPr(serializer, rad);
                        }
                        if (rad.hasFlag(2)) {
                            serializer.startTag(null, "m:degHide");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(rad.flagged));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, rad);
                    serializer.endTag();
                }
                case 12 -> {
                    MaskedToken middleRight = (MaskedToken) node;
                    serializer.startTag(null, "m:sub");
                    if (middleRight.isMarked()) {
                        writeCtrlPr(serializer, middleRight);
                    }
                    if (middleRight.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (middleRight.hasFlag(2)) {
                            int argSz = middleRight.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, middleRight);
                    serializer.endTag();
                }
                case 11 -> {
                    FieldProperties nary = (FieldProperties) node;
                    serializer.startTag(null, "m:nary");
                    if (nary.hasFlag(1)) {
                        serializer.startTag(null, "m:naryPr");
                        if (nary.isMarked()) {
                            writeCtrlPr(serializer, nary);
                        }
                        if (nary.hasFlag(2)) {
                            serializer.startTag(null, "m:chr");
                            serializer.attribute("m:val", nary.text);
                            serializer.endTag();
                        }
                        if (nary.hasFlag(4)) {
                            serializer.startTag(null, "m:grow");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(nary.hidden));
                            serializer.endTag();
                        }
                        if (nary.hasFlag(8)) {
                            serializer.startTag(null, "m:limLoc");
                            int limLoc = nary.maxLength;
                            AttributeTable attrs = MathConstants.attributeTable;
                            // limLoc 1 writes subSup; every other value writes undOvr.
                            serializer.attribute("m:val", limLoc == 1 ? "subSup" : "undOvr");
                            serializer.endTag();
                        }
                        if (nary.hasFlag(16)) {
                            serializer.startTag(null, "m:subHide");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(nary.multiline));
                            serializer.endTag();
                        }
                        if (nary.hasFlag(32)) {
                            serializer.startTag(null, "m:supHide");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(nary.readOnly));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, nary);
                    serializer.endTag();
                }
                case 14 -> {
                    serializer.startTag(null, "m:sPre");
                    writePropsIfPresent(serializer, node, "m:sPrePr");
                    writeNodes(serializer, node);
                    serializer.endTag();
                }
                case 19 -> {
                    FlaggedState bar = (FlaggedState) node;
                    serializer.startTag(null, "m:bar");
                    if (bar.hasFlag(1)) {
                        serializer.startTag(null, "m:barPr");
                        if (bar.isMarked()) {
                            writeCtrlPr(serializer, bar);
                        }
                        if (bar.hasFlag(2)) {
                            serializer.startTag(null, "m:pos");
                            int depth = bar.depth;
                            AttributeTable attrs = MathConstants.attributeTable;
                            // depth 1 places the bar at bot; every other value writes top.
                            serializer.attribute("m:val", depth == 1 ? "bot" : "top");
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, bar);
                    serializer.endTag();
                }
                case 15 -> {
                    serializer.startTag(null, "m:sSub");
                    writePropsIfPresent(serializer, node, "m:sSubPr");
                    writeNodes(serializer, node);
                    serializer.endTag();
                }
                case 17 -> {
                    MaskedToken sSubSupDeg = (MaskedToken) node;
                    serializer.startTag(null, "m:deg");
                    if (sSubSupDeg.isMarked()) {
                        writeCtrlPr(serializer, sSubSupDeg);
                    }
                    if (sSubSupDeg.hasFlag(1)) {
                        serializer.startTag(null, "m:argPr");
                        if (sSubSupDeg.hasFlag(2)) {
                            int argSz = sSubSupDeg.argSize;
                            serializer.startTag(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, sSubSupDeg);
                    serializer.endTag();
                }
                case 16 -> {
                    ShapeRecord3 sSubSup = (ShapeRecord3) node;
                    serializer.startTag(null, "m:sSubSup");
                    if (sSubSup.hasFlag(1)) {
                        serializer.startTag(null, "m:sSubSupPr");
                        if (sSubSup.isMarked()) {
                            writeCtrlPr(serializer, sSubSup);
                        }
                        if (sSubSup.hasFlag(2)) {
                            serializer.startTag(null, "m:alnScr");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(sSubSup.visible));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, sSubSup);
                    serializer.endTag();
                }
                case 18 -> {
                    LabeledAttribute accent = (LabeledAttribute) node;
                    serializer.startTag(null, "m:acc");
                    if (accent.hasFlag(1)) {
                        serializer.startTag(null, "m:accPr");
                        if (accent.isMarked()) {
                            writeCtrlPr(serializer, accent);
                        }
                        if (accent.hasFlag(2)) {
                            serializer.startTag(null, "m:chr");
                            accentChar = accent.label;
                            serializer.attribute("m:val", accentChar);
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, accent);
                    serializer.endTag();
                }
                case 20 -> {
                    FlaggedRecord border = (FlaggedRecord) node;
                    serializer.startTag(null, "m:borderBox");
                    // Flags 2 through 256 each gate one hide or strike property. They are written
                    // in the fixed order bottom, left, right, top, then the four strike
                    // directions.
                    if (border.hasFlag(1)) {
                        serializer.startTag(null, "m:borderBoxPr");
                        if (border.isMarked()) {
                            writeCtrlPr(serializer, border);
                        }
                        if (border.hasFlag(2)) {
                            serializer.startTag(null, "m:hideBot");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.hideBottom));
                            serializer.endTag();
                        }
                        if (border.hasFlag(4)) {
                            serializer.startTag(null, "m:hideLeft");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.hideLeft));
                            serializer.endTag();
                        }
                        if (border.hasFlag(8)) {
                            serializer.startTag(null, "m:hideRight");
                            serializer.attribute("m:val",MathConstants.toXmlBoolean(border.hideRight));
                            serializer.endTag();
                        }
                        if (border.hasFlag(16)) {
                            serializer.startTag(null, "m:hideTop");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.hideTop));
                            serializer.endTag();
                        }
                        if (border.hasFlag(32)) {
                            serializer.startTag(null, "m:strikeBLTR");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeBottomLeftTopRight));
                            serializer.endTag();
                        }
                        if (border.hasFlag(64)) {
                            serializer.startTag(null, "m:strikeH");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeHorizontal));
                            serializer.endTag();
                        }
                        if (border.hasFlag(128)) {
                            serializer.startTag(null, "m:strikeTLBR");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeTopLeftBottomRight));
                            serializer.endTag();
                        }
                        if (border.hasFlag(256)) {
                            serializer.startTag(null, "m:strikeV");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeVertical));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, border);
                    serializer.endTag();
                }
                case 21 -> {
                    FootnoteNode box = (FootnoteNode) node;
                    serializer.startTag(null, "m:box");
                    if (box.hasFlag(1)) {
                        serializer.startTag(null, "m:boxPr");
                        if (box.isMarked()) {
                            writeCtrlPr(serializer, box);
                        }
                        if (box.hasFlag(2)) {
                            serializer.startTag(null, "m:aln");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.align));
                            serializer.endTag();
                        }
                        if (box.hasFlag(4)) {
                            serializer.startTag(null, "m:brk");
                            // brk carries its value in m:alnAt, not m:val, taken from
                            // breakAlignAt.
                            serializer.attribute("m:alnAt", NumberParser.formatNumber(box.breakAlignAt));
                            serializer.endTag();
                        }
                        if (box.hasFlag(8)) {
                            serializer.startTag(null, "m:diff");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.differential));
                            serializer.endTag();
                        }
                        if (box.hasFlag(16)) {
                            serializer.startTag(null, "m:noBreak");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.noBreak));
                            serializer.endTag();
                        }
                        if (box.hasFlag(32)) {
                            serializer.startTag(null, "m:opEmu");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.operatorEmulator));
                            serializer.endTag();
                        }
                        serializer.endTag();
                    }
                    writeNodes(serializer, box);
                    serializer.endTag();
                }
                case 22 -> {
                    TextElement run = (TextElement) node;
                    serializer.startTag(null, "m:r");
                    // Run properties are written as a:rPr before m:t, so the formatting precedes
                    // the text inside the run.
                    RunPropertiesWriter.write(serializer, "a:rPr", run.getLayout(), null, null);
                    String text = run.text;
                    serializer.startPrefixedTag("m", "t", false);
                    serializer.text(text);
                    serializer.endTag();
                    serializer.endTag();
                }
                // Every type code not listed above, including values past 22 and negative ones,
                // must be a LabelElement. Its caption goes out through writeRaw rather than text.
                default -> serializer.writeRaw(((LabelElement) node).caption);
            }
        }
    }

    /**
     * 计算经过旋转后的 暂时只计算4个角点
     */
    public static FloatPoint[] computeRotatedPoints(DocumentPage pageContext) {
        // Only two of the four corners are returned. The bounds entries are references into pts,
        // so the caller receives the same FloatPoint objects, not copies. Octants 0 to 3 return
        // pts[1] and pts[2], and octants 4 to 7 return pts[0] and pts[3].
        float scale = pageContext.scroller.getScale();
        float y = pageContext.scroller.centerY;
        int rotation = pageContext.rotationDegrees;

        // Rotation is reduced to one turn, and paleDegree is folded into 0..45 for non-negative
        // input. For example, 400 becomes 40 with paleDegree 40, and 60 gives paleDegree 30.
        // Java's % keeps the sign, so a negative rotation leaves both values negative.
        int paleDegree = ((rotation %= 360) % 90);
        if (paleDegree >= 45) {
            paleDegree = 90 - paleDegree;
        }

        // 子限界框尺寸 (未旋转前)
        float w = pageContext.scroller.width;
        float h = pageContext.scroller.height;
        // In octants 0, 3, 4 and 7, width and height are swapped before the bound sizes are taken.
        // For example, rotation 130 is octant 2 and keeps w as width, while 170 is octant 3 and
        // swaps them.
        int quad0 = rotation / 45;
        if (quad0 == 0 || quad0 == 3 || quad0 == 4 || quad0 == 7 || quad0 == 8) {
            w = pageContext.scroller.height;
            h = pageContext.scroller.width;
        }
        // Both bound sizes scale the same h: boundWidth by paleDegree and boundHeight by gapWidth.
        // In swapped octants that h is the scroller width.
        float boundWidth = (float) CoordinateMath.fromDegrees(paleDegree, Math.PI, 180.0) * h;
        float boundHeight = h * (float) CoordinateMath.fromDegrees(pageContext.gapWidth, Math.PI, 180.0);

        FloatPoint[] pts = new FloatPoint[4];
        FloatPoint[] bounds = new FloatPoint[2];
        // Both arrays are filled with fresh points first, because the switch only assigns .x and
        // .y on existing instances.
        MathUtil.fillNew(pts);
        MathUtil.fillNew(bounds);

        // quad comes from the same rotation as quad0, so the swap above and this switch always
        // agree. A rotation of -45 or less gives a negative quad and reaches default, which
        // returns the points as fillNew left them. Values from -44 to -1 truncate to 0 and take
        // the octant 0 branch.
        int quad = rotation / 45;
        // In octants 0 to 3, the start x comes from SpanMath.start and the other corners extend to
        // the right. In octants 4 to 7, it comes from AngleRounding.compute and they extend to the
        // left. Corners sharing a y sit boundHeight/2 above or below centerY, so the two rows span
        // boundHeight centered on it.
        switch (quad) {
            case 0:
            case 8:
                pts[0].x = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.SpanMath.start(w, boundWidth, 2f, scale);
                // Example: start 10, w 100, boundWidth 20, y 50 and boundHeight 40 give x 10, 110,
                // 130, 30 and y 70, 70, 30, 30. The returned pair is then (110,70) and (130,30).
                pts[1].x = pts[0].x + w;
                pts[2].x = pts[1].x + boundWidth;
                pts[3].x = pts[0].x + boundWidth;
                pts[0].y = pts[1].y = boundHeight / 2f + y;
                pts[2].y = pts[3].y = pts[0].y - boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 1:
                pts[0].x = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.SpanMath.start(w, boundWidth, 2f, scale);
                pts[1].x = pts[0].x + boundWidth;
                pts[2].x = pts[1].x + w;
                pts[3].x = pts[0].x + w;
                pts[0].y = pts[3].y = y - boundHeight / 2f;
                pts[1].y = pts[2].y = pts[0].y + boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 2:
                pts[1].x = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.SpanMath.start(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x + boundWidth;
                pts[2].x = pts[1].x + w;
                pts[3].x = pts[0].x + w;
                pts[0].y = pts[3].y = y - boundHeight / 2f;
                pts[1].y = pts[2].y = pts[0].y + boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 3:
                pts[1].x = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.SpanMath.start(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x + w;
                pts[2].x = pts[1].x + boundWidth;
                pts[3].x = pts[2].x + w;
                pts[0].y = pts[1].y = y - boundHeight / 2f;
                pts[3].y = pts[2].y = pts[0].y + boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 4:
                pts[0].x = AngleRounding.compute(w, boundWidth, 2f, scale);
                pts[1].x = pts[0].x - w;
                pts[2].x = pts[1].x - boundWidth;
                pts[3].x = pts[2].x + w;
                pts[0].y = pts[1].y = y - boundHeight / 2f;
                pts[3].y = pts[2].y = pts[0].y + boundHeight;
                // From this octant on, the returned corners are pts[0] and pts[3], the start
                // corner and the one sharing its x offset by w.
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            case 5:
                pts[0].x = AngleRounding.compute(w, boundWidth, 2f, scale);
                pts[1].x = pts[0].x - boundWidth;
                pts[2].x = pts[1].x - w;
                pts[3].x = pts[0].x - w;
                pts[0].y = pts[3].y = boundHeight / 2f + y;
                pts[2].y = pts[1].y = pts[0].y - boundHeight;
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            case 6:
                pts[1].x = AngleRounding.compute(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x - boundWidth;
                pts[2].x = pts[1].x - w;
                pts[3].x = pts[0].x - w;
                pts[0].y = pts[3].y = boundHeight / 2f + y;
                pts[2].y = pts[1].y = pts[0].y - boundHeight;
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            case 7:
                pts[1].x = AngleRounding.compute(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x - w;
                pts[2].x = pts[1].x - boundWidth;
                pts[3].x = pts[2].x - w;
                pts[0].y = pts[1].y = boundHeight / 2f + y;
                pts[3].y = pts[2].y = pts[0].y - boundHeight;
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            default:
                break;
        }
        return bounds;
    }
}
