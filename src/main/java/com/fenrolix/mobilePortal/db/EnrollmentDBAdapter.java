/*
 * Maps an Enrollment to ContentValues for the Enrollment table and passes them, together with the
 * entity, to the base class's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.Enrollment;

public class EnrollmentDBAdapter extends CampusBaseAdapter<Enrollment> {

    public EnrollmentDBAdapter(Context context) {
        super(context, Enrollment.class, "Enrollment");
    }

    public void insert(Enrollment enrollment) {
        ContentValues contentValues = this.convertToContentValues(enrollment);
        this.executeInsert(enrollment, contentValues);
    }

    public void update(Enrollment enrollment) {
        ContentValues contentValues = this.convertToContentValues(enrollment);
        this.executeUpdate(enrollment, contentValues);
    }

    @Override
    public ContentValues convertToContentValues(Enrollment enrollment) {

        ContentValues cv = new ContentValues();
        // Keys user_ID and student_ID differ in case from the schema's user_id and student_id;
        // SQLite ignores case in column names, so both columns are filled. getStudent() must not
        // return null here.
        cv.put("user_ID", enrollment.getStudent().getUserAccountID());
        cv.put("student_ID", enrollment.getStudent().getRowID());
        cv.put("enrollmentID", enrollment.getEnrollmentID());
        cv.put("schoolID", enrollment.getSchoolID());
        cv.put("calendarID", enrollment.getCalendarID());
        cv.put("calendarName", enrollment.getCalendarName());
        cv.put("structureID", enrollment.getStructureID());

        // foodServiceAccount_id is never put, so that nullable column stays null on insert.
        return cv;

    }

}
