/*
 * Stand-in for the backend's interfaces of start-up, login and the session: the start page, the
 * explain pages, the version check, verify codes, login by code, account recovery, the online check,
 * the user's simple info and centre, the device state and the home feed with its guest trial and
 * membership gate. Part of the backend stand-in (StandInServer); replies are what the app's
 * LoginDataManager, IndexDataManager, UserInfoManager, SettingDataManager and VersionUtils read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Data.User;
import server.Data.Video;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class StartAndLogin {

    /** oper_type of app.system/getverifycodebyusertel: 0 login, 5 find account, 6 pay password, 21 withdrawal account. */
    private static final List<String> OPER_TYPES = Arrays.asList("0", "5", "6", "21");

    private StartAndLogin() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("startpage", StartAndLogin::startPage);
        interfaces.put("app.system/explainsettingurl", StartAndLogin::explainSettingUrl);
        interfaces.put("app.system/checksoftversion", StartAndLogin::checkSoftVersion);
        interfaces.put("app.system/getverifycodebyusertel", StartAndLogin::getVerifyCode);
        interfaces.put("verifycodeloginsecond", StartAndLogin::login);
        interfaces.put("edituseriswrittenoff", StartAndLogin::findAccount);
        interfaces.put("userislogin", StartAndLogin::isLogin);
        interfaces.put("usersimpleinfo", StartAndLogin::userSimpleInfo);
        interfaces.put("usercentersecond", StartAndLogin::userCenter);
        interfaces.put("app.system/updatedevicestate", StartAndLogin::updateDeviceState);
        interfaces.put("videolisthomeindex", StartAndLogin::videoListHomeIndex);
    }

    /** type 1 for screens up to 1920 px high, 2 for taller ones. */
    static Reply startPage(Data data, Request request) {
        String url = data.settings.start_page.get("2".equals(request.get("type")) ? "2" : "1");
        if (url == null || url.isEmpty()) {
            return Reply.noData("暂无启动图");
        }
        JsonObject result = new JsonObject();
        result.addProperty("start_page", url);
        return Reply.ok("获取成功", result);
    }

    static Reply explainSettingUrl(Data data, Request request) {
        String url = data.settings.explain_pages.get(request.get("explain_id"));
        if (url == null) {
            return Reply.noData("暂无数据");
        }
        JsonObject result = new JsonObject();
        result.addProperty("link_url", url);
        return Reply.ok("获取成功", result);
    }

    /** category 1 is the Android app. */
    static Reply checkSoftVersion(Data data, Request request) {
        if (!"1".equals(request.get("category"))) {
            return Reply.noData("暂无版本信息");
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, String> entry : data.settings.android_version.entrySet()) {
            result.addProperty(entry.getKey(), entry.getValue());
        }
        return Reply.ok("获取成功", result);
    }

    static Reply getVerifyCode(Data data, Request request) {
        String phone = request.get("user_tel");
        String operType = request.get("oper_type");
        if (phone.isEmpty()) {
            return Reply.refused("请输入手机号");
        }
        if (!isPhone(phone)) {
            return Reply.refused("手机号格式不正确");
        }
        if (!OPER_TYPES.contains(operType)) {
            return Reply.refused("操作类型错误");
        }
        // Only a login may name a phone the backend doesn't know yet.
        if (!"0".equals(operType) && data.userByPhone(phone) == null) {
            return Reply.refused("该手机号未注册");
        }
        data.issueCode(phone, operType);
        return Reply.ok("验证码已发送");
    }

    /** Login by phone and code; a phone seen for the first time becomes a new user. */
    static Reply login(Data data, Request request) {
        String phone = request.get("login_name");
        String code = request.get("verify_code");
        if (phone.isEmpty()) {
            return Reply.refused("请输入手机号");
        }
        if (!isPhone(phone)) {
            return Reply.refused("手机号格式不正确");
        }
        if (code.isEmpty()) {
            return Reply.refused("请输入验证码");
        }
        if (!data.takeCode(phone, "0", code)) {
            return Reply.refused("验证码错误");
        }
        User user = data.userByPhone(phone);
        if (user == null) {
            user = data.addUser(phone);
        } else if (user.written_off) {
            return Reply.refused("该账号已注销，请先找回账号");
        }
        startSession(user, request.get("device_token"));
        JsonObject result = loginFields(data, user);
        result.addProperty("user_rong_token", "stand-in-rong-token-" + user.user_id);
        return Reply.ok("登录成功", result);
    }

    /** Recovers a written-off account by phone and a code of oper_type 5, and logs it in. */
    static Reply findAccount(Data data, Request request) {
        String phone = request.get("login_name");
        String code = request.get("verify_code");
        if (phone.isEmpty()) {
            return Reply.refused("请输入手机号");
        }
        if (code.isEmpty()) {
            return Reply.refused("请输入验证码");
        }
        User user = data.userByPhone(phone);
        if (user == null) {
            return Reply.refused("该手机号未注册");
        }
        if (!user.written_off) {
            return Reply.refused("该账号未注销，无需找回");
        }
        if (!data.takeCode(phone, "5", code)) {
            return Reply.refused("验证码错误");
        }
        user.written_off = false;
        startSession(user, request.get("device_token"));
        return Reply.ok("账号已找回", loginFields(data, user));
    }

    /** is_login "1" while the user's login on this device is live and the account usable. */
    static Reply isLogin(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        boolean live = user != null && !user.written_off && "1".equals(user.is_use) && user.online
                && user.device_token.equals(request.get("device_token"));
        JsonObject result = new JsonObject();
        result.addProperty("is_login", live ? "1" : "0");
        return Reply.ok("获取成功", result);
    }

    /**
     * A known user_id binds that user's session to the device token (Getui's new client id); user_id "0"
     * (what the app sends at logout) ends the live logins of this device.
     */
    static Reply updateDeviceState(Data data, Request request) {
        String deviceToken = request.get("device_token");
        User user = data.user(request.get("user_id"));
        if (user != null) {
            user.device_token = deviceToken;
        } else {
            for (User each : data.users) {
                if (each.online && each.device_token.equals(deviceToken)) {
                    each.online = false;
                }
            }
        }
        return Reply.ok("操作成功");
    }

    static Reply userSimpleInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.noData("用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.user_id);
        result.addProperty("nick_name", user.nick_name);
        result.addProperty("head_img", user.head_img);
        return Reply.ok("获取成功", result);
    }

    static Reply userCenter(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.noData("用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("customer_service_tel", data.settings.customer_service_tel);
        result.addProperty("is_member", data.isMember(user) ? "1" : "0");
        result.addProperty("member_expiration_time", data.isMember(user) ? user.member_expiration_time : "");
        result.addProperty("audit_state", user.audit_state);
        result.addProperty("video_count", data.userVideoCount(user.user_id));
        result.addProperty("account_num_id", user.account_num_id);
        result.addProperty("head_img", user.head_img);
        result.addProperty("nick_name", user.nick_name);
        // No orders exist yet: their interfaces come with later jobs.
        result.addProperty("un_read_num", data.unreadSystemMsgCount(user.user_id));
        result.addProperty("teacher_url", data.settings.teacher_url);
        result.addProperty("is_teacher", user.is_teacher);
        result.addProperty("is_shop", user.is_shop);
        result.addProperty("is_business", user.is_business);
        result.addProperty("wait_receiving_count", 0);
        result.addProperty("wait_deliver_count", 0);
        result.addProperty("wait_payment_count", 0);
        result.addProperty("collect_count", data.userCollectCount(user.user_id));
        result.addProperty("fans_count", data.fansCount(user.user_id));
        result.addProperty("follow_count", data.followCount(user.user_id));
        result.addProperty("shop_id", user.shop_id);
        result.addProperty("business_id", user.business_id);
        result.addProperty("store_type", user.store_type);
        result.addProperty("freeze_fees", user.freeze_fees);
        result.addProperty("withdrawal_pwd", user.withdrawal_pwd.isEmpty() ? "0" : "1");
        result.addProperty("business_audit_state", user.business_audit_state);
        result.addProperty("login_name", user.login_name);
        result.addProperty("shop_audit_state", user.shop_audit_state);
        return Reply.ok("获取成功", result);
    }

    /**
     * The home feed, newest first, with the gate values: a guest's trial minutes, and for a user
     * is_vip and the seconds of membership left (time_difference), both from the user's record only.
     * An empty page is still 100: the app reads the gate from it and shows its own empty state.
     */
    static Reply videoListHomeIndex(Data data, Request request) {
        User user = "2".equals(request.get("mark_type")) ? data.user(request.get("user_id")) : null;
        if (user != null && user.written_off) {
            user = null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("login_minutes", data.settings.guest_trial_minutes);
        result.addProperty("is_user", user == null ? "1" : user.is_use);
        result.addProperty("is_vip", data.isMember(user) ? "1" : "0");
        result.addProperty("time_difference", data.memberSecondsLeft(user));
        JsonArray list = new JsonArray();
        for (Video video : page(passedVideos(data), request)) {
            list.add(videoItem(data, video, user == null ? "0" : user.user_id));
        }
        result.add("video_list", list);
        return Reply.ok("获取成功", result);
    }

    // ---- shared by the interfaces that list videos

    /** Videos that passed review, of accounts not written off, newest first. */
    static List<Video> passedVideos(Data data) {
        List<Video> videos = new ArrayList<>();
        for (Video video : data.videos) {
            User author = data.user(video.user_id);
            if ("2".equals(video.audit_state) && author != null && !author.written_off) {
                videos.add(video);
            }
        }
        Collections.sort(videos, (a, b) -> {
            int byTime = b.add_time.compareTo(a.add_time);
            return byTime != 0 ? byTime : Integer.compare(Integer.parseInt(b.video_id), Integer.parseInt(a.video_id));
        });
        return videos;
    }

    /** The page the request's page (from 1) and page_size (10 if absent) name. */
    static <T> List<T> page(List<T> all, Request request) {
        int page = Math.max(1, request.getInt("page", 1));
        int pageSize = Math.max(1, request.getInt("page_size", 10));
        int from = (int) Math.min(all.size(), (long) (page - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** A video as the feeds list it, seen by the user viewerID ("0" for a guest). */
    static JsonObject videoItem(Data data, Video video, String viewerID) {
        User author = data.user(video.user_id);
        JsonObject item = new JsonObject();
        item.addProperty("video_id", video.video_id);
        item.addProperty("user_id", video.user_id);
        item.addProperty("video_collect_num", data.videoCollectCount(video.video_id));
        item.addProperty("video_cover", video.video_cover);
        item.addProperty("video_play_num", video.video_play_num);
        item.addProperty("video_time_length", video.video_time_length);
        item.addProperty("video_title", video.video_title);
        item.addProperty("video_url", video.video_url);
        item.addProperty("head_img", author.head_img);
        item.addProperty("nick_name", author.nick_name);
        item.addProperty("comment_num", data.commentCount(video.video_id));
        item.addProperty("is_collect", data.collected(viewerID, video.video_id) ? "1" : "0");
        item.addProperty("add_time", video.add_time);
        item.addProperty("is_teacher", author.is_teacher);
        item.addProperty("is_follow", data.follows(viewerID, video.user_id) ? "1" : "0");
        item.addProperty("store_type", author.store_type);
        item.addProperty("share_title", video.video_title);
        item.addProperty("share_content", author.nick_name + "：" + video.video_title);
        item.addProperty("share_url", "http://web.app.example/video/" + video.video_id + ".html");
        item.addProperty("goods_id", video.goods_id);
        Data.Goods goods = data.goods(video.goods_id);
        item.addProperty("goods_name", goods == null ? "" : goods.goods_name);
        return item;
    }

    // ---- login

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static void startSession(User user, String deviceToken) {
        user.device_token = deviceToken;
        user.online = true;
    }

    /** The user's fields that login and account recovery return. */
    private static JsonObject loginFields(Data data, User user) {
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.user_id);
        result.addProperty("head_img", user.head_img);
        result.addProperty("nick_name", user.nick_name);
        result.addProperty("is_use", user.is_use);
        result.addProperty("account_num_id", user.account_num_id);
        result.addProperty("member_expiration_time", data.isMember(user) ? user.member_expiration_time : "");
        result.addProperty("audit_state", user.audit_state);
        result.addProperty("is_member", data.isMember(user) ? "1" : "0");
        return result;
    }
}
