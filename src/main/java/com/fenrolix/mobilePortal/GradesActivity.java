package com.fenrolix.mobilePortal;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.GradingTaskScore;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.Term;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GradesActivity extends ExpandableListActivity {
	int currentTermID;

	MPApplication app;
	ExpandableListView ex;
	MobilePortalModel mpm;
	List<GradingTaskScore> gradingTaskScores = new ArrayList<GradingTaskScore>();
	List<Map<String, CourseSectionPeriod>> classes;
	List<List<Map<String, GradingTaskScore>>> scores;
	List<Term> terms;
	ScheduleStructure ss;
	
	Student currentStudent = null;
	Enrollment currentEnrollment = null;
	String saveBundleTermIdKey = null;
	GradingTaskAdapter gradingAdapter;
	
	// Save instance information to preserve the currently selected TermID on device rotation
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentEnrollment = MobilePortalModel.getCurrentEnrollment();
		currentStudent = MobilePortalModel.getCurrentStudent();
		// The key has to be set before the Bundle is read here or written in onSaveInstanceState.
		saveBundleTermIdKey = "saveCurrentTermID";
		if (savedInstanceState != null) {
			// A missing key reads as 0, which onResume treats as no term chosen yet.
			currentTermID = savedInstanceState.getInt(saveBundleTermIdKey);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	  // Save the user's current selected TermID
	  savedInstanceState.putInt(saveBundleTermIdKey, currentTermID);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	    // Restore previous state using the saved Bundle
	    currentTermID = savedInstanceState.getInt(saveBundleTermIdKey);
	}

	
	private void expandAllGroupItem() {
		for (int i = 0; i < ex.getExpandableListAdapter().getGroupCount(); i++) {
			ex.expandGroup(i);
		}
	}
    
	// Given a TermID the set the appropriate context elements (terms, gradingTaskScores, sections and task)
	// for the given term.
	private void setTermContext(int termID) {

		// Stored first so onSaveInstanceState keeps the term that was chosen last.
		this.currentTermID = termID;
		gradingTaskScores.clear();
		// Replaces the list object. Anything holding the old list keeps a cleared one.
		gradingTaskScores = MobilePortalModel.getGradingTaskScoresForTerm(currentTermID);
		MpLog.d("gradingTaskScores.size(): " + gradingTaskScores.size());

		classes = new ArrayList<Map<String, CourseSectionPeriod>>();
		scores = new ArrayList<List<Map<String, GradingTaskScore>>>();
		
		Map<String,CourseSectionPeriod> section = new HashMap<String,CourseSectionPeriod>();
		List<Map<String,GradingTaskScore>> childrenTasks = null;

		// Group the scores by section; each new section starts a new list of child tasks
		for ( int i=0; i<gradingTaskScores.size(); i++ ){
			GradingTaskScore gts = gradingTaskScores.get(i);
			
			// Grouping relies on scores for one section arriving next to each other. The map holds
			// only the section now being read, so a section that shows up again later starts a
			// second group.
			if ( ! section.containsKey(String.valueOf(gts.getSectionID())) ) {
				// Closes off the previous section's task list before starting a new one, so
				// scores.get(n) stays the task list for classes.get(n).
				if ( childrenTasks != null ) scores.add(childrenTasks);
				
				section = new HashMap<String,CourseSectionPeriod>();
				childrenTasks = new ArrayList<Map<String,GradingTaskScore>>();
				
				// A section is added as a group only when the enrollment knows its course section
				// period; the scores of any other section are left out.
				CourseSectionPeriod csp = currentEnrollment.getCSPforSectionID(gts.getSectionID());
				if ( csp != null ) {
					section.put(String.valueOf(csp.getSectionID()), csp);
					classes.add(section);
				} else {
					childrenTasks = null;
					continue;
				}
			}
	        
			// Setup the tasks/assignments for the given section/class
			Map<String,GradingTaskScore> curChildMap = new HashMap<String,GradingTaskScore>();
			
			// If HideStandardsOnPortal is set for the section
			//    THEN exclude any Standard tasks
			if ( section.get(String.valueOf(gts.getSectionID())).getHideStandardsOnPortal() == 0 || !gts.getStandard() ) {
				// Each child is a map with a single entry, task ID to score; the adapter reads
				// back its first entry.
				childrenTasks.add(curChildMap);
				curChildMap.put(String.valueOf(gts.getTaskID()), gts);
			}
	        
		}
		
		// The loop only adds a task list when a new section begins, so the last section's list is
		// added here.
		if ( childrenTasks != null ) scores.add(childrenTasks);
		
		if (gradingTaskScores == null || gradingTaskScores.isEmpty()) {
			MpLog.d("You don't have any grades.");
		}

	}
	
	// Powers the page (term buttons and sets background for current term) and updates all the elements on the page.
	public void populateTerms(ViewGroup vg, int currentTermID) {
		for (int t = 0; t < terms.size(); t++) {

			final Term tm = terms.get(t);
			Button termButton = new Button(app);
			termButton.setTextColor(0xFF4F4F4F);
			termButton.setText(tm.getName());

			// Use setId() and getId() in place of setTag and getTag
			termButton.setId(tm.getTermID());

			// In the GradesSummary view the terms do not change vertical orientation on mobile devices
			termButton.setMinHeight(44);
			termButton.setMinWidth(90);

			// The button for the selected term gets the white tab; every other button gets the
			// grey one.
			if (currentTermID == tm.getTermID()) {
				termButton.setBackgroundResource(R.drawable.ic_btn_tab_white);
			} else {
				termButton.setBackgroundResource(R.drawable.ic_btn_tab_grey);
			}

			termButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if ( v instanceof Button) {

						// Rebuilds classes and scores for the clicked term before a new adapter
						// reads them.
						setTermContext(tm.getTermID());

						if (gradingTaskScores.isEmpty()) {
							ViewUtil.showViewAhideViewB(GradesActivity.this, R.id.templateNoDataLayout, android.R.id.list);
						} else {
							ViewUtil.showViewAhideViewB(GradesActivity.this, android.R.id.list, R.id.templateNoDataLayout);
						}

						// Update the data source and force the View to re-populate
						gradingAdapter = new GradingTaskAdapter(v.getContext());
						ex.setAdapter(gradingAdapter);
						gradingAdapter.notifyDataSetChanged();

						// Update term buttons on UI (fugly brute force)
						ViewGroup parentView = (ViewGroup) v.getParent();
						// Every button in the parent is set to grey first, then only the clicked
						// one turns white, so exactly one term looks active.
						for( int i=0; i<parentView.getChildCount(); i++ ) {
							View viewItem = parentView.getChildAt(i);
							if ( viewItem instanceof Button ) {
								viewItem.setBackgroundResource(R.drawable.ic_btn_tab_grey);
							}
						}
						// Update the bg color of the current term button to active color
						v.setBackgroundResource(R.drawable.ic_btn_tab_white);

						// Runs after the new adapter is set so every new section opens expanded.
						expandAllGroupItem();
					} else {
						MpLog.d( "Term button clicked, but not sure what View is referenced by v.");
					}

				}
			});
			vg.addView(termButton);
		}

	}
	
	/** Builds the page each time the activity resumes. */
	@Override
	protected void onResume() {
		super.onResume();
	    // The whole layout is built again on every resume, so the data and the term buttons match
	    // the current model.
	    setContentView(R.layout.grades);
	    // Setup the page title
	    ViewUtil.populatePageTitle(this, R.string.mp_title_grades);
	    
	    this.app = (MPApplication) getApplication();
	    
		// If the current enrollment or user is missing, report a data error to the user.
		boolean contextError = false;
		Enrollment resumeEnrollment = MobilePortalModel.getCurrentEnrollment();
		Student resumeStudent = MobilePortalModel.getCurrentStudent();
		
		// If the calendar or student changed while paused, the saved term belongs to other data,
		// so it is reset to the new enrollment's current term.
		if ( resumeEnrollment != null && resumeStudent != null && ( resumeEnrollment.getCalendarID() != currentEnrollment.getCalendarID() || resumeStudent.getPersonID() != currentStudent.getPersonID() ) ) {
			// Reset currentEnrollment and currentTermID
			currentEnrollment = MobilePortalModel.getCurrentEnrollment();
			currentTermID = MobilePortalModel.getCurrentEnrollment().getCurrentTermID();
			currentStudent = MobilePortalModel.getCurrentStudent();
		}
		
		Enrollment enr = MobilePortalModel.getCurrentEnrollment();
		UserAccount user = MobilePortalModel.getCurrentUser();
		if ( enr != null && user != null) {
			//Getting the structure
			this.ss = MobilePortalModel.getScheduleStructure(enr.getStructureID(), user.getRowID());
			// Set the current term
			if ( ss != null ) {
				terms = ss.getTerms();
				// 0 means no term has been chosen; fall back to the enrollment's current term.
				if ( this.currentTermID == 0 ) this.currentTermID = enr.getCurrentTermID();
				setTermContext(currentTermID);
			}
		} else {
			// The dialog is shown later, after the empty or list view has been chosen.
			contextError = true;
		}
		
		// With no scores, the no-data template is shown instead of the list.
		if (gradingTaskScores.isEmpty()) {
			ViewUtil.showViewAhideViewB(GradesActivity.this, R.id.templateNoDataLayout, android.R.id.list);
		} else {
			ViewUtil.showViewAhideViewB(GradesActivity.this, android.R.id.list, R.id.templateNoDataLayout);
		}
		
		if ( contextError ) {
			AlertDialog.Builder adb=new AlertDialog.Builder(GradesActivity.this);
			adb.setTitle("An unexpected data error occurred");
			adb.setMessage("Try Logoff/Login or Refresh Data, if this problem persist please contact our support department. Support information can be found using the Help button in Settings.");
			adb.setPositiveButton("Close", null);
			adb.show();		
		}

		ex = (ExpandableListView) findViewById(android.R.id.list);
		GradingTaskAdapter gradingAdapter = new GradingTaskAdapter(GradesActivity.this);

		// A new adapter is built from the classes and scores lists that setTermContext filled.
		ex.setAdapter(gradingAdapter);
		
        // Toggle the clicked group ourselves instead of using the default handling.
		ex.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick( ExpandableListView  parent, View  itemView, int itemPosition, long itemId) {
                if ( ex.isGroupExpanded(itemPosition)) {
                	ex.collapseGroup(itemPosition);
                } else {
                	ex.expandGroup(itemPosition);
                }
                // Returning true tells the list the click is handled, so the default toggle does
                // not run as well.
                return true;
                // return false if we want the default handler to process clicks also. Return true if we override and have already handled the click.
			}
		});
		
		// Set the appropriate view element and launch the desired activity.
		ex.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            	
            	boolean returnResult = false;
            	
                // Set the appropriate view element and launch the desired activity.
            	GradingTaskScore gts = (GradingTaskScore) v.getTag();
            	if ( gts != null ) {
            		// Tasks with assignment group scores open the task detail; tasks with child
            		// task items open the composite view. A task with both goes to the task
            		// detail.
            		if ( gts.hasAssignmentGroupScore() ) {
	    				Intent i = new Intent(GradesActivity.this, GradingTaskActivity.class);
	    				i.putExtra(GradingTaskActivity.CONTEXT_SECTION_ID, gts.getSectionID());
	    				i.putExtra(GradingTaskActivity.CONTEXT_TASK_ID, gts.getTaskID());
	    				i.putExtra(GradingTaskActivity.CONTEXT_TERM_ID, gts.getTermID());
	    				// The title passed on is the task name and term name joined by a space,
	    				// for example "Q1 Grade Term 1".
	    				i.putExtra(GradingTaskActivity.CONTEXT_TASK_NAME, gts.getTaskName()+" "+gts.getTermName());
	    				
	    				startActivity(i);
	    				returnResult = true;
            		} else if ( gts.hasChildTaskItems() ) {
	    				Intent i = new Intent(GradesActivity.this, CompositeTaskActivity.class);
	    				i.putExtra(GradingTaskActivity.CONTEXT_SECTION_ID, gts.getSectionID());
	    				i.putExtra(GradingTaskActivity.CONTEXT_TASK_ID, gts.getTaskID());
	    				i.putExtra(GradingTaskActivity.CONTEXT_TERM_ID, gts.getTermID());
	    				i.putExtra(GradingTaskActivity.CONTEXT_TASK_NAME, gts.getTaskName()+" "+gts.getTermName());
	    				
	    				startActivity(i);
	    				returnResult = true;
            		} else {
            			MpLog.d( "GradesActivity.onChildClick().  The GTS is null or has no valid group (not setup, all groups hidden or excluded or no assignments).");
            		}
            	}

				// False lets the list handle the click as usual when no screen was opened.
				return returnResult;
			}
		});
		
		// Runs after setAdapter so the group count comes from the new data.
		expandAllGroupItem();

		// Term buttons need the schedule structure's term list, so none are added without it.
		if (ss != null) {
			ViewGroup vg = (ViewGroup) findViewById(R.id.termsLinearLayout);
			populateTerms(vg, currentTermID);
		}	
	
	}
	
	/**
	 * Groups are taken from classes and children from scores. The two lists are matched by index.
	 */
	class GradingTaskAdapter extends BaseExpandableListAdapter {
		private Context myContext;

		GradingTaskAdapter(Context context) {
			myContext = context;
		}
		
		// Force to false since important to know in relation to Class header/parents onClickListeners
		@Override
		public boolean areAllItemsEnabled() {
			// False tells the list some rows may be disabled, which matters for the class header
			// rows and their click listeners.
			return false;
		}		

		// Child values are maps of task ID to grading task score
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return (scores != null) ? scores.get(groupPosition).get(childPosition) : null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child IDs are positions within the group. hasStableIds relies on them together with
			// the section IDs used as group IDs.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			@SuppressWarnings("unchecked")
			HashMap<String,GradingTaskScore> taskMap = (HashMap<String,GradingTaskScore>) getChild(groupPosition,childPosition);
			// An empty map gives an empty score object, so the row is drawn with no score.
			GradingTaskScore childTask = new GradingTaskScore();
			if ( taskMap.size() > 0 ) {
				Iterator<String> itr = taskMap.keySet().iterator();
				if ( itr.hasNext() ) {		
					String key = itr.next();			
					childTask = taskMap.get(key);
				}
			}
			
			// Rows are reused, so every view property set below must be set on each path. That is
			// why the grade container is made visible again before the branches.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.grades_summary_child, null);
			}

			TextView taskName = (TextView) convertView.findViewById(R.id.taskName);
			taskName.setText(childTask.getTaskName());

			TextView scoreOrLetterGrade = (TextView) convertView.findViewById(R.id.scoreOrLetterGrade);
			TextView percentage = (TextView) convertView.findViewById(R.id.percentage);
			TextView assignmentIndicator = (TextView) convertView.findViewById(R.id.assignmentIndicator);
			LinearLayout gradeCtn = (LinearLayout) convertView.findViewById(R.id.gradeContainer);
			gradeCtn.setVisibility(View.VISIBLE);
			
			boolean showGradeContainer = false;
			
			boolean notPosted = false;
			boolean displayGrade = MobilePortalModel.getCurrentSchool().canSeeTTGrade();
			boolean displayPercent = MobilePortalModel.getCurrentSchool().canSeeTTPercent();
			boolean displayScore = MobilePortalModel.getCurrentSchool().canSeeTTScore();
			boolean displaySummPercent = MobilePortalModel.getCurrentSchool().canSeeSummPercent();
			boolean displayAnyGradePercentScore = (displayGrade || displayPercent || displayScore || displaySummPercent);

			// A null or empty score counts as not posted, which allows the calculated letter grade
			// branch.
			if( childTask.getScore() == null || childTask.getScore().length() == 0 ){
				notPosted = true;
			}
			
			// If the student has points... display them... unless all configured to hide points
			if (childTask.getScore()!= null &&  (childTask.getScore().length() > 0)) {
				
				// A posted score is only written when the school shows at least one of grade,
				// percent, score or summary percent.
				if ( displayAnyGradePercentScore ) {
					scoreOrLetterGrade.setText( childTask.getScore());
					scoreOrLetterGrade.setVisibility(View.VISIBLE);
					
					// The percentage is only filled when the school shows summary percent and a
					// display value exists; otherwise it is cleared so a reused row does not keep
					// an old value.
					if (childTask.getScorePercentageDisplay() != null && !"".equals(childTask.getScorePercentageDisplay())  && displaySummPercent) {
						percentage.setText("(" + GradingTaskScore.formatPercent(childTask.getScorePercentageDisplay()) + "%)");
					} else { percentage.setText(""); }
					percentage.setVisibility(View.VISIBLE);
					// Green marks a posted score.
					gradeCtn.setBackgroundResource(R.color.grading_green);
				}
				
				if (childTask.hasAssignmentGroupScore()) {
					assignmentIndicator.setVisibility(View.VISIBLE);
				} else {
					assignmentIndicator.setVisibility(View.INVISIBLE); 
				}
				showGradeContainer = true;
			}

			// No posted score, but a calculated letter grade may be shown.
			else if (MobilePortalModel.getCurrentSchool().canSeeCalcScores() && childTask.getLetterGrade() != null && (childTask.getLetterGrade().length() > 0) && notPosted ) {
				
				if ( displayAnyGradePercentScore ) {
					scoreOrLetterGrade.setText( childTask.getLetterGrade());
					scoreOrLetterGrade.setVisibility(View.VISIBLE);
	
					if (childTask.getCalcFormattedPercentage() != null && (childTask.getCalcFormattedPercentage().length() > 0) && displaySummPercent) {
						percentage.setText("(" + GradingTaskScore.formatPercent(childTask.getCalcFormattedPercentage()) + "%)");
					} else { percentage.setText(""); }
					percentage.setVisibility(View.VISIBLE);
					// Yellow marks a calculated grade rather than a posted one.
					gradeCtn.setBackgroundResource(R.color.grading_yellow);
				}
				
				// Calculated grades always show the assignment indicator.
				assignmentIndicator.setVisibility(View.VISIBLE);
				
				showGradeContainer = true;
			}
			// If nothing is there, make the row white.
			else {
				// White marks a row with neither a posted score nor a calculated grade.
				gradeCtn.setBackgroundResource(R.color.white);
				// If all content is blanked on the child, then stop listening for clicks.
				convertView.setClickable(false);
				scoreOrLetterGrade.setVisibility(View.GONE);
				percentage.setVisibility(View.GONE);
				
				if (childTask.hasAssignmentGroupScore()) {
					assignmentIndicator.setVisibility(View.VISIBLE);
				} else {
					assignmentIndicator.setVisibility(View.GONE); 
				}
				
			}

			// Stash a pointer back to the child data, so that it can be used by any click listeners.
			convertView.setTag(childTask);
			
            // The container is hidden whenever neither branch filled it.
            if ( ! showGradeContainer ) {
            	gradeCtn.setVisibility(View.GONE);    
            }
			
			return convertView;
		}

		// number of tasks in a group
		@Override
		public int getChildrenCount(int groupPosition) {
			// Child counts come from scores at the same index as the group in classes.
			return (scores != null) ? scores.get(groupPosition).size() : 0;
		}

		// return parent class section data for context of group
		@Override
		public Object getGroup(int groupPosition) {
			CourseSectionPeriod period = null;
			
			if (GradesActivity.this.classes != null) {
				Map<String,CourseSectionPeriod> sectionMap = GradesActivity.this.classes.get(groupPosition);
				// Each section map holds one entry, so its first value is the group's section.
				if ( sectionMap.size() > 0 ) {
					Iterator<String> itr = sectionMap.keySet().iterator();
					if ( itr.hasNext() ) {		
						String key = itr.next();			
						period = sectionMap.get(key);
					}
				}
				
			}
			return period;
		}

		@Override
		public int getGroupCount() {
			return (classes != null) ? classes.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			long l = 0L;
			if (GradesActivity.this.classes != null) {
				Map<String,CourseSectionPeriod> sectionMap = GradesActivity.this.classes.get(groupPosition);
				if ( sectionMap.size() > 0 ) {
					Iterator<String> itr = sectionMap.keySet().iterator();
					if ( itr.hasNext() ) {		
						String key = itr.next();			
						CourseSectionPeriod csp = sectionMap.get(key);
						// The group ID is the section ID, which hasStableIds counts on.
						l = csp.getSectionID();
					}
				}
				
			}
			return l;
		}

		// group row view
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.grades_summary_group, null);
			}

			TextView className = (TextView) convertView.findViewById(R.id.className);

			CourseSectionPeriod csp = (CourseSectionPeriod) getGroup(groupPosition);
			// The row title is the course number and course name joined by a space.
			String rowTitle = csp.getCourseNumber() +" "+csp.getCourseName();
			className.setText(rowTitle);
			
			return convertView;
			
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	

}
