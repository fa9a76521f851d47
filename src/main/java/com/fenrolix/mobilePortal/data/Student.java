/*
 * Holds a student's identity, owning user account and food-service account row. On first use it
 * loads the student's enrollments from the database adapter in MobilePortalModel. The enrollments
 * field caches the loaded list, but an empty list is queried again on the next call.
 */
package com.fenrolix.mobilePortal.data;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.QueryBuilder;

import java.util.List;

public class Student extends CampusModel{
	public static final String DATABASE_TABLE="Student";
	public static final String KEY_PERSONID = "personID";
	public static final String KEY_FIRST_NAME = "firstName";
	public static final String KEY_LAST_NAME = "lastName";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_FOODSERVICEACCOUNT_ROW_ID = "foodServiceAccount_RowId";
	
	private int personID;
	private String firstName;
	private String lastName;
	private long user_id;
	private long foodServiceAccount_RowId;
	
	
	/**
	 * Left null until lazyLoadEnrollments fills it.
	 */
	List<Enrollment> enrollments = null;
	
	public Student() {
		super(DATABASE_TABLE);
	}

	
	public void setUserAccountID(long userAccountID) {
		this.user_id = userAccountID;
	}

	public void setPersonID(int personID) {
		this.personID = personID;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getName() {
		// String concatenation turns a null part into the text "null", so a first name of "Ana"
		// with no last name gives "Ana null".
		return firstName +" " + lastName;
	}

	public int getPersonID() {
		return personID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public long getUserAccountID() {
		return user_id;
	}

	private void lazyLoadEnrollments() {
		// Queries when nothing is loaded yet or the last load was empty. A student with no
		// enrollments therefore hits the database on every getEnrollment or getEnrollmentCount
		// call.
		if ( enrollments == null || enrollments.size() <= 0 ) {
			QueryBuilder query = new QueryBuilder();
			// Matches enrollments by this student's local row ID, not by personID.
			query.EQUALS("student_ID", getRowID());
			enrollments = MobilePortalModel.getEnrDBAdapter().getListByQuery(query);
		}
	}

	public Enrollment getEnrollment() {
		lazyLoadEnrollments();
		// Returns the first enrollment in the order the adapter gives, or null when there are
		// none.
		return enrollments.size() > 0 ? enrollments.get(0) : null;
	}
	
	public int getEnrollmentCount() {
		lazyLoadEnrollments();
		return enrollments.size();
	}

	public long getFoodServiceAccount_RowId() {
		return foodServiceAccount_RowId;
	}


	public void setFoodServiceAccount_RowId(long foodServiceAccount_RowId) {
		this.foodServiceAccount_RowId = foodServiceAccount_RowId;
	}
}
