/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): the profiling
 * config. Called members only.
 */
package com.threatmetrix.TrustDefender;

import android.content.Context;

public class a {
    String orgId;
    String apiKey;
    Context context;
    int timeoutSeconds;

    /** The organisation ID. */
    public void v(String orgId) {
        this.orgId = orgId;
    }

    public void t(Context context) {
        this.context = context;
    }

    /** The profiling timeout in seconds. */
    public void x(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /** The API key. */
    public void u(String apiKey) {
        this.apiKey = apiKey;
    }

    /** A feature switch of the real SDK; the stand-in has nothing it could switch. */
    public void w(boolean enabled) {
    }
}
