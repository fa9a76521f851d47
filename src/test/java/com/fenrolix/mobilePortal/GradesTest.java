/*
 * Runs the grades screens for the signed-in parent's student. It checks the term buttons, course
 * groups, task rows and grade colors, then follows child clicks to GradingTaskActivity,
 * AssignmentDetailActivity and CompositeTaskActivity. Several tests first change the stored score
 * rows, through the adapter or straight through SQLite, and then open a screen. This checks how
 * the lists behave with an extra row, a missing row, a missing grade, a lost context or recycled
 * views.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenrolix.mobilePortal.data.GradingTaskScore;
import com.fenrolix.mobilePortal.db.DbHelper;
import com.fenrolix.mobilePortal.db.QueryBuilder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 13: grades per term and course, and the grading task and composite task screens they
 * open, for Ann of the sample data.
 */
public class GradesTest extends PortalTest {

    /**
     * Runs before every test, so MobilePortalModel has a current user and student when each screen
     * opens.
     */
    @Before
    public void signInAsAnnsParent() {
        signInParent();
    }

    /**
     * Builds a fresh child view with no convertView, so assertions see the adapter's output for
     * that child rather than a recycled row.
     */
    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String childText(ExpandableListView list, int group, int child, int id) {
        return text(child(list, group, child), id);
    }

    /**
     * ExpandableListView reports clicks by flat position, which counts group headers and expanded
     * children. The (group, child) pair is packed and converted to that index so the click reaches
     * the child-click handling.
     */
    private static void clickChild(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(child(list, group, child), flat, adapter.getChildId(group, child));
    }

    /**
     * Grade containers carry a plain ColorDrawable background; any other drawable would make this
     * cast fail.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void gradesPerCourseOpenTheirTasks() {
        GradesActivity grades = open(GradesActivity.class, new Intent());
        ExpandableListView list = grades.getExpandableListView();
        ViewGroup terms = (ViewGroup) grades.findViewById(R.id.termsLinearLayout);
        assertEquals(2, terms.getChildCount());
        assertEquals("S2", ((Button) terms.getChildAt(1)).getText().toString());

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("MA101 Algebra I", text(adapter.getGroupView(0, true, null, list), R.id.className));
        assertEquals("Semester 2", childText(list, 0, 0, R.id.taskName));
        assertEquals("A-", childText(list, 0, 0, R.id.scoreOrLetterGrade));
        assertEquals("(91.5%)", childText(list, 0, 0, R.id.percentage));
        // Colors are read from resources, so the test does not depend on their values. The A- row
        // at 91.5% is expected green, and the B row yellow.
        int green = grades.getResources().getColor(R.color.grading_green);
        int yellow = grades.getResources().getColor(R.color.grading_yellow);
        assertEquals(green, color(child(list, 0, 0).findViewById(R.id.gradeContainer)));
        assertEquals("Semester Grade", childText(list, 1, 0, R.id.taskName));
        assertEquals("B", childText(list, 1, 0, R.id.scoreOrLetterGrade));
        assertEquals(yellow, color(child(list, 1, 0).findViewById(R.id.gradeContainer)));

        clickChild(list, 0, 0);
        GradingTaskActivity task = openNext(grades, GradingTaskActivity.class);
        // The title is the task name followed by the term name: "Semester 2" plus "S2".
        assertEquals("Semester 2 S2", text(task, R.id.pageTitle));
        ExpandableListView groups = task.getExpandableListView();
        assertEquals("Homework", text(groups.getExpandableListAdapter().getGroupView(0, true, null, groups), R.id.className));
        // Homework has three assignments; the first opens Worksheet 2.
        assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));
        clickChild(groups, 0, 0);
        assertEquals("Worksheet 2", text(openNext(task, AssignmentDetailActivity.class), R.id.name));

        // The second course's task is a composite, so it opens the composite screen instead of the
        // task screen.
        clickChild(list, 1, 0);
        CompositeTaskActivity composite = openNext(grades, CompositeTaskActivity.class);
        ListView parts = composite.getListView();
        assertEquals(2, parts.getAdapter().getCount());
        View quarter = row(parts, 0);
        assertEquals("S2 - Quarter 3", text(quarter, R.id.taskName));
        assertEquals("50%", text(quarter, R.id.taskWeight));
        shadowOf(parts).performItemClick(0);
        assertEquals("Quarter 3 S2", text(openNext(composite, GradingTaskActivity.class), R.id.pageTitle));

        // The first term has no grades: the empty layout appears and the list is hidden.
        terms.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, grades.findViewById(R.id.templateNoDataLayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aScoreOfASectionNotInTheScheduleIsLeftOut() {
        // Adds a score row for the current user and student that belongs to no scheduled course.
        // The list must still show exactly the two courses, with their first task unchanged.
        GradingTaskScore stray = new GradingTaskScore();
        stray.setFields(MobilePortalModel.getCurrentUserID(), MobilePortalModel.getCurrentStudent().getPersonID(),
                500, 9, "Elective", 1, 12, "S2", "2", "A", 95, "95", null);
        MobilePortalModel.getGradingTaskScoreDBAdapter().insert(stray);

        ExpandableListView list = open(GradesActivity.class, new Intent()).getExpandableListView();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Semester 2", childText(list, 0, 0, R.id.taskName));
    }

    @Test
    public void resumingWithoutAnEnrollmentSaysSo() {
        // setup() takes the screen through resume. Clearing the context afterwards makes the next
        // onResume run with no enrollment, which must end in the dialog.
        ActivityController<GradesActivity> grades = Robolectric.buildActivity(GradesActivity.class, new Intent()).setup();
        MobilePortalModel.resetCurrentContext();
        grades.pause().resume();
        assertTrue(latestDialogMessage().startsWith("Try Logoff/Login or Refresh Data"));
    }

    @Test
    public void taskWithoutItsOwnScoreRowStillShowsItsGroups() {
        // Removes every score row of task 1, the Semester 2 task. Its screen must still build its
        // assignment groups from the other data.
        MobilePortalModel.getGradingTaskScoreDBAdapter().deleteAllByQuery(new QueryBuilder().EQUALS("taskID", 1));
        GradingTaskActivity task = open(GradingTaskActivity.class, taskExtras(501, 1, "Semester 2 S2"));
        ExpandableListView groups = task.getExpandableListView();
        assertEquals("Homework", text(groups.getExpandableListAdapter().getGroupView(0, true, null, groups), R.id.className));
    }

    @Test
    public void reusedCompositeRowsShowOnlyTheirOwnGrade() {
        // Clears both the score and the calculated grade of task 4, so row 1 has no grade. Reusing
        // that row for row 0 must turn the container back on and show B+.
        setGrade(4, null, null);
        ListView parts = open(CompositeTaskActivity.class, taskExtras(502, 2, "Semester Grade S2")).getListView();
        View row = parts.getAdapter().getView(1, null, parts);
        assertEquals(View.GONE, row.findViewById(R.id.compGradeContainer).getVisibility());
        row = parts.getAdapter().getView(0, row, parts);
        assertEquals(View.VISIBLE, row.findViewById(R.id.compGradeContainer).getVisibility());
        assertEquals("B+", text(row, R.id.scoreOrLetterGrade));

        // Second round: task 4 gets B- and task 3 loses its grade. Reusing row 1's view for row 0
        // must then show the assignment indicator and hide the grade text left from B-.
        setGrade(4, null, "B-");
        setGrade(3, null, null);
        parts = open(CompositeTaskActivity.class, taskExtras(502, 2, "Semester Grade S2")).getListView();
        row = parts.getAdapter().getView(1, null, parts);
        assertEquals("B-", text(row, R.id.scoreOrLetterGrade));
        row = parts.getAdapter().getView(0, row, parts);
        assertEquals(View.VISIBLE, row.findViewById(R.id.assignmentIndicator).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.scoreOrLetterGrade).getVisibility());
    }

    /**
     * Builds the extras the task screens read: section, task, the fixed term 12 and the title.
     */
    private static Intent taskExtras(int sectionID, int taskID, String name) {
        return new Intent().putExtra(GradingTaskActivity.CONTEXT_SECTION_ID, sectionID)
                .putExtra(GradingTaskActivity.CONTEXT_TASK_ID, taskID)
                .putExtra(GradingTaskActivity.CONTEXT_TERM_ID, 12)
                .putExtra(GradingTaskActivity.CONTEXT_TASK_NAME, name);
    }

    /** Stores a task's posted score and calculated grade as the portal would send them. */
    private static void setGrade(int taskID, String score, String letterGrade) {
        // A null put stores SQL NULL, which is how a missing score or grade is represented here.
        ContentValues grade = new ContentValues();
        grade.put("score", score);
        grade.put("calcLetterGrade", letterGrade);
        // Writes through DbHelper rather than the model's adapter and updates every row with that
        // taskID, whichever student it belongs to.
        new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .update("GradingTaskScore", grade, "taskID = ?", new String[] {String.valueOf(taskID)});
    }
}
