/*
 * A form control whose constructor only sets its type to fixed text.
 */
package app.shape;

public final class FixedTextField extends FormControl
{
   public FixedTextField()
   {
      type = "fixed-text";
   }
}
