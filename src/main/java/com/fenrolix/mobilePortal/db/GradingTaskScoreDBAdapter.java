/*
 * Converts a GradingTaskScore object into column values for the GradingTaskScore table, building
 * on CampusBaseAdapter. Both insert and update first flatten the object with
 * convertToContentValues. They then pass the object and those values to the base class's
 * executeInsert or executeUpdate, so a new column needs a put added in only that one method.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.GradingTaskScore;

public class GradingTaskScoreDBAdapter extends CampusBaseAdapter<GradingTaskScore>
{

    /**
     * The table name is passed as a string literal here, while the KY adapters read theirs from a
     * DATABASE_TABLE constant on the data class.
     */
    public GradingTaskScoreDBAdapter(Context context) {
        super(context, GradingTaskScore.class, "GradingTaskScore");
    }


    @Override
    public void insert(GradingTaskScore gts) {
        ContentValues cv = convertToContentValues(gts);
        executeInsert(gts, cv);
    }

    @Override
    public void update(GradingTaskScore gts) {
        ContentValues cv = convertToContentValues(gts);
        executeUpdate(gts, cv);
    }


    /**
     * Each key is a literal column name and must match the table's column exactly. The calc*
     * columns take their values from getters that mostly drop the calc prefix, for example
     * calcLetterGrade from getLetterGrade and calcPointsEarned from getPointsEarned.
     */
    @Override
    public ContentValues convertToContentValues(GradingTaskScore gts) {
        ContentValues cv = new ContentValues();

        cv.put("user_id", gts.getUserID());
        cv.put("sectionID", gts.getSectionID());
        cv.put("personID", gts.getPersonID());
        cv.put("taskID", gts.getTaskID());
        cv.put("taskName", gts.getTaskName());
        cv.put("taskWeight", gts.getTaskWeight());
        // Boolean flags are stored as the integers 1 or 0, so a true isWeighted is written as 1.
        // Every ? 1 : 0 line below uses the same encoding, so readers of the table must compare
        // these columns against 1 rather than true.
        cv.put("isWeighted", gts.getIsWeighted() ? 1 : 0);
        cv.put("hasValidGroup", gts.getHasValidGroup() ? 1 : 0);
        cv.put("hasValidTask", gts.getHasValidTask() ? 1 : 0);
        cv.put("locked", gts.getLocked() ? 1 : 0);
        cv.put("gradeBookPosted", gts.getGradeBookPosted() ? 1 : 0);
        cv.put("taskSeq", gts.getTaskSeq());
        cv.put("standard", gts.getStandard() ? 1 : 0);
        cv.put("termID", gts.getTermID());
        cv.put("termName", gts.getTermName());
        cv.put("termSeq", gts.getTermSeq());
        cv.put("parentTaskID", gts.getParentTaskID());
        cv.put("parentTermID", gts.getParentTermID());
        cv.put("percentTotalWeightedPercent", gts.getPercentTotalWeightedPercent());
        cv.put("weightedScoreCount", gts.getWeightedScoreCount());
        cv.put("groupWeighted", gts.getGroupWeighted() ? 1 : 0);
        cv.put("curveID", gts.getCurveID());
        cv.put("usePercent", gts.getUsePercent() ? 1 : 0);
        cv.put("calcMethod", gts.getCalcMethod());
        cv.put("calcLetterGrade", gts.getLetterGrade());
        cv.put("calcTotalPointsPossible", gts.getTotalPointsPossible());
        cv.put("calcPointsEarned", gts.getPointsEarned());
        cv.put("calcPercentage", gts.getCalcPercentage());
        cv.put("calcFormattedPercentage", gts.getCalcFormattedPercentage());
        cv.put("scoreID", gts.getScoreID());
        cv.put("score", gts.getScore());
        cv.put("scorePercentage", gts.getScorePercentage());
        cv.put("scorePercentageDisplay", gts.getScorePercentageDisplay());
        cv.put("scoreDate", gts.getScoreDate());

        return cv;
    }
}
