/*
 * Lists resumable upload tasks, one row per UserResuambleUploadModel showing its cover and title.
 * A task whose is_sync is "1" shows a finished text. Otherwise the row checks each of the task's
 * local files on disk: it starts the LoadingView when all of them exist and shows a text when any
 * is gone.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.apsara.alivclittlevideo.view.video.LoadingView;
import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.UserResuambleUploadFileModel;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;

import java.io.File;
import java.util.List;

public class UserResuambleUploadTaskAdapter extends HHSoftBaseAdapter<UserResuambleUploadModel> {
    public UserResuambleUploadTaskAdapter(Context context, List<UserResuambleUploadModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = View.inflate(getContext(), R.layout.item_user_resuamble_upload_task, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.img_iurut);
            holder.nameTextView = (TextView) view.findViewById(R.id.tv_iurut_module_name);
            holder.progressTextView = (TextView) view.findViewById(R.id.tv_iurut_progress);
            holder.loadingView = (LoadingView) view.findViewById(R.id.loading_view_iurut);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserResuambleUploadModel model = getList().get(i);

        HHSoftImageUtils.loadImage(getContext(), R.drawable.default_video, model.getCover(), holder.imageView);
        holder.nameTextView.setText(model.getTitle());
        // Every path sets the visibility of both the LoadingView and the progress text, so a
        // recycled row never shows both at once.
        if ("1".equals(model.getIs_sync())) {
            holder.loadingView.setVisibility(View.GONE);
            holder.progressTextView.setVisibility(View.VISIBLE);
            holder.progressTextView.setText(getContext().getString(R.string.urut_finished));
        } else {
            // count local files that no longer exist
            int i1 = 0;
            // Each getFileList entry is cast to UserResuambleUploadFileModel and its local path is
            // checked with File.exists. An empty list counts zero missing files, so it shows the
            // running LoadingView.
            for (int j = 0; j < model.getFileList().size(); j++) {
                File file = new File(((UserResuambleUploadFileModel) model.getFileList().get(j)).getLocal_file_path());
                if (!file.exists()) {
                    i1++;
                }
            }
            // Any missing file switches the row to the text; for example, three files with one
            // deleted give i1 = 1. Only zero missing files starts the LoadingView.
            if (i1 == 0){
                holder.progressTextView.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.start();
            }else {
                holder.progressTextView.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.progressTextView.setText("本地文件存在问题");
            }
        }
        return view;
    }

    /**
     * Holds the cover, title, progress text and LoadingView found once per inflated row.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
        TextView progressTextView;
        LoadingView loadingView;
    }
}
