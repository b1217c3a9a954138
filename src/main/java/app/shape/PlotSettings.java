/*
 * Plot options that start hidden with size 36. The constructor fills defaults with 3.5, -3.5 and
 * 25, and values and indices start null.
 */
package app.shape;

public final class PlotSettings {

	public boolean visible = false;
	public float[] values;
	public int[] indices;
	public float size = 36;
	public float[] defaults = new float[3];

	public PlotSettings() {
		defaults[0] = 3.5f;
		defaults[1] = -3.5f;
		defaults[2] = 25;
	}

}
