package id.soldeno.paykita.listener;

import android.os.Build;

public final class DeviceState {
    private DeviceState() {
    }

    /** The maker and model, e.g. "samsung SM-A155F". */
    public static String deviceName() {
        // trim drops the stray space when the maker or model is empty.
        return (Build.MANUFACTURER + " " + Build.MODEL).trim();
    }
}
