package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 13: grades per term and course, and the grading task and composite task screens they
 * open, for Ann of the sample data.
 */
public class GradesTest extends PortalTest {

    @Before
    public void signInAsAnnsParent() {
        signInParent();
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String childText(ExpandableListView list, int group, int child, int id) {
        return text(child(list, group, child), id);
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(child(list, group, child), flat, adapter.getChildId(group, child));
    }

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
        int green = grades.getResources().getColor(R.color.grading_green);
        int yellow = grades.getResources().getColor(R.color.grading_yellow);
        assertEquals(green, color(child(list, 0, 0).findViewById(R.id.gradeContainer)));
        assertEquals("Semester Grade", childText(list, 1, 0, R.id.taskName));
        assertEquals("B", childText(list, 1, 0, R.id.scoreOrLetterGrade));
        assertEquals(yellow, color(child(list, 1, 0).findViewById(R.id.gradeContainer)));

        clickChild(list, 0, 0);
        GradingTaskActivity task = openNext(grades, GradingTaskActivity.class);
        assertEquals("Semester 2 S2", text(task, R.id.pageTitle));
        ExpandableListView groups = task.getExpandableListView();
        assertEquals("Homework", text(groups.getExpandableListAdapter().getGroupView(0, true, null, groups), R.id.className));
        assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));
        clickChild(groups, 0, 0);
        assertEquals("Worksheet 2", text(openNext(task, AssignmentDetailActivity.class), R.id.name));

        clickChild(list, 1, 0);
        CompositeTaskActivity composite = openNext(grades, CompositeTaskActivity.class);
        ListView parts = composite.getListView();
        assertEquals(2, parts.getAdapter().getCount());
        View quarter = row(parts, 0);
        assertEquals("S2 - Quarter 3", text(quarter, R.id.taskName));
        assertEquals("50%", text(quarter, R.id.taskWeight));
        shadowOf(parts).performItemClick(0);
        assertEquals("Quarter 3 S2", text(openNext(composite, GradingTaskActivity.class), R.id.pageTitle));

        terms.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, grades.findViewById(R.id.templateNoDataLayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
