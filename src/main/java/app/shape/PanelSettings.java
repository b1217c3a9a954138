/*
 * Holds a panel's settings as public fields; a new one has no selection, anchor "top" and size
 * 400.
 */
package app.shape;

public final class PanelSettings
{	public String anchor;
	public double size;
	public int selectedIndex;
	public String label;
	public int mode;
	public boolean showLegend;
	public boolean showGrid;

	public PanelSettings()
	{	this.label = null;
		this.selectedIndex = -1;
		this.anchor = "top";
		this.size = 400.0;
	}
}
