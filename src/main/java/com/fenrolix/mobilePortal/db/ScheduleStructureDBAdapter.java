/*
 * Saves ScheduleStructure objects into the ScheduleStructure table. Both insert and update run
 * convertToContentValues and pass the result to the base class's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.ScheduleStructure;

public class ScheduleStructureDBAdapter extends CampusBaseAdapter<ScheduleStructure>
{

    public ScheduleStructureDBAdapter(Context context) {
        super(context, ScheduleStructure.class, "ScheduleStructure");
    }

    public void insert(ScheduleStructure ss){
        ContentValues contentValues = convertToContentValues(ss);
        executeInsert(ss, contentValues);
    }



    public void update(ScheduleStructure ss){
        ContentValues contentValues = convertToContentValues(ss);
        executeUpdate(ss, contentValues);
    }
    
    /**
     * All four fields are put as returned. The user_id column is filled from getUserID, while the
     * other adapters mostly use getUser_id.
     */
    public ContentValues convertToContentValues(ScheduleStructure s){
        ContentValues initialValues = new ContentValues();
        
        initialValues.put("structureID", s.getStructureID());
        initialValues.put("calendarID", s.getCalendarID());
        initialValues.put("name", s.getName());
        initialValues.put("user_id", s.getUserID());
        
        return initialValues;
    }

}
