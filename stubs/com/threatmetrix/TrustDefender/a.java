/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): the profiling
 * config. Called members only; the stand-in reads only the org ID and the API key.
 */
package com.threatmetrix.TrustDefender;

import android.content.Context;

public class a {
    String orgId;
    String apiKey;

    /** The organisation ID. */
    public void v(String orgId) {
        this.orgId = orgId;
    }

    public void t(Context context) {
    }

    /** The profiling timeout in seconds. */
    public void x(int timeoutSeconds) {
    }

    /** The API key. */
    public void u(String apiKey) {
        this.apiKey = apiKey;
    }

    public void w(boolean enabled) {
    }
}
