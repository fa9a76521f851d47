/*
 * Stand-in for the Fabric SDK (crash and analytics service host), which no registry here serves.
 * Starting it with its kits sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics... kits) {
        // The kits are ignored and none is started, unlike Fabric, which starts each one.
        return new Fabric();
    }
}
