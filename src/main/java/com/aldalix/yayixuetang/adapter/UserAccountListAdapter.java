/*
 * Binds a list of UserAccountInfo records to rows that show an account icon, the account number,
 * the holder name, and either a default marker or a set-default action. getView inflates each row
 * once, caches its child views in a ViewHolder stored as the row's tag, and rebinds the data
 * whenever a row is reused. Taps on the delete icon and on the set-default label are sent, with
 * the row position, to the IAdapterViewClickListener given at construction.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.imp.IAdapterViewClickListener;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.UserAccountInfo;

import java.util.List;

public class UserAccountListAdapter extends HHSoftBaseAdapter<UserAccountInfo> {
    /**
     * May be null; clicks are then dropped, because deleteClick checks for null before forwarding.
     */
    private IAdapterViewClickListener clickListener;

    public UserAccountListAdapter(Context context, List<UserAccountInfo> list, IAdapterViewClickListener clickListener) {
        super(context, list);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled convertView already
        // carries its ViewHolder, which is why setTag must run before the row can be reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_user_aaccount_list, null);
            holder.imgImageView = getViewByID(convertView, R.id.iv_account_pay_img);
            holder.accountTextView = getViewByID(convertView, R.id.tv_info_user_account_for);
            holder.nameTextView = getViewByID(convertView, R.id.tv_info_user__name);
            holder.staticTextView = getViewByID(convertView, R.id.tv_info_static);
            holder.line = getViewByID(convertView, R.id.line_account);
            holder.deleteImageView = getViewByID(convertView, R.id.iv_user_account_delete);
            holder.setStaticTextView = getViewByID(convertView, R.id.tv_account_set_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserAccountInfo userAccountInfo = getList().get(position);
        // Account type "3" selects the bank-card icon and "2" the WeChat icon.
        if (userAccountInfo.getAccount_type().equals("3")) {
            holder.imgImageView.setImageResource(R.drawable.user_account_bank_card);
        } else if ("2".equals(userAccountInfo.getAccount_type())) {
            holder.imgImageView.setImageResource(R.drawable.user_account_wechat);
        }

        // A new listener on each bind captures the current position, so a recycled row never
        // reports a position it showed earlier; the same instance serves both clickable views, and
        // the receiver tells them apart by the View argument.
        deleteClick deleteClick = new deleteClick(position);
        holder.deleteImageView.setOnClickListener(deleteClick);
        holder.accountTextView.setText(userAccountInfo.getUser_account());
        holder.nameTextView.setText(userAccountInfo.getCard_master());
        // is_default "0" means the account is not the default: the set-default label and divider
        // are shown and the default marker is hidden; any other value shows only the marker.
        if ("0".equals(userAccountInfo.getIs_default())) {
            holder.setStaticTextView.setVisibility(View.VISIBLE);
            holder.setStaticTextView.setText("设为默认账户");
            holder.line.setVisibility(View.VISIBLE);
            holder.staticTextView.setVisibility(View.GONE);
            holder.setStaticTextView.setOnClickListener(deleteClick);
        } else {
            holder.staticTextView.setVisibility(View.VISIBLE);
            holder.setStaticTextView.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }


    private class ViewHolder {
        ImageView imgImageView, deleteImageView;
        TextView accountTextView, nameTextView, staticTextView, setStaticTextView;
        View line;

    }

    /**
     * Carries the row position captured at bind time to the shared click listener.
     */
    private class deleteClick implements View.OnClickListener {
        private int position;

        public deleteClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.adapterClickListener(position, view);
            }
        }
    }
}
