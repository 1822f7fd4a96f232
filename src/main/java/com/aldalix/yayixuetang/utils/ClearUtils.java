/*
 * Measures and deletes a cache directory through one shared instance. getCacheSize sums file sizes
 * on an AsyncTask, shows the size as KB or MB, and keeps the figure in the shared size field.
 * clear reads that field, deletes the tree on a plain thread, and posts a message to the handler,
 * which resets the view or shows a toast. Call getCacheSize before clear with is_show true: size
 * starts at 0, so clear would otherwise report that there is nothing to clear.
 */
package com.aldalix.yayixuetang.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.aldalix.yayixuetang.R;

import java.io.File;

/**
 * 清除缓存
 */

public class ClearUtils {

    private static ClearUtils clearUtils;
    /**
     * Holds KB or MB depending on the last measurement; clear only tests whether it is zero.
     */
    private float size = 0;
    private Dialog dialog;
    private AsyncTask<Void, Void, Long> clearTask;
    private final int CLEAR = 0;//清除缓存完成标志
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread must have a looper for the delete-finished message to be handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog opened by clear, whichever branch runs below.
            HHSoftTipUtils.getInstance().dismissProgressDialog();

            super.handleMessage(msg);
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case CLEAR:
                    try {
                        ((TextView) msg.obj).setText(R.string.size_zero);
                        // Resetting to zero makes a later clear with is_show true show the
                        // no_clear toast instead of deleting again.
                        size = 0;
                    } catch (Exception e) {
                        // Reached when msg.obj is the Context that clear sent for is_show false,
                        // so the user gets a success toast instead of a label update.
                        Context context = (Context) msg.obj;
                        HHSoftTipUtils.getInstance().showToast(context,R.string.clear_success);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public static ClearUtils getInstance() {
        // Created lazily on the first call; every later call returns the same instance, and with
        // it the same size and clearTask.
        if (clearUtils == null) {
            clearUtils = new ClearUtils();
        }
        return clearUtils;
    }

    /**
     * 获取缓存大小
     */
    @SuppressLint("StaticFieldLeak")
    public void getCacheSize(final String path, final TextView sizeTextView, final Context context) {
        Log.i("cyb", "缓存getCacheSize==");
        // Replaces any earlier task reference, so clearTask can only cancel the most recent
        // measurement.
        clearTask = new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                // Integer division gives whole kilobytes, for example 1536 bytes becomes 1 KB.
                return getSize(path) / 1024;
            }

            @Override
            protected void onPostExecute(Long cacheSize) {
                super.onPostExecute(cacheSize);
                // A task cancelled through clearTask leaves both the label and size untouched.
                if (isCancelled()) {
                    return;
                }
                size = cacheSize;
                String showSize;

                // Switches to MB at 1024 KB, for example 2048 KB becomes size 2.0 and is shown as
                // "2.00" plus the Mb string.
                if (size >= 1024) {
                    size = size / 1024;
                    showSize = String.format("%.2f", size) + context.getString(R.string.Mb);

                } else {
                    showSize = String.format("%.2f", size) + context.getString(R.string.kb);
                }
                Log.i("cyb", "缓存大小 showSize==" + showSize);
                sizeTextView.setText(showSize);
            }
        };
        clearTask.execute();
    }

    /**
     * 取消获取缓存大小任务
     */
    public void clearTask() {
        // Cancels only a task that has not finished, interrupting the background thread if it is
        // running.
        if (clearTask != null && clearTask.getStatus() != AsyncTask.Status.FINISHED) {
            clearTask.cancel(true);
        }
    }

    /**
     * 清除缓存
     */
    public void clear(final String path, final TextView sizeTextView, final Context context, final boolean is_show) {
        // With is_show false the size check is skipped and deletion always runs.
        if (size == 0 && is_show) {//缓存大小为空，无需清除

            HHSoftTipUtils.getInstance().showToast(context, R.string.no_clear);
        } else {
            HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.clearing);

            // Deletion runs off the calling thread; the UI is updated only through the handler
            // message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteFile(path);
                    sizeTextView.setTag(context);
                    Message msg = handler.obtainMessage();
                    msg.what = CLEAR;
                    // The type of msg.obj decides which handler branch runs: the TextView branch
                    // when is_show is true, the toast branch when it is false.
                    if (is_show) {
                        msg.obj = sizeTextView;
                    } else {
                        msg.obj = context;
                    }

                    handler.sendMessage(msg);
                }
            }).start();
        }


    }

    /**
     * 取得文件大小
     */
    private long getSize(String path) {
        // Recursively sums file lengths; a missing path counts as 0 bytes.
        long size = 0;
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] list = file.listFiles();
                for (int i = 0; i < list.length; i++)
                    size += getSize(list[i].getAbsolutePath());
            } else
                size += file.length();
        }
        return size;
    }

    /**
     * 文件删除
     */
    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (File temp : files) {
                    deleteFile(temp.getAbsolutePath());
                }
                // Removes the directory only after its children, because a directory must be empty
                // before File.delete can remove it.
                file.delete();
            }
        }
    }

}
