/*
 * Exercises the Settings screen's own controls, the account authenticator the system binds to, the
 * help buttons, the accounts list with its model observer, and the district ID help page. Most
 * tests start a screen with Robolectric.setupActivity and need no sign-in; the accounts tests sign
 * the parent in first. The authenticator test binds the service with the authenticator action,
 * calls addAccount through the binder interface and opens the intent it returns, then follows that
 * screen's dialog to the home screen. The help test hands the screen, button id and expected page
 * to StartTest.assertOpens.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.accountmanager.AccountAuthenticatorService;
import com.fenrolix.mobilePortal.util.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 19 to 22, 24 and 25: the version label, show password, the account authenticator, help
 * links, the accounts list and the district ID help.
 */
public class SettingsTest extends PortalTest {

    /**
     * The page that both help buttons must open.
     */
    private static final String HELP = "https://www.fenrolix.com/audience/parents-students";

    @Test
    public void versionLabelTogglesTheAppInfo() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        // The short label is "Version " followed by the model's version name.
        String version = "Version " + MobilePortalModel.getCampusPortalVersionName();
        assertEquals(version, text(settings, R.id.appVersionInfo));

        // Each click toggles the label: the first shows the full app info, which starts with the
        // version, a new line and the Android release; the second restores the short label.
        click(settings, R.id.appVersionInfo);
        assertEquals(AppInfo.getAppInfoDisplay(version), text(settings, R.id.appVersionInfo));
        assertTrue(text(settings, R.id.appVersionInfo).startsWith(version + "\nAndroid "));

        click(settings, R.id.appVersionInfo);
        assertEquals(version, text(settings, R.id.appVersionInfo));
    }

    @Test
    public void showPasswordShowsAndHidesIt() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        EditText password = (EditText) settings.findViewById(R.id.password);

        // The first click clears the transformation method so the password shows as typed; the
        // second puts a PasswordTransformationMethod back.
        click(settings, R.id.showPassword);
        assertNull(password.getTransformationMethod());

        click(settings, R.id.showPassword);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void addingAnAccountFromTheSystemExplainsAndOffersTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCOUNT_MANAGER);
        // onBind with the authenticator action returns the binder, and Stub.asInterface wraps it
        // so the test calls it as the system's account manager would.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AccountAuthenticatorService.class).create().get()
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        // A one-element array lets the anonymous response hand back its Bundle; it is read right
        // after addAccount returns, so onResult must already have run.
        final Bundle[] result = new Bundle[1];

        // The account type comes from the app's resources; the two nulls are the token type and
        // required features, and the empty Bundle is the options.
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            public void onResult(Bundle value) {
                result[0] = value;
            }

            public void onRequestContinued() {
            }

            public void onError(int errorCode, String errorMessage) {
            }
        }, RuntimeEnvironment.getApplication().getString(R.string.account_type), null, null, new Bundle());

        // The authenticator does not add an account itself; it returns, under KEY_INTENT, the
        // intent that opens AddAccountActivity.
        Intent add = result[0].getParcelable(AccountManager.KEY_INTENT);
        AddAccountActivity activity = open(AddAccountActivity.class, add);
        // The screen explains in a dialog that accounts are only made by signing in to the app.
        assertEquals("Accounts are created automatically when logging into Campus Portal.", latestDialogMessage());
        // The positive button opens the home screen and finishes the add-account screen.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MobilePortal.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpButtonsOpenTheHelpPage() {
        // Settings and the district finder both have a helpButton with the same target.
        StartTest.assertOpens(Robolectric.setupActivity(Settings.class), R.id.helpButton, HELP);
        StartTest.assertOpens(Robolectric.setupActivity(FindDistrictActivity.class), R.id.helpButton, HELP);
    }

    @Test
    public void accountsListOpensSettings() {
        signInParent();
        UserAccountActivity accounts = open(UserAccountActivity.class, new Intent());
        ListView list = (ListView) accounts.findViewById(R.id.useraccounts);
        // One parent account holds both students, so the list has a single row naming both.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Username: parent", rowText(list, 0, R.id.username));
        assertEquals("Ann, Ben", rowText(list, 0, R.id.studentNames));

        // Both the row tap and the add button open Settings; getNextStartedActivity takes each
        // intent off the queue, so the second check sees the button's own intent.
        shadowOf(list).performItemClick(0);
        assertEquals(Settings.class, nextStarted(accounts));
        click(accounts, R.id.addUserAccount);
        assertEquals(Settings.class, nextStarted(accounts));
    }

    @Test
    public void accountsScreenStopsListeningToTheModelWhenItGoes() {
        signInParent();
        // Observers already on the shared model are counted first, since the sign-in and earlier
        // screens may have added some.
        int listening = MPApplication.mpm.countObservers();
        ActivityController<UserAccountActivity> accounts =
                Robolectric.buildActivity(UserAccountActivity.class, new Intent()).setup();
        // A pause and resume cycle leaves exactly one more observer, so resuming does not register
        // the screen twice.
        accounts.pause().resume();
        assertEquals(listening + 1, MPApplication.mpm.countObservers());
        // Destroying the screen removes its observer, restoring the starting count.
        accounts.pause().stop().destroy();
        assertEquals(listening, MPApplication.mpm.countObservers());
    }

    @Test
    public void districtIdHelpShowsItsText() {
        DistrictIDHelpActivity help = open(DistrictIDHelpActivity.class, new Intent());
        // The content view's first child is the page layout, whose first child is the text that
        // must mention the District ID.
        ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("District ID"));
    }
}
