/*
 * Defines the schema of the local SQLite database "portal" as one CREATE TABLE string per table,
 * and manages its lifecycle through SQLiteOpenHelper. The framework calls onCreate on first open
 * to run every CREATE string. It calls onUpgrade when the stored version is below
 * DATABASE_VERSION; the upgrade saves the last entered district ID into a static field, drops
 * every table and rebuilds the schema, so cached rows are lost. onRefresh clears the per-student
 * tables but keeps UserAccount and AppInfo, while onLogOff also clears UserAccount. Each delete
 * helper opens the helper's writable database itself and closes it when done.
 */
package com.fenrolix.mobilePortal.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenrolix.mobilePortal.util.MpLog;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "portal";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, which wipes and
     * recreates every table; there are no step-by-step migrations between versions.
     */
    private static final int DATABASE_VERSION = 59;

    /**
     * Key/value store of app-wide attributes; onUpgrade reads the row whose attribute is
     * 'lastEnteredDistrictID'. Neither deleteUserData nor deleteAllData touches this table, so its
     * rows survive refresh and log-off.
     */
    public static final String DATABASE_CREATE_APPINFO =
            "CREATE TABLE AppInfo (_id integer primary key, attribute text not null,  value text not null ); ";

    /**
     * Unlike the per-student tables it has no user_id column, and only deleteAllData (log-off)
     * empties it. New columns belong in this string, because onUpgrade rebuilds tables from these
     * strings instead of altering them.
     */
    public static final String DATABASE_CREATE_USERACCOUNT =
            "CREATE TABLE UserAccount (_id integer primary key, accessCode text not null,  districtBaseURL text not null,  appName text not null,  username text not null,  password text not null,  stateCode text,  status text,  districtName text,  g3PushNotificationEnabled integer not null,  portalVersion text,  semanticVersion text,  c2dmCapable integer not null,  enableNotifications integer not null,  notificationAttendance integer not null,  notificationAssignments integer not null,  notificationGrades integer not null,  notificationLunchBalance integer not null,  notificationSender_id integer null,  notificationRegistration_id integer null , notificationAssignmentThreshold text null,  notificationGradesThreshold text null,  notificationLunchBalanceThreshold text null ); ";

    /**
     * The remaining tables each carry a not-null user_id column, and no table declares foreign
     * keys, so SQLite enforces no link between rows and they can be deleted in any order.
     */
    public static final String DATABASE_CREATE_STUDENT =
            "CREATE TABLE Student (_id integer primary key, personID integer not null,  user_id integer not null,  firstName text not null,  lastName text not null,  foodServiceAccount_RowId integer not null ); ";

    public static final String DATABASE_CREATE_SCHOOL =
            "CREATE TABLE School (_id integer primary key, schoolID integer not null,  user_id integer not null,  name text not null,  displayGradeBook integer not null,  displaySchedule integer not null,  displayAttendance integer not null,  displayUnknownAttendance integer not null,  displayFoodService integer not null,  displayCalcScore integer not null,  displaySummPercent integer not null,  displayAMultiplier integer not null,  displayAPtsPoss integer not null,  displayAScore integer not null,  displayAPercent integer not null,  displayATurnedIn integer not null,  displayGPtsPoss integer not null,  displayGScore integer not null,  displayGPercent integer not null,  displayTTPtsPoss integer not null,  displayTTScore integer not null,  displayTTPercent integer not null,  displayTTGrade integer not null,  displayCTPtsPoss integer not null,  displayCTScore integer not null,  displayCTPercent integer not null,  displayCTGrade integer not null ); ";

    /**
     * foodServiceAccount_id is the only nullable column here. Column names must match the keys the
     * adapters put into ContentValues, though SQLite matches them without regard to case.
     */
    public static final String DATABASE_CREATE_ENROLLMENT =
            "CREATE TABLE Enrollment (_id integer primary key, student_id integer not null,  user_id integer not null,  foodServiceAccount_id integer null,  enrollmentID integer not null,  schoolID integer not null,  calendarID integer not null,  calendarName text not null,  structureID integer not null ); ";

    public static final String DATABASE_CREATE_SCHEDULESTRUCTURE =
            "CREATE TABLE ScheduleStructure (_id integer primary key, user_id integer not null,  structureID integer not null,  calendarID integer not null,  name text not null ); ";

    public static final String DATABASE_CREATE_TERM =
            "CREATE TABLE Term (_id integer primary key, user_id integer not null,  termID integer not null,  structureID integer not null,  termScheduleID integer not null,  name text not null,  seq integer,  startDate integer not null,  endDate integer not null,  currentTerm integer not null,  isPrimary integer not null ); ";

    public static final String DATABASE_CREATE_PERIODSCHEDULE =
            "CREATE TABLE PeriodSchedule (_id integer primary key, user_id integer not null,  periodScheduleID integer not null,  structureID integer not null,  seq integer not null,  name text not null ); ";

    public static final String DATABASE_CREATE_PERIOD =
            "CREATE TABLE Period (_id integer primary key, user_id integer not null,  periodID integer not null,  periodScheduleID integer not null,  name text not null,  seq integer not null,  startTime integer,  endTime integer ); ";

    public static final String DATABASE_CREATE_DAY =
            "CREATE TABLE Day (_id integer primary key, user_id integer not null,  dayID integer not null,  structureID integer not null,  periodScheduleID integer not null,  date integer not null,  attendanceDay integer not null ); ";

    public static final String DATABASE_CREATE_DAYEVENT =
            "CREATE TABLE DayEvent (_id integer primary key, user_id integer not null,  dayEventID integer not null,  dayID integer not null,  code text not null,  name text ); ";

    public static final String DATABASE_CREATE_GRADINGTASKSCORE =
            "CREATE TABLE GradingTaskScore (_id integer primary key, user_id integer not null,  taskID integer not null,  personID integer not null,  sectionID integer not null,  taskName text not null,  taskWeight real,  isWeighted integer not null,  hasValidGroup integer not null,  hasValidTask integer not null,  locked integer not null,  gradeBookPosted integer not null,  taskSeq integer not null,  standard integer not null,  termID integer not null,  termName text,  termSeq text,  parentTaskID integer,  parentTermID integer,  percentTotalWeightedPercent real,  weightedScoreCount real,  groupWeighted integer not null,  curveID integer,  usePercent integer not null,  calcMethod text,  calcLetterGrade text,  calcTotalPointsPossible real,  calcPointsEarned real,  calcPercentage real,  calcFormattedPercentage real,  scoreID integer,  score text,  scorePercentage real,  scorePercentageDisplay text,  scoreDate integer ); ";

    public static final String DATABASE_CREATE_ASSIGNMENTGROUPSCORE =
            "CREATE TABLE AssignmentGroupScore (_id integer primary key, user_id integer not null,  personID integer not null,  sectionID integer not null,  courseName text not null,  groupID integer not null,  groupName text not null,  groupWeight real,  groupSeq integer,  groupNotGraded integer not null,  hasValidScore integer not null,  composite integer not null,  calcExclude integer not null,  groupTermID integer,  groupTaskID integer not null,  groupPercentage real,  groupFormattedPercentage real,  groupLetterGrade text,  groupTotalPointsPossible real,  groupPointsEarned real,  groupTotalWeightedPercent real,  groupWeightedScoreCount real,  groupTotalPercent real,  assignmentID integer,  assignmentName text,  abbrev text,  dueDate integer,  assignedDate integer,  totalPoints real,  active integer not null,  assignmentNotGraded integer not null,  assignmentSeq integer,  assignmentWeight real,   scoringType text,  validScore integer not null,  scoreID integer,  score text,  comments text,  late integer not null,  missing integer not null,  incomplete integer not null,  turnedIn integer not null,  exempt integer not null,  cheated integer not null,  dropped integer not null,  assignmentPercentage real,  assignmentLetterGrade text,  weightedScore real,  weightedTotalPoints real,  weightedPercent real,  numericScore text ); ";

    // ********** KY Attendance ********************
    public static final String DATABASE_CREATE_KY_ATTENDANCE =
            "CREATE TABLE KYAttendance (_id integer primary key, user_id integer not null,  personID integer not null,  startDate integer,  endDate integer,  present real,  absent real,  tardy integer,  unexcused integer ); ";

    public static final String DATABASE_CREATE_KY_ATTENDANCE_DAY =
            "CREATE TABLE KYAttendanceDay (_id integer primary key, user_id integer not null,  personID integer not null,  calendarID integer not null,  date integer,  scheduleName text,  presentMinutes integer,  absentMinutes integer,  tardies integer ); ";

    /**
     * kyAttendanceDay_id is a plain nullable integer with no constraint behind it, so nothing
     * stops it from naming a KYAttendanceDay row that no longer exists.
     */
    public static final String DATABASE_CREATE_KY_ATTENDANCE_PERIOD =
            "CREATE TABLE KYAttendancePeriod (_id integer primary key, user_id integer not null,  personID integer not null,  calendarID integer not null,  date integer,  kyAttendanceDay_id integer,  scheduleName text,  periodName text,  periodSeq integer,  excuse text,  code text,  description text ); ";

    public static final String DATABASE_CREATE_KY_ATTENDANCE_INOUT =
            "CREATE TABLE KYAttendanceInOut (_id integer primary key, user_id integer not null,  personID integer not null,  calendarID integer not null,  date integer,  code text,  description text,  action text,  mTime text ); ";

    // ********** end KY Attendance ********************

    // FOOD SERVICE ACCOUNT
    public static final String DATABASE_CREATE_FOODSERVICE_ACCT =
            "CREATE TABLE FoodServiceAccount (_id integer primary key, user_id integer not null,  account text,  accountName text,  accountBalance real ); ";
    // END FOOD SERVICE ACCOUNT

    // ATTENDANCE
    public static final String DATABASE_CREATE_ATTENDANCE_SUMMARY =
            "CREATE TABLE AttendanceSummary (_id integer primary key, user_id integer not null,  enrollment_id integer not null,  courseID integer not null,  courseNumber text not null,  courseName text not null,  teacherDisplay text,  absences integer,  tardies integer,  releases integer ); ";

    public static final String DATABASE_CREATE_ATTENDANCE_DETAIL =
            "CREATE TABLE AttendanceDetail (_id integer primary key, user_id integer not null,  enrollment_id integer not null,  courseID integer not null,  date integer not null,  status text,  excuse text ); ";

    // END ATTENDANCE
    public static final String DATABASE_CREATE_COURSE_SECTION_PERIOD =
            "CREATE TABLE CourseSectionPeriod (_id integer primary key, user_id integer not null,  enrollment_id integer not null,  courseID integer not null,  courseNumber text not null,  courseName text not null,  sectionID integer not null,  trialID integer not null,  termID integer not null,  periodID integer not null,  periodScheduleID integer not null,  periodName text not null,  periodStartTime integer,  roomName text,  teacherDisplayName text,  sectionNumber text,  teacherEmail text,  hideStandardsOnPortal int ); ";


    /**
     * Set only by onUpgrade, from AppInfo, so the district ID read before the tables are dropped
     * survives the rebuild in memory. It stays null if no upgrade has run in this process or no
     * matching row existed, and being static it is shared by every DbHelper instance.
     */
    public static String lastDistrictIdUpdate = null;
    private Context ctx;

    public DbHelper(Context context) {
        // Nothing is opened here; on the first getWritableDatabase the framework compares
        // DATABASE_VERSION with the version stored in the file and calls onCreate or onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.ctx = context;
    }

    /**
     * Called by the framework inside its own transaction when the file has no schema yet, and
     * again by onUpgrade after dropTables. None of the twenty-one statements uses IF NOT EXISTS,
     * so each table must be absent, which dropTables ensures on the upgrade path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MpLog.d("** Creating database **");

        db.execSQL(DATABASE_CREATE_APPINFO);

        db.execSQL(DATABASE_CREATE_USERACCOUNT);
        db.execSQL(DATABASE_CREATE_STUDENT);
        db.execSQL(DATABASE_CREATE_SCHOOL);
        db.execSQL(DATABASE_CREATE_ENROLLMENT);

        db.execSQL(DATABASE_CREATE_SCHEDULESTRUCTURE);
        db.execSQL(DATABASE_CREATE_TERM);
        db.execSQL(DATABASE_CREATE_PERIODSCHEDULE);
        db.execSQL(DATABASE_CREATE_PERIOD);
        db.execSQL(DATABASE_CREATE_DAY);
        db.execSQL(DATABASE_CREATE_DAYEVENT);

        db.execSQL(DATABASE_CREATE_GRADINGTASKSCORE);
        db.execSQL(DATABASE_CREATE_ASSIGNMENTGROUPSCORE);

        db.execSQL(DATABASE_CREATE_KY_ATTENDANCE);
        db.execSQL(DATABASE_CREATE_KY_ATTENDANCE_DAY);
        db.execSQL(DATABASE_CREATE_KY_ATTENDANCE_INOUT);
        db.execSQL(DATABASE_CREATE_KY_ATTENDANCE_PERIOD);

        db.execSQL(DATABASE_CREATE_FOODSERVICE_ACCT);

        db.execSQL(DATABASE_CREATE_ATTENDANCE_SUMMARY);
        db.execSQL(DATABASE_CREATE_ATTENDANCE_DETAIL);

        db.execSQL(DATABASE_CREATE_COURSE_SECTION_PERIOD);
    }

    /**
     * The framework passes DATABASE_VERSION as newVersion, so at 59 the district ID branch runs on
     * every upgrade. Example: a database at version 50 gives oldVersion 50 and newVersion 59; the
     * ID is read, the ALTER runs because 50 < 54, then all tables are dropped and recreated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MpLog.d("Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");

        // keep the last entered district ID in a static field before the tables are rebuilt
        if (newVersion > 51)
        {
            // Only the first matching row is used; any further rows with the same attribute are
            // ignored.
            String sql = " SELECT value FROM AppInfo WHERE attribute ='lastEnteredDistrictID' ";
            Cursor cursor = db.rawQuery(sql, null);

            // With no matching row the static field keeps whatever it held before, null unless set
            // earlier in this process.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                String districtIDValue = cursor.getString(0);
                lastDistrictIdUpdate = districtIDValue;
            }
            // Releases the cursor before AppInfo is dropped further down.
            cursor.close();
        }

        // Runs before dropTables, so the column it adds lasts only until UserAccount is recreated
        // from DATABASE_CREATE_USERACCOUNT, which already lists portalVersion.
        if (oldVersion < 54) {
            db.execSQL("ALTER TABLE UserAccount ADD COLUMN portalVersion text");
        }

        // Discards every row, AppInfo and UserAccount included, leaving lastDistrictIdUpdate as
        // the only value carried across.
        dropTables(db);
        onCreate(db);
    }

    /**
     * Clears everything except AppInfo: the student data tables first, then UserAccount.
     */
    public void onLogOff() {
        deleteAllData();
    }

    /**
     * Clears cached student data while keeping UserAccount and AppInfo.
     */
    public void onRefresh() {
        deleteUserData();
    }


    /**
     * deleteUserData and deleteUserAccount each open and close the writable database themselves,
     * so one call opens the connection twice.
     */
    public void deleteAllData() {
        deleteUserData();

        deleteUserAccount();
    }


    /**
     * A null where clause deletes every row, not just one account's.
     */
    private void deleteUserAccount( ) {
        SQLiteDatabase db = this.getWritableDatabase();


        db.delete("UserAccount", null, null);
        db.close();
    }


    /**
     * Empties the nineteen tables other than AppInfo and UserAccount. The deletes run without a
     * surrounding transaction, so a failure partway leaves earlier tables empty and later ones
     * intact.
     */
    private void  deleteUserData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("CourseSectionPeriod", null, null);

        db.delete("AssignmentGroupScore", null, null);
        db.delete("GradingTaskScore", null, null);

        db.delete("KYAttendance", null, null);
        db.delete("KYAttendanceDay", null, null);
        db.delete("KYAttendanceInOut", null, null);
        db.delete("KYAttendancePeriod", null, null);

        db.delete("FoodServiceAccount", null, null);

        db.delete("AttendanceSummary", null, null);
        db.delete("AttendanceDetail", null, null);

        db.delete("Enrollment", null, null);

        db.delete("DayEvent", null, null);
        db.delete("Day", null, null);

        db.delete("Period", null, null);
        db.delete("Term", null, null);
        db.delete("PeriodSchedule", null, null);

        db.delete("ScheduleStructure", null, null);

        db.delete("Student", null, null);
        db.delete("School", null, null);

        // Closes the helper's shared database object; the next getWritableDatabase call reopens
        // it.
        db.close();
    }


    /**
     * IF EXISTS keeps a table missing from an older schema from aborting the upgrade. The list
     * matches the twenty-one tables onCreate creates; a table added to one list must be added to
     * the other, or onCreate fails on the leftover table.
     */
    private void dropTables(SQLiteDatabase db) {
        MpLog.d(" ================ dropTables ===============");
        db.execSQL("DROP TABLE IF EXISTS UserAccount");
        db.execSQL("DROP TABLE IF EXISTS AppInfo");
        db.execSQL("DROP TABLE IF EXISTS Student");
        db.execSQL("DROP TABLE IF EXISTS School");
        db.execSQL("DROP TABLE IF EXISTS Enrollment");

        db.execSQL("DROP TABLE IF EXISTS ScheduleStructure");
        db.execSQL("DROP TABLE IF EXISTS Term");
        db.execSQL("DROP TABLE IF EXISTS PeriodSchedule");
        db.execSQL("DROP TABLE IF EXISTS Period");
        db.execSQL("DROP TABLE IF EXISTS Day");
        db.execSQL("DROP TABLE IF EXISTS DayEvent");

        db.execSQL("DROP TABLE IF EXISTS GradingTaskScore");

        db.execSQL("DROP TABLE IF EXISTS KYAttendance");
        db.execSQL("DROP TABLE IF EXISTS KYAttendanceDay");
        db.execSQL("DROP TABLE IF EXISTS KYAttendanceInOut");
        db.execSQL("DROP TABLE IF EXISTS KYAttendancePeriod");

        db.execSQL("DROP TABLE IF EXISTS FoodServiceAccount");
        db.execSQL("DROP TABLE IF EXISTS AttendanceSummary");
        db.execSQL("DROP TABLE IF EXISTS AttendanceDetail");

        db.execSQL("DROP TABLE IF EXISTS CourseSectionPeriod");

        db.execSQL("DROP TABLE IF EXISTS AssignmentGroupScore");

    }

}
