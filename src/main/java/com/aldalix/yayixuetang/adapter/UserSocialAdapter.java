/*
 * Binds UserInfo entries to social list rows. Each row shows a head image and nickname, then mark
 * decides which relationship tags or follow area appear, and store_type and is_teacher toggle two
 * badge icons. The follow area and the head image share one ItemClickListener per bind, which
 * passes the position and the tapped view to the adapter's IAdapterViewClickListener.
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
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.UserInfo;

import java.util.List;

/**
 * Extends the base adapter without a type argument, so getView casts items to UserInfo. The list
 * passed in must hold only UserInfo.
 */
public class UserSocialAdapter extends HHSoftBaseAdapter{

    /**
     * Fixed for the whole adapter and compared with equals, so it must be non-null. "1" and "2"
     * select the two row variants. Any other value leaves the tag and follow views as the layout
     * or a recycled row left them.
     */
    private String mark;
    private IAdapterViewClickListener clickListener;
    public UserSocialAdapter(Context context, List<UserInfo> list, String mark, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.mark = mark;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_social, null);
            holder.imgImageView = (ImageView) getViewByID(convertView, R.id.iv_social_img);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_social_name);
            holder.followedTextView = (TextView) getViewByID(convertView, R.id.tv_social_followed);
            holder.eachTextView = (TextView) getViewByID(convertView,R.id.tv_social_each);
            holder.llTextView = (LinearLayout) getViewByID(convertView, R.id.ll_social_follow);
            holder.store = (ImageView) getViewByID(convertView, R.id.iv_social_store);
            holder.teacher = (ImageView) getViewByID(convertView, R.id.iv_social_teacher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = (UserInfo) getList().get(position);
        // 头像
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_user_head, userInfo.getHead_img(),
                holder.imgImageView);
        // 名称
        holder.nameTextView.setText(userInfo.getNick_name());
        if (mark.equals("1")){
            // user_type "0" shows the followed tag and "3" the mutual tag. Other values show
            // neither tag.
            holder.followedTextView.setVisibility(View.GONE);
            holder.eachTextView.setVisibility(View.GONE);
            if (userInfo.getUser_type().equals("0")){
                holder.followedTextView.setVisibility(View.VISIBLE);
            }else if (userInfo.getUser_type().equals("3")){
                holder.eachTextView.setVisibility(View.VISIBLE);
            }
        }else if (mark.equals("2")){
            // With mark "2", the follow area shows unless user_type is "3", in which case the
            // mutual tag replaces it. Both views are reset first because rows are recycled.
            holder.llTextView.setVisibility(View.VISIBLE);
            holder.eachTextView.setVisibility(View.GONE);
            if (userInfo.getUser_type().equals("3")){
                holder.llTextView.setVisibility(View.GONE);
                holder.eachTextView.setVisibility(View.VISIBLE);
            }
        }
        // Each badge is set in both branches, so a reused row drops a badge the new user lacks.
        // store_type and is_teacher must be non-null.
        if (userInfo.getStore_type().equals("1")){
            holder.store.setVisibility(View.VISIBLE);
        }else {
            holder.store.setVisibility(View.GONE);
        }
        if (userInfo.getIs_teacher().equals("1")){
            holder.teacher.setVisibility(View.VISIBLE);
        }else {
            holder.teacher.setVisibility(View.GONE);
        }
        // A new listener per bind captures the current position, since a recycled row may now show
        // a different item.
        ItemClickListener listener = new ItemClickListener(position);
        holder.llTextView.setOnClickListener(listener);
        holder.imgImageView.setOnClickListener(listener);
        return convertView;
    }
    private class ViewHolder {
        ImageView imgImageView;
        TextView nameTextView;
        TextView followedTextView;//已关注
        TextView eachTextView;//相互关注
        LinearLayout llTextView;//关注
        ImageView store;//店铺
        ImageView teacher;//老师
    }
    private class ItemClickListener implements View.OnClickListener{
        private int position;
        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener was given. Otherwise the follow area and the
            // head image report the same position and differ only by v.
            if (clickListener!=null){
                clickListener.adapterClickListener(position,v);
            }
        }
    }
}
