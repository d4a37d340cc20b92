/*
 * Robolectric tests run the whole beacon chain through RiskifiedModule against a local
 * BeaconServer, then call single tasks' doInBackground directly to test their rules. The tasks
 * post their results to the main looper, so waits idle that looper while they poll the server's
 * request list. Tracker's state is static and lasts across tests, so setUp repoints the URLs and
 * clears startupDone each time.
 */
package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.beacon.core.Tracker;
import com.evdavan.modules.EvdavanPackage;
import com.evdavan.modules.RiskifiedModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import beacon.stub.BeaconServer;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {
    /**
     * Used to build a record just over one day old.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used only for direct task calls. setUp gives it a context and app key, but startBeacon is
     * never called on it.
     */
    private final Tracker tracker = new Tracker();
    private BeaconServer server;
    private RiskifiedModule riskified;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the one chosen.
        server = new BeaconServer(0);
        server.pointTrackerHere();
        Tracker.startupDone = false;
        tracker.context = app;
        tracker.appKey = "tok";
        // Found by type in the package's list, as React Native would receive it.
        riskified = (RiskifiedModule) new EvdavanPackage().createNativeModules(new ReactApplicationContext(app))
                .stream().filter(m -> m instanceof RiskifiedModule).findFirst().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<BeaconServer.Request> received(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /**
     * Polls for up to 10 s and idles the main looper on each pass so task results can run. A null
     * appKey matches any request. A timeout fails the test and lists every request received.
     */
    private BeaconServer.Request await(String path, String appKey) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (BeaconServer.Request request : received(path)) {
                if (appKey == null || appKey.equals(request.params.get("a"))) {
                    return request;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + path + " for " + appKey + " in " + server.requests);
    }

    /**
     * Writes a record in the same form markSent uses, so a check starts from a known state.
     */
    private void store(String key, String record) throws Exception {
        try (OutputStream out = app.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write(record.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void startSendsStartupThenImagesThenUpdateAndOnlyOncePerDay() throws Exception {
        riskified.startRiskBeacon("shop.example", "tok-1");
        BeaconServer.Request startup = await("/startup", "tok-1");
        assertEquals("shop.example", startup.params.get("o"));
        assertEquals("android_idfv", startup.params.get("rCookieSource"));
        assertFalse(startup.params.get("rCookie").isEmpty());
        // The server delays the image by 20 ms, so the measured latency is above 0.
        assertTrue(Long.parseLong(await("/update", "tok-1").params.get("latency")) > 0);
        assertEquals(List.of("/startup", "/ip", "/img/image-l.gif", "/img/image-l.gif", "/update"),
                server.requests.stream().map(r -> r.path).collect(Collectors.toList()));

        // The app starts again within the day: the stored records stop /startup and the image.
        Tracker.startupDone = false;
        riskified.startRiskBeacon("shop.example", "tok-1");
        // finishStartup starts IpCheckTask even for a duplicate, so a second /ip shows the second
        // chain has passed the duplicate check.
        while (received("/ip").size() < 2) {
            await("/ip", null);
        }
        // Leaves time for any late request, so the counts below would catch it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The second start sends neither /startup nor /update.
        assertEquals(1, received("/startup").size());
        assertEquals(1, received("/update").size());
    }

    @Test
    public void newSessionSendsStartupForTheNewToken() throws Exception {
        riskified.startRiskBeacon("shop.example", "tok-1");
        await("/update", "tok-1");
        // tok-2 differs from the stored appKey=tok-1, so the check does not find a duplicate.
        riskified.updateNewSession("tok-2");
        assertEquals("shop.example", await("/startup", "tok-2").params.get("o"));
    }

    @Test
    public void logSendsLogForTheToken() throws Exception {
        riskified.startRiskBeacon("shop.example", "tok-1");
        await("/update", "tok-1");
        riskified.logRiskBeacon("tok-3");
        await("/log", "tok-3");
    }

    @Test
    public void statusRequestGivesTheStatusOrTheError() {
        // doInBackground runs on the test thread and returns the HTTP status as text, or the
        // exception's text when the connection fails. Port 1 on loopback refuses connections.
        StatusPinger.StatusRequestTask task = new StatusPinger(true).new StatusRequestTask();
        assertEquals("200", task.doInBackground(server.url() + "/log"));
        assertEquals("404", task.doInBackground(server.url() + "/nothing"));
        assertTrue(task.doInBackground("http://127.0.0.1:1/").contains("Connection refused"));
    }

    @Test
    public void startupIsDuplicateOnlyForTheSameKeyWithinADay() throws Exception {
        // Cases: the same key within a day is a duplicate. A different key, the same key older
        // than a day, and a record without a time are not.
        long now = System.currentTimeMillis();
        store("rxbeacon_startup", "appKey=tok&time=" + now);
        assertTrue(new DuplicateStartupCheckTask(tracker).doInBackground());
        tracker.appKey = "tok-new";
        assertFalse(new DuplicateStartupCheckTask(tracker).doInBackground());
        tracker.appKey = "tok";
        store("rxbeacon_startup", "appKey=tok&time=" + (now - DAY - 1000));
        assertFalse(new DuplicateStartupCheckTask(tracker).doInBackground());
        store("rxbeacon_startup", "appKey=tok");
        assertFalse(new DuplicateStartupCheckTask(tracker).doInBackground());
    }

    @Test
    public void imageIsSentForANewOrChangedIpOnly() throws Exception {
        assertTrue(new IpCheckTask(tracker).doInBackground());
        assertTrue(Tracker.readStorage(tracker, "rxbeacon_img").startsWith("ip=127.0.0.1&"));
        assertFalse(new IpCheckTask(tracker).doInBackground());
        store("rxbeacon_img", "ip=10.0.0.9&time=" + System.currentTimeMillis());
        assertTrue(new IpCheckTask(tracker).doInBackground());
    }

    @Test
    public void rCookieIsTheAdvertisingIdOnlyWhenUsable() {
        // The default is ANDROID_ID with source android_idfv. A set advertising ID gives
        // android_idfa. limit_ad_tracking=1 falls back to ANDROID_ID, and so does the last ID set
        // here.
        ContentResolver resolver = app.getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-1");
        new DeviceIdTask(tracker).doInBackground();
        assertEquals("device-1 android_idfv", Tracker.rCookie + " " + Tracker.rCookieSource);
        Settings.Secure.putString(resolver, "advertising_id", "ad-1");
        new DeviceIdTask(tracker).doInBackground();
        assertEquals("ad-1 android_idfa", Tracker.rCookie + " " + Tracker.rCookieSource);
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        new DeviceIdTask(tracker).doInBackground();
        assertEquals("device-1 android_idfv", Tracker.rCookie + " " + Tracker.rCookieSource);
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        Settings.Secure.putString(resolver, "advertising_id", "00000000-0000-0000-0000-000000000000");
        new DeviceIdTask(tracker).doInBackground();
        assertEquals("device-1 android_idfv", Tracker.rCookie + " " + Tracker.rCookieSource);
    }
}
