/*
 * Converts a gradient's color points and geometry into a two-color shade fill on a cell style.
 * applyTo picks a shade style code and a shade variant code, from the center ratio for path
 * gradients or from the angle for linear ones. It then stores the first two points as background
 * and foreground, writes both codes, sets the gradient flag and sets fill pattern 1. Stops, end
 * ratio and radius are not read by this code.
 */
package app.shape;

public final class Gradient {
    public EffectColor[] points;
    public String type;
    public double[] stops;
    public int angle;
    public double startRatio;
    public double endRatio;
    public double centerRatio;
    public double radius;

    public static void applyTo(Gradient gradient, CellStyle2 style2) {
        EffectColor[] points = gradient.points;
        // An empty point array returns at once and leaves the style unchanged.
        if (points.length == 0) {
            return;
        }
        int shadeStyle = 0;
        EffectColor first = points[0];
        EffectColor second = points[1];
        String type = gradient.type;
        // Starting values are style 0 and variant 3. Each branch below overwrites only the codes
        // it needs, so any case a branch leaves alone keeps these values.
        int shadeVariant = 3;
        // Shade style and variant follow from the path center or the linear angle
        if (type != null && "path".equals(type)) {
            double center = gradient.centerRatio;
            // Path examples: a center of 0.5 gives style 2 and variant 0. A center of 1.0 gives
            // style 3, with variant 4 when startRatio is 1.0 and variant 3 otherwise.
            if (center == 0.5d) {
                shadeVariant = 0;
                shadeStyle = 2;
            } else if (center == 1.0d) {
                shadeStyle = 3;
                if (gradient.startRatio == 1.0d) {
                    shadeVariant = 4;
                }
            } else {
                // Other centers reuse shadeStyle as a scratch value before it becomes the variant,
                // and they always end as style 3. A center of 0.0 with startRatio 0.0 gives
                // variant 1; a center of 0.0 with any other startRatio gives variant 2; any other
                // center, such as 0.25, gives variant 0.
                if (center == 0.0d) {
                    if (gradient.startRatio == 0.0d) {
                        shadeStyle = 1;
                    } else {
                        shadeStyle = 2;
                    }
                }
                shadeVariant = shadeStyle;
                shadeStyle = 3;
            }
        } else {
            // Angles match only exact multiples of 45. For example, 135 with two points gives
            // style 0 and variant 1, while 135 with three points gives style 0 and variant 3. An
            // angle such as 30 falls through to style 4 and variant 0.
            int angle = gradient.angle;
            if (angle == 0) {
                if (gradient.points.length != 3) {
                    shadeVariant = 1;
                }
                shadeStyle = 5;
            } else if (angle == 45) {
                if (gradient.points.length != 3) {
                    shadeVariant = 1;
                }
                shadeStyle = 1;
            } else if (angle == 90) {
                if (gradient.points.length == 3) {
                    shadeVariant = 3;
                } else {
                    shadeVariant = 1;
                }
                shadeStyle = 4;
            } else if (angle == 135) {
                if (gradient.points.length != 3) {
                    shadeVariant = 1;
                }
            } else if (angle == 180) {
                shadeVariant = 2;
                shadeStyle = 5;
            } else if (angle == 225) {
                shadeVariant = 2;
                shadeStyle = 1;
            } else if (angle == 270) {
                shadeVariant = 2;
                shadeStyle = 4;
            } else if (angle == 315) {
                shadeVariant = 2;
            } else {
                shadeVariant = 0;
                shadeStyle = 4;
            }
        }
        // Only points[0] and points[1] become colors, whatever the array length.
        style2.background = first;
        style2.foreground = second;
        style2.setShadeStyle(shadeStyle);
        style2.setShadeVariant(shadeVariant);
        style2.setGradientFlag(true);
        style2.setFillPattern(1);
        style2.setGradientFlag(true);
    }

}
