/*
 * Holds one period-level attendance entry for a student: the period's name and sequence on a date,
 * plus an excuse, a code and a description. It also carries a calendarID and a kyAttendanceDay_id
 * value. setFields parses the date string through DateUtil and stores everything else as given,
 * and the getters read it back.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class KYAttendancePeriod extends CampusModel {

	public static String KEY_USERID = "user_id";
	public static String KEY_PERSONID = "personID";
	public static String KEY_CALENDARID = "calendarID";
	/**
	 * Column key for the kyAttendanceDay_id value, which is stored and returned without any lookup
	 * in this class.
	 */
	public static String KEY_KYATTENDANCEDAY_ID = "kyAttendanceDay_id";
	public static String KEY_DATE = "date";
	public static String KEY_PERIODNAME = "periodName";
	public static String KEY_PERIODSEQ = "periodSeq";
	public static String KEY_EXCUSE = "excuse";
	public static String KEY_CODE = "code";
	public static final String KEY_DESCRIPTION = "description";
	public static String DATABASE_TABLE = "KYAttendancePeriod";
	
	private long user_id;
	private int personID;
	private int calendarID;
	private int kyAttendanceDay_id;
	/**
	 * scheduleName is set and returned like the other fields, but this class declares no KEY_
	 * constant for it.
	 */
	private String scheduleName;
	private Date date;
	private String periodName;
	private int periodSeq;
	private String excuse;
	private String code;
	private String description;
	
	public KYAttendancePeriod() {
		super(DATABASE_TABLE);
	}
	
	/**
	 * Takes eleven values by position. The three trailing Strings (excuse, code, description)
	 * share a type, so swapping them still compiles.
	 */
	public void setFields(long user_id, int personID, int calendarID, 
			                int kyAttendanceDay_id, String scheduleName,
                          String date, String periodName, 
			                int periodSeq, String excuse, String code, String description) {
		this.user_id = user_id;
		this.personID = personID;
		this.calendarID = calendarID;
		this.kyAttendanceDay_id = kyAttendanceDay_id;
		this.scheduleName = scheduleName;
		this.date = DateUtil.parseDate(date);
		this.periodName = periodName;
		this.periodSeq = periodSeq;
		this.excuse = excuse;
		this.code = code;
		this.description = description;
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
	 * @return the kyAttendanceDay_id
	 */
	public int getKyAttendanceDay_id() {
		return kyAttendanceDay_id;
	}

	/**
	 * @return the scheduleName
	 */
	public String getScheduleName() {
		return scheduleName;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @return the periodName
	 */
	public String getPeriodName() {
		return periodName;
	}

	/**
	 * @return the periodSeq
	 */
	public int getPeriodSeq() {
		return periodSeq;
	}

	/**
	 * @return the excuse
	 */
	public String getExcuse() {
		return excuse;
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
	 * @return the date in milliseconds, or 0 if no date is set
	 */	
	public long getDateTime() {
		return this.getDate() == null ? 0 : this.date.getTime();
	}
	
}
