package id.soldeno.paykita.listener;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.PayKitaBackend;

/** The backend stand-in on a free port, and a bounded wait that runs the main looper. */
final class TestBackend {
    private static PayKitaBackend backend;

    static synchronized void start() throws Exception {
        // Port 0 lets the OS pick a free port, and later calls reuse the running server and only
        // set the property again.
        if (backend == null) backend = PayKitaBackend.start(0, Paths.get("stubs/accounts.txt"));
        System.setProperty("paykita.api.url", "http://localhost:" + backend.port());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
