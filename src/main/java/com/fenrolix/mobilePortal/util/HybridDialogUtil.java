package com.fenrolix.mobilePortal.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.R;
import com.fenrolix.mobilePortal.api.LoadDataTask;
import com.fenrolix.mobilePortal.data.UserAccount;

/**
 * Decides, before a data load, which notice to show based on the server version and a saved
 * opt-out flag.
 */
public class HybridDialogUtil 
{
   public static final String DONT_SHOW_ALERT = "DontShowAlert";
   
   private final Activity ctxActivity;
   
   public HybridDialogUtil(Activity ctxActivity)
   {
      this.ctxActivity = ctxActivity;
   }   
   
   public void showHybridDialog (final LoadDataTask loadDataTask)
   {
      // This preference file and key must match the names written by the "don't show" button
      // below, or the opt-out is never read back.
      SharedPreferences appSharedPrefs = ctxActivity.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Activity.MODE_PRIVATE);
      UserAccount user = MobilePortalModel.getCurrentUser();


      /**
       * If the user is logged in and using 1.7 or greater and NOT running the blacklisted version of 25.9.x
       * (where x is any number from 0 - 199), then show the message to download new apps.
       */
      if(user != null && 
            user.getPortalVersionFloat() >= 1.7 && !usingBlacklistedVersion(user.getSemanticVersion()))
      {
         showAlertForNewApps(loadDataTask);
      }
      /**
       * If the user is in this else-if block, then they are not yet logged in OR they are using a server version
       * that does not support the new apps (pre-1.7). So, if a user is logged in and running pre-1.7 or if they are not yet logged
       * in, then they would be experiencing pre-1.7 behavior.
       * 
       * In those cases, IF the shared pref for dont show alert message is true, just run the load data task
       * Otherwise, they haven't clicked the dont show me again button, and we should show the dialog popup
       */
      else if(appSharedPrefs.getBoolean(DONT_SHOW_ALERT, false))  
      {
         loadDataTask.execute();
      }
      else
      {
         showAlertForOldCampusVersion(loadDataTask);
      }
   }

   /**
    * This method shows the popup notifying the users that they are using the older app
    * and that these older apps are soon to be retired. This message should only be shown to users who are
    * not already accustomed to the new mobile app model
    * 
    * @param loadDataTask
    */
   private void showAlertForOldCampusVersion (final LoadDataTask loadDataTask)
   {     
      AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
      adb.setMessage(ctxActivity.getString(R.string.new_app_announcement));
            
      adb.setNeutralButton(ctxActivity.getString(R.string.continue_button_text), new DialogInterface.OnClickListener () 
      {
         public void onClick(DialogInterface dialogInterface, int i) 
         {
            loadDataTask.execute();
         }
      });
      
      adb.setNegativeButton(ctxActivity.getString(R.string.dont_show_button_text), new DialogInterface.OnClickListener () 
      {
         public void onClick(DialogInterface dialogInterface, int i) 
         {
            SharedPreferences appSharedPrefs = ctxActivity.getSharedPreferences("com.fenrolix.MobilePortal_notificationSetting", Activity.MODE_PRIVATE);
            appSharedPrefs.edit().putBoolean(DONT_SHOW_ALERT, true).apply();
            
            loadDataTask.execute();
         }
      });
      
      adb.show();
   }
   
   /**
    * This method shows the popup notifying the users that the new Student/Parent apps are available
    * and they are able to download them to their devices/tablets
    * 
    * @param loadDataTask
    */
   private void showAlertForNewApps(final LoadDataTask loadDataTask)
   {
      AlertDialog.Builder adb = new AlertDialog.Builder(ctxActivity);
 
      TextView textView = new TextView(ctxActivity);
      textView.setText(ctxActivity.getString(R.string.retirement_message));
      textView.setTextColor(Color.parseColor("#ffffff"));
      adb.setCustomTitle(textView);

      // Choosing an app opens its link but does not run loadDataTask; only Continue does.
      adb.setItems(R.array.apps, new DialogInterface.OnClickListener()
      {  
         public void onClick(DialogInterface dialog, int which)
         {  
            String appUrl = which == 0 ?  ctxActivity.getString(R.string.app_campus_student) : ctxActivity.getString(R.string.app_campus_parent);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(appUrl));
            ctxActivity.startActivity(i);
         }
      });
      
      adb.setNeutralButton(ctxActivity.getString(R.string.continue_button_text), new DialogInterface.OnClickListener () 
      {
         public void onClick(DialogInterface dialogInterface, int i) 
         {
            loadDataTask.execute();
         }
      });

      adb.show();
   }

   /**
    * Example: "25.9.150-8008" splits into ["25","9","150-8008"]; the patch is 150, so it is
    * blacklisted. "25.9.200" is not, and "25.19.0" fails the second-part check.
    */
   private boolean usingBlacklistedVersion(String semanticVersion)
   {
      /*
       * Semantic version is something like this: 25.9.0-8008
       * We want to blacklist all version 25.9.x where X is 0-199
       * Sending in something like 25.19.0-8008 is fine because s[1] = 19, which is NOT 9
       */
      boolean isBlacklistedVersion = false;

      if(semanticVersion != null && !semanticVersion.equals("")) {
         String [] versionParts = semanticVersion.split("\\.");
         if(versionParts.length >= 3 && versionParts[0].equals("25") && versionParts[1].equals("9"))
         {
            // drop a build suffix such as "-8008" before reading the patch number
            String patch = versionParts[2].split("-")[0];
            if(Integer.valueOf(patch) >= 0 && Integer.valueOf(patch) <= 199)
            {
               isBlacklistedVersion = true;
            }
         }
      }

      return isBlacklistedVersion;
   }
}
