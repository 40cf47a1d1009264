/*
 * Stand-in for the maker's base library (com.viterbi.common): GET requests with OkHttp through the
 * given interceptor, run on RxJava's io scheduler and delivered on the main thread.
 */
package com.viterbi.common.api;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiWrapper {

    /** The JSON reply, parsed into maps, lists, strings and numbers. */
    public Observable<Object> commonRequest_get_object_onHeader(String url, Interceptor interceptor) {
        return request(url, interceptor).map(body -> new Gson().fromJson(body.string(), Object.class));
    }

    /** The whole body, read into memory off the main thread. */
    public Observable<ResponseBody> commonRequest_get_responseBody_onHeader(String url, Interceptor interceptor) {
        return request(url, interceptor);
    }

    private Observable<ResponseBody> request(String url, Interceptor interceptor) {
        return Observable.fromCallable(() -> {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                ResponseBody body = response.body();
                return ResponseBody.create(body.contentType(), body.bytes());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
