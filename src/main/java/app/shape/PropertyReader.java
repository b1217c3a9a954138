package app.shape;

import java.util.ArrayList;
import text.FileNameFormatter;
import app.util.ListUtil;
import app.regex.RegexPattern;
import app.util.StringUtil;
import app.util.TextUtil;

public final class PropertyReader extends NodeList3 {
	public String text;
	public int position;

	public final void setText(String text) {

		if (text.startsWith("'") && text.endsWith("'")) {
			this.text = FileNameFormatter.slice(text, -2, 1, 1);
		} else {
			this.text = text;
		}
	}

	public final ArrayList parseItems() {
		this.text = StringUtil.replace(this.text, "&quot;", "");
		RegexPattern splitter = new RegexPattern("\\n", 32);
		while (!this.isAtEnd()) {
			while (true) {
				String key = this.readKey();
				String value = this.readValue();
				if (key.equals("")) {
					break;
				}

				if (value.equals("")) {
					break;
				}

				if (splitter.pattern.matcher(value).find()) {
					String[] lines = splitter.pattern.split(value, -1);
					if (lines == null) {
						value = "";
					} else if (lines.length == 1) {
						value = lines[0];
					} else {
						StringBuilder joined = new StringBuilder();

						for (int i = 0; i < lines.length - 1; ++i) {
							joined.append(lines[i].trim()).append(' ');
						}

						joined.append(lines[lines.length - 1].trim());
						value = TextUtil.build(joined);
					}
				}

				ListUtil.add(new KeyValue2(key, value), this.children);
			}
		}

		return this.children;
	}

	public final void skipWhitespace() {
		while (!this.isAtEnd()) {
			if ("\t\n\r".indexOf(this.peekChar()) == -1) {
				return;
			}
			++this.position;
		}
	}

	public final String readKey() {
		StringBuilder builder = new StringBuilder();
		this.skipWhitespace();

		do {
			if (!this.isAtEnd()) {
				if (this.peekChar() == 58) {
					++this.position;
					break;
				}

				if (this.peekChar() == 59) {
					this.position -= TextUtil.build(builder).trim().length();
					return "";
				}

				builder.append(this.peekChar());
				++this.position;
				continue;
			}

			break;
		} while (true);

		this.skipWhitespace();
		return TextUtil.build(builder).trim();
	}

	public final String readValue() {
		StringBuilder builder = new StringBuilder();
		this.skipWhitespace();

		do {
			if (!this.isAtEnd()) {
				if (this.peekChar() == 39) {
					++this.position;
					char current = this.peekChar();

					do {
						if (current == 39) {
							break;
						}

						builder.append(current);
						++this.position;
						current = this.peekChar();
					} while (current != 0);
				} else if (this.peekChar() != 59) {
					builder.append(this.peekChar());
					++this.position;
					continue;
				}

				++this.position;
			}

			return TextUtil.build(builder).trim();
		} while (true);
	}

	public final boolean isAtEnd() {
		return this.position + 0 >= this.text.length();
	}

	public final char peekChar() {
		return this.position + 0 < this.text.length() ? this.text.charAt(this.position + 0) : '\u0000';
	}
}
