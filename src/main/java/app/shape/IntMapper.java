/*
 * Declares one function turning an int into another int.
 */
package app.shape;

public interface IntMapper
{
    int map(int input);
}
