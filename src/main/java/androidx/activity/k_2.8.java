package androidx.activity;

import android.database.Cursor;

import androidx.fragment.app.o_2;

import app.chart.math.MiscHelpers;
import java.util.List;

import events.Callback;

import settings.ConfigManager;

import config.ChartComponent;
import config.ConfigDefaults;
import app.shape.CellStyle2;
import app.shape.EffectColor;
import app.shape.Workbook3;
import app.shape.Color2;
import app.shape.ChartStyle2;
import app.shape.Gradient;

/**
 * Static style builders for three slicer styles, plus helpers for cursor column lookup, whitespace
 * tests and offset-to-sector conversion. Of the two interfaces, only getRequestOptions is
 * overridden here.
 */
public class k_2 implements Callback, ChartComponent {
    /**
     * One shared instance. The class declares no fields, so the instance holds no state.
     */
    public static final k_2 INSTANCE = new k_2();

    /**
     * Builds "SlicerStyleLight4". Light5 and Light6 are identical except for the name and the
     * index (7, 8 or 9) passed after each color kind 4. Edit all three together or they drift
     * apart.
     */
    public static ChartStyle2 slicerStyleLight4(Workbook3 workbook) {
        ChartStyle2 result = new ChartStyle2(workbook.getCustomColorTable(), "SlicerStyleLight4", workbook.getHelper());

        CellStyle2 s = new CellStyle2(workbook);
        s.setColor(0, 4, 1, 0.0);
        s.setBackgroundColor(Color2.white());
        s.setBorder(3, "thin", 4, 7, 0.0);
        s.setBorder(4, "thin", 4, 7, 0.0);
        s.setBorder(5, "thin", 4, 7, 0.0);
        s.setBorder(0, "thin", 4, 7, 0.0);
        // The next part is configured on the style that addPart returns, not on a fresh
        // CellStyle2. Anything not set again carries whatever that returned style already holds.
        s = o_2.addPart(result, 0, s, workbook);

        // Bold is set on the returned style, so it applies to part 9 and to every later part built
        // from this chain.
        s.getFont().setBold(true);
        s.setColor(0, 4, 1, 0.0);
        s.setBorder(0, "thin", 4, 7, 0.0);
        s = o_2.addPart(result, 9, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s = MiscHelpers.addPart(result, 2, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        // Parts 1 and 3 share the fill setup. They differ only in text gray, tint (the last
        // argument) and border gray.
        s.setColor(1, 4, 7, 0.5999938962981048);
        s.setColor(2, 4, 7, 0.5999938962981048);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 1, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 7, 0.7999816888943144);
        s.setColor(2, 4, 7, 0.7999816888943144);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        // Part 3 goes through setPartStyle, not addPart, and s is then replaced by a new
        // CellStyle2. No later line in this method touches the object stored for part 3.
        result.setPartStyle(3, s);

        // Two-stop gradient at angle 90. stops[i] pairs with points[i], so both arrays must keep
        // the same length. The stops run from 0.0 to 1.0.
        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[2];
        gradient.points = new EffectColor[2];
        gradient.stops[0] = 0.0;
        EffectColor color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xF8, 0xE1, 0x62).argb);
        gradient.points[0] = color;
        gradient.stops[1] = 1.0;
        color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xFC, 0xF7, 0xE0).argb);
        gradient.points[1] = color;

        s = new CellStyle2(workbook);
        s.setColor(0, 2, Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        // This single gradient instance is applied to parts 4, 5, 6 and 7, so those parts share
        // one definition of the fill.
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 4, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 5, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 6, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        // The last part goes through setPartStyle, like part 3, rather than addPart.
        result.setPartStyle(7, s);

        return result;
    }

    /**
     * Same layout as slicerStyleLight4, using index 8 for themed borders and tinted fills.
     */
    public static ChartStyle2 slicerStyleLight5(Workbook3 workbook) {
        ChartStyle2 result = new ChartStyle2(workbook.getCustomColorTable(), "SlicerStyleLight5", workbook.getHelper());

        CellStyle2 s = new CellStyle2(workbook);
        s.setColor(0, 4, 1, 0.0);
        s.setBackgroundColor(Color2.white());
        s.setBorder(3, "thin", 4, 8, 0.0);
        s.setBorder(4, "thin", 4, 8, 0.0);
        s.setBorder(5, "thin", 4, 8, 0.0);
        s.setBorder(0, "thin", 4, 8, 0.0);
        s = o_2.addPart(result, 0, s, workbook);

        s.getFont().setBold(true);
        s.setColor(0, 4, 1, 0.0);
        s.setBorder(0, "thin", 4, 8, 0.0);
        s = o_2.addPart(result, 9, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s = MiscHelpers.addPart(result, 2, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 8, 0.5999938962981048);
        s.setColor(2, 4, 8, 0.5999938962981048);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 1, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 8, 0.7999816888943144);
        s.setColor(2, 4, 8, 0.7999816888943144);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        result.setPartStyle(3, s);

        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[2];
        gradient.points = new EffectColor[2];
        gradient.stops[0] = 0.0;
        EffectColor color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xF8, 0xE1, 0x62).argb);
        gradient.points[0] = color;
        gradient.stops[1] = 1.0;
        color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xFC, 0xF7, 0xE0).argb);
        gradient.points[1] = color;

        s = new CellStyle2(workbook);
        s.setColor(0, 2, Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 4, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 5, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 6, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        result.setPartStyle(7, s);

        return result;
    }

    /**
     * Same layout as slicerStyleLight4, using index 9 for themed borders and tinted fills.
     */
    public static ChartStyle2 slicerStyleLight6(Workbook3 workbook) {
        ChartStyle2 result = new ChartStyle2(workbook.getCustomColorTable(), "SlicerStyleLight6", workbook.getHelper());

        CellStyle2 s = new CellStyle2(workbook);
        s.setColor(0, 4, 1, 0.0);
        s.setBackgroundColor(Color2.white());
        s.setBorder(3, "thin", 4, 9, 0.0);
        s.setBorder(4, "thin", 4, 9, 0.0);
        s.setBorder(5, "thin", 4, 9, 0.0);
        s.setBorder(0, "thin", 4, 9, 0.0);
        s = o_2.addPart(result, 0, s, workbook);

        s.getFont().setBold(true);
        s.setColor(0, 4, 1, 0.0);
        s.setBorder(0, "thin", 4, 9, 0.0);
        s = o_2.addPart(result, 9, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s = MiscHelpers.addPart(result, 0, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setColor(2, 2, app.shape.Color2.fromArgb(0xFF, 0xFF, 0xFF, 0xFF).argb, 0.0);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xE0, 0xE0, 0xE0).argb, 0.0);
        s = MiscHelpers.addPart(result, 2, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 9, 0.5999938962981048);
        s.setColor(2, 4, 9, 0.5999938962981048);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 1, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0x82, 0x82, 0x82).argb, 0.0);
        s.setFillPattern(1);
        s.setColor(1, 4, 9, 0.7999816888943144);
        s.setColor(2, 4, 9, 0.7999816888943144);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0xCC, 0xCC, 0xCC).argb, 0.0);
        result.setPartStyle(3, s);

        Gradient gradient = new Gradient();
        gradient.angle = 90;
        gradient.stops = new double[2];
        gradient.points = new EffectColor[2];
        gradient.stops[0] = 0.0;
        EffectColor color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xF8, 0xE1, 0x62).argb);
        gradient.points[0] = color;
        gradient.stops[1] = 1.0;
        color = new EffectColor(false);
        color.setValue(2, Color2.fromArgb(0xFF, 0xFC, 0xF7, 0xE0).argb);
        gradient.points[1] = color;

        s = new CellStyle2(workbook);
        s.setColor(0, 2, Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 4, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 5, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s = MiscHelpers.addPart(result, 6, s, workbook);

        s.setColor(0, 2, app.shape.Color2.fromArgb(0xFF, 0, 0, 0).argb, 0.0);
        Gradient.applyTo(gradient, s);
        s.setBorder(3, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(4, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(5, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        s.setBorder(0, "thin", 2, app.shape.Color2.fromArgb(0xFF, 0x99, 0x99, 0x99).argb, 0.0);
        result.setPartStyle(7, s);

        return result;
    }

    @Override
    public Object getRequestOptions() {
        List list = ConfigDefaults.values;
        return ConfigManager.supplier.get().getValue();
    }

    /**
     * Tries the plain name first, then the backtick-quoted form, e.g. "id" and then "`id`".
     * getColumnIndex returns -1 when a column is absent. getColumnIndexOrThrow throws
     * IllegalArgumentException when neither form exists.
     */
    public static int columnIndexOf(Cursor cursor, String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return columnIndex >= 0 ? columnIndex : cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    /**
     * Only the low 32 bits are used, read as unsigned, so -1 becomes 4294967295 rather than a
     * negative offset. Without the slicer flag the unit is 64 bytes from zero: 3 gives 192. With
     * the flag the unit is 512 bytes, shifted by one: 0 gives 512 and 3 gives 2048. The largest
     * result is 512 * 2^32 = 2^41, so the long cannot overflow.
     */
    public static long toByteOffset(long value, boolean isSlicer) {
        long low = value & 0xffffffffL;
        return !isSlicer ? 64 * low : 512 * (low + 1L);
    }

    /**
     * For chars up to 255, these count: space, tab through carriage return (9 to 13), 0xA0 and
     * 0x85. Above 255 the test is the Unicode category: 12, 13 and 14 are SPACE_SEPARATOR,
     * LINE_SEPARATOR and PARAGRAPH_SEPARATOR. This differs from Character.isWhitespace in two
     * ways. No-break spaces such as 0xA0 count here. Chars 0x1C to 0x1F do not.
     */
    public static boolean isWhitespaceChar(char c) {
        if (c <= 255) {
            if (c != ' ') {
                // Chars outside the range '\t'..'\r' fall through to the two remaining single
                // checks.
                if (c < '\t' || c > '\r') {
                    return c == 0xa0 || c == 0x85;
                }
            }
            return true;
        }
        // Reached only for chars above 255, so the Latin-1 rules above never apply here.
        int type = Character.getType(c);
        return type == 12 || type == 13 || type == 14;
    }

    /**
     * A null string throws NullPointerException with message "s". An index at or past the end
     * throws RuntimeException with message "index". A negative index is not checked here, so
     * charAt throws StringIndexOutOfBoundsException. Note the argument order: index comes before
     * the string.
     */
    public static boolean isWhitespaceAt(int index, String string) {
        if (string == null) {
            throw new NullPointerException("s");
        }
        if (index >= string.length()) {
            throw new RuntimeException("index");
        }
        return isWhitespaceChar(string.charAt(index));
    }

    /**
     * Inverse of toByteOffset. 192 gives 3 without the flag, and 2048 gives 3 with it. Offsets
     * that are not aligned are truncated: 200 gives 3 without the flag. With the flag, offsets 0
     * to 511 give -1 and 512 to 1023 give 0. A round trip through toByteOffset returns the low 32
     * bits of the input, not the input itself.
     */
    public static long toSectorIndex(long byteOffset, boolean isSlicer) {
        return !isSlicer ? byteOffset / 64 : (byteOffset / 512) - 1L;
    }
}
