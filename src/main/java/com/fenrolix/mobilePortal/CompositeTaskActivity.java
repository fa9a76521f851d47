/*
 * Shows the composite grading task scores for one section, task and term as a list, and opens a
 * grading task screen for a tapped row. onCreate reads the section, task and term IDs and a title
 * from the launching intent's extras. It then loads the scores through MobilePortalModel and binds
 * them to the inner adapter, which wraps that same gradingTaskScores list. The click listener
 * indexes this list by row position, so the list and the adapter must refer to the same object.
 * The extras are read and written with the keys that GradingTaskActivity defines.
 */
package com.fenrolix.mobilePortal;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolix.mobilePortal.data.GradingTaskScore;
import com.fenrolix.mobilePortal.util.MpLog;

import java.util.ArrayList;
import java.util.List;

public class CompositeTaskActivity  extends ListActivity {
  
  MPApplication app;
  
  /**
   * Replaced in onCreate by the list the model returns; the adapter is built only after that, so
   * it wraps the loaded list rather than this empty one.
   */
  List<GradingTaskScore> gradingTaskScores = new ArrayList<GradingTaskScore>();
  GradingTaskAdapter gradingTaskAdapter;
  
  MobilePortalModel mpm;
  
  String taskName;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (MPApplication)getApplication();
    // The launching intent must carry these extras; getInt returns 0 for a missing key.
    Bundle bundle = getIntent().getExtras();
    int section_id = bundle.getInt(GradingTaskActivity.CONTEXT_SECTION_ID);
    int taskID = bundle.getInt(GradingTaskActivity.CONTEXT_TASK_ID);
    int termID = bundle.getInt(GradingTaskActivity.CONTEXT_TERM_ID);
    taskName = bundle.getString(GradingTaskActivity.CONTEXT_TASK_NAME);
    
    setContentView(R.layout.composite_grade);

    ListView list = (ListView)findViewById(android.R.id.list);
    TextView header = (TextView)findViewById(R.id.pageTitle);
    header.setText(taskName);
    MpLog.i("CompositeTaskActivity.onCreate  section_id:" + section_id + " taskID: " + taskID+ " termID: " + termID);
    
    // Must run before the adapter is constructed, because the adapter's super call captures
    // whatever list gradingTaskScores refers to at that moment.
    gradingTaskScores = MobilePortalModel.getCompositeGradingTaskScoresForSectionTaskTerm(section_id, taskID, termID);

    MpLog.i("CompositeTaskActivity.onCreate  gradingTaskScores.size():" + gradingTaskScores.size());

    gradingTaskAdapter = new GradingTaskAdapter();
    
    list.setAdapter(gradingTaskAdapter);
    
    
    list.setOnItemClickListener(switchToGradingTaskDetail);
    
  }
  
  /**
   * Launch grading task activity on click
   */
  private AdapterView.OnItemClickListener switchToGradingTaskDetail = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      
      // The position is used as an index into gradingTaskScores because the adapter shows that
      // list in order, one row per score.
      GradingTaskScore gts = gradingTaskScores.get(position);

      // A row with child task items and a row with an assignment group score open
      // GradingTaskActivity with the same extras; any other row, or a null entry, is only logged.
      if (gts != null && gts.hasChildTaskItems()) {
                
          Intent i = new Intent(CompositeTaskActivity.this, GradingTaskActivity.class);

          i.putExtra(GradingTaskActivity.CONTEXT_SECTION_ID,    gts.getSectionID());
          i.putExtra(GradingTaskActivity.CONTEXT_TASK_ID,       gts.getTaskID());
          i.putExtra(GradingTaskActivity.CONTEXT_TERM_ID,       gts.getTermID());
          
          // The title joins the task and term names with a space, so task "Quarter Grade" and term
          // "Q1" give "Quarter Grade Q1".
          i.putExtra(GradingTaskActivity.CONTEXT_TASK_NAME,  gts.getTaskName() + " " + gts.getTermName());
          

          startActivity(i);
          
      } else if (gts != null && gts.hasAssignmentGroupScore()){
          Intent i = new Intent(CompositeTaskActivity.this, GradingTaskActivity.class);

          i.putExtra(GradingTaskActivity.CONTEXT_SECTION_ID,    gts.getSectionID());
          i.putExtra(GradingTaskActivity.CONTEXT_TASK_ID,       gts.getTaskID());
          i.putExtra(GradingTaskActivity.CONTEXT_TERM_ID,       gts.getTermID());
          
          i.putExtra(GradingTaskActivity.CONTEXT_TASK_NAME,  gts.getTaskName() + " " + gts.getTermName());
          

          startActivity(i);
     }
     else {
          MpLog.d("SectionActivity.onChildClick().  The GTS is null or has no valid group (not setup, all groups hidden or excluded or no assignments).");
        }
    }
  };
  
  /**
   * Renders each GradingTaskScore from the activity's shared list through MPGradingTaskHolder,
   * using the composite_grades_row layout.
   */
  class GradingTaskAdapter extends ArrayAdapter<GradingTaskScore> {
    
    GradingTaskAdapter() {
      
      super(CompositeTaskActivity.this, R.layout.composite_grades_row, gradingTaskScores);
    }
    
    public GradingTaskScore getItemAtPosition(int position) {
        return gradingTaskScores.get(position);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Tells the ListView that not every row is necessarily enabled, so it checks isEnabled for
        // each position.
        return false;
    }
    @Override
    
    public View getView(int position, View convertView, ViewGroup parent) {
      View row = convertView;
      
      // A row is inflated only when the ListView passes in no recycled view.
      if (row == null) {
        
        LayoutInflater inflater = getLayoutInflater();
        
        row = inflater.inflate(R.layout.composite_grades_row, parent, false);
      }
      
      // A new holder is built on every call, whether the row is recycled or new. It is stored as
      // the row's tag and then filled from the score at this position.
      MPGradingTaskHolder holder = new MPGradingTaskHolder(row, R.id.compGradeContainer);
      
      row.setTag(holder);
      
      holder.populateFrom(gradingTaskScores.get(position));
      
      // The row view's id is set to its list position.
      row.setId(position);
      
      return row;
    }
  }
}
