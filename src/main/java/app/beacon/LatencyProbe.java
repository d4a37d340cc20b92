package app.beacon;

import android.os.AsyncTask;

import com.beacon.core.Tracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Measures latency by requesting an image 2 times and taking the quickest response.
 */
public final class LatencyProbe {
    public String queryString;
    public boolean debug;

    /**
     * @param queryString Query string appended to the probe URL.
     * @param debug Whether debug output is enabled.
     */
    public LatencyProbe(String queryString, boolean debug) {
        // Appended verbatim after the t parameter, so it should start with "&" to form further
        // parameters.
        this.queryString = queryString;
        this.debug = debug;
    }

    /**
     * Async task for sending GET requests in a separate thread.
     * Returns the measured latency.
     */
    public final class LatencyTask extends AsyncTask<Void, Void, Long> {
        @Override
        public final Long doInBackground(Void... params) {
            Long latencyResult;
            try {
                // A failure in either request aborts the whole measurement and yields 0.
                latencyResult = measureLatency();
            } catch(Exception ex) {
                latencyResult = 0L;
            }
            return latencyResult;
        }

        @Override
        public final void onPostExecute(Long totalLatency) {
            // Process metric only when a latency was measured.
            if (totalLatency != 0) {
                // Send this metric as part of /update request
                Tracker instance = Tracker.getInstance();
                // Runs on the main thread; the latency must be set before sendRequest so the
                // /update request includes it.
                instance.lastLatency = totalLatency;
                instance.sendRequest("/update");
            }
        }

        /**
         * Load image a couple of time to get an estimate for network latency,
         * use the quickest request.
         * @return The quickest measured latency in milliseconds.
         */
        public final long measureLatency() throws IOException {
            long latencyCheckStart;
            long latencyCheckEnd;
            long totalLatency = 0;

            // Request 2 times
            for (int i = 0; i < 2; i++) {
                // Update URL with the new request time.
                long currentTime = System.currentTimeMillis();
                // The current time makes every request URL distinct.
                String latencyUrl = Tracker.latencyImageUrl + "?t=" + currentTime + queryString;
                // Get URL connection
                URL obj = new URL(latencyUrl);
                HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
                try {
                    // Set params for connection
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("GET");
                    // True for notify we're getting response from server
                    connection.setDoInput(true);
                    connection.setRequestProperty("Referer", "/startup");

                    // Timing starts before connect and ends after the body is drained, so it
                    // covers connection, status and download.
                    latencyCheckStart = System.currentTimeMillis();
                    // Open connection between client and server side:
                    // (Blocking mode, depends on light/heavy image loading)
                    // Sending GET request alone.
                    connection.connect();
                    // For non-200 responses the clock stops once the status is read, without
                    // reading a body.
                    int responseCode = connection.getResponseCode();
                    // If response != 200 -> image not loaded
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Loading the requested image into InputStream
                        InputStream responseObject = new BufferedInputStream(connection.getInputStream());
                        // Receiving input as a "stream of bytes" in "stream"
                        byte[] buffer = new byte[1024];
                        // Reads in 1 KB chunks until end of stream; the bytes are discarded.
                        while (responseObject.read(buffer) != -1) {
                            // NOP;
                            // Empty body loop statement drains the input stream.
                        }
                        responseObject.close();
                    }
                    // Not reached when a request throws; the exception leaves measureLatency.
                    latencyCheckEnd = System.currentTimeMillis();
                }
                finally {
                    connection.disconnect();
                }
                // endTimeMs - startTimeMs == latencyValue
                long latency = latencyCheckEnd - latencyCheckStart;
                // First time-aware
                if (totalLatency == 0) {
                    // 0 also means not yet measured, so a first result of 0 ms is replaced by the
                    // second, and a final 0 is skipped in onPostExecute.
                    totalLatency = latency;
                }
                // Take the quickest request
                else {
                    totalLatency = Math.min(totalLatency, latency);
                }
                try {
                    // Sleep only between the two requests, not after the last one.
                    if (i != 1) {
                        // 1.4 s pause between the two requests; an interrupt is swallowed and the
                        // thread's interrupt flag stays cleared.
                        Thread.sleep(1400);
                    }
                } catch (InterruptedException e) {
                    // ignore;
                }
            }
            // The metric
            return totalLatency;
        }
    }

}
