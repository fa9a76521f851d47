package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.DayEventDBAdapter;
import com.fenrolix.mobilePortal.util.MpLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single school day together with its day events.
 */
public class Day extends CampusModel{
	
	public static final String KEY_USERID ="user_id";
	public static final String KEY_DAYID="dayID";
	public static final String KEY_PERIODSCHEDULEID="periodScheduleID";
	public static final String KEY_STRUCTUREID="structureID";
	public static final String KEY_DATE="date";
	public static final String KEY_ATTENDANCEDAY="attendanceDay";
	public static final String DATABASE_TABLE="Day";
	private long user_id;
	private Date date;
	private int dayID;
	private boolean attendanceDay;
	private int periodScheduleID;
	private int structureID;
	/**
	 * SimpleDateFormat is not thread-safe; each Day holds its own instance.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	List<DayEvent> dayEvents;

	/**
	 * Static and assigned in setFields, so every Day shares the adapter set by the last setFields
	 * call.
	 */
	static DayEventDBAdapter dayEventDBAdapter;
	
	public Day(){
		super(DATABASE_TABLE);
	}
	
	/**
	 * 
	 * @param dayID
	 * @param periodScheduleID
	 * @param structureID
	 * @param date format should be MM/dd/yyyy
	 * @param attendanceDay
	 * @param currentUserID
	 */
	public void setFields(int dayID, int periodScheduleID, int structureID, String date,
			boolean attendanceDay, long currentUserID) {
		// setFields must run before addDayEvent: it creates the event list and fetches the adapter
		// used there.
		this.dayID=dayID;
		this.periodScheduleID=periodScheduleID;
		this.structureID=structureID;
		this.attendanceDay=attendanceDay;
		this.user_id=currentUserID;
		
		
		// A date not in MM/dd/yyyy form is logged and leaves the previous date, null on a new Day,
		// in place.
		try {
			this.date = sdf.parse(date);
		
		} catch (ParseException e) {
			MpLog.e("date error",e);
		}
		dayEvents = new ArrayList<DayEvent>();
		dayEventDBAdapter = MobilePortalModel.getDayEventDBAdapter();
	}

	public long getUserID(){
		return user_id;
	}
	
	public void setUserID(long currentUserID){
		this.user_id=currentUserID;
	}
	
	public int getStructureID(){
		return this.structureID;
	}
	
	public int getDayID(){
		return dayID;
	}
	
	public int getPeriodScheduleID(){
		return periodScheduleID;
	}
	/**
	 * Fails if date is still null after a bad parse.
	 */
	public String getFormattedDate(){
		return sdf.format(date);
		
	}
	
	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}

	public Date getDate(){
		return date;
	}
	
	public boolean getAttendanceDay(){
		return this.attendanceDay;
	}
	
	/**
	 * Duplicates are judged by dayEventID only against events added to this Day; a new event is
	 * stored in the database first, then kept in the list.
	 */
	public void addDayEvent(DayEvent dEvent) {
		if(!dayEventExists(dEvent)){
			dayEventDBAdapter.insert(dEvent);
			this.dayEvents.add(dEvent);
		}
	}
	
	/**
	 * Linear scan, fine for the few events a day holds.
	 */
	private boolean dayEventExists(DayEvent dEvent) {
		
		for(int i=0;i<dayEvents.size();i++){
			DayEvent dayEvent = dayEvents.get(i);
			if(dayEvent.getDayEventID() == dEvent.getDayEventID())
				return true;
		}
		
		return false;
	}

	
	/**
	 * @param user_id the user_id to set
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * @param dayID the dayID to set
	 */
	public void setDayID(int dayID) {
		this.dayID = dayID;
	}

	/**
	 * @param structureID the structureID to set
	 */
	public void setStructureID(int structureID) {
		this.structureID = structureID;
	}

	/**
	 * @param periodScheduleID the periodScheduleID to set
	 */
	public void setPeriodScheduleID(int periodScheduleID) {
		this.periodScheduleID = periodScheduleID;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @param attendanceDay the attendanceDay to set
	 */
	public void setAttendanceDay(boolean attendanceDay) {
		this.attendanceDay = attendanceDay;
	}

	/**
	 * @param dayEvents the dayEvents to set
	 */
	public void setDayEvents(List<DayEvent> dayEvents) {
		this.dayEvents = dayEvents;
	}

	/**
	 * @param dayEventDBAdapter the dayEventDBAdapter to set
	 */
	public static void setDayEventDBAdapter(DayEventDBAdapter dayEventDBAdapter) {
		Day.dayEventDBAdapter = dayEventDBAdapter;
	}

}
