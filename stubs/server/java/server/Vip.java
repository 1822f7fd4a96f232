/*
 * Stand-in for the backend's membership and invitation interfaces: the member grades, the member
 * order, the report of its payment, the invite poster and the invited users with the commission their
 * paid member orders earn. Part of the backend stand-in (StandInServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.Invite;
import server.Data.MemberGrade;
import server.Data.MemberOrder;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class Vip {

    private static final String ALIPAY = "2";
    private static final String WECHAT = "3";
    private static final String PAID = "1";

    private Vip() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("membergradelist", Vip::memberGradeList);
        interfaces.put("openmember", Vip::openMember);
        interfaces.put("openmembersuccess", Vip::openMemberSuccess);
        interfaces.put("usersharemodel", Vip::userShareModel);
        interfaces.put("userinvitelist", Vip::userInviteList);
    }

    static Reply memberGradeList(Data data, Request request) {
        if (data.member_grades.isEmpty()) {
            return Reply.noData("暂无会员等级");
        }
        JsonArray list = new JsonArray();
        for (MemberGrade grade : data.member_grades) {
            JsonObject item = new JsonObject();
            item.addProperty("member_grade_id", grade.member_grade_id);
            item.addProperty("member_grade_title", grade.member_grade_title);
            item.addProperty("member_grade_days", grade.member_grade_days);
            item.addProperty("member_grade_price", grade.member_grade_price);
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /** Places an unpaid member order and returns what the chosen pay SDK needs to pay it. */
    static Reply openMember(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("用户不存在");
        }
        MemberGrade grade = data.memberGrade(request.get("member_grade_id"));
        if (grade == null) {
            return Reply.refused("请选择会员类型");
        }
        String payType = request.get("pay_type");
        if (!ALIPAY.equals(payType) && !WECHAT.equals(payType)) {
            return Reply.refused("请选择支付方式");
        }
        MemberOrder order = new MemberOrder();
        order.order_sn = "VIP" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", data.member_orders.size() + 1);
        order.user_id = user.user_id;
        order.member_grade_id = grade.member_grade_id;
        order.pay_type = payType;
        order.order_price = grade.member_grade_price;
        order.pay_state = "0";
        order.add_time = Data.now();
        order.pay_time = "";
        order.member_expiration_time = "";
        data.member_orders.add(order);
        data.thirdPartyPayment = () -> paid(data, order);
        JsonObject result = new JsonObject();
        result.addProperty("order_sn", order.order_sn);
        if (ALIPAY.equals(payType)) {
            // The Alipay order string is built here with only out_trade_no, total_amount and
            // subject and no app id or signature, unlike the signed order string that the Alipay
            // SDK needs to start a real payment, so it cannot be paid through Alipay.
            result.addProperty("alipay_result", "out_trade_no=" + order.order_sn + "&total_amount=" + order.order_price
                    + "&subject=" + grade.member_grade_title);
        } else {
            // These WeChat Pay fields are fixed or made-up strings: prepayid is not issued by
            // WeChat's order interface and sign is not computed from the other fields with a
            // merchant key, as a real prepay reply's would be, so WeChat cannot complete the
            // payment.
            result.addProperty("appid", "stand-in-wechat-app");
            result.addProperty("noncestr", Long.toHexString(data.random.nextLong()));
            result.addProperty("packageValue", "Sign=WXPay");
            result.addProperty("partnerid", "stand-in-partner");
            result.addProperty("prepayid", "prepay-" + order.order_sn);
            result.addProperty("sign", "stand-in-sign");
            result.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return Reply.ok("下单成功", result);
    }

    /**
     * What the app asks once its pay SDK reports the member order paid: the paid order with its
     * membership. An order its provider has not reported paid (see paid) is refused.
     */
    static Reply openMemberSuccess(Data data, Request request) {
        MemberOrder order = memberOrder(data, request.get("order_sn"));
        if (order == null) {
            return Reply.noData("订单不存在");
        }
        if (!PAID.equals(order.pay_state)) {
            return Reply.refused("订单未支付");
        }
        MemberGrade grade = data.memberGrade(order.member_grade_id);
        JsonObject result = new JsonObject();
        result.addProperty("pay_time", order.pay_time);
        result.addProperty("member_expiration_time", order.member_expiration_time);
        result.addProperty("pay_type", ALIPAY.equals(order.pay_type) ? "支付宝" : "微信");
        result.addProperty("order_price", order.order_price);
        result.addProperty("member_grade_title", grade.member_grade_title);
        return Reply.ok("开通成功", result);
    }

    /**
     * The pay provider's report that the member order is paid (the billing stand-in makes none; only a
     * test's own call runs it): the membership runs the grade's days from its current end, or from now.
     */
    private static void paid(Data data, MemberOrder order) {
        if (PAID.equals(order.pay_state)) {
            return;
        }
        User user = data.user(order.user_id);
        data.extendMembership(user, Long.parseLong(data.memberGrade(order.member_grade_id).member_grade_days));
        order.pay_state = PAID;
        order.pay_time = Data.now();
        order.member_expiration_time = user.member_expiration_time;
    }

    /** The invite poster: the user's avatar and name and the QR code of the invitation. */
    static Reply userShareModel(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.noData("用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("head_img", user.head_img);
        result.addProperty("nick_name", user.nick_name);
        result.addProperty("code_url", "http://media.example/qr/invite.png");
        return Reply.ok("获取成功", result);
    }

    /**
     * The users this user invited (mark 1), or those of them who paid for a membership (mark 2), page by
     * page, with the counts and the commission: invite_commission_percent of their paid member orders.
     */
    static Reply userInviteList(Data data, Request request) {
        String userID = request.get("user_id");
        List<User> invited = new ArrayList<>();
        List<User> opened = new ArrayList<>();
        BigDecimal commission = BigDecimal.ZERO;
        for (Invite invite : data.invites) {
            User user = data.user(invite.user_id);
            if (user == null || !invite.invite_user_id.equals(userID)) {
                continue;
            }
            invited.add(user);
            if (paidTotal(data, user.user_id).signum() > 0) {
                opened.add(user);
                commission = commission.add(contribution(data, user.user_id));
            }
        }
        List<User> list = StartAndLogin.page("2".equals(request.get("mark")) ? opened : invited, request);
        if (list.isEmpty()) {
            return Reply.noData("暂无数据");
        }
        JsonArray users = new JsonArray();
        for (User user : list) {
            JsonObject item = new JsonObject();
            item.addProperty("head_img", user.head_img);
            item.addProperty("nick_name", user.nick_name);
            item.addProperty("regist_time", user.regist_time);
            item.addProperty("contribution_fees", contribution(data, user.user_id).toPlainString());
            users.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("invite_count", invited.size());
        result.addProperty("open_count", opened.size());
        result.addProperty("commission_amount", commission.setScale(2, RoundingMode.HALF_UP).toPlainString());
        result.add("user_list", users);
        return Reply.ok("获取成功", result);
    }

    private static MemberOrder memberOrder(Data data, String orderSn) {
        for (MemberOrder order : data.member_orders) {
            if (order.order_sn.equals(orderSn)) {
                return order;
            }
        }
        return null;
    }

    private static BigDecimal paidTotal(Data data, String userID) {
        BigDecimal total = BigDecimal.ZERO;
        for (MemberOrder order : data.member_orders) {
            if (order.user_id.equals(userID) && PAID.equals(order.pay_state)) {
                total = total.add(new BigDecimal(order.order_price));
            }
        }
        return total;
    }

    private static BigDecimal contribution(Data data, String userID) {
        return paidTotal(data, userID).multiply(BigDecimal.valueOf(data.invite_commission_percent))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }
}
