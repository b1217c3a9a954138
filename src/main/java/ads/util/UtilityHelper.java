/*
 * Static helpers that turn colors, points, matrices and float arrays into text, compare strings
 * ignoring case, convert points to pixels, map style codes to shape names and clamp computed paint
 * values away from zero. The singleton instance also serves as a ChartComponent whose config comes
 * from ConfigManager. isInstantApp2 keeps its result in two static fields, guarded by the class
 * lock and keyed by the application context.
 */
package ads.util;

import android.content.Context;

import app.chart.geom.FloatPoint;

import app.config.ChartComponent;
import app.config.ConfigDefaults;

import app.config.flags.ConfigManager;

import app.export2.Codes;

import app.paint.Transform;

import app.pdf.MatrixUtils;
import app.pdf.PaintLinkOp;

import app.shape.Color2;

import app.util.StringUtil;
import app.util.StringUtil2;

import chart.render2.BuildInfo;

import java.util.List;

public final class UtilityHelper implements ChartComponent {
    public static final UtilityHelper instance = new UtilityHelper();
    public static Context cachedContext;
    public static Boolean cachedInstantApp;

    public static String formatHexColor(Color2 color)
    {
        // Puts '#' in front of the hex form of the packed ARGB value that Codes produces.
        return new StringBuilder("#").append(Codes.toHexString(color.argb)).toString();
    }

    public static String formatPoint(FloatPoint point)
    {
        // Writes the formatted x and then the formatted y joined by a single comma, with no
        // spaces.
        return new StringBuilder().append(Codes.formatFloat(point.x)).append(",").append(Codes.formatFloat(point.y)).toString();
    }

    // Zero entries are replaced with 0.01 so that none of the returned values is zero.
    public static float[] getClampedValues(PaintLinkOp op)
    {
        boolean firstOrSecondSet;
        boolean thirdSet = true;
        if ((op.startCap != 2) && (op.startCap != 1)) {
            if ((op.endCap != 2) && (op.endCap != 1)) {
                firstOrSecondSet = false;
            } else {
                firstOrSecondSet = true;
            }
        } else {
            firstOrSecondSet = true;
        }
        // For example, startCap 0, endCap 1 and dashCap 0 set only the first flag, so
        // computeValues gets true; all three caps at 0 give false.
        if (op.dashCap != 2) {
            thirdSet = false;
        }
        // The flag is true when the start or end cap is square or round, or the dash cap is round.
        float[] values = MatrixUtils.computeValues(op, ((firstOrSecondSet) || (thirdSet)));
        int index = 0;
        while (index < values.length) {
            // Negative zero also compares equal to 0 here, so it is replaced as well.
            if (values[index] == 0) {
                values[index] = 0.01F;
            }
            index++;
        }
        return values;
    }

    public static String matrixToString( Transform matrixInput) {
        // Only the first six values are printed, separated by commas with no spaces; toValues must
        // return at least six entries or the indexing throws.
        float[] v = matrixInput.toValues();
        return StringUtil.builderToString(new StringBuilder(64)
                .append(Codes.formatFloat( v[0]))
                .append(',')
                .append( Codes.formatFloat( v[1]))
                .append(',')
                .append( Codes.formatFloat( v[2]))
                .append(',')
                .append( Codes.formatFloat( v[3]))
                .append(',')
                .append( Codes.formatFloat( v[4]))
                .append(',')
                .append( Codes.formatFloat( v[5])));
        
    }

    public static String floatsToString(float[] input) {
        StringBuilder output = new StringBuilder();
        for(int ix=0; ix<input.length; ix++) {
            output.append(Codes.formatFloat( input[ix]));
            // A space goes between values but not after the last one, so three values give "a b c"
            // and a single value gives just its own text.
            if(ix < input.length-1) {
                output.append(" ");
            }
        }
        return StringUtil.builderToString(output);
    }

    @Override
    public Object getConfig()
    {
        List defaultValues = ConfigDefaults.values;
        // Returns the value held by the holder in ConfigManager.
        return ConfigManager.holder.get().value();
    }

    public static boolean equalsIgnoreCase(String a, String b){
        // Two strings count as equal when StringUtil2.compare ranks them as 0 with its case flag
        // set to true.
        return StringUtil2.compare(a, b, true) == 0;
    }

    public static char[] toCharArray(StringBuilder content){
        int length = content.length();
        char[] array = new char[length];
        // getChars copies the characters, so the array does not change if the builder is changed
        // later.
        content.getChars(0, length, array, 0);
        return array;
    }

    // 72 points per inch, 96 pixels per inch.
    public static String pointsToPixels(double points){
        // For example, 12 points give 12 * 96 / 72 = 16 pixels, which Codes then formats with the
        // argument 9.
        return Codes.formatDouble(points * 96.0 / 72.0, 9);
    }

    // Maps a style code to its shape name; unknown codes give "Square".
    public static String getShapeName(int index){

        // Several codes share a name: 0x00, 0x10, 0x13, 0x14, 0xf0 and 0xff give Flat, and 0x02
        // and 0x12 give Round. A code such as 0x11 falls to the default.
        switch (index) {
            case 0x00:
                return "Flat";
            case 0x01:
                return "Square";
            case 0x02:
                return "Round";
            case 0x03:
               return "Triangle";
            case 0x10:
            case 0x13:
            case 0x14:
                return "Flat";
            case 0x12:
                return "Round";
            case 0xf0:
            case 0xff:
                return "Flat";
            default:
                return "Square";
        }

    }

    public static boolean startsWithIgnoreCase(String a, String b){
        // Compares the start of a with all of b, ignoring case. It returns false when b is longer
        // than a, returns true when b is empty, and throws if either argument is null.
        return a.regionMatches(
                true, 0,
                b, 0, b.length() );
    }

    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // The cache is rebuilt when either field is empty or a different application context is
        // passed, so a change of context gives a fresh answer instead of the old one.
        if (UtilityHelper.cachedContext == null || UtilityHelper.cachedInstantApp == null || UtilityHelper.cachedContext != applicationContext) {
            UtilityHelper.cachedInstantApp = null;
            // From Android O the package manager answers directly. On older versions the app
            // counts as instant only if the runtime class can be loaded through the context's
            // class loader.
            if (BuildInfo.isAtLeastO()) {
                UtilityHelper.cachedInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    UtilityHelper.cachedInstantApp = Boolean.valueOf(true);
                } catch (ClassNotFoundException e) {
                    UtilityHelper.cachedInstantApp = Boolean.valueOf(false);
                }
            }
            // The context is stored only after a result has been set, so both fields agree by the
            // time the lock is released.
            UtilityHelper.cachedContext = applicationContext;
        }
        return UtilityHelper.cachedInstantApp.booleanValue();
    }
}
