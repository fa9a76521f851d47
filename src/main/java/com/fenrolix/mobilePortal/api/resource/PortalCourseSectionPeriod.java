/*
 * Read-only view over one scheduling-info JSON object, exposing roster, section, course, term and
 * period fields plus teacher, room and teacher email text through typed getters. Each getter reads
 * one key through the base class, so a missing key yields an empty string, 0 or null instead of an
 * error. Period start and end go through the timestamp parser and term dates through the date-only
 * parser. Nothing here writes to the local database.
 */
package com.fenrolix.mobilePortal.api.resource;

import java.util.Date;

import org.json.JSONObject;

public class PortalCourseSectionPeriod extends BasePortalResource
{
    /**
     * This string equals the title PortalEnrollment looks up for its scheduling link, so that
     * link's related resource matches this name.
     */
    public static final String RESOURCE_NAME = "schedulingInfo";
    public static final String RESOURCE_LOCATION = "portalSectionPlacement";

    public static final String ROSTER_ID = "rosterId";
    public static final String STRUCTURE_ID = "structureId";
    public static final String PERSON_ID = "personId";
    public static final String SECTION_NUMBER = "sectionNumber";
    public static final String COURSE_ID = "courseId";
    public static final String COURSE_NAME = "courseName";
    public static final String COURSE_NUMBER = "courseNumber";
    public static final String TEACHER = "teacher";
    public static final String TERM_ID = "termId";
    public static final String PERIOD_ID = "periodId";
    public static final String PERIOD_SCHEDULE_ID = "periodScheduleId";
    public static final String SECTION_ID = "sectionId";
    public static final String TRIAL_ID = "trialId";
    public static final String TERM_NAME = "termName";
    public static final String PERIOD_NAME = "periodName";
    public static final String PERIOD_START = "periodStart";
    public static final String PERIOD_END = "periodEnd";
    public static final String PERIOD_SEQ = "periodSeq";
    public static final String TERM_SCHEDULE_ID = "termScheduleId";
    public static final String TERM_SEQ = "termSeq";
    public static final String TERM_START_DATE = "termStartDate";
    public static final String TERM_END_DATE = "termEndDate";

    /**
     * Same string as PortalDay.RESOURCE_NAME.
     */
    public static final String RELATED_DAYS = "days";
    public static final String ROOM_NAME = "roomName";

    public static final String TEACHER_EMAIL = "teacherEmail";

    public PortalCourseSectionPeriod(JSONObject resourceJson)
    {
        super(RESOURCE_NAME, resourceJson);
    }

    public int getRosterId()
    {
        return getAsInt(PortalCourseSectionPeriod.ROSTER_ID);
    }

    public int getStructureId()
    {
        return getAsInt(PortalCourseSectionPeriod.STRUCTURE_ID);
    }

    public int getPersonId()
    {
        return getAsInt(PortalCourseSectionPeriod.PERSON_ID);
    }

    public String getSectionNumber()
    {
        return getAsString(PortalCourseSectionPeriod.SECTION_NUMBER);
    }

    public int getCourseId()
    {
        return getAsInt(PortalCourseSectionPeriod.COURSE_ID);
    }

    public String getCourseName()
    {
        return getAsString(PortalCourseSectionPeriod.COURSE_NAME);
    }

    public String getCourseNumber()
    {
        return getAsString(PortalCourseSectionPeriod.COURSE_NUMBER);
    }

    public String getTeacher()
    {
        return getAsString(PortalCourseSectionPeriod.TEACHER);
    }

    /**
     * Ids read with optInt, so a missing or non-numeric id comes back as 0 rather than failing.
     */
    public int getTermId()
    {
        return getAsInt(PortalCourseSectionPeriod.TERM_ID);
    }

    public int getPeriodId()
    {
        return getAsInt(PortalCourseSectionPeriod.PERIOD_ID);
    }

    public int getPeriodScheduleId()
    {
        return getAsInt(PortalCourseSectionPeriod.PERIOD_SCHEDULE_ID);
    }

    public int getSectionId()
    {
        return getAsInt(PortalCourseSectionPeriod.SECTION_ID);
    }

    public int getTrialId()
    {
        return getAsInt(PortalCourseSectionPeriod.TRIAL_ID);
    }

    public String getTermName()
    {
        return getAsString(PortalCourseSectionPeriod.TERM_NAME);
    }

    public String getPeriodName()
    {
        return getAsString(PortalCourseSectionPeriod.PERIOD_NAME);
    }

    /**
     * Parsed with the 12-hour timestamp format and moved into the current year, so only the month,
     * day and time of day come from the data; null when blank or unparsable.
     */
    public Date getPeriodStart()
    {
        return getAsTime(PortalCourseSectionPeriod.PERIOD_START);
    }

    /**
     * Parsed the same way as getPeriodStart; either may be null independently, so check both
     * before comparing them.
     */
    public Date getPeriodEnd()
    {
        return this.getAsTime(PortalCourseSectionPeriod.PERIOD_END);
    }

    /**
     * A missing sequence number reads as 0, the same as a real 0.
     */
    public int getPeriodSeq()
    {
        return this.getAsInt(PortalCourseSectionPeriod.PERIOD_SEQ);
    }

    public int getTermScheduleId()
    {
        return this.getAsInt(PortalCourseSectionPeriod.TERM_SCHEDULE_ID);
    }

    public int getTermSeq()
    {
        return this.getAsInt(PortalCourseSectionPeriod.TERM_SEQ);
    }

    /**
     * A date-only parse that keeps the year from the data, unlike the period times; null when
     * missing or unparsable.
     */
    public Date getTermStartDate()
    {
        return getAsDate(PortalCourseSectionPeriod.TERM_START_DATE);
    }

    public Date getTermEndDate()
    {
        return getAsDate(PortalCourseSectionPeriod.TERM_END_DATE);
    }

    public String getRoomName()
    {
        return getAsString(PortalCourseSectionPeriod.ROOM_NAME);
    }

    /**
     * Empty string when the key is absent, as with every string getter here.
     */
    public String getTeacherEmail()
    {
        return getAsString(PortalCourseSectionPeriod.TEACHER_EMAIL);
    }
}
