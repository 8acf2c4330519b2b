/*
 * Keeps a background listener alive through a one-shot alarm that re-arms itself. Each broadcast
 * to onReceive checks two shared preference flags and the token store. It then asks the system to
 * rebind the notification listener, starts KeepAliveService in the foreground and schedules the
 * next alarm PERIOD_MS later. If the checks fail, onReceive cancels the alarm and schedule does
 * nothing, which ends the chain until schedule or scheduleSoon is called again.
 * dismissedPendingIntent gives other code a broadcast to this receiver under its own action.
 */
package id.soldeno.paykita.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;

import androidx.core.content.ContextCompat;

public class WatchdogReceiver extends BroadcastReceiver {

    public static final String ACTION_WATCHDOG = "id.soldeno.paykita.listener.WATCHDOG";
    public static final String ACTION_NOTIFICATION_DISMISSED = "id.soldeno.paykita.listener.NOTIFICATION_DISMISSED";

    /**
     * Used by both schedule and cancel, so the request code, component and action match and cancel
     * finds the PendingIntent that schedule registered.
     */
    private static final int REQUEST_CODE = 29042;

    // Interval watchdog: 5 menit.
    static final long PERIOD_MS = 5L * 60L * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so a notification-dismissed broadcast runs the same
        // recovery as the watchdog alarm.
        if (context == null) return;

        boolean enabled = context.getSharedPreferences("paykita_listener", Context.MODE_PRIVATE)
                .getBoolean("listener_enabled", true);
        boolean serviceWanted = context.getSharedPreferences("paykita_listener", Context.MODE_PRIVATE)
                .getBoolean("service_wanted", true);

        // Both flags count as true when unset. A false flag, a missing token or an invalid token
        // stops the chain, and cancel clears any alarm still pending.
        if (!enabled || !serviceWanted || !SecureTokenStore.hasToken(context) || SecureTokenStore.isInvalid(context)) {
            cancel(context);
            return;
        }

        // Failures here are swallowed so that the service start below still runs.
        try {
            NotificationListenerService.requestRebind(
                    new ComponentName(context, PayKitaNotificationListener.class)
            );
        } catch (Exception ignored) {
        }

        try {
            Intent service = new Intent(context, KeepAliveService.class);
            service.setAction(ACTION_WATCHDOG);
            ContextCompat.startForegroundService(context, service);
            LocalLogStore.add(context, "INFO", "Watchdog memeriksa dan memulihkan service background");
        } catch (Exception e) {
            LocalLogStore.add(context, "ERROR", "Watchdog gagal memulai service: " + e.getMessage());
        }

        // Jadwalkan ulang alarm setelah setiap eksekusi.
        schedule(context, PERIOD_MS);
    }

    public static void schedule(Context context, long triggerDelayMs) {
        if (context == null) return;

        boolean enabled = context.getSharedPreferences("paykita_listener", Context.MODE_PRIVATE)
                .getBoolean("listener_enabled", true);
        boolean serviceWanted = context.getSharedPreferences("paykita_listener", Context.MODE_PRIVATE)
                .getBoolean("service_wanted", true);

        // Unlike onReceive, a failed check here only skips scheduling and leaves any existing
        // alarm in place.
        if (!enabled || !serviceWanted || !SecureTokenStore.hasToken(context) || SecureTokenStore.isInvalid(context)) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        Intent intent = new Intent(context, WatchdogReceiver.class);
        intent.setAction(ACTION_WATCHDOG);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Delays under 2 seconds are raised to 2 seconds. A delay of 0 fires after 2000 ms,
        // scheduleSoon's 3000 ms stays 3000 ms and PERIOD_MS gives 300000 ms. The elapsed-realtime
        // wakeup clock can wake the device and ignores wall-clock changes.
        long triggerAt = SystemClock.elapsedRealtime() + Math.max(2_000L, triggerDelayMs);
        try {
            // Exact alarms are used only on Android 12 and later, when the app is allowed to
            // schedule them. Otherwise the inexact idle-allowed call lets the system defer
            // delivery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
            } else {
                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
            }
        } catch (SecurityException ignored) {
            // Reached only if the idle-allowed call throws SecurityException. If this plain set
            // also fails, no alarm is scheduled.
            try {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
            } catch (Exception ignore) {
            }
        }
    }

    public static void scheduleSoon(Context context) {
        schedule(context, 3_000L);
    }

    public static void cancel(Context context) {
        if (context == null) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        Intent intent = new Intent(context, WatchdogReceiver.class);
        intent.setAction(ACTION_WATCHDOG);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // Because of FLAG_UPDATE_CURRENT, a PendingIntent is built even when none was scheduled,
        // so cancelling it then has nothing to remove.
        alarmManager.cancel(pendingIntent);
    }

    public static PendingIntent dismissedPendingIntent(Context context) {
        Intent intent = new Intent(context, WatchdogReceiver.class);
        intent.setAction(ACTION_NOTIFICATION_DISMISSED);
        // Its own action and request code keep this PendingIntent separate from the alarm's, so
        // updating one does not replace the other.
        return PendingIntent.getBroadcast(
                context,
                REQUEST_CODE + 1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }
}
