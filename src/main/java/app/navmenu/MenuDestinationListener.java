/*
 * Keeps a menu view's checked item in step with the navigation destination. On each destination
 * change it reads the view through a weak reference. If the view has been collected, it removes
 * itself from the controller's destination listeners. Otherwise it walks the menu and checks each
 * item whose id PieChartRenderer.containsIndex matches against the new destination.
 */
package app.navmenu;

import android.view.Menu;
import android.view.MenuItem;

import util.CoordinateMath;

import java.lang.ref.WeakReference;

import app.chart2.PieChartRenderer;
import navigation.Destination;
import navigation.MoreClickListener;
import navbar.StarClickListener;

public final class MenuDestinationListener implements MoreClickListener.OnDestinationChangedListener {

    public final MoreClickListener controller;

    /**
     * Held weakly so this listener does not keep the view alive; a cleared reference is the signal
     * to unregister.
     */
    public final WeakReference<StarClickListener> viewRef;

    @Override // navigation.MoreClickListener.OnDestinationChangedListener
    public final void onDestinationChanged(MoreClickListener controller, Destination destination) {
        CoordinateMath.checkNotNullParameter(controller, "controller");
        CoordinateMath.checkNotNullParameter(destination, "destination");
        StarClickListener view = this.viewRef.get();
        if (view == null) {
            // The view is gone, so stop listening for destination changes
            this.controller.destinationListeners.remove(this);
            return;
        }
        Menu menu = view.getMenu();
        CoordinateMath.checkNotNullExpressionValue(menu, "view.menu");
        int size = menu.size();
        // Check every menu item that belongs to the new destination
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item == null) {
                IllegalStateException exception = new IllegalStateException("getItem(index) must not be null");
                CoordinateMath.reportException(CoordinateMath.class.getName(), exception);
                throw exception;
            }
            if (PieChartRenderer.containsIndex(destination, item.getItemId())) {
                // Only ever sets checked; items that do not match are not touched by this loop.
                item.setChecked(true);
            }
        }
    }

    public MenuDestinationListener(WeakReference<StarClickListener> viewRef, MoreClickListener controller) {
        this.viewRef = viewRef;
        this.controller = controller;
    }
}
