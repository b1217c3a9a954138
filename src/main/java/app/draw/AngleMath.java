package app.draw;

import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import app.shape.*;

/**
 * Draws the preset shapes of drawing objects (ShapeElement3 kind 30, by shape type): each method
 * starts the preset class that renders that shape, with the variant the class serves it under;
 * lines, and the parts of form controls (raised buttons, edit and drop-down boxes, backgrounds).
 */
public final class AngleMath {
    private AngleMath() {
    }

    /** Shape type 19. */
    public static void drawArc(BaseDrawingContext context, ShapeElement3 element) {
        new ArcPresetShape(context, element.x, element.y, element).render();
    }

    /** Shape type 33. */
    public static void drawBentConnector2(BaseDrawingContext context, ShapeElement3 element) {
        new BentConnector2Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 34. */
    public static void drawBentConnector3(BaseDrawingContext context, ShapeElement3 element) {
        new SimplePresetShape(context, element.x, element.y, element).render();
    }

    /** Shape type 35. */
    public static void drawBentConnector4(BaseDrawingContext context, ShapeElement3 element) {
        new BentConnector4Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 36. */
    public static void drawBentConnector5(BaseDrawingContext context, ShapeElement3 element) {
        new SimpleRouteLayout(context, element.x, element.y, element).render();
    }

    /** Shape type 39. */
    public static void drawCurvedConnector4(BaseDrawingContext context, ShapeElement3 element) {
        new CurvedConnector4Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 40. */
    public static void drawCurvedConnector5(BaseDrawingContext context, ShapeElement3 element) {
        new GlyphFrame(context, element.x, element.y, element).render();
    }

    /** Shape type 41. */
    public static void drawCallout1(BaseDrawingContext context, ShapeElement3 element) {
        new Callout1Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 42. */
    public static void drawCallout2(BaseDrawingContext context, ShapeElement3 element) {
        new ArcPathLayout(context, element.x, element.y, element).render();
    }

    /** Shape type 43. */
    public static void drawCallout3(BaseDrawingContext context, ShapeElement3 element) {
        new Callout3Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 44. */
    public static void drawAccentCallout1(BaseDrawingContext context, ShapeElement3 element) {
        new AccentCallout1Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 45. */
    public static void drawAccentCallout2(BaseDrawingContext context, ShapeElement3 element) {
        new AccentCallout2Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 46. */
    public static void drawAccentCallout3(BaseDrawingContext context, ShapeElement3 element) {
        new ZoneRenderer(context, element.x, element.y, element).render();
    }

    /** Shape type 47. */
    public static void drawBorderCallout1(BaseDrawingContext context, ShapeElement3 element) {
        new BorderCallout1Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 48. */
    public static void drawBorderCallout2(BaseDrawingContext context, ShapeElement3 element) {
        new BorderCallout2Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 49. */
    public static void drawBorderCallout3(BaseDrawingContext context, ShapeElement3 element) {
        new BorderCallout3Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 50. */
    public static void drawAccentBorderCallout1(BaseDrawingContext context, ShapeElement3 element) {
        new ShapePathEngine(context, element.x, element.y, element).render();
    }

    /** Shape type 52. */
    public static void drawAccentBorderCallout3(BaseDrawingContext context, ShapeElement3 element) {
        new GeometryShape(context, element.x, element.y, element).render();
    }

    /** Shape type 57. */
    public static void drawNoSmoking(BaseDrawingContext context, ShapeElement3 element) {
        new ProjectionLayer(context, element.x, element.y, element).render();
    }

    /** Shape type 63. */
    public static void drawWedgeEllipseCallout(BaseDrawingContext context, ShapeElement3 element) {
        new WedgeEllipseCalloutShape(context, element.x, element.y, element).render();
    }

    /** Shape type 74. */
    public static void drawHeart(BaseDrawingContext context, ShapeElement3 element) {
        new HeartShape(context, element.x, element.y, element).render();
    }

    /** Shape type 85. */
    public static void drawLeftBracket(BaseDrawingContext context, ShapeElement3 element) {
        new LeftBracketShape(context, element.x, element.y, element).render();
    }

    /** Shape type 86. */
    public static void drawRightBracket(BaseDrawingContext context, ShapeElement3 element) {
        new RightBracketShape(context, element.x, element.y, element).render();
    }

    /** Shape type 91. */
    public static void drawBentArrow(BaseDrawingContext context, ShapeElement3 element) {
        new BorderFrame(context, element.x, element.y, element).render();
    }

    /** Shape type 95. */
    public static void drawBlockArc(BaseDrawingContext context, ShapeElement3 element) {
        new BlockArcShape(context, element.x, element.y, element).render();
    }

    /** Shape type 99. */
    public static void drawCircularArrow(BaseDrawingContext context, ShapeElement3 element) {
        new ArcShapeLayout(context, element.x, element.y, element).render();
    }

    /** Shape type 102. */
    public static void drawCurvedRightArrow(BaseDrawingContext context, ShapeElement3 element) {
        new DetailedRouteLayout(context, element.x, element.y, element).render();
    }

    /** Shape type 103. */
    public static void drawCurvedLeftArrow(BaseDrawingContext context, ShapeElement3 element) {
        new drawing.PresetGeometryShape(context, element.x, element.y, element).render();
    }

    /** Shape type 104. */
    public static void drawCurvedUpArrow(BaseDrawingContext context, ShapeElement3 element) {
        new ShapeGeometryBuilder(context, element.x, element.y, element).render();
    }

    /** Shape type 105. */
    public static void drawCurvedDownArrow(BaseDrawingContext context, ShapeElement3 element) {
        new CurvedDownArrowShape(context, element.x, element.y, element).render();
    }

    /** Shape type 106. */
    public static void drawCloudCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape(context, element.x, element.y, element).render();
    }

    /** Shape type 107. */
    public static void drawEllipseRibbon(BaseDrawingContext context, ShapeElement3 element) {
        new EllipseRibbonShape(context, element.x, element.y, element).render();
    }

    /** Shape type 108. */
    public static void drawEllipseRibbon2(BaseDrawingContext context, ShapeElement3 element) {
        new EllipseRibbon2Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 178. */
    public static void drawCallout90(BaseDrawingContext context, ShapeElement3 element) {
        new Callout90Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 179. */
    public static void drawAccentCallout90(BaseDrawingContext context, ShapeElement3 element) {
        new CalloutShape(context, element.x, element.y, element).render();
    }

    /** Shape type 180. */
    public static void drawBorderCallout90(BaseDrawingContext context, ShapeElement3 element) {
        new BorderCallout90Shape(context, element.x, element.y, element).render();
    }

    /** Shape type 183. */
    public static void drawSun(BaseDrawingContext context, ShapeElement3 element) {
        new SunShape(context, element.x, element.y, element).render();
    }

    /** Shape type 184. */
    public static void drawMoon(BaseDrawingContext context, ShapeElement3 element) {
        new PageLayout(context, element.x, element.y, element).render();
    }

    /** Shape type 185. */
    public static void drawBracketPair(BaseDrawingContext context, ShapeElement3 element) {
        new BracketPairShape(context, element.x, element.y, element).render();
    }

    /** Shape type 186. */
    public static void drawBracePair(BaseDrawingContext context, ShapeElement3 element) {
        new WordWrapLayout(context, element.x, element.y, element).render();
    }

    /** Shape type 8: a trapezoid whose short side is inset by the first adjust value. */
    public static void drawTrapezoid(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape9(context, element.x, element.y, element, 3).render();
    }

    /** Shape type 12: a five-point star. */
    public static void drawStar(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape4(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 65. */
    public static void drawFoldedCorner(BaseDrawingContext context, ShapeElement3 element) {
        new ShapeSprite(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 96. */
    public static void drawSmileyFace(BaseDrawingContext context, ShapeElement3 element) {
        new IndicatorDrawable(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 59. */
    public static void drawSeal16(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShapePath(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 9: a hexagon whose slanted sides the first adjust value insets. */
    public static void drawHexagon(BaseDrawingContext context, ShapeElement3 element) {
        new HexagonGeometry(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 112. */
    public static void drawFlowChartPredefinedProcess(BaseDrawingContext context, ShapeElement3 element) {
        new PredefinedProcessShape(context, element.x, element.y, element).render();
    }

    /** Shape type 176. */
    public static void drawFlowChartAlternateProcess(BaseDrawingContext context, ShapeElement3 element) {
        new RoundRectGeometry(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 109. */
    public static void drawFlowChartProcess(BaseDrawingContext context, ShapeElement3 element) {
        new RoundRectGeometry(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 1: a plain rectangle, as the process box. */
    public static void drawRectangle(BaseDrawingContext context, ShapeElement3 element) {
        new RoundRectGeometry(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 21: a rectangle whose corners are cut by inward quarter arcs. */
    public static void drawPlaque(BaseDrawingContext context, ShapeElement3 element) {
        new BorderShape(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 110: a diamond through the edge midpoints. */
    public static void drawFlowChartDecision(BaseDrawingContext context, ShapeElement3 element) {
        new InsetShape(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 111: a parallelogram slanted by a fifth of the width. */
    public static void drawFlowChartInputOutput(BaseDrawingContext context, ShapeElement3 element) {
        new FlowChartInputOutputShape(context, element.x, element.y, element).render();
    }

    /** Shape type 126: a diamond split by a line between its side corners. */
    public static void drawFlowChartSort(BaseDrawingContext context, ShapeElement3 element) {
        new InsetShape(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 128: a triangle standing on its point. */
    public static void drawFlowChartMerge(BaseDrawingContext context, ShapeElement3 element) {
        new BorderShape(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 22: a cylinder, its cap a quarter of the height unless adjusted. */
    public static void drawCan(BaseDrawingContext context, ShapeElement3 element) {
        new CanShape(context, element.x, element.y, element).render();
    }

    /** Shape type 55: an arrow band notched at the back. */
    public static void drawChevron(BaseDrawingContext context, ShapeElement3 element) {
        new ShapeOutlinePath(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 56: a regular pentagon. */
    public static void drawPentagon(BaseDrawingContext context, ShapeElement3 element) {
        new ShapeOutlinePath(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 130: a band with a convex and a concave end. */
    public static void drawFlowChartOnlineStorage(BaseDrawingContext context, ShapeElement3 element) {
        new HexagonGeometry(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 131: a circle with a tail to its corner. */
    public static void drawFlowChartMagneticTape(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape3(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 67: a block arrow pointing down. */
    public static void drawDownArrow(BaseDrawingContext context, ShapeElement3 element) {
        new FrameShape(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 84: four side faces around an inset middle face. */
    public static void drawBevel(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape5(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 83: a box with an arrow out of each side. */
    public static void drawQuadArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape5(context, element.x, element.y, element, 4).render();
    }

    /** Shape type 113: a box with inner lines along its left and top. */
    public static void drawFlowChartInternalStorage(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape9(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 127: a triangle standing on its base. */
    public static void drawFlowChartExtract(BaseDrawingContext context, ShapeElement3 element) {
        new FrameShape(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 15: a five-point arrow. */
    public static void drawHomePlate(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape7(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 61: a box with a pointed tail. */
    public static void drawWedgeRectCallout(BaseDrawingContext context, ShapeElement3 element) {
        new TextRectShape(context, element.x, element.y, element).render();
    }

    /** Shape type 78: a box with an arrow out of its side. */
    public static void drawRightArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new RightArrowCalloutShape(context, element.x, element.y, element).render();
    }

    /** Shape type 92: a 24-point star. */
    public static void drawSeal24(BaseDrawingContext context, ShapeElement3 element) {
        new ArcPathBox(context, element.x, element.y, element).render();
    }

    /**
     * Shape types 20 and 32, and line objects: a line across the box, from its top-left to its
     * bottom-right corner, or from bottom-left to top-right when it is flipped one way only
     * (scale 2 or 4), in the shape's border pen. A border marked inactive draws nothing.
     */
    public static void drawLine(BaseDrawingContext context, ShapeElement3 element) {
        if (element.border.isActive()) {
            return;
        }
        Rect2 b = element.getBounds();
        boolean falling = element.scale != 2 && element.scale != 4;
        float y1 = falling ? b.y : b.y + b.height;
        float y2 = falling ? b.y + b.height : b.y;
        context.drawLine(GeometryUtils.createStroke(element.border), b.x, y1, b.x + b.width, y2);
    }

    /**
     * The shape's turn (rotation, in degrees) and flips (scale 2 vertical, 3 both, 4 horizontal)
     * about the centre of its box.
     */
    public static Transform createTransform(ShapeElement3 element) {
        float cx = element.x + element.width / 2.0f;
        float cy = element.y + element.height / 2.0f;
        Transform transform = new Transform();
        transform.translate(cx, cy);
        transform.rotate(element.rotation);
        if (element.scale == 2) {
            transform.scale(1.0f, -1.0f);
        } else if (element.scale == 3) {
            transform.scale(-1.0f, -1.0f);
        } else if (element.scale == 4) {
            transform.scale(-1.0f, 1.0f);
        }
        transform.translate(-cx, -cy);
        return transform;
    }

    /**
     * The text area of an ellipse: the rectangle whose corners lie on the ellipse at 45 degrees,
     * inset from the box by (1 - 1/sqrt 2) / 2 of each side, about 0.146.
     */
    public static Rect2 ellipseTextRect(Rect2 box) {
        float share = (float) ((1.0 - Math.sqrt(0.5)) / 2.0);
        return new Rect2(box.x + box.width * share, box.y + box.height * share, box.width * (1.0f - 2.0f * share), box.height * (1.0f - 2.0f * share));
    }

    /** Shape type 125: two triangles meeting point to point (an hourglass). */
    public static void drawFlowChartCollate(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape4(context, element.x, element.y, element, 0).render();
    }

    /**
     * What a check box or option button stands on: its fill over the box, unless the fill paints
     * nothing, and its border, unless the border is marked inactive.
     */
    public static void drawControlBackground(BaseDrawingContext context, ShapeElement3 element) {
        Rect2 b = element.getBounds();
        if (!element.geometry.isEnabled()) {
            context.fillRectangleAt(GeometryUtils.createBrush(element.geometry, b), b.x, b.y, b.width, b.height);
        }
        if (!element.border.isActive()) {
            context.strokeRectangle(GeometryUtils.createStroke(element.border), b.x, b.y, b.width, b.height);
        }
    }

    /**
     * Shape type 202 and text box objects: the box's fill and border, and its text inside the
     * box less the text insets.
     */
    public static void drawTextBox(BaseDrawingContext context, ShapeElement3 element) {
        drawControlBackground(context, element);
        Rect2 r = element.getBounds();
        if (element.insets != null) {
            TextInsets in = element.insets;
            r = new Rect2((float) (r.x + in.left), (float) (r.y + in.top), (float) (r.width - in.left - in.right), (float) (r.height - in.top - in.bottom));
        }
        GeometryUtils.drawText(context, element, r, element.text, element.lineSpacing, element.fillPaint, element.color, element.horizontalAlign, element.verticalAlign);
    }

    /** An edit box: a white field in a black frame with the control's text in it. */
    public static void drawEditBox(BaseDrawingContext context, ShapeElement3 element) {
        Rect2 b = element.getBounds();
        context.fillRectangleAt(new Paint2(Color2.white()), b.x, b.y, b.width, b.height);
        context.strokeRectangle(new StrokeStyle(Color2.black()), b.x, b.y, b.width, b.height);
        GeometryUtils.drawText(context, element, b, element.text, element.lineSpacing, element.fillPaint, element.color, element.horizontalAlign, element.verticalAlign);
    }

    /**
     * A drop-down (combo) box: a white field in a black frame showing the selected entry of
     * lines (the first index in labels, as the list box marks its selected rows), and a 14 pixel
     * raised button on the right with a small black arrow pointing down.
     */
    public static void drawDropDown(BaseDrawingContext context, ShapeElement3 element) {
        Rect2 b = element.getBounds();
        float buttonWidth = Math.min(14.0f, b.width);
        float fieldWidth = b.width - buttonWidth;
        context.fillRectangleAt(new Paint2(Color2.white()), b.x, b.y, fieldWidth, b.height);
        context.strokeRectangle(new StrokeStyle(Color2.black()), b.x, b.y, b.width, b.height);
        float buttonX = b.x + fieldWidth;
        drawScrollButton(context, new Rect2(buttonX, b.y, buttonWidth, b.height));
        float cx = buttonX + buttonWidth / 2.0f;
        float cy = b.y + b.height / 2.0f;
        context.fillPolyline(new Paint2(Color2.black()), new FloatPoint[]{new FloatPoint(cx - 3.0f, cy - 1.5f), new FloatPoint(cx + 3.0f, cy - 1.5f), new FloatPoint(cx, cy + 1.5f)});
        if (element.lines != null && element.labels != null && !element.labels.isEmpty()) {
            int selected = androidx.activity.n_2.w(element.labels.get(0));
            if (selected >= 0 && selected < element.lines.size()) {
                String shown = androidx.activity.n_2.toText(element.lines.get(selected));
                GeometryUtils.drawText(context, element, new Rect2(b.x + 1.0f, b.y, fieldWidth - 2.0f, b.height), shown, element.lineSpacing, element.fillPaint, element.color, element.horizontalAlign, element.verticalAlign);
            }
        }
    }

    /**
     * A raised button of a scroll bar or list box: the control colour, a white line one pixel in
     * on the left, dark lines one pixel in along the bottom and the right, and a black outer
     * bottom and right edge (the same bevel ShapeElement3 draws for the list box's top button).
     */
    public static void drawScrollButton(BaseDrawingContext context, Rect2 r) {
        context.fillRectangleAt(new Paint2(SystemColors.controlColor), r.x, r.y, r.width, r.height);
        float innerX = r.x + 1.0f;
        float innerTop = r.y + 1.0f;
        float bottom = r.y + r.height;
        float innerBottom = bottom - 1.0f;
        float right = r.x + r.width;
        float innerRight = right - 1.0f;
        context.drawLine(new StrokeStyle(Color2.white()), innerX, innerTop, innerX, innerBottom);
        context.drawLine(new StrokeStyle(SystemColors.controlDarkColor), innerX, bottom, right - 2.0f, bottom);
        context.drawLine(new StrokeStyle(SystemColors.controlDarkColor), innerRight, innerTop, innerRight, innerBottom);
        Path2 border = new Path2();
        border.addLine(right, r.y, right, bottom);
        border.addLine(innerRight, bottom, right, bottom);
        context.strokePath(new StrokeStyle(Color2.black()), border);
    }

    /** One of the two buttons of a spinner: the same raised button as a scroll bar's. */
    public static void drawSpinButton(BaseDrawingContext context, Rect2 r) {
        drawScrollButton(context, r);
    }

    /** Whether a character of vertical text is drawn turned (app.util.AngleMath.needsRotation). */
    public static boolean needsRotation(char c) {
        return app.util.AngleMath.needsRotation(c);
    }

    /** Shape type 10: a box with every corner cut off by the first adjust value. */
    public static void drawOctagon(BaseDrawingContext context, ShapeElement3 element) {
        new PresetTextShape(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 11: a cross cut out of the box by the first adjust value. */
    public static void drawPlus(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape2(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 13: a block arrow pointing right. */
    public static void drawArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape2(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 66: a block arrow pointing left. */
    public static void drawLeftArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape9(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 69: a block arrow pointing both left and right. */
    public static void drawLeftRightArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 70: a block arrow pointing both up and down. */
    public static void drawUpDownArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShapePath(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 71: a 24-point irregular burst. */
    public static void drawIrregularSeal1(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape2(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 77: a box with an arrow out of its left side. */
    public static void drawLeftArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PresetTextShape(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 79: a box with an arrow out of its top. */
    public static void drawUpArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape2(context, element.x, element.y, element, 3).render();
    }

    /** Shape type 81: a box with arrows out of its left and right sides. */
    public static void drawLeftRightArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape7(context, element.x, element.y, element, 3).render();
    }

    /** Shape type 82: a box with arrows out of its top and bottom. */
    public static void drawUpDownArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new TriangleShape(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 87: a left brace, its point at the middle of the left edge. */
    public static void drawLeftBrace(BaseDrawingContext context, ShapeElement3 element) {
        new PreserveFormatShape(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 89: block arrows pointing left and up from a common corner. */
    public static void drawLeftUpArrow(BaseDrawingContext context, ShapeElement3 element) {
        new TriangleShape(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 90: an arrow rising from a tail band along the bottom. */
    public static void drawBentUpArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape8(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 94: a right arrow with a notch in its tail. */
    public static void drawNotchedRightArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape5(context, element.x, element.y, element, 3).render();
    }

    /** Shape type 101: a U-turn arrow (fixed geometry). */
    public static void drawUturnArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape7(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 117: a hexagon with fixed slanted sides. */
    public static void drawFlowChartPreparation(BaseDrawingContext context, ShapeElement3 element) {
        new HexagonShape(context, element.x, element.y, element).render();
    }

    /** Shape type 118: a box whose top-left corner is lowered by a fifth of the height. */
    public static void drawFlowChartManualInput(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape7(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 119: a trapezoid whose bottom edge is inset by a fifth of the width. */
    public static void drawFlowChartManualOperation(BaseDrawingContext context, ShapeElement3 element) {
        new PathShape(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 120: a circle. */
    public static void drawFlowChartConnector(BaseDrawingContext context, ShapeElement3 element) {
        new IndicatorDrawable(context, element.x, element.y, element, 1).render();
    }

    /** Shape type 132: an upright cylinder whose cap is a third of the height. */
    public static void drawFlowChartMagneticDisk(BaseDrawingContext context, ShapeElement3 element) {
        new PreserveFormatShape(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 133: a lying cylinder whose end is a third of the width. */
    public static void drawFlowChartMagneticDrum(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape8(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 134: a display, pointed on the left and rounded on the right. */
    public static void drawFlowChartDisplay(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape5(context, element.x, element.y, element, 1).render();
    }

    /** Shape types 136 and 172: the text stretched over the shape. */
    public static void drawTextShape(BaseDrawingContext context, ShapeElement3 element) {
        new PresetTextShape(context, element.x, element.y, element, 0).render();
    }

    /** Shape type 188: a band whose top and bottom edges wave twice. */
    public static void drawDoubleWave(BaseDrawingContext context, ShapeElement3 element) {
        new PresetShape5(context, element.x, element.y, element, 2).render();
    }

    /** Shape type 16. */
    public static void drawCube(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 16).render();
    }

    /** Shape type 23. */
    public static void drawDonut(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 23).render();
    }

    /** Shape type 37. */
    public static void drawCurvedConnector2(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 37).render();
    }

    /** Shape type 38. */
    public static void drawCurvedConnector3(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 38).render();
    }

    /** Shape type 58. */
    public static void drawSeal8(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 58).render();
    }

    /** Shape type 60. */
    public static void drawSeal32(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 60).render();
    }

    /** Shape type 187. */
    public static void drawSeal4(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 187).render();
    }

    /** Shape type 64. */
    public static void drawWave(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 64).render();
    }

    /** Shape type 68. */
    public static void drawUpArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 68).render();
    }

    /** Shape type 76. */
    public static void drawQuadArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 76).render();
    }

    /** Shape type 80. */
    public static void drawDownArrowCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 80).render();
    }

    /** Shape type 93. */
    public static void drawStripedRightArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 93).render();
    }

    /** Shape type 73. */
    public static void drawLightningBolt(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 73).render();
    }

    /** Shape type 88. */
    public static void drawRightBrace(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 88).render();
    }

    /** Shape type 114. */
    public static void drawFlowChartDocument(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 114).render();
    }

    /** Shape type 116. */
    public static void drawFlowChartTerminator(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 116).render();
    }

    /** Shape type 121. */
    public static void drawFlowChartPunchedCard(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 121).render();
    }

    /** Shape type 122. */
    public static void drawFlowChartPunchedTape(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 122).render();
    }

    /** Shape type 123. */
    public static void drawFlowChartSummingJunction(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 123).render();
    }

    /** Shape type 124. */
    public static void drawFlowChartOr(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 124).render();
    }

    /** Shape type 135. */
    public static void drawFlowChartDelay(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 135).render();
    }

    /** Shape type 177. */
    public static void drawFlowChartOffpageConnector(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 177).render();
    }

    /** Shape type 182. */
    public static void drawLeftRightUpArrow(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 182).render();
    }

    /** The rectangle over the same area with a width and height of zero or more. */
    public static Rect2 normalizeRect(Rect2 r) {
        float x = r.width < 0.0f ? r.x + r.width : r.x;
        float y = r.height < 0.0f ? r.y + r.height : r.y;
        return new Rect2(x, y, Math.abs(r.width), Math.abs(r.height));
    }

    /** A new rectangle with the same place and size, so callers may change it freely. */
    public static Rect2 copyRect(Rect2 r) {
        return new Rect2(r.x, r.y, r.width, r.height);
    }

    /** Shape type 54: a ribbon whose middle band stands above its two folded ends. */
    public static void drawRibbon2(BaseDrawingContext context, ShapeElement3 element) {
        new ArcFrameShape(context, element.x, element.y, element).render();
    }

    /**
     * Whether a character of vertical text takes half the width of an ideograph: the characters
     * before the Hangul Jamo block (Latin, Greek, Cyrillic and the like) and the halfwidth forms.
     */
    public static boolean isHalfWidth(char c) {
        return c < '\u1100' || c >= '\uFF61' && c <= '\uFFDC' || c >= '\uFFE8' && c <= '\uFFEE';
    }

    /** The oval's text area, as ellipseTextRect (IndicatorDrawable's name for it). */
    public static Rect2 rotate(Rect2 box) {
        return ellipseTextRect(box);
    }

    /** Shape type 51. */
    public static void drawAccentBorderCallout2(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 51).render();
    }

    /** Shape type 53. */
    public static void drawRibbon(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 53).render();
    }

    /** Shape type 62. */
    public static void drawWedgeRoundRectCallout(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 62).render();
    }

    /** Shape type 72. */
    public static void drawIrregularSeal2(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 72).render();
    }

    /** Shape type 97. */
    public static void drawVerticalScroll(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 97).render();
    }

    /** Shape type 98. */
    public static void drawHorizontalScroll(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 98).render();
    }

    /** Shape type 115. */
    public static void drawFlowChartMultidocument(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 115).render();
    }

    /** Shape type 181. */
    public static void drawAccentBorderCallout90(BaseDrawingContext context, ShapeElement3 element) {
        new PresetOutlineShape(context, element.x, element.y, element, 181).render();
    }

    /**
     * A scroll bar form control (kind 17): a white track along the longer side, horizontal when the box is wider than
     * tall, with a raised button at each end whose arrow points out of the bar. The element keeps no scroll position,
     * so no thumb is drawn.
     */
    public static void drawScrollBar(BaseDrawingContext context, ShapeElement3 element) {
        Rect2 b = element.getBounds();
        boolean horizontal = b.width > b.height;
        context.fillRectangleAt(new Paint2(Color2.white()), b.x, b.y, b.width, b.height);
        float size = horizontal ? Math.min(b.height, b.width / 2.0f) : Math.min(b.width, b.height / 2.0f);
        Rect2 first = horizontal ? new Rect2(b.x, b.y, size, b.height) : new Rect2(b.x, b.y, b.width, size);
        Rect2 last = horizontal ? new Rect2(b.x + b.width - size, b.y, size, b.height) : new Rect2(b.x, b.y + b.height - size, b.width, size);
        drawScrollButton(context, first);
        drawScrollButton(context, last);
        float arrow = Math.min(first.width, first.height) / 4.0f;
        for (int end = 0; end < 2; end++) {
            Rect2 button = end == 0 ? first : last;
            float cx = button.x + button.width / 2.0f;
            float cy = button.y + button.height / 2.0f;
            // The arrow's point lies half its length past the centre, towards the bar's end.
            float sign = end == 0 ? -1.0f : 1.0f;
            FloatPoint[] points = horizontal
                    ? new FloatPoint[]{new FloatPoint(cx + sign * arrow / 2.0f, cy), new FloatPoint(cx - sign * arrow / 2.0f, cy - arrow),
                            new FloatPoint(cx - sign * arrow / 2.0f, cy + arrow)}
                    : new FloatPoint[]{new FloatPoint(cx, cy + sign * arrow / 2.0f), new FloatPoint(cx - arrow, cy - sign * arrow / 2.0f),
                            new FloatPoint(cx + arrow, cy - sign * arrow / 2.0f)};
            context.fillPolyline(new Paint2(Color2.black()), points);
        }
    }

    /**
     * A custom (freeform) shape: kind 9 polygons and kind 30 shapes with their own geometry. The tree
     * keeps no custom path for a ShapeElement3 (nothing fills childList), so its box is drawn as a
     * plain rectangle with the shape's fill, line and text.
     */
    public static void drawCustomShape(BaseDrawingContext context, ShapeElement3 element) {
        new RoundRectGeometry(context, element.x, element.y, element, 1).render();
    }

    /** Kind 25, an embedded object: its placeholder box, filled and outlined, with a cross (BoxShape). */
    public static void drawEmbeddedObject(BaseDrawingContext context, ShapeElement3 element) {
        new BoxShape(context, element.x, element.y, element).render();
    }

    /** The sheet's scale factors: metrics.PageMetrics.getScaleFactors. */
    public static double[] computeDefaults(app.shape.Worksheet2 sheet) {
        return metrics.PageMetrics.getScaleFactors(sheet);
    }

    /** The sheet's scale factors: metrics.PageMetrics.getScaleFactors. */
    public static double[] computeScale(app.shape.Worksheet2 sheet) {
        return metrics.PageMetrics.getScaleFactors(sheet);
    }

    /** ShapeOutline2's arm angle, degrees to radians (the caller feeds it to Math.sin/cos). */
    public static double normalize(double degrees) {
        return Math.toRadians(degrees);
    }

    /** A font size at a zoom factor (FontMeasurer), as app.util.AngleMath.scaledSize. */
    public static float scale(double size, float zoom) {
        return app.util.AngleMath.scaledSize(size, zoom);
    }

    /** As scale: a font size at a zoom factor (GlyphWidthMeasure's name). */
    public static float adjust(double size, float zoom) {
        return scale(size, zoom);
    }
}
