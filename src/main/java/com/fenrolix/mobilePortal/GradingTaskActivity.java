/*
 * Shows one grading task's assignments for the current student as an expandable list, with one
 * group per assignment group. onCreate reads the task, term and section IDs and the task name from
 * the intent extras, and loads two sets of rows with them. loadGroupsAndAssignments fills the
 * groups list and assignmentsForGroupMap. loadGradingTaskScore fills gradingTaskScores. The inner
 * GradingTaskAdapter reads those three fields directly, so they must be loaded before the adapter
 * is set. Tapping an assignment opens AssignmentDetailActivity with the ID of the row stored as
 * that view's tag.
 */
package com.fenrolix.mobilePortal;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;
import com.fenrolix.mobilePortal.data.GradingTaskScore;
import com.fenrolix.mobilePortal.db.CampusBaseAdapter;
import com.fenrolix.mobilePortal.db.QueryBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GradingTaskActivity extends ExpandableListActivity
{
	MPApplication app;
	/**
	 * Keys for the intent extras that onCreate reads; these four are the ones a caller must
	 * supply. A missing int extra reads as 0, which then filters the queries by ID 0.
	 */
	public static String CONTEXT_TASK_ID = "taskID";
	public static String CONTEXT_TERM_ID = "termID";
	public static String CONTEXT_SECTION_ID = "sectionID";
	public static String CONTEXT_TASK_NAME = "taskName";
    ExpandableListView ex;
	List<AssignmentGroupScore> groups;
	/**
	 * Maps the first row of each assignment group to all rows of that group, including that first
	 * row; the keys are the same instances held in groups, so the adapter can look a group up by
	 * the object getGroup returns.
	 */
	HashMap<AssignmentGroupScore, List<AssignmentGroupScore>> assignmentsForGroupMap;
	int personID;
	int taskID;
	int termID;
	int sectionID;
	String taskName;
	MobilePortalModel mpm;
	GradingTaskAdapter gradingAdapter;
	
	List<GradingTaskScore> gradingTaskScores = new ArrayList<GradingTaskScore>();
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{ 
        super.onCreate(savedInstanceState);
        
        app = (MPApplication) getApplication();
        
        //Get the incoming extras
        Bundle bundle = getIntent().getExtras();
        taskID = bundle.getInt(CONTEXT_TASK_ID);
        termID = bundle.getInt(CONTEXT_TERM_ID);
        sectionID = bundle.getInt(CONTEXT_SECTION_ID);
        taskName = bundle.getString(CONTEXT_TASK_NAME);
        
        // This must run before setAdapter, because the adapter takes its group and child counts
        // from groups and assignmentsForGroupMap.
        loadGroupsAndAssignments(taskID, termID, sectionID);
        
        // getGroupView reads only the first row of this list; without one no group weight is
        // shown.
        gradingTaskScores = loadGradingTaskScore(taskID, termID, sectionID);
        
        setContentView(R.layout.grading_task);
        TextView pageTitle = (TextView) findViewById(R.id.pageTitle);
        pageTitle.setText(taskName);
        
        ex = (ExpandableListView) findViewById(android.R.id.list);
        GradingTaskAdapter gradingAdapter = new GradingTaskAdapter(GradingTaskActivity.this);
        ex.setAdapter(gradingAdapter);
        
        ex.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
        {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long childID) {
					
				Intent i = new Intent(GradingTaskActivity.this, AssignmentDetailActivity.class);
				// The tag is the AssignmentGroupScore that getChildView set on this row view, so
				// the child needs no second lookup by position.
				AssignmentGroupScore ags = (AssignmentGroupScore) v.getTag();
				i.putExtra(AssignmentDetailActivity.CONTEXT_ASSIGNMENT_ID, ags.getAssignmentID());
				GradingTaskActivity.this.startActivity(i);
				return true;
			}	
		});
		
		//Expand the groups
        for(int i = 0; i < ex.getExpandableListAdapter().getGroupCount(); i++)
        	ex.expandGroup(i);
    }
	
	/**
	 * Returns the grading task score rows for the current user and student that match the given
	 * task, term and section, sorted by taskID in descending order.
	 */
	private static List<GradingTaskScore> loadGradingTaskScore(int taskID, int termID, int sectionID)
	{
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.EQUALS("user_id", MobilePortalModel.getCurrentUserID()).AND().EQUALS("personID", MobilePortalModel.getCurrentStudent().getPersonID()).AND().
					EQUALS("taskID", taskID).AND().EQUALS("termID", termID).AND().EQUALS("sectionID", sectionID);
		
		return MobilePortalModel.getGradingTaskScoreDBAdapter().getList(queryBuilder, "taskID", CampusBaseAdapter.SortOrder.DESC);
	}
	
	private void loadGroupsAndAssignments(int taskID, int termID, int sectionID)
	{
		groups = new ArrayList<AssignmentGroupScore>();
        assignmentsForGroupMap = new HashMap<AssignmentGroupScore, List<AssignmentGroupScore>>();
        
        QueryBuilder query = new QueryBuilder();
        // Filters on groupTaskID and groupTermID, the task and term of each assignment's group,
        // plus the section, user and student.
        query.EQUALS("user_id", MobilePortalModel.getCurrentUserID()).AND().EQUALS("personID", MobilePortalModel.getCurrentStudent().getPersonID()).AND().
              EQUALS("groupTaskID", taskID).AND().EQUALS("groupTermID", termID).AND().EQUALS("sectionID", sectionID);
        
        // Sorting by groupID first keeps each group's rows next to each other, which the grouping
        // loop below relies on.
        String sortFields = "groupID,dueDate";
                
        List<AssignmentGroupScore> agsList = MobilePortalModel.getAssignmentGroupScoreDBAdapter().getList(query, sortFields, CampusBaseAdapter.SortOrder.DESC);
        
        List<AssignmentGroupScore> assignmentList = new ArrayList<AssignmentGroupScore>();

        // A new group starts whenever a row's groupID differs from the previous row's, and that
        // row becomes the group's key. For example, group IDs 7, 7, 3 give groups [row0, row2],
        // with row0 mapped to [row0, row1] and row2 mapped to [row2]. Because lastGroupID starts
        // at 0, rows with group ID 0 at the start of the list open no group.
        for(int i = 0, lastGroupID = 0; i < agsList.size(); i++ )
        {
			AssignmentGroupScore ags = agsList.get(i);
			int groupID = ags.getGroupID();
			
			if(lastGroupID != groupID)
			{
			    groups.add(ags);
			    assignmentList = new ArrayList<AssignmentGroupScore>();
			    assignmentsForGroupMap.put(ags, assignmentList);
			    lastGroupID = groupID;
			}

			assignmentList.add(ags);
        }
	}
	
	class GradingTaskAdapter extends BaseExpandableListAdapter
	{
		private Context myContext;
		GradingTaskAdapter(Context context) {
	         myContext = context;
	    }
			/**
			 * Finds the child list through the group's key row in the map, so child positions
			 * index into the rows loaded for that group.
			 */
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				
				AssignmentGroupScore ags = (AssignmentGroupScore) getGroup(groupPosition);
				List<AssignmentGroupScore> assignments = assignmentsForGroupMap.get(ags);
				
				return assignments.get(childPosition);
			}
	
			/**
			 * Returns the assignment ID as the child ID, which hasStableIds promises stays fixed
			 * for the same row.
			 */
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				
				AssignmentGroupScore assignment = (AssignmentGroupScore)getChild(groupPosition, childPosition);
				return assignment.getAssignmentID();
			}
	
			/**
			 * Inflates a fresh assignments_row each time instead of reusing convertView, and fills
			 * it through MPAssignmentHolder.
			 */
			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent)
			{
				AssignmentGroupScore ags = (AssignmentGroupScore)getChild(groupPosition, childPosition);
			    LayoutInflater inflater =
                    (LayoutInflater) myContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
			    View view=inflater.inflate(R.layout.assignments_row,null);
			    MPAssignmentHolder holder = new MPAssignmentHolder(view);
			    holder.populateFrom(ags);
			    // onChildClick reads this tag to find the assignment to open.
			    view.setTag(ags);
		        return view;
			}
	
			@Override
			public int getChildrenCount(int groupPosition) {

				AssignmentGroupScore ags = (AssignmentGroupScore) getGroup(groupPosition);
				// A group's child count is the size of its mapped list, which always holds at
				// least the key row itself.
				return assignmentsForGroupMap.get(ags).size();
			}
	
			@Override
			public Object getGroup(int groupPosition) {
				
				return groups.get(groupPosition);
			}
	
			@Override
			public int getGroupCount() {
				return groups.size();
			}
	
			@Override
			public long getGroupId(int groupPosition) {
				// Uses the assignment group ID as the group ID, so groups with equal IDs share an
				// ID.
				return groups.get(groupPosition).getGroupID();
			}
	
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent){
				
				AssignmentGroupScore assignmentGroupScore = (AssignmentGroupScore) getGroup(groupPosition);
				GradingTaskScore gradingTaskScore = gradingTaskScores.isEmpty() ? null : gradingTaskScores.get(0);

				boolean groupWeighted = gradingTaskScore != null && gradingTaskScore.getGroupWeighted();
				boolean standard = gradingTaskScore != null && gradingTaskScore.getStandard();
				boolean calcExclude = assignmentGroupScore.getCalcExclude();

				String groupName = assignmentGroupScore.getGroupName();
				Float groupWeight = assignmentGroupScore.getGroupWeight();
		        
				LayoutInflater inflater = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        // Reuses a recycled group view when the list provides one, and inflates
		        // grades_summary_group only when it does not.
		        if (convertView == null) {
		            convertView = inflater.inflate(R.layout.grades_summary_group, null);
		        }
		        
		        TextView className = (TextView) convertView.findViewById(R.id.className);
		        
		        //Set up the group weight format
		        DecimalFormat decFormat = new DecimalFormat("#0.0###");
		        decFormat.setDecimalSeparatorAlwaysShown(true);
		        
		        //Only display weighted grade text when the task is group weighted,
		        //the task isn't a standard and the group isn't excluded from calculation
		        if(groupWeighted && !standard && !calcExclude)
		        	className.setText(groupName + " (weight: " + decFormat.format(groupWeight) + ")");
		        else
		        	className.setText(groupName);
		        
		        return convertView;
			}
	
			@Override
			public boolean hasStableIds() {
				return true;
			}
	
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		}
}
