/*
 * Shows a static help layout, which is set again each time the activity resumes.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;

public class DistrictIDHelpActivity extends Activity { 
	
	@Override
	protected void onResume() {
	    super.onResume();
	    setContentView(R.layout.districtid_help);
	}
	
}
