/*
 * Holds one curve piece: its start and end points, the width at each end, and a stroke style.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Size3;

public final class CurveSegment extends PathElement {

	public FloatPoint startPoint;
	public FloatPoint endPoint;
	public float endWidth;
	public float startWidth;
	public Size3 strokeStyle;
}
