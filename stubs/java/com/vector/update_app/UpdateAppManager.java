// Stand-in for the update manager of the update-app library fork (not served by any registry):
// processData shows a plain update dialog for the bean the app filled in (with no way out when the
// update is forced) and, when the user agrees, downloads the APK through the app's HttpManager and
// hands it to the package installer.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;

import java.io.File;

public class UpdateAppManager {
    private final Activity activity;
    private final HttpManager httpManager;
    private final ExceptionHandler exceptionHandler;
    private final int themeColor;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        exceptionHandler = builder.exceptionHandler;
        themeColor = builder.themeColor;
    }

    /**
     * Shows the update dialog for the bean when it says there is an update ("Yes"). The json and
     * callback are not read: the app has already filled the bean.
     */
    public void processData(String json, UpdateCallback callback, final UpdateAppBean bean) {
        if (activity == null || activity.isFinishing() || bean == null || !"Yes".equalsIgnoreCase(bean.getUpdate())) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, bean.getNewVersion()))
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(bean);
                    }
                });
        if (!bean.isConstraint()) {
            dialog.setNegativeButton(R.string.update_later, null);
        }
        AlertDialog shown = dialog.create();
        shown.setCanceledOnTouchOutside(!bean.isConstraint());
        shown.show();
        if (themeColor != 0) {
            shown.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeColor);
        }
    }

    private void download(final UpdateAppBean bean) {
        String url = bean.getApkFileUrl();
        if (httpManager == null || TextUtils.isEmpty(url)) {
            failed(bean, "no download");
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String path = new File(dir, "update").getAbsolutePath();
        new File(path).mkdirs();
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = "update.apk";
        }
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setMessage(activity.getString(R.string.update_downloading));
        progress.setCancelable(!bean.isConstraint());
        progress.setCanceledOnTouchOutside(false);
        progress.show();
        httpManager.download(url, path, fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onProgress(final float fraction, long total) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setProgress((int) (fraction * 100));
                    }
                });
            }

            @Override
            public void onResponse(final File file) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        install(bean, file);
                    }
                });
            }

            @Override
            public void onError(final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        failed(bean, error);
                    }
                });
            }
        });
    }

    private void install(UpdateAppBean bean, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // No installer took the file: say where it is.
            report(e);
            Toast.makeText(activity, activity.getString(R.string.update_downloaded, file.getAbsolutePath()),
                    Toast.LENGTH_LONG).show();
        }
        if (bean.isConstraint()) {
            // A forced update keeps the app behind the dialog until the new version replaces it.
            processData("", null, bean);
        }
    }

    private void failed(UpdateAppBean bean, String error) {
        report(new Exception(error));
        if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.update_download_failed, error), Toast.LENGTH_SHORT).show();
        if (bean.isConstraint()) {
            processData("", null, bean);
        }
    }

    private void report(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private ExceptionHandler exceptionHandler;
        private String updateUrl;
        private boolean post;
        private boolean ignoreDefParams;
        private boolean showNotificationProgress = true;
        private int themeColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The download progress shows in the dialog only (this stand-in posts no notification). */
        public Builder dismissNotificationProgress() {
            showNotificationProgress = false;
            return this;
        }

        /**
         * The flag is stored but never read, as no update check is sent here; in the library it
         * makes the check a POST rather than a GET.
         */
        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            exceptionHandler = handler;
            return this;
        }

        /** The update-check address; processData works from the app's bean, so it is kept only. */
        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /**
         * The flag is stored but never read here; in the library it leaves out the default
         * parameters of the update check.
         */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
