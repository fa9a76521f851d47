/*
 * Offers three buttons, and each one opens an address with an ACTION_VIEW intent. Two addresses
 * come from string resources and the help address is fixed in code. onCreate must set the layout
 * before it finds the buttons and attaches the listeners.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrolix.mobilePortal.util.MpLog;

public class DownloadNewAppsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MpLog.d("DownloadNewAppsActivity.onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_new_apps);
		
		Button campusStudentButton = (Button)findViewById(R.id.campus_student_button);
		campusStudentButton.setOnClickListener(campusStudent);
		
		Button campusParentButton = (Button)findViewById(R.id.campus_parent_button);
		campusParentButton.setOnClickListener(campusParent);
		
		Button helpButton = (Button)findViewById(R.id.helpButton);
		helpButton.setOnClickListener(help);		
	}

	private View.OnClickListener campusStudent = new View.OnClickListener() {
		public void onClick(View v) {
			// Url
			String uri = getResources().getString(R.string.app_campus_student);
			
			// ACTION_VIEW with the parsed address lets the system choose an app that can open it.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(uri));
			startActivity(i);
		}
	};
	
	private View.OnClickListener campusParent = new View.OnClickListener() {
		public void onClick(View v) {
			// Url
			String uri = getResources().getString(R.string.app_campus_parent);
			
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(uri));
			startActivity(i);
		}
	};
	
	private View.OnClickListener help = new View.OnClickListener() {
        public void onClick(View v) {
        	// Url
        	String url = "https://www.fenrolix.com/audience/parents-students";
 
        	// This is the same fixed help address that FindDistrictActivity's help button opens.
        	Intent i = new Intent(Intent.ACTION_VIEW);
        	i.setData(Uri.parse(url));
        	startActivity(i);   
        }
    };
}
