package com.prilania.ai.ui.mime.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prilania.ai.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoAnimActivityTest {
    @BeforeClass
    public static void serve() throws Exception {
        Host.serve(18081);
    }

    @Test
    public void mattingJobOpensTheResult() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAnimActivity.class)
                .putExtra("path", clip.getPath()).putExtra("mode", "视频抠图");
        VideoAnimActivity activity = Robolectric.buildActivity(VideoAnimActivity.class, intent).setup().get();
        Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        System.out.println(started.getStringExtra("video_url"));
    }
}
