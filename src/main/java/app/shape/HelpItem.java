/*
 * A sheet shape of kind 35 with help-related text fields; only getHelpText reads the shape's
 * attribute options.
 */
package app.shape;

public final class HelpItem extends SheetShape
{
  public String title;
  public String url;
  public String key;
  public String name;
  public String description;
  public String hint;
  public String label;
  public ClipEntry owner;
  public int index = -1;
  public String text;
  public String value;
  public String note;

  public final String getHelpText()
  {
    String result = null;
    // Option 262 is tested against mask 0xA, so if either bit is set, string option 49413 is
    // returned; otherwise the result is null.
    if ((this.properties.getAttributes().getIntOption(262, 0) & 0xA) != 0) {
      result = this.properties.getAttributes().getStringOption(49413);
    }
    return result;
  }

  public HelpItem(ShapeList shapeList) {
    super(shapeList, 35, shapeList);
  }
}
