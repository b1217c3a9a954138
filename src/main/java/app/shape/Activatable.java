/*
 * Contract for an object that holds an on/off state and accepts a Traversal to apply a format.
 */
package app.shape;

public interface Activatable {
    void setActive(boolean active);

    void applyFormat(Traversal traversal);

    boolean isActive();
}
