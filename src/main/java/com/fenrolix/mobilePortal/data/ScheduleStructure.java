/*
 * Holds one schedule structure row (its ID, calendar, name and owning user) and uses the database
 * adapters returned by MobilePortalModel to read and store the terms and period schedules that
 * belong to it. Each lookup builds a QueryBuilder of equality conditions joined with AND, or a raw
 * SQL string, and passes it to the term or period-schedule adapter. Nothing is cached, so every
 * call goes back to the database. The add methods check for an existing row before inserting.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.QueryBuilder;
import com.fenrolix.mobilePortal.db.TermDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleStructure extends CampusModel {
	public static final String DATABASE_TABLE="ScheduleStructure";
	public static final String KEY_STRUCTUREID = "structureID";
	public static final String KEY_NAME = "name";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_CALENDARID = "calendarID";
	
	private int structureID;
	private String name;
	private int calendarID;
	private long user_id;
	/**
	 * setFields replaces this with a new empty list.
	 */
	List<Day> days;
	
	
	public ScheduleStructure() {
		super(DATABASE_TABLE);
	}
	
	/**
	 * Sets all four fields at once and resets days, so a second call discards whatever the
	 * previous list held.
	 */
	public void setFields(int structureID, int calendarID, String name, long user_id) {
		this.structureID = structureID;
		this.calendarID = calendarID;
		this.name = name;
		this.user_id = user_id;
		this.days = new ArrayList<Day>();
	}
	

	
	public int getPeriodSchedulesCount() {
		// Counts by querying the database each time; a null result counts as 0.
		List<PeriodSchedule> ps = getPeriodSchedules();
		return (ps != null) ? ps.size() : 0 ;
	}
	
	public String getName() {
		return name;
	}

	public int getStructureID() {
		return structureID;
	}

	public long getUserID() {
		return user_id;
	}

	public int getCalendarID() {
		return calendarID;
	}

	/**
	 * Inserts the term into the local DB unless a term with the same
	 * termID and structureID is already stored.
	 * 
	 * @param term
	 */
	public void addTerm(Term term) {
		if ( ! termExists(term) ) {
			MobilePortalModel.getTermDBAdapter().insert(term);
		}
	}
	
	public Term getTerm(String termName, int termScheduleID) {
		// The query matches on name and term schedule ID only, not on this structure's ID.
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(Term.KEY_NAME, termName)
			 .AND()
			 .EQUALS(Term.KEY_TERMSCHEDULEID, termScheduleID);
		return MobilePortalModel.getTermDBAdapter().getRowByQuery(query);
	}
	
	/**
	 * Checks whether a term with the given term's termID and structureID
	 * is already stored in the local DB.
	 * 
	 * @param term
	 */
	private boolean termExists(Term term) {
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(Term.KEY_TERMID, term.getTermID())
			 .AND()
			 .EQUALS(Term.KEY_STRUCTUREID, term.getStructureID());
		Term dbterm = MobilePortalModel.getTermDBAdapter().getRowByQuery(query);
		return ( dbterm != null ) ;
	}
	
	public boolean termExists(int termID) {
		QueryBuilder query = new QueryBuilder();
		query.EQUALS(Term.KEY_TERMID, termID)
			 .AND()
			 .EQUALS(Term.KEY_STRUCTUREID, structureID);
		Term dbterm = MobilePortalModel.getTermDBAdapter().getRowByQuery(query);
		return ( dbterm != null ) ;
	}
	
	public void addPeriodSchedule(PeriodSchedule ps) {
		if ( ! periodScheduleExists(ps)) {
			MobilePortalModel.getPeriodScheduleDBAdapter().insertIfNotExist(ps);
		}
	}
	
	/**
	 * Existence is decided by the local row ID alone, not by periodScheduleID or structureID.
	 */
	private boolean periodScheduleExists( PeriodSchedule ps) {

		PeriodSchedule dbps = MobilePortalModel.getPeriodScheduleDBAdapter().getRowById(ps.getRowID());
		return dbps != null;
	}
	
	public List<Term> getTerms() {
		
		// Sorts by seq ascending, then by isPrimary descending. For example, rows with (seq 2),
		// (seq 1, not primary) and (seq 1, primary) come back as the seq 1 primary row, the other
		// seq 1 row, then seq 2, assuming the primary flag is stored as the larger value.
		String sql = "select * from "+Term.DATABASE_TABLE+" " +
				" where " + KEY_STRUCTUREID + " = " + getStructureID() +
				" order by " + Term.KEY_SEQ +" asc, "+Term.KEY_IS_PRIMARY+ " desc";
		
		TermDBAdapter terms = MobilePortalModel.getTermDBAdapter();
		List<Term> tList = terms.rawQuery(sql);
		
		return tList;
	}

	public List<PeriodSchedule> getPeriodSchedules() {
		QueryBuilder query = new QueryBuilder();
		// The literal column name has the same value as KEY_STRUCTUREID.
		query.EQUALS("structureID", getStructureID());
		return MobilePortalModel.getPeriodScheduleDBAdapter().getListByQuery(query);
		
	}

	public PeriodSchedule getPeriodSchedule(int periodScheduleID) {
		QueryBuilder query = new QueryBuilder();
		// The lookup is not restricted to this structure, so it finds any stored period schedule
		// with that ID.
		query.EQUALS("periodScheduleID", periodScheduleID);
		return MobilePortalModel.getPeriodScheduleDBAdapter().getRowByQuery(query);
	}
	

}
