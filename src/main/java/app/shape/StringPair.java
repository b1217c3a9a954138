/*
 * Mutable pair of strings, stored as given with no copying or null checks.
 */
package app.shape;

public final class StringPair {
    public String first;
    public String second;

    public StringPair(String f, String s) {
        this.first = f;
        this.second = s;
    }
}
