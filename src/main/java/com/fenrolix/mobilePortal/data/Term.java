/*
 * Holds one term of a schedule structure: its IDs, name, sequence, start and end dates, and
 * current and primary flags. setFields receives the dates as strings and parses them with this
 * term's SimpleDateFormat. That format is "MM/dd/yyyy" unless another is passed to the constructor
 * or to setSdf. The row ID is kept in the term's own _id field through overrides of CampusModel's
 * accessors.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.util.MpLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Term extends CampusModel {

	public static final String DATABASE_TABLE="Term";
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_USERID = "user_id";
	public static final String KEY_TERMID = "termID";
	public static final String KEY_TERMSCHEDULEID = "termScheduleID";
	public static final String KEY_STRUCTUREID = "structureID";
	public static final String KEY_NAME = "name";
	public static final String KEY_SEQ = "seq";
	public static final String KEY_START_DATE = "startDate";
	public static final String KEY_END_DATE = "endDate";
	public static final String KEY_CURRENT_TERM="currentTerm";
	public static final String KEY_IS_PRIMARY="isPrimary";

	private long _id;
	private long user_id;
	private int termID;
	private int termScheduleID;
	private int structureID;
	private String name;
	private int seq;
	private Date startDate;
	private Date endDate;
	private boolean currentTerm;
	private boolean isPrimary;
	/**
	 * One format per instance. A format passed in from outside may be shared, and SimpleDateFormat
	 * is not thread-safe. With this pattern, a string whose first two fields are 03 and 04 parses
	 * as month 3, day 4.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	public Term() {
		super(DATABASE_TABLE);
	}
	
	/**
	 * Lets the caller supply the date pattern used by later setFields calls.
	 */
	public Term(SimpleDateFormat sdf) {
		super(DATABASE_TABLE);
		this.sdf = sdf;
	}
	
	public void setFields(long user_id, 
			              int termID, 
			              int termScheduleID,
			              int structureID,
			              String termName,
			              int termSeq,
			              String termStart,
			              String termEnd,
			              boolean currentTerm,
			              boolean isPrimary) {
		
		// Every non-date field is assigned before parsing, so these fields keep their new values
		// even if a date fails to parse.
		this.user_id = user_id;
		this.termID = termID;
		this.termScheduleID = termScheduleID;
		this.structureID = structureID;
		this.name = termName;
		this.seq = termSeq;
		this.currentTerm = currentTerm;
		this.isPrimary = isPrimary;
		
		// If the start date fails to parse, the end date is never attempted. Both dates then keep
		// their earlier values, which are null on a new object. If only the end date fails, the
		// start date is updated and the end date is not.
		try {
			this.startDate = sdf.parse(termStart);
			this.endDate = sdf.parse(termEnd);
		} catch (ParseException pe) {
			MpLog.dataError(DATABASE_TABLE, "termStart or termEnd", pe.getMessage());
		}
	}
	
	public int getTermID() {
		return termID;
	}
	
	public String getName() {
		return name;
	}
	
	public int getStructureID() {
		return structureID;
	}
	
	public int getTermScheduleID() {
		return termScheduleID;
	}
	
	public int getSeq() {
		return seq;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	@Override
	public void setRowID(long row_id) {
		this._id = row_id;
	}
	
	@Override
	public long getRowID() {
		return _id;
	}

	public long getUser_id() {
		return user_id;
	}

	public boolean isCurrentTerm() {
		return currentTerm;
	}

	public boolean isPrimary() {
		return isPrimary;
	}

	public void setCurrentTerm(boolean currentTerm) {
		this.currentTerm = currentTerm;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setTermID(int termID) {
		this.termID = termID;
	}

	public void setTermScheduleID(int termScheduleID) {
		this.termScheduleID = termScheduleID;
	}

	public void setStructureID(int structureID) {
		this.structureID = structureID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Affects only later setFields calls; dates that were already parsed are not changed.
	 */
	public void setSdf(SimpleDateFormat sdf) {
		this.sdf = sdf;
	}
}
