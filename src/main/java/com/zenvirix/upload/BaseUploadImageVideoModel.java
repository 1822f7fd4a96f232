/*
 * Holds one upload tile, either a picture (type "1") or a video (type "2"), with its thumbnail,
 * large, source and video paths. The constructors fill it from a picked local media item, from a
 * gallery record, or from a bare thumbnail path. The upload view builds its placeholder tiles by
 * passing the thumbnail "add". The browser interface methods read these fields. Display, GIF
 * detection and size lookup all go through bigImage(), which falls back to the thumbnail when no
 * large path is set.
 */
package com.zenvirix.upload;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.picture.ImageBrowerInterface;
import com.aldalix.yayixuetang.model.GalleryInfo;
import com.aldalix.yayixuetang.utils.ImageUtils;

import java.util.Map;

/**
 * 显示的图片的Model
 */
public class BaseUploadImageVideoModel implements ImageBrowerInterface {

    // 图集ID
    private String galleryId = "0";
    private String thumbImage = "";
    private String bigImage = "";
    private String sourceImage = "";
    private String videoPath = "";
    /**
     * "1" marks an image and "2" a video; the upload view compares these exact strings, so any
     * other value is treated as a video there.
     */
    private String type = "1";

    private boolean isWaterMake = true;

    /**
     * Builds a tile from a freshly picked local item, so galleryId stays "0", which the view's
     * edit mode reads as not yet saved.
     */
    public BaseUploadImageVideoModel(LocalMedia selectList) {
        // A video is recognised when the category derived from the item's picture type equals the
        // video category; everything else becomes an image.
        type = PictureMimeType.ofVideo() == PictureMimeType.isPictureType(selectList.getPictureType()) ? "2" : "1";
        if ("2".equals(type)) {
            // A thumbnail is produced from the video file, and bigImage reuses it, so browsing
            // shows a still frame rather than the video path.
            thumbImage = ImageUtils.videoThumbImage(selectList.getPath());
            videoPath = selectList.getPath();
            bigImage = thumbImage;
        } else {
            // The compressed path is preferred when compression ran, so the grid and the browser
            // show the file that will be uploaded.
            thumbImage = selectList.isCompressed() ? selectList.getCompressPath() : selectList.getPath();
            bigImage = selectList.isCompressed() ? selectList.getCompressPath() : selectList.getPath();
        }
    }

    public BaseUploadImageVideoModel(GalleryInfo galleryInfo, boolean isLocal) {
        this.galleryId = galleryInfo.getGalleryID();
        // A record with no image type counts as an image.
        type = TextUtils.isEmpty(galleryInfo.getImgType()) ? "1" : galleryInfo.getImgType();
        if ("2".equals(type)) {
            thumbImage = galleryInfo.getThumbImg();
            bigImage = galleryInfo.getBigImg();
            // For videos the record's source field holds the playable file, so sourceImage stays
            // "".
            videoPath = galleryInfo.getSourceImg();
        } else {
            thumbImage = galleryInfo.getThumbImg();
            bigImage = galleryInfo.getBigImg();
            sourceImage = galleryInfo.getSourceImg();
        }
        // Field initialisers run before the constructor body, so this assignment overrides the
        // default true even though the field is declared further down.
        this.isLocal = isLocal;
    }

    /**
     * Leaves bigImage empty; bigImage() then returns this thumbnail.
     */
    public BaseUploadImageVideoModel(String thumbImage) {
        this.type = "1";
        this.thumbImage = thumbImage;
    }

    /**
     * Used by the view with thumbnail "add" to create image or video placeholder slots.
     */
    public BaseUploadImageVideoModel(String type, String thumbImage) {
        this.type = type;
        this.thumbImage = thumbImage;
    }

    /**
     * 是否是本地图片
     */
    private boolean isLocal = true;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isWaterMake() {
        return isWaterMake;
    }

    public void setWaterMake(boolean waterMake) {
        isWaterMake = waterMake;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String thumbImage() {
        return thumbImage;
    }

    @Override
    public String bigImage() {
        // Falls back to the thumbnail, e.g. a tile built from the one-argument constructor with
        // "a.jpg" reports "a.jpg" here.
        return TextUtils.isEmpty(bigImage) ? thumbImage : bigImage;
    }

    @Override
    public String sourceImage() {
        return sourceImage;
    }

    @Override
    public String videoPath() {
        return videoPath;
    }

    @Override
    public String imageType() {
        return type;
    }

    @Override
    public boolean isGif() {
        // Checks the file content first; the suffix test only matches lowercase "gif".
        return HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(bigImage()) || bigImage().endsWith("gif");
    }

    @Override
    public Map<String, Integer> widthAndHeight() {
        // Remote URLs and local files are measured by different helpers, chosen by whether the
        // large path is an HTTP URL.
        return HHSoftFileUtils.isHttpUrl(bigImage()) ? ImageUtils.setNetImageSize(bigImage()) : ImageUtils.setLocalImageSize(bigImage());
    }
}
