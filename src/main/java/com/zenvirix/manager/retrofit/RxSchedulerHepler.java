/*
 * Gives an ObservableTransformer for compose that subscribes on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.zenvirix.manager.retrofit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换：子线程请求，主线程回调
 */
public class RxSchedulerHepler {
    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
