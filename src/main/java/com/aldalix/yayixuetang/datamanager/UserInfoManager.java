/*
 * Wraps each user-facing server request as a static method that builds a map of string parameters
 * and passes it to BaseNetworkUtils. Plain requests go through requestResponse, and requests that
 * carry local files go through requestResponseWithFile with a second map of file parts. Most
 * methods pass their own lambda as the callback. When response.code is 100, that lambda turns the
 * JSON text in response.result into model objects, decoding each string field with a Base64
 * helper, stores the result in response.object, and then hands the same response to the caller's
 * consumer. The class keeps no state, so calls may be made in any order, and the returned Call is
 * the caller's only handle on the request.
 */
package com.aldalix.yayixuetang.datamanager;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.upload.BaseUploadImageVideoModel;
import com.vector.update_app.HHEncryptUtils;
import com.aldalix.yayixuetang.model.BankNameInfo;
import com.aldalix.yayixuetang.model.CommentAllInfo;
import com.aldalix.yayixuetang.model.CommentFirstInfo;
import com.aldalix.yayixuetang.model.CommentSecondInfo;
import com.aldalix.yayixuetang.model.CommentSuccessInfo;
import com.aldalix.yayixuetang.model.FriendsDataInfo;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.IndexVideoInfo;
import com.aldalix.yayixuetang.model.InviteInformationInfo;
import com.aldalix.yayixuetang.model.RegionInfo;
import com.aldalix.yayixuetang.model.SystemMsgInfo;
import com.aldalix.yayixuetang.model.UserAccountInfo;
import com.aldalix.yayixuetang.model.UserAuthInfo;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.model.UserSimpleInfo;
import com.aldalix.yayixuetang.model.UserWithDrawalInfo;
import com.aldalix.yayixuetang.model.VipOpenMoneyInfo;
import com.aldalix.yayixuetang.utils.HHModelUtils;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Has no fields, so every method starts with a fresh parameter map and concurrent requests share
 * nothing. Each method is independent of the others except where two of them target the same
 * endpoint.
 */
public class UserInfoManager {

    /**
     * Sends only user_id and forwards the raw response without parsing. The consumer must
     * therefore read response.code and response.result itself; response.object is whatever the
     * network layer left there.
     */
    public static Call<String> toSubmitTask(String user_id, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                            BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("addusertaskrecordinfo", requestMap, consumer, errorBack);
    }


    /**
     * Wraps the caller's consumer so that a code-100 response carries a UserInfo built by
     * HHModelUtils.getModelSimple from the result text. For any other code the response reaches
     * the consumer unchanged. Either way the consumer is invoked once per delivered response.
     */
    public static Call<String> generatePoster(String user_id, BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                              BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("usersharemodel", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            // Runs after the optional parsing step and outside the if, so failures reported by the
            // server still reach the consumer; only transport errors go to errorBack instead.
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * @param user_id 用户ID
     */
    public static Call<String> setCancel(String user_id, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                         BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        // Targets the same setdefaultaccount endpoint as setDefault but sends only user_id, with
        // no user_account_id entry in the map.
        return BaseNetworkUtils.requestResponse("setdefaultaccount", requestMap, consumer, errorBack);
    }

    /**
     * 修改支付密码
     *
     * @param user_id        用户ID
     * @param verify_code    验证码
     * @param withdrawal_pwd 提现密码
     */
    public static Call<String> modifyPayPwd(String user_id, String verify_code, String withdrawal_pwd,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                            BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("verify_code", verify_code);
        // Hashes the payment password twice with encodeMD5_32, the outer call taking the inner
        // 32-character digest as its input, so the typed password itself is never placed in the
        // map. toWithDrawal applies the identical double digest, which keeps the value set here
        // comparable with the one sent on withdrawal.
        requestMap.put("withdrawal_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(withdrawal_pwd)));
        return BaseNetworkUtils.requestResponse("edituserwithdrawalpwd", requestMap, consumer, errorBack);
    }


    /**
     * @param device_token   设备编号
     * @param login_name     登录账号
     * @param verify_code    验证码
     */
    public static Call<String> findAccount(String device_token, String login_name, String verify_code,
                                           BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                           BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("verify_code", verify_code);
        requestMap.put("login_name", login_name);
        // Fixes device_type at "1"; isOnLine sends the same constant alongside device_token.
        requestMap.put("device_type", "1");
        requestMap.put("device_token", device_token);
        // Builds the UserInfo field by field from the result object, passing each value through
        // HHSoftEncodeUtils.decodeBase64. org.json's optString returns an empty string for an
        // absent key, so a missing field does not raise an error here.
        return BaseNetworkUtils.requestResponse("edituseriswrittenoff", requestMap, (call, response) -> {
            if (100 == response.code) {
                UserInfo info = new UserInfo();
                // The JSONObject constructor throws JSONException when result is not a JSON
                // object. RxJava's BiConsumer.accept is declared to throw Exception, so the
                // exception leaves this lambda before consumer.accept runs, and the caller's
                // consumer never sees that response.
                JSONObject object = new JSONObject(response.result);
                info.setUserID(HHSoftEncodeUtils.decodeBase64(object.optString("user_id")));
                info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
                info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
                info.setIsUse(HHSoftEncodeUtils.decodeBase64(object.optString("is_use")));
                info.setAccountNumID(HHSoftEncodeUtils.decodeBase64(object.optString("account_num_id")));
                info.setMemberExpirationTime(HHSoftEncodeUtils.decodeBase64(object.optString("member_expiration_time")));
                info.setAuditState(HHSoftEncodeUtils.decodeBase64(object.optString("audit_state")));
                info.setIsMember(HHSoftEncodeUtils.decodeBase64(object.optString("is_member")));
                response.object = info;
            }
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * Sends the amount exactly as the caller formatted it. user_account_id names one of the
     * accounts returned by getUserAccountList, and the password goes through the same double MD5
     * digest as in modifyPayPwd.
     */
    public static Call<String> toWithDrawal(String user_id, String user_account_id, String withdrawals_amount, String withdrawal_pwd,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                            BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("user_account_id", user_account_id);
        requestMap.put("withdrawals_amount", withdrawals_amount);
        requestMap.put("withdrawal_pwd", HHEncryptUtils.encodeMD5_32(HHEncryptUtils.encodeMD5_32(withdrawal_pwd)));
        return BaseNetworkUtils.requestResponse("addwithdrawalsinfo", requestMap, consumer, errorBack);
    }

    /**
     * Turns page into its decimal text by concatenation, so page 2 becomes "2", and fixes
     * page_size at "10". The whole result is mapped into a single UserInfo by getModelSimple
     * rather than into a list.
     */
    public static Call<String> getUserRebate(String mark, String user_id, int page,
                                     BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                     BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mark", mark);
        requestMap.put("user_id", user_id);
        requestMap.put("page", page + "");
        requestMap.put("page_size", "10");
        return BaseNetworkUtils.requestResponse("userinvitelist", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * 账号明细
     *
     * @param user_account_id 账户ID
     */
    public static Call<String> getAccountInfo(String user_account_id,
                                              BiConsumer<Call<String>, HHSoftBaseResponse<UserAccountInfo>> consumer,
                                              BiConsumer<Call<String>, Throwable> errorBack) {
        // Asks for one account's details by its user_account_id. A code-100 result is mapped into
        // a UserAccountInfo with HHModelUtils.getModelSimple before the consumer runs.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_account_id", user_account_id);
        return BaseNetworkUtils.requestResponse("useraccountinfo", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserAccountInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    public static Call<String> getUserCenter(String user_id, BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                             BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        // Maps the user-centre object by hand. Several JSON keys differ from the setter names:
        // customer_service_tel fills CustomerPhone, and un_read_num fills both IsHaveSys and
        // UnReadNum, so those two getters return the same decoded text.
        return BaseNetworkUtils.requestResponse("usercentersecond", requestMap, (call, response) -> {
            if (100 == response.code) {
                UserInfo info = new UserInfo();
                JSONObject object = new JSONObject(response.result);
                info.setCustomerPhone(HHSoftEncodeUtils.decodeBase64(object.optString("customer_service_tel")));
                info.setIsMember(HHSoftEncodeUtils.decodeBase64(object.optString("is_member")));
                info.setMemberExpirationTime(HHSoftEncodeUtils.decodeBase64(object.optString("member_expiration_time")));
                info.setAuditState(HHSoftEncodeUtils.decodeBase64(object.optString("audit_state")));
                info.setVideoCount(HHSoftEncodeUtils.decodeBase64(object.optString("video_count")));
                info.setAccountNumID(HHSoftEncodeUtils.decodeBase64(object.optString("account_num_id")));
                info.setHeadImg(HHSoftEncodeUtils.decodeBase64(object.optString("head_img")));
                info.setNickName(HHSoftEncodeUtils.decodeBase64(object.optString("nick_name")));
                info.setIsHaveSys(HHSoftEncodeUtils.decodeBase64(object.optString("un_read_num")));
                info.setTeacherUrl(HHSoftEncodeUtils.decodeBase64(object.optString("teacher_url")));
                info.setIsTeacher(HHSoftEncodeUtils.decodeBase64(object.optString("is_teacher")));
                info.setIsShop(HHSoftEncodeUtils.decodeBase64(object.optString("is_shop")));
                info.setIsBusiness(HHSoftEncodeUtils.decodeBase64(object.optString("is_business")));
                // Copies the three order counters one by one as decoded strings. Converting them
                // to numbers is left to whoever reads the UserInfo.
                info.setWaitReceivingCount(HHSoftEncodeUtils.decodeBase64(object.optString("wait_receiving_count")));
                info.setWaitDeliverCount(HHSoftEncodeUtils.decodeBase64(object.optString("wait_deliver_count")));
                info.setWaitPaymentCount(HHSoftEncodeUtils.decodeBase64(object.optString("wait_payment_count")));
                info.setCollectCount(HHSoftEncodeUtils.decodeBase64(object.optString("collect_count")));
                info.setFansCount(HHSoftEncodeUtils.decodeBase64(object.optString("fans_count")));
                info.setFollowCount(HHSoftEncodeUtils.decodeBase64(object.optString("follow_count")));
                info.setShopID(HHSoftEncodeUtils.decodeBase64(object.optString("shop_id")));
                info.setBusinessID(HHSoftEncodeUtils.decodeBase64(object.optString("business_id")));
                info.setStoreType(HHSoftEncodeUtils.decodeBase64(object.optString("store_type")));
                info.setFreezeFees(HHSoftEncodeUtils.decodeBase64(object.optString("freeze_fees")));
                info.setWithdrawalPwd(HHSoftEncodeUtils.decodeBase64(object.optString("withdrawal_pwd")));
                info.setUnReadNum(HHSoftEncodeUtils.decodeBase64(object.optString("un_read_num")));
                info.setBusinessAuditState(HHSoftEncodeUtils.decodeBase64(object.optString("business_audit_state")));
                info.setLoginName(HHSoftEncodeUtils.decodeBase64(object.optString("login_name")));
                info.setShopAuditState(HHSoftEncodeUtils.decodeBase64(object.optString("shop_audit_state")));
                // Publishes the model only inside the success branch, so on any non-100 code
                // response.object stays as the network layer delivered it.
                response.object = info;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 编辑用户信息
     *
     * @param user_id 用户ID
     * @param content 内容
     * @param mark    标识，1头像
     */
    public static Call<String> modifyUserInfo(String user_id, String content, String mark,
                                              BiConsumer<Call<String>, HHSoftBaseResponse<String>> consumer,
                                              BiConsumer<Call<String>, Throwable> errorBack) {
        // Always sends user_id and mark. What goes into content, and whether the request is
        // multipart, depends on mark alone.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("mark", mark);
        // With mark "1" the call takes a separate multipart path. Every other mark, including null
        // (because "1".equals(null) is false), takes the plain path below.
        if ("1".equals(mark)) {
            // Blanks the text content for an avatar change. The caller's content value travels
            // instead in the file map under the head_img key.
            requestMap.put("content", "");
            Map<String, String> imageMap = new HashMap<>();
            imageMap.put("head_img", content);
            return BaseNetworkUtils.requestResponseWithFile("edituserinfo", requestMap, imageMap, (call, response) -> {
                if (100 == response.code) {
                    JSONObject object = new JSONObject(response.result);
                    // Only the avatar branch fills response.object, setting it to the decoded
                    // head_img_url; callers of other marks get no parsed object.
                    String url = HHSoftEncodeUtils.decodeBase64(object.optString("head_img_url"));
                    HHSoftLogUtils.i("yys", "url");
                    response.object = url;
                }
                consumer.accept(call, response);
            }, errorBack);
        } else {
            // Forwards content only for mark "2". Any other non-avatar mark sends an empty content
            // string whatever the caller passed.
            if ("2".equals(mark)) {
                requestMap.put("content", content);
            } else {
                requestMap.put("content", "");
            }
            // Uses the method reference consumer::accept to adapt the caller's consumer to the
            // callback type requestResponse expects. No parsing happens on this path.
            return BaseNetworkUtils.requestResponse("edituserinfo", requestMap, consumer::accept, errorBack);
        }
    }


    /**
     * 系统消息列表
     *
     * @param page    页数
     * @param user_id 用户ID
     */
    public static Call<String> systemList(String user_id, int page,
                                          BiConsumer<Call<String>, HHSoftBaseResponse<SystemMsgInfo>> consumer,
                                          BiConsumer<Call<String>, Throwable> errorBack) {
        // Uses 1-based or 0-based page numbering as the caller supplies it, since page is copied
        // unchanged apart from conversion to text. The page size is fixed at ten entries.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("page", page + "");
        requestMap.put("page_size", "10");
        // Unlike most endpoints here, the name carries an app.system/ prefix. The four
        // system-message methods all share it.
        return BaseNetworkUtils.requestResponse("app.system/systemlist", requestMap, (call, response) -> {
            if (100 == response.code) {
                JSONArray array = new JSONArray(response.result);
                // An empty array leaves response.object unassigned, so the consumer must cope with
                // a code-100 response that has no list. getMemberInfo and userCollect instead
                // always store a list, possibly an empty one.
                if (array.length() > 0) {
                    List<SystemMsgInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject returns null for an element that is not an object. The
                        // optString calls that follow would then throw NullPointerException out of
                        // the lambda.
                        JSONObject object = array.optJSONObject(i);
                        SystemMsgInfo info = new SystemMsgInfo();
                        info.setIsRead(HHSoftEncodeUtils.decodeBase64(object.optString("is_read")));
                        info.setTypeImg(HHSoftEncodeUtils.decodeBase64(object.optString("type_img")));
                        info.setInfoUrl(HHSoftEncodeUtils.decodeBase64(object.optString("info_url")));
                        info.setAddTime(HHSoftEncodeUtils.decodeBase64(object.optString("add_time")));
                        info.setContent(HHSoftEncodeUtils.decodeBase64(object.optString("content")));
                        info.setType(HHSoftEncodeUtils.decodeBase64(object.optString("type")));
                        info.setLogoID(HHSoftEncodeUtils.decodeBase64(object.optString("logo_id")));
                        info.setTitle(HHSoftEncodeUtils.decodeBase64(object.optString("title")));
                        info.setInfoID(HHSoftEncodeUtils.decodeBase64(object.optString("info_id")));
                        list.add(info);
                    }
                    response.object = list;
                }
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 清除系统消息
     *
     * @param user_id 用户ID
     */
    public static Call<String> clearSystemMessage(String user_id, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                  BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        // Sends only user_id and forwards the raw response. The list from systemList is not
        // touched on the client, so callers must refresh it themselves.
        return BaseNetworkUtils.requestResponse("app.system/emptysystemusermsg", requestMap, consumer, errorBack);
    }

    /**
     * 删除消息
     *
     * @param user_id  用户ID
     * @param infoID id
     */
    public static Call<String> delOneMsg(String user_id, String infoID, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                         BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("info_id", infoID);
        // Sends the message id under the info_id key, matching the InfoID that systemList fills
        // from the info_id field.
        return BaseNetworkUtils.requestResponse("app.system/delsinglesystemusermsg", requestMap, consumer, errorBack);
    }


    /**
     * 更新系统消息状态
     */
    public static Call<String> editsystemusermsgstate(String user_id, String infoID, BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                                      BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("info_id", infoID);
        // Uses the same user_id and info_id pair as delOneMsg but a different endpoint. Neither
        // call parses the result.
        return BaseNetworkUtils.requestResponse("app.system/editsystemusermsgstate", requestMap, consumer, errorBack);
    }

    /**
     * 添加意见反馈
     *
     * @param user_id           用户ID
     * @param feed_back_content 反馈内容
     */
    public static Call<String> feedbackInfo(String user_id, String feed_back_content, String feed_back_type, String tel_phone,
                                            List<BaseUploadImageVideoModel> mediaList,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> consumer, BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends the text fields as plain parameters and the chosen pictures as multipart file
        // parts. mediaList must be non-null because its size is read unconditionally.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("feed_back_content", feed_back_content);
        requestMap.put("feed_back_type", feed_back_type);
        requestMap.put("tel_phone", tel_phone);

        Map<String, String> imageMap = new HashMap<>();
        for (int i = 0; i < mediaList.size(); i++) {
            // Skips entries whose thumb image is the literal "add". Keys are numbered from the
            // entry's list position plus one, so the list [photoA, "add"] yields only
            // feed_backimg_str_1, while ["add", photoB] yields only feed_backimg_str_2, leaving a
            // gap in the numbering.
            if (!"add".equals(mediaList.get(i).getThumbImage())) {//只替换正常的图上传
                imageMap.put("feed_backimg_str_" + (i + 1), mediaList.get(i).getThumbImage());
            }
        }

        return BaseNetworkUtils.requestResponseWithFile("app.system/addfeedbackinfo", requestMap, imageMap, consumer, errorBack);
    }


    /**
     * 用户认证
     *
     * @param user_id       用户ID
     * @param real_name     真实姓名
     * @param card_no       身份证号
     * @param id_card_front 身份证正面照
     * @param id_card_back  身份证反面照
     */
    public static Call<String> userAuth(String user_id, String real_name,
                                        String phone_number, String card_no, String id_card_front,
                                        String id_card_back,
                                        BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("real_name", real_name);
        requestMap.put("phone_number", phone_number);
        requestMap.put("card_no", card_no);
        Map<String, String> imageMap = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so a side that was not chosen produces
        // no file part at all. The request then carries only the images the user picked.
        if (!TextUtils.isEmpty(id_card_front))
            imageMap.put("id_card_front", id_card_front);
        if (!TextUtils.isEmpty(id_card_back))
            imageMap.put("id_card_back", id_card_back);

        // Always goes through the file-upload path, even when both image values are empty and
        // imageMap has no entries.
        return BaseNetworkUtils.requestResponseWithFile("edituserauthinfo", requestMap, imageMap, consumer, errorBack);
    }


    /**
     * 用户认证明细
     *
     * @param user_id 用户ID
     */
    public static Call<String> userAuthInfo(String user_id,
                                            BiConsumer<Call<String>, HHSoftBaseResponse<UserAuthInfo>> consumer,
                                            BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("userauthdetail", requestMap, (call, response) -> {
            if (100 == response.code) {
                // Unlike the other parsers in this class, wraps the JSON work in a try block. Any
                // exception during parsing sets code to -1 and leaves object unset, and the
                // consumer still runs. Callers therefore see a non-100 code instead of a lost
                // callback.
                try {
                    JSONObject jsonObject = new JSONObject(response.result);
                    UserAuthInfo authInfo = new UserAuthInfo();
                    authInfo.setRealName(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("real_name")));
                    authInfo.setPhoneNumber(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("phone_number")));
                    authInfo.setCardNO(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("card_no")));
                    authInfo.setIdCardFront(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("id_card_front")));
                    // Logs the decoded front-image value under the tag "yys" before the remaining
                    // fields are read.
                    HHSoftLogUtils.i("yys", "front1==" + authInfo.getIdCardFront());
                    authInfo.setIdCardBack(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("id_card_back")));
                    authInfo.setUserAuthID(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("user_auth_id")));
                    authInfo.setNoPassReason(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("no_pass_reason")));
                    authInfo.setAuditState(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("audit_state")));
                    response.object = authInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Overwrites the server's 100 so that a consumer checking only for 100 treats
                    // a malformed detail as a failure.
                    response.code = -1;
                }
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 开通会员获取开通金额
     */
    public static Call<String> getMemberInfo(BiConsumer<Call<String>, HHSoftBaseResponse<List<VipOpenMoneyInfo>>> consumer,
                                             BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends an empty parameter map; the request carries no user context.
        Map<String, String> requestMap = new HashMap<>();
        return BaseNetworkUtils.requestResponse("membergradelist", requestMap, (call, response) -> {
            if (100 == response.code) {
                // Creates the list before reading the array, so a code-100 response always
                // delivers a list object, possibly empty, to the consumer.
                List<VipOpenMoneyInfo> list = new ArrayList<>();
                JSONArray array = new JSONArray(response.result);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        VipOpenMoneyInfo info = new VipOpenMoneyInfo();
                        JSONObject object = array.optJSONObject(i);
                        info.setMemberGradeID(HHSoftEncodeUtils.decodeBase64(object.optString("member_grade_days")));
                        info.setMemberGradePrice(HHSoftEncodeUtils.decodeBase64(object.optString("member_grade_price")));
                        info.setMemberGradeTitle(HHSoftEncodeUtils.decodeBase64(object.optString("member_grade_title")));
                        info.setMemberGradeID(HHSoftEncodeUtils.decodeBase64(object.optString("member_grade_id")));
                        list.add(info);

                    }
                }
                response.object = list;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 开通支付
     *
     * @param userID 用户ID
     * @param type   支付方式，2支付宝3微信
     */
    public static Call<String> pay(String userID, String type, String memberGradeId,
                                   BiConsumer<Call<String>, HHSoftBaseResponse<Object>> consumer,
                                   BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends pay_type as given. The same value later picks how the success result is read.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("pay_type", type);
        requestMap.put("user_id", userID);
        requestMap.put("member_grade_id", memberGradeId);
        return BaseNetworkUtils.requestResponse("openmember", requestMap, (call, response) -> {
            if (100 == response.code) {
                // For type "2" the result is read as the single alipay_result field through
                // JsonParse.parseFieldWithEecode. For type "3" a WeChat pay object is assembled.
                // Any other type leaves response.object unset even on success.
                if ("2".equals(type)) {
                    response.object = JsonParse.parseFieldWithEecode(response.result, "alipay_result");
                } else if ("3".equals(type)) {
                    // Fills the seven fields HHSoftWeChatPayInfo carries, each decoded separately.
                    // Note the key packageValue, which differs in style from the other lower-case
                    // keys.
                    HHSoftWeChatPayInfo weChatPayInfo = new HHSoftWeChatPayInfo();
                    JSONObject object = new JSONObject(response.result);
                    weChatPayInfo.setAppid(HHSoftEncodeUtils.decodeBase64(object.optString("appid")));
                    weChatPayInfo.setNoncestr(HHSoftEncodeUtils.decodeBase64(object.optString("noncestr")));
                    weChatPayInfo.setPackageValue(HHSoftEncodeUtils.decodeBase64(object.optString("packageValue")));
                    weChatPayInfo.setPartnerid(HHSoftEncodeUtils.decodeBase64(object.optString("partnerid")));
                    weChatPayInfo.setPrepayid(HHSoftEncodeUtils.decodeBase64(object.optString("prepayid")));
                    weChatPayInfo.setSign(HHSoftEncodeUtils.decodeBase64(object.optString("sign")));
                    weChatPayInfo.setTimestamp(HHSoftEncodeUtils.decodeBase64(object.optString("timestamp")));
                    response.object = weChatPayInfo;
                }
            }
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * 开通会员支付成功
     */
    public static Call<String> paySuccess(String orderSn,
                                          BiConsumer<Call<String>, HHSoftBaseResponse<VipOpenMoneyInfo>> consumer,
                                          BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("order_sn", orderSn);
        return BaseNetworkUtils.requestResponse("openmembersuccess", requestMap, (call, response) -> {
            if (100 == response.code) {
                // Reuses VipOpenMoneyInfo to describe a finished order. pay_time goes to
                // MemberTime, member_expiration_time to MemberEndTime, and order_price into
                // MemberGradePrice.
                JSONObject object = new JSONObject(response.result);
                VipOpenMoneyInfo info = new VipOpenMoneyInfo();
                info.setMemberTime(HHSoftEncodeUtils.decodeBase64(object.optString("pay_time")));
                info.setMemberEndTime(HHSoftEncodeUtils.decodeBase64(object.optString("member_expiration_time")));
                info.setPayType(HHSoftEncodeUtils.decodeBase64(object.optString("pay_type")));
                info.setMemberGradePrice(HHSoftEncodeUtils.decodeBase64(object.optString("order_price")));
                info.setMemberGradeTitle(HHSoftEncodeUtils.decodeBase64(object.optString("member_grade_title")));
                response.object = info;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 邀请界面信息数据返回
     */
    public static Call<String> inviteInformation(String user_id,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse<InviteInformationInfo>> consumer,
                                                 BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        // Reads three decoded fields into an InviteInformationInfo; the counts stay as strings.
        return BaseNetworkUtils.requestResponse("inviteinformation", requestMap, (call, response) -> {
            if (100 == response.code) {
                InviteInformationInfo info = new InviteInformationInfo();
                JSONObject object = new JSONObject(response.result);
                info.setAlreadyInviteNum(HHSoftEncodeUtils.decodeBase64(object.optString("already_invite_num")));
                info.setInviteImg(HHSoftEncodeUtils.decodeBase64(object.optString("invite_img")));
                info.setInviteNum(HHSoftEncodeUtils.decodeBase64(object.optString("invite_num")));
                response.object = info;

            }
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * 我的界面全部和作品
     */
    public static Call<String> userInfo(String mark_type, String user_id, int page, int count,
                                        BiConsumer<Call<String>, HHSoftBaseResponse<FriendsDataInfo>> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        // Takes the page size from count rather than fixing it at ten. For example, count 20 and
        // page 1 send page_size "20" and page "1".
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mark_type", mark_type);
        requestMap.put("page_size", count + "");
        requestMap.put("page", page + "");
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("uservideolist", requestMap, (call, response) -> {
            if (response.code == 100) {
                FriendsDataInfo data = new FriendsDataInfo();
                // Reads a header object describing one user, with the video list nested under
                // video_list inside the same object.
                JSONObject object = new JSONObject(response.result);
                data.setHeadImg(HHEncryptUtils.decodeBase64(object.optString("head_img")));
                data.setIsUse(HHEncryptUtils.decodeBase64(object.optString("is_use")));
                data.setNickName(HHEncryptUtils.decodeBase64(object.optString("nick_name")));
                data.setAccountNumID(HHEncryptUtils.decodeBase64(object.optString("account_num_id")));
                data.setTotalVideoNum(HHEncryptUtils.decodeBase64(object.optString("total_video_num")));
                data.setTotalVideoCollectNum(HHEncryptUtils.decodeBase64(object.optString("total_video_collect_num")));
                data.setTotalVideoPlayNum(HHEncryptUtils.decodeBase64(object.optString("total_video_play_num")));
                data.setIsTeacher(HHEncryptUtils.decodeBase64(object.optString("is_teacher")));
                // optJSONArray returns null when the key is missing or not an array, and the null
                // check covers that case. setVideoList therefore always receives a list, possibly
                // empty.
                JSONArray array = object.optJSONArray("video_list");
                List<FriendsDataInfo> list = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FriendsDataInfo info = new FriendsDataInfo();
                        // Uses getJSONObject rather than optJSONObject here. A non-object element
                        // throws JSONException out of the lambda instead of yielding null.
                        JSONObject videoObject = array.getJSONObject(i);
                        info.setVideoID(HHEncryptUtils.decodeBase64(videoObject.optString("video_id")));
                        info.setAuditState(HHEncryptUtils.decodeBase64(videoObject.optString("audit_state")));
                        info.setVideoCollectNum(HHEncryptUtils.decodeBase64(videoObject.optString("video_collect_num")));
                        info.setVideoCover(HHEncryptUtils.decodeBase64(videoObject.optString("video_cover")));
                        info.setVideoPlayNum(HHEncryptUtils.decodeBase64(videoObject.optString("video_play_num")));
                        info.setNoPassReason(HHEncryptUtils.decodeBase64(videoObject.optString("no_pass_reason")));
                        info.setVideoTitle(HHEncryptUtils.decodeBase64(videoObject.optString("video_title")));
                        info.setVideoTimeLength(HHEncryptUtils.decodeBase64(videoObject.optString("video_time_length")));
                        info.setVideoUrl(HHEncryptUtils.decodeBase64(videoObject.optString("video_url")));
                        info.setHeadImg(HHEncryptUtils.decodeBase64(videoObject.optString("head_img")));
                        info.setNickName(HHEncryptUtils.decodeBase64(videoObject.optString("nick_name")));
                        info.setCommenNum(HHEncryptUtils.decodeBase64(videoObject.optString("comment_num")));
                        info.setIsCollect(HHEncryptUtils.decodeBase64(videoObject.optString("is_collect")));
                        info.setAddTime(HHEncryptUtils.decodeBase64(videoObject.optString("add_time")));
                        list.add(info);
                    }
                }
                data.setVideoList(list);
                response.object = data;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 用户收藏视频列表
     */
    public static Call<String> userCollect(String user_id, int page,
                                           BiConsumer<Call<String>, HHSoftBaseResponse<List<FriendsDataInfo>>> consumer,
                                           BiConsumer<Call<String>, Throwable> errorBack) {
        // Builds page_size from 10 + "", which is the text "10", the same fixed size as the other
        // list calls.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("page_size", 10 + "");
        requestMap.put("page", page + "");
        return BaseNetworkUtils.requestResponse("uservideocollectlist", requestMap, (call, response) -> {
            if (response.code == 100) {
                List<FriendsDataInfo> listItem = new ArrayList<>();
                JSONArray array = new JSONArray(response.result);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FriendsDataInfo userCollectListItem = new FriendsDataInfo();
                        JSONObject object = array.optJSONObject(i);
                        userCollectListItem.setVideoID(HHEncryptUtils.decodeBase64(object.optString("video_id")));
                        userCollectListItem.setVideoCover(HHEncryptUtils.decodeBase64(object.optString("video_cover")));
                        userCollectListItem.setVideoCollectNum(HHEncryptUtils.decodeBase64(object.optString("video_collect_num")));
                        userCollectListItem.setVideoTitle(HHEncryptUtils.decodeBase64(object.optString("video_title")));
                        userCollectListItem.setVideoPlayNum(HHEncryptUtils.decodeBase64(object.optString("video_play_num")));
                        // video_collect_id and is_exist fill CollectID and Exist. search reads the
                        // same two keys into the same setters.
                        userCollectListItem.setCollectID(HHEncryptUtils.decodeBase64(object.optString("video_collect_id")));
                        userCollectListItem.setExist(HHEncryptUtils.decodeBase64(object.optString("is_exist")));
                        listItem.add(userCollectListItem);
                    }
                }
                // Always stores the list, even when it is empty, so a code-100 response never
                // reaches the consumer with a null object from this path.
                response.object = listItem;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 搜索接口数据返回
     */
    public static Call<String> search(String user_id, String key_words, String class_id, int page, int page_size,
                                      BiConsumer<Call<String>, HHSoftBaseResponse<List<FriendsDataInfo>>> consumer,
                                      BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends key_words and class_id unchanged alongside user_id and the caller's page size.
        // Every result item becomes a FriendsDataInfo.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("key_words", key_words);
        requestMap.put("class_id", class_id);
        requestMap.put("user_id", user_id);
        requestMap.put("page_size", page_size + "");
        requestMap.put("page", page + "");
        return BaseNetworkUtils.requestResponse("videolist", requestMap, (call, response) -> {
            if (response.code == 100) {
                List<FriendsDataInfo> list = new ArrayList<>();
                // Expects result to be a top-level JSON array. An object here makes the JSONArray
                // constructor throw out of the lambda.
                JSONArray array = new JSONArray(response.result);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FriendsDataInfo data = new FriendsDataInfo();
                        JSONObject object = array.optJSONObject(i);
                        data.setCollectID(HHEncryptUtils.decodeBase64(object.optString("video_collect_id")));
                        data.setExist(HHEncryptUtils.decodeBase64(object.optString("is_exist")));
                        data.setVideoID(HHEncryptUtils.decodeBase64(object.optString("video_id")));
                        data.setVideoCover(HHEncryptUtils.decodeBase64(object.optString("video_cover")));
                        data.setVideoCollectNum(HHEncryptUtils.decodeBase64(object.optString("video_collect_num")));
                        data.setVideoTitle(HHEncryptUtils.decodeBase64(object.optString("video_title")));
                        data.setVideoPlayNum(HHEncryptUtils.decodeBase64(object.optString("video_play_num")));
                        data.setAddTime(HHEncryptUtils.decodeBase64(object.optString("add_time")));
                        data.setVideoTimeLength(HHEncryptUtils.decodeBase64(object.optString("video_time_length")));
                        data.setVideoUrl(HHEncryptUtils.decodeBase64(object.optString("video_url")));
                        data.setUserID(HHEncryptUtils.decodeBase64(object.optString("user_id")));
                        data.setHeadImg(HHEncryptUtils.decodeBase64(object.optString("head_img")));
                        data.setNickName(HHEncryptUtils.decodeBase64(object.optString("nick_name")));
                        data.setCommenNum(HHEncryptUtils.decodeBase64(object.optString("comment_num")));
                        data.setIsCollect(HHEncryptUtils.decodeBase64(object.optString("is_collect")));
                        data.setIsFollow(HHEncryptUtils.decodeBase64(object.optString("is_follow")));
                        data.setStoreType(HHEncryptUtils.decodeBase64(object.optString("store_type")));
                        data.setShareTitle(HHEncryptUtils.decodeBase64(object.optString("share_title")));
                        data.setShareContent(HHEncryptUtils.decodeBase64(object.optString("share_content")));
                        data.setShareUrl(HHEncryptUtils.decodeBase64(object.optString("share_url")));
                        data.setGoodsID(HHEncryptUtils.decodeBase64(object.optString("goods_id")));
                        data.setGoodsName(HHEncryptUtils.decodeBase64(object.optString("goods_name")));
                        data.setIsTeacher(HHEncryptUtils.decodeBase64(object.optString("is_teacher")));
                        list.add(data);
                    }
                }
                response.object = list;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 总评论数据返回
     */
    public static Call<String> commentInfo(String user_id, String video_id, int page, int page_size,
                                           BiConsumer<Call<String>, HHSoftBaseResponse<CommentAllInfo>> consumer,
                                           BiConsumer<Call<String>, Throwable> errorBack) {
        // Returns one CommentAllInfo holding the total comment count and a two-level tree:
        // first-level comments, each with its embedded replies.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("video_id", video_id);
        requestMap.put("page_size", page_size + "");
        requestMap.put("page", page + "");
        return BaseNetworkUtils.requestResponse("videocommentlist", requestMap, (call, response) -> {
            if (response.code == 100) {
                JSONObject jsonObject = new JSONObject(response.result);
                CommentAllInfo commentItem = new CommentAllInfo();
                commentItem.setCommentNum(HHEncryptUtils.decodeBase64(jsonObject.optString("comment_num")));
                List<CommentFirstInfo> videoCommentList = new ArrayList<>();
                // A missing or non-array video_comment_list leaves the comment list empty while
                // still publishing commentItem with its count.
                JSONArray arrayCommentList = jsonObject.optJSONArray("video_comment_list");
                if (arrayCommentList != null && arrayCommentList.length() > 0) {
                    for (int i = 0; i < arrayCommentList.length(); i++) {
                        JSONObject object = arrayCommentList.optJSONObject(i);
                        CommentFirstInfo commentListItem = new CommentFirstInfo();
                        commentListItem.setVideoCommentID(HHEncryptUtils.decodeBase64(object.optString("video_comment_id")));
                        commentListItem.setCommentContent(HHEncryptUtils.decodeBase64(object.optString("comment_content")));
                        commentListItem.setAddTime(HHEncryptUtils.decodeBase64(object.optString("add_time")));
                        commentListItem.setPraiseNum(HHEncryptUtils.decodeBase64(object.optString("praise_num")));
                        commentListItem.setUserID(HHEncryptUtils.decodeBase64(object.optString("user_id")));
                        commentListItem.setHeadImg(HHEncryptUtils.decodeBase64(object.optString("head_img")));
                        commentListItem.setNickName(HHEncryptUtils.decodeBase64(object.optString("nick_name")));
                        commentListItem.setSecondLevelCommentNum(HHEncryptUtils.decodeBase64(object.optString("second_level_comment_num")));
                        commentListItem.setIsPraise(HHEncryptUtils.decodeBase64(object.optString("is_praise")));
                        // Reads the replies embedded in each first-level comment. getMoreComment
                        // fetches further replies page by page from a separate endpoint.
                        JSONArray array = object.optJSONArray("video_second_comment_list");
                        List<CommentSecondInfo> videoSecondCommentList = new ArrayList<>();
                        if (array != null && array.length() > 0) {
                            for (int x = 0; x < array.length(); x++) {
                                JSONObject secondObject = array.optJSONObject(x);
                                CommentSecondInfo commentSecondItem = new CommentSecondInfo();
                                commentSecondItem.setVideoCommentID(HHEncryptUtils.decodeBase64(secondObject.optString("video_comment_id")));
                                commentSecondItem.setCommentContent(HHEncryptUtils.decodeBase64(secondObject.optString("comment_content")));
                                commentSecondItem.setAddTime(HHEncryptUtils.decodeBase64(secondObject.optString("add_time")));
                                commentSecondItem.setPraiseNum(HHEncryptUtils.decodeBase64(secondObject.optString("praise_num")));
                                commentSecondItem.setUserID(HHEncryptUtils.decodeBase64(secondObject.optString("user_id")));
                                commentSecondItem.setHeadImg(HHEncryptUtils.decodeBase64(secondObject.optString("head_img")));
                                commentSecondItem.setNickName(HHEncryptUtils.decodeBase64(secondObject.optString("nick_name")));
                                // The p_ fields describe the comment or user being replied to, so
                                // the UI can render reply targets without another lookup.
                                commentSecondItem.setPcommentID(HHEncryptUtils.decodeBase64(secondObject.optString("p_comment_id")));
                                commentSecondItem.setPuserID(HHEncryptUtils.decodeBase64(secondObject.optString("p_user_id")));
                                commentSecondItem.setPnickName(HHEncryptUtils.decodeBase64(secondObject.optString("p_nick_name")));
                                commentSecondItem.setPheadImg(HHEncryptUtils.decodeBase64(secondObject.optString("p_head_img")));
                                commentSecondItem.setIsPraise(HHEncryptUtils.decodeBase64(secondObject.optString("is_praise")));
                                videoSecondCommentList.add(commentSecondItem);
                            }
                        }

                        commentListItem.setSecondCommentList(videoSecondCommentList);
                        // Derives the reply footer state from the parsed replies only, not from
                        // second_level_comment_num. For example, a comment with a missing or empty
                        // reply array gets 2, and one with three embedded replies gets 1.
                        if (videoSecondCommentList.size() == 0) {
                            commentListItem.setSecondCommentBottomShowState(2);
                        } else {
                            commentListItem.setSecondCommentBottomShowState(1);
                        }
                        videoCommentList.add(commentListItem);
                    }
                }
                commentItem.setVideoCommentList(videoCommentList);
                response.object = commentItem;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 点赞点击事件
     */
    public static Call<String> givePrise(String user_id, String comment_id, String mark_type,
                                         BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                         BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("comment_id", comment_id);
        requestMap.put("mark_type", mark_type);
        // Sends mark_type unchanged with the comment id. The raw response is forwarded, so the
        // consumer decides how to update the praise count.
        return BaseNetworkUtils.requestResponse("commentpraiseornot", requestMap, consumer, errorBack);
    }


    /**
     * 我的界面
     */
    public static Call<String> getMyVideoList(String user_id, int page,
                                              BiConsumer<Call<String>, HHSoftBaseResponse<FriendsDataInfo>> consumer,
                                              BiConsumer<Call<String>, Throwable> errorBack) {
        // Fixes page_size at "10". This differs from userInfo, which takes the size from its count
        // argument.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("page_size", "10");
        requestMap.put("page", page+"");
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("secondnewvideolist", requestMap, (call, response) -> {
            if (response.code == 100) {
                FriendsDataInfo data = new FriendsDataInfo();
                JSONObject object = new JSONObject(response.result);
                data.setHeadImg(HHEncryptUtils.decodeBase64(object.optString("head_img")));
                data.setIsUse(HHEncryptUtils.decodeBase64(object.optString("is_use")));
                data.setNickName(HHEncryptUtils.decodeBase64(object.optString("nick_name")));
                data.setAccountNumID(HHEncryptUtils.decodeBase64(object.optString("account_num_id")));
                data.setTotalVideoNum(HHEncryptUtils.decodeBase64(object.optString("total_video_num")));
                data.setTotalVideoCollectNum(HHEncryptUtils.decodeBase64(object.optString("total_video_collect_num")));
                data.setTotalVideoPlayNum(HHEncryptUtils.decodeBase64(object.optString("total_video_play_num")));
                data.setIsTeacher(HHEncryptUtils.decodeBase64(object.optString("is_teacher")));
                data.setVideoCount(HHEncryptUtils.decodeBase64(object.optString("video_count")));
                data.setSuccessCount(HHEncryptUtils.decodeBase64(object.optString("success_count")));
                // Copies the task counters video_count, success_count, now_count and can_count as
                // decoded strings into the header model.
                data.setNowCount(HHEncryptUtils.decodeBase64(object.optString("now_count")));
                data.setCanCount(HHEncryptUtils.decodeBase64(object.optString("can_count")));
                data.setIsSubmit(HHEncryptUtils.decodeBase64(object.optString("is_submit")));
                data.setAuditState(HHEncryptUtils.decodeBase64(object.optString("audit_state")));
                data.setTaskState(HHEncryptUtils.decodeBase64(object.optString("task_state")));
                data.setGiveMemberDaynum(HHEncryptUtils.decodeBase64(object.optString("give_member_daynum")));
                // The header reads the key no_passreason, without an underscore between pass and
                // reason, while each video below reads no_pass_reason. Both keys go to the same
                // setter on different objects.
                data.setNoPassReason(HHEncryptUtils.decodeBase64(object.optString("no_passreason")));
                JSONArray array = object.optJSONArray("video_list");
                List<FriendsDataInfo> list = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FriendsDataInfo info = new FriendsDataInfo();
                        // As in userInfo, uses getJSONObject, so a non-object element throws
                        // JSONException instead of being skipped.
                        JSONObject videoObject = array.getJSONObject(i);
                        info.setVideoID(HHEncryptUtils.decodeBase64(videoObject.optString("video_id")));
                        info.setAuditState(HHEncryptUtils.decodeBase64(videoObject.optString("audit_state")));
                        info.setVideoCollectNum(HHEncryptUtils.decodeBase64(videoObject.optString("video_collect_num")));
                        info.setVideoCover(HHEncryptUtils.decodeBase64(videoObject.optString("video_cover")));
                        info.setVideoPlayNum(HHEncryptUtils.decodeBase64(videoObject.optString("video_play_num")));
                        info.setNoPassReason(HHEncryptUtils.decodeBase64(videoObject.optString("no_pass_reason")));
                        info.setVideoTitle(HHEncryptUtils.decodeBase64(videoObject.optString("video_title")));
                        info.setVideoTimeLength(HHEncryptUtils.decodeBase64(videoObject.optString("video_time_length")));
                        info.setVideoUrl(HHEncryptUtils.decodeBase64(videoObject.optString("video_url")));
                        info.setHeadImg(HHEncryptUtils.decodeBase64(videoObject.optString("head_img")));
                        info.setNickName(HHEncryptUtils.decodeBase64(videoObject.optString("nick_name")));
                        info.setCommenNum(HHEncryptUtils.decodeBase64(videoObject.optString("comment_num")));
                        info.setIsCollect(HHEncryptUtils.decodeBase64(videoObject.optString("is_collect")));
                        info.setAddTime(HHEncryptUtils.decodeBase64(videoObject.optString("add_time")));
                        info.setGoodsID(HHEncryptUtils.decodeBase64(videoObject.optString("goods_id")));
                        info.setIsTeacher(HHEncryptUtils.decodeBase64(videoObject.optString("is_teacher")));
                        info.setGoodsName(HHEncryptUtils.decodeBase64(videoObject.optString("goods_name")));
                        info.setShareUrl(HHEncryptUtils.decodeBase64(videoObject.optString("share_url")));
                        info.setShareContent(HHEncryptUtils.decodeBase64(videoObject.optString("share_content")));
                        info.setShareTitle(HHEncryptUtils.decodeBase64(videoObject.optString("share_title")));
                        list.add(info);
                    }
                }
                data.setVideoList(list);
                response.object = data;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 添加评论
     */
    public static Call<String> putCommnent(String comment_content, String p_comment_id, String post_id, String video_id,
                                           String user_id, BiConsumer<Call<String>, HHSoftBaseResponse<CommentSuccessInfo>> consumer,
                                           BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends p_comment_id and post_id alongside the text, as the caller supplies them, for both
        // top-level comments and replies.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("comment_content", comment_content);
        requestMap.put("p_comment_id", p_comment_id);
        requestMap.put("post_id", post_id);
        requestMap.put("video_id", video_id);
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("addvideocomment", requestMap, (call, response) -> {
            if (100 == response.code) {
                JSONObject object = new JSONObject(response.result);
                CommentSuccessInfo info = new CommentSuccessInfo();
                // Delivers the server-assigned comment id and time. These let the caller insert
                // the new comment locally without reloading the list.
                info.setCommentTime(HHEncryptUtils.decodeBase64(object.optString("comment_time")));
                info.setCommentID(HHEncryptUtils.decodeBase64(object.optString("comment_id")));
                response.object = info;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 第二层评论接口数据返回
     */
    public static Call<String> getMoreComment(String user_id, String post_id, String video_id, int page,
                                              BiConsumer<Call<String>, HHSoftBaseResponse<List<CommentSecondInfo>>> consumer,
                                              BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("post_id", post_id);
        requestMap.put("video_id", video_id);
        requestMap.put("page_size", "10");
        requestMap.put("page", page + "");
        // Expects a top-level array of second-level comments, with the page size fixed at ten.
        return BaseNetworkUtils.requestResponse("videocommentlistsecondlevel", requestMap, (call, response) -> {
            if (response.code == 100) {
                JSONArray array = new JSONArray(response.result);
                List<CommentSecondInfo> list = new ArrayList<>();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        CommentSecondInfo info = new CommentSecondInfo();
                        JSONObject jsonObject = array.optJSONObject(i);
                        info.setVideoCommentID(HHEncryptUtils.decodeBase64(jsonObject.optString("video_comment_id")));
                        info.setCommentContent(HHEncryptUtils.decodeBase64(jsonObject.optString("comment_content")));
                        info.setAddTime(HHEncryptUtils.decodeBase64(jsonObject.optString("add_time")));
                        info.setPraiseNum(HHEncryptUtils.decodeBase64(jsonObject.optString("praise_num")));
                        info.setUserID(HHEncryptUtils.decodeBase64(jsonObject.optString("user_id")));
                        info.setHeadImg(HHEncryptUtils.decodeBase64(jsonObject.optString("head_img")));
                        info.setNickName(HHEncryptUtils.decodeBase64(jsonObject.optString("nick_name")));
                        info.setPcommentID(HHEncryptUtils.decodeBase64(jsonObject.optString("p_comment_id")));
                        info.setPuserID(HHEncryptUtils.decodeBase64(jsonObject.optString("p_user_id")));
                        info.setPnickName(HHEncryptUtils.decodeBase64(jsonObject.optString("p_nick_name")));
                        info.setPheadImg(HHEncryptUtils.decodeBase64(jsonObject.optString("p_head_img")));
                        info.setIsPraise(HHEncryptUtils.decodeBase64(jsonObject.optString("is_praise")));
                        list.add(info);
                    }
                }
                // Always stores the list, even when empty; the consumer can treat an empty list as
                // the last page.
                response.object = list;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 删除评论
     * video_comment_id
     */
    public static Call<String> deleteComment(String video_comment_id, String user_id,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                             BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("video_comment_id", video_comment_id);
        requestMap.put("user_id", user_id);
        // Forwards the raw response; removing the comment from any displayed list is up to the
        // caller.
        return BaseNetworkUtils.requestResponse("deletevideocomment", requestMap, consumer, errorBack);
    }


    /**
     * 判断是否在线方法数据返回
     */
    public static Call<String> isOnLine(String device_token, String user_id,
                                        BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("device_token", device_token);
        // Uses the same fixed device_type "1" as findAccount. The consumer reads the login state
        // from the raw response.
        requestMap.put("device_type", "1");
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("userislogin", requestMap, consumer, errorBack);
    }


    /**
     * 关注列表 粉丝列表
     * change_type
     * user_id
     * page_size
     * page
     */
    public static Call<String> msgUserRelationList(String change_type,
                                                   String user_id,
                                                   String page_size,
                                                   String page,
                                                   BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                                   BiConsumer<Call<String>, Throwable> errorBack) {
        // Takes page and page_size as strings and passes them through unchanged, unlike the
        // methods that build them from ints. The result is mapped as an array of UserInfo.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("change_type", change_type);
        requestMap.put("user_id", user_id);
        requestMap.put("page_size", page_size);
        requestMap.put("page", page);
        return BaseNetworkUtils.requestResponse("msguserrelationlist", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelArraySimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * 提现界面
     * user_id  用户ID
     */
    public static Call<String> getWithDrawalInfo(String user_id,
                                                 BiConsumer<Call<String>, HHSoftBaseResponse<UserWithDrawalInfo>> consumer,
                                                 BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("withdrawalsapply", requestMap, (call, response) -> {
            if (100 == response.code) {
                // Maps the withdrawal screen data into a single UserWithDrawalInfo with
                // getModelSimple.
                response.object = HHModelUtils.getModelSimple(UserWithDrawalInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 添加关注 取消关注
     * change_type
     * puser_id
     * auser_id
     */
    public static Call<String> editMsgUserRelation(String change_type,
                                                   String puser_id,
                                                   String auser_id,
                                                   BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                                   BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("change_type", change_type);
        requestMap.put("puser_id", puser_id);
        requestMap.put("auser_id", auser_id);
        // Forwards the raw response without parsing, even though the consumer is typed for
        // UserInfo, so response.object is never set by this method.
        return BaseNetworkUtils.requestResponse("editmsguserrelation", requestMap, consumer::accept, errorBack);
    }




    /**
     * 地址列表
     * user_id  用户ID
     */
    public static Call<String> userAddressList(String user_id ,String page,
                                               String page_size,
                                              BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                              BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("page", page);
        requestMap.put("page_size", page_size);
        // Reuses UserInfo as the element type for address rows, mapped as an array with
        // getModelArraySimple.
        return BaseNetworkUtils.requestResponse("useraddresslist", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelArraySimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 开户银行名称
     *
     */
    public static Call<String> getBankNameList(BiConsumer<Call<String>, HHSoftBaseResponse<BankNameInfo>> consumer,
                                               BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        return BaseNetworkUtils.requestResponse("banklist", requestMap, (call, response) -> {
            if (100 == response.code) {
                // Unlike the non-empty branch, an empty array leaves response.object unassigned,
                // so the consumer must allow a null bank list on success.
                JSONArray array=new JSONArray(response.result);
                if (array.length()>0){
                    List<BankNameInfo> list=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject=array.optJSONObject(i);
                        BankNameInfo bankNameInfo=new BankNameInfo();
                        bankNameInfo.setBank_name(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("bank_name")));
                        list.add(bankNameInfo);
                    }
                    response.object = list;
                }
            }
            consumer.accept(call, response);
        }, errorBack);
    }




    /**
     * 视频分类列表
     *
     */
    public static Call<String> getVideoClassList(BiConsumer<Call<String>, HHSoftBaseResponse<BankNameInfo>> consumer,
                                               BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        // Reuses BankNameInfo as the carrier for video classes, filling its video_class_name and
        // video_class_id fields instead of bank_name.
        return BaseNetworkUtils.requestResponse("videoclasslist", requestMap, (call, response) -> {
            if (100 == response.code) {
                JSONArray array=new JSONArray(response.result);
                // Sets the list only when at least one class is present, matching getBankNameList.
                if (array.length()>0){
                    List<BankNameInfo> list=new ArrayList<>();
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject=array.optJSONObject(i);
                        BankNameInfo videoClassInfo=new BankNameInfo();
                        videoClassInfo.setVideo_class_name(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("video_class_name")));
                        videoClassInfo.setVideo_class_id(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("video_class_id")));
                        list.add(videoClassInfo);
                    }
                    response.object = list;
                }
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 获取提现账号
     * user_id  用户ID
     */
    public static Call<String> getUserAccountList(String user_id,int page,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse<UserAccountInfo>> consumer,
                                                  BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("page", page + "");
        requestMap.put("page_size", "10");
        // Fixes the page size at ten. Each account row is decoded into the underscore-style
        // setters of UserAccountInfo.
        return BaseNetworkUtils.requestResponse("useraccountlist", requestMap, (call, response) -> {
            if (100 == response.code) {
                JSONArray array = new JSONArray(response.result);
                // An empty page leaves response.object unset rather than storing an empty list;
                // paging code must check for null.
                if (array.length() > 0) {
                    List<UserAccountInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.optJSONObject(i);
                        UserAccountInfo accountInfo = new UserAccountInfo();
                        accountInfo.setUser_account_id(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("user_account_id")));
                        accountInfo.setUser_account(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("user_account")));
                        accountInfo.setAccount_type(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("account_type")));
                        accountInfo.setAdd_time(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("add_time")));
                        accountInfo.setCard_master(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("card_master")));
                        accountInfo.setUser_id(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("user_id")));
                        accountInfo.setIs_default(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("is_default")));
                        accountInfo.setBank_name(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("bank_name")));
                        accountInfo.setOpen_bank(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("open_bank")));
                        accountInfo.setCode_url(HHSoftEncodeUtils.decodeBase64(jsonObject.optString("code_url")));
                        list.add(accountInfo);
                    }
                    response.object = list;
                }
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 删除提现账号
     * user_id  用户ID
     * user_account_id  账户ID
     */
    public static Call<String> deleteAccount(String user_id, String user_account_id,
                                             BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                             BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("user_account_id", user_account_id);
        // Sends both ids and forwards the raw response. The account list is not modified on the
        // client.
        return BaseNetworkUtils.requestResponse("deluseraccountinfo", requestMap, consumer, errorBack);
    }

    /**
     * 设置默认
     * user_id  用户ID
     * user_account_id  账户ID
     */
    public static Call<String> setDefault(String user_id, String user_account_id,
                                          BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                          BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("user_account_id", user_account_id);
        // Sends the account id, which setCancel on the same endpoint does not.
        return BaseNetworkUtils.requestResponse("setdefaultaccount", requestMap, consumer, errorBack);
    }


    /**
     * 添加提现账号
     * is_default  是否默认
     * account_type 账号类型
     * bank_name  银行名称
     * open_bank  开户银行
     * card_master 持卡人
     * user_id  用户ID
     */
    public static Call<String> addAccount(String account_type, String bank_name, String card_master,
                                          String is_default,
                                          String open_bank, String user_account, String user_id,
                                          String code_img,
                                          String verify_code,
                                          BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                          BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends every text field unconditionally, including verify_code. The only optional part is
        // the code image.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("account_type", account_type);
        requestMap.put("bank_name", bank_name);
        requestMap.put("card_master", card_master);
        requestMap.put("is_default", is_default);
        requestMap.put("open_bank", open_bank);
        requestMap.put("user_account", user_account);
        requestMap.put("user_id", user_id);
        requestMap.put("verify_code", verify_code);
        // Uses a LinkedHashMap, which keeps file parts in insertion order. With a single optional
        // entry the map holds either zero or one part.
        Map<String, String> imageParams = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(code_img))
            imageParams.put("code_img", code_img);
        return BaseNetworkUtils.requestResponseWithFile("adduseraccountinfo", requestMap, imageParams, consumer, errorBack);
    }



    /**
     * 修改提现账号
     * is_default  是否默认
     * account_type 账号类型
     * bank_name  银行名称
     * open_bank  开户银行
     * card_master 持卡人
     * user_id  用户ID
     */
    public static Call<String> modifyAccount(
            String user_account_id,
            String account_type, String bank_name, String card_master,
                                          String is_default,
                                          String open_bank, String user_account, String user_id,
                                             String code_img,
                                             String verify_code,
                                          BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                          BiConsumer<Call<String>, Throwable> errorBack) {
        // Builds the same parameters as addAccount plus user_account_id, which names the account
        // being changed, and posts them to the edit endpoint.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("account_type", account_type);
        requestMap.put("user_account_id", user_account_id);
        requestMap.put("bank_name", bank_name);
        requestMap.put("card_master", card_master);
        requestMap.put("is_default", is_default);
        requestMap.put("open_bank", open_bank);
        requestMap.put("user_account", user_account);
        requestMap.put("user_id", user_id);
        requestMap.put("verify_code", verify_code);
        // Adds the code image only when a non-empty value is given. An edit without a new image
        // therefore sends no file part.
        Map<String, String> imageParams = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(code_img))
            imageParams.put("code_img", code_img);
        return BaseNetworkUtils.requestResponseWithFile("edituseraccountinfo", requestMap, imageParams, consumer, errorBack);
    }



    /**
     * 删除地址
     * user_address_id
     */
    public static Call<String> delUserAddressInfo(String user_address_id,
                                                  BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                                  BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_address_id", user_address_id);
        // Maps the result into a UserInfo with getModelSimple, even though the request only
        // removes an address.
        return BaseNetworkUtils.requestResponse("deluseraddressinfo", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }



    /**
     * 添加地址 编辑地址
     * district_id
     * city_id
     * province_id
     * is_default
     * address_detail
     * tel_phone
     * consignee
     */
    public static Call<String> addUserAddressInfo(String district_id, String city_id, String province_id,
                                                  String is_default,
                                                String address_detail,
                                               String tel_phone, String consignee,
                                                        String user_id,
                                                        String user_address_id,
                                               BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                               BiConsumer<Call<String>, Throwable> errorBack) {
        // Serves both adding and editing addresses through one endpoint. user_address_id is sent
        // exactly as passed, so the server sees whatever value the caller chose for either case.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("district_id", district_id);
        requestMap.put("city_id", city_id);
        requestMap.put("province_id", province_id);
        requestMap.put("is_default", is_default);
        requestMap.put("address_detail", address_detail);
        requestMap.put("tel_phone", tel_phone);
        requestMap.put("consignee", consignee);
        requestMap.put("user_id", user_id);
        requestMap.put("user_address_id", user_address_id);
        return BaseNetworkUtils.requestResponse("adduseraddressinfo", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     *  好友主页详情
     * puser_id
     * auser_id
     */
    public static Call<String> getFriendInfo(String auser_id,
                                             String puser_id,
                                               BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                               BiConsumer<Call<String>, Throwable> errorBack) {
        // auser_id and puser_id are sent under their own keys, in the same pairing
        // editMsgUserRelation uses.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("auser_id", auser_id);
        requestMap.put("puser_id", puser_id);
        return BaseNetworkUtils.requestResponse("userhome", requestMap, (call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }


    /**
     * 认证商家信息
     * address_detail  详细地址
     * province_id  省份id
     * city_id  城市
     * district_id  区域id
     * business_id    商家id
     * front_card   正面图片
     * back_card   反面图片
     * business_license 营业执照
     * medical_business_license 医疗营业执照
     */
    public static Call<String> addBusinessInfo(String address_detail, String district_id,
                                               String city_id, String province_id,
                                               String email, String tel, String real_name, String user_id,
                                               String business_id,
                                               String front_card, String back_card, String business_license,
                                               String medical_business_license,
                                               String company_type,
                                               BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                               BiConsumer<Call<String>, Throwable> errorBack) {
        // Sends the applicant's text fields plainly. Which image parts are included depends on
        // company_type, which must not be null because equals is called on it.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("address_detail", address_detail);
        requestMap.put("district_id", district_id);
        requestMap.put("city_id", city_id);
        requestMap.put("province_id", province_id);
        requestMap.put("email", email);
        requestMap.put("tel", tel);
        requestMap.put("real_name", real_name);
        requestMap.put("user_id", user_id);
        requestMap.put("business_id", business_id);

        Map<String, String> imageParam = new LinkedHashMap<>();

        // For company_type "1" each of the four images is sent only when non-empty. For any other
        // type the front, back and licence entries are always put, even when null or empty, and
        // only the medical licence is filtered.
        if (company_type.equals("1")){
            if (!TextUtils.isEmpty(front_card))
                imageParam.put("front_card", front_card);
            if (!TextUtils.isEmpty(back_card))
                imageParam.put("back_card", back_card);
            if (!TextUtils.isEmpty(business_license))
                imageParam.put("business_license", business_license);
            if (!TextUtils.isEmpty(medical_business_license))
                imageParam.put("medical_business_license", medical_business_license);
        }else {
            imageParam.put("front_card", front_card);
            imageParam.put("back_card", back_card);
            imageParam.put("business_license", business_license);
            if (!TextUtils.isEmpty(medical_business_license))
                imageParam.put("medical_business_license", medical_business_license);
        }

        // Sends the files in the order they were put, as kept by the LinkedHashMap.
        return BaseNetworkUtils.requestResponseWithFile("addbusinessinfo", requestMap, imageParam, consumer, errorBack);
    }

    /**
     * 认证商家信息获取
     */
    public static Call<String> businessInfo(String business_id,
                                               BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                               BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("business_id", business_id);
        // Maps the merchant record into UserInfo, the same model the other profile calls use.
        return BaseNetworkUtils.requestResponse("businessinfo", inputParams, ((call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }), errorBack);
    }

    /**
     * 我的或TA的，账目明细
     * user_id
     * time_str
     * page
     * page_size
     */
    public static Call<String> getMyExtra(int page,
                                          String time_str,
                                            String user_id,
                                            BiConsumer<Call<String>, HHSoftBaseResponse<UserAccountInfo>> consumer,
                                            BiConsumer<Call<String>, Throwable> errorBack) {
        // Passes time_str unchanged and fixes the page size at ten. The page of records is mapped
        // as one UserAccountInfo rather than as an array.
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("time_str", time_str);
        inputParams.put("user_id", user_id);
        inputParams.put("page", page + "");
        inputParams.put("page_size", "10");
        return BaseNetworkUtils.requestResponse("accountchangerecordlist", inputParams, ((call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserAccountInfo.class, response.result);
            }
            consumer.accept(call, response);
        }), errorBack);
    }

    /**
     * 提交入驻信息
     */
    public static Call<String> addShopInfo(String address_detail, String district_id,
                                           String city_id, String province_id,
                                           String email, String tel, String real_name, String user_id,
                                           String shop_id,
                                           String front_card, String back_card, String company_type,
                                            BiConsumer<Call<String>, HHSoftBaseResponse> consumer,
                                            BiConsumer<Call<String>, Throwable> errorBack) {
        // Mirrors addBusinessInfo with only the two ID-card images and shop_id in place of
        // business_id. company_type must again be non-null.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("address_detail", address_detail);
        requestMap.put("district_id", district_id);
        requestMap.put("city_id", city_id);
        requestMap.put("province_id", province_id);
        requestMap.put("email", email);
        requestMap.put("tel", tel);
        requestMap.put("real_name", real_name);
        requestMap.put("user_id", user_id);
        requestMap.put("shop_id", shop_id);

        Map<String, String> imageParam = new LinkedHashMap<>();
        // For type "1" empty card images are left out. Otherwise both keys are always present,
        // whatever their values.
        if (company_type.equals("1")){
            if (!TextUtils.isEmpty(front_card))
                imageParam.put("front_card", front_card);
            if (!TextUtils.isEmpty(back_card))
                imageParam.put("back_card", back_card);
        }else {
            imageParam.put("front_card", front_card);
            imageParam.put("back_card", back_card);
        }

        return BaseNetworkUtils.requestResponseWithFile("addshopinfo", requestMap, imageParam, consumer, errorBack);
    }

    /**
     * 店铺入驻信息获取
     */
    public static Call<String> shopInfo(String shop_id,
                                        BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("shop_id", shop_id);
        // Maps the shop record into UserInfo with getModelSimple, like businessInfo.
        return BaseNetworkUtils.requestResponse("shopinfo", inputParams, ((call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            consumer.accept(call, response);
        }), errorBack);
    }

    /**
     * 获取省市区列表
     */
    public static Call<String> regionAllList(String layer_id, String parent_id,
                                        BiConsumer<Call<String>, HHSoftBaseResponse<RegionInfo>> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        // layer_id and parent_id are sent as given. The result is mapped as an array of
        // RegionInfo, one call per level of the region hierarchy.
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("layer_id", layer_id);
        inputParams.put("parent_id", parent_id);
        return BaseNetworkUtils.requestResponse("regionalllist", inputParams, ((call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelArraySimple(RegionInfo.class, response.result);
            }
            consumer.accept(call, response);
        }), errorBack);
    }


    /**
     * 获取商品列表
     * user_id
     * mark
     */
    public static Call<String> getGoodsList(String user_id,int page,
                                        String mark,
                                        BiConsumer<Call<String>, HHSoftBaseResponse<GoodsInfo>> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> inputParams = new HashMap<>();
        inputParams.put("user_id", user_id);
        inputParams.put("page", page + "");
        inputParams.put("page_size", "10");
        inputParams.put("mark", mark);
        // Sends mark with a fixed page size of ten and maps the result as an array of GoodsInfo.
        return BaseNetworkUtils.requestResponse("goodslistsecond", inputParams, ((call, response) -> {
            if (100 == response.code) {
                response.object = HHModelUtils.getModelArraySimple(GoodsInfo.class, response.result);
            }
            consumer.accept(call, response);
        }), errorBack);
    }


    /**
     * 视频关注列表
     */
    public static Call<String> getMyVideo(String user_id,
                                          int page,
                                          int page_size,
                                        BiConsumer<Call<String>, HHSoftBaseResponse<List<IndexVideoInfo>>> consumer,
                                        BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        requestMap.put("page_size", page_size + "");
        requestMap.put("page", page + "");
        // Fills IndexVideoInfo instead of FriendsDataInfo. Here comment_num goes to setCommentNum,
        // whereas the FriendsDataInfo parsers call setCommenNum.
        return BaseNetworkUtils.requestResponse("videofollowlist", requestMap, (call, response) -> {
            if (response.code == 100) {
                List<IndexVideoInfo> list = new ArrayList<>();
                JSONArray array = new JSONArray(response.result);
                // Always stores the list, even when it is empty.
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        IndexVideoInfo indexVideoItem = new IndexVideoInfo();
                        JSONObject object = array.optJSONObject(i);
                        indexVideoItem.setVideoID(HHEncryptUtils.decodeBase64(object.optString("video_id")));
                        indexVideoItem.setVideoCover(HHEncryptUtils.decodeBase64(object.optString("video_cover")));
                        indexVideoItem.setVideoCollectNum(HHEncryptUtils.decodeBase64(object.optString("video_collect_num")));
                        indexVideoItem.setVideoTitle(HHEncryptUtils.decodeBase64(object.optString("video_title")));
                        indexVideoItem.setVideoPlayNum(HHEncryptUtils.decodeBase64(object.optString("video_play_num")));
                        indexVideoItem.setAddTime(HHEncryptUtils.decodeBase64(object.optString("add_time")));
                        indexVideoItem.setVideoTimeLength(HHEncryptUtils.decodeBase64(object.optString("video_time_length")));
                        indexVideoItem.setVideoUrl(HHEncryptUtils.decodeBase64(object.optString("video_url")));
                        indexVideoItem.setUserID(HHEncryptUtils.decodeBase64(object.optString("user_id")));
                        indexVideoItem.setHeadImg(HHEncryptUtils.decodeBase64(object.optString("head_img")));
                        indexVideoItem.setNickName(HHEncryptUtils.decodeBase64(object.optString("nick_name")));
                        indexVideoItem.setCommentNum(HHEncryptUtils.decodeBase64(object.optString("comment_num")));
                        indexVideoItem.setIsCollect(HHEncryptUtils.decodeBase64(object.optString("is_collect")));
                        indexVideoItem.setIsTeacher(HHEncryptUtils.decodeBase64(object.optString("is_teacher")));
                        indexVideoItem.setIsFollow(HHEncryptUtils.decodeBase64(object.optString("is_follow")));
                        indexVideoItem.setStoreType(HHEncryptUtils.decodeBase64(object.optString("store_type")));
                        indexVideoItem.setShareTitle(HHEncryptUtils.decodeBase64(object.optString("share_title")));
                        indexVideoItem.setShareContent(HHEncryptUtils.decodeBase64(object.optString("share_content")));
                        indexVideoItem.setShareUrl(HHEncryptUtils.decodeBase64(object.optString("share_url")));
                        indexVideoItem.setGoodsID(HHEncryptUtils.decodeBase64(object.optString("goods_id")));
                        indexVideoItem.setGoodsName(HHEncryptUtils.decodeBase64(object.optString("goods_name")));
                        list.add(indexVideoItem);
                    }
                }
                response.object = list;
            }
            consumer.accept(call, response);
        }, errorBack);
    }

    /**
     * 简要用户信息
     */
    public static Call<String> userSimpleInfo(String user_id,
                                          BiConsumer<Call<String>, HHSoftBaseResponse<UserSimpleInfo>> consumer,
                                          BiConsumer<Call<String>, Throwable> errorBack) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("usersimpleinfo", requestMap, (call, response) -> {
            if (100 == response.code) {
                // Maps the result into a UserSimpleInfo with getModelSimple; on any other code the
                // response passes through unchanged.
                response.object = HHModelUtils.getModelSimple(UserSimpleInfo.class, response.result);
            }
            consumer.accept(call, response);
        }, errorBack);
    }
}
