/*
 * Image-browser item for gallery entries that may be pictures or videos: bigImage and videoPath
 * fill gaps by falling back to other URLs, isGif checks the large image's file type, and
 * widthAndHeight measures that image over the network or from disk depending on its form. A second
 * set of underscore-named fields is stored apart and is never read by the interface methods.
 */
package com.aldalix.yayixuetang.model;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.picture.ImageBrowerInterface;
import com.aldalix.yayixuetang.utils.ImageUtils;

import java.util.Map;

public class GalleryInfo implements ImageBrowerInterface {

	private String galleryID;// 相册ID
	private String thumbImg;// 主显示
	private String bigImg;// 预览显示
	private String sourceImg;// 视频路径
	private String imgType;// 视频类型
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean isSelect = false;// 是否选中
	/**
	 * Defaults to the string "1" rather than a boolean.
	 */
	private String isWaterMaek = "1";//是否打水印

	public String getGalleryID() {
		return galleryID;
	}

	public void setGalleryID(String galleryID) {
		this.galleryID = galleryID;
	}

	public String getThumbImg() {
		return thumbImg;
	}

	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getSourceImg() {
		return sourceImg;
	}

	public void setSourceImg(String sourceImg) {
		this.sourceImg = sourceImg;
	}

	public String getImgType() {
		return imgType;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getIsWaterMaek() {
		return isWaterMaek;
	}
	public void setIsWaterMaek(String isWaterMaek) {
		this.isWaterMaek = isWaterMaek;
	}

	@Override
	public String thumbImage() {
		return thumbImg;
	}

	@Override
	public String bigImage() {
		// A null or empty bigImg falls back to thumbImg: bigImg "" with thumbImg "a.jpg" gives
		// "a.jpg".
		return TextUtils.isEmpty(bigImg) ? thumbImg : bigImg;
	}

	@Override
	public String sourceImage() {
		return sourceImg;
	}

	@Override
	public String imageType() {
		return imgType;
	}

	@Override
	public String videoPath() {
		// Falls back to the bigImg field, not bigImage(), so with sourceImg and bigImg both empty
		// the result is bigImg even when thumbImg is set.
		return TextUtils.isEmpty(sourceImg) ? bigImg : sourceImg;
	}

	@Override
	public boolean isGif() {
		// Checks whatever bigImage() returns, so an item with only a thumbnail is judged by that
		// thumbnail.
		return HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(bigImage());
	}

	/**
	 * Separate storage from sourceImg and bigImg; setting source_img does not change sourceImage()
	 * or videoPath().
	 */
	private String source_img;
	private String big_img;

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

	private String thumb_img;

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	@Override
	public Map<String, Integer> widthAndHeight() {
		// An http URL is sized through the network helper and anything else is read as a local
		// path; both use bigImage(), so the thumbnail fallback applies here too.
		if (HHSoftFileUtils.isHttpUrl(bigImage())) {
			return ImageUtils.setNetImageSize(bigImage());
		} else {
			return ImageUtils.setLocalImageSize(bigImage());
		}
	}
}
