package app.session;

import android.content.Context;

import sdk.session.store.SessionClient;
import sdk.session.store.Sessions;

/**
 * Singleton that initializes the session client and reads the session ID.
 */
public final class SessionManager {

    // Volatile for reading latest value.
    public static volatile SessionManager instance;

    /**
     * Every construction initialises the client again; getInstance does it only once.
     */
    public SessionManager(Context context, String sessionId) {
        SessionClient.init(context, sessionId);
    }

    // Basic double-check locking instantiation.
    public static SessionManager getInstance(Context context, String sessionId) {
        if (instance == null) {
            // The lock is SessionClient.class, shared with any other code synchronising on that
            // class.
            synchronized (SessionClient.class) {
                if (instance == null) {
                    // Arguments of later calls are ignored once the instance exists.
                    instance = new SessionManager(context, sessionId);
                }
            }
        }
        return instance;
    }

    public String getSessionId() {
        return Sessions.read(SessionClient.Keys.SESSION_ID);
    }
}
