/*
 * The start: uploads the file whose path the launch Intent names, runs the job for its mode (one
 * of the three mode strings), and opens the result screen for the finished job.
 */
package com.prilania.ai.ui.mime.video;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;

public class VideoAnimActivity extends Activity implements VideoAnimContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            new VideoAnimPresenter(this, this).uploadVideo(path, getIntent().getStringExtra("mode"));
        }
    }

    @Override
    public void successVideo(String url) {
        if (url == null) {
            ToastUtils.showShort("处理失败");
        } else {
            VideoShowActivity.startActivity(this, url, getIntent().getStringExtra("mode"));
        }
    }

    /** The presenter shows and hides its own loading dialog. */
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoading() {
    }
}
