/*
 * Holds three strings; the constructor sets first and second and leaves third null.
 */
package app.shape;

public final class NamePair2 {
    public String third;
    public String first;
    public String second;

    public NamePair2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
