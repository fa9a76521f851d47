/*
 * Saves Period rows into the Period table. insert and update both build their values in
 * convertToContentValues. insertIfNotExist adds a row only when a caller-built query finds
 * nothing.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.Period;

public class PeriodDBAdapter extends CampusBaseAdapter<Period>
{

    public PeriodDBAdapter(Context context) {
        super(context, Period.class, "Period");
    }
    
    public void insert(Period p){

        ContentValues cv = convertToContentValues(p);
        executeInsert(p, cv);
    }
    
    /**
     * The query is supplied by the caller and is never compared against p, so it must select the
     * row that p would become. If getRowByQuery returns any row, p is not written.
     */
    public void insertIfNotExist(QueryBuilder query, Period p){
        Period existPeriod = getRowByQuery(query);
        
        if (existPeriod == null)
            insert(p);
    }
    
    public void update(Period p){
        ContentValues cv = convertToContentValues(p);
        executeUpdate(p, cv);
    }
    
    /**
     * startTime and endTime go through dateToContentValue and are added only when they are
     * non-null. A period with no end time therefore has no endTime key in the values, rather than
     * an explicit null.
     */
    public ContentValues convertToContentValues(Period p){
        ContentValues initialValues = new ContentValues();
        
        initialValues.put("periodID", p.getPeriodID());
        initialValues.put("user_id", p.getUser_id());
        initialValues.put("periodScheduleID", p.getPeriodScheduleID());
        initialValues.put("name", p.getName());
        initialValues.put("seq", p.getSeq());
        
        if (p.getStartTime() != null)
            initialValues.put("startTime", dateToContentValue(p.getStartTime()));
        
        if (p.getEndTime() != null)
            initialValues.put("endTime", dateToContentValue(p.getEndTime()));
        
        return initialValues;
    }
}
