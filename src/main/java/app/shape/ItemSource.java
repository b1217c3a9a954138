package app.shape;

/**
 * Gives access to elements either by integer index or by a double position.
 */
public interface ItemSource {
   BaseElement getItem(int index);

   Session getOptions();

   BaseElement getItemAt(double position);
}
