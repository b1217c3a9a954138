/*
 * Maps an int index between logical and physical positions and reports a size.
 */
package app.shape;

public interface IndexMapper2 {

    int toLogical(int i);

    int toPhysical(int i);

    int size();
}
