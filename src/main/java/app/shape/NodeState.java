/*
 * Holds formatting state for a chart element whose owner is a ChartSeries, ChartContext or
 * ChartGroup. The ensure methods create the layout, style and marker sub-states lazily. When the
 * owner is a series whose current group has a default style, that style seeds the new state.
 * getOwnerType and getOwnerTarget walk the owner chain to reach the type code and the Chart, and
 * copyFrom clones flags and sub-states from another node.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;

public final class NodeState {
   public boolean isLocked = false;
   public ArrayList children;
   public RunProperties styleState;
   public ColorStyle layoutState;
   public MarkerController measureState;
   public BitFlags2 spanState;
   public Object owner;
   public boolean hasFixedSize;
   public byte[] data;
   public int fixedValue;
   public int sizeFlags = 0;
   public boolean isVisible = true;
   public boolean isItalic = false;
   public boolean isDirty = false;
   public boolean isBold = false;

   public final void copyFrom(NodeState source, SheetMapper context) {
      this.sizeFlags = source.sizeFlags;
      this.isBold = source.isBold;
      this.isDirty = source.isDirty;
      this.isLocked = source.isLocked;
      this.fixedValue = source.fixedValue;
      this.hasFixedSize = source.hasFixedSize;
      this.isVisible = source.isVisible;
      this.isItalic = source.isItalic;
      // A sub-state is created and copied only when the source has one. A sub-state that this node
      // holds but the source lacks is left as it is.
      if(source.layoutState != null) {
         this.ensureLayoutState();
         this.layoutState.copyFrom(source.layoutState, context);
      }

      if(source.styleState != null) {
         this.ensureStyleState();
         this.styleState.copyFrom(source.styleState);
      }

      if(source.measureState != null) {
         this.ensureMeasureState();
         this.measureState.copyFrom(source.measureState, context);
      }

      if(source.spanState != null) {
         // A fresh BitFlags2 owned by this node takes only the source's flags value and replaces
         // any existing one.
         this.spanState = new BitFlags2(this);
         this.spanState.flags = source.spanState.flags;
      }

      this.data = source.data;
      // The list is rebuilt only when the source has entries, and the elements themselves are
      // shared. A null or empty source list leaves this node's list unchanged.
      if(source.children != null && source.children.size() > 0) {
         this.children = new ArrayList<>();

         for(int index = 0; index < source.children.size(); ++index) {
            ListUtil.add(source.children.get(index), this.children);
         }
      }

   }

   public final int getOwnerType() {
      // The type code comes from a series' current group, from a context's series' current group,
      // or directly from a group. Any other owner, including null, gives 14.
      return this.owner instanceof ChartSeries?((ChartSeries)this.owner).currentType.typeCode:(this.owner instanceof ChartContext?((ChartContext)this.owner).series.currentType.typeCode:(this.owner instanceof ChartGroup?((ChartGroup)this.owner).typeCode:14));
   }

   public final Chart getOwnerTarget() {
      if(this.owner == null) {
         return null;
      } else if(this.owner instanceof ChartContext) {
         return (Chart)((ChartContext)this.owner).series.owner.owner;
      } else if(this.owner instanceof ChartSeries) {
         return (Chart)((ChartSeries)this.owner).owner.owner;
      } else {
         return this.owner instanceof ChartGroup?((ChartGroup)this.owner).owner.chart:null;
      }
   }

   public final void ensureLayoutState() {
      if(this.layoutState == null) {
         // The state is built with the resolved Chart before seeding. Only a ChartSeries owner
         // with a current group whose default style has a layout state copies that state, and it
         // passes a null mapper.
         this.layoutState = new ColorStyle(this.getOwnerTarget(), this);
         Object owner = this.owner;
         if(owner != null) {
            ChartSeries series = (ChartSeries)(!ChartSeries.class.isInstance(owner)?null:owner);
            if(series != null) {
               ChartGroup type = series.currentType;
               if(type != null) {
                  NodeState state = type.defaultStyle;
                  if(state != null && state.layoutState != null) {
                     this.layoutState.copyFrom(state.layoutState, null);
                  }
               }
            }
         }
      }

   }

   public final void ensureStyleState() {
      if(this.styleState == null) {
         this.styleState = new RunProperties(this.getOwnerTarget(), this);
         Object owner = this.owner;
         if(owner != null) {
            ChartSeries series = (ChartSeries)(!ChartSeries.class.isInstance(owner)?null:owner);
            if(series != null) {
               ChartGroup type = series.currentType;
               if(type != null) {
                  NodeState state = type.defaultStyle;
                  if(state != null && state.styleState != null) {
                     this.styleState.copyFrom(state.styleState);
                  }
               }
            }
         }
      }

   }

   public final void ensureMeasureState() {
      if(this.measureState == null) {
         // Unlike the layout and style states, the marker state receives the raw owner instead of
         // the resolved Chart.
         this.measureState = new MarkerController(this.owner, this);
         Object owner = this.owner;
         if(owner != null) {
            ChartSeries series = (ChartSeries)(!ChartSeries.class.isInstance(owner)?null:owner);
            if(series != null) {
               ChartGroup type = series.currentType;
               if(type != null) {
                  NodeState state = type.defaultStyle;
                  if(state != null && state.measureState != null) {
                     this.measureState.copyFrom(state.measureState, null);
                  }
               }
            }
         }
      }

   }

   public NodeState(Object owner) {
      this.owner = owner;
   }

   /**
    * Without a fixed size, owner types 9–11 and 17–20 give 0, 21–27 give 4, 28–34 give 3, and
    * 50–56 give 1. Any other type, or a set hasFixedSize, returns fixedValue; type 25, for
    * example, yields 4.
    */
   public final int getFixedOrType() {
      if(!this.hasFixedSize) {
         switch(this.getOwnerType()) {
         case 9:
         case 10:
         case 11:
         case 17:
         case 18:
         case 19:
         case 20:
            return 0;
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
            return 4;
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
            return 3;
         case 50:
         case 51:
         case 52:
         case 53:
         case 54:
         case 55:
         case 56:
            return 1;
         }
      }

      return this.fixedValue;
   }

   /**
    * Created on the first request, so callers get a BitFlags2 owned by this node rather than null.
    */
   public final BitFlags2 getSpanState() {
      if(this.spanState == null) {
         this.spanState = new BitFlags2(this);
      }

      return this.spanState;
   }
}
