/*
 * Plain public-field holder for one field's settings. Both constructors leave the strings null,
 * width at -1, and readOnly and required false; the int argument is ignored.
 */
package app.shape;

public final class FieldSpec
{
   public String label;
   public String formula;
   public String pattern;
   public int width;
   public String prefix;
   public String suffix;
   public boolean readOnly;
   public boolean required;

   public FieldSpec()
   {
      label        = null;
      formula      = null;
      pattern      = null;
      width        = -1;
      prefix       = null;
      suffix       = null;
   }

   public FieldSpec(int unused)
   {
      this();
   }
}
