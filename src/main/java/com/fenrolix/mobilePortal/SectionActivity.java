/*
 * Shows one course section as a single list: a course header with teacher, email link and room,
 * then the assignments due, then the grading task scores. onCreate reads the section details from
 * intent extras, which ScheduleActivity writes under this class's keys. It fetches assignments and
 * grading tasks from MobilePortalModel and stacks header views and two adapters in a MergeAdapter,
 * in the order they are added. Tapping an assignment opens its detail screen. Tapping a grading
 * task opens the composite or assignment-group screen, depending on what the task holds.
 */
package com.fenrolix.mobilePortal;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.fenrolix.mobilePortal.data.AssignmentGroupScore;
import com.fenrolix.mobilePortal.data.GradingTaskScore;

import java.util.List;

public class SectionActivity extends ListActivity {
	static MPApplication app;
	/**
	 * Intent extra keys, shared with the screen that starts this activity.
	 */
	public static String CONTEXT_SECTION_ID = "section_id";
	public static String CONTEXT_COURSE_NAME = "courseName";
	public static String CONTEXT_TERMID = "termID";
	public static String CONTEXT_TEACHER_EMAIL = "teacherEmail";
	public static String CONTEXT_TEACHER_DISPLAY_NAME = "teacherDisplay";
	public static String CONTEXT_ROOMNUMBER = "roomName";

	MobilePortalModel mpm;
	AssignmentAdapter assignmentAdapter;
	List<AssignmentGroupScore> assignments;
	List<GradingTaskScore> gradingTasks;
	GradingTaskAdapter gradingTaskAdapter;
	private MergeAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MPApplication) getApplication();
		
		setContentView(R.layout.section);

		Bundle bundle = this.getIntent().getExtras();

		// Read with getInt, so the extra has to have been stored as an int, since getInt returns 0
		// when it is missing or of another type. It is then widened to long for the grading task
		// lookup.
		long section_id = bundle.getInt(CONTEXT_SECTION_ID);
		int termID = bundle.getInt(CONTEXT_TERMID);
		String courseName = bundle.getString(CONTEXT_COURSE_NAME);
		String teacherEmail = bundle.getString(CONTEXT_TEACHER_EMAIL);
		String teacherDisplayName = bundle.getString(CONTEXT_TEACHER_DISPLAY_NAME);
		String roomName = bundle.getString(CONTEXT_ROOMNUMBER);
		
		TextView pageTitle = (TextView) findViewById(R.id.pageTitle);
		pageTitle.setText(courseName);

		// The due-assignments lookup takes the section ID as a string.
		assignments = MobilePortalModel.getCurrentEnrollment().getDueAssignments(String.valueOf(section_id));
		gradingTasks = MobilePortalModel.getGradingTaskScoresForTermAndSection(termID, section_id);
		// The list order follows the order of the addView and addAdapter calls below: course
		// header, assignments header, assignments, grading tasks header, grading tasks.
		adapter = new MergeAdapter();
		LayoutInflater inflater = getLayoutInflater();
	    	    
		// course header Info
		View v = inflater.inflate(R.layout.section_course, getListView(), false);
	    adapter.addView(v);

	    TextView teacherNameView = (TextView)v.findViewById(R.id.teacherName);
	    teacherNameView.setText(teacherDisplayName);	    
	    TextView teacherEmailText = (TextView)v.findViewById(R.id.teacherEmailText);
	    TextView teacherEmailView = (TextView)v.findViewById(R.id.teacherEmail);
	    // The email label and link appear only for a non-empty address; the mailto anchor plus
	    // LinkMovementMethod makes the text tappable.
	    if (teacherEmail != null && !"".equals(teacherEmail)){
	    	teacherEmailText.setText("Email:");
	    	teacherEmailView.setText(Html.fromHtml("<a href=\"mailto:" + teacherEmail + "\">" + teacherEmail + " </a>"));
	    	teacherEmailView.setMovementMethod(LinkMovementMethod.getInstance());
	    	teacherEmailView.setVisibility(View.VISIBLE);
	    }
	    else {
	    	teacherEmailView.setVisibility(View.GONE);	    	
	    	teacherEmailText.setVisibility(View.GONE);	    	
	    }
	    
	    
	    // room name
	    TextView roomNameView = (TextView)v.findViewById(R.id.roomName);
	    TextView roomNameTextView = (TextView)v.findViewById(R.id.roomText);
	    // The room line appears only for a non-empty room, shown as "Room " followed by the value.
	    if (roomName != null && !"".equals(roomName)){
		    roomNameTextView.setText("Location:");
		    roomNameView.setText("Room "+ roomName);
		    roomNameView.setVisibility(View.VISIBLE);
	    }
	    else {
	    	roomNameView.setVisibility(View.GONE);	    	
	    	roomNameTextView.setVisibility(View.GONE);	    		    	
	    }
	    
		// assignments section info
		v = inflater.inflate(R.layout.section_assignments, getListView(), false);
	    adapter.addView(v);
		assignmentAdapter = new AssignmentAdapter();
	    adapter.addAdapter(assignmentAdapter);

	  //gradingTask section info
		v = inflater.inflate(R.layout.section_gradingtasks, getListView(), false);
	    adapter.addView(v);	      
		GradingTaskAdapter gradingTaskAdapter = new GradingTaskAdapter();
		adapter.addAdapter(gradingTaskAdapter);
	    
		//-------------------------------------------------------------------------
		// finish building listview
		setListAdapter(adapter);
	}

	/**
	 * Renders grading task score rows; areAllItemsEnabled returns false so the list does not treat
	 * every row as selectable.
	 */
	class GradingTaskAdapter extends ArrayAdapter<GradingTaskScore> {
		GradingTaskAdapter() {

			super(SectionActivity.this, R.layout.grades_summary_child,
					gradingTasks);
		}
		
		public GradingTaskScore getItemAtPosition(int position) {
			return gradingTasks.get(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				// inflate xml layout for the row
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.grades_summary_child, parent, false);
			} 

			// A new holder is built on every call, even for recycled rows, and stored as the row's
			// tag.
			MPGradingTaskHolder holder = new MPGradingTaskHolder(row, R.id.gradeContainer);
			row.setTag(holder);
			holder.populateFrom(gradingTasks.get(position));
			// The row ID is set to the list position so the click listener can find the task in
			// gradingTasks.
			row.setId(position);
			row.setOnClickListener(switchToGradingTaskDetail);
			return (row);
        
		}
	}
	
	private View.OnClickListener switchToGradingTaskDetail = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// the row id holds the position of the grading task
	    	int position = v.getId();
	    	// Only clickable rows act on the tap.
	    	if (v.isClickable()){
	    	
		    	GradingTaskScore gts = gradingTasks.get(position);
	
		        // A task with child items opens CompositeTaskActivity. Otherwise a task with an
		        // assignment group score opens GradingTaskActivity, and any other task does
		        // nothing. Both branches use GradingTaskActivity's keys, and the title joins task
		        // and term names, so task "Final" in term "T2" becomes "Final T2".
		        if( (gts != null)&&gts.hasChildTaskItems()  ){
		        	// the grading task is a composite, so open the one supporting that type
		            Intent i = new Intent(SectionActivity.this, CompositeTaskActivity.class);
		            i.putExtra(GradingTaskActivity.CONTEXT_SECTION_ID, gts.getSectionID());
		            i.putExtra(GradingTaskActivity.CONTEXT_TASK_ID, gts.getTaskID());
		            i.putExtra(GradingTaskActivity.CONTEXT_TERM_ID, gts.getTermID());
		            i.putExtra(GradingTaskActivity.CONTEXT_TASK_NAME, gts.getTaskName() + " " + gts.getTermName());
		            
		            startActivity(i);
		        }
		        else if ((gts != null)&&gts.hasAssignmentGroupScore()){
			        // the grading task supports assignment groups, so open the one supporting that type
		            Intent i = new Intent(SectionActivity.this, GradingTaskActivity.class);
		            i.putExtra(GradingTaskActivity.CONTEXT_SECTION_ID, gts.getSectionID());
		            i.putExtra(GradingTaskActivity.CONTEXT_TASK_ID, gts.getTaskID());
		            i.putExtra(GradingTaskActivity.CONTEXT_TERM_ID, gts.getTermID());
		            i.putExtra(GradingTaskActivity.CONTEXT_TASK_NAME, gts.getTaskName() + " " +  gts.getTermName() );
		            		         

		            startActivity(i);
		        }
	    	}
	    }
	};

	/**
	 * Renders due-assignment rows; each row's ID is set to its assignment ID and its click opens
	 * the detail screen.
	 */
	class AssignmentAdapter extends ArrayAdapter<AssignmentGroupScore> {
		AssignmentAdapter() {

			super(SectionActivity.this, R.layout.assignments_row,
					assignments);
		}
		
		public AssignmentGroupScore getItemAtPosition(int position) {
			return assignments.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {
				// inflate xml layout for the row
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.assignments_row, parent, false);
			} 

			MPAssignmentHolder holder = new MPAssignmentHolder(row);
			row.setTag(holder);

			AssignmentGroupScore ags = assignments.get(position);
			holder.populateFrom(ags);
			row.setId(ags.getAssignmentID());
			row.setClickable(true);
			row.setOnClickListener(switchToAssignmentDetail);
			
			return (row);
        
		}
	}
	
	private View.OnClickListener switchToAssignmentDetail = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// the row id holds the assignment ID
	    	int assignmentID = v.getId();
	    	
	      Intent i = new Intent(SectionActivity.this, AssignmentDetailActivity.class);
	      i.putExtra(AssignmentDetailActivity.CONTEXT_ASSIGNMENT_ID, assignmentID);
	      //launch the next level in our navigation
	      startActivity(i);
	    }
	};
	
}
