/*
 * Runs a data task on a background thread and then a UI task on the main thread, with screen
 * rotation locked from start to finish and a short loading toast at the top. Each instance is
 * built for one load and then started with execute. The parameters are ignored, and the result is
 * always "done".
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.fenrolix.mobilePortal.util.ViewUtil;

import java.util.HashMap;

public class CampusAsyncRender extends AsyncTask<HashMap<String,Object>, String, String> {
	protected Activity context;
	private CampusUiTask uiTask;
	private CampusDataTask dataTask;
	
	CampusAsyncRender(Activity context, CampusDataTask dataTask, CampusUiTask uiTask){
		this.context = context;
		this.dataTask = dataTask;
		this.uiTask = uiTask;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		ViewUtil.disableRotation(context);

		// onPreExecute already runs on the UI thread, so this Runnable runs immediately.
		context.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(context, "Loading data please wait...", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 60);
				toast.show();
			}
		});
	}
	
	@Override
	protected String doInBackground(HashMap<String, Object>... params) {
		dataTask.run();
		return "done";
	}

   
    @Override
    protected void onPostExecute(String result) 
    {
    	// The UI task runs before rotation is re-enabled, so the layout swap happens while the
    	// orientation is still locked.
    	uiTask.run();
        super.onPostExecute(result);
        Settings.enableRotation(context);
    }
}
