/*
 * Drives FindDistrictActivity through search(). It picks a state position in the spinner, types a
 * query and presses the search button. It then checks the result buttons, the dialogs, and the
 * districtID and selectedDistrictName saved to preferences before Settings starts. With state
 * position 0, a query shaped like 00SAMPLE is checked as a district ID, while a plain name asks
 * for a state.
 */
package com.fenrolix.mobilePortal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Jobs 3 and 4: find a district by name and state, or check its ID, at the lookup stand-in.
 */
public class FindDistrictTest extends PortalTest {

    /**
     * The spinner position used for name searches; position 0 leaves no state chosen.
     */
    private static final int MICHIGAN = 23;

    private static FindDistrictActivity search(String query, int state) {
        FindDistrictActivity activity = Robolectric.setupActivity(FindDistrictActivity.class);
        ((Spinner) activity.findViewById(R.id.searchDistrictStateSpinner)).setSelection(state);
        // Lets the spinner's selection callback run, so the activity has the state before the
        // search button is pressed.
        idle();
        type(activity, R.id.districtSearchNameTxt, query);
        click(activity, R.id.districtSearchBtn);
        return activity;
    }

    @Test
    public void searchByNameAndStateThenPickTheDistrict() {
        FindDistrictActivity activity = search("example", MICHIGAN);

        LinearLayout results = (LinearLayout) activity.findViewById(R.id.resultsList);
        // One button per matching district.
        assertEquals(1, results.getChildCount());
        Button district = (Button) results.getChildAt(0);
        assertEquals("Example Public Schools", district.getText().toString());

        // Picking a result saves both its ID and its name, then starts Settings.
        district.performClick();
        assertEquals("EX1234", prefs().getString("districtID", null));
        assertEquals("Example Public Schools", prefs().getString("selectedDistrictName", null));
        assertEquals(Settings.class, nextStarted(activity));
    }

    @Test
    public void searchRules() {
        // Two characters are too few; the rule needs three.
        search("ex", MICHIGAN);
        assertEquals("Please enter at least three characters.", latestDialogMessage());

        search("example", 0);
        assertEquals("Please choose a state", latestDialogMessage());

        FindDistrictActivity activity = search("nowhere", MICHIGAN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noResults).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.resultsList)).getChildCount());
    }

    @Test
    public void checkADistrictID() {
        // Position 0 with an ID-shaped query saves the district directly, without a result list.
        FindDistrictActivity activity = search("00SAMPLE", 0);
        assertEquals("00SAMPLE", prefs().getString("districtID", null));
        assertEquals("Sample County Schools", prefs().getString("selectedDistrictName", null));
        assertEquals(Settings.class, nextStarted(activity));

        activity = search("00NOSUCH", 0);
        assertEquals("00NOSUCH is not a recognized DistrictID", latestDialogMessage());
        // An unrecognized ID only shows the dialog; no activity is started.
        assertEquals(null, nextStarted(activity));
    }
}
