/*
 * Holds one in/out attendance event for a student on a calendar day: a code, a description, an
 * action and a time kept as raw text. Only the date goes through DateUtil; everything else is
 * stored as received and read back through getters.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class KYAttendanceInOut extends CampusModel {

	public static String KEY_USERID = "user_id";
	public static String KEY_PERSONID = "personID";
	public static String KEY_CALENDARID = "calendarID";
	public static String KEY_DATE = "date";
	public static String KEY_CODE = "code";
	public static String KEY_DESCRIPTION = "description";
	public static String KEY_ACTION = "action";
	public static String KEY_MTIME = "mTime";
	public static String DATABASE_TABLE = "KYAttendanceInOut";
	
	private long user_id;
	private int personID;
	private int calendarID;
	private Date date;
	private String code;
	private String description;
	private String action;
	/**
	 * mTime stays a String and is never parsed, so its format is whatever the caller supplies.
	 */
	private String mTime;	
	
	public KYAttendanceInOut() {
		super(DATABASE_TABLE);
	}
	
	public void setFields(long user_id, int personID, int calendarID, 
			                String date, String code, String description,
			                String action, String mTime) {
		this.user_id = user_id;
		this.personID = personID;
		this.calendarID = calendarID;
		this.date = DateUtil.parseDate(date);
		this.code = code;
		this.description = description;
		this.action = action;
		this.mTime = mTime;
	}

	/**
	 * @return the user_id
	 */
	public long getUser_id() {
		return user_id;
	}

	/**
	 * @return the personID
	 */
	public int getPersonID() {
		return personID;
	}

	/**
	 * @return the calendarID
	 */
	public int getCalendarID() {
		return calendarID;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the mTime
	 */
	public String getmTime() {
		return mTime;
	}	
	
	/**
	 * Returns the date as epoch milliseconds, or 0 when no date is held. The time of day in mTime
	 * is not added in.
	 */
	public long getDateTime() {
		return this.getDate() == null ? 0 : this.date.getTime();
	}
	
}
