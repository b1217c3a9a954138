package app.chart3;

import app.anim.AnimUtil;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.math.MathStringHelpers;
import app.util.ListUtil;
import app.columns.ColumnLists;
import app.events.Listener;
import app.series.SeriesHelper;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bar-chart positioning and label anchor placement.
 */
public final class ChartRenderer implements Drawable2,
												 ChartElementFactory, Callback,
												 ChartColorPalette, Clickable,
												 CacheKeyClearable, Listener {
	public static final AxisHelper helper = new AxisHelper();
	public static final SplitStyle SPLIT_STYLE = new SplitStyle(0);
	public static final MarkerStyle MARKER_STYLE = new MarkerStyle(1);
	public static ArrayList layoutSeries(BaseDrawingContext square, Sprite bar,
									 IntRect insets, int index) {
		DocumentPage fileFormat = bar.page;
		NodeCollection drawableCollection = fileFormat.nodes;
		drawableCollection.prepare();
		int max_or_min = bar.axisGroup();
		ChartOptions data;
		ZoomView trend;
		int k;
		if (max_or_min == 1) {
			data = fileFormat.categoryAxis;
			trend = fileFormat.valueAxis;
			k = drawableCollection.countSeries(1, 15);
		} else {
			data = fileFormat.secondaryCategoryAxis;
			trend = fileFormat.secondaryValueAxis;
			k = drawableCollection.countSeries(2, 15);
		}
		// A grouping of 2 places each point by its own category value mapped through
		// SeriesHelper.span, while the other path places point i in slot i. Both paths return
		// Object[] entries of {fill id, point index, clipped rect, category options, below flag}.
		if ( data.grouping == 2 )
		{
			fileFormat = bar.page;
			max_or_min = bar.axisGroup();
			fileFormat.nodes.prepare();
			drawableCollection = fileFormat.nodes;
			float scale = (float)bar.barWidthPercent / 100;
			float scaley = (float)bar.gapPercent / 100;
			ArrayList drawables;
			int seriesCount;
			ZoomView view;
			ChartOptions previous;
			if (max_or_min == 1) {
				previous = fileFormat.categoryAxis;
				view = fileFormat.valueAxis;
				seriesCount = drawableCollection.countSeries(1, 15);
				drawables = fileFormat.nodes.primarySeries;
			} else {
				previous = fileFormat.secondaryCategoryAxis;
				view = fileFormat.secondaryValueAxis;
				seriesCount = drawableCollection.countSeries(2, 15);
				drawables = fileFormat.nodes.secondarySeries;
			}
			ArrayList nulls = ColumnLists.categories(drawables, 
							   						bar.page.book);

			float y_start;
			if ( !view.reversed )
			{
				// y_start is the pixel row of value zero. For example, max 100, min -50 and height
				// 300 give 100/150*300, which is 200 px below the top. If max equals min, the
				// float division yields Infinity or NaN instead of throwing.
				y_start = (float)insets.y + 
					(float)view.max/(float)(view.max - view.min) * (float)insets.height;
			}
			else
			{
				y_start = insets.y + insets.height - 
					(float)view.max/(float)(view.max - view.min) * (float)insets.height;
			}

			ArrayList retval = new ArrayList();
			int drawableCount = nulls.size();
			int sNumber = previous.scaleType;
			int skip = (int)previous.min;
			int bars_per_group = (int)previous.max;
			int last_series = SeriesHelper.span ( sNumber, bars_per_group, skip, bar.page.book );
			// Between tick marks the span itself is the group count, with a minimum of 1. On tick
			// marks or with crossBetween set, one more group is needed.
			int bar_groups = !previous.onTickMarks && !fileFormat.crossBetween ? (last_series == 0 ? 1 : last_series) : last_series + 1;
			double width = insets.width / (double)bar_groups;
			ArrayList prev_shapes = new ArrayList();

			// Iterates over the category count, not the size of bar.points.
			for ( int i = 0; i < drawableCount; i++ )
			{		
				SheetObject shape = bar.points.get(i);
				float w = (float) (width /androidx.appcompat.widget.o1_2.e((seriesCount-1), scale, seriesCount, scaley ));
				float sW = w * scale;
				float sHe = w * scaley;

				int x_position = SeriesHelper.span ( sNumber, SeriesHelper.normalize ( sNumber, androidx.appcompat.widget.o1_2.f (nulls, i),
					bar.page.book ), skip, bar.page.book );

				float x_number = (float)(width * x_position);
				if ( !previous.onTickMarks && !fileFormat.crossBetween )
				{
					// Moves the group back by half a slot. For example, width 150 and x_position 2
					// give 300 - 75 = 225.
					x_number -= (float)(width/2);
				}

				float x_start = !previous.reversed ? androidx.recyclerview.widget.d_2.b( sHe, 2.0f, insets.x + x_number, 1.0f )
					: insets.x + insets.width - x_number - sHe/2.0f
					- w - 1.0f;

				ArrayList series = drawableCollection.seriesFor(max_or_min, 15);
				int currentPosition = drawableCollection.indexOf(bar, max_or_min, 15);
				// The loop ends for all remaining points, and the bars collected so far are still
				// returned.
				if ( currentPosition == -1 )
					break;
				int bfillId = bar.fillId();
				
				float cur_x_start;
				if ( !previous.reversed )
				{
					cur_x_start = AnimUtil.advance( w, sW, currentPosition,x_start );
				}
				else
				{
					cur_x_start = android.support.v4.media.d_2.b( w, sW, currentPosition,x_start );
				}

				ArrayList shapes = new ArrayList();
				if (shape != null)
				{
					
					double curV = shape.value;			
					double prev_val;
					// stack on the earlier series' values of the same sign
					if ( curV >= 0 )
					{
						prev_val = curV;
						for ( int k1 = 0; k1 < currentPosition; k1++ )
						{
							BaseElement previous_shape=((Sprite)series.get(k1)).points.get(i);
							if ( previous_shape != null && previous_shape.value > 0 )
							{
								prev_val+= previous_shape.value;
							}
						}
					}
					else
					{
						prev_val = curV;
						for ( int k1 = 0; k1 < currentPosition; k1++ )
						{
							BaseElement previous_shape=((Sprite)series.get(k1)).points.get(i);
							if ( previous_shape != null && previous_shape.value <= 0 )
							{
								prev_val+= previous_shape.value;
							}
						}
					}

					// lowerY is the pixel distance from the zero row to the far end of the stack,
					// and barHeight is this bar's own share of it.
					float barHeight = (float)(Math.abs(curV)/( view.max - view.min)
						* insets.height );
					float lowerY = (float)(Math.abs(prev_val)/( view.max - view.min)
						* insets.height );
					boolean isDataLabel = false;
					float position_y;

					// A zero-height bar is still returned but gets no fill or border.
					if ( barHeight == 0)
						isDataLabel = true;
					
					
					SeriesLabels dla = bar.dataLabels();
					if (dla != null && dla.mode != 2) { 
						double delta, delta1;
						float labelX = w/2.0f + cur_x_start;
						float labelY = y_start;
						FloatPoint labelPosition = new FloatPoint(labelX, labelY);					

						// Type 0 reads per-point plus and minus values, using 0 when the list is
						// too short. Type 1 uses a fixed amount and type 2 uses a percent of the
						// value. For example, amount 10 and curV 50 give 5. Any other type gives
						// 0.
						switch(dla.valueType){
							case 0:
								delta = dla.plusValues.size() > i ? dla.toValue(dla.plusValues.get(i)) : 0.0;
								delta1 = dla.minusValues.size() > i ? dla.toValue(dla.minusValues.get(i)) : 0.0;
								break;
							case 1:
								delta = dla.amount;
								delta1 = delta;
								break;
							case 2:
								delta = dla.amount * curV / 100.0;
								delta1 = delta;
								break;
							default:
								delta = 0.0;
								delta1 = delta;
								break;
						}
						float range = (float)(view.max - view.min);
						// Uses the same value-to-pixel ratio as the bars. For example, delta 5
						// over a range of 150 on a 300 px plot gives 10 px.
						float scaledDelta = (float)delta / range * insets.height;
						float scaledDelta1 = (float)delta1 / range * insets.height;

						// The label goes to the far end of the stack. A value of zero counts as
						// negative here, unlike the bar position below, which tests < 0.
						if ( !view.reversed)
						{
							labelPosition.y = !(curV <= 0) 
								? labelPosition.y - lowerY 
								: labelPosition.y + lowerY;
						}
						else
						{
							labelPosition.y = (curV <= 0) 
								? labelPosition.y - lowerY 
								: labelPosition.y + lowerY;
						}
						dla.place(labelPosition, scaledDelta, scaledDelta1);		
					}

					if ( !view.reversed)
					{
						// Above zero, the top edge is the far end. Below zero, the top edge is the
						// near end, so the far end minus the bar's own height.
						position_y = !(curV < 0)
							? y_start - lowerY
							: y_start + lowerY - barHeight;
					}
					else
					{
						position_y = (curV < 0)
							? y_start - lowerY
							: y_start + lowerY - barHeight;
					}
					
					// The rect always adds 1 px, so an outlined bar ends at barHeight and an
					// unoutlined one at barHeight + 1.
					float adjusted_height = shape.outline.isEnabled() ? barHeight - 1.0f : barHeight;

					Rect2 rect = new Rect2(cur_x_start, position_y, w, adjusted_height + 1.0f);
					
					// clip the bar to the plot area
					float left = rect.left;
					float top = rect.top;
					float width1 = rect.width;
					float height = rect.height;
					// The top edge is clamped to the plot. The bottom edge is trimmed only when it
					// overshoots by more than 1 px, and then exactly to the plot bottom.
					if (top < (float)insets.y) {
						rect.height = height - ((float)insets.y - top);
						rect.top = (float)insets.y;
					}
			
					float bottom = rect.top + rect.height;
					if (bottom > insets.y + insets.height + 1) {
						rect.height = rect.height - (bottom - (insets.y + insets.height));
					}
					float right = left + width1;
					// A bar entirely left or right of the plot is dropped: it is not drawn, not
					// returned and adds no join shapes. Only one side is trimmed, the left one
					// first.
					if (right >= (float)insets.x && left <= insets.x + insets.width) {
						if (left < (float)insets.x) {
							rect.width = width1 - (insets.x - left);
							rect.left = insets.x;
						} else if (right > insets.x + insets.width) {
							rect.width = width1 - (right - (insets.x + insets.width));
						}
						// Keeps the bar only when roughly a third of it stays visible. For
						// example, w = 31 needs a clipped width of at least 9.
						if (rect.width + 1 >= (w - 1) / 3) {
							if (!isDataLabel) {
								fileFormat.getPaintCache(bar.stretch).add(bfillId);
								drawBorder(square, shape, rect, y_start, view);
							}
							// Uses the unclipped top and height: true when the bar's midpoint lies
							// above the zero row, or when the value is zero on an axis that is not
							// reversed.
							boolean below = height / 2.0f + top < y_start || curV == 0 && !view.reversed;
							Object[] toAdd = new Object[] {Integer.valueOf(bfillId), 
										   Integer.valueOf(i), 
										   rect, 
										   previous, 
										   Boolean.valueOf(below)};
							// Hidden points are still painted above but left out of the result.
							if (!shape.hidden) {
								ListUtil.add(toAdd, retval);
							}
							if (bar.seriesLines) {
								ListUtil.add(rect, shapes);
								// Join shapes come in pairs of rect and flag. The list is empty
								// when the point is null or dropped, and is passed on anyway.
								ListUtil.add(below, shapes);
							}
						}
					}
				}
				// the callee may replace the shapes kept from the previous point
				ArrayList[] joined = {prev_shapes};
				drawJoin(square, bar, joined, shapes);
				prev_shapes = joined[0];
			}
			return retval;
		}

		float y_start;
		double topV, bottomV;
		if (!trend.logarithmic) {
			topV = trend.max;
			bottomV = trend.min;
		} else {
			topV = MathUtil.toLog(trend.max);
			bottomV = MathUtil.toLog(trend.min);
		}
		if ( !trend.reversed )
		{
			y_start = (float)insets.y + (float)topV/(float)(topV - bottomV) * (float)insets.height;
		}
		else
		{
			y_start = insets.y + insets.height - 
				(float)topV/(float)(topV - bottomV) * (float)insets.height;
		}

		float scale = (float)bar.barWidthPercent / 100;
		float scaley = (float)bar.gapPercent / 100;

		ArrayList retval = new ArrayList();
		// A fixed axis maximum overrides the index argument as the category count.
		int drawableCount = !data.fixedMax ? index : (int)data.max;

		int bar_groups = !data.onTickMarks && !fileFormat.crossBetween
			? (drawableCount-1 == 0 ? 1 : drawableCount - 1) 
			: drawableCount;
		double width = insets.width / (double)bar_groups;

		ArrayList drawables = drawableCollection.seriesFor(max_or_min, 15);	
		int currentPosition = drawableCollection.positionOf ( bar,
			max_or_min, 
			new int[]{15});
		// Unlike the grouped path, an unknown series returns nothing at all.
		if ( currentPosition == -1 )
			return new ArrayList();
		int fillId = bar.fillId();

		SliceList elements = bar.points;
		float cur_x_start = 0.0f;
		ArrayList prev_shapes = new ArrayList();

		for ( int i = 0; i < elements.size(); i++ )
		{
			SheetObject shape = elements.get(i);

			// Slot width shared by k bars and one gap. For example, width 150, k 3, scale 0 and
			// scaley 1.5 give 150 / 4.5 ≈ 33.3 px.
			float w = (float) width /(k - (k-1) * scale  + scaley );
			float sW = w * scale;
			float sHe = w * scaley;

			// cur_x_start is not reset per point, so each call receives the previous point's
			// result.
			cur_x_start = AnimUtil.advance( w, sW, currentPosition,cur_x_start );

			float x_number = androidx.recyclerview.widget.d_2.b( sHe, 2.0f, (float) width * i, cur_x_start );
			if ( !data.onTickMarks && !fileFormat.crossBetween )
			{
				x_number -= (float)(width/2);
			}

			float x_start = !data.reversed 
				? insets.x + x_number
				: insets.x + insets.width - x_number - w;

			ArrayList shapes = new ArrayList();
			double curV = shape.value;			
			// Zero stacks with the positive side.
			int sign = curV > 0 ? 1 : curV == 0 ? 0 : -1;
			double prev_val;

			// stack on the earlier series' values of the same sign
			if ( sign >= 0 )
			{
				prev_val = curV;
				for ( int k1 = 0; k1 < currentPosition; k1++ )
				{
					BaseElement previous_shape=((Sprite)drawables.get(k1)).points.get(i);
					if ( previous_shape != null && previous_shape.value > 0 )
					{
						prev_val+= previous_shape.value;
					}
				}
			}
			else
			{
				prev_val = curV;
				for ( int k1 = 0; k1 < currentPosition; k1++ )
				{
					BaseElement previous_shape=((Sprite)drawables.get(k1)).points.get(i);
					if ( previous_shape != null && previous_shape.value <= 0 )
					{
						prev_val+= previous_shape.value;
					}
				}
			}

			float barHeight = (float)(Math.abs(curV)/( topV - bottomV)
				* insets.height );
			float lowerY = (float)(Math.abs(prev_val)/( topV - bottomV )
				* insets.height );
			boolean isDataLabel = false;
			float position_y;

			if ( barHeight == 0 ){
				isDataLabel = true;
			}			
				
			SeriesLabels dla = bar.dataLabels();
			if (dla != null && dla.mode != 2) { 
				double delta, delta1;
				float labelX = w/2.0f + x_start;
				float labelY = y_start;
				FloatPoint labelPosition = new FloatPoint(labelX, labelY);					

				switch(dla.valueType){
					case 0:
						delta = dla.plusValues.size() > i ? dla.toValue(dla.plusValues.get(i)) : 0.0;
						delta1 = dla.minusValues.size() > i ? dla.toValue(dla.minusValues.get(i)) : 0.0;
						break;
					case 1:
						delta = dla.amount;
						delta1 = delta;
						break;
					case 2:
						delta = dla.amount * curV / 100.0;
						delta1 = delta;
						break;
					default:
						delta = 0.0;
						delta1 = delta;
						break;
				}
				float range = (float)(topV - bottomV);
				float scaledDelta = (float)delta / range * insets.height;
				float scaledDelta1 = (float)delta1 / range * insets.height;


				if ( !trend.reversed )
				{
					labelPosition.y = !(curV <= 0) 
						? labelPosition.y - lowerY 
						: labelPosition.y + lowerY;
				}
				else
				{
					labelPosition.y = (curV <= 0) 
						? labelPosition.y - lowerY 
						: labelPosition.y + lowerY;
				}

				dla.place(labelPosition, scaledDelta, scaledDelta1);		
			}

			if ( !trend.reversed)
			{
				position_y = !(curV < 0)
					? y_start - lowerY
					: y_start + lowerY - barHeight;
			}
			else
			{
				position_y = (curV < 0)
					? y_start - lowerY
					: y_start + lowerY - barHeight;
			}
			float adjusted_height = shape.outline.isEnabled() ? barHeight - 1.0f : barHeight;

			Rect2 rect = new Rect2(x_start, position_y, w, adjusted_height +1);

			// clip the bar to the plot area
			float left = rect.left;
			float top = rect.top;
			float width1 = rect.width;
			float height = rect.height;
			if (top < (float)insets.y) {
				rect.height = height - ((float)insets.y - top);
				rect.top = (float)insets.y;
			}
	
			float bottom = rect.top + rect.height;
			if (bottom > insets.y + insets.height + 1) {
				rect.height = rect.height - (bottom - (insets.y + insets.height));
			}
			float right = left + width1;
			if (right >= (float)insets.x && left <= insets.x + insets.width) {
				if (left < (float)insets.x) {
					rect.width = width1 - (insets.x - left);
					rect.left = insets.x;
				} else if (right > insets.x + insets.width) {
					rect.width = width1 - (right - (insets.x + insets.width));
				}
				// Unlike the grouped path, a bar whose clipped height went negative is also
				// dropped.
				if (rect.width + 1 >= (w - 1) / 3 && rect.height >= 0) {
					if (!isDataLabel) {
						fileFormat.getPaintCache(bar.stretch).add(fillId);
						drawBorder( square,
							shape,
							rect, 
							y_start, 
							trend);
					}
					boolean below = height / 2.0f + top < y_start || sign == 0 && !trend.reversed;
					Object[] toAdd = new Object[] { 
						Integer.valueOf(fillId),
						Integer.valueOf(i),
						rect,
						data,
						Boolean.valueOf(below) 
					};
					if (!shape.hidden) {
						ListUtil.add(toAdd, retval);
					}
					if (bar.seriesLines) {
						ListUtil.add(rect, shapes);
						ListUtil.add(below, shapes);
					}
				}
			}
			// the callee may replace the shapes kept from the previous point
			ArrayList[] joined = {prev_shapes};
			drawJoin(square, bar, joined, shapes);
			prev_shapes = joined[0];
		}
		return retval;
	}
	public static void layoutBounds(BaseDrawingContext square, SheetObject pie, DocumentPage fileFormat, 
							 float labelX, float position_y, float labelY, 
							 float w, float h, 
							 int pos, int seriesCount, float outerRatio) {
		float dir = fileFormat.frame.midX();
		HashMap greyMapInner = new HashMap();
		HashMap greyMapOuter = new HashMap();
		float r = w / 2.0f;
		float outerR = labelY + r;
		float gap = fileFormat.depthPercent * h / 100.0f;

		ChartOptions w3 = fileFormat.seriesAxis;
		float bounds_angle = fileFormat.frame.x;
		float count = seriesCount;
		float angle_btw_slices = bounds_angle / count;
		float half = count / 2.0f;
		boolean reversed = w3.reversed;
		// With a reversed series axis, positions count from the other end. For example, 4 series
		// with pos 1 give draw position 4.
		float drawpos = reversed ? seriesCount + 1 - pos : pos;
		// Only the first half on an axis that is not reversed mirrors the rotation and uses tags 0
		// and 1. All others use 3 and 2.
		boolean trailing = drawpos <= half && !reversed;
		float rotation = ((drawpos - half) * angle_btw_slices - gap / 2.0f - h / 2.0f) * 2.0f;

		int nearTag;
		int farTag;
		if ( trailing )
		{
			rotation = -rotation;
			farTag = 1;
			nearTag = 0;
		}
		else
		{
			nearTag = 3;
			farTag = 2;
		}
		
		// points of the inner and outer outline, mirrored around 180 degrees
		for ( int i = 0; i <=180; i++ )
		{
			double inner_angle = i * Math.PI / 180.0;
			float hypot = (float) (h * Math.sin(inner_angle));
			double outerRadius = outerR;
			// Points left of the frame's middle take the near tag and others the far tag. The
			// passed x is twice the distance from the middle.
			float inner_x = (float) MathStringHelpers.cosScaleAdd( inner_angle, r, outerRadius );
			
			if ( inner_x <= dir)
			{
				float real_inner_x =  (dir - inner_x) *2;
				if ( !greyMapInner.containsKey ( 360 - i ) ) {
					greyMapInner.put ( 360 - i, getLabelAnchor(fileFormat, labelX, real_inner_x,
						adjustByHemisphere ( 360 - i, trailing, rotation, hypot ), nearTag) );
				}
				if ( !greyMapInner.containsKey ( i ) ) {
					greyMapInner.put ( i, getLabelAnchor(fileFormat, labelX, real_inner_x,
						adjustByHemisphere ( i, trailing, rotation, hypot ), nearTag) );
				}
			}
			else
			{
				float real_inner_x = (inner_x - dir)*2;
				if ( !greyMapInner.containsKey( 360 - i ) ) {
					greyMapInner.put ( 360 - i, getLabelAnchor(fileFormat, labelX, real_inner_x,
						adjustByHemisphere ( 360 - i, trailing, rotation, hypot ), farTag) );
				}
				if ( !greyMapInner.containsKey(i) ) {
					greyMapInner.put ( i, getLabelAnchor(fileFormat, labelX, real_inner_x,
						adjustByHemisphere ( i, trailing, rotation, hypot ), farTag) );
				}
			}

			// The outer ring scales both radii by outerRatio. Only outer points are offset by
			// position_y.
			float outer_x = (float) MathStringHelpers.cosScaleAdd( 
				inner_angle, r * outerRatio, outerRadius );
			float outer_y = (float) ( Math.sin( inner_angle )* ( h * outerRatio ) );
			FloatPoint p;
			
			if ( outer_x <= dir)
			{
				float real_outer_x =  (dir - outer_x) *2;
				if ( !greyMapOuter.containsKey ( 360 - i ) ) {
					FloatPoint mirrored = getLabelAnchor(fileFormat, labelX, real_outer_x,
						adjustByHemisphere ( 360 - i, trailing, rotation, outer_y ), nearTag);
					mirrored.y += position_y;
					greyMapOuter.put ( 360 - i, mirrored );
				}
				if ( greyMapOuter.containsKey ( i ) ) {
					continue;
				}

				p = getLabelAnchor(fileFormat, labelX, real_outer_x,
						adjustByHemisphere ( i, trailing, rotation, outer_y ), nearTag);

			}
			else
			{
				float real_outer_x = (outer_x - dir)*2;

				if ( !greyMapOuter.containsKey( 360 - i ) ) {
					FloatPoint mirrored = getLabelAnchor(fileFormat, labelX, real_outer_x,
						adjustByHemisphere ( 360 - i, trailing, rotation, outer_y ), farTag);
					mirrored.y += position_y;
					greyMapOuter.put( 360 - i, mirrored );
				}
				if ( greyMapOuter.containsKey( i ) ) {
					continue;
				}

				p = getLabelAnchor(fileFormat, labelX, real_outer_x,
						adjustByHemisphere ( i, trailing, rotation, outer_y ), farTag);
			}
			p.y += position_y;
			greyMapOuter.put ( i, p );

		}
		
		// Each list receives 360 points in key order, starting at angle 0.
		for ( int i = 0; i < 360; i++)
		{
			ListUtil.add( greyMapInner.get(i), pie.innerPoints);

			ListUtil.add( greyMapOuter.get(i), pie.outerPoints);
		}
		
		drawRadialGrid(square, pie, greyMapInner, greyMapOuter, position_y);
	}
	public static FloatPoint anchorPoint(DocumentPage fileFormat, float stretchX, float stretchY, 
							  float baseX, float startX) {
		// rotation in steps of 45 degrees
		int mode = fileFormat.rotation%360/45;
		switch ( mode )
		{
			case 0:
			case 3:
			case 4:
			case 7:
			case 8:
				stretchY = stretchY/2;
				break;
			case 1:
			case 2:
				startX = startX / 2;
				break;
			// Halves startX and then falls into the default, which also zeroes stretchY.
			case 5:
			case 6:
				startX = startX / 2;
				// falls through
			default:
				stretchY = 0.0f;
				break;
		}
		float bounds_angle = fileFormat.frame.midX();
		float size_y = stretchX + stretchY;
		// Tag 0 for the near side of the frame's middle and 1 for the far side, with the doubled
		// distance as x.
		if ( size_y <= bounds_angle )
			return getLabelAnchor ( fileFormat,  baseX + startX, (bounds_angle - size_y )*2, 0.0f, 0 );
		else
			return getLabelAnchor ( fileFormat,  baseX + startX, (size_y - bounds_angle )*2, 0.0f, 1 );
	}
	public static FloatPoint anchorLabel(DocumentPage fileFormat, float stretchX, float stretchY, 
							  float baseY, float baseX, float startX) {
		// rotation in steps of 45 degrees
		int mode = fileFormat.rotation%360/45;
		int align;
		switch ( mode )
		{
			case 0:
			case 7:
			case 8:
				stretchY = stretchY / 2;
				align = 0;
				break;
			case 1:
			case 2:
				align = 0;
				baseY = 0.0f;
				break;
			case 3:
				stretchY = stretchY / 2;
				align = 1;
				break;
			case 4:
				stretchY = stretchY / 2;
				align = 2;
				break;
			case 5:
			case 6:
				align = 0;
				stretchY = 0.0f;
				baseY = 0.0f;
				break;
			default:
				align = 0;
				stretchY = 0.0f;
				break;
		}
		float bounds_angle = fileFormat.frame.midX();
		float size_y = stretchX + stretchY;
		if ( size_y <= bounds_angle )
		{
			// Modes 3 and 4 use tags 3 and 2 in place of 0 and 1.
			return getLabelAnchor ( fileFormat,   startX / 2 + baseX, 
				(bounds_angle - size_y )*2, baseY, align != 0 ? 3 : 0 );
		}
		else
		{
			return getLabelAnchor ( fileFormat,  startX / 2 + baseX, 
				(size_y - bounds_angle )*2, baseY, align == 0 ? 1 : 2  );
		}
	}
	public static FloatPoint positionLabel(DocumentPage fileFormat, float stretchX, float stretchY, 
									float baseY, float baseX, float startX, 
									int pos, int seriesCount) {
		// rotation in steps of 45 degrees
		int mode = fileFormat.rotation%360/45;
		float phiVal = 0.0f;
		switch ( mode )
		{
			case 0:
			case 7:
			case 8:
				baseX = baseX / 2;
				break;
			case 1:
			case 2:
				phiVal = startX / 2;
				break;
			case 3:
			case 4:
				baseX = baseX / 2;
				phiVal = startX;
				break;
			case 5:
			case 6:
				phiVal = startX / 2;
				baseX = 0.0f;
				break;
			default:
				baseX = 0.0f;
				break;
		}
		

		float bounds_angle = fileFormat.frame.midX();
		float real_start_y = baseY + baseX;
		float size_x = stretchY /2;
		ChartOptions w3 = fileFormat.seriesAxis;
		float gap = fileFormat.depthPercent * startX / 100.0f;
		float frame_width = fileFormat.frame.x;
		float count = seriesCount;
		float angle_btw_slices = frame_width / count;
		float half = count / 2;
		boolean reversed = w3.reversed;
		float drawpos = reversed ? seriesCount + 1 - pos : pos;
		FloatPoint p;
		float rotation;

		// Same first-half rule as layoutBounds: tags 0 and 1 there, 3 and 2 otherwise. The
		// rotation formula differs between the two branches.
		if ( drawpos <= half && !reversed )
		{
			rotation = (gap / 2 + (half - drawpos) * angle_btw_slices + startX - phiVal) * 2;
			p = real_start_y <= bounds_angle
				? getLabelAnchor ( fileFormat, stretchX + size_x, ( bounds_angle - real_start_y ) *2, rotation, 0 )
				: getLabelAnchor ( fileFormat, stretchX + size_x, ( real_start_y - bounds_angle ) *2, rotation, 1 );
		}
		else
		{
			rotation = ((drawpos - half) * angle_btw_slices - gap / 2 - startX + phiVal) * 2;
			p = real_start_y <= bounds_angle
				? getLabelAnchor ( fileFormat, stretchX + size_x, ( bounds_angle - real_start_y ) *2, rotation, 3 )
				: getLabelAnchor ( fileFormat, stretchX + size_x, ( real_start_y - bounds_angle ) *2, rotation, 2 );
		}
		return p;
	}

}
