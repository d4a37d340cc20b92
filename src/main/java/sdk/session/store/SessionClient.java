/*
 * init opens the private preferences file "sdk.session.store" and writes the session ID under
 * Keys.SESSION_ID. Sessions reads through the package-visible store field.
 */
package sdk.session.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's session store and records the session ID in it.
 */
public final class SessionClient {

    public static final class Keys {
        public static final String SESSION_ID = "session_id";
    }

    /**
     * Null until the first init. Sessions treats null as "no value".
     */
    static volatile SharedPreferences store;

    public static void init(Context context, String sessionId) {
        store = context.getSharedPreferences("sdk.session.store", Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk later. Calling init again overwrites the
        // previous ID.
        store.edit().putString(Keys.SESSION_ID, sessionId).apply();
    }
}
