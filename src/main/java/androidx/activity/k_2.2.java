package androidx.activity;

import androidx.fragment.app.o_2;

import app.chart.math.MiscHelpers;

import styles.StyleSource;

import charts.ChartComponent;
import office.CellStyle;
import office.ChartStyle;
import office.Color2;
import app.shape.EffectColor;
import app.shape.Gradient;
import office.Workbook;

/**
 * Holds only static factories for dark slicer styles 4 to 6. The three bodies are identical apart
 * from the style name and the theme colour index (7, 8 or 9), so a change to one layout belongs in
 * all three.
 */
public class k_2 implements StyleSource, ChartComponent {
    // Built-in dark slicer style drawn with theme colour 7.
    public static ChartStyle createSlicerStyleDark4(Workbook workbook) {
      // Each call builds a new ChartStyle from this workbook's custom colour table and helper. No
      // static state is kept, so the result belongs to the workbook passed in.
      ChartStyle chartStyle = new ChartStyle(workbook.getCustomColorTable(), "SlicerStyleDark4", workbook.getHelper());
      // The base style is built by hand. Each later style comes from a call that is handed the
      // previous one, so reordering the chain changes what every following step receives.
      CellStyle style = new CellStyle(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.applyColor(Color2.white());
      // The same four border indices (3, 4, 5, 0) are set on every style in this method. Keep the
      // four in step if one is added or removed.
      style.setBorder(3, "thin", 4, 7, 0.0d);
      style.setBorder(4, "thin", 4, 7, 0.0d);
      style.setBorder(5, "thin", 4, 7, 0.0d);
      style.setBorder(0, "thin", 4, 7, 0.0d);
      // Only e5 and e8 are ever stored on the chart style. The styles in between serve only as
      // input to the next call in the chain.
      CellStyle e = o_2.e(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, 7, 0.0d);
      CellStyle e2 = o_2.e(chartStyle, 9, e, workbook);
      // These are fixed greys rather than theme colours. Alpha 255 with equal red, green and blue
      // gives an opaque grey that does not follow colour 7.
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      CellStyle e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      // The fill and all four borders use the lighter grey 223, while the first colour uses the
      // darker 149.
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      CellStyle e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      // Fill and borders switch back to theme colour 7. The first colour uses theme index 0 here,
      // while the base style and header use 1.
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, 7, 0.0d);
      e4.setColor(2, 4, 7, 0.0d);
      e4.setBorder(3, "thin", 4, 7, 0.0d);
      e4.setBorder(4, "thin", 4, 7, 0.0d);
      e4.setBorder(5, "thin", 4, 7, 0.0d);
      e4.setBorder(0, "thin", 4, 7, 0.0d);
      CellStyle e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      // The offsets -0.249977111117893 and 0.5999938962981048 appear unchanged in all three
      // methods. The first goes only on the first colour; the second goes on the fill and all four
      // borders.
      e5.setColor(0, 4, 7, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, 7, 0.5999938962981048d);
      e5.setColor(2, 4, 7, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, 7, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, 7, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, 7, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, 7, 0.5999938962981048d);
      // This stores e5 as element 3 and ends the first chain. The gradient chain below starts from
      // a fresh CellStyle, not from e5.
      chartStyle.setElement(3, e5);
      // One Gradient object is built once and applied to four styles. Every stop and point must be
      // set before the first applyTo call.
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      // The stops and points arrays must stay the same length and are read index by index. Stop
      // 0.0 pairs with (248, 225, 98) and stop 1.0 with (252, 247, 224), at an angle of 90.
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      CellStyle style2 = new CellStyle(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      // Order per style is text colour, then gradient, then borders. e6, e7 and e8 follow the same
      // order.
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // e6, e7 and e8 repeat style2's settings exactly: black text, the shared gradient and
      // 153-grey borders. Only the index passed to addStyle (4, 5, 6) differs.
      CellStyle e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // Only the last style of the gradient chain is stored, as element 7.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }

    // Built-in dark slicer style drawn with theme colour 8.
    public static ChartStyle createSlicerStyleDark5(Workbook workbook) {
      // Same layout as createSlicerStyleDark4, with theme colour 8 in place of 7. The greys,
      // offsets and gradient are unchanged.
      ChartStyle chartStyle = new ChartStyle(workbook.getCustomColorTable(), "SlicerStyleDark5", workbook.getHelper());
      CellStyle style = new CellStyle(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.applyColor(Color2.white());
      style.setBorder(3, "thin", 4, 8, 0.0d);
      style.setBorder(4, "thin", 4, 8, 0.0d);
      style.setBorder(5, "thin", 4, 8, 0.0d);
      style.setBorder(0, "thin", 4, 8, 0.0d);
      CellStyle e = o_2.e(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, 8, 0.0d);
      CellStyle e2 = o_2.e(chartStyle, 9, e, workbook);
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      CellStyle e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      CellStyle e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, 8, 0.0d);
      e4.setColor(2, 4, 8, 0.0d);
      e4.setBorder(3, "thin", 4, 8, 0.0d);
      e4.setBorder(4, "thin", 4, 8, 0.0d);
      e4.setBorder(5, "thin", 4, 8, 0.0d);
      e4.setBorder(0, "thin", 4, 8, 0.0d);
      CellStyle e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      e5.setColor(0, 4, 8, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, 8, 0.5999938962981048d);
      e5.setColor(2, 4, 8, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, 8, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, 8, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, 8, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, 8, 0.5999938962981048d);
      // Element 3 closes the themed chain, as in createSlicerStyleDark4.
      chartStyle.setElement(3, e5);
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      CellStyle style2 = new CellStyle(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // The gradient chain again ends with a single stored element, 7.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }

    // Built-in dark slicer style drawn with theme colour 9.
    public static ChartStyle createSlicerStyleDark6(Workbook workbook) {
      // Same layout as createSlicerStyleDark4, with theme colour 9 in place of 7. The greys,
      // offsets and gradient are unchanged.
      ChartStyle chartStyle = new ChartStyle(workbook.getCustomColorTable(), "SlicerStyleDark6", workbook.getHelper());
      CellStyle style = new CellStyle(workbook);
      style.setColor(0, 4, 1, 0.0d);
      style.applyColor(Color2.white());
      style.setBorder(3, "thin", 4, 9, 0.0d);
      style.setBorder(4, "thin", 4, 9, 0.0d);
      style.setBorder(5, "thin", 4, 9, 0.0d);
      style.setBorder(0, "thin", 4, 9, 0.0d);
      CellStyle e = o_2.e(chartStyle, 0, style, workbook);
      e.getFont().setBold(true);
      e.setColor(0, 4, 1, 0.0d);
      e.setBorder(0, "thin", 4, 9, 0.0d);
      CellStyle e2 = o_2.e(chartStyle, 9, e, workbook);
      e2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      e2.setFillPattern(1);
      e2.setColor(1, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setColor(2, 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(3, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(4, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(5, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      e2.setBorder(0, "thin", 2, Color2.fromArgb(255, 192, 192, 192).argb, 0.0d);
      CellStyle e3 = MiscHelpers.addStyle(chartStyle, 0, e2, workbook);
      e3.setColor(0, 2, Color2.fromArgb(255, 149, 149, 149).argb, 0.0d);
      e3.setFillPattern(1);
      e3.setColor(1, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setColor(2, 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(3, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(4, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(5, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      e3.setBorder(0, "thin", 2, Color2.fromArgb(255, 223, 223, 223).argb, 0.0d);
      CellStyle e4 = MiscHelpers.addStyle(chartStyle, 2, e3, workbook);
      e4.setColor(0, 4, 0, 0.0d);
      e4.setFillPattern(1);
      e4.setColor(1, 4, 9, 0.0d);
      e4.setColor(2, 4, 9, 0.0d);
      e4.setBorder(3, "thin", 4, 9, 0.0d);
      e4.setBorder(4, "thin", 4, 9, 0.0d);
      e4.setBorder(5, "thin", 4, 9, 0.0d);
      e4.setBorder(0, "thin", 4, 9, 0.0d);
      CellStyle e5 = MiscHelpers.addStyle(chartStyle, 1, e4, workbook);
      e5.setColor(0, 4, 9, -0.249977111117893d);
      e5.setFillPattern(1);
      e5.setColor(1, 4, 9, 0.5999938962981048d);
      e5.setColor(2, 4, 9, 0.5999938962981048d);
      e5.setBorder(3, "thin", 4, 9, 0.5999938962981048d);
      e5.setBorder(4, "thin", 4, 9, 0.5999938962981048d);
      e5.setBorder(5, "thin", 4, 9, 0.5999938962981048d);
      e5.setBorder(0, "thin", 4, 9, 0.5999938962981048d);
      // Element 3 closes the themed chain, as in createSlicerStyleDark4.
      chartStyle.setElement(3, e5);
      Gradient gradient = new Gradient();
      gradient.angle = 90;
      gradient.stops = new double[2];
      gradient.points = new EffectColor[2];
      gradient.stops[0] = 0.0d;
      EffectColor effectColor = new EffectColor(false);
      effectColor.setValue(2, Color2.fromArgb(255, 248, 225, 98).argb);
      gradient.points[0] = effectColor;
      gradient.stops[1] = 1.0d;
      EffectColor effectColor2 = new EffectColor(false);
      effectColor2.setValue(2, Color2.fromArgb(255, 252, 247, 224).argb);
      gradient.points[1] = effectColor2;
      CellStyle style2 = new CellStyle(workbook);
      style2.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, style2);
      style2.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      style2.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e6 = MiscHelpers.addStyle(chartStyle, 4, style2, workbook);
      e6.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e6);
      e6.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e6.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e7 = MiscHelpers.addStyle(chartStyle, 5, e6, workbook);
      e7.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e7);
      e7.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e7.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      CellStyle e8 = MiscHelpers.addStyle(chartStyle, 6, e7, workbook);
      e8.setColor(0, 2, Color2.fromArgb(255, 0, 0, 0).argb, 0.0d);
      Gradient.applyTo(gradient, e8);
      e8.setBorder(3, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(4, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(5, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      e8.setBorder(0, "thin", 2, Color2.fromArgb(255, 153, 153, 153).argb, 0.0d);
      // The gradient chain again ends with a single stored element, 7.
      chartStyle.setElement(7, e8);
      return chartStyle;
    }
}
