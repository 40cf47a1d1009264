/*
 * Pairs the view callback that receives a downloaded file path with the presenter call that starts
 * the download.
 */
package com.prilania.ai.ui.mime.video;

import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseView;

public interface VideoShowContract {
    interface View extends BaseView {
        void successVideo(String path);
    }


    interface Presenter extends BasePresenter {
        void downLoadVideo(String url);


    }
}
