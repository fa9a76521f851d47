package com.fenrolix.mobilePortal.service;

/** 
 *  Contains string resources used as preference key names for general notification preferences
 *  These are the ones stored in the app shared preferences.
 *  
 *  Just reference the common references using NotificationPreferences.VARIABLE_NAME elsewhere in the code.
 *  
 */
public class NotificationPreferences
{

    /** broadcast action sent when registration is complete */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    /** a boolean for device/app availability for google services */
    public static final String GCM_ENABLED = "gcmEnabled";

    /** Do we know about the device and it's push notification preferences */
    public static final String DE_KNOWS_ABOUT_DEVICE = "deKnowsAboutDevice";

    /** do we need a prompt for notification options for push notifications */
    public static final String NO_NOTIFICATIONS = "noNotifications";

}
