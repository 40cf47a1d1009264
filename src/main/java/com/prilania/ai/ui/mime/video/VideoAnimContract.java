/*
 * Pairs the view callback that receives a finished job's result URL with the presenter call that
 * uploads a file and runs the job for a mode.
 */
package com.prilania.ai.ui.mime.video;

import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.base.BaseView;

public interface VideoAnimContract {
    interface View extends BaseView {
        void successVideo(String url);
    }


    interface Presenter extends BasePresenter {
        void uploadVideo(String path, String mode);
    }
}
