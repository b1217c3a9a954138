package app.shape;

public final class FixedTextField extends FieldBase
{
   public FixedTextField()
   {
      kind = "fixed-text";
   }
}
