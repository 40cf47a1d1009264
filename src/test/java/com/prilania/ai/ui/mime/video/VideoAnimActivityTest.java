/*
 * Drives VideoAnimActivity end to end against the StandInServer on port 18081. Each test writes a
 * small temp file and launches the activity with its path and mode. Host.runUntil then steps the
 * main looper and the 8-second poll timers. Each test checks either the started result screen's
 * extras and served bytes, or the first toast. All tests share Host's server and Robolectric's
 * toast list, so toastOf clears the list after each read.
 */
package com.prilania.ai.ui.mime.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prilania.ai.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoAnimActivityTest {
    /**
     * Whatever result URL a job yields must serve exactly these bytes, as assertOpensResult
     * checks, so the server's result is the uploaded content unchanged.
     */
    private static final byte[] CLIP = {1, 2, 3};

    @Before
    public void serve() throws Exception {
        // Called before every test; it also resets oss.endpoint, which failedJobsShowTheirToast
        // moves to port 18082.
        Host.serve(18081);
    }

    private VideoAnimActivity launch(String path, String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAnimActivity.class)
                .putExtra("path", path).putExtra("mode", mode);
        return Robolectric.buildActivity(VideoAnimActivity.class, intent).setup().get();
    }

    /**
     * The suffix is independent of the mode, so failure cases can pair a picture file with a video
     * mode and the reverse.
     */
    private VideoAnimActivity start(String suffix, String mode) throws Exception {
        File file = File.createTempFile("clip", suffix);
        Files.write(file.toPath(), CLIP);
        return launch(file.getPath(), mode);
    }

    /** Runs the job to its end and checks the opened screen's mode and that its URL serves the result. */
    private void assertOpensResult(String suffix, String mode) throws Exception {
        VideoAnimActivity activity = start(suffix, mode);
        // peekNextStartedActivity does not consume the intent, and a toast also ends the wait, so
        // a failed job returns quickly; then getNextStartedActivity gives null and the mode check
        // throws.
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || !Host.toasts().isEmpty());
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(mode, shown.getStringExtra("video_mode"));
        try (InputStream in = new URL(shown.getStringExtra("video_url")).openStream()) {
            assertArrayEquals(CLIP, in.readAllBytes());
        }
    }

    @Test
    public void mattingOpensTheResult() throws Exception {
        assertOpensResult(".mp4", "视频抠图");
    }

    @Test
    public void animeOpensTheResult() throws Exception {
        assertOpensResult(".mp4", "视频动漫");
    }

    @Test
    public void pictureTemplateOpensTheResult() throws Exception {
        assertOpensResult(".jpg", "图片变换");
    }

    private String toastOf(VideoAnimActivity activity) throws Exception {
        Host.runUntil(() -> !Host.toasts().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        String text = Host.toasts().get(0);
        // Clears the toasts so that get(0) in the next toastOf call reads the next launch's toast
        // rather than this one.
        ShadowToast.reset();
        return text;
    }

    @Test
    public void failedJobsShowTheirToast() throws Exception {
        // A .jpg under a video mode and an .mp4 under the picture mode each end in their own
        // toast, with no result screen opened.
        assertEquals("处理失败，请更换视频", toastOf(start(".jpg", "视频抠图")));
        assertEquals("没有检测到人脸", toastOf(start(".mp4", "图片变换")));
        // The processing server holds no upload stored elsewhere, so it refuses the job.
        StandInServer storage = new StandInServer(18082);
        storage.start();
        // Only uploads move to 18082; vurl.base still sends the job requests to 18081.
        System.setProperty("oss.endpoint", "http://127.0.0.1:18082");
        try {
            assertEquals("视频上传失败", toastOf(start(".mp4", "视频抠图")));
            assertEquals("图片处理失败", toastOf(start(".jpg", "图片变换")));
        } finally {
            storage.stop();
        }
    }

    @Test
    public void failedPollShowsFailure() throws Exception {
        start(".mp4", "视频动漫");
        // Stops the server right after the job is accepted, so the next 8-second poll fails.
        Host.stopServerAtNextTimer();
        Host.runUntil(() -> !Host.toasts().isEmpty());
        assertEquals("处理失败", Host.toasts().get(0));
    }

    @Test
    public void missingFileDoesNothing() throws Exception {
        // A path naming no file must leave no fragment tagged 稍等 once the looper is idle.
        VideoAnimActivity activity = launch("/no/such/clip.mp4", "视频抠图");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("稍等"));
    }
}
