package com.fenrolix.mobilePortal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.UserAccountDBAdapter;
import com.fenrolix.mobilePortal.util.MpLog;

import java.net.URLEncoder;

/**
 * The Instance ID will provide the token for the device that lets Google connect to your app.
 * It's based on a unique Instance ID for the app instance on the device. 
 * This unique ID could change if the user wipes their data, or removes your app. 
 * You are responsible for letting the district server know the current token it.
 * If the Instance ID changes, it's up to you to get the new token to the district edition.
 * 
 * A short intent service is used to run a process in the background that updates the district server.
 * The activity put low value data into the intent and the service updates the district server with 
 * the data on the intent.
 * 
 */

public class RegistrationIntentService extends IntentService
{

    /**
     * Used both as the worker thread name and as the lock in onHandleIntent.
     */
    private static final String TAG = "RegIntentService";
    private DistrictConnection con = null;

    private SharedPreferences appSharedPrefs = null;
    /**
     * These are defaults until each intent reads the stored preferences. updateMobileDeviceTable
     * may set noNotifications to true.
     */
    private boolean noNotifications = true;
    private boolean alreadySentToServer = false;

    //Declaring messengers and messages so that they can be used for error and saving messages.
    private Messenger messengerError;
    private Messenger messengerSaving;
    private Message msg;

    public RegistrationIntentService()
    {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            // The lock is a string constant, so any code that locks on the same string literal
            // shares this lock.
            synchronized (TAG)
            {
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    //Sending a message to the activity that the app is saving the user's preferences.
                    messengerSaving = (Messenger) extras.get("NOTIFICATION_SAVING_MESSAGE");
                    msg = Message.obtain();
                    // Reply protocol to the activity: false means saving started, true means
                    // finished, and a String is an error message.
                    msg.obj = false;
                    try
                    {
                        messengerSaving.send(msg);
                    }
                    catch (Exception exception)
                    {
                        MpLog.d("exception");
                    }
                }
                // default GCM@ code to establish the token with Google Play.
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                appSharedPrefs = getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);
                noNotifications = appSharedPrefs.getBoolean(NotificationPreferences.NO_NOTIFICATIONS, true);
                alreadySentToServer = appSharedPrefs.getBoolean(NotificationPreferences.DE_KNOWS_ABOUT_DEVICE, false);

                // The token may be null. A null token is stored, and it only becomes an error when
                // a server update is actually attempted.
                String token = FirebaseInstanceId.getInstance().getToken();
                MpLog.d("GCM Registration Token " + (token != null ? "received" : "is null"));

                // Lets hang on to this token in the DB as it will likely be needed again soon.
                UserAccount user = MobilePortalModel.getCurrentUser();
                user.setNotificationRegistration_id(token);
                UserAccountDBAdapter acctAdapter = MobilePortalModel.getUserDBAdapter();
                acctAdapter.update(user);

                // send this up to the server as part of our regular dev stuff, ensure we get it updated
                String returnMessage = sendRegistrationToServer(token, user);
                // An empty string is the success result of sendRegistrationToServer.
                if ("".equals(returnMessage))
                {
                    //Sends boolean value that registration service has fully finished running to the activity
                    if (extras != null )
                    {
                        messengerSaving = (Messenger) extras.get("NOTIFICATION_SAVING_MESSAGE");
                        msg = Message.obtain();
                        msg.obj = true;
                        try
                        {
                            messengerSaving.send(msg);
                        }
                        catch (Exception exception)
                        {
                            MpLog.d("exception");
                        }
                    }

                    MpLog.d("returnMessage is an empty string");

                    // Notify UI that registration has completed, so the progress indicator can be hidden.
                    Intent registrationComplete = new Intent(NotificationPreferences.REGISTRATION_COMPLETE);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
                }
                else
                {
                    MpLog.d("returnMessage not an empty string");
                    //Sends error message string to the activity as a message.  Message is shown if there is an error
                    //during registration.
                    if (extras != null )
                    {
                        messengerError = (Messenger) extras.get("NOTIFICATION_ERROR_MESSENGER");
                        msg = Message.obtain();
                        msg.obj = returnMessage;
                        try
                        {
                            messengerError.send(msg);
                        }
                        catch (Exception exception)
                        {
                            MpLog.d("exception");
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                messengerError = (Messenger) extras.get("NOTIFICATION_ERROR_MESSENGER");
                msg = Message.obtain();
                msg.obj = "Unable to communicate with Google to establish your device token for notifications.";
                try
                {
                    messengerError.send(msg);
                }
                catch (Exception exception)
                {
                    MpLog.d("Google InstanceID issue exception");
                }
            }

            //If exception is caught, but the token has already been sent, communication with Google is the only issue.
            if (alreadySentToServer)
            {
                MpLog.d("Error communicating to Google for InstanceID, but app has been successful earlier.");
            }
            else
            {
                MpLog.d("Error communicating to Google for InstanceID, but app has NOT been successful before.");
            }

            MpLog.d("Failed to complete token refresh" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Called by onHandleIntent() to open a DistrictConnection to send notification
     * registration data to the district server for this particular device.
     * 
     * Persists whether the district server knows about the device.
     * 
     * @param token
     *            The new token.
     */
    private String sendRegistrationToServer(String token, UserAccount userAccount)
    {
        MpLog.d("sendRegistrationToServer() token " + (token != null ? "present" : "is null"));
        // An empty string means success; any other value is the message shown to the user.
        String errorResponse = "";

        con = new DistrictConnection();
        // Authenticate before any server call; log off happens only after a successful login.
        con.doAuthentication(userAccount);

        // determine if login was successful
        if (con.getAuthenticationResult() == DistrictConnection.AuthenticationResult.SUCCESS)
        {
            //If the user has notifications turned on, the server will be told.
            if (!noNotifications)
            {
                MpLog.d("Notification options are set, updating DE.");
                errorResponse = updateMobileDeviceTable();
            }
            //If the user has no notifications turned on, and the server knows about the device, DE is notified that the entry should be removed.
            else if (alreadySentToServer)
            {
                MpLog.d("No notification options are set, updating DE to remove MobileDevice record.");
                errorResponse = updateMobileDeviceTable();
            }
            //If the user has no notifications turned on and the server doesn't know about the device, then nothing is done.
            else
            {
                MpLog.d("No notification options are set and the DE doesn't know about the device.  Nothing to do.");
            }

            con.doLogOff(userAccount);
        }
        else
        {
            // Something wrong with this authentication so nothing to do anyway with the DE.
            MpLog.d("Auth failed so no DE update or reason to Log Off");
            errorResponse = "Notification settings update failed. Please try again later.";

        }

        // Must come after the update, because updateMobileDeviceTable may have switched
        // noNotifications to true when every category is off.
        if (!"".equals(errorResponse))
        {
            // The server did not take the update, so what it knows about the device is unchanged
            MpLog.d("DE_KNOWS_ABOUT_DEVICE is unchanged");
        }
        else if (!noNotifications)
        {
            // If notifications are ON then DE knows about the device
            appSharedPrefs.edit().putBoolean(NotificationPreferences.DE_KNOWS_ABOUT_DEVICE, true).apply();
            MpLog.d("DE_KNOWS_ABOUT_DEVICE is true");
        }
        else
        {
            // NO Notifications...record that DE doesn't know about the device so no DE updates are needed in future rounds
            appSharedPrefs.edit().putBoolean(NotificationPreferences.DE_KNOWS_ABOUT_DEVICE, false).apply();
            MpLog.d("DE_KNOWS_ABOUT_DEVICE is false");
        }

        // Set on every run that reaches here, whether or not the server update succeeded.
        appSharedPrefs.edit().putBoolean(NotificationPreferences.GCM_ENABLED, true).apply();

        return errorResponse;
    }

    /** Sends the device token and notification settings to the district server; returns an error message or an empty string. */
    private String updateMobileDeviceTable()
    {
        String errMsg = "";
        if (con.getAuthenticationResult() != DistrictConnection.AuthenticationResult.SUCCESS)
        {
            errMsg = "Notification settings update failed. Please try again later.";
        }
        else
        {
            try
            {
                StringBuilder params = new StringBuilder();
                String deviceModel = Build.MODEL;
                String deviceSystemVersion = Build.DISPLAY;

                // A missing current student or enrollment throws here and is reported as "An error
                // occurred".
                Student stu = MobilePortalModel.getCurrentStudent();
                Enrollment enr = stu.getEnrollment();
                UserAccount user = con.getUserAccount();

                // bit flags: 1 assignments, 2 attendance, 4 grades, 8 lunch balance
                int notificationBit = 0;
                if (user.isNotificationAssignments())
                {
                    notificationBit++;
                }
                if (user.isNotificationAttendance())
                {
                    notificationBit += 2;
                }
                if (user.isNotificationGrades())
                {
                    notificationBit += 4;
                }
                if (user.isNotificationLunchBalance())
                {
                    notificationBit += 8;
                }

                // With every category off, the preference and the field are switched to no
                // notifications. The caller then records that the server does not know the device.
                if (notificationBit == 0)
                {
                    appSharedPrefs.edit().putBoolean(NotificationPreferences.NO_NOTIFICATIONS, true).apply();
                    noNotifications = true;

                    MpLog.d(" ==>  NO_NOTIFICATIONS: " + String.valueOf(true));
                }

                MpLog.d(" ==>  notification bit: " + String.valueOf(notificationBit));

                if (user.getNotificationRegistration_id() != null)
                {
                    params.append("&deviceToken=" + URLEncoder.encode(user.getNotificationRegistration_id(), "UTF8"));
                    params.append("&deviceModel=" + URLEncoder.encode(deviceModel, "UTF8"));
                    params.append("&deviceType=androidGCM");
                    params.append("&systemVersion=" + URLEncoder.encode(deviceSystemVersion, "UTF8"));
                    params.append("&notifications=" + notificationBit);
                    params.append("&schoolID=" + enr.getSchoolID());
                    params.append("&mode=pushNotifications");
                    params.append("&appName=" + user.getAppName());
                    String assignmentNotificationThreshold = user.getNotificationAssignmentThreshold();
                    // A threshold is sent only when it is non-empty and its category is enabled.
                    if (assignmentNotificationThreshold != null && !assignmentNotificationThreshold.equals("") && user.isNotificationAssignments())
                    {
                        params.append("&assignmentThreshold=" + assignmentNotificationThreshold);
                    }
                    String gradesNotificationThreshold = user.getNotificationGradesThreshold();
                    if (gradesNotificationThreshold != null && !gradesNotificationThreshold.equals("") && user.isNotificationGrades())
                    {
                        params.append("&gradesThreshold=" + gradesNotificationThreshold);
                    }
                    String lunchBalanceNotificationThreshold = user.getNotificationLunchBalanceThreshold();
                    if (lunchBalanceNotificationThreshold != null && !lunchBalanceNotificationThreshold.equals("") && user.isNotificationLunchBalance())
                    {
                        params.append("&lunchBalanceThreshold=" + lunchBalanceNotificationThreshold);
                    }

                    // All settings travel in the query string of a GET request.
                    String url = user.getDistrictBaseURL() + "prism?x=portal.PortalContact-changePushNotifications" + params.toString();

                    //  Change to POST if the parameter list gets too long
                    String echo = con.fetch(url);
                    MpLog.d("Response returned from DE: " + echo);
                    // Failure is detected only by this marker. Any other response, including an
                    // empty one, counts as success.
                    if (echo.contains("Error Token"))
                    {
                        int tokenIndex = echo.indexOf("Error Token");
                        // Logs at most 50 characters, starting at the marker.
                        MpLog.e("An error occurred updating district edition.  " + echo.substring(tokenIndex, Math.min(echo.length(), tokenIndex + 50)));
                        errMsg = "Notification settings update failed. Please try again later.";

                    }
                }
                else
                {
                    MpLog.d("updateMobileDeviceTable(): user.getNotificationRegistration_id() IS NULL and shouldn't be.");
                    errMsg = "An error occurred";
                }
            }
            catch (Exception e)
            {
                MpLog.e("Failed updating District Edition", e);
                errMsg = "An error occurred";
            }
        }
        return errMsg;
    }
}
