/*
 * Holds two public fields typed from androidx fragment and lifecycle packages, both starting null.
 */
package app.shape;

public final class FragmentLifecycleHolder {
    public androidx.fragment.app.z_2 manager = null;
    public androidx.lifecycle.s_2 lifecycle = null;
}
