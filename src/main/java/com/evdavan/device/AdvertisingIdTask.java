/*
 * Reads the Google Play Services advertising ID and limit-ad-tracking flag, then settles a React
 * Native promise with them. The caller supplies a context and a promise. run() fetches the info
 * and packs a map with advertisingId and isAdTrackingEnabled, then resolves the promise with it.
 * If the lookup fails with one of the three caught exceptions, it rejects with that exception
 * instead.
 */
package com.evdavan.device;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask implements Runnable {
    ReactApplicationContext context;
    Promise promise;

    public AdvertisingIdTask(ReactApplicationContext context, Promise promise) {
        this.context = context;
        this.promise = promise;
    }

    @Override
    public void run() {
        try {
            // This call blocks, and Play Services requires it to run off the main thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String id = adInfo.getId();
            boolean isLAT = adInfo.isLimitAdTrackingEnabled();

            WritableMap res = Arguments.createMap();
            res.putString("advertisingId", id);
            // Play Services reports whether tracking is limited, so the map holds the opposite:
            // true means the user has not opted out.
            res.putBoolean("isAdTrackingEnabled", !isLAT);

            promise.resolve(res);
        } catch (IOException  | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            promise.reject(e);
        }
    }
}
