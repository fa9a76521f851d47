package com.fenrolix.mobilePortal.util;

import com.fenrolix.mobilePortal.MobilePortalModel;
import com.fenrolix.mobilePortal.db.QueryBuilder;

/**
 * Key/value store over the AppInfo table, with one row per attribute name.
 */
public class AppState 
{   
   /**
    * Saves the AppInfo object
    * 
    * @param attribute
    * @param value
    */
   public static AppInfo save(String attribute, String value)
   {
      return upsertAppInfo(attribute, value);
   }
   
   /**
    * pass it an attribute and you'll get its value back
    * 
    * @param attribute
    * @return the stored value, or null if none is found
    * 
    */
   public static String getInfo(String attribute)
   {
      AppInfo appinfo = find(attribute);
      return appinfo != null ? appinfo.getValue() : null;
   }
   
   /**
    *  Double function
    *  If an appInfo object is found in the DB it'll update its value, if not it'll insert
    * @param attribute
    * @param value
    * @return the inserted or updated AppInfo
    * 
    */
   private static AppInfo upsertAppInfo(String attribute, String value)
   {
      AppInfo appinfo = find(attribute);
      AppInfoAdapter appAdapter = MobilePortalModel.getAppInfoAdapter();
      
      // No row for this attribute yet, so a new one is created; otherwise the existing row keeps
      // its identity and only its value changes.
      if(appinfo == null)  
      {
         appinfo = new AppInfo();
         appinfo.setAttribute(attribute);
         appinfo.setValue(value);
         appAdapter.insert(appinfo);
      }
      else
      {
         appinfo.setValue(value);
         appAdapter.update(appinfo);
      }
      return appinfo;
   }
   
   /***
    * Finds the AppInfo object by attribute
    * 
    * @param attribute
    * @return the matching AppInfo, or null
    */
   private static AppInfo find(String attribute)
   {
      // Matches on the attribute column only; if several rows share an attribute, getRowByQuery
      // decides which one is returned.
      QueryBuilder query = new QueryBuilder();
      query.EQUALS("attribute", attribute);
      AppInfoAdapter appAdapter = MobilePortalModel.getAppInfoAdapter();
      AppInfo appinfo = appAdapter.getRowByQuery(query);
      
      return appinfo;        
   }
}
