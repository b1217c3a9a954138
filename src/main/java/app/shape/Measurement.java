/*
 * A plain holder pairing a numeric value with an integer unit code.
 */
package app.shape;

public final class Measurement
{
    public double value;
    public int unit;
}
