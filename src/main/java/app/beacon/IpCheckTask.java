package app.beacon;

import android.os.AsyncTask;

import com.beacon.core.Tracker;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public final class IpCheckTask extends AsyncTask<Void, Void, Boolean> {

    public final Tracker tracker;

    public IpCheckTask(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        boolean shouldSend;
        String lastImgSend = Tracker.readStorage(tracker, "rxbeacon_img");
        // The "\\A" delimiter makes next() return the whole response body as one token.
        try (Scanner scanner = new Scanner(new URL(Tracker.ipEchoUrl).openStream(), "UTF-8")
                .useDelimiter("\\A")) {
            // Get current IP
            Tracker.ipAddress = scanner.next();
            // Read data from before if exists
            if (lastImgSend != null) {
                // Fields are read by position: the saved IP first, the last send time in epoch
                // milliseconds second.
                String[] data = lastImgSend.split("&");
                // Read ip
                String savedIPAddress = data[0].split("=")[1];
                // Read last request time
                String lastRequestTime = data[1].split("=")[1];
                // Get current time
                long currentTime = System.currentTimeMillis();
                // Check time passed since last img send
                long difTime = currentTime - Long.parseLong(lastRequestTime);
                long daysSinceLast = TimeUnit.MILLISECONDS.toDays(difTime);
                // Send again after a full day has passed or when the IP has changed.
                if (Tracker.ipAddress != null && (daysSinceLast >= 1 || !Tracker.ipAddress.equals(savedIPAddress))) {
                    // markSent records the time now, before the image request is made.
                    shouldSend = true;
                    // Update last request time if send happened
                    tracker.markSent("rxbeacon_img");
                } else shouldSend = false;
            } else {
                // New IP - send image and save to storage
                shouldSend = true;
                tracker.markSent("rxbeacon_img");
            }
        } catch (Exception e) {
            tracker.log("RX_DEBUG", "Failed checking ip");
            // Network or parse failures skip sending; ipAddress may already be set by then.
            shouldSend = false;
        }
        return shouldSend;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // The query string starts with "&" because LatencyProbe appends it after its own t
        // parameter.
        if (result) {
            // Check latency only if the image should be sent
            String loadImageQS = "&c=" + Tracker.rCookie;
            // Appends product id to QS
            loadImageQS += "&p=" + Tracker.productId;
            // Appends app key
            loadImageQS += "&a=" + tracker.appKey;
            // Appends origin
            loadImageQS += "&o=" + tracker.origin;
            // Appends request time
            loadImageQS += "&rt=" + System.currentTimeMillis();
            // Starting latency measurement in a separate class as an asyncTask.
            LatencyProbe latencyProbe = new LatencyProbe(loadImageQS, tracker.debug);
            // An inner-class task needs its enclosing probe, hence latencyProbe.new.
            LatencyProbe.LatencyTask latencyTask = latencyProbe.new LatencyTask();
            latencyTask.execute();
        }
    }
}
