/*
 * Font attributes (name, size, weight, style flags, code page) that also serve as a seekable
 * source, whose position is a stored value and whose read returns 6.
 */
package app.pdf;

import app.shape.CharsetCodec;

public final class TextStyle2
		implements SeekableSource {

	public int codePage;

	public long position;

	public int size = 0;

	public int weight = 0;

	public int spacing = 0;

	public int flags = 0;

	public boolean bold = false;

	public boolean italic = false;

	public boolean underline = false;

	public String fontName = "Microsoft Sans Serif";

	public CharsetCodec getCharset() {
		// The code page is mapped through CodePageTable; an unmapped page falls back to 1252.
		Integer pageId = CodePageTable.codePages.get(this.codePage);
		int pageIndex = pageId != null ? pageId.intValue() : 1252;
		return CharsetCodec.forCodePage(pageIndex);
	}

	@Override
	public long position() {
		return this.position;
	}

	@Override
	public void seek(long offset) {
		this.position = offset;
	}

	@Override
	public int read() {
		return 6;
	}
}
