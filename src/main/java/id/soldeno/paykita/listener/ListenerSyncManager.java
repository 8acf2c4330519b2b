/*
 * Builds a JSON snapshot of this device's listener settings from the paykita_listener preferences,
 * posts it to /listener/sync and logs the outcome. A 401 flags the stored token invalid, which the
 * notification listener then checks before sending anything.
 */
package id.soldeno.paykita.listener;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** Tells the backend this device's listener state. */
public final class ListenerSyncManager {
    private ListenerSyncManager() {
    }

    public static void sync(Context context) {
        // The callback runs later on the API thread, so it keeps the application context rather
        // than the caller's.
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("paykita_listener", Context.MODE_PRIVATE);
        try {
            JSONObject body = new JSONObject();
            body.put("device_id", prefs.getString("device_id", ""));
            body.put("device_name", DeviceState.deviceName());
            // An unset flag counts as enabled, the same default the notification listener reads.
            body.put("listener_enabled", prefs.getBoolean("listener_enabled", true));
            body.put("source_packages", prefs.getString("source_packages", ""));
            ApiClient.postAsync("/listener/sync", body, SecureTokenStore.getToken(app), response -> {
                if (response.isOk()) {
                    LocalLogStore.add(app, "SUCCESS", "Sinkronisasi listener berhasil");
                    return;
                }
                if (response.code == 401) SecureTokenStore.markInvalid(app);
                LocalLogStore.add(app, "ERROR", "Sinkronisasi listener gagal: " + response.errorMessage());
            });
        } catch (Exception exception) {
            // Reached only when building the body throws; request failures arrive in the callback
            // instead.
            LocalLogStore.add(app, "ERROR", "Sinkronisasi listener gagal: " + exception.getMessage());
        }
    }
}
