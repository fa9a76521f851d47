/*
 * Stand-in for Google Play services' ConnectionResult codes, which no registry here serves.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
