/*
 * Holds two strings, exactly as given, in public fields.
 */
package app.shape;

public final class NamePair {

    public String first;
    public String second;
        
    public NamePair(String s, String s1)
    {
        first = s;
        second = s1;
    }
}
