/*
 * Handles push-messaging intents one at a time on the IntentService worker thread: incoming
 * messages, errors, unregistration, new registrations, and requests to resend only the
 * notification options. Each intent resets the registration, collapse_key and r_id fields, and the
 * helpers read those fields later. Every server update first logs in through verify.jsp with the
 * current user's credentials, then sends a changePushNotifications request in the same session via
 * the shared cookie store. A message is parsed from JSON and shown as a status-bar notification,
 * unless the id taken from the collapse key differs from the registration; in that case the server
 * receives a zero options value for that id.
 */
package com.fenrolix.mobilePortal.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.fenrolix.mobilePortal.MobilePortal;
import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.R;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.UserAccountDBAdapter;
import com.fenrolix.mobilePortal.util.MpLog;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageProcessorService extends IntentService
{
	public static final String NOTIFICATION_MESSAGE = "_notification_message";
	public static final String UPDATE_NOTIFICATION_OPTIONS_ONLY = "_update_notification_options_only";

	private static int notification_id = 0;

	/**
	 * One client, context and cookie store per service instance; the constructor binds the store
	 * into httpContext so the login cookie carries over to the update request.
	 */
	private HttpClient client = new DefaultHttpClient();

	private HttpContext httpContext = new BasicHttpContext();

	private ResponseHandler<String> responseHandler = new BasicResponseHandler();

	private CookieStore cookieStore = new BasicCookieStore();

	/**
	 * Set for each intent from the extra, or from the user's stored id when the extra is absent
	 * and push is enabled; it can stay null.
	 */
	private String registration = null;
	private String collapse_key = null;
	private String r_id = null; // registration id taken from the collapse key

	public MessageProcessorService()
	{
		super("MessageProcessorService");
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		registration = intent.getStringExtra("registration_id");
		collapse_key = intent.getStringExtra("collapse_key");
		r_id = null;

		// The first ten characters are dropped: a 15-character key leaves a 5-character r_id,
		// while a key of ten or fewer characters leaves r_id null.
		if (collapse_key != null && collapse_key.length() > 10)
		{
			r_id = collapse_key.substring(10);
		}

		boolean updateOptionsOnly = intent.getBooleanExtra(UPDATE_NOTIFICATION_OPTIONS_ONLY, false);
		UserAccount user = MobilePortalModel.getCurrentUser();

		if (registration == null)
		{
			if (user.getNotificationRegistration_id() != null && user.isG3PushNotificationEnabled())
			{
				registration = user.getNotificationRegistration_id();
			}
		}

		// An options-only request skips message handling entirely and just resends the stored
		// preferences.
		if (updateOptionsOnly)
		{
			updateDistrictEdition(user);
		}
		else
		{
			handleMessage(intent, user);
		}
	}

	private void handleMessage(Intent intent, UserAccount user)
	{
		String message = null;

		boolean isMessage = intent.getBooleanExtra(NOTIFICATION_MESSAGE, false);

		if (isMessage)
		{
			String jsonMessage = intent.getStringExtra("message");

			try
			{
				// Expects a body shaped like {"aps":{"alert":...}}; on a parse error, message
				// stays null and nothing is shown.
				message = new JSONObject(jsonMessage).getJSONObject("aps").getString("alert");
			}
			catch (JSONException e)
			{
				MpLog.e("error processing APS message: " + message, e);
			}

			//if this is a duplicate intent, delete it from where-ever it is 
			if (r_id != null && !r_id.equals(registration))
			{
				// A message whose r_id differs from the current registration is not displayed;
				// deleteDuplicate sends notifications=0 for the r_id token.
				updateDistrictEdition(user, "deleteDuplicate");
			}
			else if (message != null)
			// not a duplicate
			{
				notifyDevice(message);
			}
		}
		else if (intent.getStringExtra("error") != null)
		{
			message = "error during registration " + intent.getStringExtra("error");
			notifyDevice(message);
		}
		else if (intent.getStringExtra("unregistered") != null)
		{
			// The server is updated while the account still holds its id; only afterwards is the
			// id cleared and saved to the database.
			updateDistrictEdition(user);
			user.setNotificationRegistration_id(null);
			UserAccountDBAdapter acctAdapter = MobilePortalModel.getUserDBAdapter();
			acctAdapter.update(user);
		}
		else if (registration != null)
		{
			// The new id is saved to the account database before the server update, so both end up
			// holding the same id.
			user.setNotificationRegistration_id(registration);
			UserAccountDBAdapter acctAdapter = MobilePortalModel.getUserDBAdapter();
			acctAdapter.update(user);
			updateDistrictEdition(user);
		}
		MpLog.d("C2DM" + message);
	}

	private void notifyDevice(String message)
	{
		String serviceName = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(serviceName);
		int icon = R.drawable.app_icon;
		long whenTo = System.currentTimeMillis();
		String messageWithTitle = "<b>Mobile Portal: </b> <span>" + message + "</span>";
		// The ticker uses the plain message, while the custom layout renders it as HTML after a
		// bold app title, so markup inside the message is rendered too.
		Notification notification = new Notification(icon, message, whenTo);
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		contentView.setImageViewResource(R.id.customNotifImage, R.drawable.app_icon);
		contentView.setTextViewText(R.id.customNotifText, Html.fromHtml(messageWithTitle));
		notification.contentView = contentView;
		notification.tickerText = message;

		Intent notificationIntent = new Intent(this, MobilePortal.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// random id so each notification is shown separately
		Random rnd = new Random();
		mNotificationManager.notify(rnd.nextInt(), notification);
	}

	private void updateDistrictEdition(UserAccount user)
	{
		boolean b = loginToDistrictEdition(user);
		if (b)
		{
			sendToDistrictEdition(user, null);
		}
	}

	private void updateDistrictEdition(UserAccount user, String action)
	{
		boolean b = loginToDistrictEdition(user);
		if (b)
		{
			sendToDistrictEdition(user, action);
		}
	}

	/**
	 * Returns true only when the reply body contains "success"; request errors are logged and
	 * yield false. Any session cookie from this reply stays in cookieStore for
	 * sendToDistrictEdition.
	 */
	private boolean loginToDistrictEdition(UserAccount user)
	{
		URI uri = null;

		try
		{
			// The username, password and app name are each URL-encoded as UTF-8 before they fill
			// the three %s slots.
			String url = user.getDistrictBaseURL() + "verify.jsp?nonBrowser=true&username=%s&password=%s&appName=%s";
			uri = new URI(String.format(url, URLEncoder.encode(user.getUsername(), "UTF8"), URLEncoder.encode(user.getPassword(), "UTF8"), URLEncoder.encode(user
					.getAppName(), "UTF8")));
		}
		catch (Exception e)
		{
			MpLog.e("Error logging into District Edition", e);
		}

		boolean authSuccess = false;

		HttpGet getMethod = new HttpGet(uri);
		try
		{
			if (client.execute(getMethod, responseHandler, httpContext).contains("success"))
			{
				authSuccess = true;
			}
		}
		catch (Throwable t)
		{
			MpLog.e("C2DM: failed to login while authenticate DE for C2DM update", t);
		}

		return authSuccess;
	}

	private void sendToDistrictEdition(UserAccount user, String action)
	{
		try
		{
			// Reloads the three notification flags from the settings file first, so the bits below
			// follow the stored settings rather than the values the account held before.
			updateWithSharedPreference(user);

			StringBuilder params = new StringBuilder();
			String deviceModel = Build.MODEL;
			String deviceSystemVersion = Build.DISPLAY;

			Student stu = MobilePortalModel.getCurrentStudent();
			Enrollment enr = stu.getEnrollment();

			int notificationBit = 0;

			// deleteDuplicate forces 0, so no notification type stays enabled for that token.
			if (action != null && action.equals("deleteDuplicate"))
			{
				notificationBit = 0;
			}
			else
			{
				if (user.isNotificationAssignments())
				{
					// bit value 1
					notificationBit++;
				}
				if (user.isNotificationAttendance())
				{
					// bit value 2
					notificationBit += 2;
				}
				if (user.isNotificationGrades())
				{
					// bit value 4
					notificationBit += 4;
				}
			}
			// prefer the id from the collapse key over the registration id
			if (r_id != null && r_id.length() > 0)
			{
				params.append("&deviceToken=" + URLEncoder.encode(r_id, "UTF8"));
			}
			else
			{
				params.append("&deviceToken=" + URLEncoder.encode(registration, "UTF8"));
			}
			params.append("&deviceModel=" + URLEncoder.encode(deviceModel, "UTF8"));
			params.append("&deviceType=android");
			params.append("&systemVersion=" + URLEncoder.encode(deviceSystemVersion, "UTF8"));
			params.append("&notifications=" + notificationBit);
			params.append("&schoolID=" + enr.getSchoolID());
			params.append("&mode=contactInfo");
			// Unlike AsyncUpdateMobileDevice, this request URL-encodes appName as well.
			params.append("&appName=" + URLEncoder.encode(user.getAppName(), "UTF8"));

			String url = user.getDistrictBaseURL() + "prism?x=portal.PortalContact-changePushNotifications" + params.toString();
			URI uri = new URI(url);

			HttpGet getMethod = new HttpGet(uri);

			try
			{
				// The response body is ignored; only transport errors and non-success statuses,
				// which the response handler raises as exceptions, are logged.
				client.execute(getMethod, responseHandler, httpContext);
			}
			catch (Throwable t)
			{
				MpLog.e("C2DM: failed to login while authenticate DE for C2DM update", t);
			}
		}
		catch (Exception e)
		{
			MpLog.e("C2DM: Error trying update District Edition", e);
		}
	}

	/**
	 * A missing setting reads as false, so with nothing saved all three flags are cleared and the
	 * bit sum sent becomes 0.
	 */
	public void updateWithSharedPreference(UserAccount user)
	{
		SharedPreferences appSharedPrefs = getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Context.MODE_PRIVATE);

		user.setNotificationAssignments(appSharedPrefs.getBoolean("assignment", false));
		user.setNotificationAttendance(appSharedPrefs.getBoolean("attendance", false));
		user.setNotificationGrades(appSharedPrefs.getBoolean("grades", false));

	}
}
