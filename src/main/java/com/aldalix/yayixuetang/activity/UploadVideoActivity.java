/*
 * Prepares a recorded video for upload. It reads the path from the "videoPath" extra, grabs a
 * frame and the duration, saves the frame as a local cover file, and builds the two OSS object
 * keys the files will use. The user types a title and picks a class through UserBankNameActivity,
 * whose result fills classID. The upload button does not upload anything itself. It writes one
 * resumable upload task with two file entries to the local database on a worker thread, then asks
 * whether to open the task list. Tapping the cover opens VideoDetailActivity to preview the local
 * file.
 */
package com.aldalix.yayixuetang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.TurnsUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.activity.user.UserBankNameActivity;
import com.aldalix.yayixuetang.activity.user.UserResuambleUploadTaskActivity;
import com.aldalix.yayixuetang.constant.ConstantParam;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.UserResuambleUploadFileModel;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 上传视频编辑界面
 */
public class UploadVideoActivity extends HHSoftUIBaseActivity implements View.OnClickListener {
    /**
     * Request code for the class picker; onActivityResult accepts only this code.
     */
    private static final int REQUEST_CODE_FOR_CLASS = 10;
    private EditText titleEditText;
    private ImageView imageView;
    private LinearLayout uploadVideoLayout;
    private FrameLayout frameLayout, clickFrameLayout;
    /**
     * classID stays null until the picker returns, and addTaskToDataBase refuses to queue a task
     * without it. videoDuration holds whole seconds as a string, rounded up.
     */
    private String classID, className, videoDuration, uploadVideoPath, uploadImgPath;

    private TextView classTextView;
    //封面和视频对应的oss存放的路径
    private String imgObjectKey, videoObjectKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getString(R.string.edit));
        containerView().addView(initView());
        initValues();
        initListeners();
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_upload_video, null);
        titleEditText = (EditText) view.findViewById(R.id.et_uv_title);
        imageView = (ImageView) getViewByID(view, R.id.iv_upload_video);
        uploadVideoLayout = (LinearLayout) view.findViewById(R.id.ll_uv_upload_video);
        frameLayout = (FrameLayout) view.findViewById(R.id.fl_upload_video);
        clickFrameLayout = (FrameLayout) view.findViewById(R.id.fl_video_click);
        classTextView = (TextView) view.findViewById(R.id.tv_video_class);
        return view;
    }

    private void initValues() {
        // 获取上传的视频的视频路径
        uploadVideoPath = getIntent().getStringExtra("videoPath");
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(uploadVideoPath);
        //得到上传视频的第一帧
        Bitmap videoBitmap = media.getFrameAtTime();
        String durationStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration metadata is a millisecond string; 0 is given to getInt as its default
        // value.
        long duration = TurnsUtils.getInt(durationStr, 0);
        // Rounds up to whole seconds: 2500 ms gives 2 + 1 = 3, 3000 ms gives exactly 3, and 0 ms
        // gives 0.
        videoDuration = String.valueOf(duration / 1000 + (duration % 1000 != 0 ? 1 : 0));

        //保存当前视频的第一张照片到本地目录下
        long currentTimeStamp = System.currentTimeMillis();
        // One millisecond timestamp names the local cover and both object keys, tying the three
        // names to one recording.
        uploadImgPath = ConstantParam.IMAGE_SAVE_CACHE + currentTimeStamp + ".jpg";
        // A missing frame leaves both sizes at 0, so the cover key ends in _0x0.jpg.
        int frameWidth = videoBitmap != null ? videoBitmap.getWidth() : 0;
        int frameHeight = videoBitmap != null ? videoBitmap.getHeight() : 0;
        // saveBitmapToFile recycles the bitmap, so from here on the cover is read back from the
        // file, not from videoBitmap.
        saveBitmapToFile(videoBitmap, uploadImgPath);

        //界面显示为视频的第一帧
        int defaultImg = R.drawable.default_video;
        // Loads the saved cover file with rounded corners, passing default_video as the default
        // image.
        HHSoftImageUtils.loadRoundImage(getPageContext(), defaultImg, uploadImgPath, imageView);
        //设置当前需要上传的视频的名称
        videoObjectKey = "video/user_" + UserInfoUtils.getUserID(getPageContext()) + "/" + currentTimeStamp + ".mp4";
        imgObjectKey = "video/user_" + UserInfoUtils.getUserID(getPageContext()) + "/" + currentTimeStamp + "_" + frameWidth + "x" + frameHeight + ".jpg";
    }

    private void initListeners() {
        uploadVideoLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        clickFrameLayout.setOnClickListener(this);
    }

    /**
     * 保存bitmap到本地
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);//将要保存图片的路径
        // Removes any earlier file at the path before writing.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Writes PNG data. PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("wu", "异常==" + e.getMessage());
        } finally {
            // The bitmap is recycled in every case, so callers must not draw or reuse it after
            // this call.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 向数据库中添加需要上传的数据
     */
    private void addTaskToDataBase() {
        // The title is checked before the class, so when both are missing the user sees only the
        // title hint.
        if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.add_video_title);
            return;
        }
        if (TextUtils.isEmpty(classID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.choose_class_video);
            return;
        }
        //当前上传的视频的标题
        String videoTitle = titleEditText.getText().toString().trim();
        // The progress dialog stays up until the UI callback below dismisses it after the insert.
        HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
        //创建子线程，执行插入数据库操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                //向上传任务表中插入数据
                ArrayList<UserResuambleUploadFileModel> uploadFileList = new ArrayList<>();

                //视频封面占一个任务，文件类型=0
                UserResuambleUploadFileModel firstFileModel = new UserResuambleUploadFileModel();
                firstFileModel.setLocal_file_path(uploadImgPath);
                firstFileModel.setFile_type("0");
                firstFileModel.setOss_save_file_path(imgObjectKey);
                uploadFileList.add(firstFileModel);

                //文件类型=1
                UserResuambleUploadFileModel secondFileModel = new UserResuambleUploadFileModel();
                secondFileModel.setLocal_file_path(uploadVideoPath);
                secondFileModel.setFile_type("1");
                secondFileModel.setOss_save_file_path(videoObjectKey);
                uploadFileList.add(secondFileModel);

                //向软件的主任务表中插入任务
                UserResuambleUploadModel mainModel = new UserResuambleUploadModel();
                mainModel.setTitle(videoTitle);
                mainModel.setSpare_first(classID);
                mainModel.setSpare_second("0");
                mainModel.setUser_id(UserInfoUtils.getUserID(getPageContext()));
                mainModel.setAdd_time(HHSoftDateUtils.currentDateString("yyyy-MM-dd HH:mm:ss"));
                mainModel.setFileList(uploadFileList);
                mainModel.setVideo_duration(videoDuration);
                // The cover field holds the local cover path, while the file entries carry both
                // local paths and their object keys.
                mainModel.setCover(uploadImgPath);
                //添加本地需要上传的数据
                DBManager.getInstance(getPageContext()).addResuambleUploadTask(mainModel);
                //回到主线程中给用户提示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        // NEGATIVE closes the editor; POSITIVE opens the task list and then closes
                        // the editor.
                        DialogUtils.showOptionDialog(getPageContext(), getString(R.string.upload_video_task_hint), (dialog, action) -> {
                            if (action == HHSoftDialogActionEnum.NEGATIVE) {
                                finish();
                            } else if (action == HHSoftDialogActionEnum.POSITIVE) {
                                //任务列表界面
                                Intent intent = new Intent(getPageContext(), UserResuambleUploadTaskActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();

    }


    private void publishGoods() {
        if (TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.add_video_title);
            return;
        }
        if (TextUtils.isEmpty(classID)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.choose_class_video);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_uv_upload_video:
                addTaskToDataBase();
                break;
            case R.id.fl_upload_video://点击预览当前视频
                Intent intent = new Intent(getPageContext(), VideoDetailActivity.class);
                // 传过来的未上传的视频，视频ID传-1
                intent.putExtra("video_id", "-1");
                intent.putExtra("video_path", uploadVideoPath);
                intent.putExtra("video_time_length", videoDuration);
                // The preview gets the cover's object key, together with the local video path and
                // the rounded-up duration.
                intent.putExtra("cover_path", imgObjectKey);
                startActivity(intent);
                break;
            case R.id.fl_video_click:
                Intent intent1 = new Intent(getPageContext(), UserBankNameActivity.class);
                // The picker gets mark "2" and returns videoClassName and videoClassID for this
                // request code.
                intent1.putExtra("mark", "2");
                startActivityForResult(intent1, REQUEST_CODE_FOR_CLASS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing Intent leaves the current class
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_CLASS && data != null) {
            className = data.getStringExtra("videoClassName");
            classID = data.getStringExtra("videoClassID");
            classTextView.setText(className);
        }
    }

}
