package measurement;

import android.view.View;
import org.json.JSONObject;

/* Stand-in for the ad measurement SDK's view node processor (written from its callers). */
public interface NodeProcessor {
    JSONObject getState(View view);

    void forEachVisibleRoot(View view, JSONObject state, ViewWalker walker, boolean isRoot, boolean deep);
}
