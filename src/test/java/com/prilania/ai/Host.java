/*
 * Runs the app under Robolectric as a device would: a stand-in server on the test port, the main
 * looper, and RxJava's timers (the 8-second polls) advanced instead of waited for.
 */
package com.prilania.ai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import standin.StandInServer;

public final class Host {
    private static final TestScheduler TIMERS = new TestScheduler();
    private static final AtomicInteger TIMERS_ASKED = new AtomicInteger();
    private static StandInServer server;

    private Host() {
    }

    static {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> {
            TIMERS_ASKED.incrementAndGet();
            return TIMERS;
        });
    }

    /** Creates the content provider that sets up utilcodex, as the device does at the app's start. */
    public static void boot() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Points the app at a stand-in server on this port, started here unless one already runs. */
    public static void serve(int port) throws IOException {
        boot();
        System.setProperty("vurl.base", "http://127.0.0.1:" + port + "/");
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + port);
        if (server != null) {
            return;
        }
        try {
            server = new StandInServer(port);
            server.start();
        } catch (BindException alreadyServed) {
            // Another run serves this port.
        }
    }

    /** Stops the server as soon as the app next waits for a timer (after a job is accepted). */
    public static void stopServerAtNextTimer() throws InterruptedException {
        int asked = TIMERS_ASKED.get();
        runUntil(() -> TIMERS_ASKED.get() > asked);
        server.stop();
        server = null;
    }

    /** The texts of the toasts shown so far; utilcodex shows each in its own view. */
    public static List<String> toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().map(toast -> ((TextView) toast.getView()
                .findViewById(android.R.id.message)).getText().toString()).collect(Collectors.toList());
    }

    /** What the result screen's player plays. */
    public static String playing(Activity activity) {
        return shadowOf((VideoView) ((ViewGroup) activity.findViewById(R.id.player)).getChildAt(0)).getVideoPath();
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
