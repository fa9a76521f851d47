/*
 * Holds one row that combines an assignment's score with the totals of the grading group it
 * belongs to, so each instance repeats the group-level values next to its own assignment-level
 * values. The KEY_ constants name the columns of the AssignmentGroupScore table, whose name the
 * constructor hands to CampusModel. setFields fills every field in one call, turning the due and
 * assigned date strings into Date objects through DateUtil, and the getters read those values
 * back, with the two formatted date getters going back through DateUtil. setFlags then shows or
 * hides status labels and icons on a row view, based on the stored flags and on what the current
 * school allows.
 */
package com.fenrolix.mobilePortal.data;

import android.view.View;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.R;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class AssignmentGroupScore extends CampusModel {
	public static final String DATABASE_TABLE = "AssignmentGroupScore";

	/**
	 * Several constant names differ from both their string and the field they pair with:
	 * KEY_NOTGRADED holds "assignmentNotGraded" and KEY_ASSIGNPERCENT holds
	 * "assignmentPercentage", so look a column up by its string value rather than by the
	 * constant's name. KEY_ROW_ID has no matching field in this class.
	 */
	public static final String KEY_ROW_ID = "_id";
    public static final String KEY_USERID = "user_id";
    public static final String KEY_PERSONID = "personID";
    public static final String KEY_COURSE_NAME = "courseName";
    public static final String KEY_SECTIONID = "sectionID";
    public static final String KEY_GROUPNAME = "groupName";
    public static final String KEY_GROUPSEQ = "groupSeq";
    public static final String KEY_GROUPWEIGHT = "groupWeight";
    public static final String KEY_GROUPLETTERGRADE = "groupLetterGrade";
    public static final String KEY_GROUPPERCENTAGE = "groupPercentage";
    public static final String KEY_GROUPFORMATTEDPERCENTAGE = "groupFormattedPercentage";
    public static final String KEY_GROUPTOTALPOINTSPOSSIBLE = "groupTotalPointsPossible";
    public static final String KEY_NOTGRADED = "assignmentNotGraded";
    public static final String KEY_GROUPPOINTSEARNED = "groupPointsEarned";
    public static final String KEY_GROUPTOTALWEIGHTEDPERCENT = "groupTotalWeightedPercent";
    public static final String KEY_GROUPWEIGHTEDSCORECOUNT = "groupWeightedScoreCount";
    public static final String KEY_GROUPTOTALPERCENT = "groupTotalPercent";
    public static final String KEY_COMPOSITE = "composite";
    public static final String KEY_GROUPTASKID = "groupTaskID";
    public static final String KEY_GROUPTERMID = "groupTermID";
    public static final String KEY_GROUPID = "groupID";
    /**
     * This column is separate from KEY_NOTGRADED: getNotGraded reads the assignment-level flag and
     * getGroupNotGraded reads this group-level one.
     */
    public static final String KEY_GROUPNOTGRADED = "groupNotGraded";
    public static final String KEY_CALCEXCLUDE = "calcExclude";
    public static final String KEY_ASSIGNMENTID = "assignmentID";
    public static final String KEY_ASSIGNMENTNAME = "assignmentName";
    public static final String KEY_ABBREV = "abbrev";
    public static final String KEY_DUEDATE = "dueDate";
    public static final String KEY_TOTALPOINTS = "totalPoints";
    public static final String KEY_SCOREID = "scoreID";
    public static final String KEY_SCORINGTYPE = "scoringType";
    public static final String KEY_WEIGHTEDSCORE = "weightedScore";
    public static final String KEY_WEIGHTEDTOTALPOINTS = "weightedTotalPoints";
    public static final String KEY_SCORE = "score";
    public static final String KEY_ASSIGNPERCENT = "assignmentPercentage";
    public static final String KEY_ASSIGNLETTERGRADE = "assignmentLetterGrade";
    public static final String KEY_COMMENTS = "comments";
    public static final String KEY_NUMERICSCORE = "numericScore";
    public static final String KEY_VALIDSCORE = "validScore";
    public static final String KEY_INCOMPLETE = "incomplete";
    public static final String KEY_LATE = "late";
    public static final String KEY_MISSING = "missing";
    public static final String KEY_ASSIGNWEIGHT = "assignmentWeight";
    public static final String KEY_ASSIGNSEQ = "assignmentSeq";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_HASVALIDSCORE = "hasValidScore";
    public static final String KEY_ASSIGNEDDATE = "assignedDate";
    public static final String KEY_TURNEDIN = "turnedIn";
    public static final String KEY_DROPPED = "dropped";
    public static final String KEY_EXEMPT = "exempt";
    public static final String KEY_CHEATED = "cheated";
    public static final String KEY_WEIGHTEDPERCENT = "weightedPercent";
    
    /**
     * The fields prefixed group describe the grading group but are stored per instance, so each
     * row of the same group carries its own copy.
     */
    private long user_id;
    private int personID;
    private String courseName;
    private int sectionID;
    private String groupName;
    private int groupSeq;
    private float groupWeight;
    private String groupLetterGrade;
    private float groupPercentage;
    private float groupFormattedPercentage;
    private float groupTotalPointsPossible;
    private boolean assignmentNotGraded;
    private float groupPointsEarned;
    private float groupTotalWeightedPercent;
    private float groupWeightedScoreCount;
    private float groupTotalPercent;
    private boolean composite;
    private int groupTaskID;
    private int groupTermID;
    private int groupID;
    private boolean groupNotGraded;
    private boolean calcExclude;
    private int assignmentID;
    private String assignmentName;
    private String abbrev;
    /**
     * Both dates are kept as Date objects: setFields builds them from strings, while setDueDate
     * and setAssignedDate store a Date as given.
     */
    private Date dueDate;
    private int totalPoints;
    private int scoreID;
    private String scoringType;
    private float weightedScore;
    private float weightedTotalPoints;
    /**
     * score and numericScore are strings kept apart from the float percentages and weighted
     * values, and nothing in this class converts between them.
     */
    private String score;
    private float assignmentPercentage;
    private String assignmentLetterGrade;
    private String comments;
    private String numericScore;
    private boolean validScore;
    private boolean incomplete;
    private boolean late;
    private boolean missing;
    private float assignmentWeight;
    private int assignmentSeq;
    private boolean active;
    private boolean hasValidScore;
    private Date assignedDate;
    private boolean turnedIn;
    private boolean dropped;
    private boolean exempt;
    private boolean cheated;
    private float weightedPercent;

    
    
    /**
     * Hands the table name to CampusModel. The instance stays empty until setFields or the
     * individual setters fill it.
     */
    public AssignmentGroupScore () {
    	super(DATABASE_TABLE);
    }
    
    /**
     * Positional setter for all fields. The parameter order differs from the field declaration
     * order, and many neighbouring parameters share a type, so swapping two arguments still
     * compiles and silently stores values in the wrong fields. Examples are newDueDate with
     * newAssignedDate, or two adjacent floats.
     */
    public void setFields(long newUser_id, int personID, int sectionID, int newAssignmentID, String courseName, String newAssignmentName, String newAbbrev, String newDueDate, String newAssignedDate,
			int newTotalPoints, boolean newActive, boolean assignmentNotGraded, int assignmentSeq, float assignmentWeight, String newScoringType, boolean newValidScore, int newScoreID, 
			String newScore, String newComments, boolean newLate, boolean newMissing, boolean newIncomplete, boolean newTurnedIn, boolean newExempt, boolean newCheated, boolean newDropped, 
			float newAssignmentPercentage, String newAssignmentLetterGrade,	float newWeightedScore, float newWeightedTotalPoints, float weightedPercentage, String newNumericScore, int newGroupID,
			String newGroupName, float newGroupWeight, int newGroupSeq, boolean newGroupNotGraded, boolean newHasValidScore, boolean newComposite, boolean newCalcExclude,
			int newGroupTermID, int newGroupTaskID, float newGroupPercentage, float newGroupFormattedPercentage, String newGroupLetterGrade, float newGroupTotalPointsPossible, float newGroupPointsEarned,
			float newGroupTotalWeightedPercent, float newGroupWeightedScoreCount, float newGroupTotalPercent) {
    	
    	this.user_id = newUser_id;
    	this.personID = personID;
        this.sectionID = sectionID;
        this.assignmentID = newAssignmentID;
        this.courseName = courseName;
        this.assignmentName = newAssignmentName;
        this.abbrev = newAbbrev;
        // Both date strings must be in a form DateUtil.parseDate accepts. The resulting Date is
        // what getDueDate returns and what getDueDateFormatted turns back into text.
        this.dueDate = DateUtil.parseDate(newDueDate);
        this.assignedDate = DateUtil.parseDate(newAssignedDate);
        this.totalPoints = newTotalPoints;
        this.active = newActive;
        this.assignmentNotGraded = assignmentNotGraded;
        this.assignmentSeq = assignmentSeq;
        this.assignmentWeight = assignmentWeight;
        this.scoringType = newScoringType;
        this.validScore = newValidScore;
        this.scoreID = newScoreID;
        this.score = newScore;
        this.comments = newComments;
        this.late = newLate;
        this.missing = newMissing;
        this.incomplete = newIncomplete;
        this.turnedIn = newTurnedIn;
        this.exempt = newExempt;
        this.cheated = newCheated;
        this.dropped = newDropped;
        this.assignmentPercentage = newAssignmentPercentage;
        this.assignmentLetterGrade = newAssignmentLetterGrade;
        this.weightedScore = newWeightedScore;
        this.weightedTotalPoints = newWeightedTotalPoints;
        // The parameter weightedPercentage lands in the field weightedPercent, which
        // getWeightedPercent reads.
        this.weightedPercent = weightedPercentage;
        this.numericScore = newNumericScore;
        this.groupID = newGroupID;
        this.groupName = newGroupName;
        this.groupWeight = newGroupWeight;
        this.groupSeq = newGroupSeq;
        this.groupNotGraded = newGroupNotGraded;
        // hasValidScore is a separate field from validScore, and getHasValidScore and
        // getValidScore read them independently.
        this.hasValidScore = newHasValidScore;
        this.composite = newComposite;
        this.calcExclude = newCalcExclude;
        this.groupTermID = newGroupTermID;
        this.groupTaskID = newGroupTaskID;
        this.groupPercentage = newGroupPercentage;
        this.groupFormattedPercentage = newGroupFormattedPercentage;
        this.groupLetterGrade = newGroupLetterGrade;
        this.groupTotalPointsPossible = newGroupTotalPointsPossible;
        this.groupPointsEarned = newGroupPointsEarned;
        this.groupTotalWeightedPercent = newGroupTotalWeightedPercent;
        this.groupWeightedScoreCount = newGroupWeightedScoreCount;
        this.groupTotalPercent = newGroupTotalPercent;

	}


	public long getUserID() {
		return this.user_id;
	}
	
	public int getPersonID() {
		return this.personID;
	}

	public int getSectionID() {
		return this.sectionID;
	}

	public int getAssignmentID() {
		return this.assignmentID;
	}

	public String getCourseName() {
		return this.courseName;
	}

	public String getAssignmentName() {
		return this.assignmentName;
	}

	public String getAbbrev() {
		return this.abbrev;
	}

	/**
	 * Formats the stored Date on each call rather than returning the string passed to setFields,
	 * so the text always comes out in DateUtil's format.
	 */
	public String getDueDateFormatted() {
		return DateUtil.formatDate(this.dueDate);
	}
	
	public Date getDueDate() {
		return this.dueDate;
	}

	public String getAssignedDateFormatted() {
		return DateUtil.formatDate(this.assignedDate);
	}

	public int getTotalPoints() {
		return this.totalPoints;
	}

	public boolean getActive() {
		return this.active;
	}

	/**
	 * Returns the assignment-level flag, not groupNotGraded, even though the getter name drops the
	 * assignment prefix.
	 */
	public boolean getNotGraded() {
		return assignmentNotGraded;
	}

	/**
	 * Getter names here and below shorten the field names: getAssignSeq reads assignmentSeq,
	 * getAssignWeight reads assignmentWeight and getAssignPercent reads assignmentPercentage.
	 */
	public int getAssignSeq() {
		return this.assignmentSeq;
	}

	public float getAssignWeight() {
		return this.assignmentWeight;
	}

	public String getScoringType() {
		return this.scoringType;
	}

	public boolean getValidScore() {
		return this.validScore;
	}

	public int getScoreID() {
		return this.scoreID;
	}

	public String getScore() {
		return this.score;
	}

	public String getComments() {
		return this.comments;
	}

	public boolean getLate() {
		return this.late;
	}

	public boolean getMissing() {
		return this.missing;
	}

	public boolean getIncomplete() {
		return this.incomplete;
	}

	public boolean getTurnedIn() {
		return this.turnedIn;
	}

	public boolean getExempt() {
		return this.exempt;
	}

	public boolean getCheated() {
		return this.cheated;
	}

	public boolean getDropped() {
		return this.dropped;
	}

	public float getAssignPercent() {
		return this.assignmentPercentage;
	}

	public String getAssignLetterGrade() {
		return this.assignmentLetterGrade;
	}

	public float getWeightedScore() {
		return this.weightedScore;
	}

	public float getWeightedTotalPoints() {
		return this.weightedTotalPoints;
	}

	public float getWeightedPercent() {
		return this.weightedPercent;
	}

	public String getNumericScore() {
		return this.numericScore;
	}

	public int getGroupID() {
		return this.groupID;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public float getGroupWeight() {
		return this.groupWeight;
	}

	public int getGroupSeq() {
		return this.groupSeq;
	}

	public boolean getGroupNotGraded() {
		return this.groupNotGraded;
	}

	public boolean getHasValidScore() {
		return this.hasValidScore;
	}

	public boolean getComposite() {
		return this.composite;
	}

	public boolean getCalcExclude() {
		return this.calcExclude;
	}

	public int getGroupTermID() {
		return this.groupTermID;
	}

	public int getGroupTaskID() {
		return this.groupTaskID;
	}

	public float getGroupPercentage() {
		return this.groupPercentage;
	}

	/**
	 * groupFormattedPercentage is stored independently of groupPercentage. Neither is derived from
	 * the other here, so each must be set on its own.
	 */
	public float getGroupFormattedPercentage() {
		return this.groupFormattedPercentage;
	}

	public String getGroupLetterGrade() {
		return this.groupLetterGrade;
	}

	public float getGroupTotalPointsPossible() {
		return this.groupTotalPointsPossible;
	}

	public float getGroupPointsEarned() {
		return this.groupPointsEarned;
	}

	public float getGroupTotalWeightedPercent() {
		return this.groupTotalWeightedPercent;
	}

	public float getGroupWeightedScoreCount() {
		return this.groupWeightedScoreCount;
	}

	public float getGroupTotalPercent() {
		return this.groupTotalPercent;
	}

	/**
	 * Returns the raw Date, unlike getAssignedDateFormatted, which passes it through
	 * DateUtil.formatDate.
	 */
	public Date getAssignedDate() {
		return assignedDate;
	}
	
	/**
	 * Binds six status flags to a row view. Each of turnedIn, late, missing, dropped, incomplete
	 * and cheated controls a label and an icon with matching ids, set to VISIBLE when the flag is
	 * set and GONE otherwise. The view must contain all twelve ids, because a null from
	 * findViewById makes the following setVisibility call throw.
	 */
	public void setFlags(View v) {
		// turnedIn is shown only if the current school also permits it. For example, turnedIn true
		// with canSeeATurnedIn false takes the else branch and hides both views. The school check
		// runs first on every call.
		if ((MobilePortalModel.getCurrentSchool().canSeeATurnedIn()) && this.turnedIn) {
			v.findViewById(R.id.turnedIn).setVisibility(View.VISIBLE);
			v.findViewById(R.id.icon_turnedIn).setVisibility(View.VISIBLE);
		}
		else {
			// Every flag sets both outcomes explicitly, so the result never depends on what the
			// view showed before, as when one row view is bound to different scores in turn.
			v.findViewById(R.id.turnedIn).setVisibility(View.GONE);
			v.findViewById(R.id.icon_turnedIn).setVisibility(View.GONE);
		}
		if (this.late) {
			v.findViewById(R.id.late).setVisibility(View.VISIBLE);
			v.findViewById(R.id.icon_late).setVisibility(View.VISIBLE);
		}
		else {
			v.findViewById(R.id.late).setVisibility(View.GONE);
			v.findViewById(R.id.icon_late).setVisibility(View.GONE);
		}
		if (this.missing) {
			v.findViewById(R.id.missing).setVisibility(View.VISIBLE);
			v.findViewById(R.id.icon_missing).setVisibility(View.VISIBLE);
		}
		else {
			v.findViewById(R.id.missing).setVisibility(View.GONE);
			v.findViewById(R.id.icon_missing).setVisibility(View.GONE);
		}
		if (this.dropped) {
			v.findViewById(R.id.dropped).setVisibility(View.VISIBLE);
			v.findViewById(R.id.icon_dropped).setVisibility(View.VISIBLE);
		}
		else {
			v.findViewById(R.id.dropped).setVisibility(View.GONE);
			v.findViewById(R.id.icon_dropped).setVisibility(View.GONE);
		}
		if (this.incomplete) {
			v.findViewById(R.id.incomplete).setVisibility(View.VISIBLE);
			v.findViewById(R.id.icon_incomplete).setVisibility(View.VISIBLE);
		}
		else {
			v.findViewById(R.id.incomplete).setVisibility(View.GONE);
			v.findViewById(R.id.icon_incomplete).setVisibility(View.GONE);
		}
		if (this.cheated) {
			v.findViewById(R.id.cheated).setVisibility(View.VISIBLE);
			v.findViewById(R.id.icon_cheated).setVisibility(View.VISIBLE);
		}
		else {
			v.findViewById(R.id.cheated).setVisibility(View.GONE);
			v.findViewById(R.id.icon_cheated).setVisibility(View.GONE);
		}		
	}
	
	/**
	 * The single-field setters below store each value as given, with no parsing or checks. None of
	 * them touches any other field, so related values such as the group totals are not kept in
	 * step.
	 */
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	public void setSectionID(int sectionID) {
		this.sectionID = sectionID;
	}

	public void setAssignmentID(int assignmentID) {
		this.assignmentID = assignmentID;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}

	public void setAbbrev(String abbrev) {
		this.abbrev = abbrev;
	}

	/**
	 * Takes a Date directly, skipping the DateUtil.parseDate step that setFields applies to string
	 * input.
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public void setAssignedDate(Date assignedDate) {
		this.assignedDate = assignedDate;
	}

	public void setTotalPoints(int totalPoints) {
		this.totalPoints = totalPoints;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAssignmentNotGraded(boolean assignmentNotGraded) {
		this.assignmentNotGraded = assignmentNotGraded;
	}

	public void setAssignmentSeq(int assignmentSeq) {
		this.assignmentSeq = assignmentSeq;
	}

	public void setAssignmentWeight(float assignmentWeight) {
		this.assignmentWeight = assignmentWeight;
	}

	public void setScoringType(String scoringType) {
		this.scoringType = scoringType;
	}

	public void setValidScore(boolean validScore) {
		this.validScore = validScore;
	}

	public void setScoreID(int scoreID) {
		this.scoreID = scoreID;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setLate(boolean late) {
		this.late = late;
	}

	public void setMissing(boolean missing) {
		this.missing = missing;
	}

	public void setIncomplete(boolean incomplete) {
		this.incomplete = incomplete;
	}

	public void setTurnedIn(boolean turnedIn) {
		this.turnedIn = turnedIn;
	}

	public void setExempt(boolean exempt) {
		this.exempt = exempt;
	}

	public void setCheated(boolean cheated) {
		this.cheated = cheated;
	}

	public void setDropped(boolean dropped) {
		this.dropped = dropped;
	}

	public void setAssignmentPercentage(float assignmentPercentage) {
		this.assignmentPercentage = assignmentPercentage;
	}

	public void setAssignmentLetterGrade(String assignmentLetterGrade) {
		this.assignmentLetterGrade = assignmentLetterGrade;
	}

	public void setWeightedScore(float weightedScore) {
		this.weightedScore = weightedScore;
	}

	public void setWeightedTotalPoints(float weightedTotalPoints) {
		this.weightedTotalPoints = weightedTotalPoints;
	}

	public void setWeightedPercent(float weightedPercent) {
		this.weightedPercent = weightedPercent;
	}

	public void setNumericScore(String numericScore) {
		this.numericScore = numericScore;
	}

	/**
	 * Changing a group value here affects only this instance; other rows of the same group keep
	 * their own copies.
	 */
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupWeight(float groupWeight) {
		this.groupWeight = groupWeight;
	}

	public void setGroupSeq(int groupSeq) {
		this.groupSeq = groupSeq;
	}

	public void setGroupNotGraded(boolean groupNotGraded) {
		this.groupNotGraded = groupNotGraded;
	}

	public void setHasValidScore(boolean hasValidScore) {
		this.hasValidScore = hasValidScore;
	}

	public void setComposite(boolean composite) {
		this.composite = composite;
	}

	public void setCalcExclude(boolean calcExclude) {
		this.calcExclude = calcExclude;
	}

	public void setGroupTermID(int groupTermID) {
		this.groupTermID = groupTermID;
	}

	public void setGroupTaskID(int groupTaskID) {
		this.groupTaskID = groupTaskID;
	}

	public void setGroupPercentage(float groupPercentage) {
		this.groupPercentage = groupPercentage;
	}

	public void setGroupFormattedPercentage(float groupFormattedPercentage) {
		this.groupFormattedPercentage = groupFormattedPercentage;
	}

	public void setGroupLetterGrade(String groupLetterGrade) {
		this.groupLetterGrade = groupLetterGrade;
	}

	/**
	 * groupTotalPointsPossible and groupPointsEarned are set separately, and nothing here
	 * recalculates groupPercentage from them.
	 */
	public void setGroupTotalPointsPossible(float groupTotalPointsPossible) {
		this.groupTotalPointsPossible = groupTotalPointsPossible;
	}

	public void setGroupPointsEarned(float groupPointsEarned) {
		this.groupPointsEarned = groupPointsEarned;
	}

	public void setGroupTotalWeightedPercent(float groupTotalWeightedPercent) {
		this.groupTotalWeightedPercent = groupTotalWeightedPercent;
	}

	public void setGroupWeightedScoreCount(float groupWeightedScoreCount) {
		this.groupWeightedScoreCount = groupWeightedScoreCount;
	}

	public void setGroupTotalPercent(float groupTotalPercent) {
		this.groupTotalPercent = groupTotalPercent;
	}

}
