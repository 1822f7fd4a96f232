/*
 * Shows the current user's pending resumable upload tasks (the "0" filter) and drives their upload
 * to object storage. On creation it asks StsTokenSamples for a temporary token. That result
 * arrives on the handler as message 13, which builds or refreshes the OSS client and starts an
 * upload once tasks are loaded. Each list load marks the first task whose local files all exist as
 * uploading. It then checks whether every file of that task has uploaded, and if so registers the
 * video with the server and reloads. The list, the client and the handler are shared by the worker
 * threads and the callbacks, and all view changes happen on the handler.
 */
package com.aldalix.yayixuetang.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.ResponseUtils;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.UserResuambleUploadTaskAdapter;
import com.aldalix.yayixuetang.datamanager.VideoDataManager;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;
import com.aldalix.yayixuetang.utils.UserInfoUtils;
import com.aldalix.yayixuetang.utils.oss.ResuambleUploadSamples;
import com.aldalix.yayixuetang.utils.oss.StsModel;
import com.aldalix.yayixuetang.utils.oss.StsTokenSamples;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserResuambleUploadFragment extends HHSoftUIBaseLoadFragment implements AdapterView.OnItemLongClickListener {

	private ListView listView;

	private String userID;

	private List<UserResuambleUploadModel> list;
	private UserResuambleUploadTaskAdapter adapter;

	private OSS oss;

	private OSSCredentialProvider mCredentialProvider;

	private StsTokenSamples stsTokenSamples;

	private ResuambleUploadSamples resuambleUploadSamples;

	private static final int GET_TASK_LIST = 0;
	private static final int DELETE_TASK = 1;

	@Override
	protected void onCreate() {
		topViewManager().topView().setVisibility(View.GONE);
		// Read once at creation; every list query and the addVideo call use this cached ID.
		userID = UserInfoUtils.getUserID(getPageContext());
		containerView().addView(initView());
		initListeners();
		// The token request can run here because the handler field is initialised before onCreate;
		// the result comes back as message 13.
		initValues();
		initListeners();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	public void onPageLoad() {
		getResuambleUploadTaskList();
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.include_common_listview, null);
		listView = (ListView) getViewByID(view, R.id.lv_common);
		return view;
	}

	private void initValues() {
		stsTokenSamples = new StsTokenSamples(handler);
		stsTokenSamples.getStsTokenAndSet();
	}

	private void initListeners() {
		listView.setOnItemLongClickListener(this);
	}

	private void setOssClient(String AccessKeyId, String AccessKeySecret, String SecurityToken) {
		// When both exist, the new token values are written into the stored provider and no new
		// client is made.
		if (mCredentialProvider != null && oss != null) {
			((OSSStsTokenCredentialProvider) mCredentialProvider).setAccessKeyId(AccessKeyId);
			((OSSStsTokenCredentialProvider) mCredentialProvider).setSecretKeyId(AccessKeySecret);
			((OSSStsTokenCredentialProvider) mCredentialProvider).setSecurityToken(SecurityToken);
		} else {
			mCredentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
			OSSStsTokenCredentialProvider sts = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
			ClientConfiguration conf = new ClientConfiguration();
			// 15-second connect and socket timeouts, at most 5 parallel requests and 2 retries per
			// failed request.
			conf.setConnectionTimeout(15 * 1000);
			conf.setSocketTimeout(15 * 1000);
			conf.setMaxConcurrentRequest(5);
			conf.setMaxErrorRetry(2);

			OSSLog.disableLog();

			// Uses the application context so the client holds no reference to the hosting
			// activity.
			oss = new OSSClient(getContext().getApplicationContext(), "http://oss-files.example", sts, conf);
		}
	}

	private void getResuambleUploadTaskList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = DBManager.getInstance(getPageContext())
						.getResuambleUploadTaskList("0", userID);
				handler.sendEmptyMessage(GET_TASK_LIST);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			switch (msg.what) {
				case GET_TASK_LIST:
					if (list.size() == 0) {
						loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
					} else {
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
						// Stays 0 if no task has all its files on disk, so task 0 is still
						// checked. For example, if task 0 lacks one file and task 1 has all of its
						// files, task 1 is marked "1" and position becomes 1.
						int position = 0;
						for (int t = 0; t < list.size(); t++) {
							int x = 0;
							for (int v = 0; v < list.get(t).getFileList().size(); v++) {
								File file = new File(list.get(t).getFileList().get(v).getLocal_file_path());
								if (!file.exists()) {
									x++;
								}
							}
							if (x == 0) {
								list.get(t).setIs_uploading("1");
								position = t;
								break;
							}
						}
						// Runs before the adapter is replaced, but it only reads model data here;
						// the adapter is touched later, in the asynchronous callback.
						notifyImageUploadComplete(position);
						adapter = new UserResuambleUploadTaskAdapter(getPageContext(), list);
						listView.setAdapter(adapter);
					}
					break;
				case DELETE_TASK:
					getResuambleUploadTaskList();
					break;
				// A message with what 8 reloads the list the same way a delete does.
				case 8:
					getResuambleUploadTaskList();
					break;
				// A message with what 9999 starts another upload pass over the current list.
				case 9999:
					upload();
					break;
				case 13:
					StsModel stsModel = (StsModel) msg.obj;
					setOssClient(stsModel.getAccessKeyId(), stsModel.getAccessKeySecret(), stsModel.getSecurityToken());
					// No upload starts while the list is not loaded or empty, or if the client
					// could not be built.
					if (list != null && list.size() != 0) {
						// Returning here leaves handleMessage, so when no client exists nothing
						// further is done for this message.
						if (oss == null) {
							return;
						}
						upload();
					}
					break;
			}
		}
	};

	private void upload() {
		// Built on the handler's thread as a snapshot of tasks whose every local file still
		// exists. A task missing any file is skipped, and a task with an empty file list counts as
		// complete and is included.
		List<UserResuambleUploadModel> taskList = new ArrayList<>();
		for (int t = 0; t < list.size(); t++) {
			int x = 0;
			for (int v = 0; v < list.get(t).getFileList().size(); v++) {
				File file = new File(list.get(t).getFileList().get(v).getLocal_file_path());
				if (!file.exists()) {
					x++;
				}
			}
			if (x == 0) {
				taskList.add(list.get(t));
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The upload helper gets the shared handler so it can post its progress messages
				// back to this fragment.
				resuambleUploadSamples = new ResuambleUploadSamples(oss, "yayixuetang", taskList, handler);
				resuambleUploadSamples.resumableUpload();
			}
		}).start();
	}

	private void notifyImageUploadComplete(int position) {
		UserResuambleUploadModel model = list.get(position);
		for (int t = 0; t < model.getFileList().size(); t++) {
			// Any file whose upload flag is not "1" stops the method; comparing from the literal
			// also covers a null flag.
			if (!"1".equals(model.getFileList().get(t).getIs_upload())) {
				return;
			}
		}
		// Reads file entries 0 and 1, so a task reaching this point must hold at least two files.
		VideoDataManager.addVideo(model.getSpare_second(), userID,
				model.getTitle(), model.getVideo_duration(), model.getFileList().get(0).getOss_save_file_path(),
				model.getFileList().get(1).getOss_save_file_path(), model.getSpare_first(),
				(call, response) -> {
					HHSoftTipUtils.getInstance().dismissProgressDialog();
					HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					// Only code 100 marks the task synced, both in memory and in the database,
					// then refreshes the rows and reloads. Any other code only shows the server's
					// message.
					if (response.code == 100) {
						model.setIs_sync("1");
						DBManager.getInstance(getPageContext()).updateResuambleUploadTask(model.getId());
						adapter.notifyDataSetChanged();
						getResuambleUploadTaskList();
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call));
	}

	private void deleteTaskById(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance(getPageContext()).deleteResuambleUploadTask(id);
				handler.sendEmptyMessage(DELETE_TASK);
			}
		}).start();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.urut_sure_delete),
				(dialog, which) -> {
					dialog.dismiss();
					if (which == HHSoftDialogActionEnum.POSITIVE) {
						deleteTaskById(list.get(position).getId());
					}
				});
		return true;
	}
}
