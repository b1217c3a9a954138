/*
 * Holds default font attributes: family name, size, style flags and a default color taken from
 * Color2.black().
 */
package app.shape;

public final class FontSettings
{
	public Color2 defaultStyle;
	public String fontName = "Times New Roman";
	public float fontSize = 12.001F;
	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean strike;
	public boolean outline;

	public FontSettings()
	{
		super();
		Color2.black();
		this.defaultStyle = Color2.black();
	}
}
