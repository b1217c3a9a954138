package app.shape;

import app.core.Disposable;
import java.util.ArrayList;

/**
 * Chart settings are held in public fields. Several setters also reset a related flag, so writing
 * a field directly skips that side effect.
 */
public class ChartOptions implements Disposable {
   public ArrayList values;
   public int axisCount;
   public double scaleX;
   public double scaleY;
   public double offsetX;
   public double crossValue;
   public int crossMode;
   public boolean visible;
   public boolean logScale;
   public int chartType;
   public int labelMode;
   public int maxPoints;
   public boolean autoScale;
   public boolean autoMax;
   public boolean stacked;
   public boolean smooth;
   public int seriesIndex;
   public int zOrder;
   public boolean inverted = false;
   public boolean autoSize = true;
   public int selectedIndex = 0;
   public float xOffset = 0.0F;
   public float yOffset = 0.0F;
   public float width = 0.0F;
   public float height = 0.0F;
   public float padding = 0.0F;
   public float spacing = 0.0F;
   public int gapWidth;
   public boolean showGrid = false;
   public boolean showAxis = false;
   public boolean showTitle = false;
   public boolean showLabels = false;
   public int precision = 3;
   public int zoomLevel = 0;
   public int labelPosition;
   public int titleMode;
   public int markerSize;
   public double maxValue;
   public double minorUnit;
   public double minValue;
   public double majorUnit;
   public boolean autoMin;
   public boolean autoMinor;
   public boolean reversed = false;
   public boolean crossBetween;
   public boolean autoMajor;
   public int decimals;
   public double logBase = 10.0D;
   public int tickCount;
   public int legendPos;
   public boolean defaultVisible = true;
   public String text = "";
   public boolean textVisible = false;

   /**
    * Setting the maximum also clears autoMax.
    */
   public final void setMaxValue(double value) {
      this.maxValue = value;
      this.autoMax = false;
   }

   /**
    * Setting the minor unit also clears autoMinor.
    */
   public final void setMinorUnit(double value) {
      this.minorUnit = value;
      this.autoMinor = false;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void setDataLabelPos(int value) {
      this.labelPosition = value;
   }

   public final void clearSmooth(boolean value) {
      this.smooth = false;
   }

   /**
    * Setting the minimum also clears autoMin.
    */
   public final void setMinValue(double value) {
      this.minValue = value;
      this.autoMin = false;
   }

   public final void setLabelMode(int value) {
      this.labelMode = value;
   }

   /**
    * Zero or negative values are ignored, and maxPoints keeps its previous value.
    */
   public final void setMaxPoints(int value) {
      if (value > 0) {
         this.maxPoints = value;
      }

   }

   public final void setMarkerSize(int value) {
      this.markerSize = value;
   }

   public final int getGapWidth() {
      return this.gapWidth;
   }

   public final void clearAutoScale(boolean value) {
      this.autoScale = false;
   }

   public final void setAutoMin(boolean value) {
      this.autoMin = value;
   }

   public final void setTitleMode(int value) {
      this.titleMode = value;
   }

   public final int getChartType() {
      return this.chartType;
   }

   public final void setAutoMajor(boolean value) {
      this.autoMajor = value;
   }

   public final void setLegendPos(int value) {
      this.legendPos = value;
   }

   public final int getAxisCount() {
      return this.axisCount;
   }

   public final void setAutoMinor(boolean value) {
      this.autoMinor = value;
   }

   public final double getCrossValue() {
      return this.crossValue;
   }

   public final int getZoomLevel() {
      return this.zoomLevel;
   }

   public final double getMinorUnitValue() {
      return this.minorUnit;
   }

   public final int getLegendPos() {
      return this.legendPos;
   }

   public final double getMinValue() {
      return this.minValue;
   }

   public final void setAutoMax(boolean value) {
      this.autoMax = value;
   }

   public final int getDataLabelPos() {
      return this.labelPosition;
   }

   /**
    * Choosing a series index also turns off defaultVisible.
    */
   public final void setSeriesIndex(int value) {
      this.seriesIndex = value;
      this.defaultVisible = false;
   }

   public void setLogBase(double value) {
      this.logBase = value;
   }

   public final int getPrecision() {
      return this.precision;
   }

   public final boolean isLogScale() {
      return this.logScale;
   }

   public final int getCrossMode() {
      return this.crossMode;
   }

   public final boolean isAutoMax() {
      return this.autoMax;
   }

   /**
    * Only positive units are accepted, and accepting one also clears autoMajor. A rejected value
    * leaves both fields unchanged.
    */
   public final void setMajorUnit(double value) {
      if (value > 0.0D) {
         this.majorUnit = value;
         this.autoMajor = false;
      }

   }

   public final void setVisible(boolean value) {
      this.visible = value;
   }

   public final boolean isStacked() {
      return this.stacked;
   }

   public final void setAxisCount(int value) {
      this.axisCount = value;
   }

   public final boolean isAutoMin() {
      return this.autoMin;
   }

   public final boolean isSmooth() {
      return this.smooth;
   }

   /**
    * An explicit crossing value always forces crossMode to 3.
    */
   public final void setCrossValue(double value) {
      this.crossValue = value;
      this.crossMode = 3;
   }

   public final boolean isAutoMajor() {
      return this.autoMajor;
   }

   public final int getMaxPoints() {
      return this.maxPoints;
   }

   public final double getMajorUnitValue() {
      return this.majorUnit;
   }

   public final int getSeriesIndex() {
      return this.seriesIndex;
   }

   public final boolean isAutoMinor() {
      return this.autoMinor;
   }

   public final int getMarkerSize() {
      return this.markerSize;
   }

   public final double getMaxValue() {
      return this.maxValue;
   }

   public final int getZOrder() {
      return this.zOrder;
   }

   /**
    * Returns 0 when the data source has no target, and otherwise at least 2. For example, a
    * measure of 12.3 rounds up to 13, and 13 × 0.2 + 0.5 = 3.1 gives 3.
    */
   public final int computeColumnCount() {
      if (this.getDataSource().getTarget() != null) {
         double measured = this.getDataSource().getTarget().getPixelSize();
         // a fifth of the rounded-up measure, rounded to the nearest whole number
         int count = (int)((int)Math.ceil(measured) * 0.2F + 0.5);
         // Small measures give 0 or 1, so the count is raised to 2. For example, 4 × 0.2 + 0.5 =
         // 1.3 gives 1.
         if (count < 2) {
            return 2;
         }

         return count;
      } else {
         return 0;
      }
   }

   /**
    * chartType values 0 and 2 are the ones treated as line or area.
    */
   public final boolean isLineOrArea() {
      return this.chartType == 0 || this.chartType == 2;
   }

   /**
    * Raises the log base to the exponent: with the default logBase of 10, an exponent of 2 gives
    * 100.
    */
   public final double scalePower(double exponent) {
      return Math.pow(this.logBase, exponent);
   }

   /**
    * These base accessors throw NullPointerException. computeColumnCount works only where
    * getDataSource and getWorksheet are overridden.
    */
   public ChartElement getLayout() {
      throw null;
   }

   public WorkbookRef getWorkbook() {
      throw null;
   }

   public LayoutNode getDataSource() {
      throw null;
   }

   public ChartStepper getPlotArea() {
      throw null;
   }

   public EditableStyle getCategoryAxis() {
      throw null;
   }

   public PageSize getWorksheet() {
      throw null;
   }

   public ChartElement getFillStyle() {
      throw null;
   }

   public ChartElement getBorderStyle() {
      throw null;
   }

   // The layout pass's names for the automatic units and the log scale.

   public final boolean isAutoMajorUnit() {
      return this.isAutoMajor();
   }

   public final boolean isAutoMinorUnit() {
      return this.isAutoMinor();
   }

   public final void setAutoMajorUnit(boolean value) {
      this.setAutoMajor(value);
   }

   public final void setAutoMinorUnit(boolean value) {
      this.setAutoMinor(value);
   }

   public final boolean isLogarithmic() {
      return this.isLogScale();
   }

   /* ChartConverter's names for the minimum and maximum setters (each clears its auto flag). */
   public final void A0(double value) {
      setMinValue(value);
   }

   public final void E0(double value) {
      setMaxValue(value);
   }

   /**
    * The axis labels' alignment (ShapeGroup.alignment: 1 and 2 kept, anything else 0; the layout
    * copy-back turns it back, values other than 0 to 2 becoming 3).
    */
   public int alignment;

   /*
    * ChartConverter's names for the axis parts (as AxisModel maps them): the axis line (f), the
    * major and minor gridlines (q1, r1), the axis area fill (D).
    */
   public final ChartElement f() {
      return this.getLayout();
   }

   public final ChartElement q1() {
      return this.getBorderStyle();
   }

   public final ChartElement r1() {
      return this.getFillStyle();
   }

   public final ChartStepper D() {
      return this.getPlotArea();
   }

   /** ChartConverter's name for getWorkbook: the axis title. */
   public final WorkbookRef J() {
      return getWorkbook();
   }

   /** ChartConverter's name for setMajorUnit (the XY value numbering's unit step). */
   public final void m1(double value) {
      setMajorUnit(value);
   }

   /** ChartConverter's name for the axis' display units (getCategoryAxis: AxisView / ChartOverlay). */
   public final DisplayUnitsStyle u0() {
      return (DisplayUnitsStyle) this.getCategoryAxis();
   }

   /*
    * The axis' tick marks and label spacing as both families' axes draw them (moved up from
    * AxisModel, which AxisRenderer reads; ChartConverter's c1/g1/l1/m1/n1): major and minor
    * tick mark kinds (as ShapeGroup keeps them: 0 cross, 1 inside, 2 none, 3 outside), the label interval and whether it
    * is chosen automatically, and the interval between tick marks (categories per major step).
    */
   public int majorTickMark;
   public int minorTickMark;
   public int labelInterval = 1;
   public boolean autoLabelStep = true;
   public int stepMultiplier = 1;

   /** The value axis of a 100% stacked group: labels read "0%" and display units don't scale them (ChartConverter's t1). */
   public boolean percent;

   /**
    * Where the numbering of a series axis starts, in units: fillSeriesNames sets half a unit so
    * each series name sits in the middle of its slot.
    */
   public double startAngle;

   public final void setStartAngle(double value) {
      this.startAngle = value;
   }

   /** The axis kind the renderers lay out (ShapeGroup.axisType: 0 automatic, 1 text, 2 date); moved up from AxisModel. */
   public int axisType;

   /**
    * ChartConverter's name for setSeriesIndex: a date axis' base time unit (1 days, 2 months,
    * 3 years), set by hand, which turns off the automatic base unit (defaultVisible). The major
    * and minor steps' units go to markerSize (what the bar layout takes as the major time unit)
    * and labelMode (weaker reading).
    */
   public final void j(int baseUnit) {
      setSeriesIndex(baseUnit);
   }

   /*
    * The crossing flags ChartConverter hands on (a: the axis crosses at the automatic place,
    * crossing mode 1; W0: the crossing mode again, for the other axis' side). Weaker reading: no
    * renderer reads them yet.
    */
   public boolean a;
   public int W0;
}
