package taldator.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import taldator.network.NetworkConfig;
import taldator.stubserver.StubServer;

/** The stand-in server for one test, with the app's server setting pointed at it. */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() {
        // Port 0 lets the server pick a free port, so tests never clash over one.
        server = StubServer.start(0);
        System.setProperty(NetworkConfig.SERVER_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        // Cleared before stopping, so the setting never points at a server that is gone.
        System.clearProperty(NetworkConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** The stock seed's text, for a test that changes it and restarts from it. */
    public static String stockSeed() throws IOException {
        return Files.readString(Path.of("stubs/server/seed.json"));
    }

    /** Starts the server again from another seed (its sessions are new: log in again). */
    public void restart(String seed) throws IOException {
        server.stop();
        // The seed is written to a temp file. The new server gets a new port, so the setting is
        // pointed at it again.
        server = StubServer.start(0, Files.writeString(Files.createTempFile("seed", ".json"), seed));
        System.setProperty(NetworkConfig.SERVER_PROPERTY, server.url());
    }

    /**
     * Runs the main looper (its clock 100 ms a round) while the answers of the server come in, until done is true or
     * half a minute passes; returns done's last answer.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each round advances the looper's clock 100 ms, then
        // sleeps 20 ms of real time so the server's replies can arrive.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        // Checked once more after the deadline, so a result that landed in the last round still
        // counts.
        return done.getAsBoolean();
    }
}
