/*
 * Saves KYAttendancePeriod objects into the table named by KYAttendancePeriod.DATABASE_TABLE. Both
 * write paths build their column values in convertToContentValues and then call the base class's
 * executeInsert or executeUpdate with the object and those values.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.KYAttendancePeriod;

public class KYAttendancePeriodAdapter extends CampusBaseAdapter<KYAttendancePeriod> {

    public KYAttendancePeriodAdapter(Context context) {
        super(context, KYAttendancePeriod.class, KYAttendancePeriod.DATABASE_TABLE);
    }

    @Override
    public void insert(KYAttendancePeriod kyAttendancePeriod) {
        ContentValues cv = convertToContentValues(kyAttendancePeriod);
        executeInsert(kyAttendancePeriod, cv);
    }

    @Override
    public void update(KYAttendancePeriod kyAttendancePeriod) {
        ContentValues cv = convertToContentValues(kyAttendancePeriod);
        executeUpdate(kyAttendancePeriod, cv);
    }


    /**
     * Each field is copied unchanged into the column named by a KYAttendancePeriod constant. The
     * stored fields include the value of getKyAttendanceDay_id, the period name and sequence, the
     * excuse and the code.
     */
    @Override
    public ContentValues convertToContentValues(KYAttendancePeriod att) {

        ContentValues cv = new ContentValues();

        cv.put(KYAttendancePeriod.KEY_USERID, (att.getUser_id()));
        cv.put(KYAttendancePeriod.KEY_PERIODNAME, att.getPeriodName());
        cv.put(KYAttendancePeriod.KEY_PERIODSEQ, att.getPeriodSeq());
        cv.put(KYAttendancePeriod.KEY_PERSONID, att.getPersonID());
        cv.put(KYAttendancePeriod.KEY_KYATTENDANCEDAY_ID, att.getKyAttendanceDay_id());
        cv.put(KYAttendancePeriod.KEY_DATE, att.getDateTime());
        cv.put(KYAttendancePeriod.KEY_CALENDARID, att.getCalendarID());
        cv.put(KYAttendancePeriod.KEY_EXCUSE, att.getExcuse());
        cv.put(KYAttendancePeriod.KEY_CODE, att.getCode());
        // Only this column uses a literal name instead of a constant, so a change to the
        // description column must be made here by hand.
        cv.put("description", att.getDescription());

        return cv;

    }
}
