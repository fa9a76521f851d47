/*
 * Signs in through the PortalTest helpers, opens the attendance screens under Robolectric, and
 * checks the rows each list shows and the screen that a row click opens. Expected dates come from
 * daysAgo, so the assertions move with the day the tests run. Each test follows one path: a
 * summary list to its per-date list, or a list of periods and days to one period and one day.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrolix.mobilePortal.util.DateUtil;

import java.util.Calendar;

import org.junit.Test;

/**
 * Jobs 11 and 12: attendance per course with its dates, and Kentucky attendance, from the sample
 * data.
 */
public class AttendanceTest extends PortalTest {

    /**
     * Formats a date a given number of days before today with DateUtil.formatDate, because the
     * lists are compared as formatted text.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // A negative add crosses month and year boundaries. For example, 5 days before March 3
        // gives February 26 or 27, depending on the year.
        day.add(Calendar.DAY_OF_MONTH, -days);
        return DateUtil.formatDate(day.getTime());
    }

    @Test
    public void attendanceSummaryAndDetail() {
        signInParent();
        AttendanceSummaryActivity summary = open(AttendanceSummaryActivity.class, new Intent());
        ListView courses = (ListView) summary.findViewById(R.id.summarylist);
        // Two courses; each row title joins the course name with the teacher in parentheses.
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("Algebra I (Smith, Ann)", rowText(courses, 0, R.id.title));
        assertEquals("Absences: 2 Tardies: 1", rowText(courses, 0, R.id.subtitle));

        shadowOf(courses).performItemClick(0);
        // openNext picks up the activity that the click started, so the click must come first.
        AttDetailActivity detail = openNext(summary, AttDetailActivity.class);
        assertEquals("Algebra I", text(detail, R.id.pageTitle));
        ListView dates = (ListView) detail.findViewById(R.id.detaillist);
        assertEquals(3, dates.getAdapter().getCount());
        // The newest date, from five days ago, is row 0.
        assertEquals(daysAgo(5), rowText(dates, 0, R.id.title));
        assertEquals("Absent:Excused", rowText(dates, 0, R.id.subtitle));
        assertEquals("Tardy:Unexcused", rowText(dates, 1, R.id.subtitle));
    }

    @Test
    public void kentuckyAttendancePeriodsAndDays() {
        signIn("00SAMPLE", "student", "student-pass");
        KYListAttActivity list = open(KYListAttActivity.class, new Intent());
        ListView rows = (ListView) list.findViewById(R.id.kyAttendanceList);
        // two periods, a spacer, two days
        assertEquals(5, rows.getAdapter().getCount());
        // Row 1 is the second period, which runs from 29 days ago with no end date.
        assertEquals(daysAgo(29) + " to PRESENT", rowText(rows, 1, R.id.kyDailyDate));
        assertEquals(daysAgo(4), rowText(rows, 3, R.id.kyDailyDate));
        assertEquals("Absent: 50 min", rowText(rows, 3, R.id.kyDailyMinutes));

        // Row 0, the first period, opens a detail screen that starts 59 days ago.
        shadowOf(rows).performItemClick(0);
        KYDetailAttActivity period = openNext(list, KYDetailAttActivity.class);
        assertEquals(daysAgo(59), text(period, R.id.kyAttStartDate));
        assertEquals("27.5", text(period, R.id.kyAttPresent));
        assertEquals("1", text(period, R.id.kyAttUnexcused));

        // Row 3 is the first day row, after the two periods and the spacer.
        shadowOf(rows).performItemClick(3);
        KYDailyAttendanceActivity day = openNext(list, KYDailyAttendanceActivity.class);
        assertEquals("Daily Attendance - " + daysAgo(4), text(day, R.id.kyDailyAttendanceTitle));
        ListView events = (ListView) day.findViewById(R.id.kyDailyAttendanceList);
        // check out, check in, a spacer, one period
        assertEquals(4, events.getAdapter().getCount());
        assertEquals("10:05 AM Check Out", rowText(events, 0, R.id.kyColumn1));
        assertEquals("1) Absent Unexcused", rowText(events, 3, R.id.kyColumn1));
        // Passing row 0's check-out view as convertView makes the adapter reuse it for the period
        // row, which must still hide its lower column.
        View reused = events.getAdapter().getView(3, row(events, 0), events);
        assertEquals(View.GONE, reused.findViewById(R.id.kyLowerColumn).getVisibility());
    }
}
