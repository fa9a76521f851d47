/*
 * Covers push notifications end to end. Settings toggles push and categories, and Save or a toggle
 * starts RegistrationIntentService, which the tests run by hand. The parameters the server
 * received are then read back per district and user through sentTo. Other tests call the FCM
 * services directly and check posted notifications or started services. The legacy
 * MessageProcessorService is fed one message intent and one registration intent. Tests share state
 * through the preferences, the signed-in MobilePortalModel user and the server's settings maps.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.fenrolix.mobilePortal.service.CampusFcmListenerService;
import com.fenrolix.mobilePortal.service.CampusInstanceIDListenerService;
import com.fenrolix.mobilePortal.service.MessageProcessorService;
import com.fenrolix.mobilePortal.service.NotificationPreferences;
import com.fenrolix.mobilePortal.service.RegistrationIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 16, 17, 18 and 23: notification settings sent to the portal stand-in, push messages,
 * token refresh, and the legacy push handler.
 */
public class NotificationTest extends PortalTest {

    /**
     * Returns the server's map of request parameter name to values for that district and user. It
     * is a live map, which the logoff check clears in place.
     */
    private static Map<String, List<String>> sentTo(String district, String username) {
        return server.getPushSettings(district, username);
    }

    /**
     * Reads every notification posted through the system NotificationManager, as recorded by its
     * Robolectric shadow.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Signs in, opens Settings and turns push notifications on. */
    private static Settings settingsWithPushOn(String district, String username, String password) {
        // Signing in first gives Settings a current user. The checkbox click then turns push on
        // and reveals the category options.
        signIn(district, username, password);
        Settings settings = Robolectric.setupActivity(Settings.class);
        click(settings, R.id.g3pushNotificationChkBox);
        return settings;
    }

    @Test
    public void saveSendsTheSettingsToThePortal() {
        Settings settings = settingsWithPushOn("EX1234", "parent", "parent-pass");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notif_1).getVisibility());
        click(settings, R.id.notificationAssignments);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notif_1_threshold).getVisibility());
        ((Spinner) settings.findViewById(R.id.notificationsAssignmentThresholdSpinner)).setSelection(2);
        // Lets the spinner's selection callback run before Save reads the value.
        idle();

        click(settings, R.id.saveNotificationsBtn);
        // Save only starts the service; running it here sends the request before the assertions
        // read the server map.
        runStartedService(settings, RegistrationIntentService.class);

        Map<String, List<String>> sent = sentTo("example", "parent");
        assertEquals("1", sent.get("notifications").get(0));
        assertEquals("90", sent.get("assignmentThreshold").get(0));
        assertEquals("3001", sent.get("schoolID").get(0));
        // The device token sent must be the current Firebase instance token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("deviceToken").get(0));
        assertEquals("Save Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean(Settings.NOTIF_ASSIGN, false));
        assertEquals("90", prefs().getString(Settings.NOTIF_ASSIGN_THRESHOLD, null));

        // Turning push off tells the portal, and logging off unregisters the device.
        click(settings, R.id.g3pushNotificationChkBox);
        runStartedService(settings, RegistrationIntentService.class);
        assertEquals("0", sentTo("example", "parent").get("notifications").get(0));
        // Clearing the map makes sure the next "0" comes from logoff itself, not from the previous
        // toggle.
        server.getPushSettings("example", "parent").clear();
        click(settings, R.id.logoff);
        assertEquals("0", sentTo("example", "parent").get("notifications").get(0));
        // The request sent at logoff uses mode pushNotifications.
        assertEquals("pushNotifications", sentTo("example", "parent").get("mode").get(0));
    }

    @Test
    public void pushTurnsOnWhereTheUserSignedIn() {
        // signInParent returns the Settings screen it lands on, so push is turned on there rather
        // than on a new instance.
        Settings settings = signInParent();
        click(settings, R.id.g3pushNotificationChkBox);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notif_1).getVisibility());
    }

    @Test
    public void portalErrorComesBackToSettings() {
        Settings settings = settingsWithPushOn("00SAMPLE", "student", "student-pass");
        click(settings, R.id.notificationAttendance);

        click(settings, R.id.saveNotificationsBtn);
        runStartedService(settings, RegistrationIntentService.class);

        // The server rejects this district's save. The app shows the failure dialog and does not
        // mark the device as known.
        assertEquals("2", sentTo("sample", "student").get("notifications").get(0));
        assertEquals("Notification settings update failed. Please try again later.", latestDialogMessage());
        assertFalse(prefs().getBoolean(NotificationPreferences.DE_KNOWS_ABOUT_DEVICE, false));

        // A removal the portal does not take leaves the device known, so the next save tries again.
        prefs().edit().putBoolean(NotificationPreferences.DE_KNOWS_ABOUT_DEVICE, true).commit();
        // With the device marked known, turning push off sends "0". The server does not accept it,
        // so the flag stays true.
        click(settings, R.id.g3pushNotificationChkBox);
        runStartedService(settings, RegistrationIntentService.class);
        assertEquals("0", sentTo("sample", "student").get("notifications").get(0));
        assertTrue(prefs().getBoolean(NotificationPreferences.DE_KNOWS_ABOUT_DEVICE, false));
    }

    @Test
    public void categoryTheSchoolsDoNotAllowSaysSo() {
        signInParent();
        // Turns off attendance for every stored school and writes each one back before Settings
        // opens.
        MobilePortalModel.getSchoolDBAdapter().getList().forEach(school -> {
            school.setAttendance(false);
            MobilePortalModel.getSchoolDBAdapter().update(school);
        });
        Settings settings = settingsWithPushOnSignedIn();

        ((CheckBox) settings.findViewById(R.id.notificationAttendance)).performClick();
        // Lets the dialog raised by the checkbox click appear before reading it.
        idle();
        assertEquals("Your school has not enabled access to Campus Attendance.", latestDialogMessage());
    }

    /**
     * Same as settingsWithPushOn without signing in again, for tests that have already signed in
     * and changed stored data.
     */
    private static Settings settingsWithPushOnSignedIn() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        click(settings, R.id.g3pushNotificationChkBox);
        return settings;
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheApp() throws Exception {
        // Creates the service directly, so messages can be handed to onMessageReceived without
        // real delivery.
        CampusFcmListenerService service = Robolectric.buildService(CampusFcmListenerService.class).create().get();

        // The "message" data value becomes the notification's text.
        service.onMessageReceived(new RemoteMessage("portal", Collections.singletonMap("message", "New grade posted")));

        Notification posted = notifications().get(0);
        assertEquals("New grade posted", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent must open MobilePortal.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MobilePortal.class.getName(), opens.getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage("portal", Collections.singletonMap("message", "Attendance updated")));
        // send() throws if its PendingIntent was canceled. After a second message, both
        // notifications' intents must still send without an exception.
        notifications().get(0).contentIntent.send();
        notifications().get(1).contentIntent.send();
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        CampusInstanceIDListenerService service =
                Robolectric.buildService(CampusInstanceIDListenerService.class).create().get();

        service.onTokenRefresh();

        // The application shadow records started services, so the refresh must have started
        // RegistrationIntentService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void legacyPushHandlerNotifiesAndRegisters() {
        // A signed-in user is needed, because the registration step below sends settings for the
        // current user and stores the id on it.
        signInParent();
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MessageProcessorService.class)
                .putExtra(MessageProcessorService.NOTIFICATION_MESSAGE, true)
                .putExtra("message", "{\"aps\":{\"alert\":\"Attendance updated\"}}");

        // Runs the service's intent handling on this thread, so its effects can be checked right
        // after.
        runIntentService(MessageProcessorService.class, message);

        Notification posted = notifications().get(0);
        // The JSON's aps.alert value becomes the ticker, shown through the custom_notification
        // layout.
        assertEquals("Attendance updated", posted.tickerText.toString());
        assertEquals(R.layout.custom_notification, posted.contentView.getLayoutId());

        // An intent with registration_id and no message flag takes the registration path. It sends
        // the id with mode contactInfo and saves it on the current user.
        Intent registration = new Intent(RuntimeEnvironment.getApplication(), MessageProcessorService.class)
                .putExtra("registration_id", "legacy-device");
        runIntentService(MessageProcessorService.class, registration);

        Map<String, List<String>> sent = sentTo("example", "parent");
        assertEquals("legacy-device", sent.get("deviceToken").get(0));
        assertEquals("contactInfo", sent.get("mode").get(0));
        assertEquals("legacy-device", MobilePortalModel.getCurrentUser().getNotificationRegistration_id());
    }
}
