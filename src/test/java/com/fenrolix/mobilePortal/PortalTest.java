package com.fenrolix.mobilePortal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.db.CampusBaseAdapter;
import com.fenrolix.mobilePortal.db.DbHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.PortalServer;

/**
 * Base of the tests that run against the stand-in of the app's servers, with the sample data of
 * stubs/data, the lookup server pointed at it before the app reads the address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {

    /**
     * Runs once, when the first test class loads, so both server addresses are set as system
     * properties before any test opens a screen.
     */
    static final PortalServer server = startServer();

    private static PortalServer startServer() {
        try {
            PortalServer started = new PortalServer(new File("stubs/data"), 0);
            System.setProperty("mobilePortal.g3AppServer", started.getUrl());
            System.setProperty("mobilePortal.g3TestAppServer", started.getUrl());
            return started;
        } catch (Exception e) {
            // An unchecked exception is needed because this runs in a static initializer. A
            // failure here fails the class load, and so every test.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a new process on a device: the app's shared database handles and current
     * student are started afresh, and background tasks run as they are started.
     */
    @Before
    public void newProcess() throws Exception {
        // The app keeps its database helper in a static field, which outlives the application
        // Robolectric builds for each test. It is replaced with one bound to this test's
        // application.
        Field helper = CampusBaseAdapter.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, new DbHelper(RuntimeEnvironment.getApplication()));
        // The cached read and write handles are cleared so they are reopened from the new helper,
        // not left pointing at the previous test's database.
        for (String handle : new String[] {"dbForWrite", "dbForRead"}) {
            Field field = CampusBaseAdapter.class.getDeclaredField(handle);
            field.setAccessible(true);
            field.set(null, null);
        }
        MobilePortalModel.resetCurrentContext();
        // AsyncTask bodies run on the calling thread as soon as they start, so a click followed by
        // idle() already sees the loaded data.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);
    }

    static void idle() {
        // Drains the main looper, delivering results and UI updates that were posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** The screen that the activity opened last, or null. */
    static Class<?> nextStarted(Activity activity) {
        // Each call takes the next intent off the queue, so successive calls walk the started
        // screens in order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in on the Settings screen, as a user does after choosing the district. */
    static Settings signIn(String districtCode, String username, String password) {
        // commit(), not apply(), so the district is written before Settings reads it while it is
        // created.
        prefs().edit().putString("districtID", districtCode).commit();
        Settings settings = Robolectric.setupActivity(Settings.class);
        type(settings, R.id.username, username);
        type(settings, R.id.password, password);
        click(settings, R.id.signin);
        return settings;
    }

    /** Starts a screen, with its background load done. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity opened last, as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openNext(Activity activity, Class<T> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails at once if another screen was started, rather than building the wrong class.
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent is passed on so its extras reach the new screen.
        return open(screen, next);
    }

    /** A row view of a list. */
    static View row(ListView list, int position) {
        // A fresh row is built on every call because no view is passed to recycle. The result is
        // not a child of the list.
        shadowOf(list).populateItems();
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** Runs an IntentService with its intent, as its worker thread does. */
    static void runIntentService(Class<? extends IntentService> service, Intent intent) {
        try {
            IntentService started = Robolectric.buildIntentService(service, intent).create().get();
            // onHandleIntent is protected. Calling it here runs it on the test thread instead of a
            // worker, so its work is done when this returns.
            Method handle = service.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(started, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Delivers whatever the service posted to the main thread.
        idle();
    }

    /** Runs the service that the activity started last. */
    static void runStartedService(Activity activity, Class<? extends IntentService> service) {
        Intent started = shadowOf(activity).getNextStartedService();
        org.junit.Assert.assertEquals(service.getName(), started.getComponent().getClassName());
        runIntentService(service, started);
    }

    /** The parent of the sample data, with two students in the Michigan district. */
    static Settings signInParent() {
        // The district code and credentials must match an account in stubs/data.
        return signIn("EX1234", "parent", "parent-pass");
    }
}
