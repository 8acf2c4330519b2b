/*
 * Posts notifications to the listener through PayKitaStart.post, with TestBackend answering, and
 * checks the log that results. A first payment is sent, and the same transaction again is refused
 * by the backend. Another package is ignored, and a title and body with different amounts are not
 * sent. A token the backend never issued gets marked invalid.
 */
package id.soldeno.paykita.listener;

import static id.soldeno.paykita.listener.TestBackend.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayKitaNotificationListenerTest {
    private static final String SHOPEE = PaymentNotificationParser.SHOPEE_MERCHANT_PACKAGE;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void backend() throws Exception {
        TestBackend.start();
    }

    private void post(String packageName, String title, String text) {
        PayKitaStart.post(app, packageName, title, text);
    }

    private String newestLog() {
        return LocalLogStore.get(app).get(0).message;
    }

    @Test public void reportsPaymentsFromSourcePackagesOnce() throws Exception {
        JSONObject login = new JSONObject().put("email", "kasir@paykita.test").put("password", "rahasia123");
        // Signs in directly through ApiClient with an empty token, so no Authorization header is
        // sent, and saves the token from data.token.
        ApiClient.postAsync("/auth/login", login, "", response -> SecureTokenStore.save(app,
                response.json.optJSONObject("data").optString("token"), "kasir@paykita.test"));
        await(() -> SecureTokenStore.hasToken(app));
        app.getSharedPreferences("paykita_listener", 0).edit().putString("source_packages", SHOPEE).apply();
        String paid = "Pembayaran diterima Rp 15.000 pada Transaksi 1234567890";

        post(SHOPEE, "ShopeePay", paid);
        await(() -> LocalLogStore.get(app).size() == 1);
        // "Rp 15.000" arrives as 15000: the dot is read as a thousands separator.
        assertEquals("Pembayaran Rp 15000 • 1234567890 terkirim", newestLog());
        post(SHOPEE, "ShopeePay", paid);
        await(() -> LocalLogStore.get(app).size() == 2);
        assertEquals("Pembayaran Rp 15000 • 1234567890 ditolak: Transaksi 1234567890 sudah tercatat.", newestLog());
        post("com.other.wallet", "Pembayaran diterima Rp 9.000", "Transaksi 99999999");
        post(SHOPEE, "Pembayaran diterima Rp 15.000", "Rp 20.000 pada Transaksi 1234567891");
        // No await is needed: the other package leaves no entry, and the amount mismatch is logged
        // on the calling thread, so three entries are already there.
        assertEquals(3, LocalLogStore.get(app).size());
        assertEquals("Notifikasi " + SHOPEE + " tidak dikirim: amount_mismatch", newestLog());

        SecureTokenStore.save(app, "pkl_not_issued", "kasir@paykita.test");
        post(SHOPEE, "ShopeePay", "Pembayaran diterima Rp 15.000 pada Transaksi 1234567892");
        // The backend's 401 to this token is what sets the flag.
        await(() -> SecureTokenStore.isInvalid(app));
    }
}
