package com.fenrolix.mobilePortal.api.resource;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.data.Student;
import com.fenrolix.mobilePortal.data.UserAccount;

import org.json.JSONObject;

/**
 * The portalPerson resource records.
 */
public class PortalPerson extends BasePortalResource {
	
	// names of the resources
	public static final String RESOURCE_NAME = "person";
	/**
	 * Only RESOURCE_NAME is passed to the base class. RESOURCE_LOCATION is a separate string and
	 * does not have to match it.
	 */
	public static final String RESOURCE_LOCATION = "portalPerson";

	/**
	 * the names of the attributes of this RESTful resource
	 */
	public static final String PERSON_ID = "personId";
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
	
	/**
	 * names of the relationships available on this item
	 */
	public static final String RELATED_ACTIVE_ENROLLMENTS = "activeEnrollments";
	public static final String RELATED_GUARDIAN_RELATIONSHIPS = "guardianRelationships";

	/**
	 * Constructs a new portalPerson object from JSON
	 */
	public PortalPerson(JSONObject resourceJson) {
		super(RESOURCE_NAME, resourceJson);
	}
	
	/*
	 * getters to access the contents
	 */
	public String getFirstName() {
		return getAsString(FIRST_NAME);
	}
	public String getLastName() {
		return getAsString(LAST_NAME);
	}
	public int getPersonId() {
		return getAsInt(PERSON_ID);
	}
	
	/*
	 * getters to access URLs
	 */
	public String getUrlForActiveEnrollments() {
		return getRelatedResourceURL(RELATED_ACTIVE_ENROLLMENTS);
	}
	public String getUrlForGuardianRelationships() {
		return getRelatedResourceURL(RELATED_GUARDIAN_RELATIONSHIPS);
	}

	/**
	 * builds the Student database object
	 */
	public Student createStudentDB(UserAccount userAccount) {
		// Each call builds a new Student and passes it to a plain insert. Calling it twice for one
		// person submits two rows, since no insertIfNotExist is used here.
		Student stu = new Student();
		
		// The student is tied to the account by its row ID, so userAccount must be non-null.
		stu.setUserAccountID(userAccount.getRowID());
		stu.setPersonID(getPersonId());
		stu.setFirstName(getFirstName());
		stu.setLastName(getLastName());
		
		MobilePortalModel.getStudentDBAdapter().insert(stu);
		
		return stu;
	}

}
