package app.beacon;

import android.os.AsyncTask;

import com.beacon.core.Tracker;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Task that resolves the advertising ID, or the device ID as fallback, as rCookie and then
 * sends the /startup client info.
 */
public final class DeviceIdTask extends AsyncTask<Void, Void, Void> {

    public final Tracker tracker;

    public DeviceIdTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final Void doInBackground(Void... params) {
        // Runs on a background thread, which getAdvertisingIdInfo requires since it blocks and may
        // not be called on the main thread.
        tracker.log("RX_DEBUG", "doInBackground");
        // The advertising ID (idfa) is preferred; the device ID (idfv) is the fallback.
        try {
            // Any failure here, including a null ID reaching equals, falls through to the device
            // ID in the catch.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(tracker.context);
            // Opted for ad tracking by a user?
            boolean adTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
            // If user opted out of ad tracking, the device ID (Settings.Secure's ANDROID_ID) is used.
            if (adTrackingEnabled) {
                // rCookie and rCookieSource are static, so every Tracker shares them.
                Tracker.rCookie = adInfo.getId();
                if(Tracker.rCookie.equals("00000000-0000-0000-0000-000000000000")){
                    // Zeroed advertising ID: fall back to the device ID
                    Tracker.rCookie = DeviceIds.getDeviceId(tracker.context);
                    Tracker.rCookieSource = "android_idfv";
                } else {
                    // "android_idfa" marks only the advertising ID; every other path sets
                    // "android_idfv".
                    Tracker.rCookieSource = "android_idfa";
                }
            } else {
                Tracker.rCookie = DeviceIds.getDeviceId(tracker.context);
                Tracker.rCookieSource = "android_idfv";
            }
        } catch (Exception e) {
            tracker.log("RX_DEBUG", e.toString());
            // Fall back to the device ID
            Tracker.rCookie = DeviceIds.getDeviceId(tracker.context);
            Tracker.rCookieSource = "android_idfv";
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        tracker.log("RX_DEBUG", "Sending /startup client info after getting rCookie " + Tracker.rCookie);
        // Runs on the main thread only after doInBackground has set rCookie, so startup always
        // carries a value.
        Tracker.sendStartup(tracker);
    }
}
