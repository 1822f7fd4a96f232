/*
 * Holds one shipping address as plain strings behind getters and setters, and implements the
 * InstanceModel annotation type as if it were an interface.
 */
package com.aldalix.yayixuetang.model;

import com.aldalix.yayixuetang.imp.InstanceModel;

import java.lang.annotation.Annotation;

public class AddressInfo implements InstanceModel {

	/**
	 * Recipient, street detail and phone are stored exactly as given; nothing here checks or trims
	 * them.
	 */
	private String consignee;// 收件人
	private String address_detail;// 详细地址
	private String telphone;// 手机号
	/**
	 * Region levels are kept as string ids, not numbers, so comparisons must use equals rather
	 * than ==.
	 */
	private String province_id;// 省id
	private String city_id;// 市id
	private String district_id;// 地区id

	private String city_name;//市名称

	/**
	 * Identifies a saved address; it is null on a new instance until its setter runs.
	 */
	private String user_address_id;// 收货地址id

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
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

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getUser_address_id() {
		return user_address_id;
	}

	public void setUser_address_id(String user_address_id) {
		this.user_address_id = user_address_id;
	}

	/**
	 * Required by the Annotation interface inherited through InstanceModel; it returns null, so
	 * any reader of it must handle null.
	 */
	@Override
	public Class<? extends Annotation> annotationType() {
		return null;
	}
}
