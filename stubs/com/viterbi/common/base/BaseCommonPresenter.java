/*
 * Stand-in for the maker's base library (com.viterbi.common): holds the view, the request wrapper
 * and Gson, and subscribes a request to a callback, turning every error into an APIException.
 */
package com.viterbi.common.base;

import com.google.gson.Gson;
import com.viterbi.common.api.ApiWrapper;
import com.viterbi.common.api.SimpleMyCallBack;
import com.viterbi.common.entitys.APIException;

import io.reactivex.rxjava3.core.Observable;

public class BaseCommonPresenter<V extends BaseView> {
    protected V view;
    protected ApiWrapper mApiWrapper = new ApiWrapper();
    protected Gson mGson = new Gson();

    public BaseCommonPresenter(V view) {
        this.view = view;
    }

    protected <T> void newMyConsumer(Observable<T> observable, SimpleMyCallBack<T> callBack) {
        observable.subscribe(callBack::onNext, e -> callBack.onError(
                e instanceof APIException ? (APIException) e : new APIException(e.toString())));
    }
}
