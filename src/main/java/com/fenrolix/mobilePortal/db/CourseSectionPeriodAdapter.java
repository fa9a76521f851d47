/*
 * Stores CourseSectionPeriod records in the table named by CourseSectionPeriod.DATABASE_TABLE.
 * insert and update both flatten the model through convertToContentValues and pass the result to
 * the base class, which opens the shared writable database and writes the row. Reads come from the
 * inherited query methods, which rebuild models field by field from the columns.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.CourseSectionPeriod;

public class CourseSectionPeriodAdapter extends CampusBaseAdapter<CourseSectionPeriod>{
	
	public CourseSectionPeriodAdapter(Context context) {
		super(context, CourseSectionPeriod.class, CourseSectionPeriod.DATABASE_TABLE);
	}

	/**
	 * The row id is not returned here; executeInsert writes the database's row id back into csp,
	 * and that id is -1 if SQLite rejects the row.
	 */
	public void insert(CourseSectionPeriod csp){
		ContentValues cv = convertToContentValues(csp);
		executeInsert(csp, cv);
	}
	
	/**
	 * csp must already carry a positive row id, for example from a read or an earlier insert;
	 * otherwise executeUpdate logs a data error and writes nothing.
	 */
	public void update(CourseSectionPeriod csp){
		ContentValues cv = convertToContentValues(csp);
		executeUpdate(csp, cv);
	}
	
	/**
	 * Column keys must match the model's field names, because reading back goes through
	 * convertCursorToModel, which looks up columns by field name.
	 */
	public ContentValues convertToContentValues(CourseSectionPeriod csp) {
		
        ContentValues cv = new ContentValues();
        
        cv.put(CourseSectionPeriod.KEY_ENROLLMENT_ID, csp.getEnrollmentID());
        cv.put(CourseSectionPeriod.KEY_USERID, csp.getUser_id());
        cv.put(CourseSectionPeriod.KEY_SECTIONID, csp.getSectionID());
        cv.put(CourseSectionPeriod.KEY_COURSEID, csp.getCourseID());
        cv.put(CourseSectionPeriod.KEY_TRIALID, csp.getTrialID());
        cv.put(CourseSectionPeriod.KEY_TERMID, csp.getTermID());
        cv.put(CourseSectionPeriod.KEY_PERIODID, csp.getPeriodID());
        cv.put(CourseSectionPeriod.KEY_PERIOD_SCHEDULEID, csp.getPeriodScheduleID());
        cv.put(CourseSectionPeriod.KEY_PERIOD_NAME, csp.getPeriodName());
        // A null start time is stored as 0 and reads back as a Date at 0 milliseconds, not as
        // null.
        cv.put(CourseSectionPeriod.KEY_PERIOD_START_TIME, dateToContentValue(csp.getPeriodStartTime()));
        cv.put(CourseSectionPeriod.KEY_COURSENAME, csp.getCourseName());
        cv.put(CourseSectionPeriod.KEY_COURSENUMBER, csp.getCourseNumber());
        cv.put(CourseSectionPeriod.KEY_TEACHERDISPLAY, csp.getTeacher());
        cv.put(CourseSectionPeriod.KEY_SECTIONNUMBER, csp.getSectionNumber());
        cv.put(CourseSectionPeriod.KEY_ROOMNUMBER, csp.getRoom());
        cv.put(CourseSectionPeriod.KEY_TEACHEREMAIL, csp.getTeacherEmail());
        // If this value is boolean, ContentValues stores it as an integer 1 or 0, which
        // convertCursorToModel reads back as true when positive.
        cv.put(CourseSectionPeriod.KEY_HIDESTANDARDSONPORTAL, csp.getHideStandardsOnPortal());
        
        return cv;
    }

	
}
