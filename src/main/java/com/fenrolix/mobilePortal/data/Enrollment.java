/*
 * Represents one student's enrollment in a school calendar, stored in the "Enrollment" table
 * through CampusModel, and answers schedule, attendance and assignment questions by querying other
 * tables. Most lookups match placements and summaries on this object's row id (getRowID) as the
 * enrollment key, plus user_id, so the row must already carry its database id. Section placements
 * drive the schedule views by term, by date through a period schedule id plus term id, or by
 * period through raw SQL joining period and periodschedule. Assignment and grading-task queries
 * instead filter on the current student's personID from MobilePortalModel.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.AssignmentGroupScoreDBAdapter;
import com.fenrolix.mobilePortal.db.AttendanceSummaryAdapter;
import com.fenrolix.mobilePortal.db.CampusBaseAdapter;
import com.fenrolix.mobilePortal.db.CourseSectionPeriodAdapter;
import com.fenrolix.mobilePortal.db.PeriodDBAdapter;
import com.fenrolix.mobilePortal.db.PeriodScheduleDBAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.db.TermDBAdapter;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class Enrollment extends CampusModel{
	/**
	 * Column names used both for this table and as keys when other code reads or writes enrollment
	 * values.
	 */
	public static final String KEY_USER_ID = "user_ID";
	public static final String KEY_STUDENT_ID = "student_ID";
	public static final String KEY_ENROLLMENTID = "enrollmentID";
	public static final String KEY_SCHOOLID = "schoolID";
	public static final String KEY_CALENDARID = "calendarID";
	public static final String KEY_CALENDAR_NAME = "calendarName";
	public static final String KEY_STRUCTUREID= "structureID";
	public static final String DATABASE_TABLE = "Enrollment";
	
	/**
	 * Enrollment id as given by the source data; distinct from the local row id that other tables
	 * store as enrollment_id.
	 */
	private int enrollmentID;
	private int schoolID;
	private int calendarID;
	private String calendarName;
	private int structureID;
	private long user_id;
	private long student_id;
	/**
	 * Cached Student; filled either by setStudent or lazily by getStudent from student_id.
	 */
	private Student student;
	
	/**
	 * Only assignments added through this instance; used solely by assignmentExists to skip
	 * duplicates.
	 */
	private List<AssignmentGroupScore> assignments = new ArrayList<AssignmentGroupScore>();
	private HashMap<String, String> sectionIDMap = new HashMap<String, String>();
	/**
	 * Static, yet the constructor reassigns both adapters, so every Enrollment shares whichever
	 * pair was built by the most recent construction.
	 */
	private static AssignmentGroupScoreDBAdapter assignmentGroupScoreDBAdapter ;
	private static AttendanceSummaryAdapter attSummaryAdapter;

	public Enrollment(){
		super(DATABASE_TABLE);
		assignmentGroupScoreDBAdapter = new AssignmentGroupScoreDBAdapter( MobilePortalModel.getApp().getApplicationContext());

		attSummaryAdapter = new AttendanceSummaryAdapter(MobilePortalModel.getApp().getApplicationContext());
	}	
	
	public void setCalendarID(int calendarID){
		this.calendarID=calendarID;
	}
	public void setSchoolID(int schoolID){
		this.schoolID = schoolID;
	}
	public void setCalendarName(String calendarName){
		this.calendarName=calendarName;
	}
	public void setStructureID(int structureID){
		this.structureID=structureID;
	}
	public void setUserID(long user_id){
		this.user_id=user_id;
	}
	public void setEnrollmentID(int enrollmentID){
		this.enrollmentID=enrollmentID;
	}	
	public void setStudentID(long student_id){
		this.student_id=student_id;
	}	
	/**
	 * Also copies the student's row id into student_id so later lookups by id agree with the
	 * cached object; a null argument throws NullPointerException.
	 */
	public void setStudent(Student stu){
		this.student=stu;
		setStudentID(stu.getRowID());
	}
	public Student getStudent(){
		// Loads once by student_id and caches the result; if the lookup yields null,
		// getStudentName throws NullPointerException.
		if(student==null)
		student = MobilePortalModel.getStudentDBAdapter().getRowById(student_id);
		return student;
	}
	public String getStudentName(){
		return getStudent().getName();
	}
	/**
	 * Local database row id, the value stored as enrollment_id in course section period and
	 * attendance summary rows.
	 */
	public long getEnrollmentRowID(){
		return getRowID();
	}
	/**
	 * Returns the int enrollmentID widened to long, not the row id.
	 */
	public long getEnrollmentID(){
		return enrollmentID;
	}
	public int getSchoolID(){
		return schoolID;
	}
	public int getCalendarID(){
		return calendarID;
	}
	public String getCalendarName(){
		return calendarName;
	}
	public int getStructureID(){
		return structureID;
	}
	public long getStudentID(){
		return student_id;
	}	
	public long getUserID(){
		return user_id;
	}
	/**
	 * True when at least one placement matches this user, this enrollment row and the section; the
	 * same query getCSPforSectionID runs.
	 */
	public boolean cspExists(int sectionID){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(CourseSectionPeriod.KEY_USERID,getUserID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_ENROLLMENT_ID, getRowID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_SECTIONID, sectionID);
		CourseSectionPeriodAdapter csa = MobilePortalModel.getCourseSectionPeriodAdapter();
		CourseSectionPeriod dbcsp = csa.getRowByQuery(query);
		return (dbcsp != null);
	}
	public CourseSectionPeriod getCSPforSectionID(int sectionID){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(CourseSectionPeriod.KEY_USERID,getUserID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_ENROLLMENT_ID, getRowID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_SECTIONID, sectionID);
		CourseSectionPeriodAdapter csa = MobilePortalModel.getCourseSectionPeriodAdapter();
		CourseSectionPeriod dbcsp = csa.getRowByQuery(query);
		return dbcsp;
	}

	/**
	 * Inserts without first checking for an existing row, unlike addAssignment; the section id is
	 * kept as both key and value in sectionIDMap.
	 */
	public void addCSP(CourseSectionPeriod csp){
		MobilePortalModel.getCourseSectionPeriodAdapter().insert(csp);
		if(!sectionIDMap.containsKey(String.valueOf(csp.getSectionID())))
			sectionIDMap.put(String.valueOf(csp.getSectionID()), String.valueOf(csp.getSectionID()));
	}

	public void addAssignment(AssignmentGroupScore ags){
		// The duplicate test sees only the in-memory list, so rows stored earlier or through
		// another instance are not detected.
		if(!assignmentExists(ags)){
			assignmentGroupScoreDBAdapter.insert(ags);
			assignments.add(ags);
		}
	}
	
	public boolean assignmentExists(AssignmentGroupScore ags){
		for(int i = 0; i < assignments.size(); i++){
			AssignmentGroupScore assignment = assignments.get(i);
			// Duplicates are judged by assignmentID alone.
			if(assignment.getAssignmentID() == ags.getAssignmentID()){
				return true;
			}
		}
		return false;
	}
	
	public List<CourseSectionPeriod> getSectionPlacements(){
		QueryBuilder query = new QueryBuilder();
		// Filters only on the enrollment row id, not on user_id as the term queries do.
		query.EQUALS(CourseSectionPeriod.KEY_ENROLLMENT_ID, this.getEnrollmentRowID());
		return MobilePortalModel.getCourseSectionPeriodAdapter().getListByQuery(query);
	}

	
	public List<CourseSectionPeriod> getSectionPlacementsForTerm(int termID){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(CourseSectionPeriod.KEY_USERID,getUserID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_ENROLLMENT_ID, getRowID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_TERMID, termID);
		// Ordered by period schedule, then by period start time within each schedule.
		String sortField = CourseSectionPeriod.KEY_PERIOD_SCHEDULEID +"," + CourseSectionPeriod.KEY_PERIOD_START_TIME;
		// Grouping by period, section and schedule collapses repeated rows into one per section
		// per period per schedule.
		String groupByFields = CourseSectionPeriod.KEY_PERIODID+","+CourseSectionPeriod.KEY_SECTIONID+","+CourseSectionPeriod.KEY_PERIOD_SCHEDULEID;
		CourseSectionPeriodAdapter csa = MobilePortalModel.getCourseSectionPeriodAdapter();
		List<CourseSectionPeriod> sectionPlacements = csa.getGroupByList(query,sortField,CampusBaseAdapter.SortOrder.ASC, groupByFields);
		return sectionPlacements;
	}	
	
	public List<CourseSectionPeriod> getSectionPlacementsFromGrades(int termID){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(CourseSectionPeriod.KEY_USERID,getUserID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_ENROLLMENT_ID, getRowID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_TERMID, termID);
		String sortField = CourseSectionPeriod.KEY_PERIOD_START_TIME;
		CourseSectionPeriodAdapter csa = MobilePortalModel.getCourseSectionPeriodAdapter();
		// Grouped by course id, so each course appears once, ordered by period start time.
		List<CourseSectionPeriod> sectionPlacements = csa.getGroupByList(query,sortField,CampusBaseAdapter.SortOrder.ASC, CourseSectionPeriod.KEY_COURSEID);
		return sectionPlacements;
	}	
	
	public void addAttendanceSummary (AttendanceSummary attSummary){
		// Existence is checked by course id within this user and enrollment; a second summary for
		// the same course is dropped rather than updated.
		if(!attSummaryExists(attSummary)){
			attSummaryAdapter.insert(attSummary);
		}
	}

	private boolean attSummaryExists (AttendanceSummary attSummary){
		AttendanceSummary att = getAttendanceSummary(attSummary.getCourseID());
		return att != null;
	}
	
	public List<AttendanceSummary> getAttendanceSummaries(){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(AttendanceSummary.KEY_USERID,getUserID())
			.AND()
			.EQUALS(AttendanceSummary.KEY_ENROLLMENT_ID, getRowID());
		List<AttendanceSummary> attList = MobilePortalModel.getAttendanceSummaryAdapter().getListByQuery(query);
		return attList;
	}
	/**
	 * Builds query-string fragments from stored summaries, e.g. course ids 12 and 40 give
	 * "&courseID=12&courseID=40"; no summaries give an empty string.
	 */
	public String getCourseIDString(){
		String courseIDString = "";
		List<AttendanceSummary> attList = getAttendanceSummaries();
		for(int i=0;i<attList.size();i++){
			AttendanceSummary attSummary = attList.get(i);
			courseIDString += "&courseID="+attSummary.getCourseID();
		}
		return courseIDString;
	}
	public AttendanceSummary getAttendanceSummary(int courseID){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(AttendanceSummary.KEY_USERID,getUserID());
		query.AND();
		query.EQUALS(AttendanceSummary.KEY_ENROLLMENT_ID,getRowID());
		query.AND();
		query.EQUALS(AttendanceSummary.KEY_COURSEID, courseID);
		AttendanceSummary att = MobilePortalModel.getAttendanceSummaryAdapter().getRowByQuery(query);
		return att;
	}
	/**
	 * Like getCourseIDString but for sections, with each section ID emitted once even when it has
	 * several placements, e.g. "&sectionID=5&sectionID=9".
	 */
	public String getSectionIDString(){
		

		// Used as a set of section ids already emitted.
		HashMap<String,String> uniqueSectionIDsMap = new HashMap<String,String>();
		
		List<CourseSectionPeriod> sectionPlacements = this.getSectionPlacements();
		String sectionIDString = "";
		for(int i=0;i<sectionPlacements.size();i++){
			CourseSectionPeriod csp = sectionPlacements.get(i);
			String sectionID = String.valueOf(csp.getSectionID());
			if(!uniqueSectionIDsMap.containsKey(sectionID))
			{
				sectionIDString += "&sectionID="+sectionID;
				uniqueSectionIDsMap.put(sectionID, sectionID);
			}
		}
		return sectionIDString;
	}
	/**
	 * Takes the trial id of the first placement in whatever order getSectionPlacements returns; 0
	 * when the enrollment has no placements.
	 */
	public int getTrialID(){
		List<CourseSectionPeriod> sectionPlacements = this.getSectionPlacements();
		if(sectionPlacements.size() > 0){
			CourseSectionPeriod csp = sectionPlacements.get(0);
			return csp.getTrialID();
		}
		return 0;
	}
	/**
	 * Ignores this enrollment and filters on the current student's personID, latest due date
	 * first.
	 */
	public List<AssignmentGroupScore> getAssignmentsSorted(){
		QueryBuilder qb = new QueryBuilder();
		qb.EQUALS("personID", MobilePortalModel.getCurrentStudent().getPersonID());
		List<AssignmentGroupScore> assignmentList = MobilePortalModel.getAssignmentGroupScoreDBAdapter().getList(qb,"dueDate", CampusBaseAdapter.SortOrder.DESC);
		return assignmentList;
	}
	/**
	 * Matches on groupTermID and groupTaskID, whereas isTaskStandard matches termID and taskID.
	 */
	public List<AssignmentGroupScore> getAssignmentsWithTaskGroup(int termID, int taskID, int sectionID){
		QueryBuilder qb = new QueryBuilder();
		qb.EQUALS("personID", MobilePortalModel.getCurrentStudent().getPersonID())
			.AND()
			.EQUALS("groupTermID", termID)
			.AND()
			.EQUALS("groupTaskID", taskID)
			.AND()
			.EQUALS("sectionID", sectionID);
		List<AssignmentGroupScore> assignmentList = MobilePortalModel.getAssignmentGroupScoreDBAdapter().getList(qb,"dueDate", CampusBaseAdapter.SortOrder.DESC);
		return assignmentList;
	}
	/**
	 * True when a grading task score for the current student exists for this term, task and
	 * section with standard set to 1.
	 */
	public boolean isTaskStandard(int termID, int taskID, int sectionID){
		QueryBuilder qb = new QueryBuilder();
		qb.EQUALS("personID", MobilePortalModel.getCurrentStudent().getPersonID())
			.AND()
			.EQUALS("termID", termID)
			.AND()
			.EQUALS("taskID", taskID)
			.AND()
			.EQUALS("sectionID", sectionID)
			.AND()
			.EQUALS("standard", 1);
		GradingTaskScore gts = MobilePortalModel.getGradingTaskScoreDBAdapter().getRowByQuery(qb);
		return (gts != null);
	}
	
	/**
	 * Looks up by section id alone across all users and enrollments; returns an empty string when
	 * no placement matches.
	 */
	public CharSequence getCourseNameForSectionID(int sectionID){
		QueryBuilder qb = new QueryBuilder();
		qb.EQUALS(CourseSectionPeriod.KEY_SECTIONID, sectionID);
		CourseSectionPeriod csp = MobilePortalModel.getCourseSectionPeriodAdapter().getRowByQuery(qb);
		return csp != null? csp.getCourseName() : ""; 
	}
	
	/**
	 * Filters on MobilePortalModel's current user id, not on this enrollment's user_id.
	 */
	public AssignmentGroupScore getAssignment(long assignment_id){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("assignmentID", assignment_id);
		query.AND();
		query.EQUALS("user_id", MobilePortalModel.getCurrentUserID());
		AssignmentGroupScore ags = MobilePortalModel.getAssignmentGroupScoreDBAdapter().getRowByQuery(query);
		return ags;
	}

	public List<AssignmentGroupScore> getDueAssignments(){
		return getDueAssignments(null);
	}
	
	/**
	 * Returns assignments due from today through seven days ahead, latest first; a null sectionID
	 * skips the section filter.
	 */
	public List<AssignmentGroupScore> getDueAssignments(String sectionID){
		// The lower bound is the current time passed through DateUtil's format and parse.
		Date today = new Date();
		String todayDateString = DateUtil.formatDate(today);
		today = DateUtil.parseDate(todayDateString);
		Date oneWeekOut = new Date();
		GregorianCalendar calendar = new GregorianCalendar();

		// The upper bound keeps the current time of day, e.g. a call at 15:00 on the 10th includes
		// items due up to 15:00 on the 17th.
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, 7);
		oneWeekOut.setTime(calendar.getTime().getTime());
		
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("user_id", getUserID());
		query.AND();
		query.EQUALS("personID", MobilePortalModel.getCurrentStudent().getPersonID());
		query.AND();
		query.GREATER_THAN_EQUAL("dueDate", today);
		query.AND();
		query.LESS_THAN_EQUAL("dueDate", oneWeekOut);
		if(sectionID != null){
			query.AND();
			query.EQUALS("sectionID", sectionID);
		}
		
		List<AssignmentGroupScore> agsList = MobilePortalModel.getAssignmentGroupScoreDBAdapter().getList(query,"dueDate", CampusBaseAdapter.SortOrder.DESC);
		return agsList;
	}

	
	/**
	 * Returns null rather than an empty list when no period schedule is found for the day, so
	 * callers must check for null.
	 */
	public List<CourseSectionPeriod> getSectionPlacementsForDate(Date date){
		String formattedDate = DateUtil.formatDate(date);
		Date dayDate = DateUtil.parseDate(formattedDate);
		
		// A schedule id of 0 means no period schedule for that day.
		int periodScheduleID = MobilePortalModel.getPeriodScheduleIDForDate(dayDate);
		if(periodScheduleID == 0 ){
			return null;
		}
		
		// Term is resolved by date, so a date in another term yields that term's placements.
		int termID = this.getTermIDByDate(dayDate);
		List<CourseSectionPeriod>sectionPlacements = getSectionPlacementsForPeriodSchedule(periodScheduleID, termID);
		return sectionPlacements;
	}
	
	public List<CourseSectionPeriod> getSectionPlacementsForPeriodSchedule(int periodScheduleID, int termID){
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("periodScheduleID", periodScheduleID)
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_ENROLLMENT_ID, getRowID())
			.AND()
			.EQUALS(CourseSectionPeriod.KEY_TERMID, termID)
			.AND()
			.EQUALS("user_id", getUserID());
		// Ordered by period start time, then course name for classes sharing a start time.
		String sortField = CourseSectionPeriod.KEY_PERIOD_START_TIME+","+CourseSectionPeriod.KEY_COURSENAME;
		List<CourseSectionPeriod> sectionPlacements = MobilePortalModel.getCourseSectionPeriodAdapter().getList(query,sortField,CampusBaseAdapter.SortOrder.ASC);		
		return sectionPlacements;
	}
	
	public List<Period> getUniquePeriodSeq(int termID){
		//this is the path thru CourseSectionPeriod
		String sql = " select * from period " +
		 "where periodscheduleid in " +
		 "(select distinct periodscheduleid from coursesectionperiod where enrollment_id = " + getRowID() + " and termid = " + termID + ") " +
		  "group by name order by seq" ;
		PeriodDBAdapter pa = MobilePortalModel.getPeriodDBAdapter();
		List<Period>lp = pa.rawQuery(sql);
		return lp;
		
	}
	
	public List<PeriodSchedule> getUniquePeriodScheduleSeq(int termID){
		// Distinct schedules used by this enrollment's placements in the term, ordered by their
		// seq.
		String sql = " select * from periodschedule " + 
				"where periodscheduleid in " + 
				" (select distinct periodscheduleid from coursesectionperiod where enrollment_id = " + getRowID() +" and termid = " + termID + ") "+
				"order by seq";
				
		PeriodScheduleDBAdapter psa = MobilePortalModel.getPeriodScheduleDBAdapter();
		List<PeriodSchedule>lps = psa.rawQuery(sql);
		return lps;
	}
	
	
	public List<Period> getUniquePeriodsForPeriodSchedule(int periodScheduleID){
		String sql = " SELECT * FROM period " + 
						" WHERE periodscheduleid = " + periodScheduleID +
						" ORDER BY seq";
						
		PeriodDBAdapter pa = MobilePortalModel.getPeriodDBAdapter();
		List<Period>lp = pa.rawQuery(sql);
		return lp;
	}
	
	public List<CourseSectionPeriod> getCoursesForPeriod(int termID, int periodID){
		// Placements of this enrollment in one period and term, joined to period, sorted by course
		// name then start time.
		String sql = "SELECT c.*  "+
					"FROM courseSectionPeriod c  " + 
					"INNER JOIN period p on c.periodid = p.periodid  " + 
					"WHERE c.enrollment_id  = " + getRowID() +" "+
					"AND c.termid = " + termID + " " + 
					"AND p.periodID = " + periodID+" " +
					"ORDER BY c.courseName, c.periodStartTime";
		CourseSectionPeriodAdapter cspa= MobilePortalModel.getCourseSectionPeriodAdapter();
		List<CourseSectionPeriod>cspList = cspa.rawQuery(sql);
		return cspList;
		
	}
	
	public List<PeriodSchedule> getPeriodScheduleForPeriodSequence(int termID, int periodSeq){
		// Schedules that hold at least one of this enrollment's placements whose period has the
		// given seq in that term.
		String sql = "select * from periodschedule "+
					"where periodscheduleid in " + 
					" (select c.periodscheduleid from courseSectionPeriod c " +
					"inner join period p on c.periodid = p.periodid " +
					"where c.enrollment_id  = " + getRowID() + " " +
					"and c.termid = " + termID + " " +
					"and p.seq = " + periodSeq+")";
		PeriodScheduleDBAdapter psa = MobilePortalModel.getPeriodScheduleDBAdapter();
		List<PeriodSchedule>psList = psa.rawQuery(sql);
		return psList;	
	}
	
	/**
	 * Builds a new TermDBAdapter each call; the result depends on user_id and structureID, so both
	 * must be set first.
	 */
	public int getCurrentTermID(){
		TermDBAdapter termAdapter = new TermDBAdapter(MobilePortalModel.getApp().getApplicationContext());
		return termAdapter.getTermID(user_id, structureID);
	}
	public int getTermIDByDate(Date date){
		TermDBAdapter termAdapter = new TermDBAdapter(MobilePortalModel.getApp().getApplicationContext());
		return termAdapter.getTermID(user_id, structureID, date);
	}
	
}
