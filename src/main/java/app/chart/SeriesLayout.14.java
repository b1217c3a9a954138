package app.chart;

import anim.AnimUtil;
import androidx.appcompat.widget.o1_2;
import app.chart3.Callback;
import common.Counter;
import app.chart3.Decoder;
import common.Listener;
import common.Provider;
import app.chart3.Styleable;
import app.util.DocUtils;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import java.util.ArrayList;
import java.util.Iterator;
import app.pdf.DrawingUtils;
import app.chart2.PieChartRenderer;
import chart.render.AxisRenderer;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import shape.Color2;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.Histogram;
import app.shape.LayoutElement;
import app.shape.ReportCell;
import shape.ReportCellBase;
import app.shape.RootBox;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.shape.ZoomView;
import util.ColorNames;
import app.util.ListUtil;

public class SeriesLayout implements Callback, Listener, Decoder, Provider, Styleable
{
	public static final Counter EMPTY = new Counter(0);
	public static final SeriesLayout INSTANCE4 = new SeriesLayout();
	public static boolean initialized;

	// Lays out the bars of a series, draws their segments and returns one row per visible bar.
	public static ArrayList layoutBars(BaseDrawingContext canvas, ShapeNode3 group, IntRect bounds, int count)
	{
		DocumentView view = group.context;
		ElementContainer container = view.children;
		int containerCount = container.count();
		int level = group.getLevel();
		AxisModel primaryAxis;
		int kindCount;
		AxisModel valueAxis;

		if (level == 1)
		{
			primaryAxis = view.firstTab;
			valueAxis = view.thirdTab;
			kindCount = container.countByKind(1, 15);
		} else
		{
			primaryAxis = view.secondTab;
			valueAxis = view.fourthTab;
			kindCount = container.countByKind(2, 15);
		}

		// Type-2 primary axes place bars through AxisRenderer span and difference values. Other
		// axes place them by item index in equal slots.
		if (primaryAxis.type == 2)
		{
			DocumentView view2 = group.context;
			int level2 = group.getLevel();
			view2.children.count();
			ElementContainer container2 = view2.children;
			// adjustment and shapeWidth are percentages; 50 becomes 0.5.
			float ratioA = group.adjustment / 100.0F;
			float ratioB = group.shapeWidth / 100.0F;
			ArrayList frames;
			AxisModel valueAxis2;
			int kindCount2;
			AxisModel primaryAxis2;

			if (level2 == 1)
			{
				primaryAxis2 = view2.firstTab;
				valueAxis2 = view2.thirdTab;
				kindCount2 = container2.countByKind(1, 15);
				frames = view2.children.frames;
			} else
			{
				primaryAxis2 = view2.secondTab;
				valueAxis2 = view2.fourthTab;
				kindCount2 = container2.countByKind(2, 15);
				frames = view2.children.layers;
			}

			ArrayList frameItems = androidx.appcompat.widget.q_2.o(frames, view2.locked);
			float baseY;

			if (!valueAxis2.reversed)
			{
				float boundsY = bounds.y;
				double axisMax = valueAxis2.max;
				// Pixel row of the value zero: max/(max-min) of the height below the top. With max
				// 100, min -50, height 300 and y 10 this gives 10 + 200 = 210; the reversed form
				// below gives 310 - 200 = 110.
				baseY = (float)axisMax / (float)(axisMax - valueAxis2.min) * bounds.height + boundsY;
			} else
			{
				int boundsY = bounds.y;
				int boundsHeight = bounds.height;
				double axisMax = valueAxis2.max;
				baseY = boundsY + boundsHeight - (float)axisMax / (float)(axisMax - valueAxis2.min) * boundsHeight;
			}

			ArrayList resultList = new ArrayList();
			int size = frameItems.size();
			int axisIndex = primaryAxis2.baseUnit;
			int axisMin = (int)primaryAxis2.min;
			int axisMaxInt = (int)primaryAxis2.max;
			float slots;

			// Off tick marks the slot count is the axis difference, at least 1, plus half a slot
			// if extraHalfSlot. Bars then shift back half a slot. On tick marks one extra slot is
			// added instead.
			if (!primaryAxis2.onTickMarks && !view2.paused)
			{
				slots = AxisRenderer.dateDifference(axisIndex, axisMaxInt, axisMin, view2.locked);
				if (slots == 0.0F)
				{
					slots = 1.0F;
				}

				if (primaryAxis2.extraHalfSlot)
				{
					slots += 0.5F;
				}
			} else
			{
				slots = AxisRenderer.dateDifference(axisIndex, axisMaxInt, axisMin, view2.locked) + 1;
			}

			double slotWidth = (double)bounds.width / slots;
			ArrayList collected = new ArrayList();

			for (int idx = 0; idx < size; idx++)
			{
				ShapeNode item = group.childrenList.getItemAt(idx);
				// step is one bar's width within a slot. offsetA and offsetB are the shares of it
				// set by the two percentages.
				float step = (float)(slotWidth / o1_2.e(kindCount2 - 1, ratioA, kindCount2, ratioB));
				float offsetA = step * ratioA;
				float offsetB = step * ratioB;
				int valueIndex = o1_2.f(frameItems, idx);
				int spanEnd = AxisRenderer.computeSpan(axisIndex, valueIndex, view2.locked);
				float startPos = (float)(AxisRenderer.dateDifference(axisIndex, spanEnd, axisMin, view2.locked) * slotWidth);

				if (!primaryAxis2.onTickMarks && !view2.paused)
				{
					startPos -= (float)(slotWidth / 2.0);
				}

				float barX;

				if (primaryAxis2.reversed)
				{
					barX = bounds.x + bounds.width - startPos - offsetB / 2.0F - step - 1.0F;
				} else
				{
					barX = androidx.recyclerview.widget.d_2.b(offsetB, 2.0F, bounds.x + startPos, 1.0F);
				}

				ArrayList seriesList = container2.filterByTypeKey(level2, 15);
				int seriesIndex = container2.indexOfInSubset(group, level2, 15);

				// The lookup uses the same arguments on every pass, so a group missing from the
				// series subset stops the loop at the first item and the result is empty.
				if (seriesIndex == -1)
				{
					break;
				}

				int groupIndex = group.indexInParent();
				float barStart;

				if (primaryAxis2.reversed)
				{
					barStart = android.support.v4.media.d_2.b(step, offsetA, seriesIndex, barX);
				} else
				{
					barStart = AnimUtil.stepOffset(step, offsetA, seriesIndex, barX);
				}

				ArrayList segmentPoints = new ArrayList();

				if (item != null)
				{
					double value = item.height;
					// A zero value takes the non-negative stacking path. There, earlier values
					// count only when strictly positive.
					int sign = value > 0.0 ? 1 : (value == 0.0 ? 0 : -1);
					double stacked;

					// Stack on top of the earlier series that share the sign of this value.
					if (sign >= 0)
					{
						stacked = value;

						for (int j = 0; j < seriesIndex; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).childrenList.getItemAt(idx);

							if (other != null)
							{
								double itemValue = other.height;

								if (itemValue > 0.0)
								{
									stacked += itemValue;
								}
							}
						}
					} else
					{
						stacked = value;

						for (int j = 0; j < seriesIndex; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).childrenList.getItemAt(idx);

							if (other != null)
							{
								double itemValue = other.height;

								if (itemValue <= 0.0)
								{
									stacked += itemValue;
								}
							}
						}
					}

					// Lengths are in pixels: |value| as a share of the axis range times the plot
					// height. absStacked covers this value plus the earlier same-sign values.
					float absLen = (float)(Math.abs(value) / (valueAxis2.max - valueAxis2.min) * bounds.height);
					float absStacked = (float)(Math.abs(stacked) / (valueAxis2.max - valueAxis2.min) * bounds.height);
					int zeroFlag = absLen == 0.0F ? 1 : 0;

					Histogram errorBars = group.getStartArrow();

					// The marker starts at the bar's horizontal centre on the zero line, then
					// moves by the stacked length to the far end of the bar. Its bounds come from
					// this item's value alone.
					if (errorBars != null && errorBars.mode != 2 && !item.markerHidden)
					{
						float valueY;
						FloatPoint anchor = new FloatPoint(step / 2.0F + barStart, valueY = baseY);
						double[] lowerBounds = new double[]{0.0};
						double[] upperBounds = new double[]{0.0};
						PieChartRenderer.computeSliceBounds(valueAxis2, errorBars, value, idx, group.childrenList, size, lowerBounds, upperBounds);
						double lowerVal = lowerBounds[0];
						double upperVal = upperBounds[0];
						double axisTop = valueAxis2.max;
						baseY = valueY;
						float axisRange = (float)(axisTop - valueAxis2.min);
						float boundsH = bounds.height;
						float lowerPx = (float)lowerVal / axisRange * boundsH;
						float upperPx = (float)upperVal / axisRange * boundsH;
						boolean isUp;

						if (!valueAxis2.reversed)
						{
							isUp = value > 0.0;
						} else
						{
							isUp = value <= 0.0;
						}

						anchor.y = isUp ? anchor.y - absStacked : anchor.y + absStacked;
						errorBars.addMarker(anchor, lowerPx, upperPx);
					}

					float barTop;

					if (!valueAxis2.reversed)
					{
						barTop = baseY - absStacked;
						// A negative value hangs below the earlier negatives. With 20 px of
						// earlier negatives and a 10 px bar, absStacked is 30 and the top lands 20
						// px under the zero line.
						if (value < 0.0)
						{
							barTop = absStacked + baseY - absLen;
						}
					} else
					{
						barTop = baseY - absStacked;
						if (value >= 0.0)
						{
							barTop = absStacked + baseY - absLen;
						}
					}

					float fullWidth;
					Rect2 bar = new Rect2(barStart, barTop, fullWidth = step, absLen);
					float left = bar.x;
					float top = bar.y;
					float barWidth = bar.width;
					float barHeight = bar.height;
					int boundsTop = bounds.y;
					float boundsTopF = boundsTop;

					// Clip the bar to the plot area.
					if (top < boundsTopF)
					{
						bar.height = barHeight - (boundsTopF - top);
						bar.y = boundsTopF;
					}

					float curY = bar.y;
					float curH = bar.height;
					float curBottom = curY + curH;
					int boundsBottom = boundsTop + bounds.height;

					// The bottom is clipped only when it overshoots by more than one pixel, so
					// rounding does not shave the last pixel off a bar.
					if (curBottom > boundsBottom + 1)
					{
						bar.height = curH - (curBottom - boundsBottom);
					}

					float right = left + barWidth;
					int boundsLeft = bounds.x;
					float boundsLeftF = boundsLeft;

					// A bar lying wholly left or right of the plot area gets no row and no
					// segment.
					if (right >= boundsLeftF)
					{
						float rightEdge = boundsLeft + bounds.width;

						if (left <= rightEdge)
						{
							// Only one horizontal side is trimmed. A bar overhanging both edges
							// keeps its right overhang.
							if (left < boundsLeftF)
							{
								bar.width = barWidth - (boundsLeftF - left);
								bar.x = boundsLeftF;
							} else if (right > rightEdge)
							{
								bar.width = barWidth - (right - rightEdge);
							}

							// A clipped bar is kept only while about a third of its width remains.
							// With a full width of 31 the limit is 10, so a width of 9 or more
							// passes; narrower slivers get no drawing, row or segment.
							if (bar.width + 1.0F >= (fullWidth - 1.0F) / 3.0F)
							{
								if (zeroFlag == 0)
								{
									drawSegment(canvas, item, bar, bounds);
								}

								Object[] row = new Object[5];
								float rowY = bar.y;
								boolean edgeFlag;

								// edgeFlag is true when the bar's centre lies above the zero line,
								// and for a zero value on a non-reversed axis.
								if (bar.height / 2.0F + rowY < baseY || sign == 0 && !valueAxis2.reversed)
								{
									edgeFlag = true;
								} else
								{
									edgeFlag = false;
								}

								row[0] = groupIndex;
								row[1] = idx;
								row[2] = bar;
								row[3] = primaryAxis2;
								row[4] = edgeFlag;

								if (!item.hidden)
								{
									item.initAuxiliary();
									ReportCell auxCell = item.auxiliary;
									int visibleFlag;

									if (!auxCell.context.settings.showAll && auxCell.getMode() != 2)
									{
										float bottomEdge = bounds.y + bounds.height;
										// Unless showAll is set or the cell mode is 2, a bar whose
										// unclipped top is at or below the plot bottom gets no
										// row. A zero-length bar sitting exactly on the bottom
										// edge still gets one.
										if (!(top < bottomEdge) && (top != bottomEdge || zeroFlag == 0))
										{
											visibleFlag = 0;
										} else
										{
											visibleFlag = 1;
										}
									} else
									{
										visibleFlag = 1;
									}

									// In this branch a row also needs the item's value index and
									// span end inside the axis min and max.
									if (visibleFlag != 0 && (valueIndex >= axisMin && spanEnd <= axisMaxInt))
									{
										ListUtil.add(row, resultList);
									}
								}

								if (group.selectable)
								{
									// Segment points come in pairs: the bar rectangle, then its
									// edgeFlag.
									ListUtil.add(bar, segmentPoints);
									ListUtil.add(edgeFlag, segmentPoints);
								}
							}
						}
					}
				}

				// collected goes through a one-element array and is read back, so the list
				// connectPoints leaves in the slot carries over to the next item.
				ArrayList[] holder = new ArrayList[]{collected};
				connectPoints(group, holder, segmentPoints);
				collected = holder[0];
			}

			return resultList;
		} else
		{
			double valueMax;

			if (valueAxis.logarithmic)
			{
				valueMax = valueAxis.toLogScale(valueAxis.max);
			} else
			{
				valueMax = valueAxis.max;
			}

			double valueMin = valueAxis.logarithmic ? valueAxis.toLogScale(valueAxis.min) : valueAxis.min;
			float originY;

			if (!valueAxis.reversed)
			{
				float boundsY = bounds.y;
				double axisMax = valueAxis.max;
				originY = (float)axisMax / (float)(axisMax - valueAxis.min) * bounds.height + boundsY;
			} else
			{
				int boundsY = bounds.y;
				int boundsHeight = bounds.height;
				double axisMax = valueAxis.max;
				originY = boundsY + boundsHeight - (float)axisMax / (float)(axisMax - valueAxis.min) * boundsHeight;
			}

			float ratioA = group.adjustment / 100.0F;
			float ratioB = group.shapeWidth / 100.0F;
			ArrayList list = new ArrayList();

			// count is replaced by the axis maximum when useMaxAsCount is set. Off tick marks one
			// slot less is used, never fewer than 1 before the half slot.
			if (primaryAxis.useMaxAsCount)
			{
				count = (int)primaryAxis.max;
			}

			float slots2;

			if (!primaryAxis.onTickMarks && !view.paused)
			{
				count--;
				slots2 = count;
				if (slots2 == 0.0F)
				{
					slots2 = 1.0F;
				}

				if (primaryAxis.extraHalfSlot)
				{
					slots2 += 0.5F;
				}
			} else
			{
				slots2 = count;
			}

			double slotW = (double)bounds.width / slots2;
			ArrayList seriesList = container.filterByTypeKey(level, 15);
			int seriesCount = container.indexOfInSubset(group, level, 15);

			// Returns an empty list when the group is not among the series.
			if (seriesCount == -1)
			{
				return list;
			}

			int groupIndex = group.indexInParent();
			SortedPointSeries points = group.childrenList;
			Iterator iterator = points.items.iterator();
			int first = 1;
			double minAbs = 0.0;

			// The first non-null item seeds minAbs with its signed height. Later items replace it
			// only with a smaller nonzero magnitude.
			while (iterator.hasNext())
			{
				BaseElement other = (ShapeNode)iterator.next();

				if (other != null)
				{
					double abs = Math.abs(other.height);
					if (first != 0)
					{
						minAbs = other.height;
						first = 0;
					}

					if (abs > 0.0 && abs < minAbs)
					{
						minAbs = abs;
					}
				}
			}

			ChartOptions axisOptions = primaryAxis;
			// Set when the smallest bar of a single series is under one pixel high.
			int singleFlag = minAbs / (valueAxis.max - valueAxis.min) * bounds.height < 1.0 && seriesList.size() == 1 ? 1 : 0;
			ArrayList collected = new ArrayList();
			int idx = 0;

			while (idx < points.size())
			{
				ShapeNode item = points.getItemAt(idx);
				float slotSize = (float)slotW;
				// Bar width per slot: with 3 series, ratioA 0.5 and ratioB 1 the divisor is 3 - 1
				// + 1 = 3, so a 90 px slot gives 30 px bars.
				float barSize = slotSize / (kindCount - (kindCount - 1) * ratioA + ratioB);
				float offsetX = androidx.recyclerview.widget.d_2.b(barSize * ratioB, 2.0F, slotSize * idx, (barSize - barSize * ratioA) * seriesCount);

				if (!axisOptions.onTickMarks && !view.paused)
				{
					offsetX -= (float)(slotW / 2.0);
				}

				float posX;

				if (axisOptions.reversed)
				{
					posX = bounds.x + bounds.width - offsetX - barSize;
				} else
				{
					posX = bounds.x + offsetX;
				}

				ArrayList segments = new ArrayList();
				float rowBase;

				if (item != null)
				{
					double value = item.height;

					// On a logarithmic axis the value comes from the item's tag through n_2.z
					// instead of its height. Earlier series are read the same way.
					if (valueAxis.logarithmic)
					{
						value = androidx.activity.n_2.z(item.tag);
					}

					double stackTotal;
					double stackPos;

					if (value >= 0.0)
					{
						stackTotal = value;
						stackPos = 0.0;

						for (int j = 0; j < seriesCount; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).childrenList.getItemAt(idx);

							if (other != null)
							{
								double itemVal = other.height;

								if (valueAxis.logarithmic)
								{
									itemVal = androidx.activity.n_2.z(other.tag);
								}

								if (itemVal > 0.0)
								{
									stackTotal += itemVal;
									stackPos += itemVal;
								}
							}
						}
					} else
					{
						stackTotal = value;
						stackPos = 0.0;

						for (int j = 0; j < seriesCount; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).childrenList.getItemAt(idx);

							if (other != null)
							{
								double itemVal = other.height;

								if (valueAxis.logarithmic)
								{
									itemVal = androidx.activity.n_2.z(other.tag);
								}

								if (itemVal <= 0.0)
								{
									stackTotal += itemVal;
									stackPos += itemVal;
								}
							}
						}
					}

					float barLen = (float)(Math.abs(value) / (valueAxis.max - valueAxis.min) * bounds.height);
					float stackLen = (float)(Math.abs(stackTotal) / (valueAxis.max - valueAxis.min) * bounds.height);

					// On a logarithmic axis the lengths are measured on the transformed scale.
					if (valueAxis.logarithmic)
					{
						double logVal = valueAxis.toLogScale(Math.abs(value)) - valueMin;
						double logRange = valueMax - valueMin;
						barLen = (float)(logVal / logRange * bounds.height);
						stackLen = (float)((valueAxis.toLogScale(Math.abs(stackTotal)) - valueMin) / logRange * bounds.height);
						// For a stacked series the log length is the gap between the stack top and
						// the earlier stack. Log positions of parts do not add up to the log
						// position of the sum.
						if (seriesCount != 0)
						{
							barLen = stackLen - (float)((valueAxis.toLogScale(Math.abs(stackPos)) - valueMin) / logRange * bounds.height);
						}
					}

					int zeroFlag2 = barLen == 0.0F ? 1 : 0;
					Histogram errorBars = group.getStartArrow();

					if (errorBars != null && errorBars.mode != 2 && !item.markerHidden)
					{
						FloatPoint anchor = new FloatPoint(barSize / 2.0F + posX, rowBase = originY);
						double[] lowerBounds = new double[]{0.0};
						double[] upperBounds = new double[]{0.0};
						SortedPointSeries childSeries = group.childrenList;
						PieChartRenderer.computeSliceBounds(valueAxis, errorBars, value, idx, childSeries, childSeries.size(), lowerBounds, upperBounds);
						double lowerVal = lowerBounds[0];
						double upperVal = upperBounds[0];
						float axisRange = (float)(valueAxis.max - valueAxis.min);
						float boundsH = bounds.height;
						float lowerPx = (float)lowerVal / axisRange * boundsH;
						float upperPx = (float)upperVal / axisRange * boundsH;
						boolean isUp;

						if (!valueAxis.reversed)
						{
							isUp = value > 0.0;
						} else
						{
							isUp = value <= 0.0;
						}

						anchor.y = isUp ? anchor.y - stackLen : anchor.y + stackLen;
						errorBars.addMarker(anchor, lowerPx, upperPx);
					} else
					{
						rowBase = originY;
					}

					boolean reversed = valueAxis.reversed;
					float barTop;

					if (!reversed)
					{
						barTop = rowBase - stackLen;
						if (value < 0.0)
						{
							barTop = rowBase + stackLen - barLen;
						}
					} else
					{
						barTop = rowBase - stackLen;
						if (value >= 0.0)
						{
							barTop = rowBase + stackLen - barLen;
						}
					}

					float fullWidth;
					Rect2 bar = new Rect2(posX, barTop, fullWidth = barSize, barLen);
					float left = bar.x;
					float top = bar.y;
					float barWidth = bar.width;
					float barHeight = bar.height;
					int boundsTop = bounds.y;
					float boundsTopF = boundsTop;

					// Clip the bar to the plot area.
					if (top < boundsTopF)
					{
						bar.height = barHeight - (boundsTopF - top);
						bar.y = boundsTopF;
					}

					float curY = bar.y;
					float curH = bar.height;
					float curBottom = curY + curH;
					int boundsBottom = boundsTop + bounds.height;

					if (curBottom > boundsBottom + 1)
					{
						bar.height = curH - (curBottom - boundsBottom);
					}

					float right = left + barWidth;
					int boundsLeft = bounds.x;
					float boundsLeftF = boundsLeft;

					if (right >= boundsLeftF)
					{
						float rightEdge = boundsLeft + bounds.width;

						if (left <= rightEdge)
						{
							if (left < boundsLeftF)
							{
								bar.width = barWidth - (boundsLeftF - left);
								bar.x = boundsLeftF;
							} else if (right > rightEdge)
							{
								bar.width = barWidth - (right - rightEdge);
							}

							if (bar.width + 1.0F >= (fullWidth - 1.0F) / 3.0F)
							{
								Object[] row2 = new Object[5];
								float clampedH = bar.height;
								boolean edgeFlag;

								if (clampedH / 2.0F + curY < rowBase || value == 0.0 && !reversed)
								{
									edgeFlag = true;
								} else
								{
									edgeFlag = false;
								}

								if (zeroFlag2 == 0)
								{
									// For a single series whose smallest bar is under a pixel,
									// every drawn bar grows by half a pixel, upward when edgeFlag
									// is set.
									if (singleFlag != 0)
									{
										if (edgeFlag)
										{
											bar.y = curY - 0.5F;
										}

										bar.height = clampedH + 0.5F;
									}

									// A bar under one pixel is raised to 1 only when this series'
									// subset index equals the container count minus one.
									if (bar.height < 1.0F && seriesCount == containerCount - 1)
									{
										bar.height = 1.0F;
									}

									// Bars whose top is at or below the plot bottom are not drawn,
									// but may still get a row.
									if (bar.y < boundsBottom)
									{
										drawSegment(canvas, item, bar, bounds);
									}
								}

								row2[0] = groupIndex;
								row2[1] = idx;
								row2[2] = bar;
								row2[3] = axisOptions;
								row2[4] = edgeFlag;

								if (!item.hidden)
								{
									item.initAuxiliary();
									ReportCell auxCell = item.auxiliary;
									int visibleFlag;

									if (!auxCell.context.settings.showAll && auxCell.getMode() != 2)
									{
										float bottomEdge = bounds.y + bounds.height;
										if (!(top < bottomEdge) && (top != bottomEdge || zeroFlag2 == 0))
										{
											visibleFlag = 0;
										} else
										{
											visibleFlag = 1;
										}
									} else
									{
										visibleFlag = 1;
									}

									if (visibleFlag != 0)
									{
										ListUtil.add(row2, list);
									}
								}

								// Here hidden items add no segment points.
								if (group.selectable && !item.hidden)
								{
									ListUtil.add(bar, segments);
									ListUtil.add(edgeFlag, segments);
								}
							}
						}
					}
				} else
				{
					rowBase = originY;
				}

				ArrayList[] holder = new ArrayList[]{collected};
				connectPoints(group, holder, segments);
				collected = holder[0];
				idx++;
				originY = rowBase;
			}

			return list;
		}
	}

	// Fills and outlines the entry's box, then draws its text at the entry's angle.
	public static void drawEntry(DocumentPage page, RootBox root)
	{
		// Nothing is drawn for a ZoomView owner while the page's secondary view is active.
		if (root.view.owner instanceof ZoomView && page.secondaryView.isActive())
		{
			return;
		}

		LayoutElement elem = root.view;

		if (root.isEnabled())
		{
			BaseDrawingContext canvas = page.host;
			// Layout runs first so the bounds read below are current.
			root.view.layout();
			LayoutElement view = root.view;
			IntRect viewBounds = view.bounds;
			ReportCellBase resizer = view.resizer;
			Rect2 fillRect = androidx.appcompat.widget.q_2.p(viewBounds);
			int transformActive = 0;
			Buffer2 buffer = ColorNames.createBuffer(resizer, fillRect, false);

			// The fill buffer is released even if filling throws.
			try
			{
				canvas.fillRectangle(buffer, viewBounds);
			} finally
			{
				buffer.release();
			}

			if (root.view.selector.isVisible())
			{
				canvas.drawRectangle(androidx.activity.n_2.g(root.view.selector), null, viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
			}

			// State is saved only when both resizers are set and the host mode is not 4.
			// transformActive records this so the final restore pairs with it.
			if (page.primaryView.resizer.isSet() && root.view.resizer.isSet())
			{
				BaseDrawingContext host = page.host;

				if (host.state.mode != 4)
				{
					host.saveState();
					transformActive = 1;
				}
			}

			IntRect elemBounds = elem.bounds;
			int left = elemBounds.x;
			int top = elemBounds.y;
			int width = elemBounds.width;
			int height = elemBounds.height;

			// Except for angle 255, the text box is inset on both sides by computeScale: across
			// the width for ±90, otherwise across the height. With a scale of 4 and width 100,
			// left moves by 4 and width becomes 92.
			if (Math.abs(root.angle) != 255)
			{
				if (Math.abs(root.angle) == 90)
				{
					left += root.computeScale();
					width -= root.computeScale() * 2;
				} else
				{
					top += root.computeScale();
					height -= root.computeScale() * 2;
				}
			}

			BaseDrawingContext drawCtx = page.host;
			float fx = left;
			float fy = top;
			float fw = width;
			float fh = height;
			String text = root.text;
			int angle = root.angle;
			Font font = elem.getPosition();
			Color2 color = elem.color;
			int startStyle = root.startStyle;
			int endStyle = root.endStyle;
			int extraFlag = root.extraFlag;
			DrawOptions opts = new DrawOptions();
			opts.startStyle = DocUtils.toFontType(startStyle);
			opts.endStyle = DocUtils.toFontType(endStyle);
			int absAngle = Math.abs(angle);

			if (absAngle != 0)
			{
				float boxH;
				float boxW;
				float textX;
				float textY;
				Paint2 paint;

				if (absAngle != 90)
				{
					// Angle 255 goes to drawVerticalText without rotation.
					if (absAngle == 255)
					{
						DocUtils.drawVerticalText(drawCtx, text, font, color, fx, fy, fw, fh, extraFlag);
					} else
					{
						// The origin moves to the box centre and the context turns by -angle. The
						// measured text is then drawn centred on that origin. saveState and
						// restoreState keep the rotation out of later drawing.
						drawCtx.saveState();
						// The measuring width comes from both box sides through sqrtOfPowerPlus,
						// not from the unrotated width alone.
						double diag = DrawingUtils.sqrtOfPowerPlus(fh, 2.0, Math.pow(fw, 2.0));
						opts.flags = 4096;
						Size3 textSize = drawCtx.measureTextWidth(text, font, (int)diag, opts);
						drawCtx.setTextPosition(fw / 2.0F + fx, fh / 2.0F + fy, 0);
						drawCtx.rotate(-angle, 0);
						float textWidth = textSize.width;
						float textHeight = textSize.height;
						paint = new Paint2(color);
						// A zero size is passed as infinity, so the text box is unbounded in that
						// direction.
						boxH = textHeight == 0.0F ? Float.POSITIVE_INFINITY : textHeight;
						boxW = textWidth == 0.0F ? Float.POSITIVE_INFINITY : textWidth;
						textX = -textWidth / 2.0F;
						textY = -textHeight / 2.0F;
						drawCtx.drawTextRun(text, font, paint, textX, textY, boxW, boxH, opts);
						drawCtx.restoreState();
					}
				} else
				{
					// Quarter turn: width and height trade places.
					drawCtx.saveState();
					drawCtx.setTextPosition(fw / 2.0F + fx, fh / 2.0F + fy, 0);
					drawCtx.rotate(-angle, 0);
					paint = new Paint2(color);
					textX = -fh / 2.0F;
					textY = -fw / 2.0F;
					boxW = fh == 0.0F ? Float.POSITIVE_INFINITY : fh;
					boxH = fw == 0.0F ? Float.POSITIVE_INFINITY : fw;
					drawCtx.drawTextRun(text, font, paint, textX, textY, boxW, boxH, opts);
					drawCtx.restoreState();
				}
			} else
			{
				Paint2 paint = new Paint2(color);
				drawCtx.drawTextRun(text, font, paint, fx, fy, fw == 0.0F ? Float.POSITIVE_INFINITY : fw,
						fh == 0.0F ? Float.POSITIVE_INFINITY : fh, opts);
			}

			// Restores only the state the earlier saveState pushed.
			if (page.primaryView.resizer.isSet() && elem.resizer.isSet() && transformActive != 0)
			{
				page.host.restoreState();
			}
		}
	}
}
