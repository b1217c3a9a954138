/*
 * Holds text formatting as public fields with fixed defaults and copies another style's values
 * through copyFrom. The two constructors set the same defaults, such as Arial, weight 200,
 * wrapping and visibility on, and level -1, and differ only in flags. Shading and border start
 * null, while spacing and margins get new objects.
 */
package app.shape;

import app.script.Options3;
import app.chart2.PieChartRenderer;
import app.page.PageSetup;
import app.locale.Locale2;

public class TextStyle {
	public String name;
	public boolean bold;
	public androidx.fragment.app.z_2 extra;
	public Locale2 color;
	public boolean visible;
	public int level;
	public Options3 spacing;
	public PageSetup margins;
	public ViewFlags shading;
	public ScanState border;
	public int flags ;
	public int size;
	public boolean italic;
	public boolean underline;
	public String fontFamily;
	public int fontWeight;
	public boolean strike;
	public boolean caps;
	public boolean wrap;
	public boolean enabled;
	public int alignment;

	public TextStyle() {
		// name, bold, color and extra are not assigned, so they keep Java's defaults of null or
		// false.
		this.visible = true;
		this.level = -1;
		this.size = 0;
		this.italic = false;
		this.underline = false;
		this.fontFamily = "Arial";
		this.fontWeight = 200;
		this.strike = false;
		this.caps = false;
		this.wrap = true;
		this.enabled = true;
		this.spacing = new Options3(0);
		this.alignment = WorkbookConstants.memoryPreferenceFlag;
		this.margins = new PageSetup();
		this.shading = null;
		this.border = null;
		this.flags = 0;
	}

	public TextStyle(int kind) {
		this.visible = true;
		this.level = -1;
		this.size = 0;
		this.italic = false;
		this.underline = false;
		this.fontFamily = "Arial";
		this.fontWeight = 200;
		this.strike = false;
		this.caps = false;
		this.wrap = true;
		this.enabled = true;
		this.spacing = new Options3(0);
		this.alignment = WorkbookConstants.memoryPreferenceFlag;
		this.margins = new PageSetup();
		this.shading = null;
		this.border = null;
		// Starts flags at 14, where the no-argument constructor uses 0; the other defaults match.
		this.flags = 14;
	}

	public final void copyFrom(TextStyle other) {
		// A null argument leaves this style unchanged.
		if (other != null) {

			// Every field is assigned. Object fields such as margins, spacing, shading and border
			// are shared with other rather than cloned, so changes made through one style show in
			// the other.
			this.flags = other.flags;
			this.size = other.size;
			this.color = other.color;
			this.alignment = other.alignment;
			this.name = other.name;
			this.italic = other.italic;
			this.underline = other.underline;
			this.border = other.border;
			this.fontFamily = other.fontFamily;
			this.fontWeight = other.fontWeight;
			this.wrap = other.wrap;
			this.caps = other.caps;
			this.strike = other.strike;
			this.visible = other.visible;
			this.bold = other.bold;
			this.shading = other.shading;
			this.margins = other.margins;
			this.level = other.level;
			this.extra = other.extra;
			this.spacing = other.spacing;
			this.enabled = other.enabled;

		}
	}

	public final ViewFlags getShading() {
		return this.shading;
	}
}
