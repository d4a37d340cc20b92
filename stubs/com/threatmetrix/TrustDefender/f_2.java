/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): the statuses that
 * the stand-in gives.
 */
package com.threatmetrix.TrustDefender;

public enum f_2 {
    THM_OK("Completed successfully"),
    THM_Already_Initialised("Already initialised"),
    THM_Not_Initialised("Profiling asked for before initialisation"),
    THM_No_Session_ID("No session ID to profile");

    private final String description;

    f_2(String description) {
        this.description = description;
    }

    /** Describes the status. */
    public String d() {
        return description;
    }
}
