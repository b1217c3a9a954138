package app.shape;

import app.chart.geom.Font;
import app.chart.geom.Rect2;
import java.util.ArrayList;

/**
 * What a DrawingML shape or a comment box is drawn from (AnnotationShape and its presets): its box
 * (left, top, width, height), the preset type and orientation, the adjust values (adjustments,
 * whose target is the ArrayList of values in 100000ths), the fill and the line, the flips and the
 * rotation, and the text with its font, colour and alignment. A comment also keeps the cell it
 * belongs to (anchorColumn, anchorRow) and the cell its box reaches (x, y).
 */
public final class AnnotationState {
    public float left;
    public float top;
    public float width;
    public float height;
    public int shapeType;
    public int orientation;
    public Sink adjustments;
    public RenderState fill = new RenderState();
    public ShapeStyle line = new ShapeStyle();
    public int rotation;
    public int flipMode;
    public boolean flipH;
    public boolean flipV;
    public boolean hidden;
    public String text = "";
    public Font font = new Font("Arial", 10.0f);
    public Color2 color = Color2.black();
    public int textDirection;
    public int horizontalAlignment;
    public int verticalAlignment;
    public int wrapMode;
    public TextInsets insets = new TextInsets();
    public boolean wrap = true;
    public ArrayList runs = new ArrayList();
    public ArrayList paragraphs = new ArrayList();
    public int anchorColumn;
    public int anchorRow;
    public int x;
    public int y;
    public float offsetX;
    public float offsetY;
    /**
     * Whether the shape is placed by its own position or by its parent's; with neither, it is
     * drawn shifted by the negated origin of parentBounds, the box of the group it sits in.
     */
    public boolean hasOwnPosition;
    public boolean hasParentPosition;
    public Rect2 parentBounds = new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
    /** How far the text is moved from its place in the box. */
    public app.chart.geom.IntPoint textOffset = new app.chart.geom.IntPoint(0, 0);

    /** The box as a new rectangle, so callers may change it freely. */
    public final Rect2 getBounds() {
        return new Rect2(this.left, this.top, this.width, this.height);
    }

    /** True when the shape is turned nearer to a quarter or three-quarter turn than to upright. */
    public final boolean isRotated() {
        int angle = ((this.rotation % 360) + 360) % 360;
        return angle >= 45 && angle < 135 || angle >= 225 && angle < 315;
    }

    /** A quarter-turned shape, whose box shows with width and height swapped: as isRotated. */
    public final boolean isVertical() {
        return isRotated();
    }

    /** The text body: rich text, body properties, overflow and autofit. */
    public TextBody body;
    /** Whether text is cut at the box edge. */
    public boolean clipText;
    /** Letters set one under another (vertical WordArt text). */
    public boolean stacked;
    /**
     * Whether the text area is turned with a shape that lies on its side: its box is then taken
     * with width and height swapped about the centre.
     */
    public boolean autoRotate;
    /** Whether fonts shrink with the sheet's scale factor when the text overflows. */
    public boolean scaleSymbols;
    /** Whether the picture the text's link points to is drawn in the box. */
    public boolean showLinkedImage;

    public final boolean isStacked() {
        return this.stacked;
    }

    /** A quarter-turned shape lies on its side: as isRotated. */
    public final boolean isSideways() {
        return isRotated();
    }

    public final boolean hasFlip() {
        return this.flipH || this.flipV;
    }

    /** The outline last built for the shape, by its fill or its stroke. */
    public app.paint.Path2 path;

    /** Whether the box shows a sunken edge: two grey lines inside its top and left sides. */
    public boolean showBorder;
    /** Whether the box has a frame of its own around the text. */
    public boolean hasFrame;

    /**
     * The shape's own outline where it has one (a VML shape's path), which replaces the preset's;
     * a PathDataShape with textPath set carries text along it instead of a fill and line.
     */
    public ShapeStyle outline;

    /** The shadow the shape's text casts; not drawn unless visible. */
    public ShadowStyle shadow = new ShadowStyle();

    /** How much a shadowed shape's plain colour fill loses of its alpha while it is drawn. */
    public float shadowAlphaOffset;

    /** The shape's line: as the line field. */
    public final ShapeStyle getStroke() {
        return this.line;
    }

    /** The text's format flags, copied into each run made from the plain text (ShapeProperties' format). */
    public InputState textStyle = new InputState();

    /** The text-effect context the shape's text is drawn with (a stand-in: see PaintContext); null draws plain text. */
    public PaintContext effect;

    /** The sheet's cell grid the note box is measured on (Worksheet.cellData). */
    public Worksheet4 layout;

    /** The box corner's pixel offsets inside column x and row y (an anchor's dx/dy). */
    public int xOffset;
    public int yOffset;

    public final int columnOffset() {
        return this.xOffset;
    }

    public final int rowOffset() {
        return this.yOffset;
    }
    /** Extra space between characters, in points (a text run's spc). */
    public float charSpacing;

    /** Whether the outline nudge (Painters) moves the box up/down rather than sideways: a box turned on its side. */
    public final boolean shiftsVertically() {
        return isVertical();
    }

    /** The worksheet the shape sits on (its view's auto-fit mode decides font scaling). */
    public Worksheet2 sheet;

    public final float getWidth() {
        return this.width;
    }

    /**
     * Whether a border callout keeps its box on the bounds and leaves its callout points where
     * they are (ShapeRenderer2); false moves both by the overflow, as ShapeElement5's callout
     * always does. No reader sets it yet.
     */
    public boolean simplePath;
}
