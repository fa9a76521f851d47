/*
 * Authenticates the given account through a DistrictConnection off the main thread. If
 * authentication succeeds, it reports this device's model, build display string, push registration
 * id, notification choices and current school to the district server's push-notification endpoint.
 * Failures inside the update are only logged, and the "done" result does not show whether the
 * update took place.
 */
package com.fenrolix.mobilePortal.async;

import android.os.AsyncTask;
import android.os.Build;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.MpLog;

import java.net.URLEncoder;

public class AsyncUpdateMobileDevice extends AsyncTask<Object, String, String>
{
	// used for connecting to district
	private DistrictConnection con = null;

	private UserAccount user;

	public AsyncUpdateMobileDevice(UserAccount user)
	{
		this.user = user;
	}

	@Override
	protected String doInBackground(Object... params)
	{
		// A fresh connection is made for each run; updateMobileDeviceTable reads its
		// authentication result, so doAuthentication has to run first.
		con = new DistrictConnection();

		con.doAuthentication(user);

		updateMobileDeviceTable();

		return "done";
	}

	/**
	 * Sends this device's model, system version, push token and notification
	 * settings to District Edition once authentication has succeeded.
	 */
	private void updateMobileDeviceTable()
	{
		if (con.getAuthenticationResult() == DistrictConnection.AuthenticationResult.SUCCESS)
		{
			try
			{
				StringBuilder params = new StringBuilder();
				String deviceModel = Build.MODEL;
				String deviceSystemVersion = Build.DISPLAY;

				Student stu = MobilePortalModel.getCurrentStudent();
				Enrollment enr = stu.getEnrollment();

				// Takes the account held by the connection after authentication, not the one given
				// to the constructor; this local hides the field of the same name.
				UserAccount user = con.getUserAccount();

				// The flags add up as bits: assignments 1, attendance 2, grades 4. With attendance
				// and grades on, the request sends notifications=6.
				int notificationBit = 0;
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
				// registration ID of the authenticated account
				params.append("&deviceToken=" + URLEncoder.encode(user.getNotificationRegistration_id(), "UTF8"));
				params.append("&deviceModel=" + URLEncoder.encode(deviceModel, "UTF8"));
				params.append("&deviceType=android");
				params.append("&systemVersion=" + URLEncoder.encode(deviceSystemVersion, "UTF8"));
				params.append("&notifications=" + notificationBit);
				params.append("&schoolID=" + enr.getSchoolID());
				params.append("&mode=contactInfo");
				params.append("&appName=" + user.getAppName());

				// Every parameter starts with &, so the params string follows straight after the x
				// query parameter.
				String url = user.getDistrictBaseURL() + "prism?x=portal.PortalContact-changePushNotifications" + params.toString();

				String response = con.fetch(url);
				// A reply without "success" is only logged, with no retry; exceptions from the
				// request reach the catch below.
				if (!response.contains("success"))
				{
					MpLog.d("DE responsed but Failed updating District Edition" + response);
				}
			}
			catch (Exception e)
			{
				MpLog.e("Failed updating District Edition", e);
			}
		}
	}
}
