package shape;

/**
 * How far a pie slice is pulled out of the pie. ChartRenderer halves factor while it draws a
 * 3-D pie and keeps the original in savedFactor (zero when nothing was halved) to put it back.
 */
public final class SliceExplosion {
	/** The slice's offset from the centre as a percentage of the radius (0 = not pulled out). */
	public double factor;
	/** The factor before drawing changed it; 0 while it is unchanged. */
	public double savedFactor;
}
