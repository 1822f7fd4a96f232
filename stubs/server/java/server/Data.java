/*
 * Stand-in for the backend's database: the state of the backend stand-in (StandInServer), read from the
 * seed file stubs/server/data.json and then kept in memory. Field names are the keys of the wire.
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Data {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public Settings settings;
    public List<User> users = new ArrayList<>();
    public List<VideoClass> video_classes = new ArrayList<>();
    public List<ReportClass> report_classes = new ArrayList<>();
    public List<MemberGrade> member_grades = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Collect> collects = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();

    /** Verify codes issued and not yet used, by phone + "/" + oper_type. */
    transient Map<String, String> verifyCodes = new HashMap<>();
    /** Files uploaded through the interfaces, by their path on media.example. */
    transient Map<String, StandInServer.Upload> uploads = new HashMap<>();
    transient Random random = new Random();
    /** Marks the order of the last WeChat or Alipay pay request paid, as its provider would tell the backend. */
    transient Runnable thirdPartyPayment;

    public static class Settings {
        public int guest_trial_minutes;
        public String customer_service_tel;
        public String teacher_url;
        public Map<String, String> start_page;
        public Map<String, String> explain_pages;
        public Map<String, String> android_version;
    }

    public static class User {
        public String user_id, login_name, nick_name, head_img, account_num_id, is_use, regist_time;
        public boolean written_off;
        public String audit_state, is_teacher, is_shop, shop_id, shop_audit_state;
        public String is_business, business_id, business_audit_state, store_type;
        public String member_expiration_time, user_fees, freeze_fees, withdrawal_pwd;
        /** The session: the device the user last logged in on, and whether that login is live. */
        public transient String device_token = "";
        public transient boolean online;
    }

    public static class VideoClass {
        public String video_class_id, video_class_name;
    }

    public static class ReportClass {
        public String report_class_id, report_class_name;
    }

    public static class MemberGrade {
        public String member_grade_id, member_grade_title, member_grade_days, member_grade_price;
    }

    public static class Video {
        public String video_id, user_id, video_class_id, video_title, video_time_length, video_cover, video_url;
        public int video_play_num;
        /** 1 waiting, 2 passed, 3 refused. */
        public String audit_state, no_pass_reason, goods_id, add_time;
    }

    public static class Follow {
        public String user_id, follow_user_id;
    }

    public static class Collect {
        public String user_id, video_id;
    }

    public static class Comment {
        public String video_comment_id, video_id, user_id, comment_content, p_comment_id, post_id, add_time;
    }

    static Data load(File file) {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("can't read the stand-in's seed data " + file, e);
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- users and the session

    User user(String userID) {
        for (User user : users) {
            if (user.user_id.equals(userID)) {
                return user;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User user : users) {
            if (user.login_name.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** A phone number seen for the first time at login becomes a new user, with no profile yet. */
    User addUser(String phone) {
        int id = 0;
        for (User user : users) {
            id = Math.max(id, Integer.parseInt(user.user_id));
        }
        User user = new User();
        user.user_id = String.valueOf(id + 1);
        user.login_name = phone;
        user.nick_name = "";
        user.head_img = "";
        user.account_num_id = String.valueOf(100000 + id + 1);
        user.is_use = "1";
        user.regist_time = now();
        user.audit_state = "0";
        user.is_teacher = "0";
        user.is_shop = "0";
        user.shop_id = "0";
        user.shop_audit_state = "0";
        user.is_business = "0";
        user.business_id = "0";
        user.business_audit_state = "0";
        user.store_type = "0";
        user.member_expiration_time = "";
        user.user_fees = "0.00";
        user.freeze_fees = "0.00";
        user.withdrawal_pwd = "";
        users.add(user);
        return user;
    }

    /** Seconds of membership left by the user's record; 0 for a non-member. */
    long memberSecondsLeft(User user) {
        if (user == null || user.member_expiration_time == null || user.member_expiration_time.isEmpty()) {
            return 0;
        }
        try {
            LocalDateTime expiration = LocalDateTime.parse(user.member_expiration_time, TIME);
            return Math.max(0, Duration.between(LocalDateTime.now(), expiration).getSeconds());
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /** Runs the user's membership the days on from its current end, or from now if none runs. */
    void extendMembership(User user, long days) {
        LocalDateTime from = memberSecondsLeft(user) > 0 ? LocalDateTime.parse(user.member_expiration_time, TIME) : LocalDateTime.now();
        user.member_expiration_time = from.plusDays(days).format(TIME);
    }

    /** Teachers and businesses are members for good; anyone else while the membership runs. */
    boolean isMember(User user) {
        return user != null && ("1".equals(user.is_teacher) || "1".equals(user.is_business)) || memberSecondsLeft(user) > 0;
    }

    // ---- verify codes (no SMS: the code is printed to the server's log)

    String issueCode(String phone, String operType) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(phone + "/" + operType, code);
        System.out.println("stand-in server: verify code " + code + " for " + phone + " (oper_type " + operType + ")");
        return code;
    }

    /** True if the code is the one issued to this phone for this operation; a matching code is used up. */
    boolean takeCode(String phone, String operType, String code) {
        String key = phone + "/" + operType;
        if (code == null || code.isEmpty() || !code.equals(verifyCodes.get(key))) {
            return false;
        }
        verifyCodes.remove(key);
        return true;
    }

    // ---- counts and relations

    boolean follows(String userID, String followUserID) {
        for (Follow follow : follows) {
            if (follow.user_id.equals(userID) && follow.follow_user_id.equals(followUserID)) {
                return true;
            }
        }
        return false;
    }

    int followCount(String userID) {
        int count = 0;
        for (Follow follow : follows) {
            if (follow.user_id.equals(userID)) {
                count++;
            }
        }
        return count;
    }

    int fansCount(String userID) {
        int count = 0;
        for (Follow follow : follows) {
            if (follow.follow_user_id.equals(userID)) {
                count++;
            }
        }
        return count;
    }

    boolean collected(String userID, String videoID) {
        for (Collect collect : collects) {
            if (collect.user_id.equals(userID) && collect.video_id.equals(videoID)) {
                return true;
            }
        }
        return false;
    }

    int userCollectCount(String userID) {
        int count = 0;
        for (Collect collect : collects) {
            if (collect.user_id.equals(userID)) {
                count++;
            }
        }
        return count;
    }

    int videoCollectCount(String videoID) {
        int count = 0;
        for (Collect collect : collects) {
            if (collect.video_id.equals(videoID)) {
                count++;
            }
        }
        return count;
    }

    int commentCount(String videoID) {
        int count = 0;
        for (Comment comment : comments) {
            if (comment.video_id.equals(videoID)) {
                count++;
            }
        }
        return count;
    }

    int userVideoCount(String userID) {
        int count = 0;
        for (Video video : videos) {
            if (video.user_id.equals(userID)) {
                count++;
            }
        }
        return count;
    }

    // ---- uploaded files, served back from media.example

    String storeUpload(StandInServer.Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String path = "upload/" + (uploads.size() + 1) + (dot >= 0 ? name.substring(dot) : "");
        uploads.put(path, upload);
        return "http://media.example/" + path;
    }

    // ---- wallet and withdrawal

    public WithdrawalSettings withdrawal_settings;
    public List<Bank> banks = new ArrayList<>();
    public List<UserAccount> user_accounts = new ArrayList<>();
    public List<AccountChange> account_changes = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();

    public static class WithdrawalSettings {
        /** The fee, in percent of the amount. */
        public String withdrawal_ratio, withdrawal_explain;
    }

    public static class Bank {
        public String bank_name;
    }

    /** A withdrawal account: account_type 2 WeChat (with its payment QR image code_url), 3 bank card. */
    public static class UserAccount {
        public String user_account_id, user_id, account_type, user_account, card_master, bank_name, open_bank, code_url,
                is_default, add_time;
    }

    /** A row of the user's statement: is_income 1 income, 2 expense; account_balance is the balance after it. */
    public static class AccountChange {
        public String log_id, user_id, log_title, log_desc, is_income, account_change_fees, account_balance, add_time;
    }

    /** A withdrawal applied for: its amount stays frozen while state is 1 (waiting). */
    public static class Withdrawal {
        public String withdrawals_id, user_id, user_account_id, withdrawals_amount, withdrawals_fees, state, add_time;
    }

    // ---- account

    public List<Feedback> feedbacks = new ArrayList<>();

    public static class Feedback {
        public String user_id, feed_back_content, feed_back_type, tel_phone, add_time;
        public List<String> images = new ArrayList<>();
    }

    // ---- videos

    /** Reports of videos the users sent. */
    public List<VideoReport> video_reports = new ArrayList<>();

    public static class VideoReport {
        public String user_id, video_id, report_class_id, report_content, add_time;
    }

    // ---- comments, uploads and the video task

    public List<CommentPraise> comment_praises = new ArrayList<>();
    /** How many videos that passed review one submitted task takes, and the membership days it gives. */
    public VideoTaskRule video_task_rule;
    public List<VideoTask> video_tasks = new ArrayList<>();
    /** Multipart uploads to OSS begun and not yet completed: the parts by number, by upload id. */
    transient Map<String, Map<Integer, byte[]>> multipartUploads = new HashMap<>();

    public static class CommentPraise {
        public String user_id, comment_id;
    }

    public static class VideoTaskRule {
        public int video_num, member_days;
    }

    public static class VideoTask {
        public String user_id, add_time;
        public List<String> video_ids = new ArrayList<>();
        /** 1 in review, 2 passed (the days given), 3 refused. */
        public String audit_state, no_pass_reason;
        public int give_member_daynum;
    }

    Comment comment(String commentID) {
        for (Comment comment : comments) {
            if (comment.video_comment_id.equals(commentID)) {
                return comment;
            }
        }
        return null;
    }

    CommentPraise praise(String userID, String commentID) {
        for (CommentPraise praise : comment_praises) {
            if (praise.user_id.equals(userID) && praise.comment_id.equals(commentID)) {
                return praise;
            }
        }
        return null;
    }

    int praiseCount(String commentID) {
        int count = 0;
        for (CommentPraise praise : comment_praises) {
            if (praise.comment_id.equals(commentID)) {
                count++;
            }
        }
        return count;
    }

    // ---- social: system messages

    public List<SystemMsg> system_msgs = new ArrayList<>();

    public static class SystemMsg {
        /** type picks the screen a tap opens (1,2 video; 11 new fan; ...; others the page at info_url); logo_id is that screen's id. */
        public String info_id, user_id, type, title, content, logo_id, info_url, type_img, is_read, add_time;
    }

    /** A new system message to the user, unread. */
    void addSystemMsg(String userID, String type, String title, String content, String logoID) {
        int id = 0;
        for (SystemMsg msg : system_msgs) {
            id = Math.max(id, Integer.parseInt(msg.info_id));
        }
        SystemMsg msg = new SystemMsg();
        msg.info_id = String.valueOf(id + 1);
        msg.user_id = userID;
        msg.type = type;
        msg.title = title;
        msg.content = content;
        msg.logo_id = logoID;
        msg.info_url = "";
        msg.type_img = "http://media.example/msg/system.png";
        msg.is_read = "0";
        msg.add_time = now();
        system_msgs.add(msg);
    }

    int unreadSystemMsgCount(String userID) {
        int count = 0;
        for (SystemMsg msg : system_msgs) {
            if (msg.user_id.equals(userID) && "0".equals(msg.is_read)) {
                count++;
            }
        }
        return count;
    }

    // ---- goods, orders, addresses and regions (buyer side; the seller side moves the same rows)

    public List<Goods> goods = new ArrayList<>();
    /**
     * order_state: 1 wait pay, 2 wait ship, 3 wait receive, 5 done, 6 cancelled, 7 refund or after-sales
     * applied (refund_type 1 refund, 2 exchange, 3 return + refund), 8 the seller agreed to a return or
     * exchange (refund_address set; the buyer sends the goods back), 9 the return is on its way back
     * (the seller confirms it and refunds), 10 refunded, 11 return or exchange done.
     */
    public List<Order> orders = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    /** layer_id 1 province, 2 city, 3 district; parent_id "0" at the top. */
    public List<Region> regions = new ArrayList<>();
    public List<RefundReason> refund_reasons = new ArrayList<>();

    public static class Goods {
        /** user_id is the seller; is_shelves "1" on the shelf, "0" off; is_del "1" once deleted. */
        public String goods_id, user_id, goods_name, goods_price, goods_img, goods_desc, logistics_fees;
        public String add_time, off_shelf_time, is_shelves, is_del, video_id;
        public int sale_num;
        /** Stock of goods without specifications; goods with them keep it per combination. */
        public int stock;
        public List<Photo> photo_list = new ArrayList<>();
        public List<GoodsColor> color_list = new ArrayList<>();
        public List<Specification> specification_list = new ArrayList<>();
        public List<Combination> combinations = new ArrayList<>();
    }

    public static class Photo {
        public String photo_id, thumb_img, big_img, source_img;
    }

    public static class GoodsColor {
        public String color_id, color_name;
    }

    public static class Specification {
        public String specification_id, specification_name;
        public List<SpecificationValue> specification_value_list = new ArrayList<>();
    }

    public static class SpecificationValue {
        public String specification_value_id, specification_value_name;
    }

    /** One value of each specification, with its price and stock. */
    public static class Combination {
        public List<String> specification_value_ids = new ArrayList<>();
        public String goods_price;
        public int stock;
    }

    public static class Order {
        /** user_id is the buyer, business_user_id the seller; goods_price is the price of one. */
        public String order_id, order_no, user_id, business_user_id, goods_id, goods_name, goods_photo;
        public String goods_price, buy_num, color_id, color_name, specification_json, logistics_fees;
        public String order_total_fees, order_state, memo, consignee, telphone, order_address, add_time;
        /** payment_type 1 balance, 2 Alipay, 3 WeChat, 4 balance + Alipay, 5 balance + WeChat; "0" unpaid. */
        public String payment_type, payment_time, send_time, receive_time, logistics_company, logistics_number;
        public String refund_type, apply_reason, apply_time, tel, refund_memo, refund_img_json, refund_fees;
        public String refund_address, refund_consignee, refund_telphone, refund_time;
        public String return_logistics_company, return_logistics_number, deal_state, deal_str, deal_time;
        /** The state an after-sales request started from, where a refusal puts the order back. */
        public String state_before_refund;
        public boolean user_deleted, merchant_deleted;
    }

    public static class Address {
        public String user_address_id, user_id, consignee, telphone, province_id, city_id, district_id;
        public String address_detail, is_default;
    }

    public static class Region {
        public String region_id, region_name, parent_id, layer_id;
    }

    public static class RefundReason {
        public String set_id, set_reason;
    }

    Goods goods(String goodsID) {
        for (Goods each : goods) {
            if (each.goods_id.equals(goodsID) && !"1".equals(each.is_del)) {
                return each;
            }
        }
        return null;
    }

    Order order(String orderID) {
        for (Order each : orders) {
            if (each.order_id.equals(orderID)) {
                return each;
            }
        }
        return null;
    }

    Order orderByNo(String orderNo) {
        for (Order each : orders) {
            if (each.order_no.equals(orderNo)) {
                return each;
            }
        }
        return null;
    }

    Address address(String addressID) {
        for (Address each : addresses) {
            if (each.user_address_id.equals(addressID)) {
                return each;
            }
        }
        return null;
    }

    Region region(String regionID) {
        for (Region each : regions) {
            if (each.region_id.equals(regionID)) {
                return each;
            }
        }
        return null;
    }

    /** "province city district" of the ids, skipping unknown ones. */
    String regionNames(String... regionIDs) {
        StringBuilder names = new StringBuilder();
        for (String regionID : regionIDs) {
            Region region = region(regionID);
            if (region != null) {
                names.append(names.length() == 0 ? "" : " ").append(region.region_name);
            }
        }
        return names.toString();
    }

    /** The next id of a list of rows: one more than the largest. */
    static <T> String nextID(List<T> rows, java.util.function.Function<T, String> id) {
        int max = 0;
        for (T row : rows) {
            max = Math.max(max, Integer.parseInt(id.apply(row)));
        }
        return String.valueOf(max + 1);
    }

    // ---- certification, VIP and invitation

    /** Real-name, business and shop applications; audit_state 1 waiting, 2 passed, 3 refused (set by staff only). */
    public List<UserAuth> user_auths = new ArrayList<>();
    public List<Application> businesses = new ArrayList<>();
    public List<Application> shops = new ArrayList<>();
    public List<Invite> invites = new ArrayList<>();
    /** Percent of an invited user's paid member orders credited to the inviter. */
    public int invite_commission_percent;
    public List<MemberOrder> member_orders = new ArrayList<>();

    public static class UserAuth {
        public String user_auth_id, user_id, real_name, phone_number, card_no, id_card_front, id_card_back;
        public String audit_state, no_pass_reason;
    }

    /** A business certification (with the licences) or a shop application (without them). */
    public static class Application {
        public String id, user_id, real_name, tel, email, province_id, city_id, district_id, address_detail;
        public String front_card, back_card, business_license, medical_business_license;
        public String audit_state, no_pass_reason, add_time;
    }

    public static class Invite {
        public String user_id, invite_user_id;
    }

    /** pay_state 0 unpaid, 1 paid; pay_type 2 Alipay, 3 WeChat. */
    public static class MemberOrder {
        public String order_sn, user_id, member_grade_id, pay_type, order_price, pay_state, add_time, pay_time;
        public String member_expiration_time;
    }

    MemberGrade memberGrade(String gradeID) {
        for (MemberGrade grade : member_grades) {
            if (grade.member_grade_id.equals(gradeID)) {
                return grade;
            }
        }
        return null;
    }

    // ---- selling

    /** Each seller's return address (one per seller, user_address_id "0"), given when agreeing to a return or exchange. */
    public List<Address> merchant_addresses = new ArrayList<>();

    Address merchantAddress(String userID) {
        for (Address each : merchant_addresses) {
            if (each.user_id.equals(userID)) {
                return each;
            }
        }
        return null;
    }
}
