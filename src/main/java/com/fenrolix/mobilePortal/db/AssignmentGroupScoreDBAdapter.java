/*
 * Turns an AssignmentGroupScore into one ContentValues row and hands it to the base adapter's
 * executeInsert or executeUpdate, so insert and update write the same column set. Each row carries
 * the assignment's own score, status and weighting columns together with its group's weight,
 * totals and grade columns. Column names are fixed string literals that must match the table's
 * columns.
 */
package com.fenrolix.mobilePortal.db;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;

public class AssignmentGroupScoreDBAdapter extends CampusBaseAdapter<AssignmentGroupScore>{

	public AssignmentGroupScoreDBAdapter(Context context) {
		// The table name is given as a literal string here, while the attendance adapters pass
		// their model's DATABASE_TABLE constant.
		super(context, AssignmentGroupScore.class, "AssignmentGroupScore");
	}
	
	@Override
	public void insert(AssignmentGroupScore assignGroupScore){
		// Both insert and update rebuild the values from the current object, so every column is
		// written each time, not only fields changed since the last write.
		ContentValues cv = convertToContentValues(assignGroupScore);
		executeInsert(assignGroupScore, cv);
	}
	
	@Override
	public void update(AssignmentGroupScore assignGroupScore){
		ContentValues cv = convertToContentValues(assignGroupScore);
		
		executeUpdate(assignGroupScore, cv);
	}

	/**
	 * Keys are table column names; several differ from their getter names, for example
	 * assignmentNotGraded comes from getNotGraded, assignmentSeq from getAssignSeq,
	 * assignmentWeight from getAssignWeight and assignmentPercentage from getAssignPercent.
	 */
	@Override
	public ContentValues convertToContentValues(
			AssignmentGroupScore assignGroupScore) {
		ContentValues cv = new ContentValues();
				
		cv.put("user_id", assignGroupScore.getUserID());
		cv.put("sectionID", assignGroupScore.getSectionID());
		cv.put("personID", assignGroupScore.getPersonID());
		cv.put("assignmentID", assignGroupScore.getAssignmentID());
		cv.put("courseName", assignGroupScore.getCourseName());
		cv.put("assignmentName", assignGroupScore.getAssignmentName());
		cv.put("abbrev", assignGroupScore.getAbbrev());
		// Both dates pass through the inherited dateToContentValue before being stored, rather
		// than being put directly.
		cv.put("dueDate", dateToContentValue(assignGroupScore.getDueDate()));
		cv.put("assignedDate", dateToContentValue(assignGroupScore.getAssignedDate()));
		cv.put("totalPoints", assignGroupScore.getTotalPoints());
		cv.put("active", assignGroupScore.getActive());
		cv.put("assignmentNotGraded", assignGroupScore.getNotGraded());
		cv.put("assignmentSeq", assignGroupScore.getAssignSeq());
		cv.put("assignmentWeight", assignGroupScore.getAssignWeight());
		cv.put("scoringType", assignGroupScore.getScoringType());
		cv.put("validScore", assignGroupScore.getValidScore());
		cv.put("scoreID", assignGroupScore.getScoreID());		
		cv.put("score", assignGroupScore.getScore());
		cv.put("comments", assignGroupScore.getComments());
		cv.put("late", assignGroupScore.getLate());
		cv.put("missing", assignGroupScore.getMissing());
		cv.put("incomplete", assignGroupScore.getIncomplete());
		cv.put("turnedIn", assignGroupScore.getTurnedIn());
		cv.put("exempt", assignGroupScore.getExempt());
		cv.put("cheated", assignGroupScore.getCheated());
		cv.put("dropped", assignGroupScore.getDropped());
		cv.put("assignmentPercentage", assignGroupScore.getAssignPercent());
		cv.put("assignmentLetterGrade", assignGroupScore.getAssignLetterGrade());
		cv.put("weightedScore", assignGroupScore.getWeightedScore());
		cv.put("weightedTotalPoints", assignGroupScore.getWeightedTotalPoints());
		cv.put("weightedPercent", assignGroupScore.getWeightedPercent());
		cv.put("numericScore", assignGroupScore.getNumericScore());		
		// From here the columns describe the assignment's group rather than the single assignment,
		// so these group values are written into each assignment's row.
		cv.put("groupID", assignGroupScore.getGroupID());
		cv.put("groupName", assignGroupScore.getGroupName());
		cv.put("groupWeight", assignGroupScore.getGroupWeight());
		cv.put("groupSeq", assignGroupScore.getGroupSeq());
		cv.put("groupNotGraded", assignGroupScore.getGroupNotGraded());
		cv.put("hasValidScore", assignGroupScore.getHasValidScore());
		cv.put("composite", assignGroupScore.getComposite());
		cv.put("calcExclude", assignGroupScore.getCalcExclude());
		cv.put("groupTermID", assignGroupScore.getGroupTermID());
		cv.put("groupTaskID", assignGroupScore.getGroupTaskID());
		cv.put("groupPercentage", assignGroupScore.getGroupPercentage());
		cv.put("groupFormattedPercentage", assignGroupScore.getGroupFormattedPercentage());
		cv.put("groupLetterGrade", assignGroupScore.getGroupLetterGrade());
		cv.put("groupTotalPointsPossible", assignGroupScore.getGroupTotalPointsPossible());
		cv.put("groupPointsEarned", assignGroupScore.getGroupPointsEarned());
		cv.put("groupTotalWeightedPercent", assignGroupScore.getGroupTotalWeightedPercent());
		cv.put("groupWeightedScoreCount", assignGroupScore.getGroupWeightedScoreCount());
		cv.put("groupTotalPercent", assignGroupScore.getGroupTotalPercent());
		
		
		// Each call builds a new ContentValues, so a caller may change the result without
		// affecting later conversions.
		return cv;
	}
	
}
