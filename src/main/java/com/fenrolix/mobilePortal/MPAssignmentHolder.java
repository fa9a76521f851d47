/*
 * Binds one assignments_row view to an AssignmentGroupScore. The six permission flags are read
 * from the current school when each holder is constructed, before the constructor body runs, so a
 * current school must exist by then. The constructor finds the row's views and shows the score,
 * total points and percentage columns that the flags allow. populateFrom then sets the texts,
 * hides columns that don't apply to the assignment, and passes the flags layout to the score
 * object.
 */
package com.fenrolix.mobilePortal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.text.DecimalFormat;

public class MPAssignmentHolder
{
	private TextView assignmentname = null;
	private TextView score = null;
	private TextView totalpoints = null;
	private TextView percentage = null;
	private TextView coursename = null;
	private TextView assigneddate = null;
	private TextView duedate = null;
	private LinearLayout flags_layout = null;
	boolean gradeBookPortalFlag = MobilePortalModel.getCurrentSchool().canSeeGradeBook();
	boolean scorePortalAFlag = MobilePortalModel.getCurrentSchool().canSeeAScore();
	boolean scorePortalGFlag = MobilePortalModel.getCurrentSchool().canSeeGScore();
	boolean scorePortalTTFlag = MobilePortalModel.getCurrentSchool().canSeeTTScore();
	boolean ptsPossPortalFlag = MobilePortalModel.getCurrentSchool().canSeeAPtsPoss();
	boolean percentPortalFlag = MobilePortalModel.getCurrentSchool().canSeeAPercent();
	
		
	MPAssignmentHolder(View row)
	{
		assignmentname = (TextView) row.findViewById(R.id.assignmentname);
		score = (TextView) row.findViewById(R.id.score);
		totalpoints = (TextView) row.findViewById(R.id.totalpoints);
		percentage = (TextView) row.findViewById(R.id.percentage);
		coursename = (TextView) row.findViewById(R.id.coursename);
		assigneddate = (TextView) row.findViewById(R.id.assigneddate);
		duedate = (TextView) row.findViewById(R.id.duedate);
		flags_layout = (LinearLayout) row.findViewById(R.id.flags_layout);
		
		//Make the columns visible based on the current school's allowed views
		if (scorePortalAFlag || scorePortalGFlag || scorePortalTTFlag || percentPortalFlag)
		{
			score.setVisibility(View.VISIBLE);
		}
		
		if (gradeBookPortalFlag && ptsPossPortalFlag)
		{
			totalpoints.setVisibility(View.VISIBLE);
		}
		
		if (gradeBookPortalFlag && percentPortalFlag)
		{
			percentage.setVisibility(View.VISIBLE);
		}
	}
		
	void populateFrom(AssignmentGroupScore ags)
	{
		assignmentname.setText(ags.getAssignmentName());
		
		String scoreString;
		
		// A null score becomes an empty string, so the score column never shows "null".
		if(ags.getScore() != null)
			scoreString = ags.getScore();
		else
			scoreString = "";
		
		// Columns are filled only when one of these flags is set and the assignment is graded;
		// otherwise they keep the layout's text.
		if (scorePortalAFlag || percentPortalFlag || ptsPossPortalFlag)
		{	
            //Populate the individual score columns
            if (!ags.getNotGraded()) {
                if (scorePortalAFlag) {
                    score.setText(scoreString);
                }
    
                // Only point-scored assignments (type "p") show "/" followed by their total
                // points; every other type hides the column.
                if (ptsPossPortalFlag && ags.getScoringType().equals("p")) {
                    totalpoints.setText("/" + String.valueOf(ags.getTotalPoints()));
                } else {
                    totalpoints.setVisibility(View.INVISIBLE);
                }
    
                if (ags.getValidScore() && percentPortalFlag && !ags.getScoringType().equals("r")) {
                    // This pattern drops trailing zeros: 87.5 prints as "(87.5%)", 100 as "(100%)"
                    // and 66.66666 as "(66.667%)".
                    DecimalFormat numberFormat = new DecimalFormat("#.###");
                    String percentageString = "(" + numberFormat.format(ags.getAssignPercent()) + "%)";
                    percentage.setText(percentageString);
                    // If the assignment is missing or cheated, put a 0% if the assignment's scoring type is not rubric
                } else if ((ags.getMissing() || ags.getCheated()) && !ags.getScoringType().equals("r")) {
                    percentage.setText("(0%)");
                } else {
                    percentage.setText("blah");
                    percentage.setVisibility(View.INVISIBLE);
                }
            }
		}
		
		coursename.setText(ags.getCourseName());
		
		assigneddate.setText("Assigned: "
				+ DateUtil.formatDateFriendlyShort(ags.getAssignedDate()));
		
		duedate.setText("Due: "
				+ DateUtil.formatDateFriendlyShort(ags.getDueDate()));

		// Hands the row's flags layout to the score object, which sets the assignment's flags in
		// it.
		ags.setFlags(flags_layout);
	}
}
