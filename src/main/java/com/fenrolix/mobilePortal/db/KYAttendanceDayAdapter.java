/*
 * Saves KYAttendanceDay objects into the table named by KYAttendanceDay.DATABASE_TABLE. Both
 * insert and update turn the object into column values with convertToContentValues before calling
 * the base class's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.KYAttendanceDay;

public class KYAttendanceDayAdapter extends CampusBaseAdapter<KYAttendanceDay> {

    public KYAttendanceDayAdapter(Context context) {
        super(context, KYAttendanceDay.class, KYAttendanceDay.DATABASE_TABLE);
    }

    @Override
    public void insert(KYAttendanceDay kyAttendanceDay) {
        ContentValues cv = convertToContentValues(kyAttendanceDay);
        executeInsert(kyAttendanceDay, cv);
    }

    @Override
    public void update(KYAttendanceDay kyAttendanceDay) {
        ContentValues cv = convertToContentValues(kyAttendanceDay);
        executeUpdate(kyAttendanceDay, cv);
    }


    /**
     * Every key comes from a KYAttendanceDay constant, so the column names stay defined on the
     * data class. The present and absent minutes, the tardies count, the schedule name, the date
     * and the calendar ID are stored exactly as their getters return them.
     */
    @Override
    public ContentValues convertToContentValues(KYAttendanceDay att) {

        ContentValues cv = new ContentValues();

        cv.put(KYAttendanceDay.KEY_USERID, (att.getUser_id()));
        cv.put(KYAttendanceDay.KEY_TARDIES, att.getTardies());
        cv.put(KYAttendanceDay.KEY_SCHEDULENAME, att.getScheduleName());
        cv.put(KYAttendanceDay.KEY_PRESENTMINUTES, att.getPresentMinutes());
        cv.put(KYAttendanceDay.KEY_PERSONID, att.getPersonID());
        cv.put(KYAttendanceDay.KEY_DATE, att.getDateTime());
        cv.put(KYAttendanceDay.KEY_CALENDARID, att.getCalendarID());
        cv.put(KYAttendanceDay.KEY_ABSENTMINUTES, att.getAbsentMinutes());

        return cv;

    }
}
