/*
 * Checks the rating prompt that MainActivity shows. Setting a rating on the bar is enough to close
 * the dialog and store never-ask-again. A low rating thanks the user with a toast, and five stars
 * lead to the store listing for this package. Storage access is granted first, so MainActivity
 * starts without the permission flow.
 */
package com.rallatix.office.ebook.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.rallatix.office.ebook.pdf.reader.pdfreader.data.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Before
    public void storageGranted() {
        StorageAccess.set(true);
    }

    /**
     * Shows the prompt and returns it, failing unless the latest dialog is a RatingDialog that is
     * showing.
     */
    private static RatingDialog showRate(MainActivity activity) {
        activity.showRate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertTrue(dialog.isShowing());
        return (RatingDialog) dialog;
    }

    @Test
    public void lowRatingThanksAndIsNotAskedAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingDialog dialog = showRate(activity);
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(3);

        // No submit button is pressed: the rating set on the bar alone closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(new SharedPref(activity).getNeverAskAgain());
        activity.showRate();
        // With never-ask-again stored, showRate shows no new dialog, so the latest dialog is still
        // the closed one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fiveStarsWithoutPlayReviewOpensStoreListing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingDialog dialog = showRate(activity);
        ((RatingBar) dialog.findViewById(R.id.dialog_rating_rating_bar)).setRating(5);
        assertFalse(dialog.isShowing());
        assertTrue(new SharedPref(activity).getNeverAskAgain());

        Intent market = null;
        // The store intent may be started only after queued work has run, so this polls up to 50
        // rounds, each advancing the main looper by 100 ms and running what is due, about five
        // seconds in all.
        for (int i = 0; i < 50 && market == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            market = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }
}
