/*
 * Maps an AttendanceSummary's enrollment, course, teacher and its absence, tardy and release
 * counts to a ContentValues row keyed by the model's KEY_ constants, then passes it to the base
 * adapter's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.AttendanceSummary;

public class AttendanceSummaryAdapter extends CampusBaseAdapter<AttendanceSummary>{

	public AttendanceSummaryAdapter(Context context) {
		super(context, AttendanceSummary.class, AttendanceSummary.DATABASE_TABLE);
	
	}

	@Override
	public void insert(AttendanceSummary attendanceSummary){
		// Both insert and update convert the whole object first, so an update rewrites all nine
		// columns.
		ContentValues cv = convertToContentValues(attendanceSummary);
		
		executeInsert(attendanceSummary, cv);
		
	}
	
	@Override
	public void update(AttendanceSummary attendanceSummary){
		ContentValues cv = convertToContentValues(attendanceSummary);
		
		executeUpdate(attendanceSummary, cv);
	}

	@Override
	public ContentValues convertToContentValues(
			AttendanceSummary attendanceSummary) {
		ContentValues cv = new ContentValues();
		
		// Keys come from AttendanceSummary's constants, so renaming a column there carries through
		// to this adapter without edits here.
		cv.put(AttendanceSummary.KEY_ENROLLMENT_ID, attendanceSummary.getEnrollment_id());
		cv.put(AttendanceSummary.KEY_USERID, attendanceSummary.getUser_id());
		cv.put(AttendanceSummary.KEY_COURSEID, attendanceSummary.getCourseID());
		cv.put(AttendanceSummary.KEY_COURSENAME, attendanceSummary.getCourseName());
		cv.put(AttendanceSummary.KEY_COURSENUMBER, attendanceSummary.getCourseNumber());
		cv.put(AttendanceSummary.KEY_TEACHERDISPLAY, attendanceSummary.getTeacherDisplay());																									
		cv.put(AttendanceSummary.KEY_ABSENCES, attendanceSummary.getAbsences());									
		cv.put(AttendanceSummary.KEY_TARDIES, attendanceSummary.getTardies());									
		cv.put(AttendanceSummary.KEY_RELEASES, attendanceSummary.getReleases());												
		
		return cv;
		
		
	}
	

}
