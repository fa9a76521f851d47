/*
 * Binds one grading-task row: the constructor finds the row's text views and a grade container by
 * id once, and populateFrom then fills them from a GradingTaskScore. Which figures appear depends
 * on the current school's visibility flags from MobilePortalModel. Each call picks one of three
 * states: a posted score on green, a calculated letter grade on yellow, or an empty white area
 * that may be collapsed. The constructor must run on the row before populateFrom. Passing
 * gradeContainerId lets layouts with different container ids share this holder.
 */
package com.fenrolix.mobilePortal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.GradingTaskScore;

import java.text.DecimalFormat;

public class MPGradingTaskHolder {

    private TextView taskName             = null;
    private TextView scoreOrLetterGrade   = null;
    private TextView percentage           = null;
    private TextView assignmentIndicator  = null;
    private TextView taskWeight           = null;
    private LinearLayout gradeCtn         = null;
    View row = null;

    /**
     * The weight view may be absent from the inflated layout, leaving taskWeight null, which is
     * how populateFrom picks the layout variant.
     */
    MPGradingTaskHolder(View row, int gradeContainerId)  {
        this.row              = row;
        taskName              = (TextView)row.findViewById(R.id.taskName);
        scoreOrLetterGrade    = (TextView)row.findViewById(R.id.scoreOrLetterGrade);
        percentage            = (TextView)row.findViewById(R.id.percentage);
        assignmentIndicator   = (TextView)row.findViewById(R.id.assignmentIndicator);
        taskWeight            = (TextView)row.findViewById(R.id.taskWeight);
        gradeCtn              = (LinearLayout)row.findViewById(gradeContainerId);
    }

    void populateFrom(GradingTaskScore gts) {
        // The weight view only exists in layouts that show the term and weight
        if ( taskWeight != null ) {
            // The "#.#" pattern keeps at most one decimal and drops a trailing zero: a weight of
            // 12.34 gives "12.3%" and 12.0 gives "12%".
            DecimalFormat df = new DecimalFormat("#.#");
            taskWeight.setText(df.format(gts.getTaskWeight()) + "%");

            taskName.setText(gts.getTermName() + " - " + gts.getTaskName());
        } else {
            taskName.setText(gts.getTaskName());
        }

        // These four flags are read on every bind, so a change in school settings takes effect on
        // the next redraw.
        boolean displayGrade = MobilePortalModel.getCurrentSchool().canSeeTTGrade();
        boolean displayPercent = MobilePortalModel.getCurrentSchool().canSeeTTPercent();
        boolean displayScore = MobilePortalModel.getCurrentSchool().canSeeTTScore();
        boolean displaySummPercent = MobilePortalModel.getCurrentSchool().canSeeSummPercent();

        // NP Grade (Not Posted)
        boolean notPosted = gts.getScore() == null || gts.getScore().length() == 0;

        // Score and percentage are written only when the school allows at least one of the four
        // kinds of figure.
        boolean displayAnyGradePercentScore = displayGrade || displayPercent || displayScore || displaySummPercent;

        // A recycled row may have had its grade area collapsed.
        gradeCtn.setVisibility(View.VISIBLE);

        // Score
        if (gts.getScore() != null && gts.getScore().length() > 0) {
            if (displayAnyGradePercentScore) {
                scoreOrLetterGrade.setText(gts.getScore());
                scoreOrLetterGrade.setVisibility(View.VISIBLE);
                // The percentage is shown only with the summary-percent flag, and otherwise set to
                // "" rather than hidden, so the slot keeps its space.
                if (gts.getScorePercentageDisplay() != null &&
                        !"".equals(gts.getScorePercentageDisplay()) && displaySummPercent) {
                    percentage.setText("(" + GradingTaskScore.formatPercent(gts.getScorePercentageDisplay()) + "%)");
                } else {
                    percentage.setText("");
                }
                percentage.setVisibility(View.VISIBLE);
                gradeCtn.setBackgroundResource(R.color.grading_green);
            }
            if (gts.hasAssignmentGroupScore())
                assignmentIndicator.setVisibility(View.VISIBLE);
            else
                assignmentIndicator.setVisibility(View.INVISIBLE);
        }
        // Calculated Score
        else if ( MobilePortalModel.getCurrentSchool().canSeeCalcScores() &&
                gts.getLetterGrade() != null &&
                gts.getLetterGrade().length() > 0 &&
                notPosted) {
            if (displayAnyGradePercentScore) {
                scoreOrLetterGrade.setText(gts.getLetterGrade());
                scoreOrLetterGrade.setVisibility(View.VISIBLE);
                if (gts.getCalcFormattedPercentage() != null &&
                        gts.getCalcFormattedPercentage().length() > 0 && displaySummPercent) {
                    percentage.setText("(" + GradingTaskScore.formatPercent(gts.getCalcFormattedPercentage()) + "%)");
                } else {
                    percentage.setText("");
                }
                percentage.setVisibility(View.VISIBLE);
                gradeCtn.setBackgroundResource(R.color.grading_yellow);
            }
            if (gts.hasAssignmentGroupScore())
                assignmentIndicator.setVisibility(View.VISIBLE);
            else
                assignmentIndicator.setVisibility(View.INVISIBLE);
        } else {
            // No score and no usable calculated grade: the row is painted white, made
            // non-clickable and both grade texts are removed from layout.
            gradeCtn.setBackgroundResource(R.color.white);
            row.setClickable(false);
            scoreOrLetterGrade.setVisibility(View.GONE);
            percentage.setVisibility(View.GONE);
            if ( gts.hasAssignmentGroupScore() )
                assignmentIndicator.setVisibility(View.VISIBLE);
            else {
                // GONE collapses the grade area so an empty row takes no space; the next bind
                // shows it again.
                gradeCtn.setVisibility(View.GONE);
                assignmentIndicator.setVisibility(View.GONE);
            }
        }
    }
}
