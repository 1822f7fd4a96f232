/*
 * Holds a single specification value ID as text; inside a GoodsSpecInfo list, Gson fills it from
 * the SpecificationValueID key.
 */
package com.aldalix.yayixuetang.model;

import java.io.Serializable;

/**
 * 商品Model
 * 
 */
public class GoodsSpecValueInfo implements Serializable {

	private String SpecificationValueID;

	public String getSpecificationValueID() {
		return SpecificationValueID;
	}

	public void setSpecificationValueID(String specificationValueID) {
		SpecificationValueID = specificationValueID;
	}
	
	
}
