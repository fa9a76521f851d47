/*
 * Signs a user in and refreshes their data off the UI thread behind a progress dialog. It checks
 * connectivity, validates the district connection when needed, authenticates, resets the local
 * store, then reloads data either through the REST client or through per-student PrismData calls.
 * Constructors resolve the account through init, which also adopts the activity as a
 * LoadDataTaskListener if it implements one. doInBackground leaves its outcome in dcon and
 * noActiveStudents, and onPostExecute reads those, not the returned string, to choose between an
 * alert, a toast with navigation, or nothing. Early failures post their own alerts to the UI
 * thread before returning.
 */
package com.fenrolix.mobilePortal.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.fenrolix.mobilePortal.MPApplication;
import com.fenrolix.mobilePortal.MobilePortal;
import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.R;
import com.fenrolix.mobilePortal.Settings;
import com.fenrolix.mobilePortal.StudentPicker;
import com.fenrolix.mobilePortal.accountmanager.AccountHelper;
import com.fenrolix.mobilePortal.async.DistrictConnection;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.DbHelper;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.TimerLog;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.List;

public class LoadDataTask extends AsyncTask<String, String, String> {
	/**
	 * Created in doInBackground only after the connectivity check passes, so it is still null when
	 * there is no network; onPostExecute checks for that.
	 */
	private DistrictConnection dcon;

	/**
	 * Created in onPreExecute, updated through onProgressUpdate and dismissed in onPostExecute.
	 */
	private ProgressDialog dialog;
	private final Activity ctxActivity;
	private LoadDataTaskListener listener;
	private boolean triggerBackButtonAfterDataLoad = false;
	private boolean isSignIn = false;
	private UserAccount user = null;
	private Navigate navigate = null;
	private Student currentStudent = null;
	/**
	 * Set only on the PrismData path when the model holds no students; it makes onPostExecute show
	 * the enrollment message instead of the success toast and navigation.
	 */
	private boolean noActiveStudents = false;
	
	/**
	 * Constructor for an already stored account: from Settings nothing opens after the load, from
	 * any other activity the portal opens. It passes isSignIn true and
	 * triggerBackButtonAfterDataLoad false to init.
	 */
	public LoadDataTask(Activity activity, UserAccount user, Student stu) {
		this.ctxActivity = activity;
		this.currentStudent = stu;
		if (activity instanceof Settings) {
			this.navigate = Navigate.NAV_TO_NONE;
		} else {
			this.navigate = Navigate.NAV_TO_MOBILE_PORTAL;
		}

		// Fetch the stored password from the account manager when none is set
		if (user != null && (user.getPassword() == null || user.getPassword().trim().length() == 0)) {
			AccountHelper accountHelper = AccountHelper.getInstance();
			try {
				user.setPassword(accountHelper.getAccountPassword(user.getUsername()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
		// With a null user init is skipped, so the user field and the listener both stay null.
		if (user != null) {
			init(user.getAccessCode(), user.getUsername(), user.getPassword(), true, false);
		}
	}

	/**
	 * Sign-in constructor from typed credentials; a successful load goes to the student picker
	 * branch of onPostExecute.
	 */
	public LoadDataTask(Activity activity, String districtId, String username, String password, boolean isSignIn,
			boolean triggerBackButtonAfterDataLoad, Student stu) {
		this.ctxActivity = activity;
		this.currentStudent = stu;
		this.navigate = Navigate.NAV_TO_STUDENT_PICKER; 
			
		init(districtId, username, password, isSignIn, triggerBackButtonAfterDataLoad);
	}

	/**
	 * Trims all three values before looking up or creating the account. If any value is null, user
	 * stays null, and doInBackground then always runs the district lookup step.
	 */
	private void init(String districtId, String username, String password, boolean isSignIn,
			boolean triggerBackButtonAfterDataLoad) {
		if (ctxActivity instanceof LoadDataTaskListener) {
			listener = (LoadDataTaskListener) ctxActivity;
		}
		this.isSignIn = isSignIn;
		this.triggerBackButtonAfterDataLoad = triggerBackButtonAfterDataLoad;
		
		if (districtId != null && username != null && password != null) {
			// Get the user account for given properties . Create it if it doesn't exist
			user = MPApplication.mpm.getOrUpdateUser(districtId.trim(), username.trim(), password.trim());
		} else {
			MpLog.d("LoadDataTask.init() - Not enough valid data for new user.");
			
			if (districtId == null) {
				MpLog.d("\tdistrictId is null");
			}
			
			if (username == null) {
				MpLog.d("\tusername is null");
			}
			
			if (password == null) {
				MpLog.d("\tpassword is null");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Orientation stays fixed until onPostExecute re-enables rotation.
		ViewUtil.disableRotation(ctxActivity);
		dialog = ProgressDialog.show(ctxActivity, null, "Connecting...", true);
	}

	/**
	 * Gives code outside this AsyncTask subclass a way to change the dialog text, since
	 * publishProgress is protected.
	 */
	public void displayMsg(String values) {
		this.publishProgress(values);
	}

	/**
	 * Returns "no internet connection", "fail" or "done". Each failure shows its own alert, so
	 * onPostExecute does not branch on the returned string.
	 */
	@Override
	protected String doInBackground(String... params) {
		// Check Internet Connection Before trying to do anything.
		if (!this.checkInternetConnection()) {
			// Dialogs must be built on the UI thread, so the alert is posted with runOnUiThread
			// from this background method.
			ctxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
					adb.setTitle("No Internet Connection");
					adb.setPositiveButton("Ok", null);
					adb.show();
				}
			});
			return "no internet connection";
		}

		// Empty out the timer log
		MpLog.clearCache();

		dcon = new DistrictConnection();
		
		// Stays false unless the account already holds an app name and base URL from an earlier
		// connection and the server answers. A false value forces the lookup below.
		Boolean serverAvailable = false;
		if (user != null && user.getAppName() != null && user.getDistrictBaseURL() != null) {
			MpLog.d("Connection has already been made");
			serverAvailable = PrismData.canConnectToDE(dcon, user);
		}
		
		if (user == null || serverAvailable == false) {
			publishProgress("Validating District Connection...");
			
			// A "failure" status stops the task. The alert shows the connection's own error text
			// when an exception was recorded, and otherwise asks the user to check the District
			// ID.
			String status = PrismData.lookupCode(dcon, user);
			if ("failure".equals(status)) {
				ctxActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (dcon.getAuthenticationResult() == DistrictConnection.AuthenticationResult.EXCEPTION_THROWN) {
							AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
							adb.setTitle("Error");
							adb.setMessage(dcon.getLoginErrorMsg());
							adb.setPositiveButton("Ok", null);
							adb.show();
						} else {
							AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
							adb.setTitle("Error");
							adb.setMessage("Please check to see if your District ID was entered correctly.");
							adb.setPositiveButton("Ok", null);
							adb.show();
						}
					}
					});
				return "fail";
			} else {
				publishProgress("Success.  Connecting...");
			}
		}

		// Authentication runs before processAuthentication, which reads its result to store the
		// account status and pick an alert.
		dcon.doAuthentication(user);
		publishProgress("Authenticating User...");
		this.processAuthentication();

		if (dcon.getAuthenticationResult() != DistrictConnection.AuthenticationResult.SUCCESS) {
			// if the authentication failed, we return a failure before
			// refreshing the database, so the users data isnt cleared out.
			return "fail";
		}

		DbHelper dbhelper = new DbHelper(ctxActivity);
		dbhelper.onRefresh();
				
		// A static flag chooses the path. The REST path only restores the student context here,
		// while the PrismData path also loads each student and logs off at the end.
		if (AuRest.restApiEnabled) {
			// Using REST API
			AuRest ar = new AuRest(dcon, user);
			ar.start(this);
			
			// Filter the list of students to remove non-active enrollment
			MobilePortalModel.removeStudentsWithoutActiveEnrollments();
			
			// Make sure there is always a student context
			if(currentStudent == null) {
				MPApplication.mpm.setStudentContext();
			} else {
				MobilePortalModel.setStudentContext(currentStudent);
			}
		} else {
			// Load school info
			PrismData.loadPortalConfig(dcon, user);
			PrismData.loadDistrictInfo(dcon, user);
	
			// Load outline
			publishProgress("Loading Outline...");
			MpLog.d("-------------------------***------------------------------------");
			MpLog.d("                   LOADING OUTLINE ");
			MpLog.d("-------------------------***------------------------------------");
	
			PrismData.loadOutline(dcon, user);
	
			// The account is updated after the outline loads and before inactive students are
			// filtered out.
			MobilePortalModel.updateUserAccount(user, true);
	
			// Get rid of students without active enrollment context
			MobilePortalModel.removeStudentsWithoutActiveEnrollments();
			if(currentStudent == null) {
				MPApplication.mpm.setStudentContext();
			} else {
				MobilePortalModel.setStudentContext(currentStudent);
			}
	
			// Load schedule, days and assignments for each student
			if (MobilePortalModel.getStudents().size() > 0) {
				List<Student> students = MobilePortalModel.getStudents();
				
				// Interate through the students
				for (Student stu : students) {
					// Make sure student belongs to logged in User
					if(stu.getUserAccountID() == user.getRowID()) {
						publishProgress("Loading data for " + stu.getFirstName());
		
						MpLog.d(" ");
						MpLog.d("=============================================================");
						MpLog.d("STUDENT: " + stu.getFirstName());
						MpLog.d("-------------------------------------------------------------");
		
						// Timer to help manage Acumulative timers
						TimerLog timerLog = MpLog.timerBeginForAcumulate("data_load");
		
						MpLog.d("SCHEDULE: " + stu.getFirstName());
						PrismData.loadSchedules(dcon, user, stu);
						MpLog.d("DAYS: " + stu.getFirstName());
						PrismData.loadDays(dcon, user, stu);
						MpLog.d("ASSIGNMENTS & GRADES: " + stu.getFirstName());
						PrismData.loadAssignmentsAndGrades(dcon, user, stu);
		
						MpLog.d("ATTENDANCE: " + stu.getFirstName());
						PrismData.loadAttendance(dcon, user, stu);
						MpLog.d("ATT DETAIL: " + stu.getFirstName());
						PrismData.loadAttendanceDetail(dcon, user, stu);
		
						// Case-insensitive, so both "KY" and "ky" add the extra attendance load.
						if ("ky".equalsIgnoreCase(user.getStateCode())) {
							MpLog.d("KY ATTENDANCE: " + stu.getFirstName());
							PrismData.loadAttendanceKY(dcon, user, stu);
						}
						MpLog.d("FOOD SERVICE: " + stu.getFirstName());
						PrismData.loadFoodService(dcon, user, stu);
						MpLog.d("DONE. loading data for student: " + stu.getFirstName());
						MpLog.d("=============================================================");
						MpLog.d(" ");
		
						// End the timer as part of an acumulative timer
						MpLog.timerEndAndAccumulate(timerLog);
					}
				}
			} else {
				MpLog.d("LoadDataTask.doInBackground size of MobilePortalModel.getStudents is ZERO.");
				this.noActiveStudents = true;
			}
	
			// Log the total of the Acumulative Timers (to see total time)
			MpLog.logAccumulatives();
	
			// Log off
			dcon.doLogOff(user);
		}
		return "done";
	}

	/**
	 * Returns true only when there is an active network that reports itself both available and
	 * connected; no active network means false.
	 */
	private boolean checkInternetConnection() {
		boolean result;

		ConnectivityManager cm = (ConnectivityManager) ctxActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			result = true;
		} else {
			MpLog.d("Internet Connection Not Present");
			result = false;
		}

		return result;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Only the first value of each publishProgress call is shown.
		dialog.setMessage(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// dismiss can throw if the activity is already gone; the error is logged so rotation is
		// still re-enabled below.
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			MpLog.e("Activity must have finished before async task", e);
		}
		
		ViewUtil.enableRotation(ctxActivity);
		// The no-students message comes first. The toast, navigation and listener call follow only
		// a successful authentication. A failed run shows nothing here, because its alert was
		// already posted from the background.
		if (noActiveStudents) {
			AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
			String msg = "There are no active enrollments for the current school year.\n\n" +
					"For parents, your district may need to update the relationship between " +
					"your person record and your child(ren).  Contact your district.\n\n"+
					"Note for staff: This app is for parents and students.";
			adb.setMessage(msg);
			adb.setPositiveButton("Ok", null);
			adb.show();
		} else if (dcon != null && dcon.getAuthenticationResult() == DistrictConnection.AuthenticationResult.SUCCESS) {
			Toast t = Toast.makeText(ctxActivity, "Data Refresh Complete.", Toast.LENGTH_SHORT);
			// puts the toast on the top of the screen
			t.setGravity(Gravity.TOP, 0, 90);
			t.show();
			
			// Navigation chosen by the constructor. With two enrollments the picker starts and the
			// portal also starts through the fall-through case; with one, only the portal starts.
			// NAV_TO_NONE starts nothing.
			switch (navigate) {
			case NAV_TO_STUDENT_PICKER:
				if(MobilePortalModel.getEnrDBAdapter().getList().size() > 1) {
					Intent picker = new Intent(ctxActivity, StudentPicker.class);
					ctxActivity.startActivity(picker);
				}
				// falls through: the portal is opened as well
			case NAV_TO_MOBILE_PORTAL:
				Intent i = new Intent(ctxActivity, MobilePortal.class);
				ctxActivity.startActivity(i);
				break;
			default:
				break;
			}
			
			// The listener hears of completion only on the success path.
			if (listener != null) {
				listener.onDataLoadComplete(dcon, triggerBackButtonAfterDataLoad, isSignIn);
			}
		}
	}

	/**
	 * Runs on the background thread, so status writes happen there and alerts are posted to the UI
	 * thread. SUCCESS, WEB_PORTAL_REQUIRED and USER_OR_PASSWORD_INCORRECT store "active", DISABLED
	 * stores "disabled", and BAD_URL and other results leave the status unchanged.
	 * onAuthentication is called after every result.
	 */
	private void processAuthentication() {
		switch (dcon.getAuthenticationResult()) {
		case SUCCESS:
			user.setStatus("active");
			MobilePortalModel.getUserDBAdapter().update(user);
			break;
		case DISABLED:
			user.setStatus("disabled");
			MobilePortalModel.getUserDBAdapter().update(user);
			ctxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
					adb.setTitle(ctxActivity.getString(R.string.account_disabled_title));
					adb.setMessage(ctxActivity.getString(R.string.account_disabled_message));
					adb.setPositiveButton(ctxActivity.getString(R.string.close_button_text), null);
					adb.show();
				}
				});
			break;
		case WEB_PORTAL_REQUIRED:
			user.setStatus("active");
			MobilePortalModel.getUserDBAdapter().update(user);
			ctxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
					adb.setTitle(ctxActivity.getString(R.string.account_attention_title));
					adb.setMessage(ctxActivity.getString(R.string.account_attention_message));
					adb.setNegativeButton(ctxActivity.getString(R.string.close_button_text), null);
					adb.setPositiveButton(ctxActivity.getString(R.string.launch_browser_text), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The page address is the base URL, the app name and ".jsp" joined
							// with no separator, so the base URL must carry its own trailing path.
							String url = user.getDistrictBaseURL() + user.getAppName() + ".jsp";
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							ctxActivity.startActivity(i);
						}
					});
					adb.show();
				}
				});
			break;
		case BAD_URL:
			ctxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
					adb.setTitle(ctxActivity.getString(R.string.bad_url_title));
					adb.setMessage(ctxActivity.getString(R.string.bad_url_message));
					adb.setPositiveButton(ctxActivity.getString(R.string.close_button_text), null);
					adb.show();
				}
				});
			break;
		case USER_OR_PASSWORD_INCORRECT:
			user.setStatus("active");
			MobilePortalModel.getUserDBAdapter().update(user);
			ctxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
					adb.setTitle(ctxActivity.getString(R.string.auth_failed_title));
					adb.setMessage(ctxActivity.getString(R.string.auth_failed));
					adb.setPositiveButton(ctxActivity.getString(R.string.close_button_text), null);
					adb.show();
				}
				});
			break;
		default:
			ctxActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
					adb.setTitle(ctxActivity.getString(R.string.error_title));
					adb.setMessage(dcon.getLoginErrorMsg());
					adb.setPositiveButton(ctxActivity.getString(R.string.close_button_text), null);
					adb.show();
				}
				});
			break;
		}
		if (listener != null) {
			listener.onAuthentication(dcon);
		}
	}
	
	/**
	 * Chosen by the constructor and read in onPostExecute.
	 */
	private enum Navigate {
		NAV_TO_STUDENT_PICKER,
		NAV_TO_MOBILE_PORTAL,
		NAV_TO_NONE
	}
}
