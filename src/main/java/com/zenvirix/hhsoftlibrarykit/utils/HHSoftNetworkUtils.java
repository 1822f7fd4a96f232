/*
 * Sends POST requests through Retrofit services obtained from HHSoftRetrofitManager, either
 * form-encoded or multipart with file parts. Both request methods replace null headers, params and
 * files with empty collections, build the full URL by plain concatenation, enqueue the call and
 * return it so the caller can cancel it. One shared Callback adapter turns Retrofit's replies into
 * calls to the success and error BiConsumers and stops exceptions from either one escaping.
 * toFileMultipartBodyPart builds the parts that defaultPostRequestFileURLAsync sends.
 */
package com.zenvirix.hhsoftlibrarykit.utils;

import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.retrofit.HHSoftRetrofitManager;

import java.io.File;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.BiConsumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * POSTs to the server's interfaces (base URL + interface name) and hands back the body as a String.
 * Both callbacks run on the main thread. The error callback gets network failures, cancelled calls,
 * replies other than 2xx, and whatever the success callback throws.
 */
public class HHSoftNetworkUtils {
    private static final String TAG = "HHSoftNetworkUtils";
    /**
     * Created lazily by getInstance; the object has no fields, so the shared instance carries no
     * state between requests.
     */
    private static HHSoftNetworkUtils instance;

    interface PostService {
        @FormUrlEncoded
        @POST
        Call<String> postForm(@Url String url, @HeaderMap Map<String, String> headers,
                              @FieldMap Map<String, String> params);

        @Multipart
        @POST
        Call<String> postMultipart(@Url String url, @HeaderMap Map<String, String> headers,
                                   @PartMap Map<String, String> params, @Part List<MultipartBody.Part> files);
    }

    private HHSoftNetworkUtils() {
    }

    public static synchronized HHSoftNetworkUtils getInstance() {
        if (instance == null) {
            instance = new HHSoftNetworkUtils();
        }
        return instance;
    }

    /**
     * A form-encoded POST of params to baseUrl + interfaceName. headers may be null.
     */
    public Call<String> defaultPostRequestFormURLAsync(String baseUrl, String interfaceName, Map<String, String> params,
                                                       Map<String, String> headers,
                                                       BiConsumer<Call<String>, String> success,
                                                       BiConsumer<Call<String>, Throwable> error) {
        // No slash is added: a base ending in "/" plus "login" gives base + "login", while a base
        // without the slash runs the two together.
        Call<String> call = service(baseUrl).postForm(baseUrl + interfaceName, orEmpty(headers), orEmpty(params));
        call.enqueue(callback(success, error));
        return call;
    }

    /**
     * A multipart POST of params and files to baseUrl + interfaceName; files and headers may be
     * null or empty.
     */
    public Call<String> defaultPostRequestFileURLAsync(String baseUrl, String interfaceName, Map<String, String> params,
                                                       List<MultipartBody.Part> files, Map<String, String> headers,
                                                       BiConsumer<Call<String>, String> success,
                                                       BiConsumer<Call<String>, Throwable> error) {
        // Retrofit's @Part list must not be null, so a null files list becomes an empty one.
        List<MultipartBody.Part> parts = files == null ? Collections.<MultipartBody.Part>emptyList() : files;
        Call<String> call = service(baseUrl).postMultipart(baseUrl + interfaceName, orEmpty(headers), orEmpty(params), parts);
        call.enqueue(callback(success, error));
        return call;
    }

    /**
     * A file part named key, with the file's name and a content type guessed from it.
     */
    public static MultipartBody.Part toFileMultipartBodyPart(String key, String filePath) {
        File file = new File(filePath);
        // The guess comes from the file name's extension: "a.png" gives "image/png", and an
        // unknown extension gives null, which falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The body refers to the file and reads it only when the request is written, so a missing
        // file shows up as a failed call, reported to the error callback.
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        return MultipartBody.Part.createFormData(key, file.getName(), body);
    }

    private static PostService service(String baseUrl) {
        // A service is asked for on every call, so the base URL may differ from one request to the
        // next.
        return HHSoftRetrofitManager.getInstance().create(baseUrl, PostService.class);
    }

    private static Map<String, String> orEmpty(Map<String, String> map) {
        // Retrofit's @HeaderMap and @FieldMap reject a null map, so null becomes an empty map.
        return map == null ? Collections.<String, String>emptyMap() : map;
    }

    private static Callback<String> callback(BiConsumer<Call<String>, String> success,
                                             BiConsumer<Call<String>, Throwable> error) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A reply outside 2xx, or a 2xx reply without a body, goes to the error callback
                // as an HttpException that carries the response and its code.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    success.accept(call, response.body());
                } catch (Exception e) {
                    Log.e(TAG, "success callback failed: " + call.request().url(), e);
                    // onFailure is called directly, so the error callback runs on the same thread
                    // the success callback did.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    // An error callback that throws is logged and swallowed, so nothing reaches
                    // Retrofit's callback executor.
                    error.accept(call, t);
                } catch (Exception e) {
                    Log.e(TAG, "error callback failed: " + call.request().url(), e);
                }
            }
        };
    }
}
