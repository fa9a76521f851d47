/*
 * Holds one school row for a user plus boolean display flags. The flags decide which portal
 * sections are shown: attendance, food service, schedule and grade book. They also decide which
 * grade details are shown: calculated scores, summary percents, and points possible, score,
 * percent, grade, multiplier or turned-in values for assignments, groups, task types and child
 * tasks. Each flag has a column-name constant, a field and one or more getters. Flags are written
 * one at a time or in groups through the set...Prefs methods.
 */
package com.fenrolix.mobilePortal.data;

public class School extends CampusModel {
	public static final String DATABASE_TABLE="School";
	public static final String KEY_SCHOOLID = "schoolID";
	public static final String KEY_NAME = "name";
	public static final String KEY_USER_ID = "user_id";
	
	/**
	 * Column names for the section-level flags; each value equals the name of its field below.
	 */
	public static final String KEY_PERM_ATTENDANCE = "displayAttendance";
	public static final String KEY_PERM_FOODSERVICE = "displayFoodService";
	public static final String KEY_PERM_SCHEDULE = "displaySchedule";
	public static final String KEY_PERM_GRADEBOOK = "displayGradeBook";
	public static final String KEY_PERM_UNKNOWN_ATTENDANCE = "displayUnknownAttendance";
	
	//Grade Book Prefs
	public static final String KEY_PERM_CALC_SCORE = "displayCalcScore";
	public static final String KEY_PERM_SUMM_PERCENT = "displaySummPercent";
	
	//Assignment Prefs
	public static final String KEY_PERM_A_MULTIPLIER = "displayAMultiplier";
	public static final String KEY_PERM_A_PTS_POSS = "displayAPtsPoss";
	public static final String KEY_PERM_A_SCORE = "displayAScore";
	public static final String KEY_PERM_A_PERCENT = "displayAPercent";
	public static final String KEY_PERM_A_TURNED_IN = "displayATurnedIn";
	
	//Group Prefs
	public static final String KEY_PERM_G_PTS_POSS = "displayGPtsPoss";
	public static final String KEY_PERM_G_SCORE = "displayGScore";
	public static final String KEY_PERM_G_PERCENT = "displayGPercent";

	//Task Type Prefs
	public static final String KEY_PERM_TT_PTS_POSS = "displayTTPtsPoss";
	public static final String KEY_PERM_TT_SCORE = "displayTTScore";
	public static final String KEY_PERM_TT_PERCENT = "displayTTPercent";
	public static final String KEY_PERM_TT_GRADE = "displayTTGrade";
	
	//Child Task Prefs
	public static final String KEY_PERM_CT_PTS_POSS = "displayCTPtsPoss";
	public static final String KEY_PERM_CT_SCORE = "displayCTScore";
	public static final String KEY_PERM_CT_PERCENT = "displayCTPercent";
	public static final String KEY_PERM_CT_GRADE = "displayCTGrade";
	
	/**
	 * The school's own ID, kept apart from user_id, the account that owns this row.
	 */
	private int schoolID;
	private String name;
	private long user_id;
	/**
	 * Every display flag starts false and stays false until a setter writes it.
	 */
	private boolean displayAttendance;
	private boolean displayFoodService;
	private boolean displaySchedule;
	private boolean displayGradeBook;
	private boolean displayUnknownAttendance;
	
	//Grade Book Prefs
	private boolean displayCalcScore;
	private boolean displaySummPercent;
	
	//Assignment Prefs
	private boolean displayAMultiplier;
	private boolean displayAPtsPoss;
	private boolean displayAScore;
	private boolean displayAPercent;
	private boolean displayATurnedIn;
	
	//Group Prefs
	private boolean displayGPtsPoss;
	private boolean displayGScore;
	private boolean displayGPercent;
	
	//Task Prefs
	private boolean displayTTPtsPoss;
	private boolean displayTTScore;
	private boolean displayTTPercent;
	private boolean displayTTGrade;
	
	//Child Task Prefs
	private boolean displayCTPtsPoss;
	private boolean displayCTScore;
	private boolean displayCTPercent;
	private boolean displayCTGrade;
	
	
	
	/**
	 * Passes only the table name to CampusModel, so schoolID starts at 0, name at null and every
	 * flag at false.
	 */
	public School() {
		super(DATABASE_TABLE);
	}
	
	public int getSchoolID() {
		return schoolID;
	}
	public String getName() {
		return name;
	}
	/**
	 * Returns user_id, the field that setUserID writes, even though the two names differ.
	 */
	public long getUserAccountID() {
		return user_id;
	}
	/**
	 * getAttendance and canSeeAttendance read the same field; the same holds for the schedule and
	 * grade-book pairs.
	 */
	public boolean getAttendance() {
		return displayAttendance;
	}
	public boolean getSchedule() {
		return displaySchedule;
	}
	public boolean getGradeBook() {
		return displayGradeBook;
	}
	
	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}
	public void setName(String value) {
		this.name = value;
	}
	public void setUserID(long user_id) {
		this.user_id = user_id;
	}
	public void setAttendance(boolean att) {
		this.displayAttendance = att;
	}
	public void setSchedule(boolean sched) {
		this.displaySchedule = sched;
	}
	/**
	 * Writes the same field as the first argument of setGradeBookPrefs, so whichever is called
	 * last decides the value.
	 */
	public void setGradeBook(boolean gb) {
		this.displayGradeBook = gb;
	}
	public boolean canSeeAttendance() {
		return displayAttendance;
	}
	public boolean canSeeSchedule() {
		return displaySchedule;
	}
	public boolean canSeeGradeBook() {
		return displayGradeBook;
	}
	
	
	/**
	 * setFoodService and setDisplayFoodService both write displayFoodService, and
	 * canSeeFoodService and isDisplayFoodService both read it.
	 */
	public void setFoodService(boolean displayFoodService) {
		this.displayFoodService = displayFoodService;
	}
	public boolean canSeeFoodService() {
		return displayFoodService;
	}
	public boolean isDisplayFoodService() {
		return displayFoodService;
	}
	public void setDisplayFoodService(boolean displayFoodService) {
		this.displayFoodService = displayFoodService;
	}

	
	// ---- Grade Book Prefs
	public void setGradeBookPrefs(boolean gradeBook, boolean calcScore, boolean summPercent ) {
		// Overwrites displayGradeBook together with the two detail flags. A caller that only wants
		// to change detail flags must pass the current grade-book value, for example
		// getGradeBook(), to keep it.
		this.displayGradeBook = gradeBook;
		this.displayCalcScore = calcScore;
		this.displaySummPercent = summPercent;
	}
	public boolean getCalcScore() {
		return displayCalcScore;
	}
	public boolean getSummPercent() {
		return displaySummPercent;
	}
	
	// ---- Assignment Prefs
	public void setAssignmentPrefs(boolean aMultiplier, boolean aPtsPoss, boolean aScore, boolean aPercent, boolean aTurnedIn) {
		// Arguments map one to one onto the assignment flags in the same order, and all five are
		// replaced on every call.
		this.displayAMultiplier = aMultiplier;
		this.displayAPtsPoss = aPtsPoss;
		this.displayAScore = aScore;
		this.displayAPercent = aPercent;
		this.displayATurnedIn = aTurnedIn;
	}
	public boolean getAMultiplier() {
		return displayAMultiplier;
	}
	public boolean getAPtsPoss() {
		return displayAPtsPoss;
	}
	public boolean getAScore() {
		return displayAScore;
	}
	public boolean getAPercent() {
		return displayAPercent;
	}
	public boolean getATurnedIn() {
		return displayATurnedIn;
	}
	
	// ---- Group Prefs
	public void setGroupPrefs(boolean gPtsPoss, boolean gScore, boolean gPercent) {
		// Replaces all three group flags on every call.
		this.displayGPtsPoss = gPtsPoss;
		this.displayGScore = gScore;
		this.displayGPercent = gPercent;
	}
	public boolean getGPtsPoss() {
		return displayGPtsPoss;
	}
	public boolean getGScore() {
		return displayGScore;
	}
	public boolean getGPercent() {
		return displayGPercent;
	}
	
	// ---- Task Prefs
	public void setTaskPrefs(boolean ttPtsPoss, boolean ttScore, boolean ttPercent, boolean ttGrade) {
		// Replaces all four task-type flags on every call.
		this.displayTTPtsPoss = ttPtsPoss;
		this.displayTTScore = ttScore;
		this.displayTTPercent = ttPercent;
		this.displayTTGrade = ttGrade;
	}
	public boolean getTTPtsPoss() {
		return displayTTPtsPoss;
	}
	public boolean getTTScore() {
		return displayTTScore;
	}
	public boolean getTTPercent() {
		return displayTTPercent;
	}
	public boolean getTTGrade() {
		return displayTTGrade;
	}
	
	// ---- Child Task Prefs
	public void setChildTaskPrefs(boolean ctPtsPoss, boolean ctScore, boolean ctPercent, boolean ctGrade) {
		// Replaces all four child-task flags; these flags have only get... readers, with no
		// canSee... alias.
		this.displayCTPtsPoss = ctPtsPoss;
		this.displayCTScore = ctScore;
		this.displayCTPercent = ctPercent;
		this.displayCTGrade = ctGrade;
	}
	public boolean getCTPtsPoss() {
		return displayCTPtsPoss;
	}
	public boolean getCTScore() {
		return displayCTScore;
	}
	public boolean getCTPercent() {
		return displayCTPercent;
	}
	public boolean getCTGrade() {
		return displayCTGrade;
	}
	
	/**
	 * Each canSee... method below returns the same field as its matching get... method.
	 */
	public boolean canSeeAScore() {
		return displayAScore;
	}
	
	public boolean canSeeGScore() {
		return displayGScore;
	}

	public boolean canSeeAPtsPoss() {
		return displayAPtsPoss;
	}

	public boolean canSeeAPercent() {
		return displayAPercent;
	}

	public boolean canSeeAMultiplier() {
		return displayAMultiplier;
	}
	
	public boolean canSeeATurnedIn() {
		return displayATurnedIn;
	}
	
	public boolean canSeeTTScore() {
		return displayTTScore;
	}

	public boolean canSeeTTPercent() {
		return displayTTPercent;
	}

	/**
	 * Reads displayCalcScore, the same field getCalcScore returns, despite the plural name.
	 */
	public boolean canSeeCalcScores() {
		return displayCalcScore;
	}

	public boolean canSeeSummPercent() {
		return displaySummPercent;
	}

	public boolean canSeeTTGrade() {
		return displayTTGrade;
	}
	
	public boolean canSeeGPtsPoss() {
		return displayGPtsPoss;
	}
	
	public boolean canSeeTTPtsPoss() {
		return displayTTPtsPoss;
	}

	public boolean canSeeGPercent() {
		return displayGPercent;
	}

	/**
	 * displayUnknownAttendance is written only here; none of the grouped setters touch it.
	 */
	public void setDisplayUnknownAttendance(boolean displayUnknownAttendance) {
		this.displayUnknownAttendance = displayUnknownAttendance;
	}

	public boolean isDisplayUnknownAttendance() {
		return displayUnknownAttendance;
	}

	
}
