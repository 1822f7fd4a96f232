/*
 * Holds one order as a flat set of string fields for goods, fees, payment, shipping, refund and
 * buyer details. It also holds a nested list of orders, a list of specifications and one address
 * object. All members are plain getters and setters with no derived values, validation or parsing.
 * Each getter returns exactly what was last set or loaded, and null for anything never filled.
 * Amounts, counts and times are all text, so callers must parse them and handle null or
 * non-numeric values themselves. The class also implements the InstanceModel annotation type,
 * which obliges it to provide annotationType.
 */
package com.aldalix.yayixuetang.model;

import com.aldalix.yayixuetang.imp.InstanceModel;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;

/**
 * 订单
 * 
 */
public class OrderInfo implements Serializable,InstanceModel {

	/** 具体订单 */
	private ArrayList<OrderInfo> order_list;

	/**
	 * Separate from goods_img below; both are independent strings, and neither getter falls back
	 * to the other.
	 */
	private String goods_photo;

	private String add_time;

	private String color_name;

	private String color_id;

	/**
	 * IDs such as goods_id, order_id and user_address_id are strings, so compare them with equals;
	 * == only checks object identity.
	 */
	private String goods_id;

	private String order_id;

    /**
     * Distinct from order_id: each has its own accessor, and nothing ties their values together.
     */
    private String order_no;

	/**
	 * Quantity as text, e.g. "2"; convert it with Integer.parseInt before arithmetic, which throws
	 * NumberFormatException for null or non-numeric text.
	 */
	private String buy_num;

	private String user_address_id;

	private String goods_price;

	private String goods_img;

	private String goods_name;

	/**
	 * From here on, the fee and amount fields are independent strings. No method adds
	 * goods_total_fees and logistics_fees or checks need_pay_fees against any other field, so
	 * keeping them consistent is up to whoever fills them.
	 */
	private String goods_total_fees;

	private String order_total_fees;

	private String need_pay_fees;

	private String total_fees;

	private String user_fees;

	/**
	 * Raw text kept alongside specification_list; unlike GoodsInfo's stock price JSON, nothing
	 * here parses it, so the two can disagree.
	 */
	private String specification_json;

	private String payment_time;

	/**
	 * State held as a string code; nothing here limits it to a fixed set of values, so unknown
	 * codes pass through unchanged.
	 */
	private String order_state;

	private String order_address;

	private String consignee;

	/**
	 * telphone, tel and refund_telphone are three separate fields; setting one fills no other.
	 */
	private String telphone;

	private String pay_amount;

	private String payment_type;

	private String tel;

	private String apply_reason;

	private String refund_address;

	/**
	 * business_user_id and user_id are separate IDs with their own accessors.
	 */
	private String business_user_id;

	private String user_id;

	private String logistics_fees;

	private String delete_state;

	private String order_extraction_amount;

	/**
	 * user_nick_name and user_head_img are separate from nick_name and head_img further down; each
	 * getter returns only its own field.
	 */
	private String user_nick_name;

	private String user_head_img;

	private String refund_consignee;

	/**
	 * deal_state and deal_str are stored independently; nothing here derives the text from the
	 * state.
	 */
	private String deal_state;

	private String refund_fees;

	private String deal_str;

	/**
	 * A yes/no value kept as a String rather than a boolean, so checks must compare text, and it
	 * is null when never set.
	 */
	private String is_can_refund;

	private String logistics_number;

	private String refund_telphone;

	private String return_logistics_number;

	private String logistics_company;

	private String return_logistics_company;

	private String apply_time;

	private String memo;

	/**
	 * refund_type and the refund address, phone and consignee fields are held apart from the
	 * order's own consignee and telphone.
	 */
	private String refund_type;

	/**
	 * Stored as delivered; no time arithmetic or parsing happens in this class.
	 */
	private String cancle_time_different;

	private String deal_time;

	private String send_time;

	private String receive_time;

	private String refund_time;

	private String nick_name;

	private String head_img;

	/**
	 * One of four address holders: order_address and address_detail as text, user_address_id as an
	 * ID and address_info as an object, none kept in step with another.
	 */
	private String address_detail;

	/**
	 * The field carries the project's InstanceModel annotation. Serializing an order also
	 * serializes this AddressInfo, so that type must be Serializable too or writeObject throws
	 * NotSerializableException.
	 */
	@InstanceModel
	private AddressInfo address_info;

	/**
	 * Specifications as GoodsSpeciInfo objects, null until set; GoodsSpeciInfo is Serializable, so
	 * this list serializes with the order.
	 */
	private ArrayList<GoodsSpeciInfo> specification_list;
	
	/**
	 * order_list holds OrderInfo again, so one order can wrap several child orders, each with its
	 * own nested list. The stored list itself is returned, so changes through it reach this
	 * object.
	 */
	public ArrayList<OrderInfo> getOrder_list() {
		return order_list;
	}

	public void setOrder_list(ArrayList<OrderInfo> order_list) {
		this.order_list = order_list;
	}

	public String getUser_fees() {
		return user_fees;
	}

	public void setUser_fees(String user_fees) {
		this.user_fees = user_fees;
	}

	public String getColor_name() {
		return color_name;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	public String getColor_id() {
		return color_id;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	/**
	 * Returns the live list, not a copy; null if no list was set or loaded.
	 */
	public ArrayList<GoodsSpeciInfo> getSpecification_list() {
		return specification_list;
	}

	public void setSpecification_list(
			ArrayList<GoodsSpeciInfo> specification_list) {
		this.specification_list = specification_list;
	}

	public String getUser_address_id() {
		return user_address_id;
	}

	public void setUser_address_id(String user_address_id) {
		this.user_address_id = user_address_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getTotal_fees() {
		return total_fees;
	}

	public void setTotal_fees(String total_fees) {
		this.total_fees = total_fees;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}

	public void setLogistics_fees(String logistics_fees) {
		this.logistics_fees = logistics_fees;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getNeed_pay_fees() {
		return need_pay_fees;
	}

	public void setNeed_pay_fees(String need_pay_fees) {
		this.need_pay_fees = need_pay_fees;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getCancle_time_different() {
		return cancle_time_different;
	}

	public void setCancle_time_different(String cancle_time_different) {
		this.cancle_time_different = cancle_time_different;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getReturn_logistics_company() {
		return return_logistics_company;
	}

	public void setReturn_logistics_company(String return_logistics_company) {
		this.return_logistics_company = return_logistics_company;
	}

	public String getReturn_logistics_number() {
		return return_logistics_number;
	}

	public void setReturn_logistics_number(String return_logistics_number) {
		this.return_logistics_number = return_logistics_number;
	}

	public String getRefund_fees() {
		return refund_fees;
	}

	public void setRefund_fees(String refund_fees) {
		this.refund_fees = refund_fees;
	}

	public String getRefund_type() {
		return refund_type;
	}

	public void setRefund_type(String refund_type) {
		this.refund_type = refund_type;
	}

	public String getRefund_time() {
		return refund_time;
	}

	public void setRefund_time(String refund_time) {
		this.refund_time = refund_time;
	}

	public String getDeal_time() {
		return deal_time;
	}

	public void setDeal_time(String deal_time) {
		this.deal_time = deal_time;
	}

	public String getDeal_state() {
		return deal_state;
	}

	public void setDeal_state(String deal_state) {
		this.deal_state = deal_state;
	}

	public String getDeal_str() {
		return deal_str;
	}

	public void setDeal_str(String deal_str) {
		this.deal_str = deal_str;
	}

	public String getApply_time() {
		return apply_time;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public String getApply_reason() {
		return apply_reason;
	}

	public void setApply_reason(String apply_reason) {
		this.apply_reason = apply_reason;
	}

	public String getRefund_address() {
		return refund_address;
	}

	public void setRefund_address(String refund_address) {
		this.refund_address = refund_address;
	}

	public String getRefund_telphone() {
		return refund_telphone;
	}

	public void setRefund_telphone(String refund_telphone) {
		this.refund_telphone = refund_telphone;
	}

	public String getRefund_consignee() {
		return refund_consignee;
	}

	public void setRefund_consignee(String refund_consignee) {
		this.refund_consignee = refund_consignee;
	}

	public String getOrder_address() {
		return order_address;
	}

	public void setOrder_address(String order_address) {
		this.order_address = order_address;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getLogistics_number() {
		return logistics_number;
	}

	public void setLogistics_number(String logistics_number) {
		this.logistics_number = logistics_number;
	}

	public String getLogistics_company() {
		return logistics_company;
	}

	public void setLogistics_company(String logistics_company) {
		this.logistics_company = logistics_company;
	}

	public String getOrder_extraction_amount() {
		return order_extraction_amount;
	}

	public void setOrder_extraction_amount(String order_extraction_amount) {
		this.order_extraction_amount = order_extraction_amount;
	}

	public String getDelete_state() {
		return delete_state;
	}

	public void setDelete_state(String delete_state) {
		this.delete_state = delete_state;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getGoods_total_fees() {
		return goods_total_fees;
	}

	public void setGoods_total_fees(String goods_total_fees) {
		this.goods_total_fees = goods_total_fees;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}

	public String getBusiness_user_id() {
		return business_user_id;
	}

	public void setBusiness_user_id(String business_user_id) {
		this.business_user_id = business_user_id;
	}

	public String getIs_can_refund() {
		return is_can_refund;
	}

	public void setIs_can_refund(String is_can_refund) {
		this.is_can_refund = is_can_refund;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Returns the raw text exactly as set; callers needing objects must parse it themselves or use
	 * getSpecification_list.
	 */
	public String getSpecification_json() {
		return specification_json;
	}

	public void setSpecification_json(String specification_json) {
		this.specification_json = specification_json;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getGoods_photo() {
		return goods_photo;
	}

	public void setGoods_photo(String goods_photo) {
		this.goods_photo = goods_photo;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_head_img() {
		return user_head_img;
	}

	public void setUser_head_img(String user_head_img) {
		this.user_head_img = user_head_img;
	}

	public String getUser_nick_name() {
		return user_nick_name;
	}

	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	/**
	 * Returns the shared AddressInfo reference, so edits through it change this order's address.
	 */
	public AddressInfo getAddress_info() {
		return address_info;
	}

	public void setAddress_info(AddressInfo address_info) {
		this.address_info = address_info;
	}

	/**
	 * Needed because the class implements the InstanceModel annotation type; it returns null
	 * instead of any Class.
	 */
	@Override
	public Class<? extends Annotation> annotationType() {
		return null;
	}

}
