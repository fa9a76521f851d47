/*
 * Shows one attendance day's detail in a list. The day row is looked up by the row ID passed in
 * the extras, and its formatted date is appended to the title. Every in/out row and every period
 * row is then loaded and filtered in memory to those with the same person, calendar and date. The
 * matches go into one mixed list: in/out entries first, then a "spacer" string, then period
 * entries. The ArrayAdapter's getView picks each row's text from the element's type.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.KYAttendanceDay;
import com.fenrolix.mobilePortal.data.KYAttendanceInOut;
import com.fenrolix.mobilePortal.data.KYAttendancePeriod;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class KYDailyAttendanceActivity extends Activity {
	
	/**
	 * Extra key for the database row ID of the attendance day; a missing extra reads as 0.
	 */
	public static final String CONTEXT_ROW_ID = "kyattendanceday_row_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ky_daily_attendance);
		
		Bundle bundle = getIntent().getExtras();
		long attendanceday_id = bundle.getLong(CONTEXT_ROW_ID);
		
		final KYAttendanceDay attDay = MobilePortalModel.getKyAttendanceDayAdapter().getRowById(attendanceday_id);

		//Modify the title
		TextView tv = (TextView) findViewById(R.id.kyDailyAttendanceTitle);
		// Keeps the layout's title text and appends " - " and the day's date to it.
		tv.setText(tv.getText() + " - " + DateUtil.formatDate(attDay.getDate()));
		
		//Get the "in/out" and "period" data
		List<KYAttendanceInOut> inOutList = MobilePortalModel.getKyAttendanceInOutAdapter().getList();
		List<KYAttendancePeriod> periodList = MobilePortalModel.getKyAttendancePeriodAdapter().getList();
		// Holds three element types at once (in/out rows, the spacer string and period rows), so
		// getView checks the type with instanceof.
		List<Object> newList = new ArrayList<Object>();
		
		//Create a new list to hold all the results specific to this day
		for (int i=0; i< inOutList.size(); i++) {
	        KYAttendanceInOut inOut = inOutList.get(i);
	        if (inOut.getPersonID() == attDay.getPersonID()
	        		&& inOut.getCalendarID() == attDay.getCalendarID() 
	        		&& inOut.getDate().equals(attDay.getDate())) {
	        	newList.add(inOut);
	        }
		}
		
		//Add a spacer between inout and period data
		newList.add("spacer");
		
		for (int i=0; i< periodList.size(); i++) {
	        KYAttendancePeriod period = periodList.get(i);
		
			if (period.getPersonID() == attDay.getPersonID()
	        		&& period.getCalendarID() == attDay.getCalendarID()
	        		&& period.getDate().equals(attDay.getDate())) {
				newList.add(period);
			}
		}
		
		//Populate the in/out and period data
		ListView summaryList = (ListView) findViewById(R.id.kyDailyAttendanceList);
        // getView is overridden because the default ArrayAdapter view would only show each
        // element's toString.
        ArrayAdapter<Object> aa = new ArrayAdapter<Object>(this, R.layout.ky_summary_attendance_row, newList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                Object cm = newList.get(position);
                // Only in/out rows show the lower column, so a recycled row hides it first.
                if (row == null) 
                    row = getLayoutInflater().inflate(R.layout.ky_summary_attendance_row, null);
                row.findViewById(R.id.kyLowerColumn).setVisibility(TextView.GONE);
                
                //Put together the In/Out rows
                if (cm instanceof KYAttendanceInOut) {
                	KYAttendanceInOut inOut = (KYAttendanceInOut) cm;
                	// For example, a time of 08:05 and an action of In give "08:05 Check In"; the
                	// code and description go on the second line.
                	String txtStart = inOut.getmTime() + " Check " + inOut.getAction();
                	String txtEnd = inOut.getCode() + ": " + inOut.getDescription();		
                    TextView tv = ((TextView) row.findViewById(R.id.kyColumn1));
                    tv.setText(txtStart);

                    TextView tv2 = ((TextView) row.findViewById(R.id.kyLowerColumn));
                    tv2.setText(txtEnd);
                    tv2.setVisibility(TextView.VISIBLE);
                } else if (cm instanceof KYAttendancePeriod) {
                	KYAttendancePeriod period = (KYAttendancePeriod) cm;
                	TextView tv = (TextView) row.findViewById(R.id.kyColumn1);
                	// A period named 3 with the description Absent reads "3) Absent".
                	tv.setText(period.getPeriodName() + ") " + period.getDescription());
                } else {
                    // The spacer string falls through to here and clears the first column, leaving
                    // a blank separator row.
                    TextView tv = (TextView) row.findViewById(R.id.kyColumn1);
                    tv.setText("");
                }

                return row;
            }
        };
        summaryList.setAdapter(aa);
	}

}
