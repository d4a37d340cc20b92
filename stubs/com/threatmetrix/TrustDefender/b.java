/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): the listener that
 * is told a profiling result.
 */
package com.threatmetrix.TrustDefender;

public interface b {
    void a(e_2 result);
}
