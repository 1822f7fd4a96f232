/*
 * Lists the current user's resumable upload tasks that the local database returns for the "1"
 * filter, and lets a long press delete one after confirmation. Database reads and deletes run on
 * short-lived worker threads, which post a message to the handler so the list field is read and
 * the views are changed on the handler's thread. A load happens on page load and again each time
 * the fragment becomes visible to the user. A finished delete posts DELETE_TASK, which starts a
 * fresh load, so the list always reflects the database after a change.
 */
package com.aldalix.yayixuetang.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialog;
import com.zenvirix.hhsoftlibrarykit.utils.dialog.HHSoftDialogActionEnum;
import com.zenvirix.util.dialog.DialogUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.adapter.UserResuambleUploadTaskAdapter;
import com.aldalix.yayixuetang.db.DBManager;
import com.aldalix.yayixuetang.model.UserResuambleUploadModel;
import com.aldalix.yayixuetang.utils.UserInfoUtils;

import java.util.List;

public class UserResuambleUploadCompleteFragment extends HHSoftUIBaseLoadFragment implements AdapterView.OnItemLongClickListener {

	private ListView listView;

	private List<UserResuambleUploadModel> list;
	private UserResuambleUploadTaskAdapter adapter;

	private static final int GET_TASK_LIST = 0;
	private static final int DELETE_TASK = 1;

	@Override
	protected void onCreate() {
		topViewManager().topView().setVisibility(View.GONE);
		containerView().addView(initView());
		initListeners();
		// The loading view stays up until the handler reports GET_TASK_LIST and switches to either
		// no-data or success.
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	private View initView() {
		View view = View.inflate(getPageContext(), R.layout.include_common_listview, null);
		listView = (ListView) view.findViewById(R.id.lv_common);
		return view;
	}

	private void initListeners() {
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onPageLoad() {
		getResuambleUploadTaskList();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads whenever the page turns visible, so tasks that changed while another page was
		// shown appear without a manual refresh.
		if (isVisibleToUser) {
			Log.i("wu", "zhixing");
			getResuambleUploadTaskList();
		}
	}

	private void getResuambleUploadTaskList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list field is replaced on the worker thread and only read by the handler
				// after this message is sent.
				list = DBManager.getInstance(getPageContext()).getResuambleUploadTaskList("1", UserInfoUtils.getUserID(getPageContext()));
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
						// A new adapter is built on every load instead of updating the old one.
						adapter = new UserResuambleUploadTaskAdapter(getPageContext(), list);
						listView.setAdapter(adapter);
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					}
					break;
				case DELETE_TASK:
					getResuambleUploadTaskList();
					break;
			}
		}
	};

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
				new HHSoftDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull HHSoftDialog dialog, @NonNull HHSoftDialogActionEnum which) {
						dialog.dismiss();
						if (which == HHSoftDialogActionEnum.POSITIVE) {
							deleteTaskById(list.get(position).getId());
						}
					}
				});
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
