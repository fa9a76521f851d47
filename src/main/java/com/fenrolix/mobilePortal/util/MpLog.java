package com.fenrolix.mobilePortal.util;

import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The message loggers are empty, so their calls cost nothing. The timer helpers below still run
 * and logAccumulatives still writes to Log.d.
 */
public class MpLog 
{
    public static final boolean DEVELOPMENT_MODE = false;

   private static final String MOBILE_PORTAL = "MobilePortal";
   private static final String MOBILE_PORTAL_ERROR = MOBILE_PORTAL + ".error";
   private static final String MOBILE_PORTAL_INFO = MOBILE_PORTAL + ".info";
   private static final String MOBILE_PORTAL_DEBUG = MOBILE_PORTAL + ".debug";
   private static final String MOBILE_PORTAL_VERBOSE = MOBILE_PORTAL + ".verbose";
   private static final String MOBILE_PORTAL_PERFORMANCE = MOBILE_PORTAL + ".performance";
   
   private static final boolean ENABLE_LOG_I = DEVELOPMENT_MODE;
   private static final boolean ENABLE_LOG_D = DEVELOPMENT_MODE;
   private static final boolean ENABLE_LOG_E = DEVELOPMENT_MODE;
   private static final boolean ENABLE_LOG_V = DEVELOPMENT_MODE;
   private static final boolean ENABLE_LOG_TIMER = DEVELOPMENT_MODE;
   
   /**
    * Plain HashMaps without synchronization, so timers should be started and stopped on one
    * thread.
    */
   private static HashMap<String, TimerLog> timerCache = new HashMap<String, TimerLog>();
   private static HashMap<String, TimerLog> accumulativeTimerCache = new HashMap<String, TimerLog>();
   
   // The message logging methods below are disabled in this build and do nothing.
   public static void e(String errorMsg)
   {
   }

   public static void e(String errorMsg, Throwable t)
   {
   }
   
   public static void e(String errorMsg, Exception ex)
   {
   }
   
   public static void d(String debugMsg)
   {
   }
   
   public static void i(String infoMsg)
   {
   }
   
   public static void v(String verboseMsg)
   {
   }

   public static void parsingError(String debugMsg, Exception e)
   {
   }

   public static void dataError(String dataTable, String fieldName, String errorMsg)
   {
   }

   /**
    * This method is to begin a timer for accumulating performance metrics.
    * 
    *    timerBeginForAcumulate and timerEndAndAccumulate are meant to total the running
    *       times for the code segments you flag using these methods.  When you call
    *       logAccumulatives(), it will pull the running total from cache and display it.
    *    
    *    Terminology needed: timerKey and timerLog.  A timerKey is just a unique
    *       key that will be assigned to the timer being captured.  i.e. This is
    *       saved in a hashmap for the program cache.
    *       
    *       timerLog is just the reference to the timer object returned here.
    *
    * @param timerKey
    */
   public static TimerLog timerBeginForAcumulate(String timerKey) {
      // This timer is not cached; the caller holds it and passes it to timerEndAndAccumulate.
      TimerLog t = new TimerLog();
      t.setName(timerKey);
      t.setStartTime(new Date());
      
      return t;
   }  

   /**
    * This method ends the timer for the timerLog passed-in and adds the running
    *    time to the accumulativeTimerCache cache.  If there is no entry in the
    *    cache with the key timerLog.timerName, then one will be created.
    *    
    * @param timerLog
    */
   public static void timerEndAndAccumulate(TimerLog timerLog) {
      timerLog.setEndTime(new Date());
      TimerLog cachedTimerLog;
      
      //If you are calling this for the first time, we need to initialize it
      // here
      cachedTimerLog = accumulativeTimerCache.get(timerLog.getName());
      // The first timer ended under a name becomes the cache entry, and later timers with that
      // name only add their seconds to it.
      if (cachedTimerLog == null) {
         cachedTimerLog = timerLog;
         accumulativeTimerCache.put(timerLog.getName(), timerLog);
      }
      
      //Update the running total for this given timer.
      float seconds = getElapsedTimeInSeconds(timerLog);
      cachedTimerLog.addToRunningTotalInSeconds(seconds);
   }
   
   /**
    * This method will iterate through the Cache which has saved running totals 
    *    for various processes.  The Cache is cleared at the end of what is
    *    being displayed. 
    */
   public static void logAccumulatives() {
      Set<Map.Entry<String, TimerLog>> timers = accumulativeTimerCache.entrySet();
      TimerLog timerLog;

      for (Map.Entry<String, TimerLog> entry : timers) {
         timerLog = entry.getValue();
         String total = MpLog.floatToString(timerLog.getRunningTotalInSeconds());
         
         //Format this log record so it is easy to read
         Log.d(MOBILE_PORTAL_PERFORMANCE, "ACCUMULATED: " + timerLog.getName());
         Log.d(MOBILE_PORTAL_PERFORMANCE,  "   Total Logs: " + timerLog.getRunningCount());
         Log.d(MOBILE_PORTAL_PERFORMANCE,  "   Total Time: " + total + " sec.");
      }
      
      // Totals are cleared after each report, so each report covers only the time since the
      // previous one.
      accumulativeTimerCache.clear();
   }
   
   /**
    * Clears out the accumulate and timer caches
    */
   public static void clearCache() {
      accumulativeTimerCache.clear();
      timerCache.clear();
   }
   
   /**
    * Starts a timer stored under timerKey until timerEnd() is called.
    *    
    * @param timerKey
    */
   public static void timerBegin(String timerKey) {
      TimerLog t = new TimerLog();
      t.setName(timerKey);
      t.setStartTime(new Date());

      timerCache.put(timerKey, t);
   }
   
   public static void timerEnd(String timerKey) {
      // A key never passed to timerBegin, or already ended, gives null here and throws
      // NullPointerException.
      TimerLog lt = timerCache.get(timerKey);
      lt.setEndTime(new Date());
      
      // The elapsed time is recorded and then thrown away, so a plain timer gives no output.
      timerCache.remove(timerKey);
   }
   
   /**
    * Returns the elapsed time of the timer in seconds.
    * 
    * @param timerLog
    * @return elapsed seconds
    */
   private static float getElapsedTimeInSeconds(TimerLog timerLog) {
      float timeDifference =  (timerLog.getEndTime().getTime() 
                                    - timerLog.getStartTime().getTime())  
                           / 1000F;
      
      return timeDifference;
   }
   
   /**
    * Formats a float with four decimal places.
    * 
    * @param number
    */
   public static String floatToString(float number) {
      // Uses the default locale, so the decimal separator may be a comma, for example "2,5000".
      return String.format("%.4f", number);
   }
   
   public static void timerLogToDB() {
   }
   
   /**
    * Timer log output is disabled; always returns null.
    */
   public static String timerLogToHtml() {
      return null;
   }
}
