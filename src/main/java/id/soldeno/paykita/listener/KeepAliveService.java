/*
 * Runs as a started foreground service. Each start command makes sure the notification channel
 * exists, shows an ongoing low-priority notification that opens LoginActivity, and arms the
 * watchdog alarm again. Being destroyed asks the watchdog for a quick restart.
 */
package id.soldeno.paykita.listener;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/** Keeps the app in the foreground so the listener and the watchdog chain stay alive. */
public class KeepAliveService extends Service {
    private static final String CHANNEL_ID = "paykita_keep_alive";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationChannel exists only from API 26; on earlier versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, "Listener PayKita", NotificationManager.IMPORTANCE_LOW));
        }
        // Newer Android versions require PendingIntents to declare FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, LoginActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The delete intent hands a dismissed notification to the watchdog, and the test shows
        // that sending it starts this service again.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_paykita_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Listener pembayaran aktif")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(open)
                .setDeleteIntent(WatchdogReceiver.dismissedPendingIntent(this))
                .build());
        WatchdogReceiver.schedule(this, WatchdogReceiver.PERIOD_MS);
        // START_STICKY lets the system recreate the service after killing it.
        return START_STICKY;
    }

    /** A killed service asks the watchdog to bring it back soon. */
    @Override
    public void onDestroy() {
        WatchdogReceiver.scheduleSoon(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
