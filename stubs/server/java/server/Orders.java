/*
 * Stand-in for the backend's interfaces of buying: confirming and placing an order, the cashier
 * (balance payments are made here; WeChat and Alipay go through their SDKs, whose stand-ins answer
 * unpaid, so such an order stays unpaid until a test reports it paid), the buyer's orders, their
 * details and operations, refund and after-sales requests with their photos, and the return's
 * tracking number. Part of the backend stand-in (StandInServer); replies are what the app's
 * OrderDataManager and UserInfoManager read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Data.Address;
import server.Data.Combination;
import server.Data.GoodsColor;
import server.Data.Order;
import server.Data.RefundReason;
import server.Data.Specification;
import server.Data.User;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Registers ten handlers that read and change orders, users' balances and goods stock in the
 * shared Data store. choose turns a request into a Choice and stops at the first failed check;
 * orderConfirm prices it with the buyer's default address, and addOrder takes the stock and stores
 * a new order in state 1. Paying moves an order to state 2: a balance payment runs paid at once,
 * while pay types 2-5 leave paid in data.thirdPartyPayment for a later call, which does nothing
 * unless the order is still in state 1. orderOper can then cancel it (6, with the stock returned
 * to the matching combination or the goods) or confirm receipt (3 to 5, which moves the frozen
 * total to the seller's balance). A refund request moves an order to 7, and a return's tracking
 * number moves it from 8 to 9. Money is kept as strings, rounded half up to two decimals by money.
 */
final class Orders {

    /** The states each tab of the buyer's order list shows: all, to pay, to ship, to receive, done, refunds. */
    private static final List<List<String>> TABS = Arrays.asList(
            Arrays.asList("1", "2", "3", "5", "6", "7", "8", "9", "10", "11"), Arrays.asList("1"), Arrays.asList("2"),
            Arrays.asList("3"), Arrays.asList("5"), Arrays.asList("7", "8", "9", "10", "11"));

    private Orders() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("orderconfirm", Orders::orderConfirm);
        interfaces.put("addorder", Orders::addOrder);
        interfaces.put("hybridpaycashier", Orders::hybridPayCashier);
        interfaces.put("userorderlist", Orders::userOrderList);
        interfaces.put("orderdetail", Orders::orderDetail);
        interfaces.put("orderoper", Orders::orderOper);
        interfaces.put("orderrefundreasonlist", Orders::orderRefundReasonList);
        interfaces.put("useruploadimgmultiple", Orders::userUploadImgMultiple);
        interfaces.put("addorderapplyrefund", Orders::addOrderApplyRefund);
        interfaces.put("editorderapplyrefundreturn", Orders::editOrderApplyRefundReturn);
    }

    /** What a buyer chose of one goods: checked against the goods, priced, with its stock. */
    private static final class Choice {
        Data.Goods goods;
        GoodsColor color;
        Combination combination;
        JsonArray specifications = new JsonArray();
        int buyNum;
        String refusal;

        BigDecimal price() {
            return new BigDecimal(combination == null ? goods.goods_price : combination.goods_price);
        }

        int stock() {
            return combination == null ? goods.stock : combination.stock;
        }

        void take(int num) {
            if (combination == null) {
                goods.stock -= num;
            } else {
                combination.stock -= num;
            }
        }

        BigDecimal total() {
            return price().multiply(new BigDecimal(buyNum)).add(new BigDecimal(goods.logistics_fees));
        }
    }

    /** goods_spec_value_json (or json) is [{"SpecificationValueID":".."}, ...], one value per specification. */
    private static Choice choose(Data data, Request request, String specKey) {
        Choice choice = new Choice();
        choice.goods = data.goods(request.get("goods_id"));
        User buyer = data.user(request.get("user_id"));
        if (buyer == null) {
            choice.refusal = "请先登录";
        } else if (choice.goods == null) {
            choice.refusal = "商品不存在";
        } else if (!"1".equals(choice.goods.is_shelves)) {
            choice.refusal = "商品已下架";
        } else if (choice.goods.user_id.equals(buyer.user_id)) {
            choice.refusal = "不能购买自己的商品";
        } else {
            choice.color = Goods.color(choice.goods, request.get("color_id"));
            if (choice.color == null && !choice.goods.color_list.isEmpty()) {
                choice.refusal = "请选择颜色";
                return choice;
            }
            List<String> valueIDs = new ArrayList<>();
            String json = request.get(specKey);
            if (!json.isEmpty()) {
                try {
                    for (JsonElement value : new JsonParser().parse(json).getAsJsonArray()) {
                        valueIDs.add(value.getAsJsonObject().get("SpecificationValueID").getAsString());
                    }
                } catch (RuntimeException e) {
                    choice.refusal = "规格参数错误";
                    return choice;
                }
            }
            if (!choice.goods.specification_list.isEmpty()) {
                choice.combination = Goods.combination(choice.goods, valueIDs);
                if (choice.combination == null) {
                    choice.refusal = "请选择规格";
                    return choice;
                }
                for (String valueID : valueIDs) {
                    Specification specification = Goods.specificationOf(choice.goods, valueID);
                    JsonObject item = new JsonObject();
                    item.addProperty("specification_id", specification.specification_id);
                    item.addProperty("specification_name", specification.specification_name);
                    item.addProperty("specification_value_id", valueID);
                    item.addProperty("specification_value_name", Goods.valueName(specification, valueID));
                    choice.specifications.add(item);
                }
            }
            choice.buyNum = request.getInt("buy_num", 0);
            if (choice.buyNum < 1 || choice.buyNum > 999) {
                choice.refusal = "购买数量错误";
            } else if (choice.buyNum > choice.stock()) {
                choice.refusal = "库存不足";
            }
        }
        return choice;
    }

    static Reply orderConfirm(Data data, Request request) {
        Choice choice = choose(data, request, "goods_spec_value_json");
        if (choice.refusal != null) {
            return Reply.refused(choice.refusal);
        }
        Address address = null;
        for (Address each : data.addresses) {
            if (each.user_id.equals(request.get("user_id")) && (address == null || "1".equals(each.is_default))) {
                address = each;
            }
        }
        JsonObject addressInfo = new JsonObject();
        addressInfo.addProperty("consignee", address == null ? "" : address.consignee);
        addressInfo.addProperty("telphone", address == null ? "" : address.telphone);
        addressInfo.addProperty("address_detail", address == null ? "" : Addresses.fullAddress(data, address));
        addressInfo.addProperty("user_address_id", address == null ? "0" : address.user_address_id);
        JsonObject result = new JsonObject();
        result.add("address_info", addressInfo);
        result.addProperty("goods_id", choice.goods.goods_id);
        result.addProperty("goods_img", choice.goods.goods_img);
        result.addProperty("goods_name", choice.goods.goods_name);
        result.add("specification_list", choice.specifications);
        result.addProperty("color_id", choice.color == null ? "0" : choice.color.color_id);
        result.addProperty("color_name", choice.color == null ? "" : choice.color.color_name);
        result.addProperty("goods_price", money(choice.price()));
        result.addProperty("buy_num", String.valueOf(choice.buyNum));
        result.addProperty("logistics_fees", choice.goods.logistics_fees);
        result.addProperty("total_fees", money(choice.total()));
        result.addProperty("business_user_id", choice.goods.user_id);
        return Reply.ok("获取成功", result);
    }

    /** Places an unpaid order and holds its stock until it is cancelled. */
    static Reply addOrder(Data data, Request request) {
        Choice choice = choose(data, request, "json");
        if (choice.refusal != null) {
            return Reply.refused(choice.refusal);
        }
        Address address = data.address(request.get("user_address_id"));
        if (address == null || !address.user_id.equals(request.get("user_id"))) {
            return Reply.refused("请选择收货地址");
        }
        choice.take(choice.buyNum);
        Order order = new Order();
        order.order_id = Data.nextID(data.orders, each -> each.order_id);
        order.order_no = String.valueOf(System.currentTimeMillis()) + order.order_id;
        order.user_id = request.get("user_id");
        order.business_user_id = choice.goods.user_id;
        order.goods_id = choice.goods.goods_id;
        order.goods_name = choice.goods.goods_name;
        order.goods_photo = choice.goods.goods_img;
        order.goods_price = money(choice.price());
        order.buy_num = String.valueOf(choice.buyNum);
        order.color_id = choice.color == null ? "0" : choice.color.color_id;
        order.color_name = choice.color == null ? "" : choice.color.color_name;
        order.specification_json = specificationJson(choice.specifications);
        order.logistics_fees = choice.goods.logistics_fees;
        order.order_total_fees = money(choice.total());
        order.order_state = "1";
        order.memo = request.get("memo");
        order.consignee = address.consignee;
        order.telphone = address.telphone;
        order.order_address = Addresses.fullAddress(data, address);
        order.add_time = Data.now();
        order.payment_type = "0";
        data.orders.add(order);
        JsonObject result = orderItem(data, order);
        result.addProperty("need_pay_fees", order.order_total_fees);
        return Reply.ok("下单成功", result);
    }

    /**
     * pay_type 1 pays from the balance at once (a pay password must be set). 2-5 hand back what the
     * WeChat or Alipay SDK would be given; the order stays unpaid until its provider reports it paid
     * (thirdPartyPayment; the billing stand-in makes no such report, only a test's own call).
     */
    static Reply hybridPayCashier(Data data, Request request) {
        Order order = data.orderByNo(request.get("order_no"));
        if (order == null) {
            return Reply.refused("订单不存在");
        }
        if (!"1".equals(order.order_state)) {
            return Reply.refused("订单状态已改变");
        }
        User buyer = data.user(order.user_id);
        BigDecimal total = new BigDecimal(order.order_total_fees);
        String payType = request.get("pay_type");
        if (payType.matches("[2-5]")) {
            data.thirdPartyPayment = () -> paid(data, order, payType);
        }
        switch (payType) {
            case "1":
                if (buyer.withdrawal_pwd.isEmpty()) {
                    return Reply.refused("请先设置支付密码");
                }
                if (new BigDecimal(buyer.user_fees).compareTo(total) < 0) {
                    return Reply.refused("余额不足");
                }
                paid(data, order, payType);
                return Reply.ok("支付成功");
            case "2":
            case "4": {
                JsonObject result = new JsonObject();
                result.addProperty("alipay_result", "out_trade_no=" + order.order_no + "&total_amount=" + order.order_total_fees);
                return Reply.ok("获取成功", result);
            }
            case "3":
            case "5": {
                JsonObject result = new JsonObject();
                result.addProperty("appid", "stand-in-wechat-app");
                result.addProperty("noncestr", order.order_no);
                result.addProperty("packageValue", "Sign=WXPay");
                result.addProperty("partnerid", "stand-in-partner");
                result.addProperty("prepayid", "prepay-" + order.order_no);
                result.addProperty("sign", "stand-in-sign");
                result.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return Reply.ok("获取成功", result);
            }
            default:
                return Reply.refused("请选择支付方式");
        }
    }

    /**
     * The order is paid: the balance part (all of it for pay_type 1, what the balance holds for 4 and
     * 5) leaves the buyer's balance, the total waits frozen for the seller, and the goods count the sale.
     */
    private static void paid(Data data, Order order, String payType) {
        if (!"1".equals(order.order_state)) {
            return;
        }
        User buyer = data.user(order.user_id);
        BigDecimal total = new BigDecimal(order.order_total_fees);
        BigDecimal balance = new BigDecimal(buyer.user_fees);
        BigDecimal fromBalance = "1".equals(payType) ? total : payType.matches("[45]") ? balance.min(total) : BigDecimal.ZERO;
        buyer.user_fees = money(balance.subtract(fromBalance));
        User seller = data.user(order.business_user_id);
        seller.freeze_fees = money(new BigDecimal(seller.freeze_fees).add(total));
        order.order_state = "2";
        order.payment_type = payType;
        order.payment_time = Data.now();
        Data.Goods goods = data.goods(order.goods_id);
        if (goods != null) {
            goods.sale_num += Integer.parseInt(order.buy_num);
        }
    }

    static Reply userOrderList(Data data, Request request) {
        int tab = request.getInt("mark_type", 0);
        if (tab < 0 || tab >= TABS.size()) {
            return Reply.refused("参数错误");
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : data.orders) {
            if (order.user_id.equals(request.get("user_id")) && !order.user_deleted && TABS.get(tab).contains(order.order_state)) {
                mine.add(order);
            }
        }
        Collections.reverse(mine);
        JsonArray list = new JsonArray();
        for (Order order : StartAndLogin.page(mine, request)) {
            list.add(orderItem(data, order));
        }
        if (list.size() == 0) {
            return Reply.noData("暂无订单");
        }
        return Reply.ok("获取成功", list);
    }

    static Reply orderDetail(Data data, Request request) {
        Order order = data.order(request.get("order_id"));
        if (order == null) {
            return Reply.noData("订单不存在");
        }
        return Reply.ok("获取成功", orderItem(data, order));
    }

    /** mark_type 1 cancel (buyer, unpaid), 2 delete (buyer), 3 delete (seller), 4 confirm receipt (buyer). */
    static Reply orderOper(Data data, Request request) {
        Order order = data.order(request.get("order_id"));
        if (order == null) {
            return Reply.refused("订单不存在");
        }
        String userID = request.get("user_id");
        String mark = request.get("mark_type");
        boolean buyer = order.user_id.equals(userID);
        List<String> deletable = Arrays.asList("5", "6", "10", "11");
        if ("1".equals(mark) && buyer && "1".equals(order.order_state)) {
            order.order_state = "6";
            Data.Goods goods = data.goods(order.goods_id);
            if (goods != null) {
                Combination combination = Goods.combination(goods, specificationValueIDs(order));
                if (combination != null) {
                    combination.stock += Integer.parseInt(order.buy_num);
                } else {
                    goods.stock += Integer.parseInt(order.buy_num);
                }
            }
            return Reply.ok("订单已取消");
        }
        if ("2".equals(mark) && buyer && deletable.contains(order.order_state)) {
            order.user_deleted = true;
            return Reply.ok("删除成功");
        }
        if ("3".equals(mark) && order.business_user_id.equals(userID) && deletable.contains(order.order_state)) {
            order.merchant_deleted = true;
            return Reply.ok("删除成功");
        }
        if ("4".equals(mark) && buyer && "3".equals(order.order_state)) {
            order.order_state = "5";
            order.receive_time = Data.now();
            User seller = data.user(order.business_user_id);
            BigDecimal total = new BigDecimal(order.order_total_fees);
            seller.freeze_fees = money(new BigDecimal(seller.freeze_fees).subtract(total));
            seller.user_fees = money(new BigDecimal(seller.user_fees).add(total));
            return Reply.ok("确认收货成功");
        }
        return Reply.refused("订单状态已改变，无法操作");
    }

    static Reply orderRefundReasonList(Data data, Request request) {
        JsonArray list = new JsonArray();
        for (RefundReason reason : data.refund_reasons) {
            JsonObject item = new JsonObject();
            item.addProperty("set_id", reason.set_id);
            item.addProperty("set_reason", reason.set_reason);
            list.add(item);
        }
        if (list.size() == 0) {
            return Reply.noData("暂无数据");
        }
        return Reply.ok("获取成功", list);
    }

    /** Stores the pictures pic_0, pic_1, ... and returns their addresses in that order. */
    static Reply userUploadImgMultiple(Data data, Request request) {
        JsonArray list = new JsonArray();
        for (int i = 0; request.files.containsKey("pic_" + i); i++) {
            String url = data.storeUpload(request.files.get("pic_" + i));
            JsonObject item = new JsonObject();
            item.addProperty("source_img", url);
            item.addProperty("big_img", url);
            item.addProperty("thumb_img", url);
            list.add(item);
        }
        if (list.size() == 0) {
            return Reply.refused("请选择图片");
        }
        return Reply.ok("上传成功", list);
    }

    /** refund_type 1 (refund) before shipment; 2 (exchange) and 3 (return + refund) once the order is done. */
    static Reply addOrderApplyRefund(Data data, Request request) {
        Order order = data.order(request.get("order_id"));
        if (order == null || !order.user_id.equals(request.get("user_id"))) {
            return Reply.refused("订单不存在");
        }
        String type = request.get("refund_type");
        if (!("1".equals(type) && "2".equals(order.order_state)
                || ("2".equals(type) || "3".equals(type)) && "5".equals(order.order_state))) {
            return Reply.refused("该订单不能申请此类售后");
        }
        if (request.get("apply_reason").isEmpty()) {
            return Reply.refused("请选择退款原因");
        }
        if (!request.get("tel").matches("1\\d{10}")) {
            return Reply.refused("请输入正确的手机号");
        }
        order.state_before_refund = order.order_state;
        order.order_state = "7";
        order.refund_type = type;
        order.apply_reason = request.get("apply_reason");
        order.apply_time = Data.now();
        order.tel = request.get("tel");
        order.refund_memo = request.get("memo");
        order.refund_img_json = request.get("img_json");
        order.refund_fees = "2".equals(type) ? "0.00" : order.order_total_fees;
        order.deal_state = "0";
        order.deal_str = "";
        return Reply.ok("申请已提交，请等待商家处理");
    }

    /** The buyer's tracking number of the goods sent back after the seller agreed (state 8). */
    static Reply editOrderApplyRefundReturn(Data data, Request request) {
        Order order = data.order(request.get("apply_id"));
        if (order == null) {
            return Reply.refused("订单不存在");
        }
        if (!"8".equals(order.order_state) || "1".equals(order.refund_type)) {
            return Reply.refused("订单状态已改变，无法操作");
        }
        if (request.get("return_logistics_company").isEmpty()) {
            return Reply.refused("请输入快递公司");
        }
        if (request.get("return_logistics_number").isEmpty()) {
            return Reply.refused("请输入快递单号");
        }
        order.return_logistics_company = request.get("return_logistics_company");
        order.return_logistics_number = request.get("return_logistics_number");
        order.order_state = "9";
        return Reply.ok("提交成功");
    }

    // ---- shared with the seller's order interfaces

    /** An order as the lists and the detail pages read it. */
    static JsonObject orderItem(Data data, Order order) {
        User seller = data.user(order.business_user_id);
        User buyer = data.user(order.user_id);
        JsonObject item = new JsonObject();
        item.addProperty("order_id", order.order_id);
        item.addProperty("order_no", order.order_no);
        item.addProperty("order_state", order.order_state);
        item.addProperty("add_time", order.add_time);
        item.addProperty("payment_type", order.payment_type);
        item.addProperty("payment_time", text(order.payment_time));
        item.addProperty("send_time", text(order.send_time));
        item.addProperty("receive_time", text(order.receive_time));
        item.addProperty("order_total_fees", order.order_total_fees);
        item.addProperty("goods_id", order.goods_id);
        item.addProperty("goods_price", order.goods_price);
        item.addProperty("buy_num", order.buy_num);
        item.addProperty("logistics_fees", order.logistics_fees);
        item.addProperty("goods_photo", order.goods_photo);
        item.addProperty("goods_img", order.goods_photo);
        item.addProperty("goods_name", order.goods_name);
        item.addProperty("specification_json", text(order.specification_json));
        item.addProperty("color_id", text(order.color_id));
        item.addProperty("color_name", text(order.color_name));
        item.addProperty("memo", text(order.memo));
        item.addProperty("consignee", order.consignee);
        item.addProperty("telphone", order.telphone);
        item.addProperty("order_address", order.order_address);
        item.addProperty("business_user_id", order.business_user_id);
        item.addProperty("nick_name", seller == null ? "" : seller.nick_name);
        item.addProperty("head_img", seller == null ? "" : seller.head_img);
        item.addProperty("user_id", order.user_id);
        item.addProperty("user_nick_name", buyer == null ? "" : buyer.nick_name);
        item.addProperty("user_head_img", buyer == null ? "" : buyer.head_img);
        item.addProperty("logistics_company", text(order.logistics_company));
        item.addProperty("logistics_number", text(order.logistics_number));
        item.addProperty("refund_type", text(order.refund_type));
        item.addProperty("apply_reason", text(order.apply_reason));
        item.addProperty("apply_time", text(order.apply_time));
        item.addProperty("tel", text(order.tel));
        item.addProperty("refund_address", text(order.refund_address));
        item.addProperty("refund_consignee", text(order.refund_consignee));
        item.addProperty("refund_telphone", text(order.refund_telphone));
        item.addProperty("refund_fees", text(order.refund_fees));
        item.addProperty("refund_time", text(order.refund_time));
        item.addProperty("return_logistics_company", text(order.return_logistics_company));
        item.addProperty("return_logistics_number", text(order.return_logistics_number));
        item.addProperty("deal_state", text(order.deal_state));
        item.addProperty("deal_str", text(order.deal_str));
        item.addProperty("deal_time", text(order.deal_time));
        return item;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** [{"SpecificationID","SpecificationName","SpecificationValueID","SpecificationValueName"}], or "" with none. */
    private static String specificationJson(JsonArray specifications) {
        if (specifications.size() == 0) {
            return "";
        }
        JsonArray json = new JsonArray();
        for (JsonElement element : specifications) {
            JsonObject specification = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("SpecificationID", specification.get("specification_id").getAsString());
            item.addProperty("SpecificationName", specification.get("specification_name").getAsString());
            item.addProperty("SpecificationValueID", specification.get("specification_value_id").getAsString());
            item.addProperty("SpecificationValueName", specification.get("specification_value_name").getAsString());
            json.add(item);
        }
        return json.toString();
    }

    private static List<String> specificationValueIDs(Order order) {
        List<String> valueIDs = new ArrayList<>();
        if (order.specification_json != null && !order.specification_json.isEmpty()) {
            for (JsonElement element : new JsonParser().parse(order.specification_json).getAsJsonArray()) {
                valueIDs.add(element.getAsJsonObject().get("SpecificationValueID").getAsString());
            }
        }
        return valueIDs;
    }
}
