package app.chart3;

import app.pdf.DrawingUtils;
import app.pdf.SheetChartRenderer;
import columns.ColumnLists;
import event.Listener;
import format.LabelFormatter;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import java.util.ArrayList;
import app.parse.IntParser;
import app.chart.SeriesLayout;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.ChartSource;
import app.shape.Color2;
import app.shape.DataPoint;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.ExportAdapter;
import shape.FillFormat;
import shape.LabelOptions;
import app.shape.LayoutElement;
import app.shape.MathUtil;
import app.shape.Node4;
import app.shape.NodeCollection;
import shape.PieRenderer;
import app.shape.ReportCell;
import shape.ShapeGroup;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SheetObject;
import shape.SliceExplosion;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import app.util.StringUtil;
import util.ColorNames;
import app.util.ListUtil;

public final class ChartRenderer implements Paintable, CellFunction, Layoutable, FlaggedValue, Drawable2, Drawable4, Listener {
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
		NodeCollection localNodeCollection = paramDocumentPage.nodes;
		ZoomView localZoomView = paramDocumentPage.zoom;
		ChartOptions localChartOptions = paramDocumentPage.options;
		ArrayList localArrayList = localNodeCollection.getSeriesList();

		// baseline value the bars start from
		int i1 = ColumnLists.baselineMode(localArrayList, localZoomView);
		if (i1 == 1) {
			d = localZoomView.minValue;
		}
		else if (i1 == 2) {
			d = localZoomView.maxValue;
		}

		if (paramDocumentPage.zoom.reversed) {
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
		if (localChartOptions.groupingMode == 2) {
			NodeCollection localNodeCollection2 = paramDocumentPage.nodes;
			ZoomView localZoomView2 = paramDocumentPage.zoom;
			ChartOptions localChartOptions2 = paramDocumentPage.options;
			localObject1 = new ArrayList();
			int i2 = (int) localChartOptions2.firstCategory;
			int i3 = (int) localChartOptions2.lastCategory;
			int i4 = localChartOptions2.categoryUnit;
			// The slot count includes both end categories. Example: a first and last category
			// three units apart give 4 slots, each spacing / 4 wide.
			i5 = IntParser.countBetween(i4, i2, i3, paramDocumentPage.unitMode) + 1;
			float f3 = paramDocumentPage.plotAxis.spacing / i5;

			double d1 = localZoomView2.logarithmic ? MathUtil.toLogScale(localZoomView2.maxValue) : localZoomView2.maxValue;
			double d2 = localZoomView2.logarithmic ? MathUtil.toLogScale(localZoomView2.minValue) : localZoomView2.minValue;

			if (localZoomView2.logarithmic) {
				MathUtil.toLogScale(paramDouble);
			}

			float f4 = paramDocumentPage.plotAxis.bandWidth(i5, 1, false);
			float f5 = paramDocumentPage.plotAxis.depth();

			// The bar width is a percentage of the band. Example: 80 percent of a 20-unit band
			// gives 16.
			float f6 = paramDocumentPage.barWidthPercent * f4 / 100.0F;

			ArrayList localArrayList2 = ColumnLists.visibleCategories(paramDocumentPage.nodes.categories, paramDocumentPage.unitMode);

			i7 = localArrayList2.size();

			for (i8 = 0; i8 < i7; i8++) {
				int i9 = 0;
				// A rotation past 180 degrees walks the categories from the far end. Java's %
				// keeps the sign, so a negative rotation never reverses the order.
				if (paramDocumentPage.rotation % 360 > 180) {
					i9 = i7 - 1 - i8;
				}
				else {
					i9 = i8;
				}

				int i10 = IntParser.indexOf(i4, androidx.appcompat.widget.o1_2.f(localArrayList2, i9), paramDocumentPage.unitMode);
				i10 = IntParser.countBetween(i4, i10, (int) localChartOptions2.lastCategory, paramDocumentPage.unitMode);
				float f7 = i10 * f3;

				float f9 = androidx.recyclerview.widget.d_2.b(f6, 2.0F, paramDocumentPage.plotAxis.offset, f7);

				ArrayList localArrayList3 = new ArrayList();

				ArrayList localArrayList4 = localNodeCollection2.getSeriesList();
				for (int i11 = 0; i11 < localArrayList4.size(); i11++) {
					Sprite localSprite = (Sprite) localArrayList4.get(i11);
					int i12 = localSprite.getIndex();
					SliceList localSliceList = localSprite.slices;
					int i13 = i9;
					// Category reversal mirrors the slice index separately from the drawing order
					// above. Both can apply at once.
					if (localChartOptions2.reverseCategories) {
						i13 = i7 - 1 - i9;
					}
					SheetObject localSheetObject = localSliceList.getSlice(i13);
					if ((localSheetObject != null)
							&& (!localSheetObject.hidden)
							&& (!localSheetObject.isBlank())) {
						double[] localObject3 = { localSheetObject.value };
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
			float f2b = paramDocumentPage.plotAxis.spacing / paramInt;

			double d3b = localZoomView.logarithmic ? MathUtil.toLogScale(localZoomView.maxValue) : localZoomView.maxValue;
			double d4b = localZoomView.logarithmic ? MathUtil.toLogScale(localZoomView.minValue) : localZoomView.minValue;

			if (localZoomView.logarithmic) {
				MathUtil.toLogScale(paramDouble);
			}
			float f4b = paramDocumentPage.plotAxis.bandWidth(paramInt, 1, false);
			float f5b = paramDocumentPage.plotAxis.depth();

			float f6b = paramDocumentPage.barWidthPercent * f4b / 100.0F;
			for (int j9 = 0; j9 < paramInt; j9++) {
				int j10 = 0;
				if (paramDocumentPage.rotation % 360 > 180) {
					j10 = paramInt - 1 - j9;
				}
				else {
					j10 = j9;
				}

				float f7j = j10 * f2b;

				// The x of the bar is the slot start plus the plot offset plus half the bar width.
				float f9j = f6b / 2.0F +
						(f7j + paramDocumentPage.plotAxis.offset);

				ArrayList localArrayList2j = new ArrayList();

				for (int j12 = 0; j12 < localArrayList.size(); j12++) {
					Sprite localSpriteb = (Sprite) localArrayList.get(j12);
					int i12 = localSpriteb.getIndex();

					SliceList localSliceList = localSpriteb.slices;
					int j13 = j10;
					if (localChartOptions.reverseCategories) {
						j13 = paramInt - 1 - j10;
					}

					SheetObject localSheetObject = localSliceList.getSlice(j13);

					if (localSheetObject == null) {
						continue;
					}

					if ((localSheetObject.hidden)
							|| (localSheetObject.isBlank())) {
						continue;
					}

					double[] localObject3 = { localSheetObject.value };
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

        SheetChartRenderer.refreshCellStyle(paramDocumentPage, i, j);

        NodeCollection localNodeCollection = localZoomView.page.nodes;

        ReportCell localReportCell = localNodeCollection.seriesAt(i).slices.getSlice(j).label;

        Size3 localSize3 = SheetChartRenderer.measureCellContent(paramBaseDrawingContext, localZoomView, localNodeCollection, i, j, k);

        float f3 = localRect2.width / 2.0F + localRect2.x - localSize3.width / 2.0F;

        int i2 = localReportCell.getPosition();
        // Position 9 defers to the position set on the series.
        if (i2 == 9) {
          i2 = SheetChartRenderer.getFieldByteSize(((Sprite)localNodeCollection.getItem(i)).labelPosition);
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
        if (localNodeCollection.seriesAt(i).hasFlag(14))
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

        localReportCell.element.update();

        IntRect localPlaced = localReportCell.element.placedBounds;
        float f10 = localPlaced.x + localPlaced.width;
        float f7 = localPlaced.y + localPlaced.height;
        // labels whose far corner falls outside the page are skipped
        boolean bool2 = (f10 < 0.0F) || (f10 > localZoomView.page.getWidth()) || (f7 < 0.0F) || (f7 > localZoomView.page.getHeight());

        if (!bool2) {
          // Drawing uses the placed bounds from update(), not the bounds set above.
          SheetChartRenderer.drawCellAt(paramBaseDrawingContext, localZoomView, localNodeCollection, i, j, localReportCell.element.placedBounds);
        }
      }
    }

	/**
	 * Only the first series is drawn, and it must be a ShapeNode3. Slice colours, absolute values
	 * and label texts are built in three parallel arrays indexed by child position.
	 */
	public static void renderPieLabels(BaseDrawingContext context,
			DocumentView documentView) {
		ShapeNode3 localShapeNode3 = (ShapeNode3) documentView.nodes
				.getSeriesList().get(0);
		ShapeGroup localShapeGroup = localShapeNode3.group;
		Color2[] arrayOfiColor = new Color2[localShapeGroup.getCount()];
		Color2[] arrayOfiColor2 = ((ExportAdapter) documentView.exporter.source)
				.getColors(documentView.palette, localShapeGroup.getCount());

		int i;

		ShapeNode localShapeNodeItem;
		for (i = 0; i < localShapeGroup.getCount(); i++) {
			localShapeNodeItem = localShapeGroup.getChild(i);
			// With varied colours each slice takes the palette colour at its index. Otherwise
			// every slice copies the series fill colour.
			if (localShapeNode3.varyColors) {
				localShapeNodeItem.ensureFill(); localShapeNodeItem.fill.setColor(arrayOfiColor2[(i)]);
			} else {
				localShapeNodeItem.ensureFill(); localShapeNodeItem.fill.setColor(localShapeNode3.fill.getColor());
			}
			localShapeNodeItem.ensureFill();
			arrayOfiColor[i] = localShapeNodeItem.fill.getColor();
		}

		double[] arrayOfDouble = new double[localShapeGroup.getCount()];
		for (i = 0; i < localShapeGroup.getCount(); i++) {
			arrayOfDouble[i] =
					Math.abs(
					localShapeGroup.getChild(i).value
					);
		}

		String[] arrayOfString1 = new String[localShapeGroup.getCount()];

		double d1 = 0.0D;
		for (i = 0; i < localShapeGroup.getCount(); i++) {
			d1 +=
					Math.abs(
					localShapeGroup.getNodeAt(i).value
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
							localShapeGroup.getChild(i1).value
							);
			if (j != 0) {
				// The share uses absolute values. Example: values 30 and -10 give a total of 40
				// and shares 0.75 and 0.25.
				d2 = d3 / d1;
			}
			DocumentView localObject4 = localShapeNode3.view;
			ShapeNode localObject5 = localShapeNode3.group.getChild(i1);

			ArrayList localArrayList = localObject4.nodes.categories;

			ChartOptions localObject6 = localObject4.options;

			// Hidden points keep an empty label but still take part in the drawing.
			boolean bHidden = IntParser.isHidden(localObject5);
			String str2 = "";
			if (!bHidden) {
				localObject5.ensureLabel();
				LabelOptions localObject2 = localObject5.labelOptions;

				String strSeries = localShapeNode3.getName();

				boolean bLinked = localObject2.linkedFormat;
				boolean bPercent = localObject2.showPercent;
				// Showing the percentage forces linked formatting and a blank number format for
				// both the category and the value text.
				if (bPercent) {
					bLinked = true;
				}
				String strFormat = bPercent ? "" : localObject2.getNumberFormat();

				String localObject1;
				if (bLinked) {
					// In linked mode the category's DataPoint label is used as the format string
					// for the category value. An index outside the lists falls back to an empty
					// format or the empty label.
					strFormat = (i1 >= 0) && (i1 < localArrayList.size()) ?
							((DataPoint) localArrayList.get(i1)).label : "";

					if ((i1 >= 0) && (i1 < localArrayList.size())) {
						boolean bSelected = ((DataPoint) localArrayList.get(i1)).selected;
					}

					if ((i1 >= 0) && (i1 < localObject6.categoryValues.size())) {
						localObject1 = LabelFormatter.format(
								localObject4.formatLocale,
								localObject6.categoryValues.get(i1), strFormat,
								localObject4.formatOptions);
					}
					else {
						localObject1 = localObject4.emptyLabel;
					}
				}
				else if (i1 != -1) {
					localObject1 = LabelFormatter.format(
							localObject4.formatLocale,
							localObject6.categoryValues.get(i1), strFormat, localObject4.formatOptions);
				}
				else {
					localObject1 = localObject4.emptyLabel;
				}

				boolean i3b = localObject2.linkedFormat;
				boolean i3c = localObject2.showPercent;
				if (i3c) {
					i3b = true;
				}
				String strValueFormat = i3c ? "" : localObject2.getNumberFormat();

				String str3;
				if (i3b) {
					str3 = LabelFormatter.format(
							localObject4.formatLocale,
							localObject5.value,
							localObject5.numberFormat,
							localObject4.formatOptions);
				}
				else {
					str3 = LabelFormatter.format(
							localObject4.formatLocale,
							localObject5.value, strValueFormat,
							localObject4.formatOptions);
				}

				String localObject8;
				// A custom percent format is used only when it is not linked and is neither empty
				// nor "General". Anything else formats the share with "0%".
				if (!localObject2.linkedFormat && !"".equals(localObject2.getNumberFormat())
						&& !"General".equals(localObject2.getNumberFormat())
						&& !"".equals(localObject2.getNumberFormat())) {
					localObject8 = localObject2.getNumberFormat();
				}
				else {
					localObject8 = "0%";
				}

				String localObject7 = LabelFormatter.format(
						localObject4.formatLocale,
						d2, localObject8,
						localObject4.formatOptions);

				// Parts are joined in the order series, category, value, percent. The separator is
				// placed only between non-empty parts.
				String localObject9 = localObject2.getSeparator();
				if (localObject2.getCustomText() == null) {
					if (localObject2.showSeriesName) {
						str2 = android.support.v4.media.a_2.g(
								"", strSeries);
					} else {
						str2 = "";
					}
					if (localObject2.showCategoryName) {
						if (!"".equals(str2)) {
							str2 = android.support.v4.media.a_2.g(
									str2, localObject9);
						}
						str2 = android.support.v4.media.a_2.g(
								str2, localObject1);
					}
					if (localObject2.showValue) {
						if (!"".equals(str2)) {
							str2 = android.support.v4.media.a_2.g(
									str2, localObject9);
						}
						str2 = android.support.v4.media.a_2.g(
								str2, str3);
					}
					if (localObject2.showPercent) {
						if (!"".equals(str2)) {
							str2 = android.support.v4.media.a_2.g(
									str2, localObject9);
						}
						str2 = android.support.v4.media.a_2.g(
								str2, localObject7);
					}
				}
				else {
					if (localObject2.hasRichText()) {
						int i3d = 0;

						// Each run gets at most one kind of placeholder replaced, chosen in the
						// order shown. setText writes the result back into the stored run of the
						// label options.
						while (i3d < localObject2.runs.getCount()) {
							ChartSource source2 =
									localObject2.runs
									.getRun(i3d);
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
						String strCustom = localObject2.getCustomText();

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

		IntRect localIntRect = documentView.plotLayout.plotBounds;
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
		double d2b4 = documentView.elevation * 3.141592653589793D / 180.0D;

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
		FillFormat localFill = itemElement.fill;
		// Fill type 0 paints no fill. The brush is released even if fillRect throws.
		if (localFill.type != 0) {
			Buffer2 localObject = ColorNames.createBrush(
					localFill, bounds, false);
			try {

				context.fillRect(
						localObject, bounds);

			} finally {
				localObject.release();
			}
		}
		if (itemElement.line.isVisible()) {
			float width = bounds.width;
			Node4 localObject = itemElement.line;
			double lineWidth = localObject.stroke.width;
			// The passed bounds are changed in place. The width loses half the stroke width when
			// it is wider than that, and the height is raised to at least 1 so the outline is
			// always drawn.
			if (width > lineWidth / 2.0D) {
				bounds.width = width - (float) lineWidth / 2.0F;
			}
			if (bounds.height < 1.0F) {
				bounds.height = 1.0F;
			}

			androidx.activity.n_2.m(context, bounds, localObject);
		}
	}
}
