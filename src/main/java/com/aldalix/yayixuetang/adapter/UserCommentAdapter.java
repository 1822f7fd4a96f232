/*
 * Binds first-level comments (CommentFirstInfo) to rows showing an avatar, nickname, time, praise
 * count and state, content, a nested list of replies and a more/collapse toggle. getView inflates
 * each row once and caches its views in a tagged ViewHolder. On every bind it fills those views
 * and builds a new UserCommentSecondAdapter for the replies. Taps on the toggle, the comment body
 * and the praise area go through one position-carrying listener to the IAdapterViewClickListener.
 * That same listener is handed to the reply adapter along with this row's position, so reply taps
 * can report both levels.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.zenvirix.view.HHAtMostListView;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.CommentFirstInfo;

import java.util.List;

public class UserCommentAdapter extends HHSoftBaseAdapter<CommentFirstInfo> implements View.OnLongClickListener {
    /**
     * Shared with each nested UserCommentSecondAdapter; a null value turns off click forwarding at
     * both levels.
     */
    private IAdapterViewClickListener listener;


    public UserCommentAdapter(Context context, List<CommentFirstInfo> list,
                              IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_comment, null);
            holder.headImageView = convertView.findViewById(R.id.iv_comment_head);
            holder.nameTextView = convertView.findViewById(R.id.tv_comment_name);
            holder.timeTextView = convertView.findViewById(R.id.tv_comment_time);
            holder.numTextView = convertView.findViewById(R.id.tv_comment_good_num);
            holder.priseImageView = convertView.findViewById(R.id.iv_comment_good);
            holder.secondListView = convertView.findViewById(R.id.lv_comment_second_list);
            holder.cotentTextView = convertView.findViewById(R.id.comment_content);
            holder.givePriaseLinearLayout = convertView.findViewById(R.id.ll_comment_give_priase);
            holder.commnetLinearLayout = convertView.findViewById(R.id.ll_comment_first);
            holder.moreTextView = convertView.findViewById(R.id.tv_comment_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentFirstInfo commentFirstInfo = getList().get(position);
        // Loads the avatar as a circle, with default_user_head as the placeholder resource.
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_user_head, commentFirstInfo.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(commentFirstInfo.getNickName());
        holder.timeTextView.setText(commentFirstInfo.getAddTime());
        holder.numTextView.setText(commentFirstInfo.getPraiseNum());
        holder.cotentTextView.setText(commentFirstInfo.getCommentContent());
        // isPraise "0" shows the not-praised icon; any other value, including null, shows the
        // praised icon.
        if ("0".equals(commentFirstInfo.getIsPraise())) {
            holder.priseImageView.setImageResource(R.drawable.comment_good);
        } else {
            holder.priseImageView.setImageResource(R.drawable.comment_have_good);
        }

        // Created on each bind so the captured position matches the comment now in the row; the
        // receiver tells the three views apart by the View argument.
        OnAdapterViewClickListener onAdapterViewClickListener = new OnAdapterViewClickListener(position);
        holder.moreTextView.setOnClickListener(onAdapterViewClickListener);
        holder.commnetLinearLayout.setOnClickListener(onAdapterViewClickListener);
        holder.givePriaseLinearLayout.setOnClickListener(onAdapterViewClickListener);

        // A new reply adapter is built on every bind over this comment's secondCommentList, so the
        // nested list always matches the current row after reuse.
        UserCommentSecondAdapter commentAdapter = new UserCommentSecondAdapter(getContext(), commentFirstInfo.getSecondCommentList(), position, listener);
        holder.secondListView.setAdapter(commentAdapter);

        //取值当前状态
        int stare = commentFirstInfo.getSecondCommentBottomShowState();
        // State 0 shows the collapse text with the back arrow, state 1 shows the load-more text
        // with its arrow, and any other value hides the toggle.
        if (0 == stare) {
            holder.moreTextView.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(R.string.commnet_get_back);
            holder.moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_back, 0);
        } else if (1 == stare) {
            holder.moreTextView.setVisibility(View.VISIBLE);
            holder.moreTextView.setText(R.string.commnet_get_more1);
            holder.moreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comment_message_put, 0);
        } else {
            holder.moreTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class OnAdapterViewClickListener implements View.OnClickListener {
        int position;

        private OnAdapterViewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterClickListener(position, view);
            }
        }

    }


    /**
     * Caches one row's views so a reused row skips the findViewById lookups.
     */
    private class ViewHolder {
        ImageView headImageView, priseImageView;
        TextView nameTextView, timeTextView, numTextView, cotentTextView, moreTextView;
        HHAtMostListView secondListView;
        LinearLayout givePriaseLinearLayout, commnetLinearLayout;

    }

    /**
     * Returning false leaves a long press unconsumed; no view bound in getView registers this
     * adapter as its long-click listener.
     */
    @Override
    public boolean onLongClick(View view) {

        return false;
    }
}
