/*
 * Mutable holder of a repeat count, which defaults to 1, and three characters.
 */
package app.shape;

public final class CharSpec
{

    public int repeatCount = 1;

    public char leftChar;

    public char rightChar;

    public char fillChar;

}
