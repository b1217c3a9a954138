package app.tracking;

import android.view.View;

/* Stand-in for the SDK's tracked-session role: opened, refreshed and told when its view attaches. */
public interface Tracker {
    void openCursor();

    void refresh();

    void onViewAttached(View view);
}
