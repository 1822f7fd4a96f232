/*
 * Holds one specification of an order line as four strings: a specification ID and name, and a
 * specification value ID and name, all read and written through plain accessors. It is
 * Serializable and also implements the InstanceModel annotation type, which is why it must supply
 * annotationType.
 */
package com.aldalix.yayixuetang.model;

import com.aldalix.yayixuetang.imp.InstanceModel;

import java.io.Serializable;
import java.lang.annotation.Annotation;

/**
 * 订单规格Model
 * 
 */
public class GoodsSpeciInfo implements InstanceModel, Serializable {

	private String specification_value_id;

	private String specification_value_name;
	
	private String specification_name;
	
	private String specification_id;

	public String getSpecification_value_name() {
		return specification_value_name;
	}

	public void setSpecification_value_name(String specification_value_name) {
		this.specification_value_name = specification_value_name;
	}

	public String getSpecification_value_id() {
		return specification_value_id;
	}

	public void setSpecification_value_id(String specification_value_id) {
		this.specification_value_id = specification_value_id;
	}

	public String getSpecification_name() {
		return specification_name;
	}

	public void setSpecification_name(String specification_name) {
		this.specification_name = specification_name;
	}

	public String getSpecification_id() {
		return specification_id;
	}

	public void setSpecification_id(String specification_id) {
		this.specification_id = specification_id;
	}

	/**
	 * Required by implementing an annotation type; here it returns null rather than any Class.
	 */
	@Override
	public Class<? extends Annotation> annotationType() {
		return null;
	}
	
	
}
