/*
 * Holds one course's attendance counts (absences, tardies, releases) for a user's enrollment, and
 * passes its table name to CampusModel when it is built. The getters and setters simply read and
 * write the fields. getAttendanceDetails then uses the user, enrollment and course ids to fetch
 * the matching detail rows through a static adapter shared by every instance. Each constructor
 * call replaces that adapter, so the most recent construction or setAttDetailAdapter call decides
 * which adapter all instances query.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.AttendanceDetailAdapter;
import com.fenrolix.mobilePortal.db.CampusBaseAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;

import java.util.List;

public class AttendanceSummary extends CampusModel{
	/**
	 * The KEY_ names are public and not final, so the static setters below change them for every
	 * user of the class at once.
	 */
	public static String KEY_ENROLLMENT_ID = "enrollment_id";
	public static String KEY_USERID = "user_id";
	public static String KEY_COURSEID = "courseID";
    public static String KEY_COURSENAME = "courseName";
    public static String KEY_COURSENUMBER = "courseNumber";
    public static String KEY_TEACHERDISPLAY = "teacherDisplay";
    public static String KEY_ABSENCES = "absences";
    public static String KEY_TARDIES = "tardies";
    public static String KEY_RELEASES = "releases";
	
	/**
	 * Read only when the constructor passes it to CampusModel, so changing it through
	 * setDATABASE_TABLE affects only instances built afterwards.
	 */
	public static String DATABASE_TABLE = "AttendanceSummary";

	private long enrollment_id;
	private long user_id;
	private int courseID;
	private String courseName;
	private String courseNumber;
	private String teacherDisplay;
	private int absences;
	private int tardies;
	private int releases;
    private static AttendanceDetailAdapter attDetailAdapter;
	
    public AttendanceSummary(){
		super(DATABASE_TABLE);
		// Building an instance needs MobilePortalModel.getApp() to be ready already, and it
		// overwrites the shared adapter each time.
		attDetailAdapter = new AttendanceDetailAdapter(MobilePortalModel.getApp().getApplicationContext());
	}

	/**
	 * The parameter order puts user_id before enrollment_id, the reverse of the field order.
	 * Values are stored without any checks.
	 */
	public void setFields(long user_id, long enrollment_id, int courseID, String courseName,
			String courseNumber, String teacherDisplay, int absences,
			int tardies, int releases) {
		this.user_id = user_id;
		this.enrollment_id = enrollment_id;
		this.courseID = courseID;
		this.courseName = courseName;
	    this.courseNumber = courseNumber;
	    this.teacherDisplay = teacherDisplay;
	    this.absences = absences;
	    this.tardies = tardies;
	    this.releases = releases;
	}
	
	public long getUser_id() {
		return user_id;
	}

	public long getEnrollment_id() {
		return enrollment_id;
	}

	public int getCourseID() {
		return courseID;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseNumber() {
		return courseNumber;
	}

	public String getTeacherDisplay() {
		return teacherDisplay;
	}

	public int getAbsences() {
		return absences;
	}

	public int getTardies() {
		return tardies;
	}

	public int getReleases() {
		return releases;
	}

	/**
	 * Built from courseID alone, e.g. 42 gives "42", so two summaries for the same course under
	 * different enrollments share a key.
	 */
	public String getKey(){
		return String.valueOf(courseID);
	}
	
	/**
	 * Releases are left out: absences 3 and tardies 1 give "Absences: 3 Tardies: 1".
	 */
	public CharSequence getAttSummary(){
		return "Absences: "+absences+" Tardies: "+tardies;
	}

	/**
	 * A null teacherDisplay is concatenated as the text "null", e.g. "Biology (null)".
	 */
	public CharSequence getCourseDisplay() {
		return courseName+" ("+teacherDisplay+")";
	}
	
	public List<AttendanceDetail> getAttendanceDetails(){
		QueryBuilder query = new QueryBuilder();
		// Column names here are literals, not the KEY_ fields, so changing those fields through
		// their setters does not change this filter. All three ids are matched so that rows from
		// another user or enrollment in the same course are not mixed in.
		query.EQUALS("user_id", getUser_id()).AND().EQUALS("enrollment_id" ,getEnrollment_id())
					 .AND().EQUALS("courseID", getCourseID());
		
		// Results come newest first by the "date" column.
		List<AttendanceDetail> attDetails =  attDetailAdapter.getList(query, "date", CampusBaseAdapter.SortOrder.DESC);
		
		return attDetails;
	}

	public void setEnrollment_id(long enrollment_id) {
		this.enrollment_id = enrollment_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCourseNumber(String courseNumber) {
		this.courseNumber = courseNumber;
	}

	public void setTeacherDisplay(String teacherDisplay) {
		this.teacherDisplay = teacherDisplay;
	}

	public void setAbsences(int absences) {
		this.absences = absences;
	}

	public void setTardies(int tardies) {
		this.tardies = tardies;
	}

	public void setReleases(int releases) {
		this.releases = releases;
	}

	public static void setKEY_ENROLLMENT_ID(String kEY_ENROLLMENT_ID) {
		KEY_ENROLLMENT_ID = kEY_ENROLLMENT_ID;
	}

	public static void setKEY_USERID(String kEY_USERID) {
		KEY_USERID = kEY_USERID;
	}

	public static void setKEY_COURSEID(String kEY_COURSEID) {
		KEY_COURSEID = kEY_COURSEID;
	}

	public static void setKEY_COURSENAME(String kEY_COURSENAME) {
		KEY_COURSENAME = kEY_COURSENAME;
	}

	public static void setKEY_COURSENUMBER(String kEY_COURSENUMBER) {
		KEY_COURSENUMBER = kEY_COURSENUMBER;
	}

	public static void setKEY_TEACHERDISPLAY(String kEY_TEACHERDISPLAY) {
		KEY_TEACHERDISPLAY = kEY_TEACHERDISPLAY;
	}

	public static void setKEY_ABSENCES(String kEY_ABSENCES) {
		KEY_ABSENCES = kEY_ABSENCES;
	}

	public static void setKEY_TARDIES(String kEY_TARDIES) {
		KEY_TARDIES = kEY_TARDIES;
	}

	public static void setKEY_RELEASES(String kEY_RELEASES) {
		KEY_RELEASES = kEY_RELEASES;
	}

	public static void setDATABASE_TABLE(String dATABASE_TABLE) {
		DATABASE_TABLE = dATABASE_TABLE;
	}

	/**
	 * A later constructor call overwrites whatever adapter is set here.
	 */
	public static void setAttDetailAdapter(AttendanceDetailAdapter attDetailAdapter) {
		AttendanceSummary.attDetailAdapter = attDetailAdapter;
	}
    
    
	
}
