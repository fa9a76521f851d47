/*
 * Saves KYAttendance objects into the table named by KYAttendance.DATABASE_TABLE. Insert and
 * update share one conversion step, convertToContentValues, and pass its result to the base
 * class's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.KYAttendance;

public class KYAttendanceAdapter extends CampusBaseAdapter<KYAttendance> {

    public KYAttendanceAdapter(Context context){
        super(context, KYAttendance.class, KYAttendance.DATABASE_TABLE);
    }

    @Override
    public void insert(KYAttendance kyAttendance) {
        ContentValues cv = convertToContentValues(kyAttendance);
        executeInsert(kyAttendance, cv);
    }

    @Override
    public void update(KYAttendance kyAttendance) {
        ContentValues cv = convertToContentValues(kyAttendance);
        executeUpdate(kyAttendance, cv);
    }


    /**
     * Most keys come from KYAttendance constants, but personID is a literal, so renaming that
     * column means editing this string as well. Present, absent, tardy and unexcused are put
     * exactly as the getters return them, with no 1/0 conversion.
     */
    @Override
    public ContentValues convertToContentValues(KYAttendance att) {
        ContentValues cv = new ContentValues();
        cv.put(KYAttendance.KEY_USERID, att.getUser_id());
        cv.put("personID", att.getPersonID());
        cv.put(KYAttendance.KEY_STARTDATE, att.getStartDateTime());
        cv.put(KYAttendance.KEY_ENDDATE, att.getEndDateTime());
        cv.put(KYAttendance.KEY_PRESENT, att.getPresent());
        cv.put(KYAttendance.KEY_ABSENT, att.getAbsent());
        cv.put(KYAttendance.KEY_TARDY, att.getTardy());
        cv.put(KYAttendance.KEY_UNEXCUSED, att.getUnexcused());

        return cv;
    }
}
