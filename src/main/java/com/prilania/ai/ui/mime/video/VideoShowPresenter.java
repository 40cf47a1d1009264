/*
 * Downloads a URL through the shared header interceptor, writes the body to disk with MyFileUtil
 * and hands the local path to the view. The loading dialog is shown before the request and hidden
 * on both success and error. A file that does not exist after writing produces a toast instead of
 * the callback.
 */
package com.prilania.ai.ui.mime.video;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.viterbi.common.api.SimpleMyCallBack;
import com.viterbi.common.base.BaseCommonPresenter;
import com.viterbi.common.entitys.APIException;
import com.prilania.ai.common.OkhttpHeaderInterceptor;
import com.prilania.ai.utils.MyFileUtil;

import java.io.File;

import okhttp3.ResponseBody;

public class VideoShowPresenter extends BaseCommonPresenter<VideoShowContract.View> implements VideoShowContract.Presenter {

    private Activity context;


    public VideoShowPresenter(VideoShowContract.View view, Activity context) {
        super(view);
        this.context = context;

    }

    @Override
    public void downLoadVideo(String url) {
        view.showLoadingDialog();
        newMyConsumer(mApiWrapper.commonRequest_get_responseBody_onHeader(url, OkhttpHeaderInterceptor.mInterceptor),
                new SimpleMyCallBack<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        // The body is written under the name dearxy. The existence check below
                        // decides between reporting the path and showing the failure toast.
                        File file = MyFileUtil.writeResponseBodyToDisk(context, body, "dearxy");
                        view.hideLoading();
                        if(file.exists()){
                            view.successVideo(file.getAbsolutePath());
                        }else{
                            ToastUtils.showShort("处理失败");
                        }
                    }

                    @Override
                    public void onError(APIException apiException) {
                        // The base callback handles the error first, then the loading dialog is
                        // hidden so it does not stay on screen.
                        super.onError(apiException);
                        view.hideLoading();
                    }
                });
    }


}
