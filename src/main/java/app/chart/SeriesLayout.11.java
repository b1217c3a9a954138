package app.chart;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.math.MixedHelpers;
import app.chart2.GroupLayout;
import app.chart2.PieChartRenderer;
import app.chart3.Callback;
import app.chart3.ChartDrawable;
import app.chart3.ChartValueHolder;
import app.chart3.Decoder;
import app.chart3.EmptyValue;
import app.chart3.Styleable;
import chart.render2.ChartUtils;
import java.util.ArrayList;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.FillHolder;
import app.shape.FillParser;
import app.shape.Histogram;
import app.shape.LineShape2;
import app.shape.LinearFill;
import app.shape.MotionState;
import app.shape.NumberParser;
import app.shape.PathFill;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.StyleHolder2;
import model.ValueList;
import app.shape.Widget2;
import app.shape.XmlReader;
import app.util.ListUtil;

public class SeriesLayout implements Callback, ChartValueHolder, Decoder, ChartDrawable, Styleable
{
	public static final EmptyValue EMPTY = new EmptyValue(0);
	public static final SeriesLayout INSTANCE = new SeriesLayout();
	public static byte[] TABLE = new byte[] { -32, -127, -47, -33, 47, 94, -50, 17, -92, 73, 0, -86, 0, 74, -128, 61 };


	// Works out the start and end scale factors for a node from its shape type,
	// then hands the node to the connector or radial layout.
	public static void layoutWithScale(BaseDrawingContext canvas, ShapeNode node, DocumentView chart, float x, float y, float width, float height, float margin, double minVal, double[] scaleRef)
	{
		float scaleStart = 1.0F;
		float scaleEnd = 1.0F;
		ShapeNode3 shape = node.frame.shape;
		int subType = shape.arrowType;
		// Subtypes 0 to 2 fall through to layoutConnectors after the switch. Subtypes 3 to 5 go to
		// buildRadialPoints and return. Any other value lays out nothing.
		switch (subType)
		{
		case 0:
			scaleStart = 1.0F;
			scaleEnd = scaleStart;
			break;
		case 1:
		{
			// Shapes that are neither line nor arrow leave this case with start 0 and end 1.
			scaleStart = 0.0F;
			if (shape.isLineShape())
			{
				ArrayList childrenNode = chart.children.getSortedCopy();
				// get(0) needs at least one child in chart.children.
				ShapeNode3 node3 = (ShapeNode3)childrenNode.get(0);
				int count = androidx.appcompat.widget.q_2.j(childrenNode);
				double delta;
				// delta is the third axis maxValue when the count is 1, its minValue when the
				// count is 2, and 0 otherwise. It is taken off the value only when the shape is
				// the first of the sorted children.
				if (count == 1)
				{
					delta = chart.thirdTab.maxValue;
				}
				else if (count == 2)
				{
					delta = chart.thirdTab.minValue;
				}
				else
				{
					delta = 0.0;
				}
				double[] posVal = new double[1];
				posVal[0] = 0.0;
				double[] negVal = new double[1];
				negVal[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, posVal, negVal);
				double pos = posVal[0];
				double neg = negVal[0];
				double val = node.value;
				// A zero value takes both factors from scaleRef[0], so the caller must supply at
				// least one element there.
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (shape == node3)
						{
							val -= delta;
						}
						// The zero check avoids dividing by a zero sum, and scaleEnd then keeps
						// its starting 1.0. For example, pos 10, minVal 4 and delta 2 give a start
						// of (10-4)/(10-2) = 0.75. With val 3 the end is (10-(4-3))/8 = 1.125.
						if (pos == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((pos - minVal) / (pos - delta));
						}
						if (pos != 0.0)
						{
							double fraction = (pos - (minVal - val)) / (pos - delta);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (shape == node3)
						{
							val -= delta;
						}
						if (neg == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((neg - minVal) / (neg - delta));
						}
						if (neg != 0.0)
						{
							double fraction = (neg - (minVal - val)) / (neg - delta);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else if (shape.isArrowShape())
			{
				double[] posVal = new double[1];
				posVal[0] = 0.0;
				double[] negVal = new double[1];
				negVal[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, posVal, negVal);
				double pos = posVal[0];
				double neg = negVal[0];
				double val = node.value;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (pos == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((pos - minVal) / pos);
						}
						if (pos != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, pos, pos);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (neg == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((neg - minVal) / neg);
						}
						if (neg != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, neg, neg);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			break;
		}
		case 2:
		{
			double radius;
			double innerRadius;
			if (shape.isLineShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				ElementContainer parent = shape.parent;
				node.indexInParent();
				computeExtent(parent, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.value;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else if (shape.isArrowShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				int idx = node.indexInParent();
				// Arrow shapes use the running sums up to the node's index, while line shapes
				// above use computeExtent over the whole parent.
				sumSignedValues(shape.parent, idx, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.value;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else
			{
				// Other shapes get their start from computeScaleFactor, rounded through float, and
				// always end at 1.
				double scale = (float)computeScaleFactor(node);
				double endFactor = 1.0;
				scaleStart = (float)scale;
				scaleEnd = (float)endFactor;
			}
			break;
		}
		case 3:
		{
			scaleStart = 1.0F;
			scaleEnd = scaleStart;
			buildRadialPoints(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
			return;
		}
		case 4:
		{
			// Line and arrow shapes share one path here, with no delta adjustment.
			scaleStart = 0.0F;
			if (shape.isLineShape() || shape.isArrowShape())
			{
				double[] posVal = new double[1];
				posVal[0] = 0.0;
				double[] negVal = new double[1];
				negVal[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, posVal, negVal);
				double pos = posVal[0];
				double neg = negVal[0];
				double val = node.value;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (pos == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((pos - minVal) / pos);
						}
						if (pos != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, pos, pos);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (neg == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((neg - minVal) / neg);
						}
						if (neg != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, neg, neg);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			buildRadialPoints(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
			return;
		}
		case 5:
		{
			double radius;
			double innerRadius;
			if (shape.isLineShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				ElementContainer parent = shape.parent;
				node.indexInParent();
				computeExtent(parent, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.value;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else if (shape.isArrowShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.value;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else
			{
				double scale = (float)computeScaleFactor(node);
				double endFactor = 1.0;
				scaleStart = (float)scale;
				scaleEnd = (float)endFactor;
			}
			buildRadialPoints(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
			return;
		}
		default:
			return;
		}

		layoutConnectors(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
	}

	// Reads a gradient fill element: its stop list, linear or path settings and tile rectangle.
	public static void readFill(XmlReader xml, FillHolder fill)
	{
		if (xml.isEmptyElement())
		{
			xml.skipElement();
			return;
		}
		// Only a non-empty element switches the holder to state 3; an empty one leaves the fill as
		// it was.
		fill.switchState(3);
		MotionState motion = fill.getGradient();
		String rot = xml.getAttribute("rotWithShape");
		if (rot != null)
		{
			// Any value other than "1" sets active to false, while a missing attribute leaves it
			// unchanged.
			boolean active = "1".equals(rot);
			motion.active = active;
		}
		xml.enterElement();
		while (ChartUtils.readBoolean(xml))
		{
			String localName = xml.current.localName;
			if ("gsLst".equals(localName))
			{
				if (xml.isEmptyElement())
				{
					xml.skipElement();
					continue;
				}
				xml.enterElement();
				while (ChartUtils.readBoolean(xml))
				{
					String nested = xml.current.localName;
					if ("gs".equals(nested))
					{
						StyleHolder2 stop = new StyleHolder2(motion.keyframes);
						String posStr = xml.getAttribute("pos");
						if (posStr != null)
						{
							// The parsed position is divided by 1000, so 50000 becomes 50.0.
							stop.setWidth(NumberParser.parseNumber(posStr) / 1000.0);
						}
						stop.formatInfo = FillParser.parseColor(xml);
						motion.keyframes.addStop(stop);
					}
					else
					{
						xml.skipElement();
					}
				}
			}
			else if ("lin".equals(localName))
			{
				motion.params = new LinearFill();
				LinearFill linear = motion.getRotationParams();
				String angStr = xml.getAttribute("ang");
				if (angStr != null)
				{
					linear.angle = NumberParser.parseAngle(angStr);
				}
				// This only ever sets true. A missing or different value keeps whatever the new
				// LinearFill starts with.
				if ("1".equals(xml.getAttribute("scaled")))
				{
					linear.scaled = true;
				}
				// Any content of lin is skipped.
				xml.skipElement();
			}
			else if ("path".equals(localName))
			{
				motion.params = new PathFill();
				PathFill scale = motion.getScaleParams();
				String pathStr = xml.getAttribute("path");
				if (pathStr != null)
				{
					// Lookup codes 241 and 449 map to 0 and 2. Every other value, unknown ones
					// included, maps to 1.
					int code = NumberParser.PATH_TYPES.lookup(pathStr);
					int toIndex = 1;
					switch (code)
					{
					case 241:
						toIndex = 0;
						break;
					case 449:
						toIndex = 2;
						break;
					}
					scale.pathType = toIndex;
				}
				// pathType is already set, so an empty path element still keeps it.
				if (xml.isEmptyElement())
				{
					xml.skipElement();
					continue;
				}
				xml.enterElement();
				while (ChartUtils.readBoolean(xml))
				{
					String rectName = xml.current.localName;
					if ("fillToRect".equals(rectName))
					{
						readInsets(xml, scale);
					}
					else
					{
						xml.skipElement();
					}
				}
			}
			else if ("tileRect".equals(localName))
			{
				readInsets(xml, motion.getOrCreateScaleParams());
			}
			else
			{
				xml.skipElement();
			}
		}
	}

	// Places the points of every series on the level of the given group and collects
	// point data for the group's visible points.
	public static ArrayList buildPoints(BaseDrawingContext canvas, ShapeNode3 group, IntRect bounds, float axisCross, double seriesMax, int offset, boolean metaOnly)
	{
		DocumentView chart = group.chart;
		int[] seriesTiming = { 37, 40 };
		int level = group.getLevel();
		AxisModel axis;
		AxisModel stackAxis;
		// Level 1 uses the first and third tabs; every other level uses the second and fourth.
		if (level == 1)
		{
			axis = chart.firstTab;
			stackAxis = chart.thirdTab;
		}
		else
		{
			axis = chart.secondTab;
			stackAxis = chart.fourthTab;
		}
		// Layout mode 2 hands the whole job to layoutSeries, including the metaOnly case.
		if (axis.layoutMode == 2)
		{
			return layoutSeries(canvas, group, bounds, axisCross, seriesMax, metaOnly);
		}
		ElementContainer container = chart.children;
		float halfWidth = group.shapeWidth / 100.0F;
		double axisMin = stackAxis.minValue;
		// The axis min, the axis max and seriesMax all go through applyLogBase so they sit in one
		// space for pointY.
		if (stackAxis.logScale)
		{
			axisMin = stackAxis.applyLogBase(stackAxis.minValue);
		}
		double axisMax = stackAxis.maxValue;
		if (stackAxis.logScale)
		{
			axisMax = stackAxis.applyLogBase(stackAxis.maxValue);
		}
		double base = seriesMax;
		if (stackAxis.logScale)
		{
			base = stackAxis.applyLogBase(seriesMax);
		}
		boolean alignFlag = group.locked;
		LineShape2 endShape = group.bottomStyle;
		LineShape2 startShape = group.extraStyle;
		Widget2 startPt = group.startConnector;
		Widget2 endPt = group.endConnector;
		ArrayList pointMetaList = new ArrayList();
		int totalCount;
		// With fixedCount the axis minValue, truncated, sets the slot count used for spacing. The
		// loops still run over offset slots.
		if (axis.fixedCount)
		{
			totalCount = (int)axis.minValue;
		}
		else
		{
			totalCount = offset;
		}
		float divisor;
		// On-tick placement divides by count - 1 so the first and last points land on the plot
		// edges. A lone point would give 0, which is replaced by 1. For example, width 300 and 4
		// points give a step of 100, so x is 0, 100, 200 and 300. Between ticks the step is 75 and
		// each point shifts by half a step, giving 37.5, 112.5 and so on.
		if (!axis.betweenTicks && !chart.paused)
		{
			totalCount--;
			divisor = totalCount;
			if (divisor == 0.0F)
			{
				divisor = 1.0F;
			}
			if (axis.deleted)
			{
				// For example, a divisor of 3 becomes 3.5, so width 300 gives a step of about
				// 85.7.
				divisor += 0.5F;
			}
		}
		else
		{
			divisor = totalCount;
		}
		double stepWidth = (double)bounds.width / divisor;
		ArrayList pointPairs = new ArrayList();
		ArrayList seriesList = new ArrayList();
		ArrayList routeParts = container.filterByRoute(level, seriesTiming);
		for (int s = 0; s < routeParts.size(); s++)
		{
			ShapeNode3 series = (ShapeNode3)routeParts.get(s);
			// With focus, only the group's own series is placed.
			if (!chart.hasFocus || series.equals(group))
			{
				int seriesIndex = series.indexInParent();
				ArrayList plotPoints = new ArrayList();
				ArrayList pointIndices = new ArrayList();
				ValueList childList = series.childrenList;
				// Every slot from 0 to offset-1 gets an entry, null when the node is missing or
				// hidden. That way index t means the same slot in every series' list and in
				// pointIndices.
				for (int h = 0; h < offset; h++)
				{
					ShapeNode node = childList.getItemAt(h);
					if (node != null && !node.hidden)
					{
						double slotOffset = (float)stepWidth * h;
						if (axis.betweenTicks || chart.paused)
						{
							slotOffset += (double)(float)(stepWidth / 2.0);
						}
						double pointX;
						if (axis.reversed)
						{
							pointX = bounds.x + bounds.width - slotOffset;
						}
						else
						{
							pointX = bounds.x + slotOffset;
						}
						double baseYVal = axisCross;
						double nodeValue = node.value;
						// axisSpan is min minus max. For example, an axis from 0 to 100 with base
						// 0, value 25 and height 200 gives 200 * 25 / -100 = -50.
						double axisSpan = axisMin - axisMax;
						int totalHeight = bounds.height;
						// Offset from the axis line, clamped to ten times the plot height
						double pointY = Math.max(-totalHeight * 10, Math.min(totalHeight * ((nodeValue - base) / axisSpan), totalHeight * 10));
						Histogram marker = group.getMarker();
						// Markers are added only for the group's own series, never for fixed nodes
						// or mode 2. They are added even when metaOnly is set.
						if (marker != null && series.equals(group) && marker.mode != 2 && !node.fixed)
						{
							FloatPoint startPtM = new FloatPoint((float)pointX, axisCross);
							double[] rangeLow = new double[] { 0.0 };
							double[] rangeHigh = new double[] { 0.0 };
							ValueList markerList = group.childrenList;
							PieChartRenderer.computeSliceBounds(stackAxis, marker, nodeValue, h, markerList, offset, rangeLow, rangeHigh);
							double rangeMin = rangeLow[0];
							double rangeMax = rangeHigh[0];
							float delta1;
							float delta2;
							if (!stackAxis.logScale)
							{
								float rangeSpan = (float)axisSpan;
								float heightF = bounds.height;
								delta1 = (float)rangeMin / rangeSpan * heightF;
								delta2 = (float)rangeMax / rangeSpan * heightF;
							}
							else
							{
								float rangeSpan = (float)axisSpan;
								float heightF = bounds.height;
								float baseDelta = (float)nodeValue / rangeSpan * heightF;
								delta1 = MixedHelpers.diffRatio((float)rangeMin, rangeSpan, heightF, baseDelta);
								delta2 = (float)rangeMax / rangeSpan * heightF - baseDelta;
							}
							float adjustedY;
							// A reversed stack axis flips which side of axisCross the point goes
							// to.
							if (!stackAxis.reversed)
							{
								adjustedY = startPtM.y - (float)pointY;
							}
							else
							{
								adjustedY = startPtM.y + (float)pointY;
							}
							startPtM.y = adjustedY;
							marker.addMarker(startPtM, delta1, delta2);
						}
						if (!metaOnly)
						{
							double finalY;
							if (!stackAxis.reversed)
							{
								finalY = baseYVal - pointY;
							}
							else
							{
								finalY = baseYVal + pointY;
							}
							FloatPoint point = new FloatPoint((float)pointX, (float)finalY);
							ListUtil.add(point, plotPoints);
							ListUtil.add(h, pointIndices);
							if (series.equals(group))
							{
								ListUtil.add(point, seriesList);
								Object[] pointMeta = new Object[] { seriesIndex, h, point, axis };
								// Out-of-range nodes are still plotted; only their metadata is
								// left out.
								if (isInRange(node, axisMin, axisMax))
								{
									ListUtil.add(pointMeta, pointMetaList);
								}
							}
						}
					}
					else
					{
						ListUtil.add(null, plotPoints);
						ListUtil.add(h, pointIndices);
						if (series.equals(group))
						{
							ListUtil.add(null, seriesList);
						}
					}
				}
				if (!metaOnly)
				{
					if (series.equals(group))
					{
						drawGroupedPoints(canvas, bounds, group, plotPoints, pointIndices);
					}
					ListUtil.add(plotPoints, pointPairs);
				}
			}
		}
		// With metaOnly the method returns null rather than a list. Marker points for the group
		// were still added in the loop above, but nothing is drawn or laid out.
		if (metaOnly)
		{
			return null;
		}
		if (!chart.hasFocus)
		{
			boolean hasToken = false;
			// The loop stops at the first node with a label, so later nodes are not passed to
			// initLabel here. Without any label the points become connectionSites unchanged.
			for (int t = 0; t < group.childrenList.size(); t++)
			{
				ShapeNode node = group.childrenList.getItemAt(t);
				node.initLabel();
				if (node.label.isPresent())
				{
					hasToken = true;
					break;
				}
			}
			if (hasToken)
			{
				GroupLayout.layout(group, seriesList, bounds);
			}
			else
			{
				group.connectionSites = seriesList;
			}
		}
		if (!chart.hasFocus && (group.flippedH || group.locked || group.flippedV))
		{
			if (group.flippedV)
			{
				// This walks backwards so removing an entry does not shift the ones still to
				// visit. pointPairs and routeParts line up here only because hasFocus and metaOnly
				// are both false, so every routed series added one list. Both lists are trimmed
				// together to keep that pairing.
				for (int t = pointPairs.size() - 1; t >= 0; t--)
				{
					ShapeNode3 series = (ShapeNode3)routeParts.get(t);
					if (!series.flippedV)
					{
						pointPairs.remove(t);
						routeParts.remove(t);
					}
				}
			}
			for (int t = 0; t < offset; t++)
			{
				float firstY = 0.0F;
				float lastY = 0.0F;
				float lowerY = 0.0F;
				float firstX = 0.0F;
				float upperY = 0.0F;
				boolean hasLower = false;
				boolean hasUpper = false;
				boolean hasFirst = false;
				boolean hasLast = false;
				for (int s = 0; s < pointPairs.size(); s++)
				{
					ArrayList plotPoints = (ArrayList)pointPairs.get(s);
					ShapeNode node = ((ShapeNode3)routeParts.get(s)).childrenList.getItemAt(t);
					// A point counts when its node is absent, or is neither resizable nor
					// not-available, and the slot holds a non-null point.
					if ((node == null || !node.resizable && !node.isNotAvailable()) && plotPoints.size() > t && t < plotPoints.size()
							&& plotPoints.get(t) != null)
					{
						FloatPoint point = (FloatPoint)plotPoints.get(t);
						// firstX ends as the x of the last counted point. Every series computes
						// the same x for a given slot, so any one of them will do.
						firstX = point.x;
						// Once two points are seen, upperY holds the larger y and lowerY the
						// smaller. A single point sets both to the same value.
						if (!hasLower)
						{
							upperY = point.y;
							hasLower = true;
							lowerY = upperY;
						}
						else
						{
							float candidate = point.y;
							if (!hasUpper)
							{
								hasUpper = true;
								if (upperY < candidate)
								{
									lowerY = upperY;
									upperY = candidate;
								}
								else
								{
									lowerY = candidate;
								}
							}
							else
							{
								if (upperY < candidate)
								{
									upperY = candidate;
								}
								if (lowerY > candidate)
								{
									lowerY = candidate;
								}
							}
						}
						// firstY comes only from series 0 and lastY only from the final series.
						// With one series the else-if never sets hasLast.
						if (s == 0)
						{
							firstY = point.y;
							hasFirst = true;
						}
						else if (s == pointPairs.size() - 1)
						{
							lastY = point.y;
							hasLast = true;
						}
					}
				}
				// Lines are drawn only while handling the last routed series, so each slot is
				// drawn once. flippedH takes precedence over the locked line to axisCross and
				// needs two points.
				if (routeParts.size() > 0 && group.equals(routeParts.get(routeParts.size() - 1)))
				{
					if (group.flippedH && hasLower && hasUpper)
					{
						startShape.drawLine(firstX, upperY, firstX, lowerY);
					}
					else if (alignFlag && hasLower)
					{
						endShape.drawLine(firstX, lowerY, firstX, axisCross);
					}
				}
				if (group.flippedV && hasFirst && hasLast)
				{
					// For example, stepWidth 60 and shapeWidth 50 give halfWidth 0.5 and a width
					// of 60 / 1.5 = 40.
					int centerOffset = (int)(stepWidth / (halfWidth + 1.0F));
					Rect2 bounds2 = new Rect2();
					// The rectangle always starts at the smaller y with a non-negative height.
					// endPt is adjusted when firstY <= lastY, startPt otherwise.
					if (firstY <= lastY)
					{
						float barWidth = bounds2.width = centerOffset;
						bounds2.height = lastY - firstY;
						bounds2.x = firstX - barWidth / 2.0F;
						bounds2.y = firstY;
						adjustPosition(endPt, bounds2);
					}
					else
					{
						float barWidth = bounds2.width = centerOffset;
						bounds2.height = firstY - lastY;
						bounds2.x = firstX - barWidth / 2.0F;
						bounds2.y = lastY;
						adjustPosition(startPt, bounds2);
					}
				}
			}
		}
		return pointMetaList;
	}
}
