/*
 * Binds UserInfo address entries to rows showing the consignee, phone, combined city and detail
 * address, a default marker and an edit icon. Each row is inflated once and its views are cached
 * in a tagged ViewHolder, which also keeps the container's background as inflated so that a reused
 * row can restore it. Position sets the card shape: the first row gets a top margin and a
 * top-rounded background, and the last row gets a bottom-rounded background and no divider. Taps
 * on the edit icon reach the IAdapterViewClickListener with the row position.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.UserInfo;

import java.util.List;

public class UserChooseAddressAdapter extends HHSoftBaseAdapter<UserInfo> {
    private IAdapterViewClickListener clickListener;

    public UserChooseAddressAdapter(Context context, List<UserInfo> list, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_choose_address, null);
            holder.linearLayout = getViewByID(convertView, R.id.ll_choose_bg);
            // Captured right after inflation, before any bind replaces it, so middle rows can
            // restore the original background when a row that was drawn as first or last is
            // reused.
            holder.defaultBackground = holder.linearLayout.getBackground();
            holder.nameTextView = getViewByID(convertView, R.id.tv_choose_name);
            holder.phoneTextView = getViewByID(convertView, R.id.tv_choose_phone);
            holder.staicTextView = getViewByID(convertView, R.id.tv_choose_staic);
            holder.addressTextView = getViewByID(convertView, R.id.tv_choose_address);
            holder.editImageView = getViewByID(convertView, R.id.iv_choose_edit);
            holder.lineView = getViewByID(convertView, R.id.v_choose_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = getList().get(position);
        holder.nameTextView.setText(userInfo.getConsignee());
        holder.phoneTextView.setText(userInfo.getTelphone());
        // is_default "0" hides the default marker with INVISIBLE, which keeps its space so the row
        // layout does not shift.
        if (userInfo.getIs_default().equals("0")) {
            holder.staicTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.staicTextView.setVisibility(View.VISIBLE);
        }
        // City name and detail address are joined with no separator.
        holder.addressTextView.setText(userInfo.getCity_name() + userInfo.getAddress_detail());

        // New LayoutParams on each bind reset the margins, so a reused first row loses its 20dp
        // top margin when it appears at another position.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            layoutParams.setMargins(0, HHSoftDensityUtils.dip2px(getContext(), 20.0F), 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.linearLayout.setLayoutParams(layoutParams);
        // The first row gets the top-rounded shape and other rows the saved default; the last-row
        // check below runs afterwards and overrides this, so a one-item list ends up with the
        // bottom-rounded shape.
        if (position == 0) {
            holder.linearLayout.setBackgroundResource(R.drawable.shape_bg_black_10_10_0_0);
        } else {
            holder.linearLayout.setBackgroundDrawable(holder.defaultBackground);
        }
        // The last row hides its divider; every other row shows it, which also undoes a hide left
        // over from reuse.
        if (getList().size() - 1 == position) {
            holder.linearLayout.setBackgroundResource(R.drawable.shape_bg_black_0_0_10_10);
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        //注册条目事件点击
        ItemClickListener itemClickListener = new ItemClickListener(position);
        // Only the edit icon is wired; the position captured here goes to clickListener only if
        // that listener is non-null.
        holder.editImageView.setOnClickListener(itemClickListener);
        return convertView;
    }

    private class ViewHolder {
        LinearLayout linearLayout;
        TextView nameTextView, phoneTextView, staicTextView, addressTextView;
        ImageView editImageView;
        View lineView;
        Drawable defaultBackground;
    }

    /**
     * Holds the row position captured at bind time.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int p) {
            position = p;
        }


        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        }
    }
}
