/*
 * Turns a cell style's fill into one of two outputs. If the style reports a gradient, the result
 * is a Gradient built from the style's background and foreground colours. Otherwise it is a
 * pattern fill whose two colours are copied from the style and whose pattern name comes from the
 * fill pattern code. Only one of gradient or solidPaint is set on the result; the other stays
 * null, and kind is not written.
 */
package app.shape;

public final class FillFactory
{
    public int kind;
    public AnalyticsEventSender solidPaint;
    public Gradient gradient;

    /**
     * The gradient type first picks the stop layout, then a second switch sets the angle or the
     * radial ratios; the variant refines both. Example: type 1, variant 3 gives stops 0, 0.5, 1
     * with colours background, foreground, background, and angle 0x2d (45).
     */
    public static FillFactory fromSource(CellStyle2 source)
    {
        FillFactory result = new FillFactory();

        if (source.isGradient())
        {
            Gradient grad = null;

            if (source.isGradient())
            {
                EffectColor c1 = source.background;
                EffectColor c2 = source.foreground;
                int type = source.getGradientType();
                int variant = source.getGradientVariant();

                grad = new Gradient();

                // Types 0, 1, 4 and 5 share the linear layout: variants 1 and 2 use two stops, and
                // variant 3 repeats the first colour at both ends. Any other variant leaves stops
                // and points unset. Types 2 and 3 become a path gradient with two stops whatever
                // the variant.
                switch (type)
                {
                    case 0:
                    case 1:
                        switch (variant)
                        {
                            case 1:
                            case 2:
                                grad.stops = new double[] { 0, 1 };
                                grad.points = new EffectColor[] { c1, c2 };
                                break;
                            case 3:
                                grad.stops = new double[] { 0, 0.5, 1 };
                                grad.points = new EffectColor[] { c1, c2, c1 };
                                break;
                        }
                        break;
                    case 2:
                    case 3:
                        grad.type = "path";
                        grad.stops = new double[] { 0, 1 };
                        grad.points = new EffectColor[] { c1, c2 };
                        break;
                    case 4:
                    case 5:
                        switch (variant)
                        {
                            case 1:
                            case 2:
                                grad.stops = new double[] { 0, 1 };
                                grad.points = new EffectColor[] { c1, c2 };
                                break;
                            case 3:
                                grad.stops = new double[] { 0, 0.5, 1 };
                                grad.points = new EffectColor[] { c1, c2, c1 };
                                break;
                        }
                        break;
                }

                // In hex: 0x87 is 135, 0x13b is 315, 0x2d is 45, 0xe1 is 225, 0x5a is 90, 0x10e is
                // 270 and 0xb4 is 180. For each linear type, variant 2's angle is variant 1's plus
                // 180, and variant 3 repeats variant 1's.
                switch (type)
                {
                    case 0:
                        switch (variant)
                        {
                            case 1:
                                grad.angle = 0x87;
                                break;
                            case 2:
                                grad.angle = 0x13b;
                                break;
                            case 3:
                                grad.angle = 0x87;
                                break;
                        }
                        break;
                    case 1:
                        switch (variant)
                        {
                            case 1:
                                grad.angle = 0x2d;
                                break;
                            case 2:
                                grad.angle = 0xe1;
                                break;
                            case 3:
                                grad.angle = 0x2d;
                                break;
                        }
                        break;
                    // Type 2 sets every ratio and the radius to 0.5 whatever the variant. Type 3
                    // sets them per variant, and its variant 1 leaves them at the Gradient
                    // defaults.
                    case 2:
                        grad.radius = 0.5;
                        grad.startRatio = grad.radius;
                        grad.endRatio = grad.radius;
                        grad.centerRatio = grad.radius;
                        break;
                    case 3:
                        switch (variant)
                        {
                            case 2:
                                grad.startRatio = 1.0;
                                grad.endRatio = 1.0;
                                break;
                            case 3:
                                grad.centerRatio = 1.0;
                                grad.radius = 1.0;
                                break;
                            case 4:
                                grad.radius = 1.0;
                                grad.startRatio = grad.radius;
                                grad.endRatio = grad.radius;
                                grad.centerRatio = grad.radius;
                                break;
                        }
                        break;
                    case 4:
                        switch (variant)
                        {
                            case 1:
                                grad.angle = 0x5a;
                                break;
                            case 2:
                                grad.angle = 0x10e;
                                break;
                            case 3:
                                grad.angle = 0x5a;
                                break;
                        }
                        break;
                    case 5:
                        switch (variant)
                        {
                            case 1:
                                grad.angle = 0;
                                break;
                            case 2:
                                grad.angle = 0xb4;
                                break;
                            case 3:
                                grad.angle = 0;
                                break;
                        }
                        break;
                }
            }

            // Assigned even when a type outside 0 to 5, or an unlisted variant, left the gradient
            // without stops or points.
            result.gradient = grad;
        }
        else
        {
            // In the pattern branch, eventSink carries the foreground and listener the background.
            // Each colour is copied first, then overwritten with the style's resolved colour value
            // when the copied colour is none.
            AnalyticsEventSender solid = new AnalyticsEventSender();
            ((EffectColor) solid.eventSink).copyFrom(source.foreground);

            if (source.foreground.isNone())
            {
                ((EffectColor) solid.eventSink).setValue(1, source.foreColorValue());
            }

            ((EffectColor) solid.listener).copyFrom(source.background);

            if (source.background.isNone())
            {
                ((EffectColor) solid.listener).setValue(1, source.backColorValue());
            }

            // Codes 0 to 18 map to pattern names. Any other code throws SheetStateException, so no
            // result is returned even though the colours were already copied.
            switch (source.fillPattern)
            {
                case 0: solid.app = "none"; break;
                case 1: solid.app = "solid"; break;
                case 2: solid.app = "mediumGray"; break;
                case 3: solid.app = "darkGray"; break;
                case 4: solid.app = "lightGray"; break;
                case 5: solid.app = "darkHorizontal"; break;
                case 6: solid.app = "darkVertical"; break;
                case 7: solid.app = "darkDown"; break;
                case 8: solid.app = "darkUp"; break;
                case 9: solid.app = "darkGrid"; break;
                case 10: solid.app = "darkTrellis"; break;
                case 11: solid.app = "lightHorizontal"; break;
                case 12: solid.app = "lightVertical"; break;
                case 13: solid.app = "lightDown"; break;
                case 14: solid.app = "lightUp"; break;
                case 15: solid.app = "lightGrid"; break;
                case 16: solid.app = "lightTrellis"; break;
                case 17: solid.app = "gray125"; break;
                case 18: solid.app = "gray0625"; break;
                default: throw new SheetStateException(6, "Invalid BackgroundType value");
            }

            result.solidPaint = solid;
        }

        return result;
    }
}
