/*
 * Checks the per-term schedule screen, the rule that picks a term for a date past every term, and
 * the food-service screen for both students of the signed-in parent. The schedule test switches
 * terms by clicking the term views and then reads the same list adapter, which is refilled in
 * place. The term test writes an extra term straight into the term table through the model's
 * adapter before asking the enrollment for a term by date. The food-service test moves the model's
 * current context to the second enrollment between two screen openings.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrolix.mobilePortal.data.Enrollment;
import com.fenrolix.mobilePortal.data.Term;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 14 and 15: the schedule per term, and the food-service balance, from the sample data.
 */
public class ScheduleAndFoodServiceTest extends PortalTest {

    @Before
    public void signInAsAnnsParent() {
        signInParent();
    }

    @Test
    public void scheduleShowsTheTermsPeriodsAndOpensASection() {
        ScheduleActivity schedule = open(ScheduleActivity.class, new Intent());
        ViewGroup terms = (ViewGroup) schedule.findViewById(R.id.termsLinearLayout);
        // Two terms exist, and clicking the first one later empties the list, so the list starts
        // on the second term.
        assertEquals(2, terms.getChildCount());

        ListView periods = (ListView) schedule.findViewById(R.id.periodSchedulesView);
        assertEquals(2, periods.getAdapter().getCount());
        // The period schedule name is shown on the first row and hidden on the second, as checked
        // below.
        assertEquals("S2", rowText(periods, 0, R.id.periodScheduleName));
        assertEquals("Algebra I", rowText(periods, 0, R.id.courseName));
        assertEquals("1", rowText(periods, 0, R.id.periodName));
        // This subtitle separates time, room and teacher with single spaces and no dash, unlike
        // the planner's today list.
        assertEquals("8:00 AM Rm 101 Smith, Ann", rowText(periods, 0, R.id.sectionDetailsSubTitle2));
        assertEquals(View.GONE, row(periods, 1).findViewById(R.id.periodScheduleName).getVisibility());

        shadowOf(periods).performItemClick(1);
        SectionActivity section = openNext(schedule, SectionActivity.class);
        assertEquals("Biology", text(section, R.id.pageTitle));

        // Clicking the first term reloads the same adapter; that term has no periods, so the list
        // empties and the no-data layout appears.
        terms.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.templateNoDataLayout).getVisibility());
        assertEquals(0, periods.getAdapter().getCount());
    }

    @Test
    public void aDayAfterEveryTermTakesTheStudentsLastTerm() {
        Enrollment ann = MobilePortalModel.getCurrentEnrollment();
        Term otherStructure = new Term();
        otherStructure.setUser_id(MobilePortalModel.getCurrentUserID());
        otherStructure.setTermID(99);
        // The structure id is offset by 1000 from the enrollment's, so this is a term of another
        // structure, and its higher seq must not win.
        otherStructure.setStructureID(ann.getStructureID() + 1000);
        otherStructure.setName("Summer");
        otherStructure.setSeq(9);
        MobilePortalModel.getTermDBAdapter().insert(otherStructure);

        Calendar later = Calendar.getInstance();
        // Two years ahead lies past every sample term, so the lookup falls back to the student's
        // own last term, id 12, not the inserted term 99.
        later.add(Calendar.YEAR, 2);
        assertEquals(12, ann.getTermIDByDate(later.getTime()));
    }

    @Test
    public void foodServiceBalanceOrNoAccount() {
        // The enrollment made current by the sign-in has an account; the balance is shown after "$
        // " with two decimals.
        FoodServiceActivity annsAccount = open(FoodServiceActivity.class, new Intent());
        assertEquals("Ann Doe", text(annsAccount, R.id.ui_fs_accountName));
        assertEquals("000-1001", text(annsAccount, R.id.ui_fs_accountNbr));
        assertEquals("$ 12.50", text(annsAccount, R.id.ui_fs_accountBalance));

        // Making the second enrollment current means the next screen loads that student, who has
        // no account, so the no-account message from resources is shown.
        MobilePortalModel.setCurrentContext(MobilePortalModel.getEnrDBAdapter().getList().get(1));
        FoodServiceActivity bensAccount = open(FoodServiceActivity.class, new Intent());
        assertEquals(bensAccount.getString(R.string.no_foodService_msg), text(bensAccount, R.id.noFoodService));
    }
}
