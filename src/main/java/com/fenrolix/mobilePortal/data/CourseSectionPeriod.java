package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

/**
 * Row model for the CourseSectionPeriod table: one course section in one period for a user and
 * enrollment.
 */
public class CourseSectionPeriod extends CampusModel {

	public static String KEY_ENROLLMENT_ID = "enrollment_id";
	public static String KEY_USERID = "user_id";
	public static String KEY_COURSEID = "courseID";
	public static String KEY_SECTIONID = "sectionID";
	public static String KEY_TRIALID = "trialID";
	public static String KEY_TERMID = "termID";
	public static String KEY_PERIODID = "periodID";
	public static String KEY_PERIOD_SCHEDULEID = "periodScheduleID";
	public static String KEY_PERIOD_NAME = "periodName";
	public static String KEY_PERIOD_START_TIME = "periodStartTime";

	public static String KEY_COURSENAME = "courseName";
	public static String KEY_COURSENUMBER = "courseNumber";
	public static String KEY_SECTIONNUMBER = "sectionNumber";
	/**
	 * The constant is named ROOMNUMBER but its column is "roomName".
	 */
	public static String KEY_ROOMNUMBER = "roomName";
	/**
	 * This column is "teacherDisplayName", while AttendanceSummary uses "teacherDisplay" for the
	 * same kind of value.
	 */
	public static String KEY_TEACHERDISPLAY = "teacherDisplayName";
	public static String KEY_TEACHEREMAIL = "teacherEmail";
	public static String KEY_HIDESTANDARDSONPORTAL = "hideStandardsOnPortal";

	public static String DATABASE_TABLE = "CourseSectionPeriod";

	private long enrollment_id;
	private int sectionID;
	private int courseID;
	private int trialID;
	private int termID;
	private int periodID;
	private int periodScheduleID;
	private Date periodStartTime;
	private boolean hideStandardsOnPortal;

	private long user_id;
	private String courseName;
	private String courseNumber;
	private String sectionNumber;
	private String roomName;
	private String teacherDisplayName;
	private String periodName;
	private String teacherEmail;

	public CourseSectionPeriod() {
		super(DATABASE_TABLE);

	}

	/**
	 * Many parameters are accepted but not stored: periodSeq, endTime, termScheduleID,
	 * structureID, termName, termSeq, termStart and termEnd are dropped.
	 */
	public void setFields(long user_id, long enrollment_id, int sectionID,
			int courseID, int trialID, String courseName,
			String courseNumber, String sectionNumber, String roomName,
			String teacherDisplayName, String teacherEmail, int periodID,
			int periodScheduleID, String periodName, int periodSeq,
			String startTime, String endTime, int termID, int termScheduleID,
			int structureID, String termName, int termSeq, String termStart,
			String termEnd, boolean hideStandardsOnPortal) {
		this.user_id = user_id;
		this.enrollment_id = enrollment_id;
		this.sectionID = sectionID;
		this.courseID = courseID;
		this.trialID = trialID;
		this.termID = termID;
		this.periodID = periodID;
		this.periodScheduleID = periodScheduleID;
		this.periodName = periodName;

		// Only the start time is kept, parsed by DateUtil.parseTime; what an unparseable string
		// gives depends on that method.
		this.periodStartTime = DateUtil.parseTime(startTime);
		this.courseName = courseName;
		this.courseNumber = courseNumber;
		this.sectionNumber = sectionNumber;
		this.roomName = roomName;
		this.teacherDisplayName = teacherDisplayName;
		this.teacherEmail = teacherEmail;
		this.hideStandardsOnPortal = hideStandardsOnPortal;

	}

	public long getEnrollmentID() {
		return enrollment_id;

	}

	public String getCourseName() {
		return courseName;

	}

	/**
	 * Looks up the Period row sharing this periodID and user; the result may be null when none
	 * matches.
	 */
	public Period getPeriod() {
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("periodID", getPeriodID()).AND()
				.EQUALS("user_id", getUser_id());
		return MobilePortalModel.getPeriodDBAdapter().getRowByQuery(query);
	}

	/**
	 * @return the periodName
	 */
	public String getPeriodName() {
		return periodName;

	}

	/**
	 * @return the periodStartTime
	 */
	public Date getPeriodStartTime() {
		return periodStartTime;
	}

	/**
	 * @return the periodStartTime as a string
	 */
	public String getPeriodStartTimeString() {
		return DateUtil.formatTime(periodStartTime);

	}

	/**
	 * @return the roomName
	 */
	public String getRoom() {
		return roomName;

	}

	/**
	 * @return the teacherDisplayName
	 */
	public String getTeacher() {
		return teacherDisplayName;
	}

	public String getTeacherEmail() {
		return teacherEmail;
	}

	/**
	 * @return the hideStandardsOnPortal value 1 or 0
	 */
	public int getHideStandardsOnPortal() {
		return (hideStandardsOnPortal) ? 1 : 0;
	}

	/**
	 * @return the sectionID
	 */
	public int getSectionID() {
		return sectionID;
	}

	/**
	 * @return the trialID
	 */
	public int getTrialID() {
		return trialID;
	}

	/**
	 * @return the courseNumber
	 */
	public String getCourseNumber() {
		return courseNumber;
	}

	/**
	 * @return the courseID
	 */
	public int getCourseID() {
		return courseID;
	}

	/**
	 * @return the sectionNumber
	 */
	public String getSectionNumber() {
		return sectionNumber;
	}

	/**
	 * @return the user_id
	 */
	public long getUser_id() {
		return user_id;
	}

	/**
	 * True only when a Term row exists for this termID and user and the date falls inside it, both
	 * ends included.
	 */
	public boolean isDateInTerm(Date date) {

		QueryBuilder query = new QueryBuilder();
		query.EQUALS("termID", getTermID()).AND()
				.EQUALS("user_id", getUser_id());

		// A missing term makes the method return false instead of throwing.
		Term term = MobilePortalModel.getTermDBAdapter().getRowByQuery(query);
		// Start equal to date and end equal to date both count as in term, since only after and
		// before are rejected.
		if ((term != null) && !term.getStartDate().after(date)
				&& !term.getEndDate().before(date))
			return true;
		else
			return false;
	}

	public int getPeriodID() {

		return periodID;

	}

	/**
	 * Changing periodID or termID also changes which row getPeriod or isDateInTerm looks up.
	 */
	public void setPeriodID(int periodID) {
		this.periodID = periodID;
	}

	public int getTermID() {

		return termID;

	}

	public void setTermID(int termID) {

		this.termID = termID;
	}

	public int getPeriodScheduleID() {

		return periodScheduleID;
	}

	/**
	 * @param enrollment_id
	 *            the enrollment_id to set
	 */
	public void setEnrollment_id(long enrollment_id) {
		this.enrollment_id = enrollment_id;
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	/**
	 * @param sectionID
	 *            the sectionID to set
	 */
	public void setSectionID(int sectionID) {
		this.sectionID = sectionID;
	}

	/**
	 * @param courseID
	 *            the courseID to set
	 */
	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}

	/**
	 * @param trialID
	 *            the trialID to set
	 */
	public void setTrialID(int trialID) {
		this.trialID = trialID;
	}

	public void setPeriodScheduleID(int periodScheduleID) {
		this.periodScheduleID = periodScheduleID;
	}

	/**
	 * @param periodName
	 *            the periodName to set
	 */
	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

	/**
	 * @param periodStartTime
	 *            the periodStartTime to set
	 */
	public void setPeriodStartTime(Date periodStartTime) {
		this.periodStartTime = periodStartTime;
	}

	/**
	 * @param courseName
	 *            the courseName to set
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * @param courseNumber
	 *            the courseNumber to set
	 */
	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	/**
	 * @param sectionNumber
	 *            the sectionNumber to set
	 */
	public void setSectionNumber(String sectionNumber) {
		this.sectionNumber = sectionNumber;
	}

	/**
	 * @param roomName
	 *            the roomName to set
	 */
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * @param teacherDisplayName
	 *            the teacherDisplayName to set
	 */
	public void setTeacherDisplayName(String teacherDisplayName) {
		this.teacherDisplayName = teacherDisplayName;
	}

	/**
	 * @param teacherEmail
	 *            the teacherEmail to set
	 */
	public void setTeacherEmail(String teacherEmail) {
		this.teacherEmail = teacherEmail;
	}

	/**
	 * @param kEY_ENROLLMENT_ID
	 *            the kEY_ENROLLMENT_ID to set
	 */
	public static void setKEY_ENROLLMENT_ID(String kEY_ENROLLMENT_ID) {
		KEY_ENROLLMENT_ID = kEY_ENROLLMENT_ID;
	}

	/**
	 * @param kEY_USERID
	 *            the kEY_USERID to set
	 */
	public static void setKEY_USERID(String kEY_USERID) {
		KEY_USERID = kEY_USERID;
	}

	/**
	 * @param kEY_COURSEID
	 *            the kEY_COURSEID to set
	 */
	public static void setKEY_COURSEID(String kEY_COURSEID) {
		KEY_COURSEID = kEY_COURSEID;
	}

	/**
	 * @param kEY_SECTIONID
	 *            the kEY_SECTIONID to set
	 */
	public static void setKEY_SECTIONID(String kEY_SECTIONID) {
		KEY_SECTIONID = kEY_SECTIONID;
	}

	/**
	 * @param kEY_TRIALID
	 *            the kEY_TRIALID to set
	 */
	public static void setKEY_TRIALID(String kEY_TRIALID) {
		KEY_TRIALID = kEY_TRIALID;
	}

	/**
	 * @param kEY_TERMID
	 *            the kEY_TERMID to set
	 */
	public static void setKEY_TERMID(String kEY_TERMID) {
		KEY_TERMID = kEY_TERMID;
	}

	/**
	 * @param kEY_PERIODID
	 *            the kEY_PERIODID to set
	 */
	public static void setKEY_PERIODID(String kEY_PERIODID) {
		KEY_PERIODID = kEY_PERIODID;
	}

	/**
	 * @param kEY_PERIOD_SCHEDULEID
	 *            the kEY_PERIOD_SCHEDULEID to set
	 */
	public static void setKEY_PERIOD_SCHEDULEID(String kEY_PERIOD_SCHEDULEID) {
		KEY_PERIOD_SCHEDULEID = kEY_PERIOD_SCHEDULEID;
	}

	/**
	 * @param kEY_PERIOD_NAME
	 *            the kEY_PERIOD_NAME to set
	 */
	public static void setKEY_PERIOD_NAME(String kEY_PERIOD_NAME) {
		KEY_PERIOD_NAME = kEY_PERIOD_NAME;
	}

	/**
	 * @param kEY_PERIOD_START_TIME
	 *            the kEY_PERIOD_START_TIME to set
	 */
	public static void setKEY_PERIOD_START_TIME(String kEY_PERIOD_START_TIME) {
		KEY_PERIOD_START_TIME = kEY_PERIOD_START_TIME;
	}

	/**
	 * @param kEY_COURSENAME
	 *            the kEY_COURSENAME to set
	 */
	public static void setKEY_COURSENAME(String kEY_COURSENAME) {
		KEY_COURSENAME = kEY_COURSENAME;
	}

	/**
	 * @param kEY_COURSENUMBER
	 *            the kEY_COURSENUMBER to set
	 */
	public static void setKEY_COURSENUMBER(String kEY_COURSENUMBER) {
		KEY_COURSENUMBER = kEY_COURSENUMBER;
	}

	/**
	 * @param kEY_SECTIONNUMBER
	 *            the kEY_SECTIONNUMBER to set
	 */
	public static void setKEY_SECTIONNUMBER(String kEY_SECTIONNUMBER) {
		KEY_SECTIONNUMBER = kEY_SECTIONNUMBER;
	}

	/**
	 * @param kEY_ROOMNUMBER
	 *            the kEY_ROOMNUMBER to set
	 */
	public static void setKEY_ROOMNUMBER(String kEY_ROOMNUMBER) {
		KEY_ROOMNUMBER = kEY_ROOMNUMBER;
	}

	/**
	 * @param kEY_TEACHERDISPLAY
	 *            the kEY_TEACHERDISPLAY to set
	 */
	public static void setKEY_TEACHERDISPLAY(String kEY_TEACHERDISPLAY) {
		KEY_TEACHERDISPLAY = kEY_TEACHERDISPLAY;
	}

	/**
	 * @param kEY_TEACHEREMAIL
	 *            the kEY_TEACHEREMAIL to set
	 */
	public static void setKEY_TEACHEREMAIL(String kEY_TEACHEREMAIL) {
		KEY_TEACHEREMAIL = kEY_TEACHEREMAIL;
	}

	/**
	 * @param dATABASE_TABLE
	 *            the dATABASE_TABLE to set
	 */
	public static void setDATABASE_TABLE(String dATABASE_TABLE) {
		DATABASE_TABLE = dATABASE_TABLE;
	}

}
