package app.pdf.list;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Paints the status bar with each colour of the action mode's fade. The decor view's own context
 * is not the activity, so the activity is taken from the content view.
 */
public final class ActionModeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final OrganizePagesAdapter.ActionModeCallback callback;

    public ActionModeAnimatorListener(OrganizePagesAdapter.ActionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Context context = callback.decorView.findViewById(android.R.id.content).getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor((Integer) animation.getAnimatedValue());
        }
    }
}
