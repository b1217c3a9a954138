package app.pdf;

import app.chart.geom.Buffer2;

/** A brush that stands for another brush: buffer() is the one that paints. */
public interface ShapeWrapper {
   void update();

   void validate();

   Buffer2 buffer();
}
