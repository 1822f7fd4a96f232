/*
 * Sends the app's order, payment, refund, logistics, upload and merchant-address requests,
 * returning the Retrofit Call that BaseNetworkUtils creates for each one. Every method is static
 * and builds a fresh form map, so calls share no state and need no set order. Many methods wrap
 * the caller's success consumer: when the code is 100 they parse response.result into a model and
 * set it on response.object, and they pass the same response on whatever the code. The other
 * methods give onBiConsumer to BaseNetworkUtils unchanged, so those callers get the response
 * without a model attached. The payment method chooses its parsing by the pay type it was given.
 */
package com.aldalix.yayixuetang.datamanager;

import com.zenvirix.hhsoftlibrarykit.model.HHSoftBaseResponse;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatPayInfo;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftEncodeUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.aldalix.yayixuetang.model.AddressInfo;
import com.aldalix.yayixuetang.model.GalleryInfo;
import com.aldalix.yayixuetang.model.OrderInfo;
import com.aldalix.yayixuetang.model.RefundReasonInfo;
import com.aldalix.yayixuetang.utils.HHModelUtils;

import io.reactivex.functions.BiConsumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 描述：订单管理
 */
public class OrderDataManager {

	/**
	 * 确定下单界面
	 *
	 * @param goodsID   商品id
	 * @param num       购买数量
	 * @param specSting 物品规格  noutf8([{"1":"1"},{"2":"5"},{"3":"20"}](^^^)test)。
	 * @param tokenID   会员id
	 * @param colorId   颜色id
	 * @param onBiConsumer 成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> orderConfirm(String goodsID, String num, String specSting, String tokenID, String colorId
			, BiConsumer<Call<String>, HHSoftBaseResponse<OrderInfo>> onBiConsumer
			, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// The keys are the server's field names, and the spec string is sent exactly as given,
		// with no encoding or checking here.
		Map<String, String> params = new HashMap<>();
		params.put("goods_id", goodsID);
		params.put("user_id", tokenID);
		params.put("color_id", colorId);
		params.put("goods_spec_value_json", specSting);
		params.put("buy_num", num);
		// The lambda takes the place of onBiConsumer as the success callback, so the caller sees
		// the response only after the model step below.
		return BaseNetworkUtils.requestResponse("orderconfirm", params, (stringCall, response) -> {
			// Every code is logged, failures included, before any parsing.
			HHSoftLogUtils.i("cyz","response.code=="+response.code);
				// 100 is the only code that triggers parsing; for any other code result stays
				// unparsed and object is not set here.
				if (100 == response.code) {
					response.object = HHModelUtils.getModelSimple(OrderInfo.class, response.result);
				}
				// Called for every code, so callers must check response.code before reading
				// object.
				onBiConsumer.accept(stringCall, response);
			},onErrorConsumer);
		}

	/**
	 * 生成订单
	 *
	 * @param goodsID          商品id
	 * @param num              商品数量
	 * @param json             商品公用赠送  {"ship":"1.00","gift":"1.00"}
	 * @param tokenID          会员id
	 * @param colorId          选择颜色id
	 * @param specificationJSON 商品规格id数组   noutf8([{"1":"1"}](^^^)test)
	 * @param onBiConsumer 成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> addOrder(String goodsID, String num, String json, String tokenID, String colorId, String specificationJSON
			,String useraddid,String memo
			, BiConsumer<Call<String>, HHSoftBaseResponse<OrderInfo>> onBiConsumer
			, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// The spec goes under specification_json here, not goods_spec_value_json as in
		// orderConfirm. Address and memo are added as well.
		Map<String, String> params = new HashMap<>();
		params.put("goods_id", goodsID);
		params.put("user_id", tokenID);
		params.put("color_id", colorId);
		params.put("json", json);
		params.put("buy_num", num);
		params.put("specification_json", specificationJSON);
		params.put("user_address_id", useraddid);
		params.put("memo", memo);
		// Same wrapper as orderConfirm: a single OrderInfo is parsed only on code 100.
		return BaseNetworkUtils.requestResponse("addorder", params, (stringCall, response) -> {
			HHSoftLogUtils.i("cyz","response.code=="+response.code);
				if (100 == response.code) {
					response.object = HHModelUtils.getModelSimple(OrderInfo.class, response.result);
				}
				onBiConsumer.accept(stringCall, response);
			},onErrorConsumer);
		}

	/**
	 * 提交订单支付调起支付
	 *
	 * @param payType  支付方式 2支付宝支付 3微信支付 4 网银支付 5 微信app支付
	 * @param orderNo  订单号 8H824382734
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	@SuppressWarnings("unchecked")
	public static Call<String> hybridpaycashier(String payType  ,String orderNo
			, BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer
			, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// pay_mark is the constant "1" on every call; only pay_type and order_no change.
		Map<String, String> params = new HashMap<>();
		params.put("pay_mark", "1");
		params.put("pay_type", payType);
		params.put("order_no", orderNo);
		// The type of object depends on payType, which is why the callback takes a raw
		// HHSoftBaseResponse and unchecked warnings are suppressed.
		return BaseNetworkUtils.requestResponse("hybridpaycashier", params, (stringCall, response) -> {
			if (100 == response.code) {
				// For example, payType "4" lands here and object becomes what
				// JsonParse.parseFieldWithEecode returns for the alipay_result field, while "5"
				// goes to the next branch.
				if("2".equals(payType) || "4".equals(payType)){
					response.object = JsonParse.parseFieldWithEecode(response.result,"alipay_result");
				}else if("3".equals(payType) || "5".equals(payType)){
					HHSoftWeChatPayInfo data = new HHSoftWeChatPayInfo();
					// new JSONObject throws JSONException on a body that isn't a JSON object; the
					// lambda may throw it because io.reactivex BiConsumer.accept declares throws
					// Exception.
					JSONObject jillingObject = new JSONObject(response.result);
					// Each of the seven fields is read with optString, which gives an empty string
					// when the key is absent, then passed through HHSoftEncodeUtils.decodeBase64
					// before it is set.
					data.setAppid(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("appid")));
					data.setNoncestr(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("noncestr")));
					data.setPackageValue(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("packageValue")));
					data.setPartnerid(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("partnerid")));
					data.setPrepayid(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("prepayid")));
					data.setSign(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("sign")));
					data.setTimestamp(HHSoftEncodeUtils.decodeBase64(jillingObject.optString("timestamp")));
					response.object = data;
				}
			}
			// Called for every code and pay type.
			onBiConsumer.accept(stringCall, response);
		}, onErrorConsumer);
	}

	/**
	 * 订单详情
	 * @param orderId      订单id
	 * @param onBiConsumer 成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> orderdetail(String orderId,
										   BiConsumer<Call<String>, HHSoftBaseResponse<OrderInfo>> onBiConsumer
			, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", orderId);
		// Sends only order_id, with no user id, and parses a single OrderInfo on code 100.
		return BaseNetworkUtils.requestResponse("orderdetail", params, (stringCall, response) -> {
			if (100 == response.code) {
				response.object = HHModelUtils.getModelSimple(OrderInfo.class, response.result);
			}
			onBiConsumer.accept(stringCall, response);
		}, onErrorConsumer);
	}

	/**
	 * 删除/取消/收货
	 *
	 * @param orderId     订单id
	 * @param markType    -1 删除      -2取消      -3收货
	 * @param userId      用户id
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> orderoper(String orderId, String markType, String userId,
			BiConsumer<Call<String>, HHSoftBaseResponse<OrderInfo>> onBiConsumer
			, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("order_id", orderId);
		params.put("mark_type", markType);
		params.put("user_id",userId);
		// There is no parsing step: the response is forwarded as received, so object is never set
		// here even though the callback is typed with OrderInfo.
		return BaseNetworkUtils.requestResponse("orderoper", params, (stringCall, response) -> {
			onBiConsumer.accept(stringCall, response);
		}, onErrorConsumer);
	}

	/**
	 * 购买中的订单列表
	 *
	 * @param pageStr   页码
	 * @param sizeStr   每页数量
	 * @param tokenIDStr    用户id
	 * @param markTypeStr   0 表示已完成 1表示未完成2.表示是付款 3.表示已付款 5表示取消 -1 表示退款中  -2退款完成
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> userorderlist(String pageStr, String sizeStr, String tokenIDStr, String markTypeStr,
			BiConsumer<Call<String>, HHSoftBaseResponse<OrderInfo>> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// Page and size are sent as strings with no range check here.
		Map<String, String> params = new HashMap<>();
		params.put("page", pageStr);
		params.put("page_size", sizeStr);
		params.put("user_id", tokenIDStr);
		params.put("mark_type", markTypeStr);
		return BaseNetworkUtils.requestResponse("userorderlist", params, (call, response) -> {
			if (response.code == 100) {
				// Uses the array helper, unlike orderdetail, which uses getModelSimple.
				response.object = HHModelUtils.getModelArraySimple(OrderInfo.class, response.result);
			}
			onBiConsumer.accept(call,response);
		}, onErrorConsumer);
	}

	/**
	 * 卖出订单列表（商自己的创单、售出、选中的产品的列表、分享）
	 *该接口是以下店铺订单状态类型使用；
	 * (-3 用户已退货,-1 申请退单、-2 退款中、0 确认付款、3 待发货、1 待审核、2 已完成（邦客户下订单成功）、5 已删除、6 取消订单)；
	 * (请求样例)：{"page":"1","page_size":"20","user_id":"2","mark_type":"2"}
	 * @param pageStr    页码
	 * @param sizeStr    每页的数量
	 * @param tokenIDStr 用户id
	 * @param markStr    2 已售出 3 已发货 -1 申请退单 -2 退款中 -3已退货  0确定付款 1待审核 6disgua
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> saleOrderList(String pageStr, String sizeStr, String tokenIDStr, String markStr,
			BiConsumer<Call<String>, HHSoftBaseResponse<OrderInfo>> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		Map<String, String> params = new HashMap<>();
		params.put("page", pageStr);
		params.put("page_size", sizeStr);
		params.put("user_id", tokenIDStr);
		params.put("mark_type", markStr);
		return BaseNetworkUtils.requestResponse("saleorderlist", params, (call, response) -> {
			if (response.code == 100) {
				// This list endpoint parses with getModelSimple rather than the
				// getModelArraySimple that userorderlist uses, so callers get the single-model
				// helper's result.
				response.object = HHModelUtils.getModelSimple(OrderInfo.class,response.result);
			}
			onBiConsumer.accept(call,response);
		}, onErrorConsumer);
	}

	/**
	 * 退货原因
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> orderRefundReasonlist(
			BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer){
		// Sends an empty parameter map, because the reason list takes no input.
		return BaseNetworkUtils.requestResponse("orderrefundreasonlist", new HashMap<>()
				, (call, response) -> {
					if (100 == response.code) {
						// On code 100, object becomes the array helper's RefundReasonInfo result.
						response.object = HHModelUtils.getModelArraySimple(RefundReasonInfo.class, response.result);
					}
					onBiConsumer.accept(call, response);
				}, onErrorConsumer);
	}

	/**
	 * 上传图片视频:
	 * @param sourceType 1.代表商品import_source   2.会员;   4.卖家  8退货     20发货单号   14申诉资质
	 * @param files 图片地址
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> useruploadimg(String sourceType, Map<String, String> files
			, BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// Only source_type is a form field; the files map goes to requestResponseWithFile
		// separately, on the multiple-upload endpoint.
		Map<String, String> params = new HashMap<>();
		params.put("source_type", sourceType);
		return BaseNetworkUtils.requestResponseWithFile("useruploadimgmultiple", params, files, (call, response) -> {
			if (response.code == 100) {
				// On code 100 the result is parsed as a GalleryInfo array.
				response.object = HHModelUtils.getModelArraySimple(GalleryInfo.class, response.result);
			}
			onBiConsumer.accept(call, response);
		}, onErrorConsumer);
	}

	/**
	 * 申请售后
	 *
	 * @param memo            申请退货内容
	 * @param imgJson         退货图片
	 * @param applyReason     id
	 * @param refundType      1为换货 2 为退货 3 为退款
	 * @param tel             申请退货人电话
	 * @param userID          会员id
	 * @param orderId         订单id
	 * @param onBiConsumer  成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> addorderApplyRefund(String memo, String imgJson, String applyReason, String refundType, String tel,
			String userID, String orderId, BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// imgJson is sent as one string field, so the caller must serialize any image list before
		// this call.
		Map<String, String> params = new HashMap<>();
		params.put("memo", memo);
		params.put("img_json", imgJson);
		params.put("apply_reason", applyReason);
		params.put("refund_type", refundType);
		params.put("tel", tel);
		params.put("user_id", userID);
		params.put("order_id", orderId);
		// onBiConsumer is passed on unwrapped, so no model is attached and callers read code and
		// result directly.
		return BaseNetworkUtils.requestResponse("addorderapplyrefund", params, onBiConsumer, onErrorConsumer);
	}

	/**
	 * 卖家处理申请售后数据接口
	 * 请求样例：{"deal_str":"9","mark":"1","refund_type":"1","apply_id":1}
	 * @param dealStr  同意 1.未处理;2 拒绝;3 待处理;
	 * @param mark    1同意被拒;2,不同意;
	 * @param refundType 1同意退货;2不同意退货;3 换货;
	 * @param applyId 申请id
	 * @param onBiConsumer 成功监听
	 * @param onErrorConsumer 失败监听
	 */
	public static Call<String> editApplyRefundDealstate(String dealStr, String mark, String applyId, String refundType,
			BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// The parameter order is dealStr, mark, applyId, refundType, so applyId comes third in the
		// call even though the map puts it last.
		Map<String, String> params = new HashMap<>();
		params.put("deal_str", dealStr);
		params.put("mark", mark);
		params.put("refund_type", refundType);
		params.put("apply_id", applyId);
		// The response is forwarded unparsed.
		return BaseNetworkUtils.requestResponse("editorderapplyrefunddealstate", params, onBiConsumer, onErrorConsumer);
	}

	/**
	 * 添加物流公司（返回物流单号）
	 *
	 * @param logisticsNumber  物流单号
	 * @param logisticsCompany 物流公司名称
	 * @param orderId          订单id
	 */
	public static Call<String> addLogisticsCompany(String logisticsNumber, String logisticsCompany, String orderId,
			BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer) {
		// The three fields are sent as given and the response reaches the caller unparsed.
		Map<String, String> params = new HashMap<>();
		params.put("logistics_number", logisticsNumber);
		params.put("logistics_company", logisticsCompany);
		params.put("order_id", orderId);
		return BaseNetworkUtils.requestResponse("addlogisticscompany", params, onBiConsumer, onErrorConsumer);
	}

	/**
	 * 卖家修改订单价格
	 * @param user_id 卖家id
	 * @param order_id 订单id
	 * @param goods_price 新增价格
	 * @param logistics_fees 物流金额,
	 */
	public static Call<String> editOrderPrice(String user_id, String order_id,
											  String goods_price, String logistics_fees,
											  BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer)
	{
		// Prices are sent as strings exactly as given; nothing is formatted or validated here.
		Map<String,String> params = new HashMap<>();
		params.put("user_id",user_id);
		params.put("order_id",order_id);
		params.put("goods_price",goods_price);
		params.put("logistics_fees",logistics_fees);
		return BaseNetworkUtils.requestResponse("editorderprice", params, onBiConsumer, onErrorConsumer);
	}

	/**
	 * 卖家接受到退货物流信息
	 * @param return_logistics_number 物流单号
	 * @param return_logistics_company 物流公司
	 * @param apply_id 申请id
	 */
	public static Call<String> editOrderApplyreRundreturn(String return_logistics_number, String return_logistics_company,
														  String apply_id,
														  BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer)
	{
		// apply_id is the same key that editApplyRefundDealstate sends for a refund application.
		Map<String,String> params = new HashMap<>();
		params.put("return_logistics_number",return_logistics_number);
		params.put("return_logistics_company",return_logistics_company);
		params.put("apply_id",apply_id);
		// The response is forwarded without a model.
		return BaseNetworkUtils.requestResponse("editorderapplyrefundreturn", params, onBiConsumer, onErrorConsumer);
	}

	/**
	 * 获取商家的默认发货地址
	 */
	public static Call<String> merchantaddressmodel(
				String userId, BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer)
	{
		// Sends only user_id; on code 100, object becomes a single AddressInfo.
		Map<String,String> param = new HashMap<>();
		param.put("user_id",userId);
		return BaseNetworkUtils.requestResponse("merchantaddressmodel",param,(call,response)->{
			if(response.code == 100)
			{
				response.object = HHModelUtils.getModelSimple(AddressInfo.class,response.result);
			}
			onBiConsumer.accept(call,response);
		},onErrorConsumer);
	}

	/**
	 * 添加或编辑商家地址
	 */
	public static Call<String> addOreditMerchantAddress(String user_id,
														String consignee,	String telphone,String province_id,
														String city_id,	String district_id,	String address_detail,
														BiConsumer<Call<String>, HHSoftBaseResponse> onBiConsumer, BiConsumer<Call<String>, Throwable> onErrorConsumer)
	{
		// district_id is put before city_id, but HashMap keeps no insertion order, so the map
		// holds the same seven fields either way.
		Map<String,String> params = new HashMap<>();
		params.put("user_id",user_id);
		params.put("consignee",consignee);
		params.put("telphone",telphone);
		params.put("province_id",province_id);
		params.put("district_id",district_id);
		params.put("city_id",city_id);
		params.put("address_detail",address_detail);

		// Passed on unwrapped, so callers get the raw response.
		return BaseNetworkUtils.requestResponse("addoreditmerchantaddress",params,onBiConsumer,onErrorConsumer);
	}
}
