/*
 * Logs the user off in the background behind a progress dialog. It resets notification
 * preferences, deletes the Firebase instance ID and, for an account with a push registration id,
 * tells the district server to turn push notifications off. It then removes the user from the
 * model and wipes the local database. onPostExecute notifies the listener and the model's
 * observers, dismisses the dialog and restores rotation.
 */
package com.fenrolix.mobilePortal.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenrolix.mobilePortal.MPApplication;
import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.Settings;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.DbHelper;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.net.URLEncoder;

public class LogoffTask extends AsyncTask<String, String, String> {
	private UserAccount user;
	/**
	 * Captured at construction so the user can still be removed by id; 0 when no account is given.
	 */
	private long user_id;
	private Activity activity;
	private ProgressDialog dialog;
	private LogoffTaskListener listener;

	public LogoffTask(Activity activity, UserAccount user) {
		this.activity = activity;
		this.user = user;
		if (user != null) {
			user_id = user.getRowID();
		} else {
			user_id = 0;
		}
		if (activity instanceof LogoffTaskListener) {
			listener = (LogoffTaskListener) activity;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ViewUtil.disableRotation(activity);
		MpLog.d("onPreExecute()");
		dialog = ProgressDialog.show(activity, null, "Logging off...", true);

	}

	/**
	 * Order matters: unregistering needs the account and the current student before the model and
	 * database are cleared in the later steps.
	 */
	@Override
	protected String doInBackground(String... params) {
		publishProgress("Unregistering device...");
		unregisterMobileDevice();

		publishProgress("Removing data...");
		MPApplication.mpm.removedUserResetContext(user_id);

		publishProgress("Removing local data store...");
		DbHelper dbHelper = new DbHelper(activity);
		dbHelper.onLogOff();

		MobilePortalModel.doLogoff();

		return "done";
	}

 	private void unregisterMobileDevice(){
         // The private notification preferences hold the alert and per-category toggles reset
         // here.
         SharedPreferences appSharedPrefs = activity.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Activity.MODE_PRIVATE);
         SharedPreferences.Editor editor = appSharedPrefs.edit();
         editor.putBoolean("DontShowAlert", false).apply();  // clears if the user logs off.
        
        //un-register the device
        try {
        	// deleteInstanceId is a blocking network call, which is acceptable here because this
        	// runs in doInBackground.
        	FirebaseInstanceId.getInstance().deleteInstanceId();
            MpLog.d("Successfully removed the InstanceID as part of logoff action by the user.");
            
            // ****************************
            // Turn off the Notification interface
            // ****************************
            if (this.activity instanceof Settings) {
            	((Settings) this.activity).turnOffNotifications();
            }

        } catch (Exception ex){
            MpLog.d("Exception attempting to remove the InstanceID on a logoff action by the user.");
        }

        // The server update runs when there is no account object or the stored account has a
        // registration id.
        if(this.user == null || this.user.getNotificationRegistration_id() != null){
	    	DistrictConnection con = new DistrictConnection();
			con.doAuthentication(this.user);
			// Preferences change and the server call happens only after a successful
			// authentication, and the district logoff follows in that same case.
			if(con.getAuthenticationResult() == DistrictConnection.AuthenticationResult.SUCCESS){
				try {
			        	StringBuilder params = new StringBuilder();
			    		Student stu = MobilePortalModel.getCurrentStudent();
			    		if (stu != null) stu.getEnrollment();

			    		// The connection's account, not this.user, supplies the registration id,
			    		// app name and base URL used below.
			    		UserAccount user = con.getUserAccount();

			    		// All notification categories are turned off and noNotifications is set,
			    		// so the settings screen shows notifications disabled after logoff.
			    		editor.putBoolean("notifications", false);
			    		editor.putBoolean("assignment", false);
			    		editor.putBoolean("attendance", false);
			    		editor.putBoolean("grades", false);
			    		editor.putBoolean("noNotifications", true);
			    		editor.apply();
			    		
			    		appSharedPrefs.edit().putBoolean("noNotifications", true).apply();  // clears if the user logs off.

			    		// toggle bit for notifications?
			    		int notificationBit = 0;

			    		// Builds, for example, base +
			    		// "prism?x=portal.PortalContact-changePushNotifications&deviceToken=<token>&notifications=0&mode=pushNotifications&appName=<app>";
			    		// only the token is URL-encoded.
			    		if(user.getNotificationRegistration_id() != null) {
				        	params.append(
					            "&deviceToken=" + 
					            URLEncoder.encode(user.getNotificationRegistration_id(), "UTF8")
				        	);
				        	params.append("&notifications=" + notificationBit);
				        	params.append("&mode=pushNotifications");
				        	params.append("&appName=" + user.getAppName());
	
				        	String url = user.getDistrictBaseURL() + "prism?x=portal.PortalContact-changePushNotifications";
	
				        	url += params.toString();
	
				        	con.fetch(url);
			    		} else {
			    			MpLog.d("LogoffTask.unregisterMobileDevice(): user.getNotificationRegistration_id() IS NULL and shouldn't be.");
			    		}
	        	} 
	            catch (Exception e) {
	            	MpLog.e("Failed updating District Edition", e);
	            }
	
				//log off user
				con.doLogOff(this.user);
			}
        }
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		dialog.setMessage(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onLogoffComplete();
		}
		MPApplication.mpm.notifyObservers();
		dialog.dismiss();
		Toast.makeText(activity, "Log Off Successful.", Toast.LENGTH_SHORT).show();
		ViewUtil.enableRotation(activity);
	}
}
