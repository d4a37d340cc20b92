/*
 * Checks each module's answer as the JavaScript would receive it. The modules are built through
 * EvdavanPackage on a Robolectric context. Callback arguments are gathered in answers, and
 * promises in RecordedPromise. JUnit makes a new instance for each test, so modules and answers
 * start fresh every time.
 */
package com.evdavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.evdavan.device.AdvertisingIdTask;
import com.evdavan.modules.DeviceFingerPrintModule;
import com.evdavan.modules.EvdavanPackage;
import com.evdavan.modules.ManageDeviceInfoModule;
import com.evdavan.modules.NSureSDKModule;
import com.evdavan.modules.ZenDeskModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.session.SessionManager;
import zendesk.chat.Chat;
import zendesk.messaging.MessagingActivity;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {
    private final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final List<NativeModule> modules = new EvdavanPackage().createNativeModules(context);
    /**
     * Holds args[0] from every callback, in order.
     */
    private final List<Object> answers = new ArrayList<>();

    private <T> T module(Class<T> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void fingerprintCallsBackTheProfilingStatus() {
        module(DeviceFingerPrintModule.class).getDeviceFingerPrint("session-1", "org-1", "key-1", args -> answers.add(args[0]));
        // The answer is already there when the call returns, so the callback runs synchronously.
        assertEquals(List.of("THM_OK"), answers);
    }

    @Test
    public void fingerprintWithoutOrgIdCallsBackTheErrorAndToasts() {
        // A null orgId gives the exception's text through the callback and also shows a toast.
        module(DeviceFingerPrintModule.class).getDeviceFingerPrint("session-1", null, "key-1", args -> answers.add(args[0]));
        assertTrue(answers.get(0).toString().startsWith("java.lang.IllegalArgumentException"));
        assertEquals("Callback Failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionStringIsTheManifestsVersionName() {
        RecordedPromise promise = new RecordedPromise();
        module(ManageDeviceInfoModule.class).getVersionString(promise);
        // "1.0" is the versionName of the test app's manifest.
        assertEquals("1.0", promise.resolved);
    }

    @Test
    public void deviceIdIsTheFirstSessionKey() {
        // Cleared because it is static, and a previous test could have fixed the first key.
        SessionManager.instance = null;
        NSureSDKModule nsure = module(NSureSDKModule.class);
        nsure.getDeviceId("app-key-1", args -> answers.add(args[0]));
        nsure.getDeviceId("app-key-2", args -> answers.add(args[0]));
        assertEquals(List.of("app-key-1", "app-key-1"), answers);
    }

    private WritableMap visitor(String name) {
        WritableMap userInfo = Arguments.createMap();
        userInfo.putString("phone", "555-0100");
        userInfo.putString("name", name);
        userInfo.putString("email", "visitor@example.com");
        return userInfo;
    }

    @Test
    public void startChatSendsTheVisitorAndOpensTheChatScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this there is no current activity, and startChat sends the visitor only.
        context.onResume(activity);
        ZenDeskModule zenDesk = module(ZenDeskModule.class);
        zenDesk.init("account-1");
        zenDesk.startChat(visitor("Ann"));
        // The visitor's text has the form "name <email> phone".
        assertEquals("Ann <visitor@example.com> 555-0100",
                Chat.INSTANCE.providers().profileProvider().getVisitorInfo().toString());
        assertEquals(MessagingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startChatWithoutActivitySendsTheVisitorOnly() {
        ZenDeskModule zenDesk = module(ZenDeskModule.class);
        zenDesk.init("account-1");
        zenDesk.startChat(visitor("Bob"));
        assertTrue(Chat.INSTANCE.providers().profileProvider().getVisitorInfo().toString().startsWith("Bob "));
        // No onResume was called, so nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void advertisingIdResolvesIdAndFlag() {
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", "ad-id-1");
        // A value of 1 turns isAdTrackingEnabled to false.
        Settings.Secure.putInt(context.getContentResolver(), "limit_ad_tracking", 1);
        RecordedPromise promise = new RecordedPromise();
        new AdvertisingIdTask(context, promise).run();
        ReadableMap result = (ReadableMap) promise.resolved;
        assertEquals("ad-id-1", result.getString("advertisingId"));
        assertFalse(result.getBoolean("isAdTrackingEnabled"));
    }

    @Test
    public void advertisingIdRejectsWhenTheDeviceHasNone() {
        // No advertising_id is set, so the task rejects with this exception.
        RecordedPromise promise = new RecordedPromise();
        new AdvertisingIdTask(context, promise).run();
        assertTrue(promise.rejected instanceof GooglePlayServicesNotAvailableException);
    }
}
