/*
 * Stand-in for Google Play services (an ad service of the device): thrown when the device has no
 * advertising ID.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    /**
     * Takes a message here; the real exception takes an int error code.
     */
    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
