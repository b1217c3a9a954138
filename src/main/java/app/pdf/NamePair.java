/*
 * Immutable pair of key and value strings, stored as given.
 */
package app.pdf;

public final class NamePair {
	public final String key;
	public final String value;

	public NamePair(String key2, String value2) {
		this.key = key2;
		this.value = value2;
	}
}
