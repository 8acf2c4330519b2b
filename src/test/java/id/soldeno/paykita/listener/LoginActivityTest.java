/*
 * Drives LoginActivity against the TestBackend, which is started once per class. It covers a plain
 * sign-in that stores the token, sets the source package, starts the keep-alive service and opens
 * MainActivity with two log entries. It also covers local checks for empty fields and short 2FA
 * codes, a wrong password and a wrong code that keep the form, and a stored token that skips the
 * form until the backend answers 401 to it.
 */
package id.soldeno.paykita.listener;

import static id.soldeno.paykita.listener.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void backend() throws Exception {
        TestBackend.start();
    }

    /**
     * setup() takes the activity through create, start and resume, so a stored token can already
     * finish it here.
     */
    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void submit(LoginActivity activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
        activity.findViewById(R.id.loginButton).performClick();
    }

    private static String status(LoginActivity activity) {
        return ((TextView) activity.findViewById(R.id.loginStatus)).getText().toString();
    }

    @Test public void signInSavesTokenSyncsStartsServiceAndShowsLog() throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.loginEmail)).setText("Kasir@PayKita.test ");
        submit(login, R.id.loginPassword, "rahasia123");
        await(login::isFinishing);
        // Only a token issued by TestBackend is expected here, recognisable by its "pkl_" prefix.
        assertTrue(SecureTokenStore.getToken(app).startsWith("pkl_"));
        assertEquals("com.shopeepay.merchant.id",
                app.getSharedPreferences("paykita_listener", 0).getString("source_packages", ""));
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second entry comes from the sync, which finishes on the API thread, so the test
        // waits for it.
        await(() -> LocalLogStore.get(app).size() == 2);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("2 log tersimpan", ((TextView) main.findViewById(R.id.logCountText)).getText().toString());
        // Newest first: the sync success was logged after the login.
        assertEquals("Sinkronisasi listener berhasil", LocalLogStore.get(app).get(0).message);
        assertEquals("Login backend PayKita berhasil • kasir@paykita.test", LocalLogStore.get(app).get(1).message);
    }

    @Test public void emptyFieldsAndWrongPasswordStayOnForm() throws Exception {
        LoginActivity login = launch();
        submit(login, R.id.loginEmail, "kasir@paykita.test");
        // Checked without await, so the missing password is refused before any request.
        assertEquals("Email dan password wajib diisi.", status(login));
        submit(login, R.id.loginPassword, "salah");
        await(() -> status(login).equals("Email atau password salah."));
        assertFalse(login.isFinishing());
        assertFalse(SecureTokenStore.hasToken(app));
    }

    @Test public void twoFactorTakesOnlySixDigitsAndTheRightCode() throws Exception {
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.loginEmail)).setText("pemilik@paykita.test");
        submit(login, R.id.loginPassword, "rahasia456");
        // This account needs a second factor, and the form swaps the password field for the code
        // field.
        await(() -> login.findViewById(R.id.loginCode).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.loginPassword).getVisibility());
        submit(login, R.id.loginCode, "12345");
        // A five-digit code is refused locally, again without waiting.
        assertEquals("Masukkan kode 2FA 6 digit.", status(login));
        submit(login, R.id.loginCode, "135791");
        await(() -> status(login).equals("Kode 2FA salah."));
        submit(login, R.id.loginCode, "246810");
        await(login::isFinishing);
        assertTrue(SecureTokenStore.getToken(app).startsWith("pkl_"));
        assertEquals("pemilik@paykita.test", SecureTokenStore.getEmail(app));
    }

    @Test public void storedTokenOpensMainUntilBackendRefusesIt() throws Exception {
        // A token the backend never issued, so the sync below gets a 401.
        SecureTokenStore.save(app, "pkl_not_issued", "kasir@paykita.test");
        LoginActivity first = launch();
        // With a stored token not flagged invalid, launching finishes at once and opens
        // MainActivity.
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        ListenerSyncManager.sync(app);
        await(() -> SecureTokenStore.isInvalid(app));
        LoginActivity again = launch();
        // Once the token is flagged invalid, the form stays, the token is gone and the saved email
        // is filled in again.
        assertFalse(again.isFinishing());
        assertFalse(SecureTokenStore.hasToken(app));
        assertEquals("kasir@paykita.test",
                ((EditText) again.findViewById(R.id.loginEmail)).getText().toString());
    }
}
