/*
 * Checks under Robolectric that the service goes foreground with the expected notification and
 * arms one watchdog alarm. Firing that alarm, or dismissing the notification, must start the
 * service again. The watchdog must stop itself when the service is unwanted or the token is
 * invalid.
 */
package id.soldeno.paykita.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;

    /**
     * Each test starts signed in with a token not marked invalid, the state in which the watchdog
     * keeps the service going.
     */
    @Before public void signedIn() {
        SecureTokenStore.save(app, "pkl_test", "kasir@paykita.test");
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Drains the main looper first so work queued by the receiver or a pending intent has run,
     * then takes the next started service, or null if none.
     */
    private Intent restarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test public void runsInForegroundAndWatchdogBringsItBack() throws Exception {
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_paykita_notification, notification.getSmallIcon().getResId());
        assertEquals("PayKita Listener", notification.extras.getString(Notification.EXTRA_TITLE));
        // startCommand armed exactly one alarm through WatchdogReceiver.schedule.
        assertEquals(1, alarms.getScheduledAlarms().size());

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent watchdog = restarted();
        assertEquals(KeepAliveService.class.getName(), watchdog.getComponent().getClassName());
        assertEquals(WatchdogReceiver.ACTION_WATCHDOG, watchdog.getAction());
        assertEquals("Watchdog memeriksa dan memulihkan service background", LocalLogStore.get(app).get(0).message);
        // One alarm is still pending after the fired one, so the watchdog chain continues.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // This mimics swiping the notification away, sending the intent from
        // WatchdogReceiver.dismissedPendingIntent.
        notification.deleteIntent.send();
        assertEquals(KeepAliveService.class.getName(), restarted().getComponent().getClassName());
    }

    @Test public void watchdogCancelsItselfWhenUnwantedOrTokenInvalid() {
        WatchdogReceiver.schedule(app, 1_000L);
        // With service_wanted off, the watchdog must cancel its alarm and start nothing.
        app.getSharedPreferences("paykita_listener", 0).edit().putBoolean("service_wanted", false).apply();
        new WatchdogReceiver().onReceive(app, new Intent(WatchdogReceiver.ACTION_WATCHDOG));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(restarted());

        app.getSharedPreferences("paykita_listener", 0).edit().putBoolean("service_wanted", true).apply();
        WatchdogReceiver.schedule(app, 1_000L);
        // The same holds for a token the backend refused, even with the service wanted again.
        SecureTokenStore.markInvalid(app);
        new WatchdogReceiver().onReceive(app, new Intent(WatchdogReceiver.ACTION_WATCHDOG));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(restarted());
    }
}
