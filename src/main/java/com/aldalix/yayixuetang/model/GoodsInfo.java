/*
 * Holds one goods record as text fields, plus video, specification, colour and photo fields and
 * lists that nest further GoodsInfo objects, so one instance can carry a tree of entries. Almost
 * every member is a plain getter or setter. Each returns exactly what was last set or loaded, or
 * null for anything never filled. The exception is getGoodsStockPriceList, which rebuilds its list
 * from the goods_stock_price_json text with Gson on each call. Prices, counts and times are
 * strings, so callers must parse them and cope with null or non-numeric text.
 */
package com.aldalix.yayixuetang.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldalix.yayixuetang.imp.Ignore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品Model
 * 
 */
public class GoodsInfo implements Serializable {

	/** 商品ID */
	private String goods_id;
	/** 是否上架 */
	private String isshelves;
	/** 销量 */
	private String sale_num;
	/** 价格 */
	private String goods_price;
	/** 图片 */
	private String goods_img;
	/** 名字 */
	private String goods_name;

	/**
	 * Times such as this and off_shelf_time are kept as raw strings, so no date format or range is
	 * checked here.
	 */
	private String add_time;

	private String off_shelf_time;

	private String is_del;

	/**
	 * Separate from isshelves above: setIs_shelves and setIsshelves write different fields, so a
	 * reader must use the getter that matches the field the data was loaded into.
	 */
	private String is_shelves;

	private String goods_desc;

	private String user_id;

	private String logistics_fees;

	private String mark_type;

	/**
	 * A count stored as text, so parse it before comparing; string order puts "10" before "9".
	 */
	private String shop_count;
	
	private String source_img;
	
	private String big_img;
	
	private String thumb_img;
	
	private String photo_id;
	
	private String color_name;

	private String color_id;
	
	/**
	 * The only primitive field; it starts false and changes only through setSelect, and its getter
	 * uses the JavaBean boolean form isSelect.
	 */
	private boolean isSelect = false;
	
	/**
	 * Raw JSON text that getGoodsStockPriceList turns into goodsStockPriceList; when non-empty it
	 * must be a JSON array of objects shaped like GoodsSpecInfo, or parsing throws.
	 */
	private String goods_stock_price_json;
	
	/**
	 * These four JSON strings are stored and returned unchanged; unlike goods_stock_price_json, no
	 * method here parses them into objects.
	 */
	private String price_json;
	
	private String spec_json;
	
	private String img_json;
	
	private String color_json;

	/**
	 * Starts as an empty list, so getGoodsStockPriceList returns a non-null list while the JSON
	 * text is null or empty and no earlier parse has replaced it.
	 */
	@Ignore
	private ArrayList<GoodsSpecInfo> goodsStockPriceList = new ArrayList<GoodsSpecInfo>();
	
	/**
	 * Distinct from specification_value_list below despite the similar name; each has its own
	 * accessors, so filling one leaves the other null.
	 */
	private ArrayList<GoodsInfo> SpecificationValueList;
	
	private String SpecificationValueID;
	
	/**
	 * Separate from goods_price: setGoodsPrice does not change what getGoods_price returns, and
	 * the reverse holds too.
	 */
	private String GoodsPrice;
	
	private String video_id;
	
	private String video_cover;

	private String video_url;
	
	private String video_title;

	private String specification_value_id;

	private String specification_value_name;

	/**
	 * This, specification_list and color_list hold GoodsInfo again, so entries can nest to any
	 * depth; each is null until set, so check before iterating.
	 */
	private ArrayList<GoodsInfo> specification_value_list;
	
	private String specification_id;
	
	private String specification_name;
	
	private ArrayList<GoodsInfo> specification_list;
	
	private String video_class_id;
	
	private String video_class_name;
	
	private String video_time_length;
	
	private ArrayList<GoodsInfo> color_list;
	
	/**
	 * Because GoodsInfo is Serializable, serializing an instance also writes every element of its
	 * lists, so AdvertInfo must be Serializable too or writeObject throws
	 * NotSerializableException.
	 */
	private ArrayList<AdvertInfo> photo_list;
	
	public String getVideo_class_name() {
		return video_class_name;
	}

	public void setVideo_class_name(String video_class_name) {
		this.video_class_name = video_class_name;
	}

	public String getShop_count() {
		return shop_count;
	}

	public void setShop_count(String shop_count) {
		this.shop_count = shop_count;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	

	public String getPrice_json() {
		return price_json;
	}

	public void setPrice_json(String price_json) {
		this.price_json = price_json;
	}

	public String getSpec_json() {
		return spec_json;
	}

	public void setSpec_json(String spec_json) {
		this.spec_json = spec_json;
	}

	public String getImg_json() {
		return img_json;
	}

	public void setImg_json(String img_json) {
		this.img_json = img_json;
	}

	public String getColor_json() {
		return color_json;
	}

	public void setColor_json(String color_json) {
		this.color_json = color_json;
	}

	public String getVideo_time_length() {
		return video_time_length;
	}

	public void setVideo_time_length(String video_time_length) {
		this.video_time_length = video_time_length;
	}

	public ArrayList<GoodsInfo> getColor_list() {
		return color_list;
	}

	public void setColor_list(ArrayList<GoodsInfo> color_list) {
		this.color_list = color_list;
	}

	public ArrayList<AdvertInfo> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(ArrayList<AdvertInfo> photo_list) {
		this.photo_list = photo_list;
	}

	public String getVideo_class_id() {
		return video_class_id;
	}

	public void setVideo_class_id(String video_class_id) {
		this.video_class_id = video_class_id;
	}

	public String getVideo_title() {
		return video_title;
	}

	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getVideo_cover() {
		return video_cover;
	}

	public void setVideo_cover(String video_cover) {
		this.video_cover = video_cover;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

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

	public ArrayList<GoodsInfo> getSpecification_value_list() {
		return specification_value_list;
	}

	public void setSpecification_value_list(
			ArrayList<GoodsInfo> specification_value_list) {
		this.specification_value_list = specification_value_list;
	}

	public ArrayList<GoodsInfo> getSpecification_list() {
		return specification_list;
	}

	public void setSpecification_list(ArrayList<GoodsInfo> specification_list) {
		this.specification_list = specification_list;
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

	public String getSource_img() {
		return source_img;
	}

	public void setSource_img(String source_img) {
		this.source_img = source_img;
	}

	public String getBig_img() {
		return big_img;
	}

	public void setBig_img(String big_img) {
		this.big_img = big_img;
	}

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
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

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getOff_shelf_time() {
		return off_shelf_time;
	}

	public void setOff_shelf_time(String off_shelf_time) {
		this.off_shelf_time = off_shelf_time;
	}

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public String getIs_shelves() {
		return is_shelves;
	}

	public void setIs_shelves(String is_shelves) {
		this.is_shelves = is_shelves;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLogistics_fees() {
		return logistics_fees;
	}

	public void setLogistics_fees(String logistics_fees) {
		this.logistics_fees = logistics_fees;
	}

	public String getMark_type() {
		return mark_type;
	}

	public void setMark_type(String mark_type) {
		this.mark_type = mark_type;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getIsshelves() {
		return isshelves;
	}

	public void setIsshelves(String isshelves) {
		this.isshelves = isshelves;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_stock_price_json() {
		return goods_stock_price_json;
	}

	public void setGoods_stock_price_json(String goods_stock_price_json) {
		this.goods_stock_price_json = goods_stock_price_json;
	}
	
	
	
	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public ArrayList<GoodsInfo> getSpecificationValueList() {
		return SpecificationValueList;
	}

	public void setSpecificationValueList(ArrayList<GoodsInfo> specificationValueList) {
		SpecificationValueList = specificationValueList;
	}

	public String getSpecificationValueID() {
		return SpecificationValueID;
	}

	public void setSpecificationValueID(String specificationValueID) {
		SpecificationValueID = specificationValueID;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}

	/**
	 * When goods_stock_price_json is non-empty, each call rebuilds the list from it and replaces
	 * the field, so edits to a list returned earlier are dropped on the next call. For example,
	 * [{"GoodsPrice":"9.90","SpecificationValueList":[{"SpecificationValueID":"3"}]}] yields one
	 * GoodsSpecInfo priced "9.90" whose value list holds one entry with ID "3", since Gson matches
	 * JSON keys to field names.
	 */
	public ArrayList<GoodsSpecInfo> getGoodsStockPriceList()
	{
		// TextUtils.isEmpty is true for null and zero-length text, and then the current field is
		// returned untouched: the initial empty list, a list from an earlier parse, or null.
		if(!TextUtils.isEmpty(goods_stock_price_json))
		{
			// The generic Gson result is assigned straight to the ArrayList field, which works
			// because Gson builds an ArrayList for a List type. Malformed text throws
			// JsonSyntaxException, and the literal JSON null sets the field to null.
			goodsStockPriceList = new Gson().fromJson(goods_stock_price_json, new TypeToken<List<GoodsSpecInfo>>(){}.getType());
		}
		return goodsStockPriceList;
	}
}
