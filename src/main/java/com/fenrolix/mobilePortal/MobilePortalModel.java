/*
 * Holds the app's database adapters and the "current context" (student, enrollment, user account
 * and school) as static state shared by every caller in the process. The constructor must run
 * first: it builds every adapter from the application context and then picks an initial context
 * from the stored students. Context flows from a Student to its Enrollment in setCurrentContext,
 * which then looks up the owning user and the school. The add methods insert a row only when a
 * lookup on key fields finds none, then call setChanged so a later notifyObservers reaches
 * registered observers.
 */
package com.fenrolix.mobilePortal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenrolix.mobilePortal.accountmanager.AccountHelper;
import com.fenrolix.mobilePortal.data.Day;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.FoodServiceAccount;
import com.fenrolix.mobilePortal.data.GradingTaskScore;
import com.fenrolix.mobilePortal.data.PeriodSchedule;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.School;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.db.AssignmentGroupScoreDBAdapter;
import com.fenrolix.mobilePortal.db.AttendanceDetailAdapter;
import com.fenrolix.mobilePortal.db.AttendanceSummaryAdapter;
import com.fenrolix.mobilePortal.db.CampusBaseAdapter;
import com.fenrolix.mobilePortal.db.CourseSectionPeriodAdapter;
import com.fenrolix.mobilePortal.db.DayDBAdapter;
import com.fenrolix.mobilePortal.db.DayEventDBAdapter;
import com.fenrolix.mobilePortal.db.EnrollmentDBAdapter;
import com.fenrolix.mobilePortal.db.FoodServiceAccountAdapter;
import com.fenrolix.mobilePortal.db.GradingTaskScoreDBAdapter;
import com.fenrolix.mobilePortal.db.KYAttendanceAdapter;
import com.fenrolix.mobilePortal.db.KYAttendanceDayAdapter;
import com.fenrolix.mobilePortal.db.KYAttendanceInOutAdapter;
import com.fenrolix.mobilePortal.db.KYAttendancePeriodAdapter;
import com.fenrolix.mobilePortal.db.PeriodDBAdapter;
import com.fenrolix.mobilePortal.db.PeriodScheduleDBAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.db.ScheduleStructureDBAdapter;
import com.fenrolix.mobilePortal.db.SchoolDBAdapter;
import com.fenrolix.mobilePortal.db.StudentDBAdapter;
import com.fenrolix.mobilePortal.db.TermDBAdapter;
import com.fenrolix.mobilePortal.db.UserAccountDBAdapter;
import com.fenrolix.mobilePortal.util.AppInfoAdapter;
import com.fenrolix.mobilePortal.util.DateUtil;
import com.fenrolix.mobilePortal.util.MpLog;

import java.util.Date;
import java.util.List;
import java.util.Observable;

/**
 * 
 * Used by MPApplication to perform business logic specific to the app
 * 
 */

public class MobilePortalModel extends Observable {

	public static final String SHARED_PREFERENCE_KEY =
			"com.fenrolix.MobilePortal_notificationSetting";

	/**
	 * Set only by the constructor; getApp and getCampusPortalVersionName depend on it, so they
	 * must not be called before a model exists.
	 */
	static MPApplication app;

	/**
	 * Zero until the constructor sets it to 2.
	 */
	public static int api_level;

	/**
	 * All adapters are static but assigned in the instance constructor, so every static accessor
	 * below returns null until a model has been built, and building a second model replaces them
	 * for all callers.
	 */
	private static StudentDBAdapter studentDBAdapter;
	private static UserAccountDBAdapter userDBAdapter;
	private static EnrollmentDBAdapter enrDBAdapter;
	private static SchoolDBAdapter schoolDBAdapter;
	private static ScheduleStructureDBAdapter ssDBAdapter;
	private static DayDBAdapter dayDBAdapter;
	private static DayEventDBAdapter dayEventDBAdapter;
	private static GradingTaskScoreDBAdapter gradingTaskScoreDBAdapter;
	private static KYAttendanceAdapter kyAttendanceAdapter;
	private static KYAttendanceDayAdapter kyAttendanceDayAdapter;
	private static KYAttendanceInOutAdapter kyAttendanceInOutAdapter;
	private static KYAttendancePeriodAdapter kyAttendancePeriodAdapter;
	private static FoodServiceAccountAdapter foodServiceAccountAdapter;
	private static PeriodDBAdapter periodDBAdapter;
	private static PeriodScheduleDBAdapter periodScheduleDBAdapter;
	private static TermDBAdapter termDBAdapter;
	private static CourseSectionPeriodAdapter courseSectionPeriodAdapter;
	private static AttendanceSummaryAdapter attSummaryAdapter;
	private static AppInfoAdapter appInfoAdapter;
	private static AssignmentGroupScoreDBAdapter assignmentGroupScoreDBAdapter;
	private static AttendanceDetailAdapter attDetailAdapter;

	/**
	 * These four fields are set together by setCurrentContext and cleared together by
	 * resetCurrentContext; getCurrentStudent may reassign currentStudent on its own without
	 * touching the other three.
	 */
	private static School currentSchool;
	private static Enrollment currentEnrollment;
	private static Student currentStudent;
	private static UserAccount currentUser;

	public MobilePortalModel(MPApplication mpApp)
	{
		app = mpApp;

		api_level = 2;

		// Each adapter receives the application context, which lives as long as the process,
		// rather than any shorter-lived context.
		Context context = app.getApplicationContext();

		studentDBAdapter = new StudentDBAdapter(context);
		userDBAdapter = new UserAccountDBAdapter(context);
		enrDBAdapter = new EnrollmentDBAdapter(context);
		schoolDBAdapter = new SchoolDBAdapter(context);
		ssDBAdapter = new ScheduleStructureDBAdapter(context);
		dayDBAdapter = new DayDBAdapter(context);
		dayEventDBAdapter = new DayEventDBAdapter(context);
		gradingTaskScoreDBAdapter = new GradingTaskScoreDBAdapter(context);
		assignmentGroupScoreDBAdapter = new AssignmentGroupScoreDBAdapter(context);

		kyAttendanceAdapter = new KYAttendanceAdapter(context);
		kyAttendanceDayAdapter = new KYAttendanceDayAdapter(context);
		kyAttendanceInOutAdapter = new KYAttendanceInOutAdapter(context);
		kyAttendancePeriodAdapter = new KYAttendancePeriodAdapter(context);
		foodServiceAccountAdapter = new FoodServiceAccountAdapter(context);
		periodDBAdapter = new PeriodDBAdapter(context);
		periodScheduleDBAdapter = new PeriodScheduleDBAdapter(context);
		termDBAdapter = new TermDBAdapter(context);
		courseSectionPeriodAdapter = new CourseSectionPeriodAdapter(context);
		attSummaryAdapter = new AttendanceSummaryAdapter(context);
		attDetailAdapter = new AttendanceDetailAdapter(context);
		appInfoAdapter = new AppInfoAdapter(context);

		// Runs last because it queries studentDBAdapter and, through setCurrentContext,
		// userDBAdapter and schoolDBAdapter; calling it earlier would reach null adapters.
		loadData();// load the current context if we have any students in the
					// DB

	}

	public static MPApplication getApp()
	{
		return app;
	}

	public static String getCampusPortalVersionName()
	{
		// Fallback returned when the package lookup fails.
		String versionName = "0.0.0";

		try
		{
			// The flag 0 requests package info with no optional sections, which is enough to read
			// versionName.
			versionName =
					getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			MpLog.e("getCampusPortalVersionName", e);

		}

		return versionName;

	}

	/**
	 * Makes enr's student the current one, then resolves the user account from the student's
	 * userAccountID and the school from the enrollment's schoolID. With a null enr the previous
	 * context is left as it was, not cleared.
	 */
	public static void setCurrentContext( Enrollment enr )
	{
		MpLog.d("MobilePortalModel.setCurrentContext()");

		if (enr != null)
		{
			Student stu = enr.getStudent();

			currentStudent = stu;
			currentEnrollment = enr;
			currentUser = getUserDBAdapter().getRowById(stu.getUserAccountID());

			QueryBuilder qb = new QueryBuilder();
			// The school is matched on schoolID alone, unlike getSchool, which also filters on
			// user_id.
			qb.EQUALS("schoolID", enr.getSchoolID());

			currentSchool = getSchoolDBAdapter().getRowByQuery(qb);

		}
		else
		{
			MpLog.d("Enrollment IS NULL.  Probably a staff person, or parent with no students with active enrollments.  Check Active SchoolYear.");
		}
	}

	public static void resetCurrentContext()
	{
		MpLog.d("MobilePortalModel.resetCurrentContext()");
		currentStudent = null;
		currentEnrollment = null;
		currentUser = null;
		currentSchool = null;

	}

	/**
	 * Goes through the student's enrollment; if that is null, setCurrentContext takes its null
	 * branch and the earlier context stays in place.
	 */
	public static void setStudentContext(Student stu)
	{
		if (stu != null)
		{

			setCurrentContext(stu.getEnrollment());
		}
		else
		{
			MpLog.d("setStudentContext()  stu IS NULL");
		}
	}

	/**
	 * Chooses the first student, in list order, whose enrollment is non-null. An empty table
	 * resets the context, but a non-empty table where no student has an enrollment leaves the
	 * earlier context unchanged. The Observable is marked changed in every case.
	 */
	public void setStudentContext()
	{

		// Set the context to the first student that has an enrollment
		List<Student> students = studentDBAdapter.getList();

		if (students.size() > 0)
		{

			for (Student student : students)
			{

				if (student.getEnrollment() != null)
				{

					MpLog.d("setStudentContext: " + student.getFirstName());
					setStudentContext(student);
					break;
				}
			}
		}
		else
		{
			MpLog.d("setStudentContext: RESET CURRENT CONTEXT");
			resetCurrentContext();
		}

		setChanged();

	}

	/**
	 * Clears only the in-memory context; stored users, students and the Android account are not
	 * touched.
	 */
	public static void doLogoff()
	{
		resetCurrentContext();
	}

	/**
	 * Same selection as the no-argument setStudentContext, but with no reset on an empty table and
	 * no setChanged, since it runs inside the constructor before anyone can observe.
	 */
	private void loadData()
	{
		List<Student> students = studentDBAdapter.getList();

		for (Student student : students)
		{
			if (student.getEnrollment() != null)
			{
				setStudentContext(student);
				break;
			}
		}
	}

	/**
	 * Duplicates are detected by appName, districtBaseURL and username (see userExist); for an
	 * existing user nothing happens, so neither the table nor the Android account entry is
	 * updated.
	 */
	public static void addUserAccount( UserAccount user )
	{
		if (!userExist(user))
		{
			userDBAdapter.insert(user);

			addOrUpdateAndroidAccount(user.getUsername(), user.getPassword());

		}
	}

	public static List<UserAccount> getUserAccountList()
	{
		return getUserDBAdapter().getList();
	}

	/**
	 * Only updates a user that userExist finds. updateAndroidAccount decides whether the stored
	 * Android account credentials are rewritten as well.
	 */
	public static void updateUserAccount( UserAccount user, boolean updateAndroidAccount )
	{
		if (userExist(user))
		{

			userDBAdapter.update(user);

			if (updateAndroidAccount)
			{
				addOrUpdateAndroidAccount(user.getUsername(), user.getPassword());
			}
		}
		else
		{
			Log.d("MobilePortalModel", "updateUserAccount(), no existing user");
		}
	}

	/**
	 * Marks the model changed and then recomputes the context from the students still in the
	 * table; if none remain, the context is reset.
	 */
	public void removedUserResetContext( long user_id )
	{
		setChanged();
		setStudentContext();

	}

	/**
	 * Matches a stored account on both access code and username. On a match, the Android account
	 * gets the new password and the password is set on the returned object. This method does not
	 * write the account table, so persisting the new password is left to the caller, for example
	 * through updateUserAccount.
	 */
	public UserAccount getOrUpdateUser( String code, String username, String password )
	{

		List<UserAccount> accounts = userDBAdapter.getList();
		UserAccount userAccount;
		for (int i = 0; i < accounts.size(); i++)
		{
			userAccount = accounts.get(i);
			if (code.equals(userAccount.getAccessCode()) && username.equals(userAccount.getUsername()))
			{

				// if found, update the stored password
				addOrUpdateAndroidAccount(username, password);

				userAccount.setPassword(password);
				return userAccount;
			}

		}

		MpLog.d("GETTING NEW USER");
		// none found, create a new user
		userAccount = new UserAccount();
		userAccount.setFields(code, username, password);
		addOrUpdateAndroidAccount(username, password);
		return userAccount;
	}

	/**
	 * Any exception from AccountHelper is caught and printed, so a failure in the Android account
	 * store never propagates to callers such as addUserAccount, whose table insert has already
	 * happened.
	 */
	private static void addOrUpdateAndroidAccount( String username, String password )
	{
		AccountHelper accountHelper = AccountHelper.getInstance();
		try
		{
			accountHelper.addOrUpdateAccount(username, password);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * An account is the same user when appName, districtBaseURL and username all match; password
	 * and access code play no part.
	 */
	public static boolean userExist( UserAccount user )
	{
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("appName", user.getAppName())
			 .AND()
			 .EQUALS("districtBaseURL", user.getDistrictBaseURL())
			 .AND()
			 .EQUALS("username", user.getUsername());

		UserAccount existUserAccount = userDBAdapter.getRowByQuery(query);

		return (existUserAccount != null);
	}

	/**
	 * Returns null when this person has no row under that user account.
	 */
	public static Student getStudent( long personID, long user_id )
	{
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("personID", personID)
			 .AND()
			 .EQUALS("user_id", user_id);

		Student existingStudent = studentDBAdapter.getRowByQuery(query);
		return existingStudent;
	}

	public static List<Student> getStudents()
	{
		List<Student> students = studentDBAdapter.getList();
		return students;
	}

	/**
	 * Existence is checked by row ID, not by personID, so a Student whose row ID matches no stored
	 * row counts as new.
	 */
	public static boolean studentExists( Student stu )
	{

		Student dbstu = studentDBAdapter.getRowById(stu.getRowID());

		return (dbstu != null);
	}

	/**
	 * Joins the first names of this user's students with ", "; for students Ann and Bo the result
	 * is "Ann, Bo", and for no students it is the empty string.
	 */
	public static String getStudentFirstNames( long user_id )
	{
		Student stu = null;
		String studentNames = "";
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("user_id", user_id);
		List<Student> students = studentDBAdapter.getListByQuery(query);

		for (int i = 0; i < students.size(); i++)
		{
			stu = students.get(i);

			if (!"".equals(studentNames))
			{
				studentNames += ", ";
			}
			studentNames += stu.getFirstName();

		}

		return studentNames;
	}

	/**
	 * Inserts when the row ID is unknown; otherwise returns the stored student found by personID
	 * and the account's row ID, which can be null if the stored row belongs to a different
	 * user_id.
	 */
	public Student addStudent( UserAccount account, Student stu )
	{
		if (!studentExists(stu))
		{

			studentDBAdapter.insert(stu);
			setChanged();

		}
		else
		{
			stu = getStudent(stu.getPersonID(), account.getRowID());
		}

		return stu;

	}

	/**
	 * Deletes every stored student whose enrollment count is zero; the empty-table case is only
	 * logged and the loop then does nothing.
	 */
	public static void removeStudentsWithoutActiveEnrollments()
	{

		List<Student> students = studentDBAdapter.getList();

		if (students.size() == 0)
		{
			MpLog.d("removeStudentsWithoutActiveEnrollments() students.size() EQUALS ZERO.  ");

		}

		Student stu;
		for (int i = 0; i < students.size(); i++)
		{
			stu = students.get(i);

			if (stu.getEnrollmentCount() == 0)
			{
				studentDBAdapter.deleteRowById(stu.getRowID());

			}
		}
	}

	/**
	 * Existence is keyed on schoolID together with the school's user account ID, so the same
	 * school can be stored once per user account.
	 */
	public static boolean schoolExists( School sch )
	{

		School school = getSchool(sch.getSchoolID(), sch.getUserAccountID());
		return (school != null);
	}

	public void addSchool( UserAccount account, School sch )
	{

		if (!schoolExists(sch))
		{

			schoolDBAdapter.insert(sch);
			setChanged();
		}

	}

	public void addEnrollment( UserAccount account, Enrollment e )
	{

		if (!enrollmentExists(e))
		{
			enrDBAdapter.insert(e);
			setChanged();
		}

	}

	/**
	 * An enrollment is a duplicate when user, student and schedule structure all match.
	 */
	public static boolean enrollmentExists( Enrollment enr )
	{

		QueryBuilder query = new QueryBuilder();
		query.EQUALS("user_ID", enr.getUserID())
			 .AND()
			 .EQUALS("student_ID", enr.getStudentID())
			 .AND()
			 .EQUALS("structureID", enr.getStructureID());

		Enrollment enrollment = enrDBAdapter.getRowByQuery(query);
		return (enrollment != null);

	}

	public static School getSchool( int schoolID, long user_id )
	{

		QueryBuilder query = new QueryBuilder();
		query.EQUALS("schoolID", schoolID)
			 .AND()
			 .EQUALS("user_id", user_id);

		School existing_sch = schoolDBAdapter.getRowByQuery(query);
		return existing_sch;
	}

	public void addScheduleStructure( UserAccount account, ScheduleStructure ss )
	{

		if (!scheduleStructureExists(ss))
		{

			ssDBAdapter.insert(ss);
			setChanged();
		}

	}

	/**
	 * Looked up by row ID only, unlike getScheduleStructure, which uses structureID and user_id.
	 */
	private static boolean scheduleStructureExists( ScheduleStructure ss )
	{
		ScheduleStructure ssdb = ssDBAdapter.getRowById(ss.getRowID());
		return (ssdb != null);
	}

	/**
	 * False when the school row is missing; otherwise the school's own schedule right decides. The
	 * gradebook and attendance checks below follow the same pattern.
	 */
	public static boolean schoolHasRightsSchedule( int schoolID, long user_id )
	{

		School sch = getSchool(schoolID, user_id);

		if (sch != null)
		{
			return sch.canSeeSchedule();
		}

		return false;
	}

	public static boolean schoolHasRightsGradebook( int schoolID, long user_id )
	{

		School sch = getSchool(schoolID, user_id);

		if (sch != null)
		{
			return sch.canSeeGradeBook();
		}

		return false;
	}

	public static boolean schoolHasRightsAttendance( int schoolID, long user_id )
	{

		School sch = getSchool(schoolID, user_id);

		if (sch != null)
		{
			return sch.canSeeAttendance();
		}

		return false;
	}

	public static ScheduleStructure getScheduleStructure( int structureID, long user_id )
	{
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("structureID", structureID)
			 .AND()
			 .EQUALS("user_id", user_id);

		ScheduleStructure existing_ss = ssDBAdapter.getRowByQuery(query);
		return existing_ss;
	}

	/**
	 * Requires a current user: after resetCurrentContext, or when no enrolled student was found,
	 * currentUser is null and this throws NullPointerException.
	 */
	public static long getCurrentUserID()
	{
		return currentUser.getRowID();
	}


	public static Enrollment getCurrentEnrollment()
	{
		return currentEnrollment;
	}

	public static School getCurrentSchool()
	{
		return currentSchool;
	}

	/**
	 * A day is a duplicate when user, date and structureID match; structureID is passed in rather
	 * than read from the Day.
	 */
	public void addDay( Day d, int structureID )
	{
		if (!dayExists(d, structureID))
		{
			dayDBAdapter.insert(d);
			setChanged();
		}

	}

	private static boolean dayExists( Day day, int structureID )
	{
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("user_id", day.getUserID())
			 .AND()
			 .EQUALS("date", day.getDate())
			 .AND()
			 .EQUALS("structureID", structureID);

		Day dbday = dayDBAdapter.getRowByQuery(query);
		return (dbday != null);

	}

	public static UserAccount getCurrentUser()
	{
		return currentUser;
	}

	/**
	 * Re-reads the current student from the table on every call so callers see the latest stored
	 * values. With no current student it falls back to the first stored row, which sets
	 * currentStudent without updating the enrollment, user or school.
	 */
	public static Student getCurrentStudent()
	{
		if (currentStudent != null)
			currentStudent = getStudentDBAdapter().getRowById(currentStudent.getRowID());
		else
			currentStudent = getStudentDBAdapter().getFirstRow();

		return currentStudent;
	}

	public void addGradingTaskScore( GradingTaskScore gts )
	{
		if (!gtsExists(gts))
		{
			gradingTaskScoreDBAdapter.insert(gts);
			setChanged();
		}
	}

	/**
	 * Builds "personID AND sectionID AND taskID AND (termID = x OR termID IS NULL)". The
	 * parentheses are needed so the OR applies only to the term test; without them any row with a
	 * NULL termID would match regardless of person, section or task.
	 */
	private static boolean gtsExists( GradingTaskScore gts )
	{

		QueryBuilder query = new QueryBuilder();
		query.EQUALS("personID", gts.getPersonID())
			 .AND()
			 .EQUALS("sectionID", gts.getSectionID())
			 .AND()
			 .EQUALS("taskID", gts.getTaskID())
			 .AND();

		query.appendToQuery("(");
		query.EQUALS("termID", gts.getTermID()).OR().IS_NULL("termID");
		query.appendToQuery(")");

		GradingTaskScore dbgts = gradingTaskScoreDBAdapter.getRowByQuery(query);
		return (dbgts != null);
	}

	public static KYAttendanceAdapter getKyAttendanceAdapter()
	{
		return kyAttendanceAdapter;
	}

	public static KYAttendanceDayAdapter getKyAttendanceDayAdapter()
	{
		return kyAttendanceDayAdapter;
	}

	public static KYAttendanceInOutAdapter getKyAttendanceInOutAdapter()
	{
		return kyAttendanceInOutAdapter;
	}

	public static KYAttendancePeriodAdapter getKyAttendancePeriodAdapter()
	{
		return kyAttendancePeriodAdapter;
	}

	public static UserAccountDBAdapter getUserDBAdapter()
	{
		return userDBAdapter;
	}

	public static UserAccount getUserById( long user_id )
	{
		return userDBAdapter.getRowById(user_id);
	}

	/**
	 * Unlike the other add methods, this inserts with no existence check and does not mark the
	 * model changed.
	 */
	public void addFoodServiceAccount( FoodServiceAccount fsa, UserAccount account )
	{

		foodServiceAccountAdapter.insert(fsa);
	}

	public static FoodServiceAccountAdapter getFoodServiceAccountAdapter()
	{

		return foodServiceAccountAdapter;
	}

	/**
	 * When no day is found, the ID is 0 and the lookup is run for periodScheduleID 0.
	 */
	public static PeriodSchedule getPeriodScheduleForDate( Date date )
	{
		int periodScheduleID = getPeriodScheduleIDForDate(date);
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("periodScheduleID", periodScheduleID);
		PeriodSchedule ps = periodScheduleDBAdapter.getRowByQuery(query);
		return ps;
	}

	/**
	 * Formatting and re-parsing drops the time of day, so a date at 14:30 becomes midnight of the
	 * same day, matching the millisecond value stored in the day's date column. Requires a current
	 * enrollment, since its structureID scopes the lookup.
	 */
	public static int getPeriodScheduleIDForDate( Date date )
	{
		// strip the time part so the date matches the stored day
		String formattedDate = DateUtil.formatDate(date);
		Date dayDate = DateUtil.parseDate(formattedDate);
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("structureID", currentEnrollment.getStructureID())
			 .AND()
			 .EQUALS("date", dayDate.getTime());
		Day day = dayDBAdapter.getRowByQuery(query);
		return (day != null) ? day.getPeriodScheduleID() : 0;
	}

	/**
	 * Scores for the current student in this term plus those stored with termID 0, which stands
	 * for no term here. Results are sorted ascending by section, then standard, then task
	 * sequence. The current student must exist or getPersonID throws.
	 */
	public static List<GradingTaskScore> getGradingTaskScoresForTerm( int termID )
	{
		int personID = getCurrentStudent().getPersonID();

		QueryBuilder query = new QueryBuilder();
		query.EQUALS("personID", personID).AND();
		query.appendToQuery("(");
		query.EQUALS("termID", termID).OR().EQUALS("termID", 0);
		query.appendToQuery(")");

		String sortFields = "sectionID,standard,taskSeq";
		List<GradingTaskScore> dbgts =
				gradingTaskScoreDBAdapter.getList(query, sortFields, CampusBaseAdapter.SortOrder.ASC);
		return dbgts;
	}

	/**
	 * Returns the child scores that roll up into one composite task for the given section and
	 * term, matched through parentTaskID and parentTermID. They are ordered by term sequence, then
	 * task sequence.
	 */
	public static List<GradingTaskScore> getCompositeGradingTaskScoresForSectionTaskTerm( int section_id,
	                                                                                      int taskID,
	                                                                                      int termID )
	{
		int personID = getCurrentStudent().getPersonID();

		QueryBuilder query = new QueryBuilder();
		query.EQUALS("personID",
		             personID)
			 .AND()
			 .EQUALS("sectionID",
			         section_id)
			 .AND()
			 .EQUALS("parentTaskID",
			         taskID)
			 .AND()
			 .EQUALS("parentTermID",
			         termID);
		List<GradingTaskScore> dbgts =
				gradingTaskScoreDBAdapter.getList(query,
				                                  "termSeq ASC, taskSeq",
				                                  CampusBaseAdapter.SortOrder.ASC);
		return dbgts;
	}

	/**
	 * Same term rule as getGradingTaskScoresForTerm, narrowed to one section, with no sort order
	 * requested.
	 */
	public static List<GradingTaskScore> getGradingTaskScoresForTermAndSection( int termID,
	                                                                            long sectionID )
	{
		int personID = getCurrentStudent().getPersonID();
		QueryBuilder query = new QueryBuilder();
		query.EQUALS("personID", personID).AND().EQUALS("sectionID", sectionID).AND();
		query.appendToQuery("(");
		// If we filtered by terms, grab terms that matched the termID or those
		// with no term assigned
		query.EQUALS("termID", termID).OR().EQUALS("termID", 0);
		query.appendToQuery(")");
		List<GradingTaskScore> dbgts = gradingTaskScoreDBAdapter.getListByQuery(query);
		return dbgts;

	}

	/**
	 * This and the accessors that follow return the shared static adapters created in the
	 * constructor, and are null before any model has been built.
	 */
	public static StudentDBAdapter getStudentDBAdapter()
	{
		return studentDBAdapter;
	}

	public static EnrollmentDBAdapter getEnrDBAdapter()
	{
		return enrDBAdapter;
	}

	public static SchoolDBAdapter getSchoolDBAdapter()
	{
		return schoolDBAdapter;
	}

	/**
	 * Requires a current user; with none set this throws NullPointerException.
	 */
	public String getStateCode()
	{
		return getCurrentUser().getStateCode();
	}

	public static PeriodDBAdapter getPeriodDBAdapter()
	{
		return periodDBAdapter;
	}

	public static PeriodScheduleDBAdapter getPeriodScheduleDBAdapter()
	{
		return periodScheduleDBAdapter;
	}

	public static TermDBAdapter getTermDBAdapter()
	{
		return termDBAdapter;
	}

	public static CourseSectionPeriodAdapter getCourseSectionPeriodAdapter()
	{
		return courseSectionPeriodAdapter;
	}

	public static DayDBAdapter getDayDBAdapter()
	{
		return dayDBAdapter;
	}

	public static DayEventDBAdapter getDayEventDBAdapter()
	{
		return dayEventDBAdapter;
	}

	public static AssignmentGroupScoreDBAdapter getAssignmentGroupScoreDBAdapter()
	{
		return assignmentGroupScoreDBAdapter;
	}

	public static AttendanceSummaryAdapter getAttendanceSummaryAdapter()
	{
		return attSummaryAdapter;
	}

	public static GradingTaskScoreDBAdapter getGradingTaskScoreDBAdapter()
	{
		return gradingTaskScoreDBAdapter;
	}

	public static AppInfoAdapter getAppInfoAdapter()
	{
		return appInfoAdapter;
	}

	public static ScheduleStructureDBAdapter getSsDBAdapter()
	{
		return ssDBAdapter;
	}

	public static AttendanceDetailAdapter getAttDetailAdapter()
	{
		return attDetailAdapter;
	}
}
