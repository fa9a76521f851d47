/*
 * Wraps one roster JSON record and exposes its fields as typed values through the base resource
 * getters, plus the URL of its related scheduling-info resource. createCourseSectionPeriod merges
 * this roster's section, course and teacher data with the term, period and room data of a
 * PortalScheduleInfo. It stores the result as a new CourseSectionPeriod row, taking the user and
 * enrollment row IDs from the UserAccount and Enrollment passed in.
 */
package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.CourseSectionPeriod;
import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.UserAccount;

import org.json.JSONObject;

/**
 * The portalRoster resource records.
 */
public class PortalRoster extends BasePortalResource {
	
	// names of the resources
	public final static String RESOURCE_NAME = "rosters";
	/**
	 * RESOURCE_NAME ("rosters") is what the constructor hands to the base class, while
	 * RESOURCE_LOCATION is a separate string ("portalRoster"), so the two are not interchangeable.
	 */
	public static final String RESOURCE_LOCATION = "portalRoster";

	/**
	 * the names of the attributes of this RESTful resource
	 */
	public static final String ROSTER_ID = "rosterId";
	public static final String STRUCTURE_ID = "structureId";
	public static final String PERSON_ID = "personId";
	public static final String SECTION_ID = "sectionId";
	public static final String TRIAL_ID = "trialId";
	public static final String COURSE_ID = "courseId";
	public static final String COURSE_NUMBER = "courseNumber";
	public static final String COURSE_NAME = "courseName";
	public static final String TEACHER = "teacher";

	/**
	 * names of the relationships available on this portalRoster item
	 */
	public static final String RELATED_SCHEDULING_INFO = "schedulingInfo";
	
	/**
	 * Constructs a new portalRoster object from JSON
	 */
	public PortalRoster(JSONObject resourceJson) {
		super(RESOURCE_NAME, resourceJson);
	}
    
    /**
     * Numeric attributes are read with getAsInt and text attributes with getAsString, each keyed
     * by the attribute constant above.
     */
    public int getRosterId() {
    	return getAsInt(ROSTER_ID);
    }
    public int getStructureId() {
    	return getAsInt(STRUCTURE_ID);
    }
    public int getPersonId() {
    	return getAsInt(PERSON_ID);
    }
    public int getSectionId() {
    	return getAsInt(SECTION_ID);
    }
    public int getTrialId() {
    	return getAsInt(TRIAL_ID);
    }
    public int getCourseId() {
    	return getAsInt(COURSE_ID);
    }
    public String getCourseName() {
    	return getAsString(COURSE_NAME);
    }
    public String getCourseNumber() {
    	return getAsString(COURSE_NUMBER);
    }
    public String getTeacher() {
    	return getAsString(TEACHER); 
    }

    /**
     * The relation name "schedulingInfo" matches PortalScheduleInfo.RESOURCE_NAME, so this URL
     * leads to the records that createCourseSectionPeriod takes as schedInfo.
     */
    public String getUrlForSchedulingInfo() {
    	return getRelatedResourceURL(RELATED_SCHEDULING_INFO);
    }

    /**
     * builds the CourseSectionPeriod object
     */
    public void createCourseSectionPeriod(Enrollment enroll, PortalScheduleInfo schedInfo, UserAccount user) {
    	// The section, course, trial, course name, course number and teacher come from this
    	// roster. The term, period, section number and room come from schedInfo, so the section ID
    	// is the roster's even though schedInfo carries its own.
    	CourseSectionPeriod csp = new CourseSectionPeriod();
		
    	csp.setUser_id(user.getRowID());
    	csp.setEnrollment_id(enroll.getRowID());
    	csp.setSectionID(getSectionId());
    	csp.setCourseID(getCourseId());
    	csp.setTrialID(getTrialId());
    	
    	csp.setTermID(schedInfo.getTermId());
    	csp.setPeriodID(schedInfo.getPeriodId());
    	csp.setPeriodScheduleID(schedInfo.getPeriodScheduleId());
    	csp.setPeriodName(schedInfo.getPeriodName());
    	
    	csp.setCourseName(getCourseName());
    	csp.setCourseNumber(getCourseNumber());
    	csp.setSectionNumber(schedInfo.getSectionNumber());
    	csp.setRoomName(schedInfo.getRoomName());
    	csp.setTeacherDisplayName(getTeacher());
    	
    	// No existence check is made here, unlike PortalScheduleInfo.createPeriodScheduleDB, which
    	// calls insertIfNotExist.
    	MobilePortalModel.getCourseSectionPeriodAdapter().insert(csp);
    }
    
}
