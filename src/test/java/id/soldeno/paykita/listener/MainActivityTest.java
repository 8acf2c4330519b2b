/*
 * Checks how the log screen renders and what its clear button does, plus LocalLogStore's size
 * rule. With auto-clear on, the log restarts when the hundredth entry arrives; with it off, only
 * the newest 100 are kept.
 */
package id.soldeno.paykita.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test public void showsLogNewestFirstWithCountAndClearsIt() {
        // Added in this order, so the ERROR entry is the newest and must be the first row; the
        // lower-case "info" level is expected back upper-cased.
        LocalLogStore.add(app, "info", "Listener aktif");
        LocalLogStore.add(app, "ERROR", "Pembayaran ditolak");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = main.findViewById(R.id.logCountText);
        LinearLayout rows = main.findViewById(R.id.logContainer);
        assertEquals("2 log tersimpan", count.getText().toString());
        assertEquals(2, rows.getChildCount());
        String newest = ((TextView) rows.getChildAt(0)).getText().toString();
        assertTrue(newest, newest.startsWith("ERROR • ") && newest.endsWith("\nPembayaran ditolak"));
        assertTrue(((TextView) rows.getChildAt(1)).getText().toString().startsWith("INFO • "));

        main.findViewById(R.id.clearLogsButton).performClick();
        assertEquals("0 log tersimpan", count.getText().toString());
        assertEquals(0, rows.getChildCount());
        assertEquals(0, LocalLogStore.get(app).size());
    }

    @Test public void logRestartsAt99EntriesUnlessAutoClearIsOff() {
        for (int i = 0; i < 99; i++) LocalLogStore.add(app, "INFO", "entri " + i);
        assertEquals(99, LocalLogStore.get(app).size());
        LocalLogStore.add(app, "INFO", "entri 99");
        // The hundredth add leaves a single entry: the log restarts rather than dropping only the
        // oldest.
        assertEquals(1, LocalLogStore.get(app).size());

        app.getSharedPreferences("paykita_listener", 0).edit().putBoolean("auto_clear_logs", false).apply();
        for (int i = 0; i < 120; i++) LocalLogStore.add(app, "INFO", "entri " + i);
        // One entry was left from before, so 120 more make 121; 100 are kept, with the newest,
        // "entri 119", first.
        assertEquals(100, LocalLogStore.get(app).size());
        assertEquals("entri 119", LocalLogStore.get(app).get(0).message);
    }
}
