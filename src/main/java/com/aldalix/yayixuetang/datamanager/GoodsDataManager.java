/*
 * Wraps the goods and user-profile interfaces. Each method packs its arguments into a string map
 * and sends it through BaseNetworkUtils.requestResponse under a fixed interface name. On code 100
 * it parses result into GoodsInfo or UserInfo models with HHModelUtils and stores the model in
 * response.object. The caller's callback runs afterwards in every case, so on any other code
 * object is left unset and only code, msg and result are meaningful. onError is passed through
 * unchanged to the network layer.
 */
package com.aldalix.yayixuetang.datamanager;

import androidx.annotation.NonNull;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.aldalix.yayixuetang.model.GoodsInfo;
import com.aldalix.yayixuetang.model.UserInfo;
import com.aldalix.yayixuetang.utils.HHModelUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class GoodsDataManager {
    /**
     * F接口说明  商品列表 - 二级
     *
     * @param userId       用户id
     * @param page         分页
     * @param pageSize     分页量
     * @param mark         商品类型
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> goodsListSecond(String userId,String page,String pageSize,String mark,
                                       @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<GoodsInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // All values are strings; a caller paging with ConstantParam.PAGE_SIZE passes page "1" and
        // pageSize "10", giving params user_id, page, page_size and mark, plus the "v" added by
        // requestResponse.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("mark", mark);
        // A new map is built for each call, which keeps it mutable for the "v" that
        // requestResponse writes into it.
        return BaseNetworkUtils.requestResponse("goodslistsecond", params, (call, response) -> {
            if (100 == response.code) {
                // result is parsed as an array of GoodsInfo here, unlike the single-object parsing
                // in the other goods methods.
                response.object = HHModelUtils.getModelArraySimple(GoodsInfo.class, response.result);
            }
            responseResult.accept(call, response);
        }, onError);
    }

    /**
     * G接口说明  代售 & 发布操作
     *
     * @param goodsId        产品id
     * @param userId         用户id
     * @param markType       操作类型
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> operGoods(String goodsId, String userId, String markType,
                                         @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<GoodsInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // The three arguments map one-to-one onto goods_id, user_id and mark_type; nothing is
        // validated here before sending.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        params.put("user_id", userId);
        params.put("mark_type", markType);
        return BaseNetworkUtils.requestResponse("opergoods", params, (call, response) -> {
            if (100 == response.code) {
                // On success result holds one goods object, parsed with getModelSimple and cast to
                // GoodsInfo.
                response.object = (GoodsInfo) HHModelUtils.getModelSimple(GoodsInfo.class, response.result);
            }
            responseResult.accept(call, response);
        }, onError);
    }

    /**
     * H接口说明  商品详情
     *
     * @param goodsId
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> goodsDetail( String goodsId,
                                         @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<GoodsInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // Only goods_id is sent, so no user id accompanies the detail request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        return BaseNetworkUtils.requestResponse("goodsdetail", params, (call, response) -> {
            if (100 == response.code) {
                response.object = (GoodsInfo) HHModelUtils.getModelSimple(GoodsInfo.class, response.result);
            }
            responseResult.accept(call, response);
        }, onError);
    }

    /**
     * I接口说明  添加商品
     *
     * @param price_json     规格价格对应数组 json
     * @param logistics_fees 运费
     * @param goods_desc     产品描述
     * @param goods_price    商品原价
     * @param goods_img      封面图片
     * @param goods_name     商品名称
     * @param spec_json      规格属性数组 json
     * @param img_json       规格值属性数组 json
     * @param color_json     颜色设置 Json 格式 key:对应颜色 img：对应图片
     * @param user_id        当前登录用户id
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> addGoods(String price_json, String logistics_fees, String goods_desc, String goods_price, String goods_img, String goods_name, String spec_json, String img_json, String color_json, String user_id,
                                        @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<GoodsInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // Every argument is sent under its own snake_case name; the *_json arguments must already
        // be serialized JSON text, since they go out as plain form values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("price_json", price_json);
        params.put("logistics_fees", logistics_fees);
        params.put("goods_desc", goods_desc);
        params.put("goods_price", goods_price);
        params.put("goods_img", goods_img);
        params.put("goods_name", goods_name);
        params.put("spec_json", spec_json);
        params.put("img_json", img_json);
        params.put("color_json", color_json);
        params.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("addgoods", params, (call, response) -> {
            // No model is parsed even on code 100, so response.object stays unset and callers read
            // only code, msg and result.
            responseResult.accept(call, response);
        }, onError);
    }

    /**
     * J接口说明  修改商品
     *
     * @param goods_id
     * @param price_json     规格价格对应数组 json
     * @param logistics_fees 运费
     * @param goods_desc     产品描述
     * @param goods_price    商品原价
     * @param goods_img      封面图片
     * @param goods_name     商品名称
     * @param spec_json      规格属性数组 json
     * @param img_json       规格值属性数组 json
     * @param color_json     颜色设置 Json 格式 key:对应颜色 img：对应图片
     * @param user_id        当前登录用户id
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> editGoods(String goods_id, String price_json, String logistics_fees, String goods_desc, String goods_price, String goods_img, String goods_name, String spec_json, String img_json, String color_json, String user_id,
                                        @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<GoodsInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // Same fields as addGoods, plus goods_id naming the goods to change.
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goods_id);
        params.put("price_json", price_json);
        params.put("logistics_fees", logistics_fees);
        params.put("goods_desc", goods_desc);
        params.put("goods_price", goods_price);
        params.put("goods_img", goods_img);
        params.put("goods_name", goods_name);
        params.put("spec_json", spec_json);
        params.put("img_json", img_json);
        params.put("color_json", color_json);
        params.put("user_id", user_id);
        return BaseNetworkUtils.requestResponse("editgoods", params, (call, response) -> {
            // Unlike addGoods, a successful edit parses result into a GoodsInfo.
            if (100 == response.code) {
                response.object = (GoodsInfo) HHModelUtils.getModelSimple(GoodsInfo.class, response.result);
            }
            responseResult.accept(call, response);
        }, onError);
    }

    /**
     * A接口说明：个人信息
     *
     * @param userId         用户id
     * @param responseResult
     * @param onError
     * @return
     */
    public static Call<String> userInfo(String userId, @NonNull BiConsumer<Call<String>, HHSoftBaseResponse<UserInfo>> responseResult, @NonNull BiConsumer<Call<String>, Throwable> onError) {
        // Only user_id is sent, besides the version parameter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        // Follows the same pattern but parses result into a UserInfo model instead of goods.
        return BaseNetworkUtils.requestResponse("userinfo", params, (call, response) -> {
            if (100 == response.code) {
                response.object = (UserInfo) HHModelUtils.getModelSimple(UserInfo.class, response.result);
            }
            responseResult.accept(call, response);
        }, onError);
    }

}
