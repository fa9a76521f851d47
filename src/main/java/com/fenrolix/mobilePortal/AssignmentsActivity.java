/*
 * Lists the current enrollment's assignments and scrolls to the first one due today or later.
 * onResume first shows the empty assignments layout. It then runs a CampusAsyncRender whose data
 * task loads the list and computes startingPosition off the UI thread. Its UI task then swaps in
 * either the list or a no-assignments message. The adapter and the click listener both index the
 * shared assignments field. Because all of this sits in onResume, the list is reloaded every time
 * the activity returns to the foreground.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssignmentsActivity extends Activity {
	List<AssignmentGroupScore> assignments;
	AssignmentAdapter assignmentAdapter;
	/**
	 * Index of the row scrolled to the top; the data task sets it to the first assignment due
	 * today or later.
	 */
	int startingPosition = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    	// This placeholder layout stays on screen while the background load runs.
    	setContentView(R.layout.assignments_none);
        ViewUtil.populatePageTitle(this, R.string.mp_title_assignments);

    	CampusDataTask dataTask = new CampusDataTask(){
    		@Override
    		public void run() {
    	    	// get the sorted assignments from the model
    	        assignments = MobilePortalModel.getCurrentEnrollment().getAssignmentsSorted();
    	        
    	        //Find the starting position
    	        //We need to get today's date with H,m,s set to 0
    	        Date today = new Date();
    	        today.setHours(0);
    	        today.setMinutes(0);
    	        today.setSeconds(0);
    	        // Midnight is built from the current time: the setters clear hours, minutes and
    	        // seconds, and this line drops the leftover milliseconds. For example, a time
    	        // ending in 12345 ms loses 345.
    	        today.setTime(today.getTime() - today.getTime() % 1000);
    	        for (int i =0;i<assignments.size(); i++){
    	        	AssignmentGroupScore assignment = assignments.get(i);
    	        	//Setting startingPostion to the index number of the assignment that either has a due date 
    	        	// greater than today, or is dues today.
    	        	if (assignment.getDueDate().getTime() >  today.getTime()  || assignment.getDueDate().getTime() == today.getTime())
    	        	{
    	        		startingPosition = i;
    	        		break;
    	        	}
    	        }
    	        
    	        	
    		}
    	};
    	CampusUiTask uiTask = new CampusUiTask(){
    		@Override
    		public void run() {
    			// This runs on the UI thread after the data task has filled assignments.
    			if (assignments.size() > 0) {
    				setContentView(R.layout.assignments);
    		    	ViewUtil.populatePageTitle(AssignmentsActivity.this, R.string.mp_title_assignments);
    		    	
    		        ListView list = (ListView) findViewById(R.id.assignmentslist);
    		        assignmentAdapter = new AssignmentAdapter();
    		        list.setAdapter(assignmentAdapter);
    		        list.setOnItemClickListener(switchToAssignmentDetail);
    		        
    		        //Now lets set the position of the list to the latest assignment
    		        
    		       	list.setSelectionFromTop(startingPosition, 0);

    		    } else {
    		    	setContentView(R.layout.assignments_none);
    		    	ViewUtil.populatePageTitle(AssignmentsActivity.this, R.string.mp_title_assignments);
    		    	TextView msg = (TextView) findViewById(R.id.noAssignmentMsg);
    		    	msg.setText(R.string.no_assignment_msg);
    		    	msg.setVisibility(View.VISIBLE);
    		    }       		
    		}
    	};
    	
    	// doInBackground ignores its parameters, so an empty array is passed.
    	new CampusAsyncRender(this, dataTask, uiTask).execute(new HashMap[0]);
    }    

    class AssignmentAdapter extends ArrayAdapter<AssignmentGroupScore> {
        AssignmentAdapter() {
            super(AssignmentsActivity.this, R.layout.assignments_row,
            	assignments);
        }
        
        /**
         * The position indexes the same assignments list the adapter was built over.
         */
        public AssignmentGroupScore getItemAtPosition(int position) {
        	return assignments.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.assignments_row, parent, false);
            }

            // A new holder is built on every call, recycled rows included, and stored as the row's
            // tag.
            MPAssignmentHolder holder = new MPAssignmentHolder(row);
            holder.populateFrom(assignments.get(position));
            row.setTag(holder);
            
            return(row);
        }
    }
    
    // receive control when a row item is clicked
    private AdapterView.OnItemClickListener switchToAssignmentDetail = new AdapterView.OnItemClickListener() {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	    	AssignmentGroupScore assignment = assignmentAdapter.getItemAtPosition(position);

	        Intent i = new Intent(AssignmentsActivity.this, AssignmentDetailActivity.class);
	        // The detail activity looks the assignment up again by this id in the current
	        // enrollment.
	        i.putExtra(AssignmentDetailActivity.CONTEXT_ASSIGNMENT_ID, assignment.getAssignmentID());
	        startActivity(i);
	    }
	  };
}
