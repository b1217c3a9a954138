/*
 * Kind 1 leaves both flags false; any other kind sets both true.
 */
package app.shape;

public final class VisibilityFlags {
    public boolean visible;
    public boolean enabled;

    public VisibilityFlags(int kind){

        if (kind != 1) {

            visible = true;
            enabled = true;
        }
    }
}
