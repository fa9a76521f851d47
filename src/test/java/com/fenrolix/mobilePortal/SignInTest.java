/*
 * Covers signing in, refused sign-ins, refresh, log off, the launcher's retirement check and
 * picking a student, each test starting from the database and model reset by the base class.
 * Sign-in goes through signIn, which saves the district code in the preferences, types the
 * credentials on Settings and clicks sign in; the looper is idled and background tasks run inline,
 * so the model's tables are filled when the click returns. Assertions then read those tables
 * through the model's static adapters, and read toasts, dialogs and started intents through
 * Robolectric shadows. The refresh tests depend on the account and password that the sign-in
 * stores, and the log-off tests on the data it leaves.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrolix.mobilePortal.accountmanager.AccountHelper;
import com.fenrolix.mobilePortal.accountmanager.AccountSharedPreference;
import com.fenrolix.mobilePortal.data.KYAttendance;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.DbHelper;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.parsers.OutlineParser;

import java.io.StringReader;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Jobs 5 to 8: sign in, refresh, log off and pick a student, against the portal stand-in.
 */
public class SignInTest extends PortalTest {

    @Test
    public void signInLoadsTheAccountsData() throws Exception {
        // One parent sign-in fills every table the app keeps; the counts below are those the
        // sample data gives the two students.
        Settings settings = signInParent();

        assertEquals(2, MobilePortalModel.getStudents().size());
        assertEquals(2, MobilePortalModel.getEnrDBAdapter().getList().size());
        assertEquals(1, MobilePortalModel.getSchoolDBAdapter().getList().size());
        assertEquals("Example High", MobilePortalModel.getCurrentSchool().getName());
        assertEquals(4, MobilePortalModel.getCourseSectionPeriodAdapter().getList().size());
        assertEquals(21, MobilePortalModel.getPeriodScheduleIDForDate(new Date()));
        assertEquals(6, MobilePortalModel.getGradingTaskScoreDBAdapter().getList().size());
        assertEquals(5, MobilePortalModel.getAssignmentGroupScoreDBAdapter().getList().size());
        assertEquals(3, MobilePortalModel.getAttendanceSummaryAdapter().getList().size());
        assertEquals(6, MobilePortalModel.getAttDetailAdapter().getList().size());
        assertEquals(1, MobilePortalModel.getFoodServiceAccountAdapter().getList().size());
        // The toast shows only once the whole load has finished.
        assertEquals("Data Refresh Complete.", ShadowToast.getTextOfLatestToast());
        assertEquals("Username: parent (active)", text(settings, R.id.usernamedisplay));
        assertEquals("Example Public Schools", text(settings, R.id.districtName));
        assertEquals("Ann, Ben", text(settings, R.id.studentNames));
        // Once signed in, the login fields are hidden and the account summary shows instead.
        assertEquals(View.GONE, settings.findViewById(R.id.loginLayout).getVisibility());
        // Two enrollments: the picker opens over the home screen.
        assertEquals(MobilePortal.class, nextStarted(settings));
        assertEquals(StudentPicker.class, nextStarted(settings));

        // The username is kept encrypted in the preferences and decrypts back to the typed value;
        // the password is kept on the system account, and an unknown username yields an empty
        // string, not null.
        AccountSharedPreference saved = AccountSharedPreference.getInstance();
        assertEquals("parent", saved.decrypt(saved.getPreferenceValue(AccountSharedPreference.SECRET_USERNAME_ENTRY)));
        assertEquals("parent-pass", AccountHelper.getInstance().getAccountPassword("parent"));
        assertEquals("", AccountHelper.getInstance().getAccountPassword("nobody"));
    }

    @Test
    public void outlineHeaderWithoutPointOfSaleLeavesFoodServiceOff() throws Exception {
        signInParent();
        // The outline's Header carries nothing for point of sale while the school asks for food
        // service; parsing it must leave the school's food service off.
        String outline = "<campusRoot><PortalOutline><Header/>"
                + "<School schoolID=\"3002\" name=\"Example Middle\" schedule=\"true\" foodService=\"true\"/>"
                + "</PortalOutline></campusRoot>";
        // The parser is set up by hand so that OutlineParser can be fed a string and write into
        // the current user's data through the model.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(new OutlineParser(MobilePortalModel.getCurrentUser(), MPApplication.getModel()));
        reader.parse(new InputSource(new StringReader(outline)));

        // The school is read back from the database by its id, so the check covers what the parser
        // stored.
        School school = MobilePortalModel.getSchoolDBAdapter().getRowByQuery(new QueryBuilder().EQUALS("schoolID", 3002));
        assertFalse(school.canSeeFoodService());
    }

    @Test
    public void kentuckySignInLoadsKentuckyAttendance() {
        // Another district and user whose state code is KY; this sign-in also loads the KY
        // attendance tables.
        signIn("00SAMPLE", "student", "student-pass");

        assertEquals("KY", MobilePortalModel.getCurrentUser().getStateCode());
        List<KYAttendance> periods = MobilePortalModel.getKyAttendanceAdapter().getList();
        assertEquals(2, periods.size());
        // Both attendance rows belong to the signed-in user, with 1 and 2 unexcused.
        assertEquals(MobilePortalModel.getCurrentUserID(), periods.get(0).getUser_id());
        assertEquals(1, periods.get(0).getUnexcused());
        assertEquals(2, periods.get(1).getUnexcused());
        assertEquals(2, MobilePortalModel.getKyAttendanceDayAdapter().getList().size());
    }

    @Test
    public void signInRefusals() {
        // A blank password is refused with a dialog message.
        Settings settings = signIn("EX1234", "parent", "");
        assertEquals("Password cannot be blank.", latestDialogMessage());

        // The later attempts reuse the same Settings screen, retyping fields and clicking again.
        type(settings, R.id.password, "wrong");
        click(settings, R.id.signin);
        assertEquals(settings.getString(R.string.auth_failed), latestDialogMessage());
        // A refused login leaves no students loaded.
        assertEquals(0, MobilePortalModel.getStudents().size());

        type(settings, R.id.username, "locked");
        type(settings, R.id.password, "locked-pass");
        click(settings, R.id.signin);
        // A locked account gets its own message and keeps the login fields visible.
        assertEquals(settings.getString(R.string.account_disabled_message), latestDialogMessage());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.loginLayout).getVisibility());

        // An unknown district code gets the district ID message rather than a login failure.
        signIn("NOSUCH", "parent", "parent-pass");
        assertEquals("Please check to see if your District ID was entered correctly.", latestDialogMessage());
    }

    @Test
    public void refreshSignsInAgainWithTheStoredPassword() {
        signInParent();
        Settings settings = Robolectric.setupActivity(Settings.class);
        // Called before each refresh click below; afterwards the data matches a first sign-in,
        // with two students and six attendance detail rows.
        new DbHelper(settings).onRefresh();

        click(settings, R.id.refreshData);
        // The neutral button goes ahead with the refresh, which signs in again with the stored
        // password.
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);

        assertEquals("Data Refresh Complete.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MobilePortalModel.getStudents().size());
        assertEquals(6, MobilePortalModel.getAttDetailAdapter().getList().size());

        // The title bar's refresh, from any screen, ends on the home screen.
        PlannerActivity planner = open(PlannerActivity.class, new Intent());
        new DbHelper(settings).onRefresh();
        // The title-bar refresh asks through the same dialog and afterwards opens the home screen.
        click(planner, R.id.refreshButton);
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, MobilePortalModel.getStudents().size());
        assertEquals(MobilePortal.class, nextStarted(planner));
    }

    @Test
    public void refreshWithoutTheSystemAccountAsksForThePassword() {
        Settings settings = signInParent();
        AccountHelper accounts = AccountHelper.getInstance();
        // Removing the system account leaves no stored password, so the refresh cannot sign in
        // again and shows the blank-credentials toast.
        AccountManager.get(settings).removeAccountExplicitly(accounts.getAccount("parent"));
        settings = Robolectric.setupActivity(Settings.class);

        click(settings, R.id.refreshData);
        assertEquals("Username or Password cannot be blank.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshNoticeCanBeTurnedOff() {
        signInParent();
        Settings settings = Robolectric.setupActivity(Settings.class);

        click(settings, R.id.refreshData);
        // The first refresh shows the new-app notice; its negative button turns the notice off,
        // and the refresh still runs to completion.
        assertEquals(settings.getString(R.string.new_app_announcement), latestDialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Data Refresh Complete.", ShadowToast.getTextOfLatestToast());

        // The next refresh runs at once: its progress dialog is the only one shown.
        ShadowToast.reset();
        // ShadowDialog keeps every dialog shown so far in the test, so the count is taken before
        // the click and compared after it.
        int shown = ShadowDialog.getShownDialogs().size();
        click(settings, R.id.refreshData);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(shown + 1, dialogs.size());
        assertTrue(dialogs.get(shown) instanceof ProgressDialog);
        assertEquals("Data Refresh Complete.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOffWipesTheDataAndShowsTheSignInFields() {
        signInParent();
        Settings settings = Robolectric.setupActivity(Settings.class);

        // Log off runs from a Settings screen opened after sign-in, not the one that signed in;
        // the later test covers that case.
        click(settings, R.id.logoff);

        assertEquals("Log Off Successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MobilePortalModel.getStudents().size());
        assertEquals(0, MobilePortalModel.getUserAccountList().size());
        assertNull(MobilePortalModel.getCurrentUser());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.logoff).getVisibility());
    }

    @Test
    public void launcherPastRetirementLogsASignedInUserOff() throws Exception {
        signInParent();

        // The launcher finds the app past its retirement, logs the signed-in user off and opens
        // the download screen.
        Activity launcher = Launch.startLauncher();

        assertEquals(DownloadNewAppsActivity.class, nextStarted(launcher));
        assertEquals("Log Off Successful.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MobilePortalModel.getUserAccountList().size());
    }

    @Test
    public void logOffRightAfterSigningInOnTheSameScreen() {
        // The same Settings screen that signed in is used, so its views must change from signed in
        // to signed out in place.
        Settings settings = signInParent();

        click(settings, R.id.logoff);

        assertEquals(0, MobilePortalModel.getStudents().size());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.loginLayout).getVisibility());
    }

    @Test
    public void pickAStudent() {
        signInParent();
        PlannerActivity planner = open(PlannerActivity.class, new Intent());
        // The planner's student button names the current student, the first of the two.
        assertEquals("Ann", text(planner, R.id.studentButton));
        click(planner, R.id.studentButton);
        StudentPicker picker = openNext(planner, StudentPicker.class);
        ListView students = (ListView) picker.findViewById(R.id.students);

        // Picking the second row makes that student current, along with the enrollment and school
        // that go with it, and the picker then finishes.
        shadowOf(students).performItemClick(1);

        assertEquals("Ben", MobilePortalModel.getCurrentStudent().getFirstName());
        // 5002 and 3001 are the calendar and school ids that the sample data gives the second
        // student's enrollment.
        assertEquals(5002, MobilePortalModel.getCurrentEnrollment().getCalendarID());
        assertEquals(3001, MobilePortalModel.getCurrentSchool().getSchoolID());
        UserAccount user = MobilePortalModel.getCurrentUser();
        // Picking a student keeps the parent account that signed in as the current user.
        assertEquals("parent", user.getUsername());
        assertEquals(true, picker.isFinishing());
    }
}
