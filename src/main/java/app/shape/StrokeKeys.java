/*
 * Holds one shared StringIndex constant made from two stroke-related key strings.
 */
package app.shape;

public final class StrokeKeys {
    public static final StringIndex strokeKey = new StringIndex("strokewidth", "userspaceonuse");
}
