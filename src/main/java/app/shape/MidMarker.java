package app.shape;

import androidx.fragment.app.z_2;

import app.chart.geom.FloatPoint;
import app.paint.Transform;
import app.pdf.TilingElement;
import app.util.StringUtil;

import java.util.ArrayList;

public final class MidMarker extends z_2 
{
	@Override
	public final String H() {
		return "marker-mid";
	}

	@Override
	public final void w(TilingElement vertexElement,FloatPoint[] points, ArrayList[] groupElements, ArrayList[] groupTransforms)
	{
		int markersCount = points.length - 2;
		if (markersCount > 0)
		{
		    for (int i = 0; i < markersCount; i++)
		    {
		        // create a new group
		        TilingElement group = new TilingElement();

		        // create a new transform for the group
		        group.transform = new Transform();

		        // add the group to elements and transforms arrays
		        groupElements[0].add(group);
		        groupTransforms[0].add(group.transform);

		        // add the group to the vertex
		        vertexElement.append(group);
		    }
		}
	}

	@Override
	public final void A(FloatPoint[] points, float horizontalOffset, float verticalOffset, ArrayList groupTransforms, float horizontalDistance, boolean dynamicHorizontalDistance, float scale)
	{
		int length = points.length;
		int count = groupTransforms.size();
		int markersCount = length - 2;
		if (length < 3)
		{
		    throw new IllegalArgumentException("Invalid count of path points. Must be at least 3 points.");
		}
		if (count < markersCount)
		{
		    throw new IllegalArgumentException(StringUtil.format("Invalid count of transform matrices. The count of transform matrices must be equal to {0}.", Integer.valueOf(markersCount)));
		}

		    for (int i = 1; i <= markersCount; i++)
		    {
		        // get an appropriate group transform
		        Transform aff = (Transform)groupTransforms.get(i - 1);

		        // get the previous, the current and the next point
		        FloatPoint prev = points[i - 1];
		        FloatPoint current = points[i];
		        FloatPoint next = points[i + 1];

	            // get points, used to calculate a horizontal distance
	            FloatPoint p2;
	            FloatPoint p0;

		        if (dynamicHorizontalDistance)
		        {
		            p0 = prev;
		            p2 = current;
	  
		            float a1 = (float)(Math.atan2(next.y - current.y,(next.x - current.x)) * 180 / Math.PI);
		            float a2 = (float)(Math.atan2(p2.y - p0.y,(p2.x - p0.x)) * 180 / Math.PI);

		            // The dynamic angle bisects the incoming and outgoing
		            // direction, in degrees. For example, 0° in and 90° out gives 45.
		            horizontalDistance = (a1 + a2) * 0.5f;
		        }

		        // apply transform to the group
		        aff.translate(current.x,current.y);
		        aff.rotate(horizontalDistance);
		        aff.scale(scale, scale);
		        aff.translate(horizontalOffset, verticalOffset);
		    }
	}
}
