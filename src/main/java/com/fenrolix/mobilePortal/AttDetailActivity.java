/*
 * Shows a read-only list of attendance entries for one course, whose id arrives as an int extra.
 * onCreate finds that course's attendance summary in the current enrollment, takes its detail list
 * as model and sets the page title to the course name. When no summary exists, model stays the
 * empty list and only a debug line is logged. The adapter disables every row. Each row shows the
 * entry's formatted date and its status and excuse joined by a colon.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.AttendanceDetail;
import com.fenrolix.mobilePortal.data.AttendanceSummary;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.util.MpLog;

import java.util.ArrayList;
import java.util.List;

public class AttDetailActivity extends Activity {
	/**
	 * Starts as an empty list, so the adapter still has something to show when no summary is
	 * found.
	 */
	List<AttendanceDetail> model = new ArrayList<AttendanceDetail>();
	MPAttDetailAdapter adapter = null;
	public static String CONTEXT_COURSE_ID = "courseID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.att_detail_main);

        ListView list = (ListView) findViewById(R.id.detaillist);

        Bundle bundle = this.getIntent().getExtras();
        // Bundle.getInt returns 0 if the extra is missing.
        int courseID = bundle.getInt(CONTEXT_COURSE_ID);
        Enrollment enr = MobilePortalModel.getCurrentEnrollment();
        MpLog.d("courseID passed from Intent: " + courseID);
    	//lets grab the attendance summary list
    	AttendanceSummary attSummary = enr.getAttendanceSummary(courseID); 
    	if(attSummary != null){
    		// model has to be replaced before the adapter is built, because the adapter is handed
    		// the list reference in its constructor.
    		model = attSummary.getAttendanceDetails();
    		//lets set the title section
    		TextView pageTitle = (TextView)findViewById(R.id.pageTitle);
    		pageTitle.setText(attSummary.getCourseName());
    	} else {
    		MpLog.d("NO ATTENDANCE SUMMARY object found");
    	}

        adapter = new MPAttDetailAdapter();
        
        list.setAdapter(adapter);
    }
    
    class MPAttDetailAdapter extends ArrayAdapter<AttendanceDetail> {
        MPAttDetailAdapter() {
            super(AttDetailActivity.this, R.layout.att_detail_row, model);
        }
        
        /**
         * Reporting every item as disabled makes the rows non-selectable and unclickable, which
         * matches the list having no click listener.
         */
        @Override
        public boolean areAllItemsEnabled() { 
            return(false); 
          } 
  
          @Override
          public boolean isEnabled(int position) { 
            return(false); 
          } 
        
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.att_detail_row, parent, false);
            }

            MPAttDetailHolder holder = new MPAttDetailHolder(row);
            row.setTag(holder);
            row.setClickable(false);
            
            holder.populateFrom(model.get(position));
            
            return(row);
        }
    }
    
    static class MPAttDetailHolder {
    	private TextView name = null;
        private TextView subtitle = null;
        
        MPAttDetailHolder(View row) {
        	name = (TextView)row.findViewById(R.id.title);
            subtitle = (TextView)row.findViewById(R.id.subtitle);
        }
        
        void populateFrom(AttendanceDetail s) {
        	name.setText(s.getFormattedDate());
            // For example, status "X" with excuse "Y" shows "X:Y"; a null value prints as "null"
            // in the concatenation.
            subtitle.setText(s.getStatus() + ":" + s.getExcuse());
        }
    }
}
