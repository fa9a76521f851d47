/*
 * Converts between Date and strings in four fixed patterns: numeric month/day/year, hour:minute
 * with AM/PM, and two weekday-first display forms. Parsing returns null on null or unparsable
 * input. Formatting returns an empty string when the date is rejected or the formatter throws.
 */
package com.fenrolix.mobilePortal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil 
{
   /**
    * These formatters are lenient by default, so parseDate accepts a month of 13 and rolls it into
    * January of the next year instead of failing.
    */
   private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
   private static SimpleDateFormat friendlyDateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
   private static SimpleDateFormat friendlyShortDateFormat = new SimpleDateFormat("EEE MMM.dd");
   private static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

   /**
    * @param dateAsString   expects date to be in MM/dd/yyyy format
    * @return parsed date
    */
   public static Date parseDate(String dateAsString)
   {
      Date date = null;
      
      if(dateAsString != null)
      {
         try
         {
            date = dateFormat.parse(dateAsString);
         }
         catch (ParseException e)
         {
            MpLog.i("Date ParseException for " + dateAsString);
         }
      }  
      return date;
   }
   
   public static Date parseTime(String dateAsString)
   {
      Date date = null;
      
      if(dateAsString != null)
      {
         try
         {
            // Only hour, minute and the AM/PM marker are read, so the result falls on the epoch
            // day in local time. In zones at or east of UTC, an early-morning time therefore has
            // getTime() below 1, and formatTime turns it into an empty string.
            date = timeFormat.parse(dateAsString);
         }
         catch (ParseException e)
         {
            MpLog.i("Date ParseException for " + dateAsString);
         }
      }  
      return date;
   }
   
   public static String formatTime(Date date)
   {
      String retDate = "";
      // A date at or before the epoch (getTime() below 1) skips formatting and returns "". A null
      // date does reach the formatter, and the exception it throws is caught, so the result is
      // still "".
      if (date == null || date.getTime() >= 1)
      {
         try {
            retDate = timeFormat.format(date);
         } catch (Exception e) {
            MpLog.e("Date Exception for " + date, e);
         }
      }
      return retDate;
   }
   public static String formatDate(Date date)
   {
      String retDate = "";
      if (date == null || date.getTime() >= 1)
      {
         try {
            retDate = dateFormat.format(date);
         } catch (Exception e) {
            MpLog.e("Date Exception for " + date, e);
         }
      }
      return retDate;
   }

   public static String formatDateFriendly(Date date)
   {
      String retDate = "";
      if (date == null || date.getTime() >= 1)
      {
         try {
            retDate = friendlyDateFormat.format(date);
         } catch (Exception e) {
            MpLog.e("Date Exception for " + date, e);
         }
      }
      return retDate;
   }

   public static String formatDateFriendlyShort(Date date)
   {
      String retDate = "";
      if (date == null || date.getTime() >= 1)
      {
         try {
            retDate = friendlyShortDateFormat.format(date);
         } catch (Exception e) {
            MpLog.e("Date Exception for " + date, e);
         }
      }
      return retDate;
   }
   

}
