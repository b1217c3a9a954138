/*
 * Holds the two frame containers and the bottom navigation view of a layout for direct access; the
 * root view given to the constructor is not stored.
 */
package app.layout;

import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainLayoutBinding {
    public final FrameLayout firstFrame;
    public final FrameLayout secondFrame;
    public final BottomNavigationView bottomNav;

    public MainLayoutBinding(ConstraintLayout root, FrameLayout first, FrameLayout second, BottomNavigationView nav) {
        this.firstFrame = first;
        this.secondFrame = second;
        this.bottomNav = nav;
    }
}
