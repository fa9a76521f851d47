/*
 * Runs the settings screen, which shows either sign-in fields or the signed-in account, and lets
 * the user refresh data, log off and choose push notification settings. The current account is
 * kept in user, and notification choices are mirrored between it and one private SharedPreferences
 * file that every notification method here opens by the same name. initializeNotificationButtons
 * rebuilds the notification controls from those preferences, the portal API version and each
 * school's permissions, and it runs again after each master-toggle change. Saving goes through
 * updateDE, which starts RegistrationIntentService with two Messengers for progress and errors; a
 * local "registrationComplete" broadcast then triggers writeNotificationSettings. LoadDataTask and
 * LogoffTask report back through the listener methods, which swap the sign-in and account layouts.
 */
package com.fenrolix.mobilePortal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenrolix.mobilePortal.accountmanager.AccountHelper;
import com.fenrolix.mobilePortal.api.LoadDataTask;
import com.fenrolix.mobilePortal.api.LoadDataTaskListener;
import com.fenrolix.mobilePortal.api.LogoffTask;
import com.fenrolix.mobilePortal.api.LogoffTaskListener;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.service.RegistrationIntentService;
import com.fenrolix.mobilePortal.util.AppInfo;
import com.fenrolix.mobilePortal.util.HybridDialogUtil;
import com.fenrolix.mobilePortal.util.MpLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity that is also the callback target for LoadDataTask and LogoffTask, so those tasks can
 * update user and the layout when they finish. Notification state lives in three places that must
 * be kept in step: the user object, the preference file and the user database row written through
 * MobilePortalModel.getUserDBAdapter().
 */
public class Settings extends Activity implements LoadDataTaskListener, LogoffTaskListener {

    /**
     * Request code passed to the Play Services error dialog in checkPlayServices; it only tags the
     * dialog's result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Minimum portal API version for threshold rows, compared with
     * Double.parseDouble(user.getPortalVersion()). A portal reporting "1.3" passes this check but
     * not the lunch balance one below it.
     */
    private static final double THRESHOLD_CAMPUS_API_VERSION = 1.2;
    /**
     * Minimum portal API version for the lunch balance row and its threshold; "1.4" or higher
     * turns isLunchBalanceNotificationEnabled on.
     */
    private static final double LUNCH_BALANCE_CAMPUS_API_VERSION = 1.4;
    /**
     * Set only by initializeNotificationButtons and read by notificationCheckboxClickListener to
     * decide whether a threshold row may be shown.
     */
    private boolean isNotificationThresholdEnabled;
    /**
     * Set only by initializeNotificationButtons; when false, the lunch balance row and its
     * threshold stay hidden whatever the saved checkbox state is.
     */
    private boolean isLunchBalanceNotificationEnabled;
    /**
     * Signed-in account, or null when nobody is signed in; many handlers check for null before
     * touching it. It is replaced in onDataLoadComplete after a sign-in or refresh.
     */
    private UserAccount user;
    /**
     * Bundle key pairing onSaveInstanceState with the restore at the end of onCreate.
     */
    private final String saveBundleShowPasswordKey = "showPassword";
    /**
     * Public key for callers; it is not read anywhere in this class.
     */
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    /**
     * Preference key for the master push-notification switch; it is written at once by
     * handleNotificationToggle and again by writeNotificationSettings.
     */
    public static final String NOTIFICATIONS = "notifications";
    /**
     * Intent extra names under which updateDE passes the error and progress Messengers to
     * RegistrationIntentService.
     */
    public static final String NOTIFICATION_ERROR_MESSENGER = "NOTIFICATION_ERROR_MESSENGER";
    public static final String NOTIFICATION_SAVING_MESSAGE = "NOTIFICATION_SAVING_MESSAGE";
    /**
     * Preference keys for the four category switches and their three thresholds.
     * writeNotificationSettings writes all of them, turnOffNotifications clears the four switches,
     * and initializeNotificationButtons reads them back.
     */
    public static final String NOTIF_ASSIGN = "assignment";
    public static final String NOTIF_ASSIGN_THRESHOLD = "assignmentThreshold";
    public static final String NOTIF_ATT = "attendance";
    public static final String NOTIF_GRADES = "grades";
    public static final String NOTIF_GRADES_THRESHOLD = "gradesThreshold";
    public static final String NOTIF_LUNCHBALANCE = "lunchBalance";
    public static final String NOTIF_LUNCHBALANCE_THRESHOLD = "lunchBalanceThreshold";

    /**
     * Stored threshold values. Each one lines up by index with the display strings loaded from the
     * matching string-array resource into the non-static options list beside it. The static lists
     * are filled once per process and shared by every instance of this activity.
     */
    private static List<String> assignmentThresholdValueList = new ArrayList<>();
    private List<String> assignmentThresholdOptions;
    private static List<String> gradesThresholdValueList = new ArrayList<>();
    private List<String> gradesThresholdOptions;
    private static List<String> lunchBalanceThresholdValueList = new ArrayList<>();
    private List<String> lunchBalanceThresholdOptions;


    static {
        // fill assignmentThresholdValueList
        assignmentThresholdValueList.add("");
        // Index 0 is "", the same value the spinner listener stores when nothing is picked. Index
        // 2 is "90", so the third display string of the assignments array saves as "90".
        assignmentThresholdValueList.add("95");
        assignmentThresholdValueList.add("90");
        assignmentThresholdValueList.add("85");
        assignmentThresholdValueList.add("80");
        assignmentThresholdValueList.add("75");
        assignmentThresholdValueList.add("70");
        assignmentThresholdValueList.add("65");
        assignmentThresholdValueList.add("60");
        assignmentThresholdValueList.add("55");
        assignmentThresholdValueList.add("50");
        assignmentThresholdValueList.add("45");
        assignmentThresholdValueList.add("40");
        assignmentThresholdValueList.add("35");
        assignmentThresholdValueList.add("30");
        assignmentThresholdValueList.add("25");
        assignmentThresholdValueList.add("20");
        assignmentThresholdValueList.add("15");
        assignmentThresholdValueList.add("10");
        assignmentThresholdValueList.add("5");

        // fill gradesThresholdValueList
        gradesThresholdValueList.add("");
        // Same layout as the assignment list: "" first, then 95 down to 5 in steps of 5, 20
        // entries in all.
        gradesThresholdValueList.add("95");
        gradesThresholdValueList.add("90");
        gradesThresholdValueList.add("85");
        gradesThresholdValueList.add("80");
        gradesThresholdValueList.add("75");
        gradesThresholdValueList.add("70");
        gradesThresholdValueList.add("65");
        gradesThresholdValueList.add("60");
        gradesThresholdValueList.add("55");
        gradesThresholdValueList.add("50");
        gradesThresholdValueList.add("45");
        gradesThresholdValueList.add("40");
        gradesThresholdValueList.add("35");
        gradesThresholdValueList.add("30");
        gradesThresholdValueList.add("25");
        gradesThresholdValueList.add("20");
        gradesThresholdValueList.add("15");
        gradesThresholdValueList.add("10");
        gradesThresholdValueList.add("5");

        // fill lunchbalanceThresholdValueList
        lunchBalanceThresholdValueList.add("100");
        // No blank entry here. Index 0 is "100", so the first display string of the lunch balance
        // array maps to "100", and the list runs down to "5" in 20 entries.
        lunchBalanceThresholdValueList.add("95");
        lunchBalanceThresholdValueList.add("90");
        lunchBalanceThresholdValueList.add("85");
        lunchBalanceThresholdValueList.add("80");
        lunchBalanceThresholdValueList.add("75");
        lunchBalanceThresholdValueList.add("70");
        lunchBalanceThresholdValueList.add("65");
        lunchBalanceThresholdValueList.add("60");
        lunchBalanceThresholdValueList.add("55");
        lunchBalanceThresholdValueList.add("50");
        lunchBalanceThresholdValueList.add("45");
        lunchBalanceThresholdValueList.add("40");
        lunchBalanceThresholdValueList.add("35");
        lunchBalanceThresholdValueList.add("30");
        lunchBalanceThresholdValueList.add("25");
        lunchBalanceThresholdValueList.add("20");
        lunchBalanceThresholdValueList.add("15");
        lunchBalanceThresholdValueList.add("10");
        lunchBalanceThresholdValueList.add("5");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. setContentView must come before any findViewById, and user must be
        // read before handleNotificationDisplay, which chooses visibility by whether it is null.
        MpLog.d("Settings.onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        user = MobilePortalModel.getCurrentUser();

        displayAppVersionInfo();

        final EditText usernameField = (EditText) findViewById(R.id.username);
        EditText passwordField = (EditText) findViewById(R.id.password);

        // Password input types can switch the field to a different typeface, so the username
        // field's typeface is copied to keep both fields looking alike; showHidePassword repeats
        // this after each type change.
        passwordField.setTypeface(usernameField.getTypeface());

        CheckBox showPasswordCheckBox = (CheckBox) findViewById(R.id.showPassword);
        showPasswordCheckBox.setOnClickListener(showPassword);

        Button findDistrictButton = (Button) findViewById(R.id.findDistrict);
        findDistrictButton.setOnClickListener(findDistrict);

        Button signInButton = (Button) findViewById(R.id.signin);
        signInButton.setOnClickListener(signIn);

        Button logOffButton = (Button) findViewById(R.id.logoff);
        logOffButton.setOnClickListener(logOff);

        Button helpButton =  (Button) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(help);

        ImageButton refreshButton = (ImageButton) findViewById(R.id.refreshData);
        refreshButton.setOnClickListener(refreshData);

        // initializeNotificationButtons is reached from here, so the threshold spinners and
        // checkbox listeners are set up before the account layout is chosen below.
        handleNotificationDisplay();

        // The receiver saves the notification settings once the registration service broadcasts
        // "registrationComplete", which onResume listens for. It also serves a user who signs in
        // on this screen.
        notificationRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Persists whatever choices are on user at that moment to the preferences and the
                // database.
                Settings.this.writeNotificationSettings();
            }
        };

        // A signed-in account gets the read-only account panel and refresh button. Otherwise the
        // sign-in form stays, and only the stored district name is filled in.
        if (user != null) {
            // We are logged in
            refreshButton.setVisibility(View.VISIBLE);
            hideSignInFieldsShowLogOffButton(user);
        }
        // if not logged in, see if we are at least aware of a user signed in
        else {
            populateSignInFromAppState();
        }

        // Only restored state is handled here. setChecked does not run the checkbox's
        // OnClickListener, so the password field would keep its masked input type without the
        // explicit call below.
        if (savedInstanceState != null) {
            boolean showPassword = savedInstanceState.getBoolean(saveBundleShowPasswordKey);
            showPasswordCheckBox.setChecked(showPassword);

            // Make sure to emulate a checkbox change
            showHidePassword();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save out the password state of the 'showPassword' checkbox
        CheckBox showPasswordCheckBox = (CheckBox) findViewById(R.id.showPassword);
        // Read back at the end of onCreate after rotation or recreation.
        boolean showPassword = showPasswordCheckBox.isChecked();
        savedInstanceState.putBoolean(saveBundleShowPasswordKey, showPassword);
    }

    /**
     * Matches Build.MODEL and Build.MANUFACTURER against fixed substrings, ignoring case. A match
     * on either list hides the whole notification section and skips initializeNotificationButtons.
     * Otherwise the checkbox and section show only with a signed-in user, but the buttons are
     * initialized either way.
     */
    private void handleNotificationDisplay() {

        String[] deviceModelNotSupportedForNotification = {"Kindle Fire"};
        String thisDeviceModel = Build.MODEL.toLowerCase();
        boolean deviceIsNotSupported = false;

        // contains() matches a substring, so any model or manufacturer string that merely includes
        // a listed entry also counts.
        for (String notSupportedModel : deviceModelNotSupportedForNotification) {
            if (thisDeviceModel.contains(notSupportedModel.toLowerCase())) {
                deviceIsNotSupported = true;
                break;
            }
        }

        String[] manufacturerModelNotSupportedForNotification = {"Amazon"};
        String thisDeviceManufacturer = Build.MANUFACTURER.toLowerCase();
        boolean deviceManufacturerIsNotSupported = false;
        for (String notSupportedManufacturer : manufacturerModelNotSupportedForNotification) {
            if (thisDeviceManufacturer.contains(notSupportedManufacturer.toLowerCase())) {
                deviceManufacturerIsNotSupported = true;
                break;
            }
        }

        if (deviceIsNotSupported || deviceManufacturerIsNotSupported) {
            showNotificationLayout(View.GONE);
        } else {
            if (user == null) {
                // disallow notifications; prompt user to log in
                showPushNotificationButton(View.GONE);
                showNotificationLayout(View.GONE);
            } else {
                showPushNotificationButton(View.VISIBLE);
                showNotificationLayout(View.VISIBLE);
            }
            // Runs even when signed out, so listeners and spinner adapters exist if the user later
            // signs in on this screen.
            initializeNotificationButtons();
        }
    }

    /**
     * Shows the version label and version name, and clicking the text switches between that and
     * the longer text from AppInfo.getAppInfoDisplay.
     */
    private void displayAppVersionInfo() {
        // String to display is the version label followed by the version name
        final String version = this.getString(R.string.str_app_version) + " " + MobilePortalModel.getCampusPortalVersionName();

        final TextView tv = (TextView) findViewById(R.id.appVersionInfo);
        tv.setClickable(true);
        tv.setText(version);

        // Toggling onClick handler which either shows the expanded app info,
        // or the shorter version string
        tv.setOnClickListener(new View.OnClickListener() {
            // Toggle state belongs to this listener instance, so it starts collapsed again
            // whenever the activity is recreated.
            boolean txtExpanded = false;

            public void onClick(View v) {
                if (!txtExpanded) {
                    String txt = AppInfo.getAppInfoDisplay(version);
                    tv.setText(txt);
                    txtExpanded = true;
                } else {
                    tv.setText(version);
                    txtExpanded = false;
                }
            }
        });
    }

    /**
     * Fills in only the stored district name. When no name is stored, the display keeps whatever
     * text it already has. It is used both at start-up when signed out and after log off.
     */
    private void populateSignInFromAppState() {
        SharedPreferences appSharedPrefs = Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                Context.MODE_PRIVATE);

        TextView districtNameDisplay = (TextView) findViewById(R.id.districtNameDisplay);
        String districtName = appSharedPrefs.getString("selectedDistrictName", null);
        if (districtName != null) {
            districtNameDisplay.setText(districtName);
        }
    }

    private void initializeNotificationButtons() {
        // Sets onclick handlers and manages display of onscreen buttons
        // depending on campus version and saved notification settings.

        isNotificationThresholdEnabled = false;  // default
        isLunchBalanceNotificationEnabled = false;  // default

        if (user != null) {
            // Only need to process if user is logged in.
            // If parsing fails, the flags stay false.
            try {
                // getPortalVersion must parse as a decimal. A null or non-numeric value throws, is
                // logged, and leaves both feature flags false, which hides threshold and lunch
                // balance rows further down.
                double campusApiVersion = Double.parseDouble(user.getPortalVersion());
                if (campusApiVersion >= THRESHOLD_CAMPUS_API_VERSION) {
                    isNotificationThresholdEnabled = true;
                }
                if (campusApiVersion >= LUNCH_BALANCE_CAMPUS_API_VERSION) {
                    isLunchBalanceNotificationEnabled = true;
                }
            } catch (Exception e) {
                MpLog.e("Unable to parse campus api version.", e);
            }
        }

        // All three spinners share thresholdSpinnerListener, which tells them apart by view id.
        // Setting the adapter and the saved selection can make the spinner report a selection, and
        // that copies the threshold onto user.
        Spinner spinnerNotificationsAssignmentThreshold = (Spinner) findViewById(R.id.notificationsAssignmentThresholdSpinner);
        spinnerNotificationsAssignmentThreshold.setOnItemSelectedListener(thresholdSpinnerListener);
        ArrayAdapter<CharSequence> assignmentsAdapter = ArrayAdapter.createFromResource(this, R.array.assignment_notification_thresholds, android.R.layout.simple_spinner_item);
        assignmentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNotificationsAssignmentThreshold.setAdapter(assignmentsAdapter);

        Spinner spinnerNotificationGradesThreshold = (Spinner) findViewById(R.id.notificationsGradesThresholdSpinner);
        spinnerNotificationGradesThreshold.setOnItemSelectedListener(thresholdSpinnerListener);
        ArrayAdapter<CharSequence> gradesAdapter = ArrayAdapter.createFromResource(this, R.array.grades_notification_thresholds, android.R.layout.simple_spinner_item);
        gradesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNotificationGradesThreshold.setAdapter(gradesAdapter);

        Spinner spinnerNotificationsLunchBalanceThreshold = (Spinner) findViewById(R.id.notificationsLunchBalanceThresholdSpinner);
        spinnerNotificationsLunchBalanceThreshold.setOnItemSelectedListener(thresholdSpinnerListener);
        ArrayAdapter<CharSequence> lunchBalanceAdapter = ArrayAdapter.createFromResource(this, R.array.lunchbalance_notification_thresholds, android.R.layout.simple_spinner_item);
        lunchBalanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNotificationsLunchBalanceThreshold.setAdapter(lunchBalanceAdapter);

        SharedPreferences appSharedPrefs = Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                Context.MODE_PRIVATE);

        LinearLayout layoutAssignmentsNotification = (LinearLayout) findViewById(R.id.notif_1);
        LinearLayout layoutAttendanceNotification = (LinearLayout) findViewById(R.id.notif_2);
        LinearLayout layoutGradesNotification = (LinearLayout) findViewById(R.id.notif_3);
        LinearLayout layoutLunchBalanceNotification = (LinearLayout) findViewById(R.id.notif_4);
        // threshold containers
        LinearLayout layoutAssignmentThresholdNotification = (LinearLayout) findViewById(R.id.notif_1_threshold);
        LinearLayout layoutGradesThresholdNotification = (LinearLayout) findViewById(R.id.notif_3_grades_threshold);
        LinearLayout layoutLunchBalanceThresholdNotification = (LinearLayout) findViewById(R.id.notif_4_lunchBalance_threshold);


        CheckBox assignBtn = (CheckBox) findViewById(R.id.notificationAssignments);
        boolean assignBtnChecked = appSharedPrefs.getBoolean(Settings.NOTIF_ASSIGN, false);
        assignBtn.setChecked(assignBtnChecked);
        // Threshold rows follow the saved checkbox state only when the portal supports thresholds;
        // otherwise the block at the end of this method hides them.
        if (isNotificationThresholdEnabled) {
            if (assignBtnChecked) {
                layoutAssignmentThresholdNotification.setVisibility(View.VISIBLE);
            } else {
                layoutAssignmentThresholdNotification.setVisibility(View.GONE);
            }
        }
        // Display strings for this spinner, used by the listener to turn a picked label back into
        // its index in assignmentThresholdValueList.
        assignmentThresholdOptions = Arrays.asList(getResources().getStringArray(R.array.assignment_notification_thresholds));
        String assignmentThresholdSelection = appSharedPrefs.getString(Settings.NOTIF_ASSIGN_THRESHOLD, "");
        // Maps the stored value back to a spinner position. For example, a saved "85" is index 3
        // of assignmentThresholdValueList, so the spinner selects its fourth item.
        spinnerNotificationsAssignmentThreshold.setSelection(assignmentThresholdValueList.indexOf(assignmentThresholdSelection));

        CheckBox attBtn = (CheckBox) findViewById(R.id.notificationAttendance);
        attBtn.setChecked(appSharedPrefs.getBoolean(Settings.NOTIF_ATT, false));

        CheckBox gradeBtn = (CheckBox) findViewById(R.id.notificationGrades);
        boolean gradesBtnChecked = appSharedPrefs.getBoolean(Settings.NOTIF_GRADES, false);
        gradeBtn.setChecked(gradesBtnChecked);
        if (isNotificationThresholdEnabled) {
            if (gradesBtnChecked) {
                layoutGradesThresholdNotification.setVisibility(View.VISIBLE);
            } else {
                layoutGradesThresholdNotification.setVisibility(View.GONE);
            }
        }
        gradesThresholdOptions = Arrays.asList(getResources().getStringArray(R.array.grades_notification_thresholds));
        String gradesThresholdSelection = appSharedPrefs.getString(Settings.NOTIF_GRADES_THRESHOLD, "");
        spinnerNotificationGradesThreshold.setSelection(gradesThresholdValueList.indexOf(gradesThresholdSelection));

        CheckBox lunchBalanceBtn = (CheckBox) findViewById(R.id.notificationLunchBalance);
        boolean lunchBalanceBtnChecked = appSharedPrefs.getBoolean(Settings.NOTIF_LUNCHBALANCE, false);
        lunchBalanceBtn.setChecked(lunchBalanceBtnChecked);
        // Unlike the two rows above, this row follows the checkbox without checking a flag; the
        // final block of this method hides it again when lunch balance is not supported.
        if (lunchBalanceBtnChecked) {
            layoutLunchBalanceThresholdNotification.setVisibility(View.VISIBLE);
        } else {
            layoutLunchBalanceThresholdNotification.setVisibility(View.GONE);
        }
        lunchBalanceThresholdOptions = Arrays.asList(getResources().getStringArray(R.array.lunchbalance_notification_thresholds));
        String lunchBalanceThresholdSelection = appSharedPrefs.getString(Settings.NOTIF_LUNCHBALANCE_THRESHOLD, "");
        // Lunch balance has no blank entry, so a saved "100" selects position 0.
        spinnerNotificationsLunchBalanceThreshold.setSelection(lunchBalanceThresholdValueList.indexOf(lunchBalanceThresholdSelection));

        CheckBox pushNotificationChkBox = (CheckBox) findViewById(R.id.g3pushNotificationChkBox);
        TextView pushNotificationText = (TextView) findViewById(R.id.g3pushNotificationText);
        // When the account and the stored master switch both say notifications are on, the stored
        // category switches are copied onto user. From then on, the preference file decides the
        // starting state of user for this screen.
        if (user != null && user.isEnableNotifications() && appSharedPrefs.contains(Settings.NOTIFICATIONS) && appSharedPrefs
                .getBoolean(Settings.NOTIFICATIONS, false)) {
            user.setNotificationAssignments(appSharedPrefs.getBoolean(Settings.NOTIF_ASSIGN, false));
            user.setNotificationAttendance(appSharedPrefs.getBoolean(Settings.NOTIF_ATT, false));
            user.setNotificationGrades(appSharedPrefs.getBoolean(Settings.NOTIF_GRADES, false));
            user.setNotificationLunchBalance(appSharedPrefs.getBoolean(Settings.NOTIF_LUNCHBALANCE, false));
            user.setEnableNotifications(appSharedPrefs.getBoolean(Settings.NOTIFICATIONS, false));
            MpLog.d("1 appSharedPrefs.getBoolean(NOTIFICATIONS : " + appSharedPrefs.getBoolean(Settings.NOTIFICATIONS, false));
        }

        pushNotificationChkBox.setChecked(appSharedPrefs.getBoolean(Settings.NOTIFICATIONS, false));
        // Without push permission on the account, the master checkbox is drawn disabled, its text
        // is dimmed to alpha 75, and a click shows the explanation popup instead of toggling
        // notifications.
        if (user != null && !user.isG3PushNotificationEnabled()) {
            pushNotificationChkBox.setButtonDrawable(R.drawable.ic_disabled_checkbox);
            pushNotificationChkBox.setOnClickListener(disabledPopup);
            pushNotificationText.setTextColor(Color.argb(75, 0, 0, 0));
        } else {
            pushNotificationChkBox.setButtonDrawable(R.drawable.ic_checkbox);
            pushNotificationChkBox.setOnClickListener(handleNotificationToggle);
            pushNotificationText.setTextColor(Color.argb(255, 0, 0, 0));
        }

        Button notificationSaveButton = (Button) findViewById(R.id.saveNotificationsBtn);
        notificationSaveButton.setOnClickListener(saveNotificationsBtn);

        // Every category starts disabled with the popup listener, and then any school that grants
        // the matching access re-enables it. With two schools, one allowing attendance and the
        // other food service, attendance and lunch balance end up enabled while assignments and
        // grades stay disabled.
        if (user != null && user.isG3PushNotificationEnabled()) {
            ImageView assignImage = (ImageView) findViewById(R.id.notificationAssignmentsImage);
            TextView assignTxt = (TextView) findViewById(R.id.notificationAssignmentsText);
            assignBtn.setOnClickListener(disabledPopup);
            assignBtn.setButtonDrawable(R.drawable.ic_disabled_checkbox);
            assignImage.setAlpha(75);
            assignTxt.setTextColor(Color.argb(75, 0, 0, 0));

            ImageView attImage = (ImageView) findViewById(R.id.notificationAttendanceImage);
            TextView attTxt = (TextView) findViewById(R.id.notificationAttendanceText);
            attBtn.setOnClickListener(disabledPopup);
            attBtn.setButtonDrawable(R.drawable.ic_disabled_checkbox);
            attImage.setAlpha(75);
            attTxt.setTextColor(Color.argb(75, 0, 0, 0));

            ImageView gradeImage = (ImageView) findViewById(R.id.notificationGradesImage);
            TextView gradeTxt = (TextView) findViewById(R.id.notificationGradesText);
            gradeBtn.setOnClickListener(disabledPopup);
            gradeBtn.setButtonDrawable(R.drawable.ic_disabled_checkbox);
            gradeImage.setAlpha(75);
            gradeTxt.setTextColor(Color.argb(75, 0, 0, 0));

            ImageView lunchBalanceImage = (ImageView) findViewById(R.id.notificationLunchBalanceImage);
            TextView lunchBalanceTxt = (TextView) findViewById(R.id.notificationLunchBalanceText);
            lunchBalanceBtn.setOnClickListener(disabledPopup);
            lunchBalanceBtn.setButtonDrawable(R.drawable.ic_disabled_checkbox);
            lunchBalanceImage.setAlpha(75);
            lunchBalanceTxt.setTextColor(Color.argb(75, 0, 0, 0));

            List<School> schools = MobilePortalModel.getSchoolDBAdapter().getList();
            for (School school : schools) {

                // Assignments and grades are both unlocked by gradebook access; attendance and
                // food service each have their own flag.
                if (school.canSeeAttendance()) {
                    attBtn.setOnClickListener(notificationCheckboxClickListener);
                    attBtn.setButtonDrawable(R.drawable.ic_checkbox);
                    attImage.setAlpha(255);
                    attTxt.setTextColor(Color.argb(255, 0, 0, 0));
                }
                if (school.canSeeGradeBook()) {
                    assignBtn.setOnClickListener(notificationCheckboxClickListener);
                    assignBtn.setButtonDrawable(R.drawable.ic_checkbox);
                    assignImage.setAlpha(255);
                    assignTxt.setTextColor(Color.argb(255, 0, 0, 0));
                    gradeBtn.setOnClickListener(notificationCheckboxClickListener);
                    gradeBtn.setButtonDrawable(R.drawable.ic_checkbox);
                    gradeImage.setAlpha(255);
                    gradeTxt.setTextColor(Color.argb(255, 0, 0, 0));
                }
                if (school.isDisplayFoodService()) {
                    lunchBalanceBtn.setOnClickListener(notificationCheckboxClickListener);
                    lunchBalanceBtn.setButtonDrawable(R.drawable.ic_checkbox);
                    lunchBalanceImage.setAlpha(255);
                    lunchBalanceTxt.setTextColor(Color.argb(255, 0, 0, 0));
                }
            }
        }

        // The else below pairs with the inner if. When user is null, none of these visibilities
        // change here and only the overrides that follow apply. The default of true passed to
        // getBoolean never matters, because contains() is checked first.
        if (user != null)
            if (appSharedPrefs.contains(Settings.NOTIFICATIONS) &&
                appSharedPrefs.getBoolean(Settings.NOTIFICATIONS, true) &&
                user.isG3PushNotificationEnabled()) {

                // Lunch balance is only added when its API flag is set, so it may stay hidden
                // while the other three rows show.
                layoutAssignmentsNotification.setVisibility(View.VISIBLE);
                layoutAttendanceNotification.setVisibility(View.VISIBLE);
                layoutGradesNotification.setVisibility(View.VISIBLE);
                if (isLunchBalanceNotificationEnabled) {
                    layoutLunchBalanceNotification.setVisibility(View.VISIBLE);
                }

                notificationSaveButton.setVisibility(View.VISIBLE);
            } else {
                layoutAssignmentsNotification.setVisibility(View.GONE);
                layoutAttendanceNotification.setVisibility(View.GONE);
                layoutGradesNotification.setVisibility(View.GONE);
                layoutLunchBalanceNotification.setVisibility(View.GONE);
                // Threshold rows are hidden here only under their feature flags; when a flag is
                // false, the final block below hides them anyway.
                if (isNotificationThresholdEnabled) {
                    layoutAssignmentThresholdNotification.setVisibility(View.GONE);
                    layoutGradesThresholdNotification.setVisibility(View.GONE);
                }
                if (isLunchBalanceNotificationEnabled) {
                    layoutLunchBalanceNotification.setVisibility(View.GONE);
                    layoutLunchBalanceThresholdNotification.setVisibility(View.GONE);
                }
                notificationSaveButton.setVisibility(View.GONE);
            }


        // override some display, if notification threshold wasn't enabled at this time

        if (!isNotificationThresholdEnabled) {
            layoutAssignmentThresholdNotification.setVisibility(View.GONE);
            layoutGradesThresholdNotification.setVisibility(View.GONE);
        }

        if (!isLunchBalanceNotificationEnabled) {
            // hides threshold options even if lunch balance notification check box is checked
            layoutLunchBalanceNotification.setVisibility(View.GONE);
            layoutLunchBalanceThresholdNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Public so that handlers, task callbacks and the log-off runnable can show or hide the master
     * checkbox alone.
     */
    public void showPushNotificationButton(int visibility) {
        CheckBox tb = (CheckBox) findViewById(R.id.g3pushNotificationChkBox);
        tb.setVisibility(visibility);
    }

    /**
     * Controls the container of the whole notification section.
     */
    public void showNotificationLayout(int visibility) {
        LinearLayout lo = (LinearLayout) findViewById(R.id.notificationLayout);
        lo.setVisibility(visibility);
    }

    /**
     * Progress dialog shown and dismissed through savingMessageHandler, and also dismissed by
     * errorMessageHandler before an error is shown.
     */
    private ProgressDialog dialog;

    public void showNotificationSavingDialog() {
        // Indeterminate and not cancelable, so it stays until a handler message dismisses it.
        dialog = ProgressDialog.show(this, null, "Saving notifications...", true);
    }

    public void hideNotificationSavingDialog() {
        dialog.dismiss();
    }



    /** Notification handling **/

    private BroadcastReceiver notificationRegistrationBroadcastReceiver;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregistered here and registered again in onResume, so a "registrationComplete"
        // broadcast sent while the screen is paused is not received and its settings are not
        // written.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses LocalBroadcastManager, so only broadcasts from inside this app reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }



    /** Custom on-click handlers **/

    private void showHidePassword()
    {
        // Switches the password field between visible and masked input, driven by the current
        // checkbox state rather than a passed value.
        EditText usernameField = (EditText) findViewById(R.id.username);
        EditText passwordField = (EditText) findViewById(R.id.password);
        CheckBox showPasswordCheckBox = (CheckBox) findViewById(R.id.showPassword);
        if (showPasswordCheckBox.isChecked())
        {
            // The visible-password variation and a null transformation method together show the
            // characters as typed.
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordField.setTransformationMethod(null);
        }
        else
        {
            // The password variation and PasswordTransformationMethod together mask the characters
            // again.
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // keep the password field in the same typeface as the username field
        passwordField.setTypeface(usernameField.getTypeface());
        // Changing the input type can reset the cursor, so it is placed after the last character
        // to let typing continue at the end.
        passwordField.setSelection(passwordField.getText().length());
    }

    public void end() {
        // Calls the platform back behaviour directly, which by default finishes this activity.
        super.onBackPressed();
    }

    /**
     * Fills the account panel from the given account and shows the log-off and refresh controls.
     * For example, the user line reads "Username: <name> (<status>)".
     */
    private void hideSignInFieldsShowLogOffButton(UserAccount userAccount) {
        TextView usernamedisplay = (TextView) findViewById(R.id.usernamedisplay);
        TextView districtName = (TextView) findViewById(R.id.districtName);
        TextView studentNames = (TextView) findViewById(R.id.studentNames);

        studentNames.setText(MobilePortalModel.getStudentFirstNames(userAccount.getRowID()));
        districtName.setText(userAccount.getDistrictName());
        usernamedisplay.setText("Username: " + userAccount.getUsername() + " (" + userAccount.getStatus() + ")");

        // Toggle buttons and fields
        Button logOff =  (Button) findViewById(R.id.logoff);
        logOff.setVisibility(View.VISIBLE);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.refreshData);
        refreshButton.setVisibility(View.VISIBLE);

        LinearLayout userinfolayout = (LinearLayout)findViewById(R.id.userinfolayout);
        userinfolayout.setVisibility(View.VISIBLE);

        // Make layout wrap to bottom of view
        LinearLayout loginLayout = (LinearLayout)findViewById(R.id.loginLayout);
        // Hides the sign-in form.
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * Reverses hideSignInFieldsShowLogOffButton but leaves the refresh button alone; the log-off
     * handler hides that itself.
     */
    private void hideLogOffButtonShowSignInFields() {
        // Toggle buttons and fields
        Button logOff =  (Button) findViewById(R.id.logoff);
        logOff.setVisibility(View.GONE);

        LinearLayout userinfolayout = (LinearLayout)findViewById(R.id.userinfolayout);
        userinfolayout.setVisibility(View.GONE);

        // Make layout wrap to bottom of view
        LinearLayout loginLayout = (LinearLayout)findViewById(R.id.loginLayout);
        loginLayout.setVisibility(View.VISIBLE);
    }

    public static void enableRotation(Activity activity) {
        // SCREEN_ORIENTATION_UNSPECIFIED lets the system pick the orientation again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }



    /** LoadDataTaskListener implementation **/

    @Override
    public void onDataLoadComplete(final DistrictConnection dcon, boolean triggerBackButtonAfterDataLoad, boolean isSignIn) {
        // A null connection leaves the screen and user unchanged.
        if (dcon != null) {
            final UserAccount userAccount = dcon.getUserAccount();
            // The signed-in user is handed on, so log off and the notification controls act on it.
            user = userAccount;

            // The observers are told, and the account panel shown, only when the model has been
            // marked changed; otherwise the layout stays as it was.
            if (MPApplication.mpm.hasChanged()) {
                MPApplication.mpm.notifyObservers();
                hideSignInFieldsShowLogOffButton(userAccount);
            }

            // Results other than SUCCESS and DISABLED fall out of the switch without any change.
            // The master checkbox is shown only for SUCCESS on an account with push permission,
            // while both cases refresh the user line with the current status.
            switch (dcon.getAuthenticationResult()) {
                case SUCCESS:
                case DISABLED:
                    // runOnUiThread posts the view changes to the UI thread, or runs them at once
                    // if called there already.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dcon.getAuthenticationResult() == DistrictConnection.AuthenticationResult.SUCCESS
                                    && userAccount.isG3PushNotificationEnabled()) {
                                showPushNotificationButton(View.VISIBLE);
                            }

                            TextView usernamedisplay = (TextView)findViewById(R.id.usernamedisplay);
                            usernamedisplay.setText("Username: " + userAccount.getUsername() + " (" + userAccount.getStatus() + ")");
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onAuthentication(DistrictConnection dcon) {
        // Read before the switch so the DISABLED runnable can show the account's status.
        final UserAccount userAccount = dcon.getUserAccount();

        // SUCCESS changes nothing here. Every other result hides the master checkbox and the
        // notification section, and DISABLED also shows the updated user line.
        switch (dcon.getAuthenticationResult()) {
            case SUCCESS:
                break;
            case DISABLED:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView usernamedisplay = (TextView) findViewById(R.id.usernamedisplay);
                        usernamedisplay.setText("Username: " + userAccount.getUsername() + " (" + userAccount.getStatus() + ")");

                        showPushNotificationButton(View.GONE);
                        showNotificationLayout(View.GONE);
                    }
                });
                break;
            default:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPushNotificationButton(View.GONE);
                        showNotificationLayout(View.GONE);
                    }
                });
                break;
        }
    }



    /** LogoffTaskListener implementation **/

    @Override
    public void onLogoffComplete() {
        // Only restores the district name; the user field is left as it was.
        populateSignInFromAppState();
    }



    /** Handlers & Listeners **/

    private AdapterView.OnItemSelectedListener thresholdSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reads the label through getSpinnerSelection and maps it to a stored value by its
            // position in the options list. Picking the second assignments label gives index 1 and
            // so threshold "95". A blank label stores "". Only user changes here; the value
            // reaches the preferences when writeNotificationSettings runs.
            Spinner s = (Spinner) parent;
            String selection = getSpinnerSelection(s.getId());
            String threshold = "";
            if (user != null) {
                // Case labels use resource ids, so each spinner updates only its own threshold
                // field on user.
                switch (s.getId()) {
                    case R.id.notificationsAssignmentThresholdSpinner:
                        if (selection != null && !selection.equals("")) {
                            threshold = assignmentThresholdValueList.get(assignmentThresholdOptions.indexOf(selection));
                        }
                        user.setNotificationAssignmentThreshold(threshold);
                        break;
                    case R.id.notificationsGradesThresholdSpinner:
                        if (selection != null && !selection.equals("")) {
                            threshold = gradesThresholdValueList.get(gradesThresholdOptions.indexOf(selection));
                        }
                        user.setNotificationGradesThreshold(threshold);
                        break;
                    case R.id.notificationsLunchBalanceThresholdSpinner:
                        if (selection != null && !selection.equals("")) {
                            threshold = lunchBalanceThresholdValueList.get(lunchBalanceThresholdOptions.indexOf(selection));
                        }
                        user.setNotificationLunchBalanceThreshold(threshold);
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener showPassword = new View.OnClickListener() {
        public void onClick(View v) {
            showHidePassword();
        }
    };

    /**
     * Refreshes data for the signed-in account using its stored access code and username. The
     * password comes from user, or from AccountHelper when user's copy is empty.
     */
    private View.OnClickListener refreshData = new View.OnClickListener() {
        public void onClick(View v) {
            Context ctx = v.getContext();
            if (user!=null) {
                String code = user.getAccessCode();
                String username = user.getUsername();
                String password = user.getPassword();

                if (password == null || password.trim().length() == 0) {
                    AccountHelper accountHelper = AccountHelper.getInstance();
                    // A failure from the account lookup is only printed, and the password keeps
                    // the value it had before.
                    try {
                        password = accountHelper.getAccountPassword(username);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if ("".equals(username) || "".equals(password)) {
                    String msg = "Username or Password cannot be blank.";
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    if("".equals(code)){
                        String msg = "District ID cannot be blank.";
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }else{
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Unlike signIn, this task gets the current student and is handed to
                        // HybridDialogUtil to show, rather than being executed directly here.
                        LoadDataTask ldt = new LoadDataTask(Settings.this, code, username, password, false, true, MobilePortalModel.getCurrentStudent());
                        HybridDialogUtil dialog = new HybridDialogUtil(Settings.this);
                        dialog.showHybridDialog(ldt);
                    }
                }
            }
        }
    };

    /**
     * Validates district ID, username and password in that order, showing one alert for the first
     * blank value, and starts the sign-in only when all three are present.
     */
    private View.OnClickListener signIn = new View.OnClickListener() {
        public void onClick(View v) {
            SharedPreferences appSharedPrefs = Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                    Context.MODE_PRIVATE);

            EditText usernameField = (EditText) findViewById(R.id.username);
            EditText passwordField = (EditText) findViewById(R.id.password);

            // The district ID is read from preferences, not from a field on this screen; a missing
            // one counts as blank.
            String districtId = appSharedPrefs.getString("districtID", null);
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();

            MpLog.d("districtID entered is: " + districtId);

            if (districtId == null || "".equals(districtId)) {
                AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
                adb.setMessage("District ID cannot be blank.");
                adb.setPositiveButton("Ok", null);
                adb.show();
            } else if ("".equals(username)) {
                AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
                adb.setMessage("Username cannot be blank.");
                adb.setPositiveButton("Ok", null);
                adb.show();
            } else if ("".equals(password)) {
                AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
                adb.setMessage("Password cannot be blank.");
                adb.setPositiveButton("Ok", null);
                adb.show();
            } else {
                // Writes the district ID back before the task starts.
                SharedPreferences.Editor editor = appSharedPrefs.edit();
                editor.putString("districtID", districtId);
                editor.apply();

                // Collapse keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Executed directly; the result comes back through onAuthentication and
                // onDataLoadComplete.
                LoadDataTask ldt = new LoadDataTask(Settings.this, districtId, username, password, true, true, null);
                ldt.execute();
            }
        }
    };

    private View.OnClickListener logOff = new View.OnClickListener() {
        public void onClick(View view) {

            // Records a "Log Off" event with Answers before any view changes.
            Answers.getInstance().logCustom(new CustomEvent("Log Off"));

            CheckBox g3pushNotificationChkBox = (CheckBox) findViewById(R.id.g3pushNotificationChkBox);
            g3pushNotificationChkBox.setVisibility(View.VISIBLE);
            showNotificationLayout(View.VISIBLE);

            // A click handler already runs on the UI thread, so this runnable runs at once. The
            // controls made visible just above therefore end up hidden.
            Settings.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Logs off the current user in the background; onLogoffComplete restores the
                    // district name afterwards.
                    LogoffTask logoffTask = new LogoffTask(Settings.this, user);
                    logoffTask.execute();

                    hideLogOffButtonShowSignInFields();

                    // In settings, we disable the refresh button on log off
                    ImageButton refreshButton = (ImageButton) findViewById(R.id.refreshData);
                    refreshButton.setVisibility(View.GONE);

                    showPushNotificationButton(View.GONE);
                    showNotificationLayout(View.GONE);
                }
            });
        }
    };

    /**
     * Only starts the registration service through updateDE; the preferences and database row are
     * written later, when the broadcast reaches the receiver and writeNotificationSettings runs.
     */
    private View.OnClickListener saveNotificationsBtn = new View.OnClickListener() {
        public void onClick(View v) {

            Settings.this.runOnUiThread(new Runnable() {
                public void run() {
                    updateDE();
                }
            });
        }
    };

    // Possible value is either g3pushNotificationChkBox, notificationAttendance, notificationLunchBalance, notificationAssignments, or notificationGrades
    private View.OnClickListener disabledPopup = new View.OnClickListener() {
        // Adds a suffix to a fixed sentence based on the clicked view's id. A click on the
        // assignments checkbox ends the message with "Assignments.", and an id not listed leaves
        // the sentence without a suffix.
        public void onClick(final View v) {
            Settings.this.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
                    String msg = "Your school has not enabled access to Campus ";
                    if (v.getId() == R.id.g3pushNotificationChkBox) {
                        msg += "Notifications.";
                    }
                    if (v.getId() == R.id.notificationAssignments) {
                        msg += "Assignments.";
                    }
                    if (v.getId() == R.id.notificationAttendance) {
                        msg += "Attendance.";
                    }
                    if (v.getId() == R.id.notificationGrades) {
                        msg += "Grades.";
                    }
                    if (v.getId() == R.id.notificationLunchBalance) {
                        msg += "Food Service.";
                    }

                    adb.setMessage(msg);
                    adb.setPositiveButton("Ok", null);
                    adb.show();
                }
            });
        }
    };

    /**
     * Handles the four category checkboxes once they are enabled. It updates user and the matching
     * threshold row, but saves nothing until the save button is used.
     */
    private View.OnClickListener notificationCheckboxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener runs after the CheckBox has toggled, so isChecked is already the new
            // state.
            CheckBox cb = (CheckBox) v;
            boolean isChecked = cb.isChecked();
            LinearLayout thresholdLayout = null;
            if (user != null) {
                switch (cb.getId()) {
                    case R.id.notificationAssignments:
                        user.setNotificationAssignments(isChecked);
                        thresholdLayout = (LinearLayout) findViewById(R.id.notif_1_threshold);
                        break;
                    case R.id.notificationAttendance:
                        // Attendance has no threshold row, so thresholdLayout stays null and the
                        // visibility step below is skipped.
                        user.setNotificationAttendance(isChecked);
                        break;
                    case R.id.notificationGrades:
                        user.setNotificationGrades(isChecked);
                        thresholdLayout = (LinearLayout) findViewById(R.id.notif_3_grades_threshold);
                        break;
                    case R.id.notificationLunchBalance:
                        user.setNotificationLunchBalance(isChecked);
                        thresholdLayout = (LinearLayout) findViewById(R.id.notif_4_lunchBalance_threshold);
                        break;
                }

                // All three threshold rows, lunch balance included, follow the threshold flag here
                // rather than the lunch balance flag.
                if (isNotificationThresholdEnabled && thresholdLayout != null) {
                    if (isChecked) {
                        thresholdLayout.setVisibility(View.VISIBLE);
                    } else {
                        thresholdLayout.setVisibility(View.GONE);
                    }
                }

                // When any category is on, "noNotifications" is cleared. Unticking the last
                // category does not set it back; only turnOffNotifications writes true.
                if (isChecked ||
                        user.isNotificationAssignments() ||
                        user.isNotificationAttendance() ||
                        user.isNotificationGrades() ||
                        user.isNotificationLunchBalance()) {
                    SharedPreferences appSharedPrefs =
                            Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                                    Context.MODE_PRIVATE);
                    appSharedPrefs.edit().putBoolean("noNotifications", false).apply();
                }
            }
        }
    };

    /**
     * Master notification switch. Its state goes straight to the preference file, and then the
     * whole notification section is rebuilt from that file.
     */
    private View.OnClickListener handleNotificationToggle = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            Settings.this.runOnUiThread(new Runnable() {
                public void run() {
                    CheckBox tb = (CheckBox) v;
                    boolean isChecked = tb.isChecked();
                    SharedPreferences appSharedPrefs = Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                    editor.putBoolean(Settings.NOTIFICATIONS, isChecked);
                    editor.apply();

                    // Turning on resets all four categories to off on user and in the preferences
                    // and saves the user row, without contacting the registration service. The
                    // user must then pick categories and press save.
                    if (isChecked) {
                        user.setEnableNotifications(true);

                        // When user toggles 'notifications' checkbox, set off other notifications by default.
                        user.setNotificationAssignments(false);
                        user.setNotificationAttendance(false);
                        user.setNotificationGrades(false);
                        user.setNotificationLunchBalance(false);

                        editor.putBoolean(Settings.NOTIF_ASSIGN, false);
                        editor.putBoolean(Settings.NOTIF_ATT, false);
                        editor.putBoolean(Settings.NOTIF_GRADES, false);
                        editor.putBoolean(Settings.NOTIF_LUNCHBALANCE, false);
                        // The same editor is applied a second time so the four category keys are
                        // stored as well as the master switch.
                        editor.apply();

                        MobilePortalModel.getUserDBAdapter().update(user);

                        initializeNotificationButtons();

                    } else {
                        // Turning off clears every category, sends the change through updateDE and
                        // then rebuilds the controls, which hides the category rows.
                        turnOffNotifications();
                        updateDE();
                        initializeNotificationButtons();
                    }
                }
            });
        }
    };

    private View.OnClickListener findDistrict = new View.OnClickListener() {
        public void onClick(final View v) {
            Intent i = new Intent(v.getContext(), FindDistrictActivity.class);
            startActivity(i);
        }
    };

    private View.OnClickListener showHelp = new View.OnClickListener() {
        public void onClick(final View v) {
            // Opens DistrictIDHelpActivity.
            Intent i = new Intent(v.getContext(), DistrictIDHelpActivity.class);
            startActivity(i);
        }
    };

    private View.OnClickListener help = new View.OnClickListener() {
        public void onClick(final View v) {
            // Hands a fixed web address to whatever app handles ACTION_VIEW.
            String url = "https://www.fenrolix.com/audience/parents-students";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler errorMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Receives error text from the registration service through the Messenger set up in
            // updateDE. It closes the progress dialog before showing msg.obj in an alert, and the
            // handler runs on the thread that created it, the UI thread.
            hideNotificationSavingDialog();
            AlertDialog.Builder adb = new AlertDialog.Builder(Settings.this);
            adb.setMessage((String)msg.obj);
            adb.setPositiveButton("Ok", null);
            adb.show();

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler savingMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message doneSaving) {

            // msg.obj must be a Boolean: false shows the saving dialog and true dismisses it. The
            // service is expected to send false before saving and true afterwards.
            if ((Boolean)doneSaving.obj) {
                hideNotificationSavingDialog();
            } else {
                showNotificationSavingDialog();
            }
        }
    };

    /**
     * Copies every notification setting from user into the preferences, saves the user row, logs a
     * "Save Notifications" event and shows a toast. It does not touch "noNotifications".
     */
    public void writeNotificationSettings() {
        SharedPreferences appSharedPrefs = Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();
        editor.putBoolean(Settings.NOTIFICATIONS, user.isEnableNotifications());
        editor.putBoolean(Settings.NOTIF_ASSIGN, user.isNotificationAssignments());
        editor.putString(Settings.NOTIF_ASSIGN_THRESHOLD, user.getNotificationAssignmentThreshold());
        editor.putBoolean(Settings.NOTIF_ATT, user.isNotificationAttendance());
        editor.putBoolean(Settings.NOTIF_GRADES, user.isNotificationGrades());
        editor.putString(Settings.NOTIF_GRADES_THRESHOLD, user.getNotificationGradesThreshold());
        editor.putBoolean(Settings.NOTIF_LUNCHBALANCE, user.isNotificationLunchBalance());
        editor.putString(Settings.NOTIF_LUNCHBALANCE_THRESHOLD, user.getNotificationLunchBalanceThreshold());

        editor.apply();

        MobilePortalModel.getUserDBAdapter().update(user);

        MpLog.d("Settings.writeNotificationSettings():  Notification Settings saved.");

        Answers.getInstance().logCustom(new CustomEvent("Save Notifications"));

        Toast.makeText(getApplicationContext(), "Save Successful", Toast.LENGTH_SHORT).show();
    }

    private String getSpinnerSelection(int spinnerID) {
        Spinner spinner = (Spinner) findViewById(spinnerID);
        Object selectedItem = spinner.getSelectedItem();
        // A spinner with nothing selected yields "", which the spinner listener treats as no
        // threshold.
        return selectedItem == null ? "" : selectedItem.toString();
    }

    /**
     * Starts the notification registration service, passing messengers for
     * error messages and saving progress.
     */
    private void updateDE() {
        // Nothing is started when Play Services is unavailable. The Messengers let the service
        // post back to errorMessageHandler and savingMessageHandler on this activity's thread.
        if (checkPlayServices()) {
            MpLog.d("starting IntentService for RegistrationIntentService");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra(NOTIFICATION_ERROR_MESSENGER, new Messenger(errorMessageHandler));
            intent.putExtra(NOTIFICATION_SAVING_MESSAGE, new Messenger(savingMessageHandler));
            startService(intent);
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS. For any other code it shows the
        // platform's resolution dialog when the error is user-resolvable, otherwise it only logs,
        // and it returns false either way.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MpLog.d("This device is not supported.");

            }
            MpLog.d("checkPlayServices(): false");
            return false;
        }
        MpLog.d("checkPlayServices(): true");
        return true;
    }

    /**
     * Turns off the master flag and the four categories on user, stores the category keys as
     * false, saves the user row and sets "noNotifications" to true. The master preference key is
     * not written here; handleNotificationToggle has already stored it.
     */
    public void turnOffNotifications() {
        user.setEnableNotifications(false);
        user.setNotificationAssignments(false);
        user.setNotificationAttendance(false);
        user.setNotificationGrades(false);
        user.setNotificationLunchBalance(false);

        SharedPreferences appSharedPrefs = Settings.this.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appSharedPrefs.edit();

        editor.putBoolean(Settings.NOTIF_ASSIGN, false);
        editor.putBoolean(Settings.NOTIF_ATT, false);
        editor.putBoolean(Settings.NOTIF_GRADES, false);
        editor.putBoolean(Settings.NOTIF_LUNCHBALANCE, false);

        editor.apply();

        MobilePortalModel.getUserDBAdapter().update(user);

        // Written through a separate editor after the first apply, so it is stored as a second
        // change.
        appSharedPrefs.edit().putBoolean("noNotifications", true).apply();
    }
}
