/*
 * Tracker keeps the beacon's shared state in static fields and moves it along a chain of
 * background tasks. startBeacon stores the call's values, makes this the instance, then starts
 * CollectDeviceInfoTask. Each static step starts the next task: sendStartupRequest starts
 * DeviceIdTask, sendStartup starts DuplicateStartupCheckTask, and finishStartup starts
 * IpCheckTask. setDuplicate must run before finishStartup, because finishStartup reads the flag to
 * decide whether to record the startup. Sends are recorded as small files in internal storage,
 * which markSent writes and readStorage reads back. sendRequest turns the current state into one
 * GET URL.
 */
package com.beacon.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.beacon.CollectDeviceInfoTask;
import app.beacon.DeviceIdTask;
import app.beacon.DuplicateStartupCheckTask;
import app.beacon.IpCheckTask;
import app.beacon.StatusPinger;

/**
 * The beacon's centre. It keeps what the tasks in app.beacon share and starts each step of the
 * chain: device info, rCookie, /startup unless duplicate, the IP check and the latency /update.
 * A Tracker is made for every call, so what lasts between calls is static.
 */
public class Tracker {

    /** The beacon server's address; the request's path is appended. */
    public static String beaconUrl = "https://img.riskified.com";
    /** The service that answers the caller's IP address (IpCheckTask). */
    public static String ipEchoUrl = "https://api64.ipify.org";
    /** The image whose loading time is the latency (LatencyProbe). */
    public static String latencyImageUrl = "https://img.riskified.com/img/image-l.gif";

    /**
     * These are static, so every Tracker and every task sees the same values. sendRequest sends
     * each one as a parameter, and any that is still null is left out of the URL.
     */
    public static String rCookie;
    public static String rCookieSource;
    public static String productId;
    public static String ipAddress;
    /**
     * Set by finishStartup and never cleared in this class.
     */
    public static boolean startupDone;

    /**
     * The last Tracker whose startBeacon ran. updateSession and logRequest act on it, not on the
     * Tracker they are called on.
     */
    private static Tracker instance;
    /**
     * Read only by finishStartup. It keeps its value until setDuplicate is called again.
     */
    private static boolean duplicate;
    /**
     * collectDeviceInfo replaces the whole map and never changes it in place, so a reader on
     * another thread sees either the old map or the new one. Until that first replacement,
     * /startup carries no device fields.
     */
    private static volatile Map<String, String> deviceInfo = new LinkedHashMap<>();

    public Context context;
    public String appKey;
    public String origin;
    public boolean debug;
    /**
     * Always sent as "latency". It stays 0 until something assigns it.
     */
    public long lastLatency;

    public Tracker() {
    }

    /** The started tracker, or null before startBeacon. */
    public static Tracker getInstance() {
        return instance;
    }

    /**
     * The fields and instance are set before the task starts, so the chain already finds them in
     * place. productId is the app's package name.
     */
    public void startBeacon(String storeDomain, String token, boolean debug, Context context) {
        this.origin = storeDomain;
        this.appKey = token;
        this.debug = debug;
        this.context = context;
        productId = context.getPackageName();
        instance = this;
        new CollectDeviceInfoTask(this).execute();
    }

    /** A new session token: the started tracker sends /startup again unless it is a duplicate. */
    public void updateSession(String token) {
        // Does nothing before startBeacon. It goes through the duplicate check, so a token equal
        // to a fresh record gives no new /startup.
        Tracker started = instance;
        if (started != null) {
            started.appKey = token;
            sendStartup(started);
        }
    }

    public void logRequest(String token) {
        // Unlike updateSession, this sends /log at once with no check. The new token replaces the
        // started tracker's appKey, so every later request also carries it.
        Tracker started = instance;
        if (started != null) {
            started.appKey = token;
            started.sendRequest("/log");
        }
    }

    public static void collectDeviceInfo(Tracker tracker) {
        // Build values can be null, and sendRequest then skips them. The locale string has a form
        // such as "en_US".
        Map<String, String> info = new LinkedHashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("os", Build.VERSION.RELEASE);
        info.put("locale", Locale.getDefault().toString());
        deviceInfo = info;
        tracker.log("RX_DEBUG", "Device info " + info);
    }

    public static void sendStartupRequest(Tracker tracker) {
        new DeviceIdTask(tracker).execute();
    }

    public static void sendStartup(Tracker tracker) {
        new DuplicateStartupCheckTask(tracker).execute();
    }

    public static void setDuplicate(boolean value) {
        duplicate = value;
    }

    /**
     * A duplicate start leaves the earlier record and its time untouched. IpCheckTask runs in both
     * cases.
     */
    public static void finishStartup(Tracker tracker) {
        startupDone = true;
        if (!duplicate) {
            tracker.markSent("rxbeacon_startup");
        }
        new IpCheckTask(tracker).execute();
    }

    /** The record kept under key in the app's internal storage, or null when there is none. */
    public static String readStorage(Tracker tracker, String key) {
        // A missing file makes openFileInput throw FileNotFoundException, which is an IOException,
        // so that case gives null the same as any read failure.
        try (InputStream in = tracker.context.openFileInput(key)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Records a send now: the app key (or, for rxbeacon_img, the IP address), then the time. */
    public void markSent(String key) {
        String first = key.equals("rxbeacon_img") ? "ip=" + ipAddress : "appKey=" + appKey;
        // MODE_PRIVATE replaces the file, so each key holds only its latest send. A failed write
        // is only logged.
        try (OutputStream out = context.openFileOutput(key, Context.MODE_PRIVATE)) {
            out.write((first + "&time=" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log("RX_DEBUG", "Failed writing to internal storage");
        }
    }

    /** GETs the beacon server's path with the tracker's values; the answer is not awaited. */
    public void sendRequest(String path) {
        // LinkedHashMap keeps the order in which keys were put, so the parameters always appear in
        // this order. latency is never null, so the URL always gets at least "?latency=…".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("rCookie", rCookie);
        params.put("rCookieSource", rCookieSource);
        params.put("a", appKey);
        params.put("o", origin);
        params.put("p", productId);
        params.put("ip", ipAddress);
        params.put("latency", String.valueOf(lastLatency));
        if (path.equals("/startup")) {
            // Device keys come after the base keys, and none of them shares a name with a base
            // key.
            params.putAll(deviceInfo);
        }
        StringBuilder url = new StringBuilder(beaconUrl).append(path);
        char separator = '?';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    url.append(separator).append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The JVM must always support UTF-8, so this branch does not run in practice. The
            // checked exception is wrapped as an unchecked one.
            throw new IllegalStateException(e);
        }
        // The logged URL includes the app key. It is logged only when debug is on.
        log("RX_DEBUG", "GET " + url);
        new StatusPinger(true).new StatusRequestTask().execute(url.toString());
    }

    /**
     * Logging is silent unless debug was set by startBeacon or assigned directly.
     */
    public void log(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
