/*
 * Keeps a rolling list of app log entries, newest first, as one JSON array string in the
 * "paykita_listener" shared preferences. add reads the array, may reset it, puts the new entry in
 * front and writes the result back. get turns the stored array into LogItem objects, and clear
 * writes an empty array. All three public methods are synchronized on the class, so the
 * read-modify-write in add cannot interleave with another of these calls in the same process.
 */
package id.soldeno.paykita.listener;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalLogStore {
    private static final String PREFS = "paykita_listener";
    private static final String KEY = "system_logs";
    private static final int MAX_LOGS = 100;

    private LocalLogStore() {
    }

    public static synchronized void add(Context context, String level, String message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray logs = read(prefs.getString(KEY, "[]"));
        // With "auto_clear_logs" on (the default), the list is emptied once it holds 99 entries,
        // so the stored count runs from 1 to 99 and starts over. With it off, the loop below keeps
        // only the newest 99 old entries, so the store holds at most 100.
        if (prefs.getBoolean("auto_clear_logs", true) && logs.length() >= MAX_LOGS - 1) {
            logs = new JSONArray();
        }
        // Newest entry first, followed by the older ones up to the cap.
        JSONArray next = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.put("level", safe(level).toUpperCase());
            item.put("message", safe(message));
            item.put("time", System.currentTimeMillis());
            next.put(item);
            int max = Math.min(logs.length(), MAX_LOGS - 1);
            for (int i = 0; i < max; i++) {
                // A stored entry that is not a JSON object comes back as null here and is stored
                // as null; get skips such entries.
                next.put(logs.optJSONObject(i));
            }
        } catch (JSONException ignored) {
        }
        prefs.edit().putString(KEY, next.toString()).apply();
    }

    public static synchronized List<LogItem> get(Context context) {
        JSONArray logs = read(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "[]"));
        List<LogItem> items = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            JSONObject item = logs.optJSONObject(i);
            if (item == null) {
                continue;
            }
            items.add(new LogItem(
                    item.optString("level", "INFO"),
                    item.optString("message", ""),
                    item.optLong("time", 0L)
            ));
        }
        return items;
    }

    public static synchronized void clear(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY, "[]")
                .apply();
    }

    /**
     * A null or malformed stored string gives an empty array, so corrupt data reads as no logs and
     * the next add overwrites it.
     */
    private static JSONArray read(String value) {
        try {
            return new JSONArray(value == null ? "[]" : value);
        } catch (JSONException ignored) {
            return new JSONArray();
        }
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    public static final class LogItem {
        public final String level;
        public final String message;
        public final long time;

        public LogItem(String level, String message, long time) {
            this.level = level;
            this.message = message;
            this.time = time;
        }
    }
}
