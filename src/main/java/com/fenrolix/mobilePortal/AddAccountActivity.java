/*
 * Explains that accounts can't be added here by showing a two-button alert over the
 * custom_notification layout as soon as the activity is created. Both buttons finish the activity.
 * The positive button first starts the MobilePortal activity, so the user moves on there instead
 * of being left on an empty screen.
 */
package com.fenrolix.mobilePortal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/*
 * This activity only tells the user that accounts cannot be added manually, and offers to open Campus Portal
 * instead.
 */
public class AddAccountActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_notification);
        showMessage();
    }
    
    private void showMessage() {
        // onCreate already runs on the UI thread, so this Runnable runs straight away rather than
        // being queued.
        runOnUiThread(new Runnable() {

            public void run() {
                //adb has two buttons
                AlertDialog.Builder adb=new AlertDialog.Builder(AddAccountActivity.this);
                adb.setTitle("Unable to add account");
                adb.setMessage("Accounts are created automatically when logging into Campus Portal.");
                adb.setPositiveButton("Open Campus Portal", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    	//go to Campus Portal
                        Intent i = new Intent(AddAccountActivity.this, MobilePortal.class);
                        startActivity(i);
                        // Finishing after starting MobilePortal takes this activity off the back
                        // stack, so pressing Back there does not reopen this dialog.
                        finish();
                    }});
                adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    	//close this activity
                    	finish();
                    }});
                adb.show();
            }
    	});
    }

}
