/*
 * Holds a named value with a type code derived from its class, plus state flags, and renders the
 * value as text.
 */
package app.shape;

import app.util.StringUtil;
import app.util.StringUtil2;

public final class SeriesDataValue {
  public boolean readOnly = false;
  public boolean empty = false;
  public boolean modified = false;
  public boolean enabled = true;
  public int valueType;
  public Object value;
  public int flags;
  public String name;
  public int position;
  public int count;

  public SeriesDataValue() {
    this.valueType = 3;
  }

  public SeriesDataValue(String name, Object value) {
    this.value = value;
    this.flags = 0;
    this.name = name;
    // A null value is marked empty and gets type 3, the same type the no-argument constructor
    // sets.
    if (value == null) {
      this.valueType = 3;
      this.empty = true;
    } else {
      this.empty = false;
      int typeCode = StringUtil.typeCode(value.getClass());
      // StringUtil's class code picks the type: 3 gives 0, 9 and 14 give 4, 16 gives 1, and 18
      // gives 5. Any other code leaves valueType at its default of 0.
      switch (typeCode) {
        case 3:
          this.valueType = 0;
          break;
        case 9:
        case 14:
          this.valueType = 4;
          break;
        case 16:
          this.valueType = 1;
          break;
        case 18:
          this.valueType = 5;
          break;
        default:
          break;
      }
    }
  }

  public final String getValueString() {
    Object current = this.value;
    String text;
    // A null value renders as an empty string.
    if (current == null) {
      text = "";
    } else {
      text = StringUtil2.toText(current);
    }

    return text;
  }
}
