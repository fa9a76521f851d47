/*
 * Callbacks to the activity: onAuthentication after each login attempt, onDataLoadComplete after
 * successful loads.
 */
package com.fenrolix.mobilePortal.api;

import com.fenrolix.mobilePortal.async.DistrictConnection;

public interface LoadDataTaskListener {
	public void onAuthentication(DistrictConnection dcon);

	public void onDataLoadComplete(DistrictConnection dcon, boolean triggerBackButtonAfterDataLoad, boolean isSignIn);
}
