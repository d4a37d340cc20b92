package app.beacon;

import android.os.AsyncTask;

import com.beacon.core.Tracker;

/**
 * Task for collecting initial device info and sending the /startup request when it was not
 * already sent.
 */
public final class CollectDeviceInfoTask extends AsyncTask<Void, Void, Void> {

    public final Tracker tracker;

    public CollectDeviceInfoTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onPreExecute() {
        // NOP;
    }

    @Override
    public final Void doInBackground(Void... params) {
        tracker.log("RX_DEBUG", "doInBackground collect device info");
        // Collection runs off the main thread; the startup request follows in onPostExecute.
        Tracker.collectDeviceInfo(tracker);
        return null;
    }

    @Override
    public final void onPostExecute(Void result) {
        // Checked on the main thread after collection, so startup is skipped if another path has
        // already completed it.
        if (!Tracker.startupDone)
            Tracker.sendStartupRequest(tracker);
    }
}
