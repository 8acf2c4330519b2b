/*
 * Runs the sign-in screen: a password step, an optional authenticator-code step, then storing the
 * device token and opening MainActivity. The challenge field holds the current step: empty means
 * the password step, and a non-empty value from the login response switches the form and the
 * button labels to the code step. Both network calls post JSON through ApiClient.postAsync and
 * handle the reply on the UI thread, ending in finishLogin. finishLogin saves the session, turns
 * on the listener settings and starts KeepAliveService. Insets padding and delayed scrolling keep
 * the focused field in view above the keyboard.
 */
package id.soldeno.paykita.listener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String PREFS = "paykita_listener";

    private EditText emailInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView passwordLabel;
    private TextView codeLabel;
    private TextView statusText;
    private Button loginButton;
    private ScrollView loginRoot;
    private String challenge = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored token that is not marked invalid skips the form entirely; an invalid one is
        // cleared so the user has to sign in again.
        if (SecureTokenStore.hasToken(this) && !SecureTokenStore.isInvalid(this)) {
            openMain();
            return;
        }
        if (SecureTokenStore.isInvalid(this)) SecureTokenStore.clear(this);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_login);

        loginRoot = findViewById(R.id.loginRoot);
        ViewCompat.setOnApplyWindowInsetsListener(loginRoot, (view, insets) -> {
            Insets system = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
            Insets keyboard = insets.getInsets(WindowInsetsCompat.Type.ime());
            // The bottom padding is whichever is taller, the system bars or the keyboard. For
            // example, a 48 px bar and an 800 px keyboard give 800, so the scroll area ends above
            // the keyboard.
            int bottom = Math.max(system.bottom, keyboard.bottom);
            view.setPadding(system.left, system.top, system.right, bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(loginRoot);

        // Dark bar icons are requested unless the device is in night mode.
        boolean lightSystemBars = (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightStatusBars(lightSystemBars);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView())
                .setAppearanceLightNavigationBars(lightSystemBars);

        emailInput = findViewById(R.id.loginEmail);
        passwordInput = findViewById(R.id.loginPassword);
        codeInput = findViewById(R.id.loginCode);
        passwordLabel = findViewById(R.id.loginPasswordLabel);
        codeLabel = findViewById(R.id.loginCodeLabel);
        statusText = findViewById(R.id.loginStatus);
        loginButton = findViewById(R.id.loginButton);
        View.OnFocusChangeListener scrollToField = (field, hasFocus) -> {
            if (hasFocus) scrollFieldIntoView(field);
        };
        emailInput.setOnFocusChangeListener(scrollToField);
        passwordInput.setOnFocusChangeListener(scrollToField);
        codeInput.setOnFocusChangeListener(scrollToField);

        String savedEmail = SecureTokenStore.getEmail(this);
        if (!TextUtils.isEmpty(savedEmail)) emailInput.setText(savedEmail);

        loginButton.setOnClickListener(v -> submit());
    }

    private void scrollFieldIntoView(View field) {
        if (loginRoot == null || field == null) return;
        // The scroll is posted with a 180 ms delay rather than run at once. The rectangle, in the
        // field's own coordinates, reaches 32 dp below the field so some space under it is shown
        // too; at density 2.0 that is 64 px.
        loginRoot.postDelayed(() -> {
            Rect rect = new Rect(
                    0,
                    0,
                    field.getWidth(),
                    field.getHeight() + dp(32)
            );
            field.requestRectangleOnScreen(rect, true);
        }, 180);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void submit() {
        if (challenge.isEmpty()) submitPassword();
        else submitTwoFactor();
    }

    private void submitPassword() {
        // The email is trimmed and lower-cased before sending, while the password is sent exactly
        // as typed.
        String email = emailInput.getText().toString().trim().toLowerCase();
        String password = passwordInput.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            showStatus("Email dan password wajib diisi.");
            return;
        }
        setBusy(true, "Memverifikasi akun…");
        try {
            JSONObject body = new JSONObject();
            body.put("email", email);
            body.put("password", password);
            body.put("device_id", ensureDeviceId());
            body.put("device_name", DeviceState.deviceName());
            body.put("android_version", Build.VERSION.RELEASE == null
                    ? "" : Build.VERSION.RELEASE);
            body.put("app_version", "1.1.3");
            // The reply goes through runOnUiThread before handleLoginResponse touches any view,
            // and the captured email is the normalized one sent to the server.
            ApiClient.postAsync("/auth/login", body, "", response -> runOnUiThread(() ->
                    handleLoginResponse(response, email)));
        } catch (Exception exception) {
            setBusy(false, exception.getMessage());
        }
    }

    private void handleLoginResponse(ApiClient.Response response, String email) {
        if (!response.isOk()) {
            setBusy(false, response.errorMessage());
            return;
        }
        JSONObject data = response.json.optJSONObject("data");
        if (data == null) {
            setBusy(false, "Respons login PayKita tidak valid.");
            return;
        }
        // When requires_2fa is true, a non-empty challenge switches the form: the password field
        // is hidden, the code field is shown and the email is locked. From then on submit goes to
        // submitTwoFactor. An empty challenge leaves challenge empty, so the screen stays on the
        // password step.
        if (data.optBoolean("requires_2fa", false)) {
            challenge = data.optString("challenge", "");
            if (challenge.isEmpty()) {
                setBusy(false, "Challenge 2FA tidak tersedia.");
                return;
            }
            passwordInput.setVisibility(View.GONE);
            passwordLabel.setVisibility(View.GONE);
            codeInput.setVisibility(View.VISIBLE);
            codeLabel.setVisibility(View.VISIBLE);
            emailInput.setEnabled(false);
            loginButton.setText("Verifikasi 2FA");
            setBusy(false, "Masukkan kode autentikator PayKita.");
            codeInput.requestFocus();
            scrollFieldIntoView(codeInput);
            return;
        }
        finishLogin(data, email);
    }

    private void submitTwoFactor() {
        String code = codeInput.getText().toString().trim();
        // The code must be exactly six ASCII digits after trimming: "123456" passes, while "12345"
        // or "12a456" is refused without a request.
        if (!code.matches("\\d{6}")) {
            showStatus("Masukkan kode 2FA 6 digit.");
            return;
        }
        setBusy(true, "Memverifikasi 2FA…");
        try {
            JSONObject body = new JSONObject();
            body.put("challenge", challenge);
            body.put("code", code);
            ApiClient.postAsync("/auth/2fa", body, "", response -> runOnUiThread(() -> {
                if (!response.isOk()) {
                    setBusy(false, response.errorMessage());
                    return;
                }
                // The email field is disabled but still holds the address from the password step,
                // which serves as the fallback email. finishLogin handles a null data object.
                finishLogin(response.json.optJSONObject("data"),
                        emailInput.getText().toString().trim().toLowerCase());
            }));
        } catch (Exception exception) {
            setBusy(false, exception.getMessage());
        }
    }

    private void finishLogin(JSONObject data, String fallbackEmail) {
        if (data == null) {
            setBusy(false, "Respons autentikasi PayKita tidak valid.");
            return;
        }
        String token = data.optString("token", "");
        JSONObject account = data.optJSONObject("account");
        // The account email from the server is used over the typed one when it is present.
        String email = account == null ? fallbackEmail : account.optString("email", fallbackEmail);
        // Only a token beginning with "pkl_" is accepted. Anything else, including an empty or
        // missing token, stops here and nothing is saved.
        if (!token.startsWith("pkl_")) {
            setBusy(false, "Token device PayKita tidak valid.");
            return;
        }
        try {
            SecureTokenStore.save(this, token, email);
            SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
            // A successful login marks the service as wanted. Only when no source packages are set
            // yet does it default them to PaymentNotificationParser.SHOPEE_MERCHANT_PACKAGE.
            SharedPreferences.Editor editor = prefs.edit().putBoolean("service_wanted", true);
            if (TextUtils.isEmpty(prefs.getString("source_packages", ""))) {
                editor.putString("source_packages", PaymentNotificationParser.SHOPEE_MERCHANT_PACKAGE);
            }
            editor.apply();
            LocalLogStore.add(this, "SUCCESS", "Login backend PayKita berhasil • " + email);
            ListenerSyncManager.sync(this);
            // apply has just put service_wanted as true into the in-memory preferences, so in
            // practice this check turns on listener_enabled, which defaults to true.
            if (prefs.getBoolean("listener_enabled", true) && prefs.getBoolean("service_wanted", true)) {
                ContextCompat.startForegroundService(
                        this, new Intent(this, KeepAliveService.class));
            }
            openMain();
        } catch (Exception exception) {
            setBusy(false, "Gagal menyimpan sesi aman: " + exception.getMessage());
        }
    }

    /**
     * Generates a random UUID on first use and stores it under "device_id", so every later login
     * sends the same id.
     */
    private String ensureDeviceId() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private void setBusy(boolean busy, String message) {
        loginButton.setEnabled(!busy);
        // The label follows both the busy flag and the step: "Memproses…" or "Masuk" on the
        // password step, "Memverifikasi…" or "Verifikasi 2FA" on the code step.
        loginButton.setText(busy
                ? (challenge.isEmpty() ? "Memproses…" : "Memverifikasi…")
                : (challenge.isEmpty() ? "Masuk" : "Verifikasi 2FA"));
        // A null or empty message leaves the current status text in place.
        if (message != null && !message.isEmpty()) showStatus(message);
    }

    private void showStatus(String message) {
        statusText.setText(message == null ? "" : message);
        statusText.setVisibility(View.VISIBLE);
        scrollFieldIntoView(statusText);
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so pressing Back in MainActivity
        // does not return here.
        finish();
    }
}
