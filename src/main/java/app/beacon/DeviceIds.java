package app.beacon;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Utility class for retrieving device IDs.
 */
public final class DeviceIds {

    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            // ignore;
            // UUID will be generated in null condition.
        }
        // A null or failed lookup yields a fresh random UUID, so this fallback differs on every
        // call.
        return deviceId != null ? deviceId : UUID.randomUUID().toString();
    }
}
