/*
 * Gives React Native the app's five native modules. It adds no JavaScript modules and no view
 * managers.
 */
package com.evdavan.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's start: React Native creates the native modules that the JavaScript calls from here.
 */
public class EvdavanPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances, so tests that call it get modules of their own.
        // The list has a fixed size.
        return Arrays.<NativeModule>asList(
                new DeviceFingerPrintModule(reactContext),
                new ManageDeviceInfoModule(reactContext),
                new NSureSDKModule(reactContext),
                new RiskifiedModule(reactContext),
                new ZenDeskModule(reactContext));
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
