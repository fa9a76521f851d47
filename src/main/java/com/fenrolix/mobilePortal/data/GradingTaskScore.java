/*
 * Holds one grading task's score row for a student in a section and term, along with the task's
 * weighting flags and calculated grade values, and reads it back through getters. One of two
 * setFields overloads fills it in one step. The full overload copies every column. The short one
 * covers only the identity, term and score values. Two query methods check the local database for
 * related rows through adapters from MobilePortalModel. A static helper trims percent strings for
 * display.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.QueryBuilder;

import java.text.DecimalFormat;

public class GradingTaskScore extends CampusModel {

	/**
	 * Column names used to build QueryBuilder conditions against this table. hasChildTaskItems
	 * depends on KEY_PARENT_TASKID, KEY_TERMID, KEY_PERSONID and KEY_SECTIONID matching the stored
	 * column names exactly.
	 */
	public static final String KEY_USERID = "user_id";
	public static final String KEY_PERSONID = "personID";
	public static final String KEY_SECTIONID = "sectionID";
	public static final String KEY_TASKID = "taskID";
	public static final String KEY_PARENT_TASKID = "parentTaskID";
	public static final String KEY_PARENT_TERMID = "parentTermID";
	public static final String KEY_TASKNAME = "taskName";
	public static final String KEY_TASKWEIGHT = "taskWeight";
	public static final String KEY_ISWEIGHTED = "isWeighted";
	public static final String KEY_HASVALIDGROUP = "hasValidGroup";
	public static final String KEY_HASVALIDTASK = "hasValidTask";
	public static final String KEY_LOCKED = "locked";
	public static final String KEY_GRADEBOOKPOSTED = "gradeBookPosted";
	public static final String KEY_TASKSEQ = "taskSeq";
	public static final String KEY_STANDARD = "standard";
	public static final String KEY_TERMID = "termID";
	public static final String KEY_TERMNAME = "termName";
	public static final String KEY_TERMSEQ = "termSeq";
	public static final String KEY_PERCENTTOTALWEIGHTEDPERCENT = "percentTotalWeightedPercent";
	public static final String KEY_WEIGHTEDSCORECOUNT = "weightedScoreCount";
	public static final String KEY_GROUPWEIGHTED = "groupWeighted";
	public static final String KEY_CURVEID = "curveID";
	public static final String KEY_USEPERCENT = "usePercent";
	public static final String KEY_CALCMETHOD = "calcMethod";
	public static final String KEY_CALCLETTERGRADE = "calcLetterGrade";
	public static final String KEY_CALCTOTALPOINTSPOSSIBLE = "calcTotalPointsPossible";
	public static final String KEY_CALCPOINTSEARNED = "calcPointsEarned";
	public static final String KEY_CALCPERCENTAGE = "calcPercentage";
	public static final String KEY_CALCFORMATTEDPERCENTAGE = "calcFormattedPercentage";
	public static final String KEY_SCOREID = "scoreID";
	public static final String KEY_SCORE = "score";
	public static final String KEY_SCOREPERCENTAGE = "scorePercentage";
	public static final String KEY_SCOREPERCENTAGEDISPLAY = "scorePercentageDisplay";
	public static final String KEY_SCOREDATE = "scoreDate";

	public static final String DATABASE_TABLE = "GradingTaskScore";
	
	private long user_id;
	private int personID;
	private int sectionID;
	private int taskID;
    private int parentTaskID;
    private int parentTermID;
	private String taskName;
	private float taskWeight;	
	private boolean isWeighted;	
	private boolean hasValidGroup;
	private boolean hasValidTask;
	private boolean locked;
	private boolean gradeBookPosted;
	private int taskSeq;
	private boolean standard;
	private int termID;
	private String termName;
	/**
	 * termSeq is kept as text, while taskSeq is an int.
	 */
	private String termSeq;
	private float percentTotalWeightedPercent;
	private float weightedScoreCount;
	private boolean groupWeighted;
	private int curveID;
	private boolean usePercent;
	private String calcMethod;
	private String calcLetterGrade;
	private float calcTotalPointsPossible;
	private float calcPointsEarned;
	private float calcPercentage;
	private String calcFormattedPercentage;
	/**
	 * Holds -1 when the row was filled through the short setFields overload.
	 */
	private int scoreID;
	private String score;
	private float scorePercentage;
	private String scorePercentageDisplay;
	private String scoreDate;	
	
	public GradingTaskScore() {
		super(DATABASE_TABLE);
	}
	
	
	/**
	 * Copies all 34 values by position. Many neighbouring parameters share a type, such as runs of
	 * ints, floats and booleans, so two swapped arguments still compile. Note that gradeScoreID
	 * and gradeScore are stored in scoreID and score.
	 */
	public void setFields(long user_id, int personID, int sectionID, int taskID, int parentTaskID, int parentTermID,
  		  String taskName, float taskWeight, 
  		  boolean isWeighted, boolean hasValidGroup, boolean hasValidTask, boolean locked,
  		  boolean gradeBookPosted, int taskSeq, boolean standard, int termID, String termName,
  		  String termSeq, float percentTotalWeightedPercent, float weightedScoreCount, boolean groupWeighted,
  		  int curveID, boolean usePercent, String calcMethod, String calcLetterGrade, float calcTotalPointsPossible,
  		  float calcPointsEarned, float calcPercentage, String calcFormattedPercentage, int gradeScoreID, 
  		  String gradeScore, float scorePercentage, String scorePercentageDisplay, String scoreDate ) {
		this.user_id = user_id;
		this.personID = personID;
		this.sectionID = sectionID;
		this.taskID = taskID;
		this.parentTaskID = parentTaskID;
		this.parentTermID = parentTermID;
		this.taskName = taskName;
		this.taskWeight = taskWeight;
		this.isWeighted = isWeighted;
		this.hasValidGroup = hasValidGroup;
		this.hasValidTask = hasValidTask;
		this.locked = locked;
		this.gradeBookPosted = gradeBookPosted;
		this.taskSeq = taskSeq;
		this.standard = standard;
		this.termID = termID;
		this.termName = termName;
		this.termSeq = termSeq;
		this.percentTotalWeightedPercent = percentTotalWeightedPercent;
		this.weightedScoreCount = weightedScoreCount;
		this.groupWeighted = groupWeighted;
		this.curveID = curveID;
		this.usePercent = usePercent;
		this.calcMethod = calcMethod;
		this.calcLetterGrade = calcLetterGrade;
		this.calcTotalPointsPossible = calcTotalPointsPossible;
		this.calcPointsEarned = calcPointsEarned;
		this.calcPercentage = calcPercentage;
		this.calcFormattedPercentage = calcFormattedPercentage;
		this.scoreID = gradeScoreID;
		this.score = gradeScore;
		this.scorePercentage = scorePercentage;
		this.scorePercentageDisplay = scorePercentageDisplay;
		this.scoreDate = scoreDate;
	}
	

	/**
	 * Short form for rows that carry only a score. It sets the identity, term and score fields. It
	 * leaves parentTaskID, parentTermID, the weighting flags and every calc value untouched, so on
	 * a new instance they stay 0, false or null.
	 */
	public void setFields(long user_id, int personID, int sectionID, int taskID, String taskName,
				int taskSeq, int termID, String termName, String termSeq, String score, 
				float scorePercentage, String scorePercentageDisplay, String scoreDate) {
		this.user_id = user_id;
		this.personID = personID;
		this.sectionID = sectionID;
		this.taskID = taskID;
		this.taskName = taskName;
		this.taskSeq = taskSeq;
		this.termID = termID;
		this.termName = termName;
		this.termSeq = termSeq;
		// No score ID is passed to this overload, so -1 is stored instead of leaving the default
		// 0.
		this.scoreID = -1;
		this.score = score;
		this.scorePercentage = scorePercentage;
		this.scorePercentageDisplay = scorePercentageDisplay;
		this.scoreDate = scoreDate;
	}
	
	

	/**
	 * @return the taskName
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * @return the termName
	 */
	public String getTermName() {
		return termName;
	}

	/**
	 * @return the score
	 */
	public String getScore() {
		return score;
	}


	/**
	 * @return the user_id
	 */
	public long getUserID() {
		return user_id;
	}


	/**
	 * @return the sectionID
	 */
	public int getSectionID() {
		return sectionID;
	}


	/**
	 * @return the taskID
	 */
	public int getTaskID() {
		return taskID;
	}


	/**
	 * @return the taskWeight
	 */
	public float getTaskWeight() {
		return taskWeight;
	}


	/**
	 * @return the isWeighted
	 */
	public boolean getIsWeighted() {
		return isWeighted;
	}


	/**
	 * @return the gradeBookPosted
	 */
	public boolean getGradeBookPosted() {
		return gradeBookPosted;
	}


	/**
	 * @return the locked
	 */
	public boolean getLocked() {
		return locked;
	}


	/**
	 * @return the hasValidTask
	 */
	public boolean getHasValidTask() {
		return hasValidTask;
	}


	/**
	 * @return the hasValidGroup
	 */
	public boolean getHasValidGroup() {
		return hasValidGroup;
	}


	/**
	 * @return the taskSeq
	 */
	public int getTaskSeq() {
		return taskSeq;
	}


	/**
	 * @return the standard
	 */
	public boolean getStandard() {
		return standard;
	}


	/**
	 * @return the termID
	 */
	public int getTermID() {
		return termID;
	}


	/**
	 * @return the termSeq
	 */
	public String getTermSeq() {
		return termSeq;
	}


	/**
	 * @return the percentTotalWeightedPercent
	 */
	public float getPercentTotalWeightedPercent() {
		return percentTotalWeightedPercent;
	}


	/**
	 * @return the weightedScoreCount
	 */
	public float getWeightedScoreCount() {
		return weightedScoreCount;
	}


	/**
	 * @return the groupWeighted
	 */
	public boolean getGroupWeighted() {
		return groupWeighted;
	}


	/**
	 * @return the curveID
	 */
	public int getCurveID() {
		return curveID;
	}


	/**
	 * @return the usePercent
	 */
	public boolean getUsePercent() {
		return usePercent;
	}


	/**
	 * @return the calcMethod
	 */
	public String getCalcMethod() {
		return calcMethod;
	}


	/**
	 * @return the calcLetterGrade
	 */
	public String getLetterGrade() {
		// Some getters drop the calc prefix: getLetterGrade, getTotalPointsPossible and
		// getPointsEarned return calcLetterGrade, calcTotalPointsPossible and calcPointsEarned.
		return calcLetterGrade;
	}


	/**
	 * @return the calcTotalPointsPossible
	 */
	public float getTotalPointsPossible() {
		return calcTotalPointsPossible;
	}


	/**
	 * @return the scoreID
	 */
	public int getScoreID() {
		return scoreID;
	}


	/**
	 * @return the scorePercentage
	 */
	public float getScorePercentage() {
		return scorePercentage;
	}


	/**
	 * @return the scorePercentageDisplay
	 */
	public String getScorePercentageDisplay() {
		return scorePercentageDisplay;
	}


	/**
	 * @return the scoreDate
	 */
	public String getScoreDate() {
		return scoreDate;
	}


	/**
	 * @return the calcPointsEarned
	 */
	public float getPointsEarned() {
		return calcPointsEarned;
	}


	/**
	 * @return the calcPercentage
	 */
	public float getCalcPercentage() {
		return calcPercentage;
	}


	/**
	 * @return the calcFormattedPercentage
	 */
	public String getCalcFormattedPercentage() {
		return calcFormattedPercentage;
	}


	/**
	 * @return the personID
	 */
	public int getPersonID() {
		return personID;
	}


	/**
	 * @param personID the personID to set
	 */
	public void setPersonID(int personID) {
		this.personID = personID;
	}


	/**
	 * @param sectionID the sectionID to set
	 */
	public void setSectionID(int sectionID) {
		this.sectionID = sectionID;
	}
	
	
	/**
	 * @return the parentTaskID
	 */
	public int getParentTaskID() {
		return parentTaskID;
	}


	/**
	 * @return the parentTermID
	 */
	public int getParentTermID() {
		return parentTermID;
	}
	
	
	/**
	 * Parses the text as a double, then reformats it with at most three decimals and no trailing
	 * zeros. For example, "87.50" gives "87.5", "92.12345" gives "92.123" and "100.0" gives "100".
	 * The pattern has no grouping, so "1234.5" stays "1234.5", and the decimal mark follows the
	 * default locale. Non-numeric text throws NumberFormatException and null throws
	 * NullPointerException.
	 */
	public static String formatPercent(String percent) {
		double d = Double.parseDouble(percent);
		// Built fresh on each call; DecimalFormat is not thread-safe, so a shared static instance
		// would need guarding.
		DecimalFormat df = new DecimalFormat("###.###");
		return df.format(d);
	}
	
	
	/**
	 * Returns true when at least one stored GradingTaskScore row names this task as its parent
	 * with the same term, person and section. All four conditions are ANDed, so a child row filed
	 * under another term or section is not counted. Only existence matters; the fetched row is
	 * discarded.
	 */
	public boolean hasChildTaskItems() {
    	QueryBuilder query = new QueryBuilder();
    	// This row's taskID is matched against the parentTaskID column of other rows, not against
    	// their taskID.
    	query.EQUALS(KEY_PARENT_TASKID,this.getTaskID()).AND().EQUALS(KEY_TERMID, this.getTermID()).
    	AND().EQUALS(KEY_PERSONID, this.getPersonID()).AND().EQUALS(KEY_SECTIONID, this.getSectionID());    	
		GradingTaskScore assignScore = MobilePortalModel.getGradingTaskScoreDBAdapter().getRowByQuery(query);
		if (assignScore != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Runs the same existence test against the AssignmentGroupScore table, matching groupTaskID
	 * and groupTermID to this task and term, plus the same section and person. These column names
	 * are string literals rather than KEY_ constants, so they must be kept in step with that table
	 * by hand.
	 */
	public boolean hasAssignmentGroupScore() {
    	QueryBuilder query = new QueryBuilder();
    	query.EQUALS("groupTaskID",this.getTaskID()).AND().EQUALS("groupTermID", this.getTermID()).
    	AND().EQUALS("sectionID", this.getSectionID()).AND().EQUALS("personID", this.getPersonID());    	
		AssignmentGroupScore assignScore = MobilePortalModel.getAssignmentGroupScoreDBAdapter().getRowByQuery(query);
		if (assignScore != null) {
			return true;
		} else {
			return false;
		}
	}
	
}
