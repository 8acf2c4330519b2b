/*
 * Stand-in for the PayKita backend, which is not part of this project: the JDK's own HTTP server
 * with the four routes the app calls, accounts read from accounts.txt beside this file.
 * Start it from the project root: java stubs/PayKitaBackend.java [port, default 8080] [accounts file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PayKitaBackend {
    /** email -> {password, 2FA code or ""} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** challenge -> email, token -> email */
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> transactions = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private PayKitaBackend(int port, Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length < 2 || parts[0].startsWith("#")) continue;
            accounts.put(parts[0], new String[] {parts[1], parts.length > 2 ? parts[2] : ""});
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PayKitaBackend start(int port, Path accountsFile) throws IOException {
        return new PayKitaBackend(port, accountsFile);
    }

    public static void main(String[] args) throws IOException {
        PayKitaBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/accounts.txt"));
        System.out.println("PayKita backend stand-in on http://localhost:" + backend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        boolean issued = auth.startsWith("Bearer ") && tokens.containsKey(auth.substring(7));
        int status = 200;
        String answer;
        if (path.equals("/auth/login")) {
            String email = field(body, "email");
            String[] account = accounts.get(email);
            if (account == null || !account[0].equals(field(body, "password"))) {
                status = 401;
                answer = message("Email atau password salah.");
            } else if (!account[1].isEmpty()) {
                String challenge = randomHex(16);
                challenges.put(challenge, email);
                answer = "{\"data\":{\"requires_2fa\":true,\"challenge\":" + quote(challenge) + "}}";
            } else {
                answer = tokenAnswer(email);
            }
        } else if (path.equals("/auth/2fa")) {
            String email = challenges.getOrDefault(field(body, "challenge"), "");
            String[] account = accounts.get(email);
            if (account == null || !account[1].equals(field(body, "code"))) {
                status = 401;
                answer = message("Kode 2FA salah.");
            } else {
                challenges.remove(field(body, "challenge"));
                answer = tokenAnswer(email);
            }
        } else if (!path.equals("/listener/sync") && !path.equals("/listener/payments")) {
            status = 404;
            answer = message("Tidak ditemukan.");
        } else if (!issued) {
            status = 401;
            answer = message("Token device tidak dikenal.");
        } else if (path.equals("/listener/sync")) {
            answer = message("Listener tersinkron.");
        } else if (!transactions.add(field(body, "transaction_id"))) {
            status = 409;
            answer = message("Transaksi " + field(body, "transaction_id") + " sudah tercatat.");
        } else {
            System.out.println("payment " + field(body, "transaction_id") + " Rp " + field(body, "amount")
                    + " from " + field(body, "package"));
            answer = message("Pembayaran tercatat.");
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String tokenAnswer(String email) {
        String token = "pkl_" + randomHex(24);
        tokens.put(token, email);
        return "{\"data\":{\"token\":" + quote(token) + ",\"account\":{\"email\":" + quote(email) + "}}}";
    }

    private String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) hex.append(String.format("%02x", random.nextInt(256)));
        return hex.toString();
    }

    private static String message(String text) {
        return "{\"message\":" + quote(text) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A top-level string, number or boolean of a flat JSON object, unescaped; "" when absent. */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(name)
                + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))").matcher(json);
        if (!matcher.find()) return "";
        if (matcher.group(2) != null) return matcher.group(2);
        StringBuilder out = new StringBuilder();
        String raw = matcher.group(1);
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            char escaped = raw.charAt(++i);
            if (escaped == 'u') {
                out.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(escaped == 'n' ? '\n' : escaped == 't' ? '\t' : escaped == 'r' ? '\r' : escaped);
            }
        }
        return out.toString();
    }
}
