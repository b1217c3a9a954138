package app.chart3;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import app.shape.Mapper;
import androidx.activity.l_2;
import androidx.activity.n_2;
import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import androidx.recyclerview.widget.d_2;
import app.anim.AnimUtil;
import app.math.AngleMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.chart.SeriesLayout;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.math.MathStringHelpers;
import app.chart.math.MiscHelpers;
import app.chart.math.MixedHelpers;
import app.chart.render.MarkerRenderer;
import app.chart2.NameUtil;
import app.columns.ColumnLists;
import app.dispatch.Dispatcher;
import app.events.Listener;
import app.export2.Codes;
import app.locale.Locale2;
import app.paint.Path2;
import app.parse.IntParser;
import app.pdf.DrawingUtils;
import app.pdf.TimeSource;
import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;
import app.shape.Attributes;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.BoxedValue;
import app.shape.Cell6;
import app.shape.Cell7;
import app.shape.CellArea;
import app.shape.CellFormatContext;
import app.shape.CellStyle;
import app.shape.CellStyle2;
import app.shape.CellValue2;
import app.shape.CharWidths;
import app.shape.ChartOptions;
import app.shape.ChartSource;
import app.shape.Color2;
import app.shape.ContextHolder;
import app.shape.Cursor3;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.ExportAdapter;
import app.shape.FormulaTokenReader;
import app.shape.FragmentLifecycleHolder;
import app.shape.IntStack;
import app.shape.IntervalSeries;
import app.shape.ItemSequence;
import app.shape.LayoutBounds;
import app.shape.LayoutElement;
import app.shape.CellLayoutNode;
import app.shape.MathUtil;
import app.shape.Node;
import app.shape.Node4;
import app.shape.NodeCollection;
import app.shape.RandomSource;
import app.shape.ReportCell;
import app.shape.RowSet;
import app.shape.WorkbookStyleTable;
import app.shape.ScaledValueProvider;
import app.shape.SeriesLabels;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.PageChartMarker;
import app.shape.SheetObject;
import app.shape.SheetStateException;
import app.shape.SheetViewBase;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.StringValue;
import app.shape.TextBox;
import app.shape.TextMeasurer;
import app.shape.TextMetrics;
import app.shape.TextMetrics2;
import app.shape.TextSegment;
import app.shape.TextStyler;
import app.shape.ViewFlags;
import app.shape.Worksheet2;
import app.shape.Worksheet4;
import app.shape.ZoomView;
import app.collect.MapEntry;
import app.util.DocUtils;
import app.util.ListUtil;
import app.util.StringUtil;
import axis.AxisMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import data.Categories;
import format.LabelFormatter;
import graphics.Utils;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;
import app.shape.CellBorders;
import model.BorderStyles;
import model.LineStyle;
import org.json.JSONObject;
import shape.PieRenderer;
import app.shape.SortedPointSeries;
import shape.SliceExplosion;
import app.format.ColorNames;

public final class ChartRenderer implements Drawable2, Listener, Decoder, Callback, Styleable, Clickable, Registry {
	public static final AxisHelper helper = new AxisHelper();
	public static final LineStyle LINE_STYLE = new LineStyle(1);
	public static final ChartRenderer instance = new ChartRenderer();
	public static final SplitStyle SPLIT_STYLE = new SplitStyle(0);
	public static final MarkerStyle MARKER_STYLE = new MarkerStyle(1);
	public static final ChartRenderer secondInstance = new ChartRenderer();
	public static final ChartRenderer thirdInstance = new ChartRenderer();

	public static void layoutBars(BaseDrawingContext paramBaseDrawingContext, DocumentPage paramDocumentPage, double paramDouble, int paramInt) {
		Object localObject1 = null;
		int i5 = 0;
		float f1 = 0.0F;
		float f2 = 0.0F;
		double d = 0.0D;
		double d0 = 0.0D;
		NodeCollection localNodeCollection = paramDocumentPage.pageList;
		ZoomView localZoomView = paramDocumentPage.navLayer;
		ChartOptions localChartOptions = paramDocumentPage.contentLayer;
		ArrayList localArrayList = localNodeCollection.getSeriesList();

		// baseline value the bars start from
		int i1 = ColumnLists.baselineMode(localArrayList, localZoomView);
		if (i1 == 1) {
			d = localZoomView.minValue;
		}
		else if (i1 == 2) {
			d = localZoomView.maxValue;
		}

		if (paramDocumentPage.navLayer.reversed) {
			f1 = paramDocumentPage.plotAxis.extent;
			d0 = localZoomView.maxValue - d;
			f2 = (float) (localZoomView.maxValue - localZoomView.minValue);
		}
		else {
			f1 = paramDocumentPage.plotAxis.extent;
			d0 = localZoomView.minValue - d;
			f2 = (float) (localZoomView.maxValue - localZoomView.minValue);
		}

		// Moves the baseline from the axis end to the position of d. Example: min -50, max 50 and
		// d = 0 give |(-50 - 0) / 100| = 0.5, so the baseline sits half a step inside the extent.
		// With baseline mode 0 and min 0, d0 is 0 and the baseline stays at the extent.
		f1 = f1 - (float) Math.abs(d0 / f2) * paramDocumentPage.plotAxis.step;

		int i7;
		int i8;
		if (localChartOptions.axisCount == 2) {
			NodeCollection localNodeCollection2 = paramDocumentPage.pageList;
			ZoomView localZoomView2 = paramDocumentPage.navLayer;
			ChartOptions localChartOptions2 = paramDocumentPage.contentLayer;
			localObject1 = new ArrayList();
			int i2 = (int) localChartOptions2.maxValue;
			int i3 = (int) localChartOptions2.minValue;
			int i4 = localChartOptions2.seriesIndex;
			// The slot count includes both end categories. Example: a first and last category
			// three units apart give 4 slots, each spacing / 4 wide.
			i5 = IntParser.countSteps(i4, i2, i3, paramDocumentPage.forceRedraw) + 1;
			float f3 = paramDocumentPage.plotAxis.width / i5;

			double d1 = localZoomView2.logScale ? MathUtil.toLogScale(localZoomView2.maxValue) : localZoomView2.maxValue;
			double d2 = localZoomView2.logScale ? MathUtil.toLogScale(localZoomView2.minValue) : localZoomView2.minValue;

			if (localZoomView2.logScale) {
				MathUtil.toLogScale(paramDouble);
			}

			float f4 = paramDocumentPage.plotAxis.bandWidth(i5, 1, false);
			float f5 = paramDocumentPage.plotAxis.depth();

			// The bar width is a percentage of the band. Example: 80 percent of a 20-unit band
			// gives 16.
			float f6 = paramDocumentPage.pageGapWidth * f4 / 100.0F;

			ArrayList localArrayList2 = ColumnLists.buildColumns(paramDocumentPage.pageList.marks, paramDocumentPage.forceRedraw);

			i7 = localArrayList2.size();

			for (i8 = 0; i8 < i7; i8++) {
				int i9 = 0;
				// A rotation past 180 degrees walks the categories from the far end. Java's %
				// keeps the sign, so a negative rotation never reverses the order.
				if (paramDocumentPage.rotationDegrees % 360 > 180) {
					i9 = i7 - 1 - i8;
				}
				else {
					i9 = i8;
				}

				int i10 = IntParser.pickValue(i4, androidx.appcompat.widget.o1_2.f(localArrayList2, i9), paramDocumentPage.forceRedraw);
				i10 = IntParser.countSteps(i4, i10, (int) localChartOptions2.minValue, paramDocumentPage.forceRedraw);
				float f7 = i10 * f3;

				float f9 = androidx.recyclerview.widget.d_2.b(f6, 2.0F, paramDocumentPage.plotAxis.left, f7);

				ArrayList localArrayList3 = new ArrayList();

				ArrayList localArrayList4 = localNodeCollection2.getSeriesList();
				for (int i11 = 0; i11 < localArrayList4.size(); i11++) {
					Sprite localSprite = (Sprite) localArrayList4.get(i11);
					int i12 = localSprite.getIndex();
					SliceList localSliceList = localSprite.costumes;
					int i13 = i9;
					// Category reversal mirrors the slice index separately from the drawing order
					// above. Both can apply at once.
					if (localChartOptions2.reversed) {
						i13 = i7 - 1 - i9;
					}
					SheetObject localSheetObject = localSliceList.getSlice(i13);
					if ((localSheetObject != null)
							&& (!localSheetObject.hidden)
							&& (!localSheetObject.isNotAvailable())) {
						double[] localObject3 = { localSheetObject.numericValue };
						double[] localObject4 = { 0.0D };
						// The value and the span end come back through the one-element arrays. A
						// false return drops the point: no bar and no label entry is made for it.
						boolean bool = SeriesLayout
								.clipSpanByLimits(localObject3, localObject4, localArrayList4, i11, i13,
								localZoomView2.maxValue, localZoomView2.minValue);
						double d5 = localObject3[0];
						double d6 = localObject4[0];
						if (bool) {
							float f10;
							float f11;
							float f8;
							float f12;
							// Only the first series in baseline mode 1 or 2 is measured from the
							// baseline value. Both branches are otherwise identical, so a change
							// to one must be copied to the other.
							if ((i1 == 1) && (i11 == 0) || (i1 == 2) && (i11 == 0)) {
								d5 -= d;
								f10 = (float) (d5 / (d1 - d2) * paramDocumentPage.plotAxis.step);
								f11 = (float) ((d6 - d) / (d1 - d2) * paramDocumentPage.plotAxis.step) - f10;
								if (localZoomView2.reversed) {
									f8 = f1 + f11;
								}
								else {
									f8 = f1 - f11;
									f10 = -f10;
								}
								f12 = f8 + f10;
								// Both bar ends are clamped into [extent - step, extent], and the
								// length is then recomputed from the clamped ends. A bar that is
								// partly outside the axis range is cut at the edge. One that is
								// wholly outside shrinks to zero length but is still queued.
								if (f8 > paramDocumentPage.plotAxis.extent) {
									f8 = paramDocumentPage.plotAxis.extent;
								}
								if (f8 < paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step) {
									f8 = paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step;
								}
								if (f12 > paramDocumentPage.plotAxis.extent) {
									f12 = paramDocumentPage.plotAxis.extent;
								}
								if (f12 < paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step) {
									f12 = paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step;
								}
								f11 = f12 - f8;
							}
							else {
								f10 = (float) (d5 / (d1 - d2) * paramDocumentPage.plotAxis.step);
								f11 = (float) ((d6 - d) / (d1 - d2) * paramDocumentPage.plotAxis.step) - f10;
								if (localZoomView2.reversed) {
									f8 = f1 + f11;
								}
								else {
									f8 = f1 - f11;
									f10 = -f10;
								}
								f12 = f8 + f10;
								if (f8 > paramDocumentPage.plotAxis.extent) {
									f8 = paramDocumentPage.plotAxis.extent;
								}
								if (f8 < paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step) {
									f8 = paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step;
								}
								if (f12 > paramDocumentPage.plotAxis.extent) {
									f12 = paramDocumentPage.plotAxis.extent;
								}
								if (f12 < paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step) {
									f12 = paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step;
								}
								f11 = f12 - f8;
							}

							Object[] arrayOfObject2 = { localSheetObject, Float.valueOf(f9),
									Float.valueOf(f8), Float.valueOf(f11), Double.valueOf(d6) };

							// Each entry is {slice, x, top, length, span end}. It is inserted in
							// order of its value, and the loop below reads the fields back by
							// these positions.
							insertSorted(d5, arrayOfObject2, localArrayList3, localZoomView2);

							FloatPoint localFloatPoint = anchorLabel(paramDocumentPage, f9, f4, f5, f8, f11);

							Object[] arrayOfObject3 = { Integer.valueOf(i12),
									Integer.valueOf(i13), localFloatPoint };

							ListUtil.addEntry(arrayOfObject3, (ArrayList) localObject1);
						}
					}
				}

				// The accumulator starts at 1.0 for each category. It is carried from one sorted
				// entry to the next, so the order set by insertSorted affects the result.
				double d7 = 1.0D;
				for (int i14 = 0; i14 < localArrayList3.size(); i14++) {
					Object[] arrayOfObject4 = (Object[]) localArrayList3.get(i14);
					SheetObject localObject6 = (SheetObject) arrayOfObject4[0];
					double[] accumulated = { d7 };

					applySeriesScale(paramBaseDrawingContext, localObject6,
							paramDocumentPage, ((Float) arrayOfObject4[1]).floatValue(), f4,
							f5, ((Float) arrayOfObject4[2]).floatValue(),
							((Float) arrayOfObject4[3]).floatValue(),
							((Double) arrayOfObject4[4]).doubleValue(), accumulated);
					d7 = accumulated[0];
				}
				localArrayList3.clear();

				// Label entries are flushed and cleared once per category, so every call sees only
				// the points of the current category.
				applyCellLayouts(paramBaseDrawingContext, paramDocumentPage, (ArrayList) localObject1);
				((ArrayList) localObject1).clear();
			}
		}
		else {
			localObject1 = new ArrayList();
			// One slot per category. Here paramInt sets both the slot width and the number of
			// categories walked.
			float f2b = paramDocumentPage.plotAxis.width / paramInt;

			double d3b = localZoomView.logScale ? MathUtil.toLogScale(localZoomView.maxValue) : localZoomView.maxValue;
			double d4b = localZoomView.logScale ? MathUtil.toLogScale(localZoomView.minValue) : localZoomView.minValue;

			if (localZoomView.logScale) {
				MathUtil.toLogScale(paramDouble);
			}
			float f4b = paramDocumentPage.plotAxis.bandWidth(paramInt, 1, false);
			float f5b = paramDocumentPage.plotAxis.depth();

			float f6b = paramDocumentPage.pageGapWidth * f4b / 100.0F;
			for (int j9 = 0; j9 < paramInt; j9++) {
				int j10 = 0;
				if (paramDocumentPage.rotationDegrees % 360 > 180) {
					j10 = paramInt - 1 - j9;
				}
				else {
					j10 = j9;
				}

				float f7j = j10 * f2b;

				// The x of the bar is the slot start plus the plot offset plus half the bar width.
				float f9j = f6b / 2.0F +
						(f7j + paramDocumentPage.plotAxis.left);

				ArrayList localArrayList2j = new ArrayList();

				for (int j12 = 0; j12 < localArrayList.size(); j12++) {
					Sprite localSpriteb = (Sprite) localArrayList.get(j12);
					int i12 = localSpriteb.getIndex();

					SliceList localSliceList = localSpriteb.costumes;
					int j13 = j10;
					if (localChartOptions.reversed) {
						j13 = paramInt - 1 - j10;
					}

					SheetObject localSheetObject = localSliceList.getSlice(j13);

					if (localSheetObject == null) {
						continue;
					}

					if ((localSheetObject.hidden)
							|| (localSheetObject.isNotAvailable())) {
						continue;
					}

					double[] localObject3 = { localSheetObject.numericValue };
					double[] localObject4 = { 0.0D };
					boolean bool = SeriesLayout
							.clipSpanByLimits(localObject3, localObject4, localArrayList, j12, j13,
							localZoomView.maxValue, localZoomView.minValue);

					double d5j = localObject3[0];
					double d6j = localObject4[0];
					if (bool) {
						float f10j;
						float f11j;
						float f8j;
						float f12j;
						// Same rule as the grouped path: only the first series in baseline mode 1
						// or 2 subtracts the baseline value before scaling. Keep both branches
						// identical apart from that line.
						if ((i1 == 1) && (j12 == 0) || (i1 == 2) && (j12 == 0)) {
							d5j -= d;
							f10j = (float) (d5j / (d3b - d4b) * paramDocumentPage.plotAxis.step);
							f11j = (float) ((d6j - d) / (d3b - d4b) * paramDocumentPage.plotAxis.step) - f10j;
							if (localZoomView.reversed) {
								f8j = f1 + f11j;
							}
							else {
								f8j = f1 - f11j;
								f10j = -f10j;
							}
							f12j = f8j + f10j;
							if (f8j > paramDocumentPage.plotAxis.extent) {
								f8j = paramDocumentPage.plotAxis.extent;
							}
							if (f8j < paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step) {
								f8j = paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step;
							}
							if (f12j > paramDocumentPage.plotAxis.extent) {
								f12j = paramDocumentPage.plotAxis.extent;
							}
							if (f12j < paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step) {
								f12j = paramDocumentPage.plotAxis.extent - paramDocumentPage.plotAxis.step;
							}
							f11j = f12j - f8j;
						}
						else {
							f10j = (float) (d5j / (d3b - d4b) * paramDocumentPage.plotAxis.step);
							f11j = (float) ((d6j - d) / (d3b - d4b) * paramDocumentPage.plotAxis.step) - f10j;
							if (localZoomView.reversed) {
								f8j = f1 + f11j;
							}
							else {
								f8j = f1 - f11j;
								f10j = -f10j;
							}
							f12j = f8j + f10j;
							if (f8j > paramDocumentPage.plotAxis.extent) {
								f8j = paramDocumentPage.plotAxis.extent;
							}
							if (f8j < paramDocumentPage.plotAxis.extent -
									paramDocumentPage.plotAxis.step) {
								f8j =
										paramDocumentPage.plotAxis.extent -
										paramDocumentPage.plotAxis.step;
							}
							if (f12j > paramDocumentPage.plotAxis.extent) {
								f12j = paramDocumentPage.plotAxis.extent;
							}
							if (f12j < paramDocumentPage.plotAxis.extent -
									paramDocumentPage.plotAxis.step) {
								f12j =
										paramDocumentPage.plotAxis.extent -
										paramDocumentPage.plotAxis.step;
							}
							f11j = f12j - f8j;
						}

						Object[] arrayOfObject2j = { localSheetObject, Float.valueOf(f9j),
								Float.valueOf(f8j), Float.valueOf(f11j), Double.valueOf(d6j) };

						insertSorted(d5j, arrayOfObject2j, localArrayList2j, localZoomView);

						FloatPoint localFloatPoint = anchorLabel(paramDocumentPage, f9j, f4b, f5b, f8j, f11j);

						Object[] arrayOfObject3j = { Integer.valueOf(i12), Integer.valueOf(j13),
								localFloatPoint };

						ListUtil.addEntry(arrayOfObject3j, (ArrayList) localObject1);
					}
				}
				double d7j = 1.0D;
				for (int j14 = 0; j14 < localArrayList2j.size(); j14++) {
					Object[] arrayOfObject4 = (Object[]) localArrayList2j.get(j14);
					SheetObject localObject5 = (SheetObject) arrayOfObject4[0];
					double[] accumulated1 = { d7j };

					applySeriesScale(paramBaseDrawingContext, localObject5,
							paramDocumentPage, ((Float) arrayOfObject4[1]).floatValue(), f4b, f5b, ((Float) arrayOfObject4[2]).floatValue(),
							((Float) arrayOfObject4[3]).floatValue(), ((Double) arrayOfObject4[4]).doubleValue(), accumulated1);
					d7j = accumulated1[0];
				}
				localArrayList2j.clear();

				applyCellLayouts(paramBaseDrawingContext, paramDocumentPage, (ArrayList) localObject1);
				((ArrayList) localObject1).clear();
			}
		}
	}

    /**
     * Each entry is {series index, point index, bar bounds, view, flag}. The flag picks which end
     * of the bar counts as inside for positions 2 and 3, and where an outside label goes for the
     * default position.
     */
    public static void placeLabels(BaseDrawingContext paramBaseDrawingContext, DocumentPage paramDocumentPage, ArrayList paramArrayList)
    {
      for (int i1 = 0; i1 < paramArrayList.size(); i1++)
      {
        Object[] arrayOfObject = (Object[])paramArrayList.get(i1);

        int i = ((Integer)arrayOfObject[0]).intValue();
        int j = ((Integer)arrayOfObject[1]).intValue();
        Rect2 localRect2 = (Rect2)arrayOfObject[2];

        ZoomView localZoomView = (ZoomView)arrayOfObject[3];

        boolean bool = ((Boolean)arrayOfObject[4]).booleanValue();

        // Labels are measured against a width limit of a fifth of the page. Example: a 500-wide
        // page gives 100.
        int k = (int)(paramDocumentPage.getWidth() * 0.2F);


        NodeCollection localNodeCollection = localZoomView.owner.pageList;

        TextBox localReportCell = localNodeCollection.seriesAt(i).costumes.getSlice(j).dataHandler;

        Size3 localSize3 = SheetChartRenderer.measureCellContent(paramBaseDrawingContext, localZoomView, localNodeCollection, i, j, k);

        float f3 = localRect2.width / 2.0F + localRect2.x - localSize3.width / 2.0F;

        int i2 = localReportCell.getPosition();
        // Position 9 defers to the position set on the series.
        if (i2 == 9) {
          i2 = SheetChartRenderer.getFieldByteSize(localNodeCollection.getItem(i).typeCode);
        }

        float f5;
        switch (i2)
        {
        case 1: 
          f5 = localRect2.height / 2.0F + localRect2.y - localSize3.height / 2.0F;
          break;
        case 2: 
          if (!bool) {
            f5 = localRect2.y + 5;
          } else {
            f5 = localRect2.y + localRect2.height - localSize3.height + -1;
          }
          break;
        case 3: 
          if (bool) {
            f5 = localRect2.y + 5;
          } else {
            f5 = localRect2.y + localRect2.height - localSize3.height + -1;
          }
          break;
        default: 
          if (bool) {
            f5 = localRect2.y - localSize3.height + -1;
          } else {
            f5 = localRect2.y + localRect2.height + 5;
          }
          break;
        }
        // With series flag 14, the label is kept inside the bar. When the flag is set it is
        // shifted up until it ends 3 units above the bar's bottom edge. Otherwise it is shifted
        // down onto the bar's top edge.
        if (localNodeCollection.seriesAt(i).isType(14))
        {
          if (bool)
          {
            float f4 = 3 + f5 + localSize3.height;
            float f6 = localRect2.y + localRect2.height;
            if (f4 > f6)
            {
              f5 -= f4 - f6;
            }
          }
          else
          {
            float f6 = localRect2.y;
            if (f5 < f6)
            {
              f5 += f6 - f5;
            }
          }
        }

        LayoutElement localLayoutElement = localReportCell.element;

        int i3 = MathUtil.mode;

        int i4 = (int)Math.ceil(localSize3.width);

        int i5 = (int)Math.ceil(localSize3.height);

        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest unit.
        // Negative ones are truncated toward zero.
        localLayoutElement.bounds = new IntRect((int)(f3 + 0.5D), (int)(f5 + 0.5D), i4, i5);

        localReportCell.element.layout();

        IntRect localPlaced = localReportCell.element.frame;
        float f10 = localPlaced.x + localPlaced.width;
        float f7 = localPlaced.y + localPlaced.height;
        // labels whose far corner falls outside the page are skipped
        boolean bool2 = (f10 < 0.0F) || (f10 > localZoomView.owner.getWidth()) || (f7 < 0.0F) || (f7 > localZoomView.owner.getHeight());

        if (!bool2) {
          // Drawing uses the laid-out frame from layout(), not the bounds set above.
          SheetChartRenderer.drawCellAt(paramBaseDrawingContext, localZoomView, localNodeCollection, i, j, localReportCell.element.frame);
        }
      }
    }

	/**
	 * Only the first series is drawn, and it must be a ShapeNode3. Slice colours, absolute values
	 * and label texts are built in three parallel arrays indexed by child position.
	 */
	public static void renderPieLabels(BaseDrawingContext context,
			DocumentView documentView) {
		ShapeNode3 localShapeNode3 = documentView.children
				.elementByIndex(0);
		SortedPointSeries localShapeGroup = localShapeNode3.points;
		Color2[] arrayOfiColor = new Color2[localShapeGroup.getCount()];
		Color2[] arrayOfiColor2 = ((ExportAdapter) documentView.dataModel.extra)
				.getColors(documentView.palette, localShapeGroup.getCount());

		int i;

		ShapeNode localShapeNodeItem;
		for (i = 0; i < localShapeGroup.getCount(); i++) {
			localShapeNodeItem = localShapeGroup.getChild(i);
			// With varied colours each slice takes the palette colour at its index. Otherwise
			// every slice copies the series fill colour.
			if (localShapeNode3.varyColors) {
				localShapeNodeItem.ensureFill(); localShapeNodeItem.styleData.setColor(arrayOfiColor2[(i)]);
			} else {
				localShapeNodeItem.ensureFill(); localShapeNodeItem.styleData.setColor(localShapeNode3.pathSet.getColor());
			}
			localShapeNodeItem.ensureFill();
			arrayOfiColor[i] = localShapeNodeItem.styleData.getColor();
		}

		double[] arrayOfDouble = new double[localShapeGroup.getCount()];
		for (i = 0; i < localShapeGroup.getCount(); i++) {
			arrayOfDouble[i] =
					Math.abs(
					localShapeGroup.getChild(i).numericValue
					);
		}

		String[] arrayOfString1 = new String[localShapeGroup.getCount()];

		double d1 = 0.0D;
		for (i = 0; i < localShapeGroup.getCount(); i++) {
			d1 +=
					Math.abs(
					localShapeGroup.getNodeAt(i).numericValue
					);
		}

		int j;

		// A sum of absolute values is never negative, so j is 1 unless the total is exactly zero.
		// A zero total returns before anything is drawn or any bounds are changed.
		if (d1 <= 0.0D) {
			j = d1 == 0.0D ? 0 : -1; } else {
				j = 1;
			}

		if (j == 0) {
			return;
		}

		// share of the current slice in the total
		double d2 = 0.0D;

		int i1 = 0;

		while (i1 < localShapeGroup.getCount()) {
			double d3 = Math.abs(
							localShapeGroup.getChild(i1).numericValue
							);
			if (j != 0) {
				// The share uses absolute values. Example: values 30 and -10 give a total of 40
				// and shares 0.75 and 0.25.
				d2 = d3 / d1;
			}
			DocumentView localObject4 = localShapeNode3.context;
			ShapeNode localObject5 = localShapeNode3.points.getChild(i1);

			ArrayList localArrayList = localObject4.children.frames;

			ChartOptions localObject6 = localObject4.thirdTab;

			// Hidden points keep an empty label but still take part in the drawing.
			boolean bHidden = IntParser.isHidden(localObject5);
			String str2 = "";
			if (!bHidden) {
				localObject5.initAuxiliary();
				ReportCell localObject2 = localObject5.auxiliary;

				String strSeries = localShapeNode3.getPath();

				boolean bLinked = localObject2.enabled;
				boolean bPercent = localObject2.inverted;
				// Showing the percentage forces linked formatting and a blank number format for
				// both the category and the value text.
				if (bPercent) {
					bLinked = true;
				}
				String strFormat = bPercent ? "" : localObject2.getLabel();

				String localObject1;
				if (bLinked) {
					// In linked mode the category's DataPoint label is used as the format string
					// for the category value. An index outside the lists falls back to an empty
					// format or the empty label.
					strFormat = (i1 >= 0) && (i1 < localArrayList.size()) ?
							((app.shape.Setting) localArrayList.get(i1)).name : "";

					if ((i1 >= 0) && (i1 < localArrayList.size())) {
						boolean bSelected = ((app.shape.Setting) localArrayList.get(i1)).visible;
					}

					if ((i1 >= 0) && (i1 < localObject6.values.size())) {
						localObject1 = LabelFormatter.format(
								localObject4.theme,
								localObject6.values.get(i1), strFormat,
								localObject4.locked);
					}
					else {
						localObject1 = localObject4.category;
					}
				}
				else if (i1 != -1) {
					localObject1 = LabelFormatter.format(
							localObject4.theme,
							localObject6.values.get(i1), strFormat, localObject4.locked);
				}
				else {
					localObject1 = localObject4.category;
				}

				boolean i3b = localObject2.enabled;
				boolean i3c = localObject2.inverted;
				if (i3c) {
					i3b = true;
				}
				String strValueFormat = i3c ? "" : localObject2.getLabel();

				String str3;
				if (i3b) {
					str3 = LabelFormatter.format(
							localObject4.theme,
							localObject5.value,
							((app.shape.BaseElement) localObject5).label,
							localObject4.locked);
				}
				else {
					str3 = LabelFormatter.format(
							localObject4.theme,
							localObject5.value, strValueFormat,
							localObject4.locked);
				}

				String localObject8;
				// A custom percent format is used only when it is not linked and is neither empty
				// nor "General". Anything else formats the share with "0%".
				if (!localObject2.enabled && !"".equals(localObject2.getLabel())
						&& !"General".equals(localObject2.getLabel())
						&& !"".equals(localObject2.getLabel())) {
					localObject8 = localObject2.getLabel();
				}
				else {
					localObject8 = "0%";
				}

				String localObject7 = LabelFormatter.format(
						localObject4.theme,
						d2, localObject8,
						localObject4.locked);

				// Parts are joined in the order series, category, value, percent. The separator is
				// placed only between non-empty parts.
				String localObject9 = localObject2.getSeparator();
				if (localObject2.getLabel2() == null) {
					if (localObject2.sticky) {
						str2 = android.support.v4.media.a_2.g(
								"", strSeries);
					} else {
						str2 = "";
					}
					if (localObject2.locked) {
						if (!"".equals(str2)) {
							str2 = android.support.v4.media.a_2.g(
									str2, localObject9);
						}
						str2 = android.support.v4.media.a_2.g(
								str2, localObject1);
					}
					if (localObject2.hidden) {
						if (!"".equals(str2)) {
							str2 = android.support.v4.media.a_2.g(
									str2, localObject9);
						}
						str2 = android.support.v4.media.a_2.g(
								str2, str3);
					}
					if (localObject2.inverted) {
						if (!"".equals(str2)) {
							str2 = android.support.v4.media.a_2.g(
									str2, localObject9);
						}
						str2 = android.support.v4.media.a_2.g(
								str2, localObject7);
					}
				}
				else {
					if (localObject2.hasChildren()) {
						int i3d = 0;

						// Each run gets at most one kind of placeholder replaced, chosen in the
						// order shown. setText writes the result back into the stored run of the
						// label options.
						while (i3d < localObject2.children.runCount()) {
							app.shape.TextItem source2 =
									localObject2.children
									.C0(i3d);
							if (source2.getText().indexOf("[SERIES NAME]") >= 0) {
								source2.setText(
										StringUtil.replace(source2.getText(), "[SERIES NAME]",
										strSeries)
										);
							} else if (source2.getText().indexOf(
									"[CATEGORY NAME]") >= 0) {
								source2.setText(
										StringUtil.replace(source2
										.getText(), "[CATEGORY NAME]", localObject1));
							} else if (source2.getText().indexOf("[VALUE]") >= 0) {
								source2.setText(
										StringUtil.replace(source2.getText(),
										"[VALUE]", str3));
							} else if (source2.getText().indexOf("[PERCENTAGE]") >= 0) {
								source2.setText(
										StringUtil.replace(source2.getText(),
										"[PERCENTAGE]", localObject7));
							}
							str2 = DrawingUtils.builderOf(
									str2).append(
									source2.getText()).toString();

							i3d++;
						}

					} else {
						String strCustom = localObject2.getLabel2();

						// Only the first placeholder found, checked in the order series, category,
						// value, x value, y value, is replaced. Other placeholders stay in the
						// text as written.
						if (!"".equals(strCustom)) {
							if (strCustom
									.indexOf("[SERIES NAME]") >= 0) {
								str2 = StringUtil.replace(strCustom,
										"[SERIES NAME]", strSeries);
							} else if (strCustom
									.indexOf("[CATEGORY NAME]") >= 0) {
								str2 = StringUtil.replace(strCustom,
										"[CATEGORY NAME]", localObject1);
							} else if (strCustom
									.indexOf("[VALUE]") >= 0) {
								str2 = StringUtil.replace(strCustom,
										"[VALUE]", str3);
							} else if (strCustom
									.indexOf("[XVALUE]") >= 0) {
								str2 = StringUtil.replace(strCustom,
										"[XVALUE]", localObject1);
							} else if (strCustom
									.indexOf("[YVALUE]") >= 0) {
								str2 = StringUtil.replace(strCustom,
										"[YVALUE]", str3);
							} else {
								str2 = strCustom;
							}
						}
					}
				}
			}

			arrayOfString1[i1] = str2;

			i1++;
			d2 = 0.0D;
		}

		IntRect localIntRect = documentView.overlayPane.frame;
		// The array holds the same object as plotBounds, so the margin and fitting below change
		// the view's plot bounds themselves.
		IntRect[] aiRect = new IntRect[] { localIntRect };

		// shrink the plot bounds by a margin of 3/400 on every side
		double d2b0 = localIntRect.width / 400.0F * 3.0F;
		int iMode = MathUtil.mode;
		int iMarginX = (int) Math.ceil(d2b0);
		int iMarginY = (int) Math.ceil(aiRect[0].height / 400.0F * 3.0F);
		IntRect localIntRect1 = aiRect[0];
		localIntRect1.x += iMarginX;
		localIntRect1.y += iMarginY;
		localIntRect1.width -= iMarginX * 2;
		localIntRect1.height -= iMarginY * 2;

		double d2b5 = 0.1428571492433548D /
				Math.cos(0.17453292519943295D);
		// Converts the elevation from degrees to radians.
		double d2b4 = documentView.elevation * Math.PI / 180.0D;

		double dWidth = aiRect[0].width;
		double dSin = Math.sin(d2b4);
		double dDepth = documentView.depthPercent * d2b5 / 100.0D;
		// d2b is the height the tilted pie needs at the current width. d2b3 is the width that fits
		// the current height.
		double d2b = (Math.cos(d2b4) * dDepth + dSin) * dWidth;

		double dHeight = aiRect[0].height;
		double dSin1 = Math.sin(d2b4);
		double dDepth1 = documentView.depthPercent * d2b5 / 100.0D;
		double d2b3 = dHeight / (Math.cos(d2b4) * dDepth1 + dSin1);

		IntRect localIntRect3 = aiRect[0];
		int iHeight = localIntRect3.height;
		// If the projected height fits, the plot is centred vertically at that height. Otherwise
		// it keeps its height and is narrowed and centred horizontally.
		if (d2b <= iHeight) {
			localIntRect3.y = (int) (iHeight / 2.0F + localIntRect3.y - d2b / 2.0D + 0.5D);
			localIntRect3.height = ((int) (d2b + 0.5D));
		} else {
			float fX = localIntRect3.x;
			localIntRect3.x = (int) (localIntRect3.width / 2.0F + fX - d2b3 / 2.0D + 0.5D);
			localIntRect3.width = ((int) (d2b3 + 0.5D));
		}

		double d2b6 = localIntRect3.width * d2b5 * documentView.depthPercent / 100.0D;
		double d2b7 = Math.cos(d2b4) * d2b6;
		IntRect localIntRect4 = aiRect[0];
		// The depth ratio is the projected depth over the final plot height, and the pie renderer
		// uses it.
		documentView.depthRatio = ((float) (d2b7 / localIntRect4.height));

		// halve exploded slices while drawing, keeping the original factor to restore afterwards
		for (int i2 = 0; i2 < localShapeGroup.getCount(); i2++) {
			localShapeNodeItem = localShapeGroup.getChild(i2);

			localShapeNodeItem.ensureExplosion();

			if (localShapeNodeItem.explosion.isEnabled()) {
				localShapeNodeItem.ensureExplosion();
				if (localShapeNodeItem.explosion.getSettings().factor
						> 1.0D) {
					localShapeNodeItem.ensureExplosion();
					SliceExplosion localExplosion1 = localShapeNodeItem.explosion.getSettings();
					localShapeNodeItem.ensureExplosion();
					localExplosion1.savedFactor = localShapeNodeItem.explosion
							.getSettings().factor;

					localShapeNodeItem.ensureExplosion();
					SliceExplosion localExplosion2 = localShapeNodeItem.explosion.getSettings();
					localShapeNodeItem.ensureExplosion();
					localExplosion2.factor = localShapeNodeItem.explosion.getSettings().factor * 0.5D;
				}
			}
		}

		context.save();

		PieRenderer shapePie = new PieRenderer(
				localIntRect4.x, localIntRect4.y, localIntRect4.width, localIntRect4.height,
				arrayOfDouble, arrayOfiColor, documentView.depthRatio, arrayOfString1, localShapeGroup);
		try {
			shapePie.prepare(localShapeNode3);
			shapePie.layout(context);
			shapePie.draw(context, localShapeNode3);
		} finally {
			// The renderer is disposed even when prepare, layout or draw throws.
			shapePie.dispose(true);
		}

		for (int i2 = 0; i2 < localShapeGroup.getCount(); i2++) {
			localShapeNodeItem = localShapeGroup.getChild(i2);

			localShapeNodeItem.ensureExplosion();

			if (localShapeNodeItem.explosion.isEnabled()) {
				localShapeNodeItem.ensureExplosion();
				// A savedFactor of zero means the factor was not halved for this slice, so nothing
				// is restored.
				if (localShapeNodeItem.explosion.getSettings().savedFactor != 0.0D) {
					localShapeNodeItem.ensureExplosion();
					SliceExplosion localExplosion1 = localShapeNodeItem.explosion.getSettings();
					localShapeNodeItem.ensureExplosion();
					localExplosion1.factor = localShapeNodeItem.explosion
							.getSettings().savedFactor;
				}
			}
		}

		context.restore();
	}

	public static void drawPlotItem(BaseDrawingContext context,
			LayoutElement itemElement, Rect2 bounds) {
		Node localFill = itemElement.resizer;
		// Fill type 0 paints no fill. The brush is released even if fillRect throws.
		if (localFill.phase != 0) {
			Buffer2 localObject = ColorNames.rectBrush(
					localFill, bounds, false);
			try {

				context.fillRect(
						localObject, bounds);

			} finally {
				localObject.release();
			}
		}
		if (itemElement.selector.isVisible()) {
			float width = bounds.width;
			Node4 localObject = itemElement.selector;
			double lineWidth = localObject.options.scale;
			// The passed bounds are changed in place. The width loses half the stroke width when
			// it is wider than that, and the height is raised to at least 1 so the outline is
			// always drawn.
			if (width > lineWidth / 2.0D) {
				bounds.width = width - (float) lineWidth / 2.0F;
			}
			if (bounds.height < 1.0F) {
				bounds.height = 1.0F;
			}

			androidx.activity.n_2.strokeRect(context, bounds, localObject);
		}
	}

    public static final ChartRenderer                      HELPER_X       = new ChartRenderer();
    public static final Object[]          EMPTY          = new Object[0];

    /**
     * Builds the eight corners of one series box and draws it. Corners 0 to 3 form the upper face
     * and 4 to 7 the lower face, whose y values are offset by baseY.
     */
    public static void addSeriesShapes(BaseDrawingContext drawingContext, SheetObject sheet, DocumentPage page, float baseX, float baseY,
                                       float angle, float step, float width, int index, int count, float ratio) {
        float pitch = page.maxWidth * width / 100.0f;
        FloatPoint[] points = new FloatPoint[8];
        MathUtil.fillWithNew(points);
        float scale = page.scroller.getPivot();
        ChartOptions options = page.sidebar;
        float inv = 1.0f - ratio;
        float hw = LayoutUtils.scaleAdd(inv, step, 2.0f, angle);
        float span = page.scroller.width / count;
        float half = count / 2.0f;
        boolean reversed = options.reversed;
        // In reversed order the index counts from the other end, so index 1 of 4 gives position 4.
        // A reversed series is never flipped.
        float pos = reversed ? count + 1 - index : index;
        boolean flip = pos <= half && !reversed;
        float offset = ((pos - half) * span - pitch / 2.0f - width) * 2.0f;
        // Anchor sides used above and below the pivot.
        int idxA = flip ? 0 : 3;
        int idxB = flip ? 1 : 2;
        float ang = flip ? -offset : offset;
        // The first pass (k = 3) writes corners 0, 3, 4 and 7, and the second (k = 1) writes 1, 2,
        // 5 and 6. Each face is thus filled in ring order.
        int k = 3;
        int j = 0;
        while (j < 2) {
            if (angle <= scale) {
                // The pivot distance is doubled and never negative. The side of the pivot picks
                // the anchor side instead.
                float dir = (scale - angle) * 2.0f;
                points[j] = getLabelAnchor(page, baseX, dir, ang, idxA);
                float ext = 2.0f * width;
                points[j + k] = getLabelAnchor(page, baseX, dir, flip ? ang - ext : ang + ext, idxA);
            } else {
                float dir = (angle - scale) * 2.0f;
                points[j] = getLabelAnchor(page, baseX, dir, ang, idxB);
                float ext = 2.0f * width;
                points[j + k] = getLabelAnchor(page, baseX, dir, flip ? ang - ext : ang + ext, idxB);
            }
            float sideOff = flip ? -offset : offset;
            if (hw <= scale) {
                float ext = (scale - hw) * 2.0f;
                float gap = inv * width;
                FloatPoint pa = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxA);
                FloatPoint pb = points[j + 4];
                pb.x = pa.x;
                pb.y = pa.y + baseY;
                // The second lower corner is moved by 2 * width only when ratio is exactly 1,
                // where gap is zero. For any other ratio both lower corners of a pass get the same
                // offset.
                if (ratio == 1.0f) {
                    float g = 2.0f * width;
                    if (flip) {
                        sideOff -= g;
                    } else {
                        sideOff += g;
                    }
                }
                FloatPoint pc = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxA);
                FloatPoint pd = points[j + k + 4];
                pd.x = pc.x;
                pd.y = pc.y + baseY;
            } else {
                float ext = (hw - scale) * 2.0f;
                float gap = inv * width;
                FloatPoint pa = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxB);
                FloatPoint pb = points[j + 4];
                pb.x = pa.x;
                pb.y = pa.y + baseY;
                if (ratio == 1.0f) {
                    float g = 2.0f * width;
                    if (flip) {
                        sideOff -= g;
                    } else {
                        sideOff += g;
                    }
                }
                FloatPoint pc = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxB);
                FloatPoint pd = points[j + k + 4];
                pd.x = pc.x;
                pd.y = pc.y + baseY;
            }
            // hw advances by only ratio times the step, so the lower edge spans a ratio-scaled
            // share of the upper edge's angle.
            angle += step;
            hw += step * ratio;
            ang = flip ? -offset : offset;
            j++;
            k = 1;
        }
        // Copies of the corner points are stored in the sheet's point lists.
        ListUtil.add(new FloatPoint(points[0].x, points[0].y), sheet.children);
        ListUtil.add(new FloatPoint(points[1].x, points[1].y), sheet.children);
        ListUtil.add(new FloatPoint(points[2].x, points[2].y), sheet.children);
        ListUtil.add(new FloatPoint(points[3].x, points[3].y), sheet.children);
        ListUtil.add(new FloatPoint(points[4].x, points[4].y), sheet.pending);
        ListUtil.add(new FloatPoint(points[5].x, points[5].y), sheet.pending);
        ListUtil.add(new FloatPoint(points[6].x, points[6].y), sheet.pending);
        ListUtil.add(new FloatPoint(points[7].x, points[7].y), sheet.pending);
        drawBox(drawingContext, page, sheet, points, baseY);
    }

    /**
     * Items from + 1 to to inclusive are visited. Indices in list, past the end of slices, or
     * without a sheet are skipped and use up no segment. Only the first points.length - 1 drawn
     * items are stroked.
     */
    public static void renderItemRange(BaseDrawingContext drawingContext, SliceList slices, FloatPoint[] points, float weight, int from, int to,
                                       ArrayList list) {
        int drawn = 0;
        for (int idx = from + 1; idx <= to; idx++) {
            if (!list.contains(idx) && idx < slices.size()) {
                SheetObject sheet = slices.get(idx);
                if (sheet == null) {
                    continue;
                }
                StrokeStyle style = n_2.penOf(sheet.evaluator);
                try {
                    if (drawn < points.length - 1) {
                        if (points.length <= 2) {
                            drawingContext.strokePolygon(style, points);
                        } else {
                            drawingContext.drawCurve(style, points, drawn, 1, weight);
                        }
                    }
                } finally {
                    style.dispose();
                }
                drawn++;
            }
        }
    }

    /**
     * Two points are clipped vertically to bounds and drawn as one line. Longer paths are thinned
     * and split at sharp corners. Clipping writes the new coordinates back into the caller's
     * points.
     */
    public static void simplifyAndDrawPath(BaseDrawingContext drawingContext, FloatPoint[] points, SheetObject sheet, IntRect bounds) {
        if (points.length < 3) {
            FloatPoint m0 = points[0];
            FloatPoint m1 = points[1];
            // f is the y-intercept and f1 the slope of the line through both points. For (1, 0)
            // and (3, 4), f = -2 and f1 = 2, so clipping at y = 2 gives x = 2.
            float f = (m1.x * m0.y - m0.x * m1.y) / (m1.x - m0.x);
            float f1 = (m0.y - f) / m0.x;
            boolean draw = true;
            int vt = bounds.y;
            // Clip both ends of the segment to the vertical extent of the bounds.
            clip:
            {
                if (m0.y < (float) vt) {
                    // A vertical segment cannot be solved for x, so it is dropped entirely once
                    // either end leaves the vertical range.
                    if (m1.x == m0.x) {
                        draw = false;
                        break clip;
                    }
                    m0.y = vt;
                    m0.x = (vt - f) / f1;
                }
                if (m0.y > (float) (vt + bounds.height)) {
                    if (m1.x == m0.x) {
                        draw = false;
                        break clip;
                    }
                    m0.y = vt + bounds.height;
                    m0.x = (m0.y - f) / f1;
                }
                if (m1.y < (float) vt) {
                    if (m1.x == m0.x) {
                        draw = false;
                        break clip;
                    }
                    m1.y = vt;
                    m1.x = (vt - f) / f1;
                }
                if (m1.y > (float) (vt + bounds.height)) {
                    if (m1.x != m0.x) {
                        m1.y = vt + bounds.height;
                        m1.x = (m1.y - f) / f1;
                    } else {
                        draw = false;
                    }
                }
            }
            if (draw) {
                n_2.drawLine(drawingContext, m0, m1, sheet.evaluator);
            }
        } else {
            // The one-element holder lets the filtered array replace the original before the path
            // is walked.
            FloatPoint[][] holder = {points};
            FloatPoint first = FloatPoint.zero();
            if (holder[0].length > 0) {
                first = holder[0][0];
            }
            // Points closer than one unit to the previous kept point are dropped.
            int removed = 0;
            for (int k = 1; k < holder[0].length; k++) {
                FloatPoint current = holder[0][k];
                // Thinning stops once only two points would remain, so fin always has at least two
                // entries. Each point is compared with the last kept point: after (10, 10), (10.5,
                // 10.4) is dropped and (11.2, 10.9) is kept.
                if ((holder[0].length - removed) <= 2) {
                    break;
                }
                if ((Math.abs(first.x - current.x) < 1.0f) && (Math.abs(first.y - current.y) < 1.0f)) {
                    holder[0][k] = FloatPoint.zero();
                    removed++;
                } else {
                    first = holder[0][k];
                }
            }
            if (removed > 0) {
                FloatPoint[] filtered = new FloatPoint[holder[0].length - removed];
                int w = 0;
                for (int r = 0; r < holder[0].length; r++) {
                    if (!holder[0][r].isZero()) {
                        filtered[w] = holder[0][r];
                        w++;
                    }
                }
                holder[0] = filtered;
            }
            FloatPoint[] fin = holder[0];
            ArrayList run = new ArrayList<>();
            FloatPoint a = fin[0];
            FloatPoint b = fin[1];
            ListUtil.add(a, run);
            ListUtil.add(b, run);
            for (int k = 2; k < fin.length; k++) {
                FloatPoint c = fin[k];
                double ab = Utils.distance(b.x - a.x, 2.0, Math.pow(b.y - a.y, 2.0));
                double bc = Utils.distance(c.x - b.x, 2.0, Math.pow(c.y - b.y, 2.0));
                double ac = Utils.distance(c.x - a.x, 2.0, Math.pow(c.y - a.y, 2.0));
                // Taking ab, bc and ac as side lengths, this is the law of cosines for the angle
                // at b. Sides 10, 14.14 and 10 give cos 0.707 and 45 degrees, so c continues the
                // run. A zero side makes cos NaN or infinite, acos returns NaN, and the test below
                // is false.
                double cos = (Math.pow(ab, 2.0) + Math.pow(bc, 2.0) - Math.pow(ac, 2.0)) / (2.0 * ab * bc);
                double deg = Math.acos(cos) * 180.0 / Math.PI;
                // A sharp corner ends the current run and is drawn as a separate segment.
                if (deg < 30.0) {
                    drawConnector(drawingContext, run, sheet);
                    n_2.drawLine(drawingContext, b, c, sheet.evaluator);
                    a = b;
                    run.clear();
                    ListUtil.add(a, run);
                } else {
                    a = b;
                }
                ListUtil.add(c, run);
                b = c;
            }
            if (run.size() > 1) {
                drawConnector(drawingContext, run, sheet);
            }
        }
    }

    /**
     * Only rects[0] is changed, in place, and only when it is non-empty and the view mode is 45 or
     * 48.
     */
    public static void adjustRectForRotation(DocumentView view, IntRect[] rects, ShapeNode3 shape) {
        if ((rects[0].width > 0) && (rects[0].height > 0)) {
            if ((view.mode != 45) && (view.mode != 48)) {
                return;
            }
            if (view.overlayPane.isActive()) {
                rects[0].x += 4;
                rects[0].y += 4;
                rects[0].width -= 8;
                rects[0].height -= 8;
                if (shape.hasPendingChildren() && ((shape.anchorRenderer.getPosition() == 4) || (shape.anchorRenderer.getPosition() == 0))) {
                    // An extra inset of 6% of the view size is added, rounded up: a content width
                    // of 250 gives 15 per side and takes 30 off the width. Nothing keeps the
                    // rectangle from reaching zero or below.
                    double width = (view.contentWidth() / 100.0f) * 6.0f;
                    int padX = (int) Math.ceil(width);

                    double height = (view.getViewHeight() / 100.0f) * 6.0f;
                    int padY = (int) Math.ceil(height);

                    rects[0].x += padX;
                    rects[0].y += padY;
                    rects[0].width -= padX * 2;
                    rects[0].height -= padY * 2;
                }
            }
        }
    }

    /**
     * The one-element arrays are in/out parameters. When both points lie at least 1.5 * gap beyond
     * the same edge, it returns false and leaves them unchanged. Otherwise each coordinate further
     * out than that is pulled back to exactly 1.5 * gap outside the edge, and it returns true.
     */
    public static boolean resolveLabelCollision(int gap, IntRect bounds, float[] xs, float[] ys, float[] xs2, float[] ys2) {
        float pad = gap * 1.5f;
        // Nothing to do when both points lie fully on one outer side of the bounds.
        if (((xs[0] + pad) <= bounds.x) && ((xs2[0] + pad) <= bounds.x)) {
            return false;
        }
        if (((xs[0] - pad) >= (bounds.x + bounds.width)) && ((xs2[0] - pad) >= (bounds.x + bounds.width))) {
            return false;
        }
        if (((ys[0] + pad) <= bounds.y) && ((ys2[0] + pad) <= bounds.y)) {
            return false;
        }
        if (((ys[0] - pad) >= (bounds.y + bounds.height)) && ((ys2[0] - pad) >= (bounds.y + bounds.height))) {
            return false;
        }
        // With gap 4 and bounds.x 100, x = 80 becomes 94. Coordinates inside the bounds stay as
        // they are.
        if ((xs[0] + pad) < bounds.x) {
            xs[0] = bounds.x - pad;
        }
        if ((xs[0] - pad) > (bounds.x + bounds.width)) {
            xs[0] = pad + (bounds.x + bounds.width);
        }
        if ((xs2[0] + pad) < bounds.x) {
            xs2[0] = bounds.x - pad;
        }
        if ((xs2[0] - pad) > (bounds.x + bounds.width)) {
            xs2[0] = pad + (bounds.x + bounds.width);
        }
        if ((ys[0] + pad) < bounds.y) {
            ys[0] = bounds.y - pad;
        }
        if ((ys[0] - pad) > (bounds.y + bounds.height)) {
            ys[0] = pad + (bounds.y + bounds.height);
        }
        if ((ys2[0] + pad) < bounds.y) {
            ys2[0] = bounds.y - pad;
        }
        if ((ys2[0] - pad) > (bounds.y + bounds.height)) {
            ys2[0] = pad + (bounds.y + bounds.height);
        }
        return true;
    }

    /**
     * Returns the two anchors of one edge with the same layout as addSeriesShapes. The branch test
     * is the negation of its flip, and the second anchor lies 2 * width further out from the
     * origin base + extra.
     */
    public static FloatPoint[] buildLabelPoints(DocumentPage page, float base, float extra, float angle, float width, int index, int count) {
        float pitch = (page.maxWidth * width) / 100.0f;
        FloatPoint[] layers1 = new FloatPoint[2];
        MathUtil.fillWithNew(layers1);
        FloatPoint[] result = layers1;
        float scale = page.scroller.getPivot();
        ChartOptions options = page.sidebar;
        float span = page.scroller.width / count;
        float half = count / 2.0f;
        boolean reversed = options.reversed;
        float pos = reversed ? count + 1 - index : index;
        if (pos > half || reversed) {
            float off = ((pos - half) * span - pitch / 2.0f - width) * 2.0f;
            if (angle <= scale) {
                float dir = (scale - angle) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 3);
                result[1] = getLabelAnchor(page, origin, dir, off + width * 2.0f, 3);
            } else {
                float dir = (angle - scale) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 2);
                result[1] = getLabelAnchor(page, origin, dir, off + width * 2.0f, 2);
            }
        } else {
            // This equals minus the other branch's offset, matching the negated offset used for
            // flipped series in addSeriesShapes.
            float off = (pitch / 2.0f + (half - pos) * span + width) * 2.0f;
            if (angle <= scale) {
                float dir = (scale - angle) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 0);
                result[1] = getLabelAnchor(page, origin, dir, off - width * 2.0f, 0);
            } else {
                float dir = (angle - scale) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 1);
                result[1] = getLabelAnchor(page, origin, dir, off - width * 2.0f, 1);
            }
        }
        return result;
    }

    /**
     * Entries are null or {SheetObject, FloatPoint[]}. Each entry is joined to the previous one by
     * the face prev[0], cur[0], cur[1], prev[1], and a null entry breaks the chain. An entry with
     * a null sheet draws nothing but still becomes prev.
     */
    public static void drawConnectors(BaseDrawingContext drawingContext, DocumentPage page, ArrayList list) {
        if (list.size() > 1) {
            FloatPoint[] prev = null;
            int i = 0;
            while (i < list.size()) {
                if (list.get(i) == null) {
                    i++;
                } else {
                    prev = (FloatPoint[]) ((Object[]) list.get(i))[1];
                    i++;
                    break;
                }
            }
            for (; i < list.size(); i++) {
                if (list.get(i) == null) {
                    prev = null;
                } else {
                    Object[] entry = (Object[]) list.get(i);
                    SheetObject sheet = (SheetObject) entry[0];
                    FloatPoint[] cur = (FloatPoint[]) entry[1];
                    if (!(prev == null || cur == null || sheet == null)) {
                        Node styleNode = sheet.styleHandler;
                        Path2 path = new Path2();
                        path.setPoints(new FloatPoint[]{
                                prev[0],
                                cur[0],
                                cur[1],
                                prev[1]
                        });
                        StrokeStyle style = n_2.penOf(sheet.evaluator);
                        try {
                            // The shaded or plain fill is chosen from the page rotation and the side the face is on.
                            Buffer2 context;
                            // The remainder keeps the sign of the rotation. A negative angle
                            // therefore matches none of the cases below, and its face gets the
                            // plain fill.
                            if ((page.rotationDegrees % 360 == 0) || (page.rotationDegrees % 360 == 360) || (page.rotationDegrees % 360 == 180)) {
                                if (cur[1].y > cur[0].y) {
                                    if ((page.rotationDegrees % 360 != 0) && (page.rotationDegrees % 360 != 360)) {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    } else {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    }
                                } else {
                                    if ((page.rotationDegrees % 360 == 0)
                                            || (page.rotationDegrees % 360 == 360)) {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    } else {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    }
                                }
                            } else if ((page.rotationDegrees % 360 == 90) || (page.rotationDegrees % 360 == 270)) {
                                if (cur[0].y > prev[0].y) {
                                    context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                } else {
                                    context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                }
                            } else if (prev[1].x == cur[1].x || prev[1].y == cur[1].y) {
                                context = null;
                            } else {
                                // Line through prev[1] and cur[1] with the y axis pointing up.
                                float intercept = 0.0f - cur[1].y;
                                float slope = (0.0f - prev[1].y - intercept) / (prev[1].x - cur[1].x);
                                float y = 0.0f - cur[0].y;
                                float f0 = slope * cur[0].x + (intercept - cur[1].x * slope);
                                if ((page.rotationDegrees % 360 > 0) && (page.rotationDegrees % 360 < 90)
                                        || (page.rotationDegrees % 360 > 270) && (page.rotationDegrees % 360 < 360)) {
                                    if (y > f0) {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    } else {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    }
                                } else if ((page.rotationDegrees % 360 > 90) && (page.rotationDegrees % 360 < 270)) {
                                    if (y < f0) {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    } else {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    }
                                } else {
                                    context = null;
                                }
                            }
                            if (context == null) {
                                context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                            }
                            drawingContext.drawShape(null, context, path);
                            drawingContext.drawLine(style, prev[0], cur[0]);
                            drawingContext.drawLine(style, cur[0], cur[1]);
                            drawingContext.drawLine(style, cur[1], prev[1]);
                            drawingContext.drawLine(style, prev[1], prev[0]);
                            context.dispose();
                        } finally {
                            style.dispose();
                        }
                    }
                    prev = cur;
                }
            }
        }
    }

    /**
     * The zoom's crossing value is the reference. For every cell over the sheet's rows, the code finds
     * the largest distance below and above it. With reference 10 and values 4, 12 and 15, minValue
     * is 6 and maxValue is 5. The spread on sheet.value's side is used, and 1.0 is returned when
     * no value lies on that side.
     */
    public static double computeAxisScale(SheetObject sheet) {
        ZoomView zoom = sheet.context.navLayer;
        double max = zoom.getCrossesAt();
        NodeCollection nodes = sheet.context.pageList;
        nodes.refresh();
        // Largest distances below and above the reference value.
        double minValue = 0.0d;
        double maxValue = 0.0d;
        for (int r = 0; r < sheet.container.size(); r++) {
            for (int n = 0; n < nodes.size(); n++) {
                SheetObject cell = nodes.getNodeAt(n).costumes.findItem(r);
                if (cell != null) {
                    double d = cell.numericValue;
                    if (d > max) {
                        double diff = d - max;
                        if (maxValue < diff) {
                            maxValue = diff;
                        }
                    }
                    if (d < max) {
                        double diff = max - d;
                        if (minValue < diff) {
                            minValue = diff;
                        }
                    }
                }
            }
        }
        double clamped = zoom.clampToRange(sheet.numericValue);
        if (sheet.numericValue >= max) {
            return maxValue != 0.0d ? l_2.b(clamped, max, maxValue, maxValue) : 1.0d;
        }
        return minValue != 0.0d ? l_2.b(max, clamped, minValue, minValue) : 1.0d;
    }

    // The two low bits select how the packed value is encoded.
    public static String formatPackedValue(int x) {
        String raw;
        switch (x & 0b11) {
            case 1:
                // For tag 1 the long mask clears the tag bits and zero-extends, and the shift
                // makes the int the upper 32 bits of a double's bit pattern with a zero lower
                // half. For example 0x3FF00001 becomes 0x3FF0000000000000, which is 1.0.
                raw = Codes.format(Double.longBitsToDouble((x & 0xfffffffcL) << 32));
                int index = raw.indexOf('.');
                if (index < 0) return formatDecimal(raw);
                // A single-digit integer part gets a "0.0" prefix and the dot is dropped, so
                // "5.25" comes out as "0.0525".
                if (index == 1) {
                    if (raw.charAt(0) == '-') {
                        return o1_2.appendFrom(raw, 2, DrawingUtils.newBuilder("-0.00"));
                    }
                    StringBuilder stringBuilder2 = DrawingUtils.newBuilder("0.0");
                    stringBuilder2.append(raw.charAt(0));
                    stringBuilder2.append(raw.substring(2));
                    return stringBuilder2.toString();
                }
                return formatDecimal(raw.substring(0, index + 0)) + raw.substring(index + 1);
            case 2:
                // Tags 2 and 3 hold a 30-bit integer in the upper bits, and the arithmetic shift
                // keeps its sign. For example 42 has tag 2 and yields "10".
                return Integer.toString(x >> 2);
            case 3:
                return formatDecimal(Integer.toString(x >> 2));
            default:
                // With tag 0 the low bits are already clear, so the whole int becomes the upper
                // half of the double.
                return Codes.format(Double.longBitsToDouble(((long) x) << 32));
        }
    }

    ////////////////////////////////////////////////////// Series layout ////////////////////////////////////////////////////
    public static ArrayList layoutSeries(BaseDrawingContext context, Sprite sprite, IntRect plotRect, float baselineY, double valueOriginOverride, int barGroupSlots) {
        ArrayList collected = new ArrayList();
        DocumentPage elemps = sprite.page;
        int[] seriesKinds = new int[]{37, 40};
        int version = sprite.getVersion();
        ChartOptions vsopt;
        ChartOptions rsopt;
        // Version 1 uses the content layers. Every other version uses the overlay layers.
        if (version == 1) {
            vsopt = elemps.contentLayer;
            rsopt = elemps.navLayer;
        } else {
            vsopt = elemps.overlayLayer;
            rsopt = elemps.footerLayer;
        }
        // When axisCount is 2, x positions come from the category axis slot spans. Otherwise they
        // come from a fixed slot count.
        if (vsopt.axisCount == 2) {
            double valueOrigin = valueOriginOverride;
            // This rounds the origin to float precision, matching the float values used in the
            // category branch.
            valueOrigin = (float)valueOrigin;
            ArrayList items = new ArrayList();
            DocumentPage page = sprite.page;
            int[] kinds = new int[]{37, 40};
            int pageVersion = sprite.getVersion();
            NodeCollection nodeSet = page.pageList;
            int count = nodeSet.count();
            float lenRate = sprite.range / 100.0f;
            ArrayList columnSource;
            ChartOptions catAxis;
            ChartOptions valAxis;
            if (pageVersion == 1) {
                catAxis = page.contentLayer;
                valAxis = page.navLayer;
                columnSource = page.pageList.marks;
            } else {
                catAxis = page.overlayLayer;
                valAxis = page.footerLayer;
                columnSource = page.pageList.notes;
            }
            ArrayList coss = ColumnLists.columnsOf(columnSource, sprite.page.forceRedraw);
            // On a log axis, the origin, end and base are all converted, so the linear mapping
            // below works in log space.
            double yOrigin = valAxis.logScale ? MathUtil.toLogScale(valAxis.maxValue) : valAxis.maxValue;
            double yEnd = valAxis.logScale ? MathUtil.toLogScale(valAxis.minValue) : valAxis.minValue;
            double baseY = valAxis.logScale ? MathUtil.toLogScale(valueOrigin) : valueOrigin;
            boolean dropLines = sprite.selected;
            Node4 cn = sprite.controlSet;
            Node4 ecn = sprite.eventSet;
            LayoutElement hrDep = sprite.motionState;
            LayoutElement hrCol = sprite.penState;
            int rsize = coss.size();
            int seriesIndex = catAxis.seriesIndex;
            int mIdx = (int)catAxis.minValue;
            int barWidthParam = (int)catAxis.maxValue;
            int visible;
            // With the category axis hidden and the page not ready, points sit on slot boundaries,
            // so the span is used as is, with a minimum of 1 to avoid dividing by zero. Otherwise
            // one extra slot is added and each point is centred in its slot.
            if (!catAxis.visible && !page.isReady) {
                visible = IntParser.slotSpan(seriesIndex, barWidthParam, mIdx, sprite.page.forceRedraw);
                if (visible == 0) {
                    visible = 1;
                }
            } else {
                visible = IntParser.slotSpan(seriesIndex, barWidthParam, mIdx, sprite.page.forceRedraw) + 1;
            }
            // This is the pixel width of one category slot. For example, a plot width of 400 with
            // 4 slots gives 100.
            double sumCount = (double)plotRect.width / visible;
            ArrayList fls = new ArrayList();
            ArrayList lls = new ArrayList();
            ArrayList hrs = nodeSet.filterNodes(pageVersion, kinds);
            float barPad = 0.0f;
            for (int i = 0; i < hrs.size(); ++i) {
                Sprite hr = (Sprite)hrs.get(i);
                // Other series are only needed for the high-low lines and up/down bars, so they
                // are skipped when the page is suspended or when neither of those is drawn. The
                // sprite's own series is always laid out.
                if (page.suspended && !hr.equals(sprite) || !sprite.draggable && !sprite.visibleOnStage && !hr.equals(sprite)) continue;
                int valLvl = hr.indexInParent();
                ArrayList xls = new ArrayList();
                ArrayList yls = new ArrayList();
                ArrayList inv = new ArrayList();
                for (int m = 0; m < rsize; ++m) {
                    SheetObject cs = hr.costumes.get(m);
                    if (cs == null) {
                        // Missing value: keep a placeholder at this slot
                        if (catAxis.stacked) {
                            xls.add(0, null);
                            yls.add(0, Integer.valueOf(m));
                        } else {
                            ListUtil.add(null, xls);
                            ListUtil.add(m, yls);
                        }
                        if (hr.equals(sprite)) {
                            ListUtil.add(null, lls);
                        }
                        continue;
                    }
                    boolean show = !cs.hidden && !cs.isNotAvailable();
                    int xIndex = IntParser.mapIndex(seriesIndex, androidx.appcompat.widget.o1_2.f(coss, m), sprite.page.forceRedraw);
                    float xStart = (float)(IntParser.slotSpan(seriesIndex, xIndex, mIdx, sprite.page.forceRedraw) * sumCount);
                    // barPad holds the width of the last processed step, which later sizes the
                    // up/down bars.
                    barPad = (float)(IntParser.slotSpan(seriesIndex, IntParser.stepIndex(catAxis.seriesIndex, catAxis.markerSize, (int)catAxis.majorUnit, xIndex, sprite.page.forceRedraw), xIndex, sprite.page.forceRedraw) * sumCount);
                    // The half-slot shift applies only in the layout that counts the extra slot.
                    float halfSlot = catAxis.visible || page.isReady ? (float)(sumCount / 2.0) : 0.0f;
                    xStart += halfSlot;
                    // A reversed category axis measures x from the right edge of the plot.
                    float x = catAxis.stacked ? plotRect.x + plotRect.width - xStart : plotRect.x + xStart;
                    double value = (float)cs.numericValue;
                    double span = yOrigin - yEnd;
                    // This maps the value linearly onto the plot height, measured from baseY. For
                    // example, with yOrigin 100, yEnd 0, baseY 0, value 25 and height 200, y is
                    // 50.
                    float y = (float)(plotRect.height * ((value - baseY) / span));
                    SeriesLabels sels = sprite.getLabels();
                    if (sels != null && sels.kind != 2 && show) {
                        FloatPoint pt = new FloatPoint(x, baselineY);
                        double offA = 0.0;
                        double offB = 0.0;
                        // Mode 0 takes per-slot label values, mode 1 a fixed amount, mode 2 a
                        // percentage of the value. Any other mode gives no offset.
                        int mode = sels.valueType;
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    offA = 0.0;
                                    offB = 0.0;
                                } else {
                                    offA = sels.value * value / 100;
                                    offB = sels.value * value / 100;
                                }
                            } else {
                                offA = sels.value;
                                offB = sels.value;
                            }
                        } else {
                            if (sels.plusValues.size() > m) {
                                offA = sels.toDouble(sels.plusValues.get(m));
                            }
                            if (sels.minusValues.size() > m) {
                                offB = sels.toDouble(sels.minusValues.get(m));
                            }
                        }
                        // Label offsets use the same value-to-pixel scale as the points.
                        float yOfsA = (float)offA / (float)span * plotRect.height;
                        float yOfsB = (float)offB / (float)span * plotRect.height;
                        pt.y = valAxis.stacked ? pt.y + y : pt.y - y;
                        // Only the sprite's own series moves its labels.
                        if (hr.equals(sprite)) {
                            sels.place(pt, yOfsA, yOfsB);
                        }
                    }
                    float adjY = !valAxis.stacked ? (baselineY - y) : (baselineY + y);
                    FloatPoint np = new FloatPoint(x, adjY);
                    // Hidden points still take their sorted position here and are removed once the
                    // series is finished, so the drawn line skips them.
                    if (!show) {
                        ListUtil.add(m, inv);
                    }
                    SeriesLayout.insertSorted(np, xls, yls, m, catAxis.stacked);
                    if (!hr.equals(sprite)) continue;
                    if (!show) continue;
                    // The drop line runs from the point straight to baselineY.
                    if (dropLines) {
                        androidx.activity.n_2.drawLine(context, x, adjY, x, baselineY, cn);
                    }
                    if (show) {
                        ListUtil.add(np, lls);
                    } else {
                        ListUtil.add(null, lls);
                    }
                    if (show) {
                        Object[] objs = new Object[]{valLvl, m, np, catAxis};
                        // Points outside the value axis range are still drawn, but they are not
                        // returned as items.
                        if (isWithinRange(cs, yOrigin, yEnd)) {
                            ListUtil.add(objs, items);
                        }
                    }
                }
                // This drops the hidden slots collected in inv from both parallel lists before
                // drawing.
                SeriesLayout.removeMatchingIndices(xls, yls, inv);
                if (hr.equals(sprite)) {
                    // A new stroke style is made for each draw and disposed of right after it.
                    StrokeStyle styler = androidx.activity.n_2.penOf(hr.motionSet);
                    drawSeries(context, sprite, xls, yls, styler, plotRect);
                    styler.dispose();
                }
                ListUtil.add(xls, fls);
            }
            for (int m = 0; m < rsize; ++m) {
                boolean hasHigh = false;
                boolean hasLow = false;
                boolean hasFirst = false;
                boolean hasLast = false;
                float slotX = 0.0f;
                float highY = 0.0f;
                float lowY = 0.0f;
                float lastY = 0.0f;
                float firstY = 0.0f;
                for (int j = 0; j < fls.size(); ++j) {
                    ArrayList points = (ArrayList)fls.get(j);
                    SheetObject cs = ((Sprite)hrs.get(j)).costumes.get(m);
                    if (cs != null && (cs.readOnly || cs.isNotAvailable())) continue;
                    if (points.size() <= m) continue;
                    if (points.get(m) == null) continue;
                    FloatPoint pt2 = (FloatPoint)points.get(m);
                    slotX = pt2.x;
                    // Track the highest and lowest point of this slot across the series
                    if (!hasHigh) {
                        highY = pt2.y;
                        hasHigh = true;
                    } else if (!hasLow) {
                        float tmp = pt2.y;
                        if (!(highY < tmp)) {
                            float prev = highY;
                            highY = tmp;
                            tmp = prev;
                        }
                        lowY = highY;
                        highY = tmp;
                        hasLow = true;
                    } else {
                        float tmp = pt2.y;
                        if (highY < tmp) {
                            highY = tmp;
                        }
                        if (lowY > tmp) {
                            lowY = tmp;
                        }
                    }
                    if (j == 0) {
                        firstY = pt2.y;
                        hasFirst = true;
                        continue;
                    }
                    if (j != count - 1) continue;
                    lastY = pt2.y;
                    hasLast = true;
                }
                if (sprite.visibleOnStage == true) {
                    if (hasHigh && hasLow) {
                        float[] agents = new float[]{slotX};
                        float[] bgents = new float[]{highY};
                        agents[0] = slotX;
                        float[] cgents = new float[]{lowY};
                        // The arrays are in/out parameters and may come back adjusted. The same x
                        // array is passed for both ends, so the line stays vertical. Nothing is
                        // drawn when the call returns false.
                        boolean flag2 = ChartRenderer.resolveLabelCollision(valAxis.zOrder, plotRect, agents, bgents, agents, cgents);
                        slotX = agents[0];
                        float yhigh = bgents[0];
                        float ylow = cgents[0];
                        if (flag2) {
                            androidx.activity.n_2.drawLine(context, slotX, yhigh, slotX, ylow, ecn);
                        }
                    }
                }
                if (sprite.draggable == true) {
                    if (hasFirst && hasLast) {
                        Rect2 hr = new Rect2();
                        // The bar width shrinks as the range grows. For example, barPad 60 with
                        // range 50 gives 60 / 1.5 = 40.
                        int barW = (int)(barPad / (lenRate + 1.0f));
                        // The rectangle always starts at the smaller y and has a non-negative
                        // height. The style depends on whether the last series ends below or above
                        // the first.
                        if (firstY <= lastY) {
                            hr.width = barW;
                            hr.height = lastY - firstY;
                            hr.x = slotX - hr.width / 2.0f;
                            hr.y = firstY;
                            ChartRenderer.drawPlotItem(context, hrCol, hr);
                        } else {
                            hr.width = barW;
                            hr.height = firstY - lastY;
                            hr.x = slotX - hr.width / 2.0f;
                            hr.y = lastY;
                            ChartRenderer.drawPlotItem(context, hrDep, hr);
                        }
                    }
                }
            }
            // Markers use lls, which holds one entry per slot of the sprite's own series.
            ChartRenderer.drawMarkers(context, sprite, lls, plotRect);
            return items;
        }
        NodeCollection nodeSet2 = elemps.pageList;
        nodeSet2.refresh();
        float lenRate = sprite.range / 100.0f;
        double yOrigin = rsopt.logScale ? MathUtil.toLogScale(rsopt.maxValue) : rsopt.maxValue;
        double yEnd = rsopt.logScale ? MathUtil.toLogScale(rsopt.minValue) : rsopt.minValue;
        double baseY = rsopt.logScale ? MathUtil.toLogScale(valueOriginOverride) : valueOriginOverride;
        boolean dropLines = sprite.selected;
        Node4 nodes = sprite.controlSet;
        Node4 sde2 = sprite.eventSet;
        LayoutElement hrDep = sprite.motionState;
        LayoutElement hrCol = sprite.penState;
        // With fixed slots, the axis lineWidth gives the slot count. Otherwise barGroupSlots is
        // used.
        int sliceSlots = !vsopt.autoMax ? (int)vsopt.maxValue : barGroupSlots;
        // With the axis hidden and the page not ready, points sit on boundaries, so n slots span n
        // - 1 intervals, with a minimum of 1. For example, width 400 and 5 slots gives 100.
        if (!vsopt.visible && !elemps.isReady) {
            if ((sliceSlots -= 1) == 0) {
                sliceSlots = 1;
            }
        }
        // This is the pixel width of one slot in the fixed-slot layout. For example, width 400 and
        // 5 slots gives 80, and centred points then fall at 40, 120, and so on, plus the 1-pixel
        // offset.
        double sliceWidth = (double)plotRect.width / sliceSlots;
        ArrayList fls = new ArrayList();
        ArrayList lls = new ArrayList();
        ArrayList hrs = nodeSet2.filterNodes(version, seriesKinds);
        for (int i = 0; i < hrs.size(); ++i) {
            Sprite dpb = (Sprite)hrs.get(i);
            if (elemps.suspended && !dpb.equals(sprite) || !sprite.draggable && !sprite.visibleOnStage && !dpb.equals(sprite)) continue;
            int valLvl = dpb.indexInParent();
            ArrayList axls = new ArrayList();
            ArrayList ayls = new ArrayList();
            SliceList currentSheetSliceList = dpb.costumes;
            // Every slot up to barGroupSlots gets an entry, either a point or null, so index j in
            // each list is the slot number.
            for (int j = 0; j < barGroupSlots; ++j) {
                SheetObject cs = currentSheetSliceList.get(j);
                // Unlike the category branch, hidden and unavailable points become null
                // placeholders here, so they are never drawn.
                if (cs != null && (!cs.hidden && !cs.isNotAvailable())) {
                    double xStart = (float)sliceWidth * j + 1.0f;
                    float halfSlot = vsopt.visible || elemps.isReady ? (float)(sliceWidth / 2.0) : 0.0f;
                    xStart += (double)halfSlot;
                    double x = vsopt.stacked ? plotRect.x + plotRect.width - xStart : plotRect.x + xStart;
                    double pointY = baselineY;
                    double value = cs.numericValue;
                    double span = yOrigin - yEnd;
                    double y = plotRect.height * ((value - baseY) / span);
                    SeriesLabels sels = sprite.getLabels();
                    if (sels != null && sels.kind != 2) {
                        FloatPoint pt = new FloatPoint((float)x, baselineY);
                        double offA = 0.0;
                        double offB = 0.0;
                        int mode = sels.valueType;
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    offA = 0.0;
                                    offB = 0.0;
                                } else {
                                    offA = sels.value * value / 100;
                                    offB = sels.value * value / 100;
                                }
                            } else {
                                offA = sels.value;
                                offB = sels.value;
                            }
                        } else {
                            if (sels.plusValues.size() > j) {
                                offA = sels.toDouble(sels.plusValues.get(j));
                            }
                            if (sels.minusValues.size() > j) {
                                offB = sels.toDouble(sels.minusValues.get(j));
                            }
                        }
                        float yOfsA = (float)offA / (float)span * plotRect.height;
                        float yOfsB = (float)offB / (float)span * plotRect.height;
                        pt.y = rsopt.stacked ? pt.y + (float)y : pt.y - (float)y;
                        if (dpb.equals(sprite)) {
                            sels.place(pt, yOfsA, yOfsB);
                        }
                    }
                    double adjY = !rsopt.stacked ? (pointY - y) : (pointY + y);
                    float px = (float)x;
                    float py = (float)adjY;
                    FloatPoint np = new FloatPoint(px, py);
                    ListUtil.add(np, axls);
                    ListUtil.add(j, ayls);
                    if (dpb.equals(sprite)) {
                        if (dropLines) {
                            androidx.activity.n_2.drawLine(context, px, py, px, baselineY, nodes);
                        }
                        ListUtil.add(np, lls);
                        // The returned item holds the series level, slot index, point and category
                        // options. Only points of the sprite's own series that lie within range
                        // are added.
                        Object[] objs = new Object[]{valLvl, j, np, vsopt};
                        if (isWithinRange(cs, yOrigin, yEnd)) {
                            ListUtil.add(objs, collected);
                        }
                    }
                } else {
                    ListUtil.add(null, axls);
                    ListUtil.add(j, ayls);
                    if (dpb.equals(sprite)) {
                        ListUtil.add(null, lls);
                    }
                }
            }
            if (dpb.equals(sprite)) {
                StrokeStyle styler = androidx.activity.n_2.penOf(dpb.motionSet);
                drawSeries(context, sprite, axls, ayls, styler, plotRect);
                styler.dispose();
            }
            ListUtil.add(axls, fls);
        }
        for (int j = 0; j < barGroupSlots; ++j) {
            boolean hasHigh = false;
            boolean hasLow = false;
            boolean hasFirst = false;
            boolean hasLast = false;
            float slotX = 0.0f;
            float highY = 0.0f;
            float lowY = 0.0f;
            float firstY = 0.0f;
            float lastY = 0.0f;
            for (int k = 0; k < fls.size(); ++k) {
                ArrayList points = (ArrayList)fls.get(k);
                if (points.size() <= j) continue;
                if (points.get(j) == null) continue;
                FloatPoint pt3 = (FloatPoint)points.get(j);
                slotX = pt3.x;
                // Track the highest and lowest point of this slot across the series
                if (!hasHigh) {
                    highY = pt3.y;
                    hasHigh = true;
                } else if (!hasLow) {
                    float tmp = pt3.y;
                    if (!(highY < tmp)) {
                        float prev = highY;
                        highY = tmp;
                        tmp = prev;
                    }
                    lowY = highY;
                    highY = tmp;
                    hasLow = true;
                } else {
                    float tmp = pt3.y;
                    if (highY < tmp) {
                        highY = tmp;
                    }
                    if (lowY > tmp) {
                        lowY = tmp;
                    }
                }
                // The first and last series with a point in this slot feed the up/down bar.
                if (k == 0) {
                    firstY = pt3.y;
                    hasFirst = true;
                    continue;
                }
                if (k != fls.size() - 1) continue;
                lastY = pt3.y;
                hasLast = true;
            }
            if (sprite.visibleOnStage == true) {
                if (hasHigh && hasLow) {
                    float[] agents = new float[]{slotX};
                    float[] bgents = new float[]{highY};
                    agents[0] = slotX;
                    float[] cgents = new float[]{lowY};
                    boolean flag2 = ChartRenderer.resolveLabelCollision(rsopt.zOrder, plotRect, agents, bgents, agents, cgents);
                    slotX = agents[0];
                    float yhigh = bgents[0];
                    float ylow = cgents[0];
                    if (flag2) {
                        androidx.activity.n_2.drawLine(context, slotX, yhigh, slotX, ylow, sde2);
                    }
                }
            }
            if (sprite.draggable == true) {
                if (hasFirst && hasLast) {
                    Rect2 hr = new Rect2();
                    int barW = (int)(sliceWidth / (lenRate + 1.0f));
                    if (firstY <= lastY) {
                        hr.width = barW;
                        hr.height = lastY - firstY;
                        hr.x = slotX - hr.width / 2.0f;
                        hr.y = firstY;
                        ChartRenderer.drawPlotItem(context, hrCol, hr);
                    } else {
                        hr.width = barW;
                        hr.height = firstY - lastY;
                        hr.x = slotX - hr.width / 2.0f;
                        hr.y = lastY;
                        ChartRenderer.drawPlotItem(context, hrDep, hr);
                    }
                }
            }
        }
        ChartRenderer.drawMarkers(context, sprite, lls, plotRect);
        return collected;
    }


    /**
     * Places the points of a series on the plot area, draws its line, drop lines,
     * error bars, high-low lines and up/down bars, and returns the label references
     * of the points that fall within the value axis range.
     */
    public static ArrayList layoutSeries(BaseDrawingContext context, Sprite series, IntRect area, float baseline, int pointCount) {
        DocumentPage chart = series.page;
        // Only series of these two types share stacking, high-low lines and up/down bars with this
        // series.
        int[] types = {39, 42};
        int axisGroup = series.getVersion();
        ChartOptions categoryAxis;
        ChartOptions valueAxis;
        if (axisGroup == 1) {
            categoryAxis = chart.contentLayer;
            valueAxis = chart.navLayer;
        } else {
            categoryAxis = chart.overlayLayer;
            valueAxis = chart.footerLayer;
        }
        // A date category axis places points by date instead of by index. This branch returns on
        // its own and never reaches the index-based layout below.
        if (categoryAxis.axisCount == 2) {
            // date axis: each point is placed by the date of its category
            DocumentPage owner = series.page;
            int[] seriesTypes = {39, 42};
            int group = series.getVersion();
            NodeCollection collection = owner.pageList;
            int seriesCount = collection.getSeriesCount();
            // gapWidth is a percentage. 150 becomes 1.5, and up/down bars then take 1 / 2.5 of the
            // available width.
            float gap = series.range / 100.0F;
            ArrayList categories;
            ChartOptions dateAxis;
            ChartOptions dateValueAxis;
            if (group == 1) {
                dateAxis = owner.contentLayer;
                dateValueAxis = owner.navLayer;
                categories = owner.pageList.marks;
            } else {
                dateAxis = owner.overlayLayer;
                dateValueAxis = owner.footerLayer;
                categories = owner.pageList.notes;
            }
            ArrayList categoryValues = Categories.toValues(categories, series.page.forceRedraw);
            float zeroY;
            // zeroY is the screen y of value 0. Example: min -10, max 30, height 200, top 0 gives
            // 30 / 40 * 200 = 150 when not reversed, and 200 - 150 = 50 when reversed.
            if (!dateValueAxis.reversed) {
                float top = area.y;
                double max = dateValueAxis.maxValue;
                zeroY = (float) max / (float) (max - dateValueAxis.minValue) * area.height + top;
            } else {
                int top = area.y;
                int height = area.height;
                double max = dateValueAxis.maxValue;
                zeroY = top + height - (float) max / (float) (max - dateValueAxis.minValue) * height;
            }
            double minimum = dateValueAxis.minValue;
            double maximum = dateValueAxis.maxValue;
            boolean dropLines = series.selected;
            Node4 dropLineStyle = series.controlSet;
            Node4 highLowStyle = series.eventSet;
            LayoutElement fallBar = series.penState;
            LayoutElement riseBar = series.motionState;
            int categoryCount = categoryValues.size();
            int unit = dateAxis.seriesIndex;
            int axisMin = (int) dateAxis.minValue;
            int axisMax = (int) dateAxis.maxValue;
            int slots;
            // Points on the tick marks span count - 1 intervals, so the count of base units
            // between min and max is used as it is. It is forced to at least 1 so slotWidth never
            // divides by zero when min equals max.
            if (!dateAxis.visible && !owner.isReady) {
                slots = AxisMath.countBetween(unit, axisMax, axisMin, series.page.forceRedraw);
                if (slots == 0) {
                    slots = 1;
                }
            } else {
                // Points between tick marks need one more slot than the unit count so that both
                // end dates get a full slot.
                slots = AxisMath.countBetween(unit, axisMax, axisMin, series.page.forceRedraw) + 1;
            }
            double slotWidth = (double) area.width / slots;
            ArrayList labelRefs = new ArrayList<>();
            ArrayList seriesPoints = new ArrayList<>();
            ArrayList ownPoints = new ArrayList<>();
            ArrayList groupSeries = collection.getSeriesOfTypes(group, seriesTypes);
            float majorWidth = 0.0F;
            for (int s = 0; s < groupSeries.size(); s++) {
                Sprite other = (Sprite) groupSeries.get(s);
                // With isolateSeries only this series is processed. Otherwise other series are
                // visited only when up/down bars or high-low lines need their points.
                if ((!owner.suspended || other.equals(series)) && (series.draggable || series.visibleOnStage || other.equals(series))) {
                    int position = collection.indexOfSeries(other, group, seriesTypes);
                    int otherIndex = other.getIndex();
                    ArrayList points = new ArrayList<>();
                    ArrayList indices = new ArrayList<>();
                    for (int p = 0; p < categoryCount; p++) {
                        SheetObject entry = other.costumes.pointAt(p);
                        if (entry != null) {
                            // The x position is the number of base units from the axis minimum to
                            // the category's date, aligned to the base unit, times slotWidth.
                            int aligned = AxisMath.align(unit, androidx.appcompat.widget.o1_2.f(categoryValues, p), series.page.forceRedraw);
                            int offsetSlots = AxisMath.countBetween(unit, aligned, axisMin, series.page.forceRedraw);
                            int stepUnit = dateAxis.seriesIndex;
                            int majorTimeUnit = dateAxis.markerSize;
                            float offset = (float) (offsetSlots * slotWidth);
                            // The width of one major unit is measured from the point's own date,
                            // because date units need not have equal lengths. Only the value from
                            // the last point processed is kept, and the up/down bars use it.
                            majorWidth = (float) (AxisMath.countBetween(unit, AxisMath.advance(stepUnit, majorTimeUnit, (int) dateAxis.majorUnit, aligned, series.page.forceRedraw), aligned, series.page.forceRedraw) * slotWidth);
                            if (dateAxis.visible || owner.isReady) {
                                offset += (float) (slotWidth / 2.0);
                            }
                            float x = dateAxis.reversed ? area.x + area.width - offset : area.x + offset;
                            double value = entry.numericValue;
                            double stacked;
                            // Positive values stack only on positive values of earlier series in
                            // the group. Negative values stack only on non-positive ones, so the
                            // two directions grow apart from zero.
                            if (value >= 0.0) {
                                stacked = value;
                                for (int k = 0; k < position; k++) {
                                    SheetObject below = ((Sprite) groupSeries.get(k)).costumes.pointAt(p);
                                    if (below != null) {
                                        double belowValue = below.numericValue;
                                        if (belowValue > 0.0) {
                                            stacked += belowValue;
                                        }
                                    }
                                }
                            } else {
                                stacked = value;
                                for (int k = 0; k < position; k++) {
                                    SheetObject below = ((Sprite) groupSeries.get(k)).costumes.pointAt(p);
                                    if (below != null) {
                                        double belowValue = below.numericValue;
                                        if (belowValue <= 0.0) {
                                            stacked += belowValue;
                                        }
                                    }
                                }
                            }
                            // total is the sum of absolute values of every series at this
                            // category. It scales each stack to a percentage of the whole.
                            double total = 0.0;
                            for (int k = 0; k < groupSeries.size(); k++) {
                                SheetObject item = ((Sprite) groupSeries.get(k)).costumes.pointAt(p);
                                if (item != null) {
                                    total += Math.abs(item.numericValue);
                                }
                            }
                            float barHeight;
                            // A category whose values are all zero or missing gets zero height,
                            // which avoids dividing by zero.
                            if (total == 0.0) {
                                barHeight = 0.0F;
                            } else {
                                // This is percent scaling. Example: stacked 30 of total 120 is 25;
                                // on an axis from 0 to 100 the point sits 0.25 * height from
                                // zeroY.
                                barHeight = (float) Math.abs(stacked) * 100.0F / (float) total / (float) (dateValueAxis.maxValue - dateValueAxis.minValue) * area.height;
                            }
                            SeriesLabels errorBars = series.localList;
                            // Error bars are collected only for this series and are skipped when
                            // displayType is 2.
                            if (errorBars != null && errorBars.kind != 2 && other.equals(series)) {
                                float startY;
                                FloatPoint anchor = new FloatPoint(x, startY = zeroY);
                                float plusLength;
                                float minusLength;
                                if (!entry.readOnly) {
                                    int valueType = errorBars.valueType;
                                    double minus;
                                    double plus;
                                    // valueType 0 reads per-point plus and minus lists, and a
                                    // missing entry counts as 0. 1 uses a fixed amount, 2 uses
                                    // amount as a percentage of the value, and anything else gives
                                    // no bar. Except for type 0, both sides are equal.
                                    if (valueType != 0) {
                                        if (valueType != 1) {
                                            if (valueType != 2) {
                                                minus = 0.0;
                                            } else {
                                                minus = errorBars.value * value / 100.0;
                                            }
                                        } else {
                                            minus = errorBars.value;
                                        }
                                        plus = minus;
                                    } else {
                                        plus = errorBars.plusValues.size() > p ? errorBars.toDouble(errorBars.plusValues.get(p)) : 0.0;
                                        if (errorBars.minusValues.size() > p) {
                                            minus = errorBars.toDouble(errorBars.minusValues.get(p));
                                        } else {
                                            minus = 0.0;
                                        }
                                    }
                                    // Error lengths go through the same percent-of-total scaling
                                    // as the bar height so they match the axis units.
                                    double minusPercent = minus * 100.0 / total;
                                    float plusPercent = (float) (plus * 100.0 / total);
                                    zeroY = startY;
                                    float range = (float) (dateValueAxis.maxValue - dateValueAxis.minValue);
                                    float height = area.height;
                                    plusLength = plusPercent / range * height;
                                    minusLength = (float) minusPercent / range * height;
                                    // The anchor moves from zero to the top of this point's stack.
                                    // It goes up for non-negative values unless the value axis is
                                    // reversed.
                                    anchor.y = (!dateValueAxis.reversed ? !(value < 0.0) : value < 0.0) ? anchor.y - barHeight : anchor.y + barHeight;
                                } else {
                                    zeroY = startY;
                                    plusLength = 0.0F;
                                    minusLength = 0.0F;
                                }
                                if (other.equals(series) && !entry.readOnly) {
                                    errorBars.place(anchor, plusLength, minusLength);
                                }
                            }
                            float pointY = (!dateValueAxis.reversed ? !(value < 0.0) : value < 0.0) ? zeroY - barHeight : zeroY + barHeight;
                            float pointX;
                            FloatPoint point = new FloatPoint(pointX = x, pointY);
                            // On a reversed date axis the insert keeps the list in screen order
                            // rather than category order.
                            SeriesLayout.insertSorted(point, points, indices, p, dateAxis.reversed);
                            if (other.equals(series)) {
                                if (dropLines) {
                                    androidx.activity.n_2.drawLine(context, pointX, pointY, pointX, baseline, dropLineStyle);
                                }
                                // ownPoints keeps one slot per category, with null for empty or
                                // missing points, so markers stay aligned with category indices.
                                if (!entry.readOnly) {
                                    ListUtil.append(point, ownPoints);
                                } else {
                                    ListUtil.append(null, ownPoints);
                                }
                                // Label references are {series index, point index, point, axis}.
                                // Empty points and values outside the axis range get no label.
                                if (!entry.readOnly && isWithinRange(entry, maximum, minimum)) {
                                    ListUtil.append(new Object[]{otherIndex, p, point, dateAxis}, labelRefs);
                                }
                            }
                        } else {
                            // Missing points still take a null slot so gaps break the line. On a
                            // reversed axis they are prepended to match screen order.
                            if (dateAxis.reversed) {
                                points.add(0, null);
                                indices.add(0, Integer.valueOf(p));
                            } else {
                                ListUtil.append(null, points);
                                ListUtil.append(p, indices);
                            }
                            if (other.equals(series)) {
                                ListUtil.append(null, ownPoints);
                            }
                        }
                    }
                    // Only this series draws its line. Other series contribute only their points
                    // to seriesPoints, and the stroke is disposed once drawn.
                    if (other.equals(series)) {
                        StrokeStyle stroke = androidx.activity.n_2.penOf(other.motionSet);
                        drawSeries(context, other, points, indices, stroke, area);
                        stroke.dispose();
                    }
                    ListUtil.append(points, seriesPoints);
                }
            }
            // high-low lines and up/down bars across all series of each category
            for (int p = 0; p < categoryCount; p++) {
                float x = 0.0F;
                float high = 0.0F;
                float low = 0.0F;
                float first = 0.0F;
                float last = 0.0F;
                // These flags count which of high, low, first and last were seen. Lines and bars
                // need both of their ends.
                int hasHigh = 0;
                int hasLow = 0;
                int hasFirst = 0;
                int hasLast = 0;
                for (int s = 0; s < seriesPoints.size(); s++) {
                    ArrayList points = (ArrayList) seriesPoints.get(s);
                    SheetObject entry = ((Sprite) groupSeries.get(s)).costumes.pointAt(p);
                    // A point counts if it is missing from the point list but placed, or if it is
                    // neither excluded nor filtered.
                    if ((entry == null || !entry.readOnly && !entry.isNotAvailable()) && points.size() > p && points.get(p) != null) {
                        FloatPoint point = (FloatPoint) points.get(p);
                        x = point.x;
                        if (hasHigh == 0) {
                            high = point.y;
                            hasHigh = 1;
                        } else if (hasLow == 0) {
                            float pointY = point.y;
                            if (!(high < pointY)) {
                                float swap = high;
                                high = pointY;
                                pointY = swap;
                            }
                            low = high;
                            high = pointY;
                            hasLow = 1;
                        } else {
                            float pointY = point.y;
                            if (high < pointY) {
                                high = pointY;
                            }
                            if (low > pointY) {
                                low = pointY;
                            }
                        }
                        // first comes from the first list and last from the list at seriesCount -
                        // 1, which is counted over the whole collection.
                        if (s == 0) {
                            first = point.y;
                            hasFirst = 1;
                        } else if (s == seriesCount - 1) {
                            last = point.y;
                            hasLast = 1;
                        }
                    }
                }
                if (series.visibleOnStage && hasHigh != 0 && hasLow != 0) {
                    // xs is passed for both ends so they share one x. The call may adjust the ends
                    // in place, and its result decides whether the line is drawn.
                    float[] xs = {x};
                    float[] highs = {high};
                    xs[0] = x;
                    float[] lows = {low};
                    boolean visible = resolveLabelCollision(dateValueAxis.zOrder, area, xs, highs, xs, lows);
                    x = xs[0];
                    float top = highs[0];
                    float bottom = lows[0];
                    if (visible) {
                        androidx.activity.n_2.drawLine(context, x, top, x, bottom, highLowStyle);
                    }
                }
                if (series.draggable && hasFirst != 0 && hasLast != 0) {
                    // The bar width is the major unit width divided by (gap + 1). Example:
                    // majorWidth 50 with gapWidth 150 gives 20.
                    int barWidth = (int) (majorWidth / (gap + 1.0F));
                    Rect2 bar = new Rect2();
                    // A rise bar is drawn when the first series' y is at or above the last one's
                    // on screen; otherwise a fall bar. Its height is always the positive
                    // difference.
                    if (first <= last) {
                        float width = bar.width = barWidth;
                        bar.height = last - first;
                        bar.x = x - width / 2.0F;
                        bar.y = first;
                        drawPlotItem(context, riseBar, bar);
                    } else {
                        float width = bar.width = barWidth;
                        bar.height = first - last;
                        bar.x = x - width / 2.0F;
                        bar.y = last;
                        drawPlotItem(context, fallBar, bar);
                    }
                }
            }
            drawMarkers(context, series, ownPoints, area);
            return labelRefs;
        }
        float zeroY;
        if (!valueAxis.reversed) {
            float top = area.y;
            double max = valueAxis.maxValue;
            zeroY = (float) max / (float) (max - valueAxis.minValue) * area.height + top;
        } else {
            int top = area.y;
            int height = area.height;
            double max = valueAxis.maxValue;
            zeroY = top + height - (float) max / (float) (max - valueAxis.minValue) * height;
        }
        // Index-based category axis: each point takes one slot by its position.
        NodeCollection collection = chart.pageList;
        int seriesCount = collection.getSeriesCount();
        float gap = series.range / 100.0F;
        double minimum = valueAxis.minValue;
        double maximum = valueAxis.maxValue;
        boolean dropLines = series.selected;
        Node4 dropLineStyle = series.controlSet;
        Node4 highLowStyle = series.eventSet;
        LayoutElement fallBar = series.penState;
        LayoutElement riseBar = series.motionState;
        ArrayList labelRefs = new ArrayList<>();
        int slotCount;
        // A fixed axis maximum sets the number of slots; otherwise pointCount does.
        if (!categoryAxis.autoMax) {
            slotCount = (int) categoryAxis.maxValue;
        } else {
            slotCount = pointCount;
        }
        // The predecrement runs only when points sit on the tick marks, giving count - 1 intervals
        // with a minimum of 1. Example: 5 points on the ticks gives 4 slots; 5 points between
        // ticks gives 5 slots with a half-slot offset.
        int slots = !categoryAxis.visible && !chart.isReady && --slotCount == 0 ? 1 : slotCount;
        double slotWidth = (double) area.width / slots;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList ownPoints = new ArrayList<>();
        ArrayList groupSeries = collection.getSeriesOfTypes(axisGroup, types);
        for (int s = 0; s < groupSeries.size(); s++) {
            Sprite other = (Sprite) groupSeries.get(s);
            // With isolateSeries only this series is processed. Other series are needed only for
            // up/down bars or high-low lines.
            if ((!chart.suspended || other.equals(series)) && (series.draggable || series.visibleOnStage || other.equals(series))) {
                int position = collection.indexOfSeries(other, axisGroup, types);
                int otherIndex = other.getIndex();
                ArrayList points = new ArrayList<>();
                ArrayList indices = new ArrayList<>();
                SliceList pointList = other.costumes;
                for (int p = 0; p < pointCount; p++) {
                    SheetObject entry = pointList.pointAt(p);
                    if (entry != null) {
                        double offset = (float) slotWidth * p + 1.0F;
                        if (categoryAxis.visible || chart.isReady) {
                            offset += (double) (float) (slotWidth / 2.0);
                        }
                        double x;
                        if (categoryAxis.reversed) {
                            x = area.x + area.width - offset;
                        } else {
                            x = area.x + offset;
                        }
                        double value = entry.numericValue;
                        double stacked = value;
                        int k = 0;
                        // Positive values stack on earlier positive values and negative values on
                        // earlier non-positive ones. Series order in groupSeries sets the stacking
                        // order.
                        if (value >= 0.0) {
                            for (; k < position; k++) {
                                SheetObject below = ((Sprite) groupSeries.get(k)).costumes.pointAt(p);
                                if (below != null) {
                                    double belowValue = below.numericValue;
                                    if (belowValue > 0.0) {
                                        stacked += belowValue;
                                    }
                                }
                            }
                        } else {
                            for (; k < position; k++) {
                                SheetObject below = ((Sprite) groupSeries.get(k)).costumes.pointAt(p);
                                if (below != null) {
                                    double belowValue = below.numericValue;
                                    if (belowValue <= 0.0) {
                                        stacked += belowValue;
                                    }
                                }
                            }
                        }
                        double total = 0.0;
                        for (int t = 0; t < groupSeries.size(); t++) {
                            SheetObject item = ((Sprite) groupSeries.get(t)).costumes.pointAt(p);
                            if (item != null) {
                                total += Math.abs(item.numericValue);
                            }
                        }
                        float barHeight;
                        // If every value at this category is zero or missing, the height is zero
                        // rather than a division by zero.
                        if (total == 0.0) {
                            barHeight = 0.0F;
                        } else {
                            // Example: stacked 30 of total 120 is 25 percent; with an axis range
                            // of 100 this is 0.25 * area.height.
                            barHeight = (float) Math.abs(stacked) * 100.0F / (float) total / (float) (valueAxis.maxValue - valueAxis.minValue) * area.height;
                        }
                        SeriesLabels errorBars = series.localList;
                        // Lengths are computed for every visited series, but addBar runs only for
                        // this series and non-empty points.
                        if (errorBars != null && errorBars.kind != 2) {
                            FloatPoint anchor = new FloatPoint((float) x, zeroY);
                            float plusLength;
                            float minusLength;
                            if (!entry.readOnly) {
                                int valueType = errorBars.valueType;
                                double minus;
                                double plus;
                                if (valueType != 0) {
                                    // 1 uses a fixed amount and 2 a percentage of the value; other
                                    // non-zero types give 0. Both sides are equal.
                                    minus = valueType != 1 ? valueType != 2 ? 0.0 : errorBars.value * value / 100.0 : errorBars.value;
                                    plus = minus;
                                } else {
                                    plus = errorBars.plusValues.size() > p ? errorBars.toDouble(errorBars.plusValues.get(p)) : 0.0;
                                    if (errorBars.minusValues.size() > p) {
                                        minus = errorBars.toDouble(errorBars.minusValues.get(p));
                                    } else {
                                        minus = 0.0;
                                    }
                                }
                                double minusPercent = minus * 100.0 / total;
                                float plusPercent = (float) (plus * 100.0 / total);
                                float range = (float) (valueAxis.maxValue - valueAxis.minValue);
                                float height = area.height;
                                plusLength = plusPercent / range * height;
                                minusLength = (float) minusPercent / range * height;
                                // The anchor moves to the top of the stack, upward for
                                // non-negative values unless the value axis is reversed.
                                anchor.y = (!valueAxis.reversed ? !(value < 0.0) : value < 0.0) ? anchor.y - barHeight : anchor.y + barHeight;
                            } else {
                                minusLength = 0.0F;
                                plusLength = 0.0F;
                            }
                            if (other.equals(series) && !entry.readOnly) {
                                errorBars.place(anchor, plusLength, minusLength);
                            }
                        }
                        float pointY = (!valueAxis.reversed ? !(value < 0.0) : value < 0.0) ? zeroY - barHeight : zeroY + barHeight;
                        float pointX;
                        FloatPoint point = new FloatPoint(pointX = (float) x, pointY);
                        ListUtil.append(point, points);
                        ListUtil.append(p, indices);
                        if (other.equals(series)) {
                            if (dropLines) {
                                androidx.activity.n_2.drawLine(context, pointX, pointY, pointX, baseline, dropLineStyle);
                            }
                            // Empty points still add their placed point here; only missing points
                            // add null.
                            ListUtil.append(point, ownPoints);
                            if (!entry.readOnly && isWithinRange(entry, maximum, minimum)) {
                                ListUtil.append(new Object[]{otherIndex, p, point, categoryAxis}, labelRefs);
                            }
                        }
                    } else {
                        // A null slot keeps the indices aligned with categories and breaks the
                        // line at gaps.
                        ListUtil.append(null, points);
                        ListUtil.append(p, indices);
                        if (other.equals(series)) {
                            ListUtil.append(null, ownPoints);
                        }
                    }
                }
                if (other.equals(series)) {
                    StrokeStyle stroke = androidx.activity.n_2.penOf(other.motionSet);
                    drawSeries(context, other, points, indices, stroke, area);
                    stroke.dispose();
                }
                ListUtil.append(points, seriesPoints);
            }
        }
        // high-low lines and up/down bars across all series of each category
        for (int p = 0; p < pointCount; p++) {
            float x = 0.0F;
            float high = 0.0F;
            float low = 0.0F;
            float first = 0.0F;
            float last = 0.0F;
            int hasHigh = 0;
            int hasLow = 0;
            int hasFirst = 0;
            int hasLast = 0;
            for (int s = 0; s < seriesPoints.size(); s++) {
                ArrayList points = (ArrayList) seriesPoints.get(s);
                SheetObject entry = ((Sprite) groupSeries.get(s)).costumes.pointAt(p);
                if ((entry == null || !entry.readOnly && !entry.isNotAvailable()) && points.size() > p && points.get(p) != null) {
                    FloatPoint point = (FloatPoint) points.get(p);
                    x = point.x;
                    // high ends as the largest y coordinate and low as the smallest among the
                    // counted series.
                    if (hasHigh == 0) {
                        high = point.y;
                        hasHigh = 1;
                    } else if (hasLow == 0) {
                        low = point.y;
                        if (high < low) {
                            float swap = high;
                            high = low;
                            low = swap;
                        }
                        hasLow = 1;
                    } else {
                        float pointY = point.y;
                        if (high < pointY) {
                            high = pointY;
                        }
                        if (low > pointY) {
                            low = pointY;
                        }
                    }
                    // first is taken from list 0 and last from the list at seriesCount - 1 of the
                    // whole collection.
                    if (s == 0) {
                        first = point.y;
                        hasFirst = 1;
                    } else if (s == seriesCount - 1) {
                        last = point.y;
                        hasLast = 1;
                    }
                }
            }
            if (series.visibleOnStage && hasHigh != 0 && hasLow != 0) {
                float[] xs = {x};
                float[] highs = {high};
                xs[0] = x;
                float[] lows = {low};
                // Both ends share xs. The call may adjust the arrays, and its result gates
                // drawing.
                boolean visible = resolveLabelCollision(valueAxis.zOrder, area, xs, highs, xs, lows);
                x = xs[0];
                float top = highs[0];
                float bottom = lows[0];
                if (visible) {
                    androidx.activity.n_2.drawLine(context, x, top, x, bottom, highLowStyle);
                }
            }
            if (series.draggable && hasFirst != 0 && hasLast != 0) {
                // Example: slotWidth 40 with gapWidth 150 gives 40 / 2.5 = 16.
                int barWidth = (int) (slotWidth / (gap + 1.0F));
                Rect2 bar = new Rect2();
                // A rise bar is drawn when first is at or above last on screen, otherwise a fall
                // bar, with the height as the positive difference.
                if (first <= last) {
                    float width = bar.width = barWidth;
                    bar.height = last - first;
                    bar.x = x - width / 2.0F;
                    bar.y = first;
                    drawPlotItem(context, riseBar, bar);
                } else {
                    float width = bar.width = barWidth;
                    bar.height = first - last;
                    bar.x = x - width / 2.0F;
                    bar.y = last;
                    drawPlotItem(context, fallBar, bar);
                }
            }
        }
        drawMarkers(context, series, ownPoints, area);
        return labelRefs;
    }

    /**
     * Adds the flag bits implied by the borders of the given cell: bits 8 and 4
     * follow border 4, bits 2 and 1 follow border 8.
     */
    public static int mergeTypeFlags(int flags, CellStyle2 cell) {
        // If the four low bits are all set, nothing can be added. A cell without a format leaves
        // the flags unchanged.
        if ((flags & 0xf) != 15 && cell.hasBorders()) {
            CellBorders borders = cell.getBorders();
            // A full border sets both bits of the pair and a partial border only the upper bit. If
            // the upper bit is already set, only a full border can add the lower one.
            if ((flags & 8) == 0) {
                int style = borders.getBorder(4).sign;
                if (BorderStyles.isFull(style)) {
                    flags |= 0xc;
                } else if (BorderStyles.isPartial(style)) {
                    flags |= 8;
                }
            } else if ((flags & 4) == 0 && BorderStyles.isFull(borders.getBorder(4).sign)) {
                flags |= 4;
            }
            // This is the same rule for border 8 with bits 2 and 1. Example: flags 0 with border 8
            // full gives 3.
            if ((flags & 2) == 0) {
                int style = borders.getBorder(8).sign;
                if (BorderStyles.isFull(style)) {
                    flags |= 3;
                } else if (BorderStyles.isPartial(style)) {
                    flags |= 2;
                }
            } else if ((flags & 1) == 0 && BorderStyles.isFull(borders.getBorder(8).sign)) {
                flags |= 1;
            }
        }
        return flags;
    }


	/*
	 * Renders chart bars and measures rotated cell text.
	 */
    public static final ChartRenderer helperMapper = new ChartRenderer();

    /**
     * Lays out the bars of the sprite's data points inside the given rectangle.
     * Each returned entry holds the sprite index, the point index, the bar rectangle,
     * the axis options and a flag derived from the bar's position against the baseline.
     */
    public static ArrayList layoutBars(BaseDrawingContext context, Sprite sprite, IntRect rect, int categoryCount) {
        DocumentPage page = sprite.page;
        int version = sprite.getVersion();
        NodeCollection nodes = page.pageList;
        nodes.refresh();
        ZoomView zoomView;
        int matchCount;
        ChartOptions options;
        // Version 1 uses the content and navigation layers and kind-1 nodes. Any other version
        // uses overlay, footer and kind-2 nodes.
        if (version == 1) {
            options = page.contentLayer;
            zoomView = page.navLayer;
            matchCount = nodes.countMatching(1, 16);
        } else {
            options = page.overlayLayer;
            zoomView = page.footerLayer;
            matchCount = nodes.countMatching(2, 16);
        }
        // A two-axis layout positions each bar by its category value's distance from minValue,
        // rather than by its index.
        if (options.axisCount == 2) {
            DocumentPage groupPage = sprite.page;
            int groupVersion = sprite.getVersion();
            groupPage.pageList.refresh();
            NodeCollection groupNodes = groupPage.pageList;
            float gap = sprite.direction / 100.0F;
            float overlap = sprite.range / 100.0F;
            ArrayList sourceList;
            int groupMatchCount;
            ChartOptions groupOptions;
            ZoomView groupZoom;
            if (groupVersion == 1) {
                groupOptions = groupPage.contentLayer;
                groupZoom = groupPage.navLayer;
                groupMatchCount = groupNodes.countMatching(1, 16);
                sourceList = groupPage.pageList.marks;
            } else {
                groupOptions = groupPage.overlayLayer;
                groupZoom = groupPage.footerLayer;
                groupMatchCount = groupNodes.countMatching(2, 16);
                sourceList = groupPage.pageList.notes;
            }
            // Categories come from marks for version 1 and from notes otherwise, matching the
            // layer choice.
            ArrayList categories = ColumnLists.collect(sourceList, sprite.page.forceRedraw);
            float baseline;
            // Baseline is where zero falls. For example, max 100, min -50, height 300 and top 0
            // give 200 on a normal axis and 100 when stacked. maxValue must differ from minValue,
            // or the float division yields infinity or NaN.
            if (!groupZoom.stacked) {
                float top = rect.y;
                double max = groupZoom.maxValue;
                baseline = (float) max / (float) (max - groupZoom.minValue) * rect.height + top;
            } else {
                int top = rect.y;
                int height = rect.height;
                double max = groupZoom.maxValue;
                baseline = top + height - (float) max / (float) (max - groupZoom.minValue) * height;
            }
            ArrayList result = new ArrayList<>();
            // This loop runs over collected categories, not data points, so a category may have no
            // point, which is guarded below.
            int size = categories.size();
            int seriesIndex = groupOptions.seriesIndex;
            int minValue = (int) groupOptions.minValue;
            int maxValue = (int) groupOptions.maxValue;
            int slotCount;
            // With the axis hidden and the page not ready, slots equal the step count, floored at
            // 1 to keep slotWidth finite. Otherwise one extra slot holds the last category.
            if (!groupOptions.visible && !groupPage.isReady) {
                slotCount = IntParser.stepsBetween(seriesIndex, maxValue, minValue, sprite.page.forceRedraw);
                if (slotCount == 0) {
                    slotCount = 1;
                }
            } else {
                slotCount = IntParser.stepsBetween(seriesIndex, maxValue, minValue, sprite.page.forceRedraw) + 1;
            }
            double slotWidth = (double) rect.width / slotCount;
            ArrayList joins = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                SheetObject point = sprite.costumes.getPoint(index);
                float barWidth = (float) (slotWidth / androidx.appcompat.widget.o1_2.e(groupMatchCount - 1, gap, groupMatchCount, overlap));
                float gapWidth = barWidth * gap;
                float overlapWidth = barWidth * overlap;
                float offset = (float) (IntParser.stepsBetween(seriesIndex,
                        IntParser.toAxisValue(seriesIndex, androidx.appcompat.widget.o1_2.f(categories, index), sprite.page.forceRedraw),
                        minValue, sprite.page.forceRedraw) * slotWidth);
                // A centred half-slot shift pairs with the one-slot-smaller slot count above.
                if (!groupOptions.visible && !groupPage.isReady) {
                    offset -= (float) (slotWidth / 2.0);
                }
                float left;
                // A stacked axis mirrors the layout horizontally, measuring offsets from the right
                // edge.
                if (groupOptions.stacked) {
                    left = rect.x + rect.width - offset - overlapWidth / 2.0F - barWidth - 1.0F;
                } else {
                    left = androidx.recyclerview.widget.d_2.b(overlapWidth, 2.0F, rect.x + offset, 1.0F);
                }
                ArrayList siblings = groupNodes.listMatching(groupVersion, 16);
                int position = groupNodes.positionOf(sprite, groupVersion, new int[]{16});
                // The sprite is not among the matching siblings. Every bar collected so far is
                // discarded and an empty list is returned.
                if (position == -1) {
                    result = new ArrayList<>();
                    break;
                }
                int spriteIndex = sprite.getIndex();
                float barLeft;
                if (groupOptions.stacked) {
                    barLeft = android.support.v4.media.d_2.backward(barWidth, gapWidth, position, left);
                } else {
                    barLeft = AnimUtil.advance(barWidth, gapWidth, position, left);
                }
                ArrayList labels = new ArrayList<>();
                if (point != null) {
                    double value = point.numericValue;
                    double stackedValue;
                    // Positive or zero values stack on the earlier siblings' positive values, and
                    // negative values on their non-positive ones. So each sign grows away from the
                    // baseline on its own.
                    if (value >= 0.0) {
                        stackedValue = value;
                        for (int k = 0; k < position; k++) {
                            SheetObject other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                            if (other != null) {
                                double otherValue = other.numericValue;
                                if (otherValue > 0.0) {
                                    stackedValue += otherValue;
                                }
                            }
                        }
                    } else {
                        stackedValue = value;
                        for (int k = 0; k < position; k++) {
                            SheetObject other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                            if (other != null) {
                                double otherValue = other.numericValue;
                                if (otherValue <= 0.0) {
                                    stackedValue += otherValue;
                                }
                            }
                        }
                    }
                    // Every bar is a percentage of the sum of absolute values at this index across
                    // all siblings. For example, values 30 and -10 give absTotal 40, so the 30 bar
                    // spans 75 units; on a 0..100 range over 200 px that is 150 px.
                    double absTotal = 0.0;
                    for (int k = 0; k < siblings.size(); k++) {
                        SheetObject other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                        if (other != null) {
                            absTotal += Math.abs(other.numericValue);
                        }
                    }
                    // A zero total would divide by zero below. The continue also skips drawJoin
                    // for this index.
                    if (absTotal == 0.0 || absTotal == 0.0) {
                        continue;
                    }
                    float barHeight = (float) (Math.abs(value) * 100.0 / absTotal / (groupZoom.maxValue - groupZoom.minValue) * rect.height);
                    float stackHeight = (float) (Math.abs(stackedValue) * 100.0 / absTotal / (groupZoom.maxValue - groupZoom.minValue) * rect.height);
                    boolean empty = barHeight == 0.0F;
                    SeriesLabels seriesLabels = sprite.getLabels();
                    // Hidden points get no labels here. The other branch labels hidden points too.
                    if (seriesLabels != null && seriesLabels.kind != 2 && !point.hidden) {
                        FloatPoint anchor = new FloatPoint(barWidth / 2.0F + barLeft, baseline);
                        int mode = seriesLabels.valueType;
                        double minus;
                        double plus;
                        // Mode 0 reads per-index values, using 0 past the end of either list. Mode
                        // 1 uses a fixed amount. Mode 2 uses a percentage of the value. Any other
                        // mode gives 0 on both sides.
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    minus = 0.0;
                                } else {
                                    minus = seriesLabels.value * value / 100.0;
                                }
                            } else {
                                minus = seriesLabels.value;
                            }
                            plus = minus;
                        } else {
                            if (seriesLabels.plusValues.size() > index) {
                                plus = seriesLabels.toDouble(seriesLabels.plusValues.get(index));
                            } else {
                                plus = 0.0;
                            }
                            if (seriesLabels.minusValues.size() > index) {
                                minus = seriesLabels.toDouble(seriesLabels.minusValues.get(index));
                            } else {
                                minus = 0.0;
                            }
                        }
                        // Label extents use the same percentage scale as the bars, so they line up
                        // with bar heights.
                        double minusScaled = minus * 100.0 / absTotal;
                        float plusScaled = (float) (plus * 100.0 / absTotal);
                        float range = (float) (groupZoom.maxValue - groupZoom.minValue);
                        float height = rect.height;
                        float plusHeight = plusScaled / range * height;
                        float minusHeight = (float) minusScaled / range * height;
                        // The label anchor moves to the outer end of the stack, which is above the
                        // baseline for positive values on a normal axis and below it when stacked.
                        anchor.y = (!groupZoom.stacked ? !(value <= 0.0) : value <= 0.0) ? anchor.y - stackHeight : anchor.y + stackHeight;
                        seriesLabels.place(anchor, plusHeight, minusHeight);
                    }
                    // Positive bars grow up from the baseline to the stack end. Negative bars
                    // start barHeight short of the stack end, so they sit directly beyond the
                    // previous sibling. A stacked axis mirrors both cases.
                    float top = (!groupZoom.stacked ? !(value < 0.0) : value < 0.0) ? baseline - stackHeight : baseline + stackHeight - barHeight;
                    // The rectangle adds 1 px back, so the drawn height is barHeight + 1 unless
                    // the evaluator is enabled, in which case it is exactly barHeight.
                    if (point.evaluator.isEnabled()) {
                        barHeight -= 1.0F;
                    }
                    Rect2 bar = new Rect2(barLeft, top, barWidth, barHeight + 1.0F);
                    float barX = bar.x;
                    float barY = bar.y;
                    float barW = bar.width;
                    float barH = bar.height;
                    // clip the bar to the plot rectangle
                    int rectTop = rect.y;
                    float topEdge = rectTop;
                    if (barY < topEdge) {
                        bar.height = barH - (topEdge - barY);
                        bar.y = topEdge;
                    }
                    float clippedY = bar.y;
                    float clippedH = bar.height;
                    float bottom = clippedY + clippedH;
                    int rectBottom = rectTop + rect.height;
                    // The bottom is trimmed only when it overshoots by more than 1 px, so the
                    // extra pixel added above can remain.
                    if (bottom > rectBottom + 1) {
                        bar.height = clippedH - (bottom - rectBottom);
                    }
                    float right = barX + barW;
                    int rectLeft = rect.x;
                    float leftEdge = rectLeft;
                    // Bars lying wholly left or right of the plot rectangle get no border and no
                    // entry.
                    if (right >= leftEdge) {
                        float rightEdge = rectLeft + rect.width;
                        if (barX <= rightEdge) {
                            if (barX < leftEdge) {
                                bar.width = barW - (leftEdge - barX);
                                bar.x = leftEdge;
                            } else if (right > rightEdge) {
                                bar.width = barW - (right - rightEdge);
                            }
                            // A bar clipped to under about a third of its width is neither drawn
                            // nor returned. For example, barWidth 31 needs a clipped width of at
                            // least 9.
                            if (bar.width + 1.0F >= (barWidth - 1.0F) / 3.0F) {
                                if (!empty && !point.hidden) {
                                    // The series index is registered in the layer's graphics cache
                                    // before its border is drawn, and only for visible, non-empty
                                    // bars.
                                    groupPage.getPaintCache(sprite.stretch).add(spriteIndex);
                                    drawBorder(context, point, bar, baseline, groupZoom);
                                }
                                Object[] entry = new Object[5];
                                boolean below;
                                // "below" uses the unclipped rectangle: its vertical centre is
                                // above the baseline in screen coordinates. A zero value counts as
                                // below on a non-stacked axis.
                                if (barH / 2.0F + barY < baseline || value == 0.0 && !groupZoom.stacked) {
                                    below = true;
                                } else {
                                    below = false;
                                }
                                entry[0] = spriteIndex;
                                entry[1] = index;
                                entry[2] = bar;
                                entry[3] = groupOptions;
                                entry[4] = below;
                                // Hidden points still feed the join labels but are left out of the
                                // returned entries.
                                if (!point.hidden) {
                                    ListUtil.add(entry, result);
                                }
                                // Labels hold bar and flag pairs in order, and drawJoin reads them
                                // in pairs.
                                if (sprite.stretch) {
                                    ListUtil.add(bar, labels);
                                    ListUtil.add(below, labels);
                                }
                            }
                        }
                    }
                }
                // The one-element array lets drawJoin replace the join list. The replacement
                // carries over to the next index.
                ArrayList[] lists = {joins};
                drawJoin(context, sprite, lists, labels);
                joins = lists[0];
            }
            return result;
        }
        float baseline;
        if (!zoomView.stacked) {
            float top = rect.y;
            double max = zoomView.maxValue;
            baseline = (float) max / (float) (max - zoomView.minValue) * rect.height + top;
        } else {
            int top = rect.y;
            int height = rect.height;
            double max = zoomView.maxValue;
            baseline = top + height - (float) max / (float) (max - zoomView.minValue) * height;
        }
        float gap = sprite.direction / 100.0F;
        float overlap = sprite.range / 100.0F;
        ArrayList result = new ArrayList<>();
        // With the grid shown, the slot count comes from the axis maximum, not the caller's
        // category count.
        if (options.showGrid) {
            categoryCount = (int) options.maxValue;
        }
        // The decrement runs only when the axis is not visible and the page is not ready, because
        // && short-circuits. Then 5 categories give 4 slots, and 1 category would give 0 and is
        // raised to 1 to avoid dividing by zero.
        int slotCount = !options.visible && !page.isReady && --categoryCount == 0 ? 1 : categoryCount;
        double slotWidth = (double) rect.width / slotCount;
        ArrayList siblings = nodes.listMatching(version, 16);
        // Position is the sprite's order among matching siblings. It picks the bar's place in the
        // group and which siblings lie under it in the stack.
        int position = nodes.indexOf(sprite, version, 16);
        if (position == -1) {
            return result;
        }
        int spriteIndex = sprite.getIndex();
        SliceList points = sprite.costumes;
        ArrayList joins = new ArrayList<>();
        for (int index = 0; index < points.count(); index++) {
            SheetObject point = points.getPoint(index);
            float slot = (float) slotWidth;
            // For example, 3 series, gap 0.2 and overlap 0.5 give a divisor of 3 - 0.4 + 0.5 =
            // 3.1, so a 62 px slot yields 20 px bars.
            float barWidth = slot / (matchCount - (matchCount - 1) * gap + overlap);
            float offset = androidx.recyclerview.widget.d_2.b(barWidth * overlap, 2.0F, slot * index, (barWidth - barWidth * gap) * position);
            if (!options.visible && !page.isReady) {
                offset -= (float) (slotWidth / 2.0);
            }
            float barLeft;
            if (options.stacked) {
                barLeft = rect.x + rect.width - offset - barWidth;
            } else {
                barLeft = rect.x + offset;
            }
            ArrayList labels = new ArrayList<>();
            double value = point.numericValue;
            double stackedValue;
            if (value >= 0.0) {
                stackedValue = value;
                for (int k = 0; k < position; k++) {
                    SheetObject other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                    if (other != null) {
                        double otherValue = other.numericValue;
                        if (otherValue > 0.0) {
                            stackedValue += otherValue;
                        }
                    }
                }
            } else {
                stackedValue = value;
                for (int k = 0; k < position; k++) {
                    SheetObject other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                    if (other != null) {
                        double otherValue = other.numericValue;
                        if (otherValue <= 0.0) {
                            stackedValue += otherValue;
                        }
                    }
                }
            }
            double absTotal = 0.0;
            for (int k = 0; k < siblings.size(); k++) {
                SheetObject other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                if (other != null) {
                    absTotal += Math.abs(other.numericValue);
                }
            }
            if (absTotal != 0.0 && absTotal != 0.0) {
                float barHeight = (float) (Math.abs(value) * 100.0 / absTotal / (zoomView.maxValue - zoomView.minValue) * rect.height);
                float stackHeight = (float) (Math.abs(stackedValue) * 100.0 / absTotal / (zoomView.maxValue - zoomView.minValue) * rect.height);
                boolean empty = barHeight == 0.0F;
                SeriesLabels seriesLabels = sprite.getLabels();
                if (seriesLabels != null && seriesLabels.kind != 2) {
                    FloatPoint anchor = new FloatPoint(barWidth / 2.0F + barLeft, baseline);
                    int mode = seriesLabels.valueType;
                    double minus;
                    double plus;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                minus = 0.0;
                            } else {
                                minus = seriesLabels.value * value / 100.0;
                            }
                        } else {
                            minus = seriesLabels.value;
                        }
                        plus = minus;
                    } else {
                        plus = seriesLabels.plusValues.size() > index ? seriesLabels.toDouble(seriesLabels.plusValues.get(index)) : 0.0;
                        if (seriesLabels.minusValues.size() > index) {
                            minus = seriesLabels.toDouble(seriesLabels.minusValues.get(index));
                        } else {
                            minus = 0.0;
                        }
                    }
                    double minusScaled = minus * 100.0 / absTotal;
                    float plusScaled = (float) (plus * 100.0 / absTotal);
                    float range = (float) (zoomView.maxValue - zoomView.minValue);
                    float height = rect.height;
                    float plusHeight = plusScaled / range * height;
                    float minusHeight = (float) minusScaled / range * height;
                    anchor.y = (!zoomView.stacked ? !(value <= 0.0) : value <= 0.0) ? anchor.y - stackHeight : anchor.y + stackHeight;
                    seriesLabels.place(anchor, plusHeight, minusHeight);
                }
                float top = (!zoomView.stacked ? !(value < 0.0) : value < 0.0) ? baseline - stackHeight : baseline + stackHeight - barHeight;
                float drawnHeight = point.evaluator.isEnabled() ? barHeight - 1.0F : barHeight;
                Rect2 bar = new Rect2(barLeft, top, barWidth, drawnHeight + 1.0F);
                float barX = bar.x;
                float barY = bar.y;
                float barW = bar.width;
                float barH = bar.height;
                // clip the bar to the plot rectangle
                int rectTop = rect.y;
                float topEdge = rectTop;
                if (barY < topEdge) {
                    bar.height = barH - (topEdge - barY);
                    bar.y = topEdge;
                }
                float clippedY = bar.y;
                float clippedH = bar.height;
                float bottom = clippedY + clippedH;
                int rectBottom = rectTop + rect.height;
                if (bottom > rectBottom + 1) {
                    bar.height = clippedH - (bottom - rectBottom);
                }
                float right = barX + barW;
                int rectLeft = rect.x;
                float leftEdge = rectLeft;
                if (right >= leftEdge) {
                    float rightEdge = rectLeft + rect.width;
                    if (barX <= rightEdge) {
                        if (barX < leftEdge) {
                            bar.width = barW - (leftEdge - barX);
                            bar.x = leftEdge;
                        } else if (right > rightEdge) {
                            bar.width = barW - (right - rightEdge);
                        }
                        // This branch also drops bars whose height went negative after clipping.
                        if (bar.width + 1.0F >= (barWidth - 1.0F) / 3.0F && bar.height >= 0.0F) {
                            if (!empty) {
                                page.getPaintCache(sprite.stretch).add(spriteIndex);
                                drawBorder(context, point, bar, baseline, zoomView);
                            }
                            Object[] entry = new Object[5];
                            boolean below;
                            if (barH / 2.0F + barY < baseline || value == 0.0 && !zoomView.stacked) {
                                below = true;
                            } else {
                                below = false;
                            }
                            entry[0] = spriteIndex;
                            entry[1] = index;
                            entry[2] = bar;
                            entry[3] = options;
                            entry[4] = below;
                            if (!point.hidden) {
                                ListUtil.add(entry, result);
                            }
                            if (sprite.stretch) {
                                ListUtil.add(bar, labels);
                                ListUtil.add(below, labels);
                            }
                        }
                    }
                }
                ArrayList[] lists = {joins};
                drawJoin(context, sprite, lists, labels);
                joins = lists[0];
            }
        }
        return result;
    }

    /**
     * Lays out the text segments at the given width and returns the resulting height in pixels,
     * adjusted for the rotation of the style.
     *
     * @param cell cell being measured.
     * @param style style of the cell.
     * @param segments text segments to measure.
     * @param width available width.
     * @param density screen density.
     * @return required height in px.
     */
    public static int measureRotatedHeight(final Cell7 cell, final CellStyle2 style, final ArrayList segments, final int width, final int density,
                                     final ViewFlags base) {

        // Style text segments for measure.
        TextStyler.applyStyles(segments, cell.owner.table.workbook.workbook.getDefaultFont());

        // Fonts are resolved before measuring, so the metrics reflect the fonts actually in use.
        for (TextSegment seg : (ArrayList<TextSegment>) segments) {
            seg.style.setFont(ContextHolder.getCurrent().resolveFont(seg.style.getFontName()));
        }

        int segmentMaxDigitWidth;
        CellStyle oStyle;
        // The digit width comes from the first segment only. It is 0 when there are no segments or
        // the first has no style.
        if (segments.size() > 0 && (oStyle = ((TextSegment) segments.get(0)).style) != null) {
            String fontName = oStyle.getFontName();
            segmentMaxDigitWidth = TextMetrics.maxDigitWidth(oStyle.getSize(), fontName, oStyle.getStyle());
        } else {
            segmentMaxDigitWidth = 0;
        }

        CellLayoutNode span = new CellLayoutNode(cell.index, cell.getRowIndex());
        span.content = cell;
        span.style = style;
        // Layout mode 6 is measured as wrapped mode 9 on a copy, so the caller's style is not
        // changed.
        if (style.getLayoutMode() == 6) {
            CellStyle2 newStyle = new CellStyle2(style.workbook);
            newStyle.copyFrom(style, null);
            newStyle.setLayoutMode(9);
            newStyle.setWrapText(true);
            span.style = newStyle;
        }
        span.children = segments;
        span.locked = false;

        // Segments are prepared before the measurer reads them.
        TextMeasurer.prepare(segments, span.locked, false);
        app.shape.BoxLayout ut = new app.shape.BoxLayout(span, width, 600.0F, new double[] {1.0D, 1.0D});
        ut.arrange();

        float totalHeight = ut.contentHeight;
        float scale = density;
        // Points become pixels at 72 points per inch and are rounded half up. For example, 36 pt
        // at density 96 gives 48 px.
        int height = (int) (totalHeight * scale / 72.0F + 0.5);
        int rotationAngle = style.rotation;

        if (rotationAngle != 0) {
            int newWidth = com.itextpdf.text.pdf.a_2.c(segmentMaxDigitWidth, 4, (int) (ut.contentWidth * scale / 72.0F + 0.5), 1);
            // Negative angles need the same height as positive ones.
            int angle = Math.abs(rotationAngle);
            // At plus or minus 90 degrees the text runs vertically, so its laid-out width is the
            // height.
            if (angle == 90) {
                return newWidth;
            }
            // A rotation of 255 keeps the unrotated height.
            if (style.rotation == 255) {
                return height;
            }
            // Other angles use the rotated box's vertical extent, cos·h + sin·w, plus 6 px and 0.5
            // for rounding. For example, 45°, h 20 and w 40 give 48.
            double theta = angle * Math.PI / 180.0;
            double widthPart = Math.sin(theta) * newWidth;
            return (int) (Math.cos(theta) * height + widthPart + 6.5);
        }
        return height;
    }


    /**
     * Recomputes the heights of the rows from firstRow to lastRow from the contents and styles of their cells.
     */
    public static void layoutLines(Worksheet4 worksheet, int firstRow, int lastRow, ViewFlags viewFlags) {
        // 1440 twips make an inch, so 96 dpi gives 15 twips per pixel. Pixel heights are turned
        // into twips with this factor when rows are stored.
        float twipsPerPixel = 1440.0F / (int) TimeSource.getDpi();
        HashMap styleHeights = new HashMap<>();
        int defaultHeight = TextMetrics2.measureLineHeight(worksheet.workbook.workbook.getDefaultFont());
        styleHeights.put(android.support.v4.media.c_2.e(defaultHeight, styleHeights, -1, 15), defaultHeight);
        int spaceWidth = TextMetrics2.measureSpaceWidth(worksheet.workbook.workbook.getDefaultFont());
        RowSet rowSet = worksheet.sheetData;
        Worksheet2 workbook = worksheet.workbook;
        CellArea activeArea = new CellArea();
        boolean hasActiveRange;
        if (workbook.hasAutoFilter() && workbook.autoFilter.range != null) {
            activeArea = workbook.autoFilter.range;
            hasActiveRange = true;
        } else {
            hasActiveRange = false;
        }
        // With many merged ranges, index them by row
        HashMap rowMerges;
        // With more than 1024 merges, each row in [firstRow, lastRow] maps to the indexes of the
        // merges covering it. With fewer, every cell scans the whole list.
        if (worksheet.mergedRanges.size() > 1024) {
            rowMerges = new HashMap<>();
            for (int mergeIndex = 0; mergeIndex < worksheet.mergedRanges.size(); mergeIndex++) {
                CellArea area = worksheet.mergedRanges.get(mergeIndex);
                int row = area.startRow;
                if (row <= lastRow && area.endRow >= firstRow) {
                    for (; row <= area.endRow; row++) {
                        if (row >= firstRow) {
                            if (row > lastRow) {
                                break;
                            }
                            Object entry = rowMerges.get(row);
                            if (entry == null) {
                                entry = new IntStack(4);
                                rowMerges.put(row, entry);
                            }
                            ((IntStack) entry).push(mergeIndex);
                        }
                    }
                }
            }
        } else {
            rowMerges = null;
        }
        // Holds one slot per column up to the last described column (capped at 16383), plus a
        // final slot for the default column entry. A last column of 5 gives length 7, with slot 6
        // as the default.
        int[] columnHeights;
        if (worksheet.columnInfos.size() > 0) {
            IntervalSeries columns = worksheet.columnInfos;
            short lastColumn = columns.entryAt(columns.size() - 1).column;
            if (lastColumn < 0) {
                columnHeights = new int[1];
            } else {
                int length;
                if (16383 > lastColumn) {
                    length = lastColumn - 0;
                } else {
                    length = 16383;
                }
                length += 2;
                columnHeights = new int[length];
            }
            Arrays.fill(columnHeights, 0, columnHeights.length, defaultHeight);
        } else {
            columnHeights = new int[]{defaultHeight};
        }
        if (worksheet.columnInfos.defaultEntry() != null && worksheet.columnInfos.defaultEntry().hasStyle()) {
            Cell6 defaultColumn = worksheet.columnInfos.defaultEntry();
            if (defaultColumn.hasStyle()) {
                // The final slot is used for any column past the described ones.
                columnHeights[columnHeights.length - 1] = TextMetrics2.measureLineHeight(defaultColumn.style().getFont());
            }
        }
        for (Cell6 columnInfo : (Iterable<Cell6>) worksheet.columnInfos) {
            short index = columnInfo.column;
            if (index >= 0 && index <= 16383) {
                int columnHeight = columnInfo.hasStyle() ? TextMetrics2.measureLineHeight(columnInfo.style().getFont()) : defaultHeight;
                columnHeights[columnInfo.column + 0] = columnHeight;
            }
        }
        // In auto-height mode, the default becomes the tallest column font height.
        if (viewFlags.visible && worksheet.autoRowHeight()) {
            int maxHeight = -1;
            for (int index = 0; index < columnHeights.length; index++) {
                int value = columnHeights[index];
                if (value > maxHeight) {
                    maxHeight = value;
                }
            }
            if (maxHeight != -1) {
                defaultHeight = maxHeight;
            }
            if (viewFlags.dirty || viewFlags.visible && firstRow == 0 && firstRow > 65535) {
                double pixels = defaultHeight;
                Random random = RandomSource.random;
                // Stores the default height in twips: pixels / dpi × 72 points × 20 twips per
                // point, rounded. For example, 20 px at 96 dpi gives 300.
                worksheet.defaultRowHeight = (int) (pixels / (int) (double) (int) TimeSource.getDpi() * 72.0 * 20.0 + 0.5);
            }
        }
        new HashMap<>();
        FragmentLifecycleHolder formatHolder = new FragmentLifecycleHolder();
        formatHolder.lifecycle = worksheet.workbook.workbook.book.settings.lifecycle;
        SheetViewBase rows = rowSet.cache.newCursor(firstRow, lastRow, false);
        Attributes attributes = new Attributes();
        CellValue2 cell = new CellValue2();
        CellValue2 nextCell = new CellValue2();
        // 16384 columns on a large grid, 256 otherwise. A row with that many cells gets no
        // default-style flags.
        int maxColumns = worksheet.workbook.workbook.book.isExtendedFormat() ? 16384 : 256;
        int rowFlags = mergeTypeFlags(0, worksheet.workbook.workbook.getDefaultStyle()) & 0xff;
        CellValue2 cellBuffer = cell;
        int previousRow = -1;
        int styleIndex = -1;
        CellStyle2 nextStyle = null;
        int nextCellIndex = 0;
        int cellIndex = 0;
        int flags = rowFlags >> 2;
        CellValue2 nextCellBuffer = nextCell;
        ItemSequence previousRowData = null;
        while (rows.hasNext()) {
            ItemSequence rowData = rows.getSheetData();
            Attributes rowAttributes = rowData.fillBuffer(attributes, 15);
            int row = rowAttributes.row;
            // Rows that are not adjacent restart the flag bits from the default style. Adjacent
            // rows shift them left by two, so bits 2–3 then hold what bits 0–1 held for the
            // previous row.
            if (row != ++previousRow) {
                if (rowFlags != 0 && rowData.size() != maxColumns) {
                    flags = rowFlags & 0xc;
                    if ((rowFlags & 4) == 0 && row > 0 && (rowFlags & 1) != 0) {
                        flags |= 0xc;
                    }
                } else {
                    flags = 0;
                }
                previousRowData = null;
            } else {
                row = previousRow;
                flags <<= 2;
            }
            // Hidden rows are left unmeasured when hidden rows are kept or the row lies in the
            // active range. previousRow still advances so adjacency checks stay correct.
            if (rowAttributes.isHidden() && (viewFlags.locked || hasActiveRange && row >= activeArea.startRow && row <= activeArea.endRow)) {
                previousRow = row;
                continue;
            }
            // Otherwise the row is unhidden, and flag byte 0 is rewritten before it is measured.
            if (rowAttributes.isHidden() && !viewFlags.locked) {
                rowAttributes.setHidden(false);
                rowData.setStyleByte(rowAttributes.flags, 0);
            }
            if (rowMerges != null) {
                // Drops the preceding row's entry once the next row is reached, so the index does
                // not keep rows already handled.
                rowMerges.remove(Integer.valueOf(row - 1));
            }
            int rowStyleIndex = rowAttributes.hasStyle() ? rowAttributes.styleIndex : -1;
            int height;
            boolean useColumnHeights;
            if (rowStyleIndex > -1) {
                CellStyle2 rowStyle = worksheet.workbook.workbook.getStyle(rowStyleIndex);
                if (styleHeights.get(rowStyleIndex) != null) {
                    height = (Integer) styleHeights.get(rowStyleIndex);
                } else {
                    height = TextMetrics2.measureLineHeight(rowStyle.getFont());
                    // Wrap-text row styles are measured every time and never cached.
                    if (!rowStyle.isWrapText()) {
                        styleHeights.put(rowStyleIndex, height);
                    }
                }
                flags = mergeTypeFlags(flags, rowStyle);
                useColumnHeights = false;
            } else {
                // Column styles count toward the height only when the row has no style of its own.
                useColumnHeights = true;
                height = defaultHeight;
            }
            // Only columns 0 to 16383 are walked here. Cells stored beyond them are reached only
            // through the overflow scan.
            Cursor3 cursor = rowData.openCursor(0, 16383, false);
            int column;
            if (cursor != null) {
                CellStyle2 cellStyle = null;
                // When false, `cell` already holds a cell read ahead by the overflow scan, and the
                // next pass reuses it instead of advancing the cursor.
                boolean readNext = true;
                column = -1;
                while (true) {
                    if (readNext) {
                        cellIndex = cursor.next();
                        if (cellIndex < 0) {
                            break;
                        }
                        cell = rowData.readRange(cellIndex, 7, cellBuffer);
                    }
                    int minHeight;
                    // Empty columns between the previous cell and this one contribute their column
                    // heights. For example, after column 2, a cell at column 6 scans columns 3 to
                    // 5. Columns past the array fall back to the final default slot.
                    if (useColumnHeights) {
                        int cellColumn = cell.code;
                        if (cellColumn > ++column) {
                            column += 0;
                            cellColumn--;
                            int end = cellColumn + 0;
                            minHeight = -1;
                            for (; column < columnHeights.length && column <= end; column++) {
                                int value = columnHeights[column];
                                if (value > minHeight) {
                                    minHeight = value;
                                }
                            }
                            if (minHeight == -1) {
                                minHeight = columnHeights[columnHeights.length - 1];
                            }
                            if (height >= minHeight) {
                                minHeight = height;
                            }
                        } else {
                            minHeight = height;
                        }
                    } else {
                        minHeight = height;
                    }
                    column = cell.code;
                    CellArea mergedArea;
                    findMerge: {
                        if (rowMerges == null) {
                            int index = 0;
                            while (true) {
                                if (index >= worksheet.mergedRanges.size()) {
                                    mergedArea = null;
                                    break;
                                }
                                mergedArea = worksheet.mergedRanges.get(index);
                                if (mergedArea.startRow <= row && mergedArea.endRow >= row && mergedArea.startColumn <= column && mergedArea.endColumn >= column) {
                                    break;
                                }
                                index++;
                            }
                        } else {
                            Object entry = rowMerges.get(row);
                            if (entry != null) {
                                IntStack indexes = (IntStack) entry;
                                for (int index = 0; index < indexes.size; index++) {
                                    mergedArea = worksheet.mergedRanges.get(indexes.data[index]);
                                    if (mergedArea.startColumn <= column && mergedArea.endColumn >= column) {
                                        break findMerge;
                                    }
                                }
                            }
                            mergedArea = null;
                        }
                    }
                    if (mergedArea != null) {
                        int mergeFirstRow = mergedArea.startRow;
                        // Any cell in a merge, other than the top-left cell of a single-row merge,
                        // is skipped. It only keeps the height at least minHeight.
                        if (mergeFirstRow != mergedArea.endRow || row != mergeFirstRow || column != mergedArea.startColumn) {
                            readNext = true;
                            height = minHeight;
                            continue;
                        }
                    }
                    // A read-ahead cell already has its style in cellStyle, so only freshly read
                    // cells look theirs up here.
                    if (readNext) {
                        styleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, cell);
                        cellStyle = worksheet.workbook.workbook.getStyle(styleIndex);
                        flags = mergeTypeFlags(flags, cellStyle);
                    } else {
                        readNext = true;
                    }
                    boolean fillsCell;
                    if (!cellStyle.isWrapText() && cellStyle.getAlignment() != 6) {
                        fillsCell = false;
                    } else {
                        fillsCell = true;
                    }
                    measure: {
                        // Only non-empty kind-5 cells that wrap, use alignment 6 or are rotated
                        // are measured against a width. All other cells use a height cached per
                        // style index.
                        if ((fillsCell || cellStyle.rotation != 0) && cell.getTypeCode() == 5) {
                            int type = cell.valueType;
                            boolean isEmpty;
                            // Type 0 is empty. Type 4 is empty when its text is "". For type 5,
                            // the formula result decides the same way. Every other type counts as
                            // non-empty.
                            if (type != 0) {
                                String text;
                                if (type != 4) {
                                    if (type == 5) {
                                        BoxedValue result = (BoxedValue) cell.value;
                                        int resultType = result.kind;
                                        if (resultType == 0) {
                                            isEmpty = true;
                                        } else if (resultType == 4) {
                                            text = (String) result.payload;
                                            isEmpty = "".equals(text);
                                        } else {
                                            isEmpty = false;
                                        }
                                    } else {
                                        isEmpty = false;
                                    }
                                } else {
                                    text = ((StringValue) cell.value).value;
                                    isEmpty = "".equals(text);
                                }
                            } else {
                                isEmpty = true;
                            }
                            if (!isEmpty) {
                                // The width starts with the cell's own column, plus the rest of
                                // its merge.
                                int availableWidth = worksheet.getColumnWidthPixels(column);
                                if (mergedArea != null) {
                                    availableWidth += worksheet.columnIndex.getRawRange(column + 1, mergedArea.endColumn);
                                }
                                // Text may spread into following columns that use the same overflow mode
                                if (cellStyle.getAlignment() == 2) {
                                    column++;
                                    while (true) {
                                        nextCellIndex = cursor.next();
                                        if (nextCellIndex < 0) {
                                            break;
                                        }
                                        nextCell = rowData.readRange(nextCellIndex, 7, nextCellBuffer);
                                        // Columns in the gap before the next cell extend the width
                                        // while their styles keep overflow mode 2. A blocking
                                        // column ends the scan, and the next cell is handed to the
                                        // outer loop.
                                        if (nextCell.code > column) {
                                            int col;
                                            for (col = column; col < nextCell.code; col++) {
                                                CellStyle2 style = worksheet.workbook.workbook.getStyle(Cell7.styleIndexAt(worksheet, rowStyleIndex, col));
                                                flags = mergeTypeFlags(flags, style);
                                                if (style.getAlignment() != 2) {
                                                    break;
                                                }
                                            }
                                            if (col < nextCell.code) {
                                                if (col > column) {
                                                    availableWidth += worksheet.columnIndex.getRawRange(column, col - 1);
                                                }
                                                int nextStyleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, nextCell);
                                                nextStyle = worksheet.workbook.workbook.getStyle(nextStyleIndex);
                                                flags = mergeTypeFlags(flags, nextStyle);
                                                readNext = false;
                                                column = col;
                                                break;
                                            }
                                            availableWidth += worksheet.columnIndex.getRawRange(column, col - 1);
                                            column = col;
                                        }
                                        int nextStyleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, nextCell);
                                        nextStyle = worksheet.workbook.workbook.getStyle(nextStyleIndex);
                                        flags = mergeTypeFlags(flags, nextStyle);
                                        // A non-empty next cell, or one without overflow mode 2,
                                        // stops the spread and becomes the next cell to process.
                                        if (nextCell.valueType != 0 || nextStyle.getAlignment() != 2) {
                                            readNext = false;
                                            break;
                                        }
                                        availableWidth += worksheet.columnIndex.widthAt(nextCell.code);
                                        column = nextCell.code + 1;
                                    }
                                    // The cursor ran out, so the spread continues through styled
                                    // columns up to 16383 and then through cells stored beyond it.
                                    if (readNext) {
                                        if (column <= 16383) {
                                            int col;
                                            for (col = column; col <= 16383; col++) {
                                                CellStyle2 style = worksheet.workbook.workbook.getStyle(Cell7.styleIndexAt(worksheet, rowStyleIndex, col));
                                                flags = mergeTypeFlags(flags, style);
                                                if (style.getAlignment() != 2) {
                                                    break;
                                                }
                                            }
                                            availableWidth += worksheet.columnIndex.getRawRange(column, col - 1);
                                            column = col;
                                        }
                                        if (column > 16383) {
                                            Cursor3 extraCursor = rowData.openCursor(16384, -1, false);
                                            if (extraCursor != null) {
                                                while (true) {
                                                    nextCellIndex = extraCursor.next();
                                                    if (nextCellIndex < 0) {
                                                        break;
                                                    }
                                                    nextCell = rowData.readRange(nextCellIndex, 7, nextCellBuffer);
                                                    if (nextCell.code > column) {
                                                        int col;
                                                        for (col = column; col < nextCell.code; col++) {
                                                            CellStyle2 style = worksheet.workbook.workbook.getStyle(Cell7.styleIndexAt(worksheet, rowStyleIndex, col));
                                                            flags = mergeTypeFlags(flags, style);
                                                            if (style.getAlignment() != 2) {
                                                                break;
                                                            }
                                                        }
                                                        if (col < nextCell.code) {
                                                            if (col > column) {
                                                                availableWidth = worksheet.columnIndex.getRawRange(column, col - 1) + availableWidth;
                                                            }
                                                            column = col;
                                                            break;
                                                        }
                                                        availableWidth = worksheet.columnIndex.getRawRange(column, col - 1) + availableWidth;
                                                        column = col;
                                                    }
                                                    int nextStyleIndex = Cell7.styleIndexFor(worksheet, rowStyleIndex, nextCell);
                                                    nextStyle = worksheet.workbook.workbook.getStyle(nextStyleIndex);
                                                    flags = mergeTypeFlags(flags, nextStyle);
                                                    if (nextCell.valueType != 0 || nextStyle.getAlignment() != 2) {
                                                        break;
                                                    }
                                                    availableWidth += worksheet.columnIndex.widthAt(nextCell.code);
                                                    column = nextCell.code + 1;
                                                }
                                            } else {
                                                nextCellIndex = -1;
                                            }
                                            // Past all stored cells, the row style decides whether
                                            // text spreads further. Without a row style, the
                                            // default style and the column entries decide it.
                                            if (nextCellIndex < 0) {
                                                boolean overflows;
                                                resolve: {
                                                    notOverflowing: {
                                                        if (rowStyleIndex <= -1) {
                                                            int count = worksheet.columnInfos.size();
                                                            if (worksheet.workbook.workbook.getDefaultStyle().overflowMode() == 2) {
                                                                overflows = true;
                                                            } else {
                                                                overflows = false;
                                                            }
                                                            if (count > 0) {
                                                                nextCellIndex = worksheet.columnInfos.indexOf(column);
                                                                if (nextCellIndex < 0) {
                                                                    // A negative search result encodes the insertion
                                                                    // point as -(point) - 1.
                                                                    nextCellIndex = -nextCellIndex - 1;
                                                                }
                                                                for (; nextCellIndex < count; nextCellIndex++) {
                                                                    Cell6 columnInfo = worksheet.columnInfos.entryAt(nextCellIndex);
                                                                    int infoColumn = columnInfo.column;
                                                                    if (infoColumn > column) {
                                                                        if (!overflows) {
                                                                            break;
                                                                        }
                                                                        app.shape.ValueSource columnIndex = worksheet.columnIndex;
                                                                        infoColumn--;
                                                                        availableWidth += columnIndex.widthBetween(column, infoColumn);
                                                                    }
                                                                    CellStyle2 style = worksheet.workbook.workbook.getStyle(columnInfo.xfIndex);
                                                                    flags = mergeTypeFlags(flags, style);
                                                                    if (style.getAlignment() != 2) {
                                                                        break notOverflowing;
                                                                    }
                                                                    availableWidth += columnInfo.isHiddenFlag() ? 0 : columnInfo.width();
                                                                }
                                                            }
                                                            break resolve;
                                                        }
                                                        if (worksheet.workbook.workbook.getStyle(rowStyleIndex).overflowMode() == 2) {
                                                            overflows = true;
                                                            break resolve;
                                                        }
                                                    }
                                                    overflows = false;
                                                }
                                                if (overflows) {
                                                    // A negative remaining width is treated as
                                                    // unbounded.
                                                    int remaining = worksheet.columnIndex.getRawRange(column, 16383);
                                                    if (remaining < 0) {
                                                        availableWidth = Integer.MAX_VALUE;
                                                    } else {
                                                        availableWidth += remaining;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The indent is removed only when it leaves some width. For
                                // example, indent 2 with a 4 px space takes 8 px.
                                if (cellStyle.getIndent() != 0) {
                                    int indentWidth = cellStyle.getIndent() * spaceWidth;
                                    if (availableWidth > indentWidth) {
                                        availableWidth -= indentWidth;
                                    }
                                }
                                int nextIndex;
                                Cell7 layoutCell = new Cell7(rows.getPageSetup(), nextIndex = cellIndex, cell, cell == cellBuffer);
                                CellValue2 savedBuffer = cellBuffer;
                                CellStyle2 layoutStyle;
                                formatHolder.manager = new CellFormatContext(worksheet, layoutCell.getValue(), cell.code, layoutStyle = cellStyle, styleIndex < 0 || styleIndex == 15);
                                ArrayList lines = layoutCell.splitLines(formatHolder, layoutStyle);
                                // A single merged cell keeps only its first line
                                if (mergedArea != null) {
                                    int mergeFirstRow = mergedArea.startRow;
                                    if (mergeFirstRow == mergedArea.endRow && row == mergeFirstRow && column == mergedArea.startColumn) {
                                        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                                            TextSegment line = (TextSegment) lines.get(lineIndex);
                                            // 10 is the newline character. Text after the first
                                            // newline and all later lines are dropped.
                                            int indexOf = line.text.indexOf(10);
                                            if (indexOf != -1) {
                                                String text = line.text;
                                                indexOf += 0;
                                                line.text = text.substring(0, indexOf);
                                                for (int k = lines.size() - 1; k > lineIndex; k--) {
                                                    lines.remove(k);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                // This overwrites the running row height, but minHeight already
                                // holds that running value (or more), so nothing is lost once the
                                // larger of the two is taken below.
                                height = measureRotatedHeight(layoutCell, layoutStyle, lines, availableWidth, (int) TimeSource.getDpi(), viewFlags);
                                // The cell read ahead during the overflow scan becomes the current
                                // cell. The two value buffers swap roles so the next read into
                                // nextCellBuffer cannot overwrite the cell still to be processed.
                                if (!readNext) {
                                    cell = nextCell;
                                    nextIndex = nextCellIndex;
                                    cellStyle = nextStyle;
                                    cellBuffer = nextCellBuffer;
                                    nextCell = savedBuffer;
                                    nextCellBuffer = nextCell;
                                } else {
                                    cellStyle = layoutStyle;
                                    cellBuffer = savedBuffer;
                                }
                                cellIndex = nextIndex;
                                break measure;
                            }
                        }
                        // Unmeasured cells share one height per style index, computed once with
                        // unbounded width.
                        if (styleHeights.get(styleIndex) != null) {
                            height = (Integer) styleHeights.get(styleIndex);
                        } else {
                            Cell7 layoutCell = new Cell7(rows.getPageSetup(), cellIndex, cell, cell == cellBuffer);
                            height = measureRotatedHeight(layoutCell, cellStyle, layoutCell.textLines(), Integer.MAX_VALUE, (int) TimeSource.getDpi(), viewFlags);
                            styleHeights.put(styleIndex, height);
                        }
                    }
                    // The row height is the largest seen so far across cells and column minimums.
                    if (height <= minHeight) {
                        height = minHeight;
                    }
                }
            } else {
                column = -1;
            }
            // Columns to the right of the last cell also contribute their column heights.
            if (useColumnHeights && 16383 >= ++column) {
                column += 0;
                int maxHeight = -1;
                for (; column < columnHeights.length && column <= 16383; column++) {
                    int value = columnHeights[column];
                    if (value > maxHeight) {
                        maxHeight = value;
                    }
                }
                if (maxHeight == -1) {
                    maxHeight = columnHeights[columnHeights.length - 1];
                }
                if (height < maxHeight) {
                    height = maxHeight;
                }
            }
            // Raises the previous row by one pixel and flags it. This runs only while bit 0x20 of
            // its flag byte 1 is clear. The height round-trips through pixels: 300 twips at 15
            // twips per pixel is 20 px, becomes 21 px, and is written back as 315 twips, capped at
            // 8190.
            if (previousRowData != null && ((flags & 8) != 0
                    || (previousRowData.readByteAt(1) & 0xff & 0x20) == 0 && rowAttributes.isHidden() && previousRowData.getCount() + 1 == rowData.getCount() && (flags & 2) != 0)) {
                byte previousFlags = previousRowData.readByteAt(1);
                if ((previousFlags & 0xff & 0x20) == 0) {
                    previousRowData.setStyleByte(Attributes.withFlag(previousFlags, true), 1);
                    int previousHeight = (int) (((int) (previousRowData.getDepth() / twipsPerPixel + 0.5) + 1) * twipsPerPixel + 0.5);
                    if (previousHeight > 8190.0) {
                        previousHeight = (int) 8190.0;
                    }
                    previousRowData.skipItem(previousHeight);
                }
            }
            // Clears bits 0x10 and 0x20 so they are rebuilt only from this row's flags. Each bit
            // that is set also adds one pixel of height.
            byte rowFlagByte = (byte) (rowData.readByteAt(1) & 0xff & 0xcf);
            if ((flags & 4) != 0) {
                rowFlagByte |= 0x10;
                height++;
            }
            if ((flags & 2) != 0) {
                rowFlagByte = Attributes.withFlag(rowFlagByte, true);
                height++;
            }
            rowData.setStyleByte(rowFlagByte, 1);
            // Converts pixels to twips with rounding, for example 20 px × 15 = 300 twips, and caps
            // the result at 8190.
            int rowHeight = (int) (height * twipsPerPixel + 0.5);
            if (rowHeight > 8190.0) {
                rowHeight = (int) 8190.0;
            }
            rowData.skipItem(rowHeight);
            // Bit 0x40 of flag byte 0 is cleared in auto-height mode and set otherwise.
            rowData.setStyleByte((byte) (viewFlags.visible ? rowData.readByteAt(0) & 0xbf : rowData.readByteAt(0) | 0x40), 0);
            previousRow = row;
            previousRowData = rowData;
        }
        // After the last row, the same one-pixel raise is applied when the default style sets bit
        // 3 and the final row did not set bit 1. It is skipped on the grid's last row (1048575 or
        // 65535).
        if (previousRowData != null && (flags & 2) == 0 && (rowFlags & 8) != 0 && previousRow > -1 && previousRow < (worksheet.workbook.workbook.book.isExtendedFormat() ? 1048575 : 65535)) {
            previousRowData.setStyleByte(Attributes.withFlag(previousRowData.readByteAt(1), true), 1);
            int lastHeight = (int) (((int) (previousRowData.getDepth() / twipsPerPixel + 0.5) + 1) * twipsPerPixel + 0.5);
            previousRowData.skipItem(lastHeight > 8190.0 ? (int) 8190.0 : lastHeight);
        }
    }

    /**
     * Reads a formula that holds a single constant (string, integer, negated integer or number);
     * returns null for anything else.
     */
    public static Object readConstant(FormulaTokenReader formulaTokenReader) {
        byte currentByte = formulaTokenReader.currentByte();
        String noValue = null;
        if (currentByte != 23) {
            if (currentByte != 30) {
                if (currentByte != 31) {
                    return null;
                }
                byte[] data = formulaTokenReader.data;
                double value = DocUtils.bytesToDouble(formulaTokenReader.pos + 1, data);
                formulaTokenReader.pos += 9;
                if (formulaTokenReader.hasMore()) {
                    return null;
                }
                return value;
            }
            byte[] data = formulaTokenReader.data;
            // The value is read as unsigned, so it ranges from 0 to 65535 before any negation.
            int value = DocUtils.readUnsignedShort(formulaTokenReader.pos + 1, data) & 0xffff;
            formulaTokenReader.pos += 3;
            if (formulaTokenReader.hasMore()) {
                if (formulaTokenReader.currentByte() == 19) {
                    formulaTokenReader.skipBytes(1);
                    if (formulaTokenReader.hasMore()) {
                        return null;
                    }
                    return -value;
                }
                return null;
            }
            return value;
        }
        formulaTokenReader.skipBytes(1);
        String text = formulaTokenReader.toFormula(false);
        return !formulaTokenReader.hasMore() ? text : noValue;
    }

    /**
     * Inserts a decimal point before the last two digits.
     */
    public static String formatDecimal(String str) {
        return str.length() != 0 ? str.length() != 1 ? str.length() != 2 ? str.length() != 3 ? str.substring(0, (str.length() - 2) + 0) + "." + str.substring(str.length() - 2, (str.length() - 2) + 2) : str.charAt(0) == '-' ? androidx.appcompat.widget.o1_2.appendFrom(str, 1, DrawingUtils.newBuilder("-0.")) : str.charAt(0) + "." + str.substring(1) : str.charAt(0) == '-' ? DrawingUtils.newBuilder("-0.0").append(str.charAt(1)).toString() : android.support.v4.media.a_2.g("0.", str) : str.charAt(0) == '0' ? "0" : android.support.v4.media.a_2.g("0.0", str) : "0.00";
    }

    public static final ChartRenderer INSTANCE = new ChartRenderer();

    // Lays out the bar segments of every series column by column, draws them and their cell layouts.
    public static void layoutBars2(BaseDrawingContext ru, DocumentPage page, double baseValue, int templateCount) {
        NodeCollection nodes = page.pageList;
        ZoomView zoom = page.navLayer;
        ChartOptions opts = page.contentLayer;
        float baseline;
        if (zoom.reversed) {
            float extent = page.scroller.extent;
            double minBound = zoom.minValue;
            // Zero is placed at the fraction |min / (min - max)| of the plot band. For example min
            // -20, max 80 and margin 200 give 0.2 * 200 = 40, so the baseline sits 40 px from the
            // bottom edge when reversed. Callers must keep the two bounds different, or the
            // fraction becomes NaN or infinite.
            baseline = extent - (float) Math.abs(minBound / (float) (minBound - zoom.maxValue)) * page.scroller.step;
        } else {
            LayoutBounds scroller = page.scroller;
            float limitTop = scroller.extent - scroller.step;
            double minBound = zoom.minValue;
            // Unreversed, the same 40 px is measured down from the band's top edge, extent -
            // margin. With extent 500 this gives 300 + 40 = 340, against 460 when reversed.
            baseline = (float) Math.abs(minBound / (float) (minBound - zoom.maxValue)) * page.scroller.step + limitTop;
        }
        int axisCount = opts.axisCount;
        int entryIndex = 0;
        if (axisCount == 2) {
            NodeCollection columnNodes = page.pageList;
            ZoomView columnZoom = page.navLayer;
            ChartOptions columnOpts = page.contentLayer;
            ArrayList query = new ArrayList<>();
            int castFrom = (int) columnOpts.maxValue;
            int castTo = (int) columnOpts.minValue;
            int seriesIndex = columnOpts.seriesIndex;
            // There is one more slot than the step count between the cast bounds. slotWidth
            // divides the scroller span among these slots.
            int columnSlots = IntParser.countSteps(seriesIndex, castFrom, castTo, page.forceRedraw) + 1;
            float slotWidth = page.scroller.width / columnSlots;
            double minBound = columnZoom.logScale ? MathUtil.toLogScale(columnZoom.minValue) : columnZoom.minValue;
            double maxBound = columnZoom.logScale ? MathUtil.toLogScale(columnZoom.maxValue) : columnZoom.maxValue;
            if (columnZoom.logScale) {
                MathUtil.toLogScale(baseValue);
            }
            float groupWidth = page.scroller.bandWidth(columnSlots, 1, false);
            float spacing = page.scroller.depth();
            // pageGap is a percentage of the group width. For example 50 with groupWidth 40 gives
            // a 20 px gap.
            float outerMargin = page.pageGapWidth * groupWidth / 100.0F;
            ArrayList contributions = ColumnLists.buildColumns(page.pageList.marks, page.forceRedraw);
            int seriesCount = contributions.size();
            for (int column = 0; column < seriesCount; column++) {
                int columnIndex;
                // Java's % keeps the sign, so only rotations whose remainder lies in (180, 360)
                // reverse the column order. A rotation of -90 leaves it unchanged.
                if (page.rotationDegrees % 360 > 180) {
                    columnIndex = seriesCount - 1 - column;
                } else {
                    columnIndex = column;
                }
                float columnOffset = IntParser.countSteps(seriesIndex,
                        IntParser.pickValue(seriesIndex, o1_2.f(contributions, columnIndex), page.forceRedraw),
                        (int) columnOpts.minValue, page.forceRedraw) * slotWidth;
                float columnStart = d_2.b(outerMargin, 2.0F, page.scroller.left, columnOffset);
                ArrayList pending = new ArrayList<>();
                ArrayList series = columnNodes.sortedCopy();
                for (int item = 0; item < series.size(); item++) {
                    Sprite next = (Sprite) series.get(item);
                    int spriteIdx = next.indexInParent();
                    SliceList costumes = next.costumes;
                    int startSlot;
                    // Stacked charts read slices from the opposite end. Combined with a reversed
                    // column order the two flips cancel out.
                    if (columnOpts.stacked) {
                        startSlot = seriesCount - 1 - columnIndex;
                    } else {
                        startSlot = columnIndex;
                    }
                    SheetObject costume = costumes.getSliceAt(startSlot);
                    // Hidden or unavailable slices get neither a drawn segment nor a label entry.
                    if (costume != null && (!costume.hidden && !costume.isNotAvailable())) {
                        double divisor = SeriesLayout.sumAbsoluteValues(startSlot, series);
                        // A slot whose absolute values sum to zero is skipped entirely, because
                        // every height below is a percentage of this divisor.
                        if (divisor != 0.0) {
                            double height = costume.height;
                            // Single-element arrays act as in/out arguments: both start at the
                            // slice height and are read back after the call, which returns false
                            // when nothing of the span is visible.
                            double[] minRef = {height};
                            double[] maxRef = {height};
                            boolean visible = SeriesLayout.clipSpanByTransform(minRef, maxRef, series, item,
                                    startSlot, columnZoom, divisor);
                            double minValue = minRef[0];
                            double value = maxRef[0];
                            if (visible) {
                                double localSpan = minBound - maxBound;
                                LayoutBounds scroller = page.scroller;
                                float margin = scroller.step;
                                double marginD = margin;
                                // Heights are percent of divisor, divided by localSpan and scaled
                                // by the margin. With minValue 30, divisor 120, bounds 0..100 and
                                // margin 200: 25 / -100 * 200 = -50. localSpan is negative
                                // whenever min < max, which is why the unreversed branch negates
                                // rawHeight.
                                float rawHeight = (float) (minValue * 100.0 / divisor / localSpan * marginD);
                                boolean reversed = columnZoom.reversed;
                                // stride is the pixel distance from the span's start to its end.
                                // With value 60 in the same example: 50 / -100 * 200 = -100, so
                                // stride = -100 - (-50) = -50.
                                float stride = (float) (marginD * (value * 100.0 / divisor / localSpan)) - rawHeight;
                                float visibleTop;
                                if (reversed) {
                                    visibleTop = stride + baseline;
                                } else {
                                    visibleTop = baseline - stride;
                                    rawHeight = -rawHeight;
                                }
                                float visibleBottom = rawHeight + visibleTop;
                                float extent = scroller.extent;
                                // Both edges are clamped into the band [extent - margin, extent].
                                // A bottom above the band collapses to the band's top edge, which
                                // makes dataSpan zero or negative.
                                if (visibleTop > extent) {
                                    visibleTop = extent;
                                }
                                float limit = extent - margin;
                                if (visibleTop < limit) {
                                    visibleTop = limit;
                                }
                                if (visibleBottom > extent) {
                                    visibleBottom = extent;
                                }
                                if (!(visibleBottom < limit)) {
                                    limit = visibleBottom;
                                }
                                float dataSpan = limit - visibleTop;
                                // The array layout {costume, start x, top, span, value} must match
                                // the casts in the drain loop below: entries 1 to 3 are read back
                                // as Float and entry 4 as Double, so a change of type or order
                                // here throws ClassCastException there.
                                insertSorted(minValue, new Object[]{costume, columnStart, visibleTop, dataSpan, value},
                                        pending, columnZoom);
                                FloatPoint labelAnchor = anchorLabel(page, columnStart, groupWidth, spacing,
                                        visibleTop, dataSpan);
                                ListUtil.addEntry(new Object[]{spriteIdx, startSlot, labelAnchor}, query);
                            }
                        }
                    }
                }
                // scale restarts at 1.0 for each column and is threaded through applySeriesScale
                // by a one-element array, so each segment sees the value left by the one before
                // it.
                double scale = 1.0;
                for (int pendingIndex = 0; pendingIndex < pending.size(); pendingIndex++) {
                    Object[] entry = (Object[]) pending.get(pendingIndex);
                    SheetObject sheet = (SheetObject) entry[0];
                    double[] scaleRef = {scale};
                    applySeriesScale(ru, sheet, page, (Float) entry[1], groupWidth, spacing, (Float) entry[2],
                            (Float) entry[3], (Double) entry[4], scaleRef);
                    scale = scaleRef[0];
                }
                pending.clear();
                applyCellLayouts(ru, page, query);
                // query is shared across columns, so clearing it keeps each applyCellLayouts call
                // limited to this column's label entries.
                query.clear();
            }
            // Return here so that the per-template layout below never runs for column charts.
            return;
        }
        ArrayList query = new ArrayList<>();
        // templateCount must be positive. With zero, slotWidth becomes infinite and the loop draws
        // nothing.
        float slotWidth = page.scroller.width / templateCount;
        double minBound = zoom.logScale ? MathUtil.toLogScale(zoom.minValue) : zoom.minValue;
        double maxBound = zoom.logScale ? MathUtil.toLogScale(zoom.maxValue) : zoom.maxValue;
        if (zoom.logScale) {
            MathUtil.toLogScale(baseValue);
        }
        float groupWidth = page.scroller.bandWidth(templateCount, 1, false);
        float spacing = page.scroller.depth();
        float outerMargin = page.pageGapWidth * groupWidth / 100.0F;
        for (int column = 0; column < templateCount; column++) {
            int columnIndex;
            if (page.rotationDegrees % 360 > 180) {
                columnIndex = templateCount - 1 - column;
            } else {
                columnIndex = column;
            }
            // For example origin 10, slotWidth 60, index 2 and outerMargin 20 give 10 + 120 + 10 =
            // 140: half of the gap goes before the group.
            float columnStart = outerMargin / 2.0F + (columnIndex * slotWidth + page.scroller.left);
            ArrayList pending = new ArrayList<>();
            ArrayList series = nodes.sortedCopy();
            for (; entryIndex < series.size(); entryIndex++) {
                Sprite next = (Sprite) series.get(entryIndex);
                int spriteIdx = next.indexInParent();
                SliceList costumes = next.costumes;
                int startSlot;
                if (opts.stacked) {
                    startSlot = templateCount - 1 - columnIndex;
                } else {
                    startSlot = columnIndex;
                }
                SheetObject costume = costumes.getSliceAt(startSlot);
                if (costume != null && !costume.hidden && !costume.isNotAvailable()) {
                    double divisor = SeriesLayout.sumAbsoluteValues(startSlot, series);
                    if (divisor != 0.0) {
                        double height = costume.height;
                        double[] minRef = {height};
                        double[] maxRef = {height};
                        boolean visible = SeriesLayout.clipSpanByTransform(minRef, maxRef, series, entryIndex,
                                startSlot, zoom, divisor);
                        double minValue = minRef[0];
                        double value = maxRef[0];
                        if (visible) {
                            double localSpan = minBound - maxBound;
                            LayoutBounds scroller = page.scroller;
                            float margin = scroller.step;
                            double marginD = margin;
                            float rawHeight = (float) (minValue * 100.0 / divisor / localSpan * marginD);
                            boolean reversed = zoom.reversed;
                            float stride = (float) (marginD * (value * 100.0 / divisor / localSpan)) - rawHeight;
                            float visibleTop;
                            if (reversed) {
                                visibleTop = stride + baseline;
                            } else {
                                visibleTop = baseline - stride;
                                rawHeight = -rawHeight;
                            }
                            float visibleBottom = rawHeight + visibleTop;
                            float extent = scroller.extent;
                            if (visibleTop > extent) {
                                visibleTop = extent;
                            }
                            float limit = extent - margin;
                            if (visibleTop < limit) {
                                visibleTop = limit;
                            }
                            if (visibleBottom > extent) {
                                visibleBottom = extent;
                            }
                            if (!(visibleBottom < limit)) {
                                limit = visibleBottom;
                            }
                            float dataSpan = limit - visibleTop;
                            insertSorted(minValue, new Object[]{costume, columnStart, visibleTop, dataSpan, value},
                                    pending, zoom);
                            FloatPoint labelAnchor = anchorLabel(page, columnStart, groupWidth, spacing,
                                    visibleTop, dataSpan);
                            ListUtil.addEntry(new Object[]{spriteIdx, startSlot, labelAnchor}, query);
                        }
                    }
                }
            }
            double scale = 1.0;
            for (int pendingIndex = 0; pendingIndex < pending.size(); pendingIndex++) {
                Object[] entry = (Object[]) pending.get(pendingIndex);
                SheetObject sheet = (SheetObject) entry[0];
                double[] scaleRef = {scale};
                applySeriesScale(ru, sheet, page, (Float) entry[1], groupWidth, spacing, (Float) entry[2],
                        (Float) entry[3], (Double) entry[4], scaleRef);
                scale = scaleRef[0];
            }
            // entryIndex is shared by the whole method and is not reset by the for header, so
            // resetting it here lets the next column walk every series from the first again.
            entryIndex = 0;
            pending.clear();
            applyCellLayouts(ru, page, query);
            query.clear();
        }
    }

    /*
     * Computes and draws the bars of one series inside the graph rectangle. Each visible bar
     * adds {series index, point index, unclipped bounds, chart options, flag} to the result.
     */
    public static ArrayList computeSeriesPositions(BaseDrawingContext ru, Sprite me, IntRect graph,
            float baseY, double baseValue, int slotCount) {
        ArrayList boundsList = new ArrayList<>();
        DocumentPage page = me.page;
        NodeCollection nodes = page.pageList;
        int version = me.getVersion();
        int marked;
        ChartOptions opts;
        ZoomView zoom;
        // Version 1 reads the content and nav layers and the marks. Any other version reads the
        // overlay and footer layers, and in the column branch the notes.
        if (version == 1) {
            opts = page.contentLayer;
            zoom = page.navLayer;
            marked = nodes.countMarked(1);
        } else {
            opts = page.overlayLayer;
            zoom = page.footerLayer;
            marked = nodes.countMarked(2);
        }
        int axisCount = opts.axisCount;
        // range defaults to 1.5 and direction to 0 when no marked node is found.
        float range = 1.5F;
        if (axisCount == 2) {
            DocumentPage columnPage = me.page;
            columnPage.pageList.reset();
            NodeCollection columnNodes = columnPage.pageList;
            int columnVersion = me.getVersion();
            Sprite first = columnPage.pageList.findMarkedNode(columnVersion);
            float direction;
            if (first != null) {
                // direction and range are stored as percentages. For example 150 becomes 1.5.
                direction = first.direction / 100.0F;
                range = first.range / 100.0F;
            } else {
                direction = 0.0F;
            }
            ArrayList marks;
            int columnMarked;
            ChartOptions columnOpts;
            ZoomView columnZoom;
            if (columnVersion == 1) {
                columnOpts = columnPage.contentLayer;
                columnZoom = columnPage.navLayer;
                columnMarked = columnNodes.countMarked(1);
                marks = columnPage.pageList.marks;
            } else {
                columnOpts = columnPage.overlayLayer;
                columnZoom = columnPage.footerLayer;
                columnMarked = columnNodes.countMarked(2);
                marks = columnPage.pageList.notes;
            }
            ArrayList columns = ColumnLists.buildColumns(marks, me.page.forceRedraw);
            double minBound;
            if (columnZoom.logScale) {
                minBound = MathUtil.toLogScale(columnZoom.minValue);
            } else {
                minBound = columnZoom.minValue;
            }
            double maxBound;
            if (columnZoom.logScale) {
                maxBound = MathUtil.toLogScale(columnZoom.maxValue);
            } else {
                maxBound = columnZoom.maxValue;
            }
            double base = columnZoom.logScale ? MathUtil.toLogScale(baseValue) : baseValue;
            ArrayList entries = new ArrayList<>();
            int columnCount = columns.size();
            int start = columnOpts.seriesIndex;
            int end = (int) columnOpts.minValue;
            int step = (int) columnOpts.maxValue;
            int steps;
            // When neither visible nor ready, the extra slot is omitted and bars are pulled left
            // by half an interval further down. Zero steps becomes 1 so that the interval below
            // never divides by zero.
            if (!columnOpts.visible && !columnPage.isReady) {
                steps = IntParser.countSteps(start, step, end, me.page.forceRedraw);
                if (steps == 0) {
                    steps = 1;
                }
            } else {
                steps = IntParser.countSteps(start, step, end, me.page.forceRedraw) + 1;
            }
            double positionInterval = (double) graph.width / steps;
            for (int x = 0; x < columnCount; x++) {
                SheetObject costume = me.costumes.getSliceAt(x);
                float itemWidth = (float) (positionInterval
                        / o1_2.e(columnMarked - 1, direction, columnMarked, range));
                float gapWidth = itemWidth * direction;
                float slotWidth = itemWidth * range;
                float graphDelta = (float) (IntParser.countSteps(start,
                        IntParser.pickValue(start, o1_2.f(columns, x), me.page.forceRedraw), end,
                        me.page.forceRedraw) * positionInterval);
                if (!columnOpts.visible && !columnPage.isReady) {
                    graphDelta -= (float) (positionInterval / 2.0);
                }
                float coordX;
                if (columnOpts.stacked) {
                    coordX = graph.x + graph.width - graphDelta - slotWidth / 2.0F - itemWidth - 1.0F;
                } else {
                    coordX = d_2.b(slotWidth, 2.0F, graph.x + graphDelta, 1.0F);
                }
                int slot = columnNodes.indexOfFiltered(me, columnVersion, new int[]{14});
                // If this series is not among the filtered nodes, stop and return the entries
                // gathered so far.
                if (slot == -1) {
                    break;
                }
                int seriesIdx = me.indexInParent();
                boolean stacked = columnOpts.stacked;
                // Each series moves by one item width less the gap share. For example itemWidth 20
                // and direction 0.25 give 15 px per slot, so a positive direction overlaps
                // neighbours.
                float shift = (itemWidth - gapWidth) * slot;
                float left;
                if (stacked) {
                    left = coordX - shift;
                } else {
                    left = coordX + shift;
                }
                if (costume != null && !costume.hidden) {
                    double height = costume.height;
                    double delta = minBound - maxBound;
                    // Pixel offset of the value from the base. For example base 0, height 50,
                    // bounds 0..100 and graph height 200 give (0 - 50) / -100 * 200 = 100.
                    float yd = (float) (graph.height * ((base - height) / delta));
                    // A bar with no pixel height is not drawn, but it still yields a result entry.
                    int zero = yd == 0.0F ? 1 : 0;
                    SeriesLabels userLabels = me.getLabels();
                    // displayMode 2 leaves the labels without a value-based offset.
                    if (userLabels != null && userLabels.kind != 2) {
                        FloatPoint center = new FloatPoint(itemWidth / 2.0F + left, baseY);
                        int valueType = userLabels.valueType;
                        double proxyX;
                        double proxyY;
                        // valueType 0 reads per-point x and y values, using 0 past the end of
                        // either list. Type 1 uses the constant for both. Type 2 uses the constant
                        // as a percent of the height, for example 10 with height 50 gives 5. Any
                        // other type gives 0.
                        if (valueType != 0) {
                            if (valueType != 1) {
                                if (valueType != 2) {
                                    proxyX = 0.0;
                                } else {
                                    proxyX = userLabels.value * height / 100.0;
                                }
                            } else {
                                proxyX = userLabels.value;
                            }
                            proxyY = proxyX;
                        } else {
                            proxyX = userLabels.plusValues.size() > x ? userLabels.toDouble(userLabels.plusValues.get(x)) : 0.0;
                            proxyY = userLabels.minusValues.size() > x ? userLabels.toDouble(userLabels.minusValues.get(x)) : 0.0;
                        }
                        float span = (float) delta;
                        float graphHeight = graph.height;
                        // Offsets are converted from value units to pixels by graph.height /
                        // delta, so they share delta's sign.
                        float offsetX = (float) proxyX / span * graphHeight;
                        float offsetY = (float) proxyY / span * graphHeight;
                        center.y = !columnZoom.reversed ? center.y + yd : center.y - yd;
                        userLabels.place(center, offsetX, offsetY);
                    }
                    float top;
                    // Rect2 gets a non-negative height: a negative yd is flipped and the top moved
                    // by it, so the bar always spans baseY and baseY plus or minus yd.
                    if (!columnZoom.reversed) {
                        if (yd < 0.0F) {
                            yd = -yd;
                            top = baseY - yd;
                        } else {
                            top = baseY;
                        }
                    } else if (!(yd < 0.0F)) {
                        top = baseY - yd;
                    } else {
                        yd = -yd;
                        top = baseY;
                    }
                    // The extra pixel keeps a zero-value bar one pixel tall.
                    Rect2 bounds = new Rect2(left, top, itemWidth, yd + 1.0F);
                    float refX = bounds.x;
                    float refY = bounds.y;
                    float refWidth = bounds.width;
                    float refHeight = bounds.height;
                    // reference keeps the unclipped bounds for the result list, while bounds is
                    // clipped for drawing.
                    Rect2 reference = new Rect2(refX, refY, refWidth, refHeight);
                    int graphY = graph.y;
                    float graphTop = graphY;
                    if (refY < graphTop) {
                        bounds.height = refHeight - (graphTop - refY);
                        bounds.y = graphTop;
                    }
                    float clippedY = bounds.y;
                    float clippedHeight = bounds.height;
                    float bottom = clippedY + clippedHeight;
                    int graphBottom = graphY + graph.height;
                    // Overshoot at the bottom is tolerated up to one pixel before clipping.
                    if (bottom > graphBottom + 1) {
                        bounds.height = clippedHeight - (bottom - graphBottom);
                    }
                    float right = refX + refWidth;
                    int graphX = graph.x;
                    float graphLeft = graphX;
                    // Bars lying wholly left or right of the graph are dropped with no entry.
                    if (right >= graphLeft) {
                        float graphRight = graphX + graph.width;
                        if (refX <= graphRight) {
                            if (refX < graphLeft) {
                                bounds.width = refWidth - (graphLeft - refX);
                                bounds.x = graphLeft;
                            } else if (right > graphRight) {
                                bounds.width = refWidth - (right - graphRight);
                            }
                            // A bar clipped to under about a third of its width is dropped. For
                            // example itemWidth 31 needs bounds.width + 1 of at least 10.
                            if (bounds.width + 1.0F >= (itemWidth - 1.0F) / 3.0F) {
                                if (zero == 0) {
                                    columnPage.getPaintCache(me.stretch).add(seriesIdx);
                                    drawBorder(ru, costume, bounds, baseY, columnZoom);
                                }
                                Object[] entry = new Object[5];
                                boolean belowBase = reference.y < baseY || height == 0.0 && !columnZoom.reversed;
                                entry[0] = seriesIdx;
                                entry[1] = x;
                                entry[2] = reference;
                                entry[3] = columnOpts;
                                entry[4] = belowBase;
                                ListUtil.addEntry(entry, entries);
                            }
                        }
                    }
                }
            }
            return entries;
        }
        double minBound = zoom.logScale ? MathUtil.toLogScale(zoom.minValue) : zoom.minValue;
        double maxBound;
        if (zoom.logScale) {
            maxBound = MathUtil.toLogScale(zoom.maxValue);
        } else {
            maxBound = zoom.maxValue;
        }
        double base = zoom.logScale ? MathUtil.toLogScale(baseValue) : baseValue;
        Sprite first = page.pageList.findMarkedNode(version);
        float direction;
        if (first != null) {
            direction = first.direction / 100.0F;
            range = first.range / 100.0F;
        } else {
            direction = 0.0F;
        }
        if (opts.showGrid) {
            // With showGrid, the truncated lineWidth replaces the slotCount argument.
            slotCount = (int) opts.maxValue;
        }
        // The decrement runs only when neither visible nor ready, because && short-circuits. For
        // example 5 becomes 4 slots, and 1 becomes 0, which is replaced by 1.
        int slots = !opts.visible && !page.isReady && --slotCount == 0 ? 1 : slotCount;
        double interval = (double) graph.width / slots;
        int slot = nodes.indexOfFiltered(me, version, new int[]{14});
        // A series missing from the filtered nodes yields an empty list.
        if (slot == -1) {
            return boundsList;
        }
        int seriesIdx = me.indexInParent();
        SliceList costumes = me.costumes;
        for (int index = 0; index < costumes.size(); index++) {
            SheetObject costume = costumes.getSliceAt(index);
            float intervalWidth = (float) interval;
            // For example an interval of 100 with 3 marked series, direction 0.25 and range 1.5
            // gives 100 / (3 - 0.5 + 1.5) = 25.
            float itemWidth = intervalWidth / (marked - (marked - 1) * direction + range);
            float offset = d_2.b(itemWidth * range, 2.0F, intervalWidth * index,
                    (itemWidth - itemWidth * direction) * slot);
            if (!opts.visible && !page.isReady) {
                offset -= (float) (interval / 2.0);
            }
            float left;
            if (opts.stacked) {
                // Stacked bars are mirrored from the graph's right edge.
                left = graph.x + graph.width - offset - itemWidth;
            } else {
                left = graph.x + offset;
            }
            if (costume != null && !costume.hidden) {
                double height = costume.height;
                double delta = minBound - maxBound;
                float yd = (float) (graph.height * ((base - height) / delta));
                int zero;
                if (yd == 0.0F) {
                    zero = 1;
                } else {
                    zero = 0;
                }
                SeriesLabels userLabels = me.getLabels();
                if (userLabels != null && userLabels.kind != 2) {
                    FloatPoint center = new FloatPoint(itemWidth / 2.0F + left, baseY);
                    int valueType = userLabels.valueType;
                    double proxyX;
                    double proxyY;
                    if (valueType != 0) {
                        if (valueType != 1) {
                            if (valueType != 2) {
                                proxyX = 0.0;
                            } else {
                                proxyX = userLabels.value * height / 100.0;
                            }
                        } else {
                            proxyX = userLabels.value;
                        }
                        proxyY = proxyX;
                    } else {
                        proxyX = userLabels.plusValues.size() > index ? userLabels.toDouble(userLabels.plusValues.get(index)) : 0.0;
                        proxyY = userLabels.minusValues.size() > index ? userLabels.toDouble(userLabels.minusValues.get(index)) : 0.0;
                    }
                    float span = (float) delta;
                    float graphHeight = graph.height;
                    float offsetX = (float) proxyX / span * graphHeight;
                    float offsetY = (float) proxyY / span * graphHeight;
                    center.y = !zoom.reversed ? center.y + yd : center.y - yd;
                    userLabels.place(center, offsetX, offsetY);
                }
                float top;
                if (!zoom.reversed) {
                    if (yd < 0.0F) {
                        yd = -yd;
                        top = baseY - yd;
                    } else {
                        top = baseY;
                    }
                } else if (!(yd < 0.0F)) {
                    top = baseY - yd;
                } else {
                    yd = -yd;
                    top = baseY;
                }
                Rect2 bounds = new Rect2(left, top, itemWidth, yd + 1.0F);
                float refX = bounds.x;
                float refY = bounds.y;
                float refWidth = bounds.width;
                float refHeight = bounds.height;
                Rect2 reference = new Rect2(refX, refY, refWidth, refHeight);
                int graphY = graph.y;
                float graphTop = graphY;
                if (refY < graphTop) {
                    bounds.height = refHeight - (graphTop - refY);
                    bounds.y = graphTop;
                }
                float clippedY = bounds.y;
                float clippedHeight = bounds.height;
                float bottom = clippedY + clippedHeight;
                int graphBottom = graphY + graph.height;
                if (bottom > graphBottom + 1) {
                    bounds.height = clippedHeight - (bottom - graphBottom);
                }
                float right = refX + refWidth;
                int graphX = graph.x;
                float graphLeft = graphX;
                if (right >= graphLeft) {
                    float graphRight = graphX + graph.width;
                    if (refX <= graphRight) {
                        if (refX < graphLeft) {
                            bounds.width = refWidth - (graphLeft - refX);
                            bounds.x = graphLeft;
                        } else if (right > graphRight) {
                            bounds.width = refWidth - (right - graphRight);
                        }
                        if (bounds.width + 1.0F >= (itemWidth - 1.0F) / 3.0F) {
                            if (zero == 0) {
                                page.getPaintCache(me.stretch).add(seriesIdx);
                                drawBorder(ru, costume, bounds, baseY, zoom);
                            }
                            Object[] entry = new Object[5];
                            float referenceY = reference.y;
                            boolean belowBase = LayoutMath.centered(reference.height, 1.0F, 2.0F, referenceY) < baseY
                                    || height == 0.0 && !zoom.reversed;
                            entry[0] = seriesIdx;
                            entry[1] = index;
                            entry[2] = reference;
                            entry[3] = opts;
                            entry[4] = belowBase;
                            ListUtil.addEntry(entry, boundsList);
                        }
                    }
                }
            }
        }
        return boundsList;
    }


    /**
     * Draws one bar per visible costume for every sprite. With axisCount 2 the columns come from
     * the mark groups and dim is ignored; otherwise dim columns are used. Java's % keeps the sign,
     * so a negative rotation matches neither quadrant branch and nothing is drawn.
     */
    public static void drawBars(BaseDrawingContext eng, DocumentPage page, float x_1, double value, int dim) {
        NodeCollection doc = page.pageList;
        doc.prepare();
        ZoomView vp = page.navLayer;
        ChartOptions opt = page.contentLayer;
        // This path returns at its end, so the dim-based layout below never runs for two-axis
        // charts.
        if (opt.axisCount == 2) {
            doc = page.pageList;
            doc.prepare();
            vp = page.navLayer;
            opt = page.contentLayer;
            ChartOptions optTmp = page.sidebar;
            // Percent settings become fractions; a pageGap of 25 gives 0.25.
            final float minWidth = page.minWidth / 100.0f;
            final float maxWidth = page.maxWidth / 100.0f;
            final float padding = page.pageGapWidth / 100.0f;
            ArrayList<Object> entries = new ArrayList<Object>();
            int delta = (int) opt.maxValue;
            int groupSize = (int) opt.minValue;
            int columnIndex = opt.seriesIndex;
            // Adds one so both end columns are counted.
            int count = IntParser.distance(columnIndex, delta, groupSize, page.forceRedraw) + 1;
            // Slot width per column. A width of 400 with 4 columns gives 100.
            float progress = page.scroller.width / count;
            // Maximum, minimum and the reference value are all taken through the same scale, so
            // their differences stay comparable.
            double valMax = vp.logScale ? MathUtil.toLogScale(vp.maxValue) : vp.maxValue;
            double valMin = vp.logScale ? MathUtil.toLogScale(vp.minValue) : vp.minValue;
            double value2 = vp.logScale ? MathUtil.toLogScale(value) : value;
            // Splits the slot so that base + spaceBetween == progress. With progress 100 and
            // padding 0.25, base is 80 and spaceBetween is 20; the bar starts 10 in, which centres
            // it.
            float base = progress / (padding + 1.0f);
            float spaceBetween = base * padding;
            // With progress 100, minWidth 0.5 and maxWidth 1.0, this gives 25.
            float itemSize_1 = (progress * minWidth) / (maxWidth + 1.0f);
            ArrayList<Sprite> items = doc.getSprites();
            ArrayList markGroups = ColumnLists.build(page.pageList.marks, page.forceRedraw);
            int markCount = markGroups.size();
            // Draw order depends on the rotation quadrant
            int angle_1 = page.rotationDegrees % 360;
            // Quadrants 0–89 and 180–269 loop over sprites outside and groups inside. The other
            // two quadrants swap the loops, so the overlap order of bars changes with rotation.
            if ((angle_1 >= 0 && angle_1 < 90) || (angle_1 >= 180 && angle_1 < 270)) {
                for (int ni = 0; ni < items.size(); ni++) {
                    int levelIdx = androidx.activity.m_2.d(items, -1, ni);
                    int angle_2 = page.rotationDegrees % 360;
                    if (angle_2 >= 180 && angle_2 < 270) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    // Sprite order follows the sidebar's stacked flag, while group order follows
                    // the content layer's flag. These are two separate settings.
                    if (optTmp.stacked) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    Sprite sprite = items.get(levelIdx);
                    int index = sprite.getIndex();
                    SliceList column = sprite.costumes;
                    for (int stripeIdx = 0; stripeIdx < markCount; stripeIdx++) {
                        int angle_3 = page.rotationDegrees % 360;
                        // In 180–269 the groups are walked from last to first.
                        int groupIdx = (angle_3 >= 180 && angle_3 < 270) ? (markCount - 1) - stripeIdx : stripeIdx;
                        // The group's distance from columnIndex, in slots, times the slot width.
                        float groupOffset = IntParser.distance(columnIndex,
                                IntParser.positionOf(columnIndex, androidx.appcompat.widget.o1_2.f(markGroups, groupIdx), page.forceRedraw),
                                (int) opt.minValue, page.forceRedraw) * progress;
                        float x_2 = page.scroller.left + groupOffset + spaceBetween / 2.0f;
                        // Flip group ordering when stacked
                        if (opt.stacked) {
                            groupIdx = (markCount - 1) - groupIdx;
                        }
                        SheetObject item = column.getAt(groupIdx);
                        if (item == null || item.hidden) {
                            continue;
                        }
                        // The offset is the reference value minus the item, as a fraction of the
                        // range, scaled to the height. With value 10, item 4, range 0–20 and
                        // height 200, this gives 60. The range must be non-zero, or y is not
                        // finite.
                        float y_1 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.step);
                        // An inverted axis mirrors the offset about the reference line.
                        if (vp.inverted) {
                            y_1 = -y_1;
                        }
                        drawSeriesByStyle(eng, item, page, x_1, y_1, x_2, base, itemSize_1, index + 1, items.size());
                        // Uses the same arguments as drawBar, so the recorded point matches the
                        // drawn bar.
                        FloatPoint rect = positionLabel(page, x_1, y_1, x_2, base, itemSize_1, index + 1, items.size());
                        // One list is reused for every bar, so it is cleared to give drawEntries
                        // only this bar's index, group and point.
                        entries.clear();
                        ListUtil.addAll(new Object[] {index, groupIdx, rect}, entries);
                        applyCellLayouts(eng, page, entries);
                    }
                }
            } else if ((angle_1 >= 90 && angle_1 < 180) || (angle_1 >= 270 && angle_1 < 360)) {
                for (int stripeIdx = 0; stripeIdx < markCount; stripeIdx++) {
                    int angle_4 = page.rotationDegrees % 360;
                    int groupIdx2 = (angle_4 >= 270 && angle_4 < 360) ? (markCount - 1) - stripeIdx : stripeIdx;
                    float groupOffset2 = IntParser.distance(columnIndex,
                            IntParser.positionOf(columnIndex, androidx.appcompat.widget.o1_2.f(markGroups, groupIdx2), page.forceRedraw),
                            (int) opt.minValue, page.forceRedraw) * progress;
                    // x depends only on the group, so it is computed once per group for every
                    // sprite.
                    float x_3 = page.scroller.left + groupOffset2 + spaceBetween / 2.0f;
                    for (int ni = 0; ni < items.size(); ni++) {
                        int levelIdx = ni;
                        int angle_5 = page.rotationDegrees % 360;
                        if (angle_5 >= 270 && angle_5 < 360) {
                            levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                        }
                        if (optTmp.stacked) {
                            levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                        }
                        Sprite sprite = items.get(levelIdx);
                        int index = sprite.getIndex();
                        SliceList column = sprite.costumes;
                        // Only the costume lookup is flipped; the x position stays with the
                        // unflipped group.
                        int s = opt.stacked ? (markCount - 1) - groupIdx2 : groupIdx2;
                        SheetObject item = column.getAt(s);
                        if (item == null || item.hidden) {
                            continue;
                        }
                        float y_2 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.step);
                        if (vp.inverted) {
                            y_2 = -y_2;
                        }
                        drawSeriesByStyle(eng, item, page, x_1, y_2, x_3, base, itemSize_1, index + 1, items.size());
                        FloatPoint rect2 = positionLabel(page, x_1, y_2, x_3, base, itemSize_1, index + 1, items.size());
                        entries.clear();
                        ListUtil.addAll(new Object[] {index, s, rect2}, entries);
                        applyCellLayouts(eng, page, entries);
                    }
                }
            }
            return;
        }
        final float minWidth = page.minWidth / 100.0f;
        final float maxWidth = page.maxWidth / 100.0f;
        final float padding = page.pageGapWidth / 100.0f;
        ArrayList<Object> entries = new ArrayList<Object>();
        // A dim of zero makes this infinite, but then the column loops do not run.
        float progress = page.scroller.width / dim;
        double valMax = vp.logScale ? MathUtil.toLogScale(vp.maxValue) : vp.maxValue;
        double valMin = vp.logScale ? MathUtil.toLogScale(vp.minValue) : vp.minValue;
        double value2 = vp.logScale ? MathUtil.toLogScale(value) : value;
        float base = progress / (padding + 1.0f);
        float spaceBetween = base * padding;
        float itemSize_1 = (progress * minWidth) / (maxWidth + 1.0f);
        ArrayList<Sprite> items = doc.getSprites();
        int angle_6 = page.rotationDegrees % 360;
        if ((angle_6 >= 0 && angle_6 < 90) || (angle_6 >= 180 && angle_6 < 270)) {
            for (int ni = 0; ni < items.size(); ni++) {
                int levelIdx = androidx.activity.m_2.d(items, -1, ni);
                int angle_7 = page.rotationDegrees % 360;
                if (angle_7 >= 180 && angle_7 < 270) {
                    levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                }
                if (page.sidebar.stacked) {
                    levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                }
                Sprite sprite = items.get(levelIdx);
                int col = sprite.getIndex();
                SliceList column = sprite.costumes;
                for (int stripeIdx = 0; stripeIdx < dim; stripeIdx++) {
                    int angle_8 = page.rotationDegrees % 360;
                    int idxCol = (angle_8 >= 180 && angle_8 < 270) ? (dim - 1) - stripeIdx : stripeIdx;
                    // x is computed before the stacked flip below, so the flip only changes which
                    // costume fills the slot.
                    float x_4 = idxCol * progress + spaceBetween / 2.0f;
                    float x_5 = page.scroller.left + x_4;
                    if (opt.stacked) {
                        idxCol = (dim - 1) - idxCol;
                    }
                    SheetObject item = column.getAt(idxCol);
                    // Only this quadrant pair also skips empty items.
                    if (item == null || item.hidden || item.isEmpty()) {
                        continue;
                    }
                    float y_3 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.step);
                    if (vp.inverted) {
                        y_3 = -y_3;
                    }
                    drawSeriesByStyle(eng, item, page, x_1, y_3, x_5, base, itemSize_1, col + 1, items.size());
                    FloatPoint rect = positionLabel(page, x_1, y_3, x_5, base, itemSize_1, col + 1, items.size());
                    entries.clear();
                    ListUtil.addAll(new Object[] {col, idxCol, rect}, entries);
                    applyCellLayouts(eng, page, entries);
                }
            }
        } else if ((angle_6 >= 90 && angle_6 < 180) || (angle_6 >= 270 && angle_6 < 360)) {
            for (int stripeIdx = 0; stripeIdx < dim; stripeIdx++) {
                int angle_9 = page.rotationDegrees % 360;
                int idxCol = (angle_9 >= 270 && angle_9 < 360) ? (dim - 1) - stripeIdx : stripeIdx;
                for (int ni = 0; ni < items.size(); ni++) {
                    int levelIdx = ni;
                    int angle_10 = page.rotationDegrees % 360;
                    if (angle_10 >= 270 && angle_10 < 360) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    if (page.sidebar.stacked) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    Sprite sprite = items.get(levelIdx);
                    int col = sprite.getIndex();
                    float x_6 = idxCol * progress;
                    float x_7 = page.scroller.left + (spaceBetween / 2.0f + x_6);
                    SliceList column = sprite.costumes;
                    int s = opt.stacked ? (dim - 1) - idxCol : idxCol;
                    SheetObject item = column.getAt(s);
                    if (item == null || item.hidden) {
                        continue;
                    }
                    float y_4 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.step);
                    if (vp.inverted) {
                        y_4 = -y_4;
                    }
                    drawSeriesByStyle(eng, item, page, x_1, y_4, x_7, base, itemSize_1, col + 1, items.size());
                    FloatPoint rect2 = positionLabel(page, x_1, y_4, x_7, base, itemSize_1, col + 1, items.size());
                    entries.clear();
                    ListUtil.addAll(new Object[] {col, s, rect2}, entries);
                    applyCellLayouts(eng, page, entries);
                }
            }
        }
    }


    /**
     * Lays out every filtered series as stacked points and draws this sprite's line, markers,
     * selection line, range lines and range bars. It returns {sibling index, group or record
     * index, point, axis options} for each labelled point of this sprite that passes
     * isWithinRange. An axisCount of 2 takes the category-axis path; any other value spaces
     * records evenly.
     */
    public static ArrayList layoutSeries2(BaseDrawingContext ctx, Sprite sprite,
                                          IntRect rect, float centerX, int recordCount) {
        ArrayList result = new ArrayList<>();
        ChartOptions options;
        DocumentPage page = sprite.page;
        int[] typesArray2 = new int[2];
        typesArray2[0] = 38;
        typesArray2[1] = typesArray2[0] + 3;
        int version = sprite.getVersion();
        // Version 1 reads the content and nav layers; any other version reads the overlay and
        // footer layers.
        if(version == 1) {
            options = page.contentLayer;
        }
        else {
            options = page.overlayLayer;
        }
        ChartOptions options2 = version == 1 ? page.navLayer : page.footerLayer;
        if(options.axisCount == 2) {
            ArrayList result1 = new ArrayList<>();
            int[] typesArray = {38, 38 + 3};
            int version2 = sprite.getVersion();
            int categoryCount = sprite.page.pageList.getSeriesCount();
            // range is a percentage. Example: 50 gives 0.5, so range bars are drawn at barWidth /
            // 1.5.
            float accentOffset = ((float) sprite.range) / 100f;
            ArrayList dataList;
            ChartOptions options3;
            if(version2 == 1) {
                options3 = sprite.page.contentLayer;
                // Same choice of value-axis options as above, read through sprite.page.
                options2 = sprite.page.navLayer;
                dataList = sprite.page.pageList.marks;
            }
            else {
                options3 = sprite.page.overlayLayer;
                options2 = sprite.page.footerLayer;
                dataList = sprite.page.pageList.notes;
            }
            ArrayList valueGroups = ColumnLists.select(dataList, sprite.page.forceRedraw);
            float anchorY2;
            if(!options2.stacked) {
                // Pixel y of value zero on the value axis, with endAngle as its minimum and
                // lineWidth as its maximum. Example: max 100, min -50, height 300 gives 100 / 150
                // * 300 = 200 px below rect.y. When stacked is set, the axis runs the other way,
                // so the distance is measured up from the bottom. lineWidth must differ from
                // endAngle, or this and every bar height divide by zero.
                anchorY2 = rect.y + (((float) options2.maxValue) / ((float) (options2.maxValue - options2.minValue))) * (((float) rect.height));
            }
            else {
                anchorY2 = rect.y + rect.height - ((float) options2.maxValue / (float)
                        (options2.maxValue - options2.minValue)) * (float) rect.height;
            }
            double minValue = options2.minValue;
            double maxValue = options2.maxValue;
            boolean selected = sprite.selected;
            Node4 controlNode = sprite.controlSet;
            Node4 eventNode = sprite.eventSet;
            LayoutElement penLayout = sprite.motionState;
            LayoutElement motionLayout = sprite.penState;
            int totalGroups = valueGroups.size();
            int axisId = options3.seriesIndex;
            // Value-axis bounds of the category options, truncated to int.
            int start = (int) options3.minValue;
            int finish = (int) options3.maxValue;
            int totalCount;
            // When points sit in the middle of slots, one extra slot is counted. Otherwise the
            // span itself is the number of gaps, kept at least 1 so gap stays finite. Example:
            // span 9, centered, width 500 gives 10 slots and a gap of 50.
            if(options3.visible || page.isReady) {
                totalCount = IntParser.span(axisId, finish, start, sprite.page.forceRedraw) + 1;
            }
            else {
                totalCount = IntParser.span(axisId, finish, start, sprite.page.forceRedraw);
                if(totalCount == 0) {
                    totalCount = 1;
                }
            }
            double gap = ((double) rect.width) / ((double) totalCount);
            ArrayList seriesPoints = new ArrayList();
            ArrayList highlightPoints2 = new ArrayList();
            ArrayList filteredNodes = sprite.page.pageList.filterNodes(version2, typesArray);
            // keeps the width computed for the last drawn point; used for the range bars below
            float barWidth = 0.0f;
            for(int pos = 0; pos < filteredNodes.size(); ++pos) {
                Sprite sprite2 = (Sprite) filteredNodes.get(pos);
                // A suspended page lays out this sprite alone, so nothing stacks under it.
                if(page.suspended && (!sprite2.equals(sprite))) {
                    continue;
                }
                // Other series are only laid out when range bars or range lines need them;
                // otherwise only this sprite is processed.
                if(sprite.draggable || sprite.visibleOnStage || sprite2.equals(sprite)) {
                    // Position among the filtered series, which decides which series stack below
                    // this one. siblingIndex is only reported in the result.
                    int actualSiblingIndex = sprite.page.pageList.indexOfFiltered(sprite2, version2, typesArray);
                    int siblingIndex = sprite2.indexInParent();
                    ArrayList linePoints = new ArrayList();
                    ArrayList dataPoints = new ArrayList();
                    for(int d = 0; d < totalGroups; ++d) {
                        SheetObject dataPoint = sprite2.costumes.getEntry(d);
                        if(dataPoint != null) {
                            int indexInFiltered = IntParser.toAxisIndex(axisId,
                                    androidx.appcompat.widget.o1_2.f(valueGroups, d), sprite.page.forceRedraw);
                            // Distance from the axis start to this group, in pixels.
                            float tickWidth = ((float) (IntParser.span(axisId, indexInFiltered, start, sprite.page.forceRedraw) * gap));
                            // Width of one shift step at this index. Only the last value reaches
                            // the range bars.
                            barWidth = ((float) (IntParser.span(axisId, IntParser.shiftIndex(options3.seriesIndex,
                                    options3.labelMode, (int) options3.majorUnit, indexInFiltered,
                                    sprite.page.forceRedraw), indexInFiltered, sprite.page.forceRedraw) * gap));
                            float anchorOffset;
                            if(options3.visible || page.isReady) {
                                anchorOffset = tickWidth + ((float) (gap / 2.0));
                            }
                            else {
                                anchorOffset = tickWidth;
                            }
                            // With options3.stacked, x runs from the right edge leftward.
                            float x  = options3.stacked ? rect.x + rect.width - anchorOffset : rect.x + anchorOffset;
                            double value = dataPoint.numericValue;
                            // value stacked on the series that come before this one
                            double sum;
                            // Both branches add the earlier series the same way, whatever their
                            // sign, so a negative value stacks onto the net total of the series
                            // before it.
                            if(value >= 0.0) {
                                sum = value;
                                for(int cursor = 0; cursor < actualSiblingIndex; ++cursor) {
                                    BaseElement element = ((Sprite) filteredNodes.get(cursor)).costumes.getEntry(d);
                                    if(element != null) {
                                        sum += element.numericValue;
                                    }
                                }
                            }
                            else {
                                sum = value;
                                for(int cursor = 0; cursor < actualSiblingIndex; ++cursor) {
                                    BaseElement element = ((Sprite) filteredNodes.get(cursor)).costumes.getEntry(d);
                                    if(element != null) {
                                        sum += element.numericValue;
                                    }
                                }
                            }
                            // Example: sum 30 on a range of 150 with height 300 gives 60 px. Only
                            // the size is kept; the sign of sum picks the direction below.
                            float barHeight = ((float) (Math.abs(sum) / (options2.maxValue -
                                    options2.minValue) * ((double) rect.height)));
                            SeriesLabels cb = sprite.getLabels();
                            // Mode 2 draws no value bars.
                            if(cb != null && cb.kind != 2) {
                                FloatPoint labelCenter = new FloatPoint(x, anchorY2);
                                float labelWidth;
                                float labelHeight;
                                if(!dataPoint.readOnly) {
                                    double labelW;
                                    double labelH;
                                    // 0: values per point, 1: fixed amount, 2: percentage of the value
                                    int valueType = cb.valueType;
                                    if(valueType != 0) {
                                        if(valueType == 1) {
                                            labelW = cb.value;
                                        }
                                        else if(valueType == 2) {
                                            // Example: amount 10 on a value of 80 gives 8.
                                            labelW = cb.value * value / 100.0;
                                        }
                                        else {
                                            labelW = 0.0;
                                        }
                                        labelH = labelW;
                                    }
                                    else {
                                        // Per-point lists shorter than the group index give 0 for
                                        // that point.
                                        labelW = cb.plusValues.size() > d ? cb.toDouble(cb.plusValues.get(d)) : 0.0;
                                        labelH = cb.minusValues.size() > d ? cb.toDouble(cb.minusValues.get(d)) : 0.0;
                                    }
                                    float valueRange = (float) (options2.maxValue - options2.minValue);
                                    labelWidth = ((float) labelW) / valueRange * ((float) rect.height);
                                    labelHeight = ((float) labelH) / valueRange * ((float) rect.height);
                                    // The label centre moves to the bar end: upward for a
                                    // non-negative sum on a normal axis, downward on a reversed
                                    // one.
                                    labelCenter.y = (!options2.stacked ? !(sum < 0.0) : sum < 0.0)
                                            ? labelCenter.y - barHeight : labelCenter.y + barHeight;
                                }
                                else {
                                    labelHeight = 0f;
                                    labelWidth = 0f;
                                }
                                if(sprite2.equals(sprite) && (!dataPoint.readOnly)) {
                                    cb.place(labelCenter, labelWidth, labelHeight);
                                }
                            }
                            float anchorY;
                            if(options2.stacked) {
                                anchorY = sum < 0.0 ? anchorY2 - barHeight : anchorY2 + barHeight;
                            }
                            else {
                                anchorY = sum < 0.0 ? anchorY2 + barHeight : anchorY2 - barHeight;
                            }
                            FloatPoint anchorPoint = new FloatPoint(x, anchorY);
                            SeriesLayout.insertSorted(anchorPoint, linePoints, dataPoints, d, options3.stacked);
                            if(sprite2.equals(sprite)) {
                                if(selected) {
                                    androidx.activity.n_2.drawLine(ctx, x, anchorY, x, centerX, controlNode);
                                }
                                if(dataPoint.readOnly) {
                                    // A null keeps highlightPoints aligned one-to-one with the
                                    // group index.
                                    ListUtil.add(null, highlightPoints2);
                                }
                                else {
                                    ListUtil.add(anchorPoint, highlightPoints2);
                                }

                                // Only labelled points inside the value-axis bounds are reported
                                // to the caller.
                                if(!dataPoint.readOnly && isWithinRange(dataPoint, maxValue, minValue)) {
                                    ListUtil.add(new Object[]{siblingIndex, d, anchorPoint, options3}, result1);
                                }
                            }

                        }
                        else {
                            // A missing point still takes a slot in linePoints and dataPoints.
                            // When options3.stacked is set, the slot goes at the front, otherwise
                            // at the end.
                            if(options3.stacked) {
                                linePoints.add(0, null);
                                dataPoints.add(0, Integer.valueOf(d));
                            }
                            else {
                                ListUtil.add(null, linePoints);
                                ListUtil.add(d, dataPoints);
                            }
                            if(sprite2.equals(sprite)) {
                                ListUtil.add(null, highlightPoints2);
                            }
                        }
                    }
                    if(sprite2.equals(sprite)) {
                        // The stroke style is disposed right after drawSeries and must not be used
                        // past it.
                        StrokeStyle motionSet = androidx.activity.n_2.penOf(sprite2.motionSet);
                        drawSeries(ctx, sprite2, linePoints, dataPoints, motionSet, rect);
                        motionSet.dispose();
                    }
                    ListUtil.add(linePoints, seriesPoints);
                }
            }
            // Per group, collects the highest and lowest point over all series for the range line,
            // plus the first and last series' points for the range bar.
            for(int d = 0; d < totalGroups; ++d) {
                int hasChart = 0;
                int hasSeries = 0;
                int hasFirst = 0;
                int hasLast = 0;
                float cursorX = 0.0f;
                float maxY = 0.0f;
                float minY = 0.0f;
                float firstY = 0.0f;
                float lastY = 0.0f;
                for(int cursor = 0; cursor < seriesPoints.size(); ++cursor) {
                    ArrayList points = (ArrayList) seriesPoints.get(cursor);
                    SheetObject dataPoint = ((Sprite) filteredNodes.get(cursor)).costumes.getEntry(d);
                    // Missing or unavailable values and empty slots are left out of both the range
                    // and the bar ends.
                    if(dataPoint != null && ((dataPoint.readOnly) || (dataPoint.isNotAvailable())) || (points.size() <= d) || (points.get(d) == null))
                        continue;
                    FloatPoint point = (FloatPoint)points.get(d);
                    cursorX = point.x;
                    if(hasChart == 0) {
                        maxY = point.y;
                        hasChart = 1;
                    }
                    else if(hasSeries == 0) {
                        // The second point fixes the order of the pair: after the optional swap,
                        // minY holds the smaller y and maxY the larger. A range line needs at
                        // least two series with a point in this group.
                        float pointY = point.y;
                        if(!(maxY < pointY)) {
                            float swapTmp = maxY;
                            maxY = pointY;
                            pointY = swapTmp;
                        }
                        minY = maxY;
                        maxY = pointY;
                        hasSeries = 1;
                    }
                    else {
                        if(maxY < point.y) {
                            maxY = point.y;
                        }
                        if(minY > point.y) {
                            minY = point.y;
                        }
                    }

                    // The bar spans the first series and the series at position categoryCount - 1.
                    // When fewer series are laid out than getSeriesCount reports, hasLast stays 0
                    // and no bar is drawn.
                    if(cursor == 0) {
                        firstY = point.y;
                        hasFirst = 1;
                    }
                    else if(cursor == categoryCount - 1) {
                        lastY = point.y;
                        hasLast = 1;
                    }
                }

                if(sprite.visibleOnStage && hasChart != 0 && hasSeries != 0) {
                    float[] xValues = {cursorX};
                    float[] maxValues = {maxY};
                    xValues[0] = cursorX;
                    float[] minValues = {minY};
                    // x is passed for both ends because the range line is vertical. clipLine
                    // writes back through the one-element arrays, and the line is drawn only when
                    // it returns true.
                    boolean visible = resolveLabelCollision(options2.zOrder, rect, xValues, maxValues, xValues, minValues);
                    cursorX = xValues[0];
                    float clippedMax = maxValues[0];
                    float clippedMin = minValues[0];
                    if(visible) {
                        androidx.activity.n_2.drawLine(ctx, cursorX, clippedMax, cursorX, clippedMin, eventNode);
                    }
                }

                if(sprite.draggable && hasFirst != 0 && hasLast != 0) {
                    // Uses the barWidth left from the last point drawn in the loop above. Example:
                    // barWidth 50 with range 25 gives 50 / 1.25 = 40 px.
                    int barSize = ((int)(barWidth / (1f + accentOffset)));
                    Rect2 rect2 = new Rect2();
                    // The bar runs from the smaller y to the larger. When the first series sits
                    // above or level with the last on screen, motionLayout is used; otherwise
                    // penLayout.
                    if(firstY <= lastY) {
                        rect2.width = ((float)barSize);
                        rect2.height = lastY - firstY;
                        rect2.x = cursorX - rect2.width / 2f;
                        rect2.y = firstY;
                        drawPlotItem(ctx, motionLayout, rect2);
                    }
                    else {
                        rect2.width = ((float)barSize);
                        rect2.height = firstY - lastY;
                        rect2.x = cursorX - rect2.width / 2f;
                        rect2.y = lastY;
                        drawPlotItem(ctx, penLayout, rect2);
                    }
                }

            }

            drawMarkers(ctx, sprite, highlightPoints2, rect);
            return result1;
        }

        float anchorY;
        if(!options2.stacked) {
            anchorY = rect.y + (((float) options2.maxValue) / ((float) (options2.maxValue - options2.minValue))) * ((float) rect.height);
        }
        else {
            anchorY = rect.y + rect.height - (((float) options2.maxValue) / ((float) (options2.maxValue - options2.minValue))) * ((float) rect.height);
        }

        int categoryCount2 = page.pageList.getSeriesCount();
        float accentOffset2 = ((float) sprite.range) / 100f;
        double minValue2 = options2.minValue;
        double maxValue2 = options2.maxValue;
        boolean selected = sprite.selected;
        Node4 controlNode2 = sprite.controlSet;
        Node4 eventNode2 = sprite.eventSet;
        LayoutElement penLayout2 = sprite.motionState;
        LayoutElement motionLayout2 = sprite.penState;
        // Same slot rule as the category path, but based on a plain record count. Example: 5
        // records, not centered, width 400 gives 4 gaps of 100.
        int totalCount2 = options.showGrid ? ((int) options.maxValue) : recordCount;
        if(!options.visible && !page.isReady) {
            --totalCount2;
            if(totalCount2 == 0) {
                totalCount2 = 1;
            }
        }

        double gap2 = ((double)rect.width) / ((double)totalCount2);
        ArrayList seriesPoints2 = new ArrayList();
        ArrayList highlightPoints = new ArrayList();
        ArrayList filteredNodes2 = page.pageList.filterNodes(version, typesArray2);
        for(int pos2 = 0; pos2 < filteredNodes2.size(); ++pos2) {
            Sprite s2 = (Sprite) filteredNodes2.get(pos2);
            if(page.suspended && (!s2.equals(sprite))) {
                continue;
            }

            if(sprite.draggable || sprite.visibleOnStage || s2.equals(sprite)) {
                int actualSiblingIndex2 = page.pageList.indexOfFiltered(s2, version, typesArray2);
                int siblingIndex2 = s2.indexInParent();
                ArrayList linePoints2 = new ArrayList();
                ArrayList dataPoints2 = new ArrayList();
                SliceList costumes = s2.costumes;
                for(int rec = 0; rec < recordCount; ++rec) {
                    SheetObject dataPoint2 = costumes.getEntry(rec);
                    if(dataPoint2 != null) {
                        // Computed in float and widened to double; points start 1 px in from the
                        // edge.
                        double offset = (float) gap2 * rec + 1f;
                        if(options.visible || page.isReady) {
                            offset += ((float) (gap2 / 2.0));
                        }

                        double x2 = options.stacked ? rect.x + rect.width - offset : rect.x + offset;
                        double value2 = dataPoint2.numericValue;
                        // value stacked on the series that come before this one
                        double total2;
                        if(value2 >= 0.0) {
                            total2 = value2;
                            for(int cursor2 = 0; cursor2 < actualSiblingIndex2; ++cursor2) {
                                BaseElement element2 = ((Sprite)filteredNodes2.get(cursor2)).costumes.getEntry(rec);
                                if(element2 != null) {
                                    total2 += element2.numericValue;
                                }
                            }
                        }
                        else {
                            total2 = value2;
                            for(int cursor3 = 0; cursor3 < actualSiblingIndex2; ++cursor3) {
                                BaseElement element3 = ((Sprite)filteredNodes2.get(cursor3)).costumes.getEntry(rec);
                                if(element3 != null) {
                                    total2 += element3.numericValue;
                                }
                            }
                        }

                        float barHeight2 = ((float) (Math.abs(total2) / (options2.maxValue -
                                options2.minValue) * ((double) rect.height)));
                        SeriesLabels cb2 = sprite.getLabels();
                        if(cb2 != null && cb2.kind != 2) {
                            FloatPoint pt2 = new FloatPoint(((float)x2), anchorY);
                            float pitchX;
                            float pitchY;
                            if(!dataPoint2.readOnly) {
                                double pitchXValue;
                                double pitchYValue;
                                // 0: values per point, 1: fixed amount, 2: percentage of the value
                                int valueType2 = cb2.valueType;
                                if(valueType2 != 0) {
                                    if(valueType2 == 1) {
                                        pitchXValue = cb2.value;
                                    }
                                    else if(valueType2 == 2) {
                                        pitchXValue = cb2.value * value2 / 100.0;
                                    }
                                    else {
                                        pitchXValue = 0.0;
                                    }
                                    pitchYValue = pitchXValue;
                                }
                                else {
                                    if(cb2.plusValues.size() > rec) {
                                        pitchXValue = cb2.toDouble(cb2.plusValues.get(rec));
                                    }
                                    else {
                                        pitchXValue = 0.0;
                                    }
                                    if(cb2.minusValues.size() > rec) {
                                        pitchYValue = cb2.toDouble(cb2.minusValues.get(rec));
                                    }
                                    else {
                                        pitchYValue = 0.0;
                                    }
                                }

                                float valueRange2 = (float)(options2.maxValue - options2.minValue);
                                pitchX = (((float)pitchXValue)) / valueRange2 * (((float)rect.height));
                                pitchY = (((float)pitchYValue)) / valueRange2 * (((float)rect.height));
                                pt2.y = (!options2.stacked ? !(total2 < 0.0) : total2 < 0.0)
                                        ? pt2.y - barHeight2 : pt2.y + barHeight2;
                            }
                            else {
                                pitchY = 0f;
                                pitchX = 0f;
                            }

                            if(s2.equals(sprite) && !dataPoint2.readOnly) {
                                cb2.place(pt2, pitchX, pitchY);
                            }
                        }

                        float anchorY2;
                        if(options2.stacked) {
                            anchorY2 = total2 < 0.0 ? anchorY - barHeight2 : barHeight2 + anchorY;
                        }
                        else {
                            anchorY2 = total2 < 0.0 ? barHeight2 + anchorY : anchorY - barHeight2;
                        }

                        FloatPoint pt3 = new FloatPoint((float)x2, anchorY2);
                        // Unlike the category path, points are always appended in record order,
                        // even when options.stacked is set.
                        ListUtil.add(pt3, linePoints2);
                        ListUtil.add(rec, dataPoints2);
                        if(s2.equals(sprite)) {
                            if(selected) {
                                androidx.activity.n_2.drawLine(ctx, ((float)x2), anchorY2, ((float)x2), centerX, controlNode2);
                            }

                            ListUtil.add(pt3, highlightPoints);
                            if(!dataPoint2.readOnly && isWithinRange(dataPoint2, maxValue2, minValue2)) {
                                ListUtil.add(new Object[]{siblingIndex2, rec, pt3, options}, result);
                            }
                        }
                    }
                    else {
                        ListUtil.add(null, linePoints2);
                        ListUtil.add(rec, dataPoints2);
                        if(s2.equals(sprite)) {
                            ListUtil.add(null, highlightPoints);
                        }
                    }

                }

                if(s2.equals(sprite)) {
                    StrokeStyle motionSet2 = androidx.activity.n_2.penOf(s2.motionSet);
                    drawSeries(ctx, s2, linePoints2, dataPoints2, motionSet2, rect);
                    motionSet2.dispose();
                }

                ListUtil.add(linePoints2, seriesPoints2);
            }
        }

        for(int rec2 = 0; rec2 < recordCount; ++rec2) {
            int hasChart2 = 0;
            int hasSeries2 = 0;
            int hasFirst2 = 0;
            int hasLast2 = 0;
            float x3 = 0.0f;
            float maxY2 = 0.0f;
            float minY2 = 0.0f;
            float firstY2 = 0.0f;
            float lastY2 = 0.0f;
            for(int cursor4 = 0; cursor4 < seriesPoints2.size(); ++cursor4) {
                ArrayList points2 = (ArrayList) seriesPoints2.get(cursor4);
                Sprite s3 = (Sprite) filteredNodes2.get(cursor4);
                SheetObject dataPoint3 = s3.costumes.getEntry(rec2);
                if(dataPoint3 != null && ((dataPoint3.readOnly) || (dataPoint3.isNotAvailable())) || (points2.size() <= rec2) || (points2.get(rec2) == null)) {
                    continue;
                }

                FloatPoint point2 = (FloatPoint) points2.get(rec2);
                x3 = point2.x;
                if(hasChart2 == 0) {
                    maxY2 = point2.y;
                    hasChart2 = 1;
                }
                else if(hasSeries2 == 0) {
                    float pointY2 = point2.y;
                    if(!(maxY2 < pointY2)) {
                        float swapTmp2 = maxY2;
                        maxY2 = pointY2;
                        pointY2 = swapTmp2;
                    }
                    minY2 = maxY2;
                    maxY2 = pointY2;
                    hasSeries2 = 1;
                }
                else {
                    if(maxY2 < point2.y) {
                        maxY2 = point2.y;
                    }
                    if(minY2 > point2.y) {
                        minY2 = point2.y;
                    }
                }

                if(cursor4 == 0) {
                    firstY2 = point2.y;
                    hasFirst2 = 1;
                }
                else if(cursor4 == categoryCount2 - 1) {
                    lastY2 = point2.y;
                    hasLast2 = 1;
                }
            }

            if(sprite.visibleOnStage && hasChart2 != 0 && hasSeries2 != 0) {
                float[] xValues2 = {x3};
                float[] maxValues2 = {maxY2};
                xValues2[0] = x3;
                float[] minValues2 = {minY2};
                boolean visible2 = resolveLabelCollision(options2.zOrder, rect, xValues2, maxValues2, xValues2, minValues2);
                x3 = xValues2[0];
                float clippedMax2 = maxValues2[0];
                float clippedMin2 = minValues2[0];
                if(visible2) {
                    androidx.activity.n_2.drawLine(ctx, x3, clippedMax2, x3, clippedMin2, eventNode2);
                }
            }

            if(sprite.draggable && hasFirst2 != 0 && hasLast2 != 0) {
                // This path sizes the bar from the slot gap instead. Example: gap 100 with range
                // 25 gives 80 px.
                int barSize2 = (int) (gap2 / (accentOffset2 + 1f));
                Rect2 rect3 = new Rect2();
                if(firstY2 <= lastY2) {
                    rect3.width = ((float)barSize2);
                    rect3.height = lastY2 - firstY2;
                    rect3.x = x3 - rect3.width / 2f;
                    rect3.y = firstY2;
                    drawPlotItem(ctx, motionLayout2, rect3);
                }
                else {
                    rect3.width = ((float)barSize2);
                    rect3.height = firstY2 - lastY2;
                    rect3.x = x3 - rect3.width / 2f;
                    rect3.y = lastY2;
                    drawPlotItem(ctx, penLayout2, rect3);
                }
            }
        }

        drawMarkers(ctx, sprite, highlightPoints, rect);
        return result;
    }

    /**
     * Builds 360 outer marker anchors and 360 inner label anchors, one per degree, appends them to
     * element.pending and element.children in degree order, and then draws the radial grid.
     */
    public static void buildRadialPaths(BaseDrawingContext ctx, SheetObject element,
            DocumentPage page, float centerX, float direction, float radius,
            float depth, float offsetY, float innerRatio, float outerRatio) {
        float innerScale = page.scroller.getMidpoint();
        // Throws before any point is built when element.style is null.
        Objects.requireNonNull(element.styleHandler);
        HashMap markerPoints = new HashMap();
        HashMap textPoints = new HashMap();
        float middle = direction / 2f + centerX;
        // half turn; each step also fills the mirrored angle 360 - step
        for(int step = 0; step <= 180; ++step) {
            double angle = step * Math.PI / 180.0;
            float sine = ((float)(radius * Math.sin(angle)));
            double middleValue = middle;
            float outerPos = ((float)MathStringHelpers.cosScaleAdd(
                        angle, direction * outerRatio / 2f, middleValue));
            // Side codes 0 to 3 pass to getLabelAnchor which side of the scroller midpoint the
            // point lies on and whether it is the mirrored half. The distance passed is twice the
            // offset from the midpoint.
            if(outerPos <= innerScale) {
                float outerDistance = (innerScale - outerPos) * 2f;
                // Step 0 mirrors to key 360 and step 180 mirrors to itself. The containsKey guards
                // keep the first value written, so at step 180 the mirrored anchor (side code 0 or
                // 1) wins over the step anchor. Key 360 is never read by the loop below, and keys
                // 0 to 359 are all filled.
                int mirrored = 360 - step;
                if(!markerPoints.containsKey(mirrored)) {
                    markerPoints.put(mirrored, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 0));
                }
                if(!markerPoints.containsKey(step)) {
                    markerPoints.put(step, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 3));
                }
            }
            else {
                float outerDistance = (outerPos - innerScale) * 2f;
                int mirrored = 360 - step;
                if(!markerPoints.containsKey(mirrored)) {
                    markerPoints.put(mirrored, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 1));
                }

                if(!markerPoints.containsKey(step)) {
                    markerPoints.put(step, getLabelAnchor(
                                page, depth, outerDistance, sine * outerRatio, 2));
                }
            }

            float innerPos = ((float)MathStringHelpers.cosScaleAdd(
                        angle, direction * innerRatio / 2f, middleValue));
            if(innerPos <= innerScale) {
                float innerDistance = (innerScale - innerPos) * 2f;
                int mirrored = 360 - step;
                if(!textPoints.containsKey(mirrored)) {
                    FloatPoint mirroredPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 0);
                    // offsetY shifts only the inner label anchors, not the outer markers.
                    mirroredPoint.y += offsetY;
                    textPoints.put(mirrored, mirroredPoint);
                }
                if(!textPoints.containsKey(step)) {
                    FloatPoint stepPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 3);
                    stepPoint.y += offsetY;
                    textPoints.put(step, stepPoint);
                }
            }
            else {
                float innerDistance = (innerPos - innerScale) * 2f;
                int mirrored = 360 - step;
                if(!textPoints.containsKey(mirrored)) {
                    FloatPoint mirroredPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 1);
                    mirroredPoint.y += offsetY;
                    textPoints.put(mirrored, mirroredPoint);
                }

                if(!textPoints.containsKey(step)) {
                    FloatPoint stepPoint = getLabelAnchor(page, depth, innerDistance, sine * innerRatio, 2);
                    stepPoint.y += offsetY;
                    textPoints.put(step, stepPoint);
                }
            }
        }

        // Each degree appends one marker to pending and one label to children, so both lists grow
        // by exactly 360 entries.
        for(int step = 0; step < 360; ++step) {
            ArrayList marks = element.pending;
            ListUtil.add(markerPoints.get(step), marks);
            ArrayList labels = element.children;
            ListUtil.add(textPoints.get(step), labels);
        }

        drawRadialGrid(ctx, element, markerPoints, textPoints, offsetY);
    }


	/*
	 * Bar-chart positioning and label anchor placement.
	 */
	public static ArrayList layoutSeries(BaseDrawingContext square, Sprite bar,
									 IntRect insets, int index) {
		DocumentPage fileFormat = bar.page;
		NodeCollection drawableCollection = fileFormat.pageList;
		drawableCollection.prepare();
		int max_or_min = bar.getVersion();
		ChartOptions data;
		ZoomView trend;
		int k;
		if (max_or_min == 1) {
			data = fileFormat.contentLayer;
			trend = fileFormat.navLayer;
			k = drawableCollection.countSeries(1, 15);
		} else {
			data = fileFormat.overlayLayer;
			trend = fileFormat.footerLayer;
			k = drawableCollection.countSeries(2, 15);
		}
		// A date category axis (type 2) places each point by its own category value mapped through
		// IntParser.span, while the other path places point i in slot i. Both paths return
		// Object[] entries of {fill id, point index, clipped rect, category options, below flag}.
		if ( data.axisCount == 2 )
		{
			fileFormat = bar.page;
			max_or_min = bar.getVersion();
			fileFormat.pageList.prepare();
			drawableCollection = fileFormat.pageList;
			float scale = (float)bar.direction / 100;
			float scaley = (float)bar.range / 100;
			ArrayList drawables;
			int seriesCount;
			ZoomView view;
			ChartOptions previous;
			if (max_or_min == 1) {
				previous = fileFormat.contentLayer;
				view = fileFormat.navLayer;
				seriesCount = drawableCollection.countSeries(1, 15);
				drawables = fileFormat.pageList.marks;
			} else {
				previous = fileFormat.overlayLayer;
				view = fileFormat.footerLayer;
				seriesCount = drawableCollection.countSeries(2, 15);
				drawables = fileFormat.pageList.notes;
			}
			ArrayList nulls = ColumnLists.categories(drawables, 
							   						bar.page.forceRedraw);

			float y_start;
			if ( !view.reversed )
			{
				// y_start is the pixel row of value zero. For example, max 100, min -50 and height
				// 300 give 100/150*300, which is 200 px below the top. If max equals min, the
				// float division yields Infinity or NaN instead of throwing.
				y_start = (float)insets.y + 
					(float)view.maxValue/(float)(view.maxValue - view.minValue) * (float)insets.height;
			}
			else
			{
				y_start = insets.y + insets.height - 
					(float)view.maxValue/(float)(view.maxValue - view.minValue) * (float)insets.height;
			}

			ArrayList retval = new ArrayList();
			int drawableCount = nulls.size();
			int sNumber = previous.seriesIndex;
			int skip = (int)previous.minValue;
			int bars_per_group = (int)previous.maxValue;
			int last_series = IntParser.span ( sNumber, bars_per_group, skip, bar.page.forceRedraw );
			// Between tick marks the span itself is the group count, with a minimum of 1. On tick
			// marks or with crossBetween set, one more group is needed.
			int bar_groups = !previous.crossBetween && !fileFormat.isReady ? (last_series == 0 ? 1 : last_series) : last_series + 1;
			double width = insets.width / (double)bar_groups;
			ArrayList prev_shapes = new ArrayList();

			// Iterates over the category count, not the size of bar.points.
			for ( int i = 0; i < drawableCount; i++ )
			{		
				SheetObject shape = bar.costumes.get(i);
				float w = (float) (width /androidx.appcompat.widget.o1_2.e((seriesCount-1), scale, seriesCount, scaley ));
				float sW = w * scale;
				float sHe = w * scaley;

				int x_position = IntParser.span ( sNumber, IntParser.pickValue ( sNumber, androidx.appcompat.widget.o1_2.f (nulls, i),
					bar.page.forceRedraw ), skip, bar.page.forceRedraw );

				float x_number = (float)(width * x_position);
				if ( !previous.crossBetween && !fileFormat.isReady )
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
					cur_x_start = android.support.v4.media.d_2.backward( w, sW, currentPosition,x_start );
				}

				ArrayList shapes = new ArrayList();
				if (shape != null)
				{
					
					double curV = shape.numericValue;			
					double prev_val;
					// stack on the earlier series' values of the same sign
					if ( curV >= 0 )
					{
						prev_val = curV;
						for ( int k1 = 0; k1 < currentPosition; k1++ )
						{
							BaseElement previous_shape=((Sprite)series.get(k1)).costumes.get(i);
							if ( previous_shape != null && previous_shape.numericValue > 0 )
							{
								prev_val+= previous_shape.numericValue;
							}
						}
					}
					else
					{
						prev_val = curV;
						for ( int k1 = 0; k1 < currentPosition; k1++ )
						{
							BaseElement previous_shape=((Sprite)series.get(k1)).costumes.get(i);
							if ( previous_shape != null && previous_shape.numericValue <= 0 )
							{
								prev_val+= previous_shape.numericValue;
							}
						}
					}

					// lowerY is the pixel distance from the zero row to the far end of the stack,
					// and barHeight is this bar's own share of it.
					float barHeight = (float)(Math.abs(curV)/( view.maxValue - view.minValue)
						* insets.height );
					float lowerY = (float)(Math.abs(prev_val)/( view.maxValue - view.minValue)
						* insets.height );
					boolean isDataLabel = false;
					float position_y;

					// A zero-height bar is still returned but gets no fill or border.
					if ( barHeight == 0)
						isDataLabel = true;
					
					
					SeriesLabels dla = bar.localList;
					if (dla != null && dla.kind != 2) { 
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
								delta = dla.plusValues.size() > i ? dla.toDouble(dla.plusValues.get(i)) : 0.0;
								delta1 = dla.minusValues.size() > i ? dla.toDouble(dla.minusValues.get(i)) : 0.0;
								break;
							case 1:
								delta = dla.value;
								delta1 = delta;
								break;
							case 2:
								delta = dla.value * curV / 100.0;
								delta1 = delta;
								break;
							default:
								delta = 0.0;
								delta1 = delta;
								break;
						}
						float range = (float)(view.maxValue - view.minValue);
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
					float adjusted_height = shape.evaluator.isEnabled() ? barHeight - 1.0f : barHeight;

					Rect2 rect = new Rect2(cur_x_start, position_y, w, adjusted_height + 1.0f);
					
					// clip the bar to the plot area
					float left = rect.x;
					float top = rect.y;
					float width1 = rect.width;
					float height = rect.height;
					// The top edge is clamped to the plot. The bottom edge is trimmed only when it
					// overshoots by more than 1 px, and then exactly to the plot bottom.
					if (top < (float)insets.y) {
						rect.height = height - ((float)insets.y - top);
						rect.y = (float)insets.y;
					}
			
					float bottom = rect.y + rect.height;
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
							rect.x = insets.x;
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
							if (bar.loopEnabled) {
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
		if (!trend.logScale) {
			topV = trend.maxValue;
			bottomV = trend.minValue;
		} else {
			topV = MathUtil.toLogScale(trend.maxValue);
			bottomV = MathUtil.toLogScale(trend.minValue);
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

		float scale = (float)bar.direction / 100;
		float scaley = (float)bar.range / 100;

		ArrayList retval = new ArrayList();
		// A fixed axis maximum overrides the index argument as the category count.
		int drawableCount = data.autoMax ? index : (int)data.maxValue;

		int bar_groups = !data.crossBetween && !fileFormat.isReady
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

		SliceList elements = bar.costumes;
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
			if ( !data.crossBetween && !fileFormat.isReady )
			{
				x_number -= (float)(width/2);
			}

			float x_start = !data.reversed 
				? insets.x + x_number
				: insets.x + insets.width - x_number - w;

			ArrayList shapes = new ArrayList();
			double curV = shape.numericValue;			
			// Zero stacks with the positive side.
			int sign = curV > 0 ? 1 : curV == 0 ? 0 : -1;
			double prev_val;

			// stack on the earlier series' values of the same sign
			if ( sign >= 0 )
			{
				prev_val = curV;
				for ( int k1 = 0; k1 < currentPosition; k1++ )
				{
					BaseElement previous_shape=((Sprite)drawables.get(k1)).costumes.get(i);
					if ( previous_shape != null && previous_shape.numericValue > 0 )
					{
						prev_val+= previous_shape.numericValue;
					}
				}
			}
			else
			{
				prev_val = curV;
				for ( int k1 = 0; k1 < currentPosition; k1++ )
				{
					BaseElement previous_shape=((Sprite)drawables.get(k1)).costumes.get(i);
					if ( previous_shape != null && previous_shape.numericValue <= 0 )
					{
						prev_val+= previous_shape.numericValue;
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
				
			SeriesLabels dla = bar.localList;
			if (dla != null && dla.kind != 2) { 
				double delta, delta1;
				float labelX = w/2.0f + x_start;
				float labelY = y_start;
				FloatPoint labelPosition = new FloatPoint(labelX, labelY);					

				switch(dla.valueType){
					case 0:
						delta = dla.plusValues.size() > i ? dla.toDouble(dla.plusValues.get(i)) : 0.0;
						delta1 = dla.minusValues.size() > i ? dla.toDouble(dla.minusValues.get(i)) : 0.0;
						break;
					case 1:
						delta = dla.value;
						delta1 = delta;
						break;
					case 2:
						delta = dla.value * curV / 100.0;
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
			float adjusted_height = shape.evaluator.isEnabled() ? barHeight - 1.0f : barHeight;

			Rect2 rect = new Rect2(x_start, position_y, w, adjusted_height +1);

			// clip the bar to the plot area
			float left = rect.x;
			float top = rect.y;
			float width1 = rect.width;
			float height = rect.height;
			if (top < (float)insets.y) {
				rect.height = height - ((float)insets.y - top);
				rect.y = (float)insets.y;
			}
	
			float bottom = rect.y + rect.height;
			if (bottom > insets.y + insets.height + 1) {
				rect.height = rect.height - (bottom - (insets.y + insets.height));
			}
			float right = left + width1;
			if (right >= (float)insets.x && left <= insets.x + insets.width) {
				if (left < (float)insets.x) {
					rect.width = width1 - (insets.x - left);
					rect.x = insets.x;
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
					if (bar.loopEnabled) {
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
	public static void buildArcPoints(BaseDrawingContext square, SheetObject pie, DocumentPage fileFormat, 
							 float labelX, float position_y, float labelY, 
							 float w, float h, 
							 int pos, int seriesCount, float outerRatio) {
		float dir = fileFormat.scroller.getCenter();
		HashMap greyMapInner = new HashMap();
		HashMap greyMapOuter = new HashMap();
		float r = w / 2.0f;
		float outerR = labelY + r;
		float gap = fileFormat.minWidth * h / 100.0f;

		ChartOptions w3 = fileFormat.sidebar;
		float bounds_angle = fileFormat.scroller.width;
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
			ListUtil.add( greyMapInner.get(i), pie.pending);

			ListUtil.add( greyMapOuter.get(i), pie.children);
		}
		
		drawRadialGrid(square, pie, greyMapInner, greyMapOuter, position_y);
	}
	public static FloatPoint anchorPoint(DocumentPage fileFormat, float stretchX, float stretchY, 
							  float baseX, float startX) {
		// rotation in steps of 45 degrees
		int mode = fileFormat.rotationDegrees%360/45;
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
		float bounds_angle = fileFormat.scroller.getCenter();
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
		int mode = fileFormat.rotationDegrees%360/45;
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
		float bounds_angle = fileFormat.scroller.getCenter();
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
		int mode = fileFormat.rotationDegrees%360/45;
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
		

		float bounds_angle = fileFormat.scroller.getCenter();
		float real_start_y = baseY + baseX;
		float size_x = stretchY /2;
		ChartOptions w3 = fileFormat.sidebar;
		float gap = fileFormat.minWidth * startX / 100.0f;
		float frame_width = fileFormat.scroller.width;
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


	/*
	 * Rendering helpers for chart cells and labels; every method shown here is static and keeps no
	 * state between calls.
	 */
	/**
	 * Builds the four corners of a label box turned by page.rotationDegrees and centred vertically
	 * on labelCx, then returns corner index, which must be 0 to 3. A negative rotation gives a
	 * negative octant, so no case runs and the points stay as fillPoints left them.
	 */
	public static FloatPoint getLabelAnchor(DocumentPage page, float labelCx, float offsetY, float centerX, int index) {
		LayoutBounds scroller = page.scroller;
		float x = scroller.left;
		float centerAxis = scroller.width / 2.0F + x;
		int rotation = page.rotationDegrees;
		// Folds the rotation into 0..45, e.g. 60 gives 60 % 90 = 60, then 90 - 60 = 30; 400 gives
		// 40.
		int snappedAngle = rotation % 360 % 90;
		if (snappedAngle >= 45) {
			snappedAngle = 90 - snappedAngle;
		}
		// the octant of the rotation decides the order of the box corners
		int octant = rotation % 360 / 45;
		float depth;
		// In octants 1, 2, 5 and 6 centerX is the straight run and offsetY the slanted side. In
		// the others they swap, so offsetY is reused to hold centerX and the slanted side keeps
		// one name below.
		if (octant != 0 && octant != 3 && octant != 4 && octant != 7 && octant != 8) {
			depth = centerX;
		} else {
			depth = offsetY;
			offsetY = centerX;
		}
		float c = (float) AngleMath.angleFactor(snappedAngle, Math.PI, 180.0) * offsetY;
		float length = offsetY * (float) AngleMath.angleFactor(page.gapWidth, Math.PI, 180.0);
		FloatPoint[] anchors = new FloatPoint[4];
		MathUtil.fillWithNew(anchors);
		// Cases 0 to 3 step to the right from the edge given by LayoutMath.spanStart; cases 4 to
		// 7 step to the left from LayoutMath.spanEnd. In cases 2, 3, 6 and 7 that edge is
		// corner 1, not corner 0.
		switch (octant) {
		case 0:
		case 8: {
			FloatPoint first = anchors[0];
			first.x = LayoutMath.spanStart(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x + depth;
			FloatPoint third = anchors[2];
			third.x = second.x + c;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x + c;
			// The box spans length around labelCx, e.g. labelCx 50 and length 10 give rows 55 and
			// 45.
			float topY = length / 2.0F + labelCx;
			first.y = topY;
			second.y = topY;
			third.y = topY - length;
			fourth.y = third.y;
			break;
		}
		case 1: {
			FloatPoint first = anchors[0];
			first.x = LayoutMath.spanStart(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x + c;
			FloatPoint third = anchors[2];
			third.x = second.x + depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x + depth;
			first.y = labelCx - length / 2.0F;
			second.y = first.y + length;
			third.y = second.y;
			fourth.y = first.y;
			break;
		}
		case 2: {
			FloatPoint second = anchors[1];
			second.x = LayoutMath.spanStart(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x + c;
			FloatPoint third = anchors[2];
			third.x = second.x + depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x + depth;
			first.y = labelCx - length / 2.0F;
			float bottomY = first.y + length;
			second.y = bottomY;
			third.y = bottomY;
			fourth.y = first.y;
			break;
		}
		case 3: {
			FloatPoint second = anchors[1];
			second.x = LayoutMath.spanStart(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x + depth;
			FloatPoint third = anchors[2];
			third.x = second.x + c;
			FloatPoint fourth = anchors[3];
			fourth.x = third.x + depth;
			float topY = labelCx - length / 2.0F;
			first.y = topY;
			second.y = topY;
			float bottomY = topY + length;
			third.y = bottomY;
			fourth.y = bottomY;
			break;
		}
		case 4: {
			FloatPoint first = anchors[0];
			first.x = LayoutMath.spanEnd(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x - depth;
			FloatPoint third = anchors[2];
			third.x = second.x - c;
			FloatPoint fourth = anchors[3];
			fourth.x = third.x + depth;
			float topY = labelCx - length / 2.0F;
			first.y = topY;
			second.y = topY;
			float bottomY = topY + length;
			third.y = bottomY;
			fourth.y = bottomY;
			break;
		}
		case 5: {
			FloatPoint first = anchors[0];
			first.x = LayoutMath.spanEnd(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x - c;
			FloatPoint third = anchors[2];
			third.x = second.x - depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x - depth;
			first.y = length / 2.0F + labelCx;
			second.y = first.y - length;
			third.y = second.y;
			fourth.y = first.y;
			break;
		}
		case 6: {
			FloatPoint second = anchors[1];
			second.x = LayoutMath.spanEnd(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x - c;
			FloatPoint third = anchors[2];
			third.x = second.x - depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x - depth;
			first.y = length / 2.0F + labelCx;
			float bottomY = first.y - length;
			second.y = bottomY;
			third.y = bottomY;
			fourth.y = first.y;
			break;
		}
		case 7: {
			FloatPoint second = anchors[1];
			second.x = LayoutMath.spanEnd(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x - depth;
			FloatPoint third = anchors[2];
			third.x = second.x - c;
			FloatPoint fourth = anchors[3];
			fourth.x = third.x - depth;
			float topY = length / 2.0F + labelCx;
			first.y = topY;
			second.y = topY;
			float bottomY = topY - length;
			third.y = bottomY;
			fourth.y = bottomY;
			break;
		}
		default:
			break;
		}
		return anchors[index];
	}

	/**
	 * Text that fits in a long goes through setLongValue. Any other text is parsed as a double and
	 * packed into an Integer with valueType 6 where the bits allow; otherwise it is kept as a
	 * Double with valueType 1.
	 */
	public static void parseCellValue(String raw, CellValue2 output) {
		if (fitsInLong(raw)) {
			Locale2 context = Locale2.DEFAULT;
			long key = NameUtil.parseLong(context, raw);
			setLongValue(key, output, true);
			return;
		}

		Locale2 g1 = Locale2.DEFAULT;
		double value = DocUtils.parseDouble(g1, raw);
		Number stored;
		// Zero and subnormal values are stored as 2, which is 0 under the (value << 2) | 2
		// packing.
		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
			output.valueType = 6;
			int token = 2;
			stored = Integer.valueOf(token);
		} else {
			long bits = Double.doubleToRawLongBits(value);
			// The mask keeps the low 34 bits. When they are all zero, the high word's two lowest
			// bits are also zero, which frees those bits to act as a tag.
			long mask = bits & 17179869183L;
			if (mask != 0L) {
				// This bound is a hundredth of Double.MAX_VALUE. Values past it skip the padded
				// attempt.
				if (value <= 1.7976931348623156E306 && value >= -1.7976931348623156E306) {
					String padded = new StringBuilder().append(raw).append("00").toString();
					double paddedValue = DocUtils.parseDouble(g1, padded);
					long paddedBits = Double.doubleToRawLongBits(paddedValue);
					long paddedMask = paddedBits & 17179869183L;
					if (paddedMask == 0L) {
						output.valueType = 6;
						// The padded value's high word ends in binary 00, so OR-ing 1 tags it as
						// 01.
						int encoded = (int) (paddedBits >> 32) | 1;
						stored = Integer.valueOf(encoded);
					} else {
						output.valueType = 1;
						stored = Double.valueOf(value);
					}
				} else {
					output.valueType = 1;
					stored = Double.valueOf(value);
				}
			} else {
				// the low 34 bits are zero, so the high word holds the value
				output.valueType = 6;
				int hiEncoded = (int) (bits >> 32);
				stored = Integer.valueOf(hiEncoded);
			}
		}
		output.value = stored;
	}

	/**
	 * Tries the packings in a fixed order: zero, then whole numbers (tag 2), then a bare high word
	 * (tag 00), then hundredths (tag 3), then a high word tagged 1. Only when all fail is the
	 * Double kept. Reordering changes which encoding a value gets.
	 */
	public static void storeNumericValue(double value, CellValue2 target) {
		Number storedValue;

		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
			target.valueType = 6;
			storedValue = Integer.valueOf(2);
			target.value = storedValue;
			return;
		}

		// integral values in range are packed as (value << 2) | 2
		if (value == 5.36870911E8D || value == -5.36870912E8D) {
			target.valueType = 6;
			storedValue = Integer.valueOf((int) value << 2 | 2);
			target.value = storedValue;
			return;
		}

		if (value < 5.36870911E8D && value > -5.36870912E8D) {
			int rounded = (int) value;
			// No positive double is below Double.MIN_VALUE, so this holds only when the value is
			// exactly whole, e.g. 7.0 packs to 7 << 2 | 2 = 30.
			if (Math.abs(value - rounded) < Double.MIN_VALUE) {
				target.valueType = 6;
				storedValue = Integer.valueOf(rounded << 2 | 2);
				target.value = storedValue;
				return;
			}
		}

		long bits = Double.doubleToRawLongBits(value);
		long lowBits = bits & 17179869183L;
		if (lowBits == 0L) {
			target.valueType = 6;
			storedValue = Integer.valueOf((int) (bits >> 32));
			target.value = storedValue;
			return;
		}

		// Values past a hundredth of Double.MAX_VALUE are not scaled and stay as Double.
		if (value > 1.7976931348623156E306 || value < -1.7976931348623156E306) {
			target.valueType = 1;
			storedValue = Double.valueOf(value);
			target.value = storedValue;
			return;
		}

		String[] names = Codes.NAMES;
		// shift the decimal point two places to the right
		String decimal = Double.toString(value);
		// 69 is 'E'. Double.toString uses E notation for large and small magnitudes, so adding 2
		// to the exponent scales by 100, e.g. "1.5E-4" becomes "1.5E-2".
		int exponent = decimal.indexOf(69) + 1;

		StringBuilder builder;
		String normalized;

		if (exponent > 0) {
			builder = new StringBuilder();
			builder.append(decimal.substring(0, 0 + exponent));
			String exponentPart = decimal.substring(exponent);
			int exponentValue = NameUtil.parseInt(Locale2.DEFAULT, exponentPart) + 2;
			builder.append(exponentValue);
			normalized = builder.toString();
		} else {
			int dotIndex = decimal.indexOf(46);
			if (dotIndex >= 0) {
				// digits counts the dot plus the fraction digits. With two fraction digits the dot
				// is simply dropped, e.g. "1.25" becomes "125". With more, two digits move before
				// the new dot, e.g. "12.3456" becomes "1234.56".
				int digits = decimal.length() - dotIndex;
				if (digits == 1) {
					// One digit after the dot is padded with a zero, e.g. "0.5" becomes "050",
					// which is 50.
					normalized = decimal.substring(0, 0 + dotIndex) + "00";
				} else if (digits == 2) {
					builder = new StringBuilder();
					builder.append(decimal.substring(0, 0 + dotIndex));
					char frac = decimal.charAt(dotIndex + 1);
					builder.append(frac);
					builder.append("0");
					normalized = builder.toString();
				} else if (digits == 3) {
					builder = new StringBuilder();
					builder.append(decimal.substring(0, 0 + dotIndex));
					String tail = decimal.substring(dotIndex + 1);
					builder.append(tail);
					normalized = builder.toString();
				} else {
					builder = new StringBuilder();
					builder.append(decimal.substring(0, 0 + dotIndex));
					String head = decimal.substring(dotIndex + 1, dotIndex + 3);
					builder.append(head);
					builder.append(".");
					String tail = decimal.substring(dotIndex + 3);
					builder.append(tail);
					normalized = builder.toString();
				}
			} else {
				builder = StringBuilders.concat(decimal, "00");
				normalized = builder.toString();
			}
		}

		double parsed = DocUtils.parseDouble(Locale2.DEFAULT, normalized);
		double parsedDiff = parsed - (int) parsed;

		// values exact to two decimals are packed as (value * 100 << 2) | 3
		if (parsed == 5.36870911E8D || parsed == -5.36870912E8D) {
			target.valueType = 6;
			// e.g. 1.25 becomes 125, packed as 125 << 2 | 3 = 503.
			storedValue = Integer.valueOf(3 | (int) parsed << 2);
			target.value = storedValue;
			return;
		}

		if (parsed < 5.36870911E8D && parsed > -5.36870912E8D
				&& Math.abs(parsedDiff) < Double.MIN_VALUE) {
			target.valueType = 6;
			storedValue = Integer.valueOf(3 | (int) parsed << 2);
			target.value = storedValue;
			return;
		}

		// The scaled value's high word has 00 in its low bits here, so OR-ing 1 marks it as a
		// hundredfold value.
		long parsedBits = Double.doubleToRawLongBits(parsed);
		long parsedLow = parsedBits & 17179869183L;
		if (parsedLow == 0L) {
			target.valueType = 6;
			storedValue = Integer.valueOf((int) (parsedBits >> 32) | 1);
			target.value = storedValue;
			return;
		}

		// The unscaled input is stored, not parsed.
		target.valueType = 1;
		storedValue = Double.valueOf(value);
		target.value = storedValue;
	}

	/**
	 * Draws bar labels series by series. With axisCount 2, column x comes from NameUtil.countSteps
	 * over the distinct columns; otherwise columns are spaced evenly over segmentCount slots.
	 * Rotation quadrants pick the order in which series and columns are walked. A negative
	 * rotation matches neither quadrant test, so nothing is drawn.
	 */
	public static void drawDataLabels(BaseDrawingContext canvas, DocumentPage page, float centerX, double yCenter, int segmentCount) {
		NodeCollection nodes = page.pageList;
		nodes.refresh();
		ZoomView view = page.navLayer;
		ChartOptions layout = page.contentLayer;
		if (layout.axisCount == 2) {
			NodeCollection nodes2 = page.pageList;
			nodes2.refresh();
			ZoomView view2 = page.navLayer;
			ChartOptions layout2 = page.contentLayer;
			ChartOptions style = page.sidebar;

			float fraction1 = page.minWidth / 100.0F;
			float fraction2 = page.maxWidth / 100.0F;

			ArrayList entries = new ArrayList();
			int seriesIndex = layout2.seriesIndex;
			int endAngle = (int) layout2.minValue;
			int lineWidth = (int) layout2.maxValue;

			boolean entryStacked;
			if (!layout2.visible && !page.isReady) {
				entryStacked = false;
			} else {
				entryStacked = true;
			}

			int radialCount;
			if (entryStacked) {
				radialCount = NameUtil.countSteps(seriesIndex, lineWidth, endAngle, page.forceRedraw) + 1;
			} else {
				radialCount = NameUtil.countSteps(seriesIndex, lineWidth, endAngle, page.forceRedraw);
				// The unstacked count is raised from zero to one so the slot width below never
				// divides by zero.
				if (radialCount == 0)
					radialCount = 1;
			}

			float centerOffset = page.scroller.width / radialCount;

			double axisStart = view2.minValue;
			if (view2.logScale)
				axisStart = MathUtil.toLogScale(axisStart);

			double axisEnd = view2.maxValue;
			if (view2.logScale)
				axisEnd = MathUtil.toLogScale(axisEnd);

			if (view2.logScale)
				yCenter = MathUtil.toLogScale(yCenter);

			// Bar width is minWidth percent of the slot, divided by one plus maxWidth percent. For
			// example, slot 100, minWidth 60 and maxWidth 50 give 60 / 1.5 = 40.
			float barWidth = fraction1 * centerOffset;
			float entryWidth = fraction2 + 1.0F;
			barWidth = barWidth / entryWidth;

			ArrayList pending = new ArrayList();
			ArrayList orderedSeries = nodes2.sortedCopy();
			ArrayList distinct = ColumnLists.collectColumns(page.pageList.marks,
					page.forceRedraw);
			int visibleColumns = distinct.size();

			int shift1 = page.rotationDegrees % 360;
			boolean isQuad0 = shift1 >= 0 && shift1 < 90;
			boolean isQuad2 = shift1 >= 180 && shift1 < 270;
			if (isQuad0 || isQuad2) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);

					int m15 = page.rotationDegrees % 360;
					if (m15 >= 180 && m15 < 270) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					if (style.stacked) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesOrdinal);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < visibleColumns; columnIndex++) {
						int m18 = page.rotationDegrees % 360;
						int columnStep;
						// Between 180 and 270 degrees columns are walked right to left. The x
						// position uses this reversed step.
						if (m18 >= 180 && m18 < 270) {
							columnStep = visibleColumns - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnOffset = NameUtil.countSteps(seriesIndex,
								NameUtil.lookupIndex(seriesIndex, androidx.appcompat.widget.o1_2.f(distinct, columnStep),
										page.forceRedraw),
								(int) layout2.minValue, page.forceRedraw) * centerOffset;

						float columnX = page.scroller.left + columnOffset;
						float columnCenter;
						if (entryStacked) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						// The stacked flag mirrors the index only after x is fixed, so the cell is
						// read from the mirrored column but placed at this column.
						if (layout2.stacked) {
							columnStep = visibleColumns - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view2.clampToRange(sliceObj.height);
							// Offset is the value's share of the axis span times the plot height.
							// For example, axis 0..100, yCenter 0, value 25 and height 200 give
							// 0.25 * 200 = 50.
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.step);

							if (view2.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int m31 = page.rotationDegrees % 360;
							// From 90 to 270 degrees the label attaches to point 1 of the box,
							// otherwise to point 0.
							int innerBranch = m31 >= 90 && m31 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						} else {
							// A null keeps the slot of a missing or hidden cell, so pending stays
							// aligned with the columns.
							ListUtil.add(null, pending);
						}
					}

					// Connectors and labels are drawn once per series, and both lists are cleared
					// so the next series starts empty.
					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			} else if (shift1 >= 90 && shift1 < 180 || shift1 >= 270 && shift1 < 360) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int m38 = page.rotationDegrees % 360;
					int seriesStep;
					if (m38 >= 270 && m38 < 360) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);
					} else {
						seriesStep = serialIndex;
					}

					if (style.stacked) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, seriesStep);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesStep);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < visibleColumns; columnIndex++) {
						int m42 = page.rotationDegrees % 360;
						int columnStep;
						if (m42 >= 270 && m42 < 360) {
							columnStep = visibleColumns - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnOffset = NameUtil.countSteps(seriesIndex,
								NameUtil.lookupIndex(seriesIndex, androidx.appcompat.widget.o1_2.f(distinct, columnStep),
										page.forceRedraw),
								(int) layout2.minValue, page.forceRedraw) * centerOffset;

						float columnX = page.scroller.left + columnOffset;
						float columnCenter;
						if (entryStacked) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						if (layout2.stacked) {
							columnStep = visibleColumns - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view2.clampToRange(sliceObj.height);
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.step);

							if (view2.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int m55 = page.rotationDegrees % 360;
							int innerBranch = m55 >= 90 && m55 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						}
					}

					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			}
		} else {
			float fraction1 = page.minWidth / 100.0F;
			float fraction2 = page.maxWidth / 100.0F;

			ArrayList entries = new ArrayList();
			double axisStart = view.minValue;
			if (view.logScale)
				axisStart = MathUtil.toLogScale(axisStart);

			double axisEnd = view.maxValue;
			if (view.logScale)
				axisEnd = MathUtil.toLogScale(axisEnd);

			if (view.logScale)
				yCenter = MathUtil.toLogScale(yCenter);

			boolean stackFlag = false;
			if (layout.visible || page.isReady)
				stackFlag = true;

			int totalEntries;
			if (stackFlag) {
				totalEntries = segmentCount;
			} else {
				totalEntries = segmentCount - 1;
				// With one segment and no stacking this would be zero, so it is raised to one to
				// keep the division below valid.
				if (totalEntries == 0)
					totalEntries = 1;
			}

			float centerOffset = page.scroller.width / totalEntries;
			float barWidth = fraction1 * centerOffset / (fraction2 + 1.0F);

			ArrayList pending = new ArrayList();
			ArrayList orderedSeries = nodes.sortedCopy();

			int rotationMod = page.rotationDegrees % 360;
			if (rotationMod >= 0 && rotationMod < 90 || rotationMod >= 180 && rotationMod < 270) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);

					int rotationMod5 = page.rotationDegrees % 360;
					if (rotationMod5 >= 180 && rotationMod5 < 270) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					if (page.sidebar.stacked) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesOrdinal);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < segmentCount; columnIndex++) {
						int rotationMod3 = page.rotationDegrees % 360;
						int columnStep;
						if (rotationMod3 >= 180 && rotationMod3 < 270) {
							columnStep = segmentCount - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnX = columnStep * centerOffset + page.scroller.left;

						float columnCenter;
						if (stackFlag) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						if (layout.stacked) {
							columnStep = segmentCount - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view.clampToRange(sliceObj.height);
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.step);

							if (view.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int rotationMod2 = page.rotationDegrees % 360;
							int innerBranch = rotationMod2 >= 90 && rotationMod2 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						} else {
							ListUtil.add(null, pending);
						}
					}

					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			} else if (rotationMod >= 90 && rotationMod < 180 || rotationMod >= 270 && rotationMod < 360) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int rotationMod8 = page.rotationDegrees % 360;
					int seriesStep;
					if (rotationMod8 >= 270 && rotationMod8 < 360) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);
					} else {
						seriesStep = serialIndex;
					}

					if (page.sidebar.stacked) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, seriesStep);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesStep);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < segmentCount; columnIndex++) {
						int rotationMod7 = page.rotationDegrees % 360;
						int columnStep;
						if (rotationMod7 >= 270 && rotationMod7 < 360) {
							columnStep = segmentCount - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnOffset = columnStep * centerOffset;
						float columnX = page.scroller.left + columnOffset;

						float columnCenter;
						if (stackFlag) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						if (layout.stacked) {
							columnStep = segmentCount - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view.clampToRange(sliceObj.height);
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.step);

							if (view.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int rotationMod6 = page.rotationDegrees % 360;
							int innerBranch = rotationMod6 >= 90 && rotationMod6 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						}
					}

					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			}
		}
	}


    /**
     * Inserts item keyed by item[2] + item[3] rounded half up (4.6 gives 5). When pg.gapWidth >= 0
     * the list is kept in descending key order; otherwise it is ascending. An empty list simply
     * receives the item.
     */
    public static void insertSorted(double delta, Object[] item, ArrayList items, ZoomView ctx) {
        DocumentPage pg;
        pg = ctx.owner;
        int value = (int) ((Float) item[2] + (Float) item[3] + 0.5);
        if (items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                Object[] curItem = (Object[]) items.get(i);
                int curValue = (int) ((Float) curItem[2] + (Float) curItem[3] + 0.5);
                if (pg.gapWidth >= 0) {
                    if (value <= curValue) {
                        if (value != curValue) {
                            // At the last element the item is appended rather than continuing, so
                            // the loop always ends in an insert.
                            if (i == items.size() - 1) {
                                ListUtil.append(item, items);
                                return;
                            }
                            continue;
                        }
                        // For equal keys, the sign of delta (flipped when ctx.reversed) decides
                        // whether the item goes after or before the first equal entry. Only one
                        // place is shifted, so later equal entries are not passed.
                        if (ctx.reversed ? !(delta > 0.0d) : !(delta < 0.0d)) {
                            i++;
                        }
                    }
                } else if (value >= curValue) {
                    if (value != curValue) {
                        if (i == items.size() - 1) {
                            ListUtil.append(item, items);
                            return;
                        }
                        continue;
                    }
                    // This tie rule mirrors the descending case with the sign test on delta
                    // reversed.
                    if (ctx.reversed ? !(delta < 0.0d) : !(delta > 0.0d)) {
                        i++;
                    }
                }
                items.add(i, item);
                return;
            }
            return;
        }
        ListUtil.append(item, items);
    }

    /**
     * Each item is {row Integer, column Integer, anchor FloatPoint}. The cell's text box is sized
     * to its measured content, centred on the anchor and drawn.
     */
    public static void applyCellLayouts(BaseDrawingContext ctx, DocumentPage pg, ArrayList items) {
        NodeCollection nodeList = pg.pageList;

        for (int i = 0; i < items.size(); i++) {

            Object[] item = (Object[]) items.get(i);
            int row = (Integer) item[0];
            int col = (Integer) item[1];
            FloatPoint offset = (FloatPoint) item[2];

            TextBox textBox = nodeList.getNodeAt(row).costumes.getItem(col).getLabel();

            Size3 contentSize = SheetChartRenderer.measureCellContent(ctx, pg.contentLayer, nodeList, row, col, (int) (pg.getWidth() * 0.2F));
            float offsetX = offset.x;
            float width = contentSize.width;

            // Label is centred vertically on the anchor point
            float offsetY = offset.y - (contentSize.height / 2.0f);

            LayoutElement elementObj = textBox.element;
            int scale = MathUtil.FACTOR;
            // The size is rounded up so the bounds cover the whole measured text, while the
            // position is rounded half up. An anchor of (100, 50) with size 30.4 x 12 gives bounds
            // (85, 44, 31, 12).
            int widthCeil = (int) Math.ceil(width);
            int heightCeil = (int) Math.ceil(contentSize.height);
            int offsetXInt = (int) (offsetX - width / 2.0f + 0.5);
            int offsetYInt = (int) (offsetY + 0.5);
            elementObj.bounds = new IntRect(offsetXInt, offsetYInt, widthCeil, heightCeil);

            // Bounds must be set before layout() so that the origin used for drawing reflects
            // them.
            textBox.element.layout();
            SheetChartRenderer.drawCellAt(ctx, pg.contentLayer, nodeList, row, col, textBox.element.frame);
        }
    }

    /**
     * Always throws SheetStateException with code 10 and never returns normally.
     */
    public static void throwStringTooLong(String param) {
        throw new SheetStateException(10, androidx.activity.m_2.e("You want to put a string longer than 32K to Cell ", param, ". MS Excel only allows to put a string shorter than 32K to a Cell."));
    }

    /**
     * Expects decPart to hold at least one digit. When the value fits one of the compact forms it
     * is stored as valueType 6 with a packed int; otherwise it is stored as valueType 1 with the
     * plain double.
     */
    public static void setNumericFromDigits(String intPart, String decPart, CellValue2 cv) {
        double num;
        String valString;
        String valString2;

        if (decPart.length() >= 3) {
            valString = androidx.activity.m_2.e(intPart, ".", decPart);
            num = DocUtils.parseDouble(Locale2.LOCALE, valString);

            long bits = Double.doubleToRawLongBits(num);
            // The mask covers the low 34 bits of the raw double. When they are all zero the value
            // survives in the top 30 bits, which frees the low two bits of the stored int for
            // flags. Bit 0 marks a value stored 100 times larger, and bit 1 marks an integer, as
            // the "| 1" and "| 3" forms below show.
            if ((bits & 17179869183L) != 0L) {
                // Retries with the point moved two places right, so "1.2345" becomes "123.45". A
                // value that fits once scaled by 100 is then stored with bit 0 set.
                bits = Double.doubleToRawLongBits(DocUtils.parseDouble(Locale2.LOCALE, StringBuilders.of(intPart).append(decPart.substring(0, 2)).append(".").append(decPart.substring(2)).toString()));
                if ((bits & 17179869183L) == 0L) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(((int) (bits >> 32)) | 1);
                } else {
                    cv.valueType = 1;
                    cv.value = num;
                }
            } else {
                cv.valueType = 6;
                cv.value = Integer.valueOf((int) (bits >> 32));
            }
        } else {
            if (decPart.length() == 1) {
                // A single decimal digit is padded so the digit string is the value times 100:
                // "12" and "5" give "1250", and "12" and "34" give "1234".
                valString2 = androidx.activity.result.d_2.builderOf(intPart, decPart, "0").toString();
            } else {
                valString2 = MiscHelpers.concat(intPart, decPart).toString();
            }

            if (fitsInLong(valString2)) {
                long val = NameUtil.parseLong(Locale2.LOCALE, valString2);

                if (val > 536870911L || val < -536870912L) {
                    num = val;
                } else {
                    cv.valueType = 6;
                    // Scaled integers must fit in 30 signed bits (-2^29 to 2^29 - 1) to leave room
                    // for both flag bits. For example, "12.5" arrives as 1250 and is stored as
                    // (1250 << 2) | 3.
                    cv.value = Integer.valueOf(((int) val << 2) | 3);
                    return;
                }
            } else {
                num = DocUtils.parseDouble(Locale2.LOCALE, valString2);
            }

            long bits = Double.doubleToRawLongBits(num);
            if ((bits & 17179869183L) == 0L) {
                cv.valueType = 6;
                cv.value = Integer.valueOf(((int) (bits >> 32)) | 1);
            } else {
                // Puts the point back before the last two digits to undo the factor of 100, so
                // "1250" becomes "12.50".
                valString = valString2.substring(0, valString2.length() - 2 + 0) + "." + valString2.substring(valString2.length() - 2);
                num = DocUtils.parseDouble(Locale2.LOCALE, valString);
                // Magnitudes below Double.MIN_NORMAL are stored as integer zero, which is 2 in the
                // packed form (0 << 2 with only bit 1 set).
                if (num < Double.MIN_NORMAL && num > -Double.MIN_NORMAL) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                } else {
                    bits = Double.doubleToRawLongBits(num);
                    if ((bits & 17179869183L) != 0) {
                        cv.valueType = 1;
                        cv.value = num;
                    } else {
                        cv.valueType = 6;
                        cv.value = Integer.valueOf((int) (bits >> 32));
                    }
                }
            }
        }
    }

    public static void parseNumericString(String text, CellValue2 cv) {
        // 69, 101 and 46 are 'E', 'e' and '.'. Uppercase is searched first.
        int expIndex = text.indexOf(69);
        if (expIndex < 0) {
            expIndex = text.indexOf(101);
        }

        if (expIndex < 0) {
            int decIndex = text.indexOf(46);
            if (decIndex < 0) {
                parseCellValue(text, cv);
            } else {
                // Trailing zeros of the fraction are dropped, so "12.500" goes on as "12" and "5".
                // A fraction of only zeros falls through to integer handling.
                for (int i = text.length() - 1; i > decIndex; i--) {
                    if (text.charAt(i) != '0') {
                        setNumericFromDigits(
                            text.substring(0, decIndex),
                            text.substring(decIndex + 1, i + 1),
                            cv
                        );
                        return;
                    }
                }
                // Text that starts with the point and holds only zeros, such as ".000", is stored
                // as integer zero.
                if (decIndex == 0) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                } else {
                    parseCellValue(text.substring(0, decIndex - 0), cv);
                }
            }
        } else {
            // A character must follow the exponent marker, or charAt throws. A leading '+' is
            // skipped before the exponent is parsed.
            int expStart = text.charAt(expIndex + 1) == '+' ? expIndex + 2 : expIndex + 1;
            int exp = IntParser.parseInt(Locale2.LOCALE, text.substring(expStart));
            if (exp == 0) {
                int decIndex = text.indexOf(46);
                if (decIndex > -1 && decIndex < expIndex) {
                    while (--expIndex > decIndex) {
                        if (text.charAt(expIndex) != '0') {
                            setNumericFromDigits(
                                text.substring(0, decIndex),
                                text.substring(decIndex + 1, expIndex + 1),
                                cv
                            );
                            return;
                        }
                    }
                }
                // When a point precedes the exponent, the loop above has already walked expIndex
                // down to decIndex. Only the integer digits are passed here.
                parseCellValue(text.substring(0, expIndex - 0), cv);
            } else if (exp < 0) {
                // Negative exponent
                if (exp > -20) {
                    int decIndex = text.indexOf(46);
                    if (decIndex > -1 && decIndex < expIndex) {
                        // Skip trailing zeros of the fraction
                        while (--expIndex > decIndex) {
                            if (text.charAt(expIndex) != '0') {
                                String fraction = text.substring(decIndex + 1, expIndex + 1);
                                int decSplit;
                                // Shifts the point -exp places left. With a sign at index 0 there
                                // is one digit fewer before the point, hence 1 - exp. For
                                // "-12.5E-3", decIndex and decSplit are both 4, giving "-0" and
                                // "0125".
                                if (text.charAt(0) == '-') {
                                    decSplit = 1 - exp;
                                    if (decIndex <= decSplit) {
                                        if (decIndex == decSplit) {
                                            setNumericFromDigits(
                                                "-0",
                                                text.substring(1, decIndex) + fraction,
                                                cv
                                            );
                                            return;
                                        }

                                        setNumericFromDigits(
                                            "-0",
                                            StringUtil.repeat('0', decSplit - decIndex) + text.substring(1, decIndex) + fraction,
                                            cv
                                        );
                                        return;
                                    }
                                } else {
                                    // For "12.5E-3", decIndex is 2 and decSplit is 3, so one zero
                                    // is padded: "0" and "0125", i.e. 0.0125.
                                    decSplit = -exp;
                                    if (decIndex <= decSplit) {
                                        if (decIndex == decSplit) {
                                            setNumericFromDigits(
                                                "0",
                                                text.substring(0, decIndex) + fraction,
                                                cv
                                            );
                                            return;
                                        }

                                        setNumericFromDigits(
                                            "0",
                                            StringUtil.repeat('0', decSplit - decIndex) + text.substring(0, decIndex) + fraction,
                                            cv
                                        );
                                        return;
                                    }
                                }

                                // The point stays inside the integer digits: "1234.5E-2" splits at
                                // 2 into "12" and "345".
                                int newDecPos = decIndex + exp;
                                setNumericFromDigits(
                                    text.substring(0, newDecPos),
                                    text.substring(newDecPos, decIndex) + fraction,
                                    cv
                                );
                                return;
                            }
                        }
                    }

                    // The fraction scan may have moved expIndex down to decIndex, in which case
                    // only the integer digits are scanned. Each trailing zero is absorbed into the
                    // exponent, so "1200E-2" drops two zeros, reaches exp 0 and parses "12".
                    int lastPos = expIndex - 1;
                    // A leading minus sign occupies index 0. The scan therefore stops before it,
                    // and the shift is one larger than -exp.
                    if (text.charAt(0) == '-') {
                        for (; lastPos > 0; lastPos--) {
                            if (text.charAt(lastPos) != '0') {
                                int pos = lastPos + 1;
                                int expShift = 1 - exp;
                                // If there are more digits than the shift, the split falls inside
                                // the digits: "125E-1" gives "12" and "5". Otherwise zeros are
                                // padded after "0", so "5E-3" gives "0" and "005".
                                if (pos > expShift) {
                                    int splitPos = pos + exp;
                                    setNumericFromDigits(
                                        text.substring(0, splitPos),
                                        text.substring(splitPos, pos),
                                        cv
                                    );
                                } else {
                                    setNumericFromDigits(
                                        "-0",
                                        pos == expShift ?
                                            text.substring(1, pos) :
                                            StringUtil.repeat('0', expShift - pos) + text.substring(1, pos),
                                        cv
                                    );
                                }
                                return;
                            }

                            if (++exp == 0) {
                                parseCellValue(text.substring(0, lastPos - 0), cv);
                                return;
                            }
                        }
                    } else {
                        for (; lastPos > -1; lastPos--) {
                            if (text.charAt(lastPos) != '0') {
                                int pos = lastPos + 1;
                                int expShift = -exp;
                                if (pos > expShift) {
                                    int splitPos = pos + exp;
                                    setNumericFromDigits(
                                        text.substring(0, splitPos),
                                        text.substring(splitPos, pos),
                                        cv
                                    );
                                } else {
                                    setNumericFromDigits(
                                        "0",
                                        pos == expShift ?
                                            text.substring(0, pos) :
                                            StringUtil.repeat('0', expShift - pos) + text.substring(0, pos),
                                        cv
                                    );
                                }
                                return;
                            }

                            if (++exp == 0) {
                                parseCellValue(text.substring(0, lastPos - 0), cv);
                                return;
                            }
                        }
                    }
                    // Every mantissa digit was zero, so the value is stored as integer zero.
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                    return;
                }

                // Exponents below -308 are stored as zero without parsing the mantissa.
                if (exp < -308) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(2);
                    return;
                }
            } else if (exp < 20) {
                int decIndex = text.indexOf(46);
                if (decIndex < 0 || decIndex > expIndex) {
                    // With no fraction, exp zeros are appended, so "12E3" becomes the integer
                    // "12000".
                    parseCellValue(text.substring(0, expIndex - 0) + StringUtil.repeat('0', exp), cv);
                    return;
                }

                // This is the count of fraction digits before the exponent, and it decides where
                // the point lands. "1.5E3" pads to "1500", "1.25E2" gives "125", and "1.2345E2"
                // splits into "123" and "45".
                int newDecPos = expIndex - decIndex - 1;
                if (exp > newDecPos) {
                    parseCellValue(
                        text.substring(0, decIndex - 0) + text.substring(decIndex + 1, decIndex + 1 + newDecPos)
                            + StringUtil.repeat('0', exp - newDecPos),
                        cv
                    );
                    return;
                }

                if (exp == newDecPos) {
                    parseCellValue(
                        text.substring(0, decIndex - 0) + text.substring(decIndex + 1, newDecPos + decIndex + 1),
                        cv
                    );
                    return;
                }

                setNumericFromDigits(
                    text.substring(0, decIndex - 0) + text.substring(decIndex + 1, decIndex + 1 + exp),
                    text.substring(exp + decIndex + 1, newDecPos - exp + exp + decIndex + 1),
                    cv
                );
                return;
            }

            double d = DocUtils.parseDouble(Locale2.LOCALE, text);

            // At exponent -308, a value below Double.MIN_NORMAL is stored as integer zero.
            if (exp == -308 && d < Double.MIN_NORMAL && d > -Double.MIN_NORMAL) {
                cv.valueType = 6;
                cv.value = Integer.valueOf(2);
                return;
            }
            long bits = Double.doubleToRawLongBits(d);
            // The value fits the top 30 bits unscaled, so it is stored as the high word with no
            // flag bits.
            if ((bits & 17179869183L) == 0L) {
                cv.valueType = 6;
                cv.value = Integer.valueOf((int) (bits >> 32));
                return;
            }
            if (exp < 306) {
                DocUtils.parseDouble(Locale2.LOCALE, text.substring(0, expIndex - 0) + "E" + (exp + 2));
                long bits2  = Double.doubleToRawLongBits(d);
                if ((bits2 & 17179869183L) == 0L) {
                    cv.valueType = 6;
                    cv.value = Integer.valueOf(((int) (bits2 >> 32)) | 1);
                    return;
                }
            }
            cv.valueType = 1;
            cv.value = d;
        }
    }

    /**
     * Scans map values (FloatPoint, keyed by Integer) for the largest and smallest x, writing
     * results to slot 0. xyData and newModifiers receive the maximum point and its key; dotList
     * and sanitized receive the minimum. An empty map leaves the zero point and key 0.
     */
    public static void findExtremes(HashMap map, FloatPoint[] xyData, FloatPoint[] dotList, int[] newModifiers, int[] sanitized) {
        xyData[0] = FloatPoint.zero();
        dotList[0] = FloatPoint.zero();
        newModifiers[0] = 0;
        sanitized[0] = 0;
        Iterator iterator = map.keySet().iterator();

        while (true) {
            Object nextKey;
            MapEntry nextEntry;
            if (iterator.hasNext()) {
                nextKey = iterator.next();
                nextEntry = new MapEntry(nextKey, map.get(nextKey));
            } else {
                nextEntry = null;
            }
            if (!(nextEntry != null)) {
                return;
            }
            FloatPoint point = (FloatPoint) (nextEntry != null ? nextEntry.value : null);
            // The zero point doubles as "not yet set", so a real point at the origin is replaced
            // by the next one. Strict comparisons keep the first point met among equal x, and
            // HashMap iteration order decides which point that is.
            if (FloatPoint.equalPoints(xyData[0], FloatPoint.zero()) || point.x > xyData[0].x) {
                xyData[0] = point;
                newModifiers[0] = (Integer) (nextEntry != null ? nextEntry.key : null);
            }
            if (!FloatPoint.equalPoints(dotList[0], FloatPoint.zero()) && !(point.x < dotList[0].x)) {
                continue;
            }
            dotList[0] = point;
            sanitized[0] = (Integer) (nextEntry != null ? nextEntry.key : null);
        }
    }

    /**
     * Both sums are reset first. Positive values of cell valueType add to posSum[0] and negative
     * ones to negSum[0]; zero and NaN add to neither.
     */
    public static void sumSignedValues(NodeCollection pageList, int valueType, double[] posSum, double[] negSum) {
        posSum[0] = 0.0d;
        negSum[0] = 0.0d;
        for (int i = 0; i < pageList.size(); i++) {
            double value = pageList.getNodeAt(i).costumes.getItem(valueType).numericValue;
            if (value > 0.0d) {
                posSum[0] = posSum[0] + value;
            }
            if (value < 0.0d) {
                negSum[0] = negSum[0] + value;
            }
        }
    }


    /**
     * Draws a bar as a box from eight corners. 0-3 form the front face and 4-7 the face shifted by
     * depth, with each corner i joined to corner i+4. drawPts needs at least 4 entries when depth
     * is 0 and 8 otherwise.
     */
    public static void drawBox(BaseDrawingContext g2,
                               DocumentPage chartGroup,
                               SheetObject ds,
                               FloatPoint[] drawPts,
                               float depth) {
        Buffer2 fc;
        Node handler = ds.getStyleHandler ();
        // The pen is released in the outer finally, so it is freed on every way out of the method,
        // including an exception thrown while drawing.
        StrokeStyle pen = n_2.penOf (ds.getEvaluator ());
        try
        {
            // All edges are stroked before any face is filled. The fills below paint over the
            // parts they cover, and the outlines drawn after the fills put those edges back on
            // top.
            g2.drawLine (pen, drawPts[0], drawPts[1]);
            g2.drawLine (pen, drawPts[1], drawPts[2]);
            g2.drawLine (pen, drawPts[2], drawPts[3]);
            g2.drawLine (pen, drawPts[0], drawPts[3]);

            if (depth != 0) {
                g2.drawLine (pen, drawPts[4], drawPts[5]);
                g2.drawLine (pen, drawPts[5], drawPts[6]);
                g2.drawLine (pen, drawPts[6], drawPts[7]);
                g2.drawLine (pen, drawPts[4], drawPts[7]);
                // These four lines join each front corner i to corner i+4.
                g2.drawLine (pen, drawPts[0], drawPts[4]);
                g2.drawLine (pen, drawPts[1], drawPts[5]);
                g2.drawLine (pen, drawPts[2], drawPts[6]);
                g2.drawLine (pen, drawPts[3], drawPts[7]);
            }

            // A flat box has no walls, only its front face. It uses factor 2/3 when the gap width
            // is positive and 0 otherwise. A zero gap width still fills the face here, which is
            // not true of the cap in the deep case.
            if (depth == 0)
            {
                // flat box: only the front face is filled and outlined
                Path2 clip = new Path2 ();
                clip.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[2], drawPts[3]});
                Rect2 clipRect = q_2.q (clip);
                Buffer2 cap;
                if (chartGroup.getGapWidth () > 0)
                    cap = ColorNames.shadedFillFor (handler, clipRect, 2f / 3f);
                else
                    cap = ColorNames.shadedFillFor (handler, clipRect, 0f);

                g2.fillPath (cap, clip);
                cap.dispose ();
                g2.drawPath (pen, clip);
            }
            else
            {
                // the wall facing the viewer and its neighbour depend on the rotation
                Path2 clip = null;
                Path2 side = null;
                // The rotation picks a main wall and a side wall in 45-degree sectors whose upper
                // bound is inclusive. For 100 degrees the main wall is 1,2,6,5 and the side is
                // 2,3,7,6. A rotation of 45 or less, including a negative one, or exactly 360 goes
                // to the last branch. Above 360 no sector matches, clip stays null, and no wall is
                // drawn.
                if (chartGroup.rotationDegrees > 45 && chartGroup.rotationDegrees != 360)
                {
                    if (chartGroup.rotationDegrees > 45 && chartGroup.rotationDegrees <= 90)
                    {
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            // With a fully transparent pen, the edge shared by the main and side
                            // walls is stroked in the main wall's own colour before the fill. In
                            // this sector that edge is 1-5. Every sector strokes the edge its two
                            // walls share.
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[1].getX (), drawPts[1].getY (), drawPts[5].getX (), drawPts[5].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        // The side wall is filled after the main wall, with shaded fill factor .5.
                        // The main wall uses the plain fillFor.
                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.rotationDegrees > 90 && chartGroup.rotationDegrees <= 135)
                    {
                        // The main wall is the same as in the previous sector. Only the side wall
                        // and the shared edge (2-6) differ.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[2].getX (), drawPts[2].getY (), drawPts[6].getX (), drawPts[6].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.rotationDegrees > 135 && chartGroup.rotationDegrees <= 180)
                    {
                        // From here the main wall is 2,3,7,6 and the side is 1,2,6,5, so the
                        // shared edge stays 2-6.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[2].getX (), drawPts[2].getY (), drawPts[6].getX (), drawPts[6].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.rotationDegrees > 180 && chartGroup.rotationDegrees <= 225)
                    {
                        // The main wall is 2,3,7,6 with 3,0,4,7 as the side, so the shared edge is
                        // 3-7.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[3].getX (), drawPts[3].getY (), drawPts[7].getX (), drawPts[7].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.rotationDegrees > 225 && chartGroup.rotationDegrees <= 270)
                    {
                        // The main wall is 3,0,4,7 with 2,3,7,6 as the side, so the shared edge is
                        // 3-7.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[3].getX (), drawPts[3].getY (), drawPts[7].getX (), drawPts[7].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[2], drawPts[3], drawPts[7], drawPts[6]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.rotationDegrees > 270 && chartGroup.rotationDegrees <= 315)
                    {
                        // The main wall is 3,0,4,7 with 0,1,5,4 as the side, so the shared edge is
                        // 0-4.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[0].getX (), drawPts[0].getY (), drawPts[4].getX (), drawPts[4].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                    else if (chartGroup.rotationDegrees > 315 && chartGroup.rotationDegrees < 360)
                    {
                        // The upper bound is exclusive here, because exactly 360 goes to the
                        // default branch.
                        clip = new Path2 ();
                        clip.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                        fc = ColorNames.fillFor (handler, q_2.q (clip));
                        try
                        {
                            if (pen.getColor ().alphaByte () == 0)
                            {
                                StrokeStyle edge = new StrokeStyle (fc);
                                try
                                {
                                    g2.drawLine (edge, drawPts[0].getX (), drawPts[0].getY (), drawPts[4].getX (), drawPts[4].getY ());
                                }
                                finally
                                {
                                    edge.release ();
                                }
                            }
                            g2.fillPath (fc, clip);
                        }
                        finally
                        {
                            fc.recycle ();
                        }

                        side = new Path2 ();
                        side.setPoints (new FloatPoint[]{drawPts[3], drawPts[0], drawPts[4], drawPts[7]});
                        Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                        try
                        {
                            g2.fillPath (shade, side);
                        }
                        finally
                        {
                            shade.recycle ();
                        }
                    }
                }
                else
                {
                    // This is the default for a rotation up to 45 and for exactly 360. The main
                    // wall is 0,1,5,4, the side is 1,2,6,5 and the shared edge is 1-5.
                    clip = new Path2 ();
                    clip.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[5], drawPts[4]});
                    fc = ColorNames.fillFor (handler, q_2.q (clip));
                    try
                    {
                        if (pen.getColor ().alphaByte () == 0)
                        {
                            StrokeStyle edge = new StrokeStyle (fc);
                            try
                            {
                                g2.drawLine (edge, drawPts[1].getX (), drawPts[1].getY (), drawPts[5].getX (), drawPts[5].getY ());
                            }
                            finally
                            {
                                edge.release ();
                            }
                        }
                        g2.fillPath (fc, clip);
                    }
                    finally
                    {
                        fc.recycle ();
                    }

                    side = new Path2 ();
                    side.setPoints (new FloatPoint[]{drawPts[1], drawPts[2], drawPts[6], drawPts[5]});
                    Buffer2 shade = ColorNames.shadedFillFor (handler, q_2.q (side), .5f);
                    try
                    {
                        g2.fillPath (shade, side);
                    }
                    finally
                    {
                        shade.recycle ();
                    }
                }

                // outline both walls, unless no wall matched the rotation
                if (clip != null && pen.getColor ().alphaByte () != 0)
                {
                    g2.drawPath (pen, clip);
                    // Every branch that sets clip also sets side, so side is non-null whenever
                    // this runs.
                    g2.drawPath (pen, side);
                }

                // the sign of the gap width and of the depth choose the front or the back cap
                Path2 capPath = null;
                Buffer2 cap = null;
                // The face at 0-3 is capped with factor 0 when the gap width and depth have the
                // same sign. The face at 4-7 is capped with factor 2/3 when the signs differ. For
                // example, a gap width of 10 with depth -5 caps 4-7, and a gap width of -10 with
                // the same depth caps 0-3. A zero gap width draws no cap at all.
                if (chartGroup.getGapWidth () > 0)
                {
                    // Depth is non-zero in this branch, so this test holds only for a negative
                    // depth.
                    if (depth <= 0)
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[4], drawPts[5], drawPts[6], drawPts[7]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 2f / 3f);
                    }
                    else
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[2], drawPts[3]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 0f);
                    }
                }
                else if (chartGroup.getGapWidth () < 0)
                {
                    if (depth <= 0)
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[0], drawPts[1], drawPts[2], drawPts[3]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 0f);
                    }
                    else
                    {
                        capPath = new Path2 ();
                        capPath.setPoints (new FloatPoint[]{drawPts[4], drawPts[5], drawPts[6], drawPts[7]});
                        cap = ColorNames.shadedFillFor (handler, q_2.q (capPath), 2f / 3f);
                    }
                }

                if (capPath != null)
                {
                    try
                    {
                        // The cap is filled after both walls, so it paints over any part of them
                        // it overlaps. It is then outlined with the pen.
                        g2.fillPath (cap, capPath);
                    }
                    finally
                    {
                        cap.recycle ();
                    }
                    g2.drawPath (pen, capPath);
                }
            }
        }
        finally
        {
            pen.release ();
        }
    }

    public static final ChartRenderer BUILDER = new ChartRenderer();
    public static final ChartRenderer HELPER_A = new ChartRenderer();

    public static void setTypedValue(CellValue2 cellValue2, int i, Object obj) {
        // Type 5 holds a BoxedValue, so the inner value is replaced and the outer type stays 5.
        if (cellValue2.valueType == 5) {
            BoxedValue boxedValue = (BoxedValue) cellValue2.value;
            boxedValue.kind = i;
            boxedValue.payload = obj;
            return;
        }
        cellValue2.valueType = i;
        cellValue2.value = obj;
    }

    public static boolean isWithinRange(SheetObject sheetObject, double d, double d2) {
        if (sheetObject.isNotAvailable()) {
            return false;
        }
        double d3 = sheetObject.height;
        // True when d2 <= height <= d; a NaN height also passes because both comparisons are
        // false.
        return !(d3 > d) && !(d3 < d2);
    }

    public static FloatPoint[] listToArray(ArrayList<FloatPoint> v) {
        FloatPoint[] floatPointArr = new FloatPoint[v.size()];
        MathUtil.fillWithNew(floatPointArr);
        for (int fillIndex = 0; fillIndex < v.size(); fillIndex++) {
            floatPointArr[fillIndex] = v.get(fillIndex);
        }
        return floatPointArr;
    }

    // The low two bits select the encoding of the remaining bits.
    public static double decodePackedDouble(int i) {
        switch (i & 3) {
            // Tag bits are cleared before the int becomes the high word of the double.
            case 1:
                return Double.longBitsToDouble((i & 0xfffffffcL) << 32) / 100.0;
            case 2:
                // Arithmetic shift keeps the sign, so this is the inverse of the tag-2 packing in
                // setLongValue.
                return i >> 2;
            case 3:
                return (i >> 2) / 100.0;
            default:
                return Double.longBitsToDouble((long) i << 32);
        }
    }

    public static float adjustByHemisphere(int i, boolean z, float f, float f2) {
        // With z false, angles up to 180 add f2 and larger ones subtract it; z swaps the two
        // cases.
        return z ? i <= 180 ? f - f2 : f + f2 : i <= 180 ? f + f2 : f - f2;
    }

    public static void computeBounds(NodeCollection nodeCollection, double[] dArr, double[] dArr2) {
        // Both bounds start at 0, so the maximum is never below 0 and the minimum never above it.
        dArr[0] = 0.0d;
        dArr2[0] = 0.0d;
        int maxIndex = nodeCollection.maxIndex();
        for (int i = 0; i < maxIndex; i++) {
            double[] dArr3 = {0.0d};
            double[] dArr4 = {0.0d};
            sumSignedValues(nodeCollection, i, dArr3, dArr4);
            double d1 = dArr3[0];
            double d2 = dArr4[0];
            if (d1 > dArr[0]) {
                dArr[0] = d1;
            }
            if (d2 < dArr2[0]) {
                dArr2[0] = d2;
            }
        }
    }

    public static boolean fitsInLong(String str) {
        boolean z = true;
        if (str.length() < 19) {
            return true;
        }
        int i = str.charAt(0) == '-' ? 1 : 0;
        for (int i2 = i; i2 < str.length(); i2++) {
            char charAt = str.charAt(i2);
            if (charAt != '0') {
                int length = str.length() - i2;
                if (charAt == '9') {
                    // Conservative near the limit: 9000000000000000000 fits in a long yet is
                    // rejected, while any 19-digit value starting with 1 to 8 is accepted.
                    z = length >= 19 ? false : true;
                } else if (length >= 20) {
                    z = false;
                }
                return z;
            }
        }
        // A string of only zeros, with or without a minus sign, counts as fitting.
        return true;
    }

    /**
     * Only the first i entries are searched and must be ascending; a miss returns -(insertion
     * point + 1), and the unsigned shift keeps the midpoint from overflowing.
     */
    public static int binarySearchInt(int i, int[] iArr, int i2) {
        int i3 = 0;
        int i4 = i - 1;
        while (i3 <= i4) {
            int i5 = (i3 + i4) >>> 1;
            int i6 = iArr[i5];
            if (i6 < i2) {
                i3 = i5 + 1;
            } else if (i6 > i2) {
                i4 = i5 - 1;
            } else {
                return i5;
            }
        }
        return -(i3 + 1);
    }

    public static int binarySearchLong(long[] jArr, int i, long j) {
        int i2 = 0;
        int i3 = i - 1;
        while (i2 <= i3) {
            int i4 = (i2 + i3) >>> 1;
            long j2 = jArr[i4];
            if (j2 < j) {
                i2 = i4 + 1;
            } else if (j2 > j) {
                i3 = i4 - 1;
            } else {
                return i4;
            }
        }
        return -(i2 + 1);
    }

    // Stores the value packed into an int (type 6) when it fits, else as a double (type 1).
    public static void setLongValue(long j, CellValue2 cellValue2, boolean z) {
        int i;
        Number number;
        // Values in the signed 30-bit range take tag 2 in the low two bits, e.g. 5 becomes (5 <<
        // 2) | 2 = 22, which decodePackedDouble turns back into 22 >> 2 = 5.
        if (j > 536870911 || j < -536870912) {
            if (z) {
                long doubleToRawLongBits = Double.doubleToRawLongBits(j);
                // The mask keeps the low 34 bits: the low 32 are dropped on packing and the next
                // two must be zero to leave tag 0.
                if ((doubleToRawLongBits & 17179869183L) == 0) {
                    cellValue2.valueType = 6;
                    i = (int) (doubleToRawLongBits >> 32);
                    number = i;
                } else {
                    // Second chance as a hundredth-scaled value under tag 1, which
                    // decodePackedDouble divides by 100 again.
                    long doubleToRawLongBits2 = Double.doubleToRawLongBits(j * 100.0d);
                    if ((doubleToRawLongBits2 & 17179869183L) == 0) {
                        cellValue2.valueType = 6;
                        i = ((int) (doubleToRawLongBits2 >> 32)) | 1;
                        number = i;
                    } else {
                        cellValue2.valueType = 1;
                        number = (double) j;
                    }
                }
            } else {
                cellValue2.valueType = 1;
                number = (double) j;
            }
        } else {
            cellValue2.valueType = 6;
            i = ((int) j << 2) | 2;
            number = i;
        }
        cellValue2.value = number;
    }

    public static void runWithState(Worksheet4 worksheet4, int i, int i2, ViewFlags viewFlags) {
        if (i2 - i <= 2) {
            layoutLines(worksheet4, i, i2, viewFlags);
            return;
        }
        worksheet4.rowMap = new CharWidths(worksheet4, -1, -1);
        worksheet4.columnIndex = new ScaledValueProvider(16383, worksheet4);
        // The finally block reinitialises both helpers even if layout throws.
        try {
            layoutLines(worksheet4, i, i2, viewFlags);
        } finally {
            worksheet4.initRowMap();
            worksheet4.initColumnHelper();
        }
    }

    public static void buildRangeRoute(BaseDrawingContext baseDrawingContext, int i, int i2, HashMap<Integer, FloatPoint> hashMap, StrokeStyle strokeStyle) {
        // Lets the walk wrap past 0, e.g. i = 10 and i2 = 350 walk 350..370, reading keys 350..359
        // then 0..10 for 21 points.
        if (i2 > i) {
            i += 360;
        }
        FloatPoint[] floatPointArr = new FloatPoint[Math.abs((i - i2) + 1)];
        MathUtil.fillWithNew(floatPointArr);
        int i3 = 0;
        while (i2 <= i) {
            // A degree with no entry in the map leaves a null point.
            floatPointArr[i3] = hashMap.get(Integer.valueOf(i2 % 360));
            i3++;
            i2++;
        }
        Path2 path2 = new Path2();
        path2.setPoints(floatPointArr);
        baseDrawingContext.strokePath(strokeStyle, path2);
    }

    @Override
    public JSONObject toJsonObject(Object obj) {
        return (JSONObject) obj;
    }

    @Override
    public Object fromJsonObject(JSONObject jSONObject) {
        return jSONObject;
    }

    @Override
    public int evaluate(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        Pattern pattern = CodecPatterns.pattern;
        return codecInfo.name.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public void onStart(Object obj) {
        ((Dispatcher.Event) obj).getClass();
    }

    @Override
    public Object createDecoderState() {
        return new DecoderState();
    }

    @Override
    public Constructor getMidiExtractorConstructor() throws ClassNotFoundException, NoSuchMethodException {
        // Looked up by name, so an absent class surfaces here as ClassNotFoundException.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
    }


	/*
	 * The class holds no instance fields. All drawing runs through static methods, and instance is the
	 * one shared object used for the callback interfaces.
	 */
    public static final AxisHelper axisHelper = new AxisHelper();
    public static final LineStyle lineStyle = new LineStyle(1);

    /**
     * Draws a radial grid between two outlines: shaded wedges at regular angular intervals
     * (only when {@code sizeAdjust != 0}), then the filled or stroked outlines, range routes
     * and the lines joining the extremes of both outlines.
     */
    public static void drawRadialGrid(
            BaseDrawingContext ru,
            SheetObject dy,
            HashMap tmForRect,
            HashMap tmForEnlargedRect,
            float sizeAdjust) {
        DocumentPage page = dy.context;
        if (page.suspended) return;

        Node node = dy.styleHandler;
        // Java's % keeps the sign, so a negative rotation gives an angle in -359..-1, and the tone
        // branches below treat that case separately.
        int angle = page.rotationDegrees % 360;

        // Single-element arrays serve as out-parameters for findExtremes.
        FloatPoint[] firstExtreme = {null};
        FloatPoint[] lastExtreme = {null};
        int[] firstIndex = {0};
        int[] lastIndex = {0};
        findExtremes(tmForRect, firstExtreme, lastExtreme, firstIndex, lastIndex);
        FloatPoint boundary0 = firstExtreme[0];
        FloatPoint boundary1 = lastExtreme[0];
        int startIndex = firstIndex[0];
        int endIndex = lastIndex[0];

        FloatPoint[] enlargedBoundary0 = {null};
        FloatPoint[] enlargedBoundary1 = {null};
        // Only the extreme points of the enlarged outline are used; its indices are discarded.
        findExtremes(
                tmForEnlargedRect,
                enlargedBoundary0,
                enlargedBoundary1,
                new int[]{0},
                new int[]{0});
        FloatPoint perimeterStart = enlargedBoundary0[0];
        FloatPoint perimeterEnd = enlargedBoundary1[0];

        // ── Shaded wedges ──────────────────────────────────────────────
        if (sizeAdjust != 0.0f) {
            // The span between the two extremes sets the step, clamped to 1..10 degrees. A span of
            // 72 gives 5, a span of 20 gives 18 and is clamped to 10, and a span of 720 gives 0.5
            // and is raised to 1. Equal x values give float Infinity, which clamps to 10.
            float interval = 360.0f / (boundary0.x - boundary1.x);
            float contourInterval = (interval > 10.0f) ? 10.0f : (interval < 1.0f) ? 1.0f : interval;

            float contourLine = angle + 180;
            // Kept across wedges when no tone range below applies.
            float toneFactor = 0.5f;

            while (contourLine <= (float)(angle + 360)) {
                int curAngleDeg = (int)(contourLine % 360.0f);
                FloatPoint sa0 = (FloatPoint) tmForRect.get(curAngleDeg);
                FloatPoint sa1 = (FloatPoint) tmForEnlargedRect.get(curAngleDeg);
                // The first wedge starts at the extreme points, not at the map entries for its
                // angle.
                if (contourLine == (float)(angle + 180)) {
                    sa1 = perimeterEnd;
                    sa0 = boundary1;
                }
                // angle of this wedge relative to the start of the sweep
                float notchFactor = contourLine - 180;
                float notchInterval;
                // Wedges at these offsets from the sweep start get twice the interval. Multiples
                // of 90 always do, and the odd multiples of 45 only for certain rotation bands.
                if ((notchFactor != 45.0f || angle > 30)
                        && (notchFactor != 135.0f || angle <= 30)
                        && (notchFactor != 90.0f)
                        && (notchFactor != 180.0f)
                        && (notchFactor != 225.0f || angle <= 120)
                        && (notchFactor != 270.0f)
                        && (notchFactor != 315.0f || angle <= 210)
                        && (notchFactor != 360.0f)
                        && (notchFactor != 405.0f || angle <= 300)
                        && (notchFactor != 450.0f)) {
                    notchInterval = contourInterval;
                } else {
                    notchInterval = 2.0f * contourInterval;
                }
                // The first wedge is shortened so that the following ones fall on whole intervals.
                if (contourLine == (float)(angle + 180)) {
                    // This overrides any doubling above. With angle 37 and interval 10 the first
                    // wedge is 3 wide, so the next contour lands on 220. When angle is a multiple
                    // of the interval, the first wedge is a full interval.
                    notchInterval = contourInterval - (float)(angle) % contourInterval;
                }
                float nextContour = contourLine + notchInterval;
                int nextAngleDeg;
                // Clamps the last wedge to the end of the half turn, so it never wraps past angle
                // + 360.
                if (nextContour > (float)(angle + 360)) {
                    nextAngleDeg = (angle + 360) % 360;
                } else {
                    nextAngleDeg = (int)(nextContour % 360.0f);
                }
                FloatPoint ta0 = (FloatPoint) tmForRect.get(nextAngleDeg);
                FloatPoint ta1 = (FloatPoint) tmForEnlargedRect.get(nextAngleDeg);
                // Uses >= so a wedge that ends exactly at the sweep end also closes on the extreme
                // points instead of the map entries.
                if (nextContour >= (float)(angle + 360)) {
                    ta1 = perimeterStart;
                    ta0 = boundary0;
                }

                Path2 wedge = new Path2();
                wedge.addSegment(sa0, ta0);
                wedge.addSegment(ta0, ta1);
                wedge.addSegment(ta1, sa1);
                wedge.addSegment(sa1, sa0);

                // Tone depends on the rotation quadrant and the wedge angle.
                if (angle < 0 || angle > 30) {
                    if (angle > 30 && angle <= 120) {
                        float ramp = notchFactor / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 135.0f) ? ramp + 0.625f : 1.375f - ramp;
                    } else if (angle > 120 && angle <= 210) {
                        float ramp = (notchFactor - 90.0f) / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 225.0f) ? ramp + 0.625f : 1.375f - ramp;
                    } else if (angle > 210 && angle <= 300) {
                        float ramp = (notchFactor - 180.0f) / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 315.0f) ? ramp + 0.625f : 1.375f - ramp;
                    } else if (angle > 300 && angle <= 360) {
                        float ramp = (notchFactor - 270.0f) / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 405.0f) ? ramp + 0.625f : 1.375f - ramp;
                    }
                } else if (!(notchFactor < 45.0f)) {
                    toneFactor = MixedHelpers.diffRatio(notchFactor, 180.0f, 0.5f, 1.125f);
                } else {
                    float ramp = notchFactor / 90.0f * 0.5f;
                    toneFactor = ramp + 0.75f;
                }

                // An exact 1.0 is lowered by 1/90 to about 0.9889, so shadedBrush never receives
                // exactly 1.0.
                if (toneFactor == 1.0f) {
                    toneFactor -= 0.011111111f;
                }

                Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(wedge), toneFactor);
                // The brush is released even if drawing throws.
                try {
                    ru.strokePath(new StrokeStyle(brush), wedge);
                    ru.drawShape(null, brush, wedge);
                } finally {
                    brush.release();
                }

                // The interval terms cancel, so this equals nextContour. The loop stops once it
                // passes angle + 360, after the clamped last wedge has been drawn.
                contourLine = notchInterval - contourInterval + contourLine + contourInterval;
            }
        }

        // ── Outlines ───────────────────────────────────────────────────
        StrokeStyle stroke = n_2.penOf(dy.evaluator);
        try {
            Path2 rectPath = new Path2();
            Path2 enlargedPath = new Path2();

            // Both arrays are sized from tmForRect, and the loop reads keys 0..360. Both maps
            // therefore need entries for every key 0..360, and tmForRect needs at least 361
            // entries.
            FloatPoint[] rectPoints = new FloatPoint[tmForRect.size()];
            FloatPoint[] enlargedPoints = new FloatPoint[tmForRect.size()];
            MathUtil.fillWithNew(rectPoints);
            MathUtil.fillWithNew(enlargedPoints);
            for (int i = 0; i <= 360; i++) {
                rectPoints[i] = (FloatPoint) tmForRect.get(i);
                enlargedPoints[i] = (FloatPoint) tmForEnlargedRect.get(i);
            }

            rectPath.addPolyline(rectPoints);
            enlargedPath.addPolyline(enlargedPoints);

            // A positive and a negative gapWidth mirror each other in which outline is filled and
            // which carries the range route. Zero draws only the two straight lines joining the
            // extremes, with no fill.
            if (page.gapWidth > 0) {
                if (sizeAdjust < 0.0f) {
                    Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.7f);
                    try { ru.drawShape(null, brush, enlargedPath); }
                    finally { brush.release(); }
                    ru.strokePath(stroke, enlargedPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForRect, stroke);
                } else if (sizeAdjust > 0.0f) {
                    Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.0f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.strokePath(stroke, rectPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForEnlargedRect, stroke);
                } else {
                    Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.7f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.strokePath(stroke, rectPath);
                }
            } else if (page.gapWidth == 0) {
                ru.drawLine(stroke, boundary1.x, boundary1.y, boundary0.x, boundary0.y);
                ru.drawLine(stroke, perimeterEnd.x, perimeterEnd.y,
                        perimeterStart.x, perimeterStart.y);
            } else {
                if (sizeAdjust < 0.0f) {
                    Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.0f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.strokePath(stroke, rectPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForEnlargedRect, stroke);
                } else if (sizeAdjust > 0.0f) {
                    Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.7f);
                    try { ru.drawShape(null, brush, enlargedPath); }
                    finally { brush.release(); }
                    ru.strokePath(stroke, enlargedPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForRect, stroke);
                } else {
                    Buffer2 brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.0f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.strokePath(stroke, rectPath);
                }
            }

            // Join the extremes of both outlines.
            if (sizeAdjust != 0) {
                ru.drawLine(stroke, boundary1.x, boundary1.y, perimeterEnd.x, perimeterEnd.y);
                ru.drawLine(stroke, boundary0.x, boundary0.y, perimeterStart.x, perimeterStart.y);
            }
        } finally {
            stroke.dispose();
        }
    }

    /**
     * Fills the rectangle, draws its border and, when enabled, a 2-pt shadow along the
     * right and bottom edges.
     */
    public static void drawBorder(BaseDrawingContext ru, SheetObject dy, Rect2 bounds,
                                  float bottomEdge, ZoomView context) {
        // Remember the original bounds when there is a fill or a border.
        if (dy.styleHandler.phase != 0 || dy.evaluator.isEnabled()) {
            // The copy is taken before the snapping, the half-point shift and the height trim
            // below. All of these change the caller's bounds in place.
            dy.format = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        // Snap the left edge to a whole pixel for narrow rectangles.
        if (bounds.width < 10.0f) {
            // The cast truncates toward zero, so a negative x moves right: -3.7 becomes -3.
            bounds.x = (int)(bounds.x);
        }

        boolean auto = dy.container.plotArea.soundSet.shaded;
        Node node = dy.styleHandler;
        if (!node.useDefaultShading)
            auto = node.shaded;

        float within = bounds.y;
        float bottom = bounds.height + within;
        // Shading applies only when the rectangle reaches more than 2 points past bottomEdge on
        // the axis side. With bottomEdge 100, y 50 and height 60, bottom - 2 is 108, so the
        // rectangle is shaded unless reversed.
        boolean shaded =
                (bottom - 2.0f > bottomEdge && auto && !context.reversed)
                        || (within + 2.0f < bottomEdge && auto && context.reversed);

        // ── Pass 1: Fill ──────────────────────────────────────────────────
        if (node.phase != 0) {
            Buffer2 fill = ColorNames.rectBrush(node, bounds, shaded);
            try {
                // The half-point upward shift stays in bounds, so the border, trim and shadow all
                // use the shifted y.
                bounds.y += -0.5f;
                ru.fillRectWithPaint(fill, bounds);
            } finally {
                fill.release();
            }
        }

        // Shorten the rectangle by half the line width when the bottom edge crosses its lower half.
        float top = bounds.y;
        float height = bounds.height;
        // The trim applies when the midpoint is above bottomEdge and the bottom is below it. With
        // y 0, height 20, line width 4 and edge 15, the height becomes 18. The height > lineWidth
        // / 2 guard keeps it positive.
        if (height / 2.0f + top < bottomEdge && top + height > bottomEdge) {
            double lineWidth = dy.evaluator.options.scale;
            if (height > lineWidth / 2.0) {
                bounds.height = height - (float) lineWidth / 2.0f;
            }
        }

        // ── Pass 2: Border ────────────────────────────────────────────────
        n_2.strokeRect(ru, bounds, dy.evaluator);

        // ── Pass 3: Shadow ────────────────────────────────────────────────
        // The bottom shadow line is left out when the rectangle ends above the bottom edge.
        boolean iStart = (bounds.y + bounds.height - 2.0f < bottomEdge);
        if (dy.hasShadow && (dy.styleHandler.phase != 0 || dy.evaluator.mode != 0)) {
            StrokeStyle shadowStroke = new StrokeStyle(Color2.black(), 2.0f);
            try {
                Path2 contextObj = new Path2();

                // The right shadow sits 1 point outside the right edge and starts 2 points below
                // the top.
                float lineX = bounds.x + bounds.width + 1.0f;
                float tmForFormat = bounds.y + 2.0f;
                float endMatch = bounds.y + bounds.height + 1.0f;
                contextObj.addLine(lineX, tmForFormat, lineX, endMatch);

                if (!iStart) {
                    float lineY = bounds.y + bounds.height + 1.0f;
                    // The bottom shadow starts 2 points in from the left edge and ends at the
                    // right shadow's x, so the two lines meet at the corner.
                    float startMatch = 2.0f + bounds.x;
                    float enlargedRectIndex = bounds.x + bounds.width + 1.0f;
                    contextObj.addLine(startMatch, lineY, enlargedRectIndex, lineY);
                }

                ru.strokePath(shadowStroke, contextObj);
            } finally {
                shadowStroke.dispose();
            }
        }
    }

    /**
     * Computes the front and back scale factors for the plot area's pitch, stores the front
     * factor in {@code exBounds[0]} and draws the series with them.
     */
    public static void applySeriesScale(
            BaseDrawingContext ru, SheetObject dy, DocumentPage page,
            float labelBox, float labelSize, float systemLabelSize,
            float tm, float xOriginScale, double v, double[] exBounds) {

        Sprite plotArea = dy.container.plotArea;
        int pitch = plotArea.pitch;
        double xBarScale;
        double yBarScale = 1.0;

        // Pitch 0 draws with unit scales and leaves exBounds untouched. Pitch 3 also resets
        // exBounds[0] to 1 before drawing.
        switch (pitch) {
            case 0:
                buildCornerPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                        1.0f, 1.0f);
                return;

            case 3:
                exBounds[0] = 1.0;
                buildRadialPaths(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                        1.0f, 1.0f);
                return;

            case 1:
            case 4: {
                // If neither loop flag is set, the scales stay at 0 and 1.
                xBarScale = 0.0;
                if (plotArea.isLoopStart() || plotArea.isLoopEnd()) {
                    double[] sizePositive = {0.0};
                    double[] sizeNegative = {0.0};
                    sumSignedValues(plotArea.collection, dy.getIndex(), sizePositive, sizeNegative);
                    double dTotalPos = sizePositive[0];
                    double dTotalNeg = sizeNegative[0];
                    double dTrail = dy.numericValue;
                    // A zero value reuses the scale left in exBounds[0] by the previous call for
                    // both factors, so the order of calls matters.
                    if (dTrail == 0.0) {
                        yBarScale = exBounds[0];
                        xBarScale = yBarScale;
                    } else if (dTrail > 0.0) {
                        // This is the share of the total remaining after v. A total of 10 with v =
                        // 4 gives 0.6, and a zero total gives 1.
                        xBarScale = dTotalPos == 0.0 ? 1.0 : (dTotalPos - v) / dTotalPos;
                        if (dTotalPos != 0.0) {
                            yBarScale = l_2.b(v, dTrail, dTotalPos, dTotalPos);
                        }
                    } else {
                        xBarScale = dTotalNeg == 0.0 ? 1.0 : (dTotalNeg - v) / dTotalNeg;
                        if (dTotalNeg != 0.0) {
                            yBarScale = l_2.b(v, dTrail, dTotalNeg, dTotalNeg);
                        }
                    }
                }
                break;
            }

            case 2:
            case 5: {
                if (plotArea.isLoopStart()) {
                    double[] sizePositive = {0.0};
                    double[] sizeNegative = {0.0};
                    NodeCollection series = plotArea.collection;
                    dy.getIndex();
                    // Unlike the other branches, computeBounds is not given the index.
                    computeBounds(series, sizePositive, sizeNegative);
                    double dTotalPos = sizePositive[0];
                    double dTotalNeg = sizeNegative[0];
                    double dTrail = dy.numericValue;
                    if (dTrail != 0.0) {
                        if (dTrail > 0.0) {
                            xBarScale = dTotalPos == 0.0 ? 1.0 : (dTotalPos - v) / dTotalPos;
                            if (dTotalPos != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalPos, dTotalPos);
                            }
                        } else {
                            xBarScale = dTotalNeg == 0.0 ? 1.0 : (dTotalNeg - v) / dTotalNeg;
                            if (dTotalNeg != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalNeg, dTotalNeg);
                            }
                        }
                    } else {
                        xBarScale = exBounds[0];
                        yBarScale = xBarScale;
                    }
                } else if (!plotArea.isLoopEnd()) {
                    // Only the x scale comes from the axis. yBarScale stays 1.
                    xBarScale = (float) computeAxisScale(dy);
                } else {
                    double[] sizePositive = {0.0};
                    double[] sizeNegative = {0.0};
                    sumSignedValues(plotArea.collection, dy.getIndex(), sizePositive, sizeNegative);
                    double dTotalPos = sizePositive[0];
                    double dTotalNeg = sizeNegative[0];
                    double dTrail = dy.numericValue;
                    if (dTrail != 0.0) {
                        if (dTrail > 0.0) {
                            xBarScale = dTotalPos == 0.0 ? 1.0 : (dTotalPos - v) / dTotalPos;
                            if (dTotalPos != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalPos, dTotalPos);
                            }
                        } else {
                            xBarScale = dTotalNeg == 0.0 ? 1.0 : (dTotalNeg - v) / dTotalNeg;
                            if (dTotalNeg != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalNeg, dTotalNeg);
                            }
                        }
                    } else {
                        xBarScale = exBounds[0];
                        yBarScale = xBarScale;
                    }
                }
                break;
            }

            // Unknown pitches neither draw nor touch exBounds.
            default:
                return;
        }

        exBounds[0] = xBarScale;

        // Pitches 1 and 2 draw boxes; pitches 4 and 5 draw radial paths.
        if (pitch < 3) {
            buildCornerPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                    (float) xBarScale, (float) yBarScale);
        } else {
            buildRadialPaths(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                    (float) xBarScale, (float) yBarScale);
        }
    }

    /**
     * Computes the 8 corner points of a box: 4 front corners scaled by {@code enlargedRectIndex}
     * and 4 back corners scaled by {@code tmForFormat} and shifted down by {@code xOriginScale}.
     * Adds copies of them to {@code dy.children} and {@code dy.pending} and draws the box.
     */
    public static void buildCornerPoints(
            BaseDrawingContext ru, SheetObject dy, DocumentPage page,
            float labelBox, float labelSize, float systemLabelSize, float tm, float xOriginScale,
            float tmForFormat, float enlargedRectIndex) {

        // ── 1. Corner points ───────────────────────────────────────────────────
        FloatPoint[] corners = new FloatPoint[8];
        MathUtil.fillWithNew(corners);

        float iStartc = page.scroller.getCenter();

        // This centres a slot scaled by the factor inside labelSize. With labelBox 100, labelSize
        // 20 and factor 0.5, the slot starts at 105, is 10 wide and is centred on 110.
        float overlayAdjusted1 = (1.0f - tmForFormat) * labelSize / 2.0f + labelBox;
        float overlayAdjusted2 = (1.0f - enlargedRectIndex) * labelSize / 2.0f + labelBox;

        // First pass fills corners 0, 3, 4 and 7, the second pass corners 1, 2, 5 and 6.
        float outerTotal;
        int countTotal = 3;
        int i = 0;
        while (i < 2) {
            // Left of the scroller centre, anchors 0 and 3 are used, otherwise 1 and 2. In both
            // cases outerTotal is twice the distance from the centre.
            if (overlayAdjusted2 <= iStartc) {
                outerTotal = (iStartc - overlayAdjusted2) * 2.0f;
                float halfWidth = systemLabelSize * enlargedRectIndex;
                corners[i]              = getLabelAnchor(page, tm, outerTotal, halfWidth, 0);
                corners[i + countTotal] = getLabelAnchor(page, tm, outerTotal, halfWidth, 3);
            } else {
                outerTotal = (overlayAdjusted2 - iStartc) * 2.0f;
                float halfWidth = systemLabelSize * enlargedRectIndex;
                corners[i]              = getLabelAnchor(page, tm, outerTotal, halfWidth, 1);
                corners[i + countTotal] = getLabelAnchor(page, tm, outerTotal, halfWidth, 2);
            }

            if (overlayAdjusted1 <= iStartc) {
                outerTotal = (iStartc - overlayAdjusted1) * 2.0f;
                float halfWidth = systemLabelSize * tmForFormat;
                FloatPoint s = getLabelAnchor(page, tm, outerTotal, halfWidth, 0);
                // Back corners are written into the preallocated points with y shifted by
                // xOriginScale, while front corners are replaced by the returned anchors.
                FloatPoint ps0 = corners[i + 4];
                ps0.x = s.x;
                ps0.y = s.y + xOriginScale;

                FloatPoint s2 = getLabelAnchor(page, tm, outerTotal, halfWidth, 3);
                FloatPoint ps1 = corners[countTotal + i + 4];
                ps1.x = s2.x;
                ps1.y = s2.y + xOriginScale;
            } else {
                outerTotal = (overlayAdjusted1 - iStartc) * 2.0f;
                float halfWidth = systemLabelSize * tmForFormat;
                FloatPoint s = getLabelAnchor(page, tm, outerTotal, halfWidth, 1);
                FloatPoint ps0 = corners[i + 4];
                ps0.x = s.x;
                ps0.y = s.y + xOriginScale;

                FloatPoint s2 = getLabelAnchor(page, tm, outerTotal, halfWidth, 2);
                FloatPoint ps1 = corners[countTotal + i + 4];
                ps1.x = s2.x;
                ps1.y = s2.y + xOriginScale;
            }

            // Advancing by the scaled width moves the second pass to the slot's right edge.
            overlayAdjusted2  += labelSize * enlargedRectIndex;
            overlayAdjusted1  += labelSize * tmForFormat;
            i++;
            countTotal = 1;
        }

        ArrayList childList1 = dy.children;
        // Copies are appended so that later changes to corners leave the lists unchanged. Front
        // corners 0..3 go to children and back corners 4..7 go to pending, in index order.
        ListUtil.append(new FloatPoint(corners[0].x, corners[0].y), childList1);
        ArrayList childList2 = dy.children;
        ListUtil.append(new FloatPoint(corners[1].x, corners[1].y), childList2);
        ArrayList childList3 = dy.children;
        ListUtil.append(new FloatPoint(corners[2].x, corners[2].y), childList3);
        ArrayList childList4 = dy.children;
        ListUtil.append(new FloatPoint(corners[3].x, corners[3].y), childList4);

        ArrayList pendList1 = dy.pending;
        ListUtil.append(new FloatPoint(corners[4].x, corners[4].y), pendList1);
        ArrayList pendList2 = dy.pending;
        ListUtil.append(new FloatPoint(corners[5].x, corners[5].y), pendList2);
        ArrayList pendList3 = dy.pending;
        ListUtil.append(new FloatPoint(corners[6].x, corners[6].y), pendList3);
        ArrayList pendList4 = dy.pending;
        ListUtil.append(new FloatPoint(corners[7].x, corners[7].y), pendList4);

        // ── 2. Draw the box ────────────────────────────────────────────────────
        drawBox(ru, page, dy, corners, xOriginScale);
    }

    /**
     * Dispatches on the plot area's pitch:
     * <ul>
     *   <li>{@code pitch == 0} → {@link #addSeriesShapes} with 1</li>
     *   <li>{@code pitch == 1} → {@link #addSeriesShapes} with 0</li>
     *   <li>{@code pitch == 3} → {@link #buildArcPoints} with 1</li>
     *   <li>{@code pitch == 4} → {@link #buildArcPoints} with 0</li>
     * </ul>
     * Other pitches draw nothing.
     */
    public static void drawSeriesByStyle(
            BaseDrawingContext ru, SheetObject dy, DocumentPage page,
            float labelBox, float labelSize, float systemLabelSize,
            float tm, float xOriginScale, int tmForFormat, int lostBuffer) {

        Sprite plotArea = dy.container.plotArea;
        switch (plotArea.pitch) {
            case 0:
                addSeriesShapes(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 1.0f);
                return;
            case 1:
                addSeriesShapes(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 0.0f);
                return;
            case 3:
                buildArcPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 1.0f);
                return;
            case 4:
                buildArcPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 0.0f);
                return;
            default:
                return;
        }
    }


	/*
	 * Static helpers that draw chart series lines, markers, joins between rectangles and data labels.
	 */
   public static ChartRenderer current;
   public static final AxisHelper AXIS_HELPER = new AxisHelper();
   public static final ChartRenderer DEFAULT = new ChartRenderer();
   public static final ChartRenderer SHARED = new ChartRenderer();
   public static final ChartRenderer PRIMARY = new ChartRenderer();
   public static final ChartRenderer SECONDARY = new ChartRenderer();
   public static final int[] EMPTY_INTS = new int[0];
   public static final Object[] EMPTY_OBJECTS = new Object[0];

   public static void drawPolyline(BaseDrawingContext context, StrokeStyle stroke, ArrayList points, IntRect bounds, int start, int end, ArrayList skipped, Sprite sprite) {
      // With fewer than 3 points there is no inside/outside splitting. A muted sprite draws
      // through renderItemRange with its costumes.
      if (points.size() < 3) {
         FloatPoint[] array = listToArray(points);
         if (!sprite.muted) {
            if (array.length <= 2) {
               context.strokePolygon(stroke, array);
            } else {
               context.drawSmoothCurve(stroke, array, 0.5F);
            }
         } else {
            renderItemRange(context, sprite.costumes, array, 0.5F, start, end, skipped);
         }
      } else {
         ArrayList segment = new ArrayList();
         int index = start;
         boolean insideSeen = false;
         boolean outsideSeen = false;

         for(int k = 0; k < points.size(); ++k) {
            FloatPoint point = (FloatPoint)points.get(k);
            ListUtil.add(point, segment);
            if (segment.size() != 1) {
               // Each point after a segment's first moves index past any indices listed in
               // skipped, so index follows the source position of the newest point. The first
               // point of a segment sets start instead.
               do {
                  ++index;
               } while(skipped.contains(index));
            } else {
               start = index;
            }

            // Skip points where the slope jumps sharply compared with the previous step.
            if (segment.size() >= 3) {
               FloatPoint first = (FloatPoint)RecordUtil.fromEnd(segment, 3);
               FloatPoint second = (FloatPoint)RecordUtil.fromEnd(segment, 2);
               float secondY = second.y;
               float rise = secondY - first.y;
               float secondX = second.x;
               float slope = rise / (secondX - first.x);
               float nextRise = point.y - secondY;
               float nextSlope = nextRise / (point.x - secondX);
               Math.abs(Math.abs(nextSlope) - Math.abs(slope));
               // The point stays in the segment either way; continue only skips the inside/outside
               // tracking below. Only a steep step reaches that tracking. With a previous rise of
               // 1, a step of dx 1 and dy 10 gives nextSlope 10 and a rise ratio of 10, so that
               // point is tested.
               if (Math.abs(nextSlope) < 2.0F || nextRise / rise < 8.0F) {
                  continue;
               }
            }

            boolean inside = androidx.activity.n_2.isInside(point, bounds);
            if (inside) {
               if (outsideSeen) {
                  // splitIndex is the position of the point just before the current one, where a
                  // run of outside points turns back inside.
                  int splitIndex = segment.size() - 1 - 1;

                  while(true) {
                     ++k;
                     if (k >= points.size()) {
                        break;
                     }

                     FloatPoint next = (FloatPoint)points.get(k);
                     if (!androidx.activity.n_2.isInside(next, bounds)) {
                        break;
                     }

                     ListUtil.add(next, segment);
                  }

                  // Step back so the outer loop's ++k revisits the first point that failed the
                  // test instead of dropping it.
                  --k;
                  split: {
                     if (segment.size() != 2 && splitIndex != 0) {
                        if (segment.size() <= 2) {
                           break split;
                        }

                        // Head and tail both hold the point at splitIndex, so the two drawn pieces
                        // meet. The head uses the fixed 0.5 tension; only the tail gets the
                        // adaptive one.
                        int headLength = splitIndex + 0 + 1;
                        FloatPoint[] head = new FloatPoint[headLength];
                        MathUtil.fillWithNew(head);

                        for(int j = 0; j <= splitIndex; ++j) {
                           head[j + 0] = (FloatPoint)segment.get(j);
                        }

                        if (!sprite.muted) {
                           if (headLength <= 2) {
                              context.strokePolygon(stroke, head);
                           } else {
                              context.drawSmoothCurve(stroke, head, 0.5F);
                           }
                        } else {
                           renderItemRange(context, sprite.costumes, head, 0.5F, start, start + splitIndex, skipped);
                        }

                        int last = segment.size() - 1;
                        FloatPoint[] tail = new FloatPoint[last - splitIndex + 1];
                        MathUtil.fillWithNew(tail);

                        for(int j = splitIndex; j <= last; ++j) {
                           tail[j - splitIndex] = (FloatPoint)segment.get(j);
                        }

                        drawAdaptiveCurve(context, stroke, tail, start + splitIndex, index, skipped, sprite);
                     } else {
                        drawAdaptiveCurve(context, stroke, listToArray(segment), start, index, skipped, sprite);
                     }

                     segment.clear();
                     ListUtil.add(point, segment);
                     start = index;
                     insideSeen = false;
                     outsideSeen = false;
                  }
               }
            } else if (insideSeen) {
               drawAdaptiveCurve(context, stroke, listToArray(segment), start, index, skipped, sprite);
               segment.clear();
               // The current point already ends the flushed piece, and reusing it as the first
               // point of the next piece keeps the line unbroken.
               ListUtil.add(point, segment);
               start = index;
               insideSeen = false;
               outsideSeen = false;
            }

            if (inside) {
               insideSeen = true;
            } else {
               outsideSeen = true;
            }
         }

         // A segment whose last tested point was inside gets the adaptive tension; otherwise the
         // fixed 0.5 is used.
         if (segment.size() > 1) {
            FloatPoint[] array = listToArray(segment);
            if (insideSeen) {
               drawAdaptiveCurve(context, stroke, array, start, index, skipped, sprite);
            } else if (!sprite.muted) {
               if (array.length <= 2) {
                  context.strokePolygon(stroke, array);
               } else {
                  context.drawSmoothCurve(stroke, array, 0.5F);
               }
            } else {
               renderItemRange(context, sprite.costumes, array, 0.5F, start, index, skipped);
            }
         }
      }

   }

   public static void drawAdaptiveCurve(BaseDrawingContext context, StrokeStyle stroke, FloatPoint[] points, int start, int end, ArrayList skipped, Sprite sprite) {
      float maxX = 0.0F;
      float maxY = 0.0F;
      float minY = 0.0F;
      float minX = 0.0F;

      // Bounds are seeded from the first point, and an empty array leaves both spans at 0.
      for(int k = 0; k < points.length; ++k) {
         if (k == 0) {
            FloatPoint point = points[k];
            minX = point.x;
            maxY = point.y;
            minY = maxY;
            maxX = minX;
         } else {
            FloatPoint point = points[k];
            float x = point.x;
            if (x < minX) {
               minX = x;
            }

            if (x > maxX) {
               maxX = x;
            }

            float y = point.y;
            if (y < minY) {
               minY = y;
            }

            if (y > maxY) {
               maxY = y;
            }
         }
      }

      // Lower the curve tension for points spread over a large range.
      int digits = MathUtil.digitCount(maxX - minX);
      int digitsY = MathUtil.digitCount(maxY - minY);
      if (digits <= digitsY) {
         digits = digitsY;
      }

      // The wider of the x and y spans decides. Tension is 0.3 up to 4 digits and drops tenfold
      // for each extra digit, so 5 digits gives 0.03 and 6 digits gives 0.003.
      float tension = digits > 4 ? 0.3F * (float)Math.pow(10.0D, (double)(4 - digits)) : 0.3F;
      if (!sprite.muted) {
         if (points.length <= 2) {
            context.strokePolygon(stroke, points);
         } else {
            context.drawSmoothCurve(stroke, points, tension);
         }
      } else {
         renderItemRange(context, sprite.costumes, points, tension, start, end, skipped);
      }

   }

   public static void drawConnector(BaseDrawingContext context, ArrayList points, SheetObject item) {
      if (points.size() == 2) {
         androidx.activity.n_2.drawLine(context, (FloatPoint)points.get(0), (FloatPoint)points.get(1), item.evaluator);
      } else {
         Path2 path = new Path2();
         path.setPoints(listToArray(points));
         StrokeStyle stroke = androidx.activity.n_2.penOf(item.evaluator);

         // The stroke is disposed even if drawCurve throws.
         try {
            context.strokePath(stroke, path);
         } finally {
            stroke.dispose();
         }
      }

   }

   public static void drawSeries(BaseDrawingContext context, Sprite sprite, ArrayList points, ArrayList indices, StrokeStyle stroke, IntRect clipRect) {
      Rect2 clip = context.getClipBounds();

      // Drop points that lie outside the visible area.
      for(int k = 0; k < points.size(); ++k) {
         boolean outside = true;
         if (points.get(k) != null) {
            FloatPoint point = (FloatPoint)points.get(k);
            SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
            if (item != null) {
               // item.format gets the unscaled position for every non-null point, including ones
               // nulled just below.
               item.format = new Rect2(point.x, point.y, 0.0F, 0.0F);
            }

            // Points are in units ten times those of the clip bounds, so x 250 is compared as 25
            // against clip.x through clip.x + width. Points on an edge count as inside.
            float scaledX = point.x / 10.0F;
            float scaledY = point.y / 10.0F;
            float left = clip.x;
            if (!(scaledX < left) && !(scaledX > left + clip.width)) {
               float top = clip.y;
               if (!(scaledY < top) && !(scaledY > top + clip.height)) {
                  outside = false;
               }
            }

            if (outside) {
               // This overwrites entries in the caller's list.
               points.set(k, (Object)null);
            }
         }
      }

      SheetObject previous = null;
      // Returning before saveState keeps saveState and restoreState paired.
      if (points.size() < 2) {
         return;
      }

      context.saveState();
      context.applyClipRect(clipRect);
      int type = sprite.typeCode;
      boolean keepHidden;
      // For these four type codes, hidden, not-available and disabled items still take part in the
      // line.
      if (type != 39 && type != 42 && type != 38 && type != 41) {
         keepHidden = false;
      } else {
         keepHidden = true;
      }

      if (sprite.flagged) {
         if (points.size() > 1) {
            points.get(0);
            ArrayList segment = new ArrayList();
            ArrayList skipped = new ArrayList();
            int start = 0;

            for(int k = 0; k < points.size(); ++k) {
               SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
               if (k == points.size() - 1) {
                  int lastType = sprite.typeCode;
                  // For type codes 57 and 58 the last entry takes its item from index 0.
                  if (lastType == 57 || lastType == 58) {
                     item = sprite.costumes.getSheetObject(0);
                  }
               }

               // A missing item or null point ends the segment, and a segment with a single point
               // is dropped.
               if (item == null) {
                  if (segment.size() > 1) {
                     drawPolyline(context, stroke, segment, clipRect, start, k, skipped, sprite);
                  }

                  segment.clear();
                  skipped.clear();
               } else {
                  if (!keepHidden && (item.hidden || item.isNotAvailable() || item.readOnly)) {
                     // A hidden item's index goes into skipped without ending the segment, so the
                     // line runs across it and drawPolyline steps past that index.
                     ListUtil.add(k, skipped);
                     continue;
                  }

                  if (points.get(k) != null) {
                     FloatPoint point = (FloatPoint)points.get(k);
                     FloatPoint last;
                     // A point within 0.5 in both x and y of the entry RecordUtil.fromEnd(segment, 1)
                     // returns flushes the segment and starts a new one from that point. skipped
                     // is kept.
                     if (segment.size() > 1
                             && Math.abs((last = (FloatPoint)RecordUtil.fromEnd(segment, 1)).x - point.x) < 0.5F && Math.abs(last.y - point.y) < 0.5F) {
                        drawPolyline(context, stroke, segment, clipRect, start, k, skipped, sprite);
                        segment.clear();
                        ListUtil.add(point, segment);
                     } else {
                        ListUtil.add(point, segment);
                        if (segment.size() == 1) {
                           start = k;
                        }
                     }
                  } else {
                     if (segment.size() > 1) {
                        drawPolyline(context, stroke, segment, clipRect, start, k, skipped, sprite);
                     }

                     segment.clear();
                     skipped.clear();
                  }
               }
            }

            if (segment.size() > 1) {
               drawPolyline(context, stroke, segment, clipRect, start, points.size() - 1, skipped, sprite);
            }
         }
      } else if (points.size() > 1) {
         ArrayList segment = new ArrayList();

         for(int k = 0; k < points.size(); ++k) {
            SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
            if (item == null || keepHidden || !item.hidden && !item.isNotAvailable() && !item.readOnly) {
               Object value = points.get(k);
               // Entries with negative x are passed over entirely: they neither join nor break the
               // segment.
               if (value == null || !(((FloatPoint)value).x < 0.0F)) {
                  if (value != null) {
                     ListUtil.add(value, segment);
                  }

                  previous = item;
                  break;
               }
            }
         }

         for(int k = 1; k < points.size(); ++k) {
            Object value = points.get(k);
            SheetObject item = sprite.costumes.getSheetObject((Integer)indices.get(k));
            if (k == points.size() - 1) {
               int lastType = sprite.typeCode;
               if (lastType == 57 || lastType == 58) {
                  item = sprite.costumes.getSheetObject(0);
               }
            }

            if ((item == null || keepHidden || !item.hidden && !item.isNotAvailable() && !item.readOnly)
                    && (value == null || !(((FloatPoint)value).x < 0.0F))) {
               if (item != null && value != null) {
                  // When the evaluator changes, the run so far is drawn with the previous item's
                  // style and its last point carries over, so the next run starts where this one
                  // ended.
                  if (previous != null && !previous.evaluator.equalsTo(item.evaluator) && segment.size() > 1) {
                     new Path2();
                     simplifyAndDrawPath(context, listToArray(segment), previous, clipRect);
                     FloatPoint last = (FloatPoint)segment.get(segment.size() - 1);
                     segment.clear();
                     ListUtil.add(last, segment);
                  }

                  ListUtil.add(value, segment);
               } else {
                  // A null item or null point ends the run here.
                  if (segment.size() > 1) {
                     new Path2();
                     simplifyAndDrawPath(context, listToArray(segment), previous, clipRect);
                  }

                  segment.clear();
               }

               previous = item;
            }
         }

         if (segment.size() > 1) {
            new Path2();
            simplifyAndDrawPath(context, listToArray(segment), previous, clipRect);
         }
      }

      context.restoreState();
   }

   public static void drawMarkers(BaseDrawingContext context, Sprite sprite, ArrayList points, IntRect bounds) {
      int x = bounds.x;
      int y = bounds.y;
      int width = bounds.width;
      int height = bounds.height;
      // Bounds widen by 1 on each side, so x 10 with width 100 accepts marker x from 9 to 111.
      int left = x - 1;
      int top = y - 1;
      int areaWidth = width + 2;
      int areaHeight = 2 + height;

      for(int k = 0; k < points.size(); ++k) {
         Object value = points.get(k);
         if (value != null) {
            // The item is looked up by list position k, not through an index list.
            SheetObject item = sprite.costumes.getSheetObject(k);
            FloatPoint point = (FloatPoint)value;
            float pointX = point.x;
            if (!(pointX < (float)left)) {
               float pointY = point.y;
               if (!(pointY < (float)top) && !(pointX > (float)(left + areaWidth)) && !(pointY > (float)(top + areaHeight)) && item.calcHandler.isActive()) {
                  PageChartMarker state = item.calcHandler;
                  MarkerRenderer.drawMarker(context, point.x, point.y, state, state.zOrder, false);
               }
            }
         }
      }

   }

   public static void drawJoin(BaseDrawingContext context, Sprite sprite, ArrayList[] previous, ArrayList current) {
      // previous is a one-element holder carried across calls. Each list holds a Rect2, then a
      // Boolean that picks the top edge when true and the bottom edge otherwise.
      if (previous[0].size() > 0 && current.size() > 0 && sprite.loopEnabled) {
         Rect2 previousRect = (Rect2)previous[0].get(0);
         boolean previousTop = (Boolean)previous[0].get(1);
         Rect2 currentRect = (Rect2)current.get(0);
         boolean currentTop = (Boolean)current.get(1);
         float previousX = previousRect.x;
         float currentX = currentRect.x;
         FloatPoint from;
         FloatPoint to;
         // When the previous rectangle starts left of the current one, the join runs from its
         // right edge to the current left edge; otherwise it runs from its left edge to the
         // current right edge.
         if (previousX < currentX) {
            if (previousTop) {
               from = new FloatPoint(previousX + previousRect.width, previousRect.y);
            } else {
               from = new FloatPoint(previousX + previousRect.width, previousRect.y + previousRect.height);
            }

            float toY = currentTop ? currentRect.y : currentRect.y + currentRect.height;
            to = new FloatPoint(currentX, toY);
         } else {
            if (previousTop) {
               from = new FloatPoint(previousX, previousRect.y);
            } else {
               from = new FloatPoint(previousX, previousRect.y + previousRect.height);
            }

            float toX;
            float toY;
            if (currentTop) {
               toX = currentX + currentRect.width;
               toY = currentRect.y;
            } else {
               toX = currentX + currentRect.width;
               toY = currentRect.y + currentRect.height;
            }

            to = new FloatPoint(toX, toY);
         }

         androidx.activity.n_2.drawLine(context, from, to, sprite.penSet);
      }

      // An empty current leaves the last non-empty one in place for the next join.
      if (current.size() > 0) {
         previous[0] = current;
      }

   }

   public static void drawDataLabel(BaseDrawingContext context, ZoomView view, int seriesIndex, int pointIndex, FloatPoint point, int mode) {
      NodeCollection nodes = view.owner.pageList;
      Sprite sprite = nodes.getNodeAt(seriesIndex);
      SheetObject item = sprite.costumes.getSheetObject(pointIndex);
      TextBox label = item.dataHandler;
      Size3 size = SheetChartRenderer.measureCellContent(context, view, nodes, seriesIndex, pointIndex, mode);
      float offset = 4.0F;
      int type = sprite.typeCode;
      if (type != 12 && type != 13) {
         if (item.calcHandler.getIndex() != 1) {
            // The offset adds half the zOrder, truncated, so zOrder 7 gives 4 + 3 = 7. Type codes
            // 12 and 13 add half the row height instead.
            offset = 4.0F + (float)((int)(item.calcHandler.zOrder / 2.0F));
         }
      } else {
         offset = 4.0F + item.rowHeight / 2.0F;
      }

      int position = label.getLabelPosition();
      // Position 9 is replaced by a value taken from the series type code before placement.
      if (position == 9) {
         position = SheetChartRenderer.getFieldByteSize(nodes.getItem(seriesIndex).typeCode);
      }

      float left;
      float top;
      // Position 1 centres the label on the point, 5 puts it above, 6 below and 7 to the left; any
      // other value puts it to the right. Above and below add a gap of 3 beyond the offset, and
      // indented labels move 3 further out.
      if (position != 1) {
         if (position != 5) {
            if (position != 6) {
               if (position != 7) {
                  left = point.x + offset;
                  top = point.y - size.height / 2.0F;
                  if (label.focused) {
                     left += 3.0F;
                  }
               } else {
                  left = point.x - size.width - offset;
                  top = point.y - size.height / 2.0F;
                  if (label.focused) {
                     left -= 3.0F;
                  }
               }
            } else {
               left = point.x - size.width / 2.0F;
               top = 3.0F + (point.y + offset);
            }
         } else {
            left = point.x - size.width / 2.0F;
            top = point.y - size.height - offset - 3.0F;
         }
      } else {
         left = point.x - size.width / 2.0F;
         top = point.y - size.height / 2.0F;
      }

      LayoutElement layout = label.element;
      int precision = MathUtil.precision;
      int width = (int)Math.ceil((double)size.width);
      int height = (int)Math.ceil((double)size.height);
      // Adding 0.5 before the int cast rounds halves up only for non-negative values; the cast
      // truncates toward zero, so -2.3 becomes -1.
      layout.bounds = new IntRect((int)((double)left + 0.5D), (int)((double)top + 0.5D), width, height);
      label.element.layout();
      SheetChartRenderer.drawCellAt(context, view, nodes, seriesIndex, pointIndex, label.element.frame);
   }

    /** setLongValue under the name the packed cell pages use. */
    public static void storeInteger(int value, CellValue2 cellValue2, boolean z) {
        setLongValue(value, cellValue2, z);
    }

    /**
     * The size of a series key in the legend and the data table: the legend font's line height
     * high; line-like series take a line key 27 wide (36 when the line height passes 27), the
     * others a square key half the line height wide (as LayoutHelper.getBaseSize sizes the
     * DocumentView legend's keys).
     */
    public static app.chart.geom.Size2 measureSeries(BaseDrawingContext context, app.shape.Cell legend) {
        app.chart.geom.Font font = legend.shape.getFont();
        int height = font == null ? 0 : font.getLineHeight();
        boolean lineKeys = false;
        for (int i = 0; i < legend.entries.getCount(); i++) {
            Sprite sprite = legend.entries.getShape(i).sprite;
            if (sprite != null && sprite.isVariableType()) {
                lineKeys = true;
                break;
            }
        }
        int width = lineKeys ? (height > 27 ? 36 : 27) : height / 2;
        return new app.chart.geom.Size2(width, height);
    }

    /**
     * Draws the key of one point of a DocumentPage series in bounds (LayoutHelper.drawItemMarker's
     * twin): the point's own fill, line and marker, the series' when the point has none. Bubble
     * series draw a circle of the marker's size, line-like series a line through the middle and
     * the marker at the centre (up to 40% of the height, larger markers grow towards 80% with their
     * ratio to the page height), other series a square as wide as bounds, centred vertically.
     */
    public static void drawItem(BaseDrawingContext context, Rect2 bounds, Sprite series, int pointIndex) {
        SheetObject point = pointIndex < 0 ? null : series.costumes.pointAt(pointIndex);
        Node fill = point == null ? series.soundSet : point.styleHandler;
        Node4 line = point == null ? series.motionSet : point.evaluator;
        PageChartMarker marker = point == null ? series.vars : point.calcHandler;
        if (series.isBranch()) {
            float size = marker.zOrder;
            float top = LayoutMath.centered(bounds.height, size, 2.0f, bounds.y);
            Path2 path = new Path2();
            path.addEllipse(bounds.x, top, size, size);
            fillKey(context, fill, path, new Rect2(bounds.x, top, size, size));
            strokeKey(context, line, path);
            return;
        }
        if (!series.isVariableType()) {
            float side = (int) (bounds.width + 0.5);
            float top = bounds.height / 2.0f + bounds.y - bounds.width / 2.0f;
            Rect2 square = new Rect2((int) (bounds.x + 0.5), (int) (top + 0.5), side, side);
            Path2 path = new Path2();
            path.moveTo(square.x, square.y);
            path.lineTo(square.x + side, square.y);
            path.lineTo(square.x + side, square.y + side);
            path.lineTo(square.x, square.y + side);
            path.close();
            fillKey(context, fill, path, square);
            strokeKey(context, line, path);
            return;
        }
        float middle = bounds.height / 2.0f + bounds.y;
        androidx.activity.n_2.drawLine(context, bounds.x, middle, bounds.x + bounds.width, middle, line);
        if (marker.isActive()) {
            float size = marker.zOrder;
            float height = bounds.height;
            if (size == 0) {
                size = height * 0.4f;
            } else if (!(size <= height * 0.4f)) {
                float ratio = marker.zOrder / (float) series.getApp().getHeight();
                size = ((ratio > 1.0f ? 1.0f : ratio) + 1.0f) * (height * 0.4f);
            }
            app.chart.render.MarkerRenderer.drawMarker(context, bounds.width / 2.0f + bounds.x, middle, marker, (int) size, false);
        }
    }

    private static void fillKey(BaseDrawingContext context, Node fill, Path2 path, Rect2 bounds) {
        if (fill.isRenderable()) {
            Buffer2 brush = ColorNames.fillFor(fill, bounds);
            try {
                context.fillPath(brush, path);
            } finally {
                brush.release();
            }
        }
    }

    private static void strokeKey(BaseDrawingContext context, Node4 line, Path2 path) {
        if (line.isRenderable()) {
            app.pdf.StrokeStyle pen = androidx.activity.n_2.penOf(line);
            try {
                context.drawPath(pen, path);
            } finally {
                pen.dispose();
            }
        }
    }

	/**
	 * A 3-D chart whose legend lists the points of its one series rather than the series
	 * (LayoutHelper.isSimpleChart's twin for a DocumentPage): exactly one shown series with at
	 * least two points, one of which is filled otherwise than the first. The 3-D family keeps no
	 * vary-colours flag, so the point fills decide.
	 */
	public static boolean isSimpleChart(DocumentPage chart) {
		if (ColumnLists.countSeries(chart.getPageList().getNodes()) != 1) {
			return false;
		}
		Sprite series = null;
		for (Object node : chart.getPageList().getNodes()) {
			if (!((Sprite) node).hidden) {
				series = (Sprite) node;
			}
		}
		app.shape.SheetObject first = series.costumes.getSlice(0);
		for (int i = 1; first != null && i < series.costumes.getCount(); i++) {
			app.shape.SheetObject point = series.costumes.getSlice(i);
			if (point != null && !first.styleHandler.equalsNode(point.styleHandler)) {
				return true;
			}
		}
		return false;
	}

	/** Lays out the legend of a chart with axes (one entry a series): see layoutLegend3d. */
	public static void layoutAxis(BaseDrawingContext context, app.shape.Cell legend, IntRect[] areas) {
		layoutLegend3d(context, legend, areas);
	}

	/** Lays out the legend of a single-plot chart (one entry a point): see layoutLegend3d. */
	public static void layoutPlot(BaseDrawingContext context, app.shape.Cell legend, IntRect[] areas) {
		layoutLegend3d(context, legend, areas);
	}

	/**
	 * Sizes and places a 3-D chart's legend frame (Cell.margins.bounds) as LayoutHelper.layoutLegend
	 * does the 2-D one: positions 0 bottom, 1 top right, 2 left, 3 by hand (the frame as the file
	 * placed it), 4 right, 5 top. Side legends stack the entries (key square as tall as a line, 7
	 * pixels apart) up to 90% of (area height + 20) and a third of the chart width; top and bottom
	 * ones put them in rows up to 90% of the chart width and half its height less 10. The legend's
	 * room plus an 8-pixel gap comes off areas[0] unless it is overlaid.
	 */
	private static void layoutLegend3d(BaseDrawingContext context, app.shape.Cell legend, IntRect[] areas) {
		DocumentPage page = legend.context;
		IntRect area = areas[0];
		app.chart.geom.Font font = legend.shape.getFont();
		int margin = 5;
		int spacing = 7;
		int count = 0;
		float textWidth = 0.0F;
		float textHeight = 0.0F;
		for (int i = 0; i < legend.entries.getCount(); i++) {
			app.shape.Series entry = legend.entries.getShape(i);
			if (entry.removed) {
				continue;
			}
			count++;
			String text;
			if (legend.singlePlot) {
				java.util.ArrayList marks = page.getPageList().marks;
				text = marks != null && entry.id < marks.size()
						? app.parse.IntParser.labelText(page, marks.get(entry.id), null) : String.valueOf(entry.id + 1);
			} else {
				text = entry.sprite != null && entry.sprite.label != null ? entry.sprite.label : "S" + (entry.id + 1);
			}
			app.chart.geom.Size3 size = context.measureText(text, font);
			textWidth = Math.max(textWidth, size.width);
			textHeight = Math.max(textHeight, size.height);
		}
		int cellWidth = (int) Math.ceil(textHeight + 4 + textWidth);
		int cellHeight = (int) Math.ceil(textHeight) + spacing;
		int position = legend.position;
		int width;
		int height;
		if (position != 0 && position != 5) {
			width = Math.min(margin * 2 + cellWidth, page.getWidth() / 3);
			height = Math.min(margin * 2 + count * cellHeight, (int) ((area.getHeight() + 20) * 0.9F));
		} else {
			int maxWidth = (int) (page.getWidth() * 0.9F);
			int perRow = Math.max(1, (maxWidth - margin * 2 + margin) / (cellWidth + margin));
			int columns = Math.max(1, Math.min(count, perRow));
			int rows = (count + columns - 1) / columns;
			width = Math.min(maxWidth, margin * 2 + columns * (cellWidth + margin) - margin);
			height = Math.min(margin * 2 + rows * cellHeight, page.getHeight() / 2 - 10);
		}
		IntRect frame = legend.margins.bounds;
		int titleBottom = page.pageController.isVisible() ? page.pageController.getFrame().bounds.getBottom() + 8 : 10;
		int left;
		int top;
		switch (position) {
			case 0:
				left = (page.getWidth() - width) / 2;
				top = page.getHeight() - 10 - height;
				if (!legend.overlay) {
					area.setHeight(area.getHeight() - (height + 8));
				}
				break;
			case 1:
				left = page.getWidth() - 10 - width;
				top = titleBottom;
				if (!legend.overlay) {
					area.setWidth(area.getWidth() - (width + 8));
				}
				break;
			case 2:
				left = 10;
				top = area.getTop() + (area.getHeight() - height) / 2;
				if (!legend.overlay) {
					area.setLeft(area.getLeft() + width + 8);
					area.setWidth(area.getWidth() - (width + 8));
				}
				break;
			case 3:
				left = frame.getLeft();
				top = frame.getTop();
				break;
			case 5:
				left = (page.getWidth() - width) / 2;
				top = titleBottom;
				if (!legend.overlay) {
					area.setTop(area.getTop() + height + 8);
					area.setHeight(area.getHeight() - (height + 8));
				}
				break;
			default:
				left = page.getWidth() - 10 - width;
				top = area.getTop() + (area.getHeight() - height) / 2;
				if (!legend.overlay) {
					area.setWidth(area.getWidth() - (width + 8));
				}
				break;
		}
		legend.margins.bounds = new IntRect(left, top, width, height);
	}

	/**
	 * Corner index (0 to 3) of the box projected for a 3-D edge (k_2.o's pie segment): the
	 * DocumentPage twin of SeriesLayout.arcPoint, with scroller for the view's ruler,
	 * rotationDegrees for cellPadding and gapWidth (rotX) for pageGap.
	 */
	public static FloatPoint project(DocumentPage page, float elastic, float bounds, float rotation, int index) {
		LayoutBounds scroller = page.scroller;
		float y = scroller.left + scroller.width / 2.0F;
		FloatPoint[] corners = new FloatPoint[4];
		MathUtil.fillWithNew(corners);
		float a = (float) MixedHelpers.sinScale(page.rotationDegrees % 180, Math.PI, 180.0) * rotation;
		float b = (float) MixedHelpers.sinScale(page.gapWidth, Math.PI, 180.0) * rotation;
		if (page.rotationDegrees % 360 < 180) {
			corners[0].x = android.support.v4.media.CodecUtils.computeOffset(bounds, a, 2.0F, y);
			corners[1].x = corners[0].x + bounds;
			corners[2].x = corners[1].x + a;
			corners[3].x = corners[0].x + a;
		} else {
			corners[0].x = android.support.v4.media.a_2.d(bounds, a, 2.0F, y);
			corners[1].x = corners[0].x + bounds;
			corners[2].x = corners[1].x - a;
			corners[3].x = corners[0].x - a;
		}
		float half = b / 2.0F;
		corners[0].y = elastic + half;
		corners[1].y = elastic + half;
		corners[2].y = elastic + half - b;
		corners[3].y = elastic + half - b;
		return corners[index];
	}
}
