package app.shape;

import app.chart.geom.RectF2;
import app.util.TextUtil;
import java.util.ArrayList;

public final class ShapeNode extends BaseElement
{
   public DocumentView context;
   public LineShape2 label;
   public PointMarker marker;
   public ReportCell auxiliary;
   public ChartFill styleData;
   public SortedPointSeries frame;
   public ArrayList childList;
   public ArrayList altList;
   public ArrayList refList;
   public float weight;
   public RectF2 flags;
   public boolean released;
   public ShapeNode(DocumentView context)
   {
      weight = 0F;
      flags = RectF2.empty();
      released = false;
      this.context = context;
   }
   @Override
   public final boolean isDirty()
   {
      return dirty;
   }
   @Override
   public final void markDirty(boolean dirty)
   {
      this.dirty = dirty;
   }
   /**
    * Returns -1 when this node is not in its frame's items. The frame must be set.
    */
   public final int indexInParent()
   {
      return frame.items.indexOf(this);
   }
   /**
    * A negative height always counts. When zoomLevel is nonzero, a height below the chosen
    * layout's rotation also counts. The layout tab depends on whether the style owner is hidden.
    */
   public final boolean isBeyondLimit()
   {
      ChartOptions layout = (frame.styleOwner.hidden ? context.fourthTab : context.thirdTab);
      double b = height;

      if(b < 0)
         return true;
      if(layout.zoomLevel != 0 && b < layout.crossValue)
         return true;
      return false;
   }
   /**
    * Only a fontSize of 2 whose tag reads exactly "#N/A" qualifies.
    */
   public final boolean isNotAvailable()
   {
      Object text;

      if(fontSize == 2 && (text = tag) != null)
      {
         String s = TextUtil.asString(text);

         return "#N/A".equals(s);
      }

      return false;
   }
   /**
    * Runs at most once. From finalize only the flag is set; the owned style and auxiliary objects
    * are released only when gc is true, as from dispose.
    */
   public final void releaseResources(boolean gc)
   {
      if(!released)
      {
         if(gc)
         {
            if(auxiliary != null)
               auxiliary.releaseChildren(true);
            if(styleData != null)
               styleData.markDisposed(true);
         }

         released = true;
      }
   }
   @Override
   public final void dispose()
   {
      releaseResources(true);
   }
   @Override
   public final void finalize()
   {
      releaseResources(false);
   }
   public final void initStyle()
   {
      if(styleData == null)
         styleData = new ChartFill(context, this, 7);
   }
   public final void initAuxiliary()
   {
      if(auxiliary == null)
         auxiliary = new ReportCell(context, this, 12);
   }
   /**
    * Created on first use. Shape types 37, 38, 39, 57, 62 and 64 get mode 1.
    */
   public final void initMarker()
   {
      if(marker == null)
      {
         marker = new PointMarker(context, this);
         if(frame != null && frame.styleOwner != null)
         {
            int type = frame.styleOwner.shapeType;

            switch(type)
            {
            case 37:
            case 38:
            case 39:
            case 57:
            case 62:
            case 64:
               marker.mode = 1;
            }
         }
      }
   }
   /**
    * The first switch handles width for some types and mode 0 for type 60. The second widens the
    * width-3 set and whitens 75 and 79. Only types listed in the second switch reach the geometry
    * change at the end; all others return early.
    */
   public final void initLabel()
   {
      if(label == null)
      {
         label = new LineShape2(context, 9);
         if(frame != null && frame.styleOwner != null)
         {
            int type = frame.styleOwner.shapeType;

            switch(type)
            {
            case 57:
            case 37:
            case 38:
            case 39:
            case 62:
            case 64:
               label.getLineStyle().factor = 3;

               break;
            case 60:
               label.setMode(0);

               break;
            }

            type = frame.styleOwner.shapeType;

            switch(type)
            {
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
               label.getLineStyle().factor = 3;

               break;
            case 75:
            case 79:
               label.applyFill(Color2.white());

               break;
            default:
               // other shape types keep the default geometry
               return;
            }

            ((ChartStyle)label.getGeometry()).mode = 2;
            ((ChartStyle)label.getGeometry()).style = 1;
         }
      }
   }
   /**
    * The style getters create their object on first access, so they never return null.
    */
   @Override
   public final ChartStepper getFill()
   {
      initStyle();

      return styleData;
   }
   @Override
   public final Controller getPaint()
   {
      initMarker();

      return marker;
   }
   @Override
   public final ChartElement getBorder()
   {
      initLabel();

      return label;
   }
   @Override
   public final Lifecycle getData()
   {
      initAuxiliary();

      return auxiliary;
   }
   public final ReportCell getAuxiliaryRef()
   {
      initAuxiliary();

      return auxiliary;
   }
   /**
    * The lists are created lazily and are never null once requested.
    */
   public final ArrayList getChildList()
   {
      if(childList == null)
         childList = new ArrayList();

      return childList;
   }
   public final ArrayList getAltList()
   {
      if(altList == null)
         altList = new ArrayList();

      return altList;
   }
   public final ArrayList getRefList()
   {
      if(refList == null)
         refList = new ArrayList();

      return refList;
   }
   @Override
   public final ItemSource getParent()
   {
      return frame;
   }
   /** The point's x: its place on the category axis, as given to SortedPointSeries.getItemAt(double). */
   public double xValue;
   /** The order getSortedByRank puts the points in. */
   public int rank;
   /** The point has no value: it is neither drawn nor joined to its neighbours. */
   public boolean empty;
   /** The point is left out of the series' lines and arrows. */
   public boolean excluded;
   /** The point is passed over when neighbouring points are joined. */
   public boolean skipped;
   /** The point's marker and error bars are not drawn. */
   public boolean markerHidden;
   /** The point has no error bars of its own. */
   public boolean noErrorBars;
   /** The point's value cannot be shown on its axis. */
   public boolean invalid;
   /** The point lies outside the plot area. */
   public boolean clipped;

   /** The point's fill (styleData), made on first use. */
   public final void ensureFill()
   {
      initStyle();
   }

   /** The point's border line (label), made on first use. */
   public final void ensureOutline()
   {
      initLabel();
   }

   /** The point's pie-slice explosion, made on first use (ensureExplosion()). */
   public ExplosionPart explosion;

   public final void ensureExplosion()
   {
      if(explosion == null)
         explosion = new ExplosionPart();
   }

   /** Waterfall: this point is a total (subtotal), so the running sum restarts at its value. */
   public boolean resetSum;
}
