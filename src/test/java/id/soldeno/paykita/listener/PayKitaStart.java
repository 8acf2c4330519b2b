package id.soldeno.paykita.listener;

import static id.soldeno.paykita.listener.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, with Robolectric as the host: the launcher intent opens
 * LoginActivity, the given -Dpaykita.email/.password/.code are typed in and the button tapped;
 * -Dpaykita.notification="package|title|text" is then posted to the listener as the system
 * posts it. Not a test: `mvn -B test` leaves it out; README.md has the command.
 */
@RunWith(RobolectricTestRunner.class)
public class PayKitaStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> screen;

    @Test public void start() throws Exception {
        // The activity comes from the launcher intent, so whatever activity the manifest declares
        // as the launcher opens.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        type(R.id.loginEmail, "paykita.email");
        type(R.id.loginPassword, "paykita.password");
        tap();
        View code = screen.get().findViewById(R.id.loginCode);
        // The code field is only visible when the backend asked for 2FA.
        if (code != null && code.getVisibility() == View.VISIBLE) {
            type(R.id.loginCode, "paykita.code");
            tap();
        }
        startServices();
        print();
        // The limit of 3 keeps any further "|" in the text. e.g. "pkg|Judul|Rp 1|2" gives the text
        // "Rp 1|2".
        String[] posted = System.getProperty("paykita.notification", "").split("\\|", 3);
        // A notification is posted only with all three parts and only once signed in, with
        // MainActivity showing.
        if (posted.length < 3 || !(screen.get() instanceof MainActivity)) return;
        post(app, posted[0], posted[1], posted[2]);
        System.out.println("Notifikasi dari " + posted[0] + " diposting");
        awaitBackend();
        // Pausing and resuming makes MainActivity read the log again, so the payment's outcome
        // shows.
        screen.pause().resume();
        print();
    }

    /** Hands a notification of another app to the listener, as the system does once it is bound. */
    static void post(Context context, String packageName, String title, String text) {
        // Notification.Builder with a channel id needs API 26 or higher.
        Notification notification = new Notification.Builder(context, "payments")
                .setContentTitle(title).setContentText(text).build();
        // Each call sets up a new listener instance and passes the package name as both the
        // package and the op package.
        Robolectric.setupService(PayKitaNotificationListener.class).onNotificationPosted(new StatusBarNotification(
                packageName, packageName, 1, null, 0, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis()));
    }

    private void open(Intent intent) throws Exception {
        // Opens whichever activity the intent names, whether it is login or main.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup();
    }

    private void type(int field, String property) {
        EditText input = screen.get().findViewById(field);
        // Absent or hidden fields are skipped, so the password is not typed at the 2FA step. An
        // unset property types "".
        if (input != null && input.getVisibility() == View.VISIBLE) input.setText(System.getProperty(property, ""));
    }

    /** Taps the button, waits for the backend's answer and follows the screen that opens. */
    private void tap() throws Exception {
        Activity activity = screen.get();
        View button = activity.findViewById(R.id.loginButton);
        if (button == null) return;
        button.performClick();
        // The answer has arrived once the activity finishes, having moved on, or the button is
        // enabled again, having stayed put.
        await(() -> activity.isFinishing() || button.isEnabled());
        awaitBackend();
        System.out.println("Status: " + ((TextView) activity.findViewById(R.id.loginStatus)).getText());
        // Follows the next screen if the answer started one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) open(next);
    }

    /** Starts the services that the app asked for, as the system does, and shows their state. */
    private void startServices() throws Exception {
        // Drains the queue of started services, creating and starting each one as the system
        // would.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            Notification shown = shadowOf(service).getLastForegroundNotification();
            System.out.println("Service: " + type.getSimpleName() + (shown == null ? "" : ", notifikasi: "
                    + shown.extras.getString(Notification.EXTRA_TITLE) + " – " + shown.extras.getString(Notification.EXTRA_TEXT)));
        }
        // Prints how many watchdog alarms are scheduled.
        System.out.println("Alarm watchdog: " + shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    /** Requests still open in ApiClient's threads (the sync, a payment report). */
    private static void awaitBackend() throws Exception {
        // Waits until no thread named "paykita-api" is alive. This depends on the thread name
        // ApiClient uses.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("paykita-api")));
    }

    private void print() {
        Activity activity = screen.get();
        System.out.println("Layar: " + activity.getClass().getSimpleName());
        TextView count = activity.findViewById(R.id.logCountText);
        // Only MainActivity has the log views, so other screens print just their name.
        if (count == null) return;
        System.out.println(count.getText());
        LinearLayout rows = activity.findViewById(R.id.logContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + ((TextView) rows.getChildAt(i)).getText().toString().replace("\n", " | "));
        }
    }
}
