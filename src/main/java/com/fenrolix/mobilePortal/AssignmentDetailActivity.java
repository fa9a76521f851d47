/*
 * Shows the details of one assignment from the current enrollment, looked up by an id taken from
 * the intent extras. The field initializers read the current school's visibility settings once,
 * when the activity object is built. onCreate then uses them to decide which rows of the
 * assignment_detail layout become visible and what text they show. The score row can gain a
 * percentage or a "(0%)" suffix depending on the dropped, missing and cheated states. Comments,
 * dates, the multiplier and a flags view inflated and filled by the assignment itself are set
 * outside the gradebook check.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;

import java.text.DecimalFormat;

public class AssignmentDetailActivity extends Activity {
	MPApplication app;
	/**
	 * Extra key for the assignment id; onCreate reads it with getInt, so the sender has to store
	 * it as an int extra.
	 */
	public static String CONTEXT_ASSIGNMENT_ID = "assignment_id";
	MobilePortalModel mpm;
	AssignmentGroupScore assignment;
	/**
	 * These initializers run when the activity is constructed, before onCreate, so
	 * MobilePortalModel must already have a current school at that point.
	 */
	boolean gradeBookPortalFlag = MobilePortalModel.getCurrentSchool().canSeeGradeBook();
	boolean scorePortalAFlag = MobilePortalModel.getCurrentSchool().canSeeAScore();
	boolean scorePortalGFlag = MobilePortalModel.getCurrentSchool().canSeeGScore();
	boolean scorePortalTTFlag = MobilePortalModel.getCurrentSchool().canSeeTTScore();
	boolean aPercentPortalFlag = MobilePortalModel.getCurrentSchool().canSeeAPercent();
	boolean gPercentPortalFlag = MobilePortalModel.getCurrentSchool().canSeeGPercent();
	boolean ttPercentPortalFlag = MobilePortalModel.getCurrentSchool().canSeeTTPercent();
	boolean aTurnInFlag = MobilePortalModel.getCurrentSchool().canSeeATurnedIn();
	boolean aPtsPoss = MobilePortalModel.getCurrentSchool().canSeeAPtsPoss();
	boolean gPtsPoss = MobilePortalModel.getCurrentSchool().canSeeGPtsPoss();	
	boolean ttPtsPoss = MobilePortalModel.getCurrentSchool().canSeeTTPtsPoss();
	boolean ttGrade = MobilePortalModel.getCurrentSchool().canSeeTTGrade();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MPApplication)getApplication();
        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra looks up assignment
        // id 0.
        long assignment_id = bundle.getInt(CONTEXT_ASSIGNMENT_ID);

        assignment = MobilePortalModel.getCurrentEnrollment().getAssignment(assignment_id);

        // A standard task never gets the percentage suffix (see the check on score below) or the
        // multiplier row.
        boolean isStandard = MobilePortalModel.getCurrentEnrollment().isTaskStandard(assignment.getGroupTermID(), assignment.getGroupTaskID(), assignment.getSectionID()); 
        
        setContentView(R.layout.assignment_detail);
        TextView assignmentname = (TextView) findViewById(R.id.name);
        assignmentname.setText(assignment.getAssignmentName());
        if(gradeBookPortalFlag){
	        String scoreString; 
	     	// A null score becomes an empty string, so the concatenations below do not print the
	     	// text "null".
	     	if (assignment.getScore() != null){
	     		scoreString = assignment.getScore();
	     	} else {
	     		scoreString ="";
	     	}
	     	TableRow scoreRow =(TableRow)findViewById(R.id.scoreRow);
	     	TextView score = (TextView)findViewById(R.id.scoreInfo); 
	     	TextView total = (TextView)findViewById(R.id.total); 
	     	TableRow totalPoints_row = (TableRow)findViewById(R.id.totalPoints_row);
	     	TableLayout tl = (TableLayout)findViewById(R.id.topTable);
	     	
	     	// The top table is revealed if any score, percent or turned-in flag is set; the score
	     	// row itself additionally needs a score or percent flag.
	     	if(scorePortalAFlag || scorePortalGFlag || scorePortalTTFlag || aPercentPortalFlag || aTurnInFlag ) {
	     		tl.setVisibility(View.VISIBLE);
	     	}
	     	if(scorePortalAFlag || scorePortalGFlag || scorePortalTTFlag || aPercentPortalFlag ) {
	     		scoreRow.setVisibility(View.VISIBLE);
	     	}
	     	if (aPtsPoss){
	     		total.setVisibility(View.VISIBLE);
	     	}
	     	// For a not-graded assignment the score text and the points-possible row keep whatever
	     	// the layout defines.
	     	if(!assignment.getNotGraded()){
	     		if (scorePortalAFlag || scorePortalGFlag || scorePortalTTFlag){
	    			score.setText(scoreString); 
	     		}
	    		// A percentage is added only when the task is not a standard, the scoring type is
	    		// not "r" and the school allows assignment percents. For example, score "8" with
	    		// getAssignPercent 66.66666 shows "8(66.667%)", because "#.###" keeps at most
	    		// three decimals.
	    		if(!(isStandard ||assignment.getScoringType().equals("r")) && aPercentPortalFlag)		
	    		{
	    			    
	    			//Drop score
	    			if(assignment.getDropped() && assignment.getScore() != null && assignment.getScore().length() > 0){
	    				score.setText(scoreString + "(" + new DecimalFormat("#.###").format(assignment.getAssignPercent())+"%)"); 
	    			} else if (assignment.getMissing() || assignment.getCheated()) {
	    				score.setText(scoreString + " (0%)"); 
		    		} else {
		    			if (assignment.getScore() != null && assignment.getScore().length() > 0){
			    			score.setText(scoreString + "(" + new DecimalFormat("#.###").format(assignment.getAssignPercent())+"%)"); 
		    			}
		    		}
	    		} 
	    		// Points possible are shown only for scoring types other than "r" and only if the
	    		// school allows it; otherwise the row is collapsed with GONE.
	    		if(!assignment.getScoringType().equals("r") && aPtsPoss){
	    			totalPoints_row.setVisibility(View.VISIBLE);
	    			total.setText(String.valueOf(assignment.getTotalPoints()));
	    					 		
	    		} else {
	    			totalPoints_row.setVisibility(View.GONE);
	    		}
	     	}
        }

    		TextView comments = (TextView)findViewById(R.id.comments);
     		// The comments row appears only for a non-null, non-empty comment.
     		if(assignment.getComments() != null && !"".equals(assignment.getComments())){
     			comments.setText(assignment.getComments());
     			TableRow commentsRow =(TableRow)findViewById(R.id.commentsRow);
     			commentsRow.setVisibility(View.VISIBLE);
     		}
        
    		TextView duedate = (TextView)findViewById(R.id.dueDate);
    		duedate.setText(assignment.getDueDateFormatted());

    		TextView assigneddate = (TextView)findViewById(R.id.assignedDate);
    		assigneddate.setText(assignment.getAssignedDateFormatted());
    		
    		// The multiplier row shows the assignment weight followed by "x" and is skipped for
    		// standard tasks.
    		if (!isStandard &&MobilePortalModel.getCurrentSchool().canSeeAMultiplier()){
    			TextView multiplier = (TextView)findViewById(R.id.multiplier);
    			TableRow multiplierRow = (TableRow)findViewById(R.id.multiplierRow);
    			multiplier.setText(assignment.getAssignWeight()+"x");
    			multiplierRow.setVisibility(View.VISIBLE);
    		}
    		
    		TableRow flagRow = (TableRow)findViewById(R.id.flagRow);
    		
    		// The flags layout is inflated with no parent, so it is attached only when added to
    		// flagRow after the assignment has filled it.
    		LayoutInflater inflater = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		View v =inflater.inflate(R.layout.flags, null);
    		assignment.setFlags(v);
    	
    		flagRow.addView(v);
    		
        
    }
}
