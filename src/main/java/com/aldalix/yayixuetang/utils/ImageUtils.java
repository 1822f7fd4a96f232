/*
 * Wraps the picture-selector and image-browser screens and reads image and video files. It builds
 * paths under ConstantParam.IMAGE_SAVE_CACHE, launches the browser, the video player and the
 * gallery picker through Intents or the PictureSelector builder, and saves a video's first usable
 * frame as a JPEG. It also reads image sizes from local file headers or from a "WxH" suffix in a
 * URL. videoThumbImage relies on getOutputMediaFile for its target file, and both use the same
 * cache directory that createDefaultCompressPath and pictureChoose create.
 */
package com.aldalix.yayixuetang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.picture.HHSoftPictureVideoPlayActivity;
import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.picture.ImageBrowerInterface;
import com.zenvirix.picture.activity.PictureBrowserActivity;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.ConstantParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class ImageUtils {

    /**
     * 压缩图片保存路径
     */
    public static String createDefaultCompressPath() {
        // The directory is created first so the returned path can be written straight away; the
        // name is the millisecond timestamp, so two calls within the same millisecond return the
        // same path.
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        return ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 图片查看器
     */
    public static void pictureBrowser(Context context, int position, List<? extends ImageBrowerInterface> list) {
        Intent intent = new Intent(context, PictureBrowserActivity.class);
        intent.putExtra("flag_image_position", position);
        // The cast needs a list whose runtime class is Serializable, such as ArrayList; any other
        // list makes this line throw ClassCastException.
        intent.putExtra("flag_image_list", (Serializable) list);
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 视频播放
     */
    public static void pictureVideoPlay(Context context, String videoPath) {
        // No NEW_TASK flag is added here, so the context should be an Activity.
        Intent intent = new Intent(context, HHSoftPictureVideoPlayActivity.class);
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }

    /**
     * Activity图片选择器
     */
    public static void pictureChoose(Context context, int chooseMode, int maxSelectNum, boolean compress) {
        // Logs the video length limit passed below: 2147483647 / 1000 = 2147483.
        Log.i("xie","Integer.MAX_VALUE/1000=="+Integer.MAX_VALUE/1000);
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The context must be an Activity, or this cast throws ClassCastException; the result
        // returns to that Activity's onActivityResult with request code 188.
        PictureSelector.create((Activity) context)
                // 选择类型
                .openGallery(chooseMode)
                // 主题
                .theme(R.style.app_picture_style)
                // 最大选择数量
                .maxSelectNum(maxSelectNum)
                // 最小选择数量
                .minSelectNum(1)
                // 列表每行显示数量
                .imageSpanCount(4)
                // 选择模式
                .selectionMode(2)
                // 图片预览
                .previewImage(false)
                // 是否 视频预览
                .previewVideo(false)
                // 音频预览
                .enablePreviewAudio(true)
                // 是否显示 拍照按钮
                .isCamera(true)
                // 动画开启
                .isZoomAnim(false)
                // 拍照保存路径
                .setOutputCameraPath("/YaYiXueTang/saveImage/")
                // 是否裁剪图片
                .enableCrop(false)
                // 是否压缩
                .compress(compress)
                // 是否原图
                .original(false)
                // 同步或异步压缩
                .synOrAsy(false)
                // 压缩路径
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)
                // 小于多少kb不压缩
                .minimumCompressSize(200)
                // 分辨率
                .glideOverride(160, 160)
                // 裁剪比例
                .withAspectRatio(1, 1)
                // 是否隐藏底部工具栏
                .hideBottomControls(true)
                // 是否显示 gif 图片
                .isGif(true)
                // 是否开启宽高 调整裁剪框大小
                .freeStyleCropEnabled(true)
                // 裁剪圆
                .circleDimmedLayer(false)
                // 是否开启点击声音
                .openClickSound(false)
                // 视频最大选择时长
                .videoMaxSecond(Integer.MAX_VALUE/1000)
                // 视频最小选择时长
                .videoMinSecond(1)
                .forResult((188));
    }

    /**
     * fragment图片选择器
     */
    public static void pictureChoose(Fragment fragment, int chooseMode, int maxSelectNum, boolean compress) {
        Log.i("xie","Integer.MAX_VALUE/1000=="+Integer.MAX_VALUE/1000);
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // Same settings as the Activity overload, but the result is delivered to this support
        // Fragment, still with request code 188, so both callers can share one result check.
        PictureSelector.create(fragment)
                // 选择类型
                .openGallery(chooseMode)
                // 主题
                .theme(R.style.app_picture_style)
                // 最大选择数量
                .maxSelectNum(maxSelectNum)
                // 最小选择数量
                .minSelectNum(1)
                // 列表每行显示数量
                .imageSpanCount(4)
                // 选择模式
                .selectionMode(2)
                // 图片预览
                .previewImage(false)
                // 是否 视频预览
                .previewVideo(false)
                // 音频预览
                .enablePreviewAudio(true)
                // 是否显示 拍照按钮
                .isCamera(true)
                // 动画开启
                .isZoomAnim(false)
                // 拍照保存路径
                .setOutputCameraPath("/YaYiXueTang/saveImage/")
                // 是否裁剪图片
                .enableCrop(false)
                // 是否压缩
                .compress(compress)
                // 是否原图
                .original(false)
                // 同步或异步压缩
                .synOrAsy(false)
                // 压缩路径
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)
                // 小于多少kb不压缩
                .minimumCompressSize(200)
                // 分辨率
                .glideOverride(160, 160)
                // 裁剪比例
                .withAspectRatio(1, 1)
                // 是否隐藏底部工具栏
                .hideBottomControls(true)
                // 是否显示 gif 图片
                .isGif(true)
                // 是否开启宽高 调整裁剪框大小
                .freeStyleCropEnabled(true)
                // 裁剪圆
                .circleDimmedLayer(false)
                // 是否开启点击声音
                .openClickSound(false)
                // 视频最大选择时长
                .videoMaxSecond(Integer.MAX_VALUE/1000)
                // 视频最小选择时长
                .videoMinSecond(1)
                .forResult((188));
    }

    /**
     * 获取视频缩略图并保存, 返回图片路径
     */
    @SneakyThrows
    public static String videoThumbImage(String videoPath) {
        // A null or empty path skips all work and returns "".
        if (!TextUtils.isEmpty(videoPath)) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            // Exceptions from setDataSource are not caught here; @SneakyThrows lets any checked
            // exception reach the caller undeclared.
            media.setDataSource(videoPath);
            Bitmap bitmap;
            // Names have one-second resolution, so two thumbnails made in the same second share a
            // file name, and the later one overwrites the earlier one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            File imageFile = getOutputMediaFile(sdf.format(new Date()), 1);
            boolean isFile = false;
            // The no-argument getFrameAtTime returns a frame chosen by the retriever, and it may
            // return null, in which case no file is written.
            bitmap = media.getFrameAtTime();
            try {
                if (bitmap != null) {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    // JPEG at quality 90; only a successful compress marks the file as usable.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        isFile = true;
                        out.flush();
                        out.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                HHSoftLogUtils.i("xiao", "getThumbImage==error==" + Log.getStackTraceString(e));
            }
            // The retriever is released whether or not the write succeeded.
            media.release();
            if (isFile) {
                return imageFile.getPath();
            }
        }
        // "" signals failure: an empty path, no frame, or a failed write.
        return "";
    }

    /**
     * 获取输出文件, fileType 为 1 时是 jpg, 为 2 时是 mp4
     */
    public static File getOutputMediaFile(String fileName, int fileType) {
        File parentFile = new File(ConstantParam.IMAGE_SAVE_CACHE);
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            HHSoftLogUtils.i("xiao", "failed to create directory");
            return null;
        }

        File imageFile;
        if (fileType == 1) {
            imageFile = new File(parentFile.getPath() + File.separator + fileName + ".jpg");
        } else if (fileType == 2) {
            imageFile = new File(parentFile.getPath() + File.separator + fileName + ".mp4");
        } else {
            return null;
        }
        return imageFile;

    }

    /**
     * 获取本地图片的宽高
     */

    public static Map<String, Integer> setLocalImageSize(String imageURL) {
        File file = new File(imageURL);

        if (file.exists()) {
            Map<String, Integer> maps = new HashMap<String, Integer>();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile reads only the header and returns no bitmap, so
            // even a large image costs no pixel memory; if the file cannot be decoded, outWidth
            // and outHeight are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageURL, options);

            maps.put("width", options.outWidth);
            maps.put("height", options.outHeight);

            return maps;
        }
        return null;
    }

    /**
     * 从网络图片地址中解析宽高
     */
    public static Map<String, Integer> setNetImageSize(String imageURL) {
        // A URL with no "_" still yields one element, the whole string, so parsing goes on with
        // that.
        String[] array = imageURL.split("_");
        if (array.length > 0) {
            String[] imageFormate = array[array.length - 1].split("\\.");

            // Requires exactly one dot in the last segment; a name like "300x200.big.jpg" returns
            // null.
            if (imageFormate.length == 2) {
                String[] sizes = imageFormate[0].split("x");

                if (sizes.length == 2) {
                    Map<String, Integer> maps = new HashMap<String, Integer>();

                    if (!TextUtils.isEmpty(sizes[0])) {
                        // A part that is not a number makes Integer.valueOf throw
                        // NumberFormatException; an empty part only leaves its key out of the map.
                        maps.put("width", Integer.valueOf(sizes[0]));
                    }

                    if (!TextUtils.isEmpty(sizes[1])) {
                        maps.put("height", Integer.valueOf(sizes[1]));
                    }

                    return maps;
                }
            }
        }

        return null;
    }
}
