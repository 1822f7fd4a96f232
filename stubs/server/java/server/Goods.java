/*
 * Stand-in for the backend's interfaces that show goods: a shop's goods list and a goods detail page.
 * Part of the backend stand-in (StandInServer); replies are what the app's GoodsDataManager and
 * UserInfoManager read.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Data.Combination;
import server.Data.GoodsColor;
import server.Data.Specification;
import server.Data.SpecificationValue;
import server.StandInServer.Handler;
import server.StandInServer.Reply;
import server.StandInServer.Request;

/**
 * Registers two handlers by interface name and builds their JSON replies from the shared Data
 * store. goodsListSecond filters a seller's goods by deletion and shelf mark, reverses them to
 * newest first and pages them. goodsDetail adds the goods' photos, colours, specifications,
 * per-combination prices and its linked video and video class. The lookups at the end (colour,
 * combination, specification, value name) scan the goods' own lists, and Orders uses them to check
 * what a buyer chose.
 */
final class Goods {

    private Goods() {
    }

    static void register(Map<String, Handler> interfaces) {
        interfaces.put("goodslistsecond", Goods::goodsListSecond);
        interfaces.put("goodsdetail", Goods::goodsDetail);
    }

    /** A seller's goods, newest first; mark 0 all, 1 on the shelf, 2 off the shelf. */
    static Reply goodsListSecond(Data data, Request request) {
        List<Data.Goods> shown = goodsOf(data, request.get("user_id"), request.get("mark"));
        Collections.reverse(shown);
        JsonArray list = new JsonArray();
        for (Data.Goods goods : StartAndLogin.page(shown, request)) {
            JsonObject item = new JsonObject();
            item.addProperty("goods_id", goods.goods_id);
            item.addProperty("goods_img", goods.goods_img);
            item.addProperty("goods_name", goods.goods_name);
            item.addProperty("goods_price", goods.goods_price);
            item.addProperty("isshelves", goods.is_shelves);
            item.addProperty("sale_num", goods.sale_num);
            list.add(item);
        }
        if (list.size() == 0) {
            return Reply.noData("暂无商品");
        }
        return Reply.ok("获取成功", list);
    }

    /** The seller's undeleted goods, in the order they were added; mark 0 all, 1 on the shelf, 2 off the shelf. */
    static List<Data.Goods> goodsOf(Data data, String userID, String mark) {
        List<Data.Goods> shown = new ArrayList<>();
        for (Data.Goods goods : data.goods) {
            if (goods.user_id.equals(userID) && !"1".equals(goods.is_del)
                    && ("1".equals(mark) ? "1".equals(goods.is_shelves) : !"2".equals(mark) || "0".equals(goods.is_shelves))) {
                shown.add(goods);
            }
        }
        return shown;
    }

    static Reply goodsDetail(Data data, Request request) {
        Data.Goods goods = data.goods(request.get("goods_id"));
        if (goods == null) {
            return Reply.noData("商品不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("goods_id", goods.goods_id);
        result.addProperty("user_id", goods.user_id);
        result.addProperty("goods_name", goods.goods_name);
        result.addProperty("goods_price", goods.goods_price);
        result.addProperty("goods_img", goods.goods_img);
        result.addProperty("goods_desc", goods.goods_desc);
        result.addProperty("sale_num", goods.sale_num);
        result.addProperty("add_time", goods.add_time);
        result.addProperty("off_shelf_time", goods.off_shelf_time);
        result.addProperty("is_shelves", goods.is_shelves);
        result.addProperty("logistics_fees", goods.logistics_fees);
        Gson gson = new Gson();
        result.add("photo_list", gson.toJsonTree(goods.photo_list));
        result.add("color_list", gson.toJsonTree(goods.color_list));
        result.add("specification_list", gson.toJsonTree(goods.specification_list));
        result.addProperty("goods_stock_price_json", stockPriceJson(goods));
        Data.Video video = null;
        for (Data.Video each : data.videos) {
            if (each.video_id.equals(goods.video_id)) {
                video = each;
            }
        }
        result.addProperty("video_id", video == null ? "0" : video.video_id);
        result.addProperty("video_url", video == null ? "" : video.video_url);
        result.addProperty("video_cover", video == null ? "" : video.video_cover);
        result.addProperty("video_title", video == null ? "" : video.video_title);
        result.addProperty("video_time_length", video == null ? "" : video.video_time_length);
        result.addProperty("video_class_id", video == null ? "0" : video.video_class_id);
        String className = "";
        for (Data.VideoClass videoClass : data.video_classes) {
            if (video != null && videoClass.video_class_id.equals(video.video_class_id)) {
                className = videoClass.video_class_name;
            }
        }
        result.addProperty("video_class_name", className);
        return Reply.ok("获取成功", result);
    }

    /** The price of each combination, as the app's spec window reads it. */
    static String stockPriceJson(Data.Goods goods) {
        JsonArray combinations = new JsonArray();
        for (Combination combination : goods.combinations) {
            JsonArray values = new JsonArray();
            for (String valueID : combination.specification_value_ids) {
                JsonObject value = new JsonObject();
                value.addProperty("SpecificationValueID", valueID);
                values.add(value);
            }
            JsonObject item = new JsonObject();
            item.add("SpecificationValueList", values);
            item.addProperty("GoodsPrice", combination.goods_price);
            combinations.add(item);
        }
        return combinations.toString();
    }

    // ---- shared with the orders: what a buyer chose

    static GoodsColor color(Data.Goods goods, String colorID) {
        for (GoodsColor color : goods.color_list) {
            if (color.color_id.equals(colorID)) {
                return color;
            }
        }
        return null;
    }

    /** The combination of exactly these value ids (in any order), or null. */
    static Combination combination(Data.Goods goods, List<String> valueIDs) {
        for (Combination combination : goods.combinations) {
            if (combination.specification_value_ids.size() == valueIDs.size()
                    && combination.specification_value_ids.containsAll(valueIDs)) {
                return combination;
            }
        }
        return null;
    }

    /** The specification a value id belongs to, or null. */
    static Specification specificationOf(Data.Goods goods, String valueID) {
        for (Specification specification : goods.specification_list) {
            for (SpecificationValue value : specification.specification_value_list) {
                if (value.specification_value_id.equals(valueID)) {
                    return specification;
                }
            }
        }
        return null;
    }

    static String valueName(Specification specification, String valueID) {
        for (SpecificationValue value : specification.specification_value_list) {
            if (value.specification_value_id.equals(valueID)) {
                return value.specification_value_name;
            }
        }
        return "";
    }
}
