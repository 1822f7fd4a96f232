/*
 * Requests the app-sharing text for a user and decodes it into a ShareInfo carried on the
 * response's object field.
 */
package com.aldalix.yayixuetang.datamanager;

import androidx.annotation.NonNull;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.vector.update_app.HHEncryptUtils;
import com.aldalix.yayixuetang.model.ShareInfo;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class CommonDatatManager {

    /**
     * J接口说明  用户分享APP
     *
     * @param userId         用户id
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> userShareSoft(String userId,
                                             @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<ShareInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        return BaseNetworkUtils.requestResponse("usersharesoft", params, (call, response) -> {
            // Only code 100 counts as success; for any other code object stays unset but the
            // callback still runs, so callers must check code first.
            if (100 == response.code) {
                JSONObject object = new JSONObject(response.result);
                ShareInfo info = new ShareInfo();
                // Each share field arrives Base64-encoded inside result and is decoded before
                // being stored; a missing field reaches decodeBase64 as an empty string.
                info.setShareTitle(HHEncryptUtils.decodeBase64(object.optString("share_title")));
                info.setShareContent(HHEncryptUtils.decodeBase64(object.optString("share_content")));
                info.setShareUrl(HHEncryptUtils.decodeBase64(object.optString("share_url")));
                response.object = info;
            }
            responseResult.accept(call, response);
        }, onError);
    }
}
