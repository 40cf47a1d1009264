/*
 * Runs the app under Robolectric as a device would: a stand-in server on the test port, the main
 * looper, and RxJava's timers (the 8-second polls) advanced instead of waited for.
 */
package com.prilania.ai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import standin.StandInServer;

public final class Host {
    private static final TestScheduler TIMERS = new TestScheduler();

    private Host() {
    }

    static {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> TIMERS);
    }

    /** Points the app at a stand-in server on this port, started here unless one already runs. */
    public static StandInServer serve(int port) throws IOException {
        System.setProperty("vurl.base", "http://127.0.0.1:" + port + "/");
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + port);
        try {
            StandInServer server = new StandInServer(port);
            server.start();
            return server;
        } catch (BindException alreadyServed) {
            return null;
        }
    }

    /** Runs the main looper and the timers until done holds, for at most a minute. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            TIMERS.advanceTimeBy(8, TimeUnit.SECONDS);
        }
        fail("timed out");
    }
}
