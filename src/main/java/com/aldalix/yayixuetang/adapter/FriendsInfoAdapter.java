/*
 * Renders video posts as grid cards showing a rounded cover, like count, title, play count and an
 * optional audit badge. The isShowAuthState flag is fixed at construction and decides whether the
 * badge can appear at all. When the flag is set, each post's audit state picks the badge text and
 * background or hides the badge. The cover size is derived from screen width once per inflated row
 * and kept on that row's view.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.FriendsDataInfo;

import java.util.List;

/**
 * 功能:朋友圈适配器
 */
public class FriendsInfoAdapter extends HHSoftBaseAdapter<FriendsDataInfo> {

	/**
	 * This constructor leaves isShowAuthState false, so every row hides the audit badge.
	 */
	public FriendsInfoAdapter(Context context, List list) {
		super(context, list);
	}

	private boolean isShowAuthState = false;

	public FriendsInfoAdapter(Context context, List list, boolean isShowAuthState) {
		super(context, list);
		this.isShowAuthState = isShowAuthState;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_friends_info, null);
			holder.coverImageView = getViewByID(convertView, R.id.friends_video);
			holder.heartTextView = getViewByID(convertView, R.id.friends_like);
			holder.likeNum = getViewByID(convertView, R.id.friends_like_num);
			holder.titleTextView = getViewByID(convertView, R.id.friends_video_title);
			holder.playTextView = getViewByID(convertView, R.id.friends_play_num);
			holder.anthTextView = getViewByID(convertView, R.id.tv_user_auth);
			// The cover width is half of the screen width minus 30dp, and its height is 5/4 of
			// that width. For example, a 1080px screen at density 3 gives (1080-90)/2 = 495px wide
			// and 495*5/4 = 618px high after integer division.
			int itemSize = (int) (((HHSoftScreenUtils.screenWidth(getContext()) - HHSoftDensityUtils.dip2px(getContext(), 30)) / 2));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize * 5 / 4);
			holder.coverImageView.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendsDataInfo info = getList().get(position);
		HHSoftImageUtils.loadRoundImage(getContext(),
				R.drawable.default_video, info.getVideoCover(), holder.coverImageView);
		// The heart icon is set at the left of the like label on every bind.
		holder.heartTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.find_video_heart, 0, 0, 0);

		if (isShowAuthState) {
			holder.anthTextView.setVisibility(View.VISIBLE);
			// State "1" shows the pass text and background, and "3" shows the not-passed ones. "2"
			// or any other value hides the badge. Because every branch sets visibility, a recycled
			// row does not keep an earlier post's badge.
			if ("1".equals(info.getAuditState())) {
				holder.anthTextView.setVisibility(View.VISIBLE);
				holder.anthTextView.setText(R.string.user_examine);
				holder.anthTextView.setBackground(getContext().getResources().getDrawable(R.drawable.auth_pass));
			} else if ("2".equals(info.getAuditState())) {
				holder.anthTextView.setVisibility(View.GONE);
			} else if ("3".equals(info.getAuditState())) {
				holder.anthTextView.setVisibility(View.VISIBLE);
				holder.anthTextView.setBackground(getContext().getResources().getDrawable(R.drawable.auth_no_pass));
				holder.anthTextView.setText(R.string.user_examine__no_pass);
			} else {
				holder.anthTextView.setVisibility(View.GONE);
			}
		} else {
			holder.anthTextView.setVisibility(View.GONE);
		}

		holder.likeNum.setText(info.getVideoCollectNum());
		holder.titleTextView.setText(info.getVideoTitle());
		// The play count is filled into the play_num format string.
		holder.playTextView.setText(String.format(getContext().getString(R.string.play_num),info.getVideoPlayNum()));

		return convertView;
	}

	private class ViewHolder {
		ImageView coverImageView;

		TextView heartTextView, titleTextView, playTextView, likeNum, anthTextView;
	}
}
