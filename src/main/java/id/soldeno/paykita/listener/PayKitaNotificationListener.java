/*
 * Receives every posted notification and keeps only those from the comma-separated source_packages
 * list, and only when the listener is enabled and a usable token is stored. The title and text go
 * through PaymentNotificationParser. A rejected parse is logged locally. An accepted one is posted
 * with its amount and transaction id to /listener/payments on a background thread, and the answer
 * is logged. A 401 there marks the token invalid, so later notifications are dropped here.
 */
package id.soldeno.paykita.listener;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import org.json.JSONObject;

/** Reports payment notifications from the chosen source packages to the backend. */
public class PayKitaNotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        SharedPreferences prefs = getSharedPreferences("paykita_listener", MODE_PRIVATE);
        // These skips write no log entry: turned off, signed out, or a token the backend already
        // refused.
        if (!prefs.getBoolean("listener_enabled", true) || !SecureTokenStore.hasToken(this)
                || SecureTokenStore.isInvalid(this)) {
            return;
        }
        String packageName = notification.getPackageName();
        if (!isSource(prefs.getString("source_packages", ""), packageName)) return;

        Bundle extras = notification.getNotification().extras;
        String title = text(extras.getCharSequence(Notification.EXTRA_TITLE));
        // The expanded big text wins when present; a notification built with only a content text,
        // as the tests build them, falls back to EXTRA_TEXT.
        CharSequence big = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        String body = text(big != null ? big : extras.getCharSequence(Notification.EXTRA_TEXT));
        PaymentNotificationParser.Result result = PaymentNotificationParser.parse(packageName, title, body);
        if (!result.valid) {
            LocalLogStore.add(this, "ERROR", "Notifikasi " + packageName + " tidak dikirim: " + result.error);
            return;
        }
        Context app = getApplicationContext();
        // Built before the try so the catch can name the same payment, e.g. "Pembayaran Rp 15000 •
        // 1234567890".
        String payment = "Pembayaran Rp " + result.amount + " • " + result.transactionId;
        try {
            JSONObject request = new JSONObject();
            request.put("device_id", prefs.getString("device_id", ""));
            request.put("package", packageName);
            request.put("amount", result.amount);
            request.put("transaction_id", result.transactionId);
            request.put("title", title);
            request.put("body", body);
            ApiClient.postAsync("/listener/payments", request, SecureTokenStore.getToken(this), response -> {
                if (response.isOk()) {
                    LocalLogStore.add(app, "SUCCESS", payment + " terkirim");
                    return;
                }
                if (response.code == 401) SecureTokenStore.markInvalid(app);
                LocalLogStore.add(app, "ERROR", payment + " ditolak: " + response.errorMessage());
            });
        } catch (Exception exception) {
            LocalLogStore.add(this, "ERROR", payment + " gagal: " + exception.getMessage());
        }
    }

    private static boolean isSource(String sources, String packageName) {
        // Entries are trimmed, so "a.pay, b.pay" matches "b.pay"; an empty list splits to one
        // empty entry and matches no non-empty package name.
        for (String source : sources.split(",")) {
            if (source.trim().equals(packageName)) return true;
        }
        return false;
    }

    private static String text(CharSequence value) {
        return value == null ? "" : value.toString();
    }
}
