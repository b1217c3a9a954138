/*
 * Holds one named property of an ItemCollection: a value plus row, style index and enabled flag.
 * getValueType classifies the value by its runtime class, and toString renders it by that code,
 * formatting dates by locale. getLinkedText scans the owner's entries for a linked text entry.
 */
package app.shape;

import app.io.SystemConfig;
import app.export2.DoubleFormatter;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;
import locale.DateFormatLocale;
import app.util.TextUtil;

final public
class DocumentProperty {
	
	public Object value;
	
	public String name;
	
	public ItemCollection sheet;
	public boolean enabled;
	public int row, styleIndex;
	
	
	public DocumentProperty(ItemCollection owner, int row, int flags, String name, Object value, boolean enabled) {
		sheet = owner;
		this.row = row;
		styleIndex = flags;
		this.name = name;
		this.value = value;
		this.enabled = enabled;
	}
	public final DateValue getDateValue() {
		Object val = value;
		if (val instanceof DateValue) {
			return (DateValue)val;
		}
		// Any value that is not a DateValue, null included, yields DateValue.defaultValue().
		return DateValue.defaultValue();
	}
	
	// Looks for an entry of the sheet flagged with 0x1000000 whose remaining bits equal this style index.
	final public
	String getLinkedText() {
		for (int i = 0; i < sheet.size(); i++) {
			DocumentProperty cell = (DocumentProperty)sheet.items.get(i);
			// Bit 0x1000000 marks a linked entry, and the mask clears just that bit. With
			// styleIndex 5, an entry whose style index is 0x1000005 matches; the first match's
			// value is returned as a String.
			if ((cell.styleIndex & 0x1000000) != 0 && (cell.styleIndex & 0xFEFFFFFF) == styleIndex) {
				return (String)cell.value;
			}
		}
		return null;
	}
	
	
	final public
	int getIntValue() {
		Object val = value;
		// A Long goes through n_2.y; any other value is cast to Integer.
		return (value instanceof Long) ? androidx.activity.n_2.y(val) : (Integer)val;
	}
	
	
	final public
	void setValue(Object value) {
		// Null is rejected, so setText(null) throws as well.
		if (value == null) {
			throw new IllegalArgumentException("value");
		}
		this.value = value;
	}
	// 0 boolean, 1 date, 2 double, 3 integer, 4 text, 5 bytes
	final public
	int getValueType() {
		// String is tested first, classes not listed also get 4, and Long shares code 3 with
		// Integer.
		return (value instanceof String) ? 4 : (value instanceof Boolean) ? 0 : (value instanceof DateValue) ? 1 : (value instanceof Integer) ? 3 : (value instanceof Long) ? 3 : (value instanceof Double) ? 2 : (value instanceof byte[]) ? 5 : 4;
	}
	final public
	String toString() {
		switch (getValueType()) {
			case 0:
				return ((Boolean)value) ? "Y" : "N";
			case 1:
				DateValue dv = (DateValue)value;
				// Only a US default locale gets the fixed MM/dd/yyyy pattern; other locales use
				// the default date instance in GMT.
				if (SystemConfig.defaultLocale.equals(Locale.US)) {
					String retVal;
					if (dv == null) {
						retVal = "";
					} else {
						DateFormatLocale cinfo = DateFormatLocale.DEFAULT;
						retVal = DoubleFormatter.getDateFormat(cinfo, "MM/dd/yyyy").format(dv.toDate());
					}
					return retVal;
				}
				DateFormat sdf = DateFormat.getDateInstance();
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				return sdf.format(dv.toDate());
			case 2:
				return DoubleFormatter.formatDouble((Double)value);
			case 3:
				return TextUtil.toText(value);
			case 5:
				return TextUtil.toText(value);
			case 4:
				return (String)value;
			default:
				return TextUtil.toText(value);
		}
	}

	public final int intValue() {
		return getIntValue();
	}

	public final void setText(String text) {
		setValue(text);
	}
}
