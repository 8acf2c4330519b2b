/*
 * Each test feeds a package name, title and body to PaymentNotificationParser.parse and compares
 * the result, flattened by the helper parse into one string, with the expected amount and
 * transaction id or error code.
 */
package id.soldeno.paykita.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaymentNotificationParserTest {
    private static final String SHOPEE = PaymentNotificationParser.SHOPEE_MERCHANT_PACKAGE;

    /**
     * A valid result becomes "amount/transactionId", such as "15000/1234567890", and an invalid
     * one becomes its error code, so both outcomes compare as plain strings.
     */
    private static String parse(String packageName, String title, String body) {
        PaymentNotificationParser.Result result = PaymentNotificationParser.parse(packageName, title, body);
        return result.valid ? result.amount + "/" + result.transactionId : result.error;
    }

    @Test public void amountsTakeDotsAndCommasAsSeparatorsAndMustAgree() {
        assertEquals("15000/1234567890",
                parse(SHOPEE, "Pembayaran diterima Rp 15.000", "Rp15,000 masuk. Transaksi 1234567890"));
        assertEquals("amount_mismatch",
                parse(SHOPEE, "Pembayaran diterima Rp 15.000", "Rp 20.000 pada Transaksi 1234567890"));
        // "Rp 0" in the title is expected to count as no amount at all, not as a zero amount.
        assertEquals("amount_not_found", parse(SHOPEE, "Pembayaran diterima Rp 0", "Transaksi 1234567890"));
    }

    @Test public void transactionIdComesFromEitherWordingWithEightDigitsOrMore() {
        assertEquals("5000/98765432", parse(SHOPEE, "Pembayaran diterima", "Rp 5.000, ID transaksi: 98765432"));
        assertEquals("5000/11112222", parse(SHOPEE, "Pembayaran diterima", "Rp 5.000 transaksi #11112222"));
        // The id 1234567 has seven digits, one short of the eight this test requires, so no id is
        // expected to be found.
        assertEquals("transaction_id_not_found", parse(SHOPEE, "Pembayaran diterima", "Rp 5.000 Transaksi 1234567"));
    }

    @Test public void onlyShopeeMerchantPaymentsCount() {
        assertEquals("unsupported_package", parse("com.other.wallet", "Pembayaran diterima Rp 5.000", "Transaksi 12345678"));
        assertEquals("not_payment", parse(SHOPEE, "Promo Rp 5.000", "Transaksi 12345678"));
    }
}
