/*
 * Holds one account's login credentials, district details, portal version and push-notification
 * preferences as a model tied to the UserAccount table. Each column-key constant is spelled
 * exactly like the field whose value it labels. The object is filled through plain setters. Only
 * getPassword does more: it fills an empty password from the stored account through AccountHelper,
 * so the username must be set before the password is read. Notification thresholds are kept as
 * strings and are not parsed or range-checked here.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.accountmanager.AccountHelper;
import com.fenrolix.mobilePortal.util.MpLog;

public class UserAccount extends CampusModel {
	
	/**
	 * Passed to the superclass constructor as this model's table name.
	 */
	public static final String DATABASE_TABLE = "UserAccount";
	
	/**
	 * Column keys for the login and district fields; each string equals the matching field name,
	 * so renaming a field means keeping its key in step.
	 */
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_ACCESS_CODE = "accessCode";
	public static final String KEY_C2DM_CAPABLE = "c2dmCapable";
	public static final String KEY_DISTRICT_NAME = "districtName";
	public static final String KEY_STATUS = "status";
	
	/**
	 * Column keys for the notification and app settings, named the same way as the fields they
	 * label.
	 */
	public static final String KEY_NOTIFICATION_ENABLE = "enableNotifications";
	public static final String KEY_NOTIFICATION_ATTENDANCE = "notificationAttendance";
	public static final String KEY_NOTIFICATION_ASSIGNMENTS = "notificationAssignments";
	public static final String KEY_NOTIFICATION_ASSIGNMENTS_THRESHOLD = "notificationAssignmentThreshold";
	public static final String KEY_NOTIFICATION_GRADES = "notificationGrades";
	public static final String KEY_NOTIFICATION_GRADES_THRESHOLD = "notificationGradesThreshold";
	public static final String KEY_NOTIFICATION_LUNCHBALANCE = "notificationLunchBalance";
	public static final String KEY_NOTIFICATION_LUNCHBALANCE_THRESHOLD = "notificationLunchBalanceThreshold";
	public static final String KEY_NOTIFICATION_REGISTRATION_ID = "notificationRegistration_id";
	public static final String KEY_NOTIFICATION_SENDER_ID = "notificationSender_id";
	public static final String KEY_G3PUSH_NOTIFICATION_ENABLED = "g3PushNotificationEnabled";
	public static final String KEY_APP_NAME = "appName";
	public static final String KEY_DISTRICT_BASE_URL = "districtBaseURL";
	public static final String KEY_PORTAL_VERSION = "portalVersion";
	public static final String KEY_SEMANTIC_VERSION = "semanticVersion";
	public static final String KEY_STATE_CODE = "stateCode";


	private String username;
	private String password;
	private String accessCode;
	/**
	 * Starts true while every other boolean here starts false, so an account counts as capable
	 * until setC2dmCapable(false) is called.
	 */
	private boolean c2dmCapable = true;
	private String districtName;

	private String status;


	private boolean enableNotifications;
	private boolean notificationAttendance;
	private boolean notificationAssignments;
	/**
	 * The three threshold fields are stored as text; nothing in this class checks that they hold a
	 * number.
	 */
	private String notificationAssignmentThreshold;
	private boolean notificationGrades;
	private String notificationGradesThreshold;
	private boolean notificationLunchBalance;
	private String notificationLunchBalanceThreshold;
	private String notificationRegistration_id;

	private String notificationSender_id;

	private boolean g3PushNotificationEnabled;

	private String appName;

	private String districtBaseURL;
	
	private String portalVersion;
	
	private String semanticVersion;

	private String stateCode;
	
	public UserAccount() {
		super(DATABASE_TABLE);
	}
	
	/**
	 * Sets the three login values in one call; note the argument order is access code, username,
	 * password, not the order the fields are declared in.
	 */
	public void setFields(String accessCode, String username, String password) {
		this.accessCode = accessCode;
		this.username = username;
		this.password = password;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDistrictBaseURL(String url) {
		
		this.districtBaseURL = url;
		
	}

	public void setDistrictName(String name) {
		this.districtName = name;
	}

	/**
	 * Writes the row id into the inherited _id field.
	 */
	@Override
	public void setRowID(long row_id) {
		_id = row_id;
	}

	/**
	 * Returns the cached password when it has non-blank text; a null, empty or whitespace-only
	 * value such as "  " (trim gives length 0) triggers a lookup by the current username through
	 * the AccountHelper singleton, and the result is cached with setPassword.
	 */
	public String getPassword() {
		if(password == null || password.trim().length() == 0){
			//No password held locally, fetch it from the stored account
			MpLog.d("== getPassword() is null ==");
			AccountHelper accountHelper = AccountHelper.getInstance();
			// Any exception from the lookup is caught and its stack trace printed, so the caller
			// gets the old null or blank value instead of an exception; if the lookup fails or
			// returns null, the field stays blank and the next call repeats the lookup.
			try {
				String pass = accountHelper.getAccountPassword(getUsername());
				setPassword(pass);
				MpLog.d("password retrieved");
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return password;
	}

    public String getUsername() {
		return username;
	}

	public String getAccessCode() {
		return accessCode;
	}

	public String getAppName() {
		return this.appName;
	}

	public String getDistrictBaseURL(){
		return this.districtBaseURL;
	}

	public String getDistrictName() {
		return this.districtName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Same effect as the access-code part of setFields.
	 */
	public void setCode(String accessCode) {
		this.accessCode = accessCode;
	}
	
	public void setPortalVersion(String pVersion) {
		this.portalVersion = pVersion;
	}
	
	public String getPortalVersion() {
		return this.portalVersion;
	}

	public void setSemanticVersion(String sVersion) {
		this.semanticVersion = sVersion;
	}

	public String getSemanticVersion() {
		return this.semanticVersion;
	}

	/**
	 * Parses portalVersion with Float.parseFloat, so "2.5" gives 2.5f, while a null value throws
	 * NullPointerException and text such as "1.2.3" throws NumberFormatException; a numeric
	 * version must be set before calling, and semanticVersion is not consulted.
	 */
	public float getPortalVersionFloat() {
		return Float.parseFloat(portalVersion);
	}


	public boolean isEnableNotifications() {
		return enableNotifications;
	}


	public void setEnableNotifications(boolean enableNotifications) {
		this.enableNotifications = enableNotifications;
	}


	public boolean isNotificationAttendance() {
		return notificationAttendance;
	}


	public void setNotificationAttendance(boolean notificationAttendance) {
		this.notificationAttendance = notificationAttendance;
	}


	public boolean isNotificationAssignments() {
		return notificationAssignments;
	}


	public void setNotificationAssignments(boolean notificationAssignments) {
		this.notificationAssignments = notificationAssignments;
	}


	public boolean isNotificationGrades() {
		return notificationGrades;
	}


	public void setNotificationGrades(boolean notificationGrades) {
		this.notificationGrades = notificationGrades;
	}


	public boolean isNotificationLunchBalance() {
		return notificationLunchBalance;
	}


	public void setNotificationLunchBalance(boolean notificationLunchBalance) {
		this.notificationLunchBalance = notificationLunchBalance;
	}


	public String getNotificationRegistration_id() {
		return notificationRegistration_id;
	}


	public void setNotificationRegistration_id(String notificationRegistration_id) {
		this.notificationRegistration_id = notificationRegistration_id;
	}


	public String getNotificationSender_id() {
		return notificationSender_id;
	}


	public void setNotificationSender_id(String notificationSender_id) {
		this.notificationSender_id = notificationSender_id;
	}

	/**
	 * @return the stateCode
	 */
	public String getStateCode() {
		return stateCode;
	}

	/**
	 * @param stateCode the state code to set
	 */
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status set status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isG3PushNotificationEnabled() {
		return g3PushNotificationEnabled;
	}

	public void setG3PushNotificationEnabled(boolean g3PushNotificationEnabled) {
		this.g3PushNotificationEnabled = g3PushNotificationEnabled;
	}

	public boolean isC2dmCapable() {
		return c2dmCapable;
	}

	public void setC2dmCapable(boolean c2dmCapable) {
		this.c2dmCapable = c2dmCapable;
	}


	/**
	 * @return the notificationAssignmentThreshold
	 */
	public String getNotificationAssignmentThreshold() {
		return notificationAssignmentThreshold;
	}

	/**
	 * @param notificationAssignmentThreshold the notificationAssignmentThreshold to set
	 */
	public void setNotificationAssignmentThreshold(String notificationAssignmentThreshold) {
		this.notificationAssignmentThreshold = notificationAssignmentThreshold;
	}

	/**
	 * @return the notificationGradesThreshold
	 */
	public String getNotificationGradesThreshold() {
		return notificationGradesThreshold;
	}

	/**
	 * @param notificationGradesThreshold the notificationGradesThreshold to set
	 */
	public void setNotificationGradesThreshold(String notificationGradesThreshold) {
		this.notificationGradesThreshold = notificationGradesThreshold;
	}

	/**
	 * @return the notificationLunchBalanceThreshold
	 */
	public String getNotificationLunchBalanceThreshold() {
		return notificationLunchBalanceThreshold;
	}

	/**
	 * @param notificationLunchBalanceThreshold the notificationLunchBalanceThreshold to set
	 */
	public void setNotificationLunchBalanceThreshold(String notificationLunchBalanceThreshold) {
		this.notificationLunchBalanceThreshold = notificationLunchBalanceThreshold;
	}
}
