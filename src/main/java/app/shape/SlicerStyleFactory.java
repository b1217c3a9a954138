/*
 * Builds slicer style definitions from an integer id, using the workbook passed to the
 * constructor. getBuiltin switches on ids 0 to 13. Ids 0, 1 and 2 are assembled inline, ids 3 to
 * 13 are forwarded to static methods of k_2 along with the same workbook, and any other id yields
 * null. Each inline case creates a SlicerStyle and then configures a chain of CellStyle2 objects:
 * it hands each finished style to MiscHelpers.dispatchAndWrap with an element index, configures
 * the style that call returns, and ends the chain with result.b. The workbook field is the only
 * state the methods share, so it is set in the constructor before getBuiltin can run.
 */
package app.shape;

import androidx.activity.k_2;
import androidx.fragment.app.o_2;
import app.chart.math.MiscHelpers;
import java.util.ArrayList;

/**
 * Bound to one workbook for its lifetime, unless the public workbook field is reassigned. All
 * styles it builds are created against that workbook.
 */
public final class SlicerStyleFactory extends RecordList2
{
    public ArrayList items;
    /**
     * Holds the same string that getBuiltin(0) passes as the style name, so this name and id 0
     * line up. Keep the two in step if either changes.
     */
    public String defaultStyleName = "SlicerStyleLight1";
    /**
     * Read afresh on every getBuiltin call. Cases 0 to 2 dereference it at once, so a null here
     * throws NullPointerException there, while cases 3 to 13 pass it on unchanged.
     */
    public Workbook3 workbook;
    
    /**
     * Returns a SlicerStyle for ids 0 to 13, or null for any other id, negatives included, because
     * result starts as null and there is no default branch. Callers must check for null. For
     * example, getBuiltin(1) yields a style named SlicerStyleLight2, while getBuiltin(14) returns
     * null.
     */
    public final SlicerStyle getBuiltin(int style_id) {
    	// Shared index into the two parallel gradient arrays of each inline case. It is reset to 0
    	// before each use, so its value never carries from one case to another.
    	int i;
    	SlicerStyle result = null;
		switch(style_id) {
		// Template that the next two cases copy. Cases 1 and 2 differ from it only in the style
		// name and in the third argument of the themed setColor and setBorder calls, which is 4
		// here, 5 in case 1 and 6 in case 2. Change all three cases together to keep them
		// consistent.
		case 0:{
			// Local copy of the field reference. The SlicerStyle and every CellStyle2 in this case
			// are created against this one workbook.
			Workbook3 book = workbook;
            // The name given here is the only name case 0 sets. The workbook's style catalog and
            // book.S0() also go into the constructor.
            result = new SlicerStyle(book.getStyleCatalog(), "SlicerStyleLight1", book.S0());
            // First style of the chain, built fresh rather than returned by dispatchAndWrap. It
            // gets a white background and the same thin border for the arguments 3, 4, 5 and 0.
            CellStyle2 border1 = new CellStyle2(book);
            border1.setColor(0, 4, 1, 0D);
            border1.setBackgroundColor(Color2.white());
            border1.setBorder(3, "thin", 4, 4, 0D);
            border1.setBorder(4, "thin", 4, 4, 0D);
            border1.setBorder(5, "thin", 4, 4, 0D);
            border1.setBorder(0, "thin", 4, 4, 0D);
            // Hands the configured border1 to dispatchAndWrap with index 0 and continues with the
            // CellStyle2 it returns. Every later step of the chain follows this pattern, so all of
            // a style's settings are made before it is passed on.
            CellStyle2 elementStyle0 = MiscHelpers.dispatchAndWrap(result, 0, border1, book);
            // getFont returns a CellStyle, and bold is set on that object rather than on
            // elementStyle0 itself.
            CellStyle element = elementStyle0.getFont();
            // Bold is set only here. No later style in the chain touches the font.
            element.setBold(true);
            elementStyle0.setColor(0, 4, 1, 0D);
            elementStyle0.setBorder(0, "thin", 4, 4, 0D);
            // Index 9 follows index 0, and index 0 is passed again two steps later. The indexes do
            // not arrive in ascending order; their order is fixed by this sequence.
            CellStyle2 elementStyle9 = MiscHelpers.dispatchAndWrap(result, 9, elementStyle0, book);
            // From this step on, colors come from explicit ARGB values built by Color2.fromArgb
            // with alpha 255, not the small themed values used for the first two styles.
            elementStyle9.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            // setFillPattern(1) comes before the two fill-color calls in every step that sets a
            // fill. The two border-only styles at the start of the chain never call it.
            elementStyle9.setFillPattern(1);
            elementStyle9.setColor(1, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle9.setColor(2, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle9.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            // Second call with index 0, this time passing elementStyle9. The sequence 0, 9, 0, 2,
            // 1 has to stay as written, because each call receives the style the previous call
            // returned.
            CellStyle2 elementStyle0_0 = MiscHelpers.dispatchAndWrap(result, 0, elementStyle9, book);
            // This style gets grey text (130, 130, 130) and lighter borders (224, 224, 224) than
            // the one before it.
            elementStyle0_0.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0D);
            elementStyle0_0.setFillPattern(1);
            elementStyle0_0.setColor(1, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle0_0.setColor(2, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle0_0.setBorder(3, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(4, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(5, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(0, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            // This step and the next are the only ones whose fill colors use themed values with
            // fractional last arguments: 0.5999938962981048 here and 0.7999816888943144 next. The
            // same two constants recur in cases 1 and 2.
            CellStyle2 elementStyle1 = MiscHelpers.dispatchAndWrap(result, 2, elementStyle0_0, book);
            elementStyle1.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            elementStyle1.setFillPattern(1);
            elementStyle1.setColor(1, 4, 4, 0.5999938962981048D);
            elementStyle1.setColor(2, 4, 4, 0.5999938962981048D);
            elementStyle1.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle1.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle1.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle1.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            // Index 1 is passed after index 2. The style returned here goes back to grey 130 text
            // and 204 borders, with the lighter fractional fill.
            CellStyle2 elementStyle1_1 = MiscHelpers.dispatchAndWrap(result, 1, elementStyle1, book);
            elementStyle1_1.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0D);
            elementStyle1_1.setFillPattern(1);
            elementStyle1_1.setColor(1, 4, 4, 0.7999816888943144D);
            elementStyle1_1.setColor(2, 4, 4, 0.7999816888943144D);
            elementStyle1_1.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1_1.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1_1.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1_1.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            // The last style of the first chain goes to result.b with index 3 instead of to
            // dispatchAndWrap. No new style comes back, so the chain stops here.
            result.b(3, elementStyle1_1);
            // One Gradient per case, described by two parallel arrays: stops holds positions and
            // points holds the color at each position. Both arrays must have the same length and
            // be filled at the same index i. Here the positions run from 0 to 1 at angle 90.
            Gradient grd = new Gradient();
            grd.angle = 90;
            grd.stops = new double[2];

            grd.points = new EffectColor[2];

            // i steps from 0 to 1 to fill slot 0 and then slot 1 of both arrays. Adding a stop
            // means enlarging both arrays and adding another increment and block.
            i = 0;
            grd.stops[i] = 0D;
            {
                // Each stop color is a new EffectColor(false) given an ARGB value through
                // setValue.
                EffectColor clr = new EffectColor(false);
                // Start color, opaque RGB 248, 225, 98, at position 0.
                clr.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
                grd.points[i] = clr;
            }
            i++;
            grd.stops[i] = 1D;
            {
                EffectColor clr = new EffectColor(false);
                // End color, opaque RGB 252, 247, 224, at position 1.
                clr.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
                grd.points[i] = clr;
            }

            // The second chain starts from a fresh CellStyle2 rather than from anything result.b
            // returned. This style and the three after it all get black text, the gradient and
            // 153, 153, 153 borders.
            CellStyle2 elementStyle4 = new CellStyle2(book);
            elementStyle4.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            // applyTo is called with the same grd instance for all four styles of this chain.
            Gradient.applyTo(grd, elementStyle4);
            elementStyle4.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            // Indexes 4, 5 and 6 are passed in order. Each returned style is configured again with
            // the same calls; the four blocks are identical apart from the variable.
            CellStyle2 elementStyle4_3 = MiscHelpers.dispatchAndWrap(result, 4, elementStyle4, book);
            elementStyle4_3.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle4_3);
            elementStyle4_3.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_3.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_3.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_3.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle5 = MiscHelpers.dispatchAndWrap(result, 5, elementStyle4_3, book);
            elementStyle5.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle5);
            elementStyle5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle6 = MiscHelpers.dispatchAndWrap(result, 6, elementStyle5, book);
            elementStyle6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle6);
            elementStyle6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            // Closes the second chain with index 7, just as result.b(3, ...) closed the first.
            // After this, result is complete for id 0 and the switch exits.
            result.b(7, elementStyle6);
		}break;
		// Same steps as case 0, with the name SlicerStyleLight2 and 5 in place of 4 as the third
		// argument of the themed border and fill calls.
		case 1:{
			Workbook3 book = workbook;
            result = new SlicerStyle(book.getStyleCatalog(), "SlicerStyleLight2", book.S0());
            CellStyle2 border = new CellStyle2(book);
            border.setColor(0, 4, 1, 0D);
            border.setBackgroundColor(Color2.white());
            border.setBorder(3, "thin", 4, 5, 0D);
            border.setBorder(4, "thin", 4, 5, 0D);
            border.setBorder(5, "thin", 4, 5, 0D);
            border.setBorder(0, "thin", 4, 5, 0D);
            CellStyle2 elementStyle0 = MiscHelpers.dispatchAndWrap(result, 0, border, book);
            CellStyle element = elementStyle0.getFont();
            element.setBold(true);
            elementStyle0.setColor(0, 4, 1, 0D);
            elementStyle0.setBorder(0, "thin", 4, 5, 0D);
            CellStyle2 elementStyle9 = MiscHelpers.dispatchAndWrap(result, 9, elementStyle0, book);
            elementStyle9.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            elementStyle9.setFillPattern(1);
            elementStyle9.setColor(1, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle9.setColor(2, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle9.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            CellStyle2 elementStyle0_0 = MiscHelpers.dispatchAndWrap(result, 0, elementStyle9, book);
            elementStyle0_0.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0D);
            elementStyle0_0.setFillPattern(1);
            elementStyle0_0.setColor(1, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle0_0.setColor(2, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle0_0.setBorder(3, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(4, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(5, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(0, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            CellStyle2 elementStyle2 = MiscHelpers.dispatchAndWrap(result, 2, elementStyle0_0, book);
            elementStyle2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            elementStyle2.setFillPattern(1);
            // This 5 matches the border value at the start of the case. Both change together from
            // case to case.
            elementStyle2.setColor(1, 4, 5, 0.5999938962981048D);
            elementStyle2.setColor(2, 4, 5, 0.5999938962981048D);
            elementStyle2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle1 = MiscHelpers.dispatchAndWrap(result, 1, elementStyle2, book);
            elementStyle1.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0D);
            elementStyle1.setFillPattern(1);
            elementStyle1.setColor(1, 4, 5, 0.7999816888943144D);
            elementStyle1.setColor(2, 4, 5, 0.7999816888943144D);
            elementStyle1.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            result.b(3, elementStyle1);
            Gradient grd = new Gradient();
            // The gradient is built the same way, with the same stops and colors, in all three
            // inline cases.
            grd.angle = 90;
            grd.stops = new double[2];

            grd.points = new EffectColor[2];

            i = 0;
            grd.stops[i] = 0D;
            {
                EffectColor clr = new EffectColor(false);
                clr.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
                grd.points[i] = clr;
            }
            i++;
            grd.stops[i] = 1D;
            {
                EffectColor clr = new EffectColor(false);
                clr.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
                grd.points[i] = clr;
            }

            CellStyle2 elementStyle4 = new CellStyle2(book);
            elementStyle4.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle4);
            elementStyle4.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle4_3 = MiscHelpers.dispatchAndWrap(result, 4, elementStyle4, book);
            elementStyle4_3.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle4_3);
            elementStyle4_3.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_3.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_3.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_3.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle5 = MiscHelpers.dispatchAndWrap(result, 5, elementStyle4_3, book);
            elementStyle5.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle5);
            elementStyle5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle6 = MiscHelpers.dispatchAndWrap(result, 6, elementStyle5, book);
            elementStyle6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle6);
            elementStyle6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            result.b(7, elementStyle6);
		}break;
		// Same steps as case 0, with the name SlicerStyleLight3 and 6 in place of 4 as the third
		// argument of the themed border and fill calls.
		case 2:{
			Workbook3 book = workbook;
            result = new SlicerStyle(book.getStyleCatalog(), "SlicerStyleLight3", book.S0());
            CellStyle2 border_1 = new CellStyle2(book);
            border_1.setColor(0, 4, 1, 0D);
            border_1.setBackgroundColor(Color2.white());
            border_1.setBorder(3, "thin", 4, 6, 0D);
            border_1.setBorder(4, "thin", 4, 6, 0D);
            border_1.setBorder(5, "thin", 4, 6, 0D);
            border_1.setBorder(0, "thin", 4, 6, 0D);
            CellStyle2 elementStyle0 = MiscHelpers.dispatchAndWrap(result, 0, border_1, book);
            CellStyle element = elementStyle0.getFont();
            element.setBold(true);
            elementStyle0.setColor(0, 4, 1, 0D);
            elementStyle0.setBorder(0, "thin", 4, 6, 0D);
            CellStyle2 elementStyle9 = MiscHelpers.dispatchAndWrap(result, 9, elementStyle0, book);
            elementStyle9.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            elementStyle9.setFillPattern(1);
            elementStyle9.setColor(1, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle9.setColor(2, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle9.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle9.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            CellStyle2 elementStyle0_0 = MiscHelpers.dispatchAndWrap(result, 0, elementStyle9, book);
            elementStyle0_0.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0D);
            elementStyle0_0.setFillPattern(1);
            elementStyle0_0.setColor(1, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle0_0.setColor(2, 2, Color2.fromArgb(255, 255, 255, 255).argb, 0D);
            elementStyle0_0.setBorder(3, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(4, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(5, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            elementStyle0_0.setBorder(0, "thin", 2, Color2.fromArgb(255, 224, 224, 224).argb, 0D);
            CellStyle2 elementStyle3 = MiscHelpers.dispatchAndWrap(result, 2, elementStyle0_0, book);
            elementStyle3.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            elementStyle3.setFillPattern(1);
            elementStyle3.setColor(1, 4, 6, 0.5999938962981048D);
            elementStyle3.setColor(2, 4, 6, 0.5999938962981048D);
            elementStyle3.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle3.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle3.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle3.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle1 = MiscHelpers.dispatchAndWrap(result, 1, elementStyle3, book);
            elementStyle1.setColor(0, 2, Color2.fromArgb(255, 130, 130, 130).argb, 0D);
            elementStyle1.setFillPattern(1);
            elementStyle1.setColor(1, 4, 6, 0.7999816888943144D);
            elementStyle1.setColor(2, 4, 6, 0.7999816888943144D);
            elementStyle1.setBorder(3, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1.setBorder(4, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1.setBorder(5, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            elementStyle1.setBorder(0, "thin", 2, Color2.fromArgb(255, 204, 204, 204).argb, 0D);
            result.b(3, elementStyle1);
            Gradient grd = new Gradient();
            grd.angle = 90;
            grd.stops = new double[2];

            grd.points = new EffectColor[2];

            i = 0;
            grd.stops[i] = 0D;
            {
                EffectColor clr = new EffectColor(false);
                clr.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
                grd.points[i] = clr;
            }
            i++;
            grd.stops[i] = 1D;
            {
                EffectColor clr = new EffectColor(false);
                clr.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
                grd.points[i] = clr;
            }

            CellStyle2 elementStyle4 = new CellStyle2(book);
            elementStyle4.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle4);
            elementStyle4.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            // Named elementStyle4_1 here where cases 0 and 1 use elementStyle4_3; only the local
            // name differs.
            CellStyle2 elementStyle4_1 = MiscHelpers.dispatchAndWrap(result, 4, elementStyle4, book);
            elementStyle4_1.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle4_1);
            elementStyle4_1.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_1.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_1.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle4_1.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle5 = MiscHelpers.dispatchAndWrap(result, 5, elementStyle4_1, book);
            elementStyle5.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle5);
            elementStyle5.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle5.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            CellStyle2 elementStyle6 = MiscHelpers.dispatchAndWrap(result, 6, elementStyle5, book);
            elementStyle6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0D);
            Gradient.applyTo(grd, elementStyle6);
            elementStyle6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            elementStyle6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0D);
            result.b(7, elementStyle6);
		}break;
		case 3:{
			// Ids 3 to 13 are each built by a separate static method of k_2 that receives the
			// workbook. Its return value is passed straight back, so a null from any of them
			// reaches the caller unchanged.
			result = k_2.x(workbook);
		}break;
		case 4:{
			result = k_2.y(workbook);
		}break;
		case 5:{
			result = k_2.z(workbook);
		}break;
		case 6:{
			result = k_2.slicerStyleOther1(workbook);
		}break;
		case 7:{
			result = k_2.slicerStyleOther2(workbook);
		}break;
		case 8:{
			result = k_2.slicerStyleDark1(workbook);
		}break;
		case 9:{
			result = k_2.slicerStyleDark2(workbook);
		}break;
		case 10:{
			result = k_2.slicerStyleDark3(workbook);
		}break;
		case 11:{
			result = k_2.I(workbook);
		}break;
		case 12:{
			result = k_2.J(workbook);
		}break;
		case 13:{
			result = k_2.K(workbook);
		}break;
		}
		// Still null if style_id matched no case. For ids 0 to 2 it is the SlicerStyle built
		// above.
		return result;
    }
    
    /**
     * Stores the workbook with no null check. A null book only fails later, when getBuiltin builds
     * an inline style with id 0 to 2.
     */
    public SlicerStyleFactory(Workbook3 book)
    {
        // Runs the RecordList2 constructor before the workbook is stored, so during that
        // constructor the workbook field is still null and defaultStyleName is not yet assigned.
        super();
        workbook = book;
    }
}
