/*
 * Binds wallet log entries to list rows. Each UserAccountInfo fills one item_user_my_wallet view
 * with its title, balance, time, description and change amount, and its is_income flag picks the
 * amount's color. Child views are found once per inflated row and kept in a ViewHolder tag, so
 * reused rows skip the lookups.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.UserAccountInfo;

import java.util.List;

public class UserMyWalletAdapter extends HHSoftBaseAdapter<UserAccountInfo> {

	public UserMyWalletAdapter(Context context, List<UserAccountInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			// A null convertView means there is no row to reuse, so the layout is inflated and its
			// five text views are cached. Otherwise the cached holder is read back from the tag.
			convertView = View.inflate(getContext(), R.layout.item_user_my_wallet, null);
			holder.titleTextView = getViewByID(convertView, R.id.tv_balance_detail_title);
			holder.changeTextView = getViewByID(convertView, R.id.tv_balance_detail_money);
			holder.contentTextView = getViewByID(convertView, R.id.tv_balance_detail_content);
			holder.timeTextView = getViewByID(convertView, R.id.tv_balance_detail_time);
			holder.extraGoods = getViewByID(convertView, R.id.tv_balance_detail_extra);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserAccountInfo accountInfo = getList().get(position);
		holder.titleTextView.setText(accountInfo.getLog_title());
		holder.extraGoods.setText(accountInfo.getAccount_balance());
		holder.timeTextView.setText(accountInfo.getAdd_time());
		holder.contentTextView.setText(accountInfo.getLog_desc());
		holder.changeTextView.setText(accountInfo.getAccount_change_fees());
		// Both branches set a color, so a recycled row does not keep the previous entry's color.
		// "0" gives white, and any other value, including null, gives order_pay.
		if("0".equals(accountInfo.getIs_income())){
			holder.changeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
		}else{
			holder.changeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.order_pay));
		}
		return convertView;
	}
	private class ViewHolder {
		TextView titleTextView, changeTextView, contentTextView, timeTextView,extraGoods;
	}

}
