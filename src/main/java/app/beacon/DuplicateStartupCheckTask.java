/*
 * Checks off the main thread whether /startup would repeat one stored for the same app key under a
 * day ago, then on the main thread records that with Tracker.setDuplicate, sends /startup only if
 * not, and calls Tracker.finishStartup either way. The rxbeacon_startup entry is read as
 * "&"-joined key=value pairs: app key first, then the last request time in milliseconds.
 */
package app.beacon;

import android.os.AsyncTask;

import com.beacon.core.Tracker;

import java.util.concurrent.TimeUnit;

public final class DuplicateStartupCheckTask extends AsyncTask<Void, Void, Boolean> {
    public final Tracker tracker;

    public DuplicateStartupCheckTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        String dataString = Tracker.readStorage(tracker, "rxbeacon_startup");
        if (dataString != null) {
            try {
                String[] data = dataString.split("&");
                // Read appkey param from saved data
                String savedAppKey = data[0].split("=")[1];
                // Read last request time
                String lastRequestTime = data[1].split("=")[1];
                // Check that startup doesn't pass another startup in the same day
                long currentTime = System.currentTimeMillis();
                long difTime = currentTime - Long.parseLong(lastRequestTime);
                // toDays truncates, so 23 hours gives 0 and counts as a duplicate, while 25 hours
                // gives 1.
                long daysSinceLast = TimeUnit.MILLISECONDS.toDays(difTime);
                if (!(daysSinceLast >= 1) &&
                        tracker.appKey != null &&
                        tracker.appKey.equals(savedAppKey)) {
                    return true;
                }
            } catch (Exception e) {
                // A malformed entry, such as a missing "=" or a non-numeric time, ends here and
                // falls through to false, so /startup is sent.
                tracker.log("RX_DEBUG", "Failed reading from internal storage");
            }
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // Send startup request only if necessary
        if (result) {
            Tracker.setDuplicate(true);
            tracker.log("RX_INFO", "Duplicate /startup call - not making request");
        } else {
            Tracker.setDuplicate(false);
            tracker.sendRequest("/startup");
        }
        Tracker.finishStartup(tracker);
    }
}
