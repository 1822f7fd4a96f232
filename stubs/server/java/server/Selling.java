/*
 * Stand-in for the backend's interfaces of selling: the seller's own goods (list by shelf state, the
 * publish quota, publish, edit, off and on the shelf, delete), the sold orders
 * (list by state, price change, shipping, refunds and after-sales) and the seller's return address.
 * Part of the backend stand-in (StandInServer); replies are what the app's GoodsDataManager and
 * OrderDataManager read. Goods and orders are the rows the buyer's side uses too (Data).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Data.Address;
import server.Data.Combination;
import server.Data.Goods;
import server.Data.GoodsColor;
import server.Data.Order;
import server.Data.Photo;
import server.Data.Specification;
import server.Data.SpecificationValue;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

final class Selling {

    /** Goods a shop of store_type 0, 2 or 3 may have at once; a teacher's shop (1) has no limit. */
    static final int GOODS_LIMIT = 3;
    static final String NO_OFF_SHELF_TIME = "1900-01-01 00:00:00";
    /** The stock of a published goods or combination: the publish form asks for none. */
    static final int PUBLISHED_STOCK = 999;

    private Selling() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("userinfo", Selling::userInfo);
        interfaces.put("opergoods", Selling::operGoods);
        interfaces.put("addgoods", Selling::addGoods);
        interfaces.put("editgoods", Selling::editGoods);
        interfaces.put("saleorderlist", Selling::saleOrderList);
        interfaces.put("editorderprice", Selling::editOrderPrice);
        interfaces.put("addlogisticscompany", Selling::addLogisticsCompany);
        interfaces.put("editorderapplyrefunddealstate", Selling::dealRefund);
        interfaces.put("merchantaddressmodel", Selling::merchantAddress);
        interfaces.put("addoreditmerchantaddress", Selling::saveMerchantAddress);
    }

    // ---- goods

    /** The publish quota: is_can_add "0" once a limited shop has GOODS_LIMIT goods. */
    static Reply userInfo(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || user.written_off) {
            return Reply.noData("用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("is_can_add", canAdd(data, user) ? "1" : "0");
        result.addProperty("store_type", user.store_type);
        return Reply.ok("获取成功", result);
    }

    /** mark_type 1 takes on-shelf goods off, 2 puts off-shelf goods on, 3 deletes off-shelf goods. */
    static Reply operGoods(Data data, Request request) {
        Goods goods = data.goods(request.get("goods_id"));
        if (goods == null || !goods.user_id.equals(request.get("user_id"))) {
            return Reply.refused("商品不存在");
        }
        switch (request.get("mark_type")) {
            case "1":
                if (!"1".equals(goods.is_shelves)) {
                    return Reply.refused("商品已下架");
                }
                goods.is_shelves = "0";
                goods.off_shelf_time = Data.now();
                return Reply.ok("下架成功");
            case "2":
                if ("1".equals(goods.is_shelves)) {
                    return Reply.refused("商品已上架");
                }
                goods.is_shelves = "1";
                goods.off_shelf_time = NO_OFF_SHELF_TIME;
                return Reply.ok("上架成功");
            case "3":
                if ("1".equals(goods.is_shelves)) {
                    return Reply.refused("请先下架商品");
                }
                goods.is_del = "1";
                return Reply.ok("删除成功");
            default:
                return Reply.refused("操作类型错误");
        }
    }

    static Reply addGoods(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null || !("1".equals(user.is_shop) || "1".equals(user.is_business))) {
            return Reply.refused("请先开通店铺");
        }
        if (!canAdd(data, user)) {
            return Reply.refused("最多只能发布三个商品");
        }
        Goods goods = new Goods();
        goods.goods_id = Data.nextID(data.goods, each -> each.goods_id);
        goods.user_id = user.user_id;
        goods.add_time = Data.now();
        goods.off_shelf_time = NO_OFF_SHELF_TIME;
        goods.is_shelves = "1";
        goods.is_del = "0";
        goods.video_id = "0";
        String refused = fill(data, goods, request);
        if (refused != null) {
            return Reply.refused(refused);
        }
        data.goods.add(goods);
        JsonObject result = new JsonObject();
        result.addProperty("goods_id", goods.goods_id);
        return Reply.ok("发布成功", result);
    }

    static Reply editGoods(Data data, Request request) {
        Goods goods = data.goods(request.get("goods_id"));
        if (goods == null || !goods.user_id.equals(request.get("user_id"))) {
            return Reply.refused("商品不存在");
        }
        Goods edited = new Goods();
        String refused = fill(data, edited, request);
        if (refused != null) {
            return Reply.refused(refused);
        }
        goods.goods_name = edited.goods_name;
        goods.goods_price = edited.goods_price;
        goods.logistics_fees = edited.logistics_fees;
        goods.goods_desc = edited.goods_desc;
        goods.goods_img = edited.goods_img;
        goods.stock = edited.stock;
        goods.photo_list = edited.photo_list;
        goods.color_list = edited.color_list;
        goods.specification_list = edited.specification_list;
        goods.combinations = edited.combinations;
        return Reply.ok("修改成功");
    }

    private static boolean canAdd(Data data, User user) {
        if ("1".equals(user.store_type)) {
            return true;
        }
        int count = 0;
        for (Goods goods : data.goods) {
            if (goods.user_id.equals(user.user_id) && !"1".equals(goods.is_del)) {
                count++;
            }
        }
        return count < GOODS_LIMIT;
    }

    /**
     * The goods' fields from the form of addgoods and editgoods. The app names new specifications and
     * values with its own ids ("a1", ...) and kept ones with theirs; all get new ids here, the same in
     * spec_json and price_json. Returns the refusal, or null.
     */
    private static String fill(Data data, Goods goods, Request request) {
        goods.goods_name = request.get("goods_name");
        goods.goods_desc = request.get("goods_desc");
        goods.goods_img = request.get("goods_img");
        BigDecimal price = money(request.get("goods_price"));
        BigDecimal fees = money(request.get("logistics_fees"));
        if (goods.goods_name.isEmpty()) {
            return "请输入商品名称";
        }
        if (price == null || price.signum() <= 0) {
            return "请输入正确的商品价格";
        }
        if (fees == null) {
            return "请输入正确的运费";
        }
        if (goods.goods_img.isEmpty()) {
            return "请上传商品封面图";
        }
        goods.goods_price = price.toPlainString();
        goods.logistics_fees = fees.toPlainString();
        goods.stock = PUBLISHED_STOCK;

        int photoID = 0;
        int colorID = 0;
        int specificationID = 0;
        int valueID = 0;
        for (Goods each : data.goods) {
            for (Photo photo : each.photo_list) {
                photoID = Math.max(photoID, Integer.parseInt(photo.photo_id));
            }
            for (GoodsColor color : each.color_list) {
                colorID = Math.max(colorID, Integer.parseInt(color.color_id));
            }
            for (Specification specification : each.specification_list) {
                specificationID = Math.max(specificationID, Integer.parseInt(specification.specification_id));
                for (SpecificationValue value : specification.specification_value_list) {
                    valueID = Math.max(valueID, Integer.parseInt(value.specification_value_id));
                }
            }
        }

        goods.photo_list = new ArrayList<>();
        for (JsonElement element : array(request.get("img_json"))) {
            JsonObject object = element.getAsJsonObject();
            Photo photo = new Photo();
            photo.photo_id = String.valueOf(++photoID);
            photo.thumb_img = string(object, "ThumbImg");
            photo.big_img = string(object, "BigImg");
            photo.source_img = string(object, "SourceImg");
            goods.photo_list.add(photo);
        }
        if (goods.photo_list.isEmpty()) {
            return "请上传商品轮播图";
        }

        goods.color_list = new ArrayList<>();
        for (JsonElement element : array(request.get("color_json"))) {
            GoodsColor color = new GoodsColor();
            color.color_id = String.valueOf(++colorID);
            color.color_name = string(element.getAsJsonObject(), "ColorName");
            goods.color_list.add(color);
        }

        goods.specification_list = new ArrayList<>();
        Map<String, String> valueIDs = new HashMap<>();
        for (JsonElement element : array(request.get("spec_json"))) {
            JsonObject object = element.getAsJsonObject();
            Specification specification = new Specification();
            specification.specification_id = String.valueOf(++specificationID);
            specification.specification_name = string(object, "SpecificationName");
            for (JsonElement valueElement : array(object.get("SpecificationValueList"))) {
                JsonObject valueObject = valueElement.getAsJsonObject();
                SpecificationValue value = new SpecificationValue();
                value.specification_value_id = String.valueOf(++valueID);
                value.specification_value_name = string(valueObject, "SpecificationValueName");
                valueIDs.put(string(valueObject, "SpecificationValueID"), value.specification_value_id);
                specification.specification_value_list.add(value);
            }
            if (specification.specification_name.isEmpty() || specification.specification_value_list.isEmpty()) {
                return "请完善商品规格";
            }
            goods.specification_list.add(specification);
        }

        goods.combinations = new ArrayList<>();
        for (JsonElement element : array(request.get("price_json"))) {
            JsonObject object = element.getAsJsonObject();
            Combination combination = new Combination();
            BigDecimal combinationPrice = money(string(object, "GoodsPrice"));
            if (combinationPrice == null || combinationPrice.signum() <= 0) {
                return "请输入正确的规格价格";
            }
            combination.goods_price = combinationPrice.toPlainString();
            combination.stock = PUBLISHED_STOCK;
            for (JsonElement valueElement : array(object.get("SpecificationValueList"))) {
                String id = valueIDs.get(string(valueElement.getAsJsonObject(), "SpecificationValueID"));
                if (id == null) {
                    return "商品规格有误";
                }
                combination.specification_value_ids.add(id);
            }
            goods.combinations.add(combination);
        }
        int expected = goods.specification_list.isEmpty() ? 0 : 1;
        for (Specification specification : goods.specification_list) {
            expected *= specification.specification_value_list.size();
        }
        if (goods.combinations.size() != expected) {
            return "请填写每个规格的价格";
        }
        return null;
    }

    // ---- sold orders

    /** mark_type (the tab): 0 all, 1 to pay, 2 to ship, 3 to receive, 4 completed, 5 refunds and after-sales. */
    private static final Map<String, List<String>> SOLD_TABS = new HashMap<>();

    static {
        SOLD_TABS.put("1", Arrays.asList("1"));
        SOLD_TABS.put("2", Arrays.asList("2"));
        SOLD_TABS.put("3", Arrays.asList("3"));
        SOLD_TABS.put("4", Arrays.asList("5"));
        SOLD_TABS.put("5", Arrays.asList("7", "8", "9", "10", "11"));
    }

    /** The seller's orders, newest first, in one object's order_list; each names its buyer. */
    static Reply saleOrderList(Data data, Request request) {
        String userID = request.get("user_id");
        List<String> states = SOLD_TABS.get(request.get("mark_type"));
        List<Order> all = new ArrayList<>();
        for (Order order : data.orders) {
            if (order.business_user_id.equals(userID) && !order.merchant_deleted
                    && (states == null || states.contains(order.order_state))) {
                all.add(0, order);
            }
        }
        List<Order> page = StartAndLogin.page(all, request);
        if (page.isEmpty()) {
            return Reply.noData("暂无订单");
        }
        JsonArray list = new JsonArray();
        for (Order order : page) {
            JsonObject item = Orders.orderItem(data, order);
            User buyer = data.user(order.user_id);
            item.addProperty("head_img", buyer == null ? "" : buyer.head_img);
            item.addProperty("nick_name", buyer == null ? "" : buyer.nick_name);
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("order_list", list);
        return Reply.ok("获取成功", result);
    }

    /** The seller changes the price of one and the freight of an unpaid order; the total follows. */
    static Reply editOrderPrice(Data data, Request request) {
        Order order = data.order(request.get("order_id"));
        if (order == null || !order.business_user_id.equals(request.get("user_id"))) {
            return Reply.refused("订单不存在");
        }
        if (!"1".equals(order.order_state)) {
            return Reply.refused("只能修改待付款订单的价格");
        }
        BigDecimal price = money(request.get("goods_price"));
        BigDecimal fees = money(request.get("logistics_fees"));
        if (price == null || price.signum() <= 0) {
            return Reply.refused("请输入正确的商品价格");
        }
        if (fees == null) {
            return Reply.refused("请输入正确的运费");
        }
        order.goods_price = price.toPlainString();
        order.logistics_fees = fees.toPlainString();
        order.order_total_fees = price.multiply(new BigDecimal(order.buy_num)).add(fees).setScale(2, RoundingMode.HALF_UP).toPlainString();
        return Reply.ok("修改成功");
    }

    /** Ships an order that waits for it; the company and number may be left out ("no tracking number"). */
    static Reply addLogisticsCompany(Data data, Request request) {
        Order order = data.order(request.get("order_id"));
        if (order == null) {
            return Reply.refused("订单不存在");
        }
        if (!"2".equals(order.order_state)) {
            return Reply.refused("订单状态已改变");
        }
        order.logistics_company = request.get("logistics_company");
        order.logistics_number = request.get("logistics_number");
        order.send_time = Data.now();
        order.order_state = "3";
        return Reply.ok("发货成功");
    }

    /**
     * The seller's answer to a refund or after-sales request (apply_id is the order id): mark 1 agrees
     * (a refund is paid at once; a return or exchange first gets the seller's return address), 2 refuses
     * with deal_str as the reason (the order goes back to where it was), 3 confirms the returned goods
     * arrived and refunds.
     */
    static Reply dealRefund(Data data, Request request) {
        Order order = data.order(request.get("apply_id"));
        if (order == null) {
            return Reply.refused("订单不存在");
        }
        String state = order.order_state;
        String mark = request.get("mark");
        if ("1".equals(mark) && "7".equals(state) && !"1".equals(order.refund_type)) {
            Address address = data.merchantAddress(order.business_user_id);
            if (address == null) {
                return Reply.refused("请先填写退货地址");
            }
            order.refund_address = Addresses.fullAddress(data, address);
            order.refund_consignee = address.consignee;
            order.refund_telphone = address.telphone;
            order.deal_state = "1";
            order.deal_time = Data.now();
            order.order_state = "8";
            return Reply.ok("已同意，请等待买家退货");
        }
        if (("1".equals(mark) && ("7".equals(state) || "9".equals(state)))
                || ("3".equals(mark) && "3".equals(order.refund_type) && ("8".equals(state) || "9".equals(state)))) {
            order.deal_state = "1";
            order.deal_time = Data.now();
            if ("1".equals(order.refund_type)) {
                refund(data, order);
                order.order_state = "10";
            } else {
                if ("3".equals(order.refund_type)) {
                    refund(data, order);
                }
                order.order_state = "11";
            }
            return Reply.ok("处理成功");
        }
        if ("2".equals(mark) && ("7".equals(state) || "9".equals(state))) {
            String reason = request.get("deal_str");
            if (reason.isEmpty()) {
                return Reply.refused("请输入拒绝原因");
            }
            order.deal_state = "2";
            order.deal_str = reason;
            order.deal_time = Data.now();
            order.order_state = order.state_before_refund;
            return Reply.ok("已拒绝");
        }
        return Reply.refused("订单状态已改变");
    }

    /**
     * The refund goes back to the buyer's balance, from the seller's frozen takings (an order not yet
     * received) or from the seller's balance (a completed one).
     */
    private static void refund(Data data, Order order) {
        BigDecimal fees = money(order.refund_fees);
        if (fees == null) {
            fees = new BigDecimal(order.order_total_fees);
        }
        order.refund_fees = Orders.money(fees);
        order.refund_time = Data.now();
        User buyer = data.user(order.user_id);
        buyer.user_fees = Orders.money(new BigDecimal(buyer.user_fees).add(fees));
        User seller = data.user(order.business_user_id);
        if ("5".equals(order.state_before_refund)) {
            seller.user_fees = Orders.money(new BigDecimal(seller.user_fees).subtract(fees));
        } else {
            seller.freeze_fees = Orders.money(new BigDecimal(seller.freeze_fees).subtract(fees));
        }
    }

    // ---- the seller's return address

    static Reply merchantAddress(Data data, Request request) {
        Address address = data.merchantAddress(request.get("user_id"));
        if (address == null) {
            return Reply.noData("暂无退货地址");
        }
        JsonObject result = new JsonObject();
        result.addProperty("consignee", address.consignee);
        result.addProperty("telphone", address.telphone);
        result.addProperty("province_id", address.province_id);
        result.addProperty("city_id", address.city_id);
        result.addProperty("district_id", address.district_id);
        result.addProperty("city_name", data.regionNames(address.province_id, address.city_id, address.district_id));
        result.addProperty("address_detail", address.address_detail);
        return Reply.ok("获取成功", result);
    }

    static Reply saveMerchantAddress(Data data, Request request) {
        User user = data.user(request.get("user_id"));
        if (user == null) {
            return Reply.refused("用户不存在");
        }
        String consignee = request.get("consignee");
        String telphone = request.get("telphone");
        String detail = request.get("address_detail");
        if (consignee.isEmpty()) {
            return Reply.refused("请输入联系人");
        }
        if (!telphone.matches("1\\d{10}")) {
            return Reply.refused("请输入正确的手机号");
        }
        Data.Region district = data.region(request.get("district_id"));
        Data.Region city = data.region(request.get("city_id"));
        if (district == null || city == null || !district.parent_id.equals(city.region_id)
                || !city.parent_id.equals(request.get("province_id"))) {
            return Reply.refused("请选择所在地区");
        }
        if (detail.length() < 5) {
            return Reply.refused("请输入详细地址");
        }
        Address address = data.merchantAddress(user.user_id);
        if (address == null) {
            address = new Address();
            address.user_address_id = "0";
            address.user_id = user.user_id;
            address.is_default = "1";
            data.merchant_addresses.add(address);
        }
        address.consignee = consignee;
        address.telphone = telphone;
        address.province_id = request.get("province_id");
        address.city_id = city.region_id;
        address.district_id = district.region_id;
        address.address_detail = detail;
        return Reply.ok("保存成功");
    }

    // ---- helpers

    /** A non-negative amount of money with at most two decimals, or null. */
    static BigDecimal money(String text) {
        if (text == null || !text.trim().matches("\\d+(\\.\\d{1,2})?")) {
            return null;
        }
        return new BigDecimal(text.trim()).setScale(2, RoundingMode.UNNECESSARY);
    }

    private static JsonArray array(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        return array(new JsonParser().parse(json));
    }

    private static JsonArray array(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString().trim();
    }
}
