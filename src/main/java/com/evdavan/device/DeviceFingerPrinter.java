/*
 * Sets up and runs device profiling through the TrustDefender SDK. initialize builds the
 * configuration from the org ID, API key and context, caches it in config, and hands it to the
 * shared SDK instance, logging the result code. profileDevice then starts a profile for a session
 * ID and returns the SDK's immediate result. The finished profile arrives later on
 * ProfileListener.
 */
package com.evdavan.device;

import android.content.Context;
import android.util.Log;

import com.threatmetrix.TrustDefender.d_2;
import com.threatmetrix.TrustDefender.e_2;
import com.threatmetrix.TrustDefender.f_2;
import com.threatmetrix.TrustDefender.h_2;

import java.util.ArrayList;
import java.util.List;

public class DeviceFingerPrinter {

    private com.threatmetrix.TrustDefender.a config;
    private Context context;

    public DeviceFingerPrinter(Context context) {
        this.context = context;
    }

    public f_2 profileDevice(String sessionId) {

        List<String> sdkSourceList = new ArrayList<>();

        sdkSourceList.add("-");

        d_2 options = new d_2();                           /* Create an instance of profile options */
        options.e(sdkSourceList);
        options.g(
                sessionId);                                     /* Set the session ID */
        options.f(new ProfileListener());                                      /* Set the profile listener */

        h_2 sdkInstance = h_2.B();       /* Get the ThreatMetrix SDK instance */

        return sdkInstance.u(options);                           /* Start the profile running */
    }

    public void initialize(String sdkOrgId, String sdkApiKey) {

        // The config is built only on the first call. Later calls reuse it, so any org ID or API
        // key passed after that is ignored.
        if (config == null) {
            com.threatmetrix.TrustDefender.a newConfig = new com.threatmetrix.TrustDefender.a();
            newConfig.v(sdkOrgId);
            newConfig.t(context);
            newConfig.x(10);
            newConfig.u(sdkApiKey);
            newConfig.w(true);
            config = newConfig;
        }

        /***
         * Initialise the SDK
         */
        f_2 eCode = h_2.B().F(config);
        // An already-initialised result counts as success, so calling initialize before every
        // profile logs success rather than failure. A real failure is only logged, not thrown, so
        // the caller goes on to profileDevice either way.
        if (eCode != f_2.THM_OK && eCode != f_2.THM_Already_Initialised) {
            Log.e("Init is not successful ", eCode.d() + ". Can't perform profiling.");
        } else {
            Log.e("Successfully init-ed ", eCode.d());

        }
    }

    // Class to handle profile output
    private class ProfileListener implements com.threatmetrix.TrustDefender.b {
        @Override
        public void a(e_2 eProfile) {

            /* Output the status of the profile request */
            Log.i("ApplicationName ", (eProfile.a() == f_2.THM_OK)
                    ? "Profile completed with: " + eProfile.a().toString() + " - " + eProfile.a().d()
                    : "Error");
            h_2.B().t(0);
        }
    }


}
