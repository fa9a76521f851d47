/*
 * Converts a UserAccount into the columns of the "UserAccount" table, and insert and update both
 * build their values this way before calling the inherited execute helpers. The columns hold the
 * account's district connection details, the versions it reports, and its notification switches
 * and thresholds.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.UserAccount;

/**
 * Intended to be the interface through which all interaction with
 * UserAccount DB's should occur.
 *
 */
public class UserAccountDBAdapter extends CampusBaseAdapter<UserAccount> {
	
	public UserAccountDBAdapter(Context context) {
		super(context, UserAccount.class, "UserAccount");
	}

	/**
	 * Adds a new UserAccount to the UserAccount table
	 * @param user
	 */
	@Override
	public void insert(UserAccount user) {
		ContentValues contentValues = convertToContentValues(user);
		
		executeInsert(user, contentValues);
	}

	@Override
	public void update(UserAccount user) {
		ContentValues contentValues = convertToContentValues(user);
		
		executeUpdate(user, contentValues);
	}

	@Override
	public ContentValues convertToContentValues(UserAccount user) {
		// Each put names a column in the table, so renaming a key here without changing the schema
		// makes the write fail or fill the wrong field.
		ContentValues cv = new ContentValues();
		
		cv.put("accessCode", user.getAccessCode());
		cv.put("username", user.getUsername());
		// The password column is always written as an empty string, whatever the UserAccount
		// object holds.
		cv.put("password", "");
		cv.put("appName", user.getAppName());
		cv.put("districtBaseURL", user.getDistrictBaseURL());
		cv.put("stateCode", user.getStateCode());
		cv.put("status", user.getStatus());
		cv.put("districtName", user.getDistrictName());
		cv.put("portalVersion", user.getPortalVersion());
        cv.put("semanticVersion", user.getSemanticVersion());
		// Boolean flags are put as booleans; the platform stores them as integer columns.
		cv.put("g3PushNotificationEnabled", user.isG3PushNotificationEnabled());
		cv.put("c2dmCapable", user.isC2dmCapable());
		cv.put("enableNotifications", user.isEnableNotifications());
		cv.put("notificationAssignments", user.isNotificationAssignments());
		cv.put("notificationAttendance", user.isNotificationAttendance());
		cv.put("notificationGrades", user.isNotificationGrades());
		cv.put("notificationLunchBalance", user.isNotificationLunchBalance());
		cv.put("notificationRegistration_id", user.getNotificationRegistration_id());
		cv.put("notificationSender_id", user.getNotificationSender_id());
		// These thresholds pair with the notification switches above and are saved on each insert
		// and update.
		cv.put("notificationAssignmentThreshold", user.getNotificationAssignmentThreshold() );
		cv.put("notificationGradesThreshold", user.getNotificationGradesThreshold() );
		cv.put("notificationLunchBalanceThreshold", user.getNotificationLunchBalanceThreshold() );		
		
		return cv;
	}
	
}
