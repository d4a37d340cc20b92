/*
 * Reads a string from SessionClient's store, giving null before init.
 */
package sdk.session.store;

/**
 * Reads values from the store that SessionClient.init opened.
 */
public final class Sessions {

    /** The stored value for key, or null when there is none or the store is not open. */
    public static String read(String key) {
        // getString's default is null, so a missing key gives null too.
        return SessionClient.store == null ? null : SessionClient.store.getString(key, null);
    }
}
