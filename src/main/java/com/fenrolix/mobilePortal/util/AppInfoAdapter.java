/*
 * Stores AppInfo objects in the table named by AppInfo.DATABASE_TABLE. Insert and update both
 * build a ContentValues holding only the attribute and value columns, then pass it, with the
 * object, to the base adapter's executeInsert or executeUpdate.
 */
package com.fenrolix.mobilePortal.util;

import android.content.ContentValues;
import android.content.Context;

import com.fenrolix.mobilePortal.db.CampusBaseAdapter;

public class AppInfoAdapter extends CampusBaseAdapter<AppInfo>
{
   public AppInfoAdapter(Context activity)
   {
      super(activity, AppInfo.class, AppInfo.DATABASE_TABLE);
   }

   @Override
   public void insert(AppInfo appInfo)
   {
      ContentValues cv = convertToContentValues(appInfo);
      executeInsert(appInfo, cv);
   }
   @Override
   public void update(AppInfo appInfo)
   {
      ContentValues cv = convertToContentValues(appInfo);
      executeUpdate(appInfo, cv);
   }
   
   @Override
   public ContentValues convertToContentValues(AppInfo appInfo)
   {
      ContentValues cv = new ContentValues();
      cv.put("attribute", appInfo.getAttribute());
      cv.put("value", appInfo.getValue());
      return cv;
   }
}
