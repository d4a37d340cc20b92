package com.evdavan.modules;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import com.beacon.core.Tracker;

public class RiskifiedModule extends ReactContextBaseJavaModule {

    private final Context ctx;
    /**
     * Reassigned on every call. Each method works on a fresh Tracker instance, so no state passes
     * through this field between startRiskBeacon, updateNewSession and logRiskBeacon.
     */
    Tracker RXBeacon;

    public RiskifiedModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.ctx = reactContext;
    }

    @Override
    public String getName() {
        return "RNRiskified";
    }

    @ReactMethod
    public void startRiskBeacon(String STORE_DOMAIN, String TOKEN) {
        RXBeacon = new Tracker();
        RXBeacon.startBeacon(STORE_DOMAIN, TOKEN, false, ctx.getApplicationContext());
    }


    @ReactMethod
    public void updateNewSession( String TOKEN) {
        RXBeacon = new Tracker();
        RXBeacon.updateSession(TOKEN);
    }

    @ReactMethod
    public void logRiskBeacon(String TOKEN) {
        RXBeacon = new Tracker();
        RXBeacon.logRequest(TOKEN);
    }


}
