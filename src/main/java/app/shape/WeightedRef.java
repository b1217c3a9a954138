/*
 * Pairs a Color2 target with a float weight.
 */
package app.shape;

public final class WeightedRef
{
    public Color2 target;
    public float  weight;
}
