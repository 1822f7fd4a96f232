/*
 * Stand-in for the backend's interfaces of the user's own account: editing the profile (avatar,
 * nickname) and writing the account off, the feedback with photos, and the payment (withdrawal)
 * password. Part of the backend stand-in (StandInServer); replies are what the app's UserInfoManager
 * reads.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

import server.Data.Feedback;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.StandInServer.Upload;

final class Account {

    private Account() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("edituserinfo", Account::editUserInfo);
        interfaces.put("app.system/addfeedbackinfo", Account::addFeedback);
        interfaces.put("edituserwithdrawalpwd", Account::editWithdrawalPwd);
    }

    /** mark 1 stores the uploaded head_img, 2 sets the nickname from content, 3 writes the account off. */
    static Reply editUserInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("用户不存在");
        }
        switch (request.get("mark")) {
            case "1":
                Upload head = request.files.get("head_img");
                if (head == null || head.bytes.length == 0) {
                    return Reply.refused("请上传头像");
                }
                user.head_img = data.storeUpload(head);
                JsonObject result = new JsonObject();
                result.addProperty("head_img_url", user.head_img);
                return Reply.ok("头像修改成功", result);
            case "2":
                String nickName = request.get("content");
                if (nickName.isEmpty()) {
                    return Reply.refused("请输入昵称");
                }
                if (nickName.length() > 20) {
                    return Reply.refused("昵称不能超过20个字");
                }
                user.nick_name = nickName;
                return Reply.ok("昵称修改成功");
            case "3":
                user.written_off = true;
                user.online = false;
                return Reply.ok("账号已注销");
            default:
                return Reply.refused("参数错误");
        }
    }

    /** feed_back_type 1 to 4; the photos come as files feed_backimg_str_1..9. */
    static Reply addFeedback(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("请先登录");
        }
        String content = request.get("feed_back_content");
        if (content.isEmpty()) {
            return Reply.refused("请输入反馈内容");
        }
        String type = request.get("feed_back_type");
        if (!type.matches("[1-4]")) {
            return Reply.refused("请选择问题类型");
        }
        String phone = request.get("tel_phone");
        if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
            return Reply.refused("手机号格式不正确");
        }
        Feedback feedback = new Feedback();
        feedback.user_id = user.user_id;
        feedback.feed_back_content = content;
        feedback.feed_back_type = type;
        feedback.tel_phone = phone;
        feedback.add_time = Data.now();
        for (int i = 1; i <= 9; i++) {
            Upload image = request.files.get("feed_backimg_str_" + i);
            if (image != null && image.bytes.length > 0) {
                feedback.images.add(data.storeUpload(image));
            }
        }
        data.feedbacks.add(feedback);
        return Reply.ok("反馈成功，感谢您的意见");
    }

    /** The password arrives as MD5(MD5(pin)) and needs the code of oper_type 6 sent to the user's phone. */
    static Reply editWithdrawalPwd(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("用户不存在");
        }
        String code = request.get("verify_code");
        if (code.isEmpty()) {
            return Reply.refused("请输入验证码");
        }
        String pwd = request.get("withdrawal_pwd");
        if (pwd.isEmpty()) {
            return Reply.refused("请输入支付密码");
        }
        if (!data.takeCode(user.login_name, "6", code)) {
            return Reply.refused("验证码错误");
        }
        user.withdrawal_pwd = pwd;
        return Reply.ok("支付密码设置成功");
    }
}
