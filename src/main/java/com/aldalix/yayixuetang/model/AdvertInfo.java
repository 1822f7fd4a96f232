/*
 * Carries one album photo as three image URLs (thumbnail, large, original) and serves them to an
 * image browser through ImageBrowerInterface; Serializable lets Java serialization write it out.
 */
package com.aldalix.yayixuetang.model;

import com.zenvirix.picture.ImageBrowerInterface;

import java.io.Serializable;
import java.util.Map;

public class AdvertInfo implements ImageBrowerInterface,Serializable{
	/**
	 * 相册id
	 */
	private String photo_id;
	/**
	 * 缩略图
	 */
	private String thumb_img;
	/**
	 * 大图
	 */
	private String big_img;
	/**
	 * 原图
	 */
	private String source_img;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	/**
	 * thumbImage, bigImage and sourceImage return these same fields, so both access paths always
	 * agree.
	 */
	public String getThumbImg() {
		return thumb_img;
	}

	public void setThumbImg(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	public String getBigImg() {
		return big_img;
	}

	public void setBigImg(String big_img) {
		this.big_img = big_img;
	}

	public String getSourceImg() {
		return source_img;
	}

	public void setSourceImg(String source_img) {
		this.source_img = source_img;
	}

	@Override
	public String thumbImage() {
		return thumb_img;
	}

	@Override
	public String bigImage() {
		return big_img;
	}

	@Override
	public String sourceImage() {
		return source_img;
	}

	/**
	 * Type, video path and size are reported as null and isGif as false, so the browser gets no
	 * type or dimension data from this class.
	 */
	@Override
	public String imageType() {
		return null;
	}

	@Override
	public boolean isGif() {
		return false;
	}

	@Override
	public String videoPath() {
		return null;
	}

	@Override
	public Map<String, Integer> widthAndHeight() {
		return null;
	}
}
