/*
 * Stand-in for the video player library's view, which no registry serves: it hands the calls the
 * app makes to Android's own VideoView.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView video;
    private String url;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new android.widget.VideoView(context);
        addView(video);
    }

    public void setVideoController(StandardVideoController controller) {
        video.setMediaController(controller);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        video.setVideoPath(url);
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public void resume() {
        video.resume();
    }

    public void release() {
        video.stopPlayback();
    }

    /** Has no full screen to leave, so Back always goes to the screen. */
    public boolean onBackPressed() {
        return false;
    }
}
