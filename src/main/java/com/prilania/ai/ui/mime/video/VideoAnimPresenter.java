/*
 * Uploads a local picture or video to object storage, then drives a server-side processing job for
 * it and reports the finished result URL to the view. uploadVideo shows the loading dialog and
 * uploads the file on an IO thread. It builds a public URL from the returned object key and, on
 * the main thread, routes that URL by the mode string to requestVideo or requestVideoBianHuo. Both
 * of those submit a job and, after an 8-second delay, call getUrl. getUrl keeps polling the result
 * endpoint every 8 seconds until a result URL, a failure status or a request error ends the flow.
 * The single dialog field is shared by all these steps and is hidden by their terminal branches.
 */
package com.prilania.ai.ui.mime.video;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.viterbi.common.api.SimpleMyCallBack;
import com.viterbi.common.base.BaseCommonPresenter;
import com.viterbi.common.entitys.APIException;
import com.prilania.ai.R;
import com.prilania.ai.common.OkhttpHeaderInterceptor;
import com.prilania.ai.common.VUrl;
import com.prilania.ai.entitys.BaseCodeRespone;
import com.prilania.ai.oss.OssManager;
import com.prilania.ai.oss.OssUploadListener;
import com.prilania.ai.widget.view.MyLoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAnimPresenter extends BaseCommonPresenter<VideoAnimContract.View> implements VideoAnimContract.Presenter {

    /**
     * One dialog instance is reused across calls: uploadVideo shows it, and the upload, submit and
     * polling callbacks hide it when the flow stops.
     */
    private MyLoadingDialog dialog=new MyLoadingDialog();
    /**
     * Activity used to resolve the mode string resources, to supply the fragment manager that
     * shows the dialog, and for error toasts.
     */
    private   Activity context;


    public VideoAnimPresenter(VideoAnimContract.View view, Activity context) {
        super(view);

        this.context=context;
    }

    /**
     * Returns silently when the path does not exist. mode must equal one of three string resources
     * (video_koutu, video_dongman, picture_bianhuo) for the upload to lead to a job. Any other
     * value still uploads the file, but its URL is then dropped. The dialog hint differs only
     * between the picture mode and everything else.
     */
    @Override
    public void uploadVideo(String path,String mode) {
        File file = new File(path);
        if(!file.exists()){
            return;
        }
        String suffix = FileUtils.getFileExtension(file.getName());
        // The stored name is a random UUID with its dashes removed plus the original extension.
        // For example, clip.mp4 becomes a 32-character hex name ending in .mp4, so uploads of
        // same-named files get distinct object keys.
        String videoFileName =UUID.randomUUID().toString().replace("-","") + "." + suffix;

        if(mode.equals(context.getString(R.string.picture_bianhuo))){
            dialog.setHintMsg("正在上传图片");
        }else{
            dialog.setHintMsg("正在上传视频");
        }
        dialog.show(context.getFragmentManager(), "稍等");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Only the request/result success overload and failure are acted on; the
                // list-success and progress callbacks are empty. The emitter is never completed,
                // so each upload emits at most one URL.
                OssManager.getInstance().updatePictureFileToIjjStatic(path, videoFileName, new OssUploadListener() {
                    @Override
                    public void success(List<String> pathList) {

                    }

                    @Override
                    public void success(PutObjectRequest request, PutObjectResult result) {
                        String objectKey = request.getObjectKey();
                        // The storage host is prefixed to the object key so the processing server
                        // can fetch the uploaded file by URL.
                        String url = "https://oss-bucket.example/" + objectKey;
                        emitter.onNext(url);


                    }

                    @Override
                    public void failure() {
                        // Turning the failure into a stream error also runs the error consumer
                        // below, which hides the dialog too.
                        emitter.onError(new NullPointerException());
                        dialog.hideDialog();

                    }

                    @Override
                    public void progress(int progress) {

                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        // Routing: video_koutu submits matting type 0, video_dongman submits type
                        // 1, which adds mattingType=11, and picture_bianhuo goes to the template
                        // endpoint.
                        if(mode.equals(context.getString(R.string.video_koutu))){
                            requestVideo(url,0);

                        }else if(mode.equals(context.getString(R.string.video_dongman))){
                            requestVideo(url,1);

                        }else if(mode.equals(context.getString(R.string.picture_bianhuo))){
                            requestVideoBianHuo(url);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        dialog.hideDialog();
                    }
                });
    }

    /**
     * Submits a matting job for the uploaded URL. mode 0 sends only videoUrl, and any other value
     * also appends mattingType=11. On acceptance it schedules the first poll with result mode 0.
     */
    private void requestVideo(String url, int mode) {

        String requestUrl =null;
        if(mode == 0){
            requestUrl=VUrl.VideoBg+"?videoUrl="+url;
        }else{
            requestUrl=VUrl.VideoBg+"?videoUrl="+url+"&mattingType=11";

        }
        newMyConsumer(mApiWrapper.commonRequest_get_object_onHeader(requestUrl, OkhttpHeaderInterceptor.mInterceptor),

                new SimpleMyCallBack() {
                    @Override
                    public void onNext(Object o) {
                        // The untyped response is serialized back to JSON and parsed as
                        // BaseCodeRespone so that code and data can be read.
                        BaseCodeRespone response = mGson.fromJson(mGson.toJson(o),BaseCodeRespone.class);
                        // Code 0 with non-null data means the job was accepted. data is
                        // re-serialized to JSON to read its taskFlag field, which getUrl sends as
                        // the query parameter.
                        if(response.getCode() == 0 && response.getData() != null){
                            try {
                                final String taskFlag = new JSONObject(GsonUtils.toJson(response.getData())).getString("taskFlag");
                                // Waits 8 seconds before the first poll, then queries the mode-0
                                // result endpoint with the task flag.
                                Observable.timer(8, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<Long>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                            }
                                            @Override
                                            public void onNext(Long value) {
                                                getUrl(taskFlag,0);
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                dialog.hideDialog();
                                            }

                                            @Override
                                            public void onComplete() {


                                            }
                                        });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // A non-zero code or missing data ends the flow with a failure toast
                            // instead of polling.
                            dialog.hideDialog();
                            ToastUtils.showShort("视频上传失败");
                        }
                    }

                    @Override
                    public void onError(APIException e) {
                        // Hides the dialog and logs the error before the base callback handles it.
                        dialog.hideDialog();
                        Log.e("--------",e.toString());
                        super.onError(e);
                    }
                });

    }

    /**
     * Submits a template job for an uploaded picture. templateId is random from 1 to 9, since
     * nextInt(9) yields 0 to 8 and 1 is added. Unlike requestVideo, only a non-null data is
     * checked, not the code.
     */
    private void requestVideoBianHuo(String url) {
        int templateId = new Random().nextInt(9)+1;
        String requestUrl=VUrl.Bianhuo+"?imageUrl="+url+"&templateId="+templateId;
        newMyConsumer(mApiWrapper.commonRequest_get_object_onHeader(requestUrl,OkhttpHeaderInterceptor.mInterceptor),
                new SimpleMyCallBack() {
                    @Override
                    public void onNext(Object o) {
                        BaseCodeRespone response = mGson.fromJson(mGson.toJson(o),BaseCodeRespone.class);
                        if(response.getData() != null){
                            Observable.timer(8, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Long>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                        @Override
                                        public void onNext(Long value) {
                                    String taskFlag;
                                            // Gson maps a bare JSON number in an Object field to a
                                            // Double, whose text carries a decimal part or an
                                            // exponent. Its whole part is used as the task id, for
                                            // example 12345.0 becomes 12345 and 1.2345678E7 becomes
                                            // 12345678. Text without a dot is used whole.
                                            if(response.getData().toString().indexOf(".") != -1){
                                                taskFlag= new BigDecimal(response.getData().toString()).toBigInteger().toString();
                                            }else{
                                                taskFlag=response.getData().toString();
                                            }

                                    // Polls the picture result endpoint, result mode 2, which
                                    // sends the id as taskId.
                                    getUrl(taskFlag,2);
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            dialog.hideDialog();
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        }else{
                            // Missing data ends the flow with the picture error toast.
                            dialog.hideDialog();
                            ToastUtils.showShort(context.getString(R.string.pic_error));

                        }
                    }

                    @Override
                    public void onError(APIException e) {
                        dialog.hideDialog();
                        Log.e("--------",e.toString());
                        super.onError(e);
                    }


                });
    }
    /**
     * Polls one result endpoint. Mode 0 sends taskFlag and mode 2 sends taskId. Each reply's data
     * is parsed into AnimResult. Status 2.0 or fail ends the flow with a toast. A non-empty result
     * URL hides the dialog and passes the URL to view.successVideo. Anything else schedules the
     * same call again after 8 seconds, with no limit on attempts.
     */
    private void getUrl(String taskFlag,int mode){
        String requestUrl=null;
        if(mode == 0){
            requestUrl=VUrl.VideoBgResult+"?taskFlag="+taskFlag;
        }else if(mode == 1){

        }else if(mode == 2){
            requestUrl=VUrl.BianhuoResult+"?taskId="+taskFlag;
        }
        newMyConsumer(mApiWrapper.commonRequest_get_object_onHeader(requestUrl,OkhttpHeaderInterceptor.mInterceptor),
                new SimpleMyCallBack() {
                    @Override
                    public void onNext(Object o) {
                        BaseCodeRespone response = mGson.fromJson(mGson.toJson(o),BaseCodeRespone.class);
                        AnimResult result = mGson.fromJson(mGson.toJson(response.getData()),AnimResult.class);
                        String status = result.getStatus();
                        // Status is compared as exact text, so only the strings 2.0 and fail are
                        // treated as terminal failures.
                        if(status.equals("2.0")){
                            dialog.hideDialog();
                            ToastUtils.showShort("没有检测到人脸");
                            return;
                        }else if(status.equals("fail")){
                            dialog.hideDialog();
                            ToastUtils.showShort("处理失败，请更换视频");
                            return;
                        }
                        if(!StringUtils.isEmpty(result.getResultUrl())){
                            dialog.hideDialog();
                            view.successVideo(result.getResultUrl());
                        }else{

                            // Re-invokes getUrl with the same task id and mode, so polling repeats
                            // every 8 seconds while the job is unfinished.
                            Observable.timer(8, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Long>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }
                                        @Override
                                        public void onNext(Long value) {
                                            getUrl(taskFlag,mode);
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            dialog.hideDialog();
                                        }

                                        @Override
                                        public void onComplete() {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(APIException e) {
                        // A request error hides the dialog and passes null to successVideo, so the
                        // view receives a null path in that case.
                        dialog.hideDialog();
                        view.successVideo(null);
                        super.onError(e);
                    }
                });
    }

}
