/*
 * Converts a Student into column values and hands them to the inherited executeInsert or
 * executeUpdate, so the base adapter bound to the "Student" table does the writing.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.Student;

public class StudentDBAdapter extends CampusBaseAdapter<Student> {

    public StudentDBAdapter(Context context) {
        super(context, Student.class, "Student");
    }

    @Override
    public void insert(Student stu) {
        ContentValues cv = convertToContentValues(stu);

        executeInsert(stu, cv);
    }

    @Override
    public void update(Student stu) {
        ContentValues cv = convertToContentValues(stu);

        executeUpdate(stu, cv);
    }

    @Override
    public ContentValues convertToContentValues(Student stu) {
        ContentValues cv = new ContentValues();

        cv.put("personID", stu.getPersonID());
        cv.put("firstName", stu.getFirstName());
        cv.put("lastName", stu.getLastName());
        // The account id goes into the user_id column, which ties each student row to the user
        // account that owns it.
        cv.put("user_id", stu.getUserAccountID());
        cv.put("foodServiceAccount_RowId", stu.getFoodServiceAccount_RowId());

        return cv;
    }
}
