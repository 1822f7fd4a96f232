/*
 * Uploads every file of every group to one OSS bucket as resumable uploads, one file at a time.
 * Each upload starts asynchronously, but the loop blocks until it ends, so resumableUpload holds
 * its calling thread for the whole batch. On success the file's row is marked uploaded in the
 * local database by object key and what 8 is posted. A client-side failure posts what 9999, and a
 * service failure is only logged. The handler is held weakly, so messages stop once it has been
 * collected.
 */
package com.aldalix.yayixuetang.utils.oss;

import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.aldalix.yayixuetang.base.HuahanApplication;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.UserResuambleUploadFileModel;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 分片上传
 */
public class ResuambleUploadSamples {

    private OSS oss;
    private String testBucket;
    /**
     * Weak so that running uploads do not keep the receiving screen alive.
     */
    private WeakReference<Handler> handler;
    private List<UserResuambleUploadModel> list;


    public ResuambleUploadSamples(OSS oss, String testBucket, List<UserResuambleUploadModel> fileList, Handler handler) {
        this.oss = oss;
        this.testBucket = testBucket;
        this.handler = new WeakReference<Handler>(handler);
        list = fileList;
    }


    /**
     * A failed file does not stop the loop; the remaining files are still tried in order.
     */
    public void resumableUpload() {
        for (int m = 0; m < list.size(); m++) {
            ArrayList<UserResuambleUploadFileModel> fileList = list.get(m).getFileList();
            for (int i = 0; i < fileList.size(); i++) {
                // The object key is the file's OSS save path, and it is also the key the success
                // callback uses to find the database row.
                ResumableUploadRequest request = new ResumableUploadRequest(testBucket,
                        fileList.get(i).getOss_save_file_path(), fileList.get(i).getLocal_file_path());
                // With a null client the request is built but never sent, and no message is posted
                // for that file.
                if (oss != null) {
                    request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
                        @Override
                        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                        }
                    });

                    OSSAsyncTask resumeTask = oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                        @Override
                        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                            // getObjectKey returns the save path given above, so the database
                            // update matches the row of the file that finished.
                            Log.i("wu", "success==" + request.getObjectKey());
                            //成功后将该文件的状态标记为已上传
                            DBManager.getInstance(HuahanApplication.getMyApplicationContext()).updateFileUploadState(request.getObjectKey());
                            Handler successHandler = handler.get();
                            if (successHandler != null) {
                                successHandler.sendEmptyMessage(8);
                            }
                        }

                        /**
                         * 失败
                         * @param request
                         * @param clientException
                         * @param serviceException
                         */
                        @Override
                        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                            // The two checks are independent, so if both exceptions are present
                            // the service details are logged and 9999 is also sent.
                            if (clientException != null) {
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                                Log.i("wu", "clientExcepion==" + clientException.getMessage());
                                Handler failHandler = handler.get();
                                if (failHandler != null) {
                                    failHandler.sendEmptyMessage(9999);
                                }
                            }
                            // A service error posts no message, so the handler receives neither 8
                            // nor 9999 for that file.
                            if (serviceException != null) {
                                // 服务异常
                                Log.i("wu", "ErrorCode==" + serviceException.getErrorCode());
                                Log.i("wu", "RequestId==" + serviceException.getRequestId());
                                Log.i("wu", "HostId==" + serviceException.getHostId());
                                Log.i("wu", "RawMessage==" + serviceException.getRawMessage());
                            }
                        }
                    });
                    // Blocks until this file's task finishes, so uploads run strictly one after
                    // another.
                    resumeTask.waitUntilFinished();
                }
            }
        }
    }
}
