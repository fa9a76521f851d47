/*
 * Holds one student's attendance totals for a date range: start and end dates, present and absent
 * amounts, and tardy and unexcused counts. setFields converts the two date strings through
 * DateUtil. The getters return the values, including the dates as milliseconds.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class KYAttendance extends CampusModel {

	public static String KEY_USERID = "user_id";
	public static final String KEY_PERSONID = "personID";	
	public static String KEY_STARTDATE = "startDate";
	public static String KEY_ENDDATE = "endDate";
	public static String KEY_PRESENT = "present";
	public static String KEY_ABSENT = "absent";
	public static String KEY_TARDY = "tardy";	
	public static String KEY_UNEXCUSED = "unexcused";
	public static String DATABASE_TABLE = "KYAttendance";
	
	private long user_id;
	private int personID;
	
	private Date startDate;
	private Date endDate;
	/**
	 * present and absent are floats, so they can hold fractional amounts, while tardy and
	 * unexcused are whole counts.
	 */
	private float present;
	private float absent;
	private int tardy;	
	private int unexcused;
	
	public KYAttendance() {
		super(DATABASE_TABLE);
	}
	
	/**
	 * Dates arrive as text and are converted once here, so the getters hand back Date objects
	 * without parsing again.
	 */
	public void setFields(long user_id, int personID, String startDate, String endDate, 
			                float present, float absent, int unexcused) {
		this.user_id = user_id;
		this.personID = personID;
		this.startDate = DateUtil.parseDate(startDate);
		this.endDate = DateUtil.parseDate(endDate);
		this.present = present;
		this.absent = absent;
		this.unexcused = unexcused;		
	}

	/**
	 * @return the user_id
	 */
	public long getUser_id() {
		return user_id;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @return the present
	 */
	public float getPresent() {
		return present;
	}

	/**
	 * @return the absent
	 */
	public float getAbsent() {
		return absent;
	}

	/**
	 * @return the tardy
	 */
	public int getTardy() {
		return tardy;
	}

	/**
	 * @return the unexcused
	 */
	public int getUnexcused() {
		return unexcused;
	}
	
	/**
	 * Returns the start date as epoch milliseconds, or 0 when no start date is held. Callers get a
	 * number without a null check, and a missing date then reads as the epoch itself.
	 */
	public long getStartDateTime() {
		return (this.getStartDate()==null) ? 0 : startDate.getTime();
	}
	
	/**
	 * Same rule as getStartDateTime: 0 stands in for a missing end date.
	 */
	public long getEndDateTime() {
		return (this.getEndDate()==null) ? 0 : endDate.getTime();
	}

	/**
	 * @return the personID
	 */
	public int getPersonID() {
		return personID;
	}

	/**
	 * @param personID the personID to set
	 */
	public void setPersonID(int personID) {
		this.personID = personID;
	}

	
}
