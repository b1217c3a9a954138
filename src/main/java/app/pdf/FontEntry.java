/*
 * Holds an id, type and target string, each checked non-empty before it is stored; resolved is
 * always false.
 */
package app.pdf;

public final class FontEntry {
	public final String id;
	public final boolean resolved;
	public final String target;
	public final String type;


	/**
	 * The arguments come in the order id, type, target.
	 */
	public FontEntry(String string, String string2, String string3) {
		CommentShape.checkNotEmpty(string, "id");
		CommentShape.checkNotEmpty(string2, "type");
		CommentShape.checkNotEmpty(string3, "target");
		this.id = string;
		this.target = string3;
		this.type = string2;
		this.resolved = false;
	}
}
