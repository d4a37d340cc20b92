package app.beacon;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks a URL via a simple GET request.
 */
public final class StatusPinger {

    public Boolean enabled;

    public StatusPinger(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Async task for sending GET request to URL in a separate thread.
     * Returns the response code as a string.
     */
    public final class StatusRequestTask extends AsyncTask<String, Void, String> {
        /**
         * Issues a GET request to the supplied URL and returns the status code as a string.
         * @param url Target that should be checked
         * @return The response code as a string.
         * @throws IOException Exception on opening/closing connection.
         */
        public final String fetchStatusCode(String url) throws IOException {
            URL obj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) obj.openConnection();
            try {
                // Timeouts are in milliseconds: 10 s to read, 15 s to connect.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                connection.connect();
                // Any status is returned, not just 200; the body is never read.
                int responseCode = connection.getResponseCode();
                return String.valueOf(responseCode);
            }
            finally {
                // Runs even when connect or getResponseCode throws, so the connection is always
                // released.
                connection.disconnect();
            }
        }

        @Override
        public final String doInBackground(String... urls) {
            String status;
            try {
                // Only the first URL is used; a missing one throws and is caught below.
                status = fetchStatusCode(urls[0]);
            }
            catch(Exception ex) {
                // The result may therefore be an error message, or null, instead of a status code.
                status = ex.getMessage();
            }
            return status;
        }

        @Override
        public final void onPostExecute(String status) {
        }
    }
}
