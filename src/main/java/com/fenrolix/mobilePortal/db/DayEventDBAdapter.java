/*
 * Maps DayEvent models to the "DayEvent" table: insert and update turn a model into column values
 * and pass them to the inherited executeInsert or executeUpdate, while reads use the base class's
 * reflection-based mapping.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.DayEvent;

public class DayEventDBAdapter extends CampusBaseAdapter<DayEvent> {

	public DayEventDBAdapter(Context context) {
		
		super(context, DayEvent.class, "DayEvent");
	}
	
	public void insert(final DayEvent dayEvent) {
		ContentValues cv = convertToContentValues(dayEvent);
	    executeInsert(dayEvent, cv);
	}//end method
	
	public void update(final DayEvent dayEvent) {
		ContentValues cv = convertToContentValues(dayEvent);
	    executeUpdate(dayEvent, cv);
	}//end method
	
	/**
	 * Each key is a column name, and reading back looks up a column named after each DayEvent
	 * field, so the two must match.
	 */
	public ContentValues convertToContentValues(DayEvent dayEvent) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("dayID", dayEvent.getDayID());
        initialValues.put("dayEventID", dayEvent.getDayEventID());
        initialValues.put("user_id", dayEvent.getUserID());
     	initialValues.put("code", dayEvent.getCode());
     	initialValues.put("name", dayEvent.getName());
        return initialValues;

    }

}
