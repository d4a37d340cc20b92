/*
 * Stand-in for Google Play services' advertising ID client (an ad service of the device). The ID
 * and the limit flag come from the device's secure settings "advertising_id" and
 * "limit_ad_tracking"; with no ID there it fails as a device without Google Play services does.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // The real client binds to Google Play services and throws IllegalStateException on the
        // main thread; this stub reads settings on any thread.
        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        if (id == null) {
            throw new GooglePlayServicesNotAvailableException("No advertising ID on this device");
        }
        boolean limited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0;
        return new Info(id, limited);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
