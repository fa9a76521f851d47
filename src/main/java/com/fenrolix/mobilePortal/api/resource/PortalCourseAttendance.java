/*
 * Reads a per-course attendance summary from the portal JSON, holding course identity, teacher
 * display text and the absence, tardy and release counts, and turns it into a local
 * AttendanceSummary row. The caller supplies the stored enrollment and user;
 * createCourseAttendance links the summary to both and inserts it through the model's
 * attendance-summary adapter.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.AttendanceSummary;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.UserAccount;

import org.json.JSONObject;

public class PortalCourseAttendance extends BasePortalResource {

    public static final String RESOURCE_NAME = "courseAttendance";
    public static final String RESOURCE_LOCATION = "portalCourseAttendance";

    public static final String SURROGATE_KEY = "surrogateKey";
    public static final String PERSON_ID = "personId";
    public static final String CALENDAR_ID = "calendarId";
    public static final String STRUCTURE_ID = "structureId";
    public static final String COURSE_ID = "courseId";
    public static final String COURSE_NUMBER = "courseNumber";
    public static final String COURSE_NAME = "courseName";
    public static final String TEACHER_DISPLAY = "teacherDisplay";
    public static final String ABSENCES = "absences";
    public static final String TARDIES = "tardies";
    public static final String RELEASES = "releases";


    public PortalCourseAttendance(JSONObject resourceJson) {
        super(RESOURCE_NAME, resourceJson);
    }

    public String getSurrogateKey() {
        return getAsString(SURROGATE_KEY);
    }

    public int getPersonId() {
        return getAsInt(PERSON_ID);
    }

    public int getCalendarId() {
        return getAsInt(CALENDAR_ID);
    }

    public int getStructureId() {
        return getAsInt(STRUCTURE_ID);
    }

    public int getCourseId() {
        return getAsInt(COURSE_ID);
    }

    public String getCourseNumber() {
        return getAsString(COURSE_NUMBER);
    }

    public String getCourseName() {
        return getAsString(COURSE_NAME);
    }

    public String getTeacherDisplay() {
        return getAsString(TEACHER_DISPLAY);
    }

    /**
     * The three counts read as 0 when their key is missing, so a stored zero cannot tell an absent
     * field from a real zero.
     */
    public int getAbsences() {
        return getAsInt(ABSENCES);
    }

    public int getTardies() {
        return getAsInt(TARDIES);
    }

    public int getReleases() {
        return getAsInt(RELEASES);
    }

    /**
     * Links the summary to the enrollment through getEnrollmentRowID and to the user through
     * getRowID. Surrogate key, person, calendar and structure ids are not copied. A fresh
     * AttendanceSummary is built and inserted on each call.
     */
    public void createCourseAttendance(Enrollment enr, UserAccount user) {
        AttendanceSummary as = new AttendanceSummary();

        as.setUser_id(user.getRowID());
        as.setEnrollment_id(enr.getEnrollmentRowID());
        as.setCourseID(getCourseId());
        as.setCourseName(getCourseName());
        as.setCourseNumber(getCourseNumber());
        as.setTeacherDisplay(getTeacherDisplay());
        as.setAbsences(getAbsences());
        as.setTardies(getTardies());
        as.setReleases(getReleases());
        MobilePortalModel.getAttendanceSummaryAdapter().insert(as);
    }

}
