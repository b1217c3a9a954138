/*
 * Text drawing node with style, colours, origin and transform. Visiting it passes the text to the
 * visitor, then, depending on kind, one or two stroked ShapePath lines spanning the text. The
 * lines use begin as their colour and share the node's transform.
 */
package app.pdf;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.Transform;
import app.shape.Color2;

public final class TextBox
		extends DrawingNode
		implements Paintable {

	public Color2 begin;
	
	public Color2 end;

	public Transform transform;

	public FontStyle style;
	
	public String text;

	public float lineWidth;

	public float width;

	public FloatPoint origin;

	public boolean filled;

	public boolean visible;

	public int kind;
	
	
	/**
	 * Leaves style, colours, origin and text null, so accept and the size methods need them set
	 * first.
	 */
	public TextBox() {
		this.lineWidth = 0.0F;
		this.filled = false;
		this.visible = false;
		this.kind = 0;
		this.width = 0.0F;
	}
	
	public TextBox(FontStyle style, Color2 begin, FloatPoint origin, String text) {
		this.lineWidth = 0.0F;
		this.filled = false;
		this.visible = false;
		this.kind = 0;
		this.width = 0.0F;
		this.style = style;
		this.begin = begin;
		this.end = new Color2();
		this.origin = origin;
		this.text = text;
	}

	public TextBox(FontStyle style, Color2 begin, FloatPoint origin, String text, boolean visible, boolean filled) {
		// Delegates with a fresh Color2 as end, then overrides the two flags.
		this(style, begin, new Color2(), origin, text);
		this.visible = visible;
		this.filled = filled;
	}

	public TextBox(FontStyle style, Color2 begin, Color2 end, FloatPoint origin, String text) {
		this.lineWidth = 0.0F;
		this.filled = false;
		this.visible = false;
		this.kind = 0;
		this.width = 0.0F;
		this.style = style;
		this.begin = begin;
		this.end = end;
		this.origin = origin;
		this.text = text;
	}

	public TextBox(FontStyle style, Color2 begin, FloatPoint origin, float lineWidth, String text) {
		this.lineWidth = 0.0F;
		this.filled = false;
		this.visible = false;
		this.kind = 0;
		this.width = 0.0F;
		this.style = style;
		this.begin = begin;
		this.end = new Color2();
		this.origin = origin;
		this.text = text;
		this.lineWidth = lineWidth;
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		float endX;
		ShapePath path;
		visitor.visitText(this);
		// With kind 0, visiting emits only the text.
		if (this.kind != 0) {
			endX = this.width;
			// A width of 0 means the line runs to the measured end of the text.
			if (endX == 0.0F) {
				endX = this.origin.x + this.getTextSize().width;
			}
			switch (this.kind) {
			case 1:
			case 3: {
				// A CanvasRenderer visitor skips kind 1 lines, but kind 3 lines still reach it.
				if (visitor instanceof CanvasRenderer && this.kind == 1) {
					return;
				}
				// A font size of 12.7 gives 0.5; style flag bit 1 scales that by 1.65 to 0.825.
				float thickness = this.style.getFont(false).getSize() / 25.4F;
				if ((this.style.flags & 1) != 0) {
					thickness *= 1.65F;
				}
				float lineY = this.origin.y + this.style.leading - thickness / 2.0F;
				path = ShapePath.line(new FloatPoint(this.origin.x, lineY),
						new FloatPoint(endX, lineY));
				PaintLinkOp stroke = path.stroke = new PaintLinkOp(this.begin);
				path.matrix = this.transform;
				stroke.width = thickness;
				break;
			}
			case 2:
			case 4: {
				// Kinds 2 and 4 draw two lines with one shared stroke object. Size 15 gives
				// thickness 1, so the lines sit at origin.y + 1 and origin.y + 3.
				float thickness = this.style.getFont(false).getSize() / 15.0F;
				float firstY = this.origin.y + thickness;
				ShapePath first = ShapePath
						.line(new FloatPoint(this.origin.x, firstY), new FloatPoint(endX, firstY));
				PaintLinkOp stroke = new PaintLinkOp(this.begin);
				first.stroke = stroke;
				first.matrix = this.transform;
				stroke.width = thickness;
				// The first line is visited here, and the second is visited after the switch.
				first.accept(visitor);
				// second line sits below the first, at least one unit apart
				float gap = thickness > 1.0F ? thickness : 1.0F;
				float secondY = 2.0F * thickness + this.origin.y + gap;
				path = ShapePath.line(new FloatPoint(this.origin.x, secondY),
						new FloatPoint(endX, secondY));
				path.matrix = this.transform;
				path.stroke = stroke;
				stroke.width = thickness;
				break;
			}
			default:
				// Other nonzero kinds emit nothing beyond the text.
				return;

			}
		}
		else {
			return;
		}
		path.accept(visitor);
	}

	@Override
	public boolean hasStroke() {
		return false;
	}

	@Override
	public ShapePath getClip() {
		return null;
	}

	@Override
	public Transform getTransform() {
		return this.transform;
	}
	
	public final Size3 getTextSize() {
		// height / (height / size) reduces to the style size whenever unitsPerEm is nonzero.
		float height = this.style.font.unitsPerEm;
		return new Size3(this.style.font.measureRaw(this.text, this.style.size), height / (height / this.style.size));
	}
	
	public final Rect2 getBounds() {
		// The top-left corner is moved up by lineSpacing from the origin.
		return new Rect2(new FloatPoint(this.origin.x, this.origin.y - this.style.lineSpacing), this.getTextRect());
	}
	
	public final Size3 getTextRect() {
		return FontStyle.measure(this.text, this.style);
	}
}
