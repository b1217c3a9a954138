/*
 * Copies a Chart, and every part hanging off it, from another chart shape into this one through a
 * SheetMapper. copyChartFrom first copies the shape-level data, then walks the source chart
 * section by section: styles, axes, groups, legend, data labels, titles, frame, series, walls,
 * embedded drawing view, data, formula and theme. Where the source has a part, it builds a new
 * object owned by the target; where it has none, the target field is mostly cleared. When the
 * mapper's source version differs from the target sheet's version, rendering is refreshed and
 * version-1 legends and frames lose their fixed-size settings.
 */
package app.shape;

import app.util.ListUtil;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetCopier extends SheetShape {
   /**
    * Chart this shape carries, set by the constructor; copyChartFrom writes into this one and
    * reads the other shape's.
    */
   public Chart widget;

   /**
    * Both charts are dereferenced without checks, including their four axes, axisLayout,
    * chartFrame, seriesList and formatting, so all of these must be non-null. Each version test
    * compares mapper.getSourceVersion() with the target sheet's version, or with 1 when
    * targetSheet is null.
    */
   public final void copyChartFrom(WidgetCopier other, SheetMapper mapper) {
      // Shape-level fields are copied before any chart state.
      copyFrom(other, mapper);
      Chart target = this.widget;
      Chart source = other.widget;
      // Example: source version 1 copied into a sheet of version 2 refreshes the source's
      // rendering before any of its values are read; equal versions skip this.
      if (mapper.getSourceVersion() != (mapper.targetSheet == null ? 1 : mapper.targetSheet.version)) {
         source.refreshRendering(true);
      }

      target.enabled = source.enabled;
      // The style data objects are assigned by reference, so target and source share them.
      target.defaultStyleData = source.defaultStyleData;
      target.alternateStyleData = source.alternateStyleData;
      // The holder is new and owned by the target, but its thirty style values are assigned by
      // reference. When the source has no pivot settings, the target's field is left as it was.
      if (source.pivotSettings != null) {
         target.pivotSettings = new StyleHolder(target);
         target.pivotSettings.styleE = source.pivotSettings.styleE;
         target.pivotSettings.styleH = source.pivotSettings.styleH;
         target.pivotSettings.styleC = source.pivotSettings.styleC;
         target.pivotSettings.styleF = source.pivotSettings.styleF;
         target.pivotSettings.styleI = source.pivotSettings.styleI;
         target.pivotSettings.styleB = source.pivotSettings.styleB;
         target.pivotSettings.styleJ = source.pivotSettings.styleJ;
         target.pivotSettings.styleK = source.pivotSettings.styleK;
         target.pivotSettings.styleL = source.pivotSettings.styleL;
         target.pivotSettings.styleM = source.pivotSettings.styleM;
         target.pivotSettings.styleN = source.pivotSettings.styleN;
         target.pivotSettings.styleO = source.pivotSettings.styleO;
         target.pivotSettings.styleP = source.pivotSettings.styleP;
         target.pivotSettings.styleQ = source.pivotSettings.styleQ;
         target.pivotSettings.styleR = source.pivotSettings.styleR;
         target.pivotSettings.styleS = source.pivotSettings.styleS;
         target.pivotSettings.styleT = source.pivotSettings.styleT;
         target.pivotSettings.styleU = source.pivotSettings.styleU;
         target.pivotSettings.styleV = source.pivotSettings.styleV;
         target.pivotSettings.styleD = source.pivotSettings.styleD;
         target.pivotSettings.styleW = source.pivotSettings.styleW;
         target.pivotSettings.styleX = source.pivotSettings.styleX;
         target.pivotSettings.styleY = source.pivotSettings.styleY;
         target.pivotSettings.styleZ = source.pivotSettings.styleZ;
         target.pivotSettings.styleG = source.pivotSettings.styleG;
         target.pivotSettings.styleAa = source.pivotSettings.styleAa;
         target.pivotSettings.styleA = source.pivotSettings.styleA;
         target.pivotSettings.styleAb = source.pivotSettings.styleAb;
         target.pivotSettings.styleAc = source.pivotSettings.styleAc;
         target.pivotSettings.styleAd = source.pivotSettings.styleAd;
      }

      if (source.properties != null) {
         // The new ListPair shares the source's items and extras by reference.
         target.properties = new ListPair();
         target.properties.items = source.properties.items;
         target.properties.extras = source.properties.extras;
         target.properties.items = source.properties.items;
      }

      target.revision = source.revision;
      target.styleRevision = source.styleRevision;
      target.rowCount = source.rowCount;
      // The axes are copied into the target's existing axis objects rather than replaced.
      target.valueAxis.copyFrom(source.valueAxis, mapper);
      target.categoryAxis.copyFrom(source.categoryAxis, mapper);
      target.secondaryValueAxis.copyFrom(source.secondaryValueAxis, mapper);
      target.secondaryCategoryAxis.copyFrom(source.secondaryCategoryAxis, mapper);
      target.selectedIndex = source.selectedIndex;
      // The name is copied only when non-null, so otherwise the new DocumentState keeps its own
      // default name; data is shared by reference.
      if (source.formatCache != null) {
         target.formatCache = new DocumentState();
         String name = source.formatCache.name;
         if (name != null) {
            target.formatCache.name = name;
         }

         target.formatCache.data = source.formatCache.data;
      }

      if (source.elementList != null) {
         // Groups must be copied before the series loop, which resolves each series' currentType
         // by id in the target's elementList.
         target.elementList.clear();

         for (ChartGroup element : (Iterable<ChartGroup>) source.elementList) {
            ChartGroup elementCopy = new ChartGroup(target.elementList);
            elementCopy.copyFrom(element, mapper);
            RecordList2 elements = target.elementList;
            ListUtil.add(elementCopy, elements.items);
            elements.size();
         }
      }

      // A null source series axis clears the target's instead of leaving it as it was.
      if (source.seriesAxis != null) {
         target.getSeriesAxis().copyFrom(source.seriesAxis, mapper);
      } else {
         target.seriesAxis = null;
      }

      target.axisLayout.copyFrom(source.axisLayout, mapper);
      target.showDataLabels = source.showDataLabels;
      target.showLegend = source.showLegend;
      // An existing target legend is reused and overwritten; a new one is created only when
      // missing. A null source legend leaves the target legend untouched.
      if (source.legend != null) {
         if (target.legend == null) {
            target.legend = new LayerSettings(target);
         }

         target.legend.copyFrom(source.legend, mapper);
         target.legend.stateMode = source.legend.stateMode;
         // Example: an unlocked legend from a version-1 source copied into a version-2 sheet gets
         // stateMode 7 and all three fixed-size flags cleared. A locked legend, or a source
         // version other than 1, keeps the copied values.
         if (mapper.getSourceVersion() != (mapper.targetSheet == null ? 1 : mapper.targetSheet.version)) {
            if (!source.legend.locked && mapper.getSourceVersion() == 1) {
               target.legend.stateMode = 7;
               target.legend.fixedWidth = false;
               target.legend.fixedHeight = false;
               target.legend.lockAspect = false;
            }
         }

         target.legend.needsRedraw = source.legend.needsRedraw;
         // Root-group entries are rebuilt only when the source group is non-empty; otherwise the
         // target keeps whatever legend.copyFrom left there.
         if (source.legend.rootGroup != null && source.legend.rootGroup.size() != 0) {
            EntryList2 group = new EntryList2(0, target.legend.chart);
            target.legend.rootGroup = group;
            RecordList2 sourceGroup = source.legend.rootGroup;
            group.items.clear();
            int index = 0;

            while (true) {
               if (index >= sourceGroup.items.size()) {
                  break;
               }

               StyleRef entry = (StyleRef) sourceGroup.items.get(index);
               // Each entry copy is attached to the legend of the chart that owns the new group.
               LayerSettings entryLegend = ((Chart) group.owner).getLegend();
               StyleRef entryCopy = new StyleRef(entryLegend, entry.sheetId);
               entryCopy.applyDefault = entry.applyDefault;
               entryCopy.depth = entry.depth;
               entryCopy.pending = entry.pending;
               // The style index is reset to -1 on purpose. When the source has either a cache or
               // an index, the resolved style from getStyle() is applied to a fresh ThemeFontRun,
               // so the copy carries the style itself rather than an index into the source's
               // tables.
               entryCopy.styleIndex = -1;
               if (entry.cache != null || entry.styleIndex != -1) {
                  entryCopy.cache = new ThemeFontRun(entryCopy.workbook.chart.workbook, entryCopy.workbook.chart);
                  entryCopy.cache.applyStyle(entry.getStyle(), null);
                  // Bounds are deep-copied only when applyDefault is set; otherwise the new run
                  // keeps whatever bounds applyStyle gave it.
                  if (entry.getStyle().bounds != null && entry.applyDefault) {
                     BoundsState bounds = entry.getStyle().bounds;
                     BoundsState boundsCopy = new BoundsState(0, entryCopy.workbook.chart, false);
                     boundsCopy.copyFrom(bounds);
                     entryCopy.cache.bounds = boundsCopy;
                  }
               } else {
                  entryCopy.cache = null;
               }

               ListUtil.add(entryCopy, group.items);
               index++;
            }
         }

         // locked is copied only after the version check above has read the source's value.
         target.legend.locked = source.legend.locked;
         target.legend.paddingLeft = source.legend.paddingLeft;
         target.legend.paddingTop = source.legend.paddingTop;
         target.legend.paddingRight = source.legend.paddingRight;
         target.legend.paddingBottom = source.legend.paddingBottom;
      }

      target.chartType = source.chartType;
      // Same pattern as the legend entries: cellIndex -1, with the result rebuilt from
      // buildResult() when the source has a result or a cell index.
      if (source.dataLabels != null) {
         target.dataLabels = new LazyPivotCell(target);
         target.dataLabels.autoComputed = source.dataLabels.autoComputed;
         target.dataLabels.cellIndex = -1;
         target.dataLabels.mode = source.dataLabels.mode;
         if (source.dataLabels.result != null || source.dataLabels.cellIndex != -1) {
            target.dataLabels.result = new ThemeFontRun(target.dataLabels.owner.workbook, target.dataLabels.owner);
            target.dataLabels.result.applyStyle(source.dataLabels.buildResult(), null);
            if (source.dataLabels.buildResult().bounds != null && source.dataLabels.autoComputed) {
               BoundsState bounds = source.dataLabels.buildResult().bounds;
               BoundsState boundsCopy = new BoundsState(0, target.dataLabels.owner, false);
               boundsCopy.copyFrom(bounds);
               target.dataLabels.result.bounds = boundsCopy;
            }
         } else {
            target.dataLabels.result = null;
         }

         target.dataLabels.showHeader = source.dataLabels.showHeader;
         target.dataLabels.enabled = source.dataLabels.enabled;
         target.dataLabels.showTotals = source.dataLabels.showTotals;
         target.dataLabels.visible = source.dataLabels.visible;
         if (source.dataLabels.selection != null) {
            target.dataLabels.selection = new RunProperties(target.dataLabels.owner, target.dataLabels);
            target.dataLabels.selection.copyFrom(source.dataLabels.selection);
         } else {
            target.dataLabels.selection = null;
         }

         // A null source formatter leaves the new LazyPivotCell's own value in place.
         if (source.dataLabels.formatter != null) {
            target.dataLabels.formatter = new ViewNode(target.dataLabels.owner, target.dataLabels, 3);
            target.dataLabels.formatter.copyFrom(source.dataLabels.formatter, mapper);
         }
      } else {
         target.dataLabels = null;
      }

      // Titles reuse an existing target object or create one; a null source clears the target's.
      if (source.title != null) {
         if (target.title == null) {
            target.title = new ParagraphHandler(target);
         }

         target.title.copyFrom(source.title, mapper);
         target.title.keepTogether = source.title.keepTogether;
         target.title.hasBorder = source.title.hasBorder;
      } else {
         target.title = null;
      }

      if (source.subtitle != null) {
         if (target.subtitle == null) {
            target.subtitle = new ParagraphHandler(target);
         }

         target.subtitle.copyFrom(source.subtitle, mapper);
         target.subtitle.keepTogether = source.subtitle.keepTogether;
         target.subtitle.hasBorder = source.subtitle.hasBorder;
      } else {
         target.subtitle = null;
      }

      target.chartFrame.copyFrom(source.chartFrame, mapper);
      // A version-1 source copied into a sheet of a different version loses the frame's fixed
      // width, fixed height and aspect lock.
      if (mapper.getSourceVersion() != (mapper.targetSheet == null ? 1 : mapper.targetSheet.version) && mapper.getSourceVersion() == 1) {
         target.chartFrame.fixedWidth = false;
         target.chartFrame.fixedHeight = false;
         target.chartFrame.lockAspect = false;
      }

      // Edges and data are written after copyFrom, so these source values win over whatever
      // copyFrom set.
      target.chartFrame.left = source.chartFrame.left;
      target.chartFrame.top = source.chartFrame.top;
      target.chartFrame.right = source.chartFrame.right;
      target.chartFrame.bottom = source.chartFrame.bottom;
      target.chartFrame.data = source.chartFrame.data;
      target.chartFrame.extra = source.chartFrame.extra;
      SeriesList seriesList = target.seriesList;
      RecordList2 sourceSeriesList = source.seriesList;

      // Copies are appended to the target's existing series. Each one is constructed with
      // seriesList.size() as its index before it is added, so an empty target gives copies 0, 1, 2
      // and so on.
      for (int i = 0; i < sourceSeriesList.items.size(); i++) {
         ChartSeries series = (ChartSeries) sourceSeriesList.items.get(i);
         int seriesIndex = seriesList.size();
         ChartSeries seriesCopy = new ChartSeries(seriesList, seriesIndex);
         // The type is looked up by id in the target's groups copied earlier, so the copy never
         // points at a source group.
         seriesCopy.currentType = ((Chart) seriesList.owner).elementList.getAt(series.currentType.getId());
         if (series.styleState != null) {
            seriesCopy.styleState = new NodeState(seriesCopy);
            seriesCopy.styleState.copyFrom(series.styleState, mapper);
         }

         if (series.fillRenderer != null) {
            seriesCopy.getFillRenderer().copyFrom(series.getFillRenderer(), mapper);
         }

         if (series.strokeRenderer != null) {
            seriesCopy.getStrokeRenderer().copyFrom(series.getStrokeRenderer(), mapper);
         }

         if (series.textFormat != null) {
            // The new data reference wraps the copy's previous value, then takes the source's
            // contents.
            SeriesDataRef previous = seriesCopy.textFormat;
            seriesCopy.textFormat = new SeriesDataRef((Chart) seriesList.owner, null, previous);
            seriesCopy.textFormat.copyFrom(series.textFormat);
         }

         if (series.categoryFormat != null) {
            SeriesDataRef previous = seriesCopy.categoryFormat;
            seriesCopy.categoryFormat = new SeriesDataRef((Chart) seriesList.owner, null, previous);
            seriesCopy.categoryFormat.copyFrom(series.categoryFormat);
         }

         if (series.valueFormat != null) {
            SeriesDataRef previous = seriesCopy.valueFormat;
            seriesCopy.valueFormat = new SeriesDataRef((Chart) seriesList.owner, null, previous);
            seriesCopy.valueFormat.copyFrom(series.valueFormat);
         }

         if (series.percentFormat != null) {
            SeriesDataRef previous = seriesCopy.percentFormat;
            seriesCopy.percentFormat = new SeriesDataRef((Chart) seriesList.owner, null, previous);
            seriesCopy.percentFormat.copyFrom(series.percentFormat);
         }

         // A trendline is reused or created when the source has one; otherwise it is cleared.
         if (series.trendline != null) {
            if (seriesCopy.trendline == null) {
               seriesCopy.trendline = new CellFormat4((Chart) seriesList.owner, seriesCopy);
            }

            seriesCopy.trendline.copyFrom(series.trendline, mapper);
         } else {
            seriesCopy.trendline = null;
         }

         // Data points are copied only when the source list reports a non-zero count. Each point
         // copy is appended to the target list before its layout, renderer and tooltip are built.
         if (series.dataPoints != null && series.dataPoints.nextInt() != 0) {
            PivotTable points = seriesCopy.getDataPointList();
            PivotTable sourcePoints = series.dataPoints;

            for (int j = 0; j < sourcePoints.nextInt(); j++) {
               ChartContext point = (ChartContext) ((ArrayList) sourcePoints.data).get(j);
               ChartContext pointCopy = new ChartContext((ChartSeries) points.payload, point.seriesIndex);
               ListUtil.add(pointCopy, (ArrayList) points.data);
               // The source's seriesIndex is written again after construction, so the copy keeps
               // it whatever the constructor stored.
               pointCopy.seriesIndex = point.seriesIndex;
               if (point.layout != null) {
                  pointCopy.layout = new NodeState(pointCopy);
                  pointCopy.layout.copyFrom(point.layout, mapper);
               }

               if (point.renderer != null) {
                  pointCopy.renderer = new CellFormat4((Chart) pointCopy.series.owner.owner, pointCopy);
                  pointCopy.renderer.copyFrom(point.renderer, mapper);
               }

               if (point.tooltip != null) {
                  pointCopy.tooltip = new ViewNode(pointCopy.series.currentType.owner.chart, pointCopy, 5);
                  pointCopy.tooltip.copyFrom(point.tooltip, mapper);
               }
            }
         }

         // Each error bar is created from the source's index and label, appended, and then filled
         // by copyFrom. Border and popup are rebuilt afterwards only when the source has them.
         if (series.errorBars != null && series.errorBars.size() != 0) {
            ErrorBarList bars = seriesCopy.getErrorBars();
            ErrorBarList sourceBars = series.getErrorBars();

            for (int j = 0; j < sourceBars.size(); j++) {
               ChartSeries barOwner = bars.owner;
               int barIndex = sourceBars.getEntry(j).index;
               String barLabel = sourceBars.getEntry(j).label;
               Widget bar = new Widget(barIndex, barOwner, barLabel);
               ListUtil.add(bar, bars.items);
               Widget sourceBar = sourceBars.getEntry(j);
               bar.copyFrom(sourceBar);
               if (sourceBar.border != null) {
                  bar.border = new ViewNode(bar.owner3.currentType.owner.chart, bar, 6);
                  bar.border.copyFrom(sourceBar.border, mapper);
               }

               if (sourceBar.popup != null) {
                  bar.getPopup().copyFrom(sourceBar.popup, mapper);
               }

               // These fields are set after bar.copyFrom, so the source's values override anything
               // it set.
               bar.posY = sourceBar.posY;
               bar.hovered = sourceBar.hovered;
               bar.pressed = sourceBar.pressed;
               bar.zOrder = sourceBar.zOrder;
               bar.posX = sourceBar.posX;
               bar.rotation = sourceBar.rotation;
               bar.selected = sourceBar.selected;
               bar.autoSize = sourceBar.autoSize;
               bar.label = sourceBar.label;
               bar.spacingX = sourceBar.spacingX;
               bar.spacingY = sourceBar.spacingY;
               bar.index = sourceBar.index;
               bar.style = sourceBar.style;
            }
         }

         // The source's index replaces the size-based index the constructor received.
         seriesCopy.index = series.index;
         if (series.outlineLayout != null) {
            seriesCopy.outlineLayout = new ViewNode((Chart) seriesCopy.owner.owner, seriesCopy, 8);
            seriesCopy.outlineLayout.copyFrom(series.outlineLayout, mapper);
         }

         seriesCopy.labelPart = series.labelPart;
         if (series.markerStyle != null) {
            seriesCopy.markerStyle = new ViewNode(seriesCopy.currentType.owner.chart, seriesCopy, 15);
            seriesCopy.markerStyle.copyFrom(series.markerStyle, mapper);
         }

         if (series.extras != null) {
            ImageMeta extras = seriesCopy.getExtras();
            ImageMeta sourceExtras = series.extras;
            if (sourceExtras.tags != null) {
               // The tags are copied element by element into a new array, so the copy does not
               // share the source's array.
               extras.tags = new int[sourceExtras.tags.length];
               System.arraycopy(sourceExtras.tags, 0, extras.tags, 0, extras.tags.length);
            }

            extras.count = sourceExtras.count;
            extras.flags = sourceExtras.flags;
         }

         // The order comes from getOrder() rather than a raw field, and autoSize is always
         // switched off on the copy.
         seriesCopy.overrideIndex = series.getOrder();
         seriesCopy.autoSize = false;
         seriesCopy.overrideFlags = series.overrideFlags;
         seriesCopy.ownFlags = series.ownFlags;
         if (series.labelLayout != null) {
            seriesCopy.labelLayout = new ViewNode((Chart) seriesCopy.owner.owner, seriesCopy, 19);
            seriesCopy.labelLayout.copyFrom(series.labelLayout, mapper);
         }

         // Appending last keeps seriesList.size() equal to the next copy's index on the following
         // iteration.
         ListUtil.add(seriesCopy, seriesList.items);
      }

      target.firstSliceAngle = source.firstSliceAngle;
      target.heightPercent = source.heightPercent;
      target.dirty = source.dirty;
      target.flatLayout = source.flatLayout;
      target.showTitle = source.showTitle;
      target.elevation = source.elevation;
      target.depthPercent = source.depthPercent;
      // The wall and the plot area are either rebuilt as new objects owned by the target or
      // cleared.
      if (source.wall != null) {
         target.wall = new WallState(target);
         target.wall.copyFrom(source.wall, mapper);
      } else {
         target.wall = null;
      }

      if (source.plotArea != null) {
         target.plotArea = new ShapeContainer(target);
         target.plotArea.copyFrom(source.plotArea, mapper);
      } else {
         target.plotArea = null;
      }

      target.flags = source.flags;
      // The target's view field is cleared before getChartView is called for it, and shapes are
      // copied only when the source view is non-empty.
      if (source.drawingView != null && source.drawingView.size() != 0) {
         target.drawingView = null;
         ShapeList view = target.getChartView();
         ShapeList sourceView = source.getChartView();
         boolean sameSource;
         // Sharing pendingItems is allowed only when the target view is empty and either the
         // mapper is simple or both views have the same workbook and both or neither owner is a
         // Chart.
         if (view.size() == 0) {
            if (!mapper.isSimple()
               && (view.workbook != sourceView.workbook || !(view.owner instanceof Chart) != !(sourceView.owner instanceof Chart))) {
               sameSource = false;
            } else {
               sameSource = true;
            }

            if (sameSource) {
               view.pendingItems = sourceView.pendingItems;
            }
         } else {
            sameSource = false;
         }

         view.cachedBytes = sourceView.cachedBytes;
         Iterator shapes = sourceView.iterator();

         while (shapes.hasNext()) {
            SheetShape shape = (SheetShape) shapes.next();
            // Grouped shapes are skipped at this level. Type-29 shapes are recreated only as
            // placeholders carrying the text suffix, and only when sameSource holds; every other
            // type goes through view.copyShape.
            if (!shape.isInGroup()) {
               if (shape.getType() == 29) {
                  if (sameSource && shape.textProps != null) {
                     SheetShape placeholder;
                     // Shapes inside the chart get a new SheetShape with anchor mode 1; others are
                     // created by the view at all-zero position and size.
                     if (shape.isInChart()) {
                        placeholder = new SheetShape(view, 29, view);
                        view.addShape(placeholder);
                        placeholder.setAnchorMode(1);
                     } else {
                        placeholder = view.createShapeOfType(29, 0, 0, 0, 0, 0, 0);
                     }

                     placeholder.textProps = new FieldSpec();
                     placeholder.textProps.suffix = shape.textProps.suffix;
                  }
               } else {
                  view.copyShape(shape, null, mapper);
               }
            }
         }
      } else {
         target.drawingView = null;
      }

      // Chart data is cleared first and rebuilt from the source only when the source has some.
      target.chartData = null;
      if (source.chartData != null) {
         target.getChartData().copyFrom(source.chartData, mapper);
      }

      // A simple mapper copies the formula as it is, even when empty. Otherwise only a non-empty
      // formula is copied and then re-pointed.
      if (mapper.isSimple()) {
         target.formula = source.formula;
      } else if (!StringUtil.isEmpty(source.formula)) {
         target.formula = source.formula;

         // Re-point a sheet-qualified formula at the sheet it maps to in the target workbook.
         try {
            Workbook2 book = source.workbook.book;
            FormulaParser2 parser = new FormulaParser2(book, 0, false);
            char[] chars = source.formula.toCharArray();
            parser.resetParser(chars, 0, chars.length);
            // The formula is parsed against the source book, and the external sheet index it names
            // is kept as a 16-bit value.
            int sheetRef = FormulaPtgUtil.getExternSheet(parser.parseFormula().skip(chars, parser)).getIndex() & 0xffff;
            // 33 is the character code of '!', so this finds the separator before the cell part.
            int bangIndex = source.formula.lastIndexOf(33);
            if (sheetRef != -1) {
               if (!mapper.isSimple() && !mapper.isSameEntry()) {
                  // The mapper's cell map is built lazily, on the first formula that needs it.
                  if (mapper.cellMap == null) {
                     mapper.buildMappings();
                  }

                  Object mapped = mapper.cellMap.get(sheetRef);
                  // An index missing from the map leaves the formula as it was copied.
                  if (mapped == null) {
                     sheetRef = -1;
                  } else {
                     sheetRef = (Integer) mapped;
                  }
               }

               if (sheetRef != -1) {
                  CellAddress address = target.workbook.refTable.get(sheetRef);
                  // The rewrite happens only when the entry's book matches the target's active
                  // sheet id and the sheet index lies between 0 and the workbook size. Example:
                  // "Old!A1:B3" mapped to a sheet named Data that needs no quotes becomes
                  // "Data!A1:B3".
                  if ((address.bookIndex & 0xffff) == target.workbook.activeSheetId) {
                     int sheet = address.firstSheet & 0xffff;
                     if (sheet >= 0 && sheet <= target.workbook.size()) {
                        String sheetName = target.workbook.getSheet(address.firstSheet & 0xffff).name;
                        target.formula = (CoordinateChecker.needsQuotes(sheetName) ? "'" + sheetName + "'" : sheetName)
                           + "!" + source.formula.substring(bangIndex + 1);
                     }
                  }
               }
            }
         } catch (Exception e) {
            // the formula is kept as copied when it cannot be remapped
         }

         // Print settings are shared by reference and copied only on the path with a non-simple
         // mapper and a non-empty formula.
         target.printSettings = source.printSettings;
      }

      target.formatting.optionA = source.formatting.optionA;
      target.formatting.optionB = source.formatting.optionB;
      target.formatting.optionC = source.formatting.optionC;
      target.formatting.optionD = source.formatting.optionD;
      target.formatting.optionE = source.formatting.optionE;
      target.formatting.optionF = source.formatting.optionF;
      // Theme entries are rebuilt one by one; each key is a new EffectColor that inherits from the
      // source key through the mapper.
      if (source.theme != null) {
         target.theme = new KeyedList();
         target.theme.clear();

         for (ManifestEntryInfo entry : (ArrayList<ManifestEntryInfo>) source.theme) {
            ManifestEntryInfo entryCopy = new ManifestEntryInfo();
            entryCopy.count = entry.count;
            if (entry.key != null) {
               entryCopy.key = new EffectColor(entry.key.hasEffects());
               entryCopy.key.inheritFrom(entry.key, mapper);
            }

            target.theme.add(entryCopy);
         }
      } else {
         target.theme = null;
      }

      // The remaining scale, layout, text and offset values are copied as plain fields.
      target.scaleX = source.scaleX;
      target.scaleY = source.scaleY;
      target.layoutMode = source.layoutMode;
      target.autoText = source.autoText;
      target.fontStyle = source.fontStyle;
      target.xOffset = source.xOffset;
      target.yOffset = source.yOffset;
   }

   /**
    * Registers the shape as type 5, passing the shape list both as its list and as its owner.
    */
   public WidgetCopier(ShapeList shapes, Chart chart) {
      super(shapes, 5, shapes);
      this.widget = chart;
   }
}
