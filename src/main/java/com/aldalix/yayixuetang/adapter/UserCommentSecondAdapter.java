/*
 * Binds reply comments (CommentSecondInfo) inside one first-level comment row, showing the avatar,
 * nickname, time, praise count and state, and the reply text. A reply aimed at another user,
 * marked by a non-empty pnickName, is rendered through the format_third_level_comment string with
 * that nickname coloured black_low. Each row reports taps through the three-argument
 * adapterClickListener. The call carries both the parent position fixed at construction and the
 * reply's own position, so the receiver can locate the reply within the outer list.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.CommentSecondInfo;

import java.util.List;

public class UserCommentSecondAdapter extends HHSoftBaseAdapter<CommentSecondInfo> {

    private IAdapterViewClickListener listener;
    /**
     * Position of the owning first-level comment; it is fixed for each adapter instance, which is
     * why the parent builds a new adapter on every bind.
     */
    private int parentPosi;
    private List<CommentSecondInfo> secondInfos;

    public UserCommentSecondAdapter(Context context, List<CommentSecondInfo> list, int parentPosi,
                                    IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
        this.parentPosi = parentPosi;
        this.secondInfos = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_comment_second, null);
            holder.secondCommentLayout = convertView.findViewById(R.id.ll_comment_second);
            holder.headImageView = convertView.findViewById(R.id.iv_comment_head_second);
            holder.nameTextView = convertView.findViewById(R.id.tv_comment_name_second);
            holder.timeTextView = convertView.findViewById(R.id.tv_comment_time_second);
            holder.numTextView = convertView.findViewById(R.id.tv_comment_good_num_second);
            holder.priseIamgeView = convertView.findViewById(R.id.iv_comment_good_second);
            holder.contentTextView = convertView.findViewById(R.id.comment_content_second);
            holder.givePriaseSecondLinearLayout = convertView.findViewById(R.id.ll_comment_give_priase_second);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentSecondInfo secondInfo = getList().get(position);
        // Loads the avatar as a circle, with default_user_head as the placeholder.
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_user_head, secondInfo.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(secondInfo.getNickName());
        holder.timeTextView.setText(secondInfo.getAddTime());
        holder.numTextView.setText(secondInfo.getPraiseNum());
        // isPraise "0" shows the not-praised icon; any other value shows the praised icon.
        if ("0".equals(secondInfo.getIsPraise())) {
            holder.priseIamgeView.setImageResource(R.drawable.comment_good);
        } else {
            holder.priseIamgeView.setImageResource(R.drawable.comment_have_good);
        }
        // An empty or null pnickName marks a direct reply, which is shown as plain content.
        if (TextUtils.isEmpty(secondInfo.getPnickName())) {
            holder.contentTextView.setText(secondInfo.getCommentContent());
        } else {
            String commentSecon = getContext().getString(R.string.format_third_level_comment);
            String comment = String.format(commentSecon, secondInfo.getPnickName(), secondInfo.getCommentContent());
            SpannableString spannableString = new SpannableString(comment);
            // The span runs from index 2 to the nickname length + 3 of the formatted text; for
            // example, a 4-character nickname colours indices 2 up to 7 exclusive. These offsets
            // depend on where the format string places the nickname, so changing that string
            // resource means changing these indices too.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black_low)), 2, secondInfo.getPnickName().length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.contentTextView.setText(spannableString);
        }

        // This local name shadows the listener field, but MyClickListener still reads the field
        // because it is an inner class; one instance serves both the reply area and the praise
        // area.
        MyClickListener listener = new MyClickListener(position);
        holder.secondCommentLayout.setOnClickListener(listener);
        holder.givePriaseSecondLinearLayout.setOnClickListener(listener);
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView, priseIamgeView;
        LinearLayout secondCommentLayout, givePriaseSecondLinearLayout;
        TextView nameTextView, timeTextView, numTextView, contentTextView;

    }

    /**
     * Holds the reply's own position; parentPosi comes from the enclosing adapter.
     */
    private class MyClickListener implements View.OnClickListener {
        private int childPosi;

        public MyClickListener(int childPosi) {
            this.childPosi = childPosi;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.adapterClickListener(parentPosi, childPosi, view);
            }
        }
    }
}
