/*
 * Two public strings, set together by the constructor and read directly.
 */
package app.shape;

public final class StringPair2 {

    public String first;
    public String second;

    public StringPair2(String s1, String s2) {
        first = s1;
        second = s2;
    }
}
