/*
 * Saves School objects into the School table. Each school is mostly stored as a set of display
 * flags. Insert and update both build their values with convertToContentValues and then call the
 * base class's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.School;

public class SchoolDBAdapter extends CampusBaseAdapter<School> {

	public SchoolDBAdapter(Context context) {
		super(context, School.class, "School");
	}

	public void insert(School school) {
        ContentValues contentValues = convertToContentValues(school);
        executeInsert(school, contentValues);
	}



	public void update(School sch) {
        ContentValues contentValues = convertToContentValues(sch);
        executeUpdate(sch, contentValues);
	}

	/**
	 * Apart from schoolID, name and user_id, every column is a display flag stored as the integer
	 * 1 or 0. For example, a school whose getGradeBook returns true gets displayGradeBook = 1.
	 */
	public ContentValues convertToContentValues(School sch) {
		ContentValues cv = new ContentValues();

		cv.put("schoolID", sch.getSchoolID());
		cv.put("name", sch.getName());
		// The user_id column is filled from getUserAccountID, so the key and the getter have
		// different names.
		cv.put("user_id", sch.getUserAccountID());
		cv.put("displayAttendance", sch.getAttendance() ? 1 : 0);
        // Two of the flags are read through is-prefixed getters, displayUnknownAttendance here and
        // displayFoodService below, while the rest use get-prefixed getters. Both kinds follow the
        // same 1/0 encoding.
        cv.put("displayUnknownAttendance", sch.isDisplayUnknownAttendance() ? 1 : 0);
		cv.put("displaySchedule", sch.getSchedule() ? 1 : 0);
        cv.put("displayFoodService", sch.isDisplayFoodService() ? 1 : 0);
		cv.put("displayGradeBook", sch.getGradeBook() ? 1 : 0);
		cv.put("displayCalcScore", sch.getCalcScore() ? 1 : 0);
		cv.put("displaySummPercent", sch.getSummPercent() ? 1 : 0);
		cv.put("displayAMultiplier", sch.getAMultiplier() ? 1 : 0);
		cv.put("displayAPtsPoss", sch.getAPtsPoss() ? 1 : 0);
		cv.put("displayAScore", sch.getAScore() ? 1 : 0);
		cv.put("displayAPercent", sch.getAPercent() ? 1 : 0);
		cv.put("displayATurnedIn", sch.getATurnedIn() ? 1 : 0);
		cv.put("displayGPtsPoss", sch.getGPtsPoss() ? 1 : 0);
		cv.put("displayGScore", sch.getGScore() ? 1 : 0);
		cv.put("displayGPercent", sch.getGPercent() ? 1 : 0);
		cv.put("displayTTPtsPoss", sch.getTTPtsPoss() ? 1 : 0);
		cv.put("displayTTScore", sch.getTTScore() ? 1 : 0);
		cv.put("displayTTPercent", sch.getTTPercent() ? 1 : 0);
		cv.put("displayTTGrade", sch.getTTGrade() ? 1 : 0);
		cv.put("displayCTPtsPoss", sch.getCTPtsPoss() ? 1 : 0);
		cv.put("displayCTScore", sch.getCTScore() ? 1 : 0);
		cv.put("displayCTPercent", sch.getCTPercent() ? 1 : 0);
		cv.put("displayCTGrade", sch.getCTGrade() ? 1 : 0);

		return cv;
	}

}
