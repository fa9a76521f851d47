/*
 * Lists one attendance summary per course for the current enrollment and opens the course detail
 * when a row is tapped. Everything is rebuilt in onResume, so returning to the screen reloads the
 * summaries from the model. When the list is empty, the shared no-data layout is shown instead of
 * the list layout. A tap passes the summary's course id to AttDetailActivity.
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

import com.fenrolix.mobilePortal.data.AttendanceSummary;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSummaryActivity extends Activity {
	/**
	 * Replaced by the enrollment's list in onResume before the adapter is constructed on it.
	 */
	List<AttendanceSummary> model = new ArrayList<AttendanceSummary>();
	MPAttSummaryAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setContentView(R.layout.att_summary_main);
        ViewUtil.populatePageTitle(this, R.string.mp_title_attendance);

        ListView list = (ListView) findViewById(R.id.summarylist);

        Enrollment enr = MobilePortalModel.getCurrentEnrollment();
    	//lets grab the attendance summary list
    	model = enr.getAttendanceSummaries(); 

        // A new adapter is created on each resume over the newly fetched model.
        adapter = new MPAttSummaryAdapter();
        list.setAdapter(adapter);

        list.setOnItemClickListener(onListClick);

        // if there are no rows to display, show the no data message
        if (model.isEmpty()) {
            // The first id is made visible and the second hidden, so an empty model shows the
            // no-data layout in place of the list.
            ViewUtil.showViewAhideViewB(this, R.id.templateNoDataLayout, R.id.attSummaryListLayout);
        } else {
        	ViewUtil.showViewAhideViewB(this, R.id.attSummaryListLayout, R.id.templateNoDataLayout);
        }
    }
    
    private AdapterView.OnItemClickListener onListClick=new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The position indexes model, the same list the adapter displays.
		    	AttendanceSummary attSummary = adapter.getItemAtPosition(position);
		        //	create an intent to start the attendance detail activity
		        Intent i = new Intent(AttendanceSummaryActivity.this, AttDetailActivity.class);
		        // This key is read with getInt in AttDetailActivity, so the course id travels as
		        // an int extra.
		        i.putExtra(AttDetailActivity.CONTEXT_COURSE_ID, attSummary.getCourseID());
		        startActivity(i);
			} 
    };
    
    class MPAttSummaryAdapter extends ArrayAdapter<AttendanceSummary> {
        MPAttSummaryAdapter() {
            super(AttendanceSummaryActivity.this, R.layout.att_summary, model);
        }
        
        public AttendanceSummary getItemAtPosition(int position) {
			return model.get(position);
		}

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.att_summary, parent, false);
            }

            MPAttSummaryHolder holder = new MPAttSummaryHolder(row);
            // The holder is rebuilt each call and stored as the row's tag before the row is
            // filled.
            row.setTag(holder);
            
            holder.populateFrom(model.get(position));
            
            return(row);
        }
    }
    
    static class MPAttSummaryHolder {
    	private TextView name = null;
        private TextView subtitle = null;
        
        MPAttSummaryHolder(View row) {
        	name = (TextView)row.findViewById(R.id.title);
            subtitle = (TextView)row.findViewById(R.id.subtitle);
        }
        
        void populateFrom(AttendanceSummary s) {
        	// The title shows the course display text and the subtitle the summary text, both from
        	// the model object.
        	name.setText(s.getCourseDisplay());
            subtitle.setText(s.getAttSummary());
        }
    }
}
