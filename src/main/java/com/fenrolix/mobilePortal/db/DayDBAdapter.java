/*
 * Maps Day models to the "Day" table, turning each one into column values for the inherited insert
 * and update calls.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.Day;

public class DayDBAdapter extends CampusBaseAdapter<Day> {
	
	
	
	public DayDBAdapter(final Context context){
		
		super(context, Day.class, "Day");
		
	}
	
	
	public void insert(final Day day) {
		 ContentValues cv = convertToContentValues(day);
	     executeInsert(day, cv);
	}//end method
	
	public void update(final Day day) {
		ContentValues cv = convertToContentValues(day);
	    executeUpdate(day, cv);
	}//end method
	
	
	public ContentValues convertToContentValues(final Day day) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("dayID", day.getDayID());
		initialValues.put("structureID", day.getStructureID());
        initialValues.put("periodScheduleID", day.getPeriodScheduleID());
        initialValues.put("user_id", day.getUserID());
        // A null date is stored as 0, which reads back as a Date of 0 milliseconds rather than
        // null.
        initialValues.put("date", dateToContentValue(day.getDate()));
        // The flag is stored as 1 or 0 because reading back treats any positive integer as true.
        int attendanceDayValue = day.getAttendanceDay() ? 1 : 0;
        initialValues.put("attendanceDay", attendanceDayValue);
        return initialValues;
    }

}
