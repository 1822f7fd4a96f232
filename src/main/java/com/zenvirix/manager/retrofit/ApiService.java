/*
 * Declares Retrofit GET calls that return RxJava Observables of raw response bodies: a full-URL
 * fetch, one that adds query parameters from a map, and a streamed file download.
 */
package com.zenvirix.manager.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 类描述：网络请求接口</br>
 */

public interface ApiService {

    @GET
    Observable<ResponseBody> getRequest(@Url String url);

    @GET
    Observable<ResponseBody> getRequestWithForm(@Url String url, @QueryMap Map<String, String> params);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
