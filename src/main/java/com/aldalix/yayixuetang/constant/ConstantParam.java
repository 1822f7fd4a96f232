/*
 * App-wide constants: the server base address, page sizes, annotation class names read by
 * reflection, cache paths and a preference key. Static fields initialize in textual order, so
 * BASE_CACHR_DIR is computed once by getBaseCacheDir, and the log, apk and image paths after it
 * are built from that value. Each of these paths ends in a slash, so file names can be appended
 * directly.
 */
package com.aldalix.yayixuetang.constant;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;

public class ConstantParam {

    /**
     * Base address for every request sent through BaseNetworkUtils; interface names are passed
     * separately.
     */
    public static final String IP = "http://api.dentalschool.example/";
    /**
     * 项目编号
     */
    public static final String PROJECT_ID = "141";

    /**
     * 项目名称,apk名称
     */
    public static final String APK_NAME = "YaYiXueTang";
    /**
     * 每页显示数量
     */
    public static final int PAGE_SIZE = 10;
    public static final int LIST_PAGE_SIZE_15 = 15;

    public static final int LATTER_TIME = 120;

    public static final String ANNOTATION_INSTANCE_MODEL = "com.aldalix.yayixuetang.imp.InstanceModel";
    /**
     * 解析时不解析的字段
     */
    public static final String ANNOTATION_IGNORE = "com.aldalix.yayixuetang.imp.Ignore";

    public static final String PACKAGE_NAME = "com.aldalix.yayixuetang";

    /**
     * 缓存文件夹名称
     */
    private static final String CACHR_DIR_NAME = "YaYiXueTang";
    /**
     * 缓存主目录
     */
    public static final String BASE_CACHR_DIR = getBaseCacheDir();
    /**
     * Log存储路径
     */
    public static final String LOG_SAVE_CACHE = BASE_CACHR_DIR + "log/";
    /**
     * apk下载路径
     */
    public static final String APK_DOWNLOAD_PATH = BASE_CACHR_DIR + APK_NAME + ".apk";
    /**
     * 图片存储路径
     */
    public static final String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "saveImage/";

    /**
     * Relative path with no storage root, unlike IMAGE_SAVE_CACHE, which already includes
     * BASE_CACHR_DIR.
     */
    public static final String CAMERA_PATH_OUPPUT = "/" + CACHR_DIR_NAME + "/saveImage/";


    public static final String AES_KEY = "AES_KEY_PLACEHDR";

    /**
     * 默认时间格式
     */
    public static final String DEFAULT_TIME_FORMAT_S = "yyyy-MM-dd";

    /**
     * 获取缓存目录
     *
     * @return 返回缓存文件夹路径
     */
    @SuppressLint("SdCardPath")
    private static String getBaseCacheDir() {
        // External storage is chosen when present, giving its root plus "/YaYiXueTang/"; otherwise
        // the app's private data folder under the package name is used.
        if (HHSoftFileUtils.isSDExist()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + CACHR_DIR_NAME + "/";
        } else {
            return "/data/data/" + PACKAGE_NAME + "/" + CACHR_DIR_NAME + "/";
        }
    }

    public class Action {
        public static final String REFRESH_MAIN_DOWN_FINISH = PACKAGE_NAME + "refresh_main_down_finish";
    }

    /**
     * 启动界面
     */
    public static final String PREFERENCE_SPLASH_DRAWABLE_LOCAL_PATH = "preference_splash_drawable_local_path";

}
