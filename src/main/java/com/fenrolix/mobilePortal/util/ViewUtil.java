/*
 * Helpers that act on an Activity's views and window: filling the shared page header, swapping two
 * views, describing the Android version, and locking or releasing rotation. The header reads the
 * current student and user from MobilePortalModel and sends refresh clicks through
 * HybridDialogUtil, which decides whether a dialog comes before the LoadDataTask runs.
 */
package com.fenrolix.mobilePortal.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.R;
import com.fenrolix.mobilePortal.StudentPicker;
import com.fenrolix.mobilePortal.api.LoadDataTask;
import com.fenrolix.mobilePortal.data.Student;

import java.lang.reflect.Field;

public class ViewUtil
{    
   public static void populatePageTitle(final Activity activity, int r_string_titleID)
   {
      // The layout must contain refreshButton, studentButton and pageTitle, because the calls
      // below use all three without null checks.
      ImageButton refreshData = (ImageButton)activity.findViewById(R.id.refreshButton);
      Button studentPicker = (Button)activity.findViewById(R.id.studentButton);
      
      TextView pageTitle = (TextView)activity.findViewById(R.id.pageTitle);
      pageTitle.setText(r_string_titleID);
      
      final Student currentStudent = MobilePortalModel.getCurrentStudent();
      // With no current student, both buttons keep their layout visibility, but their listeners
      // are still attached.
      if (currentStudent != null) 
      {
         studentPicker.setText(currentStudent.getFirstName());
         studentPicker.setVisibility(View.VISIBLE);
         refreshData.setVisibility(View.VISIBLE);
      }

      studentPicker.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            final Intent i = new Intent(activity, StudentPicker.class);

            activity.startActivity(i);
         }
      });
      
      refreshData.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // currentStudent was captured when the header was built, while the user is read at
            // click time, so a refresh targets the student shown in this header.
            final LoadDataTask ldt = new LoadDataTask(activity, MobilePortalModel.getCurrentUser(), currentStudent);
            HybridDialogUtil dialog = new HybridDialogUtil(activity);
            dialog.showHybridDialog(ldt);
         }
      });
   }
   
   public static void showViewAhideViewB(Activity activity, int r_id_viewA, int r_id_viewB)
   {
      View viewA = activity.findViewById(r_id_viewA);
      View viewB = activity.findViewById(r_id_viewB);
      
      // Each view is changed only if its id is found, so a missing id is skipped silently.
      if (viewA != null) {
       viewA.setVisibility(View.VISIBLE);
      }
      if (viewB != null) {
       viewB.setVisibility(View.GONE);
      }
   }
   
   
   public static String getAndroidAPIDisplay() {
      StringBuilder builder = new StringBuilder();
      builder.append(Build.VERSION.RELEASE);

      // Appends the name of every VERSION_CODES constant whose value equals the running SDK level.
      // For example, SDK 19 with release 4.4.2 gives "4.4.2 : KITKAT : sdk=19".
      Field[] fields = Build.VERSION_CODES.class.getFields();
      for (Field field : fields) {
         String fieldName = field.getName();
         int fieldValue = -1;

         try {
            // The argument is ignored for static fields. If the read fails, fieldValue stays -1,
            // which matches no SDK level.
            fieldValue = field.getInt(new Object());
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (fieldValue == Build.VERSION.SDK_INT) {
            builder.append(" : ").append(fieldName).append(" : ");
            builder.append("sdk=").append(fieldValue);
         }
      }

      return builder.toString();
  }

   public static void disableRotation(Activity activity) {
      int orientation = activity.getResources().getConfiguration().orientation;
      int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
      
      int reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
      int reversePortrait = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
      
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
         //reverse orientations are unavailable on older API levels, fall back to landscape/portrait
         reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         reversePortrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      }
      
      // Locks to the current screen: 0 or 90 degrees uses the normal constant, and 180 or 270 uses
      // the reverse one. For example, portrait at ROTATION_180 requests reversePortrait. Other
      // combinations leave the request unchanged.
      if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) {
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         }
     } else if ((rotation == Surface.ROTATION_180) || (rotation == Surface.ROTATION_270)) {
         if (orientation == Configuration.ORIENTATION_PORTRAIT) {
             activity.setRequestedOrientation(reversePortrait);
         } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
             activity.setRequestedOrientation(reverseLandscape);
         }
     }
   }
   
   /**
    * Enables rotation for the passed-in activity object
    * 
    * @param activity
    */
   public static void enableRotation(Activity activity) {
      // UNSPECIFIED returns control of orientation to the system, undoing the lock set by
      // disableRotation.
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
   }
}
