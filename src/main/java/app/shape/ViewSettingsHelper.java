/*
 * Holds one untyped target and uses it in whichever role the calling method needs. It acts as the
 * node processor handed to a view-tree walker, as the settings context when parsing settings JSON,
 * or as a sheet shape whose property map supplies shadow attributes. Each method casts target to
 * its own type, so a helper built for one role throws ClassCastException if used in another.
 * forEachVisibleRoot gathers the root views of tracked sessions and visits them in ascending z
 * order.
 */
package app.shape;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import common.SettingsContext;
import measurement.NodeProcessor;
import measurement.SessionRegistry;
import measurement.TrackedSession;
import measurement.ViewTreeWalker;
import measurement.ViewWalker;
import settings.DefaultSettingsJsonTransform;
import settings.Settings;
import settings.SettingsJsonTransform;
import settings.SettingsV3JsonTransform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ViewSettingsHelper implements NodeProcessor {
    public Object target;

    /**
     * Visits each distinct root view that holds a visible tracked view; nothing is visited when
     * the session registry is not set.
     */
    @Override
    public final void forEachVisibleRoot(View view, JSONObject state, ViewWalker walker, boolean isRoot, boolean deep) {
        int i = 0;
        ArrayList arrayList = new ArrayList();
        SessionRegistry registry = SessionRegistry.instance;
        if (registry != null) {
            Collection values = Collections.unmodifiableCollection(registry.sessions);
            // An identity map makes sure each root is collected only once, even when several
            // tracked views share it.
            IdentityHashMap identityHashMap = new IdentityHashMap(values.size() + values.size() + 3);
            for (TrackedSession session : (Collection<TrackedSession>) values) {
                View trackedView = session.viewReference.get();
                // A tracked view counts only while it is attached and shown; cleared references
                // are skipped.
                if (trackedView != null && trackedView.isAttachedToWindow()) {
                    if (trackedView.isShown()) {
                        // skip views hidden by a fully transparent ancestor
                        boolean isVisibleUpToRoot = true;
                        // The alpha check starts with the tracked view itself and climbs through
                        // View parents.
                        View view2 = trackedView;
                        while (true) {
                            if (view2 == null) {
                                break;
                            }
                            if (view2.getAlpha() == 0.0f) {
                                isVisibleUpToRoot = false;
                                break;
                            }
                            ViewParent parent = view2.getParent();
                            view2 = parent instanceof View ? (View) parent : null;
                        }
                        if (isVisibleUpToRoot) {
                            View rootView = trackedView.getRootView();
                            if (rootView == null || identityHashMap.containsKey(rootView)) {
                                continue;
                            }
                            identityHashMap.put(rootView, rootView);
                            // keep root views ordered by ascending z
                            float z = rootView.getZ();
                            int size = arrayList.size();
                            // Scans back past roots with greater z, so roots with equal z keep
                            // their arrival order; e.g. z values [0, 2] plus a new root at 1 give
                            // [0, 1, 2].
                            while (size > 0 && ((View) arrayList.get(size - 1)).getZ() > z) {
                                size--;
                            }
                            arrayList.add(size, rootView);
                        }
                    }
                }
            }
        }


        int size2 = arrayList.size();
        while (i < size2) {
            View view3 = (View) arrayList.get(i);
            // target is passed as the processor for every root's tree.
            NodeProcessor processor = (NodeProcessor) this.target;
            ((ViewTreeWalker) walker).visit(view3, processor, state, deep);
            i++;
        }
    }

    /**
     * Requires target to be a SheetShape.
     */
    public final AttributeMap getProperties() {
        return ((SheetShape) target).properties.getAttributes();
    }

    /**
     * Version 3 uses the V3 transform; any other version is logged and parsed with the default
     * transform. getInt throws JSONException if settings_version is missing or not numeric. target
     * must be a SettingsContext.
     */
    public final Settings parseSettings(JSONObject object) throws JSONException {
        int version = object.getInt("settings_version");
        SettingsJsonTransform transform;
        if (version != 3) {
            Log.e("FirebaseCrashlytics",
                    "Could not determine SettingsJsonTransform for settings version " + version
                    + ". Using default settings values.", null);
            transform = new DefaultSettingsJsonTransform();
        } else {
            transform = new SettingsV3JsonTransform();
        }
        return transform.parse((SettingsContext) target, object);
    }

    public ViewSettingsHelper(Object target) {
        this.target = target;
    }

    /**
     * Reads property 513, passing a fixed color as the fallback.
     */
    public final Color2 getShadowColor() {
        Color2 color = Color2.fromRgb(8421504);
        return getProperties().getColor(513, color);
    }

    /**
     * Reads property 516, with 1.0 passed as the fallback.
     */
    public final double getShadowOpacity() {
        return getProperties().getFloat(1.0F, 516);
    }

    // offsets are stored in EMU; 12700 EMU = 1 point
    public final double getShadowOffsetX() {
        // The 25400 EMU fallback gives a 2.0-point offset; e.g. 6350 gives 0.5.
        return getProperties().getInt(517, 25400) / 12700.0;
    }

    public final double getShadowOffsetY() {
        return getProperties().getInt(518, 25400) / 12700.0;
    }

    public final double getShadowOriginX() {
        // The origin properties 528 and 529 fall back to 0 points.
        return getProperties().getInt(528, 0) / 12700.0;
    }

    public final double getShadowOriginY() {
        return getProperties().getInt(529, 0) / 12700.0;
    }

    @Override
    public final JSONObject getState(View view) {
        throw null;
    }
}
