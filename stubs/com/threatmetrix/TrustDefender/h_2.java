/*
 * Stand-in for the device fingerprint SDK (not served; a service of its maker): the shared SDK
 * instance. It checks its inputs and reports statuses; it collects and sends nothing.
 */
package com.threatmetrix.TrustDefender;

public final class h_2 {
    private static final h_2 INSTANCE = new h_2();

    private a config;

    /** The shared instance. */
    public static h_2 B() {
        return INSTANCE;
    }

    /** Initialises once; a config without an org ID or API key is refused. */
    public synchronized f_2 F(a config) {
        if (config.orgId == null || config.orgId.isEmpty() || config.apiKey == null || config.apiKey.isEmpty()) {
            throw new IllegalArgumentException("Org ID and API key are required");
        }
        if (this.config != null) {
            return f_2.THM_Already_Initialised;
        }
        this.config = config;
        return f_2.THM_OK;
    }

    /** Profiles the options' session, tells the options' listener and returns the status. */
    public f_2 u(d_2 options) {
        f_2 status;
        synchronized (this) {
            if (config == null) {
                status = f_2.THM_Not_Initialised;
            } else if (options.sessionId == null || options.sessionId.isEmpty()) {
                status = f_2.THM_No_Session_ID;
            } else {
                status = f_2.THM_OK;
            }
        }
        if (options.listener != null) {
            options.listener.a(new e_2(status));
        }
        return status;
    }

    /** Called after each result; the stand-in keeps nothing that it would release. */
    public void t(int value) {
    }
}
