package app.shape;

/**
 * The properties of a Forms 2.0 spin button or scroll bar (types 5, 10), by their MS-OFORMS names:
 * small and large change, proportional thumb and delay start at 1, the rest at 0.
 */
public final class TableProperties extends ControlProperties { 
	public byte orientation;
	public int minimum;
	public int maximum;
	public int position;
	public int prevEnabled;
	public int nextEnabled;
	public int smallChange = 1;
	public int largeChange = 1;
	public int proportionalThumb = 1;
	public int delay = 1;
	
}
