/*
 * Holds one stock-price entry: a price as text and a list of specification values paired with it.
 * GoodsInfo.getGoodsStockPriceList fills it from JSON, where Gson maps keys onto these capitalised
 * field names.
 */
package com.aldalix.yayixuetang.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品Model
 * 
 */
public class GoodsSpecInfo implements Serializable {
	

	private ArrayList<GoodsSpecValueInfo> SpecificationValueList;
	
	private String GoodsPrice;

	public ArrayList<GoodsSpecValueInfo> getSpecificationValueList() {
		return SpecificationValueList;
	}

	public void setSpecificationValueList(ArrayList<GoodsSpecValueInfo> specificationValueList) {
		SpecificationValueList = specificationValueList;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}
}
