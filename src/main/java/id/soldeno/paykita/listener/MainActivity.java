/*
 * Shows the stored log as one text row per entry, in the order LocalLogStore returns it, with a
 * count line above. A button clears the log and redraws at once, and every resume reads the log
 * again.
 */
package id.soldeno.paykita.listener;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The activity log, newest entry first. */
public class MainActivity extends AppCompatActivity {
    private TextView logCountText;
    private LinearLayout logContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logCountText = findViewById(R.id.logCountText);
        logContainer = findViewById(R.id.logContainer);
        // The redraw is needed here because onResume does not run while the screen stays visible.
        findViewById(R.id.clearLogsButton).setOnClickListener(v -> {
            LocalLogStore.clear(this);
            showLogs();
        });
    }

    /** Read again on every return, so entries from the listener and the watchdog show. */
    @Override protected void onResume() {
        super.onResume();
        showLogs();
    }

    private void showLogs() {
        List<LocalLogStore.LogItem> logs = LocalLogStore.get(this);
        logCountText.setText(logs.size() + " log tersimpan");
        // Old rows go first, or every resume would append the whole log again.
        logContainer.removeAllViews();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        for (LocalLogStore.LogItem item : logs) {
            TextView row = new TextView(this);
            row.setPadding(0, 12, 0, 12);
            // The level and timestamp go on the first line and the message on the second; the
            // tests match on the "LEVEL • " start and the "\nmessage" end.
            row.setText(item.level + " • " + format.format(new Date(item.time)) + "\n" + item.message);
            logContainer.addView(row);
        }
    }
}
