/*
 * Applies system window insets to the DrawerLayout this listener is attached to. It passes the
 * insets and a flag for a positive top inset to setChildInsets, turns drawing on when there is a
 * top inset or a background, requests a new layout and consumes the system window insets.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

import androidx.drawerlayout.widget.DrawerLayout;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
  @Override // android.view.View$OnApplyWindowInsetsListener
  public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
    boolean hasTopInset;
    // The cast requires the listener to be set on a DrawerLayout; any other view throws
    // ClassCastException.
    DrawerLayout drawerLayout = (DrawerLayout) view;
    int systemWindowInsetTop = windowInsets.getSystemWindowInsetTop();
    if (systemWindowInsetTop > 0) {
      hasTopInset = true;
    } else {
      hasTopInset = false;
    }
    drawerLayout.setChildInsets(windowInsets, hasTopInset);
    drawerLayout.setWillNotDraw(!hasTopInset && drawerLayout.getBackground() == null);
    drawerLayout.requestLayout();
    return windowInsets.consumeSystemWindowInsets();
  }
}
