/*
 * Shows one attendance summary row, found by the row ID in the extras. It fills the start and end
 * dates and the present, absent, tardy and unexcused counts.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.KYAttendance;
import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Date;

public class KYDetailAttActivity extends Activity {

	public static final String CONTEXT_ATT_ID = "kyattendance_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ky_attendance_dtl);
		
		Bundle bundle = getIntent().getExtras();
		long attendance_id = bundle.getLong(CONTEXT_ATT_ID);
		
		final KYAttendance attendance = MobilePortalModel.getKyAttendanceAdapter().getRowById(attendance_id);
		
		TextView txtStartdate = (TextView) findViewById(R.id.kyAttStartDate);
		TextView txtEnddate = (TextView) findViewById(R.id.kyAttEndDate);
		TextView txtPresent = (TextView) findViewById(R.id.kyAttPresent);
		TextView txtAbsent = (TextView) findViewById(R.id.kyAttAbsent);
		TextView txtTardy = (TextView) findViewById(R.id.kyAttTardy);
		TextView txtUnexcused = (TextView) findViewById(R.id.kyAttUnexcused);

		// Set all the fields on the screen.
		txtStartdate.setText(DateUtil.formatDate(attendance.getStartDate()));
		// Present and absent are floats, so a value of 3 prints as "3.0" and 2.5 as "2.5".
		txtPresent.setText(Float.toString(attendance.getPresent()));
		txtAbsent.setText(Float.toString(attendance.getAbsent()));
		txtTardy.setText(Integer.toString(attendance.getTardy()));
		txtUnexcused.setText(Integer.toString(attendance.getUnexcused()));

		Date endDate = attendance.getEndDate();

		// An end date whose time in milliseconds is below 1, that is at or before the epoch, is
		// shown as "PRESENT" instead of a date.
		txtEnddate.setText(endDate.getTime() < 1 ? "PRESENT" : DateUtil.formatDate(endDate));

	}

}
