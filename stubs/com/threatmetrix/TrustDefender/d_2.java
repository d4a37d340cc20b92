/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): the options of one
 * profiling request. Called members only.
 */
package com.threatmetrix.TrustDefender;

import java.util.List;

public class d_2 {
    String sessionId;
    b listener;

    public void e(List<String> sources) {
    }

    /** The session ID to profile. */
    public void g(String sessionId) {
        this.sessionId = sessionId;
    }

    public void f(b listener) {
        this.listener = listener;
    }
}
