/*
 * Exposes device profiling to JavaScript as the DeviceFingerPrint native module. Each
 * getDeviceFingerPrint call initialises the profiler with the given org ID and key, starts a
 * profile for the session, and passes the result's string form to the callback. If anything
 * throws, the exception's string form goes to the callback instead, followed by a long toast.
 */
package com.evdavan.modules;

import android.content.Context;
import android.widget.Toast;

import com.evdavan.device.DeviceFingerPrinter;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.threatmetrix.TrustDefender.f_2;

public class DeviceFingerPrintModule extends ReactContextBaseJavaModule {
    private DeviceFingerPrinter deviceFingerPrint;
    private Context mCtx;

    public DeviceFingerPrintModule(ReactApplicationContext context) {
        super(context);
        this.mCtx = context;
        // There is one profiler per module instance, so its cached config carries over between
        // JavaScript calls.
        deviceFingerPrint = new DeviceFingerPrinter(context);
    }

    @Override
    public String getName() {
        return "DeviceFingerPrint";
    }


    @ReactMethod
    public void getDeviceFingerPrint(String sessionId,String sdkOrgId,String sdkApiKey, Callback callback){
        try {

            deviceFingerPrint.initialize(sdkOrgId,sdkApiKey) ;
            f_2 eProfileResult = deviceFingerPrint.profileDevice(sessionId);
            if(callback!=null){
                callback.invoke(eProfileResult.toString());
            }
        } catch (Exception e) {
            if(callback!=null){
                callback.invoke(e.toString());
            }
            Toast.makeText(this.mCtx, "Callback Failed!", Toast.LENGTH_LONG).show();
        }

    }



}
