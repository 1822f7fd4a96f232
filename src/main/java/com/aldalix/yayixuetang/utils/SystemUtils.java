/*
 * Static helpers that each fetch one Android system service from the given context and make a
 * single call on it. They copy plain text to the clipboard, hide or show the soft keyboard, or ask
 * the media scanner to index a saved image file. No state is kept between calls.
 */
package com.aldalix.yayixuetang.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统相关：剪贴板、软键盘、相册
 */
public class SystemUtils {
    /**
     * 复制到剪贴板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label; only the text is used.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSystemKeyBoard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view, so the view must be attached to a window; flag 0 adds no
        // extra hide conditions.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    public static void showSystemKeyBoard(Context context, EditText editText) {
        // Focus is requested first because showSoftInput works on the view that has input focus.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 保存的图片通知相册显示
     */
    public static void updateImageForAlbum(Context context, String filePath) {
        // One path is scanned, with no MIME types and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
