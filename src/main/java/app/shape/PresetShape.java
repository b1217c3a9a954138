/*
 * Draws one preset shape from static tables: pathPoints, pathTypes, pathCommands, guidePoints and
 * textBoxes, on a 21600 by 21600 grid. draw reads the element's adjust values into the two-slot
 * adjustments array and builds a GeometryDef from the tables and those adjustments. It passes that
 * to a ShapeTemplateRenderer with 106 as the first argument and then draws the text. The context
 * state is saved first and restored last, so rendering changes do not carry over to later drawing.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class PresetShape extends DrawingObjectShape {
	public static final IntPoint[] pathPoints;
	public static final int[] pathTypes;
	public static final IntPoint[] guidePoints;
	public static final PresetGeom[] pathCommands;
	public static final PairHolder[] textBoxes;
	/**
	 * Kept per instance. When the element has adjust values, draw replaces this array with a new
	 * one holding the defaults. When it has none, whatever an earlier draw left here is used.
	 */
	public int[] adjustments = {1350, 25920};

	static {
		pathPoints = new IntPoint[]{new IntPoint(1930, 7160), new IntPoint(1530, 4490), new IntPoint(3400, 1970), new IntPoint(5270, 1970), new IntPoint(5860, 1950), new IntPoint(6470, 2210), new IntPoint(6970, 2600), new IntPoint(7450, 1390), new IntPoint(8340, 650), new IntPoint(9340, 650), new IntPoint(10004, 690), new IntPoint(10710, 1050), new IntPoint(11210, 1700), new IntPoint(11570, 630), new IntPoint(12330, 0), new IntPoint(13150, 0), new IntPoint(13840, 0), new IntPoint(14470, 460), new IntPoint(14870, 1160), new IntPoint(15330, 440), new IntPoint(16020, 0), new IntPoint(16740, 0), new IntPoint(17910, 0), new IntPoint(18900, 1130), new IntPoint(19110, 2710), new IntPoint(20240, 3150), new IntPoint(21060, 4580), new IntPoint(21060, 6220), new IntPoint(21060, 6720), new IntPoint(21000, 7200), new IntPoint(20830, 7660), new IntPoint(21310, 8460), new IntPoint(21600, 9450), new IntPoint(21600, 10460), new IntPoint(21600, 12750), new IntPoint(20310, 14680), new IntPoint(18650, 15010), new IntPoint(18650, 17200), new IntPoint(17370, 18920), new IntPoint(15770, 18920), new IntPoint(15220, 18920), new IntPoint(14700, 18710), new IntPoint(14240, 18310), new IntPoint(13820, 20240), new IntPoint(12490, 21600), new IntPoint(11000, 21600), new IntPoint(9890, 21600), new IntPoint(8840, 20790), new IntPoint(8210, 19510), new IntPoint(7620, 20000), new IntPoint(7930, 20290), new IntPoint(6240, 20290), new IntPoint(4850, 20290), new IntPoint(3570, 19280), new IntPoint(2900, 17640), new IntPoint(1300, 17600), new IntPoint(480, 16300), new IntPoint(480, 14660), new IntPoint(480, 13900), new IntPoint(690, 13210), new IntPoint(1070, 12640), new IntPoint(380, 12160), new IntPoint(0, 11210), new IntPoint(0, 10120), new IntPoint(0, 8590), new IntPoint(840, 7330), new IntPoint(1930, 7160), new IntPoint(1930, 7160), new IntPoint(1950, 7410), new IntPoint(2040, 7690), new IntPoint(2090, 7920), new IntPoint(6970, 2600), new IntPoint(7200, 2790), new IntPoint(7480, 3050), new IntPoint(7670, 3310), new IntPoint(11210, 1700), new IntPoint(11130, 1910), new IntPoint(11080, 2160), new IntPoint(11030, 2400), new IntPoint(14870, 1160), new IntPoint(14720, 1400), new IntPoint(14640, 1720), new IntPoint(14540, 2010), new IntPoint(19110, 2710), new IntPoint(19130, 2890), new IntPoint(19230, 3290), new IntPoint(19190, 3380), new IntPoint(20830, 7660), new IntPoint(20660, 8170), new IntPoint(20430, 8620), new IntPoint(20110, 8990), new IntPoint(18660, 15010), new IntPoint(18740, 14200), new IntPoint(18280, 12200), new IntPoint(17000, 11450), new IntPoint(14240, 18310), new IntPoint(14320, 17980), new IntPoint(14350, 17680), new IntPoint(14370, 17360), new IntPoint(8220, 19510), new IntPoint(8060, 19250), new IntPoint(7960, 18950), new IntPoint(7860, 18640), new IntPoint(2900, 17640), new IntPoint(3090, 17600), new IntPoint(3280, 17540), new IntPoint(3460, 17450), new IntPoint(1070, 12640), new IntPoint(1400, 12900), new IntPoint(1780, 13130), new IntPoint(2330, 13040), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641), new IntPoint(-2147483640, -2147483639), new IntPoint(-2147483638, -2147483637)};
		pathTypes = new int[]{8214, 24576, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 46338, 24576, 32768, 46338, 24576, 32768, 46338, 24576, 32768};
		guidePoints = new IntPoint[]{new IntPoint(10800, 1220), new IntPoint(50, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(-2147483624, -2147483623)};
		pathCommands = new PresetGeom[]{new PresetGeom(16384, 9000, 1036, 0), new PresetGeom(16384, 9000, 1037, 0), new PresetGeom(16384, 12600, 1036, 0), new PresetGeom(16384, 12600, 1037, 0), new PresetGeom(16384, 9600, 1038, 0), new PresetGeom(16384, 9600, 1039, 0), new PresetGeom(16384, 12000, 1038, 0), new PresetGeom(16384, 12000, 1039, 0), new PresetGeom(8192, 327, 0, 600), new PresetGeom(8192, 328, 0, 600), new PresetGeom(8192, 327, 600, 0), new PresetGeom(8192, 328, 600, 0), new PresetGeom(57355, 1040, 1046, 1047), new PresetGeom(57356, 1040, 1046, 1047), new PresetGeom(57355, 1041, 1046, 1047), new PresetGeom(57356, 1041, 1046, 1047), new PresetGeom(8192, 1043, 12600, 0), new PresetGeom(8192, 1042, 15600, 0), new PresetGeom(8193, 1043, 2, 0), new PresetGeom(8193, 1044, 1, 3), new PresetGeom(8192, 1045, 0, 17400), new PresetGeom(24704, 1046, 1047, 0), new PresetGeom(8192, 327, 0, 10800), new PresetGeom(8192, 328, 0, 10800), new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0)};
		textBoxes = new PairHolder[]{new PairHolder(new IntPoint(3000, 3320), new IntPoint(17110, 17330))};
	}

	@Override
	public final void draw() {
		// The coordinates are truncated to int for the frame; the renderer also gets the truncated
		// width and height.
		int n = (int) this.element.x;
		int n2 = (int) this.element.y;
		int n3 = (int) this.element.width;
		int n4 = (int) this.element.height;
		Rect2 frame = new Rect2(n, n2, n3, n4);
		// Paired with restoreState at the end of draw, so drawText also runs inside the saved
		// state.
		this.context.saveState();
		// shapePath.source is treated as an ArrayList of AdjustValue.
		if (((ArrayList) this.element.shapePath.source).size() > 0) {
			this.adjustments = new int[2];
			this.adjustments[0] = 1350;
			this.adjustments[1] = 25920;
			int e = ((ArrayList) this.element.shapePath.source).size();
			// Adjust value 327 sets the first adjustment, 328 the second; unknown combinations clear both.
			switch (e) {

				// With one value, id 327 fills the first slot and 328 the second, each through
				// n_2.y, and the other slot keeps its default.
				case 1:
					if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 327) {
						if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 328) {
							this.adjustments[0] = 0;
							this.adjustments[1] = 0;
							break;
						}
						this.adjustments[1] = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
					} else {
						this.adjustments[0] = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
					}
					break;
				// With two values, the order counts: 327 then 328 fills both slots, 327 then 329
				// fills only the first, and 328 then 329 fills only the second. The value with id
				// 329 is never read. Example: ids 328 then 327 match no pair, so both slots become
				// 0.
				case 2:
					if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
						this.adjustments[0] = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
						this.adjustments[1] = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
						break;
					}
					if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
						this.adjustments[0] = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
						break;
					}
					if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 328 || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id != 329) {
						this.adjustments[0] = 0;
						this.adjustments[1] = 0;
						break;
					}
					this.adjustments[1] = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
					break;
				// Three or more values leave both defaults in place.
				default:
					break;
			}
		}
		// Built on every draw from the shared static tables and the current adjustments.
		GeometryDef gfm2 = new GeometryDef(pathPoints, pathTypes, pathCommands, this.adjustments, textBoxes, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
		// When geometry is enabled, its properties are overwritten with white. This change stays
		// on the element after draw returns.
		if (this.element.geometry.isEnabled()) {
			this.element.geometry.properties = Color2.white();
		}
		ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(106, n3, n4, this.element.border.format, this.element.border.scale, this.element.geometry.properties, gfm2);
		int shapeIndex = this.element.rotation;
		// The frame is placed at the element's own x and y.
		renderer.render(this.context, this.element, frame);
		this.drawText();
		this.context.restoreState();
	}

	public PresetShape(BaseDrawingContext context, float left, float top, ShapeElement3 element) {
		super(context, left, top, element);
	}
}
