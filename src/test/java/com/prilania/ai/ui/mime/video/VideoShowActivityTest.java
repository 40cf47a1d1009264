/*
 * Tests VideoShowActivity against results stored on the StandInServer under /shown/, opening the
 * screen with the video_url and video_mode extras. A video mode downloads into the files-dir file
 * dearxy and plays a rendered .mkv. The picture mode plays the URL as given, and save downloads
 * it. Host.runUntil steps the looper until the player gets a path or a toast appears.
 */
package com.prilania.ai.ui.mime.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.prilania.ai.Host;
import com.prilania.ai.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoShowActivityTest {
    private static final String BASE = "http://127.0.0.1:18081/shown/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        Host.serve(18081);
    }

    /** Stores the bytes on the stand-in server, as a finished job's result, and gives its URL. */
    private static String result(String key, byte[] bytes) throws IOException {
        // The result is stored with an HTTP PUT to the same URL the activity later fetches with
        // GET.
        HttpURLConnection put = (HttpURLConnection) new URL(BASE + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(bytes);
        }
        // Checking for 200 here makes a failed store fail at this point, not later as a confusing
        // 404 in the activity.
        assertEquals(200, put.getResponseCode());
        return BASE + key;
    }

    /**
     * Returns the controller rather than the activity, so a test can destroy the screen
     * mid-render.
     */
    private ActivityController<VideoShowActivity> open(String url, String mode) {
        Intent intent = new Intent(app, VideoShowActivity.class).putExtra("video_url", url).putExtra("video_mode", mode);
        return Robolectric.buildActivity(VideoShowActivity.class, intent).setup();
    }

    private VideoShowActivity show(String url, String mode) {
        return open(url, mode).get();
    }

    @Test
    public void videoResultIsRenderedPlayedAndSaved() throws Exception {
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // Makes a real 0.8-second, 160x120 clip at 10 fps, which is 8 frames; its output is
        // discarded, and exit code 0 proves ffmpeg ran.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-t", "0.8", clip.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, ffmpeg.waitFor());
        // The host has no media decoder: it is told the download's duration, as a device would read it.
        File download = new File(app.getFilesDir(), "dearxy");
        // 800 ms matches -t 0.8; it is keyed on the download path, since metadata is looked up by
        // that path.
        ShadowMediaMetadataRetriever.addMetadata(download.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "800");
        String url = result("clip.mp4", Files.readAllBytes(clip.toPath()));
        // A screen left while it renders plays nothing after.
        ActivityController<VideoShowActivity> left = open(url, "视频动漫");
        // The download is finished before the screen is destroyed, so the destroy lands while
        // rendering, not while downloading.
        Host.runUntil(download::exists);
        left.destroy();
        VideoShowActivity activity = show(url, "视频动漫");
        // Waits for a .mkv path, the rendered output, not for the first path the player receives.
        Host.runUntil(() -> Host.playing(activity) != null && Host.playing(activity).endsWith(".mkv"));
        // The destroyed screen never got a path, so rendering that finishes after leaving starts
        // no playback.
        assertNull(Host.playing(left.get()));
        File rendered = new File(Host.playing(activity));
        assertTrue(rendered.length() > 0);
        activity.findViewById(R.id.save).performClick();
        // The album copy keeps the rendered file's own name in the public Movies directory.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), rendered.getName());
        assertArrayEquals(Files.readAllBytes(rendered.toPath()), Files.readAllBytes(saved.toPath()));
        // Exactly one toast, so nothing else was reported along the way.
        assertEquals(List.of("已保存到相册"), Host.toasts());
    }

    @Test
    public void pictureResultPlaysItsUrlAndSaveDownloadsIt() throws Exception {
        String url = result("face.jpg", new byte[]{4, 5, 6});
        VideoShowActivity activity = show(url, "图片变换");
        // No rendering for this mode: the player gets the result URL unchanged.
        assertEquals(url, Host.playing(activity));
        activity.findViewById(R.id.save).performClick();
        Host.runUntil(() -> !Host.toasts().isEmpty());
        assertEquals(List.of("已保存到相册"), Host.toasts());
        // Save wrote the URL's bytes into dearxy in the files directory.
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(new File(app.getFilesDir(), "dearxy").toPath()));
    }

    @Test
    public void failedDownloadOrRenderShowsItsToast() throws Exception {
        // The key was never stored, so the GET is answered with 404; ApiWrapper turns that into an
        // IOException whose message contains "HTTP 404".
        VideoShowActivity activity = show(BASE + "missing.mp4", "视频抠图");
        Host.runUntil(() -> !Host.toasts().isEmpty());
        assertTrue(Host.toasts().get(0).contains("404"));
        // Even on failure, the loading dialog must not stay on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Host.playing(activity));
        // A download that FFmpeg can't read is not played.
        VideoShowActivity unread = show(result("bad.mp4", new byte[]{1, 2, 3}), "视频抠图");
        // The first case's toast is never cleared, so a new one shows as a size above 1.
        Host.runUntil(() -> Host.toasts().size() > 1 || Host.playing(unread) != null);
        assertEquals("视频播放失败", Host.toasts().get(1));
        assertNull(Host.playing(unread));
    }
}
