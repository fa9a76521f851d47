/*
 * Maps an AttendanceDetail to a six-column ContentValues row and passes it to the base adapter to
 * insert or update in the table named by AttendanceDetail.DATABASE_TABLE.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.AttendanceDetail;

public class AttendanceDetailAdapter extends CampusBaseAdapter<AttendanceDetail>{


	public AttendanceDetailAdapter(Context context) {
		super(context, AttendanceDetail.class, AttendanceDetail.DATABASE_TABLE);
	}
	
	@Override
	public void insert(AttendanceDetail attendanceDetail){
		ContentValues cv = convertToContentValues(attendanceDetail);
		executeInsert(attendanceDetail, cv);
	}
	
	@Override
	public void update(AttendanceDetail attendanceDetail){
		ContentValues cv = convertToContentValues(attendanceDetail);
		
		executeUpdate(attendanceDetail, cv);
	}

	@Override
	public ContentValues convertToContentValues(
			AttendanceDetail attendanceDetail) {
		ContentValues cv = new ContentValues();
		
		// Column keys are literal strings here; the date alone is converted by the inherited
		// dateToContentValue before storing.
		cv.put("user_id", attendanceDetail.getUser_id());
		cv.put("enrollment_id", attendanceDetail.getEnrollment_id());
		cv.put("courseID", attendanceDetail.getCourseID());
		cv.put("date", dateToContentValue(attendanceDetail.getDate()));						
		cv.put("status", attendanceDetail.getStatus());
		cv.put("excuse", attendanceDetail.getExcuse());	
		
		return cv;
	}
	
	

}
