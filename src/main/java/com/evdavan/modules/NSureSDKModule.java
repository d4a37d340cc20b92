package com.evdavan.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.session.a;

public class NSureSDKModule extends ReactContextBaseJavaModule {

    public NSureSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NSureSDK";
    }

    @ReactMethod
    public void getDeviceId(String APP_KEY, Callback successCallBack) {
        successCallBack.invoke(
                a.b(getReactApplicationContext(), APP_KEY).a()
        );
    }
}
