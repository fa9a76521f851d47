/*
 * Lists the current student's attendance summaries, then a blank spacer row, then that student's
 * daily attendance rows, newest date first. The page is built in onResume, so it is rebuilt from
 * the stored rows each time the activity comes to the front. getView inflates a layout that suits
 * each element's type. The item click listener opens KYDetailAttActivity for a summary or
 * KYDailyAttendanceActivity for a day, passing the row ID. The spacer row opens nothing.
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

import com.fenrolix.mobilePortal.data.KYAttendance;
import com.fenrolix.mobilePortal.data.KYAttendanceDay;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.db.CampusBaseAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.util.DateUtil;
import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KYListAttActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
	}
	
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        //Construct the attendance page
        this.setContentView(R.layout.ky_summary_main);
        
        ViewUtil.populatePageTitle(this, R.string.mp_title_ky_attendance);
        
        //Get the currently active student
        Student stu = MobilePortalModel.getCurrentStudent();
        
        //Filter attendance by the currently active student
        QueryBuilder aq = new QueryBuilder();
        // Both queries below reuse this builder, so summaries and days are filtered only by the
        // current student's person ID.
        aq.EQUALS("personID", stu.getPersonID());
        
        List<KYAttendance> attList = MobilePortalModel.getKyAttendanceAdapter().getListByQuery(aq);
        // Day rows are sorted by date in descending order; the summaries above come in query
        // order.
        List<KYAttendanceDay> attDayList = MobilePortalModel.getKyAttendanceDayAdapter().getList(aq, KYAttendanceDay.KEY_DATE, CampusBaseAdapter.SortOrder.DESC);
        List<Object> newList = new ArrayList<Object>();
        newList.addAll(attList);
        newList.add("spacer");
        newList.addAll(attDayList);
        
        //Build the list
        ListView summaryList = (ListView) findViewById(R.id.kyAttendanceList);
        ArrayAdapter<Object> aa = new ArrayAdapter<Object>(this, R.layout.ky_summary_attendance_row, newList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // row starts as null on every call, so each branch inflates a new layout and
                // convertView is not used.
                View row = null;
                Object cm = newList.get(position);

                if (cm instanceof KYAttendance) {
                    if (row == null) {
                        row = getLayoutInflater().inflate(R.layout.ky_summary_attendance_row2, null);
                    }

                    // Get the fields to display for this summary.
                    KYAttendance attendance = (KYAttendance) cm;
                    String txtStart = DateUtil.formatDate(attendance.getStartDate());

                    Date endDate = attendance.getEndDate();

                    // Same rule as the detail screen: an end time below 1 millisecond shows as
                    // "PRESENT", so the row reads, for example, "<start> to PRESENT".
                    String s = endDate.getTime() < 1 ? "PRESENT" : DateUtil.formatDate(endDate);

                    TextView tv = (TextView) row.findViewById(R.id.kyDailyDate);
                    tv.setText(txtStart + " to " + s);

                    tv = (TextView) row.findViewById(R.id.kyDailyMinutes);
                    // Summary rows have no minutes, so that column is hidden.
                    tv.setVisibility(TextView.GONE);

                    ((TextView) row.findViewById(R.id.kyDetailArrow)).setVisibility(TextView.VISIBLE);
                } else if (cm instanceof KYAttendanceDay) {
                    if (row == null) {
                        row = getLayoutInflater().inflate(R.layout.ky_summary_attendance_row2, null);
                    }

                    // Get the fields to display for this summary.
                    KYAttendanceDay attendance = (KYAttendanceDay) cm;
                    String txtStart = DateUtil.formatDate(attendance.getDate());

                    TextView tv = ((TextView) row.findViewById(R.id.kyDailyDate));
                    tv.setText(txtStart);
                    
                    tv = (TextView) row.findViewById(R.id.kyDailyMinutes);
                    
                    // The label depends only on the tardy count. For example, 1 tardy and 12
                    // absent minutes give "Tardy: 12 min", while 0 tardies and 45 minutes give
                    // "Absent: 45 min".
                    tv.setText((attendance.getTardies() > 0 ? "Tardy: " : "Absent: ") +
                    		attendance.getAbsentMinutes() + " min");

                    ((TextView) row.findViewById(R.id.kyDetailArrow)).setVisibility(TextView.VISIBLE);
                } else {
                    if (row == null) {
                        row = getLayoutInflater().inflate(R.layout.ky_summary_attendance_row, null);
                    }
                    TextView tv = ((TextView) row.findViewById(R.id.kyColumn1));
                    tv.setText("");
                }

                return row;
            }
        };
        summaryList.setAdapter(aa);
        
        summaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Returns the element of newList at the tapped position; the spacer string matches
                // neither branch, so tapping it does nothing.
                Object obj = adapter.getItemAtPosition(position);
                if (obj instanceof KYAttendance) {
                    KYAttendance kyAtt = (KYAttendance) obj;
                    Intent intent = new Intent(KYListAttActivity.this, KYDetailAttActivity.class);
                    intent.putExtra(KYDetailAttActivity.CONTEXT_ATT_ID, kyAtt.getRowID());
                    KYListAttActivity.this.startActivity(intent);
                } else if (obj instanceof KYAttendanceDay) {
                    KYAttendanceDay kyAtt = (KYAttendanceDay) obj;
                    Intent intent = new Intent(KYListAttActivity.this, KYDailyAttendanceActivity.class);
                    intent.putExtra(KYDailyAttendanceActivity.CONTEXT_ROW_ID, kyAtt.getRowID());
                    KYListAttActivity.this.startActivity(intent);
                }
            }
        });
    }
}
