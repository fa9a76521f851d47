/*
 * Holds one period schedule and reaches its periods through the Period table. addPeriod inserts a
 * Period unless one with the same period ID is already stored under this schedule. The getPeriodBy
 * methods fetch a single Period of this schedule by ID, name or sequence. Each lookup ANDs this
 * schedule's periodScheduleID with one Period column and returns the row the adapter finds, or
 * null when none matches.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.QueryBuilder;

public class PeriodSchedule extends CampusModel {

    public static final String DATABASE_TABLE = "PeriodSchedule";

    public static final String KEY_ROW_ID = "_id";
    public static final String KEY_USERID = "user_id";
	public static final String KEY_PERIODSCHEDULEID = "periodScheduleID";
	public static final String KEY_STRUCTUREID = "structureID";
	public static final String KEY_NAME = "name";
	public static final String KEY_SEQ = "seq";

    private long user_id;
	private int periodScheduleID;
	private int structureID;
	private String name;
	private int seq;

	public PeriodSchedule() {
		super(DATABASE_TABLE);
	}
	
	/**
	 * Stores the values as given; nothing is written to the database here.
	 */
	public void setFields(long user_id, int periodScheduleID, int structureID, String psName, int psSeq) {
		this.periodScheduleID = periodScheduleID;
		this.user_id = user_id;
		this.structureID = structureID;
		this.name = psName;
		this.seq = psSeq;
	}

	public int getPeriodScheduleID() {
		return periodScheduleID;
	}

	public int getStructureID() {
		return structureID;
	}

	public String getName() {
		return name;
	}

	public int getSeq() {
		return seq;
	}

	/**
	 * Adding the same period ID twice to a schedule inserts only once. The check uses this
	 * schedule's ID, but p is inserted as given, so p's periodScheduleID should equal this
	 * schedule's. Otherwise neither this check nor the getPeriodBy lookups will find the stored
	 * row.
	 */
	public void addPeriod(Period p) {
		if (!this.periodExists(p)) {
			MobilePortalModel.getPeriodDBAdapter().insert(p);
		}
	}
	
	/**
	 * Checks existence only; the fetched row is discarded.
	 */
	private boolean periodExists(Period p) {
    	QueryBuilder query = new QueryBuilder();
    	query.EQUALS(Period.KEY_PERIODSCHEDULEID,this.getPeriodScheduleID()).AND().EQUALS(Period.KEY_PERIODID, p.getPeriodID());
		Period period = MobilePortalModel.getPeriodDBAdapter().getRowByQuery(query);
		if (period != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public Period getPeriodByID(int periodID) {
    	QueryBuilder query = new QueryBuilder();
    	query.EQUALS(Period.KEY_PERIODSCHEDULEID,this.getPeriodScheduleID()).AND().EQUALS(Period.KEY_PERIODID, periodID);
		Period p = MobilePortalModel.getPeriodDBAdapter().getRowByQuery(query);
		return p;		
	}
	
	/**
	 * Returns null when no period of this schedule carries that name.
	 */
	public Period getPeriodByName(String periodName) {
    	QueryBuilder query = new QueryBuilder();
    	query.EQUALS(Period.KEY_PERIODSCHEDULEID,this.getPeriodScheduleID()).AND().EQUALS(Period.KEY_NAME, periodName);
		Period p = MobilePortalModel.getPeriodDBAdapter().getRowByQuery(query);
		return p;				
	}
	
	/**
	 * Matches on the seq column within this schedule and returns null when no period has that
	 * sequence.
	 */
	public Period getPeriodBySeq(int periodSequence) {
    	QueryBuilder query = new QueryBuilder();
    	query.EQUALS(Period.KEY_PERIODSCHEDULEID,this.getPeriodScheduleID()).AND().EQUALS(Period.KEY_SEQ, periodSequence);
		Period p = MobilePortalModel.getPeriodDBAdapter().getRowByQuery(query);
		return p;						
	}

    public long getUser_id() {
        return user_id;
    }
}
