/*
 * The interceptor that every request to the servers goes through.
 */
package com.prilania.ai.common;

import okhttp3.Interceptor;

public class OkhttpHeaderInterceptor {
    public static final Interceptor mInterceptor = chain -> chain.proceed(chain.request());
}
