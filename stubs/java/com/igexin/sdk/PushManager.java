// Stand-in for the Getui push manager (not served by any registry): initialize gives this install a
// client id (made once, kept in preferences) and, once the app's GTIntentService is registered, hands
// the id to it (onReceiveClientId). Feedback receipts are accepted; no push server is reached.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final String PREFS = "com.igexin.sdk";
    private static final String KEY_CLIENT_ID = "client_id";
    private static PushManager instance;

    private Context context;
    private String clientId;
    private Class<? extends GTIntentService> intentService;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * The service class is ignored, and the client id is a random UUID kept in this app's
     * preferences; the Getui SDK gets its client id by registering with its server.
     */
    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        intentService = serviceClass;
        deliverClientId();
    }

    private void deliverClientId() {
        if (clientId != null && intentService != null) {
            Intent intent = new Intent(context, intentService);
            intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            context.startService(intent);
        }
    }

    /** Receipts go to the push server, which isn't here: the call is accepted. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.i(TAG, "feedback " + actionId + " for task " + taskId + ", message " + messageId);
        return true;
    }
}
