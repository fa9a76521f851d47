/*
 * Robolectric tests check that starting the launcher leads straight to DownloadNewAppsActivity,
 * and that each button on that screen starts a VIEW intent for its link. Both tests read started
 * intents from Robolectric's shadow activity, which queues them instead of opening anything.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1 and 2: the launcher, past the retirement date, and the new apps screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherPastRetirementOpensNewAppsScreen() throws Exception {
        Activity launcher = Launch.startLauncher();

        // getNextStartedActivity takes the oldest queued intent, or gives null if none was
        // started, so the launcher must have started the new screen by the time startLauncher
        // returns.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DownloadNewAppsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newAppsButtonsOpenTheirLinks() {
        Activity activity = Robolectric.setupActivity(DownloadNewAppsActivity.class);

        assertOpens(activity, R.id.campus_student_button, activity.getString(R.string.app_campus_student));
        assertOpens(activity, R.id.campus_parent_button, activity.getString(R.string.app_campus_parent));
        assertOpens(activity, R.id.helpButton, "https://www.fenrolix.com/audience/parents-students");
    }

    /**
     * Each click's intent is taken off the queue here, so successive calls check only the intent
     * their own button started; a button that starts nothing gives null and fails with an
     * exception.
     */
    static void assertOpens(Activity activity, int buttonId, String url) {
        ((Button) activity.findViewById(buttonId)).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(url), opened.getData());
    }
}
