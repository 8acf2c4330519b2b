package id.soldeno.paykita.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The device token and the account email, in a private preferences file of their own. The email
 * outlives clear(), so the login form can fill it in again.
 */
public final class SecureTokenStore {
    private static final String PREFS = "paykita_secure";

    private SecureTokenStore() {
    }

    public static void save(Context context, String token, String email) {
        // Saving resets the invalid flag, so a new login resumes reporting.
        prefs(context).edit()
                .putString("token", token)
                .putString("email", email)
                .putBoolean("invalid", false)
                .apply();
    }

    public static String getToken(Context context) {
        // Returns "" when no token is stored, which hasToken reads as no token.
        return prefs(context).getString("token", "");
    }

    public static boolean hasToken(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static boolean isInvalid(Context context) {
        return prefs(context).getBoolean("invalid", false);
    }

    /** Set when the backend answers 401 to a request sent with the stored token. */
    public static void markInvalid(Context context) {
        // apply updates the in-memory preferences at once and writes the file later, so other
        // callers see the flag straight away.
        prefs(context).edit().putBoolean("invalid", true).apply();
    }

    public static void clear(Context context) {
        // The email is kept, so the login form can be filled in again.
        prefs(context).edit().remove("token").remove("invalid").apply();
    }

    public static String getEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
