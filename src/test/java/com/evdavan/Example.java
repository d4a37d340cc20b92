/*
 * Plays the JavaScript side: builds the modules through EvdavanPackage, calls each one and prints
 * the answers without asserting anything. The beacon part points Tracker at a local BeaconServer
 * and idles the main looper until each expected request arrives. The status request at the end
 * still reaches that server, which is why stop comes last.
 */
package com.evdavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.beacon.core.Tracker;
import com.evdavan.device.AdvertisingIdTask;
import com.evdavan.modules.DeviceFingerPrintModule;
import com.evdavan.modules.EvdavanPackage;
import com.evdavan.modules.ManageDeviceInfoModule;
import com.evdavan.modules.NSureSDKModule;
import com.evdavan.modules.RiskifiedModule;
import com.evdavan.modules.ZenDeskModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.beacon.StatusPinger;
import beacon.stub.BeaconServer;
import qr.encoder.QrCodeWriter;
import zendesk.chat.Chat;

/**
 * Does React Native's part, as the app's JavaScript would: creates the modules through the package,
 * calls their methods and prints what comes back. Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Assigned in run before module is first used.
     */
    private List<NativeModule> modules;

    /**
     * Returns the first module of the given type. The package makes exactly one of each.
     */
    private <T> T module(Class<T> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        throw new IllegalStateException("no " + type);
    }

    /** Runs the main looper until the stand-in has received the given number of requests to path. */
    private static void awaitRequests(BeaconServer server, String path, int count) throws InterruptedException {
        // Unlike BeaconTest.await, this returns quietly on timeout, so the printout shows whatever
        // has arrived by then.
        long end = System.currentTimeMillis() + 10000;
        while (server.requests.stream().filter(r -> r.path.equals(path)).count() < count
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A resumed activity gives the context a current activity, which startChat needs to open
        // the chat screen. Without one, ModulesTest shows that nothing starts.
        context.onResume(activity);
        modules = new EvdavanPackage().createNativeModules(context);

        // The callback runs before getDeviceFingerPrint returns, as ModulesTest shows, so the line
        // prints right away.
        module(DeviceFingerPrintModule.class).getDeviceFingerPrint("session-42", "org-7", "api-key-7",
                args -> System.out.println("DeviceFingerPrint.getDeviceFingerPrint: " + args[0]));

        RecordedPromise version = new RecordedPromise();
        module(ManageDeviceInfoModule.class).getVersionString(version);
        System.out.println("ManageDeviceInfo.getVersionString: " + version);

        NSureSDKModule nsure = module(NSureSDKModule.class);
        nsure.getDeviceId("app-key-1", args -> System.out.println("NSureSDK.getDeviceId(app-key-1): " + args[0]));
        // Both calls print app-key-1, because the first session key is kept, as ModulesTest
        // checks.
        nsure.getDeviceId("app-key-2", args -> System.out.println("NSureSDK.getDeviceId(app-key-2): " + args[0]));

        BeaconServer server = new BeaconServer(0);
        // Must come before startRiskBeacon so that the chain's requests go to this server.
        server.pointTrackerHere();
        RiskifiedModule riskified = module(RiskifiedModule.class);
        riskified.startRiskBeacon("shop.example", "tok-1");
        // /update is the last request of the start chain.
        awaitRequests(server, "/update", 1);
        System.out.println("RNRiskified.startRiskBeacon: the stand-in received " + server.requests);
        riskified.updateNewSession("tok-2");
        // Two /startup requests: the first start's and tok-2's.
        awaitRequests(server, "/startup", 2);
        riskified.logRiskBeacon("tok-3");
        awaitRequests(server, "/log", 1);
        System.out.println("RNRiskified.updateNewSession(tok-2), logRiskBeacon(tok-3): the stand-in received "
                + server.requests.subList(5, server.requests.size()));

        ZenDeskModule zenDesk = module(ZenDeskModule.class);
        zenDesk.init("account-key-1");
        WritableMap userInfo = Arguments.createMap();
        userInfo.putString("phone", "555-0100");
        userInfo.putString("name", "Ann Example");
        userInfo.putString("email", "ann@example.com");
        zenDesk.startChat(userInfo);
        System.out.println("ZenDesk.startChat: visitor sent: "
                + Chat.INSTANCE.providers().profileProvider().getVisitorInfo()
                + "; screen started: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no advertising_id set the task rejects, as ModulesTest shows, so one is set first.
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
        RecordedPromise adId = new RecordedPromise();
        // Called with run directly, so the promise is settled by the time this returns.
        new AdvertisingIdTask(context, adId).run();
        System.out.println("AdvertisingIdTask: " + adId);

        // The hints are null, so the default quiet zone applies.
        BitMatrix qr = new QrCodeWriter().encode("https://shop.example/order/1", BarcodeFormat.QR_CODE, 64, 64, null);
        System.out.println("QrCodeWriter.encode: " + qr.getWidth() + "x" + qr.getHeight() + "\n" + qr);

        StatusPinger.StatusRequestTask status = new StatusPinger(true).new StatusRequestTask();
        // beaconUrl still points at the local server, so this prints 200.
        System.out.println("StatusRequestTask " + Tracker.beaconUrl + "/log: " + status.doInBackground(Tracker.beaconUrl + "/log"));
        server.stop();
    }
}
