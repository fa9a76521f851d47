/*
 * Reads one active-enrollment record from the portal JSON and leads to the enrollment's follow-up
 * resources. Its getUrlFor methods look up, by title, the related links indexed by the base class,
 * and return null when the response had no such link. createEnrollmentDB copies the enrollment
 * into a local Enrollment row, attaches the student found by person id for the user, and inserts
 * it. It returns that row so callers can pass it to the attendance resources' create methods.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.UserAccount;

import org.json.JSONObject;

public class PortalEnrollment extends BasePortalResource
{
    /**
     * RELATED_SCHEDULE_INFO and RELATED_PORTAL_COURSESECTION_PERIODS hold the same value, which is
     * also PortalCourseSectionPeriod's resource name, so either finds the same link.
     */
    private static final String RELATED_COURSE_ATTENDANCE = "courseAttendance";
    private static final String RELATED_SCHEDULE_INFO = "schedulingInfo";
    public static final String RELATED_ROSTER = "rosters";
    public static final String RELATED_ATTENDANCE = "attendanceDetail";
    public static final String RELATED_PORTAL_OPTIONS = "portalOptions";
    public static final String RELATED_PORTAL_COURSESECTION_PERIODS = "schedulingInfo";

    public static final String RESOURCE_NAME = "activeEnrollments";
    public static final String RESOURCE_LOCATION = "portalEnrollment";

    public static final String ENROLLMENT_ID = "enrollmentId";
    public static final String PERSON_ID = "personId";
    public static final String CALENDAR_ID = "calendarId";
    public static final String CALENDAR_NAME = "calendarName";
    public static final String STRUCTURE_ID = "structureId";
    public static final String STRUCTURE_NAME = "structureName";
    public static final String YEAR = "year";
    public static final String SCHOOL_ID = "schoolId";
    public static final String SCHOOL_NAME = "schoolName";
    public static final String GRADE_NAME = "gradeName";

    public PortalEnrollment(JSONObject resourceJson)
    {
        super(RESOURCE_NAME, resourceJson);
    }

    public int getEnrollmentId()
    {
        return getAsInt(PortalEnrollment.ENROLLMENT_ID);
    }

    public int getPersonId()
    {
        return getAsInt(PortalEnrollment.PERSON_ID);
    }

    public int getCalendarId()
    {
        return getAsInt(PortalEnrollment.CALENDAR_ID);
    }

    public String getCalendarName()
    {
        return getAsString(PortalEnrollment.CALENDAR_NAME);
    }

    public int getStructureId()
    {
        return getAsInt(PortalEnrollment.STRUCTURE_ID);
    }

    public String getStructureName()
    {
        return getAsString(PortalEnrollment.STRUCTURE_NAME);
    }

    public int getYear()
    {
        return getAsInt(PortalEnrollment.YEAR);
    }

    public int getSchoolId()
    {
        return getAsInt(PortalEnrollment.SCHOOL_ID);
    }

    public String getSchoolName()
    {
        return getAsString(PortalEnrollment.SCHOOL_NAME);
    }

    /**
     * Returns the href of the first related link titled portalOptions, matched ignoring case, or
     * null; that title equals PortalOptions.RESOURCE_NAME.
     */
    public String getUrlForPortalOptions()
    {
        return getRelatedResourceURL(PortalEnrollment.RELATED_PORTAL_OPTIONS);
    }

    public String getUrlForRoster()
    {
        return getRelatedResourceURL(PortalEnrollment.RELATED_ROSTER);
    }

    public String getUrlForScheduleInfo()
    {
        return getRelatedResourceURL(PortalEnrollment.RELATED_SCHEDULE_INFO);
    }

    /**
     * The title matched here equals PortalAttendanceDetail.RESOURCE_NAME, and the courseAttendance
     * title used below equals PortalCourseAttendance.RESOURCE_NAME.
     */
    public String getUrlForAttendanceDetail()
    {
        return getRelatedResourceURL(PortalEnrollment.RELATED_ATTENDANCE);
    }

    public String getUrlForCourseAttendance()
    {
        return getRelatedResourceURL(PortalEnrollment.RELATED_COURSE_ATTENDANCE);
    }

    /**
     * Year, structure name, school name and grade are not copied. The student is looked up by
     * person id and the user's row id before the insert, so the stored row carries that link. The
     * returned instance is the same one passed to insert.
     */
    public Enrollment createEnrollmentDB(UserAccount userAccount)
    {
        Enrollment enr = new Enrollment();
        enr.setCalendarID(getCalendarId());
        enr.setCalendarName(getCalendarName());
        enr.setEnrollmentID(getEnrollmentId());
        enr.setSchoolID(getSchoolId());
        enr.setStructureID(getStructureId());
        enr.setUserID(userAccount.getRowID());

        enr.setStudent(MobilePortalModel.getStudent(getPersonId(), userAccount.getRowID()));

        MobilePortalModel.getEnrDBAdapter().insert(enr);
        return enr;
    }

}
