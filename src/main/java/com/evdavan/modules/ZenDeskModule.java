/*
 * Bridges Zendesk Chat to JavaScript as the ZenDesk module. init registers the account key with
 * the shared Chat.INSTANCE, which startChat later uses. startChat sends the visitor's phone, name
 * and email from the passed map, then opens the messaging screen with the chat engine over the
 * current activity.
 */
package com.evdavan.modules;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import h.f.b.a;
import h.f.b.f_2;

import zendesk.chat.Chat;
import zendesk.chat.ChatEngine;
import zendesk.chat.VisitorInfo;
import zendesk.messaging.MessagingActivity;

public class ZenDeskModule extends ReactContextBaseJavaModule {
    private Context mCtx;

    public ZenDeskModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mCtx = reactContext;
    }

    @Override
    public String getName() {
        return "ZenDesk";
    }

    @ReactMethod
    public void init(String key) {
        Chat.INSTANCE.init(this.mCtx, key);
    }


    @ReactMethod
    public void startChat(ReadableMap userInfo) {
        setVisitorInfo(userInfo);
        Activity currentActivity = getCurrentActivity();
        // With no foreground activity, no screen is shown, but the visitor info has already been
        // sent by this point.
        if (currentActivity != null) {
            MessagingActivity.builder()
                    .withEngines(ChatEngine.engine())
                    .show(currentActivity);
        }

    }

    private void setVisitorInfo(ReadableMap userInfo) {
        VisitorInfo visitorInfo = VisitorInfo.builder()
                .withPhoneNumber(userInfo.getString("phone"))
                .withName(userInfo.getString("name"))
                .withEmail(userInfo.getString("email"))
                .build();

        // Both callback methods are empty, so the outcome of the profile update is ignored.
        Chat.INSTANCE.providers().profileProvider().setVisitorInfo(visitorInfo, new f_2<Void>() {
            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onError(a error) {
            }
        });
    }

}
