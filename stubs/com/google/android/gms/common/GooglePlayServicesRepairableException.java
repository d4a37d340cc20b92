/*
 * Stand-in for Google Play services (an ad service of the device): the repairable failure that
 * callers catch; the stand-in never throws it.
 */
package com.google.android.gms.common;

/**
 * Has no constructor arguments or getIntent here, unlike the real exception, which carries a
 * repair intent.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
