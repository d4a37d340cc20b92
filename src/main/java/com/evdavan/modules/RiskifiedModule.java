package com.evdavan.modules;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import h.d.b.a;
import h.d.b.b;

public class RiskifiedModule extends ReactContextBaseJavaModule {

    private final Context ctx;
    /**
     * Reassigned on every call. Each method works on a fresh a instance, so no state passes
     * through this field between startRiskBeacon, updateNewSession and logRiskBeacon.
     */
    b RXBeacon;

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
        RXBeacon = new a();
        RXBeacon.b(STORE_DOMAIN, TOKEN, false, ctx.getApplicationContext());
    }


    @ReactMethod
    public void updateNewSession( String TOKEN) {
        RXBeacon = new a();
        RXBeacon.a(TOKEN);
    }

    @ReactMethod
    public void logRiskBeacon(String TOKEN) {
        RXBeacon = new a();
        RXBeacon.c(TOKEN);
    }


}
