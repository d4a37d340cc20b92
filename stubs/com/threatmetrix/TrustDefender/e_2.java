/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): a profiling result.
 */
package com.threatmetrix.TrustDefender;

public class e_2 {
    private final f_2 status;

    e_2(f_2 status) {
        this.status = status;
    }

    /** The result's status. */
    public f_2 a() {
        return status;
    }
}
