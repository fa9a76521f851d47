/*
 * Holds one period of a period schedule: its name, sequence, and start and end times. setFields
 * parses the times from clock text with a per-instance SimpleDateFormat. When the text does not
 * parse, it logs through MpLog and stores null. The string getters format the stored Dates back
 * with the same pattern, and setters let each field, and the formatter itself, be replaced.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.util.MpLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Period extends CampusModel {

    public static final String DATABASE_TABLE = "Period";

    public static final String KEY_ROW_ID = "_id";    
	public static final String KEY_USERID = "user_id";
	public static final String KEY_PERIODID = "periodID";
	public static final String KEY_PERIODSCHEDULEID = "periodScheduleID";
	public static final String KEY_NAME = "name";
	public static final String KEY_SEQ = "seq";
	public static final String KEY_STARTTIME = "startTime";
	public static final String KEY_ENDTIME = "endTime";

	private long user_id;    
	private int periodID;
	private int periodScheduleID;
	private String name;
	private int seq;
	private Date startTime;
	private Date endTime;
	 
	/**
	 * "h:mm a" reads a 12-hour clock with an AM/PM marker in the default locale. Parsed times fall
	 * on the epoch date, so "1:30 PM" becomes 13:30 on 1 January 1970 in the default time zone,
	 * and only the hour and minute carry meaning. SimpleDateFormat is not thread-safe, so one
	 * formatter should not be shared across threads.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
	
	public Period() {
		super(DATABASE_TABLE);
	}
	
	public void setFields(long user_id, int periodID, int periodScheduleID, String periodName, int periodSeq,
			                String startTime, String endTime) {
		this.user_id = user_id;
		this.periodID = periodID;
		this.periodScheduleID = periodScheduleID;
		this.name = periodName;
		this.seq = periodSeq;
		
		// Each time is parsed in its own try block, so a bad start time does not stop the end time
		// from being set.
		try {
			this.startTime = sdf.parse(startTime);
		} catch (ParseException e) {
		    MpLog.dataError("Period", "startTime", "parsing issue: " + e.toString());
			// null records that the start time text could not be parsed; the error has already
			// been logged.
			this.startTime = null;			
		}
		
		try {
			this.endTime = sdf.parse(endTime);
		} catch (ParseException e) {
			MpLog.dataError("Period", "endTime", "parsing issue: " + e.toString());
			this.endTime = null;			
		}
	}

	public int getPeriodID() {
		return periodID;
	}
	
	public int getPeriodScheduleID() {
		return periodScheduleID;
	}

	public String getName() {
		return name;
	}

	public int getSeq() {
		return seq;
	}
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Formats with the current sdf. It expects a parsed start time, since formatting a null Date
	 * throws NullPointerException.
	 */
	public String getStartTimeString() {
		return sdf.format(startTime);
	}

	/**
	 * Same as getStartTimeString, but for the end time.
	 */
	public String getEndTimeString() {
		return sdf.format(endTime);
	}
	
	public Date getEndTime() {
		return endTime;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * Replaces the pattern used by later setFields calls and by both string getters. Dates already
	 * stored are not parsed again.
	 */
	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}

	public void setPeriodID(int periodID) {
		this.periodID = periodID;
	}

	public void setPeriodScheduleID(int periodScheduleID) {
		this.periodScheduleID = periodScheduleID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

}
