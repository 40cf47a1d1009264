/*
 * The start, not part of the test run: runs the app in its host, Robolectric, for the file and mode
 * given as -Dapp.file and -Dapp.mode, against the stand-in server on its default port, and prints
 * what the user would see. It does the device's part: the downloaded result's duration, read with
 * ffprobe, for the host's MediaMetadataRetriever.
 */
package com.prilania.ai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.prilania.ai.ui.mime.video.VideoAnimActivity;
import com.prilania.ai.ui.mime.video.VideoShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Only boot, not Host.serve: unless set with -D, vurl.base and oss.endpoint keep their
        // defaults, so the app uses port 18080.
        Host.boot();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), VideoAnimActivity.class)
                .putExtra("path", System.getProperty("app.file")).putExtra("mode", System.getProperty("app.mode"));
        // setup runs onCreate at once, which starts the upload when the path extra is not null.
        Activity start = Robolectric.buildActivity(VideoAnimActivity.class, launch).setup().get();
        // Steps the looper and 8-second timers until no fragment tagged 稍等 is present, failing
        // after a minute.
        Host.runUntil(() -> start.getFragmentManager().findFragmentByTag("稍等") == null);
        System.out.println("toasts: " + Host.toasts());
        // A null intent means no result screen was opened; only the toasts above tell what
        // happened.
        Intent shown = shadowOf(start).getNextStartedActivity();
        if (shown == null) {
            return;
        }
        String url = shown.getStringExtra("video_url");
        System.out.println("opened VideoShowActivity: " + url + " " + shown.getStringExtra("video_mode"));
        // ffprobe prints only the container duration in seconds, with csv=p=0 dropping the key
        // name.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", url).start();
        String seconds = new String(ffprobe.getInputStream().readAllBytes()).trim();
        // The file the result screen downloads into, as VideoShowActivityTest also expects.
        File download = new File(start.getFilesDir(), "dearxy");
        // Skips empty or error output; for example "0.800000" becomes 800 ms, and longer fractions
        // are truncated, not rounded.
        if (seconds.matches("[0-9.]+")) {
            ShadowMediaMetadataRetriever.addMetadata(download.getPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((long) (Double.parseDouble(seconds) * 1000)));
        }
        Activity show = Robolectric.buildActivity(VideoShowActivity.class, shown).setup().get();
        // Counting toasts first lets a new failure toast end the wait instead of the ones already
        // shown.
        int toasts = Host.toasts().size();
        Host.runUntil(() -> Host.playing(show) != null || Host.toasts().size() > toasts);
        System.out.println("player plays: " + Host.playing(show));
        show.findViewById(R.id.save).performClick();
        Host.runUntil(() -> Host.toasts().size() > toasts);
        System.out.println("toasts: " + Host.toasts());
        System.out.println("downloaded: " + download + " (" + download.length() + " bytes)");
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Ensures the directory exists, so listFiles returns an array rather than null when
        // nothing was saved.
        album.mkdirs();
        for (File saved : album.listFiles()) {
            System.out.println("album: " + saved + " (" + saved.length() + " bytes)");
        }
    }
}
