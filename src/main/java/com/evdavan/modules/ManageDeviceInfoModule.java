/*
 * Exposes the app's version name to JavaScript as the ManageDeviceInfo module. The package info is
 * looked up once in the constructor and kept in pInfo. getVersionString resolves the promise with
 * its versionName.
 */
package com.evdavan.modules;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class ManageDeviceInfoModule extends ReactContextBaseJavaModule {
    private PackageInfo pInfo;
    public ManageDeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        try {
            // Flag 0 requests no optional fields, and versionName is filled in regardless.
            pInfo = reactContext.getPackageManager().getPackageInfo(reactContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed. The module still registers, with pInfo left null.
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "ManageDeviceInfo";
    }


    @ReactMethod
    public void getVersionString(Promise promise) {
        if(pInfo != null){
            try{
                promise.resolve(pInfo.versionName);
            }catch (IllegalViewOperationException error){
                promise.reject("Error",error);
            }
        }
    }
}
