/*
 * Stand-in for the Crashlytics crash reporter kit, which no registry here serves. Creating it
 * reports nothing anywhere.
 */
package com.crashlytics.android;

public class Crashlytics {
}
