package app.shape;

import app.core.Disposable;
import java.util.ArrayList;

/**
 * Chart settings are held in public fields. Several setters also reset a related flag, so writing
 * a field directly skips that side effect.
 */
public class ChartOptions implements Disposable {
   public ArrayList series;
   public int axisCount;
   public double scaleX;
   public double scaleY;
   public double offsetX;
   public double rotation;
   public int rotationMode;
   public boolean visible;
   public boolean logScale;
   public int chartType;
   public int labelMode;
   public int maxPoints;
   public boolean autoScale;
   public boolean sizeLocked;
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
   public int dataLabelPos;
   public int titleMode;
   public int markerSize;
   public double lineWidth;
   public double startAngle;
   public double endAngle;
   public double minValue;
   public double barWidth;
   public boolean hidden;
   public boolean reversed;
   public boolean frozen;
   public int decimals;
   public double pixelScale = 10.0D;
   public int tickCount;
   public int legendPos;
   public boolean defaultVisible = true;
   public String text = "";
   public boolean textVisible = false;

   /**
    * Changing the line width also clears sizeLocked.
    */
   public final void setLineWidth(double value) {
      this.lineWidth = value;
      this.sizeLocked = false;
   }

   /**
    * Changing the start angle also clears reversed.
    */
   public final void setStartAngle(double value) {
      this.startAngle = value;
      this.reversed = false;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final void setDataLabelPos(int value) {
      this.dataLabelPos = 3;
   }

   public final void clearSmooth(boolean value) {
      this.smooth = false;
   }

   /**
    * Changing the end angle also clears hidden.
    */
   public final void setEndAngle(double value) {
      this.endAngle = value;
      this.hidden = false;
   }

   public final void setLabelMode(int value) {
      this.labelMode = 2;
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

   public final void setHidden(boolean value) {
      this.hidden = value;
   }

   public final void setTitleMode(int value) {
      this.titleMode = 2;
   }

   public final int getChartType() {
      return this.chartType;
   }

   public final void setFrozen(boolean value) {
      this.frozen = value;
   }

   public final void setLegendPos(int value) {
      this.legendPos = value;
   }

   public final int getAxisCount() {
      return this.axisCount;
   }

   public final void setReversed(boolean value) {
      this.reversed = value;
   }

   public final double getRotation() {
      return this.rotation;
   }

   public final int getZoomLevel() {
      return this.zoomLevel;
   }

   public final double getStartAngle() {
      return this.startAngle;
   }

   public final int getLegendPos() {
      return this.legendPos;
   }

   public final double getEndAngle() {
      return this.endAngle;
   }

   public final void setSizeLocked(boolean value) {
      this.sizeLocked = value;
   }

   public final int getDataLabelPos() {
      return this.dataLabelPos;
   }

   /**
    * Choosing a series index also turns off defaultVisible.
    */
   public final void setSeriesIndex(int value) {
      this.seriesIndex = value;
      this.defaultVisible = false;
   }

   public void setPixelScale(double value) {
      this.pixelScale = value;
   }

   public final int getPrecision() {
      return this.decimals;
   }

   public final boolean isLogScale() {
      return this.logScale;
   }

   public final int getRotationMode() {
      return this.rotationMode;
   }

   public final boolean isSizeLocked() {
      return this.sizeLocked;
   }

   /**
    * Only positive widths are accepted, and accepting one also clears frozen. A rejected value
    * leaves both fields unchanged.
    */
   public final void setBarWidth(double value) {
      if (value > 0.0D) {
         this.barWidth = value;
         this.frozen = false;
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

   public final boolean isHidden() {
      return this.hidden;
   }

   public final boolean isSmooth() {
      return this.smooth;
   }

   /**
    * An explicit rotation always forces rotationMode to 3.
    */
   public final void setRotation(double value) {
      this.rotation = value;
      this.rotationMode = 3;
   }

   public final boolean isFrozen() {
      return this.frozen;
   }

   public final int getMaxPoints() {
      return this.maxPoints;
   }

   public final double getBarWidth() {
      return this.barWidth;
   }

   public final int getSeriesIndex() {
      return this.seriesIndex;
   }

   public final boolean isReversed() {
      return this.reversed;
   }

   public final int getMarkerSize() {
      return this.markerSize;
   }

   public final double getLineWidth() {
      return this.lineWidth;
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
         double measured = this.getWorksheet().getOwner().metrics.measure(this.getDataSource().getTarget());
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
    * Casts this object to ChartFormat, so calling it on any other ChartOptions throws
    * ClassCastException. With the default pixelScale of 10, an exponent of 2 gives 100.
    */
   public final double scalePower(double exponent) {
      return Math.pow(((ChartFormat)this).pixelScale, exponent);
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
}
