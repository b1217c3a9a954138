package app.shape;

import app.core.Disposable;

/**
 * Extends Disposable, so every implementation must also handle disposal. The other members are
 * plain property accessors.
 */
public interface Lifecycle extends Disposable {
   void setIndex(int i);

   int getCount();

   ValueList2 getLayout();

   boolean isActive();

   EventList getStyle();

   SheetViewBase2 getOwner();

   void setListener(CellFormat4 sizeAdjusted);

   void setDepth(int i);

   void setWidth(int i);

   void setDirty(boolean b);

   void setTooltip(String string);

   void setHeight(int i);

   void setFocused(boolean b);

   void setSpacing(int i);

   void setLabel(String string);

   void setOffset(int i);

   void setCaption(String string);

   void setReadOnly(boolean b);

   void setPriority(int i);

   void setEnabled(boolean b);

   void setExpanded(boolean b);

   void setSticky(boolean b);

   void setLocked(boolean b);

   String getLabel();

   void setEditable(boolean b);

   void setVisible(boolean b);

   void setHidden(boolean b);

   void setSelected(boolean b);

   /** ChartConverter's names for the label's frame and its label format. */
   default SheetViewBase2 e() { return getOwner(); }
   default void K0(CellFormat4 format) { setListener(format); }
   /** ChartConverter's name for the label's rich text runs. */
   default EventList C() { return getStyle(); }
   /** ChartConverter's names for the label's number format (set and read) and its source link. */
   default void P(String format) { setLabel(format); }
   default String B() { return getLabel(); }
   default void T(boolean linked) { setLocked(linked); }
   /** ChartConverter's name for the label's own text (setTooltip: shown unless its format has a text). */
   default void h1(String text) { setTooltip(text); }
   /*
    * ChartConverter's names for what a data label shows (as ReportCell and LabelFormatter read
    * them): category name, percentage, series name, value, bubble size; and its separator.
    */
   default void o(boolean shown) { setFocused(shown); }
   default void v(boolean shown) { setSticky(shown); }
   default void b0(boolean shown) { setHidden(shown); }
   default void E(boolean shown) { setVisible(shown); }
   default void Q(boolean shown) { setEnabled(shown); }
   default void l(String separator) { setCaption(separator); }
    /*
     * ChartConverter's names for the label's placement and text layout (TextBox's declarations
     * re-paired to ReportCell's: position = setPriority, read back by getCount; category = setFocused; value = setVisible;
     * legend key = setDirty, which PieChartRenderer reads as TextBox.focused).
     */
    default void c(int position) { setPriority(position); }
    default void f(int position) { setSpacing(position); }
    default void p(int rotation) { setOffset(rotation); }
    default void x(int horizontalAlign) { setWidth(horizontalAlign); }
    default void r(int verticalAlign) { setHeight(verticalAlign); }
    default void F(int direction) { setDepth(direction); }
    default void m(boolean legendKey) { setDirty(legendKey); }
    default void d0(boolean wrap) { setReadOnly(wrap); }
    default void R(boolean stacked) { setExpanded(stacked); }
    default void W(boolean autoText) { setSelected(autoText); }
    default boolean u() { return isActive(); }

   /**
    * ChartConverter's names for the label's shape: its preset kind (V, setIndex), a flag handed
    * on with it (G, setEditable) and its adjust values (O, getLayout). Weaker reading.
    */
   default void V(int shapeKind) { setIndex(shapeKind); }
   default void G(boolean flag) { setEditable(flag); }
   default ValueList2 O() { return getLayout(); }
}
