package id.soldeno.paykita.listener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** JSON POSTs to the PayKita backend, whose base URL is the system property paykita.api.url. */
public final class ApiClient {
    public interface Callback {
        void onResponse(Response response);
    }

    private ApiClient() {
    }

    /** Posts on a background thread; the callback runs there too. An empty token sends none. */
    public static void postAsync(String path, JSONObject body, String token, Callback callback) {
        // The callback runs on this new "paykita-api" thread, not the main thread. PayKitaStart
        // waits for threads of exactly this name, so renaming it breaks that wait.
        new Thread(() -> callback.onResponse(post(path, body, token)), "paykita-api").start();
    }

    private static Response post(String path, JSONObject body, String token) {
        HttpURLConnection connection = null;
        try {
            // Without the property, requests go to localhost on port 8080.
            String base = System.getProperty("paykita.api.url", "http://localhost:8080");
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // A null or empty token sends no Authorization header. The login call relies on this.
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // Closing the stream finishes the body before getResponseCode sends the request and
            // waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Statuses from 400 upward are read from the error stream. That stream can be null,
            // which read turns into "" and parse into an empty object.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(code, parse(read(in)), "");
        } catch (Exception exception) {
            // Any failure, such as a bad URL, a timeout or a refused connection, gives code 0 and
            // an empty body. isOk is then false and errorMessage shows the exception text.
            return new Response(0, new JSONObject(), exception.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop ends when read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }

    /** A body that is not a JSON object reads as an empty one, so json is never null. */
    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    public static final class Response {
        /** The HTTP status, or 0 when no answer came. */
        public final int code;
        public final JSONObject json;
        private final String error;

        Response(int code, JSONObject json, String error) {
            this.code = code;
            this.json = json;
            this.error = error;
        }

        public boolean isOk() {
            // Only 2xx counts as success. Code 0 from a failed connection never does.
            return code >= 200 && code < 300;
        }

        /** The body's message, else the connection error, else the HTTP code. */
        public String errorMessage() {
            // A backend "message" wins even when a connection error is also set. With neither, the
            // result reads like "HTTP 500".
            String message = json.optString("message", "");
            if (!message.isEmpty()) return message;
            if (!error.isEmpty()) return error;
            return "HTTP " + code;
        }
    }
}
