/*
 * Text output options defaulting to a UTF-8 codec, indent 1 and CRLF line breaks; the constructor
 * sets count to 57.
 */
package app.shape;

public final class TextSettings extends CopyableOptions {
	public CharsetCodec options = CharsetCodec.utf8();
	public boolean enabled = true;
	public int indent = 1;
	public String lineBreak = "\r\n";

	public TextSettings()
	{
		count = 57;
	}
}
