/*
 * Checks whether a notification from the ShopeePay merchant package reports a received payment,
 * and extracts its rupiah amount and transaction number. parse first checks the package and the
 * words "pembayaran" and "diterima". It then collects every "Rp" amount in the title and body,
 * requires them all to agree, and looks for the transaction id. Each failure returns a Result with
 * a short error code instead of throwing.
 */
package id.soldeno.paykita.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaymentNotificationParser {
    public static final String SHOPEE_MERCHANT_PACKAGE = "com.shopeepay.merchant.id";

    private static final Pattern AMOUNT = Pattern.compile(
            "\\bRp\\s*([0-9][0-9.,]*)", Pattern.CASE_INSENSITIVE
    );
    private static final Pattern TRANSACTION = Pattern.compile(
            "(?:pada\\s+)?transaksi\\s*(?:id\\s*)?[:#-]?\\s*([0-9]{8,40})",
            Pattern.CASE_INSENSITIVE
    );
    private static final Pattern TRANSACTION_ALT = Pattern.compile(
            "(?:id|no\\.?|nomor)\\s*transaksi\\s*[:#-]?\\s*([0-9]{8,40})",
            Pattern.CASE_INSENSITIVE
    );

    private PaymentNotificationParser() { }

    public static Result parse(String packageName, String title, String body) {
        // The package must match exactly after trimming; a null package counts as empty and fails.
        if (!SHOPEE_MERCHANT_PACKAGE.equals(value(packageName))) {
            return Result.invalid("unsupported_package");
        }
        String full = normalize(value(title) + " " + value(body));
        String lower = full.toLowerCase(Locale.ROOT);
        if (!lower.contains("pembayaran") || !lower.contains("diterima")) {
            return Result.invalid("not_payment");
        }

        // Every amount found in title and body must agree.
        List<Long> amounts = new ArrayList<>();
        // Title and body are scanned separately, not the joined text. Title "Rp 15.000" with body
        // "Rp15.000" gives 15000 twice and passes, while a "Rp 20.000" in either gives
        // amount_mismatch.
        collectAmounts(value(title), amounts);
        collectAmounts(value(body), amounts);
        if (amounts.isEmpty()) return Result.invalid("amount_not_found");
        long amount = amounts.get(0);
        for (Long current : amounts) {
            if (current != amount) return Result.invalid("amount_mismatch");
        }

        String transaction = findTransaction(full);
        if (transaction.isEmpty()) return Result.invalid("transaction_id_not_found");
        return new Result(true, amount, transaction, "");
    }

    private static void collectAmounts(String value, List<Long> output) {
        Matcher matcher = AMOUNT.matcher(value);
        while (matcher.find()) {
            // Every non-digit is dropped, so separators vanish: "Rp 1.250.000" gives 1250000. A
            // zero amount is skipped, and a digit run too long for a long is skipped by the catch.
            String digits = matcher.group(1).replaceAll("\\D", "");
            if (digits.isEmpty()) continue;
            try {
                long amount = Long.parseLong(digits);
                if (amount > 0) output.add(amount);
            } catch (NumberFormatException ignored) { }
        }
    }

    private static String findTransaction(String value) {
        // The main pattern is tried first, and the alternate only when it finds nothing. Both need
        // 8 to 40 digits: "Transaksi ID: 12345678" gives "12345678", while a 7-digit number gives
        // nothing.
        Matcher main = TRANSACTION.matcher(value);
        if (main.find()) return main.group(1);
        Matcher alternate = TRANSACTION_ALT.matcher(value);
        return alternate.find() ? alternate.group(1) : "";
    }

    private static String normalize(String value) {
        return value.replaceAll("\\s+", " ").trim();
    }

    private static String value(String value) {
        return value == null ? "" : value.trim();
    }

    public static final class Result {
        public final boolean valid;
        public final long amount;
        public final String transactionId;
        public final String error;

        Result(boolean valid, long amount, String transactionId, String error) {
            this.valid = valid;
            this.amount = amount;
            this.transactionId = transactionId;
            this.error = error;
        }

        static Result invalid(String error) {
            return new Result(false, 0, "", error);
        }
    }
}
