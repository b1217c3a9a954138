/*
 * Turns transform attribute strings into Transform objects and fits a viewBox into a viewport.
 * parseTransformList splits the string into name and argument pairs under consecutive Integer keys
 * from 0, parseTransform replays them in that order onto one Transform, and applyTransform
 * concatenates the result onto a ShapePath's matrix. Offset arguments go through the
 * LengthResolver in source, other numbers through parseFloatOr.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.paint.Transform;
import app.pdf.Group;
import app.pdf.ShapePath;
import app.util.StringUtil;
import app.util.TextUtil;

import java.util.HashMap;

/**
 * Positions in TRANSFORM_NAMES are the case labels below: 0 to 5 in parseTransform, 6 to 13 in
 * computeViewBox, so reordering the list changes behaviour.
 */
public final class TransformParser {

    /** Transform and alignment names */
    public static final StringIndex TRANSFORM_NAMES = new StringIndex(
                        "rotate", "translate", "scale", "shear", "skew", "matrix",
                        "xMinYMin", "xMinYMid", "xMinYMax", "xMidYMin", "xMidYMid",
                        "xMidYMax", "xMaxYMin", "xMaxYMid");
    public LengthResolver source;
    public TransformParser(LengthResolver src) { source = src; }

    /** Parses a transform string as a transformation matrix or a list of 'simple'
     * transformations. */
    public final Transform parseTransform(String str) {
        Transform retval = new Transform();
        // Split the transform string into its elements
        HashMap transforms = parseTransformList(str);
        // Build up final transformation matrix from component string elements
        for (int i = 0; i < transforms.size(); ++i) {
            FloatSeries prop = (FloatSeries)transforms.get(i);
            String  type = prop.name;
            float[] args = prop.values;
            switch(TRANSFORM_NAMES.indexOf(type)) {
                case 0/*"rotate"*/:     retval.rotate(args[0]); break;
                case 1/*"translate"*/:  retval.translate(args[0], args[1]); break;
                case 2/*"scale"*/:      retval.scale(args[0], args[1]); break;
                // skew angles are degrees turned into tangents, so 45 gives 1; shear passes its
                // factors straight through.
                case 4/*"skew"*/:       retval.skew((float)Math.tan(args[0] / 180.0F * Math.PI),
                                                    (float)Math.tan(args[1] / 180.0F * Math.PI)); break;
                case 3/*"shear"*/:      retval.skew(args[0], args[1]); break;
                case 5/*"matrix"*/:     retval.concat(new Transform(
                                            args[0], args[1], args[2],
                                            args[3], args[4], args[5]), 0); break;
            }
        }
        return retval;
    }

    /** Applies the transform attribute of an element to the group */
    public final void applyTransform(SvgElement e, Group g) {

        Transform trans = parseTransform(TextUtil.toText(e.attributes.get("transform")));

        ShapePath sh = g instanceof ShapePath ? (ShapePath) g : null;
        if (sh == null) {
            return;
        }
        Transform current = sh.matrix;
        // An existing matrix gets the new transform concatenated; without one, the parsed
        // Transform becomes the matrix.
        if (current != null) {
            current.concat(trans, 0);
        } else {
            sh.matrix = trans;
        }
    }

    /** Breaks up a transform string into its components, keyed by their order */
    public final HashMap parseTransformList(String str) {
        HashMap transforms = new HashMap();
        int count = 0, ix = 0, tstart = 0, from = 0;
        // Split transforms list into the names of its elements
        // (position of transform name within string to be matched with arguments)
        String[] names = str.split("rotate|translate|scale|shear|skew|matrix");
        // Splitting on the names leaves the argument chunks: translate(10,20) rotate(45) gives "",
        // "(10,20) " and "(45)"; blank chunks such as the leading one are skipped.
        for (int i = 0; i < names.length; ++i) {
            if (names[i].trim().length() == 0)
                continue;
            int start = str.indexOf(names[i], from);
            from = start + names[i].length();
            // Walk back to the separator before the transform name
            ix = tstart;
            tstart = start;
            // Walks left to the previous space, comma or ')' or the string start; for "(45)" at
            // index 23 it stops at the space at 16, giving " rotate", trimmed to rotate.
            while (true) {
                if (tstart < 0) {
                    tstart = ix;
                    break;
                }
                char c = str.charAt(tstart);
                if (c == ' ' || c == ',' || c == ')') {
                    break;
                }
                ix = tstart; // Store previous value
                tstart--;
            }
            // Strip out brackets
            String type = str.substring(tstart, start).trim();
            type = StringUtil.replace(type, "(", "");
            type = StringUtil.replace(type, ")", "");

            String vstr = names[i]; // Value string ..
            vstr = StringUtil.replace(vstr, "(", "");
            vstr = StringUtil.replace(vstr, ")", "");
            vstr = vstr.trim();

            // False only for translate and matrix, whose values are resolved as lengths; others
            // parse as plain floats with 0 on failure.
            boolean sep_comma = !"translate".equals(type) && !"matrix".equals(type);

            // Parse values
            String[] val_strs = OfficeMathUtil.splitByAny(vstr, new String[] { ",", " " });

            if (val_strs.length <= 2) {
                float x = 0, y = 0;
                x = sep_comma ? parseFloatOr(val_strs[0], 0) : source.parseLength(val_strs[0], "", null);
                // With one value, translate gets y = 0 and every other name repeats x, so scale(2)
                // becomes 2, 2.
                if (val_strs.length > 1)
                    y = sep_comma ? parseFloatOr(val_strs[1], 0) : source.parseLength(val_strs[1], "", null);
                else    // Keeps svg copasetic but may not be correct. Whatever.
                    y = "translate".equals(type) ? 0 : x;

                transforms.put((count++), new FloatSeries(type , new float[] { x, y }));    // Simple transforms
            } else if (val_strs.length == 3 && "rotate".equals(type)) {
                // 3-arg rotations are a translate, rotate, translate back
                transforms.put(count++, new FloatSeries("translate", new float[] {
                                        source.parseLength(val_strs[1], "", null), source.parseLength(val_strs[2], "", null) }));
                // One source entry takes three keys: rotate(90 10 20) yields translate 10,20,
                // rotate 90, translate -10,-20, the centre resolved by source.
                transforms.put(count++, new FloatSeries("rotate", new float[] {
                                        parseFloatOr(val_strs[0], 0) }));
                transforms.put(count++, new FloatSeries("translate", new float[] {
                                        -source.parseLength(val_strs[1], "", null), -source.parseLength(val_strs[2], "", null) }));
            } else if ("matrix".equals(type)) { // A real transformation matrix
                // Unparsable a to d fall back to 1, 0, 0, 1; e and f are lengths.
                transforms.put(count++, new FloatSeries("matrix", new float[] {
                                        parseFloatOr(val_strs[0], 1), parseFloatOr(val_strs[1], 0),
                                        parseFloatOr(val_strs[2], 0), parseFloatOr(val_strs[3], 1),
                                        source.parseLength(val_strs[4], "", null), source.parseLength(val_strs[5], "", null) }));
            }
        }

        // Value counts matching no branch, such as three values for a name other than rotate, add
        // no entry.
        return transforms;
    }

	/**
	 * Returns other for null, unparsable or NaN input; infinities pass through. ("abc", 1) gives 1
	 * and (" 2.5 ", 0) gives 2.5.
	 */
	public static float parseFloatOr(String str, float other) {
		float parseFloat;
		try
		{
			parseFloat = Float.parseFloat(str.trim());
		}
		catch (Exception ex)
		{
			return other;
		}
		if (!Float.isNaN(parseFloat))
		{
			return parseFloat;
		}
		return other;
	}

    /** Aligns a viewBox to a viewport */
    public static Transform computeViewBox(float[] view, float width, float height, String align) {
        Transform retval = new Transform();
        float viewRatio = view[2] / view[3];
        float wHRatio = width / height;
        if ("none".equals(align)) { // Clear everything out
            retval.scale(width / view[2], height / view[3]);
            retval.translate(-view[0], -view[1]);
            return retval;
        }
        // Height fixes the scale here, and the free width in view units is view[2] -
        // width*view[3]/height. For view 0,0,100,50 in 400 by 100: scale 2, free width 100 - 200 =
        // -100, so xMid translates x by 50 and the default by 100.
        if (viewRatio < wHRatio) { // scale to height
            float scale = height / view[3];
            retval.scale(scale, scale);
            // switch alignment option now
            switch(TRANSFORM_NAMES.indexOf(align)) {
                case 6/*"xMinYMin"*/:
                case 7/*"xMinYMid"*/:
                case 8/*"xMinYMax"*/: retval.translate(-view[0], -view[1]); break;
                case 9/*"xMidYMin"*/:
                case 10/*"xMidYMid"*/:
                case 11/*"xMidYMax"*/: retval.translate((-view[0] - ((view[2] -
                            ((width * view[3]) / height)) / 2)), -view[1]); break;
                // xMax names and any index not listed take the full offset.
                default: retval.translate((-view[0] - (view[2] - ((width * view[3]) / height))), -view[1]); break;
            }
        } else { // scale to width
            float scale = width / view[2];
            retval.scale(scale, scale);
            switch(TRANSFORM_NAMES.indexOf(align)) {
                case 6/*"xMinYMin"*/:
                case 9/*"xMidYMin"*/:
                case 12/*"xMaxYMin"*/: retval.translate(-view[0], -view[1]); break;
                case 7/*"xMinYMid"*/:
                case 10/*"xMidYMid"*/:
                case 13/*"xMaxYMid"*/:
                    retval.translate(-view[0], (-view[1] - ((view[3] -
                                    ((height * view[2]) / width)) / 2))); break;
                // The default vertical offset is androidx.activity.m_2.c(height, view[2], width,
                // view[3]), subtracted from -view[1].
                default: retval.translate(-view[0], (-view[1] -
                                    androidx.activity.m_2.c(height, view[2], width, view[3]))); break;
            }
        }
        return retval;
    }
}
