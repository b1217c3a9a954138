package app.shape;

import chart.render2.ChartUtils;

/* Shape look and feel settings. */
public final class ShapeStyle
{
       public Color2 color=Color2.black();
       /**
        * Line width starts at 6 and opacity at 1. Zoom and the geometry fields start at 0.
        */
       public int endType, arrowType, dashStyle, width, height, top, left, right, bottom, lineWidth=6, opacity=1;
       public float zoom;
       public boolean visible=false, glow;
       public ShapeRenderer4 paint=null;

       public ShapeStyle()
       {
           Color2.white();
       }
       
       public void 					setColor(Color2 c)              	{color=c;}
       public void 					setVisible(boolean set)            {visible=set;}
       /**
        * A null or transparent colour counts as enabled whatever the visible flag says. Otherwise
        * the visible flag decides.
        */
       public boolean 				isEnabled()                       {return ChartUtils.isNullOrTransparent(color)? true : visible;}
       public Color2 				getColor()                         {return color;}
       public float 					getZoom()                          {return zoom;}
       public int    				getWidth()                         {return width;}
       public void 					setOpacity(int _opacity)           {opacity=_opacity;}
       public int   					getHeight()                        {return height;}
       public int    			        getLeft()                          {return left;}
       public int    				getTop()                           {return top;}
       public int    				getRight()                         {return right;}
       public int    				getBottom()                        {return bottom;}
       public int    				getOpacity()                       {return opacity;}

       /** The points of a list, in order, as an array. */
       public static app.chart.geom.FloatPoint[] toArray(java.util.ArrayList points) {
           return (app.chart.geom.FloatPoint[]) points.toArray(new app.chart.geom.FloatPoint[0]);
       }

       public static app.chart.geom.FloatPoint[] toPointArray(java.util.ArrayList points) {
           return toArray(points);
       }
}
