/*
 * Shows the current student's class schedule for one term: a row of term buttons above a list of
 * course rows, grouped under period-schedule headers. onResume hands CampusAsyncRender a data
 * task, which loads the schedule structure and fills ss, terms and listScheduleModel, and a UI
 * task, which reads those fields to build the term buttons and the list. populateScheduleData
 * flattens period schedules, their periods and each period's course section periods into
 * listScheduleModel, which PeriodSequenceAdapter reads directly. A term button click rebuilds that
 * list and binds a new adapter. Tapping a course row opens SectionActivity with that section's
 * details as extras, and currentTermID is kept across recreation through the saved-instance
 * bundle.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Period;
import com.fenrolix.mobilePortal.data.PeriodSchedule;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.Term;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.MpLog;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleActivity extends Activity {

	MPApplication app;
	/**
	 * Loaded by the data task; the UI task builds the screen only when this is non-null.
	 */
	ScheduleStructure ss;
	List<Term> terms;
	/**
	 * Rows for the selected term, rebuilt by populateScheduleData; each PeriodSequenceAdapter is
	 * constructed on whichever list is current at that moment.
	 */
	List<ScheduleModel> listScheduleModel;
	/**
	 * Zero means no term has been chosen or restored yet; the data task then falls back to the
	 * enrollment's current term.
	 */
	int currentTermID;
	ListView list;
	PeriodSequenceAdapter periodSequenceAdapter;
	Student currentStudent= null;
	Enrollment currentEnrollment = null;
	/**
	 * Set while the buttons are built or when one is clicked, and used as the header text in every
	 * list row.
	 */
	String currentTermName = "";
	/**
	 * Number of period schedules in the selected term; above 1, headers also carry the period
	 * schedule name.
	 */
	int currentPeriodScheduleCount = 0;

	MobilePortalModel mpm;
	String saveBundleTermIdKey = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Captured so onResume can tell whether the model's enrollment or student changed while
		// this screen was in the background; onResume dereferences both without a null check.
		currentEnrollment = MobilePortalModel.getCurrentEnrollment();		
		currentStudent = MobilePortalModel.getCurrentStudent();		
		saveBundleTermIdKey = "saveCurrentTermID";
		// Without saved state the term stays 0 and is chosen later in the data task.
		if (savedInstanceState != null)
			currentTermID = savedInstanceState.getInt(saveBundleTermIdKey);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved under the key set in onCreate, so a recreated activity reopens the same term.
		savedInstanceState.putInt(saveBundleTermIdKey, currentTermID);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentTermID = savedInstanceState.getInt(saveBundleTermIdKey);
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		app = (MPApplication) getApplication();
		Enrollment resumeEnrollment = MobilePortalModel.getCurrentEnrollment();
		Student resumeStudent = MobilePortalModel.getCurrentStudent();
		
		// If the model now holds a different calendar or student, the remembered term belongs to
		// other data, so it is reset to the new enrollment's current term; otherwise the user's
		// last chosen term is kept.
		if ( (resumeEnrollment.getCalendarID() != currentEnrollment.getCalendarID()) || 
			 resumeStudent.getPersonID() != currentStudent.getPersonID()){
			
			currentEnrollment = MobilePortalModel.getCurrentEnrollment();
			currentTermID = MobilePortalModel.getCurrentEnrollment().getCurrentTermID(); 
			currentStudent = MobilePortalModel.getCurrentStudent();
		}

		// The layout is inflated again on every resume, which gives a fresh, empty term button
		// container for populateTerms to add to.
		setContentView(R.layout.schedule);		
		// The course list stays hidden until the UI task knows whether there are any rows.
		findViewById(R.id.schedulePeriodLayout).setVisibility(View.GONE);
		ViewUtil.populatePageTitle(this, R.string.mp_title_schedule);
						
		CampusDataTask dataTask = new CampusDataTask() {
			@Override
			public void run() {
				Enrollment enr = MobilePortalModel.getCurrentEnrollment();
				UserAccount user = MobilePortalModel.getCurrentUser();

				// With no enrollment or user nothing is loaded here, and the UI task checks ss
				// before touching any views.
				if ((enr != null)&&(user != null)){
						ss = MobilePortalModel.getScheduleStructure(enr.getStructureID(), user.getRowID());
						if (ss != null) {
							terms = ss.getTerms();
							if (currentTermID == 0) {
								currentTermID = MobilePortalModel.getCurrentEnrollment().getCurrentTermID();
							}
							populateScheduleData(currentTermID);
						}
				}
			}
		};
		

		CampusUiTask uiTask = new CampusUiTask() {
			@Override
			public void run() {

				if (ss != null) {

					// if the number of the schedule period is not 0
					if ((listScheduleModel != null)&&(listScheduleModel.size() != 0)){
						ViewUtil.showViewAhideViewB(ScheduleActivity.this,
								R.id.schedulePeriodLayout, R.id.templateNoDataLayout);						
					}
					else {
						ViewUtil.showViewAhideViewB(ScheduleActivity.this,
								R.id.templateNoDataLayout, R.id.schedulePeriodLayout);						
					} 

					// draw the buttons for the terms
					ViewGroup vg = (ViewGroup)findViewById(R.id.termsLinearLayout);
					populateTerms(vg, currentTermID);
					
					list = (ListView)findViewById(R.id.periodSchedulesView);
					periodSequenceAdapter = new PeriodSequenceAdapter();
					list.setAdapter(periodSequenceAdapter);	
					list.setOnItemClickListener( switchToSection ); 
				}
			}
		};

		// An empty HashMap array is passed only as the execute argument; the work is carried by
		// the two tasks.
		new CampusAsyncRender(this, dataTask, uiTask).execute(new HashMap[0]);
	}
	
	/**
	 * Rows come out in nested order (period schedule, then period, then course section period), so
	 * the rows of one period schedule are always adjacent; getView relies on that to show one
	 * header per schedule. A period with no courses adds no row, yet its schedule is still counted
	 * in currentPeriodScheduleCount.
	 */
	private void populateScheduleData(int termId) {
		
		currentTermID = termId;
		Enrollment enr = MobilePortalModel.getCurrentEnrollment();
		// now loop through the Period Schedules, getting their associated Periods
		List<PeriodSchedule> periodScheduleList = enr.getUniquePeriodScheduleSeq(termId);
		currentPeriodScheduleCount = periodScheduleList.size();
		
		// A new list is created rather than cleared, so any adapter built earlier still holds the
		// old list; the click handler therefore creates a new adapter.
		listScheduleModel = new ArrayList<ScheduleModel> ();
		
		for(PeriodSchedule periodSchedule: periodScheduleList) {
			// get the Periods within the Period Schedule
			List<Period> periodList = enr.getUniquePeriodsForPeriodSchedule(periodSchedule.getPeriodScheduleID());
			for(Period period: periodList) {
				// get the CourseSectionPeriods within this Period
				List<CourseSectionPeriod> cspList = enr.getCoursesForPeriod(termId, period.getPeriodID());
				// add the CourseSectionPeriods to the list for the adapter
				for(CourseSectionPeriod courseSectionPeriod: cspList) {
					ScheduleModel sm = new ScheduleModel();
					sm.setPeriod(period);
					sm.setCourseSectionPeriod(courseSectionPeriod);
					sm.setPeriodSchedule(periodSchedule);
					listScheduleModel.add(sm);
				}
			}
		}

	}

	
	/**
	 * Adds one button per term to vg, in the order of terms, with the term ID as the view ID. The
	 * button matching the currentTermID parameter, which shadows the field, is drawn white and
	 * also sets currentTermName, so headers have the term name before the list first renders.
	 */
	public void populateTerms(ViewGroup vg, int currentTermID){
		
		for(int t=0; t < terms.size(); t++) {
			
	
			final Term tm = terms.get(t);
	
			// Built with the application context, not the activity.
			Button termButton = new Button (app);
			termButton.setTextColor(0xFF4F4F4F);
	
			termButton.setText(tm.getName());
			termButton.setId(tm.getTermID());
			// Minimum sizes are in pixels.
			termButton.setMinHeight(44);
			termButton.setMinWidth(90);
			
			if (currentTermID == tm.getTermID()){
				currentTermName = tm.getName();
				termButton.setBackgroundResource(R.drawable.ic_btn_tab_white);
			}
			else {
				termButton.setBackgroundResource(R.drawable.ic_btn_tab_grey);
			}
			termButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof Button){
						// populate the models for the period sequence adapter
						populateScheduleData(tm.getTermID());
						currentTermName = tm.getName();
						// if there are no periods to render, show the no data page
						if ((listScheduleModel != null)&&(listScheduleModel.size() != 0)){
							ViewUtil.showViewAhideViewB(ScheduleActivity.this,
									R.id.schedulePeriodLayout, R.id.templateNoDataLayout);						
						}
						else {
							ViewUtil.showViewAhideViewB(ScheduleActivity.this,
									R.id.templateNoDataLayout, R.id.schedulePeriodLayout);						
						} 
						
						// A new adapter is needed because populateScheduleData replaced the list
						// the old adapter was built on.
						periodSequenceAdapter = new PeriodSequenceAdapter();
						list.setAdapter(periodSequenceAdapter);	
						periodSequenceAdapter.notifyDataSetChanged();
						
						// now set the button visual states to highlight the button the user just clicked
						ViewGroup parentView = (ViewGroup) v.getParent();
						// Every button in the container is reset to grey first, so exactly the
						// clicked one ends up white.
						for(int i=0; i < parentView.getChildCount(); i++) {
							View viewItem = parentView.getChildAt(i);
							if ((viewItem instanceof Button)){
								viewItem.setBackgroundResource(R.drawable.ic_btn_tab_grey);
							}
						}
						
						// finally, set this button to be in focus
						v.setBackgroundResource(R.drawable.ic_btn_tab_white);
						
					}
					else {
						MpLog.d("Term button clicked, but not sure what View is referenced by v.");
					}
				}
			});
			
			vg.addView(termButton);
		}
		
	}

	/**
	 * Renders each ScheduleModel as one row, showing the period schedule header only on the first
	 * row of each schedule.
	 */
	class PeriodSequenceAdapter extends ArrayAdapter<ScheduleModel> {
		PeriodSequenceAdapter() {
			super(ScheduleActivity.this, R.layout.schedule_period_schedule, listScheduleModel);
		}
		
		public ScheduleModel getItemAtPosition(int position) {
			return listScheduleModel.get(position);
		}
		
		public View getView( int position,  View convertView, ViewGroup parent) {
			View row = convertView;
			// if we are on the first item, we must also render the header for the period schedule list				
			ScheduleModel schedModel = getItemAtPosition(position);
			
			// Stays 0 for the first row, which always gets a header.
			int lastPeriodScheduleID = 0;
			if (position > 0){
				//get the last period schedule name
				lastPeriodScheduleID = getItemAtPosition(position-1).getPeriodScheduleID();
			}

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.schedule_period_schedule, parent, false);
			}				

			
			TextView periodScheduleName = (TextView)row.findViewById(R.id.periodScheduleName);
			// A header is hidden when the previous row has the same period schedule ID; for rows
			// with IDs 5, 5, 7, headers show on rows 0 and 2. Both branches set visibility because
			// recycled rows keep their earlier state.
			if ((position != 0) && (lastPeriodScheduleID == schedModel.getPeriodScheduleID())){
				periodScheduleName.setText("empty");
				periodScheduleName.setVisibility(View.GONE);				
			}
			else {
				
				// With two or more schedules the header reads "name - term"; with one it is just
				// the term name.
				if (currentPeriodScheduleCount > 1){
					periodScheduleName.setText(schedModel.getPeriodSchedule().getName() + " - " + currentTermName);
				}
				else {
					periodScheduleName.setText(currentTermName);
				}
				periodScheduleName.setVisibility(View.VISIBLE);
			}

				
			// set the top-level TextView objects, that are common to both Course and Period
			// a period name is always displayed
			
			TextView courseName = (TextView)row.findViewById(R.id.courseName);
			// Placeholder text that is overwritten only when the row has a course section period.
			courseName.setText("empty");
			courseName.setVisibility(View.VISIBLE);					
			TextView periodName = (TextView)row.findViewById(R.id.periodName);
			periodName.setVisibility(View.VISIBLE);
			
			// extract the object with course data from the model to
			// populate the view in the page.
			CourseSectionPeriod csp = schedModel.getCourseSectionPeriod();
			// hide the inner detail TextView objects by default
			TextView sectionDetailsPeriodSched = (TextView)row.findViewById(R.id.sectionDetailsPeriodSched);
			sectionDetailsPeriodSched.setVisibility(View.GONE);					
			
			TextView sectionDetailsSubTitle2 = (TextView)row.findViewById(R.id.sectionDetailsSubTitle2);
			sectionDetailsSubTitle2.setVisibility(View.GONE);
			
			if (csp != null) {
				periodName.setText(schedModel.getPeriodName());
				courseName.setText(csp.getCourseName());		
				// periodSchedule info is displayed elsewhere on row.
				sectionDetailsPeriodSched.setVisibility(View.GONE);
				// Display the Time, Room, and Teacher Name
				sectionDetailsSubTitle2.setVisibility(View.VISIBLE);
				// Subtitle parts are appended only when present: start "08:00" and room "12" give
				// "08:00 Rm 12", followed by a space and the teacher if set. With no start time
				// the text begins with a space.
				String subTitle = "";
				if (csp.getPeriodStartTimeString() != null){
					subTitle = csp.getPeriodStartTimeString();
				}
				if (csp.getRoom() != null){
					subTitle = subTitle.concat(" Rm " + csp.getRoom());
				}
				if (csp.getTeacher() != null){
					subTitle = subTitle.concat(" " + csp.getTeacher());					
				}
				sectionDetailsSubTitle2.setText(subTitle);
			}
			else {
				periodName.setText(schedModel.getPeriodName());					
			}
			return(row);
		}
	}


					

	/**
	 * Opens SectionActivity for the tapped row, passing the section's ID, course name, term,
	 * teacher, teacher email and room under SectionActivity's keys.
	 */
	private AdapterView.OnItemClickListener switchToSection = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Get the selected item out of the Period Schedule Model, which would be
			// of type: Course Section Period
			ScheduleModel sm = periodSequenceAdapter.getItemAtPosition(position);
				// build an intent for the SectionActivity
			Intent i = new Intent(ScheduleActivity.this, SectionActivity.class);
			// get the CourseSectionPeriod from the Schedule Model
			CourseSectionPeriod csp = sm.getCourseSectionPeriod();
			// A row without a course section period does nothing on tap.
			if( csp != null) {
						i.putExtra(SectionActivity.CONTEXT_SECTION_ID, csp.getSectionID());
						i.putExtra(SectionActivity.CONTEXT_COURSE_NAME, csp.getCourseName());
						i.putExtra(SectionActivity.CONTEXT_TERMID, csp.getTermID());
						i.putExtra(SectionActivity.CONTEXT_TEACHER_DISPLAY_NAME, csp.getTeacher());
						i.putExtra(SectionActivity.CONTEXT_TEACHER_EMAIL, csp.getTeacherEmail());
						i.putExtra(SectionActivity.CONTEXT_ROOMNUMBER, csp.getRoom());

						startActivity(i);
			}					
		}
	};

	// holds a row in the list
	class ScheduleModel {

		/**
		 * populateScheduleData sets all three references on every row; the getters below that read
		 * period or periodSchedule assume they are set.
		 */
		private CourseSectionPeriod courseSectionPeriod;
		private Period period;
		private PeriodSchedule periodSchedule;
		
		public int getSequence() {
			return period.getSeq();
		}
		
		public String getPeriodName() {
			return period.getName();
		}

		public Period getPeriod() {
			return period;
		}

		public void setPeriod(Period period) {
			this.period = period;
		}

		/**
		 * Returns an empty string for a row with no course section period.
		 */
		public String getCourseName(){
			return (courseSectionPeriod != null ? courseSectionPeriod.getCourseName() : "");
		}
		public CourseSectionPeriod getCourseSectionPeriod() {
			return courseSectionPeriod;
		}

		public void setCourseSectionPeriod(CourseSectionPeriod courseSectionPeriod) {
			this.courseSectionPeriod = courseSectionPeriod;
		}
		
		public PeriodSchedule getPeriodSchedule() {
			return periodSchedule;
		}

		public void setPeriodSchedule(PeriodSchedule periodSchedule) {
			this.periodSchedule = periodSchedule;
		}

		public int getPeriodScheduleSeq() {
			return periodSchedule.getSeq()  ;
		}
		public int getPeriodScheduleID() {
			return periodSchedule.getPeriodScheduleID()  ;
		}

	}
}
