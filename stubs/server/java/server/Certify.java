/*
 * Stand-in for the backend's verification interfaces: real-name authentication, business
 * certification and the shop (settle-in) application, whose forms pick regions through Addresses'
 * regionalllist. Part of the backend stand-in (StandInServer). A submitted application waits for
 * review by the backend's staff, who aren't here: nothing here passes or refuses one.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Data.Application;
import server.Data.Region;
import server.Data.User;
import server.Data.UserAuth;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;
import server.StandInServer.Upload;

final class Certify {

    private static final String WAITING = "1";
    private static final String PASSED = "2";

    private Certify() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("userauthdetail", Certify::userAuthDetail);
        interfaces.put("edituserauthinfo", Certify::editUserAuthInfo);
        interfaces.put("addbusinessinfo", (data, request) -> addApplication(data, request, true));
        interfaces.put("businessinfo", (data, request) ->
                applicationInfo(data, find(data.businesses, request.get("business_id")), true));
        interfaces.put("addshopinfo", (data, request) -> addApplication(data, request, false));
        interfaces.put("shopinfo", (data, request) ->
                applicationInfo(data, find(data.shops, request.get("shop_id")), false));
    }

    // ---- real-name authentication

    static Reply userAuthDetail(Data data, Request request) {
        UserAuth auth = userAuth(data, request.get("user_id"));
        if (auth == null) {
            return Reply.noData("暂无认证信息");
        }
        JsonObject result = new JsonObject();
        result.addProperty("user_auth_id", auth.user_auth_id);
        result.addProperty("real_name", auth.real_name);
        result.addProperty("phone_number", auth.phone_number);
        result.addProperty("card_no", auth.card_no);
        result.addProperty("id_card_front", auth.id_card_front);
        result.addProperty("id_card_back", auth.id_card_back);
        result.addProperty("audit_state", auth.audit_state);
        result.addProperty("no_pass_reason", auth.no_pass_reason);
        return Reply.ok("获取成功", result);
    }

    /** A first submission needs both card photos; a resubmission of a refused one replaces only those sent. */
    static Reply editUserAuthInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("用户不存在");
        }
        UserAuth auth = userAuth(data, user.user_id);
        String refusal = lockedState(auth == null ? null : auth.audit_state);
        if (refusal != null) {
            return Reply.refused(refusal);
        }
        if (request.get("real_name").isEmpty()) {
            return Reply.refused("请输入真实姓名");
        }
        if (!request.get("phone_number").matches("1\\d{10}")) {
            return Reply.refused("手机号格式不正确");
        }
        if (request.get("card_no").isEmpty()) {
            return Reply.refused("请输入身份证号");
        }
        Upload front = request.files.get("id_card_front");
        Upload back = request.files.get("id_card_back");
        if (auth == null && front == null) {
            return Reply.refused("请上传身份证正面照");
        }
        if (auth == null && back == null) {
            return Reply.refused("请上传身份证反面照");
        }
        if (auth == null) {
            auth = new UserAuth();
            auth.user_auth_id = String.valueOf(data.user_auths.size() + 1);
            auth.user_id = user.user_id;
            data.user_auths.add(auth);
        }
        auth.real_name = request.get("real_name");
        auth.phone_number = request.get("phone_number");
        auth.card_no = request.get("card_no");
        if (front != null) {
            auth.id_card_front = data.storeUpload(front);
        }
        if (back != null) {
            auth.id_card_back = data.storeUpload(back);
        }
        auth.audit_state = WAITING;
        auth.no_pass_reason = "";
        user.audit_state = WAITING;
        return Reply.ok("提交成功，请等待审核");
    }

    // ---- business certification and shop application

    /**
     * business_id / shop_id "0" is a first application, which needs every required image; any other id
     * resubmits the user's own refused application, replacing only the images sent.
     */
    static Reply addApplication(Data data, Request request, boolean business) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.refused("用户不存在");
        }
        List<Application> list = business ? data.businesses : data.shops;
        String id = request.get(business ? "business_id" : "shop_id");
        String userApplicationID = business ? user.business_id : user.shop_id;
        Application application = null;
        if ("0".equals(id) || id.isEmpty()) {
            if (!"0".equals(userApplicationID)) {
                return Reply.refused(business ? "您已提交过商家认证" : "您已提交过入驻申请");
            }
        } else {
            application = find(list, id);
            if (application == null || !application.user_id.equals(user.user_id)) {
                return Reply.refused("申请不存在");
            }
            String refusal = lockedState(application.audit_state);
            if (refusal != null) {
                return Reply.refused(refusal);
            }
        }
        if (request.get("real_name").isEmpty()) {
            return Reply.refused("请输入真实姓名");
        }
        if (!request.get("tel").matches("1\\d{10}")) {
            return Reply.refused("请输入正确的手机号");
        }
        if (!request.get("email").matches("[\\w.\\-]+@([\\w\\-]+\\.)+[A-Za-z]{2,4}")) {
            return Reply.refused("请输入正确的邮箱");
        }
        if (!isRegion(data, request.get("province_id"), request.get("city_id"), request.get("district_id"))) {
            return Reply.refused("请选择所在地区");
        }
        if (request.get("address_detail").length() < 5) {
            return Reply.refused("请输入详细地址");
        }
        List<String> required = new ArrayList<>();
        required.add("front_card");
        required.add("back_card");
        if (business) {
            required.add("business_license");
        }
        if (application == null) {
            for (String name : required) {
                if (request.files.get(name) == null) {
                    return Reply.refused("请上传" + imageName(name));
                }
            }
            application = new Application();
            application.id = String.valueOf(list.size() + 1);
            application.user_id = user.user_id;
            application.medical_business_license = "";
            application.business_license = "";
            list.add(application);
        }
        application.real_name = request.get("real_name");
        application.tel = request.get("tel");
        application.email = request.get("email");
        application.province_id = request.get("province_id");
        application.city_id = request.get("city_id");
        application.district_id = request.get("district_id");
        application.address_detail = request.get("address_detail");
        if (request.files.get("front_card") != null) {
            application.front_card = data.storeUpload(request.files.get("front_card"));
        }
        if (request.files.get("back_card") != null) {
            application.back_card = data.storeUpload(request.files.get("back_card"));
        }
        if (business && request.files.get("business_license") != null) {
            application.business_license = data.storeUpload(request.files.get("business_license"));
        }
        if (business && request.files.get("medical_business_license") != null) {
            application.medical_business_license = data.storeUpload(request.files.get("medical_business_license"));
        }
        application.audit_state = WAITING;
        application.no_pass_reason = "";
        application.add_time = Data.now();
        if (business) {
            user.business_id = application.id;
            user.business_audit_state = WAITING;
        } else {
            user.shop_id = application.id;
            user.shop_audit_state = WAITING;
        }
        return Reply.ok("提交成功，请等待审核");
    }

    static Reply applicationInfo(Data data, Application application, boolean business) {
        if (application == null) {
            return Reply.noData("暂无数据");
        }
        JsonObject result = new JsonObject();
        result.addProperty("real_name", application.real_name);
        result.addProperty("tel", application.tel);
        result.addProperty("email", application.email);
        result.addProperty("city_name", regionNames(data, application));
        result.addProperty("address_detail", application.address_detail);
        result.addProperty("province_id", application.province_id);
        result.addProperty("city_id", application.city_id);
        result.addProperty("district_id", application.district_id);
        result.addProperty("front_card", application.front_card);
        result.addProperty("back_card", application.back_card);
        if (business) {
            result.addProperty("business_license", application.business_license);
            result.addProperty("medical_business_license", application.medical_business_license);
        }
        result.addProperty("audit_state", application.audit_state);
        result.addProperty("no_pass_reason", application.no_pass_reason);
        return Reply.ok("获取成功", result);
    }

    // ---- helpers

    private static UserAuth userAuth(Data data, String userID) {
        for (UserAuth auth : data.user_auths) {
            if (auth.user_id.equals(userID)) {
                return auth;
            }
        }
        return null;
    }

    private static Application find(List<Application> list, String id) {
        for (Application application : list) {
            if (application.id.equals(id)) {
                return application;
            }
        }
        return null;
    }

    /** Why an application in this state can't be sent again: only a refused one (3) may be. */
    private static String lockedState(String auditState) {
        if (WAITING.equals(auditState)) {
            return "资料审核中，请耐心等待";
        }
        if (PASSED.equals(auditState)) {
            return "已审核通过，无需重复提交";
        }
        return null;
    }

    private static boolean hasChild(Data data, String regionID) {
        for (Region region : data.regions) {
            if (region.parent_id.equals(regionID)) {
                return true;
            }
        }
        return false;
    }

    /** A province, a city of it, and a district of that city ("0" for a city with no districts). */
    private static boolean isRegion(Data data, String provinceID, String cityID, String districtID) {
        Region province = data.region(provinceID);
        Region city = data.region(cityID);
        if (province == null || city == null || !"1".equals(province.layer_id) || !city.parent_id.equals(provinceID)) {
            return false;
        }
        if ("0".equals(districtID)) {
            return !hasChild(data, cityID);
        }
        Region district = data.region(districtID);
        return district != null && district.parent_id.equals(cityID);
    }

    /** Province, city and district names joined with no separator, as the region picker shows them. */
    private static String regionNames(Data data, Application application) {
        StringBuilder names = new StringBuilder();
        for (String id : new String[]{application.province_id, application.city_id, application.district_id}) {
            Region region = data.region(id);
            if (region != null) {
                names.append(region.region_name);
            }
        }
        return names.toString();
    }

    private static String imageName(String field) {
        switch (field) {
            case "front_card":
                return "身份证正面照";
            case "back_card":
                return "身份证反面照";
            default:
                return "营业执照";
        }
    }
}
