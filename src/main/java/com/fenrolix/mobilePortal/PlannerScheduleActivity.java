/*
 * Shows today's class periods for the current enrollment, or a no-classes message when there are
 * none. onCreate first shows the empty layout, then gives a CampusAsyncRender two tasks. dataTask
 * fetches the schedule structure and today's period schedule, and only when one exists also the
 * current term and that schedule's section placements. uiTask then picks one of two layouts from
 * what dataTask left in the fields. The fields ss, ps, sectionPlacements and currentTermID carry
 * data between the tasks and to the click listener, which opens the section screen with a period's
 * section, course, teacher, room and the stored term.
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
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.PeriodSchedule;
import com.fenrolix.mobilePortal.data.ScheduleStructure;
import com.fenrolix.mobilePortal.data.UserAccount;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PlannerScheduleActivity extends Activity {
	MPApplication app;
	MobilePortalModel mpm;
	ScheduleStructure ss;
	PeriodSchedule ps;
	List<CourseSectionPeriod> sectionPlacements;
	PeriodSchedAdapter periodsAdapter;
	int currentTermID;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		app = (MPApplication)getApplication();

		//Set empty schedule layout
		setContentView(R.layout.planner_schedule_no_classes);


		/* dataTask loads today's period schedule and the section placements for it
		 */
		CampusDataTask dataTask = new CampusDataTask(){

			@Override
			public void run()
			{

				// Get Current Enrollment, and User Account
				Enrollment enr = MobilePortalModel.getCurrentEnrollment();
				UserAccount user = MobilePortalModel.getCurrentUser();
				ss = MobilePortalModel.getScheduleStructure(enr.getStructureID(), user.getRowID());

				ps = MobilePortalModel.getPeriodScheduleForDate(new java.util.Date());

				// Only look up sections if there is a period schedule for today
				if (ps != null) {
					currentTermID = MobilePortalModel.getCurrentEnrollment().getCurrentTermID();
					sectionPlacements = MobilePortalModel.getCurrentEnrollment().getSectionPlacementsForPeriodSchedule(ps.getPeriodScheduleID(),currentTermID);
				}

			}

		};

		/* uiTask is run by the UI thread to populate the activity UI
		 *
		 */
		CampusUiTask uiTask = new CampusUiTask(){

			@Override
			public void run()
			{
				// Null and empty both count as no classes, so a day without a period schedule and
				// a day with no placed sections look the same.
				if (sectionPlacements == null || sectionPlacements.size() == 0  ) {
					// No classes
					setContentView(R.layout.planner_schedule_no_classes);

					TextView noClassesTextView = (TextView)findViewById(R.id.assignmentsDueSoonTitle);
					noClassesTextView.setText("No classes today");

				} else {
					setContentView(R.layout.planner_schedule);

					ListView schList = (ListView)findViewById(R.id.schedulelist);
					periodsAdapter = new PeriodSchedAdapter();
					schList.setAdapter(periodsAdapter);

					schList.setOnItemClickListener(switchToSection);
					
					TextView perSchName = ((TextView)findViewById(R.id.periodScheduleName));
					// The schedule name is appended only when the structure has more than one
					// period schedule: with two, the title reads the friendly date, " - ", then
					// ps's name; with one, it is just the date.
					if (ss.getPeriodSchedulesCount() > 1) {
						perSchName.setText(DateUtil.formatDateFriendly(new java.util.Date()) + " - " +ps.getName());
					} else {
						perSchName.setText(DateUtil.formatDateFriendly(new java.util.Date()));
					}

				} // no classes today check...

			}

		};

		// Go do the heavy lifting
		CampusAsyncRender renderTask = new CampusAsyncRender(this,dataTask,uiTask);
		renderTask.execute(new HashMap[0]);

		
	}

	private AdapterView.OnItemClickListener switchToSection = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,  int position, long id ) {
			CourseSectionPeriod csp = periodsAdapter.getItemAtPosition(position);

			Intent i = new Intent(PlannerScheduleActivity.this, SectionActivity.class);
			i.putExtra(SectionActivity.CONTEXT_SECTION_ID, csp.getSectionID());
			i.putExtra(SectionActivity.CONTEXT_COURSE_NAME,csp.getCourseName());
			// currentTermID is set on the same branch that fills sectionPlacements, so any row
			// that can be tapped carries the term that dataTask stored.
			i.putExtra(SectionActivity.CONTEXT_TERMID, currentTermID);
			i.putExtra(SectionActivity.CONTEXT_TEACHER_DISPLAY_NAME, csp.getTeacher());
			i.putExtra(SectionActivity.CONTEXT_TEACHER_EMAIL, csp.getTeacherEmail());
			i.putExtra(SectionActivity.CONTEXT_ROOMNUMBER, csp.getRoom());
			startActivity(i);
		}

	};


	static class MPComponentHolder
	{
		private TextView courseName=null;
		private TextView period=null;
		private TextView sectionDetailsSubTitle=null;

		MPComponentHolder(View row) {
			courseName=(TextView)row.findViewById(R.id.courseName);
			period=(TextView)row.findViewById(R.id.periodName);
			sectionDetailsSubTitle = (TextView)row.findViewById(R.id.sectionDetailsSubTitle);
		}

		void populateFrom(CourseSectionPeriod csp)
		{
			courseName.setText(csp.getCourseName());
			period.setText(csp.getPeriodName());

			// The subtitle is built from optional parts: start string "8:00", room "12" and
			// teacher "T" give "8:00 - Rm 12 T", and with no start time the separator is skipped
			// and the text begins at "Rm 12 ".
			String subTitle = "";

			// Only use the period begin time if it is available, else just empty string
			if (csp.getPeriodStartTime() != null) {
				subTitle = csp.getPeriodStartTimeString();
			}

			// Add " - " after the start time if there is one
			if (!"".equals(subTitle))
				subTitle = subTitle + " - ";

			// Add the room number if available
			if ( csp.getRoom() != null )
				subTitle = subTitle.concat("Rm "+csp.getRoom()+" ");

			// Add teacher if available
			if ( csp.getTeacher() != null )
				subTitle = subTitle.concat(csp.getTeacher());

			sectionDetailsSubTitle.setText(subTitle);
		}

	}


	class PeriodSchedAdapter extends ArrayAdapter<CourseSectionPeriod> {

		PeriodSchedAdapter() {
			super(PlannerScheduleActivity.this, R.layout.planner_schedule_row, sectionPlacements);
		}

		public CourseSectionPeriod getItemAtPosition(int pos) {
			// Reads the same backing list the adapter was built on, so positions from the list
			// view map onto it directly.
			return sectionPlacements.get(pos);
		}

		public View getView(int position, View convertView,ViewGroup parent)
		{
			View row=convertView;
			if (row == null) {
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.planner_schedule_row, parent, false);
			}

			// A new holder is made and tagged on every call, even when the row was recycled.
			MPComponentHolder holder = new MPComponentHolder(row);
			row.setTag(holder);

			holder.populateFrom(sectionPlacements.get(position));

			return(row);
		}

	}


}
