package com.fenrolix.mobilePortal.util;

import android.os.Build;

import com.fenrolix.mobilePortal.data.CampusModel;

/**
 * One attribute/value row of the AppInfo table, and the expanded version text of the Settings
 * screen.
 */
public class AppInfo extends CampusModel {

    public static String DATABASE_TABLE = "AppInfo";

    private String attribute;
    private String value;

    public AppInfo() {
        super(DATABASE_TABLE);
    }

    /**
     * The given version line followed by the Android release and the device it runs on.
     */
    public static String getAppInfoDisplay(String versionLine) {
        // Gives three lines: the given version line, "Android " with the API display, then
        // "Device: " with manufacturer and model.
        return versionLine
                + "\nAndroid " + ViewUtil.getAndroidAPIDisplay()
                + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
