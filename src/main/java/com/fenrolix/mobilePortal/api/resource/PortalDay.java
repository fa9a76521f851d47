/*
 * Reads one calendar-day record from the portal JSON, with ids, a date and instruction, attendance
 * and school-day flags. It can store that record as a local Day row for a given user through the
 * model's day adapter.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.Day;
import com.fenrolix.mobilePortal.data.UserAccount;

import java.util.Date;

import org.json.JSONObject;

public class PortalDay extends BasePortalResource {

    public static final String RESOURCE_NAME = "days";
    public static final String RESOURCE_LOCATION = "portalDay";
    
    public static final String DAY_ID = "dayId";
    public static final String CALENDAR_ID = "calendarId";
    public static final String STRUCTURE_ID = "structureId";
    public static final String PERIOD_SCHEDULE_ID = "periodScheduleId";
    public static final String DATE = "date";
    public static final String INSTRUCTION = "instruction";
    public static final String ATTENDANCE = "attendance";
    public static final String SCHOOL_DAY = "schoolDay";
    
    public PortalDay(JSONObject resourceJson) {
        super(RESOURCE_NAME, resourceJson);
    }
    
    public int getDayId() {
        return getAsInt(DAY_ID);
    }
    
    public int getCalendarId() {
        return getAsInt(CALENDAR_ID);
    }
    
    public int getStructureId() {
        return getAsInt(STRUCTURE_ID);
    }
    
    public int getPeriodScheduleId() {
        return getAsInt(PERIOD_SCHEDULE_ID);
    }
    
    public Date getDate() {
        return getAsDate(DATE);
    }
    
    /**
     * The boolean flags read as false when absent; optBoolean also accepts the strings true and
     * false.
     */
    public boolean getInstruction() {
        return getAsBoolean(INSTRUCTION);
    }
    
    public boolean getAttendance() {
        return getAsBoolean(ATTENDANCE);
    }
    
    public boolean getSchoolDay() {
        return getAsBoolean(SCHOOL_DAY);
    }
    
    /**
     * Copies the day, period-schedule and structure ids, the date and the attendance flag, and
     * ties the row to the user's row id. Calendar id and the instruction and school-day flags are
     * not stored. A new Day is built and inserted on each call.
     */
    public void createDayDB(UserAccount user) {
        Day d = new Day();
        d.setDayID(getDayId());
        d.setPeriodScheduleID(getPeriodScheduleId());
        d.setStructureID(getStructureId());
        d.setDate(getDate());
        d.setAttendanceDay(getAttendance());
        d.setUserID(user.getRowID());
        MobilePortalModel.getDayDBAdapter().insert(d);
    }
    
}
