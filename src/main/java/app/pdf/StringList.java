/*
 * Raw list of strings that appendTo writes in brackets, each followed by a space, giving for
 * example [a b ].
 */
package app.pdf;

import java.util.ArrayList;

public final class StringList
		extends ArrayList {

	public StringList() {
	}

	public void appendTo(StringBuilder content) {
		content.append("[");
		for (int i = 0; i < this.size(); ++i) {
			String term = (String) this.get(i);
			content.append(term);
			content.append(" ");
		}
		content.append("]");
	}
}
