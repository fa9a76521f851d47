/*
 * Reads a school's portal settings from the portal JSON and turns them into a local School row.
 * The settings are a school id plus boolean switches for attendance, schedule, food service and
 * gradebook display. The getters are private, and createSchoolDB is what moves their values out.
 * It groups the assignment, group, task and child-task switches into School preference setters,
 * takes the school name from the enrollment passed in, ties the row to the user and inserts it.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.UserAccount;

import org.json.JSONObject;

public class PortalOptions extends BasePortalResource
{
    public static final String RESOURCE_NAME = "portalOptions";
    public static final String RESOURCE_LOCATION = "portalOptions";

    public static final String SCHOOL_ID = "schoolId";
    public static final String SCHOOL_NAME = "schoolName";
    public static final String ATTENDANCE = "attendance";
    public static final String UNKNOWN_ATTENDANCE = "unknownAttendance";
    public static final String SCHEDULE = "schedule";
    public static final String FOODSERVICE = "foodService";
    public static final String GRADEBOOK = "gradebook";
    public static final String CALC_SCORE = "calcScore";
    public static final String SUMM_PERCENT = "summPercent";

    /**
     * The A, G, TT and CT groups are each read as booleans and passed together to one School
     * preference setter; A has five switches, G three, and TT and CT four each.
     */
    public static final String A_MULTIPLIER = "aMultiplier";
    public static final String A_PTS_POSS = "aPtsPoss";
    public static final String A_SCORE = "aScore";
    public static final String A_PERCENT = "aPercent";
    public static final String A_TURNED_IN = "aTurnedIn";

    public static final String G_PTS_POSS = "gPtsPoss";
    public static final String G_SCORE = "gScore";
    public static final String G_PERCENT = "gPercent";

    public static final String TT_PTS_POSS = "ttPtsPoss";
    public static final String TT_SCORE = "ttScore";
    public static final String TT_PERCENT = "ttPercent";
    public static final String TT_GRADE = "ttGrade";

    public static final String CT_PTS_POSS = "ctPtsPoss";
    public static final String CT_SCORE = "ctScore";
    public static final String CT_PERCENT = "ctPercent";
    public static final String CT_GRADE = "ctGrade";

    public PortalOptions(JSONObject resourceJson)
    {
        super(RESOURCE_NAME, resourceJson);
    }

    /**
     * Each switch reads as false when its key is missing, so an absent option is stored as false.
     */
    private boolean getAttendance()
    {
        return getAsBoolean(PortalOptions.ATTENDANCE);
    }

    /**
     * A missing school id reads as 0.
     */
    private int getSchoolId()
    {
        return getAsInt(PortalOptions.SCHOOL_ID);
    }

    private boolean getUnknownAttendance()
    {
        return getAsBoolean(PortalOptions.UNKNOWN_ATTENDANCE);
    }

    private boolean getSchedule()
    {
        return getAsBoolean(PortalOptions.SCHEDULE);
    }

    private boolean getFoodService()
    {
        return getAsBoolean(PortalOptions.FOODSERVICE);
    }

    private boolean getGradebook()
    {
        return getAsBoolean(PortalOptions.GRADEBOOK);
    }

    private boolean getCalcScore()
    {
        return getAsBoolean(PortalOptions.CALC_SCORE);
    }

    private boolean getSummPercent()
    {
        return getAsBoolean(PortalOptions.SUMM_PERCENT);
    }

    private boolean getAMultiplier()
    {
        return getAsBoolean(PortalOptions.A_MULTIPLIER);
    }

    private boolean getAPtsPoss()
    {
        return getAsBoolean(PortalOptions.A_PTS_POSS);
    }

    private boolean getAScore()
    {
        return getAsBoolean(PortalOptions.A_SCORE);
    }

    private boolean getAPercent()
    {
        return getAsBoolean(PortalOptions.A_PERCENT);
    }

    private boolean getATurnedIn()
    {
        return getAsBoolean(PortalOptions.A_TURNED_IN);
    }

    private boolean getGPtsPoss()
    {
        return getAsBoolean(PortalOptions.G_PTS_POSS);
    }

    private boolean getGScore()
    {
        return getAsBoolean(PortalOptions.G_SCORE);
    }

    private boolean getGPercent()
    {
        return getAsBoolean(PortalOptions.G_PERCENT);
    }

    private boolean getTtPtsPoss()
    {
        return getAsBoolean(PortalOptions.TT_PTS_POSS);
    }

    private boolean getTtScore()
    {
        return getAsBoolean(PortalOptions.TT_SCORE);
    }

    private boolean getTtPercent()
    {
        return getAsBoolean(PortalOptions.TT_PERCENT);
    }

    private boolean getTtGrade()
    {
        return getAsBoolean(PortalOptions.TT_GRADE);
    }

    private boolean getCtPtsPoss()
    {
        return getAsBoolean(PortalOptions.CT_PTS_POSS);
    }

    private boolean getCtScore()
    {
        return getAsBoolean(PortalOptions.CT_SCORE);
    }

    private boolean getCtPercent()
    {
        return getAsBoolean(PortalOptions.CT_PERCENT);
    }

    private boolean getCtGrade()
    {
        return getAsBoolean(PortalOptions.CT_GRADE);
    }

    /**
     * The food-service switch feeds both setDisplayFoodService and setFoodService. The gradebook
     * switch feeds both setGradeBook and the first argument of setGradeBookPrefs. The school name
     * comes from penr, not from this object's schoolName key. A new School is built, inserted and
     * returned on each call.
     */
    public School createSchoolDB(PortalEnrollment penr, UserAccount user)
    {
        School s = new School();
        // Argument order must match the School setter's parameter order; all arguments are
        // booleans, so a swap still compiles.
        s.setAssignmentPrefs(getAMultiplier(), getAPtsPoss(), getAScore(), getAPercent(), getATurnedIn());
        s.setAttendance(getAttendance());
        s.setChildTaskPrefs(getCtPtsPoss(), getCtScore(), getCtPercent(), getCtGrade());
        s.setDisplayFoodService(getFoodService());
        s.setDisplayUnknownAttendance(getUnknownAttendance());
        s.setFoodService(getFoodService());
        s.setGradeBook(getGradebook());
        s.setGradeBookPrefs(getGradebook(), getCalcScore(), getSummPercent());
        s.setGroupPrefs(getGPtsPoss(), getGScore(), getGPercent());
        s.setName(penr.getSchoolName());
        s.setSchedule(getSchedule());
        s.setSchoolID(getSchoolId());
        s.setTaskPrefs(getTtPtsPoss(), getTtScore(), getTtPercent(), getTtGrade());
        s.setUserID(user.getRowID());
        MobilePortalModel.getSchoolDBAdapter().insert(s);
        return s;
    }
}
