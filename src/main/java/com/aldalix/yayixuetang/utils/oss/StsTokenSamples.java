/*
 * Fetches temporary credentials over HTTP on a background thread and hands them back to the
 * caller's Handler. On a 200 response, the three credential fields in the JSON body are copied
 * into an StsModel, which is sent as message 13. A non-200 status or any exception sends an empty
 * message 9999 instead. The Handler is held weakly, so no message is sent if it has been
 * collected.
 */
package com.aldalix.yayixuetang.utils.oss;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 通过STS服务获取token。token包括AccessKeyId, AccessKeySecret, SecurityToken
 */
public class StsTokenSamples {

    /**
     * A weak reference, so a pending request does not keep the Handler, or whatever owns it,
     * alive.
     */
    private WeakReference<Handler> handler;
    public StsTokenSamples(Handler handler) {
        this.handler = new WeakReference<Handler>(handler);
    }


    /**
     * Returns at once and delivers the result later through the Handler. Each call starts a new
     * thread and a new request.
     */
    public void getStsTokenAndSet() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            "https://api.example/alitoken").openConnection();
                    // Only connecting is bounded, at 3000 ms; no read timeout is set here.
                    conn.setConnectTimeout(3000);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        InputStream response = conn.getInputStream();
                        String text = IOUtils.readStreamAsString(response, "utf-8");
                        Log.i("wu", "oss_result===" + text);
                        StsModel model = new StsModel();
                        JSONObject object = new JSONObject(text);
                        // With an empty-string default, missing keys give empty fields rather than
                        // an exception; malformed JSON still throws and is handled by the catch.
                        String AccessKeyId = object.optString("accessKeyId", "");
                        String AccessKeySecret = object.optString("accessKeySecret", "");
                        String SecurityToken = object.optString("securityToken", "");
                        model.setAccessKeyId(AccessKeyId);
                        model.setAccessKeySecret(AccessKeySecret);
                        model.setSecurityToken(SecurityToken);
                        Message m = Message.obtain();
                        m.what = 13;
                        m.obj = model;
                        // If the Handler has been collected, the result is dropped without notice.
                        Handler h = handler.get();
                        if (h != null) {
                            h.sendMessage(m);
                        }
                        // Returning here skips the failure message below.
                        return;
                    }
                    Handler h = handler.get();
                    if (h != null) {
                        h.sendEmptyMessage(9999);
                    }
                } catch (Exception e) {
                    // Network and JSON errors alike end in message 9999, the same as a non-200
                    // status.
                    e.printStackTrace();
                    Handler h = handler.get();
                    if (h != null) {
                        h.sendEmptyMessage(9999);
                    }
                }
            }
        };
        thread.start();
    }

}
