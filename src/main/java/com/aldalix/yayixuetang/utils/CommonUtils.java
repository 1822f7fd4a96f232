/*
 * Image and video helpers for the app's screens. Two gallery launchers open the same
 * single-image-type picker configuration and differ only in the request code: one takes it from
 * the caller, the other always uses 188. cropImage launches the system crop activity and needs a
 * content Uri, which getImageContentUri finds or creates in MediaStore. createImgPath builds a
 * timestamped JPEG path in the image cache directory. createVideoThumbnail grabs one frame of a
 * local video and scales it to a size given in dp.
 */
package com.aldalix.yayixuetang.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.picture.PictureSelector;
import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.constant.ConstantParam;

import java.io.File;

public class CommonUtils {

    /**
     * 获取图片pictureSelector相册选择器
     */
    public static void getImagePictureSelector(Context context, int selectParam, int maxSelectNum, boolean isCompress, int requestForResult) {
        //判断文件夹存不存在，不存在则创建
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException; picked images come back to that activity's onActivityResult under
        // requestForResult.
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.app_picture_style)
                // 最大图片选择数量
                .maxSelectNum(maxSelectNum)
                // 最小选择数量
                .minSelectNum(1)
                // 水平方向单页显示数量
                .imageSpanCount(4)
                // 多选 or 单选
                .selectionMode(2)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(true)// 是否播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片点击放大效果
                .setOutputCameraPath(ConstantParam.IMAGE_SAVE_CACHE) // 自定义拍照保存路径
                .enableCrop(false)
                .compress(isCompress)
                .original(false)// 是否原图
                .synOrAsy(false)// 压缩同步或异步
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)// 压缩图片保存路径
                .minimumCompressSize(200)//小于200kb不压缩
                .glideOverride(160, 160)// 列表图片加载尺寸
                .withAspectRatio(1, 1)// 裁剪比例，不裁剪时无影响
                .hideBottomControls(true)// 图片仅显示图 没有底部工具栏
                .isGif(true)// 是否显示gif
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .openClickSound(false)// 是否开启点击声音
                .videoMaxSecond(15) // 如果录制的视频最大秒数可以自定义
                .videoMinSecond(1)  // 选择的视频最小秒数可以自定义
                .forResult(requestForResult);
    }

    /**
     * 获取图片pictureSelector相册选择器
     */
    public static void getImagePictureChoose(Context context, int selectParam, int maxSelectNum, boolean isCompress) {
        //判断文件夹存不存在，不存在则创建
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The result always arrives with request code 188, so the caller's onActivityResult must
        // check for that value.
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.app_picture_style)
                // 最大图片选择数量
                .maxSelectNum(maxSelectNum)
                // 最小选择数量
                .minSelectNum(1)
                // 水平方向单页显示数量
                .imageSpanCount(4)
                // 多选 or 单选
                .selectionMode(2)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(true)// 是否播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(false)// 图片点击放大效果
                .setOutputCameraPath(ConstantParam.IMAGE_SAVE_CACHE) // 自定义拍照保存路径
                .enableCrop(false)
                .compress(isCompress)
                .original(false)// 是否原图
                .synOrAsy(false)// 压缩同步或异步
                .compressSavePath(ConstantParam.IMAGE_SAVE_CACHE)// 压缩图片保存路径
                .minimumCompressSize(200)//小于200kb不压缩
                .glideOverride(160, 160)// 列表图片加载尺寸
                .withAspectRatio(1, 1)// 裁剪比例，不裁剪时无影响
                .hideBottomControls(true)// 图片仅显示图 没有底部工具栏
                .isGif(true)// 是否显示gif
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .openClickSound(false)// 是否开启点击声音
                .videoMaxSecond(15) // 如果录制的视频最大秒数可以自定义
                .videoMinSecond(1)  // 选择的视频最小秒数可以自定义
                .forResult(188);
    }


    /**
     * 创建存放图片的路径
     */
    public static String createImgPath() {
        //判断文件夹存不存在，不存在则创建
        HHSoftFileUtils.createDirectory(ConstantParam.IMAGE_SAVE_CACHE);
        // The name is the current time in milliseconds, for example 1234567890123.jpg, so two
        // calls within the same millisecond return the same path.
        String mFileName = System.currentTimeMillis() + ".jpg";
        // The directory constant is joined with no separator added, so its own trailing form
        // decides the final path.
        String mSourceFile = ConstantParam.IMAGE_SAVE_CACHE + mFileName;
        return mSourceFile;
    }

    /**
     * 调用系统裁剪图片
     *
     * @param destTempPath 为空时，裁剪好的图片存在于Intent中
     *                     不为空时，裁剪好的图片存于该path中
     */
    public static void cropImage(Activity activity, String originalPaht, String destTempPath, int beishu_x, int beishu_y, int crop_dp, int requestCode) {
        // An empty source path returns without starting the activity, so no result ever reaches
        // requestCode.
        if (TextUtils.isEmpty(originalPaht)) {
            return;
        }
        //进行裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop activity receives a MediaStore content Uri rather than a file path; a new row
        // is inserted if the image is not yet indexed.
        Uri contentUri = CommonUtils.getImageContentUri(activity.getApplication(), originalPaht);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", beishu_x);
        intent.putExtra("aspectY", beishu_y);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", crop_dp);
        // 根据上面数据自动计算出高
        intent.putExtra("outputY", (crop_dp * beishu_y) / beishu_x);
        if (TextUtils.isEmpty(destTempPath)) {
            // With no destination path the cropped bitmap is returned inside the result Intent's
            // extras.
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra("return-data", false);
            File destFile = new File(destTempPath);
            // The read and write URI grant lets the crop activity write its output to the
            // destination Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 授予读写权限
            Uri fileUri = Uri.fromFile(destFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据图片path 返回content Uri，可直接调用裁剪
     */

    public static Uri getImageContentUri(Context context, String path) {
        // Looks up the MediaStore row whose DATA column equals the file path exactly, asking only
        // for its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // When no row matches, a new MediaStore row holding only the path is inserted, and the
            // Uri of that row is returned.
            ContentValues timestamp = new ContentValues(1);
            timestamp.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, timestamp);
        }
    }

    /**
     * 获取视频缩略图
     *
     * @param width  dp
     * @param height dp
     */

    public static Bitmap createVideoThumbnail(Context context, String videoPath, int width, int height) {
        // Both sizes are turned from dp into pixels first, for example 100 dp becomes 200 px on a
        // screen with density 2.
        width = HHSoftDensityUtils.dip2px(context, width);
        height = HHSoftDensityUtils.dip2px(context, height);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // An empty path or a missing file returns null before the retriever is used.
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return null;
        }
        //will throw IllegalArgumentException if videoPath is invalid
        Bitmap bitmap = null;
        try {
            //视频数据源
            retriever.setDataSource(videoPath);
            //getFrameAtTime()该方法用于获取时间点上的视频帧。参数为时间。
            bitmap = retriever.getFrameAtTime(-1);
        } catch (Exception e) {
            // Any failure while reading the video yields null instead of throwing.
            bitmap = null;
        } finally {
            try {
                // Release runs in finally, so the retriever is freed whether or not a frame was
                // read.
                retriever.release();
            } catch (Exception ex) {
                //Ignore failures while cleaning up.
            }
        }
        if (bitmap == null) {
            return null;
        }
        // 缩放到指定宽高
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

}
