package measurement;

import android.view.View;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the ad measurement SDK's view tree walker: it asks the processor for the view's
 * state and adds it to the parent's "childViews" array.
 */
public final class ViewTreeWalker implements ViewWalker {
    public void visit(View view, NodeProcessor processor, JSONObject parentState, boolean deep) {
        JSONObject state = processor.getState(view);
        if (state == null || parentState == null) {
            return;
        }
        try {
            if (!parentState.has("childViews")) {
                parentState.put("childViews", new org.json.JSONArray());
            }
            parentState.getJSONArray("childViews").put(state);
        } catch (JSONException e) {
            // the state is left out
        }
    }
}
