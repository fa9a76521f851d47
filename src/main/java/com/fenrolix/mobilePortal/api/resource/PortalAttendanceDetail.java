/*
 * Reads one attendance-detail record from the portal JSON, with course, date, status and excuse
 * plus id fields, and can copy it into a local AttendanceDetail row. createAttendance takes the
 * enrollment and user rows the caller already holds, links the new row to them through their row
 * ids, and inserts it with the model's attendance-detail adapter.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.AttendanceDetail;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.UserAccount;

import java.util.Date;

import org.json.JSONObject;

public class PortalAttendanceDetail extends BasePortalResource {

    public static final String RESOURCE_NAME = "attendanceDetail";
    public static final String RESOURCE_LOCATION = "portalCourseAttendanceDetail";
    
    public static final String SURROGATE_KEY = "surrogateKey";
    public static final String CALENDAR_ID = "calendarId";
    public static final String PERSON_ID = "personId";
    public static final String PERIOD_ID = "periodId";
    public static final String COURSE_ID = "courseId";
    public static final String DATE = "date";
    public static final String STATUS = "status";
    public static final String EXCUSE = "excuse";
    
    public PortalAttendanceDetail(JSONObject resourceJson) {
        super(RESOURCE_NAME, resourceJson);
    }

    public String getSurrogateKey() {
        return getAsString(SURROGATE_KEY);
    }
    
    public int getCalendarId() {
        return getAsInt(CALENDAR_ID);
    }
    
    public int getPersonId() {
        return getAsInt(PERSON_ID);
    }

    public int getPeriodId() {
        return getAsInt(PERIOD_ID);
    }
    
    public int getCourseId() {
        return getAsInt(COURSE_ID);
    }
    
    /**
     * Parsed with the date-only format; null when the date is missing or unparsable.
     */
    public Date getDate() {
        return getAsDate(DATE);
    }
    
    public String getStatus() {
        return getAsString(STATUS);
    }
    
    public String getExcuse() {
        return getAsString(EXCUSE);
    }
    
    /**
     * Only course id, date, status and excuse are copied; the calendar, person and period ids and
     * the surrogate key have getters but are not stored. Each call builds and inserts a fresh
     * AttendanceDetail.
     */
    public void createAttendance(Enrollment enr, UserAccount user) {
        AttendanceDetail ad = new AttendanceDetail();
        ad.setUser_id(user.getRowID());
        ad.setEnrollment_id(enr.getRowID());
        ad.setCourseID(getCourseId());
        ad.setDate(getDate());
        ad.setStatus(getStatus());
        ad.setExcuse(getExcuse());
        MobilePortalModel.getAttDetailAdapter().insert(ad);
    }
}
