/*
 * Checks PermissionActivity's all-files access request: a tap on the positive button sends the
 * user to the system settings screen for this app, and the activity then finishes with a result
 * chosen by whether access is granted when it returns. In both tests the settings screen itself
 * answers RESULT_CANCELED, so only the access state set through StorageAccess decides the outcome.
 */
package com.rallatix.office.ebook.pdf.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {


    @Before
    public void sharedStorage() {
        StorageAccess.set(false);
    }

    @Test
    public void allowOpensAllFilesAccessAndGrantReturnsOk() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        activity.findViewById(R.id.tvPositive).performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());

        // Access is granted before the result arrives, because the outcome comes from the access
        // state and not from the result code that follows.
        StorageAccess.set(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusalShowsToastAndCancels() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.tvPositive).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        // Access is still refused from the setup, so the toast asking for permission appears and
        // the caller gets RESULT_CANCELED.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.please_allow_permission), ShadowToast.getTextOfLatestToast());
    }
}
