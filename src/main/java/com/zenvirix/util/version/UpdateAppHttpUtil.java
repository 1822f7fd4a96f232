/*
 * Carries out the update library's download through BaseDataManager.downloadFile, saving to path
 * joined with fileName. onBefore fires before the request starts. The listener's error message is
 * passed to the library's FileCallback, and completion is passed on as the saved File.
 */
package com.zenvirix.util.version;

import com.vector.update_app.HttpManager;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftDownloadListener;
import com.zenvirix.manager.BaseDataManager;

import java.io.File;

/**
 * 版本更新时下载安装包的网络请求
 */
public class UpdateAppHttpUtil implements HttpManager {
    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        File file = new File(path, fileName);
        callback.onBefore();
        BaseDataManager.downloadFile(url, file.getAbsolutePath(), new HHSoftDownloadListener() {
            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onCompleted() {
                callback.onResponse(file);
            }
        });
    }
}
