/*
 * Builds three slicer styles for a workbook. Each differs only in its name and in the color index
 * passed after kind 4 in most setColor and setBorder calls: 4, 5 or 6. Every method runs the same
 * sequence. It configures a CellStyle2, hands it with an index to MiscHelpers.dispatchAndWrap, and
 * keeps configuring the style that call returns, until setStyle(3) stores the last one. A second
 * chain then reuses one two-stop gradient and ends with setStyle(7). Order matters, because each
 * setter acts on whichever style the previous call returned. The explicit ARGB colors are
 * identical across all three methods.
 */
package androidx.activity;


import app.chart.math.MiscHelpers;


import app.shape.CellStyle2;
import app.shape.SlicerStyle;
import app.shape.Color2;
import app.shape.EffectColor;
import app.shape.Gradient;
import app.shape.Workbook3;

/**
 * Represents slicer styles.
 */
public class SlicerStyles {

	/**
	 * Returns a new SlicerStyle named "SlicerStyleDark1", built from the workbook's style catalog
	 * and helper. Color index 4 is used wherever the sibling methods use 5 or 6.
	 */
	public static SlicerStyle createSlicerStyleDark1(Workbook3 wb) {
		// The name string is the only input besides the workbook's catalog and helper. Keep it in
		// step with the method name, since the three methods differ by little else.
		SlicerStyle st = new SlicerStyle(wb.getStyleCatalog(), "SlicerStyleDark1", wb.getHelper());
		CellStyle2 s = new CellStyle2(wb);

		// The first style sets slot 0 to kind 4 value 1, fills with plain white and draws thin
		// borders in slots 3, 4, 5 and 0 with index 4. It is not stored directly; it is handed on
		// by the next call.
		s.setColor(0, 4, 1, 0.0);
		s.setBackgroundColor(Color2.white());
		s.setBorder(3, "thin", 4, 4, 0.0);
		s.setBorder(4, "thin", 4, 4, 0.0);
		s.setBorder(5, "thin", 4, 4, 0.0);
		s.setBorder(0, "thin", 4, 4, 0.0);

		// The returned style replaces s, so every setter below acts on the returned object, not on
		// the one just configured. Dropping the reassignment would keep editing the earlier style.
		s = MiscHelpers.dispatchAndWrap(st, 0, s, wb);
		// Only this step of the chain turns on bold, and it redraws only border slot 0 rather than
		// all four.
		s.getFont().setBold(true);
		s.setColor(0, 4, 1, 0.0);
		s.setBorder(0, "thin", 4, 4, 0.0);

		// From here the colors are given as kind 2 with an explicit ARGB value at alpha 255,
		// instead of a kind 4 index. For example, 192, 192, 192 is used for slots 1 and 2 and for
		// all four borders.
		s = MiscHelpers.dispatchAndWrap(st, 9, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		// The fill pattern is set to 1 before slots 1 and 2 receive their colors. The same pattern
		// value is set again in each later step of the chain.
		s.setFillPattern(1);
		s.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);

		// Index 0 is passed here as well as two steps earlier. The values set after it are 149
		// gray for slot 0 and 223 gray for slots 1, 2 and the borders.
		s = MiscHelpers.dispatchAndWrap(st, 0, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0);
		s.setFillPattern(1);
		s.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);

		s = MiscHelpers.dispatchAndWrap(st, 2, s, wb);
		// Slot 0 switches back to kind 4, with value 0 rather than the value 1 used in the first
		// two styles. Slots 1, 2 and the borders use the method's own index 4.
		s.setColor(0, 4, 0, 0);
		s.setFillPattern(1);
		s.setColor(1, 4, 4, 0);
		s.setColor(2, 4, 4, 0);
		s.setBorder(3, "thin", 4, 4, 0);
		s.setBorder(4, "thin", 4, 4, 0);
		s.setBorder(5, "thin", 4, 4, 0);
		s.setBorder(0, "thin", 4, 4, 0);

		s = MiscHelpers.dispatchAndWrap(st, 1, s, wb);
		// All slots keep index 4 but carry a nonzero trailing number. Slot 0 gets
		// -0.249977111117893, while slots 1, 2 and the borders get 0.5999938962981048.
		s.setColor(0, 4, 4, -0.249977111117893);
		s.setFillPattern(1);
		s.setColor(1, 4, 4, 0.5999938962981048);
		s.setColor(2, 4, 4, 0.5999938962981048);
		s.setBorder(3, "thin", 4, 4, 0.5999938962981048);
		s.setBorder(4, "thin", 4, 4, 0.5999938962981048);
		s.setBorder(5, "thin", 4, 4, 0.5999938962981048);
		s.setBorder(0, "thin", 4, 4, 0.5999938962981048);

		// Stores the last style of the first chain under 3, which ends that chain. The next style
		// is created fresh, not returned by dispatchAndWrap.
		st.setStyle(3, s);

		// two-stop vertical gradient shared by the following styles
		Gradient gp = new Gradient();
		// With angle 90 and stops at 0 and 1, the two arrays are filled in pairs so that stops[i]
		// belongs with points[i]. Both are allocated with length 2, matching the two stops written
		// below.
		gp.angle = 90;
		gp.stops = new double[2];
		gp.points = new EffectColor[2];

		//Gradientsstop
		gp.stops[0] = 0;
		// Each gradient point is an EffectColor built with false and then given kind 2 and an ARGB
		// value. This is the same kind 2 used for explicit colors in setColor.
		gp.points[0] = new EffectColor(false);
		gp.points[0].setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);

		//Gradientsstop
		gp.stops[1] = 1;
		gp.points[1] = new EffectColor(false);
		gp.points[1].setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
		// A new CellStyle2 starts the gradient chain. Slot 0 is black, and the gradient is applied
		// before the 153 gray borders are set.
		s = new CellStyle2(wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);

		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		// The same gp instance is passed to applyTo again for each of the styles returned under 4,
		// 5 and 6. The gradient's arrays are not rebuilt between calls.
		s = MiscHelpers.dispatchAndWrap(st, 4, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 5, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 6, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		// The style returned for index 6, with its gradient and borders, is stored under 7. The
		// method then returns st.
		st.setStyle(7, s);

		return st;
	}

	/**
	 * Same construction as createSlicerStyleDark1, named "SlicerStyleDark2". Every kind 4 index
	 * that is 4 there is 5 here, except the value 1 and value 0 slot 0 colors.
	 */
	public static SlicerStyle createSlicerStyleDark2(Workbook3 wb) {
		SlicerStyle st = new SlicerStyle(wb.getStyleCatalog(), "SlicerStyleDark2", wb.getHelper());
		CellStyle2 s = new CellStyle2(wb);

		s.setColor(0, 4, 1, 0.0);
		s.setBackgroundColor(Color2.white());
		// The first style's borders use index 5. The white background and the kind 4 value 1 in
		// slot 0 match the other two methods.
		s.setBorder(3, "thin", 4, 5, 0.0);
		s.setBorder(4, "thin", 4, 5, 0.0);
		s.setBorder(5, "thin", 4, 5, 0.0);
		s.setBorder(0, "thin", 4, 5, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 0, s, wb);
		s.getFont().setBold(true);
		s.setColor(0, 4, 1, 0.0);
		s.setBorder(0, "thin", 4, 5, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 9, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		s.setFillPattern(1);
		s.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);

		s = MiscHelpers.dispatchAndWrap(st, 0, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0);
		s.setFillPattern(1);
		s.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);

		s = MiscHelpers.dispatchAndWrap(st, 2, s, wb);
		s.setColor(0, 4, 0, 0);
		s.setFillPattern(1);
		// Slots 1 and 2 and the borders of the style returned under 2 use index 5 with a trailing
		// 0. The later step then reuses index 5 with the nonzero trailing values.
		s.setColor(1, 4, 5, 0);
		s.setColor(2, 4, 5, 0);
		s.setBorder(3, "thin", 4, 5, 0);
		s.setBorder(4, "thin", 4, 5, 0);
		s.setBorder(5, "thin", 4, 5, 0);
		s.setBorder(0, "thin", 4, 5, 0);

		s = MiscHelpers.dispatchAndWrap(st, 1, s, wb);
		// As in the first method, slot 0 gets -0.249977111117893 and the other slots
		// 0.5999938962981048, here paired with index 5.
		s.setColor(0, 4, 5, -0.249977111117893);
		s.setFillPattern(1);
		s.setColor(1, 4, 5, 0.5999938962981048);
		s.setColor(2, 4, 5, 0.5999938962981048);
		s.setBorder(3, "thin", 4, 5, 0.5999938962981048);
		s.setBorder(4, "thin", 4, 5, 0.5999938962981048);
		s.setBorder(5, "thin", 4, 5, 0.5999938962981048);
		s.setBorder(0, "thin", 4, 5, 0.5999938962981048);

		st.setStyle(3, s);

		// two-stop vertical gradient shared by the following styles
		Gradient gp = new Gradient();
		gp.angle = 90;
		gp.stops = new double[2];
		gp.points = new EffectColor[2];

		//Gradientsstop
		gp.stops[0] = 0;
		gp.points[0] = new EffectColor(false);
		gp.points[0].setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);

		//Gradientsstop
		gp.stops[1] = 1;
		gp.points[1] = new EffectColor(false);
		gp.points[1].setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
		// The gradient chain is independent of the index. Its ARGB stops and 153 gray borders are
		// the same as in the other two methods.
		s = new CellStyle2(wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);

		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 4, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 5, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 6, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		// Stores the style returned for index 6 under 7 before returning st. The fields set on it
		// after that call are the ones kept.
		st.setStyle(7, s);

		return st;
	}

	/**
	 * Same construction as the other two methods, named "SlicerStyleDark3", with index 6 in the
	 * places where they use 4 or 5.
	 */
	public static SlicerStyle createSlicerStyleDark3(Workbook3 wb) {
		SlicerStyle st = new SlicerStyle(wb.getStyleCatalog(), "SlicerStyleDark3", wb.getHelper());
		CellStyle2 s = new CellStyle2(wb);

		s.setColor(0, 4, 1, 0.0);
		s.setBackgroundColor(Color2.white());
		// The first style draws thin borders in slots 3, 4, 5 and 0 with index 6. The next call
		// passes that style on with index 0.
		s.setBorder(3, "thin", 4, 6, 0.0);
		s.setBorder(4, "thin", 4, 6, 0.0);
		s.setBorder(5, "thin", 4, 6, 0.0);
		s.setBorder(0, "thin", 4, 6, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 0, s, wb);
		s.getFont().setBold(true);
		s.setColor(0, 4, 1, 0.0);
		s.setBorder(0, "thin", 4, 6, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 9, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		s.setFillPattern(1);
		s.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0);

		s = MiscHelpers.dispatchAndWrap(st, 0, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0);
		s.setFillPattern(1);
		s.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0);

		s = MiscHelpers.dispatchAndWrap(st, 2, s, wb);
		s.setColor(0, 4, 0, 0);
		s.setFillPattern(1);
		// The style returned under 2 fills slots 1 and 2 with index 6 and trailing 0, and slot 0
		// with kind 4 value 0.
		s.setColor(1, 4, 6, 0);
		s.setColor(2, 4, 6, 0);
		s.setBorder(3, "thin", 4, 6, 0);
		s.setBorder(4, "thin", 4, 6, 0);
		s.setBorder(5, "thin", 4, 6, 0);
		s.setBorder(0, "thin", 4, 6, 0);

		s = MiscHelpers.dispatchAndWrap(st, 1, s, wb);
		// The style returned under 1 pairs index 6 with -0.249977111117893 for slot 0 and
		// 0.5999938962981048 elsewhere. It then becomes the one stored under 3.
		s.setColor(0, 4, 6, -0.249977111117893);
		s.setFillPattern(1);
		s.setColor(1, 4, 6, 0.5999938962981048);
		s.setColor(2, 4, 6, 0.5999938962981048);
		s.setBorder(3, "thin", 4, 6, 0.5999938962981048);
		s.setBorder(4, "thin", 4, 6, 0.5999938962981048);
		s.setBorder(5, "thin", 4, 6, 0.5999938962981048);
		s.setBorder(0, "thin", 4, 6, 0.5999938962981048);

		st.setStyle(3, s);

		// two-stop vertical gradient shared by the following styles
		Gradient gp = new Gradient();
		gp.angle = 90;
		gp.stops = new double[2];
		gp.points = new EffectColor[2];

		//Gradientsstop
		gp.stops[0] = 0;
		gp.points[0] = new EffectColor(false);
		gp.points[0].setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);

		//Gradientsstop
		gp.stops[1] = 1;
		gp.points[1] = new EffectColor(false);
		gp.points[1].setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
		// Begins the gradient chain with a new style. It is not continued from the style stored
		// under 3, so none of that style's setters apply to it.
		s = new CellStyle2(wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);

		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 4, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 5, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		s = MiscHelpers.dispatchAndWrap(st, 6, s, wb);
		s.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0);
		Gradient.applyTo(gp, s);
		s.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);
		s.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0);

		// The style returned for index 6 is stored under 7. This completes the second chain.
		st.setStyle(7, s);

		// Returns the finished style. Nothing is kept in static state, so each call builds a new
		// SlicerStyle and new CellStyle2 objects.
		return st;
	}

}
