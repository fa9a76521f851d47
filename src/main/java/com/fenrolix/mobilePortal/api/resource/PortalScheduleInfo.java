/*
 * Wraps one scheduling-info JSON record holding term, period, section and room data, and turns it
 * into local database rows. Each create method builds one entity (PeriodSchedule, Term, Period or
 * CourseSectionPeriod) from this record's fields and the user's row ID, adding the structure ID
 * from a PortalRoster where the entity needs it. It then hands the entity to the matching adapter
 * from MobilePortalModel. The getUnique…Key methods join the same IDs with hyphens into strings
 * that identify a term, period or period schedule by its ID combination.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Period;
import com.fenrolix.mobilePortal.data.PeriodSchedule;
import com.fenrolix.mobilePortal.data.Term;
import com.fenrolix.mobilePortal.data.UserAccount;

import java.util.Date;

import org.json.JSONObject;

/**
 * The schedulingInfo resource records.
 */
public class PortalScheduleInfo extends BasePortalResource {
	
	// names of the resources
	public final static String RESOURCE_NAME = "schedulingInfo";
	/**
	 * RESOURCE_LOCATION ("portalSectionPlacement") differs from RESOURCE_NAME ("schedulingInfo"),
	 * which is the name passed to the base constructor.
	 */
	public static final String RESOURCE_LOCATION = "portalSectionPlacement";

	/**
	 * the names of the attributes of this RESTful resource
	 */
	public static final String SURROGATE_KEY = "surrogateKey";
	public static final String TERM_ID = "termId";
	public static final String TERM_SCHEDULE_ID = "termScheduleId";
	public static final String TERM_SEQ = "termSeq";
	public static final String TERM_START_DATE = "termStartDate";
	public static final String TERM_END_DATE = "termEndDate";
	public static final String PERIOD_ID = "periodId";
	public static final String PERIOD_SEQ = "periodSeq";
	public static final String PERIOD_SCHEDULE_ID = "periodScheduleId";
	public static final String SECTION_ID = "sectionId";
	public static final String SECTION_NUMBER = "sectionNumber";
	public static final String TRIAL_ID = "trialId";
	public static final String TERM_NAME = "termName";
	public static final String PERIOD_NAME = "periodName";
	public static final String PERIOD_START = "periodStart";
	public static final String ROOM_NAME = "roomName";

	/**
	 * names of the relationships available on this schedulingInfo item
	 */
	public static final String RELATED_DAYS = "days";
	
	/**
	 * Constructs a new schedulingInfo object from JSON
	 */
	public PortalScheduleInfo(JSONObject resourceJson) {
		super(RESOURCE_NAME, resourceJson);
	}
    
    public String getSurrogateKey() {
    	return getAsString(SURROGATE_KEY);
    }
    public int getTermId() {
    	return getAsInt(TERM_ID);
    }
    public int getTermScheduleId() {
    	return getAsInt(TERM_SCHEDULE_ID);
    }
    public int getTermSeq() {
    	return getAsInt(TERM_SEQ);
    }
    /**
     * Both term dates are read with getAsDate, and createTermDB treats a null from either as a
     * missing date.
     */
    public Date getTermStartDate() {
    	return getAsDate(TERM_START_DATE);
    }
    public Date getTermEndDate() {
    	return getAsDate(TERM_END_DATE);
    }
    public int getPeriodId() {
    	return getAsInt(PERIOD_ID);
    }
    public int getPeriodSeq() {
    	return getAsInt(PERIOD_SEQ);
    }
    public int getPeriodScheduleId() {
    	return getAsInt(PERIOD_SCHEDULE_ID);
    }
    public int getSectionId() {
    	return getAsInt(SECTION_ID);
    }
    public String getSectionNumber() {
    	return getAsString(SECTION_NUMBER);
    }
    public int getTrialId() {
    	return getAsInt(TRIAL_ID);
    }
    public String getTermName() {
    	return getAsString(TERM_NAME);
    }
    public String getPeriodName() {
    	return getAsString(PERIOD_NAME);
    }
    public Date getPeriodStart() {
    	return getAsDate(PERIOD_START);
    }
    public String getRoomName() {
    	return getAsString(ROOM_NAME); 
    }
    
    /*
     * getters for URLs
     */
    public String getUrlForDays() {
    	return getRelatedResourceURL(RELATED_DAYS);
    }

    /**
     * Initiates the creation of a new PeriodSchedule DB object given the supplied parameters.
     */
	public void createPeriodScheduleDB(PortalRoster roster, UserAccount user) {
		PeriodSchedule ps = new PeriodSchedule();
		// The argument order is user row ID, period schedule ID, structure ID from the roster,
		// period name, then period sequence.
		ps.setFields(user.getRowID(), 
				getPeriodScheduleId(), 
				roster.getStructureId(),
				getPeriodName(), 
				getPeriodSeq());
		// don't insert if present already
		MobilePortalModel.getPeriodScheduleDBAdapter().insertIfNotExist(ps);  
	}
	
	/**
	 * Initiates the creation of a new Term DB object given the supplied parameters.
	 */
	public void createTermDB(PortalRoster roster, UserAccount user) {
    	Term t = new Term(sdfDate);
    	t.setUser_id(user.getRowID());
    	t.setTermID(getTermId());
    	t.setTermScheduleID(getTermScheduleId());
    	t.setStructureID(roster.getStructureId());
    	t.setName(getTermName());
    	t.setSeq(getTermSeq());
    	
    	// The dates are kept in locals because they are stored on the Term and reused for the
    	// current-term test below.
    	Date startDate = getTermStartDate();
    	Date endDate = getTermEndDate();
    	t.setStartDate(startDate);
    	t.setEndDate(endDate);
    	
    	// determine if this term is the currently active one
    	Date now = new Date();
    	// With both dates set, a term is current when start ≤ now ≤ end, inclusive at both ends in
    	// milliseconds. For start 1000 and end 5000, now 5000 is current and now 5001 is not. With
    	// no end date the term is current from its start onward. With no start date it is never
    	// current, whatever the end date.
    	boolean isCurrentTerm = false;
    	if (endDate != null) {
    		if (startDate != null && now.getTime() >= startDate.getTime() && now.getTime() <= endDate.getTime()) {
    			isCurrentTerm = true;
    		}
    	} else {
    		// handle if there isn't an end date just the start date
    		if (startDate != null && now.getTime() >= startDate.getTime()) {
    			isCurrentTerm = true;
    		}
    	}
    	t.setCurrentTerm(isCurrentTerm);
    	
    	// Unlike createPeriodScheduleDB, this insert runs without an existence check.
    	MobilePortalModel.getTermDBAdapter().insert(t);
	}

	/**
	 * Needs no roster: every field of the Period comes from this record, including the start time
	 * as a Date from periodStart.
	 */
	public void createPeriodDB(UserAccount user) {
		Period p = new Period();
		p.setUser_id(user.getRowID());
		p.setPeriodID(getPeriodId());
		p.setPeriodScheduleID(getPeriodScheduleId());
		p.setName(getPeriodName());
		p.setSeq(getPeriodSeq());
		p.setStartTime(getPeriodStart());
		MobilePortalModel.getPeriodDBAdapter().insert(p);
	}

	/**
	 * Stores fewer fields than PortalRoster.createCourseSectionPeriod: only the section, trial,
	 * term and period values are set. The course name, course number, section number, room and
	 * teacher are left unset.
	 */
	public void createCourseSectionPeriodDB(Enrollment enr, UserAccount user) {
    	CourseSectionPeriod csp = new CourseSectionPeriod();
    	
    	csp.setUser_id(user.getRowID());
    	csp.setEnrollment_id(enr.getRowID());
    	csp.setSectionID(getSectionId());
    	csp.setTrialID(getTrialId());
    	
    	csp.setTermID(getTermId());
    	csp.setPeriodID(getPeriodId());
    	csp.setPeriodScheduleID(getPeriodScheduleId());
    	csp.setPeriodName(getPeriodName());

    	MobilePortalModel.getCourseSectionPeriodAdapter().insert(csp);
	}

	/**
	 * generate the TermSchedule unique key into a string
	 */
	public String getUniqueTermKey(PortalRoster roster) {
		// The key depends on the roster's structure as well as on this record. For example, termId
		// 12, termScheduleId 3 and structureId 7 give "12-3-7".
		String key = getTermId() + "-" + getTermScheduleId() + "-" + roster.getStructureId();
		return key;
	}

	/**
	 * generate the Period unique key into a string
	 */
	public String getUniquePeriodKey() {
		// Built only from this record's fields; periodId 4, periodScheduleId 2 and periodSeq 1
		// give "4-2-1".
		String key = getPeriodId() + "-" + getPeriodScheduleId() + "-" + getPeriodSeq();
		return key;
	}

	/**
	 * generate the PeriodSchedule unique key into a string
	 */
	public String getUniquePeriodScheduleKey(PortalRoster roster) {
		// Mixes the roster's structure with this record's IDs; periodScheduleId 2, structureId 7
		// and periodSeq 1 give "2-7-1".
		String key = getPeriodScheduleId() + "-" + roster.getStructureId() + "-" + getPeriodSeq();
		return key;
	}
	
}
