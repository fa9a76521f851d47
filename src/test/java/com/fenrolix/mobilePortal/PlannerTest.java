/*
 * Drives the planner, today's schedule, section and assignment screens through Robolectric after a
 * parent sign-in, checking list counts, row texts and which screen each tap opens. Each screen is
 * started with open, which idles the main looper, so its background load has filled the lists
 * before they are read. Rows are read through rowText, which builds a row view from the list's
 * adapter. Taps are followed with openNext, which asserts the class named by the last started
 * intent and then starts that screen from the same intent.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrolix.mobilePortal.data.AssignmentGroupScore;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 9 and 10: the planner, today's schedule, a section, the assignments and their details, for
 * Ann of the sample data.
 */
public class PlannerTest extends PortalTest {

    @Before
    public void signInAsAnnsParent() {
        signInParent();
    }

    @Test
    public void plannerShowsTheWeeksAssignmentsAndOpensThem() {
        // An empty intent is enough here; the assignment list is already filled when counted
        // because open idles the looper after setup.
        PlannerActivity planner = open(PlannerActivity.class, new Intent());

        ListView list = (ListView) planner.findViewById(R.id.assignmentslist);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Worksheet 2", rowText(list, 0, R.id.assignmentname));
        assertEquals("Algebra I", rowText(list, 0, R.id.coursename));

        // performItemClick only records the started intent, so openNext must build the detail
        // screen for the tapped row to be shown.
        shadowOf(list).performItemClick(0);
        AssignmentDetailActivity detail = openNext(planner, AssignmentDetailActivity.class);
        assertEquals("Worksheet 2", text(detail, R.id.name));

        // The click helper idles the looper after the tap, so the started intent is recorded
        // before openNext reads it.
        click(planner, R.id.todayScheduleButton);
        PlannerScheduleActivity today = openNext(planner, PlannerScheduleActivity.class);
        ListView periods = (ListView) today.findViewById(R.id.schedulelist);
        assertEquals(2, periods.getAdapter().getCount());
        assertEquals("Algebra I", rowText(periods, 0, R.id.courseName));
        // This list writes the subtitle as time, a dash, then room and teacher; the full schedule
        // screen writes the same parts without the dash.
        assertEquals("8:00 AM - Rm 101 Smith, Ann", rowText(periods, 0, R.id.sectionDetailsSubTitle));

        // The second period's section page is titled with that period's course name.
        shadowOf(periods).performItemClick(1);
        SectionActivity section = openNext(today, SectionActivity.class);
        assertEquals("Biology", text(section, R.id.pageTitle));
    }

    @Test
    public void sectionShowsTeacherRoomAssignmentsAndGrades() {
        // Opens the day's schedule directly rather than through the planner, so this test does not
        // depend on the planner's button.
        PlannerScheduleActivity today = open(PlannerScheduleActivity.class, new Intent());
        shadowOf((ListView) today.findViewById(R.id.schedulelist)).performItemClick(1);
        SectionActivity section = openNext(today, SectionActivity.class);

        ListView list = section.getListView();
        // Row 0 is the course header, which carries the teacher and room.
        View course = row(list, 0);
        assertEquals("Lee, Bo", text(course, R.id.teacherName));
        assertEquals("Room 204", text(course, R.id.roomName));
        // header, assignments header, Lab Report, grades header, Semester Grade, Quarter 3, Quarter 4
        assertEquals(7, list.getAdapter().getCount());
        // Position 2 is the first assignment, after the course header and the assignments header.
        assertEquals("Lab Report", rowText(list, 2, R.id.assignmentname));

        // Here the row view itself is clicked, not the list item, so the click handler on each row
        // view opens the next screen.
        row(list, 2).performClick();
        assertEquals("Lab Report", text(openNext(section, AssignmentDetailActivity.class), R.id.name));
        // Position 4 is the semester grade row, which opens the composite task screen titled with
        // the task name and term.
        row(list, 4).performClick();
        assertEquals("Semester Grade S2", text(openNext(section, CompositeTaskActivity.class), R.id.pageTitle));
    }

    @Test
    public void assignmentsListAllAndShowTheirDetails() {
        // This screen lists every assignment, so it shows four rows where the planner shows three.
        AssignmentsActivity assignments = open(AssignmentsActivity.class, new Intent());
        ListView list = (ListView) assignments.findViewById(R.id.assignmentslist);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Quiz 1", rowText(list, 3, R.id.assignmentname));
        // Score, total and percentage sit in separate views: 15 of 20 points is 15 / 20 = 0.75,
        // shown as "(75%)".
        assertEquals("15", rowText(list, 3, R.id.score));
        assertEquals("/20", rowText(list, 3, R.id.totalpoints));
        assertEquals("(75%)", rowText(list, 3, R.id.percentage));
        // getItem returns the stored AssignmentGroupScore itself, so the row's model object is
        // checked directly.
        assertEquals(3, ((AssignmentGroupScore) list.getAdapter().getItem(3)).getAssignSeq());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.late).getVisibility());

        shadowOf(list).performItemClick(3);
        AssignmentDetailActivity detail = openNext(assignments, AssignmentDetailActivity.class);
        // The detail screen joins score and percentage in one view with no space, and drops the
        // slash that the list puts before the total.
        assertEquals("15(75%)", text(detail, R.id.scoreInfo));
        assertEquals("20", text(detail, R.id.total));
        assertEquals("Show your work", text(detail, R.id.comments));
        // The multiplier is shown with one decimal and an x suffix, so 2 becomes "2.0x".
        assertEquals("2.0x", text(detail, R.id.multiplier));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.late).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.turnedIn).getVisibility());
    }
}
