package com.fenrolix.mobilePortal.async;

import android.os.AsyncTask;

/**
 * Placeholder for loading REST data asynchronously; the background work does nothing yet.
 */
public class AsyncRestDataLoad extends AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// Returns null for any params, so the task's result is always null.
		return null;
	}
}
