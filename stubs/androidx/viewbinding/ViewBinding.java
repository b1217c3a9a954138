/* Stand-in for androidx.viewbinding (not served): the interface that generated view bindings implement. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
