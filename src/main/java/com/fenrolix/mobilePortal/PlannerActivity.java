/*
 * Shows the current enrollment's due assignments in a list and lets the user open one or jump to
 * today's schedule. Each time the activity resumes, it rebuilds its layout and hands a
 * CampusAsyncRender two tasks. dataTask fills the assignments field and builds an adapter over it;
 * uiTask then binds that adapter to the list, toggles the empty-state message and wires the
 * schedule button. The shared fields assignments and assignmentAdapter link the two tasks, so
 * uiTask relies on dataTask having run first. Tapping a row looks up its item through the same
 * adapter and starts the detail screen with its assignment ID.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;
import com.fenrolix.mobilePortal.util.DateUtil;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class PlannerActivity extends Activity
{
	MPApplication app;
	MobilePortalModel mpm;
	List<AssignmentGroupScore> assignments;
	AssignmentAdapter assignmentAdapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

	}



	@Override
	protected void onResume()
	{
		// Layout, title and data are all set up here rather than in onCreate, so the list is
		// reloaded whenever the activity returns to the foreground, such as after coming back from
		// a detail screen.
		super.onResume();

		app = (MPApplication)getApplication();

		setContentView(R.layout.planner);
		ViewUtil.populatePageTitle(this,R.string.mp_title_planner);

		/* dataTask loads the due assignments and builds the list adapter
		 */
		CampusDataTask dataTask = new CampusDataTask(){

			@Override
			public void run()
			{
				// The adapter is built only after the list it wraps, because its constructor hands
				// assignments to ArrayAdapter as the backing list.
				assignments = MobilePortalModel.getCurrentEnrollment().getDueAssignments();
				assignmentAdapter = new AssignmentAdapter();
			}

		};

		/* uiTask is run by the UI thread to populate the activity UI
		 *
		 */
		CampusUiTask uiTask = new CampusUiTask(){

			@Override
			public void run()
			{
				// Add the assignment list to the list view
				ListView list = (ListView) findViewById(R.id.assignmentslist);
				list.setAdapter(assignmentAdapter);
				list.setOnItemClickListener(switchToAssignmentDetail);

				//Display message if there aren't any assignments
				TextView noAssignWithinWeek = (TextView) findViewById(R.id.noAssignmentWithinWeekMsg);
				RelativeLayout assignmentDueLayout = (RelativeLayout) findViewById(R.id.assignmentDueList);
				// Exactly one of the two views is visible: an empty list hides the list layout and
				// shows the no-assignments message instead.
				if ( assignments.size() > 0 ) {
					noAssignWithinWeek.setVisibility(View.GONE);
					assignmentDueLayout.setVisibility(View.VISIBLE);
				} else {
					noAssignWithinWeek.setVisibility(View.VISIBLE);
					assignmentDueLayout.setVisibility(View.GONE);
				}

				Button todayScheduleButton = (Button)findViewById(R.id.todayScheduleButton);
				todayScheduleButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(PlannerActivity.this, PlannerScheduleActivity.class);
						startActivity(i);
					}
				});
			} //uiTask
		};

		// Go do the heavy lifting
		CampusAsyncRender renderTask = new CampusAsyncRender(this,dataTask,uiTask);
		renderTask.execute(new HashMap[0]);

	}



	private AdapterView.OnItemClickListener switchToAssignmentDetail = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The position comes from the list view, so it indexes the same assignments list the
			// adapter was built on.
			AssignmentGroupScore assignment = assignmentAdapter.getItemAtPosition(position);

			Intent i = new Intent(PlannerActivity.this, AssignmentDetailActivity.class);
			i.putExtra(AssignmentDetailActivity.CONTEXT_ASSIGNMENT_ID, assignment.getAssignmentID());
			startActivity(i);
		}

	};


	static class MPComponentHolder
	{
		private TextView assignmentname=null;
		private TextView coursename=null;
		private TextView duedate=null;

		MPComponentHolder(View row) {
			assignmentname=(TextView)row.findViewById(R.id.assignmentname);
			coursename=(TextView)row.findViewById(R.id.coursename);
			duedate=(TextView)row.findViewById(R.id.duedate);
		}

		void populateFrom(AssignmentGroupScore ags)
		{
			assignmentname.setText(ags.getAssignmentName());
			coursename.setText(ags.getCourseName());
			duedate.setText("Due: "+ DateUtil.formatDateFriendlyShort(ags.getDueDate()));
		}

	}


	class AssignmentAdapter extends ArrayAdapter<AssignmentGroupScore> {

		AssignmentAdapter() {
			super(PlannerActivity.this, R.layout.planner_row,assignments);
		}

		/**
		 * Reads the outer assignments field directly, so position must be in 0..size-1 or List.get
		 * throws.
		 */
		public AssignmentGroupScore getItemAtPosition(int position) {
			return assignments.get(position);
		}


		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row=convertView;
			// A recycled row offered by the list view is reused, and a new row is inflated only
			// when none is offered.
			if (row == null) {
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.assignments_row, parent, false);
			}


			// A fresh holder is created and tagged on every call, even for a recycled row.
			MPAssignmentHolder holder = new MPAssignmentHolder(row);
			row.setTag(holder);

			holder.populateFrom(assignments.get(position));

			return(row);
		}

	}







}
