/*
 * Plays and saves the result of a processing job whose URL and mode arrive in the launch Intent.
 * isMov splits the flow. In the picture mode the URL plays directly, and Save downloads it through
 * the presenter. In other modes the URL is downloaded first; successVideo then receives the local
 * file, and dealVideo overlays it on a black 1920x1080 canvas with FFmpeg into an .mkv file and
 * plays that. Save in those modes writes the current url to the album, and confirms only a saved file.
 */
package com.prilania.ai.ui.mime.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;

import com.dueeeke.videocontroller.StandardVideoController;
import com.viterbi.common.base.WrapperBaseActivity;
import com.viterbi.common.utils.ToastUtils;
import com.viterbi.common.utils.VtbFileUtil;
import com.prilania.ai.R;
import com.prilania.ai.databinding.ActivityVideoShowBinding;
import com.prilania.ai.utils.MyFileUtil;
import com.prilania.ai.utils.VTBTimeUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;

public class VideoShowActivity extends WrapperBaseActivity<ActivityVideoShowBinding, VideoShowContract.Presenter> implements VideoShowContract.View {

    /**
     * Starts as the remote result URL; dealVideo replaces it with the rendered local file path,
     * which playVideo and Save then use.
     */
    private String url;
    /**
     * Mode string from the launch extra. isMov calls equals on it, so it must be present.
     */
    private String video_mode;
    /** The FFmpeg rendering started by dealVideo, disposed at destroy. */
    private Disposable render;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_video_show);
    }

    /**
     * Callers pass the result URL and the same mode string used for processing; initView reads
     * both extras back.
     */
    public static void startActivity(Context context, String url_video, String mode){
        Intent intent = new Intent(context, VideoShowActivity.class);
        intent.putExtra("video_url",url_video);
        intent.putExtra("video_mode",mode);
        context.startActivity(intent);
    }


    /**
     * The presenter is created before the download call below, which depends on it. In video modes
     * nothing plays until the download and the overlay both finish.
     */
    @Override
    public void initView() {
        initToolBar("视频播放");
        createPresenter(new VideoShowPresenter(this,mContext));
        getImageViewLeft().setImageResource(R.mipmap.icon_back2);
         url = getIntent().getStringExtra("video_url");
         video_mode = getIntent().getStringExtra("video_mode");

        StandardVideoController controller = new StandardVideoController(mContext);
        binding.player.setVideoController(controller);
        binding.player.setVisibility(View.VISIBLE);
        if(!isMov()){
            playVideo();
        }else{
            presenter.downLoadVideo(url);
        }

    }

    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
    }

    /**
     * The picture mode saves by downloading again through the presenter. Video modes save the
     * current url, which is the rendered local file once dealVideo has run.
     */
    @Override
    public void onClickCallback(View view) {
        if(view.getId() == R.id.save){
            if(!isMov()){
                presenter.downLoadVideo(url);
            }else if(MyFileUtil.saveVideoToAlbum(mContext,url)){
                ToastUtils.showShort(getString(R.string.save_album));
            }


        }
    }

    /**
     * True for every mode other than picture_bianhuo.
     */
    private boolean isMov() {

        return !video_mode.equals(getString(R.string.picture_bianhuo));
    }

    @Override
    protected void onDestroy() {
        if(render != null) render.dispose();
        binding.player.release();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.player.resume();

    }

    @Override
    protected void onPause() {
        binding.player.pause();
        super.onPause();

    }

    /**
     * The player handles Back first, for example to leave full screen; only when it declines does
     * the activity close.
     */
    @Override
    public void onBackPressed() {
        if (!binding.player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    private void playVideo() {
        // Releasing first lets the same player switch from the remote URL to the rendered local
        // file.
        binding.player.release();
        binding.player.setUrl(url);
        binding.player.start();
    }

    /**
     * Called by the presenter with the downloaded file path. Video modes render and play it, while
     * the picture mode only confirms the save.
     */
    @Override
    public void successVideo(String path) {
        hideLoading();
        if(isMov()){
            dealVideo(path);
        }else{
            ToastUtils.showShort(getString(R.string.save_album));
        }


    }

    private void dealVideo(String path) {
        showLoadingDialog();
        render = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        int videoTime = getLocalVideoDuration(path);
                        // The output goes into the video_mm directory, named by the current time
                        // value with an .mkv extension.
                        String videoPath = VtbFileUtil.getBaseFilePath(mContext, "video_mm")+ File.separator+ VTBTimeUtils.currentDateParserLong()+".mkv";
                       // Overlay the video on a black 1920x1080 background of the same duration
                       String  splitCmd  = "ffmpeg -f lavfi -t %d -i color=c=black:s=1920x1080 -i %s -filter_complex overlay[out] -map [out] %s";
                       // The template is filled with the duration in whole seconds, the input path
                       // and the output path, then split on spaces into the argument array.
                       String[] command = String.format(splitCmd,videoTime,path,videoPath).split(" ");
                            // Runs with a null listener; the output path is emitted only when
                            // runCommand returns 0, else the error consumer below runs.
                            if(RxFFmpegInvoke.getInstance().runCommand(command, null) != 0){
                                throw new Exception("ffmpeg failed");
                            }
                        emitter.onNext(videoPath);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String videoPath) throws Exception {

                        hideLoading();

                            url=videoPath;
                            playVideo();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        hideLoading();

                        ToastUtils.showShort("视频播放失败");
                    }
                });

    }

    /**
     * Truncates to whole seconds, but to at least 1, as FFmpeg reads -t 0 as no limit: 65432 ms
     * gives 65 and 800 ms gives 1. Any exception while reading the metadata leaves the result at 0.
     */
    public int getLocalVideoDuration(String filePath){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration = 0;
        try {
            mmr.setDataSource(filePath);
            // Duration in seconds
            duration = Math.max(1, Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { mmr.release(); } catch (Exception e) { e.printStackTrace(); }
        }
        return duration;
    }
}
