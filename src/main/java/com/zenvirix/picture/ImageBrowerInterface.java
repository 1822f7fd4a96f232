package com.zenvirix.picture;

import java.io.Serializable;
import java.util.Map;

/**
 * 类描述：预览图片的数据源需要实现该接口</br>
 */

public interface ImageBrowerInterface extends Serializable {
    /**
     * The browser adapter treats "2" as a video item: it shows a play button that opens
     * videoPath().
     */
    String imageType();
    /**
     *  @return 原图地址(网络或本地)
     */
    String bigImage();

    /**
     * @return 缩略图(网络或本地)
     */
    String thumbImage();

    /**
     * @return 原始地址，不需要时为null
     */
    String sourceImage();

    /**
     * @return 是否是gif
     */
    boolean isGif();

    /**
     * @return 图片宽高，用于预判是否为长图（高超过宽的三倍），可返回null
     * {"height",mImageHeight; "width",mImageWidth;}
     */
    Map<String, Integer> widthAndHeight();

    String videoPath();
}
