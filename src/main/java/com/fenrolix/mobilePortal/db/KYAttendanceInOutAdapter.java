/*
 * Saves KYAttendanceInOut objects into the table named by KYAttendanceInOut.DATABASE_TABLE. Insert
 * and update each build column values with convertToContentValues and hand them, together with the
 * object, to the base class's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.KYAttendanceInOut;

public class KYAttendanceInOutAdapter extends CampusBaseAdapter<KYAttendanceInOut> {
    public KYAttendanceInOutAdapter(Context context) {
        super(context, KYAttendanceInOut.class, KYAttendanceInOut.DATABASE_TABLE);
    }


    @Override
    public void insert(KYAttendanceInOut kyAttendanceInOut) {
        ContentValues cv = convertToContentValues(kyAttendanceInOut);
        executeInsert(kyAttendanceInOut, cv);
    }

    @Override
    public void update(KYAttendanceInOut kyAttendanceInOut) {
        ContentValues cv = convertToContentValues(kyAttendanceInOut);
        executeUpdate(kyAttendanceInOut, cv);
    }

    /**
     * Every column key is a KYAttendanceInOut constant. The date, code, description, action and
     * mTime values are copied straight from the getters, with no formatting or type conversion on
     * the way to the database.
     */
    @Override
    public ContentValues convertToContentValues(KYAttendanceInOut att) {
        ContentValues cv = new ContentValues();
        cv.put(KYAttendanceInOut.KEY_USERID, att.getUser_id());
        cv.put(KYAttendanceInOut.KEY_PERSONID, att.getPersonID());
        cv.put(KYAttendanceInOut.KEY_DATE, att.getDateTime());
        cv.put(KYAttendanceInOut.KEY_CALENDARID, att.getCalendarID());
        cv.put(KYAttendanceInOut.KEY_CODE, att.getCode());
        cv.put(KYAttendanceInOut.KEY_DESCRIPTION, att.getDescription());
        cv.put(KYAttendanceInOut.KEY_ACTION, att.getAction());
        cv.put(KYAttendanceInOut.KEY_MTIME, att.getmTime());

        return cv;

    }
}
