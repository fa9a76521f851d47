/*
 * Saves PeriodSchedule rows into the PeriodSchedule table. insert and update share
 * convertToContentValues. insertIfNotExist first looks up a row with the same periodScheduleID
 * using a QueryBuilder and inserts only when none is found.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.PeriodSchedule;

public class PeriodScheduleDBAdapter extends CampusBaseAdapter<PeriodSchedule>
{

    public PeriodScheduleDBAdapter(Context context) {
        super(context, PeriodSchedule.class, "PeriodSchedule");
    }
    
    public void insert(PeriodSchedule ps){
        ContentValues cv = convertToContentValues(ps);
        executeInsert(ps, cv);
    }
    
    /**
     * Unlike the Period version, this method builds its own filter from the schedule's ID. For a
     * numeric ID of 12 the filter string is periodScheduleID = 12, and the schedule is inserted
     * only if getRowByQuery returns null for that filter.
     */
    public void insertIfNotExist(PeriodSchedule ps){
        QueryBuilder query = new QueryBuilder();
        query.EQUALS("periodScheduleID", ps.getPeriodScheduleID());
        
        PeriodSchedule existPs = getRowByQuery(query);
        
        if (existPs == null)
            insert(ps);
    }
    
    public void update(PeriodSchedule ps){
        ContentValues cv = convertToContentValues(ps);
        executeUpdate(ps, cv);
    }
    
    /**
     * The five fields are copied unchanged. Nothing is skipped on null, so every call produces the
     * same set of keys.
     */
    public ContentValues convertToContentValues(PeriodSchedule ps){
        ContentValues initialValues = new ContentValues();
        
        initialValues.put("periodScheduleID", ps.getPeriodScheduleID());
        initialValues.put("user_id", ps.getUser_id());
        initialValues.put("structureID", ps.getStructureID());
        initialValues.put("name", ps.getName());
        initialValues.put("seq", ps.getSeq());
        
        return initialValues;
    }
}
