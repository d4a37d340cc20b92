/*
 * Exposes the session ID held by the SessionManager singleton to JavaScript as the NSureSDK
 * module.
 */
package com.evdavan.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.session.SessionManager;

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
        // The app key is passed to getInstance on every call. The callback runs inside this call
        // with whatever getSessionId returns, so callers must supply a non-null callback.
        successCallBack.invoke(
                SessionManager.getInstance(getReactApplicationContext(), APP_KEY).getSessionId()
        );
    }
}
