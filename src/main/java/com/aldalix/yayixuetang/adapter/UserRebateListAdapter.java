/*
 * Shows referred users as list rows with head image, name and registration time, and decides
 * whether a member marker and a contribution amount appear. The mark and openCount given to the
 * constructor are fixed for the adapter, so every row takes the same branch.
 */
package com.aldalix.yayixuetang.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.util.TurnsUtils;
import com.aldalix.yayixuetang.R;
import com.aldalix.yayixuetang.model.UserInfo;

import java.util.List;

public class UserRebateListAdapter extends HHSoftBaseAdapter<UserInfo> {

	private String mark;
	private String openCount;

	public UserRebateListAdapter(Context context, List<UserInfo> list, String mark, String openCount) {
		super(context, list);
		this.mark = mark;
		this.openCount = openCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_user_rebate, null);
			holder.headImageView = getViewByID(convertView, R.id.iv_rebate_head);
			holder.timeTextView = getViewByID(convertView, R.id.tv_rebate_time);
			holder.nameTextView = getViewByID(convertView, R.id.tv_rebate_name);
			holder.memberTextView = getViewByID(convertView, R.id.tv_rebate_member);
			holder.moneyTextView = getViewByID(convertView, R.id.tv_rebate_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = getList().get(position);
		HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.main_def_head, user.getHead_img(),
				holder.headImageView);
		holder.nameTextView.setText(user.getNick_name());
		holder.timeTextView.setText(user.getRegist_time());
		// mark "1" hides the member view and the money view. Any other mark shows them only when
		// TurnsUtils.getInt(openCount, 0) returns more than 0; for example, "3" shows "+ "
		// followed by contribution_fees in bold order_pay.
		if ("1".equals(mark)) {
			holder.memberTextView.setVisibility(View.GONE);
			holder.moneyTextView.setVisibility(View.GONE);
			holder.moneyTextView.setText("未开通会员");
			// Text, color and typeface are set even on the hidden view. This returns a recycled
			// row from the bold order_pay style to plain text_gray.
			holder.moneyTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
			holder.moneyTextView.setTypeface(Typeface.DEFAULT);
		} else {
			if (TurnsUtils.getInt(openCount,0)>0){
				holder.memberTextView.setVisibility(View.VISIBLE);
				holder.moneyTextView.setVisibility(View.VISIBLE);
				holder.moneyTextView.setText("+ "+user.getContribution_fees());
				holder.moneyTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.order_pay));
				holder.moneyTextView.setTypeface(Typeface.DEFAULT_BOLD);
			}else {
				holder.memberTextView.setVisibility(View.GONE);
				holder.moneyTextView.setVisibility(View.GONE);
				holder.moneyTextView.setText("未开通会员");
				holder.moneyTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
				holder.moneyTextView.setTypeface(Typeface.DEFAULT);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView headImageView;
		TextView timeTextView, nameTextView, memberTextView, moneyTextView;
	}

}
