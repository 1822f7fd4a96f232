/*
 * Builds one Retrofit per base URL on first use and caches it for the life of the process. All of
 * them run over the single shared client, so its connection pool is reused across services.
 */
package com.zenvirix.hhsoftlibrarykit.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes Retrofit services. All of them share one OkHttpClient; a Retrofit is kept per base URL.
 * Services may return RxJava 2 types or Call; Call callbacks run on the main thread, and String
 * bodies are read and written as they are.
 */
public class HHSoftRetrofitManager {
    private static HHSoftRetrofitManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();
    /**
     * Posts each callback to the main looper's queue, so Call callbacks arrive on the UI thread
     * after the current message.
     */
    private final Executor mainThreadExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private HHSoftRetrofitManager() {
    }

    /**
     * Synchronized so that racing first callers still get a single instance.
     */
    public static synchronized HHSoftRetrofitManager getInstance() {
        if (instance == null) {
            instance = new HHSoftRetrofitManager();
        }
        return instance;
    }

    /**
     * The service for the base URL, which must end in "/".
     */
    public <S> S create(String baseUrl, Class<S> service) {
        Retrofit retrofit;
        // Lookup and insert happen under one lock, so two threads asking for a new URL build one
        // Retrofit, not two.
        synchronized (retrofitMap) {
            retrofit = retrofitMap.get(baseUrl);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .callbackExecutor(mainThreadExecutor)
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                retrofitMap.put(baseUrl, retrofit);
            }
        }
        // Runs outside the lock, since making the service proxy touches no shared map state.
        return retrofit.create(service);
    }
}
