/*
 * Runs the app's main menu screen, a list of feature entries backed by the model list. onCreate
 * and onResume both check a fixed retirement cutoff first, then route the user. With no stored
 * district they open FindDistrictActivity, with no current school they open Settings, and
 * otherwise loadPermissions fills the list. The adapter observes the shared MPApplication.mpm
 * model and refills the list on each update. Entries the school disallows stay listed but dimmed,
 * and tapping them shows a dialog instead of opening the feature.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenrolix.mobilePortal.api.LogoffTask;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.DbHelper;
import com.fenrolix.mobilePortal.service.RegistrationIntentService;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.ViewUtil;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MobilePortal extends Activity {

    /**
     * Request code handed to the Play Services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    MPApplication app;
    /**
     * The component adapter is built over this list, so adapter.add and adapter.clear change it
     * and getView reads it by position.
     */
    List<MPComponent> model = new ArrayList<>();
    MPComponentAdapter adapter = null;
    // Set when onCreate has just opened the district search, so the resume that follows does not
    // open it a second time.
    private boolean districtSearchOpened = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MpLog.d("MobilePortal.onCreate()");
        super.onCreate(savedInstanceState);

        // Crash reporting is set up before the retirement check, so it covers both paths.
        Fabric.with(this, new Crashlytics());

        app = (MPApplication) getApplication();

        // Past the cutoff the activity only hands off to the download screen and returns before
        // any layout is set.
        if ( isRetired() ) {
            showRetiredMessage();
            return;
        }

        SharedPreferences appSharedPrefs =
                getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);
        String sharedDistID = appSharedPrefs.getString("districtID", null);

        // update district id from db if it is null and db has an update set prior
        if ( sharedDistID == null && DbHelper.lastDistrictIdUpdate != null ) {
            SharedPreferences.Editor editor = appSharedPrefs.edit();
            editor.putString("districtID", DbHelper.lastDistrictIdUpdate);
            editor.apply();
        }

        setContentView(R.layout.main);
        ViewUtil.populatePageTitle(this, R.string.mp_title_main);

        ListView list = (ListView) findViewById(R.id.components);
        adapter = new MPComponentAdapter();
        list.setAdapter(adapter);

        list.setOnItemClickListener(onListClick);

        School currentSchool = MobilePortalModel.getCurrentSchool();

        // Without a district go find one; without a school go to settings
        if (appSharedPrefs.getString("districtID", null) == null) {
            Intent i = new Intent(this, FindDistrictActivity.class);
            startActivity(i);
            districtSearchOpened = true;
        } else if (currentSchool == null) {
            Intent i = new Intent(this, Settings.class);
            startActivity(i);
        } else {
            loadPermissions();

            // Start IntentService to register this application with GCM.
            boolean gcmEnabled = appSharedPrefs.getBoolean("gcmEnabled", false);

            // Registration needs all of these: not already enabled, notifications on, and
            // noNotifications stored as false. A missing noNotifications key defaults to true and
            // blocks it. checkPlayServices is evaluated last, so its dialog can appear only when
            // the other checks pass.
            if (!gcmEnabled && appSharedPrefs.getBoolean("notifications", false) &&
                    !appSharedPrefs.getBoolean("noNotifications", true) && checkPlayServices()) {
                // IntentServices should always be started from the 'main' thread
                MpLog.d("starting IntentService for RegistrationIntentService");
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        }
    }

    /**
     * Clears the list and, when a school is set, adds six feature entries; Settings is always
     * appended, so without a school the list holds Settings alone. These names must match the
     * strings tested in canSeeComponent and onListClick.
     */
    private void loadPermissions() {
        adapter.clear();
        School currentSchool = MobilePortalModel.getCurrentSchool();

        if ( currentSchool != null ) {
            adapter.add(new MPComponent("Planner", R.drawable.daily_planner));
            adapter.add(new MPComponent("Assignments", R.drawable.books));
            adapter.add(new MPComponent("Attendance", R.drawable.attendance_icon));
            adapter.add(new MPComponent("Grades", R.drawable.grades_icon));
            adapter.add(new MPComponent("Schedule", R.drawable.calendar));
            adapter.add(new MPComponent("Food Service", R.drawable.foodservice));
        } else {
            MpLog.d("MobilePortal.loadPermissions() currentSchool is NULL");
        }

        adapter.add(new MPComponent("Settings", R.drawable.process));
    }

    /**
     * Maps an entry name to the current school's permission flag. Settings is always allowed and
     * any unrecognised name is refused. Every name except Settings needs a non-null current
     * school.
     */
    private static boolean canSeeComponent(String component) {
        School currentSchool = MobilePortalModel.getCurrentSchool();

        return "Settings".equals(component) ?
            true :
            "Attendance".equals(component) ?
                currentSchool.canSeeAttendance() :
                "Schedule".equals(component) || "Planner".equals(component) ?
                    currentSchool.canSeeSchedule() :
                    "Assignments".equals(component) || "Grades".equals(component) ?
                        currentSchool.canSeeGradeBook() :
                        "Food Service".equals(component) ?
                            currentSchool.canSeeFoodService() :
                            false;
    }

    @Override
    public void onResume() {
        MpLog.d("MobilePortal.onResume()");
        super.onResume();

        app = (MPApplication) getApplication();

        if ( isRetired() ) {
            showRetiredMessage();
            return;
        }

        // Each resume rebuilds the layout and a fresh adapter, so permission changes made on other
        // screens are shown.
        setContentView(R.layout.main);
        ViewUtil.populatePageTitle(this, R.string.mp_title_main);

        ListView list = (ListView) findViewById(R.id.components);
        // The adapter it replaces stops listening to the shared model.
        MPApplication.mpm.deleteObserver(adapter);
        // The new adapter registers itself with the model in its constructor.
        adapter = new MPComponentAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(onListClick);

        SharedPreferences appSharedPrefs =
                getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);

        if (appSharedPrefs.getString("districtID", null) == null) {
            Intent i = new Intent(this, FindDistrictActivity.class);
            // The flag is consumed here: the first resume after onCreate skips the launch, and
            // later resumes without a district open the search again.
            if (!districtSearchOpened) startActivity(i);
            districtSearchOpened = false;
        } else if (MobilePortalModel.getCurrentSchool() == null) {
            MpLog.d("MobilePortal.onResume() getCurrentSchool is NULL");
            Intent i = new Intent(this, Settings.class);
            startActivity(i);
        } else {
            // School is connected
            loadPermissions();
        }
    }

    /**
     * Opens the download screen, then logs off the current user through LogoffTask when one
     * exists.
     */
    private void showRetiredMessage() {
        Intent finalIntent = new Intent(this, DownloadNewAppsActivity.class);
        startActivity(finalIntent);

        UserAccount user = MobilePortalModel.getCurrentUser();
        if ( user != null ) {
            LogoffTask logoff = new LogoffTask(this, user);
            logoff.execute();
        }
    }

    /**
     * Parses a constant timestamp with the device's default time zone and reports true only when
     * the current device time is strictly after it. If parsing throws, the method returns false.
     */
    private boolean isRetired() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateAsString = "2019-06-30 23:59:59";
        boolean retired = false;

        try {
            Date dateFromString = format.parse(dateAsString);

            Date today = new Date();

            if ( today.after(dateFromString) ) {
                retired = true;
            }
        }
        catch (Exception e) {}

        return retired;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    public boolean checkPlayServices() {
        // Any result other than SUCCESS returns false, whether or not a dialog was shown.
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        boolean available = true;

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MpLog.d("This device is not supported.");
            }

            available = false;
        }

        MpLog.d("checkPlayServices(): " + Boolean.toString(available));

        return available;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the adapter from the model's observers so model updates stop reaching this
        // destroyed activity.
        MPApplication.mpm.deleteObserver(adapter);
    }

    /**
     * Looks up a row's title and icon and paints one entry, dimming it when canSeeComponent
     * refuses the name.
     */
    static class MPComponentHolder {
        private TextView name = null;
        private ImageView icon = null;

        MPComponentHolder(View row) {
            name = (TextView) row.findViewById(R.id.title);
            icon = (ImageView) row.findViewById(R.id.icon);
        }

        void populateFrom(MPComponent c) {
            name.setText(c.getName());
            icon.setImageResource(c.getIcon_id());

            if (!MobilePortal.canSeeComponent(c.getName())) {
                // Alpha 75 of 255 is about 29% opacity. The else branch restores full opacity
                // because rows are recycled and may still carry dimming from an earlier entry.
                name.setTextColor(Color.argb(75, 0, 0, 0));
                icon.setAlpha(75);
            } else {
                name.setTextColor(Color.argb(255, 0, 0, 0));
                icon.setAlpha(255);
            }
        }
    }

    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The entry name is read back from the row's second child, so main_row must have a
            // LinearLayout root with the title TextView at index 1.
            LinearLayout ll = (LinearLayout) view;
            TextView tv = (TextView) ll.getChildAt(1);
            String componentName = tv.getText().toString();

            if (canSeeComponent(componentName)) {
                // A custom analytics event named after the entry is logged before navigating.
                Answers.getInstance().logCustom(new CustomEvent(componentName));
                if ("Attendance".equals(componentName)) {
                    // Check if the state selected is Kentucky
                    // If so, take to alternate screen
                    if ( "KY".equalsIgnoreCase(MPApplication.mpm.getStateCode()) ) {
                        Intent i = new Intent(MobilePortal.this, KYListAttActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(MobilePortal.this, AttendanceSummaryActivity.class);
                        startActivity(i);
                    }
                } else if ("Schedule".equals(componentName)) {
                    Intent i = new Intent(MobilePortal.this, ScheduleActivity.class);
                    startActivity(i);
                } else if ("Planner".equals(componentName)) {
                    Intent i = new Intent(MobilePortal.this, PlannerActivity.class);
                    startActivity(i);
                } else if ("Assignments".equals(componentName)) {
                    Intent i = new Intent(MobilePortal.this, AssignmentsActivity.class);
                    startActivity(i);
                } else if ("Grades".equals(componentName)) {
                    Intent i = new Intent(MobilePortal.this, GradesActivity.class);
                    startActivity(i);
                } else if ("Settings".equals(componentName)) {
                    Intent i = new Intent(MobilePortal.this, Settings.class);
                    startActivity(i);
                } else if ("Food Service".equals(componentName)) {
                    Intent i = new Intent(MobilePortal.this, FoodServiceActivity.class);
                    startActivity(i);
                }
            } else {
                // Disallowed entries stay tappable and explain themselves; Food Service gets a
                // wording that also covers schools not using it.
                AlertDialog.Builder adb = new AlertDialog.Builder(MobilePortal.this);
                if ( "Food Service".equals(componentName) )
                    adb.setMessage("Your school is not currently using or has not enabled access to Campus " + componentName + "." );
                else
                    adb.setMessage("Your school has not enabled access to Campus " + componentName + "." );
                adb.setPositiveButton("Ok", null);
                adb.show();
            }
        }
    };

    /**
     * List adapter over the model list that redraws the menu whenever the shared model notifies
     * observers.
     */
    class MPComponentAdapter extends ArrayAdapter<MPComponent> implements Observer{
        MPComponentAdapter() {
            super(MobilePortal.this, R.layout.main_row, model);
            MPApplication.mpm.addObserver(this); //Register for updates
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            MPComponentHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.main_row, parent, false);
            }

            // A holder is rebuilt on every call, recycled rows included, and then populated from
            // the entry at this position.
            holder = new MPComponentHolder(row);
            row.setTag(holder);
            holder.populateFrom(model.get(position));

            return row;
        }

        /**
         * Observable Interface Implementation
         */
        public void update(Observable observable, Object data) {
            // Refills the model list with the current school's entries before asking the list to
            // redraw.
            loadPermissions();
            MpLog.d("MobilePortal.MPComponentAdapter.update(). Loaded new permissions, now redraw!");
            notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the model's student list that, on each model update with a current student,
     * relabels the studentButton view with that student's first name.
     */
    class MPStudentButtonAdapter extends ArrayAdapter<Student> implements Observer{
        MPStudentButtonAdapter() {
            super(MobilePortal.this, R.id.studentButton, MobilePortalModel.getStudents());
            MPApplication.mpm.addObserver(this); //Register for updates
        }

        /**
         * Observable Interface Implementation
         */
        public void update(Observable observable, Object data) {
            if ( MobilePortalModel.getCurrentStudent() != null ) {
                notifyDataSetChanged();
                // The button is looked up in the activity's current content view at update time.
                Button studentPicker = (Button) findViewById(R.id.studentButton);
                studentPicker.setText(MobilePortalModel.getCurrentStudent().getFirstName());
            } else {
                MpLog.d("MPStudentButtonAdapter.update() getCurrentStudent() IS NULL");
            }
        }
    }
}
