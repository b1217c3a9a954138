package app.shape;

/**
 * Gives access to elements either by integer index or by a double position.
 */
public interface ItemSource {
   BaseElement getItem(int index);

   Session getOptions();

   BaseElement getItemAt(double position);

   /** ChartConverter's names: the point at an index, the point at a position. */
   default BaseElement c(int index) { return getItem(index); }
   default BaseElement q(double position) { return getItemAt(position); }
}
