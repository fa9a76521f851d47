/*
 * Holds one day of a student's attendance in a calendar: the date, the schedule name, present and
 * absent minutes, and a tardy count. setFields converts the date string through DateUtil. The
 * getters read the values back, and getDateTime gives the date in milliseconds.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class KYAttendanceDay extends CampusModel {

	public static String KEY_USERID = "user_id";
	public static String KEY_PERSONID = "personID";
	public static String KEY_CALENDARID = "calendarID";
	public static String KEY_DATE = "date";
	public static String KEY_SCHEDULENAME = "scheduleName";
	public static String KEY_PRESENTMINUTES = "presentMinutes";
	public static String KEY_ABSENTMINUTES = "absentMinutes";
	public static String KEY_TARDIES = "tardies";
	public static String DATABASE_TABLE = "KYAttendanceDay";
		
	private long user_id;
	private int personID;
	private int calendarID;
	private Date date;
	private String scheduleName;
	/**
	 * Present and absent time are stored as whole minutes.
	 */
	private int presentMinutes;
	private int absentMinutes;
	private int tardies;
	
	public KYAttendanceDay() {
		super(DATABASE_TABLE);
	}
	
	public void setFields(long user_id, int personID, int calendarID, 
			                String date, String scheduleName, int presentMinutes,
			                int absentMinutes, int tardies) {
		this.user_id = user_id;
		this.personID = personID;
		this.calendarID = calendarID;
		// Only the date is converted; every other value is stored exactly as passed.
		this.date = DateUtil.parseDate(date);
		this.scheduleName = scheduleName;
		this.presentMinutes = presentMinutes;
		this.absentMinutes = absentMinutes;
		this.tardies = tardies;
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
	 * @return the scheduleName
	 */
	public String getScheduleName() {
		return scheduleName;
	}

	/**
	 * @return the presentMinutes
	 */
	public int getPresentMinutes() {
		return presentMinutes;
	}

	/**
	 * @return the absentMinutes
	 */
	public int getAbsentMinutes() {
		return absentMinutes;
	}

	/**
	 * @return the tardies
	 */
	public int getTardies() {
		return tardies;
	}	
	
	/**
	 * Returns 0 when no date is held, so a day without a date compares as the earliest possible
	 * time.
	 */
	public long getDateTime() {
		return this.getDate() == null ? 0 : this.date.getTime();
	}
	
}
