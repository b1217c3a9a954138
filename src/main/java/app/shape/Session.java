package app.shape;

import app.core.Disposable;

/**
 * Getters and setters for one open document. It is Disposable, so a finished session is released
 * through that interface.
 */
public interface Session extends Disposable {

   String getPath();

   int getIndexValue();

   Lifecycle getCursor();

   IndexLookup getLayout();

   BaseElement getStyle();

   ChartElement getRange();

   ChartStepper getParagraph();

   EventList getCharStyle();

   ChartElement getCaption();

   ChartElement getFontName();

   ChartElement getLabel();

   ChartElement getHint();

   ChartElement getFooter();

   /**
    * Settings and options share the Listener type and can be handled by the same code.
    */
   Listener getSettings();

   Listener getOptions();

   ItemSource getMode();

   Controller getHistory();

   /**
    * Border and shading share the SheetViewBase2 type.
    */
   SheetViewBase2 getBorder();

   SheetViewBase2 getShading();

   boolean isReady();

   void setDirty(boolean dirty);

   void setReadOnly(boolean readOnly);

   void setSelectable(boolean selectable);

   void setDocument(ImageMeta document);

   void setEditable(boolean editable);

   void setCursorPos(int cursorPos);

   void setScale(float scale);

   void setHeight(int height);

   void setWidth(int width);

   float getProgress();

   void setEnabled(boolean enabled);

   void setAnimated(boolean hidden);

   void setSize(int size);

   void setUnderline(boolean underline);

   void setShown(boolean shown);

   void setLoopEnabled(boolean enabled);

   void setColor(int color);

   void setPosition(int position);

   void setOffset(int offset);

   void setDepth(int depth);

   void setLimit(int gapWidth);

   void setLevel(int level);

   void setRotation(int overlap);

   int getCount();

   /** The value setPosition gave. */
   int getPosition();

   void setMargin(int margin);

   void setTitle(String title);

   void setRowHeight(int rowHeight);

   void setTabs(int[] tabs);

   void setSpacing(double spacing);

   void setHidden(boolean hidden);

   void setFrozen(boolean frozen);

   void setWrap(boolean wrap);

   void setIndex(int index);

   /*
    * ChartConverter's names: the points, a new point template, the series fill, line and marker,
    * its data labels, and the X (options) and Y (settings) error bars.
    */
   default ItemSource z() { return getMode(); }
   default BaseElement e() { return getStyle(); }
   default ChartStepper D() { return getParagraph(); }
   default ChartElement f() { return getFooter(); }
   default Controller w() { return getHistory(); }
   default Lifecycle c() { return getCursor(); }
   default Listener n() { return getOptions(); }
   default Listener i() { return getSettings(); }

   /*
    * ChartConverter's names for the series' 3-D bar shape (0 box to 5, the subtype the bar
    * layouts read), its chart type (set and read) and its name (set and read).
    */
   default void p(int shape) { setDepth(shape); }
   default void j(int type) { setOffset(type); }
   default int m() { return getIndexValue(); }
   default void l(String name) { setTitle(name); }
   default String y() { return getPath(); }

   /** ChartConverter's name for the series name's rich text runs. */
   default EventList C() { return getCharStyle(); }
   /** ChartConverter's name for isReady: the series group is on the secondary axes (getVersion 2). */
   default boolean t() { return isReady(); }

   /*
    * ChartConverter's names for the lines and bars drawn across a line or stock group's series:
    * drop lines (shown, format), high-low lines (shown, format), up/down bars (shown, up bar and
    * down bar frames) and series lines (shown, format).
    */
   default void E(boolean shown) { setShown(shown); }
   default ChartElement H() { return getLabel(); }
   default void b0(boolean shown) { setWrap(shown); }
   default ChartElement I() { return getHint(); }
   default void Q(boolean shown) { setEnabled(shown); }
   default SheetViewBase2 K() { return getBorder(); }
   default SheetViewBase2 L() { return getShading(); }
   default void R(boolean shown) { setLoopEnabled(shown); }
   default ChartElement X() { return getCaption(); }

   /* ChartConverter's names for the series' place among the chart's series and its secondary-axis flag. */
   default void c(int index) { setCursorPos(index); }
   default void o(boolean secondary) { setAnimated(secondary); }

   /** ChartConverter's name for setHeight: a bubble series' bubble scale (capped at 300). */
   default void U(int scale) { setHeight(scale); }

   /**
    * ChartConverter's name for setEditable: the series' vary-colours flag (its own format, else
    * its group's default), which the DocumentView family reads as ShapeNode3.varyColors.
    */
   default void V(boolean varyColors) { setEditable(varyColors); }

   /*
    * ChartConverter's names for the group's layout values: gap width (x), first slice angle (r),
    * overlap (F), second plot size (G) and doughnut hole size (S), from ChartGroup.
    */
   default void x(int gapWidth) { setLimit(gapWidth); }
   default void r(int angle) { setSize(angle); }
   default void F(int overlap) { setRotation(overlap); }
   default void G(int size) { setWidth(size); }
   default void S(int holeSize) { setColor(holeSize); }

   /*
    * ChartConverter's names for a pie-of-pie's split: the kind (I0: 1 position, 2 value,
    * 3 percent, 4 custom, 0 none), the split value (q) and the custom point list (M).
    */
   default void I0(int splitType) { setIndex(splitType); }
   default void q(double splitValue) { setSpacing(splitValue); }
   default void M(int[] points) { setTabs(points); }

   /**
    * ChartConverter's name for setPosition: the series' place in its chart's series list
    * (ChartSeries.indexInHost; ElementContainer starts a new series node at its count, and
    * PositionComparator orders the nodes by it).
    */
   default void f(int place) { setPosition(place); }

   /*
    * ChartConverter's names for the rest of a series' settings (conv s8; the explosion j1 and
    * leader lines d0/B are chartmodel's): smoothing (m = setSelectable: the renderers' curve
    * path), the chart-extension settings (b1 = setDocument) and the group's rank among the
    * groups (F0 = setLevel). Weaker readings: W (the series' own style flag, setReadOnly), T (negative
    * bubbles shown, setHidden), D0 (what the bubble size gives, setMargin), h0 and L0 (a
    * chart-extension flag and its count, setFrozen and setRowHeight), v(boolean) (the group's
    * flag p, setUnderline), v() (the series' text format, getRange).
    */
   default void m(boolean smooth) { setSelectable(smooth); }
   default void b1(ImageMeta extras) { setDocument(extras); }
   default void F0(int rank) { setLevel(rank); }
   default void W(boolean ownStyle) { setReadOnly(ownStyle); }
   default void T(boolean showNegativeBubbles) { setHidden(showNegativeBubbles); }
   default void D0(int sizeKind) { setMargin(sizeKind); }
   default void h0(boolean flag) { setFrozen(flag); }
   default void L0(int count) { setRowHeight(count); }
   default void v(boolean flag) { setUnderline(flag); }
   default ChartElement v() { return getRange(); }

   /*
    * ChartConverter's names for the data labels' leader lines (shown: setDirty, which the renderers
    * keep as Sprite.autoScale / ShapeNode3.printable; format: getFontName) and for the series'
    * explosion (setScale, which getProgress reports).
    */
   default void d0(boolean shown) { setDirty(shown); }
   default ChartElement B() { return getFontName(); }
   default void j1(int explosion) { setScale(explosion); }
}
